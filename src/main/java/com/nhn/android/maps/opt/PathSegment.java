/*
 * Each added UTMK point is kept next to a ScreenPointCache made from it, so one index reaches the
 * same point in either form.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.maplib.NGPoint;

import java.util.ArrayList;

/**
 * A run of path points drawn with one line type (2 is dashed).
 */
public class PathSegment {
	private final int type;
	private final ArrayList<NGPoint> utmkPoints = new ArrayList<NGPoint>();
	private final ArrayList<ScreenPointCache> points = new ArrayList<ScreenPointCache>();

	public PathSegment(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int size() {
		return points.size();
	}

	public ScreenPointCache getPoint(int index) {
		return points.get(index);
	}

	public NGPoint getUtmk(int index) {
		return utmkPoints.get(index);
	}

	/**
	 * Both lists grow together here; size() counts only the cache list, so adding to just one
	 * would make getUtmk and getPoint disagree.
	 */
	public void addPoint(NGPoint utmk) {
		utmkPoints.add(utmk);
		points.add(new ScreenPointCache(utmk));
	}
}
