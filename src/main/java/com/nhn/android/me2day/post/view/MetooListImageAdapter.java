/*
 * Grid adapter that shows one cell per metoo author, with a face image above a nickname. The
 * number of cells comes from the response's items-per-page value, not from the list's size.
 * getView hides any cell whose position has no matching list entry. The SMALL or LARGE choice
 * picks the pixel size of the face image in the constructor and the cell background in getView.
 */
package com.nhn.android.me2day.post.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.Metoo;
import com.nhn.android.me2day.object.Metoos;

import java.util.List;

public class MetooListImageAdapter extends BaseAdapter {
	

	/**
	 * Size variant: it selects which dimension resources set the face size and whether a cell gets
	 * a background selector.
	 */
	enum IMAGE_SIZE {
		SMALL,
		LARGE
	}


	/**
	 * Pixel size applied to every face image, read once in the constructor from resources and
	 * truncated to int.
	 */
	int mWidth;
	int mHeight;
	IMAGE_SIZE mImageSize;

    private Context mContext;
    List<Metoo> mMetooList;
    Drawable mBackgroundDrawable;
    private Metoos mMetoos;

    /**
     * metoos must be non-null; its list is read once here, and later changes to the Metoos object
     * are not re-read.
     */
    public MetooListImageAdapter(Context c, Metoos metoos,  IMAGE_SIZE image_size) {
        mContext = c;
        mMetoos = metoos;
        mMetooList = mMetoos.getMetoos();
        mImageSize = image_size;

        switch (mImageSize) {
		case SMALL:
			// getDimension returns a density-scaled float, and the cast drops the fraction; for
			// example, 96.75 becomes 96.
			mWidth = (int) Me2dayApplication
					.getCurrentApplication()
					.getResources()
					.getDimension(
							R.dimen.fontstyle_metoolist_small_gridview_width);
			mHeight = (int) Me2dayApplication
					.getCurrentApplication()
					.getResources()
					.getDimension(
							R.dimen.fontstyle_metoolist_small_gridview_height);
			break;
		case LARGE:
			mWidth = (int) Me2dayApplication
					.getCurrentApplication()
					.getResources()
					.getDimension(
							R.dimen.fontstyle_metoolist_large_gridview_width);
			mHeight = (int) Me2dayApplication
					.getCurrentApplication()
					.getResources()
					.getDimension(
							R.dimen.fontstyle_metoolist_large_gridview_height);
			break;

		default:
			break;
		}

		mBackgroundDrawable = Me2dayApplication.getCurrentApplication()
				.getResources()
				.getDrawable(R.drawable.profile_frame_selector);
    }


    @Override
    public int getCount() {
        // The cell count can be larger than the list; for example, 12 items per page with 9 loaded
        // metoos gives 3 extra cells, which getView hides.
        return mMetoos.getItemsPerPage();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so this only holds for positions below the list's size.
        return mMetooList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout layRoot = null;

		// A recycled view may come from another position, in either state, which is why every
		// property below is set again on each call.
		if (convertView == null) {
			layRoot = (RelativeLayout) View.inflate(mContext,
					R.layout.item_metoo_list, null);
		} else {
			layRoot = (RelativeLayout) convertView;
		}

		RelativeLayout layMain = (RelativeLayout) layRoot
				.findViewById(R.id.layMain);
		layMain.setGravity(Gravity.CENTER_HORIZONTAL);
		// The cell and its children are made non-clickable so that taps reach the GridView's item
		// click listener.
		layMain.setClickable(false);
		switch (mImageSize) {
		case SMALL:
			layMain.setBackgroundDrawable(null);
			break;
		case LARGE:
			layMain.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.selector_action_bar_spinner_btn));
			break;
		default:
			break;
		}

		UrlImageView imgFace = (UrlImageView) layMain.findViewById(R.id.imgFace);
		imgFace.setGravity(Gravity.CENTER_HORIZONTAL);
		// Copies the inflated layout params so that other rules are kept, then overrides only the
		// width and height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgFace.getLayoutParams());
		params.width = mWidth;
		params.height = mHeight;
		imgFace.setLayoutParams(params);

		TextView txtNickName = (TextView) layMain.findViewById(R.id.txtNickName);

		// getCount() may exceed the loaded list; extra cells are hidden
		if (mMetooList.size() > position) {
			// A recycled hidden cell becomes visible again here, because visibility is reset
			// explicitly in both branches.
			Metoo metoo = mMetooList.get(position);

			layMain.setVisibility(View.VISIBLE);

			imgFace.setVisibility(View.VISIBLE);
			imgFace.setCoverImageScaleType(ImageView.ScaleType.FIT_XY);
			imgFace.setCoverDrawable(mContext.getResources().getDrawable(
					R.drawable.fr_photo));
			imgFace.setProgressiveLoad(true);
			imgFace.setShowProgress(true);
			imgFace.setSamplingWidth(-1);
			imgFace.setUrl(metoo.getAuthor().getFace());
			imgFace.setClickable(false);

			txtNickName.setVisibility(View.VISIBLE);
			txtNickName.setText(metoo.getAuthor().getNickname());
			txtNickName.setClickable(false);

		} else {
			// The cover and the text are cleared as well, so a later reuse cannot briefly show
			// another author's data.
			layMain.setVisibility(View.GONE);
			imgFace.setCoverDrawable(null);
			txtNickName.setText("");
		}

		return layRoot;
	}
}
