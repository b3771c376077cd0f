/*
 * Collects a path's UTMK points into PathSegments and keeps their UTMK bounds. A new segment
 * starts when the line type changes or when a merged path begins a new source segment. The first
 * point added becomes the reference point. Its ScreenPointCache lets getBoundsOffset compare the
 * cached pixel position with the current projection. onSizeChanged invalidates the cached pixels
 * of every point and of the reference.
 */
package com.nhn.android.maps.overlay;

import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.opt.PathSegment;
import com.nhn.android.maps.opt.ScreenPointCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A path as segments of UTMK points; a new segment starts wherever the line type changes.
 * <p>
 * Point pixels are cached per zoom level when drawn for a snapshot; the whole path is then moved
 * by how far its first point has moved on screen since the cache was filled.
 */
public class NMapPathData {
	private final ArrayList<PathSegment> segments = new ArrayList<PathSegment>();
	private final Rect bounds = new Rect();
	private NGPoint referenceUtmk;
	private ScreenPointCache reference;
	private final Point boundsOffset = new Point();
	/**
	 * Scratch point for the projection in getBoundsOffset. Like boundsOffset it is reused, so the
	 * Point returned by getBoundsOffset changes on the next call.
	 */
	private final Point tempPoint = new Point();

	public NMapPathData() {
	}

	/**
	 * One path made of the segments of several.
	 */
	public NMapPathData(List<NMapPathData> paths) {
		for (NMapPathData path : paths) {
			for (PathSegment segment : path.segments) {
				for (int i = 0; i < segment.size(); i++) {
					NGPoint utmk = segment.getUtmk(i);
					// i == 0 forces a fresh segment for each source segment, so a merged path is
					// not joined to the one before it.
					addPoint(utmk, segment.getType(), i == 0);
				}
			}
		}
	}

	private void addPoint(NGPoint utmk, int lineType, boolean newSegment) {
		// The last segment takes the point unless a new segment is forced or the line type
		// differs.
		PathSegment segment = segments.isEmpty() ? null : segments.get(segments.size() - 1);
		if (segment == null || newSegment || segment.getType() != lineType) {
			PathSegment next = new PathSegment(lineType);
			// The segment joins the previous one at its last point, so the line has no gap.
			if (segment != null && !newSegment && segment.size() > 0) {
				// For example, points A and B of type 1 followed by C of type 2 give the segments
				// [A,B] and [B,C].
				next.addPoint(segment.getUtmk(segment.size() - 1).copy());
			}
			segment = next;
			segments.add(segment);
		}
		segment.addPoint(utmk.copy());

		// Only the first point ever added sets the reference and the starting bounds.
		if (reference == null) {
			referenceUtmk = utmk.copy();
			reference = new ScreenPointCache(referenceUtmk);
			bounds.set(utmk.px, utmk.py, utmk.px, utmk.py);
		} else {
			// top is the north edge, like the other UTMK bounds
			bounds.left = Math.min(bounds.left, utmk.px);
			bounds.right = Math.max(bounds.right, utmk.px);
			bounds.top = Math.max(bounds.top, utmk.py);
			bounds.bottom = Math.min(bounds.bottom, utmk.py);
		}
	}

	public int countOfPathSegments() {
		return segments.size();
	}

	public PathSegment getPathSegment(int index) {
		return segments.get(index);
	}

	/**
	 * UTMK bounds of all points, top being the north edge.
	 */
	public Rect getBounds() {
		return bounds;
	}

	public Point getBoundsOffset(NMapView mapView, boolean snapshot) {
		boundsOffset.set(0, 0);
		if (snapshot && reference != null) {
			// The reference point's current pixel minus its cached pixel is how far the cached
			// path must move. Outside snapshot mode, or with no points, the offset is (0,0).
			Point cached = reference.toPixels(mapView, true);
			mapView.getMapProjection().toPixels(referenceUtmk, tempPoint);
			boundsOffset.set(tempPoint.x - cached.x, tempPoint.y - cached.y);
		}
		return boundsOffset;
	}

	/**
	 * A new view size moves every cached pixel, so all are projected again.
	 */
	public void onSizeChanged(int width, int height) {
		for (PathSegment segment : segments) {
			for (int i = 0; i < segment.size(); i++) {
				segment.getPoint(i).invalidateZoom(0, 0);
			}
		}
		if (reference != null) {
			reference.invalidateZoom(0, 0);
		}
	}
}
