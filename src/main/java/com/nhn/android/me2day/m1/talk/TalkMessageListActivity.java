/*
 * Runs one chat room screen: it reads the room id, kind, name and user type from the starting
 * intent, then builds the title, member layer, message list and write area, and keeps messages
 * fresh while the screen is in front. On resume it either opens a real-time connection through a
 * TalkRTCSHandler, fetching an auth token first when none is held, or starts a timer that asks the
 * list handler for recent messages every 3000 ms; onPause stops whichever one was started.
 * Background work reports back through messageHandler: what 1001 goes to the real-time handling
 * and what 1002 to photo upload progress. Picked or shot photos become temporary messages whose
 * upload tasks are tracked by message id, so the title bar can show an upload index and be
 * restored. Results from the room settings screen rename the room, reload it with new members,
 * clear the list or close the screen.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageListViewHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRTCSHandler;
import com.nhn.android.me2day.m1.talk.handler.TalkRTCSlbsAuthTokenJsonDataHandler;
import com.nhn.android.me2day.m1.talk.object.TalkFileUploadUpdateObj;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.RoomMemberList;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 채팅창의 Activity
 *
 */
public class TalkMessageListActivity extends BaseActivity {
	private static Logger logger = Logger.getLogger(TalkMessageListActivity.class);
	/** 초기 로딩 화면 Layer*/
	View loadingView = null;
	/** 채팅 메시지 ListView */
	ListView listView = null;
	/** 친구초대, 그룹초대 시 참여자들 리스트 */
	List<RoomMemberList> roomMemberList = null;
	/** 대화방 ID */
	private String roomId = "";
	/** 대화방 유형 */
	private int roomKind = 1000;
	/** 대화방 참여자에 따른 사용자 유형 분별 ex)관찰자 */
	private int roomUserType = 2000;
	/** 리스트에 표시하기 위한 대화방 명칭 */
	private String roomName = "";
	/** 그룹챗일 경우 true */
	private boolean isGroupChat = false;
	/** 대화방 참여자 레이어가 보여지는지 여부 */
	private boolean isMemberListView = false;
	/**
	 * Starts true, but settingIntentParam sets it false whenever it gets an intent, so that call
	 * decides which branch onResume takes. The activity-result handlers read it to decide whether
	 * to ask for recent messages again.
	 */
	private boolean isRtcsMode = true;
	/**
	 * Delay in ms before the timer in callRequestEnterRoomApi calls the enter-room API. The timer
	 * task resets it to 0, so a value set through setRequestApiCalldelayTime delays one call only.
	 */
	private int requestApiCalldelayTime = 0;
	/**
	 * Period in ms of the recent-message polling timer started in startPollingRecentMessage.
	 */
	private int requestApiCallPeriod = 3000;
	/**
	 * Delay in ms before the first poll. It is 0 until setRecentMsgPollingDelayTime changes it.
	 */
	private int recentMsgPollingDelayTime = 0;
	
	/**
	 * Assigned in initWriteCommentUI during updateUI. onPause checks it for null before use.
	 */
	TalkMessageWriteLayout talkMessageWriteLayout;
	
	/**
	 * Read from shared preferences in onCreate and compared with member ids so that the user's own
	 * entry is skipped.
	 */
	String loginId = "";
	/**
	 * nickName, face and id hold the other member found by updateTitleMiniProfileListener. The
	 * title click listener reads them when it fires, not when it is set.
	 */
	String nickName = "";
	String face = "";
	String id = "";
	/**
	 * Empty until the success callback in startRTCSConnection stores a token. onResume reuses a
	 * non-empty token instead of requesting a new one.
	 */
	private String lbsAuthToken = "";
	/**
	 * Set from outside through setKeyBoardShow. backKeyUpEvent uses it to choose between leaving
	 * the room and hiding the upload area.
	 */
	private boolean isKeyBoardShow = false;
	
	/**
	 * A new Timer is built on each polling resume and cancelled in onPause. A cancelled
	 * java.util.Timer cannot schedule again, so it is never reused.
	 */
	Timer enterRoomPollingTimer;
	
	/** ListView Handler */
	TalkMessageListViewHandler listViewHandler;
	/**
	 * Member layer, found in updateUI. It is reloaded on invite, leave and enter events and
	 * animated by doRoomMemberLayoutAnimation.
	 */
	TalkRoomMembersLayout roomMemberLayout;
	
	/**
	 * Maps a temporary message id to its running upload task. Entries leave the map when the
	 * finish report arrives or when every upload is cancelled.
	 */
	private HashMap<String, UploadPhotoAsyncTask> fileUploadMap;
	
	private int fileUploadCntTotal = 0;
	private int fileUploadCntProgress = 1;
	private int fileUploadCntComplete = 0;
	
	/************************************************************************
								  	  Handler
	************************************************************************/
	
	/** Talk 백그라운드 작업 처리 Handler, ( RTCS connector, 메시지 수신처리 ) */
	private TalkRTCSHandler rtcsHandler;
	/**
	 * Built in setHandler at the end of onCreate. A no-argument Handler binds to the looper of the
	 * thread that creates it, here the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	Handler messageHandler;
	
	/**
	 * settingIntentParam has to run before updateUI, because updateUI reads roomKind, roomName,
	 * isGroupChat and roomUserType. The upload map exists before any upload can start, and
	 * messageHandler is built last, before any upload task is given it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		settingIntentParam(intent);
		setContentView(R.layout.talk_message_view);
		
		loginId = UserSharedPrefModel.get().getUserId();
		
		fileUploadMap = new HashMap<String, UploadPhotoAsyncTask>();
		
		updateUI();

		setHandler();
	}
	
	/**
	 * Routes messages by what: 1001 to the real-time handling and 1002 to upload progress. Any
	 * other value is ignored.
	 */
	private void setHandler(){
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1001:
					handleMessageRtcs(msg);
					break;
				case 1002:
					handleMessageFileUpload(msg);
					break;
				}
				
			}
		};
	}
	
	/**
	 * Also called from onActivityResultSetRoom with the settings screen's result intent. A null
	 * intent changes nothing. Missing string extras become null, and missing int extras fall back
	 * to 1000 and 2000.
	 */
	private void settingIntentParam(Intent intent){
		if(intent != null){
			logger.d("settingIntentParam intent=%s ", intent.getExtras());
			roomId = intent.getStringExtra("room_id");
			roomKind = intent.getIntExtra("rooom_kind", 1000);
			roomName = intent.getStringExtra("room_name");
			roomUserType = intent.getIntExtra("room_user_type", 2000);
			logger.d("((( CHECKPOINT ))) settingIntentParam(), ROOM ID(%s), ROOM_KIND(%s), ROOM_NAME(%s) USER_TYPE(%s)", roomId, roomKind, roomName, roomUserType);
			setRoomId(roomId);
			
			// Kinds 1002 to 1005 count as group chat. Nothing here sets isGroupChat back to false,
			// so a later call with another kind leaves it true.
			if(roomKind == 1002 || roomKind == 1004 || roomKind == 1003 || roomKind == 1005){
				isGroupChat = true;
			}
			
			isRtcsMode = false;
		}
	}
	
	/**
	 * Chooses how new messages arrive. In real-time mode a held token connects at once, otherwise
	 * a token is requested first. In polling mode the list handler's server date is cleared before
	 * the timer starts.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		logger.d("RECEIVE_MODE_RTCS=%s", isRtcsMode);
		if(isRtcsMode){
			if(M1Utility.isNotNullOrEmpty(lbsAuthToken)){
				logger.d("lbsAuthToken is set");
				asyncRtcsConnetion();
			}else{
				startRTCSConnection();
			}
		}else{
			// setServerDate is called on the class, so it clears a value shared by every list
			// handler instance, not only this screen's.
			TalkMessageListViewHandler.setServerDate(null);
			startPollingRecentMessage();
		}
	}
	
	/**
	 * The enter-room flag is set false before the first tick, so callRequestEnterRoomApi schedules
	 * nothing until the list handler reports the call complete again. The task runs on the Timer's
	 * own thread every requestApiCallPeriod ms after recentMsgPollingDelayTime ms.
	 */
	private void startPollingRecentMessage(){
		logger.d("startPollingEnterRoom");
		listViewHandler.setEnterRoomApiCallComplete(false);
		enterRoomPollingTimer = new Timer();
		enterRoomPollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				listViewHandler.requestRecentMessagesApi();
			}
		}, recentMsgPollingDelayTime , requestApiCallPeriod);
	}
	
	/**
	 * Requests a token for the logged-in id and connects once a non-empty token arrives. An error
	 * or an empty token leaves the screen unconnected, with no retry until the next resume.
	 */
	private void startRTCSConnection(){
		TalkHelper.requestLbsAuthToken(getLoginId(), new Me2dayJsonDataWorkerApiListener() {
			@Override
			public void onSuccess(Me2dayJsonDataWorker result) {
				TalkRTCSlbsAuthTokenJsonDataHandler dataHandler = (TalkRTCSlbsAuthTokenJsonDataHandler)result.getDataJsonHandler();
				lbsAuthToken = dataHandler.getLbsAuthToken();
				if(M1Utility.isNotNullOrEmpty(lbsAuthToken)){
					logger.d("lbsAuthToken received");
					asyncRtcsConnetion();
				}
			}
			
			@Override
			public void onError(Me2dayJsonDataWorker result) {
			}
		});
	}
	
	/**
	 * A new handler object is built on every connect, and the reference is kept so that shutdown
	 * can cancel it.
	 */
	private void asyncRtcsConnetion(){
		/***
		 *  대화방 접속부터 메시지 수신에 관해서 쓰레드를 사용하여 작업처리
		 * **/
		rtcsHandler = new TalkRTCSHandler();
		rtcsHandler.execute(this);
	}
	
	/**
	 * The keyboard state is reset before stopping work. Real-time mode shuts the connection down,
	 * and polling mode cancels the timer made in the last onResume.
	 */
	@Override
	protected void onPause() {
		if(talkMessageWriteLayout != null){
			talkMessageWriteLayout.setKeyboardShow(false);
		}
		
		if(isRtcsMode){
			/***
			 *  대화방 접속부터 메시지 수신에 관해서 쓰레드를 사용하여 작업처리를 중지
			 * **/
			shutdown();
		}else{
			logger.d("enterRoomPollingTimer.cancel");
			enterRoomPollingTimer.cancel();
		}
		
		super.onPause();
	}
	
	/**
	 * The shutdown task gets the room id. On ICS-compatible builds it runs on the thread pool
	 * executor, since a plain execute on those versions queues behind other tasks on the serial
	 * executor. Then the connection task is cancelled with interruption allowed.
	 */
	public void shutdown(){
		TalkRTCSHandler.ShutdownTask task = new TalkRTCSHandler.ShutdownTask(getRoomId());
		if(AppInfoUtility.isICSCompatibility()){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
		
		if(rtcsHandler != null){
			boolean cancle = rtcsHandler.cancel(true);
			logger.d("onConfiguration =%s", cancle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only the hardware keyboard becoming hidden is handled. It then hides the upload button area
	 * for every user type except 2004.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			if(roomUserType != 2004){
				/***
				 * 채팅참여자 외의 유저인 경우 OnConfigurationChanged 핸들링을 하지 않는다.
				 * ***/
				logger.d("onConfigurationChanged setKeyBoardHidden()");
				setKeyBoardHidden();
			}
		}
	}
	
	/**
	 * In kind 1005 with the keyboard flag off, the leave request is sent and the screen closes
	 * without waiting for the reply. Otherwise only the flag is cleared and the upload area
	 * hidden, so the screen stays.
	 */
	public void backKeyUpEvent(){
		logger.d("Called backKeyUpEvent");
		if(roomKind == 1005 && isKeyBoardShow == false){
			/** 그룹채팅 나가기 */
			leaveRoom();
			finish();
		}else{
			isKeyBoardShow = false;
			setKeyBoardHidden();
		}
	}
	
	/**
	 * 방나가기 확인 다이얼로그
	 * **/
	private void showRoomLeaveConfirmDialog(){
		// The positive button, labelled with the no text, only closes the screen. The negative
		// button, labelled with the yes text, sends the leave request and does not finish here.
		logger.d("Called showRoomLeaveConfirmDialog(%s)", roomKind);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.talk_room_leave_confirm_message);
		dialog.setPositiveButton(R.string.talk_room_leave_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishThisActivity();
			}
		});
		dialog.setNegativeButton(R.string.talk_room_leave_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				leaveRoom();
			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Closes the screen, and logs first.
	 */
	private void finishThisActivity()
	{
		logger.d("Called finishThisActivity()");
		finish();
	}

	/**
	 * 대화방 나가기 기능
	 * **/
	public void leaveRoom() {
		// Only kind 1005 with a non-empty room id sends the request; TextUtils.isEmpty is also
		// true for null. Both callbacks only log, so the caller decides whether to close the
		// screen.
		logger.d("Called leaveRoom(%s, %s)", roomKind, roomId);
		
		if (roomKind != 1005) {
			logger.w("leaveRoom(), The type of this room is not GROUP, roomKind (%s)", roomKind);
			return;
		}

		if (TextUtils.isEmpty(roomId)) {
			logger.w("leaveRoom(), roomId is invalid, roomId (%s)", roomId);
			return;
		}

		TalkHelper.requestLeaveRoom(roomId, new Me2dayJsonDataWorkerApiListener() {
			@Override
			public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
				logger.d("leaveRoom(), onSuccess");
			}
			
			@Override
			public void onError(Me2dayJsonDataWorker jsonWorker) {
				logger.d("leaveRoom(), onError");
			}
		});
	}

	/**
	 * Shows the message as a short toast in both cases, and closes the screen only on success.
	 */
	private void completeLeaveRoom(boolean flagSuccess, String message)
	{
		logger.d("Called completeLeaveRoom(%s)", flagSuccess);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		if (flagSuccess)
		{
			finish();
		}
	}

	/**
	 * 채팅 메시지 보내는 영역 초기화
	 * **/
	private void initWriteCommentUI()
	{
		// Needs setContentView to have run. The user type is passed on so the write area can match
		// it.
		talkMessageWriteLayout = (TalkMessageWriteLayout)findViewById(R.id.area_comment_write);
		talkMessageWriteLayout.initLayout(this, roomUserType);
	}
	
	TextView titleView;
	/**
	 * Looks up the title view on every call and keeps it in titleView, which
	 * updateTitleMiniProfileListener uses, so this has to run first. The log shows the stored room
	 * name, not the title passed in.
	 */
	public void updateTitleView(String title){
		logger.d("updateTitleView(), RoomName (%s)", getRoomName());
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(title);
	}
	
	/**
	 * Only for one-to-one rooms. The first member whose id is not loginId becomes the profile that
	 * a title tap opens. id is written on every pass, so if no member differs it ends as the last
	 * member's id while nickName and face keep their earlier values.
	 */
	public void updateTitleMiniProfileListener(final Activity thisActivity, List<RoomMemberList> memList){
		if(!isGroupChat){	
			logger.d("updateTitleMiniProfileListener memList.size=%s", memList.size());
			for (RoomMemberList memObj: memList) {
				id = memObj.getUserId();
				logger.d("memList ID=%s", id);
				if(!loginId.equals(id)){
					nickName =  memObj.getNickname();
					face =  memObj.getFace();
					break;
				}
			}
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Me2dayUIUtility.onSelectAuthor(thisActivity, id, id, nickName, face, false);
				}
			});
		}
		
	}
	
	ImageButton settingBtn;
	
	View cancelBtn;
	/**
	 * 그룹채팅에서 채팅하기 페이지에서 초대하기 선택시 호출됨.
	 * **/
	private void updateUIAddUser(){
		
        // Re-enters the room after the settings screen returned new room data. The title is
        // reformatted the same way updateUI does it: kinds 1001 and 1002 use formatMemberInfo with
        // 2 and 3, and the others use formatPublicMemberInfo with 10.
        String newRoomName = getRoomName();
        
        if(roomKind == 1001 || roomKind == 1002){
        	newRoomName = M1Utility.formatMemberInfo(this, roomName, 2, 3, false);
        }else{
        	newRoomName = M1Utility.formatPublicMemberInfo(this, roomName, 10, false);
        }
        
		logger.d("## newRoomName[%s] rooId[%s]", newRoomName, getRoomId());
		updateTitleView(newRoomName);
		
		// The loading layer is shown again while the list reloads under the possibly new room id.
		loadingView = findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		
		// An existing list handler is cleared, pointed at the current room id and reloaded, rather
		// than rebuilt.
		if(listViewHandler == null){
			listViewHandler = new TalkMessageListViewHandler(this);
			listViewHandler.clear(false);
			listViewHandler.createListViewHandler(this);
			listViewHandler.loadDataList();
		}else{
			listViewHandler.clear(false);
			listViewHandler.setRoomId(getRoomId());
			listViewHandler.loadDataList();
		}
		
		// Keeps the write area sending to the room id set by settingIntentParam.
		if(talkMessageWriteLayout != null){
			talkMessageWriteLayout.setRoomId(roomId);
		}
		// Briefly shows the member layer so the changed members are visible.
		doRoomMemberLayoutAnimation();
	}
	
	TextView progressTitle;
	ProgressBar progressBar;
	View progressLayout;
	View titleLayout;
	View titleBackgroundView;
	View celebMessageBoxLayer;
	ImageView fileUploadCancleView;
	/**
	 * Called once from onCreate after setContentView. The list starts invisible with the loading
	 * layer shown. getListView and getLoadingView hand both views to other code.
	 */
	private void updateUI(){
		
		celebMessageBoxLayer = findViewById(R.id.cel_message_box_layer);
		progressLayout = findViewById(R.id.progress_layout);
		titleLayout = findViewById(R.id.title_layout);
		progressTitle = (TextView)findViewById(R.id.progress_title);
		progressBar = (ProgressBar)findViewById(R.id.file_upload_progressbar);
		// The progress bar runs from 0 to 100 and is reset to 0 whenever all uploads finish or are
		// cancelled.
		progressBar.setProgress(0);
		progressBar.setMax(100);
		fileUploadCancleView = (ImageView)findViewById(R.id.progress_cancle);
		fileUploadCancleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logger.d("########### cancle ###########");
				fileUploadCancle();
			}
		});
		
		listView = (ListView) findViewById(R.id.talk_message_list);
		listView.setVisibility(View.INVISIBLE);
		
		loadingView = findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		
		titleBackgroundView = findViewById(R.id.title_bg);
		
		String newRoomName = getRoomName();
		
        if(roomKind == 1001 || roomKind == 1002){
        	newRoomName = M1Utility.formatMemberInfo(this, roomName, 2, 3, false);
        }else{
        	newRoomName = M1Utility.formatPublicMemberInfo(this, roomName, 10, false);
        }
        
		logger.d("## newRoomName[%s]", newRoomName);
		updateTitleView(newRoomName);
		
		settingBtn = (ImageButton)findViewById(R.id.btn_setting);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSetRoomActivity();
			}
		});
		
		logger.d("## isGroupChat[%s]", isGroupChat);
		
		roomMemberLayout = (TalkRoomMembersLayout)findViewById(R.id.room_member_layout);
		
		// Both branches load the members. In group chat the layer starts hidden and a tap on the
		// title background toggles it.
		if(!isGroupChat){
			roomMemberLayout.initLayout(this, getRoomId());
		}else{
			roomMemberLayout.setVisibility(View.INVISIBLE);
			roomMemberLayout.initLayout(this, getRoomId());
			setMemberLayoutClickView(true);
		}
		
		logger.d("## listViewHandler[%s]", listViewHandler);
		// The list handler is built only when none exists.
		if(listViewHandler == null){
			listViewHandler = new TalkMessageListViewHandler(this);
			listViewHandler.createListViewHandler(this);
			listViewHandler.loadDataList();
		}
		
		initWriteCommentUI();
		// User type 2004 gets the watcher info layer, shown after the write area is set up.
		if(roomUserType == 2004){
			listViewHandler.showWatcherInfoLayer();
		}
		
		cancelBtn = findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * true installs a listener that toggles the member layer and isMemberListView together. false
	 * removes it, which happens while uploads run so a title tap does nothing.
	 */
	private void setMemberLayoutClickView(boolean isVisible){
		if(isVisible){
			titleBackgroundView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isMemberListView){
						roomMemberLayout.setVisibility(View.INVISIBLE);
						isMemberListView = false;
					}else{
						roomMemberLayout .setVisibility(View.VISIBLE);
						isMemberListView = true;
					}
				}
			});
		}else{
			titleBackgroundView.setOnClickListener(null);
		}
	}
	
	/**
	 * Opens the settings screen with request code 0, so its result comes back through
	 * onActivityResultSetRoom. The extras use the same keys that settingIntentParam reads.
	 */
	private void gotoSetRoomActivity(){
		logger.d("Called gotoSetRoomActivity()");
		Intent intent = new Intent(this, TalkSetRoomActivity.class);
		
		intent.putExtra("room_id", roomId);
		intent.putExtra("room_name", roomName);
		intent.putExtra("rooom_kind", roomKind);
		intent.putExtra("room_user_type", roomUserType);
		
		// 설정화면 진입시 대화방 유형에 맞는 INVITE_TYPE 값을 넘겨준다.
		int inviteType = 2;
		// Kinds 1003, 1004 and 1005 get invite type 3, and all other kinds keep 2.
		if(roomKind == 1003 || roomKind == 1004 || roomKind == 1005){
			inviteType = 3;
		}
		intent.putExtra("invite_type", inviteType);
		
		// Copies every member except the logged-in user into friend objects for the settings
		// screen.
		if(roomMemberLayout != null){
			ArrayList<AutoCompleteFriendsObj> selectedPersonList = new ArrayList<AutoCompleteFriendsObj>();
			roomMemberList = roomMemberLayout.getRoomMemberList();
			logger.d("gotoSetRoomActivity(), roomMemberList.size(%s)", roomMemberList.size());
			for(int i = 0 ; i < roomMemberList.size() ; i++){
				// This local loginId hides the field of the same name and is read again from
				// preferences for each member.
				String loginId = UserSharedPrefModel.get().getUserId();
				logger.d("gotoSetRoomActivity(), roomMemberList.get(%s).getUserId = (%s)", i, roomMemberList.get(i).getUserId());
				if(!loginId.equals(roomMemberList.get(i).getUserId())){
					AutoCompleteFriendsObj obj = new AutoCompleteFriendsObj();
					obj.setId(roomMemberList.get(i).getUserId());
					obj.setNickname(roomMemberList.get(i).getNickname());
					obj.setFace(roomMemberList.get(i).getFace());
					selectedPersonList.add(obj);
				}
			}
			logger.d("((( CHECKPOINT ))) gotoSetRoomActivity(), selectedPersonList.size(%s)", selectedPersonList.size());
			intent.putParcelableArrayListExtra("member_list", selectedPersonList);
		}
		
		logger.d("((( CHECKPOINT ))) gotoSetRoomActivity(), ROOM_ID (%s) ROOM_NAME (%s) KIND (%s) INVITE_TYPE (%s) USER_TYPE (%s)", roomId, roomName, roomKind, inviteType, roomUserType);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 그룹채팅방 참여자 CHECK
	 * 기존 사용되던 roomName : 방이름|2 방이름|3 을
	 * 변경된 참여수에 따라 로컬에서 설정 2->3
	 * **/
	private void setNewRoomNameBySetMaxMember(int newMembers){
		// Kinds 1001 and 1002 are refused, as is an empty name. Any exception while rebuilding is
		// logged and leaves the title unchanged.
		logger.d("Called setNewRoomNameBySetMaxMember()");
		if(roomKind == 1001 || roomKind == 1002){
			logger.w("setNewRoomNameBySetMaxMember(), Not permited roomKind (%s)", roomKind);
		}else{
			if(M1Utility.isNullOrEmpty(roomName)){
				logger.w("setNewRoomNameBySetMaxMember(), roomName is null");
			}else{
				String elipsedRoomName;
				StringBuffer newRoomName = new StringBuffer();
				String roomName = this.roomName;
				try{
					// Everything after the last '|' is replaced by the new count. For example
					// "Study|10" with 25 becomes "Study|25"; subSequence keeps the delimiter by
					// ending at index + 1. A name without '|' is only reformatted.
					int lastIndexofCountDelimiter = roomName.lastIndexOf("|");
					if(lastIndexofCountDelimiter != -1){
						newRoomName.append(this.roomName.subSequence(0, lastIndexofCountDelimiter+1));
						newRoomName.append(newMembers);
						setRoomName(newRoomName.toString());
						elipsedRoomName = M1Utility.formatPublicMemberInfo(this, newRoomName.toString(), 10,false);
					}else{
						elipsedRoomName = M1Utility.formatPublicMemberInfo(this, roomName, 10, false);
					}

				} catch (Exception e) {
					logger.e(e);
					return;
				}
				logger.w("((( CHECKPOINT ))) setNewRoomNameBySetMaxMember(), elipsedRoomName(%s)", elipsedRoomName);
				updateTitleView(elipsedRoomName);
			}
		}
	}
	
	/**
	 * Request code 0 is the settings screen, and 2 and 3 are the photo album and the camera. Other
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("((( CHECKPOINT ))) Called onActivityResult(%s : %s)", requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case 0:
				onActivityResultSetRoom(requestCode, resultCode, data);
				break;
			case 2:
				onActivityResultPhotoAlbum(requestCode, resultCode, data);
				break;
			case 3:
				onActivityResultPhotoCamera(requestCode, resultCode, data);
				break;
		}
	}
	
	/**
	 * In real-time mode recent messages are requested on return whatever the result. Only
	 * RESULT_OK turns the returned URI into a file path to upload.
	 */
	private void onActivityResultPhotoAlbum(int requestCode, int resultCode, Intent data){
		if(isRtcsMode){
			listViewHandler.requestRecentMessagesApi();
		}
		if(resultCode == Activity.RESULT_OK){
			TalkRoomUtil.showIntentData(data);
			String uploadFilePath = TalkRoomUtil.getUriFilePath(this, data.getData());
			logger.d("onActivityResultPhotoAlbum file=%s", uploadFilePath);
			sendFileUpload(uploadFilePath);
		}
	}
	
	/**
	 * The camera result takes its path from the write area's temporary camera file, not from the
	 * intent.
	 */
	private void onActivityResultPhotoCamera(int requestCode, int resultCode, Intent data){
		if(isRtcsMode){
			listViewHandler.requestRecentMessagesApi();
		}
		
		if(resultCode == Activity.RESULT_OK){
			TalkRoomUtil.showIntentData(data);
			String uploadFilePath = talkMessageWriteLayout.getTempCameraPath();
			logger.d("onActivityResultPhotoCamera file=%s", uploadFilePath);
			sendFileUpload(uploadFilePath);
		}
	}
	
	/**
	 * A null or empty path only shows a toast. Otherwise a temporary own message of type 302 with
	 * read count 0 is built, and its id keys the upload in fileUploadMap.
	 */
	private void sendFileUpload(String uploadFilePath){
		if(M1Utility.isNullOrEmpty(uploadFilePath)){
			Toast.makeText(getBaseContext(), R.string.photowrite_bad_image, Toast.LENGTH_SHORT).show();
		}else{
			TalkMessageObj messageObj = new TalkMessageObj();
			messageObj.setId("Temp_My_Message" + Me2dayUIUtility.getDateSimple());
			messageObj.setMediaUrl(uploadFilePath);
			messageObj.setMessageRtcsType(302);
			messageObj.setSenderId(UserSharedPrefModel.get().getUserId());
			messageObj.setReadCount(0);
			messageObj.setCreatedAt(Me2dayUIUtility.getCurrentDateTime());
			// The task gets the progress bar and messageHandler, which receives the 1002 reports
			// that handleMessageFileUpload reads.
			UploadPhotoAsyncTask uploadTask = new UploadPhotoAsyncTask(progressBar, messageHandler, messageObj);
			startFileUpload(uploadTask, messageObj.getId());
		}
	}

	/**
	 * Acts on the settings screen's result code. 0 refreshes in real-time mode, 100 renames for a
	 * new member count, 101 reloads the room from the returned intent, 102 empties the list, and
	 * 103 and 104 close the screen.
	 */
	private void onActivityResultSetRoom(int requestCode, int resultCode, Intent data)
	{
		logger.d("onActivityResultSetRoom requestCode[%s] resultCode[%s] data[%s]", requestCode, resultCode, data);
		
		switch (resultCode)
		{
		// Activity.RESULT_CANCELED is 0, so a plain return from settings lands here. RESULT_OK,
		// which is -1, matches no case.
		case 0:
			if(isRtcsMode){
				listViewHandler.requestRecentMessagesApi();
			}
			break;
		case 100:
			// A missing extra falls back to 200 members.
			int newMembers = data.getIntExtra("room_set_members", 200);
			setNewRoomNameBySetMaxMember(newMembers);
			if(isRtcsMode){
				listViewHandler.requestRecentMessagesApi();
			}
			break;
		case 101:
			// Re-reads room id, kind, name and user type from the result and turns polling mode
			// on, as in onCreate.
			settingIntentParam(data);
			logger.d("onActivityResultSetRoom isGroupChat [%s]", isGroupChat);
			if(isGroupChat){
				if(roomMemberLayout != null){
					roomMemberLayout.setVisibility(View.VISIBLE);
					roomMemberLayout.initLayout(this, getRoomId());
				}
			}
			
			updateUIAddUser();
			break;
		case 102:
			// Empties the shown messages and redraws the adapter, but only when a data list
			// exists.
			if(listViewHandler.getDataList() != null){
				listViewHandler.getDataList().clear();
				listViewHandler.getDataListAdapter().notifyDataSetChanged();
			}
			break;
		case 103:
			finish();
			break;
		case 104:
			finish();
			break;
		}
		
	}
	
	/**
	 * Puts the greeting resource, formatted with the nickname, into the write box.
	 */
	public void setCommentHelloMessage(String nickName){
		talkMessageWriteLayout.setCommentText(String.format(getText(R.string.talk_room_hello_message).toString(), nickName));
	}
	
	/**
	 * Hides the upload button area of the write area.
	 */
	public void setKeyBoardHidden(){
		logger.d("setKeyBoardHidden()");
		talkMessageWriteLayout.setUploadButtonArea(false);
	}
	
	/**
	 * 대화방 참여자 초대시 업데이트 레이어 애니메이션 호출 
	 * **/
	public void doRoomMemberLayoutAnimation(){
		// Timeline, with each offset counted from the start: from 500 ms the layer fades in over
		// 300 ms and grows down from its top edge over 200 ms. From 3500 ms it shrinks back over
		// 200 ms and fades out over 300 ms. The end listener then hides it, about 3800 ms after
		// the start.
		logger.d("doRoomMemberLayoutAnimation()");
		if(roomMemberLayout != null){
			roomMemberLayout.setVisibility(View.VISIBLE);
			// The set passes true, so its children share one interpolator. ZORDER_BOTTOM draws the
			// animated layer below other content while the animation runs.
			AnimationSet rootSet = new AnimationSet(true);
			rootSet.setZAdjustment(Animation.ZORDER_BOTTOM);
			rootSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(roomMemberLayout != null){
						roomMemberLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
			alphaAni.setStartOffset(500);
			alphaAni.setDuration(300);
			rootSet.addAnimation(alphaAni);
			
			// Pivot (0, 0) in absolute pixels is the top-left corner, so the height grows from 0
			// to full downward while the width stays the same.
			ScaleAnimation scaleAnimDown = new ScaleAnimation(1, 1, 0.0f, 1, 0, 0);
			scaleAnimDown.setStartOffset(500);
			scaleAnimDown.setDuration(200);
			scaleAnimDown.setFillAfter(true);
			rootSet.addAnimation(scaleAnimDown);
			
			ScaleAnimation scaleAnimUp = new ScaleAnimation(1, 1, 1, 0, 0, 0);
			scaleAnimUp.setStartOffset(3500);
			scaleAnimUp.setDuration(200);
			rootSet.addAnimation(scaleAnimUp);
			
			AlphaAnimation alphaAni2 = new AlphaAnimation(1, 0);
			alphaAni2.setStartOffset(3500);
			alphaAni2.setDuration(300);
			alphaAni2.setFillAfter(true);
			rootSet.addAnimation(alphaAni2);
			
			roomMemberLayout.startAnimation(rootSet);
		}
	}
	
	/**
	 * A message without obj is ignored. arg1 11 carries a chat message, and 15 carries a code
	 * before a refresh. 13 does nothing, and 14 only reads its code when in debug mode.
	 */
	private void handleMessageRtcs(Message msg) {
		
		if (msg.obj != null) {
			if (msg.arg1 == 11) {

				TalkMessageObj messageObj = (TalkMessageObj) msg.obj;

				int messageType = messageObj.getMessageRtcsType();
				logger.d("rtcsHandleMessage messageType=%s", messageType);
				
				// Types 306, 307 and 309 reload the member layer before the list refresh.
				if (307 == messageType 
						|| 306 == messageType
						|| 309 == messageType) {
					/** 그룹 채팅 초대/탈퇴/입장 메시지시 대화방 참여자 명단 업데이트 */ 
					if (roomMemberLayout != null) {
						roomMemberLayout.initLayout(this, getRoomId());
					}
				}
				callRequestEnterRoomApi();
			} else if (msg.arg1 == 13) {

			} else if (msg.arg1 == 14) {
				if (AppBuildCheckFlag.DEBUG_MODE) {
					int code = (Integer) msg.obj;
				}
			} else if (msg.arg1 == 15) {

				// The code is unpacked but not used, and the refresh follows either way.
				int code = (Integer) msg.obj;

				callRequestEnterRoomApi();
			}
		}
	}
	
	/**
	 * RTCS 메시지 인입시 리스트 업데이트를 시킬 delay time 설정
	 * requestApiCalldelayTime 만큼 지연 후 API call
	 * **/
	private void callRequestEnterRoomApi(){
		// Collapses bursts of events into one call. For example, after
		// setRequestApiCalldelayTime(2000), three messages in one second schedule a single call
		// 2000 ms later. The other two find the flag false and return, and later calls run with
		// delay 0.
		logger.d("callRequestEnterRoomApi start");
		if(listViewHandler.isEnterRoomApiCallComplete() == true){
			listViewHandler.setEnterRoomApiCallComplete(false);
			Timer timer = new Timer();
			// The delay is read when scheduling and reset inside run. Each scheduled call uses a
			// new Timer, whose task runs on that Timer's thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					logger.d("callRequestEnterRoomApi start API call requestApiCalldelayTime=%s", requestApiCalldelayTime);
					requestApiCalldelayTime = 0;
					listViewHandler.requestEnterRoomApi();
				}
			}, requestApiCalldelayTime);
		}
	}
	
	/**
	 * fileUploadCntTotal counts uploads started in this batch. fileUploadCntComplete counts those
	 * still outstanding. fileUploadCntProgress is the index shown. Example: two starts give total
	 * 2 and outstanding 2, shown as index 1 of 2. After one finishes it shows 2 of 2. After both,
	 * or on a cancel, the counters reset to 1 and 0.
	 */
	public void startFileUpload(UploadPhotoAsyncTask uploadTask, String tmpMessageId){
		fileUploadCntTotal++;
		fileUploadCntComplete++;
		// The resource is formatted with the shown index and the total, for example 1 and 3 after
		// three quick starts.
		String uploadString = getText(R.string.talk_file_upload).toString();
		String progressText = String.format(uploadString ,fileUploadCntProgress, fileUploadCntTotal);
		logger.d("start File Upload progressfileUploadCnt(%s), totalfileUploadCnt(%s)", fileUploadCntProgress, fileUploadCntTotal);
		// The task is registered before it runs, so its finish report can find it by the same
		// temporary id.
		fileUploadMap.put(tmpMessageId, uploadTask);
		titleLayout.setVisibility(View.INVISIBLE);
		cancelBtn.setVisibility(View.INVISIBLE);
		settingBtn.setVisibility(View.INVISIBLE);
		progressTitle.setText(progressText);
		progressLayout.setVisibility(View.VISIBLE);
		setMemberLayoutClickView(false);
		// The title, cancel and setting buttons are hidden before the task starts, and are
		// restored when the outstanding count reaches 0 or the uploads are canceled.
		uploadTask.execute(this);
	}
	
	/**
	 * Only arg1 112, a finished upload, changes anything. 111 and 113 just cast the update object.
	 */
	private void handleMessageFileUpload(Message msg){
		switch (msg.arg1) {
		case 111:
			TalkFileUploadUpdateObj updateObj = (TalkFileUploadUpdateObj)msg.obj;
			break;
		case 112:
			updateObj = (TalkFileUploadUpdateObj)msg.obj;
			updateProgressCnt(updateObj);
			break;
		case 113:
			updateObj = (TalkFileUploadUpdateObj)msg.obj;
			break;
		}
	}
	
	/**
	 * A null update, or one whose id was removed by a cancel, is ignored.
	 */
	private void updateProgressCnt(TalkFileUploadUpdateObj updateObj){
		if(updateObj != null && fileUploadMap.containsKey(updateObj.getOldMessageObj().getId())){
			// Each finished upload still in the map lowers the outstanding count and drops its task
			// from the map by its temporary message id. A canceled one is no longer there.
			fileUploadCntComplete--;
			logger.d("updateProgressCnt progressfileUploadCnt(%s), totalfileUploadCnt(%s) fileUploadCntComplete(%s)" ,fileUploadCntProgress, fileUploadCntTotal, fileUploadCntComplete);
			String completeMsgId = updateObj.getOldMessageObj().getId();
			fileUploadMap.remove(completeMsgId);
			// With three uploads the index goes 1 of 3, then 2 of 3, then 3 of 3, and the third
			// finish resets and restores the title bar.
			if(fileUploadCntComplete == 0){
				fileUploadCntProgress = 1;
				fileUploadCntTotal = 0;
				progressBar.setProgress(0);
				titleLayout.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);
				settingBtn.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.INVISIBLE);
				setMemberLayoutClickView(true);
			}else{
				// A start during a running batch raises the total but not the index, so the next
				// finish moves the index on from where it stood.
				fileUploadCntProgress++;
				String uploadString = getText(R.string.talk_file_upload).toString();
				String progressText = String.format(uploadString,fileUploadCntProgress, fileUploadCntTotal);
				titleLayout.setVisibility(View.INVISIBLE);
				progressTitle.setText(progressText);
				progressLayout.setVisibility(View.VISIBLE);
				setMemberLayoutClickView(false);
			}
		}
	}
	
	/**
	 * Cancels every task still in the map, empties it, sets the outstanding count to 0 and restores
	 * the title bar as a finished upload does. A canceled task's upload still goes on, but its
	 * report finds no entry in the map and changes no counter.
	 */
	private void fileUploadCancle(){
		// With an empty map nothing changes, so the cancel icon does nothing when no tracked
		// upload is left.
		if(fileUploadMap.size() > 0){
			Set<String> keySet = fileUploadMap.keySet();
			Iterator<String> iter = keySet.iterator();
			while(iter.hasNext()){
				String key = iter.next();
				// The loop only calls cancel, and the map is cleared afterwards, so the key set is
				// not changed while being iterated.
				fileUploadMap.get(key).cancel(true);
			}
			fileUploadMap.clear();
			fileUploadCntComplete = 0;
			fileUploadCntProgress = 1;
			fileUploadCntTotal = 0;
			progressBar.setProgress(0);
			titleLayout.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			settingBtn.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			setMemberLayoutClickView(true);
		}
		
	}
	
	UrlImageView celThumbImgView;
	TextView celNickNameTextView;
	TextView celMessageTextView;
	
	/**
	 * 연예인 임시대화방은 폴링메시지의 마지막 메시지를 최상단에 표시한다
	 * **/
	public void createCelebTopMessageBox(TalkMessageObj messageObj, final int position){
		// Shows the layer only when it exists in the layout. A tap scrolls the list to the given
		// position, and each call replaces the listener and the shown face, nickname and text.
		logger.d("createCelebTopMessageBox position(%s)", position);
		if(celebMessageBoxLayer != null){
			celebMessageBoxLayer.setVisibility(View.VISIBLE);
			celebMessageBoxLayer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listViewHandler.onSelectdItemToBottom(position);
				}
			});
			
			String senderFace = messageObj.getSenderFace();
			String senderNickName = messageObj.getSenderNickname();
			String senderMessage = messageObj.getTextMessage();
			
			logger.d("senderFace(%s), senderNickName(%s), senderMessage(%s)", senderFace, senderNickName, senderMessage);
			
			// The three views are looked up on the first call and reused after that.
			if(celThumbImgView == null){
				celThumbImgView = (UrlImageView)findViewById(R.id.cel_thumbnail);
				celNickNameTextView = (TextView)findViewById(R.id.cel_nick_name);
				celMessageTextView = (TextView)findViewById(R.id.cel_text_body);
			}
			
			celThumbImgView.setUrl(senderFace);
			celNickNameTextView.setText(senderNickName);
			celMessageTextView.setText(senderMessage);
		}
	}
	
	/****************************************************************
	 * 	                                getter, setter, else
	 ****************************************************************/
	
	public int getRequestApiCalldelayTime() {
		// callRequestEnterRoomApi resets it to 0 after each scheduled call.
		return requestApiCalldelayTime;
	}
	/**
	 * Only the next enter-room call waits this long.
	 */
	public void setRequestApiCalldelayTime(int requestApiCalldelayTime) {
		this.requestApiCalldelayTime = requestApiCalldelayTime;
	}
	
	/**
	 * Set in onCreate from shared preferences.
	 */
	public String getLoginId(){
		return loginId;
	}
	
	/**
	 * Empty until the token request succeeds.
	 */
	public String getLbsAuthToken() {
		return lbsAuthToken;
	}

	/**
	 * 2004 marks the user type that gets the watcher layer and no hardware-keyboard handling.
	 */
	public int getRoomUserType() {
		return roomUserType;
	}
	
	/**
	 * Changing it afterwards does not redo the write area or watcher layer set up in updateUI.
	 */
	public void setRoomUserType(int roomUserType) {
		this.roomUserType = roomUserType;
	}

	/**
	 * False whenever settingIntentParam has handled a non-null intent.
	 */
	public boolean isRtcsMode() {
		return isRtcsMode;
	}
	
	/**
	 * backKeyUpEvent reads this flag, and onPause and backKeyUpEvent reset it.
	 */
	public void setKeyBoardShow(boolean isKeyBoardShow) {
		this.isKeyBoardShow = isKeyBoardShow;
	}
	
	/**
	 * Current flag as last set.
	 */
	public boolean isKeyBoardShow(){
		return isKeyBoardShow;
	}
	
	/**
	 * Takes effect the next time polling starts in onResume; a running timer keeps its delay.
	 */
	public void setRecentMsgPollingDelayTime(int recentMsgPollingDelayTime) {
		this.recentMsgPollingDelayTime = recentMsgPollingDelayTime;
	}

	/**
	 * Shown in updateUI and updateUIAddUser while the list loads.
	 */
	public View getLoadingView() {
		return loadingView;
	}

	/**
	 * Set invisible in updateUI.
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Null when the starting intent had no room id extra.
	 */
	public String getRoomId() {
		return roomId;
	}

	/**
	 * settingIntentParam stores the room id through this.
	 */
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * One of the kind values that the branches in this class compare, such as 1001 to 1005.
	 */
	public int getRoomKind() {
		return roomKind;
	}

	/**
	 * Does not update isGroupChat, which only settingIntentParam sets.
	 */
	public void setRoomKind(int roomKind) {
		this.roomKind = roomKind;
	}
	
	/**
	 * Null before updateUI runs.
	 */
	public TalkMessageListViewHandler getListViewHandler() {
		return listViewHandler;
	}
	
	/**
	 * Replaced on every connect.
	 */
	public TalkRTCSHandler getRtcsHandler() {
		return rtcsHandler;
	}

	/**
	 * Replaces the reference that shutdown cancels.
	 */
	public void setRtcsHandler(TalkRTCSHandler rtcsHandler) {
		this.rtcsHandler = rtcsHandler;
	}
	
	/**
	 * Null until setHandler runs at the end of onCreate.
	 */
	public Handler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * Null before updateUI.
	 */
	public TalkMessageWriteLayout getTalkMessageWriteLayout() {
		return talkMessageWriteLayout;
	}
	
	/**
	 * The raw name, which the title code formats before showing.
	 */
	public String getRoomName() {
		return roomName;
	}

	/**
	 * setNewRoomNameBySetMaxMember stores the rebuilt name here, so later formatting uses the new
	 * count.
	 */
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * True for kinds 1002 to 1005, and never reset once set.
	 */
	public boolean isGroupChat() {
		return isGroupChat;
	}

}
