/*
 * A singleton over "DISPLAY_PHOTO_PREFS" storing image size codes for posting, gallery preview and
 * post view, plus a data-saving switch. Sizes are strings, returned exactly as stored. Unset sizes
 * fall back to "w640" for posting and post view and "w200" for gallery preview. Data-saving mode
 * reads as off until it is set.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;

/**
 * 이미지 품질 및 데이터 절약 모드 설정
 * 
 */
public class DisplayPhotoSizeSharedPreference extends BaseSharedPrefModel {

    private static Logger logger = Logger.getLogger(DisplayPhotoSizeSharedPreference.class);

    private static final String PREF_KEY_LOGIN = "DISPLAY_PHOTO_PREFS";

    /**
     * Created eagerly; the private constructor below keeps this the only instance.
     */
    private static DisplayPhotoSizeSharedPreference instance = new DisplayPhotoSizeSharedPreference();

    public static DisplayPhotoSizeSharedPreference get() {
        return instance;
    }

    /**
     * 포스팅 이미지 크기 세팅
     */
    private static final String KEY_POST_DISPLAY_SIZE = "postDisplay";

    /**
     * 갤러리 PREVIEW 이미지 크기 세팅
     */
    private static final String KEY_GALLERY_DISPLAY_SIZE = "galleryDisplay";

    /**
     * 포스트 뷰 이미지 크기 세팅
     */
    private static final String KEY_POSTVIEW_DISPLAY_SIZE = "postViewDisplay";
    
    
    /**
     * 데이터 절약 모드 
     */
    private static final String KEY_DATA_SAVING_MODE = "savingMode";

    private DisplayPhotoSizeSharedPreference() {
        super();
    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getPostDisplaySize() {
        // The default applies only when the key is absent; any stored string comes back unchanged.
        return get(KEY_POST_DISPLAY_SIZE, "w640");
    }

    public void setPostDisplaySize(String type) {
        put(KEY_POST_DISPLAY_SIZE, type);
    }

    public String getGalleryDisplaySize() {
        // Preview images fall back to the smaller "w200" code.
        return get(KEY_GALLERY_DISPLAY_SIZE, "w200");
    }

    public void setGalleryDisplaySize(String type) {
        put(KEY_GALLERY_DISPLAY_SIZE, type);
    }

    public String getPostViewDisplaySize() {
        return get(KEY_POSTVIEW_DISPLAY_SIZE, "w640");
    }

    public void setPostViewDisplaySize(String type) {
        put(KEY_POSTVIEW_DISPLAY_SIZE, type);
    }
    
    public boolean getDataSavingMode() {
        // Defaults to false, meaning saving mode is off.
        return get(KEY_DATA_SAVING_MODE, false);
    }
    
    public void setDataSavingMode(boolean isEnable) {
        put(KEY_DATA_SAVING_MODE, isEnable);
    }
}
