/*
 * Lays out a list of photo objects inside a RelativeLayout as a single vertical column, a single
 * horizontal row, or a grid. Setting the photo list, mode or divider count calls updateView, which
 * removes every child and rebuilds through the matching layout method. Column and row items and a
 * lone grid photo come from the pluggable MultiphotoAdapter, while multi-photo grid thumbnails are
 * built directly as UrlImageViews. A tap on any item records its index and object in the selection
 * fields, then fires the viewer's own click, so callers listen on the viewer itself.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.multiphoto.MultiphotoItem;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

/**
 * 여러개의 사진이 들어오는 글의 사진뷰어 레이아웃<br>
 * 참고: MultiphotoItem
 */
public class MultiphotoViewer extends RelativeLayout {

	private static Logger logger = Logger.getLogger(MultiphotoViewer.class);

	public static final String MODE_HORIZONTAL = "horizontal";
	public static final String MODE_VERTICAL = "vertical";
	public static final String MODE_GRID = "grid";
	/**
	 * Read through getMode, which turns null or empty back into vertical; XML attributes may
	 * assign this field without setMode's checks.
	 */
	private String mode = MODE_VERTICAL;

	public static final int DEFAULT_LAYOUT_MARGIN = 0;
	public static final int DEFAULT_PHOTO_MARGIN = 0;
	public static final int DEFAULT_DIVIDER_COUNT = 4;
	private int dividerCount = DEFAULT_DIVIDER_COUNT;

	private List<BaseObj> photoList;

	private MultiphotoAdapter adapter = new UrlImageViewAdapter();
	private BaseObj selectedPhoto;
	/**
	 * -1 means no photo has been tapped yet; onPhotoClicked writes both selection fields before
	 * the viewer's click fires.
	 */
	private int selectedIndex = -1;

	public MultiphotoViewer(Context context) {
		super(context);
		init(null);
	}

	public MultiphotoViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public MultiphotoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public String getMode() {
		if (Utility.isNullOrEmpty(mode)) {
			mode = MODE_VERTICAL;
		}
		return mode;
	}

	/**
	 * 뷰어 레이아웃의 정렬모드를 설정한다.<br>
	 * mode종류 : {@link #MODE_HORIZONTAL}, {@link #MODE_VERTICAL}, {@link #MODE_GRID}
	 * @param mode 어떤 모드로 정렬할것인지를 설정 {@link #MODE_HORIZONTAL}, {@link #MODE_VERTICAL}, {@link #MODE_GRID}
	 */
	public void setMode(String mode) {
		// Null, empty and unknown values all collapse to vertical, e.g. "diagonal" becomes
		// "vertical"; the view is rebuilt only when the resulting mode differs from the current
		// one, so repeating the same value costs nothing.
		if (Utility.isNullOrEmpty(mode)) {
			mode = MODE_VERTICAL;
		}
		if (!mode.equals(MODE_HORIZONTAL) && !mode.equals(MODE_VERTICAL) && !mode.equals(MODE_GRID)) {
			mode = MODE_VERTICAL;
		}
		if (mode != null && !mode.equals(this.mode)) {
			this.mode = mode;
			updateView();
		}
	}

	/**
	 * GridView에서의 분할 장수를 가져온다..단 1장일경우는 1을 그대로 리턴한다.
	 * @return
	 */
	public int getDividerCount() {
		// Returns the smaller of photo count and dividerCount: 2 photos with the default 4 gives
		// 2, 6 photos gives 4, and a null or empty list gives 0.
		int photoCount = getPhotoCount();
		if (photoCount >= dividerCount)
			photoCount = dividerCount;
		return photoCount;
	}

	/**
	 * GridView에서의 분할 장수를 설정한다.
	 * @param dividerCount
	 */
	public void setDividerCount(int dividerCount) {
		// Rebuilds only on an actual change; also reached while reading XML attributes, when the
		// list is still null and updateView only clears children.
		if (this.dividerCount != dividerCount) {
			this.dividerCount = dividerCount;
			updateView();
		}
	}

	public int getPhotoCount() {
		return getPhotoList() == null ? 0 : getPhotoList().size();
	}

	public List<BaseObj> getPhotoList() {
		return photoList;
	}

	/**
	 * Keeps the caller's list itself and rebuilds at once; later edits to that list show only
	 * after the next rebuild, and a null or empty list leaves the viewer with no children.
	 */
	public void setPhotoList(List<BaseObj> photoList) {
		this.photoList = photoList;
		updateView();
	}

	public BaseObj getSelectedPhoto() {
		return selectedPhoto;
	}

	protected void setSelectedPhoto(BaseObj photo) {
		this.selectedPhoto = photo;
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

	/**
	 * {@link MultiphotoViewer}의 {@link MultiphotoAdapter}를 설정한다.
	 * @param adapter
	 */
	public void setAdapter(MultiphotoAdapter adapter) {
		// Does not rebuild, so the new adapter takes effect only on the next setPhotoList, setMode
		// or setDividerCount change.
		this.adapter = adapter;
	}

	private void applyAttributeSet(AttributeSet attrs) {
		try {
			if (attrs != null) {
				// Any exception while reading attributes is caught below and only logged, leaving
				// the defaults in place.
				TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiphotoViewer);
				int count = typedArray.getIndexCount();
				for (int i = 0; i < count; i++) {
					int attr = typedArray.getIndex(i);
					// Case 0 stores the mode string raw, so an unrecognized value is drawn by
					// updateView's final vertical branch; case 1 goes through setDividerCount and
					// falls back to 4 when unset.
					switch (attr) {
						case 0:
							this.mode = typedArray.getString(attr);
							break;
						case 1:
							this.setDividerCount(typedArray.getInt(attr, DEFAULT_DIVIDER_COUNT));
							break;
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	private void init(AttributeSet attrs) {
		applyAttributeSet(attrs);
		// Makes the viewer clickable so the performClick in onPhotoClicked reaches listeners
		// registered on the viewer.
		setClickable(true);
	}

	private void updateView() {
		// Clearing first keeps repeated rebuilds from stacking layouts; nothing is added for a
		// null or empty list.
		removeAllViews();

		if (getPhotoList() != null && getPhotoList().size() > 0) {
			if (getMode().equals(MODE_VERTICAL)) {
				updateViewByVertical();
			} else if (getMode().equals(MODE_HORIZONTAL)) {
				updateViewByHorizontal();
			} else if (getMode().equals(MODE_GRID)) {
				updateViewByGrid();
			} else {
				updateViewByVertical();
			}
		}
	}

	/**
	 * 사진 1장에 대한 View객체를 새로 생성하여 리턴한다.<br>
	 * {@link MultiphotoAdapter#createView(MultiphotoViewer, MultiphotoItem, int)}<br>
	 * {@link #getAdapter()}
	 * @param photo
	 * @param idx
	 * @param width
	 * @return
	 */
	private View createImageView(final MultiphotoItem photo, final int idx, int width) {
		// The adapter must return a non-null View; the listener captures idx per call, so each
		// item reports its own position.
		View view = getAdapter().createView(this, photo, width);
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
	 * horizontal, vertical 레이아웃
	 * @param orientation 어떤 orientation을 설정하것인가? (LinearLayout.HORIZONTAL or LinearLayout.VERTICAL)
	 * @param maxWidth 이미지뷰어의 가로사이즈
	 */
	private void updateViewByLinearLayout(int orientation, int maxWidth) {
		// Every photo, in list order, becomes one child of a single LinearLayout that is then the
		// viewer's only child; maxWidth goes unchanged to the adapter as the item width.
		List<BaseObj> photoList = getPhotoList();
		if (photoList == null || photoList.size() == 0) {
			return;
		}
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(orientation);
		for (int i = 0; i < photoList.size(); i++) {
			BaseObj obj = photoList.get(i);
			View v = createImageView(new MultiphotoItem(obj), i, maxWidth);
			layout.addView(v);
		}
		addView(layout);
	}

	/** 하나의 column에 수직으로 photo를 쌓는다. */
	private void updateViewByVertical() {
		// MATCH_PARENT is the marker that UrlImageViewAdapter converts to screen width minus 10.
		updateViewByLinearLayout(LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT);
	}

	/** 하나의 row에 수평으로 photo를 쌓는다. */
	private void updateViewByHorizontal() {
		// Each row item is 150dp wide in pixels, with its height scaled by the adapter.
		updateViewByLinearLayout(LinearLayout.HORIZONTAL, (int) ScreenUtility.getPixelFromDP(150));
	}

	/** FlowLayout에 썸네일을 margin과 함께 배치한다. 1장일 경우 크게 표시한다. */
	private void updateViewByGrid() {
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		List<BaseObj> photoList = getPhotoList();
		if (photoList == null || photoList.size() == 0)
			return;

		// One photo is shown large: the adapter builds it with the "f640" thumbnail type, then its
		// size is overridden to a 293.33dp square with center crop, so the adapter must return a
		// UrlImageView with layout params already set or the cast and getLayoutParams below fail.
		if (photoList.size() == 1) {
			MultiphotoItem photo = new MultiphotoItem(photoList.get(0));
			photo.setThumbnailType("f640");
			UrlImageView imageview = (UrlImageView) createImageView(photo, 0, screenWidth);
			ViewGroup.LayoutParams param = imageview.getLayoutParams();
			param.width = (int) ScreenUtility.getPixelFromDP(293.33f);
			param.height = (int) ScreenUtility.getPixelFromDP(293.33f);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setLayoutParams(param);
			addView(imageview);
		} else {
			// Two or more photos bypass the adapter: each gets a 72dp square UrlImageView with the
			// "s75" thumbnail type, wrapped in a RelativeLayout whose FlowLayout params add 1.33dp
			// horizontal and vertical spacing.
			FlowLayout wrapLayout = new FlowLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			wrapLayout.setLayoutParams(layoutParams);

			int margin = (int) ScreenUtility.getPixelFromDP(1.33f);
			int itemWidth = (int) ScreenUtility.getPixelFromDP(72);
			for (int i = 0; i < photoList.size(); i++) {
				final BaseObj photo = photoList.get(i);
				MultiphotoItem photoItem = new MultiphotoItem(photo);
				photoItem.setThumbnailType("s75");

				RelativeLayout temp = new RelativeLayout(getContext());
				FlowLayout.LayoutParams tempLayoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tempLayoutParams.horizontal_spacing = margin;
				tempLayoutParams.vertical_spacing = margin;
				temp.setLayoutParams(tempLayoutParams);

				final UrlImageView imageView = new UrlImageView(getContext());
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				imageView.setLayoutParams(imageLayoutParams);
				temp.addView(imageView);
				final int idx = i; // final을 붙혀야 현재 loop에서의 i값이 저장된다.
				imageView.setClickable(true);
				// Mirrors createImageView's handling, reporting the list element and its position.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPhotoClicked(photo, idx);
					}
				});
				imageView.setUrl(photoItem.getPhotoThumbnailUrl());
				wrapLayout.addView(temp);
			}
			addView(wrapLayout);
		}
	}

	/**
	 * Selection is stored before performClick so the viewer's OnClickListener can read
	 * getSelectedIndex and getSelectedPhoto right away.
	 */
	private void onPhotoClicked(BaseObj photo, int position) {
		setSelectedIndex(position);
		setSelectedPhoto(photo);
		performClick();
	}

	/**
	 * photo get page adapter
	 * <pre>
	 * <b>list of DefaultAdapters</b>
	 * {@link UrlImageViewAdapter}: when use adapter, you only need to implement {@link #createView(MultiphotoViewer, MultiphotoItem, int)}
	 * </pre>
	 */
	public static interface MultiphotoAdapter {

		/**
		 * 사진 1장에 대해 표시할 위젯을 생성한다.
		 * @param viewer
		 * @param photo
		 * @param width 사진 위젯의 가로사이즈
		 * @return {@link UrlImageView}객체 or {@link View}객체
		 */
		public View createView(MultiphotoViewer viewer, MultiphotoItem photo, int width);

	}

	public static class TemplateViewAdapter implements MultiphotoAdapter {

		@Override
		public View createView(MultiphotoViewer viewer, MultiphotoItem photo, int width) {
			return null;
		}

	}

	/**
	 * retrieve photo by {@link UrlImageView}
	 */
	public static class UrlImageViewAdapter implements MultiphotoAdapter {

		@Override
		public View createView(MultiphotoViewer viewer, MultiphotoItem photo, int width) {

			// MATCH_PARENT (-1) becomes screen width minus 10 px; height then keeps the photo's
			// aspect ratio, e.g. an 800x600 photo at width 470 gives 600 * 470 / 800 = 352.5,
			// truncated to 352.
			if (width == LayoutParams.MATCH_PARENT) {
				width = viewer.getContext().getResources().getDisplayMetrics().widthPixels - 10;
			}
			int height = (int) (photo.getHeight() * ((double) width / photo.getWidth()));
			logger.d("createImageView(%s, %s, %s)", photo, width, height);

			UrlImageView iv = new UrlImageView(viewer.getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			iv.setLayoutParams(layoutParams);
			iv.setUrl(photo.getPhotoThumbnailUrl());

			return iv;
		}
	}

}
