/*
 * Shows a horizontal strip of celebrity thumbnails and tracks which one is selected. setList
 * inflates one item per entry into a single horizontal row created at construction, and tags each
 * item with its nickname. A tap looks the nickname up again through setSelected. That method swaps
 * each item's cover overlays and reports the matching index to the registered listener.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.object.StarMetoo;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class CelebrityHorizontalScrollView extends HorizontalScrollView {
	private static Logger logger = Logger.getLogger(CelebrityHorizontalScrollView.class);

	private LinearLayout rootView;
	private CelebrityHorizontalScrollViewListener listener;
	
	public interface CelebrityHorizontalScrollViewListener {
		public void setPage(int page);
	}

	public CelebrityHorizontalScrollView(Context context) {
		super(context);
		initView();
	}

	public CelebrityHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CelebrityHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void setCelebrityHorizontalScrollViewListener(CelebrityHorizontalScrollViewListener listener) {
		this.listener = listener;
	}

	/**
	 * A HorizontalScrollView holds only one child, so every thumbnail goes into this row rather
	 * than into the scroll view itself.
	 */
	private void initView(){
		rootView = new LinearLayout(getContext());
		rootView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT));
		
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		int itemPadding = (int)getContext().getResources().getDimension(R.dimen.dp_1_33);
		rootView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		addView(rootView);
	}
	
	/**
	 * Items are appended without removing earlier ones, so a second call adds to the existing row.
	 * Only the item at defaultPage starts with the select cover shown, and if defaultPage is
	 * outside 0..size-1, no item does.
	 */
	public void setList(List<StarMetoo> list, int defaultPage) {
		for(int index = 0 ; index < list.size() ; index++) {
			
			StarMetoo starMetoo = list.get(index);
			View childView = View.inflate(getContext(),
					R.layout.celebrity_thumb_item, null);
			// The nickname tag is how a click is mapped back to its item in setSelected.
			childView.setTag(starMetoo.getNickname());

			UrlImageView imageView = (UrlImageView) childView.findViewById(R.id.celebrity_thumbnail);
			imageView.setUrl(starMetoo.getFace());
			
			ImageView defaultCoverImageView = (ImageView) childView.findViewById(R.id.celebrity_thumbnail_default_cover);
			defaultCoverImageView.setVisibility(index == defaultPage ? View.GONE : View.VISIBLE);
			
			ImageView selectCoverImageView = (ImageView) childView.findViewById(R.id.celebrity_thumbnail_select_cover);
			selectCoverImageView.setVisibility(index == defaultPage ? View.VISIBLE : View.INVISIBLE);
			
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String nickName = (String)v.getTag();
					logger.d("123456789 nickName = %s", nickName);
					setSelected(nickName);
				}
			});

			rootView.addView(childView);		
		}
	}

	/**
	 * Every item whose tag equals name is marked selected and reported to the listener, so
	 * duplicate nicknames report more than one index. The listener must be set before a matching
	 * name arrives, and every tag must be non-null.
	 */
	public void setSelected(String name) {
		for(int index = 0 ; index < rootView.getChildCount() ; index++) {
			View childView = rootView.getChildAt(index);
			String nickName = (String)childView.getTag();

			ImageView defaultCoverImageView = (ImageView) childView.findViewById(R.id.celebrity_thumbnail_default_cover);
			ImageView selectCoverImageView = (ImageView) childView.findViewById(R.id.celebrity_thumbnail_select_cover);

			if(nickName.equals(name)) {
				listener.setPage(index);
				defaultCoverImageView.setVisibility(View.GONE);
				selectCoverImageView.setVisibility(View.VISIBLE);
			} else {
				defaultCoverImageView.setVisibility(View.VISIBLE);
				selectCoverImageView.setVisibility(View.INVISIBLE);
			}
			
		}
	}
}
