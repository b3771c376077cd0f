/*
 * Drives a paged Android list whose rows are a window of at most getLimitItemCount items cut from
 * a growing full list of loaded items. Loading goes through an XML or JSON data worker, chosen by
 * the type the subclass's createDataWorker returns. createListViewHandler must run first: it
 * builds the lists, worker, listeners and adapter, and clear(false) then leaves one placeholder
 * row. loadDataList cancels the worker and reposts it; the worker's completion callback runs
 * loadListComplete. That method merges the results, or hands them to an UpdateHandlerListener,
 * then rebuilds the shown rows through showdatalist and appends a trailing more row. Row images
 * come from an ImageCache or are queued on an ImageDataLoader, and loadThumbnailComplete writes
 * downloaded images back.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker.JsonDataWorkerParam;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker.DataWorkerParam;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;
import com.nhn.android.me2day.m1.cache.ImageCache;
import com.nhn.android.me2day.m1.cache.ImageData;
import com.nhn.android.me2day.m1.cache.ImageDataLoader;
import com.nhn.android.me2day.m1.object.PostObj;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the row type T; the same T objects sit in alldatalist, mapdatalist and the visible
 * datalist, so a change to one object shows in all three.
 */
abstract public class BaseListViewHandler<T extends ItemObj> implements 
		OnScrollListener, UpdateDataListener<T>
{
	/**
	 * Tag put on every ImageData this class queues; loadThumbnailComplete only applies downloaded
	 * images whose tag matches it.
	 */
	private static final int ICON_TAG = 0;
	
	public static Logger logger 		 = Logger. getLogger(BaseListViewHandler. class);
	
	public interface ListViewHandlerListener {
		public abstract void onListScrollSelection();
		public abstract void onLoadComplete();
	}
	
	/**
	 * When set, this listener takes over touch handling, end-of-list detection and page merging;
	 * the handler then forwards events and results to it instead of running its own logic.
	 */
	public interface UpdateHandlerListener<T extends ItemObj> {
	    public boolean onTouch(View v, MotionEvent event);
	    public void onScroll(AbsListView absListViewd, int firstVisibleItemd,
				int visibleItemCountd, int totalItemCountd);
	    public void onLoadComplete(List<T> datalistd);
		public void onRemoveUpdateItemObj(boolean isLoadCompleteSuccessd, BaseXmlDataWorker xmlWorkerLoadList, BaseJsonDataWorker jsonWorkerLoadList);
		public void onUpdateList(List<T> loadDatalistd, List<T> alldatalistd, HashMap<String, T> mapdatalistd);
		public void onLoadExtraItem(int addExtraItemIndexd);
	}
	
	protected UpdateHandlerListener<T> updateHandlerListener;
	protected ListViewHandlerListener viewHandlerListener;	
	
	// Layout Object. It is AdapterView
	protected AdapterView 			dataListView 		 = null;
	/**
	 * Built by createListAdapter over the datalist object itself, so edits to datalist show once
	 * notifyDataSetChanged is called.
	 */
	protected ArrayAdapter<T> 		dataListAdapter 	 = null;

	// Data Object. It is ListView Item.
	protected List<T> 				datalist 		 	 = null;
	/**
	 * Every item loaded so far, in arrival order; iViewBeginIndex and iViewEndIndex index into
	 * this list.
	 */
	protected List<T>               alldatalist          = null;
	/**
	 * Same items keyed by getId; a repeated id replaces the map entry while alldatalist keeps both
	 * copies.
	 */
	protected HashMap<String, T> 	mapdatalist 		 = null;
	/**
	 * Rows that were in datalist before the first page arrived; showdatalist puts them back at the
	 * top of each rebuilt list.
	 */
	protected List<T>               preparelist          = null;
	/**
	 * Trailing row object reused as both the loading placeholder and the more row; only its item
	 * type changes between uses.
	 */
	protected T 			nextItemObj			 = null;
	protected T 			prevItemObj			 = null; 
	// XmlWorker.
	protected BaseXmlDataWorker xmlWorkerLoadList = null;
	
	protected BaseJsonDataWorker jsonWorkerLoadList = null;
	
	// Parent Activity
	protected BaseActivity  		parentActivity    	 = null;
	
	// ImageCacheWorker
	protected ImageDataLoader 		imageLoader 		 = null;
	protected ImageCache 			imageCache 			 = new ImageCache();
	
	protected long 					doingWorkTick  		 = 0; 
	
	// 리스트 최대 갯수.
	private int 					iLimitViewCount      = 200;
	
	// countperpage arrow. PagingCount. Example) 20 개
	protected int countperpage   = 20;
	
	/**
	 * Threshold on the alldatalist size at which addMoreItemObj starts showing the more row after
	 * full pages.
	 */
	protected int                   initcountperpage = 60;
	
	// iViewMode arrow. 0(MODE_PREV_VIEW), 1(MODE_NEXT_VIEW, more event), 2(MODE_DEFAULT_VIEW), 3(MODE_UPDATE_VIEW)
	protected int 					iViewMode 			 = 2; 
	/**
	 * Inclusive bounds into alldatalist for the rows currently shown.
	 */
	protected int					iViewBeginIndex      = 0;
	protected int                   iViewEndIndex        = 0;
	
	/**
	 * Last orientation handled by onConfigChanged; -1 makes the first configuration change always
	 * rebuild the view.
	 */
	private int 					oldOrientation    	 = -1;
	
	// mScrollState arrow. Example) OnScrollListener's Constant.
	protected int 					mScrollState   		 = OnScrollListener.SCROLL_STATE_IDLE;
	
	// true while no finger is on the list.
	private boolean                 mFingerUp            = true;
	
	// MyFingerTracker object.
	protected BaseListViewHandler<T>.FingerTracker 	myFingerTracker   		= null;
	
	protected boolean               isLoadMyImage        = false;
		
	/**
	 * True once a load finished, or the activity paused with rows shown; refresh() does nothing
	 * while it is false.
	 */
	protected boolean               isOnListComplete     = false;
	
	// selectedIndexTop arrow. Example) selectView (0, 0) position's getTop().
	protected int				    selectedIndexTop		= 0;
		
	// lastItemCount arrow. totalItemCount when the list was scrolled to its end.
	protected int					lastItemCount		= 0;
	
	// autoMoreAction arrow. Example) onScroll's totalItemCount != lastItemCount at list end -> autoMoreAction = true;
	protected boolean				autoMoreAction 		= false;
	
	/**
	 * Set by onUpdateData; makes the next loadListComplete move the window backward and pin it to
	 * index 0.
	 */
	protected boolean               isLoadUpdateData     = false;
	
	/**
	 * Set when a placeholder row inside the list starts an extra load; cleared after the next
	 * completion that has a result list.
	 */
	private boolean                 isLoadExtraItem      = false;
	
	
	/**
	 * Position in datalist of the placeholder that started the extra load.
	 */
	protected int                   addExtraItemIndex    = 0;
	
	
	abstract protected Object createDataWorker();
	abstract protected void createListView();
	abstract protected BaseXmlDataWorker.DataWorkerParam createXmlDataWorkerParam();

	/**
	 * The default gives no parameter, so a JSON worker posts nothing until a subclass overrides
	 * this.
	 */
	protected JsonDataWorkerParam createJsonDataWorkerParam(){
		return null;
	};
	
	abstract protected ArrayAdapter<T> createListAdapter(List<T> datalist);
	abstract protected T createMoreObj(int iItemType);

	/**
	 * Runs after each completion whose worker returned a result list, even an empty one, and gives
	 * the update listener the rebuilt visible rows.
	 */
	protected void onLoadComplete(){
		if(viewHandlerListener != null)
			viewHandlerListener.onLoadComplete();
		if(updateHandlerListener != null){
			updateHandlerListener.onLoadComplete(datalist);
		}
	}
	
	protected void onPreLoadComplete(){		
	}
	
	/**
	 * The default is true, so an empty page always drops the trailing more row from a list that
	 * still has rows.
	 */
	protected boolean isLoadCompleteSuccess(){
		return true;
	}
	
	/**
	 * When true, the more row is added after any non-empty page, even one smaller than a full
	 * page.
	 */
	protected boolean isAlwaysShowMoreNotZero(){
		return false;
	}
	
	protected void onListScrollSelection(){
		if(viewHandlerListener != null)
			viewHandlerListener.onListScrollSelection();
	}
	
	protected int getLimitItemCount(){
		return iLimitViewCount;
	}
	protected int getCountperPage(){
		return countperpage;
	}
	
	public int getViewBeginIndex(){
		return this.iViewBeginIndex;
	}
	
	public int getViewEndIndex(){
		return this.iViewEndIndex;
	}
	
	public int getAllListCount(){
		return alldatalist == null ? 0 : alldatalist.size();
	}
	protected int getInitCountperPage(){
		return initcountperpage;
	}

	public void setViewHandlerListener(ListViewHandlerListener viewHandlerListenerd) {
		viewHandlerListener = viewHandlerListenerd;
	}

	public void setUpdateHandlerListener(UpdateHandlerListener<T> updateHandlerListenerd) {
		updateHandlerListener = updateHandlerListenerd;
	}
	
	public UpdateHandlerListener<T> getUpdateHandlerListener(){
		return updateHandlerListener;
	}
	
	public ImageDataLoader getImageLoader(){
		return imageLoader;
	}
	
	public ArrayAdapter<T> getDataListAdapter(){
		return dataListAdapter;
	}
	
	public List<T> getDataList(){
		return datalist;
	}
	
	public void setDataList(List<T> datalistd){
		datalist = datalistd;
	}
	
	public List<T> getAllDataList(){
		return alldatalist;
	}
	
	public void setAllDataList(List<T> datalistd){
		alldatalist = datalistd;
	}
	
	public AdapterView getDataListView(){
		return dataListView;
	}	
	
	public BaseActivity getParentActivity(){
		return parentActivity;
	}
	
	public void setParentActivity(BaseActivity parentActivityd){
		parentActivity = parentActivityd;
	}
	
	/**
	 * Placeholder rows count too, so a list holding only the more row is not empty here.
	 */
	protected boolean isEmpty(){
		int count = datalist.size();
		return count == 0;
	}
	
	/**
	 * True only when the single row left is a trailing non-item row, that is, no real item is
	 * shown.
	 */
	protected boolean isRealEmpty(){
		int count = datalist.size();
		if(count == 1){
			T nextObj = getNextMoreObj(datalist);
			if(nextObj != null){
				return true;
			}
		}
		return false;
	}
	
	protected void removeEmpty(List<T> datalistd){
		T emptyObj = getNextEmptyObj(datalistd);
		if(emptyObj != null){
			datalistd.remove(emptyObj);
		}
	}
	
	/**
	 * Retypes the trailing row to 10, but only when it is neither a real item nor already an
	 * empty-type row.
	 */
	protected void emptyNext(List<T> datalistd){
		T nextObj = getNextObj(datalistd);
		if(nextObj != null)
			nextObj.setItemType(10);
	}
	
	protected void removeNextMore(List<T> datalistd){
		T nextMoreObj = getNextMoreObj(datalistd);
		if(nextMoreObj != null)
			datalistd.remove(nextMoreObj);
	}
	
	protected boolean existNextMore(List<T> datalistd){
		T nextMoreObj = getNextMoreObj(datalistd);
		return nextMoreObj != null;
	}
	
	/**
	 * Only the last row is checked; an empty-type row anywhere else is not found.
	 */
	protected T getNextEmptyObj(List<T> datalistd){
		int count = datalistd.size();
		if(count > 0){
			T emptyObj = datalistd.get(count - 1);
			if(ItemType.isEmptyType(emptyObj.getItemType()))
				return emptyObj;
		}
		return null;
	}
	
	/**
	 * The last row counts only if ItemType.isNotItemType accepts its type; a null list, an empty
	 * list or a null last row gives null.
	 */
	protected T getNextMoreObj(List<T> datalistd){
		if (datalistd == null)
			return null;
		int count = datalistd.size();
		if(count > 0){
			T nextMoreObj = datalistd.get(count - 1);
			if(nextMoreObj == null)
				return null;
			if(ItemType.isNotItemType(nextMoreObj.getItemType()))
				return nextMoreObj;
		}
		return null;
	}
	
	protected T getNextObj(List<T> datalistd){
		int count = datalistd.size();
		if(count > 0){
			T nextObj = datalistd.get(count - 1);
			if(!ItemType.isItemType(nextObj.getItemType()) && !ItemType.isEmptyType(nextObj.getItemType()))
			    return nextObj;
		}
		return null;
	}
	
	/**
	 * Skips one trailing non-item row to reach the last real item; when that row is the only one,
	 * it is returned anyway.
	 */
	protected T getLastObj(){
		if (datalist == null)
			return null;
		int count = datalist.size();
		T lastObj = null;
		if(count > 0){
			lastObj = datalist.get(count - 1);
			if(lastObj != null && ItemType.isNotItemType (lastObj.getItemType())){
				if(count > 1)
					lastObj = datalist.get(count - 2);
			}
		}
		return lastObj; 
	}
	
	/**
	 * In extra-load mode the date comes from the row just above the placeholder at
	 * addExtraItemIndex; index 0, or an index past the list, gives null. Otherwise it comes from
	 * the last real row, with a PostObj's metoo date preferred over its publish date.
	 */
	protected String getLastDateText(){
		String lastDateText = null;
		if(isLoadExtraItem()){
			if(datalist.size() > addExtraItemIndex){
				logger.d("onUpdateList(), getLastDateText(), iViewBeginIndex (%s), addExtraItemIndex (%s)", iViewBeginIndex, addExtraItemIndex);
				if(addExtraItemIndex > 0){
					ItemObj aboveExtraItem = datalist.get(addExtraItemIndex - 1);
					if(aboveExtraItem != null)
						lastDateText = getPubDateText(aboveExtraItem);
				}
			}
		}
		else{
			T lastObj = getLastObj();
			if(lastObj != null){
				if(lastObj instanceof PostObj){
					PostObj postObj = (PostObj)lastObj;
					lastDateText = postObj.getMetooDateText();
					if(lastDateText == null)
						lastDateText = lastObj.getPubDateText();
				}
				else{
					lastDateText = lastObj.getPubDateText();
				}
			}
		}		
		logger.d("getLastDateText(%s)", lastDateText);
		return lastDateText;
	}
	
	/**
	 * Uses the PostObj metoo date first and falls back to the publish date when that is null.
	 */
	private String getPubDateText(ItemObj itemObj){
		String strPubDate = "";
		logger.d("getPubDateText() itemObj.getPubDateText (%s)", itemObj.getPubDateText());
		if(itemObj instanceof PostObj){
			PostObj postObj = (PostObj)itemObj;
			strPubDate = postObj.getMetooDateText();
			if(strPubDate == null)
				strPubDate = itemObj.getPubDateText();
		}
		else{
			strPubDate = itemObj.getPubDateText();
		}
		return strPubDate;
	}
	
	protected Bitmap getImageFromCache(String url){
		return imageCache.get(url);
	}
	
	/**
	 * Drops the loader, empties the cache, clears each row's own data and then redraws so the rows
	 * show without images.
	 */
	protected void clearImages(){
		if(imageLoader != null)
			imageLoader.clear();
		imageLoader = null;
		imageCache.clear();
		
		int count = datalist.size();
		for(int i = 0 ; i < count ; i++){
			T itemObj = datalist.get(i);
			if(itemObj != null){
				itemObj.clear();
			}
		}

		dataListAdapter.notifyDataSetChanged();
	}
	
	public int getLastViewMode(){
		return iViewMode;
	}
	
	/**
	 * 생성자 역할
	 * @param parentActivityd
	 */
	public void createListViewHandler(final BaseActivity parentActivityd){
		// Acts as the constructor, and the order of steps matters: the lists come before the view
		// and adapter that read them, the worker before its callback, and the adapter before
		// clear(false).
		parentActivity = parentActivityd;		
		logger.d("createListViewHandler[%s]", parentActivityd);
		// Lifecycle hooks: resume may reload a list that shows nothing, pause marks a shown list
		// complete and stops the shared file cache worker, and configuration changes go to
		// onConfigChanged.
		parentActivityd.setActivityListener(new BaseActivity.ActivityListener() {
			
			public void onStop() {
			}
			
			public void onStart() {
			}
			
			public void onResume() {
				selectiveRefresh();
			}
			
			public void onRestart() {
			}
			
			// Marking the load complete lets refresh() run after resume; only a list that has rows
			// is marked.
			public void onPause() {
				if(!isEmpty()){
					isOnListComplete = true;
				}
				Me2dayApplication.getCurrentApplication().getFileCacheWorker().cancel();
			}
			
			public void onDestroy() {
			}
			
			public void onCreate(Bundle savedInstanceStated) {
				// Resets the stored orientation so the next configuration change rebuilds the list
				// view.
				oldOrientation = -1;
			}

			@Override
			public void onConfigurationChanged(Configuration newConfigd) {
				logger.d("onConfigurationChanged newConfig[%s]", newConfigd);
				onConfigChanged(newConfigd);
			}
		});
		
		alldatalist       = new ArrayList<T>();
		mapdatalist       = new HashMap<String, T>();
		preparelist       = new ArrayList<T>();
		prevItemObj       = createMoreObj(3);
		myFingerTracker   = new FingerTracker();
		
		// 1. onCreate: Create List XmlDataWorker
		createListData();
		createListView();
		
		// An XML worker takes precedence over a JSON one; a return of any other type sets neither
		// field here.
		Object worker = createDataWorker();
		logger.d("worker[%s]", worker);
		if(worker instanceof BaseXmlDataWorker){
			logger.d("worker2[%s]", worker);
			xmlWorkerLoadList = (BaseXmlDataWorker)worker;	
		}
		else if (worker instanceof BaseJsonDataWorker){
			logger.d("worker3[%s]", worker);
			jsonWorkerLoadList = (BaseJsonDataWorker)worker;
		}
		if(xmlWorkerLoadList != null){
			logger.d("worker4[%s]", worker);
			parentActivity.registerWorker(xmlWorkerLoadList);	
		}else if(jsonWorkerLoadList != null){
			logger.d("worker5[%s]", worker);
			parentActivity.registerWorker(jsonWorkerLoadList);
		}
			
		
		// Hooks loadListComplete onto whichever worker exists, so each finished job runs the merge
		// and display steps.
		setDataLoadWorker();
		// 2. Bind OnScrollListener, MyFingerTracker, OnItemClick, OnItemLongClick to AdapterView.
		setListView(true);
		// 3. onCreate: Add More Item.
        clear(false);
	}
	
	/**
	 * nextItemObj is created here with type 4 and later reused as the trailing row; subclasses may
	 * override this to start from other rows.
	 */
	protected void createListData(){
        datalist = new ArrayList<T>();
        nextItemObj	= createMoreObj(4);
	}
	
	// ////////////
	// Setup ListView
	// ////////////
	private void setDataLoadWorker(){
		if( xmlWorkerLoadList != null || jsonWorkerLoadList != null){
			if(xmlWorkerLoadList != null){
				xmlWorkerLoadList.setWorkComplete(new Runnable() {
					
					@Override
					public void run() {
						loadListComplete();
						
					}
				});
			}else if(jsonWorkerLoadList != null){
				jsonWorkerLoadList.setWorkComplete(new Runnable() {
					
					@Override
					public void run() {
						loadListComplete();
						
					}
				});
			}
				
		}
	}
	
	/**
	 * Scroll and touch listeners are attached only when the view is a ListView; the click handlers
	 * work for any AdapterView.
	 */
	private void setListView(boolean createAdapter){
		logger.d("Called setListView(), flag=%s", createAdapter);
		if(dataListView != null){
			if(dataListView instanceof ListView){
				((ListView) dataListView).setOnScrollListener(this);
				((ListView) dataListView).setOnTouchListener(myFingerTracker);
			}
			dataListView.setOnItemClickListener( new OnItemClickListener() {
				
	        	@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        		logger.d("setListView(), >>>>>>>>>>>>>>>> onItemClick");
	        		// Clicks at or beyond the view's item count are ignored.
	        		if(position < dataListView.getCount()){
						ItemObj itemObj = (ItemObj)dataListView.getItemAtPosition(position);
						logger.d("setListView(), >>>>>>>>>>>>>>>> itemObj[%s]", itemObj);
						// Rows whose type ItemType.isGetting accepts are ignored on click.
						if(!ItemType.isGetting(itemObj.getItemType())) {	        		
		        			// Saves the row's top before dispatch; onAfterLoad uses it to restore
		        			// the scroll offset after a more load.
		        			setSelectedView(position, view);
		        			if(ItemType.isNotItemType(itemObj.getItemType())){
		        				onMoreItem(position);
		        			}
		        			else{
		        				onSelectItem (parent, view, position, id);
		        			}
						}
	        		}
				}
			});		
			
        	dataListView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@SuppressWarnings("unchecked")
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					boolean bRet = false;
					ItemObj itemObj = (ItemObj) dataListView.getItemAtPosition(position);
					// Long presses on rows in a getting state return false, so the press is not
					// consumed.
					if(ItemType.isGetting(itemObj.getItemType())){						
					}
					else{
						if(ItemType.isNotItemType(itemObj.getItemType()))
							bRet = onMoreItemLongClick(position);
						else
							bRet = onSelectItemLongClick(position);
					}
					return bRet;
				}
        	});     
		}
		else{
			logger.d("setListView(), dataListView is NULL.");
		}
		
		if(createAdapter)
		    bindToList();
	}
	
	/**
	 * Rebuilds the adapter around datalist and attaches the activity's empty_view, which the
	 * AdapterView shows when the adapter has no rows.
	 */
	public void bindToList(){
		logger.d("Called bindToList()");
		dataListAdapter = createListAdapter(datalist);

		if(dataListView != null){
			dataListView.setAdapter(dataListAdapter);
			View emptyView = parentActivity.findViewById(R.id.empty_view);
			dataListView.setEmptyView(emptyView);
		}
	}
	
	protected void onSelectItem(final AdapterView<?> parent, final View view, final int position, final long id){
	}

	protected void onSelectItem(int position){
		
	}
	
	protected int getTotalCount(){
		return -1;
	}
	
	protected boolean onSelectItemLongClick(int position){
		logger.d("selectItemLongClick() position (%s)", position);
		return false;
	}
	/**
	 * Type 3 becomes 7 with view mode 0. Type 9 starts an extra load and reports its absolute
	 * index iViewBeginIndex + position to the update listener; for example, begin 40 and position
	 * 5 give 45. Types 2, 5, 8 and 6 return without loading, and any other type becomes 6 with
	 * view mode 1.
	 */
	protected void onMoreItem(int position){
		logger.d("onMoreItem(), position (%s)", position);
		T itemObj = datalist.get(position);
		if(itemObj != null) {
			if(itemObj.getItemType() == 3){
				itemObj.setItemType(7);
				iViewMode = 0;
			}
			// 실제 데이터가 아직 없을때
			else if(itemObj.getItemType() == 9){
				isLoadExtraItem = true;
				addExtraItemIndex = position;
				itemObj.setItemType(6);
				if(updateHandlerListener != null){
					logger.d("onUpdateList(), onMoreItem(), iViewBeginIndex (%s), addExtraItemIndex (%s)", iViewBeginIndex, addExtraItemIndex);
					updateHandlerListener.onLoadExtraItem(iViewBeginIndex + addExtraItemIndex);
				}
				
			}
			else if(itemObj.getItemType() == 2 || itemObj.getItemType() == 5  || itemObj.getItemType() == 8  || itemObj.getItemType() == 6 ){
				return;
			}
			else {
				iViewMode = 1;
				itemObj.setItemType(6);
			}
			
			dataListAdapter.notifyDataSetChanged();
		}
		logger.d("check!!!! onMoreItem(), loadDataList()");
		loadDataList();
	}
	
	protected boolean onMoreItemLongClick(int position){
		return false;
	}
	
	// ////////////
	// Load ListView
	// ////////////
	public void refresh(){
		// Runs only after the previous load finished, so this form does nothing while a load is
		// running.
		if(isOnListComplete){
			refresh(0);					
		}
	}
	
	public void refresh(final int iDelayMilliSec){
		refresh(iDelayMilliSec,false);
	}
	
	public void refresh(final int iDelayMilliSec,final boolean isload){
		// Resets to the default view mode and empties everything before the load is posted, so the
		// reload starts from the single placeholder row.
		iViewMode = 2;
		clear(false);
		
		// The Handler belongs to the calling thread, so even with no delay the load runs after the
		// current message finishes.
		Handler handler = new Handler();
		if(iDelayMilliSec == 0){
			handler.post(new Runnable() {
				
				public void run() {
					loadDataList(isload);
				}
			});
		}
		else{
			handler.postDelayed(new Runnable() {
				
				public void run() {
					loadDataList(isload);
				}
			}, iDelayMilliSec);		
		}
	}
	
	
	public void refresh(boolean bForce){
		int iDelayMilliSec = 0;
		// A forced refresh during a running load cancels that load and waits 100 ms before
		// reloading; otherwise the reload is posted at once.
		if(bForce && !isOnListComplete){
			if(xmlWorkerLoadList != null){
				xmlWorkerLoadList.cancel();				
			}else if(jsonWorkerLoadList != null){
				jsonWorkerLoadList.cancel();
			}
			iDelayMilliSec = 100;
		}
		
		refresh(iDelayMilliSec);
	}
	
	/**
	 * With isMoreEvent true only the visible rows are emptied, and the full list, map and window
	 * stay for showdatalist to rebuild from. With false all of them reset, and the trailing row,
	 * typed 6, becomes the only row.
	 */
	public void clear(boolean isMoreEvent){
		// Local copies of the fields; the rows are touched only when both the adapter and datalist
		// exist.
		ArrayAdapter<T>  dataListAdapter = this.dataListAdapter;
		List<T> datalist = this.datalist;
		
		isLoadMyImage = false;
		if(imageLoader != null)
    	    imageLoader.clear();
    	
		// Empties the list the worker returns from getDataList, which loadListComplete reads for
		// the new results.
		if(xmlWorkerLoadList != null){
			List<?> dataList2 = xmlWorkerLoadList.getDataList();

			if(dataList2 != null)
				dataList2.clear();
		}else if(jsonWorkerLoadList != null){
			List<?> dataList2 = jsonWorkerLoadList.getDataList();

			if(dataList2 != null)
				dataList2.clear();
		}
		
		if(dataListAdapter != null && datalist != null){
			datalist.clear();
			if(!isMoreEvent){
				if(alldatalist != null){
					alldatalist.clear();
				}
			    if(mapdatalist != null){
				    mapdatalist.clear();
			    }
			    iViewBeginIndex = 0;
			    iViewEndIndex  = 0;
			    if(nextItemObj != null){		    	
			        nextItemObj.setItemType(6);
				    datalist.add(nextItemObj);			
			    }
			    dataListAdapter.notifyDataSetChanged();
			}
		}
		
    }
        
	
			
	// ////////////
	// Custom default behaviour
	// ////////////
	public void loadDataList(){
		loadDataList(false);
	}
	
	/**
	 * Cancels the running job before a new parameter is posted; a null parameter from the subclass
	 * means nothing is posted and the list stays as it is.
	 */
	public void loadDataList(final boolean isload){
		if(dataListView == null) 
			logger.d("loadDataList fail (dataListview no exist)");
		
		if(xmlWorkerLoadList == null && jsonWorkerLoadList == null) 
			logger.d("loadDataList fail (WorkerLoadList no exist)");
		
		else{
			// Marks a load as running, so refresh() is skipped until loadListComplete runs.
			isOnListComplete = false;
			if(xmlWorkerLoadList != null){
				xmlWorkerLoadList.cancel();
			}else if(jsonWorkerLoadList != null){
				jsonWorkerLoadList.cancel();
			}
			
			if(xmlWorkerLoadList != null){
				DataWorkerParam param = createXmlDataWorkerParam();
				if(param != null){
					xmlWorkerLoadList.post(param);
				}
			}
			else if(jsonWorkerLoadList != null){
				JsonDataWorkerParam paramJson = createJsonDataWorkerParam();
				if(paramJson != null){
					jsonWorkerLoadList.post(paramJson);
				}
			}
		}
	}
	
	// ////////////
	// Post custom default behaviour
	// ////////////
	protected boolean isMoreItem(int iIndex){
		boolean bRet = false;
		if(iIndex >= 0){
			if(iIndex < datalist.size()){
				ItemObj item = datalist.get(iIndex);
				if(ItemType.isNotItemType(item.getItemType()))
					bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 로딩한 데이타 정렬
	 * @param obj1d
	 * @param obj2d
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected int onSortdata(ItemObj obj1d, ItemObj obj2d){
		return 0;
	}
	
	/**
	 * Example: start 10, end 50 and add 20 give (50 - 20) - 10 = 20.
	 */
	protected int getNextSelectIndex(int iStartIdx, int iEndIdx , int iAddCount){
		return (iEndIdx - iAddCount) - iStartIdx;
	}
	
	/**
	 * Moves the window, empties datalist, restores the preparelist rows, drops a trailing non-item
	 * row, appends the window slice of alldatalist, sorts, then adds the more row; when
	 * preparelist is empty the rebuild starts from the emptied datalist.
	 */
	protected void showdatalist(int count,boolean isNext){ 
   		setBeginIndexAndEndIndex(count, isNext);
   	    logger.d("showdatalist(), iViewBeginIndex = %s, iViewEndIndex = %s", iViewBeginIndex, iViewEndIndex);
   	    clear(true);
   	    
		if (preparelist != null && preparelist.size() >= 1) {
			datalist.clear();
			for (int j = 0; j < preparelist.size(); j++) {
				datalist.add(preparelist.get(j));
			}
		}
		int iStartIndex = datalist.size() - 1;	
	    // Without this, a trailing more row copied from preparelist would land above the new
	    // items.
	    removeNextMore(datalist);
	    addUpdateData();    
	    Comparator<T> sDisplayNameComparator = new Comparator<T>(){
	    	public int compare(T data1, T data2)
	    	{
	    		return onSortdata(data1, data2);
	    	}
		};
		Collections.sort(datalist,sDisplayNameComparator);
		addMoreItemObj(count);
		onListScrollSelection();
	}
	
	/**
	 * The end index is inclusive and also bounded by the list size; for example, begin 0 and end
	 * 19 add 20 items.
	 */
	protected void addUpdateData(){
		for(int i = iViewBeginIndex; i <= iViewEndIndex && i < alldatalist.size(); i++){
			datalist.add(alldatalist.get(i));
		}
	}
	
	/**
	 * Appends to the full list and indexes the item by id; used only when no update listener does
	 * the merge.
	 */
	private void updateList(T itemObjd){
		alldatalist.add(itemObjd);
		String id = itemObjd.getId();
		mapdatalist.put(id, itemObjd);
	}	
	
	/**
	 * ListView의 BeginIndex와 EndIndex을 설정하는 함수.
	 * @param isNext 
	 */
	protected void setBeginIndexAndEndIndex(int count,boolean isNext){
		if(isNext){
			iViewEndIndex +=  count ;
			if(iViewEndIndex >= alldatalist.size()){
				iViewEndIndex = alldatalist.size() - 1;
			}
			if(iViewEndIndex- iViewBeginIndex  >= getLimitItemCount()){
				iViewBeginIndex = iViewEndIndex - getLimitItemCount() + 1;
			}
		}else{
			iViewBeginIndex -=  count ;
			if(iViewBeginIndex< 0||isLoadUpdateData){
				iViewBeginIndex = 0;
			}
			iViewEndIndex = iViewBeginIndex+ getLimitItemCount()-1;
			if(iViewEndIndex- iViewBeginIndex  >= getLimitItemCount()){
				iViewEndIndex = iViewBeginIndex + getLimitItemCount()-1;
			}
		}
		// Reads alldatalist at the begin index, so it must hold at least begin + 1 items; an
		// extra-type first item shifts the whole window down by one.
		T firstObj = alldatalist.get (iViewBeginIndex);
		if(firstObj != null){
			if(ItemType.isExtraType(firstObj.getItemType())){
				logger.d("check!!!! setBeginIndexAndEndIndex(), firstObj's itemType is ExtraType.!! iViewBeginIndex=%s, iViewEndIndex=%s"
				, iViewBeginIndex, iViewEndIndex);
				iViewBeginIndex++;
				iViewEndIndex++;
			}
		}
		logger.d("check!!!! setBeginIndexAndEndIndex(), iViewBeginIndex=%s, iViewEndIndex=%s", iViewBeginIndex, iViewEndIndex);
	}
	
	/**
	 * 전체리스트의 갯수가 InitCountperPage보다 크거나 같을때 더보기 버튼 활성화하는 함수.
	 * @param dataCount
	 */
	protected void addMoreItemObj(int dataCount){
		if(nextItemObj != null){
			if(alldatalist.size() >= getInitCountperPage()){
				nextItemObj.setItemType(4);
				if(dataCount > 0 && !isMoreItem(datalist.size() - 1)){
				    if(dataCount >= getCountperPage () || isAlwaysShowMoreNotZero()){
					    datalist.add(nextItemObj);
				    }
				}	
			}
			else if(dataCount > 0 && !isMoreItem(datalist.size() - 1)){
				if(isAlwaysShowMoreNotZero())
			        datalist.add(nextItemObj);
			}
		}
	}
	
	// ////////////
	// Complete and after complete.
	// ////////////
	protected void loadListComplete(){
		onPreLoadComplete();
		
		assert(xmlWorkerLoadList != null || jsonWorkerLoadList != null);
		
		isOnListComplete = true;		
		T moreObj = getNextMoreObj(datalist);
		if(moreObj != null){
			moreObj.setItemType(4);
		}
		List<?> dataList2 = null;
		if (xmlWorkerLoadList != null ){ 
			if (xmlWorkerLoadList.isCanceled()) { 
				return; 
			}
			if (!xmlWorkerLoadList.isCompleted()){ 
				return; 
			} 
			dataList2 = xmlWorkerLoadList.getDataList();
		}else if(jsonWorkerLoadList != null){
			if (jsonWorkerLoadList.isCanceled()) { 
				return; 
			}
			if (!jsonWorkerLoadList.isCompleted()){ 
				return; 
			} 
			dataList2 = jsonWorkerLoadList.getDataList();
		}
		// With no result list there is no listener call, no redraw and no flag reset.
		if(dataList2 != null){ 			
			int count = dataList2.size();
			boolean isempty = false;
			// On an empty page, a list that still has rows loses its trailing more row when the
			// load counts as a success or only that row is left, and the update listener is told.
			if(count == 0){
				isempty = true;
				if(isEmpty()){
					emptyNext(datalist);
				}
				else{					
					if(isLoadCompleteSuccess() || isRealEmpty())
					   removeNextMore(datalist);
					if(updateHandlerListener != null){
						updateHandlerListener.onRemoveUpdateItemObj(isLoadCompleteSuccess(), xmlWorkerLoadList, jsonWorkerLoadList);
					}
				}
			}else{	
				// preparelist에 복사하는 부분. alldatalist가 아직 비어 있을 때
				// 맨 처음 한번만 호출됨. 처음 datalist의 항목들을 넣기 위함.
				if(alldatalist.size() == 0){
					preparelist.clear();
					iViewBeginIndex = 0;
					iViewEndIndex = 0;
				    for(int i = 0; i < datalist.size() ; i++){
					    preparelist.add(datalist.get(i));
				     }
				}
				
				// The update listener merges into alldatalist and mapdatalist itself; otherwise
				// each result is appended in order and is assumed to be a T.
				if(updateHandlerListener != null){
					updateHandlerListener.onUpdateList((List<T>)dataList2, alldatalist, mapdatalist);
				}
				else{
					T itemObj;  
					for(int i = 0 ; i < count ; i++){ 
					    itemObj = (T)dataList2.get(i);
					    updateList(itemObj);
				    }
				}
			}
			if(!isempty){
				logger.d("check!!!! loadlistComplete(), isLoadUpdateData=%s, isLoadExtraItem=%s", isLoadUpdateData, isLoadExtraItem);
				// Update and extra loads move the window backward from iViewBeginIndex; ordinary
				// page loads extend it forward by the page size.
				if(isLoadUpdateData || isLoadExtraItem){
					logger.d("check!!!! loadlistComplete()");
					showdatalist(count, false);
				}
				else{
					logger.d("check!!!! loadlistComplete()");
					showdatalist(count, true);
				}
			}
			else if(updateHandlerListener != null){
				updateHandlerListener.onRemoveUpdateItemObj(isLoadCompleteSuccess(), xmlWorkerLoadList, jsonWorkerLoadList);
			}
			
			onLoadComplete();
			
			logger.d("loadListComplete(), ItemCount (%s)", dataListAdapter.getCount());
			dataListAdapter.notifyDataSetChanged();
		    // The flags are cleared only after onAfterLoad, so every step of this completion sees
		    // the mode that started it.
		    onAfterLoad(count); 
	        isLoadUpdateData = false;
	        isLoadExtraItem  = false;
		} 
	}
	
	/**
	 * After a tapped more row (view mode 1, not automatic), the list scrolls so the row at
	 * getLimitItemCount() - count sits at the saved top offset; for example, 200 - 20 = 180. The
	 * view must be a ListView here.
	 */
	protected void onAfterLoad(int count){
		if(!autoMoreAction && iViewMode == 1){
			logger.d("onAfterLoad(), autoMoreAction == false && this.iViewMode == Me2dayConstants.MODE_NEXT_VIEW");
			((ListView)dataListView).setSelectionFromTop(getLimitItemCount() - count, selectedIndexTop);
		}			
	}

	// ////////////
	// OnScrollListener implementation.
	// When the list is scrolled to its end, autoMoreAction is set and the
	// more item is triggered automatically once scrolling stops.
	// ////////////
	public void onScroll(AbsListView absListView, int firstVisibleItemd,
			int visibleItemCountd, int totalItemCountd) {
		if(updateHandlerListener != null){
			updateHandlerListener.onScroll(absListView, firstVisibleItemd, visibleItemCountd, totalItemCountd);
		}
		else{
		    // At the end of the list, a total that differs from the last recorded one arms
		    // autoMoreAction and records the new total.
		    if(firstVisibleItemd + visibleItemCountd == totalItemCountd) { 
			    if(lastItemCount != totalItemCountd){
			        lastItemCount = totalItemCountd;
			        autoMoreAction = true;
			    }
		    }
		    if(mScrollState != OnScrollListener.SCROLL_STATE_FLING){ 
		    }
		}
	}	
	
	/**
	 * Touch scrolls and flings cancel pending image loads. On idle the list redraws and, once the
	 * end was reached, the row at lastItemCount - 1 goes to onMoreItem if it is a non-item row;
	 * for example, 41 rows reached means row 40 is checked. More than getLimitItemCount rows, or a
	 * position the view no longer has, turns automatic loading off.
	 */
	public void onScrollStateChanged(AbsListView absListView, int scrollStated) {
		mScrollState = scrollStated; 
		
		switch (scrollStated) { 
		   case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
			   if (imageLoader != null) {
				    imageLoader.cancel(true); 
			    }
			   break;
		   case OnScrollListener.SCROLL_STATE_FLING: 
			   if (imageLoader != null) {
				    imageLoader.cancel(true); 
			    } 
			   break;
		   case OnScrollListener.SCROLL_STATE_IDLE: 
			   dataListAdapter.notifyDataSetChanged();
			   if(lastItemCount > 0){
				   if(autoMoreAction){		
					    logger.d("onScrollStateChanged lastItemCount(%s), datalist.size(%s)",  lastItemCount, datalist.size());
						if(lastItemCount > getLimitItemCount()){
							autoMoreAction = false;
						}else if(lastItemCount - 1 < dataListView.getCount()){
							ItemObj itemObj = (ItemObj)dataListView.getItemAtPosition(lastItemCount - 1);
							if(ItemType.isNotItemType(itemObj.getItemType())){
								onMoreItem(lastItemCount - 1);
							}
						}else{
							autoMoreAction = false;
						}
				    } 
			    }
			   break;
		}
	}
	
	/**
	 * Reloads on resume only when nothing real is shown, that is, an empty list or one holding a
	 * single non-item row; refresh() still requires isOnListComplete.
	 */
	protected void selectiveRefresh(){
		if (datalist.size()==1) {
			T itemObj = datalist.get(0);
			if (ItemType.isNotItemType(itemObj.getItemType())){
				refresh() ;
			}
		}
		else if(isEmpty()){
			refresh();
		}
	}
	
	// ImageCacheWorker interface model
	// ////////////
	// Image load to url. Don't put image, only url to ImageCacheWorker.
	// ImageCacheWorker do down image from url.
	// ImageData는 이미지 URL과 ItemObj(예:PhotoObj)를 담는다.
	// ////////////	
	protected void addImageToLoader(AdapterView view,int index)
	{
		// Positions at or past the view's item count are ignored.
		if(view.getCount() <= index)
			return;
		final Object data = view.getItemAtPosition(index);
		if(data instanceof ItemObj)
			doAddImageToLoader((ItemObj)data);
	}
	
	/**
	 * Drops any stored bitmap first, so the row is filled from the cache or a new download; a null
	 * or empty URL only logs a warning and leaves the row without an image.
	 */
	protected void doAddImageToLoader(ItemObj data){
		final ItemObj dataObj = data;
		
		// 새로 ImageCacheWorker가 로딩하도록 하기 위해서 기존 저장된 이미지 삭제.
	    Bitmap bitmap = dataObj.getImageView();
	    if(bitmap != null)
		    dataObj.setImageView((Bitmap)null);
	    
		// 다운받을 이미지 URL.
 	    String imageUrl = dataObj.getImage();	
 	    
 	    if(imageUrl == null || imageUrl.length() == 0){
 	    	logger.w("doAddImageToLoader(), url is null");
 	    }
 	    else{
		    // ImageChche에 존재하는 지 확인.
		    bitmap = getImageFromCache(imageUrl);
		    // A cache hit is applied at once and nothing is queued.
		    if(bitmap != null){
		        dataObj.setImageView(bitmap);
	        }
		    else{
		    	// imageLoader에 데이타 등록.
			    ImageData imageData = new ImageData();
			    imageData.setUrl(imageUrl);
			    imageData.setData(dataObj);
			    imageData.setTag(ICON_TAG);
			    imageLoader.addImageUrl(imageData);
		    }
 	    }
	}
	
	/**
	 * Applies each downloaded ICON_TAG image to its row and stores it in the cache so later
	 * doAddImageToLoader calls hit, then redraws once for all of them.
	 */
	protected void loadThumbnailComplete(){ 
		logger.d("loadThumbnailComplete");
		if(imageLoader != null){
			Iterator<ImageData> imagedatas = imageLoader.getImageDatas();
			logger.d("imagedatas: %s", imageLoader.count());
			
			// 다운 받은 이미지 데이터  : 다운받은 이미지 처리.
			while (imagedatas.hasNext() ) { 
				final ImageData imagedata = imagedatas.next(); 
				if (imagedata.getTag() == ICON_TAG) {
					final Object data = imagedata.getData();

					if(data instanceof ItemObj){
						final ItemObj dataObj = (ItemObj)data; 

						// 1. 내것의 썸네일.
						dataObj.setImageView(imagedata);					

						// 2. ImageCache에 추가.
					    imageCache.add(imagedata);
					}					
				}
			}
			
			// ListView 새로 갱신 동작.
			dataListAdapter.notifyDataSetChanged();
		}
	}	
	

	// OnTouch Listenser implement, FingerTracker. 
	public class FingerTracker implements OnTouchListener { 

		/**
		 * With an update listener, touches go to it only after a load completes and otherwise
		 * return false; without one, mFingerUp tracks whether a finger is down. A false return
		 * lets the list keep its own touch handling.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean bRet = false;
			if(updateHandlerListener != null){
				if(isOnListComplete)
				    bRet = updateHandlerListener.onTouch(v, event);
			}
			else{
				int action = event.getAction(); 

				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) { 
					mFingerUp = true;

					if (mFingerUp && mScrollState != OnScrollListener.SCROLL_STATE_FLING){ 
						logger.d("FingerTracker.onTouch(), FingerTracker");
					}
				} else {
					mFingerUp = false; 
				}
			}
			return bRet; 
		}

	} 
	
	// ////////////
	// Activity Eevent.
	// ////////////
	protected void onConfigChanged(Configuration newConfig){
		// Only a real orientation change rebuilds, with a new view and adapter over the same
		// datalist. The first visible position is restored one row further on, and only when the
		// list has more rows than that; for example, first visible 5 needs more than 6 rows and
		// selects row 6.
		if (this.oldOrientation != newConfig.orientation) {
			this.oldOrientation = newConfig.orientation;

			int iTap = 0;
			if(dataListView instanceof ListView)
				iTap = dataListView.getFirstVisiblePosition();

			createListView();
			setListView(true);
			if(dataListView instanceof ListView){
				if(iTap != 0){
					if(datalist.size() > iTap + 1){
						ListView listView = (ListView)dataListView;	 
						listView.setSelectionAfterHeaderView();
						listView.setSelection(iTap + 1);	
					}
				}			        	
			}
		}
	}
	
	public BaseXmlDataWorker getXmlDataWorker(){
		return xmlWorkerLoadList;
	}
	
	public BaseJsonDataWorker getJsonDataWorker(){
		return jsonWorkerLoadList;
	}
	
	/**
	 * Only the row's top offset is kept; the position is not used here.
	 */
	protected void setSelectedView(int position, View view){
		selectedIndexTop = view.getTop();
	}

	/**
	 * true sets view mode 3 and starts a load whose completion moves the window back to index 0,
	 * while false only redraws; with a BottomUpdateHandler listener the list is also scrolled to
	 * its last row.
	 */
	public void onUpdateData(boolean isLoadUpdateData){
		logger.d("Called onUpdateData(), isLoadUpdateData = %s", isLoadUpdateData);
	    this.isLoadUpdateData = isLoadUpdateData;
	    if(isLoadUpdateData){
	        iViewMode = 3;
		    loadDataList();
	    }
	    dataListAdapter.notifyDataSetChanged();	
	    if( updateHandlerListener instanceof BottomUpdateHandler ){
	    	dataListView.setSelection(datalist.size());
	    }
	}

	public void setLoadExtraItem(boolean isLoadExtraItem) {
		this.isLoadExtraItem = isLoadExtraItem;
	}

	public boolean isLoadExtraItem() {
		return isLoadExtraItem;
	}
}
