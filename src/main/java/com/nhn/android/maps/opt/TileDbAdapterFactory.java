package com.nhn.android.maps.opt;

import android.content.Context;

import com.nhn.android.data.DBAdapter;
import com.nhn.android.data.DataManager;

/**
 * This implementation provide database factory
 *
 */
public class TileDbAdapterFactory implements DataManager.DBAdapterProvider
{
    private static TileDbAdapterFactory instance = null;
    
    public static TileDbAdapterFactory getInstance()
    {
    	if (instance == null)
    		instance = new TileDbAdapterFactory();
    	return instance;
    }

    /**
     * Create TileDatabase by database index(tileMap, satellite, overlay, traffic, bicycle)
     */
    @Override
    public DBAdapter createDBAdapter(Context context, int dbIndex)
    {
    	TileDatabase dba = null;
        switch(dbIndex)
        {
        case 0: dba = new TileDatabase(context, "mapTile.db"); break;
        case 1: dba = new TileDatabase(context, "SatelliteTile.db"); break;
        case 2: dba = new TileDatabase(context, "OverlayTile.db"); break;
        case 3: dba = new TileDatabase(context, "TrafficTile.db"); break;
        case 4: dba = new TileDatabase(context, "BicycleTile.db"); break;
        }
		// An index outside 0 to 4 returns null.
		return dba;
    }

    /**
     * Return value indicates how many databases are used
     */
    @Override
    public int getDBSize()
    {
		// Must match the number of cases in createDBAdapter.
		return 5;
    }

    /**
     * This implementation does not support external data
     */
	@Override
	public DBAdapter getExternalDBAdapter(Context context, int dbIndex)
	{
		return null;
	}

	/**
     * This implemnetation does not have offline database
     */
	@Override
	public DBAdapter getOfflineDBAdapterIfExist(Context context, int index)
	{
		return null;
	}

	/**
     * This implemnetation does not have external database
     */
	@Override
	public boolean isExternalMemory(int dbIndex)
	{
		return false;
	}
}
