/*
 * Shows another user's profile page: a cover header with counts, a friendship status bar, and a
 * paged list of that user's posts. onCreate reads the target user from the intent, then
 * setMainView picks the layout for the login state and fetches the person; that response triggers
 * initUI, which wires the list and requests the first page. Later pages are requested from the
 * scroll-end callback with the oldest loaded post's date as cursor, and results are merged into
 * postList before the list view is rebuilt. personObj is shared by every handler and is only
 * usable after the person response has arrived, so the friendship dialogs, click handlers and
 * activity results all read it or update it.
 */
package com.nhn.android.me2day.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.HtmlTextView;
import com.nhn.android.me2day.customview.SubMenuRelativeLayout;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.invitation.InvitationActivity;
import com.nhn.android.me2day.object.FriendshipRequest;
import com.nhn.android.me2day.object.FriendshipRequests;
import com.nhn.android.me2day.object.ListHeaderItem;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.sharedpref.InvitationSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendStoryActivity extends Me2dayBaseActivity {

	/**
	 * Request code used when opening the invitation screen from checkInvitation.
	 */
	static final int REQUEST_INVITATION_CODE = 200;

	private static Logger logger = Logger.getLogger(FriendStoryActivity.class);
	
	/**
	 * Sound id 1 is registered in onCreate and played when a logged-in user taps the visitor area
	 * of someone else's profile.
	 */
	private SoundManager mSoundManager;
		
	private ImageView iconBack;	
	private TextView titleNickname;
	private RelativeLayout areaTitleLayout;
	
	private RelativeLayout areaNotFriend;
	private RelativeLayout areaRequestFriend;
	private TextView	   friendshipStatus;
	
	private RelativeLayout btnChat;
	private RelativeLayout btnVisitor;
	private RelativeLayout btnLogin;
	
	
	private TextView friendId;	
    private RelativeLayout areaCeleb;
    private TextView celebNickname;
    
    private UrlImageView thumbnailView;
	private TextView friendNickname;
	private UrlImageView areaCoverView;	
	private TextView friendCelebDesc;
	
	private TextView countMetoo;
	private TextView countPhoto;
	private TextView countContent;
	
	private LinearLayout areaBtn;	
	private RelativeLayout areaSetting;
	private RelativeLayout areaLogoutBtn;
	private RelativeLayout btnRequestFriend;
	private LinearLayout areaFriend;	
	
	private HtmlTextView txtDesc;
	SubMenuRelativeLayout submenu;
	
	/**
	 * Page size sent with every posts request; a response shorter than this marks the end of the
	 * list.
	 */
	public static final int COUNT = 30;
	private int screenWidth;
	/**
	 * Set in initUI to a 16:9 height for the screen width; setPersonInfo leaves the cover layout
	 * unchanged while it is still 0.
	 */
	private int headerViewHeight = 0;
	private boolean isLoading = false; // 데이터 로딩 여부.
	
	private PostItemHelper postItemHelper;
	private AutoNextMoreitemListView postListView;
	private List<Post> postList;
		
	/**
	 * True once the last page received held fewer than COUNT posts; updatePostList then drops the
	 * extra list item.
	 */
	private boolean endOfList = false;
	/**
	 * Time and item count of the previous scroll-end event, compared in onScrollEnd so that
	 * repeated events at the same list size within 3 seconds do not fire duplicate next-page
	 * requests.
	 */
	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	/**
	 * Id of the profile owner, taken from the intent; every person, posts and friendship request
	 * is built from it.
	 */
	public String userId = null;
	public String nickName = null;
	/**
	 * Login state at the last setMainView; onResume compares it with the current state to tell
	 * whether the user logged in or out elsewhere.
	 */
	public boolean isLogin;
	
	/**
	 * One header marker object is reused on every rebuild and always placed at index 0, so list
	 * positions of posts are offset by one.
	 */
	private ListHeaderItem listHeaderItem = new ListHeaderItem();
	public ProfileHelper profileHelper;
	
	/**
	 * Null until the person request succeeds; setTitle, isFriend, setPersonInfo and the click
	 * handlers dereference it, so they must only run after initUI.
	 */
	private PersonObj personObj;
	/**
	 * When true, initUI records a visit to this profile right after the first posts request is
	 * sent.
	 */
	private boolean friendVisit = false;
	InvitationSharedPrefModel invitationPref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_profile);
		
		areaLogoutBtn = (RelativeLayout) findViewById(R.id.area_logout);
		
		// The nickname extra is optional; without it the title is filled later from the person
		// response in setTitle.
		userId = getIntent().getStringExtra("user_id");
		nickName = getIntent().getStringExtra("user_name");
		friendVisit = getIntent().getBooleanExtra("visit_friend", false);
		titleNickname = (TextView) findViewById(R.id.txt_friend_nickname);
		btnLogin = (RelativeLayout)findViewById(R.id.enable_logout_state_btn);
		// Shows the nickname from the intent right away so the title is not empty while the person
		// request is in flight.
		if(nickName != null && titleNickname != null ){
			setTitleArea(nickName);
		}
		
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.door_knock_btn_sound);
		
		// A stored inviter id means an invitation is pending, so the invitation screen is opened
		// on top of this one before the profile loads.
		invitationPref = InvitationSharedPrefModel.get();
		String invitorId = invitationPref.getUserId();
		if(StringUtility.isNotNullOrEmpty(invitorId)){
			checkInvitation();
		}		
		
		// Must run last: it needs btnLogin and areaLogoutBtn found above, and it starts the person
		// request.
		setMainView();
	}
	
	
	
	public void setMainView(){
		// Logged-in users get no logout banner; logged-out users get the join description and a
		// back button, because setTitle's back button wiring only runs after the person loads.
		if(AppInfoUtility.isLogin()){
			isLogin = true;
			areaLogoutBtn.setVisibility(View.GONE);
			btnLogin.setVisibility(View.GONE);
		}else {
			isLogin = false;
			txtDesc = (HtmlTextView) findViewById(R.id.desc_join);
			if(Utility.isNotNullOrEmpty(nickName)){
				txtDesc.setHtmlText(String.format(getResources().getString(R.string.desc_reg_me2_people), nickName));
			}
			areaLogoutBtn.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
			setBackBtn();
		}

		// The whole UI is built from the person response, so calling setMainView again (after
		// login or in onResume) reloads everything.
		loadPersonInfo(userId);
	}
	
	@Override
	public void onResume() {
		
		// Redraws rows so counts changed in screens opened from this one are shown.
		if(postListView != null){
			postListView.refreshList();
		}
		
		// The login state changed while another screen was in front, so the person is fetched
		// again with the endpoint for the new state.
		if(AppInfoUtility.isLogin() != isLogin){
			logger.d(">> app info and islogin is different");
			setMainView();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if(postListView != null){
			// Drops cached row views while the screen is hidden; onResume redraws them with
			// refreshList.
			postListView.clearViewCache();
		}
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt on every open because its contents depend on the current login
		// state.
		menu.clear();

		if (AppInfoUtility.isLogin()) {
			OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW, menu);
		} else {
			OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW_NOT_LOGIN, menu);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		int id = item.getItemId();

		if (id == OptionMenuUtil.OptionMenuType.STREAM.getMenuId()) {
			RedirectUtility.goStream(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.ME.getMenuId()) {
			RedirectUtility.goMy(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.FRIENDS.getMenuId()) {
			RedirectUtility.goFriends(this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.BACK.getMenuId()) {
			finish();
		} else if (id == OptionMenuUtil.OptionMenuType.SETTING.getMenuId()) {
			RedirectUtility.goSetting(FriendStoryActivity.this, true);
		} else if (id == OptionMenuUtil.OptionMenuType.RELOAD.getMenuId()) {
			refreshList();
		} else if (id == OptionMenuUtil.OptionMenuType.LOGIN.getMenuId()) {
			// Login and join both open the login screen, with request codes 212 and 213
			// respectively.
			Intent i = new Intent();
			RedirectUtility.LoginActivity(this, i, 212);
		} else if (id == OptionMenuUtil.OptionMenuType.JOIN.getMenuId()) {
			Intent i = new Intent();
			RedirectUtility.LoginActivity(this, i, 213);
		}
		return true;
	}
	
	private void loadPersonInfo(String userId){
		// With no user id nothing is requested and initUI never runs, so the screen stays without
		// profile content.
		if(userId != null){
			ProgressDialogHelper.show(this);
			String url = null;
			// Logged-in and logged-out users read the person from different endpoints; the
			// logged-in response carries the relationship that setTitle reads.
			if(isLogin){
				url = BaseProtocol.getPerson(userId); 	 
			} else{ 
				url = BaseProtocol.getFriendPerson(userId);	
			}
			
			JsonWorker jsonWorker = new JsonWorker(url, new JsonListener(){

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if(response != null){
					personObj = response.as(PersonObj.class);
					// The paused flag arrives as a string, so only the exact text "true" shows the
					// notice; the profile is still shown either way.
					if(personObj.getPaused() != null && personObj.getPaused().equals("true")){
						Utility.showToast(FriendStoryActivity.this, getString(R.string.message_paused_me2));
					}
					initUI();
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				Utility.showToastErrorMessage(FriendStoryActivity.this, result);
			}
			
		});
		jsonWorker.post();
		}
	}
	
	public void setBackBtn(){
		iconBack = (ImageView) findViewById(R.id.btn_back);
		iconBack.setOnClickListener(mClickListerner);
	}
	
	public void setTitleArea(String nickname){
		// Titles longer than 7 characters are cut, e.g. "abcdefghij" becomes "abcdefg...".
		if (nickname.length() > 7) {
			String homeNick = nickname.substring(0,7);
			titleNickname.setText(homeNick + "...");
		} else {
			titleNickname.setText(nickname);
		}
	}
	
	/**
	 * Rebuilds the friendship bar from personObj's relationship; called from initUI and again
	 * whenever the relationship changes (cancel, reject, friend added, profile edited), so it
	 * re-finds its views each time and ends by closing the progress dialog opened by the caller.
	 */
	public void setTitle(){
		String relationship = personObj.getRelationship();
		
		areaFriend = (LinearLayout) findViewById(R.id.my_friend_btn);
		btnRequestFriend = (RelativeLayout) findViewById(R.id.btn_request_friend);
		areaRequestFriend = (RelativeLayout)findViewById(R.id.requesting_friend_desc);
		areaNotFriend  = (RelativeLayout)findViewById(R.id.not_friend_desc);
		friendshipStatus = (TextView)findViewById(R.id.txt_friendship_status);
		btnVisitor = (RelativeLayout) findViewById(R.id.area_friend_visitor);
		btnChat = (RelativeLayout) findViewById(R.id.area_icon_chat);
		btnVisitor.setOnClickListener(mClickListerner);
		btnChat.setOnClickListener(mClickListerner);
		logger.d(">>relation is %s", relationship);
		setBackBtn();
		
		//if exist titleView don't reset nickname 
		if(AppInfoUtility.isLogin()){
			// Keeps a title already set from the intent nickname and only fills an empty one from
			// the person.
			if(Utility.isNullOrEmpty(titleNickname.getText().toString())){
				setTitleArea(personObj.getNickname());
			}
			
			// Own profile or an existing friend shows the friend buttons; any other relationship
			// shows the request button.
			if (isFriend()) {
				btnRequestFriend.setVisibility(View.GONE);
				areaRequestFriend.setVisibility(View.GONE);
				areaNotFriend.setVisibility(View.GONE);
				areaFriend.setVisibility(View.VISIBLE);
				titleNickname.setText(personObj.getNickname());
			} else {
				// 나와 친구가 아니면, 친구 신청 버튼 보.
				areaFriend.setVisibility(View.GONE);
				btnRequestFriend.setVisibility(View.VISIBLE);
				// A pending request in either direction shows the status bar; "friend_received"
				// reads as received, the two request variants read as requesting.
				if(relationship.equalsIgnoreCase("friend_request") ||
						relationship.equalsIgnoreCase("friend_received") ||
						relationship.equalsIgnoreCase("pin|friend_request")) {
					btnRequestFriend.setBackgroundResource(R.drawable.btn_list_p);
					areaRequestFriend.setVisibility(View.VISIBLE);
					areaNotFriend.setVisibility(View.GONE);
					friendshipStatus.setText((relationship.equalsIgnoreCase("friend_received")) ? getString(R.string.received_friend) : getString(R.string.requesting_friend));
				}else if(relationship.equalsIgnoreCase("none") || relationship.equalsIgnoreCase("pin")){
					btnRequestFriend.setBackgroundResource(R.drawable.btn_login);
					btnRequestFriend.setPadding((int)ScreenUtility.getPixelByDensity(14), (int)ScreenUtility.getPixelByDensity(8), (int)ScreenUtility.getPixelByDensity(14), (int)ScreenUtility.getPixelByDensity(8));
					areaRequestFriend.setVisibility(View.GONE);					
					areaNotFriend.setVisibility(View.VISIBLE);
				}
			}
			areaNotFriend.setOnClickListener(mClickListerner);
		} else {
			// Logged out and no nickname extra: the title and join description are filled from the
			// person instead.
			if(Utility.isNullOrEmpty(nickName)){
				setTitleArea(personObj.getNickname());
				
				if(txtDesc != null){	txtDesc.setHtmlText(String.format(getResources().getString(R.string.desc_reg_me2_people), nickName));}
			}
		}
		
		ProgressDialogHelper.dismiss();
	}
	
	/**
	 * True for the user's own profile as well as for "friend" and "friend_sms" relationships;
	 * requires personObj to be loaded.
	 */
	public boolean isFriend(){
		return (userId.equals(UserSharedPrefModel.get().getUserId()) 
				|| (personObj.getRelationship().equalsIgnoreCase("friend")) 
				|| personObj.getRelationship().equalsIgnoreCase("friend_sms"));
	}
	
	public void initUI(){
		Point mDisplaySize = ScreenUtility.getDisplaySize(this);
		screenWidth = mDisplaySize.x;
		// Integer division happens first, e.g. width 1080 gives 1080/16 = 67, times 9 = 603
		// pixels.
		headerViewHeight = (screenWidth / 16) * 9;
		
		// The helper is bound to the profile owner and is used for post rows, visitor checks,
		// covers and accepting requests.
		profileHelper = new ProfileHelper(this, userId);
		postListView = (AutoNextMoreitemListView) findViewById(R.id.friend_story_listview);
		postListView.setLayoutId(R.layout.fragment_my_story_item);
		setTitle();
		
		// The status bar's action depends on the direction of the pending request: a received one
		// opens the accept/reject dialog, a sent one asks to cancel.
		areaRequestFriend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(areaRequestFriend.getVisibility() == View.VISIBLE){						
						if(personObj.getRelationship().equalsIgnoreCase("friend_received")){ 
							getFriendshipRequest();
						}else if((personObj.getRelationship().equalsIgnoreCase("friend_request"))|| (personObj.getRelationship().equalsIgnoreCase("pin|friend_request"))){
							showCancelRequestDialog();
						}
				}
			}
		});
		
		postItemHelper = new PostItemHelper(this, new PostItemHelper.PostItemHelperListener() {
			@Override
			public void update(Post mPost, int currentPosition) {
				// currentPosition indexes the list view's objects, where the header takes position
				// 0, so it points at the row's own post.
				Post originalPost = (Post) postListView.getObjList().get(currentPosition);
				originalPost.setMetooCount(mPost.getMetooCount());
				originalPost.setCommentsCount(mPost.getCommentsCount());
				postListView.refreshList();
			}

			@Override
			public void deletePost(Post mPost, int currentPosition) {
			}

			@Override
			public void refreshList() {
				postListView.refreshList();
			}
		});
		
		// Long clicks go to the post helper; plain clicks go through onPostViewItemClicked, which
		// first handles header views by id.
		postListView.setEventListener(new TemplateListViewEventListener() {			

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				return postItemHelper.onPostViewLongClicked(view, position, baseObj);
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				onPostViewItemClicked(view, position, baseObj);
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				return postItemHelper.onPostViewLongClicked(view, position, baseObj);
			}

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				onPostViewItemClicked(view, position, baseObj);
			}
		});
		// Rows are drawn by type: posts by the profile helper, the header marker by setPersonInfo.
		postListView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				if(baseObj instanceof Post){					
					profileHelper.setProcessView(convertView, baseObj);
				}else if (baseObj instanceof ListHeaderItem) {
					setPersonInfo(convertView);
				}
			}
		});
		postListView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");
				long current = System.currentTimeMillis();
				int itemCount = postList.size();
				// Example: 30 posts loaded and a previous event at 30 posts one second ago means
				// no request; after the next page arrives (60 posts) or after 3 seconds, one is
				// sent.
				if ((lastNextPageItemCount != itemCount) || (current - lastNextPageTime) > 3000) {
					loadNextPage();
				}
				// The count and time are saved on every event, whether a page was requested or
				// not.
				lastNextPageItemCount = postList.size();
				lastNextPageTime = current;
			}
		});

		// First page with no cursor; cached data may be shown before the network answer.
		loadPosts(false);
		
		if(friendVisit){
			profileHelper.checkVisitor(userId, nickName);
		}
	}
	
	/**
	 * Confirmation for withdrawing a sent request; only the confirm button sends anything.
	 */
	private void showCancelRequestDialog(){
		
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View detailView = inflater.inflate(R.layout.dialog_cancel_friend_requesting, null);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.setContentView(detailView);
		// A fully transparent background so the inflated layout's own shape is what shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button btnAccept = (Button) dialog.findViewById(R.id.btnConfirm);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelFriendRequesting();
			}
		});
		
	}
	
	private void cancelFriendRequesting(){
		ProgressDialogHelper.show(this);
		
		// Turns this user's friend relation off on the server, which withdraws the pending
		// request.
		String url = BaseProtocol.friendship(userId, "friend", "off", null);
		
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener(){

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
				ProgressDialogHelper.dismiss();
				// The relationship is updated locally instead of reloading the person, and
				// setTitle redraws the bar.
				personObj.setRelationship("none");
				setTitle();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("requestListData().onError()");
				isLoading = false;
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(FriendStoryActivity.this, result);
			}
			
		});
		jsonWorker.post();
	}
	
	private void getFriendshipRequest(){
		
		ProgressDialogHelper.show(this);
		isLoading = true;
        
		// Asks for the request sent to the current user by the profile owner; the result feeds the
		// accept dialog.
		String url = BaseProtocol.get_friendship_request(UserSharedPrefModel.get().getUserId(), userId);
		
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener(){

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
				isLoading = false;
				ProgressDialogHelper.dismiss();
				if (baseObj != null) {
					showAcceptDialog(baseObj.as(FriendshipRequests.class));
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("requestListData().onError()");
				isLoading = false;
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(FriendStoryActivity.this, result);
			}
			
		});
		jsonWorker.post();
	}
	
	private void showAcceptDialog(FriendshipRequests friendRequests){
		
		// An empty result shows no dialog; otherwise only the first request is used.
		if (friendRequests.getFriendshipRequests().isEmpty()) {
			return;
		}
		final FriendshipRequest mFriendshipRequest = friendRequests.getFriendshipRequests().get(0);
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View detailView = inflater.inflate(R.layout.dialog_receive_friendship, null);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.setContentView(detailView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();

		TextView txtNickname = (TextView) dialog.findViewById(R.id.txtNickName);
		TextView txtId = (TextView) dialog.findViewById(R.id.txtUserId);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		
		txtNickname.setText(mFriendshipRequest.getFrom().getNickname());
		txtId.setText(mFriendshipRequest.getFrom().getId());
		txtMessage.setText(mFriendshipRequest.getMessage());
		
		
		Button btnReject = (Button) dialog.findViewById(R.id.btnReject);
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onClickRejectButton(mFriendshipRequest);
			}
		});
		
		Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();		
				// Accepting is handled by the profile helper; this class does not update personObj
				// on that path.
				profileHelper.onClick_AcceptFriendShip(mFriendshipRequest);
			}
		});

	}
	
	public void onClickRejectButton(final FriendshipRequest mFriendshipRequest){
		ProgressDialogHelper.show(this);
		
		// Unlike a cancel, a reject switches off the request from the other user, identified by
		// the request's sender id.
		String url = BaseProtocol.friendship(mFriendshipRequest.getFrom().getId(), "friend_request", "off", "");
        
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener(){

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("onClick_RejectFriendShip(), onSuccess");
				ProgressDialogHelper.dismiss();
				personObj.setRelationship("none");
				setTitle();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("onClick_RejectFriendShip(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(FriendStoryActivity.this, result);
			}
			
		});
		jsonWorker.post();
	}

	
	private void setPersonInfo(View view) {
	
		//HeaderView layouting
		RelativeLayout coverViewLayout = (RelativeLayout) view.findViewById(R.id.area_my_cover);
		// The cover area is resized only when both the computed height and the view exist in this
		// row layout.
		if (headerViewHeight != 0 && coverViewLayout != null) {
			coverViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, headerViewHeight));
		}

		friendId = (TextView) view.findViewById(R.id.mycover_profile_id);
		areaCeleb = (RelativeLayout) view.findViewById(R.id.area_celeb_desc);
		celebNickname = (TextView) view.findViewById(R.id.celeb_nickname);
		
		thumbnailView = (UrlImageView) view.findViewById(R.id.mycover_profile_frame);
		friendNickname = (TextView) view.findViewById(R.id.mycover_profile_nickname);
		areaCoverView = (UrlImageView) view.findViewById(R.id.my_cover_background);	
		
		countMetoo = (TextView) view.findViewById(R.id.count_me2);
		countPhoto = (TextView) view.findViewById(R.id.count_photo);
		countContent = (TextView) view.findViewById(R.id.count_content);
		
		areaBtn = (LinearLayout)view.findViewById(R.id.my_stroy_btn);
		areaSetting = (RelativeLayout)view.findViewById(R.id.setting_icon_area);
		
		// The header layout is shared with the own-profile page; its action buttons and settings
		// are hidden here.
		if(areaBtn != null && areaSetting != null){
			areaBtn.setVisibility(View.GONE);
			areaSetting.setVisibility(View.GONE);
		}
		
		// Counts get thousands separators, e.g. 1234567 becomes "1,234,567".
		DecimalFormat commaFormat = new DecimalFormat("#,###");
		countMetoo.setText(commaFormat.format(personObj.getCountMetoo()));
		countContent.setText(commaFormat.format(personObj.getCountTheme()));
		countPhoto.setText(commaFormat.format(personObj.getCountPhoto()));
		friendId.setText(personObj.getId());
		thumbnailView.setUrl(personObj.getOriginFaceThumb());
		friendNickname.setText(personObj.getNickname());
		// The celebrity block is only made visible here, never hidden, and getCelebrity() must not
		// return null.
		if (Utility.isNotNullOrEmpty(personObj.getCelebrity().getName())) { 
			areaCeleb.setVisibility(View.VISIBLE);
			celebNickname.setText(personObj.getCelebrity().getName());
		}
		areaCoverView.setUrl(personObj.getCoverImageUrl());	
		logger.d(">> getUserPrefModel().getPersonObj().getCoverImageUrl() %s ",  personObj.getCoverImageUrl());
	}
	
	/**
	 * Header views are told apart by id; any other view belongs to a post row and goes to the post
	 * helper.
	 */
	public void onPostViewItemClicked(View view, int position, BaseObj baseObj) {
		switch (view.getId()) {
		case R.id.area_my_cover:
		case R.id.area_top_shadow:
		case R.id.my_cover_background:
			profileHelper.showOriginCoverView(personObj);			
			break;
		// Photo, content and me2 buttons open the tab screen at positions 0, 1 and 2.
		case R.id.btn_photo:
			NClickManager.requestNClick(NClickManager.ClickType.CCKEY_ALBUM_MYD); 
			onClickSubmenu(0);			
			break;
		case R.id.mycover_profile_frame:
			profileHelper.showOriginThumbnail(personObj);
			break;
		case R.id.icon_show_my_info:
			if (AppInfoUtility.isLogin()) {
				RedirectUtility.goProfileDetailActivity(this, personObj);
			} else {
				onClickLogin(view);
			}
			break;
		case R.id.btn_content:
			NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CONTENT_MYD);				 
			onClickSubmenu(1);
			break;
		case R.id.btn_metoo:
			NClickManager.requestNClick(NClickManager.ClickType.CCKEY_METOO_MYD);				 
			onClickSubmenu(2);
			break;
		default:
			postItemHelper.onPostViewClicked(view, position, baseObj, false);
			break;
		}
	}
	
	/**
	 * One listener for the back button, add-friend area, visitor and chat views, dispatched by
	 * view id; the ids are set as listeners in setBackBtn and setTitle.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.not_friend_desc:
				if(personObj != null){
					// Users who accept automatically are added at once; otherwise the
					// request-message screen is opened.
					if(personObj.getAutoAccept()){
						reqeustFriend();
					}else{
						RedirectUtility.goRequestFriendActivity(FriendStoryActivity.this, personObj.getId(), personObj.getNickname(), personObj.getFace());
					}
				}
				break;
			case R.id.area_friend_visitor:
			case R.id.icon_visitor:
				if(AppInfoUtility.isLogin()){
					// On one's own profile the visitor list opens; on another's, only friends can
					// leave a visit, with a knock sound played either way.
					if(userId.equals(UserSharedPrefModel.get().getUserId())){		
						RedirectUtility.goVisitorList(FriendStoryActivity.this, userId, UserSharedPrefModel.get().getNickname());
					}else{
						if(mSoundManager != null){
							mSoundManager.playSound(1);
						}
						if(isFriend()){
							profileHelper.checkVisitor(userId, personObj.getNickname());
						}else{
							Utility.showToast(FriendStoryActivity.this, getString(R.string.toast_not_friend_visitor));
						}
					}
				}else{
					onClickLogin(view);
				}
				break;
			case R.id.area_icon_chat:
			case R.id.icon_chat:
				RedirectUtility.createTalkRoom(userId, FriendStoryActivity.this);
				break;
			default:
				
			}
		}
	};
	
	public void reqeustFriend(){
		// Direct friend request used for auto-accepting users, so no message screen is involved.
		String url = BaseProtocol.friendship(userId, "friend", "on", null, "false", null, null, "false");
		
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener(){
	
			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				// Only a response carrying a message counts as done: then the relationship becomes
				// friend and the add area is hidden without a full setTitle redraw.
				if(response.asApiResponse().getMessage() != null){
					Utility.showToast(FriendStoryActivity.this, response.asApiResponse().getMessage());
					personObj.setRelationship("friend");
					areaNotFriend.setVisibility(View.GONE);
					postListView.refreshList();
				}
			}
	
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result, statusCode);
				Utility.showResponseErrorToast(FriendStoryActivity.this, result);
			}
		});
		jsonWorker.post();
	}
	
	private void loadNextPage() {
		if (postList.size() > 0) {
			// The oldest loaded post's publish date is the "before" cursor; with no posts loaded
			// nothing is requested.
			loadPosts("before", postList.get(postList.size() - 1).getPubDate(), null, false);
		}
	}
	
	private void loadPosts(boolean skipPreload){
		// Shows the progress dialog and fetches the newest page; refreshList and initUI use this
		// entry point.
		ProgressDialogHelper.show(this);
		loadPosts(null, null, null, skipPreload);
	}
		
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	// 친구몰 데이터 다운완료 
	private void onLoadStreamPosts(Posts posts, List<Post> backupPostList, String direction) {
		logger.d("onLoadStreamPosts");

		// A null postList (first load or after refreshList) or a missing direction means the page
		// replaces the list.
		if (postList == null) {
			postList = posts.getPosts();
		} else {
			if (Utility.isNullOrEmpty(direction)) {
				postList = posts.getPosts();
			} else {
				// Paging merges are rebuilt from the copy taken when the request was sent, so when
				// both the cached preload and the network answer arrive, the page is added once,
				// not twice.
				if (direction.equals("before")) { // append
					if (backupPostList != null) {
						postList = new ArrayList<Post>();
						postList.addAll(backupPostList);
					}
					postList.addAll(posts.getPosts());
				} else if (direction.equals("after")) { // insert
					if (backupPostList != null) {
						postList = new ArrayList<Post>();
						postList.addAll(backupPostList);
					}
					postList.addAll(0, posts.getPosts());
				}

			}
		}
		
		// endOfList depends on the size of the page just received. Any page with fewer than COUNT
		// posts ends the list.
		if (posts.getPosts().size() < COUNT) {
			endOfList = true;
		} else {
			endOfList = false;
		}
		updatePostList(postList);
	}
	
	private List<Stream> setViewPostList(List<Stream> allDataList, String direction){
		List<Stream> tempDataList = new ArrayList<Stream>();
		
		if(direction.equals("before")){ // 하단에서 읽었을 때 클리어 대상 Position
			if(allDataList.size() >= COUNT){
				tempDataList = allDataList.subList(0, allDataList.size() - COUNT);
			}
		}else if(direction.equals("after")){ // 최상단에서 읽었을 때 클리어 대상 Position
			if(allDataList.size() > COUNT){
				tempDataList = allDataList.subList(COUNT, allDataList.size() - 1);
			}
		}
		
		allDataList.remove(tempDataList);
		return allDataList;
	}
	
	/**
	 * direction tells onLoadStreamPosts how to merge; beforeDate and toDate are cursors passed to
	 * the posts URL with page size COUNT.
	 */
	private void loadPosts(final String direction, String beforeDate, String toDate, final boolean skipPreload) {		
		logger.d(">> call api in loadPosts");
		
		List<Post> currentPostList = null;
		// A copy of the current list is taken only for cursor requests; it is the merge base on
		// success and is put back on error.
		if (Utility.isNotNullOrEmpty(beforeDate) && postList != null) {
			currentPostList = new ArrayList<Post>();
			currentPostList.addAll(postList);
		}
		final List<Post> backupPostList = currentPostList;

		isLoading = true;
		logger.d(">> user id is %s" , userId);
		String url =  BaseProtocol.getPosts(userId, beforeDate, toDate,  COUNT, null);
		
		// The preload listener may first deliver a cached response and then the network one; both
		// go through onLoadStreamPosts.
		JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {

			@Override
			public void onPreload(BaseObj baseObj, Date cachedDate) {
				logger.d("doDeleteInvitation(), onPreload");

				// skipPreload ignores cached data, but the progress dialog is closed in either
				// case.
				if (baseObj != null && !skipPreload) {
				    isLoading = false;
				    Posts posts = baseObj.as(Posts.class);
					onLoadStreamPosts(posts, backupPostList, direction);
				}
				ProgressDialogHelper.dismiss();
			}

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("doDeleteInvitation(), onSuccess");
				isLoading = false;
				if (baseObj != null) {
				    Posts posts = baseObj.as(Posts.class);
					onLoadStreamPosts(posts, backupPostList, direction);
					ProgressDialogHelper.dismiss();
				} 
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doDeleteInvitation(), onError");
				ProgressDialogHelper.dismiss();
				isLoading = false;
				String description = result.getDescription();
				String message = result.getMessage();

				updatePostList(backupPostList);
			}
		});
		jsonWorker.post();
	}
	
	/**
	 * Rebuilds the whole list view: the header marker at index 0, then all posts, then a load-more
	 * item unless the end was reached.
	 */
	private void updatePostList(List<Post> newListData) {
		ProgressDialogHelper.dismiss();

		// A null argument means redraw the current postList; with both null the view is left
		// untouched.
		if (newListData == null) {
			newListData = postList;
		}
		
		if(newListData != null){
			for (int i = 0; i < newListData.size(); i++) {
				Post post = newListData.get(i);
				// Each post is prepared by the post helper before it is added to the view.
				postItemHelper.checkMultimedia(post);
			}
			
			postListView.clearObjList();
			if (newListData == null) {
				newListData = new ArrayList<Post>();
				postList = newListData;
			}
			
			// The header is re-added on each rebuild because clearObjList removes it with the
			// posts.
			listHeaderItem.put("is_header", true);
			postListView.addObj(0, listHeaderItem);			
			postListView.addAllObjList(newListData);
			
			postListView.setExtraItem((endOfList) ? false : true);
			postListView.refreshList();
		}
	}
	
	/**
	 * Empties the view, scrolls to the top and clears postList so the next result replaces the
	 * list instead of merging.
	 */
	private void refreshList() {
		if(postListView != null){			
			postListView.clearViewCache();
			postListView.clearObjList();
			postListView.setSelection(0);
		}
		postList = null;		
		loadPosts(false);
	}
	
	/**
	 * Opens the single-post screen with the post as a parcelable extra, request code 203.
	 */
	private void onPostViewClicked(View view, BaseObj baseObj) {
		Intent intent = new Intent(this, PostViewActivity.class);
		Post item = baseObj.as(Post.class);
		intent.putExtra("post_obj", (Parcelable) item);
		startActivityForResult(intent, 203);
	}

	public void onPostViewItemClicked(View view, BaseObj baseObj) {
		onPostViewClicked(view, baseObj);
	}
	
	/**
	 * Login and join share request code 212, which makes onActivityResult rebuild the page; only
	 * the view type extra differs.
	 */
	public void onClickLogin(View v){		
		Intent i = new Intent();
		i.putExtra("paramViewType","viewTypeLogin");
		RedirectUtility.LoginActivity(this,i,212);
	}
	
	public void onClickReg(View v){		
		Intent i = new Intent();
		i.putExtra("paramViewType","viewTypeJoin");
		RedirectUtility.LoginActivity(this,i,212);
	}
	
	public void onClickSubmenu(int position){
		
	   	// The tab screen receives the owner's id, nickname and the three counts, plus the tab to
	   	// open first.
	   	Intent intent = new Intent(this, FriendProfileAdapterActivity.class);
	   	intent.putExtra("current_position", position);
	   	intent.putExtra("user_id", personObj.getId());
	   	intent.putExtra("user_name", personObj.getNickname());
	   	intent.putExtra("myPhoto", personObj.getCountPhoto());
	   	intent.putExtra("myMetoo", personObj.getCountMetoo());
	   	intent.putExtra("myContent", personObj.getCountTheme());
	   	startActivity(intent);
	   	overridePendingTransition(R.anim.appear_activity, R.anim.disappear_activity);
	}
	
	// member 수락을 위한 진입점
		private void checkInvitation() {
			// Forwards every stored invitation field to the invitation screen.
			Intent i = new Intent(this, InvitationActivity.class);
			i.putExtra("created_token", invitationPref.getInvitationToken());
			i.putExtra("login_user_id", invitationPref.getLoginUserId());
			i.putExtra("nickname", invitationPref.getNickName());
			i.putExtra("user_id", invitationPref.getUserId());
			i.putExtra("name", invitationPref.getName());			
			i.putExtra("birthday", invitationPref.getBirthday());
			i.putExtra("profile_url", invitationPref.getProfileUrl());
			i.putExtra("is_friend", invitationPref.getIsFriend());
			i.putExtra("created_at", invitationPref.getCreateAt());
			startActivityForResult(i, REQUEST_INVITATION_CODE);
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Code 212 (login) and 25 reload the page through setMainView; 110 means the friend
			// request succeeded; 306 with result 700 carries an updated person.
			logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);

			
			super.onActivityResult(requestCode, resultCode, data);

			if (resultCode == RESULT_OK) {
				if(requestCode == 212){
					setMainView();
				}else if (requestCode == 25) {
					setMainView();
				} else if (requestCode == 110) {
					// The relationship is set locally and the bar redrawn, without fetching the
					// person again.
					personObj.setRelationship("friend");
					setTitle();
				} 
			}
			
			switch(requestCode){
			case 306 : 
				if(resultCode == 700 && data != null){
					// The returned person replaces personObj, so later handlers and setTitle use
					// the edited data.
					personObj = (PersonObj) data.getParcelableExtra("person_obj");
					setTitle();
					break;
				}
			}
		}
}
