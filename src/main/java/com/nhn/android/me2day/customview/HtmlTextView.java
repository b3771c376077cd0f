/*
 * Shows HTML as styled text by parsing it with Html.fromHtml.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows HTML text with its styles.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Null shows empty text instead of being passed to the parser.
	 */
	public void setHtmlText(String html) {
		setText(html != null ? Html.fromHtml(html) : "");
	}
}
