/*
 * Keeps a pixel viewport over the map at the current zoom level, along with a table of tile
 * objects keyed by tile key, and decides which tiles to request from the provider and which to
 * drop. Zoom and center changes go through setZoomAt and updateCenter into updateTileBounds, which
 * recomputes the visible tile index range. The mode and the overlay, label and grid flags map to a
 * level through getCacheLevel, and syncCacheMode pushes that level into the feature-flag object
 * that builds tile URLs and gates requests. lock and unlock defer requests: while locked, new
 * tiles are only stored, and the final unlock requests those that still overlap the viewport.
 * pendingCount tracks how many extra layers the current mode and flags add.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.util.Log;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class MapTileManager
{
	private static MapTileManager instance = null;
	/**
	 * Set from TileMath.getLevelTileSize for the current zoom; updateTileBounds clamps the
	 * viewport to it.
	 */
	private MapSize tileSize;
	private int tileCountX;
	private int tileCountY;
	private final ScreenRect viewport = new ScreenRect();
	private NGPoint centerPoint = new NGPoint();
	/**
	 * Tile index under the viewport center; recenter prunes around it.
	 */
	private final NGPoint lastCenter = new NGPoint();
	private final NGPoint minTile = new NGPoint();
	/**
	 * Inclusive tile index range covered by the viewport, from updateTileBounds.
	 */
	private final NGPoint maxTile = new NGPoint();
	private final Hashtable<Integer, MapTile> tiles = new Hashtable(25);
	/**
	 * Half-range in tiles, per axis, that a tile may sit from the center before it is dropped; set
	 * by setPivotAndCenter.
	 */
	private final NGPoint pivot = new NGPoint();
	private int zoomLevel = 10;
	private int minZoomLevel = TileMath.getMinZoomLevel();
	private int maxZoomLevel = TileMath.getMaxZoomLevel();
	private int mode;
	private boolean flatMode;
	private final MapFeatureFlags cache;
	/**
	 * Count of extra layers for the current mode and flags; the setters keep it from going below
	 * zero.
	 */
	private int pendingCount;
	private boolean overlayEnabled;
	private boolean trafficEnabled;
	private boolean labelEnabled;
	private boolean gridEnabled;
	/**
	 * Nesting depth of lock(); while above zero, createTile stores tiles without requesting them.
	 */
	private int lockCount;
	private NMapTileData.Provider tileProvider;
	private NMapTileData.Callback tileCallback;
	private TileListener listener;
	/**
	 * Incremented by setListener and decremented by releaseRef and removeListener; releaseRef
	 * clears all tiles once it reaches zero.
	 */
	private int listenerRefCount;
	/**
	 * A negative offlineTileY means no offline tile; hasOfflineTile and requestTile check only the
	 * Y value.
	 */
	int offlineTileX;
	int offlineTileY;

	protected MapTileManager(NMapTileData.Provider provider)
	{
		this.tileSize = new MapSize();
		// Flat start uses mode 6, whose level comes from getCacheLevel's flat branch.
		if (MapFeatureFlags.defaultFlatMode){
			this.mode = 6;
			this.flatMode = true;
		}
		else
		{
			this.mode = 0;
			this.flatMode = false;
		}
		this.cache = new MapFeatureFlags(this.mode);
		this.pendingCount = 0;
		this.overlayEnabled = false;
		this.trafficEnabled = false;
		this.labelEnabled = false;
		this.gridEnabled = false;
		this.lockCount = 0;
		this.tileProvider = provider;
		this.tileCallback = null;
		this.listener = null;
		this.listenerRefCount = 0;
		// Default viewport size until setPivotAndCenter supplies the real one.
		this.viewport.setSize(320, 480);
		this.offlineTileX = -1;
		this.offlineTileY = -1;
	}

	private void syncCacheMode()
	{
		int i = getCacheLevel();
		if (i > -1)
			this.cache.setLevel(i);
	}

	private void cancelAllTileLoads(){
		if (this.tileProvider != null)
			this.tileProvider.cancelAllLoadingTiles();
	}

	/**
	 * Only waiting tiles that overlap the viewport are requested; others stay waiting for a later
	 * flush.
	 */
	private void flushPendingTiles()
	{
		if (TileMath.isValidZoomLevel(this.zoomLevel)){
			Enumeration elements = this.tiles.elements();
			while (elements.hasMoreElements())
			{
				MapTile tile = (MapTile)elements.nextElement();
				if (tile.isWaiting())
				{
					int i = countTileOverlap(tile);
					if (i > 0)
					{
						String url = getTileUrl(tile.getX(), tile.getY(), tile.getLevel());
						tile.setState(2);
						requestTile(tile.getKey(), url, i);
					}
				}
			}
		}
	}

	private void updateTileBounds()
	{
		// Clamping first means the center and index range below describe the clamped viewport, not
		// the requested one.
		this.viewport.clampTo(this.tileSize);
		this.centerPoint.px = this.viewport.getCenterX();
		this.centerPoint.py = this.viewport.getCenterY();
		MapSize size = TileMath.getTileSize();
		this.lastCenter.px = (this.centerPoint.px / size.width);
		this.lastCenter.py = (this.centerPoint.py / size.height);
		this.minTile.px = (this.viewport.getMinX() / size.width);
		this.minTile.py = (this.viewport.getMinY() / size.height);
		// Subtracting 1 keeps an edge that falls on a tile boundary from counting the next tile.
		// Example: 256-pixel tiles and a viewport spanning 0 to 512 give (512 - 1) / 256 = 1, so
		// tiles 0 and 1; without it the result would be 2, a tile with no visible pixel.
		this.maxTile.px = ((-1 + this.viewport.getMaxX()) / size.width);
		this.maxTile.py = ((-1 + this.viewport.getMaxY()) / size.height);
	}

	public static MapTileManager getInstance()
	{
		if (instance == null)
			instance = new MapTileManager(null);
		return instance;
	}

	private void removeTilesAround(int x, int y, int pivotX, int pivotY)
	{
		// Runs before zoomLevel changes in setZoomAt, so (x, y) are resolved at the old level.
		if (TileMath.isValidZoomLevel(this.zoomLevel))
		{
			TileCoord coord = TileMath.resolve(new TileCoord(this.zoomLevel, x, y), null);
			removeTilesOutside(coord.tileX, coord.tileY, pivotX, pivotY);
		}
	}

	private void requestTile(int index, String urlString, int overlap)
	{
		if (this.tileProvider != null)
		{
			// The feature-flag object can refuse a URL, in which case nothing is requested.
			if (this.cache.canLoad(urlString))
			{
				NMapTileData data = new NMapTileData(urlString, this.cache.getLevel(), index, overlap, this.tileCallback);
				if (data != null)
				{
					// A non-negative offlineTileY routes the request to loadOfflineTile instead of
					// loadTile.
					if (this.offlineTileY < 0)
					{
						this.tileProvider.loadTile(data);
					}
					else
					{
						this.tileProvider.loadOfflineTile(this.offlineTileX, this.offlineTileY, data);
					}
				}
			}
		}
	}

	private void loadTileInMode(MapTile tile, int newMode)
	{
		if (tile != null)
		{
			int i = countTileOverlap(tile);
			if (i > 0)
			{
				// The level is swapped only around building the URL and the request, because
				// NMapTileData reads cache.getLevel() at construction. Restoring it keeps later
				// requests at the map's own level.
				int j = this.cache.getLevel();
				this.cache.setLevel(newMode);
				String url = getTileUrl(tile.getX(), tile.getY(), tile.getLevel());
				requestTile(tile.getKey(), url, i);
				this.cache.setLevel(j);
			}
		}
	}

	/**
	 * Returns true when removeTilesOutside should drop the tile: every finished tile, every
	 * loading tile (after its request is cancelled, forced when it no longer overlaps), a tile
	 * still needing a layer that has no overlap with the viewport, and any other unfinished tile
	 * outside the compareX by compareY window around (x, y). Example: with compareX 3 and x 3, a
	 * tile at x 5 (distance 2) can stay but one at x 6 (distance 3) goes.
	 */
	private boolean checkTileVisibility(MapTile tile, int x, int y, int compareX, int compareY)
	{
		int newMode = 0;
		if (tile != null)
		{
			if (!tile.isFinished())
			{
				if (tile.isLoading()){
					cancelTileLoad(getCacheLevel(), tile.getKey(), !hasTileOverlap(tile));
				}
				else if (tile.needsModeLayer() || tile.needsOverlayLayer() || tile.needsTrafficLayer() || tile.needsLabelLayer())
				{
					if (!hasTileOverlap(tile))
					{
						// The layer codes 3, 4 and 5 match those passed by loadOverlayTile,
						// loadTrafficTile and loadLayerTile.
						if (tile.needsModeLayer())
							newMode = 2;
						else if (tile.needsOverlayLayer())
							newMode = 3;
						else if (tile.needsTrafficLayer())
							newMode = 4;
						else if (tile.needsLabelLayer())
							newMode = 5;
						cancelTileLoad(newMode, tile.getKey(), true);
					}
					else
					{
						if (Math.abs(tile.getX() - x) < compareX)
						{
							if (Math.abs(tile.getY() - y) < compareY)
								return false;
						}
					}
				}
				else if ((Math.abs(tile.getX() - x) < compareX) && (Math.abs(tile.getY() - y) < compareY))
					return false;
				// Unfinished tiles that reach here are about to be dropped, so their loading is
				// stopped first.
				tile.stopLoading();
			}
			return true;
		}
		return false;
	}

	private ScreenRect getTileViewport(int x, int y, int z)
	{
		int j = TileMath.normalizeLevel(z);
		MapSize size = TileMath.getLevelTileSize(j);
		TileCoord coord = new TileCoord(j, x, y);
		NGPoint point = TileMath.toPoint(TileMath.resolve(coord, null));
		// Uses the current viewport size at a different level, clamped to that level's extent;
		// getFitZoomLevel tests corners against it.
		ScreenRect tileViewport = this.viewport.createCenteredAt(point);
		tileViewport.clampTo(size);
		return tileViewport;
	}

	private void removeTilesOutside(int x, int tileY, int rangeX, int rangeY)
	{
		if ((isValidTileIndex(x, tileY)) && (TileMath.isValidZoomLevel(this.zoomLevel)))
		{
			Iterator<MapTile> iterator = this.tiles.values().iterator();
			while (iterator.hasNext())
			{
				MapTile tile = iterator.next();
				if (checkTileVisibility(tile, x, tileY, rangeX, rangeY))
				{
					tile.release();
					// Removing through the iterator lets the table change while it is being
					// walked.
					iterator.remove();
				}
			}
		}
	}

	private void cancelTileLoad(int layer, int key, boolean forceFlag){
		if (this.tileProvider != null)
			this.tileProvider.cancelLoadingTile(NMapTileData.makeRequestKey(layer, key), forceFlag);
	}

	private String getTileUrl(int x, int y, int z)
	{
		return TileMath.resolve(TileMath.fromTileIndex(new TileCoord(z, x, y, 0, 0)), this.cache).url;
	}

	private MapTile createTile(int x, int y)
	{
		// The high-resolution flag is part of the tile key, so it must be computed the same way as
		// in getTileAtCurrentZoom or lookups miss.
		MapTile tile = new MapTile(this.zoomLevel, x, y, (this.cache.useHighResolution()) && (!hasOfflineTile()));
		// While locked, the tile is stored in state 1 with no request; unlock later flushes it.
		if (this.lockCount > 0)
		{
			tile.setState(1);
			this.tiles.put(tile.getKey(), tile);
		}
		else
		{
			int i = countTileOverlap(tile);
			if (i > 0)
			{
				String url = getTileUrl(x, y, this.zoomLevel);
				tile.setState(2);
				this.tiles.put(tile.getKey(), tile);
				requestTile(tile.getKey(), url, i);
			}
			else
			{
				// A tile with no overlap is neither stored nor requested, so callers can get null.
				tile = null;
			}
		}

		return tile;
	}

	private void removeTilesOfZoom(int zoom)
	{
		Iterator<MapTile> iterator = this.tiles.values().iterator();
		while (iterator.hasNext())
		{
			MapTile tile = iterator.next();
			// Zoom 0 means every tile, whatever its level.
			if ((zoom != 0) && (zoom != tile.getLevel()))
				continue;

			tile.stopLoading();
			tile.release();
			iterator.remove();
		}
	}

	private void updateCenter(int x, int y)
	{
		TileCoord coord = new TileCoord(this.zoomLevel, x, y);
		this.centerPoint = TileMath.toPoint(TileMath.resolve(coord, null));
		// updateTileBounds may clamp the viewport afterwards, moving the center away from (x, y)
		// near map edges.
		this.viewport.centerOn(this.centerPoint);
		updateTileBounds();
	}

	private void handleTileState(MapTile tile)
	{
		// Brings a cached tile in line with the traffic flag: a tile with an image but no traffic
		// image gets state 6 and a traffic load; with traffic off, a pending traffic layer gets
		// state 7 and its load is cancelled, otherwise any traffic image is cleared.
		if (isTrafficEnabled())
		{
			if ((tile.hasImage()) && (tile.getTrafficImage() == null))
			{
				tile.setState(6);
				loadTrafficTile(tile);
			}
		}
		else{
			if (tile.needsTrafficLayer()){
				tile.setState(7);
				cancelTileLoad(4, tile.getKey(), true);
			}else if ((tile.hasImage()) && (tile.getTrafficImage() != null))
				tile.clearTrafficImage();
		}
	}

	private boolean isValidTileIndex(int x, int y)
	{
		return (x >= 0) && (x < this.tileCountX) && (y >= 0) && (y < this.tileCountY);
	}

	private void removeTile(MapTile tile){
		if (tile != null)
		{
			tile.stopLoading();
			tile.release();
			this.tiles.remove(Integer.valueOf(tile.getKey()));
		}
	}

	private int countTileOverlap(MapTile tile)
	{
		// Zero means the tile does not touch the viewport; the value is passed along with the tile
		// request.
		return this.viewport.intersectionArea(tile.getBounds());
	}

	public int getPreviousZoom()
	{
		if (canZoomOut())
			return this.zoomLevel - 1;
		return this.zoomLevel;
	}

	/**
	 * Returns the highest zoom level whose viewport, centered on the given area, contains both corners.
	 */
	public int getFitZoomLevel(int left, int top, int right, int bottom, NGPoint offset)
	{
		int centerX = (left + right) / 2;
		int centerY = (top + bottom) / 2;
		int level;
		// Searches from the highest level down, so the first fit is the closest zoom; if no level
		// fits, the minimum level is returned.
		for (level = TileMath.getMaxZoomLevel(); level >= TileMath.getMinZoomLevel(); level--)
		{
			ScreenRect levelViewport = getTileViewport(centerX, centerY, level);
			// The offset inset is applied only above level 1.
			if ((level > 1) && (offset != null))
				levelViewport.inset(offset.px, offset.py);
			NGPoint topLeft = TileMath.toPoint(TileMath.resolve(new TileCoord(level, left, top), null));
			if (levelViewport.contains(topLeft.px, topLeft.py))
			{
				NGPoint bottomRight = TileMath.toPoint(TileMath.resolve(new TileCoord(level, right, bottom), null));
				if (levelViewport.contains(bottomRight.px, bottomRight.py))
					return level;
			}
		}
		level = TileMath.getMinZoomLevel();
		return level;
	}

	public int getTileStatus(int index, int tileStatus, NGPoint point)
	{
		// 8 is returned for a key with no cached tile; otherwise the tile's own state is returned.
		int j = 8;
		MapTile tile = this.tiles.get(Integer.valueOf(index));
		if (tile != null)
		{
			j = tile.getState();
			int currentTileStatus = tile.getLevel();
			// For a requested tile (state 2), when isLevelAbove holds, point receives the pixel
			// position of the tile's corner resolved one level up.
			if ((j == 2) && (TileMath.isLevelAbove(tileStatus, currentTileStatus)))
			{
				TileCoord coord = TileMath.fromTileIndex(new TileCoord(currentTileStatus, tile.getX(), tile.getY(), 0, 0));
				coord.level = (-1 + currentTileStatus);
				TileCoord parentCoord = TileMath.resolve(coord, null);
				point.px = parentCoord.pixelX;
				point.py = parentCoord.pixelY;
			}
		}
		return j;
	}

	/**
	 * The offset is overwritten with the previous position minus the new one, so after clamping it
	 * holds the negated movement actually applied. Example: asking for +100 in x when only 40
	 * pixels remain leaves offset.px at -40.
	 */
	public NGPoint panBy(NGPoint offset){
		NGPoint previous = this.viewport.position.copy();
		this.viewport.offsetBy(offset);
		updateTileBounds();
		offset.px = (previous.px - this.viewport.position.px);
		offset.py = (previous.py - this.viewport.position.py);
		return offset;
	}

	public MapTile getTileAtCurrentZoom(int x, int y, int zoom, boolean removeStale)
	{
		MapTile tile = null;
		if (TileMath.isValidZoomLevel(zoom))
		{
			boolean hdFlag = (this.cache.useHighResolution()) && (!hasOfflineTile());
			// The key is built from the zoom argument, while createTile builds the new tile at the
			// current zoomLevel.
			int key = MapTile.makeKey(zoom, x, y, hdFlag);
			tile = this.tiles.get(Integer.valueOf(key));
			// A stale cached tile is released and rebuilt rather than returned.
			if ((removeStale) && (tile != null) && (tile.isStale()))
			{
				removeTile(tile);
				tile = null;
			}

			if (tile == null)
			{
				tile = createTile(x, y);
			}
			else if (MapTile.layersEnabled())
			{
				handleTileState(tile);
			}
		}
		return tile;
	}

	public MapTile getTileAtCurrentZoom(int tileX, int tileY, boolean removeStale)
	{
		return getTileAtCurrentZoom(tileX, tileY, this.zoomLevel, removeStale);
	}

	public void setCenterGeo(double latitude, double longitude, int zoom)
	{
		NGPoint point = TileMath.geoToPoint(new NGeoPoint(latitude, longitude));
		setZoomAt(point.px, point.py, zoom);
	}

	public void setZoomAt(int x, int y, int z)
	{
		if (z < this.minZoomLevel)
			z = this.minZoomLevel;
		if (z > this.maxZoomLevel)
			z = this.maxZoomLevel;
		// Pruning happens before zoomLevel is replaced, while the old level's tiles are still
		// indexed. Example: with limits 6 to 14, a request for 20 is clamped to 14.
		if (z != this.zoomLevel)
			removeTilesAround(x, y, this.pivot.px, this.pivot.py);
		this.zoomLevel = z;
		this.tileCountX = TileMath.getTileCountX(this.zoomLevel);
		this.tileCountY = TileMath.getTileCountY(this.zoomLevel);
		this.tileSize = TileMath.getLevelTileSize(this.zoomLevel);
		updateCenter(x, y);
	}

	public void setTileProvider(NMapTileData.Provider provider)
	{
		this.tileProvider = provider;
	}

	public void setListener(TileListener tileListener)
	{
		this.listener = tileListener;
		// Only requests made after this call carry the new callback, because each NMapTileData
		// takes the callback when it is created.
		this.tileCallback = new MapTileCallback(this, this.listener);
		this.listenerRefCount += 1;
	}

	public void reloadTile(MapTile tile){
		// Requests the base-mode layer with the mode value itself as the temporary level.
		if ((tile != null) && (this.pendingCount > 0) && (tile.needsModeLayer()))
			loadTileInMode(tile, this.mode);
	}

	public boolean setMode(int newMode){
		boolean res = false;
		if (this.mode != newMode){
			this.mode = newMode;
			this.flatMode = false;
			// Modes 0 and 1 start at 0 extra layers and mode 2 at 1. The flat modes 6, 10 and 14
			// start at 0 and skip overlay and label, whose effect goes through the level instead.
			// Example: mode 2 with overlay and traffic on gives 1 + 1 + 1 = 3; mode 6 with
			// overlay, label and traffic on gives 0 + 1 = 1.
			switch (this.mode){
				case 0:
					pendingCount = 0;
					break;
				case 1:
					pendingCount = 0;
					break;
				case 2:
					pendingCount = 1;
					break;
				case 6:
				case 10:
				case 14:
					pendingCount = 0;
					this.flatMode = true;
					break;
			}

			if (!flatMode)
			{
				if (this.overlayEnabled){
					pendingCount += 1;
				}
				if (this.labelEnabled){
					pendingCount += 1;
				}
			}
			if (this.trafficEnabled){
				pendingCount += 1;
			}
			syncCacheMode();
			res = true;
		}
		return res;
	}

	public boolean setPivotAndCenter(int x, int y)
	{
		boolean res = false;
		// Acts only when the size actually changes.
		if ((TileMath.isValidZoomLevel(this.zoomLevel)) && (!this.viewport.hasSize(x, y))){
			this.viewport.setSize(x, y);
			MapSize size = TileMath.getTileSize();
			// Half the tiles across, padded by 4. Example: width 480 with 256-pixel tiles gives
			// 480 / 256 = 1, and (1 + 4) / 2 = 2.
			this.pivot.px = ((x / size.width + 4) / 2);
			this.pivot.py = ((y / size.height + 4) / 2);
			// The current center is taken in level coordinates and fed back through updateCenter,
			// so it is kept across the resize.
			NGPoint point = getCenterTilePixel();
			updateCenter(point.px, point.py);
			res = true;
		}
		return res;
	}

	public boolean setOverlayEnabled(boolean enabled){
		boolean res = false;
		if (this.overlayEnabled == enabled)
			return res;
		this.overlayEnabled = enabled;
		// Outside flat modes, overlay counts as an extra layer and the level stays as is, since
		// getCacheLevel ignores overlay there; in flat modes it changes the level instead.
		if (!this.flatMode){
			if (enabled)
				pendingCount += 1;
			else if (pendingCount > 0)
				pendingCount -= 1;
		}else{
			syncCacheMode();
		}
		res = true;
		return res;
	}

	public NGPoint toTilePixel(NGPoint point){
		return TileMath.fromPoint(point, this.zoomLevel);
	}

	public MapTile getTile(int index)
	{
		MapTile tile = null;
		Object value = this.tiles.get(Integer.valueOf(index));
		// The instanceof test also turns a missing key into null.
		if ((value instanceof MapTile))
			tile = (MapTile)value;
		return tile;
	}

	public void releaseRef(){
		if (this.listenerRefCount > 0)
			this.listenerRefCount -= 1;
		// Clears the tiles even if the count was already zero.
		if (this.listenerRefCount <= 0)
			clearTiles();
	}

	public void removeListener(TileListener listener2){
		if (this.listener == listener2){
			this.listener = null;
			this.tileCallback = null;
		}
		// The count drops even when the listener passed is not the current one.
		if (this.listenerRefCount > 0)
			this.listenerRefCount -= 1;
	}

	public void loadOverlayTile(MapTile tile){
		if ((tile != null) && (this.overlayEnabled) && (tile.needsOverlayLayer()))
			loadTileInMode(tile, 3);
	}

	public boolean setOfflineTile(int x, int y){
		boolean res = false;
		// Returns true only on a change; a negative y turns the offline mode off.
		if ((x != this.offlineTileX) || (y != this.offlineTileY)){
			this.offlineTileX = x;
			this.offlineTileY = y;
			res = true;
		}
		return res;
	}

	public boolean setTrafficEnabled(boolean enabled){
		boolean res = false;
		if (this.trafficEnabled == enabled)
			return res;
		this.trafficEnabled = enabled;
		// Traffic counts in every mode, flat or not, matching setMode; it does not affect
		// getCacheLevel, so the level is not resynced.
		if (this.trafficEnabled)
			pendingCount += 1;
		else if (pendingCount > 0)
			pendingCount -= 1;
		res = true;
		return res;
	}

	public Bitmap getTileBitmap(int x){
		Bitmap bitmap = null;
		MapTile tile = this.tiles.get(Integer.valueOf(x));
		if (tile != null)
			bitmap = tile.getBitmap();
		return bitmap;
	}

	public NGeoPoint toGeoPoint(NGPoint point)
	{
		return TileMath.pointToGeo(toTilePixel(point));
	}

	public ScreenRect getViewport()
	{
		return this.viewport;
	}

	public void loadTrafficTile(MapTile tile){
		if ((tile != null) && (this.trafficEnabled) && (tile.needsTrafficLayer()))
			loadTileInMode(tile, 4);
	}

	public boolean setZoomRange(int minLevel, int maxLevel){
		boolean res = false;
		// An invalid range is logged and both limits stay unchanged; the current zoom is not
		// re-clamped either way.
		if (!TileMath.isValidZoomRange(minLevel, maxLevel)){
			Log.e("NMapCore", "*** MapViewerSetZoomLevel: minLevel=" + minLevel + ", maxLevel=" + maxLevel);
			return res;
		}else{
			this.minZoomLevel = minLevel;
			this.maxZoomLevel = maxLevel;
			res = true;
			return res;
		}
	}

	public boolean setLabelEnabled(boolean enabled){
		boolean res = false;
		if (this.labelEnabled == enabled)
			return res;
		this.labelEnabled = enabled;
		if (!this.flatMode){
			if (this.labelEnabled){
				this.pendingCount += 1;
			}else if (pendingCount > 0){
				this.pendingCount -= 1;
			}
		}else{
			syncCacheMode();
		}
		res = true;
		return res;
	}

	public void clearTiles(){
		if (this.tiles.size() > 0){
			// Provider loads are cancelled first, then zoom 0 removes tiles of every level.
			cancelAllTileLoads();
			removeTilesOfZoom(0);
		}
	}

	public void loadLayerTile(MapTile tile){
		if ((tile != null) && (this.labelEnabled) && (tile.needsLabelLayer()))
			loadTileInMode(tile, 5);
	}

	public boolean isZoomInRange(int zoom){
		boolean res = false;
		if ((zoom >= this.minZoomLevel) && (zoom <= this.maxZoomLevel))
			res = true;
		return res;
	}

	public boolean setGridEnabled(boolean enabled){
		boolean res = false;
		if (this.gridEnabled == enabled)
			return res;
		this.gridEnabled = enabled;
		// Grid affects the level only in the flat modes. Example: in mode 6 with overlay only, the
		// level is 20 with grid and 8 without.
		syncCacheMode();
		res = true;
		return res;
	}

	public MapFeatureFlags getTileCache(){
		return this.cache;
	}

	public boolean hasTileOverlap(MapTile tile){
		boolean res = false;
		if (this.viewport.intersectionArea(tile.getBounds()) > 0)
			res = true;
		return res;
	}

	public boolean unlock(boolean forceFlag){
		boolean res = false;
		// Each unlock undoes one lock; forceFlag drops straight to zero. Only the step that
		// reaches zero flushes waiting tiles, and the method returns true whenever the manager
		// ends up unlocked, even if it already was.
		if (this.lockCount > 0){
			this.lockCount -= 1;
			if (forceFlag)
				this.lockCount = 0;
			if (this.lockCount == 0)
				flushPendingTiles();
		}
		if (this.lockCount == 0)
			res = true;
		return res;
	}

	public int getMode(){
		return this.mode;
	}

	public int getCacheLevel()
	{
		int i = 0;
		// Flat modes use base + 1 for label, + 2 for overlay and + 3 for both, plus 12 with grid
		// (mode 10: 10 to 13, or 22 to 25 with grid). Modes 1 and 2 give 1, and any other mode
		// gives 0.
		switch (this.mode)
		{
			case 1:
				i = 1;
				break;
			case 2:
				i = 1;
				break;
			case 6:
				if (this.gridEnabled)
					if ((this.overlayEnabled) && (this.labelEnabled))
						i = 21;
					else if (this.overlayEnabled)
						i = 20;
					else if (this.labelEnabled)
						i = 19;
					else
						i = 18;
				else if ((this.overlayEnabled) && (this.labelEnabled))
					i = 9;
				else if (this.overlayEnabled)
					i = 8;
				else if (this.labelEnabled)
					i = 7;
				else
					i = 6;
				break;
			case 10:
				if (this.gridEnabled)
					if ((this.overlayEnabled) && (this.labelEnabled))
						i = 25;
					else if (this.overlayEnabled)
						i = 24;
					else if (this.labelEnabled)
						i = 23;
					else
						i = 22;
				else if ((this.overlayEnabled) && (this.labelEnabled))
					i = 13;
				else if (this.overlayEnabled)
					i = 12;
				else if (this.labelEnabled)
					i = 11;
				else
					i = 10;
				break;
			case 14:
				if (this.gridEnabled)
					if ((this.overlayEnabled) && (this.labelEnabled))
						i = 29;
					else if (this.overlayEnabled)
						i = 28;
					else if (this.labelEnabled)
						i = 27;
					else
						i = 26;
				else if ((this.overlayEnabled) && (this.labelEnabled))
					i = 17;
				else if (this.overlayEnabled)
					i = 16;
				else if (this.labelEnabled)
					i = 15;
				else
					i = 14;
				break;
			default:
				i = 0;
		}
		return i;
	}

	public int getPendingCount(){
		return this.pendingCount;
	}

	public boolean isOverlayEnabled(){
		return this.overlayEnabled;
	}

	public boolean isTrafficEnabled(){
		return this.trafficEnabled;
	}

	public boolean isLabelEnabled(){
		return this.labelEnabled;
	}

	public boolean isGridEnabled(){
		return this.gridEnabled;
	}

	public void recenter(){
		// Drops tiles outside the pivot window around the tile under the viewport center.
		removeTilesOutside(this.lastCenter.px, this.lastCenter.py, this.pivot.px, this.pivot.py);
	}

	public NGPoint getMinTile()
	{
		// Returns the live object, which updateTileBounds changes in place.
		return this.minTile;
	}

	public NGPoint getMaxTile()
	{
		return this.maxTile;
	}

	public NGPoint getCenterTilePixel()
	{
		return toTilePixel(this.centerPoint);
	}

	public NGeoPoint getCenterGeo(){
		return toGeoPoint(this.centerPoint);
	}

	public boolean hasOfflineTile(){
		boolean res = false;
		if (this.offlineTileY >= 0)
			res = true;
		return res;
	}

	public void lock(){
		this.lockCount += 1;
	}

	public int getMaxZoomLevel(){
		return this.maxZoomLevel;
	}

	public int getMinZoomLevel(){
		return this.minZoomLevel;
	}

	public void clampZoomRange(){
		if (this.minZoomLevel < TileMath.getMinZoomLevel())
			this.minZoomLevel = TileMath.getMinZoomLevel();
		if (this.maxZoomLevel > TileMath.getMaxZoomLevel())
			this.maxZoomLevel = TileMath.getMaxZoomLevel();
		// With the full lower range, a maximum at or past the last level index is set to the
		// TileMath maximum.
		if ((this.minZoomLevel == TileMath.getMinZoomLevel()) && (this.maxZoomLevel >= -1 + TileMath.getLevelCount()))
			this.maxZoomLevel = TileMath.getMaxZoomLevel();
	}

	public int getZoomLevel(){
		return this.zoomLevel;
	}

	public boolean canZoomIn(){
		boolean res = false;
		if (this.zoomLevel < this.maxZoomLevel)
			res = true;
		return res;
	}

	public boolean canZoomOut(){
		boolean res = false;
		if (this.zoomLevel > this.minZoomLevel)
			res = true;
		return res;
	}

	public int getNextZoom(){
		if (canZoomIn())
			return this.zoomLevel + 1;
		return this.zoomLevel;
	}
}
