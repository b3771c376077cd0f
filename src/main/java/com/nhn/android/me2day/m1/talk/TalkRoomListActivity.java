/*
 * Shows the user's talk rooms and keeps that list in step with the server. getTalkRooms posts a
 * room-list request that carries the stored talk server date. Each preload or live response is
 * parsed into updateRoomList. completeGetTalkRooms then either replaces cachedRoomList outright or
 * merges into it through syncTalkRoom. updateUI sorts the cache newest-first and hands it to
 * TalkRoomListViewHandler, which binds it through TalkRoomListArrayAdapter. A static instance is
 * set only while the activity is resumed, so push messages sent to its handler refresh the list
 * only then. Tapping a room enters it on the server and opens its messages; long-pressing offers
 * removal.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.talk.handler.Me2dayListViewHandler;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.EnterRooms;
import com.nhn.android.me2day.object.Room;
import com.nhn.android.me2day.object.RoomList;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TalkRoomListActivity extends BaseActivity {

	private static Logger logger = Logger.getLogger(TalkRoomListActivity.class);
	/**
	 * Non-null only between onResume and onPause. getInstance hands it to outside callers, and
	 * handleMessage drops every message while it is null.
	 */
	private static TalkRoomListActivity talkRoomListActivity = null;
	
	private ProgressDialog progressDialog;
	private TalkRoomListViewHandler listViewHandler = null;

	ListView mListView = null;
	View mLoadingView = null;
	TextView emptyTextView = null;
	/**
	 * Static, so it is shared by every instance. onCreate loads it from the stored user
	 * preferences.
	 */
	static String loginId = null;
	/**
	 * getTalkRooms resets this to false on every request. The re-fetch decisions after a response
	 * read Me2dayChatApplication.getTalkRoomUpdate instead.
	 */
	private static boolean isTalkRoomUpdate = false;
	/**
	 * When true, getTalkRooms shows the loading view. It is cleared after the first successful
	 * response, and refresh sets it from its argument.
	 */
	boolean initLodingFlag = true;
	
	/**
	 * The list that is shown. After updateFullTalkRooms or syncTalkRoom it is the very same list
	 * object as updateRoomList, so changes to one are seen through the other.
	 */
	private List<Room> cachedRoomList = new ArrayList<Room>();
	/**
	 * Holds the rooms from the latest response. That may be a preloaded copy or the live result.
	 */
	private List<Room> updateRoomList = new ArrayList<Room>();
	/**
	 * The merge result built by syncTalkRoom. It aliases updateRoomList and then becomes
	 * cachedRoomList.
	 */
	private List<Room> synchdRoomList = new ArrayList<Room>();
	/**
	 * Used only to sort cachedRoomList. It is never attached to a ListView.
	 */
	private ArrayAdapter<Room> mListAdapter;

	public static TalkRoomListActivity getInstance() {
		return talkRoomListActivity;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Created while the activity is constructed, so it runs messages on the thread that built the
	 * activity. Message code 10 triggers a push-driven refresh, and all other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			logger.d("handleMessage(), Received Handler Message. what (%s)", msg.what);
			if (talkRoomListActivity == null) {
				logger.w("handleMessage(), talkRoomListActivity is null");
				return;
			}
			
			switch (msg.what) {
			case 10: {
				updateRoomByPush();
			} break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_room_listview);
		loginId = UserSharedPrefModel.get().getUserId();
		// initUI must run before getTalkRooms, because getTalkRooms changes mListView and
		// emptyTextView without checking them for null.
		initUI();
		getTalkRooms();
	}

	@Override
	protected void onResume() {
		super.onResume();
		talkRoomListActivity = this;
		
		// On the first resume the list handler is built and loaded. onCreate's request already
		// fills it through updateUI. Later resumes issue a fresh request instead.
		if (listViewHandler == null) {
			listViewHandler = new TalkRoomListViewHandler(this);
			listViewHandler.createListViewHandler(this);
			listViewHandler.loadDataList();
		} else {
			getTalkRooms();
		}
		
		Me2dayChatApplication.setEnterChattingActivity(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the instance makes the push handler ignore refresh messages while the activity
		// is not in front.
		talkRoomListActivity = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void startStreamListActivity() {
	}

	private void startMyListActivity() {
	}
	
	/**
	 * Builds the list handler if it is still missing. Otherwise it calls refresh(false), which
	 * keeps the cache unless no server date is stored.
	 */
	private void updateRoomByPush() {
		if (listViewHandler == null) {
			logger.d("updateRoomByPush(), listViewHandler is null");
			listViewHandler = new TalkRoomListViewHandler(this);
			listViewHandler.createListViewHandler(this);
			listViewHandler.loadDataList();
		} else {
			logger.d("updateRoomByPush(), called refresh(false)");
			refresh(false);
		}
	}
	
	private void initUI() {
		logger.d("Called initUI()");
		
		ImageButton imgBt = (ImageButton) findViewById(R.id.writepostbutton);
		imgBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectRoomTypeDialog();
			}
		});
		
		mListView = (ListView) findViewById(R.id.talk_room_list);
		mLoadingView = findViewById(R.id.loading_view);

		emptyTextView = (TextView) findViewById(R.id.emptytext);
		if (emptyTextView != null) {
			emptyTextView.setText(R.string.no_talk_room);
		}
		
		View cancelBtn = findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkRoomListActivity.this.finish();
			}
		});
	}
	
	/**
	 * Creates the list handler lazily. It then binds the sorted cache, falling back to
	 * loadDataList only if cachedRoomList is null. It also re-registers the title tap listener,
	 * which scrolls the list back to its first row.
	 */
	private void updateUI() {
		logger.d("Called updateUI()");
		if (listViewHandler == null) {
			listViewHandler = new TalkRoomListViewHandler(this);
			listViewHandler.createListViewHandler(this);
		}
		
		if (cachedRoomList == null) {
			listViewHandler.loadDataList();
		} else {
			sortTalkRoomList();
			listViewHandler.setDataList(cachedRoomList);
			listViewHandler.bindToList();
		}
		
		View titleBg = findViewById(R.id.title_bg);
		if (titleBg != null) {
			titleBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listViewHandler != null) {
						listViewHandler.getDataListView().setSelection(0);
					}
				}
			});
		}
	}
	
	private void showSelectRoomTypeDialog() {
		logger.d("Called showSelectRoomTypeDialog()");

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.talk_select_room_type);
		// Item 0 starts a one-to-one talk and item 1 creates a public room. Any other index is
		// only logged.
		dialog.setItems(R.array.talk_select_room_type_menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0: {
						logger.d("showSelectRoomTypeDialog(), Talk with friend");
						gotoSelectTalkFriend(); } break;
					case 1: {
						logger.d("showSelectRoomTypeDialog(), Create public room");
						gotoCreatePublicRoom(); } break;
					default: {
						logger.d("showSelectRoomTypeDialog(), Cancel action"); } break;
				}
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	private void loadingViewOnOff(boolean flag) {
		if (mLoadingView != null) {
			if (flag) {
				mLoadingView.setVisibility(View.VISIBLE);
			} else {
				mLoadingView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The adapter wraps cachedRoomList itself, so sort reorders cachedRoomList in place.
	 */
	private void sortTalkRoomList() {
		logger.d("Called sortTalkRoomList()");
		mListAdapter = new ArrayAdapter<Room>(this, 0, cachedRoomList);
		if (mListAdapter == null) {
			logger.w("sortTalkRoomList(), mListAdapter is null");
		} else {
			// Rooms are ordered by descending getLastMessageAt string. Comparing curr to prev puts
			// the lexically larger value first, so the newest room leads, as long as every value
			// uses one format.
			mListAdapter.sort(new Comparator<Room>() {
				@Override
				public int compare(Room prevItem, Room currItem) {
					String prevItemDate = prevItem.getLastMessageAt();
					String currItemDate = currItem.getLastMessageAt();
					return currItemDate.compareTo(prevItemDate);
				}
			});
		}
	}

	/**
	 * The count of 200 requested here matches the 200-room thresholds in completeGetTalkRooms.
	 */
	private void getTalkRooms() {
		logger.d("getTalkRooms(), initLodingFlag (%s) TalkRoomUpdateFlag (%s)", 
				 initLodingFlag, Me2dayChatApplication.getTalkRoomUpdate());
		if(initLodingFlag) {
			loadingViewOnOff(true);
		}
		
		// Clearing the flag first means any update raised while this request is in flight is seen
		// afterwards.
		setTalkRoomUpdate(false);
		
		mListView.setVisibility(View.VISIBLE);
		emptyTextView.setVisibility(View.GONE);

		if (listViewHandler == null) {
			logger.d("getTalkRooms(), listViewHandler is null, CACHE_COUNT (%s) SYNCH_COUNT (%s)", cachedRoomList.size(), synchdRoomList.size());
			Me2dayChatApplication.setTalkServerDate(null);
		} else if (listViewHandler.getDataList() == null) {
			logger.d("getTalkRooms(), listViewHandler.getDataList() is null, CACHE_COUNT (%s) SYNCH_COUNT (%s)", cachedRoomList.size(), synchdRoomList.size());
		} else {
			logger.d("getTalkRooms(), CURR_COUNT (%s) CACHE_COUNT (%s) SYCH_COUNT (%s)", 
					 listViewHandler.getDataList().size(), cachedRoomList.size(), synchdRoomList.size());
		}
		
		// An empty cache clears the server date, so the response is treated as a full list rather
		// than a delta.
		if(cachedRoomList.size() < 1) {
			Me2dayChatApplication.setTalkServerDate(null);
		}
		
		String url = BaseProtocol.getTalkRooms("", 0, 200, Me2dayChatApplication.getTalkServerDate());
		// PreloadJsonListener can deliver a stored response through onPreload and then a live one
		// through onSuccess. Both pass through updateRoomList, so the merge can run twice for one
		// request.
		JsonWorker worker = new JsonWorker(url, new PreloadJsonListener() {
			@Override
			public void onSuccess(BaseObj result) {
				if (result != null) {
					updateRoomList(result);
				}
			}
			
			@Override
			public void onError(int statusCode, com.nhn.android.m2base.object.ApiResponse result) {
				logger.d("getTalkRooms(), onError");
				Utility.showToastErrorMessage(TalkRoomListActivity.this, result);
				mListView.setVisibility(View.INVISIBLE);
				emptyTextView.setVisibility(View.VISIBLE);
				
				// Passing false only hides the loading view; the cache and the server date are
				// left untouched.
				completeGetTalkRooms(false);
				
				// If a new-message update arrived during the failed request, the fetch is retried
				// at once. It keeps retrying for as long as the flag is set.
				if(Me2dayChatApplication.getTalkRoomUpdate() == true) {
					logger.d("getTalkRooms(), onError >>> Need to upadte");
					getTalkRooms();
				}
			};
			
			@Override
			public void onPreload(BaseObj response, Date cachedDate) {
				if (response != null) {
					updateRoomList(response);
				}
			}
		});
		worker.post();
	}
	
	/**
	 * Parses the response into a RoomList. A null parse result is ignored without hiding the
	 * loading view.
	 */
	private void updateRoomList(BaseObj result) {
		new RoomList();
		RoomList scopeObj = RoomList.parse(result.toJson(),RoomList.class);
		logger.d(">>>>>>>>>>%s", result);
		if (scopeObj != null) {
			updateRoomList = scopeObj.getRooms();
			completeGetTalkRooms(true);
			
			// Re-fetches when the application flag was raised while this response was on its way.
			if(Me2dayChatApplication.getTalkRoomUpdate() == true) {
				logger.d("getTalkRooms(), onSuccess >>> Need to upadte because new message was arrived.");
				getTalkRooms();
			}
		}
	}
	
	/**
	 * Decision tree when the request succeeds. With no server date, the response replaces the
	 * cache. With a date but 0 rooms, the cache stays, and the empty text shows only if the cache
	 * is also empty. With 200 or more rooms, the cache is cleared and replaced. With 1 to 199
	 * rooms, they are merged into a non-empty cache, or replace an empty one. Example: a date is
	 * set, 3 rooms arrive and 10 are cached, so syncTalkRoom yields at most 13 and updateUI
	 * redraws.
	 */
	private void completeGetTalkRooms(boolean flagSuccess) {
		logger.d("Called completeGetTalkRooms()");
		
		loadingViewOnOff(false);
		
		if(flagSuccess) {
			initLodingFlag = false;
			String serverDate = Me2dayChatApplication.getTalkServerDate();
			if(TextUtils.isEmpty(serverDate)) {
				logger.w("completeGetTalkRooms(), FIRST serverDate (%s)", serverDate);
				updateFullTalkRooms();
			} else {
				logger.d("completeGetTalkRooms(), nTH serverDate (%s)", serverDate);
				if(updateRoomList.size() < 1) {
					logger.d("completeGetTalkRooms(), updateRoomList is none");
					if(cachedRoomList.size() < 1) {
						logger.d("completeGetTalkRooms(), cachedRoomList is none");
						mListView.setVisibility(View.INVISIBLE);
						emptyTextView.setVisibility(View.VISIBLE);
					}
				} else if(updateRoomList.size() >= 200) { 
					cachedRoomList.clear();
					updateFullTalkRooms();
				} else {
					if(cachedRoomList.size() > 0) {
						logger.d("completeGetTalkRooms(), cachedRoomList.size (%s)", cachedRoomList.size());
						syncTalkRoom();
						if(cachedRoomList.size() >= 200 && synchdRoomList.size() < 200) {
							refresh(true);
						} else {
							updateUI();
						}
					} else {
						logger.d("completeGetTalkRooms(), cachedRoomList is NULL.");
						updateFullTalkRooms();
					}
				}
			}
		}	
	}
	
	private void updateFullTalkRooms() {
		// Assigns the response list itself to the cache, so both fields point at one list.
		cachedRoomList = updateRoomList;
		logger.d("updateFullTalkRooms(), cachedRoomList.size (%s)", cachedRoomList.size());
		if(cachedRoomList.size() > 0) {
			emptyTextView.setVisibility(View.INVISIBLE);
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
		}
		updateUI();
	}

	// Merges the updated rooms in front of the cached ones and drops hidden or left rooms.
	public boolean syncTalkRoom(){
		// synchdRoomList is not a copy. The addAll below appends the cached rooms onto
		// updateRoomList's own list.
		synchdRoomList = updateRoomList;
		
		// Each updated room removes at most one cached room with the same id, because of the
		// break. That way the newer entry replaces the older one.
		for (int i = 0; i < updateRoomList.size(); i++) {
			String uRoomId = updateRoomList.get(i).getRoomId();
			for (int j = 0; j < cachedRoomList.size(); j++) {
				String cRoomId = cachedRoomList.get(j).getRoomId();
				if(uRoomId.equals(cRoomId)){
					cachedRoomList.remove(j);
					break;
				}
			}
		}
		
		synchdRoomList.addAll(cachedRoomList);

		for (int i = 0; i < synchdRoomList.size(); i++) {
			// A room survives only if displayYn is not "no" and status is exactly "in".
			if(synchdRoomList.get(i).getDisplayYn().equals("no") || !synchdRoomList.get(i).getStatus().equals("in")) {
				logger.d("syncTalkRoom(), REMOVE (%s : %s)", i, synchdRoomList.get(i).getRoomName());
				synchdRoomList.remove(i);
				// Stepping back keeps the element that shifted into slot i from being skipped. For
				// [A(no), B(in)], A is removed, i goes from -1 to 0, and B is checked.
				i--;
			}
		}

		cachedRoomList = synchdRoomList;
		
		// Always returns true.
		return true;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * A true argument, or a missing server date, clears the cache and the date, so the next
	 * response is applied as a full list. The argument also decides whether the loading view
	 * appears.
	 */
	public void refresh(boolean initFlag) {
		logger.d("refresh(), initLodingFlag (%s) getTalkServerDate(%s)", 
						 initLodingFlag, TextUtils.isEmpty(Me2dayChatApplication.getTalkServerDate()));
		initLodingFlag = initFlag;
		if(initFlag || TextUtils.isEmpty(Me2dayChatApplication.getTalkServerDate())) {
			cachedRoomList.clear();
			Me2dayChatApplication.setTalkServerDate(null);
		}
		getTalkRooms();
	}
	
	private void gotoSelectTalkFriend() {
		Intent intent = new Intent(this, TalkFriendActivity.class);
		intent.putExtra("invite_type", 1);
		startActivity(intent);
	}

	private void gotoCreatePublicRoom() {
		Intent  intent = new Intent(this, TalkCreatePublicRoomActivity.class);
		startActivity(intent);
	}

	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.deleting));

		// Consumes the search key so it does not act while the dialog is open. Every other key
		// gets default handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
	}
	
	/**
	 * Shows a progress dialog, then asks TalkHelper to remove the room on the server. Success goes
	 * to completeRemoveRoom, and an error shows the worker's message and closes the dialog.
	 */
	public void removeRoom(Room selectedObj) {
		if (selectedObj == null) {
			logger.w("removeRoom(), selectedObj is null");
			return;
		}

		setProgressDialog();

		TalkHelper.requestRemoveRoom(selectedObj.getRoomId(), 
				new Me2dayJsonDataWorkerApiListener() {
					@Override
					public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
						logger.d("removeRoom(), onSuccess");
						completeRemoveRoom();
					}

					@Override
					public void onError(Me2dayJsonDataWorker jsonWorker) {
						logger.d("removeRoom(), onError");
						Toast.makeText(TalkRoomListActivity.this, jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				}
		);
	}

	/**
	 * Removes the room the list handler recorded at long-press from its data list. It then
	 * notifies the adapter so the row disappears without a new request.
	 */
	private void completeRemoveRoom() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (listViewHandler.getDataList() != null) {
			listViewHandler.getDataList().remove(listViewHandler.getSelectedTalkRoomObj());
			listViewHandler.getDataListAdapter().notifyDataSetChanged();
		}

		Toast.makeText(this, R.string.message_list_delete_ok, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Converts the room's kind and user type to codes with TalkRoomUtil. It passes them with the
	 * id, name and member count as extras. The key strings must match those
	 * TalkMessageListActivity reads.
	 */
	final void gotoTalkMessageList(Room roomObj, String roomName, int roomMemberCount) {
		Intent intent = new Intent(this, TalkMessageListActivity.class);
		int roomKind = TalkRoomUtil.getRoomKindCode(roomObj.getKind());
		int userType = TalkRoomUtil.getRoomUserTypeCode(roomObj.getUserType());
		intent.putExtra("room_id", roomObj.getRoomId());
		intent.putExtra("rooom_kind", roomKind);
		intent.putExtra("room_name", roomName);
		intent.putExtra("member_count", roomMemberCount);
		intent.putExtra("room_user_type", userType);
		
		startActivity(intent);
	}

	/**
	 * Binds each room to one of two row layouts chosen by its kind code: 1001 uses the one-to-one
	 * layout and 1002 to 1005 use the group layout.
	 */
	static final class TalkRoomListArrayAdapter extends Me2dayArrayAdapter<Room> {
		public TalkRoomListArrayAdapter(Context context, int textViewResourceId, List<Room> objects) {
			super(context, textViewResourceId, objects);
		}
		
		private void updateTalkRoomMtomView(View view, Room talkRoomObj) {
			if (talkRoomObj == null) {
				logger.w("updateTalkRoomMtomView(), talkRoomObj is null");
				return;
			}

			UrlImageView image = (UrlImageView) view.findViewById(R.id.thumbnail);
			if (image != null) {
				image.setUrl(talkRoomObj.getProfileUrl());
			}
			
			TextView chatCount = (TextView) view.findViewById(R.id.chat_count_text);
			if (chatCount != null) {
				// The badge shows only for positive counts and is capped in the text. For example
				// 7 shows "7", 150 shows "+99", and 0 hides it.
				if (talkRoomObj.getNewMessageCount() > 0) {
					chatCount.setVisibility(View.VISIBLE);
			
					if (talkRoomObj.getNewMessageCount() > 99) {
						chatCount.setText("+99");
					} else {
						chatCount.setText(String.valueOf(talkRoomObj.getNewMessageCount()));
					}
				} else {
					chatCount.setVisibility(View.GONE);
				}
			}
			
			TextView author = (TextView) view.findViewById(R.id.author);
			if (author != null) {
				author.setText(talkRoomObj.getRoomName());
			}

			TextView title = (TextView) view.findViewById(R.id.title);
			if (title != null) {
				title.setText(talkRoomObj.getLastTextMessage());
			}

			TextView time = (TextView) view.findViewById(R.id.time);
			if (time != null) {
				// getLastMessageAt is read with the given ISO-style pattern and shown using the
				// list_dateformat resource.
				String text = Me2dayUIUtility.getAbsolutePubdateText(view, talkRoomObj.getLastMessageAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZ", R.string.list_dateformat);
				time.setText(text);
			}
		}

		private void updateTalkRoomGroupView(View view, Room talkRoomObj) {
			if (talkRoomObj == null) {
				logger.w("updateTalkRoomGroupView(), talkRoomObj is null");
				return;
			}

			TextView chatCount = (TextView) view.findViewById(R.id.chat_count_text);
			if (chatCount != null) {
				if (talkRoomObj.getNewMessageCount() > 0) {
					chatCount.setVisibility(View.VISIBLE);
			
					if (talkRoomObj.getNewMessageCount() > 99) {
						chatCount.setText("+99");
					} else {
						chatCount.setText(String.valueOf(talkRoomObj.getNewMessageCount()));
					}
				} else {
					chatCount.setVisibility(View.GONE);
				}
			}
			
			TextView roomMembers = (TextView) view.findViewById(R.id.talk_room_members);
			int roomKind = TalkRoomUtil.getRoomKindCode(talkRoomObj.getKind());
			if (roomMembers != null) {
				String formatedStr;
				// Kind 1002 is formatted with formatMemberInfo and every other group kind with
				// formatPublicMemberInfo. A null result falls back to the plain room name, and any
				// other result is rendered as HTML.
				if (roomKind == 1002) {
					formatedStr = M1Utility.formatMemberInfo(getContext(), talkRoomObj.getRoomName(), 3, 3, false);
				} else {
					formatedStr = M1Utility.formatPublicMemberInfo(getContext(), talkRoomObj.getRoomName(), 10, true);
				}

				if (formatedStr == null) {
					roomMembers.setText(talkRoomObj.getRoomName());
				} else {
					roomMembers.setText(Html.fromHtml(formatedStr));
				}
			}

			TextView title = (TextView) view.findViewById(R.id.title);
			if (title != null) {
				title.setText(talkRoomObj.getLastTextMessage());
			}

			TextView time = (TextView) view.findViewById(R.id.time);
			if (time != null) {
				String text = Me2dayUIUtility.getAbsolutePubdateText(view, talkRoomObj.getLastMessageAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZ", R.string.list_dateformat);
				time.setText(text);
			}
		}

		@Override
		protected void onClickAuthor(View view) {
		}

		@Override
		protected void onClickDetailView(View view) {
		}

		@Override
		protected int getDefaultLayoutId() {
			return R.layout.more_item_div;
		}

		@Override
		protected View getBindView(int position, View convertView, ViewGroup parent) {
			Room obj;

			obj = getItem(position);
			if (obj == null) {
				return convertView;
			}

			View view = convertView;
			// A recycled convertView is reused as is. A new view is inflated only when none is
			// passed in.
			int roomKind = TalkRoomUtil.getRoomKindCode(obj.getKind());
			if (convertView == null) {
				if (roomKind == 1001) {
					view = createItemView(R.layout.talk_room_item_mtom);
				} else if (roomKind == 1002
						|| roomKind == 1003
						|| roomKind == 1004
						|| roomKind == 1005) {
					view = createItemView(R.layout.talk_room_item_group);
				}
			}

			updateView(view, obj);
			// Kind 1001 fills the one-to-one fields. Every other kind is filled as a group row.
			if (roomKind == 1001) {
				updateTalkRoomMtomView(view, obj);
			} else {
				updateTalkRoomGroupView(view, obj);
			}
			
			return view;
		}

		@Override
		protected int getBindViewType(int position) {
			Room obj = getItem(position);
			int roomKind = TalkRoomUtil.getRoomKindCode(obj.getKind());
			// Returns 1 for one-to-one rooms and 2 for all others, matching the view type count of
			// 2 below.
			if (roomKind == 1001) {
				return 0x01;
			} else {
				return 0x02;
			}
		}

		@Override
		protected int getBindViewTypeCount() {
			return 2;
		}
	}

	/**
	 * Connects the activity's ListView to the list framework. It returns no data worker or
	 * parameters, so rows arrive through setDataList calls made by the activity.
	 */
	static final class TalkRoomListViewHandler extends Me2dayListViewHandler<Room> {
		TalkRoomListActivity activity;
		public Room selectedObj;
		
		public TalkRoomListViewHandler(TalkRoomListActivity mActivity) {
			activity = mActivity;
		}

		@Override
		protected void createListView() {
			dataListView = ((TalkRoomListActivity) parentActivity).getListView();
			// The list starts hidden; getTalkRooms makes it visible when a request starts.
			dataListView.setVisibility(View.INVISIBLE);
		}

		@Override
		protected ArrayAdapter<Room> createListAdapter(List<Room> list) {
			TalkRoomListArrayAdapter dataListAdapter = new TalkRoomListArrayAdapter(parentActivity, R.layout.talk_room_item_group, list);
			dataListAdapter.setParent(this);
			return dataListAdapter;
		}

		@Override
		protected Object createDataWorker() {
			return null;
		}

		@Override
		protected BaseXmlDataWorker.DataWorkerParam createXmlDataWorkerParam() {
			return null;
		}

		@Override
		protected BaseJsonDataWorker.JsonDataWorkerParam createJsonDataWorkerParam() {
			return null;
		}

		@Override
		protected Room createMoreObj(int type) {
			return null;
		}

		@Override
		protected void onLoadComplete() {
		}

		public Room  getSelectedTalkRoomObj() {
			return selectedObj;
		}
		
		/**
		 * Posts an enter request for the room before opening it. On success it takes the member
		 * count from the room name with M1Utility and opens the message list. On error it only
		 * shows a toast.
		 */
		private void enterTalkRoom(final Room roomObj) {
			String url = BaseProtocol.enterTalkRoom(roomObj.getRoomId(), -1, null);
			JsonWorker worker = new JsonWorker(url, new JsonListener() {
				@Override
				public void onSuccess(BaseObj result) {
					if (result == null) {
						return;
					}

					new EnterRooms();
					EnterRooms rooms = EnterRooms.parse(result.toJson(), EnterRooms.class);
					logger.d(">>>>>>>>>>%s", result);
					String roomName = roomObj.getRoomName();
					int roomKind = TalkRoomUtil.getRoomKindCode(roomObj.getKind());
					int roomMemberCount = M1Utility.getMemberCount(roomName);
					logger.d("((( CHECKPOINT ))) enterTalkRoom(), ROOM_ID (%s) KIND (%s) ROOM_NAME (%s) MEMBER_COUNT (%s)",
							 roomObj.getRoomId(), roomObj.getKind(), roomName, roomMemberCount);
					activity.gotoTalkMessageList(roomObj, roomName, roomMemberCount);
				};

				@Override
				public void onError(int statusCode, com.nhn.android.m2base.object.ApiResponse result) {
					logger.d("getTalkRooms(), onError");
					Utility.showToastErrorMessage(activity, result);
				};
			});
			worker.post();
		}

		@Override
		protected void onSelectItem(AdapterView<?> parent, View view, int position, long id) {
			logger.d("onSelectItem[%s]", position);
			Room roomObj;

			// Both guards stop a tap from entering a room when there is no adapter or no item at
			// that position.
			if (dataListAdapter == null) {
				logger.w("dataListAdapter is null");
				return;
			}

			roomObj = dataListAdapter.getItem(position);
			if (roomObj == null) {
				logger.w("roomObj is null");
				return;
			}

			enterTalkRoom(roomObj);
		}

		@Override
		protected boolean onSelectItemLongClick( int position) {
			logger.w("Called onSelectItemLongClick()");
			Object data = datalist.get(position);
			if (data instanceof Room) {
				// Stored so completeRemoveRoom can later find which row to remove.
				selectedObj = (Room) data;
				Dialog dialog;
				// The menu has one entry, remove. Picking it calls removeRoom on the parent
				// activity.
				final String[] mailetMenu = { parentActivity.getString(R.string.search_remove) };
				dialog = new AlertDialog.Builder(parentActivity).setTitle(R.string.message)
					.setItems(mailetMenu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: {
								((TalkRoomListActivity) parentActivity).removeRoom(selectedObj);
							}
							default: {
								break;
							}
							}
						}
					})
					.create();
					// The search key is swallowed while the menu is open.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							} else {
								return false;
							}
						}
					});
					dialog.show();
				} else {
					selectedObj = null;
					return false;
				}
			// Returns true to consume the long press once the menu is shown. The branch above
			// clears the selection and returns false for non-Room items.
			return true;
		}
	}

	@Override
	public void finish() {
		// The result is always RESULT_OK, whether the user pressed cancel or left some other way.
		setResult(RESULT_OK);
		super.finish();
	}

	public static boolean isTalkRoomUpdate() {
		return isTalkRoomUpdate;
	}

	/**
	 * Static, so the flag is shared across instances. getTalkRooms clears it at the start of each
	 * request.
	 */
	public static void setTalkRoomUpdate(boolean isTalkRoomUpdate) {
		TalkRoomListActivity.isTalkRoomUpdate = isTalkRoomUpdate;
	}

}
