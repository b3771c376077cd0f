/*
 * Holds one text span as start and end indexes with its search keyword and URL, all set by the
 * constructor.
 */
package com.nhn.android.me2day.customview;

public class SpanIndexInfo {
	public String url;
	public int startIndex;
	public int endIndex;
	public String searchKeword;
	
	public SpanIndexInfo(int startIndex, int endIndex, String searchKeyword, String url){
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.searchKeword = searchKeyword;
		this.url = url;
	}
}
