/*
 * Holds the cover and image sizes for one content theme type. Each size is converted from dp to
 * pixels once, in the constructor.
 */
package com.nhn.android.me2day.util;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.MyTheme;

public class ContentThemeCoverUtil {
	/**
	 * Kinds of content theme a cover can belong to.
	 */
	enum ContentThemeType {
		MUSIC,
		MOVIE,
		BOOK,
		COMIC
	}
	
	private ContentThemeType contentThemeType;
	private static Logger logger = Logger.getLogger(ContentThemeCoverUtil.class);
	
	/**
	 * Pixel sizes taken from the dp constructor arguments.
	 */
	private int coverWidth;
	private int coverHeight;
	private int imageWidth;
	private int imageHeight;
	
	/**
	 * Each dp value is converted by ScreenUtility and cast to int, so the fraction is dropped; for
	 * example, 37.5 px becomes 37.
	 */
	public ContentThemeCoverUtil(ContentThemeType contentThemeType, double coverWidthDp, double coverHeightDp, double imageWidthDp, double imageHeightDp) {
		coverWidth = (int) ScreenUtility.getPixelFromDP((float)coverWidthDp);
		coverHeight = (int) ScreenUtility.getPixelFromDP((float)coverHeightDp);
		imageWidth = (int) ScreenUtility.getPixelFromDP((float)imageWidthDp);
		imageHeight = (int) ScreenUtility.getPixelFromDP((float)imageHeightDp);
		this.contentThemeType = contentThemeType;
	}
	
	private void setImageHeightWidth(UrlImageView imageView, ImageView coverImage, MyTheme theme) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		coverImage.getLayoutParams();
		
	}
}
