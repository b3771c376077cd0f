/*
 * Handles pull-to-update gestures and merges freshly loaded pages into the shown list. onTouch
 * records the touch-down point. On each move it measures the drag with getDistance and either lets
 * a subclass's notifyUpdate show the update item or withdraws it. On release, startUpdate starts
 * loading or cancels. The list, flags and touch origin are shared with subclasses. onLoadComplete
 * binds the shown list to the UpdateDataManager and resets gesture state. After a load,
 * onRemoveUpdateItemObj clears the item and onUpdateList merges the results, optionally re-adding
 * an extra item.
 */
package com.nhn.android.me2day.m1.talk;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 리스트의 당겨서 업데이트 동작과 로드된 데이터의 머지를 처리하는 핸들러.
 * 특히 DATA 와 관련된 메소드의 경우 일관성이 중요하므로 호출 시점을 지켜야 한다.
 */
public class UpdateHandler<T extends ItemObj> implements BaseListViewHandler.UpdateHandlerListener<T>{
    
	/**
	 * This is where the update item is inserted, and where merged rows start unless an extra item
	 * is being loaded.
	 */
	protected int topPosition;
	/**
	 * Subclasses set this in onScroll; onTouch shows the update item only while it is true.
	 */
	protected boolean isEnableUpdate;
	/**
	 * onLoadExtraItem sets both values. The next onUpdateList removes the extra item at
	 * extraItemPosition, merges from there, and then clears the flag.
	 */
	protected boolean isLoadExtraItem;
	protected int extraItemPosition;
	
	public static Logger logger = Logger.getLogger(UpdateHandler.class);
	protected List<T> datalist;				//해당 화면의 리스트를 갖고 있다.
	protected UpdateDataManager<T> updateItemManager;			//업데이트 아이템에 대한 관리자.
	
	/**
	 * Each removal of the update item and each started update calls this listener, so it has to be
	 * set before touches or load results arrive.
	 */
	protected UpdateDataListener<T> updateDataListener;
	/**
	 * This stays null until setCheckFoldedListener makes the manager itself the listener. While it
	 * is null, onUpdateList skips the folding check and all extra-item handling.
	 */
	protected CheckFoldedListener<T> checkFoldedListener;
	
	/**
	 * A startTouchY of 0, which onLoadComplete restores, makes onTouch ignore moves until the next
	 * touch-down.
	 */
	protected float startTouchX;
	protected float startTouchY;
	
	
	/**
	 * 리스트의 위 아래를 구분하는 포지션 값을 받는다. 
	 * @param topPosition 상단의 현재 보여지는 포지션 값
	 * UpdateItem이 추가될 값을 지칭한다. 예를 들어 리스트의 상단 일 경우 0 
	 */
	public UpdateHandler(int topPosition){
		this.topPosition =topPosition;
		datalist = null;
		updateDataListener = null;
		checkFoldedListener = null;
		updateItemManager = new UpdateDataManager<T>();
		isEnableUpdate = false;
		isLoadExtraItem = false;
		extraItemPosition = 0;
	}
	
	public void setUpdateDataListener(UpdateDataListener<T> updateDataListener)
    {
        this.updateDataListener = updateDataListener;
    }
    
    public void setCheckFoldedListener(){
    	checkFoldedListener = updateItemManager;
    }
    
	
	public UpdateDataManager<T> getUpdateDataManager(){
		return updateItemManager;
	}
	
	public void setTopPosition(int topPosition){
		this.topPosition = topPosition;
	}

	@Override
	public void onLoadComplete(List<T> datalist){
		this.datalist = datalist;
		// Rebinds the manager to the new list, clears its all-data and map lists and its added
		// flag, and resets the update item type to 2.
		updateItemManager.init(datalist);	
		isEnableUpdate = false;
		isLoadExtraItem = false;		
		startTouchX = 0;
		startTouchY = 0;
		extraItemPosition = 0;
	}
	
	@Override
	public void onRemoveUpdateItemObj(boolean isLoadComplete, BaseXmlDataWorker xmlWorkerLoadList, BaseJsonDataWorker jsonWorkerLoadList){
		//로딩이 완료되었을 때 업데이트 아이템을 항상 삭제해준다.
        if(xmlWorkerLoadList != null) {
        	// On a completed load without network error, the item is removed at once. Otherwise
        	// removal is posted 200 later on a Handler tied to the calling thread's looper, then
        	// gesture state is reset through onLoadComplete.
        	if(isLoadComplete && !xmlWorkerLoadList.isNetworkError() && xmlWorkerLoadList.isCompleted()){        		
        		removeUpdateItem();
    		}
    		else {
    			Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					removeUpdateItem();
    					onLoadComplete(datalist);
    					updateDataListener.onUpdateData(false);
    				}
    			},200);				
    		}
        }
        
        if(jsonWorkerLoadList != null) {
        	if(isLoadComplete && !jsonWorkerLoadList.isNetworkError() && jsonWorkerLoadList.isCompleted()){        		
        		removeUpdateItem();
    		}
    		else {
    			Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					removeUpdateItem();
    					onLoadComplete(datalist);
    					updateDataListener.onUpdateData(false);
    				}
    			},200);				
    		}
        }
	}
	
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    }
    
    
    protected void notifyUpdate(float distanceFromStartTouch){
    }
    
    
    private void startUpdate(){
    	
        logger.d("K.han Called onUpdateData(), startUpdate()");
        
    	//업데이트 실행
        if(updateItemManager.getUpdateItemType() == 5){
            updateItemManager.setUpdateItemType(8);
            updateDataListener.onUpdateData(true);
        }
        //업데이트 취소
        else {
        	removeUpdateItem();
        }
    }
    
    
    /**
     * The manager clears its added flag and drops the item, the type goes back to 2, and only then
     * are listeners told to redraw.
     */
    private void removeUpdateItem(){
    	updateItemManager.removeUpdateItem();
        updateItemManager.setUpdateItemType(2);
        updateDataListener.onUpdateData(false);
    }
    
    
    private float getDistance(float x, float y){
    	float distance = 0;
    	
    	// Directions vetoed by a subclass yield 0, which fails the minimum-distance test in
    	// onTouch.
    	if(isTouchToTopFromBottom(x,y)){
    		return distance;
    	}
    	
    	// This is the straight-line distance from the touch-down point. For example, start
    	// (100,100) and now (130,140) gives sqrt(900+1600) = 50.
    	distance = (x - startTouchX) * (x - startTouchX) + (y - startTouchY) * (y - startTouchY);
    	distance = (float)Math.sqrt(distance);
    	return distance;
    }
    
    
    protected boolean isTouchToTopFromBottom(float x, float y){
    	return false;
    }
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	switch(event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    		startTouchX = event.getX();
	    		startTouchY = event.getY();
	    		break;
	    	
	    	case MotionEvent.ACTION_UP:
	    		//업데이트 아이템이 추가된 상태이면 업데이트 타입에 따라 업데이트를 실행하거나 취소한다.
	    		if(updateItemManager.isAddUpdateObj()){
	    			startUpdate();
	    		}
	    		break;
	    	
	    	case MotionEvent.ACTION_MOVE:
	    		// A real touch-down exactly at y 0 is ignored the same way as no touch-down.
	    		if(startTouchY != 0){
		    		float distanceFromStartTouch = getDistance(event.getX(), event.getY());		    		
	    			if(isEnableUpdate && distanceFromStartTouch > M1Utility.getLimitMiniumYPixel()){
	    				//결정되는 시점이 move마다 발생해서 이 부분에서 연산을 해서 처리함.
	    				//개별 핸들러에 따로 처리...
	    		    	notifyUpdate(distanceFromStartTouch);
	    			}
	    			else {
	    				// Sliding back under the minimum, or moving while updating is disabled,
	    				// withdraws an item already shown.
	    				if(updateItemManager.isAddUpdateObj()){
	    					removeUpdateItem();
	    				}
	    			}
	    		}
	    		break;
	    	
    	}
    	
        // Returning false leaves the event to the list view so it still scrolls.
        return false;
    }
    
    
	@Override
	public void onLoadExtraItem(int position) {		
		isLoadExtraItem = true;
		extraItemPosition = position;
	}
    
	/**
	 * 데이터 머지 처리 메소드
	 */	
	@Override
	public void onUpdateList(List<T> loadDataList, List<T> alldatalist, HashMap<String, T> mapdatalist) {
		// Any null argument skips the merge entirely, and isLoadExtraItem stays set for the next
		// call.
		if(loadDataList == null || alldatalist == null || mapdatalist == null){
			return;
		}
		
		updateItemManager.setAllDataList(alldatalist);
		updateItemManager.setMapDataList(mapdatalist);
		
        boolean isAddMoreObj = false;
        int index = topPosition;
        
        if(checkFoldedListener != null){        	
        	// The folding check runs before the extra item is removed or any row is merged, so it
        	// sees the map as it was.
        	isAddMoreObj = checkFoldedListener.onCheckFolded(loadDataList, isLoadExtraItem);        	
            
        	if(isLoadExtraItem){
        		//local에 extra item삭제
        		logger.d("K.han onUpdateList(), checkFoldedListener.onRemoveExtraItem(%s)", extraItemPosition);
        		checkFoldedListener.onRemoveExtraItem(extraItemPosition);    		
        		// Merged rows then start where the extra item stood instead of at topPosition.
        		index = extraItemPosition;
        	}           
        }
        
        
        //load된 데이터를 머지한다.
        int loadDataSize = loadDataList.size();        
        for(int i=0; i<loadDataSize; i++){
        	T obj = loadDataList.get(i);
        	
        	// When the update item is shown, TalkMessageObj rows are added at index + i only if
        	// their id is new; otherwise they are appended. Other rows first replace any same-id
        	// entry, then go at index + i or at the end, depending on their date against the last
        	// visible row.
        	if(obj instanceof TalkMessageObj){
        		updateItemManager.updateLoadData(index + i, obj);
        	}
        	else {        		
        		updateItemManager.updateLoadData(index + i, obj, isLoadExtraItem);
        	}
   
        	logger.d("K.han onUpdateList(), addUpdateItemIndex (%s)", index + i);
        }
                       
        logger.d("K.han onUpdateList(), isExistFoldedList is %s, addUpdateItemIndex (%s)", isAddMoreObj, index + loadDataSize);
        
        // The extra item goes right after the merged block; for example, index 0 with 20 loaded
        // rows puts it at position 20.
        if(isAddMoreObj && updateItemManager.getAllDataList().size() > 0){
        	checkFoldedListener.onAddExtraItem(index + loadDataSize);
        }
        
        isLoadExtraItem = false;
	}

	 /**
	  *  데이터 업데이트 메소드. 서버에서 이전글 보기로 내려온 데이터 중 선택된 오브젝트가 추가되야 하는지
	  *  검증하기 위한 메소드이다. 이 메소드를 호출하여 boolean형태로 리턴되는 값으로 추가할 오브젝트가 리스트에 추가되어야 하는지 판단할 수 있다.
	  * @param loadlist 로드된 데이터 리스트  
	  */
	public interface CheckFoldedListener<T extends ItemObj>{
		/**
		 * The manager implements these methods: a folding check on the loaded page, and insertion
		 * or removal of the extra item.
		 */
		public boolean onCheckFolded(List<T> loadlist, boolean isLoadExtraItem);
		public void onAddExtraItem(int index);
		public void onRemoveExtraItem(int index);
	}

}
