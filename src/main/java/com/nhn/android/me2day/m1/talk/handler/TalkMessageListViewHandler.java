/*
 * Drives a talk room's message list: it builds the request for the first or a later page, merges
 * loaded pages and pushed batches into the base class's datalist, alldatalist and mapdatalist, and
 * keeps the ListView's scroll position. Control enters through the base class's load cycle
 * (createListView, createJsonDataWorkerParam, onLoadComplete, onAfterLoad) and through the two
 * addMessage overloads, which the recent-messages and enter-room callbacks feed. Entries held for
 * the room by TalkFailedMessageObjCacheManager are appended after each load and each batch merge.
 * isAutoScrollMode is shared by the scroll listener, the batch merge and the bottom message
 * banner: a drag or fling turns it off, and only a tap on the banner turns it back on. The static
 * serverDate is shared by every instance and sent with both room requests.
 */
package com.nhn.android.me2day.m1.talk.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.talk.M1Utility;
import com.nhn.android.me2day.m1.talk.Me2dayJsonDataWorkerApiListener;
import com.nhn.android.me2day.m1.talk.Me2dayProtocol;
import com.nhn.android.me2day.m1.talk.TalkFailedMessageObjCacheManager;
import com.nhn.android.me2day.m1.talk.TalkHelper;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkMessageListArrayAdapter;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.TopUpdateHandler;
import com.nhn.android.me2day.m1.talk.UpdateHandler;
import com.nhn.android.me2day.m1.talk.UpdateDataListener;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TalkMessageListViewHandler extends Me2dayListViewHandler<TalkMessageObj> implements UpdateDataListener<TalkMessageObj> {

	public static Logger logger = Logger.getLogger(TalkMessageListViewHandler.class);
	
	private TalkMessageListActivity activity = null;
	private View loadingView = null;
	private String roomId = "";
	/**
	 * Row position and pixel top saved by setSelectedView; onAfterLoad uses them to restore the
	 * view after rows are added above.
	 */
	private int selectedIndex = 0;
	private int selectedIndexTop = 0;
	/**
	 * Starts true, and both outcomes of each room request set it to true again; nothing in this
	 * class sets it to false.
	 */
	private boolean enterRoomApiCallComplete = true;

	private boolean isAutoScrollMode = true;
	View newMsgLayer;

	/**
	 * Static, so one value is shared by every handler instance and sent with both room requests.
	 */
	static String serverDate = "";
	
	/**
	 * 더보기 업데이트에 대한 핸들러
	 */
	private UpdateHandler<TalkMessageObj> updateHandler;

	public TalkMessageListViewHandler(TalkMessageListActivity mMessageListActivity) {
		super();
		this.roomId = mMessageListActivity.getRoomId();
		this.activity = mMessageListActivity;
	}

    @Override
    protected void createListView(){
		// parentActivity comes from the base class and must be a TalkMessageListActivity, or these
		// casts throw.
		dataListView = ((TalkMessageListActivity) parentActivity).getListView();
		loadingView = ((TalkMessageListActivity) parentActivity).getLoadingView();
		
		// Room user type 2003 builds the TopUpdateHandler with argument 1; every other type uses
		// 0.
		if (activity.getRoomUserType() == 2003)
			updateHandler = new TopUpdateHandler<TalkMessageObj>(1);
		else
			updateHandler = new TopUpdateHandler<TalkMessageObj>(0);
		// Wired both ways: the base class drives the update handler, and the handler reports
		// loaded data back to this object as its UpdateDataListener.
		this.setUpdateHandlerListener(updateHandler);
		
		updateHandler.setUpdateDataListener(this);
    }
    
    @Override
    protected Object createDataWorker(){
    	return new Me2dayJsonDataWorker();
    }
  
	
	@Override
	protected BaseJsonDataWorker.JsonDataWorkerParam createJsonDataWorkerParam() {
		
		BaseJsonDataWorker.JsonDataWorkerParam param = super.createJsonDataWorkerParam();
		
		String lastMessageId = getLastMessageId(); 
		
		logger.d("createJsonDataWorkerParam isLoadUpdateData (%s) lastMessageId (%s) roomId(%s)", isLoadUpdateData, lastMessageId, roomId);
		// The first load sends an empty message id; a later load (isLoadUpdateData) sends
		// getLastMessageId(). Both ask for 20 messages.
		if (!isLoadUpdateData)
			param.setDataUrl(Me2dayProtocol.getTalkMessage(roomId, "", "", "20", "" ));
		else
			param.setDataUrl(Me2dayProtocol.getTalkMessage(roomId, "", lastMessageId, "20", "" ));
		param.setDataJsonHandler(new TalkMessageJsonHandler());
		param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
		
		return param;
	}

	
	@Override
	protected ArrayAdapter<TalkMessageObj> createListAdapter(List<TalkMessageObj> list) {
		// Every row is built from the talk_message_item_my layout; setParent lets the adapter call
		// back into this handler.
		TalkMessageListArrayAdapter dataListAdapter = new TalkMessageListArrayAdapter(activity, R.layout.talk_message_item_my ,list);
		dataListAdapter.setParent(this);
		return dataListAdapter;
	}

	@Override
	protected void onLoadComplete() {
		logger.d("#############onLoadComplet");
		loadingView.setVisibility(View.GONE);
		dataListView.setVisibility(View.VISIBLE);
		
		// Cached entries are appended first, so the celeb scan and the header check below see
		// them.
		getFaildMessage();
		
		checkCelebMessage();
		
		// Puts a type-308 entry at position 0 unless one is already there, so repeated loads never
		// stack headers. Its id is the current time in milliseconds, which keeps it non-empty and
		// apart from the other ids.
		if (datalist != null && datalist.size() > 0 ) {
			TalkMessageObj msgObj = datalist.get(0);
			if (msgObj.getMessageRtcsType() != 308) {
				TalkMessageObj obj = new TalkMessageObj();
				obj.setId(Long.toString(System.currentTimeMillis()));
				obj.setMessageRtcsType(308);
				datalist.add(0, obj);
			} 
		}

		super.onLoadComplete();
	}

	@Override
	protected void onAfterLoad(int itemCount) {
		// In view mode 3 the old top row is pushed down by the rows just loaded. For example,
		// selectedIndex 0 at top -12 with 20 new rows calls setSelectionFromTop(20, -12). Any
		// other mode jumps to the end of the list.
		if (iViewMode == 3) {
			((ListView)dataListView).setSelectionFromTop(selectedIndex + itemCount, selectedIndexTop);
		} else {
			
			dataListView.setSelection(datalist.size());
		}
	}

	private void checkCelebMessage() {

		// Runs only for room kind 1004. It scans the whole list and keeps the last type-305 entry
		// and its position, so 305s at positions 3 and 8 give position 8.
		if (activity.getRoomKind() == 1004) {
			TalkMessageObj lastMessageObj = null;
			int position = 0;
			int i = 0;
			for (TalkMessageObj messageObj : datalist) {
				if (messageObj.getMessageRtcsType() == 305) {
					lastMessageObj = messageObj;
					position = i;
				}
				i++;
			}
			if (lastMessageObj != null) {
				activity.createCelebTopMessageBox(lastMessageObj, position);
			}
		}

	}
	
	@Override
	protected void setSelectedView(int position, View selectedView) {
		selectedIndex = position;
		selectedIndexTop = selectedView.getTop();
	}

	@Override
	protected TalkMessageObj createMoreObj(int type) {
		// No placeholder row is produced for a "more" entry.
		return null;
	}
	
 
	@Override
	protected boolean onSelectItemLongClick(int position) {
		logger.d("selectItemLongClick() position (%s)", position);
		List<TalkMessageObj> messageList = getDataList();
		// The position indexes the data list directly. The text and sender nickname go to the
		// dialog, and the method returns false.
		final TalkMessageObj messageObj = messageList.get(position);
		logger.d("selectItemLongClick messageObj.getId(%s), messageObj.getTextMessage(%s)",
				messageObj.getId(), messageObj.getTextMessage());

		showDialogLongClick(messageObj.getTextMessage(), messageObj.getSenderNickname());

		return false;
	}



    /**
	 * 롱클릭된 줄에 대한 대화 상자 팝업
	 */
	private void showDialogLongClick(final String message, final String nickName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		// Item 0 copies the text with the legacy android.text.ClipboardManager. Item 1 builds a
		// posting message from the room and sender and redirects to it. Any other index does
		// nothing.
		dialog.setItems(R.array.talk_message_long_click, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {// Copy
					ClipboardManager clipboardManager = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(message);
				} else if (which == 1) {// Me2
					String postingMsg = TalkRoomUtil.getQuickPostingMessageLongClick(activity, roomId, activity.getRoomName(), nickName, message);
					TalkRoomUtil.goRedirectQuickPostMy(activity, postingMsg);
				}
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	private void getFaildMessage() {
		
		// A new cache manager is built on each call, keyed by the current room id. Its entries go
		// only to the end of datalist, not into mapdatalist or alldatalist, and a null or empty
		// cache returns at once.
		TalkFailedMessageObjCacheManager cacheManager = new TalkFailedMessageObjCacheManager(activity, getRoomId());
		List<TalkMessageObj> list = cacheManager.getList();		
		if (list == null || list.size() == 0) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			TalkMessageObj obj = list.get(i);					
			datalist.add(obj);	
			dataListAdapter.notifyDataSetChanged();	
			logger.d("getFaildMessage messageId=%s", obj.getId());
		}

	}

	private String getLastMessageId() {
		String msg = "";
		// Returns the id at position 2, or "" when the list has two or fewer entries. With three
		// entries, the third entry's id is returned.
		if (datalist.size() > 2) {
			TalkMessageObj obj = datalist.get(2);
			msg = obj.getId();
		}
		
		logger.d("getLastMessageId(), LastMessageId (%s)", msg);
		return msg;
	}

	/**
	 * Linear scan that stops at the first entry whose id equals messageId.
	 */
	private boolean isMessageIdExist(String messageId) {
		boolean containsKey = false;
		for (TalkMessageObj oldMessageObj : datalist) {
			String msgId = oldMessageObj.getId();
			if (messageId.equals(msgId)) {
				containsKey = true;
				break;
			}
		}
		return containsKey;
	}
	
	private boolean isListValidMessageObj(TalkMessageObj messageObj) {
		String messageId = messageObj.getId();		
		// An entry counts as usable only if its id is non-empty and datalist exists.
		return !M1Utility.isNullOrEmpty(messageId) && datalist != null;
	}

	
	public void addMessage(TalkMessageObj messageObj) {

		int mapSize = mapdatalist.size();
		// Duplicates are detected only through mapdatalist. A message whose id is already mapped
		// is ignored without any update.
		boolean containsKey = mapdatalist.containsKey(messageObj.getId());		
		
		logger.d("addMessageSuccess messageObj text=%s, getMessageRtcsType()=%s, id=%s", messageObj, messageObj.getMessageRtcsType(), messageObj.getId());
		logger.d("addMessageSuccess mapdatalist mapdatalist.containsKey(%s), size(%s)", containsKey, mapSize);
		
		if (!containsKey && mapSize >= 0) {						
			if (dataListView.getEmptyView() != null)
				dataListView.getEmptyView().setVisibility(View.GONE);
			datalist.add(messageObj);
			alldatalist.add(messageObj);
			mapdatalist.put(messageObj.getId(), messageObj);
			dataListAdapter.notifyDataSetChanged();

			// Switches on transcript scrolling so the new row scrolls into view.
			setScrollToLastPositioin();
		}		
	}
	

	/**
	 * The caller's list is changed in place, because ids already shown are removed from it before
	 * the merge.
	 */
	public void addMessage(List<TalkMessageObj> newMessageObjList) {

		if (newMessageObjList == null || newMessageObjList.size() == 0)
			return;
		
		ArrayList<Integer> failIdx = new ArrayList<Integer>();
		ArrayList<Integer> duplexIdx = new ArrayList<Integer>();
		boolean isMemberLayoutInit = false;	
		TalkMessageObj memberLayoutInitObj = null;
		try {

			int cnt = 0;
			for (TalkMessageObj messageObj : datalist) {
				String msgId = messageObj.getId();		
				// 기존 메시지중에서 새 메시지에 포함된 메시지를 지움
				int innerCnt = 0;
				// An existing row with the same id is replaced in place, and the new message's
				// index is recorded so it is not added again. For existing [a,b] and new [b,c],
				// row 1 becomes the new b, duplexIdx is [0], and only c is merged later.
				for (TalkMessageObj newMessageObj : newMessageObjList) {
					String newMsgId = newMessageObj.getId();
					
					if (msgId.equals(newMsgId)) {
						datalist.set(cnt, newMessageObj);
						duplexIdx.add(innerCnt);
						
					}
					innerCnt++;
					

					
				}
				
				
				// Entries whose id begins with the room id are marked by position and removed
				// before the merge; getFaildMessage() then re-adds the cached failed messages, so
				// they stay at the end of the list.
				if (msgId.startsWith(roomId)) {
					failIdx.add(cnt);
				}
				
				cnt++;
			}
						
			// Outside RTCS mode, the last batch entry of type 309, 307 or 306 is kept and later
			// posted to the activity's handler.
			if (!activity.isRtcsMode()) {
				for (TalkMessageObj newMessageObj : newMessageObjList) {
					int msgType = newMessageObj.getMessageRtcsType();
					if (msgType == 309 ||
							msgType == 307 ||
							msgType == 306){
						isMemberLayoutInit = true;
						memberLayoutInitObj = newMessageObj;
					}
				}
			}
			logger.d("#####@@@@ datalist failIdx_count=%s, totalSize=%s", failIdx.size(), datalist.size());
			

			// Indices are removed from highest to lowest so earlier ones stay valid. Because ct is
			// an int, remove(int) drops by position rather than by value.
			Collections.sort(duplexIdx);
			Collections.reverse(duplexIdx);		
			for (int ct : duplexIdx) {
				logger.d("#####@@@@ addMessage message duplexIdx.size3=%s, ct=%s, newMessageObjList size=%s", duplexIdx.size(), ct, newMessageObjList.size());
				newMessageObjList.remove(ct);
			}

			
			// Orders entries by ascending order number. Collections.sort is stable, so entries
			// with equal numbers keep their current order.
			Comparator<TalkMessageObj> comparator = new Comparator<TalkMessageObj>() {
				@Override
				public int compare(TalkMessageObj data1, TalkMessageObj data2) {
					if (data1.getOrderNo() < data2.getOrderNo())
						return -1;
					else if (data1.getOrderNo() > data2.getOrderNo())
						return 1;
					return 0;
				}
			};
			
			// The failed rows go before the merge, while failIdx still holds their positions;
			// removing in descending order keeps the remaining indices valid during the loop.
			Collections.sort(failIdx);
			Collections.reverse(failIdx);
			for (int idx : failIdx) {
				datalist.remove(idx);
			}

			// Only new ids are left at this point. They are appended, mapped by id, and the whole
			// list is re-sorted.
			datalist.addAll(newMessageObjList);
			for (TalkMessageObj newMessageObj : newMessageObjList)
				mapdatalist.put(newMessageObj.getId(), newMessageObj);
			
			Collections.sort(datalist, comparator);


			// alldatalist receives only the remaining new entries and is re-sorted the same way.
			alldatalist.addAll(newMessageObjList);
			Collections.sort(alldatalist, comparator);
			
			
			// Cached entries are re-added after the sort, so they end up after every ordered
			// message.
			getFaildMessage();
			
			showNewMessageLayer(newMessageObjList);

			if (isAutoScrollMode)
				scrollMyListViewToBottom();			
			
			if (isMemberLayoutInit)
				checkMemberLayoutInit(memberLayoutInitObj);
			
			checkCelebMessage();
			
		} catch (Exception e) {
			logger.e(e);
		} finally {		
			dataListAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Hands the entry to the activity's handler as a Message with arg1 11.
	 */
	private void checkMemberLayoutInit(TalkMessageObj newMessageObj) {
		Handler handler = activity.getMessageHandler();
		Message msg = new Message();
		msg.arg1 = 11;
		msg.obj = newMessageObj;
		handler.sendMessage(msg);
	}

	public void scrollMyListViewToBottom() {
		((ListView) dataListView).post(new Runnable() {
		    @Override
		    public void run() {
				((ListView) dataListView).setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				((ListView) dataListView).setSelection(datalist.size());

		    }
		});
		
    }

	
	/**
	 * 새로 온 메시지를 보여
	 */
	private void showNewMessageLayer(List<TalkMessageObj> newMessageObjList) {
		
		// Shown only while auto-scroll is off and the batch holds a message of type 305, 301 or
		// 303. The last such message fills the nickname and body views.
		if (!isAutoScrollMode && newMessageObjList.size() > 0) {
			TalkMessageObj lastMessageObj = getLastMessageBox(newMessageObjList);
			if (lastMessageObj == null)
				return;
			newMsgLayer = activity.findViewById(R.id.bottom_msg_layout);
			
			TextView msgNick = (TextView) activity.findViewById(R.id.bottom_msg_nick);
			TextView msgBody = (TextView) activity.findViewById(R.id.bottom_msg_body);

			msgNick.setText(lastMessageObj.getSenderNickname());
			msgBody.setText(lastMessageObj.getTextMessage());
			
			// A tap hides the banner, turns auto-scroll and transcript scrolling back on, and
			// jumps to the bottom.
			newMsgLayer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					logger.d("showNewMessageLayer onClick=%s",isAutoScrollMode);
					
					newMsgLayer.setVisibility(View.GONE);
					
					isAutoScrollMode = true;
					((ListView) dataListView).setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					
					scrollMyListViewToBottom();
				}
			});
		
			newMsgLayer.setVisibility(View.VISIBLE);
		}
	}
	
	public void showWatcherInfoLayer() {
		// Only room user type 2004 sees this layer. It is made visible, then hidden again when the
		// animation set ends.
		if (activity.getRoomUserType() == 2004) {
		
			final View watcherInfoLayer = activity.findViewById(R.id.bottom_msg_watcher);
			
			watcherInfoLayer.setVisibility(View.VISIBLE);
			
			AnimationSet rootSet = new AnimationSet(true);
			rootSet.setZAdjustment(Animation.ZORDER_BOTTOM);
			rootSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (watcherInfoLayer != null) {
						watcherInfoLayer.setVisibility(View.GONE);
					}
					
				}
			});
			
			// After a 3500 ms delay, the layer collapses vertically toward its top over 200 ms
			// while fading out over 300 ms. The set ends with its longest child, at about 3800 ms.
			ScaleAnimation scaleAnimUp = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
			scaleAnimUp.setStartOffset(3500);
			scaleAnimUp.setDuration(200);
			rootSet.addAnimation(scaleAnimUp);
			
		    AlphaAnimation alphaAni2 = new AlphaAnimation(1.0F, 0.0F);
		    alphaAni2.setStartOffset(3500);
		    alphaAni2.setDuration(300);
		    alphaAni2.setFillAfter(true);
		    rootSet.addAnimation(alphaAni2);
		    watcherInfoLayer.startAnimation(rootSet);
			
		}

		
	}
	

	private TalkMessageObj getLastMessageBox(List<TalkMessageObj> newMessageObjList) {
		try {
			int msgEndCnt = newMessageObjList.size() - 1;
			// Walks the batch from its end, so the newest matching entry wins. An exception is
			// logged and gives null, the same as no match.
			for (int i = msgEndCnt; i >= 0; i--) {
				TalkMessageObj msgObj = newMessageObjList.get(i); 				
				int type = msgObj.getMessageRtcsType();
				if (type == 305 || type == 301 || type == 303 )
					return msgObj;
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}
	
	public void deleteAndInsertMessage(TalkMessageObj oldMessageObj, TalkMessageObj newMessageObj) {
		logger.d("deleteAndInsertMessage  old getMessageId(%s) new MessageId(%s)", oldMessageObj.getId(), newMessageObj.getId());
		
		// Every row holding the old id gets the new object, which first takes the old media URL
		// and is forced to type 302. The map entry is then moved to the new id.
		String tmpMessageId = oldMessageObj.getId();
		
		newMessageObj.setMediaUrl(oldMessageObj.getMediaUrl());
		newMessageObj.setMessageRtcsType(302);
		int i = 0;
		for (TalkMessageObj messageObj : datalist) {
			if (tmpMessageId.equals(messageObj.getId())) {	
				datalist.set(i, newMessageObj);
			}
			i++;
		} 
		
		mapdatalist.remove(oldMessageObj.getId());
		mapdatalist.put(newMessageObj.getId(), newMessageObj);
		
		logger.d("deleteAndInsertMessage  newMessageObj=%s", newMessageObj.toString());	
	}

	public void deleteMessage(TalkMessageObj messageObj) {
		logger.d("deleteMessage messageObj.getMessageId()=%s",messageObj.getId());
		// Removes the entry from the visible list, then deletes its id from the room's cache so
		// the next load or merge does not re-append it.
		datalist.remove(messageObj);
		dataListAdapter.notifyDataSetChanged();		
		
		TalkFailedMessageObjCacheManager cacheManager = new TalkFailedMessageObjCacheManager(activity, getRoomId());
		cacheManager.removeById(messageObj.getId());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		logger.d("onScrollStateChanged scrollState(%s), isAutoScrollMode(%s)", scrollState, isAutoScrollMode);	
		// A drag or fling switches off auto-scroll and transcript scrolling, so incoming batches
		// leave the view where it is. Going idle does not switch them back on.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isAutoScrollMode = false;	
			((ListView) dataListView).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				
		} 
		 
	}


	/**
	 * 방대화방 화면에 들어오면 항상 마지막 포시션으로 포커스가 있어야 함.
	 */
	public void setScrollToLastPositioin() {
		// Does nothing while alldatalist is empty. isAutoScrollMode is left unchanged.
		if (alldatalist.size() > 0) {
			((ListView) dataListView).setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	}
    
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	public String getRoomId() {
		return this.roomId;
	}
	
	@Override
	protected void onSelectItem(AdapterView<?> parent, View view, int position, long id) {
		super.onSelectItem(parent, view, position, id);		
		
		// After the base class handles the tap, the soft keyboard is hidden.
		activity.setKeyBoardHidden();
		
	}
	
	public void requestRecentMessagesApi() {
		
		// Requests up to 100 messages for the room using the shared serverDate. A success merges
		// them through addMessage(List); an error drops the result, and both outcomes set the
		// completion flag.
		TalkHelper.requestRecentMessages(roomId, 100, getServerDate(), new Me2dayJsonDataWorkerApiListener() {
			@Override
			public void onSuccess(Me2dayJsonDataWorker result) {
				List<TalkMessageObj> list = (List<TalkMessageObj>)result.getDataList();
				addMessage(list);
				setEnterRoomApiCallComplete(true);
			}

			@Override
			public void onError(Me2dayJsonDataWorker result) {
				setEnterRoomApiCallComplete(true);
			}
		});
		
	}
	
	public void requestEnterRoomApi() {
		
		// Same flow as requestRecentMessagesApi, but calls the enter-room request.
		TalkHelper.requestEnterRoom(roomId, 100, getServerDate(), new Me2dayJsonDataWorkerApiListener() {
			@Override
			public void onSuccess(Me2dayJsonDataWorker result) {
				logger.d("getMessages(), onSuccess");
				List<TalkMessageObj> list = (List<TalkMessageObj>)result.getDataList();
				addMessage(list);
				setEnterRoomApiCallComplete(true);
			}

			@Override
			public void onError(Me2dayJsonDataWorker result) {
				setEnterRoomApiCallComplete(true);
			}
		});
		

	}
	
	public void onSelectdItemToBottom(int position) {
		
		View writeLayout = activity.getTalkMessageWriteLayout();
		int dataListHeight = dataListView.getHeight();
		int writeLayoutHeight = writeLayout.getHeight();

		logger.d("onSelectItemAtComment position(%s) dataListHeight(%s) writeLayoutHeight(%s)", position, dataListHeight, writeLayoutHeight);
		
		((ListView) dataListView).setSelectionFromTop(position, dataListHeight - (writeLayoutHeight + 180));
	}
	
	public void setScrollToPosition(int position) {
		
		((ListView) dataListView).setSelectionFromTop(position, 0);
	}

	public static String getServerDate() {
		return serverDate;
	}

	public static void setServerDate(String serverDate) {
		TalkMessageListViewHandler.serverDate = serverDate;
	}

	public boolean isEnterRoomApiCallComplete() {
		return enterRoomApiCallComplete;
	}

	public void setEnterRoomApiCallComplete(boolean enterRoomApiCallComplete) {
		this.enterRoomApiCallComplete = enterRoomApiCallComplete;
	}

}
