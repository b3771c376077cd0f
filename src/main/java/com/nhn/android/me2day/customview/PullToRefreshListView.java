/*
 * Wraps a TemplateListView in a LinearLayout and adds a pull-down refresh header whose state
 * follows the list's touch events. The constructors read attributes, inflate the layout and
 * header, wire the touch and scroll listeners and compute the pixel thresholds. onListTouch
 * records a start Y once the list is at its top, switches the header between its before and after
 * views as the finger passes two thresholds, and on release either asks the PullToRefreshListener
 * to refresh or resets the header. Scroll events report reaching the last item, suspend long
 * clicks while scrolling, and remember the first visible Post. Most other public methods pass
 * through to the inner list or its adapter.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

import java.util.List;

public class PullToRefreshListView extends LinearLayout {

	private static Logger logger = Logger.getLogger(PullToRefreshListView.class);

	private TemplateListView listView;
	private RelativeLayout refreshHeaderLayout;
	private View refreshHeaderBeforeView, refreshHeaderAfterView, refreshHeaderRefreshingView;
	private View refreshHeaderRefreshingProgress;

	/**
	 * True when the next touch event starts a new gesture and must record scrollStart; set back to
	 * true on ACTION_UP.
	 */
	private boolean duringScroll = true;
	/**
	 * Tracks whether the listener was last told to hide, so show and hide are sent only when the
	 * direction changes.
	 */
	private boolean hideAnimation = false;	
	
	private PullToRefreshListener refreshListener;

	private int layoutId = -1;
	private int refreshLayoutId = R.layout.pulltorefresh_header;

	/**
	 * Static pixel thresholds shared by all instances, computed from 45 and 70 dp by the first
	 * instance; -1 means not computed yet.
	 */
	private static float threasholdStep1 = -1f;
	private static float threasholdStep2 = -1f;
	
	/**
	 * Set once the pull passes the second threshold; decides on release whether to refresh or just
	 * reset the header.
	 */
	private boolean refreshStarted = false;
	/**
	 * Y where the pull began with the list at its top; -1 means no pull is being tracked.
	 */
	private float startY = -1f;
	/**
	 * Y of the first touch event of the gesture, compared with the release Y to choose show or
	 * hide.
	 */
	private float scrollStart;
	
	private Object firstVisibleItem = null;
	

	public PullToRefreshListView(Context context) {
		super(context);
		init(null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public TemplateListAdapter getAdapter() {
		return listView.getAdapter();
	}

	public void setAdapter(TemplateListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public List<BaseObj> getObjList() {
		return listView.getObjList();
	}

	public int getLayoutId() {
		return listView.getLayoutId();
	}

	public void setLayoutId(int layoutId) {
		listView.setLayoutId(layoutId);
	}

	public int getRefreshLayoutId() {
		return refreshLayoutId;
	}

	public void setRefreshLayoutId(int refreshLayoutId) {
		this.refreshLayoutId = refreshLayoutId;
	}

	private void applyAttributeSet(AttributeSet attrs) {
		try {
			if (attrs != null) {
				// Index 0 of the TemplateListView styleable gives the item layout and index 1 the
				// header layout; any exception is logged and the defaults are kept.
				final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TemplateListView);
				int count = a.getIndexCount();
				for (int i = 0; i < count; i++) {
					int attr = a.getIndex(i);
					switch (attr) {
					// item layout id
					case 0:
						layoutId = a.getInt(attr, 0);
						break;
					// refresh header layout id
					case 1:
						refreshLayoutId = a.getInt(attr, R.layout.pulltorefresh_header);
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	private void init(AttributeSet attrs) {
		// Attributes must be read first because refreshLayoutId chooses which header is inflated
		// below.
		applyAttributeSet(attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.pulltorefreshlistview, null);

		listView = (TemplateListView) rootView.findViewById(R.id.listview);
		listView.setDivider(null);

		refreshHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.pulltorefresh_header);
		View headerView = inflater.inflate(refreshLayoutId, null);
		refreshHeaderLayout.addView(headerView);
		refreshHeaderBeforeView = headerView.findViewById(R.id.pulltorefresh_header_before);
		refreshHeaderAfterView = headerView.findViewById(R.id.pulltorefresh_header_after);
		refreshHeaderRefreshingView = headerView.findViewById(R.id.pulltorefresh_header_refreshing);
		refreshHeaderRefreshingProgress = headerView.findViewById(R.id.pulltorefresh_header_refreshing_progress);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first event of a gesture sets scrollStart; later moves leave it alone
				// until ACTION_UP resets the flag.
				if(duringScroll){
					scrollStart = event.getY();
					duringScroll = false;
				}
				onListTouch(v, event);
				// Returning false leaves the event to the list, so normal scrolling continues
				// alongside the pull tracking.
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(view, scrollState);
				try{
					// When scrolling stops, walks forward from the first visible position until an
					// item is a Post and keeps it; if that throws, firstVisibleItem stays null
					// because it was cleared first.
					if(scrollState == SCROLL_STATE_IDLE){
						setFirstVisibleItem(null);
						ListView listView = getListView();
						int i = listView.getFirstVisiblePosition();
						Object firstObj = null;
						// remember the first visible Post item
						while(!(firstObj instanceof Post)){
							firstObj = listView.getItemAtPosition(i);
							i++;
						}
						setFirstVisibleItem(firstObj);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every scroll event disables long clicks and reschedules re-enabling, so long
				// clicks come back only 500 ms after the last scroll event.
				TemplateListAdapter adapter = listView.getAdapter();
				if(adapter != null){
					adapter.setAllowsLongClick(false);
				}
				allowsLongClickHandler.removeCallbacks(allowsLongClickRunnable);
				allowsLongClickHandler.postDelayed(allowsLongClickRunnable, 500);
			}
		});
		
		addView(rootView);

		// layoutId stays -1 unless the attribute supplied a value, in which case it is passed on
		// to the list.
		if (layoutId > 0) {
			setLayoutId(layoutId);
		}
		if(threasholdStep1 < 0f){
			threasholdStep1 =  ScreenUtility.getPixelFromDP(45);
		}
		
		if(threasholdStep2 < 0f){
			threasholdStep2 =  ScreenUtility.getPixelFromDP(70);
		}
	}

	/**
	 * Created with the view, so the delayed runnable runs on the thread that built this view.
	 */
	Handler allowsLongClickHandler = new Handler();
	Runnable allowsLongClickRunnable = new Runnable() {
		
		@Override
		public void run() {
			TemplateListAdapter adapter = listView.getAdapter();
			if(adapter != null){
				adapter.setAllowsLongClick(true);
			}
		}
	};

	private boolean isScrollEnd() {
		// True only when the list has objects and the last visible position is the last object's
		// index; e.g. 20 objects with last visible position 19 gives true, and an empty list gives
		// false.
		boolean isEnd = true;
		logger.d("isScrollEnd: %s %s", listView.getLastVisiblePosition(), listView.getObjCount());
		int position = listView.getLastVisiblePosition();
		int count = listView.getObjCount();
		if (count > 0) {
			isEnd &= (position == count - 1);
		} else {
			isEnd = false;
		}
		return isEnd;
	}
	
	private boolean isScrollTop() {
		// At the top only when position 0 is first visible and its view, if present, starts at the
		// top edge; a partly scrolled first row gives false.
		boolean isTop = false;
		if(listView.getFirstVisiblePosition() == 0) {
			isTop = true;
			View firstItemView = listView.getChildAt(0);
			if(firstItemView != null) {
				isTop &= (firstItemView.getTop() == 0);
			}
		}
		return isTop;
	}

	private void onListTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A pull begins only on a move while the list is at its top; later moves measure
			// distance from that Y.
			if(startY < 0f){
				if(isScrollTop()) {
					startY = event.getY();
				}
			}else{
				// With thresholds of, say, 90 and 140 px, a 100 px pull shows the before view, a
				// 150 px pull shows the after view and arms the refresh, and a 50 px pull changes
				// nothing.
				float distY = event.getY() - startY;
				boolean firedRefresh = (refreshHeaderLayout.getVisibility()==View.VISIBLE);
				if(distY > threasholdStep2){
					refreshStarted = true;
					refreshHeaderBeforeView.setVisibility(View.GONE);
					refreshHeaderAfterView.setVisibility(View.VISIBLE);
					refreshHeaderLayout.setVisibility(View.VISIBLE);
				}else if(distY > threasholdStep1){
					refreshStarted = false;
					refreshHeaderBeforeView.setVisibility(View.VISIBLE);
					refreshHeaderAfterView.setVisibility(View.GONE);
					refreshHeaderLayout.setVisibility(View.VISIBLE);
				}else{
					break;
				}
				// When the header has just become visible, the list is moved back to its first row
				// on a later frame through post.
				if(!firedRefresh){
					post(new Runnable() {
						
						@Override
						public void run() {
							listView.scrollTo(0, 0);
							listView.setSelection(0);
						}
					});
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			logger.d(">> onscroll Action up scrollStart is %s, %s",scrollStart,event.getY());
			
			// A release below its starting Y (finger moved down) asks to show, otherwise to hide;
			// hideAnimation keeps each call from repeating.
			if(scrollStart<event.getY()) {
				logger.d(">> onscroll ACTION_UP show !!!!!");
				if(hideAnimation){
					notifyShowAnimation();
					hideAnimation = false;
				}
			} else{
				logger.d(">> onscroll ACTION_UP hide !!!!!");
				if(!hideAnimation){
					notifyHideAnimation();
					hideAnimation = true;
				}
			}
			duringScroll = true;
			// Only a tracked pull ends in a refresh or a reset, and startY is cleared so the next
			// pull starts fresh.
			if(startY >= 0f){
				startY = -1f;
				if(refreshStarted){
					notifyRefresh();
				}else{
					onRefreshComplete();
				}
			}
			break;
		}
	}

	private void onListScrollStateChanged(View view, int scrollState) {
		// Scroll end is reported only once scrolling settles with the last object visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollEnd()) {
			notifyScrollEnd();
		}
	}

	private void notifyRefresh() {

		// The header stays in its refreshing state until onRefreshComplete or refreshList resets
		// it.
		refreshHeaderBeforeView.setVisibility(View.GONE);
		refreshHeaderAfterView.setVisibility(View.GONE);
		refreshHeaderRefreshingView.setVisibility(View.VISIBLE);
		refreshHeaderRefreshingProgress.setVisibility(View.VISIBLE);

		// The context is cast to Activity, so this view must live in one; the listener is called
		// through runOnUiThread.
		if (getRefreshListener() != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getRefreshListener().onRefresh();
				}
			});
		}
	}

	private void notifyScrollEnd() {
		if (getRefreshListener() != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getRefreshListener().onScrollEnd();
				}
			});
		}
	}
	private void notifyShowAnimation(){
		if (getRefreshListener() != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getRefreshListener().showAnimation();
				}
			});
		}
	}
	private void notifyHideAnimation(){
		if (getRefreshListener() != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getRefreshListener().hideAnimation();
				}
			});
		}
	}
	/**
	 * These change the inner list's object list directly; refreshList notifies the adapter and
	 * resets the header afterwards.
	 */
	public void addAllObjList(List<? extends BaseObj> objList) {
		getObjList().addAll(objList);
	}

	public void addObj(BaseObj obj) {
		getObjList().add(obj);
	}

	public void addObj(int idx, BaseObj obj) {
		getObjList().add(idx, obj);
	}

	public void clearObjList() {
		getObjList().clear();
	}

	/**
	 * Adapter-backed methods do nothing, or return null or false, when no adapter is set, so call
	 * them after setAdapter.
	 */
	public void clearViewCache() {
		if (getAdapter() != null) {
			getAdapter().clearViewCache();
		}
	}

	public void setEventListener(TemplateListViewEventListener eventListener) {
		if (getAdapter() != null) {
			getAdapter().setEventListener(eventListener);
		}
	}

	public TemplateListViewEventListener getEventListener() {
		return getAdapter() != null ? getAdapter().getEventListener() : null;
	}

	public void setProcessListener(TemplateListViewProcessListener processListener) {
		if (getAdapter() != null) {
			getAdapter().setProcessListener(processListener);
		}
	}

	public TemplateListViewProcessListener getProcessListener() {
		return getAdapter() != null ? getAdapter().getProcessListener() : null;
	}

	public PullToRefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void setRefreshListener(PullToRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public boolean isUseMultithreadCacheGan() {
		return getAdapter() != null ? getAdapter().isUseMultithreadCacheGan() : false;
	}

	public void setUseMultithreadCacheGan(boolean useMultithreadCacheGan) {
		if (getAdapter() != null) {
			getAdapter().setUseMultithreadCacheGan(useMultithreadCacheGan);
		}
	}

	public void onRefreshComplete() {
		// Hides the header and restores the before view so the next pull starts from the first
		// stage.
		refreshStarted = false;

		refreshHeaderLayout.setVisibility(View.GONE);
		refreshHeaderBeforeView.setVisibility(View.VISIBLE);
		refreshHeaderAfterView.setVisibility(View.GONE);
		refreshHeaderRefreshingView.setVisibility(View.GONE);
		refreshHeaderRefreshingProgress.setVisibility(View.GONE);
	}

	public void refreshList() {
		if (getAdapter() != null) {
			logger.d("notifyDataSetChanged: %s", getObjList().size());
			getAdapter().notifyDataSetChanged();
		}
		onRefreshComplete();
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public TemplateListView getListView() {
		return listView;
	}

	public void setTranscriptMode(int mode) {
		listView.setTranscriptMode(mode);
	}

	public void setGroupMode(int groupMode) {
		listView.setGroupMode(groupMode);
	}

	public void setGroupKey(String groupKey) {
		listView.setGroupKey(groupKey);
	}

	public Object getFirstVisibleItem() {
		return firstVisibleItem;
	}

	public void setFirstVisibleItem(Object firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}
}
