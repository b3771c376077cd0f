/*
 * Drives the friend autocomplete list, shown either in its own floating Dialog or in a list view
 * that the calling screen supplies (the search-friend modes). getListViewHandler returns one
 * shared instance and records the calling mode and activity. The friends list is downloaded only
 * when the application has no cached copy; onLoadComplete then stores it in the static
 * autoCompleteFriendsList. doFiltering runs AutoCompleteFilter off the UI thread, and
 * publishResults rebinds the list and sizes and shows the dialog. calledWho, the handler and the
 * friend list are static, so the most recent getListViewHandler call decides the mode that
 * filtering, selection and dialog handling follow.
 */
package com.nhn.android.me2day.m1.talk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.BaseListViewHandler;
import com.nhn.android.me2day.m1.talk.M1Utility;
import com.nhn.android.me2day.m1.talk.Me2dayArrayAdapter;
import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.m1.talk.Me2dayProtocol;
import com.nhn.android.me2day.m1.talk.TalkSearchFriendListActivity;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.util.AutoCompleteHangulUtils;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoRecallFriendsListViewHandler extends
		Me2dayListViewHandler<AutoCompleteFriendsObj> {
	private static Logger logger = Logger
			.getLogger(AutoRecallFriendsListViewHandler.class);

	private RelativeLayout dialogLayout;

	private Dialog autoCompleteDialog;

	private ArrayAdapter<AutoCompleteFriendsObj> listAdapter;

	/**
	 * Caller modes stored in calledWho. Modes 5 and 6 never build a dialog, and mode 6 also hides
	 * the me2help entry and hands selections to TalkSearchFriendListActivity.
	 */
	public static final int CALLED_BY_QUICKPOST = 0;

	public static final int CALLED_BY_PHOTOWRITE = 1;

	public static final int CALLED_BY_FRIENDRECOMMEND = 2;

	public static final int CALLED_BY_POSTVIEW = 3;

	public static final int CALLED_BY_SCHEDULEFREIND = 4;

	public static final int CALLED_BY_SEARCH_FRIEND_AND_POST = 5;
	
	public static final int CALLED_BY_TALK_SEARCH_FRIEND_LIST = 6;

	/**
	 * Caps both the number of filter matches and the rows copied into datalist by addUpdateData.
	 */
	private static final int AUTOCOMPLETE_LISTVIEW_ROW_COUNT = 20;

	/** 자동완성 친구 리스트의 id 리스트값 */
	private static ArrayList<AutoCompleteFriendsObj> autoCompleteFriendsList = null;

	/**
	 * Latest visible row count reported by onScroll; the drag gesture extends the dialog only when
	 * this is 2 or less.
	 */
	private int autoCompleteVisibleCount;

	/** 리스트뷰를 아래로 끌어 다이얼로그를 확장하는 기준 거리 */
	private static final int DIALOG_EXTEND_HEIGHT = 40;
	/**
	 * Y of the last ACTION_DOWN; touchY is the drag offset from it, in pixels.
	 */
	private float startTouchY = 0;
	private float touchY = 0;

	private int dialogHeight = 0;

	/**
	 * Shared instance created lazily by getListViewHandler and used by the static
	 * AutoCompleteFilter.
	 */
	private static AutoRecallFriendsListViewHandler listViewHandler;

	/** 현재 오토리콜 친구찾기를 사용한 곳이 어느 화면에서 사용했는지 */
	private static int calledWho;

	static Me2dayChatApplication application;
	private Activity activity;

	private AutoCompleteFriendsObj selectedPersonObj = null;

	/** 모바일 오토리콜 다이어로그 높이 */
	public static final float AUTOCOMPLETE_LISTVIEW_HEIGHT = 85;
	/**
	 * Heights in dp, converted to pixels with M1Utility.getPixelFromDP: 65 per row, and a 10
	 * upward shift for a single-row dialog.
	 */
	public static final float AUTOCOMPLETE_LIST_HEIGHT = 65;
	public static final float AUTOCOMPLETE_ONE_LIST_HEIGHT = 10;

	/** 오토리콜 기본 다이얼로그 높이 */
	public static int dialogInitSize = 0;
	
	static final String ME2_HELP="me2help";

	public AutoCompleteFriendsObj getSelectedAutoCompleteFriendsObj() {
		return selectedPersonObj;
	}

	/**
	 * Creates the handler only on the first call, but overwrites calledWho, activity and
	 * application on every call. A null _activity throws in the log line before any state changes.
	 */
	public static AutoRecallFriendsListViewHandler getListViewHandler(int param,
			Activity _activity) {
		logger.d("Called getListViewHandler(int param=%d, Activity activity=%s)", param, _activity.getClass().getSimpleName());
		if (listViewHandler == null) {
			listViewHandler = new AutoRecallFriendsListViewHandler();
		}
		application = Me2dayChatApplication.getChatApplication();
		calledWho = param;
		listViewHandler.activity = _activity;
		return listViewHandler;
	}

	/**
	 * Null text or a missing adapter or filter is ignored. Filter.filter runs performFiltering on
	 * a worker thread and publishResults on the UI thread, so results arrive later. Exceptions are
	 * only logged.
	 */
	public void doFiltering(String param) {
		if (listAdapter != null && param != null && listAdapter.getFilter() != null) {
			try {
				listAdapter.getFilter().filter(param);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	}

	private static class AutoCompleteFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charsequence) {
			logger.d(
					"## Called AutoCompleteFilter.performFiltering(CharSequence charsequence=%s)",
					charsequence);

			CharSequence s = charsequence.toString().toLowerCase();
			AutoCompleteFriendsObj m;

			FilterResults filterresults = new FilterResults();
			if (s != null && s.toString().length() > 0) {

				ArrayList<AutoCompleteFriendsObj> filterDataList = new ArrayList<AutoCompleteFriendsObj>();

				// Requires autoCompleteFriendsList to have been filled by
				// saveAutoCompleteFriendList; while it is null a non-empty query throws here.
				int l = autoCompleteFriendsList.size();

				for (int i = 0; i < l; i++) {
					
					// In the talk search mode the me2help account, compared ignoring case, is
					// never offered.
					if(calledWho==CALLED_BY_TALK_SEARCH_FRIEND_LIST){
						if(autoCompleteFriendsList.get(i).getId().equalsIgnoreCase(ME2_HELP)){
							continue;
						}
					}
					
					m = autoCompleteFriendsList.get(i);

					// A friend matches when the lowercased id contains the query, when the string
					// AutoCompleteHangulUtils.getHangulInitialSound builds from the nickname and
					// query contains it, or when the nickname contains the search-optimized query.
					// For example, query "ki" matches id "kim" through the first test alone.
					if ((m.getId().toLowerCase().contains(s))
							|| AutoCompleteHangulUtils.getHangulInitialSound(
									m.getNickname(), s.toString()).contains(s)
							|| m.getNickname().contains(
									AutoCompleteHangulUtils
											.getSearchOptimizedString(s
													.toString())))
					{
						filterDataList.add(m);
						logger.d("##m.getId() >> %s", m.getId().toString());

						// Scanning stops at 20 matches, so later friends are not examined even if
						// they would match.
						if (filterDataList.size() == AUTOCOMPLETE_LISTVIEW_ROW_COUNT) {
							break;
						}
					}
				}
				filterresults.count = filterDataList.size();
				filterresults.values = filterDataList;
				logger.d("## filterDataList.size() >> %s", filterDataList.size());
				return filterresults;
			}
			// With an empty query, the full current datalist is published, with its count.
			synchronized (this) {
				filterresults.values = listViewHandler.datalist;
				filterresults.count = listViewHandler.datalist.size();
			}
			return filterresults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults filterresults) {
			logger.d(
					"## Called AutoCompleteFilter.publishResults(CharSequence charsequence=%s, FilterResults filterresults)",
					constraint);
			if (filterresults == null) { // 검색되지 않으면 다이얼로그 닫기
				listViewHandler.autoCompleteDialog.dismiss();
			} else {
				logger.d("## filterresults.count >> %s", filterresults.count);
				ArrayList<AutoCompleteFriendsObj> filteredDatalist = (ArrayList) filterresults.values;

				if (filteredDatalist != null && filteredDatalist.size() > 0) {
					listViewHandler.setDataList(filteredDatalist);
					listViewHandler.bindToList();

					listViewHandler.updateFilteredList();
					listViewHandler.createAutoCompleteFriendDialog(false);
				} else {
					if (calledWho != CALLED_BY_SEARCH_FRIEND_AND_POST && calledWho!=CALLED_BY_TALK_SEARCH_FRIEND_LIST) {
						if ((listViewHandler.autoCompleteDialog != null)
								&& (listViewHandler.autoCompleteDialog
										.isShowing())) {
							listViewHandler.autoCompleteDialog.dismiss();
						}
					}
				}
			}
		}
	}

	@Override
	protected void createListView() {
		logger.d("Called createListView()");

		if ((calledWho == CALLED_BY_SEARCH_FRIEND_AND_POST) || (calledWho == CALLED_BY_TALK_SEARCH_FRIEND_LIST)) {
			logger.d("Called createListView() : calledWho == CALLED_BY_SEARCH_FRIEND_AND_POST");
		} else {
			logger.d("Called createListView() : calledWho == ETC");
			dialogLayout = (RelativeLayout) View
					.inflate(
							parentActivity,
							com.nhn.android.me2day.R.layout.autocomplete_listview,
							null);

			dataListView = (ListView) dialogLayout
					.findViewById(com.nhn.android.me2day.R.id.autocomplete_list);
		}

		// Assigns the drag tracker that lets a downward pull extend the dialog.
		myFingerTracker = new SubFingerTracker();

		dialogInitSize = (int) M1Utility.getPixelFromDP(AUTOCOMPLETE_LISTVIEW_HEIGHT);
	}

	public void setDialogLayout(RelativeLayout dialogLayout) {
		logger.d("Called setDialogLayout(RelativeLayout dialogLayout)");
		this.dialogLayout = dialogLayout;
	}

	public void setDataListView(ListView dataListView) {
		logger.d("Called setDataListView(ListView dataListView)");
		this.dataListView = dataListView;
	}

	/**
	 * Reattaches the adapter before notifying it; listAdapter must already exist from
	 * createListAdapter, or notifyDataSetChanged throws.
	 */
	public void updateFilteredList() {
		logger.d("Called updateFilteredList()");
		if (dataListView != null) {
			dataListView.setAdapter(listAdapter);
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected ArrayAdapter<AutoCompleteFriendsObj> createListAdapter(
			List<AutoCompleteFriendsObj> list) {
		logger.d("Called createListAdapter(List<AutoCompleteFriendsObj> list)");
		// The adapter keeps this handler as parent, which onClickAuthor calls back through
		// onSelectAuthor.
		listAdapter = new AutoRecallFriendsListArrayAdapter(parentActivity,
				com.nhn.android.me2day.R.layout.autocomplete_item, list);

		((AutoRecallFriendsListArrayAdapter) listAdapter).setParent(this);
		return listAdapter;
	}

	@Override
	protected Object createDataWorker() {
		logger.d("Called createDataWorker()");
		return new Me2dayJsonDataWorker();
	}

	@Override
	protected void onSelectItem(AdapterView<?> parent, View v, int position,
			long id) {

		logger.d("Called onSelectItem()");

		selectedPersonObj = ((AutoRecallFriendsListArrayAdapter) listAdapter)
				.getItem(position);
		
		

		if (this.selectedPersonObj != null) {
			if(calledWho==CALLED_BY_TALK_SEARCH_FRIEND_LIST){
				TalkSearchFriendListActivity instance = (TalkSearchFriendListActivity) parentActivity;
				instance.completeSelectFriend(selectedPersonObj);
			}			
			if (autoCompleteDialog != null) {
				autoCompleteDialog.dismiss();
			}
		}
	}

	@Override
	protected BaseJsonDataWorker.JsonDataWorkerParam createJsonDataWorkerParam() {
		logger.d("^_^ Call createJsonDataWorkerParam()");

		BaseJsonDataWorker.JsonDataWorkerParam param = null;

		if (application.getAutoCompleteFriendsList() != null
				&& application.getAutoCompleteFriendsList().size() > 0) {
			// 이미 받아 둔 친구 리스트가 있으면 요청하지 않음
		} else {
			param = super.createJsonDataWorkerParam();
			param.setDataUrl(Me2dayProtocol.getFriendsForAutocomplete());
			param.setDataJsonHandler(new AutoCompleteFriendJsonDataHandler());
			param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
		}

		return param;
	}

	@Override
	protected AutoCompleteFriendsObj createMoreObj(int type) {
		logger.d("Called createMoreObj(int type=%d)", type);
		AutoCompleteFriendsObj personObj = new AutoCompleteFriendsObj();
		personObj.setItemType(type);
		return personObj;
	}

	/**
	 * Returns true when the static friend list is null or empty, meaning a download is still
	 * needed, and false once friends are cached.
	 */
	public boolean getAutoCompleteFriendList() {
		logger.d("Called getAutoCompleteFriendList()");
		if (autoCompleteFriendsList == null || autoCompleteFriendsList.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Acts only while the static list is empty: it hands getAllDataList to the application and
	 * reads the application's list back, so both refer to the same cached data. Later calls change
	 * nothing until that list is empty again.
	 */
	public void saveAutoCompleteFriendList() {
		logger.d("Called saveAutoCompleteFriendList()");
		if (autoCompleteFriendsList == null || autoCompleteFriendsList.size() == 0) {
			application
					.setAutoCompleteFriendsList((ArrayList<AutoCompleteFriendsObj>) getAllDataList());
			autoCompleteFriendsList = application
					.getAutoCompleteFriendsList();
		}
	}

	@Override
	protected void onLoadComplete() {
		// Strips the next-more placeholder from datalist before the loaded friends are saved to
		// the cache.
		super.onLoadComplete();

		removeNextMore(this.datalist);

		saveAutoCompleteFriendList();

		logger.d("Called onLoadComplete() ");
	}

	@Override
	protected void addUpdateData() {
		saveAutoCompleteFriendList();
		final int end = (autoCompleteFriendsList.size() < AUTOCOMPLETE_LISTVIEW_ROW_COUNT) ? autoCompleteFriendsList
				.size() : AUTOCOMPLETE_LISTVIEW_ROW_COUNT;

		for (int i = 0; i < end; i++) {
			datalist.add(autoCompleteFriendsList.get(i));
		}
	}

	/**
	 * Resets the visible rows to the first 20 cached friends, for example after a filter narrowed
	 * them. It does nothing while datalist is null or empty.
	 */
	public void initDataList() {
		logger.d("^_^ Called initDataList");
		if (datalist != null && datalist.size() > 0) {
			datalist.clear();
			addUpdateData();

			listViewHandler.setDataList(datalist);
		}
	}

	public Dialog getAutoCompleteDialog() {
		return autoCompleteDialog;
	}

	/**
	 * Drops the reference without dismissing it, so the next createAutoCompleteFriendDialog builds
	 * a fresh Dialog.
	 */
	public void initAutoCompleteDialog() {
		if (autoCompleteDialog != null) {
			autoCompleteDialog = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		autoCompleteVisibleCount = visibleCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		switch (scrollState) {

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			logger.d("^_^ SCROLL_STATE_IDLE");
			break;
		}
	}

	public class SubFingerTracker extends BaseListViewHandler<AutoCompleteFriendsObj>.FingerTracker {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				logger.d("^_^ .ACTION_DOWN");
				startTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				logger.d("^_^ .ACTION_MOVE");
				touchY = event.getY() - startTouchY;
				
				if(touchY>DIALOG_EXTEND_HEIGHT&&autoCompleteVisibleCount<=2){
					setExtendDialog();
				}
				
				break;
			}

			return false;
		}

	}

	/**
	 * Calls createAutoCompleteFriendDialog with the extend flag, which skips the list resizing and
	 * only reapplies the window flags and shows the dialog if it is hidden.
	 */
	public void setExtendDialog() {
		if (autoCompleteDialog != null) {
			autoCompleteDialog.getWindow().getAttributes();

			createAutoCompleteFriendDialog(true);
		}
	}

	/**
	 * Only modes other than 5 and 6 build a dialog. It is created once, around dialogLayout, which
	 * createListView must already have inflated. When not extending, outside the post view one row
	 * wraps its content and is shifted up 10dp, while more rows get the fixed 85dp height at y 0.
	 * The post view branch leaves the size unchanged.
	 */
	public void createAutoCompleteFriendDialog(boolean extendDialog_flag) {

		if (activity == null) {
			logger.d("[IMPORTANT CHECKPOINT] createAutoCompleteFriendDialog(), activity is null");
		} else {

			if (calledWho == CALLED_BY_SEARCH_FRIEND_AND_POST || calledWho==CALLED_BY_TALK_SEARCH_FRIEND_LIST) {
				logger.d("Called createAutoCompleteFriendDialog() : CALLED_BY_SEARCH_FRIEND_AND_POST");
			} 
			else {
				if (autoCompleteDialog == null) {
					autoCompleteDialog = new Dialog(getParentActivity());
					autoCompleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					autoCompleteDialog.setContentView(dialogLayout);
				}

				WindowManager.LayoutParams params = autoCompleteDialog
						.getWindow().getAttributes();

				if (extendDialog_flag == false) {
					
					final int listViewItemHeight = (int) M1Utility.getPixelFromDP(AUTOCOMPLETE_LIST_HEIGHT);
					
					if(calledWho==CALLED_BY_POSTVIEW){
						PostViewActivity postViewActivity = (PostViewActivity) activity;
					}else{
						if(datalist.size()==1){
							setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
							params.y = -(int)M1Utility.getPixelFromDP(AUTOCOMPLETE_ONE_LIST_HEIGHT);
						}else{
							setLayoutParams(dialogInitSize);
							params.y = 0;
						}
												
					}
				}
	
				try {
	
					if (autoCompleteDialog != null) {
						autoCompleteDialog.getWindow().setAttributes(params);
						// dimming 처리 제거
						autoCompleteDialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	
						autoCompleteDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						autoCompleteDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
								WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	
						autoCompleteDialog.setCancelable(true);
	
						// Shows the dialog only if it is hidden, so repeated filter results reuse
						// the visible dialog. Any window error is logged instead of thrown.
						if (!autoCompleteDialog.isShowing()) {
							if (activity == null) {
								logger.d("[IMPORTANT CHECKPOINT] createAutoCompleteFriendDialog(), activity is null");
							} else {
								autoCompleteDialog.show();
	
							}
						}
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}

	}

	/**
	 * 모든 row의 높이 합이 주어진 높이보다 크면 리스트뷰를 주어진 높이로, 아니면 내용 높이에 맞춘다.
	 * 
	 * @param before_dia_height
	 *            전 다이얼로그 길이값
	 * @return 적용된 리스트뷰 높이
	 */
	private int setExtendDialogParams(int before_dia_height) {
		// Compares the total row height with the given height. For example, 3 rows of 65dp make
		// 195dp; against 200dp the list wraps its content and 195dp in pixels is returned, but
		// against 150dp the list is fixed at 150dp.
		int extend_height = before_dia_height;
		
		if(((int)M1Utility.getPixelFromDP(AUTOCOMPLETE_LIST_HEIGHT))*datalist.size()>before_dia_height){
			setLayoutParams(before_dia_height);
		}else{
			setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
			extend_height = ((int)M1Utility.getPixelFromDP(AUTOCOMPLETE_LIST_HEIGHT))*datalist.size();
		}
	
		return extend_height;
	}		
	
	private void setLayoutParams(int height){
		// Applies a fill-width RelativeLayout height to dataListView, either pixels or
		// WRAP_CONTENT, so dataListView must already be set.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
		dataListView.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)lp));
	}

	/**
	 * Adapter whose filter matches against the static friend list and reports through the shared
	 * handler rather than through the adapter itself.
	 */
	static class AutoRecallFriendsListArrayAdapter extends
			Me2dayArrayAdapter<AutoCompleteFriendsObj> implements Filterable {

		private Filter filter;

		public AutoRecallFriendsListArrayAdapter(Context context,
				int viewResourceId, List<AutoCompleteFriendsObj> items) {
			super(context, viewResourceId, items);
		}

		@Override
		protected void onClickAuthor(View v) {
			logger.d("## Called AutoRecallFriendsListArrayAdapter.onClickAuthor()");
			if (this.parent != null) {
				logger.d("parent %s", this.parent);
				ItemObj itemObj = (ItemObj) v.getTag();
				String authorId = null;
				String authorNickname = null;
				String face = null;
				
				if(itemObj instanceof AutoCompleteFriendsObj){
					AutoCompleteFriendsObj personObj = (AutoCompleteFriendsObj) itemObj;
					authorId = personObj.getId();
					authorNickname = personObj.getNickname();
					face = personObj.getFace();
					logger.d("onClickAuthor(), authorId (%s) nickname (%s) face (%s)",authorId, authorNickname, face);
				}
				this.parent.onSelectAuthor(null, authorId, authorNickname, face);
			}
		}

		@Override
		protected View createItemView(int viewResourceId) {
			logger.d("## Called AutoRecallFriendsListArrayAdapter.createItemView(int resourceId=%d)", viewResourceId);
			View postView = super.createItemView(viewResourceId);
			return postView;
		}

		/**
		 * Each view is optional in the row layout. The celebrity label is set to visible or gone
		 * on every bind, so a recycled row never keeps the previous friend's label.
		 */
		private void updatePersonView(View parentView, AutoCompleteFriendsObj pObj, int position) {
			logger.d("## Called AutoRecallFriendsListArrayAdapter.updatePersonView()");
			
			TextView delegate;

			delegate = (TextView) parentView.findViewById(R.id.autocomplete_author);
			if (null != delegate) {
				delegate.setText(pObj.getNickname());
			}
			
			delegate = (TextView) parentView.findViewById(R.id.autocomplete_id);
			if (null != delegate) {
				delegate.setText(pObj.getId());
			}
			
			//in case person is celebrity, show this person is celebrity
			delegate=(TextView) parentView.findViewById(R.id.celebrity);
			if (null != delegate) {
				if(pObj.isCelebrity()){
					delegate.setVisibility(View.VISIBLE);
				}else{
					delegate.setVisibility(View.GONE);
				}
			}

			UrlImageView iv = (UrlImageView) parentView.findViewById(R.id.autocomplete_thumbnail);
			if (null != iv) {
				iv.setUrl(pObj.getFace());
			}
		}

		@Override
		protected void onClickDetailView(View v) {
			logger.d("## Called AutoRecallFriendsListArrayAdapter.onClickDetailView()");
		}

		@Override
		public Filter getFilter() {
			logger.d("## Called AutoRecallFriendsListArrayAdapter.getFilter()");
			if (filter == null) {
				filter = new AutoCompleteFilter();
			}
			return filter;
		}

		@Override
		protected View getBindView(int position, View convertView,
				ViewGroup parent) {
			AutoCompleteFriendsObj pObj = getItem(position);
			
			View bindView;

			if (convertView == null) {
				bindView = createItemView(R.layout.autocomplete_item);
			} else {
				bindView = convertView;
			}

			updateView(bindView, pObj);

			updatePersonView(bindView, pObj, position);

			return bindView;
		}

		@Override
		protected int getBindViewType(int position) {
			return 1;
		}

		@Override
		protected int getBindViewTypeCount() {
			return 1;
		}
	}
}
