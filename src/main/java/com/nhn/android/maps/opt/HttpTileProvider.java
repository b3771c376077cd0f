/*
 * Downloads map tiles over HTTP one at a time on a dedicated looper thread. loadTile records the
 * tile in a pending map keyed by request key and posts message 1 to the loader thread's handler,
 * which drains the map by repeatedly taking the highest-priority tile and fetching it. Each result
 * is handed back through the tile's callbackFunc. The pending map is shared by caller threads and
 * the loader thread, and every access to it synchronizes on the map. startLoader must run before
 * any loadTile call, and stopLoader ends the loop.
 */
package com.nhn.android.maps.opt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nhn.android.maps.mapcore.NMapTileData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class HttpTileProvider
		implements NMapTileData.Provider
{
	/**
	 * Shared provider created lazily by getInstance.
	 */
	private static HttpTileProvider instance = null;
	/**
	 * Tiles waiting to be fetched, keyed by request key; both caller threads and the loader thread
	 * synchronize on this map.
	 */
	private final HashMap<Integer, NMapTileData> pendingTiles = new HashMap(25);
	/**
	 * Null until startLoader runs; loadTile dereferences it.
	 */
	private TileLoaderThread loaderThread = null;

	private HttpTileProvider()
	{
	}

	public static HttpTileProvider getInstance()
	{
		if (instance == null)
			instance = new HttpTileProvider();
		return instance;
	}

	/**
	 * Blocks on the network, so it runs on the loader thread. The callback gets the response
	 * stream on HTTP 200, and null on any other status or on an exception. The stream is closed as
	 * soon as callbackFunc returns, so the callback must read it before returning.
	 */
	private void fetchTile(NMapTileData data)
	{
		try {
			URL url = new URL(data.getRequestUrl());
			int i = 0;
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setDoOutput(true);
			connection.setReadTimeout(10000);
			connection.connect();
			i = connection.getResponseCode();
			if (i == 200) {
				InputStream inputStream = connection.getInputStream();
				data.callbackFunc(inputStream, 0, 0);
				inputStream.close();
			}
			else
				data.callbackFunc(null, 0, 0);
			connection.disconnect();
		}
		catch (Exception e){
			Log.e("NMapTileDataProvider", "loadTile => error: " + e.getMessage(), e);
			data.callbackFunc(null, 0, 0);
		}
	}

	private boolean loadNextTile(){
		boolean loadNextFlag = false;
		NMapTileData next = null;
		// Only the choice and removal happen under the lock. The download below runs outside it,
		// so loadTile and the cancel methods are not held up while a tile is fetched.
		synchronized (this.pendingTiles){
			if (this.pendingTiles.size() > 0){
				Iterator<NMapTileData> iterator = this.pendingTiles.values().iterator();
				while (iterator.hasNext()){
					NMapTileData candidate = iterator.next();
					// The comparison is strict, so on equal priorities the first tile met wins,
					// and HashMap iteration order is not defined.
					if ((next == null) || (next.getPriority() < candidate.getPriority())){
						next = candidate;
					}

				}
				if (next != null){
					this.pendingTiles.remove(Integer.valueOf(next.getRequestKey()));
				}
			}
		}
		if (next != null){
			if (!shouldSkipLoad())
				fetchTile(next);
			// True whenever a tile was taken, even if its load was skipped, so the handler loop
			// keeps draining; false only once the map is empty.
			loadNextFlag = true;
		}

		return loadNextFlag;
	}

	private boolean shouldSkipLoad(){
		return false;
	}

	@Override
	public void cancelAllLoadingTiles(){
		synchronized (this.pendingTiles){
			this.pendingTiles.clear();
		}
	}

	@Override
	public void cancelLoadingTile(int requestKey, boolean force){
		synchronized (this.pendingTiles){
			if (this.pendingTiles.containsKey(requestKey) && this.pendingTiles.get(requestKey) != null){
				this.pendingTiles.remove(requestKey);
			}
		}
	}

	@Override
	public void loadTile(NMapTileData data){
		synchronized (this.pendingTiles){
			int i = data.getRequestKey();
			// A request whose key is already pending is dropped and the first data object is kept,
			// but the wake-up message is still sent.
			if (!this.pendingTiles.containsKey(i)){
				this.pendingTiles.put(Integer.valueOf(i), data);
			}
		}
		// startLoader() must have run before this; getHandler() waits until its thread has created
		// the handler.
		this.loaderThread.getHandler().sendEmptyMessage(1);
	}

	@Override
	public void loadOfflineTile(int x, int y, NMapTileData data){
	}

	public void startLoader(){
		this.loaderThread = new TileLoaderThread();
		this.loaderThread.start();
	}

	public void stopLoader(){
		if (MarkerVisibility.isAvailable(this.loaderThread))
			this.loaderThread.stopLooper();
	}

	private class TileLoaderThread extends Thread
	{
		private volatile Handler handler = null;

		public TileLoaderThread(){
		}

		/**
		 * Blocks the caller until run() has created the handler; interrupts are swallowed and the
		 * wait resumes.
		 */
		public synchronized Handler getHandler(){
			while (this.handler == null){
				try {
					wait();
				}
				catch (InterruptedException e){
				}
			}
			return this.handler;
		}

		public void stopLooper()
		{
			// Waits for the handler as well, so stopping right after start still reaches the
			// looper.
			getHandler().getLooper().quit();
		}

		@Override
		public void run(){
			Looper.prepare();
			this.handler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					switch (msg.what){
						case 1:
							// Keep loading until no pending tile is left.
							while (true)
								if (!HttpTileProvider.this.loadNextTile())
									break;
					}
				}
			};
			// Wakes the threads parked in getHandler; the handler is assigned first, so they find
			// it when they recheck.
			synchronized (this){
				notifyAll();
			}
			// Processes messages here until stopLooper quits the looper.
			Looper.loop();
		}
	}
}
