/*
 * Keeps the table of map tiles around the current zoom level and a pixel viewport, and decides
 * which tiles to request from the provider, which loads to cancel and which tiles to drop. Callers
 * position the view with setCenterAndZoom, setViewportSize or getScrollDelta, which all end in
 * updateViewBounds. getTileAt then creates and requests tiles overlapping the viewport, and
 * refreshViewport prunes those beyond tileOffset of the center tile. pauseLoading and
 * resumeLoading defer requests by storing new tiles as waiting. The base mode and the overlay,
 * traffic and bicycle flags choose tile paths and usageCount, and the refresh methods request
 * layer images for existing tiles.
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

public class TileController
{
	/**
	 * Offline tile index; while offlineY is below 0 (the constructor sets -1), loads go through
	 * provider.loadTile instead of loadOfflineTile.
	 */
	int offlineX, offlineY;
	/**
	 * Visible area in pixel coordinates of the current level, kept inside tileSize by
	 * updateViewBounds.
	 */
	private ScreenRect viewport;
	/**
	 * Full map size at the current level, used as the clamping bounds.
	 */
	private MapSize tileSize;
    /**
     * Held tiles keyed by Tile.getKey(); a tile stays here until clearTiles, removeTilesByZoom or
     * removeTilesOutside takes it out.
     */
    private final Hashtable<Integer, Tile> tiles;
    private int zoomLevel;
    private int minZoom;
    private int maxZoom;
    private int tileCountX;
    private int tileCountY;
	private NGPoint centerPoint;
	/**
	 * Half-range, in tiles around the center tile, that removeTilesOutside keeps; it is set by
	 * setViewportSize.
	 */
	private final NGPoint tileOffset;
	/**
	 * Nesting depth of pauseLoading; while it is above 0, new tiles are stored as waiting without
	 * a request.
	 */
	private int pauseCount;
    /**
     * Number of active extra layers: 1 for mode 2, plus one each for overlay, traffic and bicycle.
     * The setters keep it in step and never let it drop below 0.
     */
    private int usageCount;
    private boolean overlayEnabled;
    private boolean trafficEnabled;
    private boolean bicycleEnabled;
    private NMapTileData.Provider provider;
    private NMapTileData.Callback callback;
    private TileStore tileListener;
    /**
     * Listeners registered and not yet released; release clears all tiles once this reaches 0.
     */
    private int listenerCount;
    private int mapMode;
    private final TileNamer tileNamer;
	/**
	 * Tile indices of the viewport corners and, in minTileOffset, of its center, recomputed by
	 * updateViewBounds; getTopLeftTile and getBottomRightTile return these objects themselves.
	 */
	private final NGPoint topLeftTileOffset;
	private final NGPoint bottomRightTileOffset;
	private final NGPoint minTileOffset;
	private static TileController instance = null;
    
    /**
     * Lazily created shared instance with no provider; no tile is requested until setProvider
     * supplies one.
     */
    public static TileController getInstance()
    {
    	if (instance == null)
    		instance = new TileController(null);
    	
    	return instance;
    }
    
    protected TileController(NMapTileData.Provider provider)
    {
    	viewport = new ScreenRect();
    	tileSize = new MapSize();
        centerPoint = new NGPoint();
        minTileOffset = new NGPoint();
        topLeftTileOffset = new NGPoint();
        bottomRightTileOffset = new NGPoint();
        tiles = new Hashtable<Integer, Tile>(25);
        tileOffset = new NGPoint();
        zoomLevel = 10;
        pauseCount = 0;
        minZoom = TileMath.getMinLevel();
        maxZoom = TileMath.getMaxLevel();
        mapMode = 0;
        tileNamer = new TileNamer(mapMode);
        usageCount = 0;
        overlayEnabled = false;
        trafficEnabled = false;
        bicycleEnabled = false;
        this.provider = provider;
        callback = null;
        tileListener = null;
        listenerCount = 0;
        // Default viewport size until setViewportSize is called; tileOffset stays 0 until then.
        viewport.setSize(320, 480);
        offlineX = -1;
        offlineY = -1;
    }
    
    public void setProvider(NMapTileData.Provider provider)
    {
    	this.provider = provider;
    }
    
    public void setTileListener(TileStore listener)
    {
        tileListener = listener;
        // Requests made from now on report through a TileImageProcessor tied to this controller
        // and listener.
        callback = new TileImageProcessor(this, listener);
        listenerCount++;
    }
    
    /**
     * Called when loading resumes: each waiting tile that still overlaps the viewport gets state 2
     * and a load request, while waiting tiles now off screen stay waiting.
     */
    private void reloadPendingTiles()
    {
        int zoom = getZoomLevel();
        if (!TileMath.isValidLevel(zoom))
            return;
        Enumeration<Tile> e = tiles.elements();
        while (e.hasMoreElements())
        {
            Tile tile = e.nextElement();
            if (tile.isWaiting())
            {
            	int tileCount = getTileCountFor(tile);
            	if(tileCount > 0)
            	{
                	String path = getTilePath(tile.getTileX(), tile.getTileY(), tile.getLevel());
                	tile.setState(2);
    				requestTileLoad(tile.getKey(), path, tileCount);
            	}
            }
        }
    }
    
    private void cancelAllLoads()
    {
        if (provider != null)
            provider.cancelAllLoadingTiles();
    }
    
    /**
     * Returns false when the mode is unchanged. Modes 1 and 2 both name tiles with HYBRID_MODE,
     * and mode 0 with MAP_MODE. usageCount is rebuilt from the mode and the three layer flags;
     * e.g. mode 2 with traffic on gives 2.
     */
    public boolean setMapMode(int newMode)
    {
        if (mapMode == newMode)
            return false;
        mapMode = newMode;
        int mode = newMode;
        switch (mapMode)
        {
        case 0: 
            usageCount = 0;
            break;
        case 2: 	
        	usageCount = 1;
        	mode = HYBRID_MODE;
            break;
        case 1: 
        	mode = HYBRID_MODE;
            usageCount = 0;
            break;
        }
        if(isOverlayEnabled())
            usageCount++;
        if(isTrafficEnabled())
            usageCount++;
        if(isBicycleEnabled())
            usageCount++;
        
        tileNamer.setMode(mode);
        return true;
    }
    
    public int getUsageCount()
    {
        return usageCount;
    }
    
    /**
     * This and the traffic and bicycle setters return false if already in that state; otherwise
     * they move usageCount by one without letting it go negative.
     */
    public boolean setOverlayEnabled(boolean overlayEnabled)
    {
        if(this.overlayEnabled == overlayEnabled)
            return false;
        this.overlayEnabled = overlayEnabled;
        if(overlayEnabled)
            usageCount++;
        else if(usageCount > 0)
            usageCount--;
        return true;
    }
    
    public boolean isOverlayEnabled()
    {
        return overlayEnabled;
    }
    
    public boolean setTrafficEnabled(boolean trafficEnabled)
    {
        if(this.trafficEnabled == trafficEnabled)
            return false;
        this.trafficEnabled = trafficEnabled;
        if(this.trafficEnabled)
            usageCount++;
        else if(usageCount > 0)
            usageCount--;
        return true;
    }
    
    public boolean setBicycleEnabled(boolean bicycleEnabled)
    {
        if(this.bicycleEnabled == bicycleEnabled)
            return false;
        this.bicycleEnabled = bicycleEnabled;
        if(this.bicycleEnabled)
            usageCount++;
        else if(usageCount > 0)
            usageCount--;
        return true;
    }

    public boolean isTrafficEnabled()
    {
        return trafficEnabled;
    }
    
    public boolean isBicycleEnabled()
    {
        return bicycleEnabled;
    }

    public int getMapMode()
    {
        return mapMode;
    }
    
    /**
     * Modes 1 and 2 share index 1; mode 0 and any other value give 0.
     */
    public int getMapModeIndex()
    {
    	switch(mapMode)
    	{
    	default:
    	case MAP_MODE:
    		return 0;
    	case HYBRID_MODE:
    	case TERRAIN_MODE:
    		return 1;
    	}
    }
    
    public TileNamer getTileNamer()
    {
        return tileNamer;
    }
    
    /**
     * Cancels every provider load first, then releases and recycles all tiles; zoom 0 in
     * removeTilesByZoom means every level.
     */
    public void clearTiles()
    {
        if (tiles.size() > 0)
        {
            cancelAllLoads();
            removeTilesByZoom(0);
        }
    }
    
    /**
     * Drops one listener reference and frees the tiles when none remain; with no listeners at all
     * it clears straight away.
     */
    public void release()
    {
    	if(listenerCount > 0)
    		listenerCount--;
    	if(listenerCount <= 0)
    		clearTiles();
    }
    
    /**
     * Forgets the callback only when listener is the current one, but always decrements the count;
     * unlike release, it never clears tiles.
     */
    public void removeTileListener(TileStore listener)
    {
    	if(tileListener == listener)
    	{
    		tileListener = null;
    		callback = null;
    	}
        if(listenerCount > 0)
        	listenerCount--;
    }
    
    /**
     * Tries levels from the highest down and returns the first whose viewport-sized rectangle,
     * centered on the middle tile and clamped to the map, contains the pixel points of both corner
     * tiles; falls back to the minimum level. Above level 1 the rectangle is first inset by
     * tileOffset.
     */
    public int findZoomToFit(int leftTile, int topTile, int rightTile, int bottomTile, NGPoint tileOffset)
    {
        int centerX = (leftTile + rightTile) / 2;
        int centerY = (topTile + bottomTile) / 2;
        for (int zoom = TileMath.getMaxLevel(); zoom >= TileMath.getMinLevel(); zoom--)
        {
            ScreenRect r = getTileRect(centerX, centerY, zoom);
            if (zoom > 1 && tileOffset != null)
                r.inset(tileOffset.px, tileOffset.py);
            NGPoint ul = TileMath.indexToPoint(TileMath.resolveIndex(new TileIndex(zoom, leftTile, topTile), null));
            if (r.contains(ul.px, ul.py))
            {
                NGPoint br = TileMath.indexToPoint(TileMath.resolveIndex(new TileIndex(zoom, rightTile, bottomTile), null));
                if (r.contains(br.px, br.py))
                {
                    return zoom;
                }
            }
        }
        return TileMath.getMinLevel();
    }
    
    /**
     * Uses only the viewport's size, not its position, and leaves the viewport unchanged.
     */
    private ScreenRect getTileRect(int centerX, int centerY, int zoom)
    {
    	int zoomLevel = TileMath.toValidLevel(zoom);
        MapSize ts = TileMath.getMapSize(zoomLevel);
        TileIndex idx = new TileIndex(zoomLevel, centerX, centerY);
        TileIndex ttidx = TileMath.resolveIndex(idx, null);
        NGPoint p = TileMath.indexToPoint(ttidx);
        ScreenRect r = viewport.createCenteredAt(p);
        r.clampTo(ts);
        
        return r;
    }

    /**
     * Prunes tiles whose index lies outside tileOffset of the center tile, cancelling their loads.
     */
    public void refreshViewport()
    {
        NGPoint tempPoint = minTileOffset;
        removeTilesOutside(tempPoint.px, tempPoint.py, tileOffset.px, tileOffset.py);
    }
    
    public void pauseLoading()
    {
    	pauseCount++;
    }
    
    /**
     * force drops every nested pause at once. Returns whether loading is now active; with no pause
     * pending it returns true without reloading.
     */
    public boolean resumeLoading(boolean force)
    {
        if (pauseCount > 0)
        {
            pauseCount--;
            if (force)
                pauseCount = 0;
            if (pauseCount == 0)
                reloadPendingTiles();
        }
        return pauseCount == 0;
    }
    
    private void cancelTileLoad(int mode, int subKey, boolean removeFile)
    {
    	if(provider != null)
    		provider.cancelLoadingTile(NMapTileData.makeTileKey(mode, subKey), removeFile);
    }
    
    private void requestTileLoad(int subKey, String path, int tileCount)
    {
    	// Skipped when there is no provider or the namer rejects the path.
    	if(provider != null && tileNamer.isValidPath(path))
    	{
	        NMapTileData mapData = new NMapTileData(path, tileNamer.getMode(), subKey, tileCount, callback);
	        if (mapData != null)
	        {
	        	if(offlineY >= 0)
	        		provider.loadOfflineTile(offlineX, offlineY, mapData);
	        	else
	        		provider.loadTile(mapData);
	        }
    	}
    }
    
    /**
     * When not paused, a tile that does not overlap the viewport is neither stored nor requested,
     * and null is returned. When paused, the tile is stored in state 1 wherever it lies, for
     * reloadPendingTiles to request later.
     */
    private Tile createTile(int tileX, int tileY)
    {
        Tile tile = new Tile(zoomLevel, tileX, tileY);
        if(pauseCount == 0)
        {
            int tileCount = getTileCountFor(tile);
        	if(tileCount > 0)
        	{
	        	String path = getTilePath(tileX, tileY, zoomLevel);
	        	tile.setState(2);
	        	tiles.put(tile.getKey(), tile);
				requestTileLoad(tile.getKey(), path, tileCount);
        	}
        	else
        	{
        		tile = null;
        	}
        }
        else
        {
        	tile.setState(1);
        	tiles.put(tile.getKey(), tile);
        }
        return tile;
    }
        
    private void removeTilesByZoom(int zoomLevel)
    {
        // Removing through the iterator lets entries be dropped while the table is being walked.
        Iterator<Tile> it = tiles.values().iterator();
        while (it.hasNext())
        {
            Tile tile = it.next();
            if (zoomLevel == 0 || zoomLevel == tile.getLevel())
            {
            	tile.releaseRequest();
            	tile.recycle();
                it.remove();
            }
        }
    }
    
    private boolean isInBounds(int tileX, int tileY)
    {
        return tileX >= 0 && tileX < tileCountX && tileY >= 0 && tileY < tileCountY;
    }

    /**
     * Returns 8 for a key not in the table. For a tile in state 2 whose level
     * TileMath.needsParentLevel flags, it also writes the tile's index at the level above into
     * key.
     */
    public int getTileStatus(int tileKey, int level, NGPoint key)
    {
        Tile tile = tiles.get(Integer.valueOf(tileKey));
        if (tile != null)
        {
            int result = tile.getState();
            int zoom = tile.getLevel();
            if (result == 2 && TileMath.needsParentLevel(level, zoom))
            {
            	TileIndex tt = TileMath.tileToPixelIndex(new TileIndex(zoom, tile.getTileX(), tile.getTileY(), 0, 0));
            	tt.level = zoom - 1;
                TileIndex idx = TileMath.resolveIndex(tt, null);
                key.px = idx.x;
                key.py = idx.y;
            }
            return result;
        }
        return 8;
    }
    
    public Tile getTile(int tileKey)
    {
        return tiles.get(tileKey);
    }
    
    public Tile getTileAt(int x, int y)
    {
    	return getOrCreateTile(x, y, zoomLevel);
    }
    
    /**
     * Returns null for an invalid level or for a new tile outside the viewport. An existing tile
     * has its traffic layer brought up to date while Tile.isTrafficUpdated is set.
     */
    public Tile getOrCreateTile(int x, int y, int zoom)
    {
    	Tile tile = null;
        if (TileMath.isValidLevel(zoom))
        {
	        int key = Tile.makeKey(zoom, x, y);
	        tile = tiles.get(key);
	        if (tile == null)
	        {
	        	tile = createTile(x, y);
	        }
	        else if(Tile.isTrafficUpdated())
	        {
	        	updateTileState(tile);
	        }
        }
        return tile;
    }
    
    /**
     * Refreshes the traffic part of an existing tile: requests the traffic
     * image when traffic is shown, otherwise cancels a pending traffic load
     * or clears the traffic image.
     */
    private void updateTileState(Tile tile)
    {
        if (isTrafficEnabled())
        {
    		// Only a traffic tile with no image yet is re-requested, so tiles already showing
    		// traffic trigger no load.
    		if(tile.hasTraffic() && tile.getTrafficBitmap() == null)
    		{
    			tile.setState(6);
    			refreshTrafficTile(tile);
    		}
        }
        else
        {
	        // A pending traffic load is cancelled with its file removed, and the tile is marked
	        // with state 7.
	        if(tile.isTrafficLoading())
	        {
	        	tile.setState(7);
	        	cancelTileLoad(TRAFFIC_MODE, tile.getKey(), true);
	        }
	        else if(tile.hasTraffic() && tile.getTrafficBitmap() != null)
	        	tile.clearTrafficBitmap();
        }
    }
    
    /**
     * Returns the pixel area shared with the viewport rather than a count of tiles; 0 means the
     * tile is off screen, and the area is passed on as the load's tileCount.
     */
    private int getTileCountFor(Tile tile)
    {
		ScreenRect rc = tile.getRect();
		return viewport.intersectionArea(rc);
    }
    
    public boolean isTileCovered(Tile tile)
    {
        boolean result = false;

    	ScreenRect rc = tile.getRect();
		int isect = viewport.intersectionArea(rc);
		if (isect > 0)
			result = true;
            
        return result;
    }
    
    /**
     * Each refresh method does nothing unless its layer is active and the tile is still waiting on
     * that layer.
     */
    public void refreshTileNow(Tile tile)
    {
        if(tile != null && usageCount > 0 && tile.isLayerLoading())
            refreshTile(tile, mapMode);
    }
    
    public void refreshTrafficTile(Tile tile)
    {
        if(tile != null && trafficEnabled && tile.isTrafficLoading())
            refreshTile(tile, TRAFFIC_MODE);
    }
    
    public void refreshBicycleTile(Tile tile)
    {
        if(tile != null && bicycleEnabled && tile.isBicycleLoading())
            refreshTile(tile, BICYCLE_MODE);
    }
    
    public void refreshPendingTile(Tile tile)
    {
        if(tile != null && overlayEnabled && tile.isOverlayLoading())
        	refreshTile(tile, POI_MODE);
    }
    
    /**
     * The namer is switched to the layer's mode only while the path is built and is restored right
     * after, so later base tile paths keep the map mode. Off-screen tiles are not requested.
     */
    private void refreshTile(Tile tile, int imageMode)
    {
        if(tile == null)
            return;
        	
        int tileCount = getTileCountFor(tile);
        if(tileCount > 0)
        {
            int namerMode = tileNamer.getMode();
            tileNamer.setMode(imageMode);
	        String path = getTilePath(tile.getTileX(), tile.getTileY(), tile.getLevel());
			requestTileLoad(tile.getKey(), path, tileCount);
        	tileNamer.setMode(namerMode);
        }
    }
    
    /**
     * Converts the tile index to a pixel index at the tile's origin, then lets TileMath resolve it
     * to a path using the namer's current mode.
     */
    private String getTilePath(int tileX, int tileY, int zoomLevel2)
    {
        TileIndex idx = new TileIndex(zoomLevel2, tileX, tileY, 0, 0);
        TileIndex ttdix = TileMath.tileToPixelIndex(idx);
        TileIndex e = TileMath.resolveIndex(ttdix, tileNamer);
        return e.path;
    }
    
    /**
     * Returns true when the tile should be dropped: a released tile, one still loading its base
     * image, one loading only layers while off screen, or one outside the range. A tile is kept
     * only if |dx| < rangeX and |dy| < rangeY; e.g. center 10 and range 3 keep indices 8 to 12.
     * Each dropped tile that was not yet released has its request released.
     */
    private boolean isTileInRange(Tile tile, int centerX, int centerY, int rangeX, int rangeY)
    {
    	boolean result = true;
        if (tile != null)
        {
            if (!tile.isReleased())
            {
                // A pending base image load is cancelled, and its file is removed only when the
                // tile is off screen.
                if(tile.isMapLoading())
                {
                	int mode = mapMode == 0 ? MAP_MODE : HYBRID_MODE;
                    boolean removeFile = !isTileCovered(tile);
                    cancelTileLoad(mode, tile.getKey(), removeFile);
                }
                else if(!(tile.isLayerLoading() || tile.isOverlayLoading() || tile.isTrafficLoading() || tile.isBicycleLoading()) || isTileCovered(tile))
                {
                    if(Math.abs(tile.getTileX() - centerX) < rangeX && Math.abs(tile.getTileY() - centerY) < rangeY)
                    {
                    	return false;
                    }
                }
                else
                {
                	// Cancels only the first pending layer in this order, removing its file.
                	int mode;
                	if(tile.isLayerLoading())
                		mode = TERRAIN_MODE;
                	else if(tile.isOverlayLoading())
                		mode = POI_MODE;
                	else if(tile.isTrafficLoading())
                		mode = TRAFFIC_MODE;
                	else
                		mode = BICYCLE_MODE;
                	cancelTileLoad(mode, tile.getKey(), true);
                }
                tile.releaseRequest();
            }
        }
        else
        {
        	result = false;
        }
        return result;
    }
    
    private void removeTilesOutside(int centerX, int centerY, int neededX, int neededY)
    {
        // Nothing is removed when the center tile lies outside the map or the level is invalid.
        if(!isInBounds(centerX, centerY))
            return;
        int zoom = getZoomLevel();
        if (!TileMath.isValidLevel(zoom))
        	return;
        Iterator<Tile> it = tiles.values().iterator();
        while (it.hasNext())
        {
            Tile tile = it.next();
            if (isTileInRange(tile, centerX, centerY, neededX, neededY))
            {
            	tile.recycle();
                it.remove();
            }
        }
    }
    
    /**
     * Resolves the pixel position (left, top) to a tile index at the level still current, then
     * keeps only tiles within right by bottom tiles of it.
     */
    private void dropTilesAround(int left, int top, int right, int bottom)
    {
        int zoom = getZoomLevel();
        if (TileMath.isValidLevel(zoom))
        {
            TileIndex origin = new TileIndex(zoom, left, top);
            TileIndex idx = TileMath.resolveIndex(origin, null);
            removeTilesOutside(idx.tileX, idx.tileY, right, bottom);
        }
    }
    
    /**
     * Order matters: centerOn places the viewport first, then updateViewBounds clamps it and
     * recomputes the center and corner tiles.
     */
    private void setCenterPixel(int x, int y)
    {
    	TileIndex idx = new TileIndex(zoomLevel, x, y);
        TileIndex ttdix = TileMath.resolveIndex(idx, null);
        NGPoint np = TileMath.indexToPoint(ttdix);
        centerPoint = np;
        viewport.centerOn(centerPoint);
        updateViewBounds();
    }
    
    private void updateViewBounds()
    {
    	// Clamping can move the viewport, so the center is read back from it instead of being kept
    	// from the request.
    	viewport.clampTo(tileSize);
        centerPoint.px = viewport.getCenterX();
        centerPoint.py = viewport.getCenterY();
        MapSize ts = TileMath.getTileSize();
        
        minTileOffset.px = centerPoint.px / ts.width;
        minTileOffset.py = centerPoint.py / ts.height;
        
        topLeftTileOffset.px = viewport.getMinX() / ts.width;
        topLeftTileOffset.py = viewport.getMinY() / ts.height;
        
        // Maximum edges are exclusive, hence the -1; e.g. with 256-pixel tiles, minX 300 and width
        // 212 give maxX 512 and last tile 1, not 2.
        bottomRightTileOffset.px = (viewport.getMaxX() - 1) / ts.width;
        bottomRightTileOffset.py = (viewport.getMaxY() - 1) / ts.height;
    }
    
    public void setCenterAndZoom(int x, int y, int zoom)
    {
        // Tiles are dropped before zoomLevel changes, so dropTilesAround still sees the old level.
        // The map size is updated before setCenterPixel because clamping depends on it.
        int newZoom = TileMath.toValidLevel(zoom);
        if (newZoom != getZoomLevel())
            dropTilesAround(x, y, tileOffset.px, tileOffset.py);
        zoomLevel = newZoom;
        tileCountX = TileMath.getTileCountX(zoomLevel);
        tileCountY = TileMath.getTileCountY(zoomLevel);
        tileSize = TileMath.getMapSize(zoomLevel);
        setCenterPixel(x, y);
    }
    
    public void setCenterGeoAndZoom(double lon, double lat, int zoom)
    {
    	NGeoPoint gp = new NGeoPoint(lon, lat);
        NGPoint np = TileMath.geoToPoint(gp);
        setCenterAndZoom(np.px, np.py, zoom);
    }
    
    public boolean canZoomIn()
    {
        return zoomLevel < maxZoom;
    }
    
    public boolean canZoomOut()
    {
        return zoomLevel > minZoom;
    }
    
    public int getZoomInLevel()
    {
        int level = zoomLevel;
        if (canZoomIn())
            level++;
        return level;
    }
    
    public int getZoomOutLevel()
    {
        int level = zoomLevel;
        if (canZoomOut())
            level--;
        return level;
    }
    
    /**
     * Keeps the range inside TileMath's levels; when the minimum is at the lowest level and the
     * maximum reaches getLevelCount() - 1, the maximum becomes getMaxLevel().
     */
    public void clampZoomRange()
    {
        if (minZoom < TileMath.getMinLevel())
            minZoom = TileMath.getMinLevel();
        if (maxZoom > TileMath.getMaxLevel())
            maxZoom = TileMath.getMaxLevel();
        if (minZoom == TileMath.getMinLevel() && maxZoom >= TileMath.getLevelCount() - 1)
            maxZoom = TileMath.getMaxLevel();
    }

    public boolean isZoomInRange(int level)
    {
        return level >= minZoom && level <= maxZoom;
    }

    public boolean setZoomRange(int minLevel, int maxLevel)
    {
        // An invalid range is logged and the current range is kept.
        if (!TileMath.isValidLevelRange(minLevel, maxLevel))
        {
            Log.e("NMapCore", "*** MapViewerSetZoomLevel: minLevel=" + minLevel + ", maxLevel=" + maxLevel);
            return false;
        }
        minZoom = minLevel;
        maxZoom = maxLevel;
        return true;
    }

    /**
     * Returns true if tiles are loaded through the provider's offline loader.
     */
    public boolean isOfflineMode()
    {
        return offlineY >= 0;
    }
    
    /**
     * Returns whether the index changed; a negative newY switches loading back to
     * provider.loadTile.
     */
    public boolean setOfflineIndex(int newX, int newY)
    {
        if(newX == offlineX && newY == offlineY)
            return false;
        offlineX = newX;
        offlineY = newY;
        return true;
    }
    
    public ScreenRect getViewport()
    {
    	return viewport;
    }
    
    /**
     * Scales the point with TileMath.zoomPoint for the current level before converting it to
     * longitude and latitude.
     */
    public NGeoPoint toGeoPoint(NGPoint zoomedPoint)
    {
    	zoomedPoint = toZoomedPoint(zoomedPoint);
    	return TileMath.pointToGeo(zoomedPoint);
    }
    
    public NGPoint toZoomedPoint(NGPoint point)
    {
    	return TileMath.zoomPoint(point, zoomLevel);
    }
    
    public Bitmap getTileBitmap(int key)
    {
        Tile tile = tiles.get(Integer.valueOf(key));
        return tile != null ? tile.getBitmap() : null;
    }
    
    public int getZoomLevel()
    {
        return zoomLevel;
    }
    
    public int getMinZoom()
    {
        return minZoom;
    }
    
    public int getMaxZoom()
    {
        return maxZoom;
    }
    
    public NGeoPoint getCenterGeo()
    {
        NGPoint centerZoomed = getCenterPoint();
        return toGeoPoint(centerZoomed);
    }

    public NGPoint getCenterPoint()
    {
        return toZoomedPoint(centerPoint);
    }

    /**
     * Moves the viewport by subtracting delta, clamps it to the map, then overwrites delta with
     * the movement actually made and returns that same object; e.g. x 10 with delta.px 30 gives x
     * -20, clamped to 0, so delta.px becomes 10.
     */
    public NGPoint getScrollDelta(NGPoint delta)
    {
        NGPoint tempPoint = viewport.position.copy();
        ScreenRect r = viewport;
        NGPoint newpt = delta;
        r.offsetBy(newpt);
        updateViewBounds();
        delta.px = tempPoint.px - viewport.position.px;
        delta.py = tempPoint.py - viewport.position.py;
        return delta;
    }
    
    public NGPoint getBottomRightTile()
    {
        return bottomRightTileOffset;
    }
    
    public NGPoint getTopLeftTile()
    {
        return topLeftTileOffset;
    }
    
    /**
     * Returns false if the level is invalid or the size is unchanged. tileOffset is half the tiles
     * across plus two; e.g. width 480 with 120-pixel tiles gives (4 + 4) / 2 = 4. Re-centering on
     * the current center re-clamps the resized viewport.
     */
    public boolean setViewportSize(int width, int height)
    {
        if(!TileMath.isValidLevel(zoomLevel))
            return false;
        if(viewport.hasSize(width, height))
            return false;
        viewport.setSize(width, height);
        MapSize ts = TileMath.getTileSize();
        
        tileOffset.px = (width / ts.width + 4) / 2;
        tileOffset.py = (height / ts.height + 4) / 2;
        
        NGPoint zoomedPoint = getCenterPoint();
        setCenterPixel(zoomedPoint.px, zoomedPoint.py);
        return true;
    }
    
    /**
     * Image modes passed to the tile namer and to NMapTileData.makeTileKey; isTileInRange treats
     * MAP_MODE and HYBRID_MODE as base image loads and the other modes as layer loads.
     */
    private static final int MAP_MODE = 0;
    private static final int HYBRID_MODE = 1;
    private static final int TERRAIN_MODE = 2;
    private static final int POI_MODE = 3;
    private static final int TRAFFIC_MODE = 4;
    private static final int BICYCLE_MODE = 5;
}
