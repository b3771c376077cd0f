/*
 * Update handler for lists that load more items at the bottom. Scrolling enables an update only
 * while the last row is visible, neither the item at topPosition has type 7 nor the last item has
 * type 6 or 4, and the list holds more than topPosition items. A pull then adds or retypes the
 * update item and calls onUpdateData(false).
 */
package com.nhn.android.me2day.m1.talk;

import android.widget.AbsListView;

import com.nhn.android.me2day.m1.base.ItemObj;

public class BottomUpdateHandler<T extends ItemObj> extends  UpdateHandler<T> {


	public BottomUpdateHandler(int topPosition) {
		super(topPosition);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
				// A list no longer than topPosition leaves isEnableUpdate unchanged.
				if ( datalist == null || datalist.size() <= topPosition) return;
		
				if ( !isEnablePrevMore() || !isEnableNextMore()) {
					isEnableUpdate = false;
					return;
				}
	
				// True only when the last visible row is the last item, e.g. first 10 plus 5
				// visible out of 15.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isEnableUpdate = true;
				} else {
					isEnableUpdate = false;
				}		
	}

	@Override
	protected void notifyUpdate(float disFromStartTouch) {
		if ( datalist.size() <= 0) return;
		// The first pull adds the update item as type 5. Later pulls set type 2 when the drag
		// distance is under getLimitMaximumYPixel(), and type 5 otherwise.
		if ( !this.updateItemManager.isAddUpdateObj()) {
			updateItemManager.addUpdateItem();
			updateItemManager.setUpdateItemType(5);
			updateDataListener.onUpdateData(false);	
		} else {			
			if ( disFromStartTouch < M1Utility.getLimitMaximumYPixel()) {
				updateItemManager.setUpdateItemType(2);
			}else {
				updateItemManager.setUpdateItemType(5);
			}
			updateDataListener.onUpdateData(false);
		}

	}
	
	private boolean isEnablePrevMore() {
		return (datalist.get(topPosition) == null || datalist.get(topPosition)
				.getItemType() != 7);
	}

	private boolean isEnableNextMore() {
		int temp = datalist.size() -1;
		return ( datalist.get(temp)==null|| 
					(datalist.get(temp).getItemType() != 6
				&& datalist.get(temp).getItemType() != 4));
	}

	@Override
	protected boolean isTouchToTopFromBottom(float touchX,  float touchY) {
		// True when the current Y is at or below the start Y, meaning the drag went downward or
		// stayed still.
		return startTouchY - touchY <= 0 ;
	}

}
