package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo viewer image: the photo is fitted into the view and can be zoomed (pinch, double tap) and
 * panned. A fling towards a side whose image edge is already in view asks the page listener for
 * the previous or next page. A single tap is a click.
 */
public class Me2PhotoView extends ImageView {

	/**
	 * Zoom limits are relative to baseScale, the fitting scale: pinch and double tap never go
	 * below it nor above 4 times it.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	/**
	 * In pixels per second; slower horizontal flings never change the page.
	 */
	private static final float PAGE_FLING_VELOCITY = 800f;

	/**
	 * Asked to move the pager one page when the user flings past the image's edge.
	 */
	public interface PageMoveListener {
		void onPrevPage();

		void onNextPage();
	}

	private Matrix matrix = new Matrix();
	private float baseScale = 1f;
	private boolean fullStrech = false;
	private boolean autoStrech = false;
	/**
	 * Stays false until fitImage has run with both a drawable and a measured size, so
	 * onSizeChanged knows to fit again.
	 */
	private boolean fitted = false;
	private PageMoveListener pageMoveListener;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public Me2PhotoView(Context context) {
		super(context);
		init();
	}

	public Me2PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Me2PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The image matrix is applied only in MATRIX scale type, and all zooming and panning go
		// through matrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// The 1% margin absorbs float error, so a photo back at its fitted scale counts as
				// not zoomed.
				if (scale > baseScale * 1.01f) {
					// The factor baseScale / scale lands exactly on the fitted scale, around the
					// tap point.
					zoomBy(baseScale / scale, e.getX(), e.getY());
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning pauses during a pinch, so the two gestures do not both move the image.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				matrix.postTranslate(-distanceX, -distanceY);
				keepInBounds();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only fast flings that are more horizontal than vertical turn pages, and only
				// when a listener is set.
				if (pageMoveListener == null || Math.abs(velocityX) < PAGE_FLING_VELOCITY || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				RectF rect = getImageRect();
				if (rect == null) {
					return false;
				}
				// A leftward fling (negative velocity) asks for the next page; the 1px slack still
				// counts an edge that sits on the view border after float rounding.
				if (velocityX < 0 && rect.right <= getWidth() + 1) {
					pageMoveListener.onNextPage();
					return true;
				} else if (velocityX > 0 && rect.left >= -1) {
					pageMoveListener.onPrevPage();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * True fits every photo to the view, scaling small ones up; false shows small photos in their
	 * own size.
	 */
	public void setFullStrech(boolean fullStrech) {
		this.fullStrech = fullStrech;
		fitted = false;
		fitImage();
	}

	/**
	 * True fits the photo again whenever the view changes size.
	 */
	public void setAutoStrech(boolean autoStrech) {
		this.autoStrech = autoStrech;
	}

	public void setPageMoveListener(PageMoveListener pageMoveListener) {
		this.pageMoveListener = pageMoveListener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitted = false;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (autoStrech || !fitted) {
			fitted = false;
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// a zoomed photo keeps the drag for itself instead of the pager
			getParent().requestDisallowInterceptTouchEvent(getScale() > baseScale * 1.01f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumed, so the view keeps getting the moves and ups both detectors need.
		return true;
	}

	/**
	 * Centers the photo at the fitting scale.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Before layout or without an image there is nothing to fit; fitted stays false, so
		// onSizeChanged fits later.
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// Example: a 540x960 photo in a 1080x1920 view gives scale 2; without fullStrech it is
		// capped at 1 and offset by 270, 480 to center it.
		float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
		if (!fullStrech) {
			scale = Math.min(scale, 1f);
		}
		baseScale = scale;
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, (viewHeight - imageHeight * scale) / 2f);
		setImageMatrix(matrix);
		fitted = true;
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Scaling is always uniform and never rotated, so MSCALE_X alone is the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Example: baseScale 0.5 and scale 1.8 with factor 1.5 asks for 2.7, clamped to 2.0, so
		// the post-scale is 2.0 / 1.8.
		float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		keepInBounds();
	}

	private RectF getImageRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * An image smaller than the view is centered; a larger one may not leave a gap at its edges.
	 */
	private void keepInBounds() {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		float dx = 0;
		float dy = 0;
		int width = getWidth();
		int height = getHeight();
		if (rect.width() <= width) {
			// Example: a 500px-wide image in a 1080px view is moved so that its left edge is at
			// 290.
			dx = (width - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
