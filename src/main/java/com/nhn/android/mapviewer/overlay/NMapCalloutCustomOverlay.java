/*
 * Each draw and each bounds query lays the bubble out again from the item's current screen
 * position, so its rect, shown title and scaling pivot match the present projection. The width is
 * the title plus padding plus room for the button and the accessory. These two count as the
 * callout's parts: index 0 is the button when there is one, and each part's drawable follows that
 * part's state. Drawing goes background, then title, then the button with its label, then the
 * accessory at the right edge.
 */
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextPaint;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;

/**
 * Callout bubble above an overlay item: the item's title on the provider's background, with an
 * optional right button (drawable states and a label) and an optional right accessory. A title
 * too wide for the map is cut with an ellipsis.
 */
public class NMapCalloutCustomOverlay extends NMapCalloutOverlay {

	public static interface ResourceProvider {
		Drawable getCalloutBackground(NMapOverlayItem item);

		String getCalloutRightButtonText(NMapOverlayItem item);

		/** Normal, pressed and highlighted drawables, or null for no button. */
		Drawable[] getCalloutRightButton(NMapOverlayItem item);

		/** Normal, pressed and highlighted drawables, or null for no accessory. */
		Drawable[] getCalloutRightAccessory(NMapOverlayItem item);

		/** Title colour for the normal, pressed and highlighted states, or null for defaults. */
		int[] getCalloutTextColors(NMapOverlayItem item);
	}

	private static final float TEXT_SIZE_DIP = 14.0F;
	private static final float PADDING_X_DIP = 10.0F;
	private static final float PADDING_TOP_DIP = 8.0F;
	/** Room left under the text for the bubble's tail. */
	private static final float PADDING_BOTTOM_DIP = 14.0F;
	private static final float MARGIN_X_DIP = 6.0F;
	private static final float GAP_DIP = 6.0F;
	private static final int DEFAULT_TEXT_COLOR = 0xFF222222;

	private final Drawable background;
	private final Drawable[] rightButton;
	private final Drawable[] rightAccessory;
	private final String rightButtonText;
	private final int[] textColors;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Rect calloutRect = new Rect();
	private final Rect textBounds = new Rect();
	private final PointF pivot = new PointF();
	private String shownTitle;
	private boolean titleTruncated;

	public NMapCalloutCustomOverlay(NMapOverlay itemOverlay, NMapOverlayItem item, Rect itemBounds,
			ResourceProvider resourceProvider) {
		super(itemOverlay, item, itemBounds);
		background = resourceProvider.getCalloutBackground(item);
		rightButton = resourceProvider.getCalloutRightButton(item);
		rightAccessory = resourceProvider.getCalloutRightAccessory(item);
		rightButtonText = resourceProvider.getCalloutRightButtonText(item);
		textColors = resourceProvider.getCalloutTextColors(item);

		// The text size is set once here because layout measures the title with this paint before
		// anything is drawn.
		textPaint.setTextSize(toPixels(TEXT_SIZE_DIP));
		// The button and the accessory are the parts that show their own pressed state.
		int parts = (rightButton != null ? 1 : 0) + (rightAccessory != null ? 1 : 0);
		setItemCount(parts);
	}

	private static int toPixels(float dip) {
		return NMapResourceProvider.toPixelFromDIP(dip);
	}

	private static int widthOf(Drawable[] drawables) {
		// Only the normal drawable at index 0 sets a part's width; if it is missing, the part
		// counts as zero wide.
		if (drawables == null || drawables[0] == null) {
			return 0;
		}
		return drawables[0].getIntrinsicWidth();
	}

	/**
	 * Places the bubble centred above the item's marker and fits the title into the map's width.
	 */
	private void layout(NMapView mapView) {
		// mTempPoint receives the item's screen pixel. Layout runs on every call, so the bubble
		// follows pans and zooms.
		mapView.getMapProjection().toPixels(mOverlayItem.getPointInUtmk(), mTempPoint);

		int paddingX = toPixels(PADDING_X_DIP);
		int gap = toPixels(GAP_DIP);
		int extraWidth = 0;
		if (rightButton != null) {
			// The button takes its drawable's width or its label plus one padding, whichever is
			// larger. For example, a 40 px drawable and a 52 px label with 10 px padding give 62
			// px.
			extraWidth += gap + Math.max(widthOf(rightButton), rightButtonText != null
					? (int) textPaint.measureText(rightButtonText) + paddingX : 0);
		}
		if (rightAccessory != null) {
			extraWidth += gap + widthOf(rightAccessory);
		}

		String title = mOverlayItem.getTitle() != null ? mOverlayItem.getTitle() : "";
		// The room for text is the map width less both margins, both paddings and the right parts.
		// For example, with no parts at density 1: 480 - 12 - 20 = 448 px.
		int maxTextWidth = mapView.getWidth() - 2 * getMarginX() - 2 * paddingX - extraWidth;
		float titleWidth = textPaint.measureText(title);
		// The title is cut only when the room is positive. If the parts fill the width, the full
		// title is kept and the bubble comes out wider than the map.
		titleTruncated = maxTextWidth > 0 && titleWidth > maxTextWidth;
		shownTitle = titleTruncated
				? TextUtils.ellipsize(title, textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString()
				: title;
		// The width is measured again from the text actually shown, so an ellipsized title gives a
		// narrower bubble.
		int textWidth = (int) textPaint.measureText(shownTitle);

		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// The height comes from the font's ascent and descent rather than the title's glyphs, so
		// it does not depend on which characters the title has.
		int textHeight = metrics.descent - metrics.ascent;
		int width = textWidth + 2 * paddingX + extraWidth;
		int height = textHeight + toPixels(PADDING_TOP_DIP) + toPixels(PADDING_BOTTOM_DIP);

		// The tail of the bubble points at the top of the marker.
		int bottom = mTempPoint.y + (mItemBounds != null ? mItemBounds.top : 0);
		// Halving the width rounds down, so an odd width such as 101 puts 50 px left of the marker
		// and 51 px right of it.
		int left = mTempPoint.x - width / 2;
		calloutRect.set(left, bottom - height, left + width, bottom);
		mTempRectF.set(calloutRect);
		// This pivot, returned by getSclaingPivot, is the bubble's bottom centre, where the tail
		// is.
		pivot.set(calloutRect.centerX(), calloutRect.bottom);
	}

	@Override
	protected Drawable getDrawable(int index, int itemState) {
		// Index 0 means the button only when there is one; otherwise, and at index 1, it means the
		// accessory.
		Drawable[] drawables = (index == 0 && rightButton != null) ? rightButton : rightAccessory;
		if (drawables == null) {
			return null;
		}
		// States: bit 2 is a touch on the part, bit 1 a trackball hover.
		Drawable drawable = (itemState & 2) != 0 ? drawables[1] : (itemState & 1) != 0 ? drawables[2] : drawables[0];
		// A missing pressed or highlighted drawable falls back to the normal one.
		return drawable != null ? drawable : drawables[0];
	}

	@Override
	protected void drawCallout(Canvas canvas, NMapView mapView, boolean shadow, long when) {
		// Layout is redone first, so the rect used in this frame matches the current projection.
		layout(mapView);
		stepAnimations(canvas, mapView, when);

		if (background != null) {
			background.setBounds(calloutRect);
			background.draw(canvas);
		}

		int paddingX = toPixels(PADDING_X_DIP);
		int gap = toPixels(GAP_DIP);
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// Ascent is negative, so subtracting it puts the baseline one ascent below the top
		// padding.
		int baseline = calloutRect.top + toPixels(PADDING_TOP_DIP) - metrics.ascent;

		// The title uses only the first colour, the normal one.
		textPaint.setColor(textColors != null && textColors.length > 0 ? textColors[0] : DEFAULT_TEXT_COLOR);
		canvas.drawText(shownTitle, calloutRect.left + paddingX, baseline, textPaint);

		int right = calloutRect.right - paddingX;
		int index = 0;
		if (rightButton != null) {
			Drawable button = getDrawable(index, getItemState(index));
			int buttonWidth = Math.max(widthOf(rightButton), rightButtonText != null
					? (int) textPaint.measureText(rightButtonText) + paddingX : 0);
			int buttonHeight = button != null && button.getIntrinsicHeight() > 0 ? button.getIntrinsicHeight()
					: metrics.descent - metrics.ascent;
			// This centres the button on the text line. For example, a 30 px button on a 20 px
			// line starts 5 px above the text top.
			int top = baseline + metrics.ascent - (buttonHeight - (metrics.descent - metrics.ascent)) / 2;
			if (rightAccessory != null) {
				// With an accessory present, the button ends one gap to the left of it, so the two
				// do not overlap.
				right -= widthOf(rightAccessory) + gap;
			}
			textBounds.set(right - buttonWidth, top, right, top + buttonHeight);
			if (button != null) {
				button.setBounds(textBounds);
				button.draw(canvas);
			}
			if (rightButtonText != null) {
				// The label is drawn in white on the title's baseline, centred across the button.
				textPaint.setColor(0xFFFFFFFF);
				float textX = textBounds.centerX() - textPaint.measureText(rightButtonText) / 2;
				canvas.drawText(rightButtonText, textX, baseline, textPaint);
			}
			index++;
			// The part index moves on, and right goes back to the inner right edge, where the
			// accessory sits.
			right = calloutRect.right - paddingX;
		}
		if (rightAccessory != null) {
			Drawable accessory = getDrawable(index, getItemState(index));
			if (accessory != null) {
				int w = widthOf(rightAccessory);
				int h = accessory.getIntrinsicHeight();
				// The accessory is centred vertically on the text line using its own intrinsic
				// height.
				int top = calloutRect.top + toPixels(PADDING_TOP_DIP) + (metrics.descent - metrics.ascent - h) / 2;
				accessory.setBounds(right - w, top, right, top + h);
				accessory.draw(canvas);
			}
		}
	}

	@Override
	protected Rect getBounds(NMapView mapView) {
		layout(mapView);
		// A copy is handed out, so the caller's rect does not change at the next layout.
		return new Rect(calloutRect);
	}

	@Override
	protected int getMarginX() {
		return toPixels(MARGIN_X_DIP);
	}

	@Override
	protected PointF getSclaingPivot() {
		// The same PointF is returned each time and moves with every layout.
		return pivot;
	}

	@Override
	protected boolean isTitleTruncated() {
		// This reflects the latest layout, so it is current only after a draw or a getBounds call.
		return titleTruncated;
	}
}
