/*
 * Finds every UrlImageView under a root view and either drops their bitmaps to free memory or
 * reloads them. cleanUp and restore set the mode and start the task; doInBackground gathers the
 * views recursively, and onPostExecute applies the mode on the main thread. An AsyncTask executes
 * only once, so each instance serves one cleanUp or one restore call.
 */
package com.nhn.android.me2day.helper.image;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * UrlImageView 에서 memory 를 사용하는 bitmap 을 clean and restore 하기 위한 class...
 * 
 * 
 */
public class UrlImageViewCleanupTask extends AsyncTask<Void, Void, Void> {

	private static Logger logger = Logger.getLogger(UrlImageViewCleanupTask.class);

	private ViewGroup rootView;
	private List<UrlImageView> imageViewList;
	/**
	 * Set by the last cleanUp or restore call before execution and read in onPostExecute.
	 */
	private boolean isCleanUp = false;

	public UrlImageViewCleanupTask(ViewGroup view) {
		this.rootView = view;
	}

	public void cleanUp() {
		isCleanUp = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	public void restore() {
		isCleanUp = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	/**
	 * Depth-first walk. A child that is a UrlImageView is collected and not searched further; any
	 * other ViewGroup is descended into.
	 */
	private void findUrlImageView(ViewGroup rootView) {
		View v = null;
		for (int i = 0; i < rootView.getChildCount(); i++) {
			v = rootView.getChildAt(i);
			if (v instanceof UrlImageView) {
				imageViewList.add((UrlImageView) v);
			} else if (v instanceof ViewGroup) {
				// 자식 ViewGroup 에서의 UrlImageView 도 찾아야 함..
				findUrlImageView((ViewGroup) v);
			}
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		// A fresh list is made on each run so views are never collected twice.
		imageViewList = new ArrayList<UrlImageView>();
		findUrlImageView(rootView);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		logger.d("onPostExecute: %s", imageViewList.size());
		boolean clean = this.isCleanUp;
		for (UrlImageView view : imageViewList) {
			if (clean == true) {
				// Only views that have a URL are cleared, so restore can load them again from that
				// URL.
				if (view.getImageBitmap() != null && Utility.isNotNullOrEmpty(view.getUrl())) {
					view.setImageBitmap(null);
				}
			} else {
				// Views that still hold a bitmap, or have no URL, are left as they are.
				if (view.getImageBitmap() == null && Utility.isNotNullOrEmpty(view.getUrl())) {
					view.loadImage();
				}
			}
		}
	}

}
