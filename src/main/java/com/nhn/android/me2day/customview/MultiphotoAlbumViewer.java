/*
 * Lays out a list of photos as a three-column masonry grid inside this RelativeLayout and reports
 * taps on them. setPhotoList triggers updateView, which collects the current children keyed by
 * their String tag, clears the view, and rebuilds. updateViewByMixed sizes the columns from the
 * screen width and margins, then addPhotoView places each photo in the column with the smallest
 * running height, reusing a collected view whose key equals the photo's thumbnail URL or asking
 * the adapter for a new one. A tap stores the photo and its list position, then fires this view's
 * own click, so listeners can read getSelectedIndex and getSelectedPhoto.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.multiphoto.MultiphotoItem;
import com.nhn.android.me2day.object.MyPhotos;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for drawing mixed image.
 */
public class MultiphotoAlbumViewer extends RelativeLayout {
    private static Logger logger = Logger.getLogger(MultiphotoAlbumViewer.class);

    /**
     * Static margins shared by every viewer and by UrlImageViewAdapter; setLayoutMargin overwrites
     * them.
     */
    public static float PHOTO_MARGIN_DP = 4;
    public static float PHOTO_TOP_MARGIN_DP = 10;

    /**
     * Number of columns; it also sizes the height arrays.
     */
    public static int DIVIDER_COUNT = 3;

    /**
     * Zero means not set; updateViewByMixed then falls back to the display width in pixels.
     */
    private int screenWidth = 0;
    private MultiphotoAdapter adapter = new UrlImageViewAdapter();
    /**
     * Stays -1 until a photo is tapped.
     */
    private int selectedIndex = -1;

    private BaseObj selectedPhoto;
    private LinearLayout verticalLayouts[];
    private int dividerWidth;

    private Context context;

    public MultiphotoAlbumViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MultiphotoAlbumViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MultiphotoAlbumViewer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Writes the static fields, so the new margins apply to every instance and take effect on the
     * next rebuild.
     */
    public void setLayoutMargin(double photo_margin, double photo_top_margin) {
        PHOTO_MARGIN_DP = (float) photo_margin;
        PHOTO_TOP_MARGIN_DP = (float) photo_top_margin;
    }

    public void setPhotoViewerScreenWidthDP(float screenWidthDP) {
        float widthPx = ScreenUtility.getPixelFromDP(screenWidthDP);
        this.screenWidth = (int) widthPx;
    }

    public void setPhotoViewerScreenWidthPx(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getPhotoCount() {
        return getPhotoList() == null ? 0 : getPhotoList().size();
    }

    private List<MyPhotos> photoList;

    public List<MyPhotos> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<MyPhotos> photoList) {
        this.photoList = photoList;
        updateView();
    }

    public BaseObj getSelectedPhoto() {
        return selectedPhoto;
    }

    protected void setSelectedPhoto(BaseObj selectedPhoto) {
        this.selectedPhoto = selectedPhoto;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    public MultiphotoAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MultiphotoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Maps each direct child's tag, cast to String, to the child before the children are removed,
     * so addPhotoView can reuse views whose key matches a thumbnail URL.
     */
    private void updateView() {
        HashMap<String, View> imageViewMap = new HashMap<String, View>();
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount() ; i++) {
            	View v = getChildAt(i);
            	imageViewMap.put((String)v.getTag(), v);
            }
        }

        removeAllViews();

        if (getPhotoList() != null
                && getPhotoList().size() > 0) {
            updateViewByMixed(imageViewMap);
        }
    }
    
    /**
     * idx is the photo's position in the list; it is passed on with the photo's object when the
     * photo is tapped.
     */
    private View createImageView(final MultiphotoItem photo, final int idx, int dividerWidth) {
	    View view = getAdapter().createView(this, photo, dividerWidth);
	    view.setClickable(true);
	    view.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            onPhotoClicked(photo.getObject(), idx);
	        }
	    });

	    return view;
    }

    /**
     * Running column heights used to choose the next column; both arrays are reset on each
     * rebuild.
     */
    int[] mixedPhotoHeightInt;
    float[] mixedPhotoHeightRatio;
    private ArrayList<MyPhotos> photoAllList;

    private void updateViewByMixed(Map<String, View> imageViewMap) {
        photoAllList = new ArrayList<MyPhotos>();

        mixedPhotoHeightRatio = new float[DIVIDER_COUNT];
        mixedPhotoHeightInt = new int[DIVIDER_COUNT];

        if (screenWidth == 0) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        List<MyPhotos> photoList = getPhotoList();

        if (photoList == null || photoList.size() == 0) {
            return;
        }

        float photoMarginPx = ScreenUtility.getPixelFromDP(PHOTO_MARGIN_DP);
        float topMargin = ScreenUtility.getPixelFromDP(PHOTO_TOP_MARGIN_DP);

        // This is the maxWidth handed to the adapter: the screen width minus the margin on both
        // sides of each of the three columns. If 4 dp were 8 px, a 720 px screen gives 720 - 48 =
        // 672, so dividerWidth is 224.
        int updatedScreenWidth = screenWidth - (int) ScreenUtility.getPixelFromDP((PHOTO_MARGIN_DP * DIVIDER_COUNT * 2));

        this.dividerWidth = updatedScreenWidth / DIVIDER_COUNT;

        LinearLayout wrapLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        wrapLayout.setPadding((int) photoMarginPx, (int) topMargin, (int) photoMarginPx, 0);
        wrapLayout.setLayoutParams(wrapParam);
        wrapLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Column width for the LinearLayouts is the screen width less the outer padding, split in
        // three. With 720 px and an 8 px margin that is 704 / 3 ≈ 234.67, truncated to 234 below.
        float dividerWeight = (screenWidth - 2 * photoMarginPx) / 3f;
        
        logger.d("MultiPhotoMix dividerWeight(%s)", dividerWeight);

        verticalLayouts = new LinearLayout[DIVIDER_COUNT];
        for (int j = 0; j < DIVIDER_COUNT; j++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) dividerWeight,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // Each column pads its photos by the margin, 2 px less on the right.
            linearLayout.setPadding((int) photoMarginPx, 0, (int) photoMarginPx - 2, 0);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            verticalLayouts[j] = linearLayout;
            wrapLayout.addView(linearLayout);

        }

        // Columns must exist before photos are added, and the wrapper is attached only after it is
        // filled.
        addPhotoView(photoList, imageViewMap);
 
        addView(wrapLayout);
    }

    /**
     * Depends on updateViewByMixed having built verticalLayouts, the height arrays and
     * photoAllList. A direct call appends to the existing columns, continuing from their current
     * heights. A null map means no views can be reused.
     */
    public void addPhotoView(List<MyPhotos> photoList, Map<String, View> imageViewMap) {
    	if (imageViewMap == null) {
    		imageViewMap = new HashMap<String, View>();
    	}
        String thumbnailType = ImageTypeConstants.ALBUM_THUMBNAIL;
        for (int i = 0; i < photoList.size(); i++) {
            MyPhotos albumPhoto = photoList.get(i);
            MultiphotoItem photo = new MultiphotoItem(albumPhoto);
            photo.setThumbnailType(thumbnailType);
            
            // Put the photo into the currently shortest column
            int min_index = -1;
            // Picks the shortest column, and the strict comparison sends ties to the lowest index.
            // With totals {0, 0, 0} and positive heights, the first three photos go to columns 0,
            // 1 and 2; with {300, 250, 250} the next photo goes to column 1.
            float min_value = Integer.MAX_VALUE;
            for( int j = 0; j < mixedPhotoHeightRatio.length; j++ ) {
                if( min_value > mixedPhotoHeightRatio[j] ) {
                    min_value = mixedPhotoHeightRatio[j];
                    min_index = j;
                }
            }
            
            LinearLayout layout = verticalLayouts[min_index];
            
            // Reuses a collected view and takes it out of the map so it is placed at most once.
            // Its click handler is rebound with the new position.
            if (imageViewMap.containsKey(photo.getPhotoThumbnailUrl())) {
            	String url = photo.getPhotoThumbnailUrl();
           		View view = imageViewMap.get(url);
           		imageViewMap.remove(url);
           		view.setClickable(true);
           		final BaseObj obj = photo.getObject();
           		final int idx = i;
           		view.setOnClickListener(new OnClickListener() {
           			@Override
           			public void onClick(View v) {
           				onPhotoClicked(obj, idx);
           			}
           		});
            	layout.addView(view);
            } else {
            	layout.addView(createImageView(photo, i, this.dividerWidth));
            }

            // Adds this photo's measured height to the chosen column's total.
            mixedPhotoHeightRatio[min_index] = photo.getMeasureHeight() + min_value;
            photoAllList.add(albumPhoto);
        }

        int minHeight = minimumHeight(mixedPhotoHeightInt);
        logger.d("MultiPhotoMix minHeight(%s)", minHeight);
        
        for (String key:imageViewMap.keySet()) {
        	imageViewMap.remove(key);
        }
    }

    /**
     * True when the view overlaps the window [topY, bottomY]: its top is inside, its bottom is
     * inside, or it spans the whole window. With a window of 100 to 500, a view from 50 to 600
     * matches by the last clause.
     */
    private boolean isContained(UrlImageView view, int topY, int bottomY) {
    	int top = view.getTop();
		int bottom = view.getBottom();
		
    	if ((top <= bottomY && top >= topY) || (bottom <= bottomY && bottom >= topY) || (top <= topY && bottom >= bottomY )) {
    		return true;
    	}
    	
    	return false;
    }

    /**
     * Loads thumbnails for views overlapping the window and drops the bitmaps of views outside it,
     * without the fade animation.
     */
    private void freeUrlImageView(LinearLayout layout, int topY, int bottomY) {
    	for (int j = 0; j < layout.getChildCount(); j++) {
        	UrlImageView imageView = (UrlImageView)layout.getChildAt(j);
        	MultiphotoItem photo = (MultiphotoItem)imageView.getTag();

        	if (isContained(imageView, topY, bottomY)) {
        		if (imageView.getImageBitmap() == null) {
            		imageView.setUrl(photo.getPhotoThumbnailUrl());
            	}
        	} else {
        		if (imageView.getImageBitmap() != null) {
        			imageView.setShowFadeAnimation(false);
        			imageView.setUrl(null);
        		}
        	}

        }
    }

    /**
     * Loads the thumbnail of every view in the column that has no bitmap, whatever the window.
     */
    private void notfreeUrlImageView(LinearLayout layout, int topY, int bottomY) {
    	for (int j = 0; j < layout.getChildCount(); j++) {
        	UrlImageView imageView = (UrlImageView)layout.getChildAt(j);
        	MultiphotoItem photo = (MultiphotoItem)imageView.getTag();

        	if (imageView.getImageBitmap() == null) {
        		imageView.setUrl(photo.getPhotoThumbnailUrl());
        	}

        }
    }

    
    /**
     * Widens the visible window by 240 dp each way, then loads images column by column. Every
     * column child must be a UrlImageView tagged with its MultiphotoItem, as UrlImageViewAdapter
     * makes them.
     */
    public void onScroll(int topY, int bottomY) {
    	if (verticalLayouts == null) {
    		return;
    	}

    	topY -= ScreenUtility.getPixelFromDP(240);
    	bottomY += ScreenUtility.getPixelFromDP(240);
    	for (int i = 0; i < verticalLayouts.length; i++) {
            LinearLayout layout = verticalLayouts[i];

            notfreeUrlImageView(layout, topY, bottomY);
        }
    }

    /**
     * Returns the smallest element, or 0 for an empty array.
     */
    private int minimumHeight(int[] mixedPhotoHeightInt) {
        int resultMinHeight = 0;

        for (int i = 0; i < mixedPhotoHeightInt.length; i++) {
            int minHeight = mixedPhotoHeightInt[i];

            if (i == 0) {
                resultMinHeight = minHeight;
            } else {
                if (resultMinHeight > minHeight) {
                    resultMinHeight = minHeight;
                }
            }
        }
        return resultMinHeight;
    }

    /**
     * Stores the selection before performClick so the viewer's own OnClickListener can read it.
     */
    private void onPhotoClicked(BaseObj photo, int position) {
        setSelectedIndex(position);
        setSelectedPhoto(photo);

        performClick();
    }

    public ArrayList<MyPhotos> getPhotoAllList() {
        return photoAllList;
    }


    /**
     * Builds one photo view; maxWidth is the viewer's dividerWidth.
     */
    public interface MultiphotoAdapter {
        public View createView(MultiphotoAlbumViewer drawer, MultiphotoItem photo, int maxWidth);
    }

    public static class UrlImageViewAdapter implements MultiphotoAdapter {
        @Override
        public View createView(final MultiphotoAlbumViewer drawer, final MultiphotoItem photo, int maxWidth) {
            float rightMargin = ScreenUtility.getPixelFromDP(PHOTO_MARGIN_DP);

            // Calculate size
            int photoWidth = maxWidth - 4;
            // Scales the photo's height by the width ratio and adds the top and bottom padding.
            // For maxWidth 224, a 400 x 600 photo and an 8 px margin: photoWidth is 220, 600 * 220
            // / 400 = 330, and adding 16 gives 346.
            int photoHeight = (int) (photo.getHeight() * ((double) photoWidth / photo.getWidth()) + rightMargin + rightMargin);

            logger.d("width: %s height: %s photoWidth: %s photoHeight: %s",  photoWidth , photoHeight, photo.getWidth(), photo.getHeight());
            // Create URLImageView
            UrlImageView imageView = new UrlImageView(drawer.getContext());

            // Setup Image Properties
            imageView.setDefaultDrawable(R.drawable.fr_photo);
            imageView.setCoverDrawable(R.drawable.fr_photo);
            imageView.setShowProgress(false);
            // Very tall photos are center-cropped; others fill the box, whose aspect already
            // matches the photo.
            if (photo.getHeight() / photo.getWidth() >= 3) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // photo height >= 3 * width
            } else {
            	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            
            imageView.setDefaultImageScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setCoverImageScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setSamplingWidth(-1);

            // Set Image
            String imgUrl = photo.getPhotoThumbnailUrl();
            logger.d("ImageURL[%s]", imgUrl);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
            layoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);

            imageView.setPadding(0, (int) rightMargin, 0, (int) rightMargin);
            imageView.setLayoutParams(layoutParams);
            // onScroll reads this tag back to find the thumbnail URL.
            imageView.setTag(photo);

            return imageView;
        }
    }

    public static class TemplateViewAdapter implements MultiphotoAdapter {

        @Override
        public View createView(MultiphotoAlbumViewer drawer,
                MultiphotoItem photo, int maxWidth) {
            return null;
        }
    }
}
