/*
 * Drives pull-to-update at the top of a list. onScroll arms updating only while the first row sits
 * at a (0,0) offset, and disarms it once the list scrolls away from row 0. isTouchToTopFromBottom
 * makes upward or flat drags report zero distance. notifyUpdate, called by the base onTouch on
 * qualifying moves, inserts the shared update item at topPosition or retypes it by drag length.
 */
package com.nhn.android.me2day.m1.talk;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

import com.nhn.android.me2day.m1.base.ItemObj;

/**
 * 리스트의 위에서 아래로 업데이트하는 핸들러 클래스
 */
public class TopUpdateHandler<T extends ItemObj>  extends UpdateHandler<T>{

	/**
	 * 
	 * @param topPosition 상단의 현재 보여지는 포지션 값
	 * UpdateItem이 추가될 값을 지칭한다. 예를 들어 리스트의 상단 일 경우 0 
	 */
	public TopUpdateHandler(int topPosition) {		
		super(topPosition);
	}
	
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    	// On an unset or empty list this returns at once, so isEnableUpdate keeps whatever value
    	// it had.
    	if(datalist == null || datalist.size() < 1){
    		return;
    	}
    	
    	Point point = new Point();
    	if(firstVisibleItem == 0){
    		View view1 = view.getChildAt(firstVisibleItem);
    		if(view1 != null){
    			view.getChildVisibleRect(view1, new Rect(), point);
        		// Any other offset leaves the flag unchanged rather than clearing it.
        		if(point.x == 0 && point.y == 0){
        			isEnableUpdate = true;
        		}
    		}
    	}
    	else {    		
    		isEnableUpdate = false;
    	}
    }
    
    @Override
    protected boolean isTouchToTopFromBottom(float x, float y){
    	// Y grows downward, so a finger at or above its touch-down point counts here; for example,
    	// start 300 and now 280 gives -20, so the distance becomes 0.
    	if(y - startTouchY <= 0){
    		return true;
    	}
    	
    	return false;
    }

    
    @Override
    protected void notifyUpdate(float distanceFromStartTouch){
    	logger.d("Called onUpdateData(), notifyUpdate()");

        if( datalist.size()>0 )
        {
        	logger.d("Called onUpdateData(), updateItemManager.isAddUpdateObj() = %s",updateItemManager.isAddUpdateObj());
        	// The first qualifying move inserts the item with type 5 regardless of distance. Later
        	// moves only retype it: 2 below the maximum drag limit, and 5 at or beyond it.
        	if(!updateItemManager.isAddUpdateObj()){        			
                updateItemManager.addUpdateItem(topPosition);
                updateItemManager.setUpdateItemType(5);
                updateDataListener.onUpdateData(false);
        	}
        	else {         		
        		 if(distanceFromStartTouch < M1Utility.getLimitMaximumYPixel()){
        	     	updateItemManager.setUpdateItemType(2);
        	     }
        		 else {
        			 updateItemManager.setUpdateItemType(5);
        		 }
        		 
        	     updateDataListener.onUpdateData(false);
        	}

        }
    }
}
