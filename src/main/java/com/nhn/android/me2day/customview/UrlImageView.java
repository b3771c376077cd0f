package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ProgressiveImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.me2day.util.Logger;

/**
 * Shows the image at a URL, loaded through ImageHelper (memory and file caches). It is a layout
 * around an ImageView, so it can also lay a cover frame over the image and show a progress spinner
 * while loading. Until a bitmap arrives, the default drawable is shown.
 * setImageBitmap(null) drops the bitmap but keeps the URL, so loadImage() can load it again.
 */
public class UrlImageView extends RelativeLayout {

	private static Logger logger = Logger.getLogger(UrlImageView.class);

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int FADE_DURATION = 200;

	private ImageView imageView;
	private ImageView coverView;
	private ProgressBar progressBar;

	private String url;
	private String thumbnailType;
	private Bitmap bitmap;

	private Drawable defaultDrawable;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType defaultImageScaleType = null;

	private int samplingWidth = -1;
	private boolean showProgress = false;
	private boolean progressiveLoad = false;
	private boolean showFadeAnimation = true;

	public UrlImageView(Context context) {
		super(context);
		init(null);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * android:scaleType and android:src of the layout apply to the image: src is the default
	 * drawable.
	 */
	private void init(AttributeSet attrs) {
		imageView = new ImageView(getContext());
		// Added first, so the cover and progress views, added later, are drawn above it.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (attrs != null) {
			int scaleTypeIndex = attrs.getAttributeIntValue(ANDROID_NS, "scaleType", -1);
			// Layout scaleType values follow the order of ImageView.ScaleType.values();
			// out-of-range values keep FIT_CENTER.
			if (scaleTypeIndex >= 0 && scaleTypeIndex < ImageView.ScaleType.values().length) {
				scaleType = ImageView.ScaleType.values()[scaleTypeIndex];
			}
			int srcId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			if (srcId != 0) {
				try {
					defaultDrawable = getResources().getDrawable(srcId);
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}
		showDefault();
	}

	/*
	 * ==================================================================================
	 * loading
	 * ==================================================================================
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Shows the image at the URL: the current image is replaced by the default drawable and the
	 * new one is loaded. The same URL again does nothing while its image is shown. Null or an
	 * empty URL only clears the image.
	 */
	public void setUrl(String url) {
		// Skips only when the image is already shown; the same URL while it is still loading
		// starts another load.
		if (url != null && url.equals(this.url) && bitmap != null) {
			return;
		}
		this.url = url;
		// The old image is cleared first, so it never shows under a new URL.
		setBitmap(null);
		if (url == null || url.length() == 0) {
			hideProgress();
			return;
		}
		loadImage();
	}

	/**
	 * Size token of the image server ("s44", "f640"...) asked for when loading; null loads the URL
	 * as it is.
	 */
	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
	}

	/**
	 * Width the image is decoded down to; -1 decodes it in full.
	 */
	public void setSamplingWidth(int samplingWidth) {
		this.samplingWidth = samplingWidth;
	}

	/**
	 * With progressive load a quarter-size preview is shown before the full image.
	 */
	public void setProgressiveLoad(boolean progressiveLoad) {
		this.progressiveLoad = progressiveLoad;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		if (!showProgress) {
			hideProgress();
		}
	}

	public void setShowFadeAnimation(boolean showFadeAnimation) {
		this.showFadeAnimation = showFadeAnimation;
	}

	/**
	 * Loads the image of the current URL. A result that arrives after the URL changed is dropped.
	 */
	public void loadImage() {
		if (url == null || url.length() == 0) {
			return;
		}
		// Results are matched against the URL as set, not the thumbnail URL actually loaded.
		final String requestedUrl = url;
		String loadUrl = (thumbnailType != null) ? ImageHelper.getThumbnailUrl(url, thumbnailType) : url;
		if (showProgress) {
			showProgress();
		}

		ImageHelper.loadImage(loadUrl, true, samplingWidth, new ProgressiveImageLoadListener() {
			@Override
			public void onPreload(Bitmap preview) {
				// A preview never replaces a full image already shown; it is not kept in bitmap,
				// so bitmap stays null until onSuccess.
				if (progressiveLoad && requestedUrl.equals(url) && bitmap == null && preview != null) {
					imageView.setScaleType(scaleType);
					imageView.setImageBitmap(preview);
				}
			}

			@Override
			public void onSuccess(Bitmap response) {
				if (!requestedUrl.equals(url)) {
					return;
				}
				hideProgress();
				// A null response shows the default drawable, without a fade.
				setBitmap(response);
				if (response != null && showFadeAnimation) {
					AlphaAnimation fade = new AlphaAnimation(0f, 1f);
					fade.setDuration(FADE_DURATION);
					imageView.startAnimation(fade);
				}
			}

			@Override
			public void onError(ApiResponse api) {
				if (!requestedUrl.equals(url)) {
					return;
				}
				logger.d("image load failed: %s", requestedUrl);
				hideProgress();
				// After a failure the URL is kept, so loadImage can try again.
				showDefault();
			}
		});
	}

	/*
	 * ==================================================================================
	 * image
	 * ==================================================================================
	 */
	public Bitmap getImageBitmap() {
		return bitmap;
	}

	/**
	 * Shows the bitmap; null drops the current one and shows the default drawable.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public void setImageDrawable(Drawable drawable) {
		// For other drawables bitmap becomes null, so setScaleType, setDefaultDrawable and
		// setDefaultImageScaleType then show the default drawable in its place.
		bitmap = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
		imageView.setScaleType(scaleType);
		imageView.setImageDrawable(drawable);
	}

	private void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap == null) {
			showDefault();
		} else {
			imageView.setScaleType(scaleType);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void showDefault() {
		// The default drawable can have its own scale type; without one it uses the image's.
		imageView.setScaleType(defaultImageScaleType != null ? defaultImageScaleType : scaleType);
		imageView.setImageDrawable(defaultDrawable);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
		// Without a bitmap the default drawable is shown again with the new scale type.
		if (bitmap != null) {
			imageView.setScaleType(scaleType);
		} else {
			showDefault();
		}
	}

	/**
	 * The scale type by its layout name: "fitXY", "centerCrop", "center", "centerInside",
	 * "fitCenter", "fitStart", "fitEnd" or "matrix".
	 */
	public void setScaleType(String scaleTypeName) {
		ImageView.ScaleType[] types = ImageView.ScaleType.values();
		// Same order as ImageView.ScaleType.values(); an unknown name changes nothing.
		String[] names = { "matrix", "fitXY", "fitStart", "fitCenter", "fitEnd", "center", "centerCrop", "centerInside" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(scaleTypeName)) {
				setScaleType(types[i]);
				return;
			}
		}
	}

	public void setDefaultDrawable(int resId) {
		defaultDrawable = getResources().getDrawable(resId);
		// A shown bitmap is kept; the new default appears only when there is no image.
		if (bitmap == null) {
			showDefault();
		}
	}

	public void setDefaultImageScaleType(ImageView.ScaleType scaleType) {
		this.defaultImageScaleType = scaleType;
		if (bitmap == null) {
			showDefault();
		}
	}

	/*
	 * ==================================================================================
	 * cover frame and progress
	 * ==================================================================================
	 */
	public void setCoverDrawable(int resId) {
		setCoverDrawable(getResources().getDrawable(resId));
	}

	/**
	 * A drawable laid over the image, such as a photo frame; null removes it.
	 */
	public void setCoverDrawable(Drawable drawable) {
		if (drawable == null) {
			// Null before any cover was set creates no cover view.
			if (coverView != null) {
				coverView.setImageDrawable(null);
				coverView.setVisibility(View.GONE);
			}
			return;
		}
		getCoverView().setImageDrawable(drawable);
		coverView.setVisibility(View.VISIBLE);
	}

	public void setCoverImageScaleType(ImageView.ScaleType scaleType) {
		getCoverView().setScaleType(scaleType);
	}

	private ImageView getCoverView() {
		if (coverView == null) {
			coverView = new ImageView(getContext());
			// Created hidden and stretched over the whole view; it appears only once a drawable is
			// set.
			coverView.setScaleType(ImageView.ScaleType.FIT_XY);
			coverView.setVisibility(View.GONE);
			addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return coverView;
	}

	private void showProgress() {
		if (progressBar == null) {
			// Created on first use, centered, and added after the image so it shows on top.
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT, TRUE);
			addView(progressBar, params);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
