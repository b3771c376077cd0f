/*
 * Turns touches on a TextView into link presses. It maps the touch point to a character offset in
 * the text layout. If a ClickableSpan sits there, it highlights the matching SpanIndexInfo range
 * while the finger is down or moving, then on release restores htmlString and opens a URL through
 * PostStringUtility. The search keyword held in PostStringUtility is shared state: a press sets it
 * to the touched range's keyword, and a release opens that keyword instead of scanning the ranges
 * whenever it is set. Cancel restores the unhighlighted text.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;

import java.util.ArrayList;

public class LinkTouchDelegate extends TouchDelegate {

	private static Logger logger = Logger.getLogger(LinkTouchDelegate.class);

	private TextView widget;

	private ArrayList<SpanIndexInfo> indexInfo = null;
	private SpannableString htmlString;

	/**
	 * Only a TextView delegate becomes the widget; otherwise widget stays null and onTouchEvent
	 * declines every event until setWidget is called.
	 */
	public LinkTouchDelegate(Rect bounds, View delegateView) {
		super(bounds, delegateView);
		if (delegateView instanceof TextView) {
			this.widget = (TextView) delegateView;
		}
	}

	/**
	 * indexInfo lists the link ranges and their targets; htmlString is the unhighlighted text put
	 * back after each press.
	 */
	public LinkTouchDelegate(Rect bounds, View delegateView,
			ArrayList<SpanIndexInfo> indexInfo, SpannableString htmlString) {
		this(bounds, delegateView);
		this.indexInfo = indexInfo;
		this.htmlString = htmlString;
	}

	/**
	 * @return the widget
	 */
	public TextView getWidget() {
		return widget;
	}

	/**
	 * @param widget
	 *            the widget to set
	 */
	public void setWidget(TextView widget) {
		this.widget = widget;
	}

	/**
	 * @return the indexInfo
	 */
	public ArrayList<SpanIndexInfo> getIndexInfo() {
		return indexInfo;
	}

	/**
	 * @param indexInfo
	 *            the indexInfo to set
	 */
	public void setIndexInfo(ArrayList<SpanIndexInfo> indexInfo) {
		this.indexInfo = indexInfo;
	}

	/**
	 * @return the htmlString
	 */
	public SpannableString getHtmlString() {
		return htmlString;
	}

	/**
	 * @param htmlString
	 *            the htmlString to set
	 */
	public void setHtmlString(SpannableString htmlString) {
		this.htmlString = htmlString;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		logger.d(">>> action is %s", action);

		// Other actions, such as pointer changes or outside touches, are not consumed.
		if (!(action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL)) {
			return false;
		}

		if (action == MotionEvent.ACTION_UP) {
			logger.d("", "");
		}

		try {
			if (widget == null)
				return false;

			Spanned buffer = null;
			CharSequence t = widget.getText();
			if (t instanceof Spanned) {
				buffer = (Spanned) widget.getText();
			}
			if (buffer == null)
				return false;

			ClickableSpan[] links;

			Layout layout = widget.getLayout();

			int line = 0;
			int off = 0;
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Converts view coordinates to layout coordinates: a touch at x=120 with 20 px
				// total left padding and scrollX 0 lands at layout x=100.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();
				x += widget.getScrollX();
				y += widget.getScrollY();

				line = layout.getLineForVertical(y);

				off = layout.getOffsetForHorizontal(line, x);

				links = buffer.getSpans(off, off, ClickableSpan.class);

				logger.d("onTouchEvent(), line (%s) off (%s)", line, off);

			} catch (Exception e) {
				// Fall back to every clickable span in the text
				links = buffer.getSpans(0, widget.length() - 1,
						ClickableSpan.class);
				e.printStackTrace();
			}

			// A non-empty result means the touch is on a link, so the event is consumed below.
			if (links.length != 0) {
				// Without range data the touch is consumed but nothing is highlighted or opened.
				if (this.indexInfo == null) {
					return true;
				}

				if (action == MotionEvent.ACTION_UP) {
					Context context = Me2dayApplication.getCurrentApplication();
					// Puts back the unhighlighted text before opening the target.
					widget.setText(this.htmlString);

					if (PostStringUtility.getSearchKeyword() == null) {
						for (int i = 0; i < indexInfo.size(); i++) {
							SpanIndexInfo info = indexInfo
									.get(i);
							// Ranges are inclusive at both ends. With no layout the offset stays 0
							// and the layout == null clause makes the first range match, so its
							// URL opens.
							if ((info.startIndex <= off && off <= info.endIndex)
									|| layout == null) {
								logger.d("= MATCHED =, info.url (%s)",
										info.url);

								PostStringUtility.openUrl(context, info.url);
								break;
							}
						}
					} else {
						PostStringUtility.openUrl(
								context,
								PostStringUtility.getSearchKeyword());
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					widget.setText(this.htmlString);
				} else {
					if (this.indexInfo == null) {
						return true;
					}

					// 해당 좌표에 위치하는 index 값을 구한다.
					for (int i = 0; i < indexInfo.size(); i++) {
						SpanIndexInfo info = indexInfo.get(i);

						if (info.startIndex <= off && off <= info.endIndex) {

							// Highlights a copy of the current text so htmlString stays untouched
							// for later restoring.
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
									buffer);

							int color = Color.argb(255, 217, 201, 251);
							BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
									color);

							// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
							stringBuilder.setSpan(backgroundColorSpan,
									info.startIndex, info.endIndex, 33);
							widget.setText(stringBuilder);

							// Remembering the keyword lets the following ACTION_UP open it
							// directly.
							PostStringUtility
									.setSearchKeyword(info.searchKeword);
						}
					}
				}
				return true;
			} else {
				// Touch off any link: drop any highlight and let the event pass, returning false
				// below.
				widget.setText(this.htmlString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			widget.setText(this.htmlString);
			return true;
		}

		return false;
	}
}
