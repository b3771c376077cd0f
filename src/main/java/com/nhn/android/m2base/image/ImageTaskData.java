package com.nhn.android.m2base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.worker.listener.ApiRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What one image load needs: the URL, the width to sample down to (-1: none), an optional mask
 * (key and drawable), whether the file cache is used, and the listeners waiting for the result.
 */
public class ImageTaskData {
	private String url;
	private int sampleWidth;
	private Object maskImageKey;
	private Drawable maskDrawable;
	private boolean useFileCache;
	/**
	 * The task reads this list on its background thread while addListener may run elsewhere.
	 * Iterate it only while holding its lock.
	 */
	private List<ApiRequestListener<Bitmap, ApiResponse>> listener = Collections
			.synchronizedList(new ArrayList<ApiRequestListener<Bitmap, ApiResponse>>());

	/**
	 * Any sampleWidth not above 0 means the image is decoded at full size.
	 */
	public ImageTaskData(String url, int sampleWidth, Object maskImageKey, Drawable maskDrawable, boolean useFileCache) {
		this.url = url;
		this.sampleWidth = sampleWidth;
		this.maskImageKey = maskImageKey;
		this.maskDrawable = maskDrawable;
		this.useFileCache = useFileCache;
	}

	public String getUrl() {
		return url;
	}

	public int getSampleWidth() {
		return sampleWidth;
	}

	public Object getMaskImageKey() {
		return maskImageKey;
	}

	public Drawable getMaskDrawable() {
		return maskDrawable;
	}

	public boolean getUseFileCache() {
		return useFileCache;
	}

	public List<ApiRequestListener<Bitmap, ApiResponse>> getListener() {
		return listener;
	}

	public void addListener(ApiRequestListener<Bitmap, ApiResponse> imageListener) {
		// Nulls are skipped, so the task can call each listener without a check.
		if (imageListener != null) {
			listener.add(imageListener);
		}
	}
}
