package com.nhn.android.inappwebview.system;

/**
 * Texts of the in-app browser, by number: 1 the share chooser's title, 2 the retry text.
 */
public class WebViewResources {

	public static final int STRING_SHARE_TITLE = 1;
	public static final int STRING_RETRY = 2;

	private static final WebViewResources instance = new WebViewResources();

	public static WebViewResources getInstance() {
		return instance;
	}

	/**
	 * Any other id gives an empty string, never null.
	 */
	public String getString(int id) {
		switch (id) {
		case STRING_SHARE_TITLE:
			return "공유하기";
		case STRING_RETRY:
			return "다시 시도";
		default:
			return "";
		}
	}
}
