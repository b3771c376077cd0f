/*
 * Lets the user pick friends from a fetched list, then either creates a talk room with them or
 * adds them to an existing room and returns the room's details to the caller. onCreate reads the
 * intent extras to settle mInviteType, builds the views and posts a JSON request. When that
 * request finishes, doCompleteGetFriend marks current room members as joined and selected, copies
 * up to 30 friends plus any further joined ones into savePersonList, and binds that list through
 * the ListView handler. Row taps and friends picked on the search screen check or add entries in
 * savePersonList, and notifySelectFriend rebuilds selectedPersonList from the checked flags. The
 * complete button sends selectedPersonList to createRoom or addMembersToTalkRoom.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.handler.Me2dayListViewHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkAutoCompleteFriendJsonDataHandler;
import com.nhn.android.me2day.m1.talk.object.TalkRoomObj;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class TalkFriendActivity extends BaseActivity {
	private static Logger logger = Logger.getLogger(TalkFriendActivity.class);
	/**
	 * The member list of this launch (one screen's, so a later "talk with friend" does not take
	 * an earlier invite's list). It can be null when the intent carries no "member_list" extra.
	 */
	private ArrayList<AutoCompleteFriendsObj> paramMemberList = new ArrayList<AutoCompleteFriendsObj>();
	CustomFriendTabBgView tabView;
	Button completeButton;
	ImageButton	btnSearch;
	EditText edtSearch;
	EditText edtKeyword;
	ListView friendListView;
	TextView txtSelectedFriend;
	TextView txtTitle;
	TextView txtNoResult;
	View noResultView;
	View selectInfoAreaView;
	View searchAreaView;
	View closeFriendView;
	private FriendRecommendListViewHandler friendListViewHandler;
	private Me2dayJsonDataWorker friendWorkerJson;
	/**
	 * Rows shown in the list, in display order. Entries are never null: null friends are skipped
	 * on load and a null search result is rejected. Their checked flags are what
	 * notifySelectFriend collects.
	 */
	private ArrayList<AutoCompleteFriendsObj> savePersonList = new ArrayList<AutoCompleteFriendsObj>();
	/**
	 * Whole fetch result, taken from the worker's data list when the request completes;
	 * savePersonList holds at most a capped copy of it.
	 */
	private ArrayList<AutoCompleteFriendsObj> friendDataList = new ArrayList<AutoCompleteFriendsObj>();
	/**
	 * Friends to send on completion. It is first filled with room members during load, and after
	 * that it is rebuilt from savePersonList's checked flags on every toggle or search pick.
	 */
	private ArrayList<AutoCompleteFriendsObj> selectedPersonList = new ArrayList<AutoCompleteFriendsObj>();
	/**
	 * 1 creates a room, 2 adds to a room whose member list was passed in, 3 is set for kinds 1003,
	 * 1004 and 1005; the complete button calls createRoom only for 1, and back sets a cancel
	 * result only for 2 and 3.
	 */
	private int mInviteType = 0;

	private String paramRoomId = null;
	private String paramRoomName;
	private int paramKind = 0;
	private int paramUserType = 0;
	
	// 응답값
	private String createRoomId;
	/**
	 * The five create* fields are set together only in the add-members success callback and are
	 * returned as extras by gotoTalkSetRoomActivity.
	 */
	private int createRoomKind;
	private String createRoomName;
	private int createRoomMemberCount;
	private int createRoomUserType;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectfriend_recommend_listview);
        // 파라미터 받기
        Intent intent = getIntent();
        if (intent == null) {
        	mInviteType = 1;
        } else {
			// The room extras are read only when invite_type is not 1, so in create mode
			// paramRoomId stays null and paramKind and paramUserType stay 0. The "rooom_kind" key
			// is the same one written back at the end in gotoTalkSetRoomActivity.
			mInviteType = intent.getIntExtra("invite_type", 1);
			if(mInviteType != 1) {
				paramRoomId = intent.getStringExtra("room_id");
				paramRoomName = intent.getStringExtra("room_name");
				paramKind = intent.getIntExtra("rooom_kind", 1000);
				paramMemberList = intent.getParcelableArrayListExtra("member_list");
				paramUserType = intent.getIntExtra("room_user_type", 2000);
			}
        }
        
        // 방 생성이외에 별도의 파라미터가 없는 경우 방 생성로직으로 처리
        if(paramMemberList == null || paramMemberList.isEmpty()) {
        	// The member list overrides the invite_type extra: invite_type 2 with a missing or
        	// empty list ends up as 1, and any non-empty list gives 2.
        	mInviteType = 1;
        } else {
			mInviteType = 2;
			logger.d("((( CHECKPOINT ))) onCreate(), PARAMETERS : MEMBER_COUNT (%s)", paramMemberList.size());
        }
        
		// Room kind is checked last and wins. For example, kind 1004 with an empty member list
		// becomes 3 rather than 1, so completion goes to addMembersToTalkRoom. With no intent,
		// paramKind is 0 and the type stays 1.
		if (paramKind == 1003 || paramKind == 1004 || paramKind == 1005) {
        	mInviteType = 3;
        }
		logger.d("((( CHECKPOINT ))) onCreate(), PARAMS : INVITE_TYPE(%s) ROOM_ID(%s) KIND(%s) USER_TYPE(%s) ROOM_NAME(%s)", mInviteType, paramRoomId, paramKind, paramUserType, paramRoomName);
        
        // 초기화
        initUI();
        // Must follow initUI, because the completion handler writes into noResultView, txtNoResult
        // and txtSelectedFriend.
        getFriendList();
    }
  
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onPause() {
		super.onPause();
    }
	
	private void initUI() {
		// 하단 탭
		tabView = (CustomFriendTabBgView)findViewById(R.id.friend_tab);
		if(tabView != null) {
			tabView.setVisibility(View.GONE);
		}
		
		selectInfoAreaView = (RelativeLayout)findViewById(R.id.bottom);
		if(selectInfoAreaView != null) {
			selectInfoAreaView.setVisibility(View.VISIBLE);
		}
		
		txtTitle = (TextView)findViewById(R.id.title);
		if(txtTitle != null) {
			// Both add modes share the invite title; create mode, and any other value, shows the
			// select-friend title.
			switch(mInviteType) {
			case 2: 
			case 3:
				txtTitle.setText(R.string.invite);
	    		break;
	    	default:
	    		txtTitle.setText(R.string.select_friend);
	    		break;
			}
		}

		// edtKeyword and edtSearch below are looked up by the same id, R.id.search_edit.
		edtKeyword = (EditText)findViewById(R.id.search_edit);

		closeFriendView = (RelativeLayout)findViewById(R.id.friendlist_view);

		// 친구 리스트
		friendListView = (ListView)findViewById(R.id.friendlist);
		if (friendListView != null) {
			friendListView.setVisibility(View.VISIBLE);
		}

		// 선택 완료 버튼
		completeButton = (Button)findViewById(R.id.select_complete);
		if (completeButton != null) {
			completeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With nothing selected, only a guide toast appears and the button stays
					// enabled.
					if (selectedPersonList == null || selectedPersonList.isEmpty()) {
						logger.w("initUI(), completeButton.setOnClickListener, selectedPersonList is empty/null");
						Toast.makeText(TalkFriendActivity.this, R.string.guide_select_friend, Toast.LENGTH_SHORT).show();
						return;
					}

					// 버튼 비활성화
					setCompleteButtonEnabled(false);

					// 방 생성 또는 멤버 추가
					if (mInviteType == 1) {
						// The button was disabled just above to block a second tap. The add path
						// re-enables it itself when there is no one to invite or the request
						// fails.
						createRoom();
					} else {
						addMembersToTalkRoom();
					}
				}
			});
		}
		
		// 결과 없음
		txtNoResult = (TextView)findViewById(R.id.emptytext);
		noResultView	= (LinearLayout)findViewById(R.id.no_result);
		if (noResultView != null) {
			noResultView.setVisibility(View.INVISIBLE);
		}
		
		// 친구 검색 이동
		btnSearch = (ImageButton)findViewById(R.id.searchbutton);
		if(btnSearch != null) {
			// The search box and button are made non-focusable, so a tap never types here and
			// instead opens the search screen.
			btnSearch.setFocusable(false);
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					gotoFriendSearchActivity();
				}
			});
		}

		edtSearch = (EditText)findViewById(R.id.search_edit);
		if(edtSearch != null) {
			edtSearch.setFocusable(false);
			edtSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					gotoFriendSearchActivity();
				}
			});
		}
		
		searchAreaView = (RelativeLayout) findViewById(R.id.friend_search_bg);
		if (searchAreaView != null) {
			searchAreaView.setVisibility(View.VISIBLE);
			searchAreaView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					gotoFriendSearchActivity();
				}
			});
		}

		txtSelectedFriend = (TextView) findViewById(R.id.selected_friend_count);
		// Only the friend counter is kept in the bottom area; the group counters are hidden.
		findViewById(R.id.info_selected_group1).setVisibility(View.GONE);
		findViewById(R.id.selected_group_count).setVisibility(View.GONE);
		findViewById(R.id.info_selected_group2).setVisibility(View.GONE);
	}
	
	private void updateUI() {
		logger.d("Called updateUI()");
		// The handler is created once and reused for every later refresh. updateUI runs after the
		// fetch and after each search pick.
		if (friendListViewHandler == null) {
			friendListViewHandler = new FriendRecommendListViewHandler();
			friendListViewHandler.createListViewHandler(this);
		}
		if (savePersonList == null) {
			friendListViewHandler.loadDataList();
		} else {
			friendListViewHandler.setDataList(savePersonList);
			friendListViewHandler.bindToList();
		}
	}
	
	public void setCompleteButtonEnabled(boolean enabledFlag) {
		logger.d("Called setCompleteButtonEnabled(%s)", enabledFlag);
		if (completeButton == null) {
			logger.w("setCompleteButtonEnabled(), completeButton is null");
		} else {
			completeButton.setEnabled(enabledFlag);
		}
	}
	
	//////////////////////////////////////////////////////////
	// 친구 리스트 가져오기
	//////////////////////////////////////////////////////////
	private void getFriendList() {
		// The loading view shown here is hidden again in doCompleteGetFriend, whatever the request
		// result.
		loadingViewOnOff(true);

		friendWorkerJson = new Me2dayJsonDataWorker();
		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(Me2dayProtocol.getFriendsForAutocomplete());
		param.setDataJsonHandler(new TalkAutoCompleteFriendJsonDataHandler());
		param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
		friendWorkerJson.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				// Null is passed in; the loaded list is read from friendWorkerJson inside
				// doCompleteGetFriend instead.
				doCompleteGetFriend(null);
			}
		});

		friendWorkerJson.post(param);
	}

	private void doCompleteGetFriend(ArrayList<AutoCompleteFriendsObj> loadedList) {
		logger.d("Called doCompleteGetFriend()");
		friendDataList = (ArrayList<AutoCompleteFriendsObj>)friendWorkerJson.getDataList();

		// An empty list shows the no-result view with its text. A null list shows the view but
		// leaves its text unchanged. Only a non-empty list fills savePersonList.
		if (friendDataList != null) {
			if (friendDataList.isEmpty()) {
				noResultView.setVisibility(View.VISIBLE);
				txtNoResult.setText(getString(R.string.no_search_result));
			} else {
				noResultView.setVisibility(View.INVISIBLE);
				updateFriendLoadResultToList();
			}
		} else {
			noResultView.setVisibility(View.VISIBLE);
		}

		loadingViewOnOff(false);
		// Runs in every branch, so the list handler exists once loading has finished, even when
		// nothing was loaded.
		updateUI();
		if (txtSelectedFriend != null) {
			// At this point the count is the number of room members marked during load; for
			// example, 3 current members give "3".
			txtSelectedFriend.setText(String.valueOf(selectedPersonList.size()));
		}
	}
	
	private void gotoFriendSearchActivity() {
		logger.d("Called gotoFriendSearchActivity()");
		Intent intent = new Intent(this, TalkSearchFriendListActivity.class);
		// The member list is passed on, and request code 101 is the one matched in
		// onActivityResult. The bottom selection area is hidden while the search screen is open.
		intent.putExtra("member_list", paramMemberList);
		startActivityForResult(intent, 101);
		selectInfoAreaView.setVisibility(View.GONE);
		searchAreaView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		logger.d("onActivityResult(), requestCode:%s, resultCode:%s", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode) {
		case 101:
			// Visibility is restored for any result, including a cancel, but the returned intent
			// is read only on RESULT_OK.
			searchAreaView.setVisibility(View.VISIBLE);
			selectInfoAreaView.setVisibility(View.VISIBLE);
			if(resultCode == RESULT_OK){
				// 검색에서 선택한 친구
				AutoCompleteFriendsObj searchedFriendObj = (AutoCompleteFriendsObj) intent.getParcelableExtra("searched_friend");
				if(searchedFriendObj == null) {
					logger.d("onActivityResult(), searchedFriendObj is NULL.");
				} else {
					addSearchResultToList(searchedFriendObj);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Matches a searched friend against savePersonList by id. A match is checked in place rather
	 * than added twice; a new friend is checked and inserted at the top. For example, with rows
	 * [a, b], picking b checks b, and picking c gives [c, a, b]. The selection and count are then
	 * rebuilt.
	 */
	private void addSearchResultToList(AutoCompleteFriendsObj searchedObj) {
		logger.d("addSearchResultToList(%s)", searchedObj);
		if (savePersonList == null || searchedObj == null)  return;

		if (savePersonList.isEmpty()) {
			searchedObj.setChecked(true);
			savePersonList.add(searchedObj);
		} else {
			boolean dupCheck = false;
			String searchedUserId = searchedObj.getId();
			String strUserId;
			for (int i = 0, size = savePersonList.size(); i < size; i++) {
				strUserId = savePersonList.get(i).getId();
				// The stored id is the receiver of equals, so every row needs a non-null id.
				if (strUserId.equals(searchedUserId)) {
					savePersonList.get(i).setChecked(true);
					dupCheck = true;
					break;
				}
			}

			if (!dupCheck) {
				searchedObj.setChecked(true);
				savePersonList.add(0, searchedObj);
				// The adapter is refreshed only when a row was inserted. The empty-list branch
				// relies on updateUI below to bind the new row.
				friendListViewHandler.getDataListAdapter().notifyDataSetChanged();
			}
		}

		notifySelectFriend();
		updateUI();
	}
	
	/**
	 * Appends to savePersonList without clearing it first, so it expects one call per fetch.
	 */
	private void updateFriendLoadResultToList() {
		logger.d("Called addFriendLoadResultToList()");
		int maxCount = 30;
		int curCount = 0;

		if (friendDataList == null || savePersonList == null)  {
			logger.w("updateFriendLoadResultToList(), friendDataList/savePersonList is null");
			return;
		}

		// paramMemberList is null when the intent carried no member list; nothing is marked then.
		if(paramMemberList != null && !paramMemberList.isEmpty()) {
			logger.d("updateFriendLoadResultToList(), paramMemberList EXIST");
			Iterator<AutoCompleteFriendsObj> iterFriendData = friendDataList.iterator();
			while(iterFriendData.hasNext()) {
				AutoCompleteFriendsObj friendObj = iterFriendData.next();
				if(friendObj == null) {
					logger.w("updateFriendLoadResultToList(), while iterFriendData, friendObj is null");
					continue;
				}
				// 현재 대화방 멤버는 참여중으로 표시
				String svrUserId = friendObj.getId();
				for(int i=0; i<paramMemberList.size(); i++) {
					if(svrUserId.equals(paramMemberList.get(i).getId())) {
						logger.d("addFriendLoadResultToList(), ALREADY IN ROOM, REMOVE ID:NICK(%s:%s)", svrUserId, friendObj.getNickname());
						friendObj.setChecked(true);
						friendObj.setJoined(true);
						selectedPersonList.add(friendObj);
						break;
					}
				}
			}
		}

		// 최대 30명 제한
		for (int i = 0, size = friendDataList.size(); i < size; i++) {
			if (friendDataList.get(i) == null) {
				continue;
			} else if (curCount >= maxCount) {
				// 최대인원제한 넘었더라도, 이미 참가한 멤버는 추가
				if (friendDataList.get(i).isJoined()) {
					savePersonList.add(friendDataList.get(i));
					curCount++;
				}
			} else {
				savePersonList.add(friendDataList.get(i));
				curCount++;
			}
		}
		logger.d("updateFriendLoadResultToList(%s, %s)", friendDataList.size(), savePersonList.size());
	}

		
	/**
	 * Public so the list handler can call it after a row toggle. It keeps the same list object,
	 * clearing and refilling it in savePersonList order.
	 */
	public void notifySelectFriend() {
		logger.d("Called notifySelectFriend()");
		if (selectedPersonList != null) {
			selectedPersonList.clear();
		} else { 
			logger.d("notifySelectFriend(), selectedPersonList is NULL");
			selectedPersonList = new ArrayList<AutoCompleteFriendsObj>();
		}
		// 선택된 친구 모으기
		AutoCompleteFriendsObj obj;
		if (savePersonList != null) {
			for(int i=0; i<savePersonList.size(); i++) {
				obj = savePersonList.get(i);
				// Joined members stay checked, so they remain in the selection after every
				// rebuild.
				if (obj.isChecked()) 
					selectedPersonList.add(obj);
			}
			logger.d("notifySelectFriend(), savePersonList.size:%s, selectedPersonList.size:%s", savePersonList.size(), selectedPersonList.size());
		}
		if( txtSelectedFriend != null) {
			txtSelectedFriend.setText(String.valueOf(selectedPersonList.size()));
		}
	}
	
	/**
	 * 해당 친구들로 대화방을 생성
	 */
	private void createRoom() {
		// Joins the selected ids with commas and no trailing separator; for example, ids a, b, c
		// give "a,b,c".
		StringBuffer sb = new StringBuffer();
		int size = selectedPersonList.size();
		for (int i = 0; i < size; i++) {
			sb.append(selectedPersonList.get(i).getId());
			if (i < size -1) {
				sb.append(",");
			}
		}
		TalkRoomUtil.createTalkRoom(sb.toString(), this, true);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		logger.d("Called onKeyUp()");
		// The search key is consumed. Back finishes the screen, setting a cancel result first only
		// in the two add modes.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 대화방 추가인 경우에만 결과 셋팅
			if (mInviteType == 2 || mInviteType == 3) {
				logger.d("gotoTalkMessageList(), setResult (RESULT_CANCELED)");
				setResult(RESULT_CANCELED);
			}
			
			finish();
		}
		return false;
	}
	
	//대화방 멤버 추가
	private void addMembersToTalkRoom() {
		logger.d("Called addMembersToTalkRoom()");
		StringBuffer inviteeIds = new StringBuffer();

		// 초대자 묶음
		boolean TEST = false;	// Test용
		boolean includeCelebrity = false;
		int size = selectedPersonList.size();
		for (int i = 0; i < size; i++) {
			if (!selectedPersonList.get(i).isJoined()) {
				// 일반공개방/테마방일 경우 유명인 제외
				if ((paramKind == 1003 || paramKind == 1005) && selectedPersonList.get(i).isCelebrity()) {
					includeCelebrity = true;
					continue;
				}
				inviteeIds.append(selectedPersonList.get(i).getId()).append(",");
			}
		}

		logger.d("addMembersToTalkRoom(%s, %s, %s)", includeCelebrity, paramKind, inviteeIds.toString());

		if (includeCelebrity) {
			if (paramKind == 1003) {
				Toast.makeText(this, getString(R.string.talk_guide_public_limited_celebrity), Toast.LENGTH_SHORT).show();
			} else if (paramKind == 1005) {
				Toast.makeText(this, getString(R.string.talk_guide_theme_limited_celebrity), Toast.LENGTH_SHORT).show();
			}
		}

		if (M1Utility.isNullOrEmpty(inviteeIds.toString())) {
			logger.w("addMembersToTalkRoom(), inviteeIds is empty/null");
			// 버튼 활성화
			setCompleteButtonEnabled(true);
			if (!includeCelebrity) {
				Toast.makeText(this, R.string.guide_select_friend, Toast.LENGTH_SHORT).show();
			}
		} else {
			if(TEST) {
				setCompleteButtonEnabled(true);
			} else {
				// Trace ID 생성
				UUID uuid = UUID.randomUUID();

				//Talk 대화방에 멤버 추가
				TalkHelper.requestAddMemebersToRoom(paramRoomId, inviteeIds.toString(), paramKind, uuid.toString(), new Me2dayJsonDataWorkerApiListener() {

					// 요청 성공
					@Override
					public void onSuccess(Me2dayJsonDataWorker json) {
						logger.d("addMembersToTalkRoom(), onSuccess, paramKind (%s)", paramKind);
						// 대화방 생성시에 세팅
						if (paramKind == 1001) {
							TalkRoomObj talkRoom = new TalkRoomObj();
							if (json.getDataList() != null && json.getDataList().size() >= 1) {
								talkRoom = (TalkRoomObj) json.getDataList().get(0);
							}
							if (talkRoom != null && !TextUtils.isEmpty(talkRoom.getRoomId())) {
								createRoomId = talkRoom.getRoomId();
								createRoomKind = talkRoom.getKind();
								createRoomName = talkRoom.getRoomName();
								createRoomMemberCount = 0;
								createRoomUserType = talkRoom.getUserType();
							}
						} else if (paramKind == 1002) {
							// 멤버추가된 결과로 셋팅
							createRoomId = paramRoomId;
							createRoomKind = paramKind;
							createRoomName = makeGroupRoomNameFormat();
							// The count is derived from the name just built.
							createRoomMemberCount = M1Utility.getMemberCount(createRoomName);
							createRoomUserType = paramUserType;
						} else {
							createRoomId = paramRoomId;
							createRoomKind = paramKind;
							createRoomName = makePublicRoomNameFormat();
							createRoomMemberCount = M1Utility.getMemberCount(createRoomName);
							createRoomUserType = paramUserType;
						}
						// 방설정페이지로 이동
						gotoTalkSetRoomActivity();
					}
						
					// 요청 실패
					@Override
					public void onError(Me2dayJsonDataWorker json) {
						logger.d("addMembersToTalkRoom(), onError");
						// Shows the server's message and re-enables the button, so the user can
						// retry.
						Toast.makeText(TalkFriendActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
						// 버튼 활성화
						if(completeButton != null) {
							setCompleteButtonEnabled(true);
						}
					}
				});
			}
		}
	}
	
	// 대화방 설정 페이지로 이동
	private void gotoTalkSetRoomActivity() {
		logger.d("((( CHECKPOINT ))) gotoTalkSetRoomActivity(), ROOM_ID (%s) KIND (%s) ROOM_NAME (%s) MEMBER_COUNT (%s) USER_TYPE (%s)", createRoomId, createRoomKind, createRoomName, createRoomMemberCount, createRoomUserType);
		Intent intent = new Intent(this, TalkSetRoomActivity.class);
		// The result uses the same extra keys that onCreate reads, including "rooom_kind". Setting
		// it as RESULT_OK before finish delivers it to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  

		intent.putExtra("room_id", createRoomId);
		intent.putExtra("rooom_kind", createRoomKind);
		intent.putExtra("room_name", createRoomName);
		intent.putExtra("member_count", createRoomMemberCount);
		intent.putExtra("room_user_type", createRoomUserType);
		logger.d("gotoTalkSetRoomActivity(), setResult (RESULT_OK)");
		setResult(RESULT_OK, intent);
		finish();
	}

	private String makeGroupRoomNameFormat() {
		StringBuffer roomName = new StringBuffer();

		// 전체 멤버 수에 나를 포함
		ArrayList<AutoCompleteFriendsObj> newPersonList = getNewPersonList();
		// Existing members plus new invitees plus one for the current user. For example, two
		// members and one new friend give 4.
		int totalMemberCount = paramMemberList.size() + newPersonList.size() + 1;
		logger.d("((( CHECKPOINT ))) makeGroupRoomNameFormat(), PARAM (%s) + SELECTED (%s) = TOTAL (%s)", paramMemberList.size(), newPersonList.size(), totalMemberCount);

		int size = paramMemberList.size();
		for (int i =0; i < size; i++) {
			// Existing members are written by nickname, new invitees by id, then "|" and the
			// total. For example, members X and Y plus new friend c give "X,Y,c|4".
			roomName.append(paramMemberList.get(i).getNickname());
			if(i < size - 1) {
				roomName.append(",");
			}
		}

		if (newPersonList.size() > 0) {
			roomName.append(",");
		}
		size = newPersonList.size();
		for (int i = 0; i < size; i++) {
			roomName.append(newPersonList.get(i).getId());
			if (i < size - 1) {
				roomName.append(",");
			}
		}

		roomName.append("|").append(totalMemberCount);
		logger.d("((( CHECKPOINT ))) makeGroupRoomNameFormat(), roomName (%s)", roomName.toString());
		return roomName.toString();
	}

	// 방이름 만들기
	/** The selected friends who are not yet members of the room. */
	private ArrayList<AutoCompleteFriendsObj> getNewPersonList() {
		ArrayList<AutoCompleteFriendsObj> newPersonList = new ArrayList<AutoCompleteFriendsObj>();
		for (AutoCompleteFriendsObj obj : selectedPersonList) {
			if (!obj.isJoined()) {
				newPersonList.add(obj);
			}
		}
		return newPersonList;
	}

	private String makePublicRoomNameFormat() {
		StringBuffer roomName = new StringBuffer();

		// paramMemberList can be null here, for example in a kind-1004 room launched without a
		// list; it then counts as 0.
		int paramMemberCount = (paramMemberList == null) ? 0 : paramMemberList.size();
		int newPersonCount = getNewPersonList().size();
		int totalMemberCount = paramMemberCount + newPersonCount + 1;
		logger.d("((( CHECKPOINT ))) makePublicRoomNameFormat(), PARAM (%s) + SELECTED (%s) = TOTAL (%s)", paramMemberCount, newPersonCount, totalMemberCount);

		// 먼저 들어가는 방이름
		roomName.append(M1Utility.getOnlyRoomName(paramRoomName));

		// |로 구분
		roomName.append("|").append(totalMemberCount).append("|").append(M1Utility.getMemberCount(paramRoomName));

		logger.d("((( CHECKPOINT ))) makePublicRoomNameFormat(), roomName (%s)", roomName.toString());
		return roomName.toString();
	}

	// 로딩바 뷰
	private void loadingViewOnOff(boolean showView) {
		// The view is looked up on every call, and a layout without it is ignored.
		View loadingView = findViewById(R.id.loading_view);

		if (loadingView != null) {
			loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
		}
	}
	
	///////////////////////////////////////////////
	//친구 추천 ListView Handler
	///////////////////////////////////////////////
	static class FriendRecommendListViewHandler extends Me2dayListViewHandler<AutoCompleteFriendsObj> {

		@Override
		protected void createListView() {
			dataListView = (ListView)parentActivity.findViewById(R.id.friendlist);
			dataListView.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected ArrayAdapter<AutoCompleteFriendsObj> createListAdapter(
				List<AutoCompleteFriendsObj> list) {
			FriendRecommendListArrayAdapter listAdapter = new FriendRecommendListArrayAdapter(parentActivity, R.layout.selectfriend_recommend_item, list);
			// Links the adapter back to this handler, so onClickAuthor can call onSelectAuthor on
			// it.
			listAdapter.setParent(this);
			return listAdapter;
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
		protected void onLoadComplete() {}
		
		@Override
		protected AutoCompleteFriendsObj createMoreObj(int type) {
			return null;
		}
		
		@Override
		protected void onSelectItem(AdapterView<?> parent, View view, int position, long id) {
			logger.d("onSelectItem(), Position (%s)", position);
			TalkFriendActivity activity = (TalkFriendActivity)parentActivity;
			AutoCompleteFriendsObj obj = getDataList().get(position);
			if(obj != null) {
				// 대화방(방편집) 이미 참여중인 멤버 -> Clickable = false
				if(obj.isJoined()) {
					logger.w("onSelectItem(), Aleardy joined friend(%s, %s)", obj.getId(), obj.getNickname());
					return;
				}
				// Flips the row's check, redraws it, then has the activity rebuild the selection
				// and count.
				obj.setChecked(!obj.isChecked());
				getDataListAdapter().notifyDataSetChanged();
				if(activity != null) {
					activity.notifySelectFriend();
				}
			}
		}
		
		///////////////////////////////////////////////
		// 친구 추천 Adapter
		///////////////////////////////////////////////
		static class FriendRecommendListArrayAdapter extends Me2dayArrayAdapter<AutoCompleteFriendsObj> {
			public FriendRecommendListArrayAdapter(Context context, int layoutId, List<AutoCompleteFriendsObj> objects) {
				super(context, layoutId, objects);
			}
			
			@Override
			protected View createItemView(int resourceId) {
				View view = super.createItemView(resourceId);
				CheckBox select = (CheckBox)view.findViewById(R.id.select);
				if(select != null) {
					select.setFocusable(false);//키패드 클릭시 focus 없이
				}
				return view;
			}
			
			@Override
			protected void onClickAuthor(View view) {
				if(parent != null) {
					// A tag that is not a friend object still calls onSelectAuthor, with all three
					// values null.
					ItemObj itemObj = (ItemObj) view.getTag();
					String authorId = null;
					String authorNickname = null;
					String face = null;
					if(itemObj instanceof AutoCompleteFriendsObj) {
						AutoCompleteFriendsObj obj = (AutoCompleteFriendsObj)itemObj;
						authorId = obj.getId();
						authorNickname = obj.getNickname();
						face = obj.getFace();
					}
					
					parent.onSelectAuthor(null, authorId, authorNickname, face);
				}
			}
			
			@Override
			protected void onClickDetailView(View view) {
			}
			
			@Override
			protected View getBindView(int position, View convertView,
					ViewGroup parent) {
				AutoCompleteFriendsObj obj = getItem(position);
	
				View view = convertView;
				// Recycled rows are reused; every field is rewritten below, so no data from a
				// previous row survives.
				if (view == null) {
					view = createItemView(R.layout.selectfriend_recommend_item);
				}
	
				updateView(view, obj);
				updateFriendRecommendView(view, obj);
				return view;
			}
			
			private void updateFriendRecommendView(View view, AutoCompleteFriendsObj obj) {
				// Thumbnail
				UrlImageView image = (UrlImageView) view.findViewById(R.id.thumbnail);
	
				if (image != null) {
					image.setUrl(obj.getFace());
					image.setFocusable(false);//키패드 클릭시 focus 없이
				}
				// 친구이름
				TextView author = (TextView) view.findViewById(R.id.nick_name);
				
				if (author != null) {
					author.setText(obj.getNickname());
				}
				
				// 유명인 표시여부
				TextView txtCele = (TextView)view.findViewById(R.id.celebrity);
				if(txtCele != null) {
					// Visibility is set in both cases, because a recycled row may still carry the
					// previous row's celebrity mark.
					if(obj.isCelebrity()) {
						txtCele.setVisibility(View.VISIBLE);
					} else {
						txtCele.setVisibility(View.GONE);
					}
				}
				
				// 아이디
				TextView txtUserId = (TextView)view.findViewById(R.id.user_id);
				if(txtUserId != null) {
					txtUserId.setText(obj.getId());
				}
				
				// Checkbox
				CheckBox select = (CheckBox) view.findViewById(R.id.select);
				if (select != null) {
					// Checked state comes from the object on every bind, so scrolling keeps
					// toggles made by onSelectItem.
					select.setChecked(obj.isChecked());
					// 대화방(방편집) 이미 참여중인 멤버 -> Enabled = false. The box stays unclickable (as
					// laid out), so a tap on it reaches the row, which picks the friend.
					select.setEnabled(!obj.isJoined());
				}
			}
	
			@Override
			protected int getBindViewTypeCount() {
				// A single row layout is used, so one view type is enough for recycling.
				return 1;
			}
	
			@Override
			protected int getBindViewType(int position) {
				return 1;
			}
		}
	}
}
