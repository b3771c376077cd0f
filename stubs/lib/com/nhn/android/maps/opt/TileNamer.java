// Stand-in for the other tile engine's tile path maker: names tiles by mode, level and place (there is no tile server in this build).
package com.nhn.android.maps.opt;

public class TileNamer {
	private int mode;

	public TileNamer(int mode) {
		this.mode = mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public String makePath(int level, int tileX, int tileY) {
		return mode + "/" + level + "/" + tileX + "/" + tileY;
	}

	public boolean isValidPath(String path) {
		return path != null && path.length() > 0;
	}
}
