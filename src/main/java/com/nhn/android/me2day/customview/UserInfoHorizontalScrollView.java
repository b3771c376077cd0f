/*
 * A horizontal scroll view that, while being constructed, creates one horizontal LinearLayout and
 * adds it as its direct child. Every later add or remove goes through that inner layout, so
 * callers work with a row of inflated layout resources rather than with the scroll view's own
 * children. Each constructor stores the context before calling initParentLinearLayout, because
 * both the inner layout and every inflated child are built from it.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class UserInfoHorizontalScrollView extends HorizontalScrollView{

	private LinearLayout parentLinearLayout = null;
	private Context context = null;
	
	public UserInfoHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		initParentLinearLayout();
	}

	public UserInfoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initParentLinearLayout();
	}

	public UserInfoHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initParentLinearLayout();
	}

	/**
	 * 차일드 뷰를 담고 있을 부모 뷰
	 */
	public void initParentLinearLayout(){
		// Uses the stored context, so this only works after a constructor has assigned it.
		parentLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
		parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLinearLayout.setLayoutParams(params);
		// A HorizontalScrollView holds only one direct child, so the children are placed in this
		// inner layout instead; calling this method a second time on the same view would try to
		// add a second direct child.
		addView(parentLinearLayout);
	}
	public void addChildView(int count, int resource_layout_id){
		
		// Inflates a separate instance on each pass, so a count of 3 appends three copies in
		// order, and a count of 0 or less adds nothing.
		for(int i = 0; i < count; i ++){
			View requestFriendshipLayout = View.inflate(context,resource_layout_id, null);
			if(requestFriendshipLayout != null){
				parentLinearLayout.addView(requestFriendshipLayout);
			}
		}
	}
	
	public void addChildView(int resource_layout_id){
		
		View requestFriendshipLayout = View.inflate(context,resource_layout_id, null);
		if(requestFriendshipLayout != null){
			parentLinearLayout.addView(requestFriendshipLayout);
		}
	}
	
	public void removeChildView(int index){
		if(parentLinearLayout != null){
			// The index refers to the inner layout's children in the order they were added, not to
			// the scroll view's single child.
			parentLinearLayout.removeViewAt(index);
		}
	}
	
	public void removeAllView(){
		if(parentLinearLayout != null){
			parentLinearLayout.removeAllViews();
		}
	}
	
	public LinearLayout getParentLinearLayout(){
		return parentLinearLayout;
	}
}
