/*
 * Builds a hot-spot chooser dialog on top of CustomDialog, using its childCount, iconArray,
 * textArray and mainLayout. The constructor works out the current-position text once. init() then
 * inflates one row per index and appends each to mainLayout in order. Row 0 is a special top row
 * that shows that text. Each later row takes its icon and label from the inherited arrays. Every
 * row gets its index as view id, with the dialog as its click listener.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.neighbor.MapPlacemarkObj;

public class CustomHotSpotsDialog extends CustomDialog{
	
	/**
	 * Text for the top row: the placemark's address, or a localized "unknown" string when no
	 * placemark was given.
	 */
	String nowPositionDesc;
	
	/**
	 * A null placemark is allowed and only changes the top-row text; init() reads the result
	 * later, so it must be set here.
	 */
	public CustomHotSpotsDialog(Context context, int theme, MapPlacemarkObj curPosPlcaeMark) {
		super(context, theme);

		if(curPosPlcaeMark == null) {
			nowPositionDesc = context.getString(R.string.neighbor_hotspot_unknown);
		} else {
			// 현재 위치는 마커에서 받아와.. 
			nowPositionDesc = curPosPlcaeMark.address;	
		}
	}

	@Override
	public void init() {
		// Layout params and title are applied before any rows are added to mainLayout.
		setLayoutParams();
		
		setTitleView(); 
   		
   		LinearLayout childView;
   		for(int index = 0; index < childCount ; index++){
   			// Row 0 uses its own layout and has no icon or text-array entry, which is why later
   			// rows read textArray with an offset of one.
   			if(index == 0) {
   				childView = (LinearLayout)View.inflate(getContext(),
   	   		   		      R.layout.dialog_hotspot_top_item_layout, null);
   				
   				TextView nowPosText = (TextView)childView.findViewById(R.id.menu_desc_nowpos);
   				nowPosText.setText(nowPositionDesc);
   				
   				childView.setId(index);
	   			childView.setOnClickListener(this);
   			} else {
   				childView = (LinearLayout)View.inflate(getContext(),
   	   		   		      R.layout.dialog_item_layout, null);
	   			
	   			if(childView != null){
	   				ImageView menuIcon = (ImageView)childView.findViewById(R.id.menu_icon);
	   				// Without iconArray the icon slot is hidden (GONE) rather than left blank, so
	   				// the label takes its space.
	   				if(iconArray != null){
	   					if(menuIcon != null){
	   						menuIcon.setVisibility(View.VISIBLE);
	   						menuIcon.setImageDrawable(iconArray.getDrawable(index));
	   					}
	   				} else {
	   					if(menuIcon != null){
	   						menuIcon.setVisibility(View.GONE);		
	   					}
	   				}
	   				if(textArray != null){
	   					TextView menuDesc = (TextView)childView.findViewById(R.id.menu_desc);
	   					if(menuDesc != null){
	   						// Text entries are shifted by one against row indexes. With childCount
	   						// 3, rows 1 and 2 read textArray[0] and textArray[1], while icons use
	   						// the unshifted index.
	   						menuDesc.setText(textArray[index-1]);
	   					}
	   				}
	   				
	   				childView.setId(index);
	   				childView.setOnClickListener(this);

	   				// 맨 아래는 divider 를 없애자
					if(index == (childCount -1 )) {
						ImageView divider = (ImageView)childView.findViewById(R.id.divider);
						divider.setVisibility(View.GONE);
					}
	   			}   				
   			}
   			
   			mainLayout.addView(childView);
   		}
	}
}
