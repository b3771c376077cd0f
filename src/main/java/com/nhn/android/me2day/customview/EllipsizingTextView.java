/*
 * Keeps the full text apart from the displayed text. The display is rebuilt lazily in onDraw
 * whenever the text, size, maxLines or quoting has changed. resetText measures with a StaticLayout
 * at the content width. If the text needs more than maxLines lines, it cuts characters from the
 * end until the text plus ellipsis, and the quotes if any, fits. Its own setText is flagged, so
 * onTextChanged does not take the cut text as new full text.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that cuts its text to the maximum number of lines with an ellipsis at the end of the
 * last line, and can show the text in quotes; the closing quote stays after the ellipsis.
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";
	private static final String QUOTE_OPEN = "\u201C";
	private static final String QUOTE_CLOSE = "\u201D";

	private int maxLines;
	private boolean quote;
	/**
	 * The text as last set from outside, never the cut one.
	 */
	private CharSequence fullText;
	private boolean isStale;
	/**
	 * True only while resetText is setting the shown text.
	 */
	private boolean programmaticChange;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		// 0, the value before any call, turns cutting off.
		this.maxLines = maxLines;
		isStale = true;
		invalidate();
	}

	/**
	 * Shows the text in quotes.
	 */
	public void setQuote(boolean quote) {
		this.quote = quote;
		isStale = true;
		invalidate();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!programmaticChange) {
			// A null text is stored as empty.
			fullText = (text != null) ? text : "";
			isStale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		isStale = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Before layout the width is 0. isStale then stays true, so the next draw tries again.
		if (width <= 0) {
			return;
		}
		isStale = false;

		CharSequence shown = quote ? quoted(fullText, false) : fullText;
		// Lines are counted on the text as shown, quotes included.
		if (maxLines > 0 && createLayout(shown, width).getLineCount() > maxLines) {
			Layout layout = createLayout(fullText, width);
			int end = Math.min(layout.getLineEnd(maxLines - 1), fullText.length());
			CharSequence cut;
			do {
				end--;
				// end can fall to 0, which leaves only the ellipsis, in quotes if quoting is on.
				cut = fullText.subSequence(0, Math.max(end, 0));
				cut = quote ? quoted(trimEnd(cut), true) : new SpannableStringBuilder(trimEnd(cut)).append(ELLIPSIS);
			} while (end > 0 && createLayout(cut, width).getLineCount() > maxLines);
			shown = cut;
		}

		// The text is set only when it differs from what is shown, because each setText makes the
		// view lay out and draw again.
		if (!shown.toString().equals(getText().toString())) {
			programmaticChange = true;
			// The finally block clears the flag even if setText throws, so later outside changes
			// are still seen.
			try {
				setText(shown);
			} finally {
				programmaticChange = false;
			}
		}
	}

	private CharSequence quoted(CharSequence text, boolean ellipsis) {
		SpannableStringBuilder builder = new SpannableStringBuilder(QUOTE_OPEN).append(text);
		if (ellipsis) {
			builder.append(ELLIPSIS);
		}
		return builder.append(QUOTE_CLOSE);
	}

	private static CharSequence trimEnd(CharSequence text) {
		int end = text.length();
		// Trailing whitespace is dropped before the ellipsis; for example, "fine so " becomes
		// "fine so…".
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.subSequence(0, end);
	}

	private Layout createLayout(CharSequence text, int width) {
		// Measures with the view's paint, a spacing multiplier of 1, no extra spacing and no font
		// padding.
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
	}
}
