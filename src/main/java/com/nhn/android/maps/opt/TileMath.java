package com.nhn.android.maps.opt;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * Geo math of the map: geographic coordinates to and from the UTMK plane (Korea 2000 unified
 * transverse Mercator on GRS80), UTMK to and from level pixels, tiles and zoom levels.
 * <p>
 * UTMK points (NGPoint) are in quarter metres. The map covers a square of 2097152 m centred on the
 * UTMK false origin (38N, 127.5E); level 1 is 2048 m per pixel and each level halves it, so at
 * level 14 one pixel is one UTMK unit (0.25 m). Level pixel y grows to the north, like UTMK.
 * <p>
 * Two tile engines call this class, each with its own names for the same operations
 * (getMinLevel/getMinZoomLevel, resolveIndex/resolve, ...); both sets are here.
 */
public class TileMath {
	public static final int TILE_SIZE = 256;
	/** Shifting by this divides by TILE_SIZE, rounding down also for negative pixels. */
	private static final int TILE_SHIFT = 8;
	public static final int UNITS_PER_METER = 4;

	private static final int MIN_LEVEL = 1;
	private static final int LEVEL_COUNT = 14;
	/** Without the highest level the map stops one level short of LEVEL_COUNT. */
	private static boolean highestLevelEnabled = false;

	/** Map square: 2097152 m = 8388608 units = level 14 width in pixels. */
	private static final int MAP_UNITS = 8388608;
	/**
	 * South-west corner of the map square in UTMK units: false easting minus half the square,
	 * (1000000 - 1048576) m * 4 = -194304.
	 */
	private static final int ORIGIN_X = (1000000 - 1048576) * UNITS_PER_METER;
	/**
	 * Same for the northing: (2000000 - 1048576) m * 4 = 3805696. The false origin then lands on
	 * level 14 pixel (4194304, 4194304), the centre of the square.
	 */
	private static final int ORIGIN_Y = (2000000 - 1048576) * UNITS_PER_METER;

	// GRS80 ellipsoid and the UTMK transverse Mercator parameters
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257222101;
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;
	private static final double LAT0 = Math.toRadians(38.0);
	private static final double LON0 = Math.toRadians(127.5);
	private static final double FALSE_EASTING = 1000000.0;
	private static final double FALSE_NORTHING = 2000000.0;
	/**
	 * Must stay below LAT0. Static fields initialise in text order, and if read before LAT0 is
	 * set, M0 would come out 0.
	 */
	private static final double M0 = meridianArc(LAT0);

	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * Distance in metres along the meridian from the equator to lat, as a series in E2 cut after
	 * the e6 terms; meridianArc(0) is 0.
	 */
	private static double meridianArc(double lat) {
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat)
				- (35 * e6 / 3072) * Math.sin(6 * lat));
	}

	//===== geo <-> UTMK

	public static NGPoint toUtmk(NGeoPoint geoPoint) {
		// Forward transverse Mercator series, rounded to the nearest quarter metre. For example,
		// (127.5E, 38N) gives a = 0 and m = M0, so the result is (4000000, 8000000) units.
		double lat = Math.toRadians(geoPoint.latitude);
		double lon = Math.toRadians(geoPoint.longitude);
		double sin = Math.sin(lat);
		double cos = Math.cos(lat);
		double tan = Math.tan(lat);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		double a = (lon - LON0) * cos;
		double m = meridianArc(lat);

		double x = FALSE_EASTING + K0 * n * (a + (1 - t + c) * a * a * a / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = FALSE_NORTHING + K0 * (m - M0 + n * tan * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));

		return new NGPoint((int) Math.round(x * UNITS_PER_METER), (int) Math.round(y * UNITS_PER_METER));
	}

	public static NGeoPoint toGeoPoint(NGPoint utmk) {
		// Back to metres before the inverse series. (4000000, 8000000) gives about (127.5, 38.0).
		double x = (double) utmk.px / UNITS_PER_METER;
		double y = (double) utmk.py / UNITS_PER_METER;

		double m = M0 + (y - FALSE_NORTHING) / K0;
		double e4 = E2 * E2;
		double mu = m / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e4 * E2 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		// Footpoint latitude: the latitude whose meridian arc equals m, with the easting left out.
		double lat1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

		double sin = Math.sin(lat1);
		double cos = Math.cos(lat1);
		double tan = Math.tan(lat1);
		double c1 = EP2 * cos * cos;
		double t1 = tan * tan;
		double n1 = A / Math.sqrt(1 - E2 * sin * sin);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
		// Zero on 127.5E, where lat equals lat1 and lon equals LON0.
		double d = (x - FALSE_EASTING) / (n1 * K0);

		double lat = lat1 - (n1 * tan / r1) * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = LON0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;

		// NGeoPoint takes longitude first.
		return new NGeoPoint(Math.toDegrees(lon), Math.toDegrees(lat));
	}

	public static NGPoint geoToPoint(NGeoPoint geoPoint) {
		return toUtmk(geoPoint);
	}

	public static NGeoPoint pointToGeo(NGPoint utmk) {
		return toGeoPoint(utmk);
	}

	/**
	 * Great-circle distance in metres.
	 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		// Haversine on a sphere of EARTH_RADIUS, not the GRS80 ellipsoid. One degree of latitude
		// gives about 111195 m.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Rounding can push sqrt(h) just above 1 for nearly antipodal points; the min keeps asin
		// from returning NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/**
	 * Coordinates outside the service area are not shown on this map.
	 */
	public static boolean isValidCoordinate(double longitude, double latitude) {
		return LocationValidator.isValid(longitude, latitude);
	}

	//===== UTMK <-> level pixels

	private static int shiftOf(int level) {
		// Out-of-range levels act as the nearest valid one, so level 0 acts as 1 and level 20 as
		// 14. The shift is 13 at level 1 and 0 at level 14.
		return LEVEL_COUNT - normalizeLevel(level);
	}

	/**
	 * UTMK point to a pixel of the whole map at the given level.
	 */
	public static NGPoint toLevelPoint(NGPoint utmk, int level) {
		int shift = shiftOf(level);
		// The arithmetic shift rounds down, also south or west of the square. The false origin
		// (4000000, 8000000) is pixel (512, 512) at level 1.
		return new NGPoint((utmk.px - ORIGIN_X) >> shift, (utmk.py - ORIGIN_Y) >> shift);
	}

	/**
	 * Pixel of the whole map at the given level back to UTMK.
	 */
	public static NGPoint fromPoint(NGPoint levelPoint, int level) {
		int shift = shiftOf(level);
		// Gives the south-west corner of the pixel; sub-pixel detail dropped by toLevelPoint does
		// not come back.
		return new NGPoint(ORIGIN_X + (levelPoint.px << shift), ORIGIN_Y + (levelPoint.py << shift));
	}

	public static NGPoint zoomPoint(NGPoint levelPoint, int level) {
		return fromPoint(levelPoint, level);
	}

	/**
	 * Ground size of one level pixel in metres, e.g. 2048 at level 1 and 0.25 at level 14.
	 */
	public static double getMetersPerPixel(int level) {
		return (double) (1 << shiftOf(level)) / UNITS_PER_METER;
	}

	//===== zoom levels

	public static int getMinZoomLevel() {
		return MIN_LEVEL;
	}

	public static int getMaxZoomLevel() {
		// 13 by default; 14 only after setHighestLevelEnabled(true).
		return highestLevelEnabled ? LEVEL_COUNT : LEVEL_COUNT - 1;
	}

	public static int getLevelCount() {
		return LEVEL_COUNT;
	}

	/**
	 * Returns true when the setting changed, so the caller can clamp its zoom range again.
	 */
	public static boolean setHighestLevelEnabled(boolean enabled) {
		// The flag is static, so it applies to every map in the process.
		if (highestLevelEnabled == enabled) {
			return false;
		}
		highestLevelEnabled = enabled;
		return true;
	}

	public static boolean isValidZoomLevel(int level) {
		// Accepts 14 whether or not the highest level is enabled; only getMaxZoomLevel follows
		// that setting.
		return level >= MIN_LEVEL && level <= LEVEL_COUNT;
	}

	public static boolean isValidZoomRange(int minLevel, int maxLevel) {
		return isValidZoomLevel(minLevel) && isValidZoomLevel(maxLevel) && minLevel <= maxLevel;
	}

	public static int normalizeLevel(int level) {
		// Clamps to 1..14 regardless of the highest-level setting.
		if (level < MIN_LEVEL) {
			return MIN_LEVEL;
		}
		if (level > LEVEL_COUNT) {
			return LEVEL_COUNT;
		}
		return level;
	}

	/**
	 * True when the second level is finer than the first, so a tile of the second level can be
	 * drawn from its parent level meanwhile.
	 */
	public static boolean isLevelAbove(int level, int otherLevel) {
		// (3, 5) is true; (5, 3) and (0, 1) are false. Level 1 never counts, since no coarser
		// level exists to borrow from.
		return otherLevel > level && otherLevel > MIN_LEVEL;
	}

	public static int getMinLevel() {
		return getMinZoomLevel();
	}

	public static int getMaxLevel() {
		return getMaxZoomLevel();
	}

	public static boolean isValidLevel(int level) {
		return isValidZoomLevel(level);
	}

	public static boolean isValidLevelRange(int minLevel, int maxLevel) {
		return isValidZoomRange(minLevel, maxLevel);
	}

	public static int toValidLevel(int level) {
		return normalizeLevel(level);
	}

	public static boolean needsParentLevel(int level, int otherLevel) {
		return isLevelAbove(level, otherLevel);
	}

	//===== tiles

	public static MapSize getTileSize() {
		return new MapSize(TILE_SIZE, TILE_SIZE);
	}

	/**
	 * Size of the whole map at a level in pixels, e.g. 1024 at level 1.
	 */
	public static MapSize getLevelTileSize(int level) {
		int size = MAP_UNITS >> shiftOf(level);
		return new MapSize(size, size);
	}

	public static MapSize getMapSize(int level) {
		return getLevelTileSize(level);
	}

	public static int getTileCountX(int level) {
		// Both sizes are powers of two, so this divides exactly: 4 tiles at level 1, 32768 at
		// level 14.
		return (MAP_UNITS >> shiftOf(level)) / TILE_SIZE;
	}

	public static int getTileCountY(int level) {
		return getTileCountX(level);
	}

	/**
	 * A UTMK coordinate (level, x, y) to its level pixel and tile; with flags the tile url is
	 * filled in too.
	 */
	public static TileCoord resolve(TileCoord coord, MapFeatureFlags flags) {
		NGPoint pixel = toLevelPoint(new NGPoint(coord.x, coord.y), coord.level);
		// TILE_SHIFT rounds down, so level pixel -1 belongs to tile -1, not tile 0.
		TileCoord result = new TileCoord(coord.level, pixel.px >> TILE_SHIFT, pixel.py >> TILE_SHIFT,
				pixel.px, pixel.py);
		// The result keeps the UTMK input in x and y beside the level pixel.
		result.x = coord.x;
		result.y = coord.y;
		// Without flags the url stays null.
		if (flags != null) {
			result.url = flags.makeUrl(result.level, result.tileX, result.tileY);
		}
		return result;
	}

	public static NGPoint toPoint(TileCoord coord) {
		return new NGPoint(coord.pixelX, coord.pixelY);
	}

	/**
	 * A tile and a pixel inside it (level, tileX, tileY, pixelX, pixelY) to its UTMK coordinate.
	 */
	public static TileCoord fromTileIndex(TileCoord coord) {
		// pixelY counts from the tile's south edge, since level y grows north. Level 14, tile (1,
		// 0), pixel (10, 0) gives UTMK (-194038, 3805696).
		NGPoint pixel = new NGPoint(coord.tileX * TILE_SIZE + coord.pixelX, coord.tileY * TILE_SIZE + coord.pixelY);
		NGPoint utmk = fromPoint(pixel, coord.level);
		return new TileCoord(coord.level, utmk.px, utmk.py);
	}

	/**
	 * Same as resolve for the other engine: x and y of the result hold the level pixel.
	 */
	public static TileIndex resolveIndex(TileIndex index, TileNamer namer) {
		NGPoint pixel = toLevelPoint(new NGPoint(index.x, index.y), index.level);
		// Unlike resolve, x and y of the result become the level pixel and the UTMK input is not
		// kept.
		TileIndex result = new TileIndex(index.level, pixel.px >> TILE_SHIFT, pixel.py >> TILE_SHIFT,
				pixel.px, pixel.py);
		if (namer != null) {
			result.path = namer.makePath(result.level, result.tileX, result.tileY);
		}
		return result;
	}

	public static NGPoint indexToPoint(TileIndex index) {
		return new NGPoint(index.x, index.y);
	}

	/**
	 * Same as fromTileIndex for the other engine: x and y of the argument are the pixel inside
	 * the tile, x and y of the result the UTMK coordinate.
	 */
	public static TileIndex tileToPixelIndex(TileIndex index) {
		// The result carries only the level and the UTMK point; its tile fields are 0 and its path
		// null.
		NGPoint pixel = new NGPoint(index.tileX * TILE_SIZE + index.x, index.tileY * TILE_SIZE + index.y);
		NGPoint utmk = fromPoint(pixel, index.level);
		return new TileIndex(index.level, utmk.px, utmk.py);
	}
}
