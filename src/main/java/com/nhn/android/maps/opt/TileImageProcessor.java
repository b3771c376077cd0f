/*
 * Receives downloaded tile data through NMapTileData.Callback and decodes it, falling back to a
 * direct download when decoding fails. TileStore post-processes the image, and layer images are
 * composited onto the tile's existing bitmap before the tile is posted to the Handler. The owner's
 * tile status is normalized by adjustType; statuses that do not match the layer become 8 and are
 * dropped without decoding. tryDeliver with dispatchRequest and dispatchRetry set the tile's
 * bitmap and state and may request a further layer depending on the owner's usage count.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.maplib.NGPoint;

import java.io.InputStream;

public class TileImageProcessor implements NMapTileData.Callback {

	/**
	 * Alpha 0xcc out of 255 is used only when drawing tiles whose layer type is 3.
	 */
	private final Paint paint = new Paint();
	final TileController owner;

	/**
	 * A Handler created with a callback only is bound to the looper of the thread that builds this
	 * object, so TileHandlerCallback runs there.
	 */
	private final Handler handler = new Handler(new TileHandlerCallback(this));
	private final TileStore store;

	public TileImageProcessor(TileController controller, TileStore store) {
		this.owner = controller;
		this.store = store;
		paint.setAlpha(0xcc);
	}

	/**
	 * A status is kept only when it fits the layer: 3 with layer 2, 4 with 3, 6 with 4, 5 with 5,
	 * and 2 with layer 0 or 1; otherwise the result is 8. For example, status 4 stays 4 for layer
	 * 3 but becomes 8 for layer 1.
	 */
	private int adjustType(int type, int state) {
		if (type == 3 && state != 2) {
			return 8;
		} else if (type == 4 && state != 3) {
			return 8;
		} else if (type == 6 && state != 4) {
			return 8;
		} else if (type == 5 && state != 5) {
			return 8;
		} else if (type == 2 && state != 0 && state != 1) {
			return 8;
		} else {
			return type;
		}
	}

	/**
	 * For drawable types the new image is painted onto the owner's existing bitmap and then
	 * recycled. If the owner has no bitmap, the tile is left unchanged and the image is not
	 * recycled.
	 */
	private void drawTile(Bitmap image, int type, NMapTileData tile) {
		Preconditions.checkNotNull(image);
		Preconditions.checkNotNull(tile);
		if (isDrawableType(type)) {
			Bitmap tileBitmap = owner.getTileBitmap(tile.getTileId());
			if (tileBitmap != null) {
				Canvas canvas = new Canvas(tileBitmap);
				canvas.drawBitmap(image, 0, 0, tile.getLayerType() == 3 ? paint : null);
				image.recycle();
				tile.setBitmap(tileBitmap);
			}
		} else {
			tile.setBitmap(image);
		}
	}

	/**
	 * With a usage count of 1, the first enabled extra layer is chosen, in the order overlay,
	 * traffic, bicycle; otherwise the tile goes to state 3 and is refreshed at once.
	 */
	private void dispatchRequest(Tile tile) {
		Preconditions.checkNotNull(tile);
		int useCount = owner.getUsageCount();
		if (useCount == 1 && owner.isOverlayEnabled()) {
			tile.setState(4);
			owner.refreshPendingTile(tile);
		} else if (useCount == 1 && owner.isTrafficEnabled()) {
			tile.setState(6);
			owner.refreshTrafficTile(tile);
		} else if (useCount == 1 && owner.isBicycleEnabled()) {
			tile.setState(5);
			owner.refreshBicycleTile(tile);
		} else {
			tile.setState(3);
			owner.refreshTileNow(tile);
		}
	}

	/**
	 * Same layer order as dispatchRequest, but it applies at a usage count of 2; otherwise the
	 * tile ends in state 7 with no further request.
	 */
	private void dispatchRetry(Tile tile) {
		Preconditions.checkNotNull(tile);
		int useCount = owner.getUsageCount();
		if (useCount == 2 && owner.isOverlayEnabled()) {
			tile.setState(4);
			owner.refreshPendingTile(tile);
		} else if (useCount == 2 && owner.isTrafficEnabled()) {
			tile.setState(6);
			owner.refreshTrafficTile(tile);
		} else if (useCount == 2 && owner.isBicycleEnabled()) {
			tile.setState(5);
			owner.refreshBicycleTile(tile);
		} else {
			tile.setState(7);
		}
	}

	/**
	 * Type 6 is drawable only while alpha is enabled; types 3, 4 and 5 always are.
	 */
	private boolean isDrawableType(int type) {
		if (type == 6) {
			return Tile.isAlphaEnabled();
		} else {
			if (type == 3 || type == 4 || type == 6 || type == 5) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Accepts types 2 through 6, so the 8 produced by adjustType is rejected here.
	 */
	private boolean isRetryType(int type) {
		if (type != 2 && type != 3 && type != 4 && type != 6 && type != 5) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isMatched(Tile tile, int type) {
		Preconditions.checkNotNull(tile);
		if ((!tile.isNormalType() || type != 3) && (!tile.isTrafficType() || type != 4)
				&& (!tile.isBicycleType() || type != 5)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The first matching branch wins, and the tile is added to the store only when one of them
	 * applied; a null tile returns false.
	 */
	private boolean tryDeliver(Tile tile, Bitmap image, int type) {
		boolean result = true;
		if (tile == null) {
			result = false;
		} else if (tile.isRequested() && owner.getMapModeIndex() == type) {
			tile.setBitmap(image);
			if (owner.getUsageCount() > 0) {
				dispatchRequest(tile);
			} else {
				tile.setState(7);
			}
		} else if (tile.isRetryPending() && type == 2) {
			tile.setBitmap(image);
			dispatchRetry(tile);
		} else if (isMatched(tile, type)) {
			tile.setBitmap(image);
			tile.setState(7);
		} else {
			result = false;
		}

		if (result) {
			store.add(tile);
		}
		return result;
	}

	@Override
	public void processData(InputStream image, int failType, NMapTileData tile, int failCode) {
		Bitmap bitmap;
		if (tile == null) {
			Log.e("NMapTileDataHandler", "processData: tileData is null, errCode=" + failCode);
		} else if (image == null) {
		} else {
			int type = tile.getLayerType();
			NGPoint pos = new NGPoint(-1, -1);
			// The failType argument is overwritten by the owner's status for this tile and layer;
			// pos starts at (-1,-1) and is passed to getTileStatus and then to store.process.
			failType = owner.getTileStatus(tile.getTileId(), type, pos);
			failType = adjustType(failType, type);
			if (!isRetryType(failType)) {
			} else {
				bitmap = BitmapFactory.decodeStream(image);
				if (bitmap == null) {
					Log.w("NMapTileDataHandler", (new StringBuilder("processData: retry loading url="))
							.append(tile.getRequestUrl()).toString());
					bitmap = TileDownloader.download(tile.getRequestUrl());
				}
				Bitmap.Config config = Tile.defaultConfig;
				// Layer 4 tiles use alphaConfig when alpha is disabled, and every other case uses
				// defaultConfig.
				if (!Tile.isAlphaEnabled() && type == 4) {
					config = Tile.alphaConfig;
				}
				Bitmap processed = store.process(bitmap, pos, config);
				// The decoded bitmap is recycled only when process returned a different, non-null
				// bitmap.
				if (processed != null && processed != bitmap) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = processed;
				}
				if (bitmap != null) {
					drawTile(bitmap, failType, tile);
				} else {
					Log.e("NMapTileDataHandler", (new StringBuilder("processData: imageData failed to decode url="))
							.append(tile.getRequestUrl()).toString());
				}
				// The message is sent even when decoding failed, so the handler sees every tile
				// that passed isRetryType.
				handler.sendMessage(Message.obtain(handler, 0, tile));
			}
		}
	}
}
