/*
 * An ImageView that loads its picture from a URI string and can paint an edge image over each
 * bitmap it shows. setUri stores the string and starts an ImageDataLoader, with the file cache
 * when one is available. The loader's completion callback hands the first loaded bitmap to
 * setImageBitmap, which draws the edge and records the bitmap for getImageBitmap.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.cache.ImageData;
import com.nhn.android.me2day.m1.cache.ImageDataFileCacheWorker;
import com.nhn.android.me2day.m1.cache.ImageDataLoader;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.util.Iterator;

public class UriImageView extends ImageView {

	private static Logger logger = Logger.getLogger(UriImageView.class);

	private String uri;
	
	private Bitmap currentBitmap;
	
	private ImageDataLoader imageDataLoader;
	private ImageDataFileCacheWorker cacheWorker;
	
	public UriImageView(Context context) {
        super(context);
    }
    
    public UriImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UriImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getUri() {
		return uri;
	}

	/**
	 * Each call starts a new load with a fresh loader, even when the string is unchanged.
	 */
	public void setUri(String uri) {
		this.uri = uri;
		loadImage();
	}
	
	/*
	 * Edge 쓰는 경우 리소스 인덱스 설정
	 */
	private int edgeResourceIdx = Integer.MIN_VALUE;
	public int getEdgeResourceIdx() {
		return edgeResourceIdx;
	}

	/**
	 * A drawable resource id; the default Integer.MIN_VALUE, or any value not above 0, turns the
	 * edge off.
	 */
	public void setEdgeResourceIdx(int edgeResourceIdx) {
		this.edgeResourceIdx = edgeResourceIdx;
	}

	private void loadImage () {
		
		// The file cache is used only when the chat application instance exists and the app
		// supplies both a cache folder and a cache worker; otherwise a loader built with no
		// arguments is used.
		imageDataLoader = null;
		// 앱 인스턴스가 있으면 파일 캐시 쓰도록
		if (Me2dayChatApplication.getChatApplication() != null) {
        	File cacheFolder = Me2dayApplication.getCurrentApplication().getExternalCacheFolder();
        	cacheWorker = Me2dayApplication.getCurrentApplication().getFileCacheWorker();
        	if (cacheFolder != null && cacheWorker != null) {
        		imageDataLoader = new ImageDataLoader(cacheFolder, cacheWorker);
        	}
        }
        
		if (imageDataLoader == null){
			imageDataLoader = new ImageDataLoader();
		}
		
		imageDataLoader.setWorkComplete(new ImageDataLoader.Complete() {

			@Override
			public void onComplete() {
				logger.d("onComplete(%s)", getUri());
				// Only the first loaded image is shown; an empty result leaves the current image
				// unchanged.
				Iterator<ImageData> imagedatas = imageDataLoader.getImageDatas();
				if (imagedatas.hasNext()) {
					ImageData imagedata = imagedatas.next();
					setImageBitmap(imagedata.getBitmap());
				}
			}
			
		});
		
		ImageData imagedata = new ImageData();
		imagedata.setUrl(getUri());
		imageDataLoader.addImageUrl(imagedata);
		imageDataLoader.post();
		
	}

	/* (non-Javadoc)
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		
		// Only a BitmapDrawable edge is drawn; a nine-patch or other drawable leaves the bitmap
		// untouched.
		if (getEdgeResourceIdx() > 0) {
			Drawable dr = getContext().getResources().getDrawable(getEdgeResourceIdx());
			
			Bitmap edge = null;
			if (dr instanceof BitmapDrawable) {
				edge = ((BitmapDrawable)dr).getBitmap();
			} else if (dr instanceof NinePatchDrawable) {
			}
			
			if (edge != null) {
				Paint paint = new Paint();
				// The edge is drawn onto the given bitmap itself, so that bitmap must be mutable
				// and is changed for every other holder. The destination covers the whole
				// bitmap.
				Canvas canvas = new Canvas(bitmap);
				
				// The whole edge image is stretched to the bitmap's size; for example, a 20 x 20
				// edge over a 300 x 200 photo is drawn at 300 x 200.
				canvas.drawBitmap (edge, new Rect(0, 0, edge.getWidth(), edge.getHeight()),
						new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
			}
		}
		
	
		
		super.setImageBitmap(bitmap);
		
		// Recorded after the edge is drawn, so getImageBitmap returns the edged bitmap.
		currentBitmap = bitmap;
	}

	/**
	 * Skips the edge drawing and leaves currentBitmap unchanged; trans is not read.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean trans) {
		super.setImageBitmap(bitmap);
	}

	/**
	 * @return the currentBitmap
	 */
	public Bitmap getImageBitmap() {
		return currentBitmap;
	}
	
}
