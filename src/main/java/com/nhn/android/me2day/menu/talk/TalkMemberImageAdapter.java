/*
 * Supplies one grid cell per room member, showing the member's face image loaded from a URL above
 * the nickname. The constructor reads the member list once and resolves the cell's pixel width and
 * height from application resources, using the SMALL or LARGE choice fixed at construction.
 * getView then reuses or inflates the item layout, resizes the face view to those dimensions and
 * fills it from the member at that position. Item ids are simply positions.
 */
package com.nhn.android.me2day.menu.talk;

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
import com.nhn.android.me2day.object.RoomMemberList;
import com.nhn.android.me2day.object.RoomMemberLists;

import java.util.List;

public class TalkMemberImageAdapter extends BaseAdapter {
	/**
	 * Selects which pair of dimension resources sets the face image size; it is fixed for the
	 * adapter's lifetime.
	 */
	enum IMAGE_SIZE {
		SMALL, LARGE
	};

	private Context mContext;
	private RoomMemberLists members;

	IMAGE_SIZE mImageSize;

	List<RoomMemberList> memberListArr;

	Drawable mBackgroundDrawable;
	int mWidth;
	int mHeight;

	public TalkMemberImageAdapter(Context context, RoomMemberLists members,
			IMAGE_SIZE imageSize) {
		super();

		this.mContext = context;
		this.members = members;
		// getCount, getItem and getView all read this cached list rather than asking members
		// again.
		this.memberListArr = members.getRoomMemberList();

		this.mImageSize = imageSize;

		// getDimension returns pixels as a float and the cast truncates, so a resource resolving
		// to 48.7px gives a 48px cell.
		switch (mImageSize) {
		case SMALL:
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
		}

		mBackgroundDrawable = Me2dayApplication.getCurrentApplication()
				.getResources().getDrawable(R.drawable.profile_frame_selector);
	}

	@Override
	public int getCount() {
		return memberListArr.size();
	}

	@Override
	public Object getItem(int position) {
		return memberListArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layRoot;
		// The grid hands back a previously returned cell when it can, so every field below must be
		// set again on both branches or a recycled cell shows the old member.
		if (convertView == null) {
			layRoot = (RelativeLayout) View.inflate(mContext,
					R.layout.item_metoo_list, null);
		} else {
			layRoot = (RelativeLayout) convertView;
		}

		RelativeLayout layMain = (RelativeLayout) layRoot
				.findViewById(R.id.layMain);
		layMain.setGravity(Gravity.CENTER_HORIZONTAL);
		UrlImageView imgFace = (UrlImageView) layMain.findViewById(R.id.imgFace);
		imgFace.setGravity(Gravity.CENTER_HORIZONTAL);

		// Starting from the view's existing params keeps its RelativeLayout rules and margins, and
		// overrides only the width and height.
		RelativeLayout.LayoutParams lpStory = new RelativeLayout.LayoutParams(
				imgFace.getLayoutParams());
		lpStory.width = mWidth;
		lpStory.height = mHeight;
		imgFace.setLayoutParams(lpStory);

		TextView txtNickName = (TextView) layMain
				.findViewById(R.id.txtNickName);
		// A position past the list end hides the cell and clears its face and name, so a recycled
		// view cannot show stale data.
		if (memberListArr.size() > position) {
			RoomMemberList member = memberListArr.get(position);

			layMain.setVisibility(View.VISIBLE);
			imgFace.setVisibility(View.VISIBLE);
			imgFace.setCoverImageScaleType(ImageView.ScaleType.FIT_XY);
			imgFace.setCoverDrawable(mContext.getResources().getDrawable(
					R.drawable.fr_photo));
			imgFace.setProgressiveLoad(true);
			imgFace.setShowProgress(true);
			imgFace.setSamplingWidth(-1);
			imgFace.setUrl(member.getFace());
			imgFace.setClickable(false);

			// LARGE falls through into SMALL, so both sizes show the nickname the same way.
			switch (mImageSize) {
			case LARGE:

			case SMALL:
			default:
				txtNickName.setVisibility(View.VISIBLE);
				txtNickName.setText(member.getNickname());
				break;
			}

		} else {
			layMain.setVisibility(View.GONE);

			imgFace.setCoverDrawable(null);

			txtNickName.setText("");
		}

		return layRoot;
	}
}
