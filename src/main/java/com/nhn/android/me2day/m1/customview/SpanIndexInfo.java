/*
 * Holds one link range in the displayed text, with its search keyword and URL.
 */
package com.nhn.android.me2day.m1.customview;

public class SpanIndexInfo {
	public int startIndex;
	public int endIndex;
	public String searchKeword;
	public String url;
	
	public SpanIndexInfo(int startIndex, int endIndex, String searchKeyword, String url) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.searchKeword = searchKeyword;
		this.url = url;
	}
}
