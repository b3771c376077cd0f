// Stand-in for the tile engine's layer settings: map mode level, layer versions and tile urls (there is no tile server in this build).
package com.nhn.android.maps.opt;

import java.util.Arrays;

public class MapFeatureFlags {
	/** Flat modes (6, 10, 14) fold layers into the map image; not used in this build. */
	public static boolean defaultFlatMode = false;
	public static boolean extendedModes = false;

	private int level;
	private final String[][] versions = new String[8][];

	public MapFeatureFlags(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns true when the versions of the layer changed.
	 */
	public boolean setVersions(int layer, String[] layerVersions) {
		if (layer < 0 || layer >= versions.length || Arrays.equals(versions[layer], layerVersions)) {
			return false;
		}
		versions[layer] = layerVersions;
		return true;
	}

	public boolean useHighResolution() {
		return false;
	}

	public String makeUrl(int zoomLevel, int tileX, int tileY) {
		return "tile:" + level + "/" + zoomLevel + "/" + tileX + "/" + tileY;
	}

	public boolean canLoad(String url) {
		return url != null && url.length() > 0;
	}
}
