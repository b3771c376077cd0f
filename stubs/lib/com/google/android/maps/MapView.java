// Stand-in for Google Maps API v1 MapView: a plain map that draws a plain background, keeps centre and zoom, pans by drag and hands taps to its overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int MAP_COLOR = 0xFFEDEAE2;
	private static final int SATELLITE_COLOR = 0xFF4A5A3C;

	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller;
	private final Projection projection;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean satellite;
	private boolean builtInZoomControls;
	private ZoomControls zoomControls;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		// Unlike the library MapView, which throws IllegalArgumentException when its context is
		// not a MapActivity, this stub accepts any context.
		super(context, attrs, defStyle);
		controller = new MapController(this);
		projection = new Projection(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		// Children placed on the map move with it.
		requestLayout();
		invalidate();
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		if (zoomControls != null) {
			zoomControls.setIsZoomInEnabled(zoomLevel < MAX_ZOOM);
			zoomControls.setIsZoomOutEnabled(zoomLevel > MIN_ZOOM);
		}
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/**
	 * This map has no traffic layer to show.
	 */
	public void setTraffic(boolean on) {
	}

	/**
	 * Zoom buttons at the bottom centre of the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
					LayoutParams.BOTTOM_CENTER));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	public void displayZoomControls(boolean takeFocus) {
		if (builtInZoomControls && zoomControls != null) {
			zoomControls.show();
			if (takeFocus) {
				zoomControls.requestFocus();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The library draws map or satellite tiles here, but this stub only fills the view with
		// one of two flat colours before the overlays draw.
		canvas.drawColor(satellite ? SATELLITE_COLOR : MAP_COLOR);
		long when = getDrawingTime();
		boolean more = false;
		Overlay[] list = overlays.toArray(new Overlay[overlays.size()]);
		for (Overlay overlay : list) {
			more |= overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : list) {
			more |= overlay.draw(canvas, this, false, when);
		}
		if (more) {
			invalidate();
		}
	}

	/**
	 * A drag moves the map with the finger; a touch let go without moving is a tap, offered to
	 * the overlays from the top one down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				double worldX = Projection.toWorldX(center, zoomLevel) - (x - lastX);
				double worldY = Projection.toWorldY(center, zoomLevel) - (y - lastY);
				setMapCenter(Projection.fromWorld(worldX, worldY, zoomLevel));
				lastX = x;
				lastY = y;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint point = projection.fromPixels((int) x, (int) y);
				Overlay[] list = overlays.toArray(new Overlay[overlays.size()]);
				for (int i = list.length - 1; i >= 0; i--) {
					if (list[i].onTap(point, this)) {
						break;
					}
				}
			}
			dragging = false;
			invalidate();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child on the map stands at its point, aligned to it; a child on the view is aligned to the
	 * view's edges and moved by its x and y.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		Point point = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x;
			int y;
			if (params.mode == LayoutParams.MODE_MAP) {
				projection.toPixels(params.point, point);
				x = point.x + params.x;
				y = point.y + params.y;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					x -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					x -= w;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					y -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					y -= h;
				}
			} else {
				x = params.x;
				y = params.y;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					x += (width - w) / 2;
				} else if (horizontal == Gravity.RIGHT) {
					x += width - w;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					y += (height - h) / 2;
				} else if (vertical == Gravity.BOTTOM) {
					y += height - h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params.width, params.height, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getContext(), attrs);
		return new LayoutParams(params.width, params.height, 0, 0, LayoutParams.TOP_LEFT);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		/**
		 * A child standing at a point of the map.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.alignment = alignment;
		}

		/**
		 * A child fixed on the view.
		 */
		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_VIEW;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
