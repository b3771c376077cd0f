/*
 * Highlights a tapped link in a TextView while a finger is down and keeps that link's search
 * keyword. Each touch is mapped to a character offset in the widget's text and checked for a
 * ClickableSpan there. On press or move over a span, every SpanIndexInfo range that contains the
 * offset gets a background colour span. Lifting the finger, touching outside a link, or any
 * exception puts the stored htmlString back. The text, the range list and htmlString are held
 * together and read on every touch event.
 */
package com.nhn.android.me2day.m1.customview;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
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
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class LinkTouchDelegate extends TouchDelegate {

	private static Logger logger = Logger.getLogger(LinkTouchDelegate.class);

	private TextView widget;
	private ArrayList<SpanIndexInfo> indexInfo = null;
	private SpannableString htmlString;

	/**
	 * The widget stays null unless the delegate view is a TextView, and then onTouchEvent does
	 * nothing and returns false. The bounds passed to the parent are never read by onTouchEvent,
	 * which does not call the parent's handler.
	 */
	public LinkTouchDelegate(Rect bounds, View delegateView) {
		super(bounds, delegateView);

		if (delegateView instanceof TextView) {
			widget = (TextView) delegateView;
		}
	}
	
	public LinkTouchDelegate(Rect bounds, View delegateView, ArrayList<SpanIndexInfo> info, SpannableString htmlText) {
		this(bounds, delegateView);
		this.indexInfo = info;
		this.htmlString = htmlText;
	}

	public TextView getWidget() {
		return widget;
	}

	public void setWidget(TextView widget) {
		this.widget = widget;
	}

	public ArrayList<SpanIndexInfo> getIndexInfo() {
		return indexInfo;
	}

	public void setIndexInfo(ArrayList<SpanIndexInfo> indexInfo) {
		this.indexInfo = indexInfo;
	}

	public SpannableString getHtmlString() {
		return htmlString;
	}

	public void setHtmlString(SpannableString htmlString) {
		this.htmlString = htmlString;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		boolean ret = false;

		// Only up, down and move are handled; cancel and every other action fall through and
		// return false.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			try {
				if (widget == null) {
					return ret;
				}

				Spanned buffer = null;
				CharSequence text = widget.getText();
				if (text instanceof Spanned) {
					buffer = (Spanned)widget.getText();
				}

				if (buffer == null) {
					return ret;
				}

				// Window coordinates become layout coordinates: with x=50, y=30, padding 10 left
				// and 5 top, and scroll 0 and 20, the point becomes x=40, y=45.
				int x = (int)event.getX();
				int y = (int)event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				logger.d("onTouchEvent(), line (%s) off (%s)", line, off);

				// A zero-width query at off returns every ClickableSpan whose range covers that
				// character, so a touch on any character of a link counts as a hit.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (0 != link.length) {
					ret = true;
					// Without range info a hit is still reported as handled, but the text is left
					// unchanged.
					if ( indexInfo == null ) {
						return ret;
					}

					if (action == MotionEvent.ACTION_UP) {
						//원래 색으로 바꾸어 줌 
						Me2dayApplication.getCurrentApplication();
						widget.setText(htmlString);
					} else {
						if ( indexInfo == null ) {
							return ret;
						}

						for ( int i = 0; i < indexInfo.size(); i++ ) {
							SpanIndexInfo info = indexInfo.get(i);
							// Both ends are inclusive here, while the colour span set below runs
							// from startIndex up to but not including endIndex.
							if ( info.startIndex <= off && off <= info.endIndex ) {
								//Color색 바꾸기 
								Spannable spannable = new SpannableStringBuilder(
										buffer);
								BackgroundColorSpan foregroundSpan = new BackgroundColorSpan(
										Color.argb(255, 217, 201, 251));
								spannable.setSpan(foregroundSpan,
										info.startIndex, info.endIndex,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								widget.setText(spannable);

								//검색 keyword 저장
								Me2dayUIUtility.setSearchKeyword(info.searchKeword);
							}
						}
					}
				} else {
					widget.setText(htmlString);
				}

			} catch (Exception e) {
				// A failure during the lookup, for example a null layout, restores the original
				// text and still reports the event as handled.
				widget.setText(htmlString);
				ret = true;
			}
		}
		
		return ret;
	}
}
