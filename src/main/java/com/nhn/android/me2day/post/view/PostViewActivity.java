/*
 * Shows one post with its comment thread, and lets the user reply, attach stickers, toggle metoo,
 * change the post alarm, copy, share, report or delete. onCreate first reads the launch extras
 * into fields and draws a preview from them. It then requests the full post details; when they
 * arrive, updateUI redraws every header section and fills the comment list, while update methods
 * guarded by mIsLoadComplete do nothing before that point. Comments are paged 50 at a time through
 * loadCommentList, which moves mPage before each request and lets updateCommentList rebuild the
 * list with marker rows for earlier and later pages. Each network call goes through a JsonWorker
 * listener that updates shared fields such as mPost, mPostDetails, metoo_able and isLoading and
 * then refreshes the views those fields feed.
 */
package com.nhn.android.me2day.post.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.api.security.client.MACManager;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.maps.NMapView;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.StickerPickerView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.AutoCallFriendDialogHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.Comment;
import com.nhn.android.me2day.object.EmptyItem;
import com.nhn.android.me2day.object.Location;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.Metoo;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.NextMoreItem;
import com.nhn.android.me2day.object.OriginPost;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostComment;
import com.nhn.android.me2day.object.PostDetails;
import com.nhn.android.me2day.object.PostInfo;
import com.nhn.android.me2day.object.PrevMoreItem;
import com.nhn.android.me2day.object.Sticker;
import com.nhn.android.me2day.object.StickerGroup;
import com.nhn.android.me2day.object.Theme;
import com.nhn.android.me2day.object.Translation;
import com.nhn.android.me2day.post.write.SelectCategoryActivity;
import com.nhn.android.me2day.service.StickerDowloadService;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.KakaoLink;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Results handed back to the caller are 1024 from back() with the post, its list position and the
 * tag-changed flag; 1000 after a deletion with the deleted id; and 1023 from the band row with the
 * band id and name.
 */
public class PostViewActivity extends Me2dayBaseActivity implements View.OnClickListener {

	private static Logger logger = Logger.getLogger(PostViewActivity.class);
	/**
	 * Null, so TextUtils.isEmpty treats it as the default direction: loadCommentList jumps to the
	 * last page and updateCommentList replaces the whole list instead of showing one page with
	 * markers.
	 */
	public static final String DIRECTION_DEFAULT = null;
	/**
	 * Both paging directions move mPage by exactly one page before the request; the server's reply
	 * then overwrites mPage with the page it actually returned.
	 */
	public static final String DIRECTION_BEFORE = "before";
	public static final String DIRECTION_AFTER = "after";
	/**
	 * Page size sent to the comments API on every paged request.
	 */
	private static final int ITEM_PER_PAGE = 50;
	/**
	 * Id passed to showDialog(int); onCreateDialog builds the dialog for it, and the
	 * managed-dialog mechanism reuses that dialog on later calls.
	 */
	private static final int DIALOG_PROFILE_INPUT = 0;
	public static boolean isCommentFlag = false;
	
	/**
	 * value() is used as an index into values() when the mode button cycles, so each value must
	 * equal the constant's position in the declaration; adding a constant means giving it the next
	 * number.
	 */
	enum MYMETOO {
		SEND_COMMENT(0), SEND_MYMETOO(1);
		private int value;
		private MYMETOO(int value) {
			this.value = value;
	    }
	    public int value() {
	        return this.value;
	    }
	}
	
	/**
	 * TOP leaves the list where it is after the first load. BOTTOM, set when the screen opens from
	 * a Comment, selects the last row once; updateUI then sets the field back to NONE.
	 */
	enum FirstLoadPosition {
		NONE, TOP, BOTTOM
	}
	
	/**
	 * Paging state from the latest comments response. mPage is stepped before a request and then
	 * replaced by the page the server reports, so a request past the last page ends on whatever
	 * page came back.
	 */
	private int mTotalCount = 0;
	private int mTotalPage = 0;
	private int mPage = 0;
	
	/**
	 * Set while a details, comment list, create or delete request is pending; loadGetPostDetails
	 * uses it to drop a second call made before the first completes.
	 */
	private boolean isLoading = false;
	
	enum VoiceMemoState { STOP, PLAYING }

	/**
	 * Send mode of the comment bar: a plain comment, or a comment also written as my metoo.
	 * Opening the sticker picker sets it back to SEND_COMMENT.
	 */
	private MYMETOO mMyMetoo = MYMETOO.SEND_COMMENT;
	private PostDetails mPostDetails;
	private Post mPost;
	/**
	 * Set after a successful tag edit and returned to the caller through back().
	 */
	private boolean mModifyTag = false;
	/**
	 * Chooses the metoo button's action: true adds a metoo, false offers to cancel one. It is
	 * cleared at tap time, so a second tap before the reply arrives goes to the cancel path.
	 */
	private boolean metoo_able = true;
	/**
	 * True while the header shows the translated body and tag; the option menu uses it to offer
	 * either translate or show original.
	 */
	private boolean is_translate_post = false;
	Handler mHandler = new Handler();
	/**
	 * Alarm state from the details' notice config. mAlarmIsChangeable gates every on/off request,
	 * and mAlarmMessage is toasted when a change is refused.
	 */
	public boolean mAlarmIsEnable = false;
	public boolean mAlarmIsEnableRecommend = false;
	public boolean mAlarmIsChangeable = false;
	private String mAlarmMessage = "";

	/**
	 * Launch flags, each acted on once by updateUI and then cleared so a later reload does not
	 * repeat it.
	 */
	private boolean mIsShowKeyboard = false;
	private boolean mIsMoveLastComment = false;
	/**
	 * When true, the write bar is replaced by the closed notice and none of the editor listeners
	 * are wired.
	 */
	private boolean mIsCommentClosed = false;
	/**
	 * Comment chosen in the long-press dialog; the dialog's item handler reads this field, and a
	 * successful delete sets it back to null.
	 */
	private Comment selectComment = null;
	/**
	 * Author shown before details load and used for the reply prefix. When the screen opens from a
	 * Comment it is the comment's author, not the post's.
	 */
	private Author mAuthor;
	private boolean isEnterAlarm;
	
	/**
	 * Media from the launch extras. mMultiMedia is replaced by the server's list only when the
	 * preview drew no photo, while mMedia keeps the launch value and supplies the voice memo
	 * source.
	 */
	private List<Multimedia> mMultiMedia = null;
	private Media mMedia = null;
	
	/**
	 * Created on the first voice memo tap, and released and set to null when playback is stopped
	 * or completes, so the next tap builds a fresh player.
	 */
	private MediaPlayer mPlayer = null;
	private VoiceMemoState voiceMemoState = VoiceMemoState.STOP;
	
	enum ContextMenuType {NONE, OPTION, BODY}
	/**
	 * Chooses which items onCreateContextMenu builds: OPTION after the title bar option button,
	 * BODY after a long press on the body text.
	 */
	private ContextMenuType mContextMenuType = ContextMenuType.NONE;
	
	private String mPostId;
	/**
	 * Comment to scroll to after the first load; updateUI clears it once searched, whether or not
	 * it was found.
	 */
	private String mCommentId;
	
	/**
	 * Text shown in the header. It starts from the launch extras and is overwritten with the
	 * server values in onLoadComplete_GetPostDetails.
	 */
	private String mBodyText;
	private String mNoteText;
	private String mTagText;
	
	/**
	 * Maps an inserted mention, in the same "/id/ " form put into the editor, to the nickname
	 * picked in the autocall popup.
	 */
	private HashMap<String, String> mNickNamesMap = null;
	public AutoCallFriendDialogHelper mAutoCallFriendDialogHelper;

	/**
	 * Height of the comment editor captured in updateWriteComment. In onCreate the view has not
	 * been laid out, so the value read there is 0.
	 */
	private int cursorHeight = 0;
	
	private FirstLoadPosition mFirstLoadPosition = FirstLoadPosition.NONE;
	/**
	 * When set, updateUI prefills the editor with "/authorId/ " for mAuthor and then clears the
	 * flag.
	 */
	private boolean mIsSetAutoRecallId = false;
	/**
	 * Posts opened from my story carry a pub date without a zone offset, so updateDateTime
	 * switches to a parse pattern without one.
	 */
	private boolean fromMyStory = false;

	/**
	 * Set once post details arrive. Most handlers and request methods return early until then,
	 * because they read mPost.
	 */
	private boolean mIsLoadComplete = false;
	
	/**
	 * Sticker sent with the next comment. The picker sets it, and both the text send button and a
	 * successful send clear it.
	 */
	private Sticker mSelectedSticker = null;

	/**
	 * Blocks a new pull-to-refresh for two seconds after one starts.
	 */
	private boolean isRefreshState = false;

	/**
	 * The hint popup currently shown; every path dismisses the old one before assigning a new one,
	 * so at most one is tracked.
	 */
	private PopupWindow popupWindow;

	/**
	 * Marker rows placed in the comment list: tapping a prev or next marker loads the page before
	 * or after, and the empty row fills a thread with no comments.
	 */
	private PrevMoreItem mPrevMoreItem;
	private NextMoreItem mNextMoreItem;
	private EmptyItem mEmptyItem;

	/**
	 * Stored user profile; it supplies the id, nickname and face for locally built comments and
	 * the owner check in the long-press menu.
	 */
	UserSharedPrefModel mPrefModel;
	
	/**
	 * Re-selects a tapped comment row after the keyboard opens. The range check skips a position
	 * that no longer exists, such as after a reload shortened the list.
	 */
	Runnable setSelectedPosition = new Runnable() {
		@Override
		public void run() {
			if(mPostListView != null && mSelectedPosition >= 0 && mSelectedPosition <= mPostListView.getObjList().size()-1) {
				mPostListView.setSelection(mSelectedPosition);
			}
		}
	};

	private int mSelectedPosition;
	
	/**
	 * Scrolls to the last row and clears mIsMoveLastComment, so the one-time jump requested at
	 * launch is not repeated.
	 */
	Runnable setLastSelection = new Runnable() {
		@Override
		public void run() {
			if (mPostListView != null) {
				int pos = mPostListView.getListView().getObjCount() - 1;
				mPostListView.setSelection(pos);
				mIsMoveLastComment = false;
			}
		}
		
	};
	
	/**
	 * Scrolls to the comment found by id in updateUI, then resets the index to -1.
	 */
	Runnable setCommentSelection = new Runnable() {
		@Override
		public void run() {
			if (mPostListView != null) {
				mPostListView.setSelection(mCommentSelection);
				mCommentSelection = -1;
			}
		}
	};

	private int mCommentSelection;
	
	/**
	 * Hooks for the mention helper: it edits edtComment, attaches the mention symbol to what it
	 * inserts, and reports each pick so the nickname can be found again by its inserted text.
	 */
	private AutoCallFriendDialogHelper.IAutoCallFriendHelperListener autoCallFriendDialogListener
	= new AutoCallFriendDialogHelper.IAutoCallFriendHelperListener() {
		
		@Override
		public void onSelected(String id, String nickname) {
			// The key has the same form writeCommentView inserts; for id "bob" it is "/bob/ "
			// including the trailing space.
			mNickNamesMap.put("/" + id + "/ ", nickname);
		}

		@Override
		public boolean isAttachSymbol() {
			return true;
		}

		@Override
		public EditText getCurrentEditText() {
			return edtComment;
		}
	};

	/**
	 * The order matters. setParam fills the fields the preview reads, initUI inflates the header
	 * before any lookup in it, updateTextEditors assigns edtComment, and initAutoCall then sizes
	 * its popup from that editor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate(Bundle savedInstanceState)");

		setContentView(R.layout.activity_postview);
		mPrefModel = UserSharedPrefModel.get();

		setParam();
		initUI();
		updateTextEditors();
		
		// 자동친구호출
		initAutoCall();
		
		// check param
		if (TextUtils.isEmpty(mPostId)) {
			// Without a post id nothing is requested and the screen keeps the launch preview.
			Utility.showToast(this, getString(R.string.postview_postId_do_not));
		}
		
		// or call service
		else {
			// Details arrive asynchronously; meanwhile initInputEditors clears the editor, sets
			// its hint and hides the keyboard.
			loadGetPostDetails(mPostId);
			initInputEditors();
		}
	}

	/**
	 * Releases the voice memo player only while it is playing; both listeners are detached before
	 * stop and release.
	 */
	@Override
	protected void onDestroy() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.setOnSeekCompleteListener(null);
			mPlayer.setOnCompletionListener(null);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Drops the list's cached row views when the screen leaves the foreground and hides the
		// sticker download wait indicator.
		if(mPostListView != null)
			mPostListView.clearViewCache();
		
		StickerDowloadService.hideWaiting();
		
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		logger.d("onNewIntent(Intent intent)");
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		
		// Back first closes an open sticker picker; only a second back press leaves the screen.
		if (viewStickerPicker.isShown()) {
			toggleStickerPickerView();
		} else {
			back();
		}
		
	}

	@Override
	protected void onResume() {
		// Rebinds the visible rows each time the screen returns to the foreground.
		if(mPostListView != null)
			PostListViewRefreshList();
		super.onResume();
	}
	
	/**
	 * Reads the "post_obj" extra and fills the preview fields from whichever of four types it
	 * holds; any other value falls back to the "post_id" string extra. With no extras at all every
	 * field keeps its default and mPostId stays null, which onCreate reports with a toast.
	 */
	private void setParam() {
		logger.d("setParam()");

		if (getIntent().getExtras() != null) {
			Intent intent = getIntent();
			Object paramObj = intent.getExtras().get("post_obj");
			isEnterAlarm = intent.getBooleanExtra("is_alarm_enter", false);
			mIsShowKeyboard = intent.getExtras().getBoolean("is_show_keyboard", false);
			mIsMoveLastComment = intent.getExtras().getBoolean("is_move_last_comment", false);
			mIsSetAutoRecallId = intent.getExtras().getBoolean("is_set_auto_recall_id", false);
			mCommentId = intent.getStringExtra("comment_id");
			fromMyStory = intent.getBooleanExtra("from_my_story", false);
			logger.d(">> from my story is %s", fromMyStory);
			
			if(paramObj instanceof Post) {
				Post post = (Post)paramObj;

				mPostId = post.getPostId();
				mBodyText = post.getOriginBody();
				// The original body is preferred; the plain body is used only when the original is
				// empty.
				if (TextUtils.isEmpty(mBodyText)) {
					mBodyText = post.getBody();
				}
				mNoteText = post.getNote();
				mTagText = post.getTagText();	
				mMultiMedia = post.getMultimedia();
				mMedia = post.getMedia();
				mFirstLoadPosition = FirstLoadPosition.TOP;
				mAuthor = post.getAuthor();

				logger.d("paramObj instanceof Post [%s]", mPostId);
			} else if(paramObj instanceof MetooPost) {
				MetooPost metooPost = (MetooPost)paramObj;
				Post post = metooPost.getPost();
				
				mPostId = post.getPostId();
				mBodyText = post.getBody();
				mNoteText = post.getNote();
				mTagText = post.getTagText();	
				mMultiMedia = post.getMultimedia();
				mMedia = post.getMedia();
				mFirstLoadPosition = FirstLoadPosition.TOP;
				mAuthor = post.getAuthor();
				
				logger.d("paramObj instanceof MetooPost [%s]", mPostId);
				
			} else if (paramObj instanceof Comment) {
				Comment comment = (Comment)paramObj;
				PostInfo post = comment.getPostInfo();
				
				mPostId = post.getPostId();
				mBodyText = post.getBody();
				mNoteText = post.getNote();
				mTagText = post.getTagText();
				
				// Opening from a comment jumps to the end of the thread on first load, and the
				// comment's author becomes the reply target.
				mFirstLoadPosition = FirstLoadPosition.BOTTOM;
				mAuthor = comment.getAuthor();

				logger.d("paramObj instanceof Comment [%s]", mPostId);
				
			} else if (paramObj instanceof OriginPost) {
				OriginPost post = (OriginPost)paramObj;
				
				mPostId = post.getPostId();
				mBodyText = post.getBody();
				mNoteText = "";
				mTagText = "";
				mFirstLoadPosition = FirstLoadPosition.TOP;
				mAuthor = post.getAuthor();

				logger.d("paramObj instanceof OriginPost [%s]", mPostId);
				
			} else {
				// Only the id is known here, so the header starts empty until details load.
				mPostId = intent.getStringExtra("post_id");
				mBodyText = "";
				mNoteText = "";
				mTagText = "";
				mFirstLoadPosition = FirstLoadPosition.TOP;
				mAuthor = null;
			}
		}
		
	}

	/**
	 * The keyboard is hidden first, whatever screen returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		logger.d("onActivityResult(int requestCode=%s, int resultCode=%s)", requestCode, resultCode);

		showKeyboard(false);
		
		switch (requestCode) {
		// After login or join the screen restarts itself for the same post with CLEAR_TOP, so it
		// reloads under the signed-in state.
		case 212: // login
		case 213: // login
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("post_id", mPostId);
				RedirectUtility.PostViewActivity(this, intent, true);
			}
			break;
		// The returned tag replaces both the field and mPost's copy before the tag row is redrawn,
		// and mModifyTag reports the change back through back().
		case 214: // 태그 수정 입력 완료
			if (resultCode == Activity.RESULT_OK) {
				String description = data.getStringExtra("result_description");
				if (description != null) {
					Toast.makeText(PostViewActivity.this, description, Toast.LENGTH_SHORT).show();
				}
				mTagText = data.getStringExtra("result_tag");
				if (mTagText != null) {
					mPost.setTagText(mTagText);
					updateTag();
				}
				mModifyTag = true;
			}
			break;
			
		case 611: // change category
			// The category screen signals a change with result code 1007 rather than RESULT_OK.
			if (resultCode == 1007) {
				onResultCategory(resultCode, data);
			}
			break;
		}
	}
	
	/**
	 * Null-safe rebind of the list rows; many callbacks use it after changing the list's objects.
	 */
	private void PostListViewRefreshList() {
		if(mPostListView != null) {
			mPostListView.refreshList();
		}
	}

	/**
	 * Distance in pixels from the bottom of the status bar to the top of the title shadow, used as
	 * the top of the autocall popup. The visible frame's top is the status bar height; with it at
	 * 50 and the shadow at y=146 the result is 96.
	 */
	private int getTitleBarHeight() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int statusBarHeight= rectgle.top;
		
		int[] titleBarGlobalPos = new int[2];
		imgShadowTitle.getLocationOnScreen(titleBarGlobalPos);
		return titleBarGlobalPos[1] - statusBarHeight;
	}
	
	/**
	 * Height for the autocall popup: the screen y of the write bar, less three editor heights and
	 * 20dp. E.g. write bar at y=1000, editor 60px and 20dp as 40px gives 1000-180-40=780; with
	 * cursorHeight still 0 it is 960.
	 */
	private int getEditCommentHeight() {
		int[] layWriteCommentGlobalPos = new int[2];
		layWriteComment.getLocationOnScreen(layWriteCommentGlobalPos);
		logger.d("edtComment.getHeight(%s)", cursorHeight);
		return layWriteCommentGlobalPos[1] - (cursorHeight * 3) - (int)ScreenUtility.getPixelFromDP(20);
	}
	
	//==================================================
	// UI
	//==================================================
	
	// header view
	ImageView imgShadowTitle;
	RelativeLayout layTitle;
	RelativeLayout layBand;
	LinearLayout layPhoto;
	RelativeLayout layVideo;
	LinearLayout layBody;
	RelativeLayout layNote;
	RelativeLayout layPingback;
	LinearLayout layTag;
	RelativeLayout layTheme;
	RelativeLayout layVoiceMemo;
	LinearLayout layMap;
	RelativeLayout layDateTime;
	LinearLayout layMetoo;
	RelativeLayout layWriteComment;
	private View mHeaderView;
	private PostViewPullToRefreshListView mPostListView;
	TextView countComment;
	TextView countMe2;
	private EditText edtComment;
	private ImageView imgEditUnderLine;
	private ImageView imgMyMetoo;
	private Button btnSend;

	private ImageView imgStickerPicker;
	private StickerPickerView viewStickerPicker;
	private View viewStickerBackground;

    /**
     * initListView must run first: it inflates mHeaderView, which initLayouts uses to find most
     * header sections.
     */
    private void initUI() {
        logger.d("initLayouts()");
        initListView();
        initLayouts();
    }
	
	/**
	 * Binds header sections and registers this activity as their click listener, which only hides
	 * the keyboard. Every optional section starts hidden until data shows it; only the title and
	 * date rows start visible.
	 */
	private void initLayouts() {
		logger.d("initLayouts()");

		// layout header
		imgShadowTitle = (ImageView)findViewById(R.id.imgShadowTitle);
		layTitle = (RelativeLayout)findViewById(R.id.layTitle);
		layBand = (RelativeLayout)findViewById(R.id.layBand);
		layPhoto = (LinearLayout)mHeaderView.findViewById(R.id.layPhoto);
		layVideo = (RelativeLayout)mHeaderView.findViewById(R.id.layVideo);
		layBody = (LinearLayout)mHeaderView.findViewById(R.id.layBody);
		layNote = (RelativeLayout)mHeaderView.findViewById(R.id.layNote);
		layPingback = (RelativeLayout)mHeaderView.findViewById(R.id.layPingback);
		layTag = (LinearLayout)mHeaderView.findViewById(R.id.layTag);
		layTheme = (RelativeLayout)mHeaderView.findViewById(R.id.layTheme);
		layVoiceMemo = (RelativeLayout)mHeaderView.findViewById(R.id.layVoiceMemo);
		layMap = (LinearLayout)mHeaderView.findViewById(R.id.layMap);
		layDateTime = (RelativeLayout)mHeaderView.findViewById(R.id.layDateTime);
		layMetoo = (LinearLayout)mHeaderView.findViewById(R.id.layMetoo);
		categoryLayout = mHeaderView.findViewById(R.id.layDateTimeLeft);

		layWriteComment = (RelativeLayout)findViewById(R.id.layWriteComment);
		categoryIconView = (UrlImageView) findViewById(R.id.imgPostIcon);
		categoryDescView = (TextView) findViewById(R.id.txtCategory);
		storyCategoryImg = findViewById(R.id.my_story_category_img);
		
		layTitle.setClickable(true);
		layBand.setClickable(true);
		layPhoto.setClickable(true);
		layVideo.setClickable(true);
		layBody.setClickable(true);
		layNote.setClickable(true);
		layPingback.setClickable(true);
		layTag.setClickable(true);
		layTheme.setClickable(true);
		layVoiceMemo.setClickable(true);
		layMap.setClickable(true);
		layDateTime.setClickable(true);
		layMetoo.setClickable(true);
		
		layTitle.setOnClickListener(this);
		layBand.setOnClickListener(this);
		layPhoto.setOnClickListener(this);
		layVideo.setOnClickListener(this);
		layBody.setOnClickListener(this);
		layNote.setOnClickListener(this);
		layPingback.setOnClickListener(this);
		layTag.setOnClickListener(this);
		layTheme.setOnClickListener(this);
		layVoiceMemo.setOnClickListener(this);
		layMap.setOnClickListener(this);
		layDateTime.setOnClickListener(this);
		layMetoo.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		
		layTitle.setVisibility(View.VISIBLE);
		layBand.setVisibility(View.GONE);
		layPhoto.setVisibility(View.GONE);
		layVideo.setVisibility(View.GONE);
		layBody.setVisibility(View.GONE);
		layNote.setVisibility(View.GONE);
		layPingback.setVisibility(View.GONE);
		layTag.setVisibility(View.GONE);
		layTheme.setVisibility(View.GONE);
		layVoiceMemo.setVisibility(View.GONE);
		layMap.setVisibility(View.GONE);
		layDateTime.setVisibility(View.VISIBLE);
		layMetoo.setVisibility(View.GONE);

		// The sticker button toggles the picker, and a tap on the dimmed background behind the
		// picker hides it.
		imgStickerPicker = (ImageView)findViewById(R.id.imgStickerPicker);
		imgStickerPicker.setClickable(true);
		imgStickerPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStickerPickerView();
			}
		});

		viewStickerBackground = findViewById(R.id.viewStickerBackground);
		viewStickerBackground.setClickable(true);
		viewStickerBackground.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				viewStickerPicker.hide();
			}
		});
		
		viewStickerPicker = (StickerPickerView)findViewById(R.id.viewStickerPicker);
		viewStickerPicker.hide();
		// Picking a sticker sends at once, together with whatever text is in the editor. Show and
		// hide coming from the picker itself go through showStickerPickerView, so the button look
		// and mymetoo state stay in step.
		viewStickerPicker.setOnStickerSelectedListener(new StickerPickerView.StickerPickerListener() {

			@Override
			public void onSelect(StickerGroup group, Sticker sticker) {
				if (group != null && sticker != null) {
					mSelectedSticker = sticker;
					doSendComment();
				}
			}

			@Override
			public void onShow() {
				showStickerPickerView(true);
			}
			
			@Override
			public void onHide() {
				showStickerPickerView(false);
			}
		});
		
	}

    /**
     * Creates the mention helper anchored at top center. showAutocallDialog(false) only sets its
     * position and size here, so edtComment and imgShadowTitle must already be bound.
     */
    private void initAutoCall() {

        mNickNamesMap = new HashMap<String, String>();

        mAutoCallFriendDialogHelper = new AutoCallFriendDialogHelper(this,
                autoCallFriendDialogListener);
        mAutoCallFriendDialogHelper.setAddSpace(true);

        showAutocallDialog(false);
        mAutoCallFriendDialogHelper.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    }

	/**
	 * Position and size are recomputed on every call because the keyboard moves the write bar;
	 * with isShow true the helper then filters on the symbol typed in edtComment.
	 */
	private void showAutocallDialog(boolean isShow) {
        mAutoCallFriendDialogHelper.setPosition(0, getTitleBarHeight());
        mAutoCallFriendDialogHelper.setSize(edtComment.getWidth() + (int)ScreenUtility.getPixelFromDP(30), getEditCommentHeight());

        logger.d("showAutocallDialog(%s, %s)", getTitleBarHeight(), getEditCommentHeight());
        if(isShow)
        	mAutoCallFriendDialogHelper.doFilteringWithSymbol(edtComment);
    }
	
	/**
	 * Inflates the post header and attaches it as the list's header row, so the post scrolls
	 * together with its comments. Pull-to-refresh starts locked and is unlocked by
	 * updateCommentList once comments are shown.
	 */
	private void initListView() {
		
		//
		// header
		//
		
		mHeaderView = View.inflate(this, R.layout.activity_postview_header, null);
		mHeaderView.setClickable(false);
		
		// comment list view
		mPostListView = (PostViewPullToRefreshListView)findViewById(R.id.comment_listview);
		mPostListView.lockPullToRefresh();
		mPostListView.getListView().setDivider(null);
		mPostListView.getListView().setDividerHeight(0);
		mPostListView.getListView().setHeaderDividersEnabled(false);
		mPostListView.getListView().setFooterDividersEnabled(false);
		mPostListView.getListView().addHeaderView(mHeaderView);
		mPostListView.getListView().setSelector(R.drawable.selector_action_bar_spinner_btn);
		PostListViewRefreshList();
		
		mPostListView.setLayoutId(R.layout.activity_postview_comment_item);
		mPostListView.setUseMultithreadCacheGan(false);
		// Row and child-view events are forwarded to the onListView handlers; the long-click
		// callbacks return false.
		mPostListView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				logger.d("onItemClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				onListViewItemClicked(view, position, baseObj);
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				logger.d("onItemLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				onListViewLongClicked(view, position, baseObj);
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				logger.d("onViewClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				onListViewViewClicked(view, position, baseObj);
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				logger.d("onViewLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				return false;
			}
		});

		mPostListView.setProcessListener(new TemplateListViewProcessListener() {

			// Runs as each row is bound. All rows share one item layout, so comment rows hide the
			// prev, next and empty sections a reused view may have shown, and marker rows reset
			// their text and spinner.
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				if(baseObj instanceof Comment) {
					Comment obj = (Comment)baseObj;

					// realname
					if(TextUtils.isEmpty(obj.getAuthor().getRealname())) {
						TextView txtRealName = (TextView)convertView.findViewById(R.id.realname);
						txtRealName.setText("");
						txtRealName.setVisibility(View.INVISIBLE);
					} else {
						TextView txtRealName = (TextView)convertView.findViewById(R.id.realname);
						txtRealName.setText("("+obj.getAuthor().getRealname()+")");
						txtRealName.setVisibility(View.VISIBLE);
					}

					// body or sticker 
					TextView txtTitle = (TextView)convertView.findViewById(R.id.title);
					TextView longTitle = (TextView)convertView.findViewById(R.id.long_title);
					if(txtTitle != null && longTitle != null) {
						String body = obj.getBody();
						if(Utility.isNullOrEmpty(body)) {
							txtTitle.setVisibility(View.GONE);
							longTitle.setVisibility(View.GONE);
						} else {
							PostStringUtility.setMe2dayLinkHTML(longTitle, obj.getBody(), true);
							PostStringUtility.setMe2dayLinkHTML(txtTitle, obj.getBody(), true);
							// Bodies longer than 25 displayed characters use the long title view;
							// a 30-character comment shows in long_title and hides title, a
							// 20-character one the reverse.
							if(txtTitle.getText().length() > 25) {
								longTitle.setVisibility(View.VISIBLE);
								txtTitle.setVisibility(View.GONE);
							} else {
								txtTitle.setVisibility(View.VISIBLE);
								longTitle.setVisibility(View.GONE);
							}
						}
					}
					
					UrlImageView imgSticker = (UrlImageView)convertView.findViewById(R.id.sticker);
					if(imgSticker != null) {
						String stickerUrl = obj.getSticker().getImageUrl();
						
						if(TextUtils.isEmpty(stickerUrl)) {
							imgSticker.setVisibility(View.GONE);
						}else{
							ViewGroup.LayoutParams params = imgSticker.getLayoutParams();
							// Stickers are drawn at two thirds of their declared size in dp;
							// 150×120 becomes 100dp×80dp.
							params.width = (int)ScreenUtility.getPixelFromDP(obj.getSticker().getImageWidth() / 1.5f );
							params.height = (int)ScreenUtility.getPixelFromDP(obj.getSticker().getImageHeight() / 1.5f );
							imgSticker.setLayoutParams(params);
							
							imgSticker.setVisibility(View.VISIBLE);
							imgSticker.setUrl(stickerUrl);
						}
					}
					
					// noti icon
					View view = convertView.findViewById(R.id.noti_icon);
					// The failure mark is the presence of the "tag_post_fail" key, not its value;
					// requestCreateComment stores false there on error, and success or retry
					// removes it.
					if(obj.get("tag_post_fail") != null) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					
					// PrevMoreItem	
					view = convertView.findViewById(R.id.layPrevMoreItem);
					view.setOnClickListener(PostViewActivity.this);
					if(view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					}
					
					// NextMoreItem
					view = convertView.findViewById(R.id.layNextMoreItem);
					view.setOnClickListener(PostViewActivity.this);
						if(view.getVisibility() == View.VISIBLE) {
							view.setVisibility(View.GONE);
							
							view = view.findViewById(R.id.progressbar);
							if(view != null)
								view.setVisibility(View.GONE);
						}
					
						// EmptyItem	
					view = convertView.findViewById(R.id.layEmptyItem);
					view.setOnClickListener(PostViewActivity.this);
					if(view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					}
					
				} else if(baseObj instanceof PrevMoreItem) {
					TextView txtMessage = (TextView)convertView.findViewById(R.id.txtMessage);
					if (txtMessage != null) {
						txtMessage.setText(getString(R.string.prev_more));
					}
					
					View view = convertView.findViewById(R.id.progressbar);
					if(view != null)
						view.setVisibility(View.GONE);
					
				} else if(baseObj instanceof NextMoreItem) {
					TextView txtMessage = (TextView)convertView.findViewById(R.id.txtMessage);
					if (txtMessage != null) {
						txtMessage.setText(getString(R.string.next_more));
					}
					
					View view = convertView.findViewById(R.id.progressbar);
					if(view != null)
						view.setVisibility(View.GONE);
					
				} else if (baseObj instanceof EmptyItem) {
					View view = convertView.findViewById(R.id.layEmptyItemMain);
					if(view != null)
						view.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// A pull reloads the last comment page and then locks further pulls for two seconds.
		mPostListView.setRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				logger.d("onRefresh()");
				if (!isRefreshState) {
					mPostListView.lockPullToRefresh();
					isRefreshState = true;
					loadCommentList(PostViewActivity.DIRECTION_DEFAULT);

					// Handler for preventing to push refresh until 2 sec. later. 
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPostListView.unlockPullToRefresh();
							isRefreshState = false;
						}
					}, 2000);
				} else {
					// A pull during the lock window only ends the refresh animation.
					mPostListView.onRefreshComplete();
				}
			}

			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd()");
			}

			@Override
			public void showAnimation() {
				logger.d("showAnimation()");
			}

			@Override
			public void hideAnimation() {
				logger.d("hideAnimation()");
			}
		});
		
		PostListViewRefreshList();
	}

	/**
	 * Draws the preview from the launch extras before details load; sections needing mPost skip
	 * themselves through their mIsLoadComplete checks and are drawn later by updateUI.
	 */
	private void updateTextEditors() {
		logger.d("updateTextEditor()");
		
		updateTitle();
		updateAuthor();
		updatePhotoThumb();
		updateBody();
		updateNote();
		updateTag();
		updateMetoo();
		
		// write comment
		updateWriteComment();
	}

	/**
	 * The menu is rebuilt on every open, so it follows sign-in changes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if(AppInfoUtility.isLogin())
        	OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW, menu);
        else
        	OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW_NOT_LOGIN, menu);
		return true;
	}

	/**
	 * Login and join start the login screen with request codes 212 and 213, handled in
	 * onActivityResult; reload restarts this screen for the same post.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		int itemId = item.getItemId();
		if (itemId == OptionMenuUtil.OptionMenuType.STREAM.getMenuId()) {
			RedirectUtility.goStream(this, true);
		} else if (itemId == OptionMenuUtil.OptionMenuType.ME.getMenuId()) {
			RedirectUtility.goMy(this, true);
		} else if (itemId == OptionMenuUtil.OptionMenuType.FRIENDS.getMenuId()) {
			RedirectUtility.goFriends(this, true);
		} else if (itemId == OptionMenuUtil.OptionMenuType.BACK.getMenuId()) {
			finish();
		} else if (itemId == OptionMenuUtil.OptionMenuType.SETTING.getMenuId()) {
			RedirectUtility.goSetting(this, true);
		} else if (itemId == OptionMenuUtil.OptionMenuType.RELOAD.getMenuId()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("post_id", mPostId);
			RedirectUtility.PostViewActivity(this, intent, true);
		} else if (itemId == OptionMenuUtil.OptionMenuType.LOGIN.getMenuId()) {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 212);
		} else if (itemId == OptionMenuUtil.OptionMenuType.JOIN.getMenuId()) {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(this, intent, 213);
		}

		return true;
	}
	
	/**
	 * Items use fixed ids 100 to 110 that onContextItemSelected switches on. Nothing is added
	 * before details load, because the items read mPost.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuinfo) {
		logger.d("onCreateContextMenu(ContextMenu menu=%s, View v=%s, ContextMenu.ContextMenuInfo menuinfo)", menu.toString(), v.toString());

		if (!mIsLoadComplete) {
			return;
		}

		switch(mContextMenuType) {
		case NONE:
			break;
		case OPTION:
			// A translate item appears only when the server sent a translated body, and it flips
			// between show-translation and show-original.
			Translation trans = mPost.getTranslation();
			if (!TextUtils.isEmpty(trans.getBody())) {
				if (is_translate_post) {                    // 번역한 글일 경우
					menu.add(0, 101, 0, R.string.postview_option_translate_original);
				} else {
					menu.add(0, 100, 0, R.string.postview_option_translate);
				}
			}
			// Sharing is offered only outside bands; the alarm items below only inside a band.
			if (TextUtils.isEmpty(mPost.getBandName())) {
				menu.add(0, 102, 0, R.string.postview_option_share_via);
			}
			menu.add(0, 104, 0, R.string.postview_option_copy_text);
			menu.add(0, 103, 0, R.string.postview_option_copy_permerlink);
			if (isOwnerID()) {
				menu.add(0, 105, 0, R.string.postview_option_edit_tag);
                // Category editing is offered only for the author's own non-band posts.
                if (Utility.isNullOrEmpty(mPost.getBandId())) 
                    menu.add(0, 110, 0, R.string.postview_option_edit_list);
            }
			if (!TextUtils.isEmpty(mPost.getBandName())) {
				if (mAlarmIsEnable) {
					menu.add(0, 107, 0, R.string.postview_option_alarm_off);
				} else {
					menu.add(0, 106, 0, R.string.postview_option_alarm_on);
				}
			}
			if (isOwnerID()) {
				menu.add(0, 108, 0, R.string.postview_option_delete_post);
			}
			if (!isOwnerID() && TextUtils.isEmpty(mPost.getBandName())) {
				menu.add(0, 109, 0, R.string.postview_option_declaration);
			}
			break;
		case BODY:
			if (isOwnerID()) {
				menu.add(0, 104, 0, R.string.postview_option_copy_text);
			} else {
				menu.add(0, 104, 0, R.string.postview_option_copy_text);
				if (!isOwnerID() && TextUtils.isEmpty(mPost.getBandName())) {
					menu.add(0, 109, 0, R.string.postview_option_declaration);
				}
			}
			// Link items take ids from 0 upward. The helper returns label/url pairs, so an array
			// of 4 gives 2 items, with the labels at the even indexes.
			String[] linkList = PostStringUtility.getLinkHTMLElement(mBodyText, PostViewActivity.this);
			for (int i = 0; i < linkList.length / 2; i++) {
				menu.add(0, i, 0, String.format("%s %s", getResources().getString(R.string.link_tag), linkList[i * 2]));
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		logger.d("onContextItemSelected(MenuItem item=%s)", item.toString());

		boolean ret = false;
		
		// Before load nothing is handled here.
		if (!mIsLoadComplete) {
			ret = super.onContextItemSelected(item);
			return ret;
		}
		
		switch (item.getItemId()) {
			case 101: { // 원문 보기
				is_translate_post = false;
				
				// Redraws body and tag from mBodyText and mTagText, which still hold the
				// untranslated text.
				updateBody();
				updateTag();
				break;
			}
			case 100: {	// 번역하기
				is_translate_post = true;
				Translation trans = mPost.getTranslation();
				if (trans != null) {
					// Only the views change; mBodyText keeps the original, so copy text still
					// copies the untranslated body.
					TextView txtBody = (TextView)mHeaderView.findViewById(R.id.txtBody);
					txtBody.setText(trans.getBody());
					TextView txtTag = (TextView)mHeaderView.findViewById(R.id.txtTag);
					txtTag.setText(trans.getTag());
				}
				break;
			}
			case 102: {
				// Sharing needs a short URL first; doShareVia runs from that request's callback.
				requestShortUrl(mPost.getPlink(), "post");
				break;
			}
			case 104: {
				doCopyText(mBodyText);
				break;
			}
			case 103: {
				doCopyPermerlink();
				break;
			}
			case 106: {
				doAlarmOn();
				break;
			}
			case 107: {
				doAlarmOff();
				break;
			}
			case 105: {
				doEditTag();
				break;
			}
			case 110:
				goSelectCategory();
				break;
			case 108: {
				this.showDeleteDialog();
				break;
			}
			case 109: {
				doDeclaration(1, mPostId);
				break;
			}
			// Any other id is a link item from the BODY menu: id n reads url index 2n+1, so id 1
			// reads index 3. An id past the end of the array is logged and ignored.
			default: {
				try {
					String[] linkList = PostStringUtility.getLinkHTMLElement(mBodyText, PostViewActivity.this);
					String url = linkList[item.getItemId() * 2 + 1];
					PostStringUtility.openUrl(PostViewActivity.this, url);
				} catch (ArrayIndexOutOfBoundsException ex) {
					logger.e(ex);
				}
				break;
			}
		}		
		
		ret = super.onContextItemSelected(item);
		return ret;
	}
	
	/**
	 * Opening the picker drops my-metoo mode first, so a sticker comment is sent as a plain
	 * comment.
	 */
	private void toggleStickerPickerView() {
		if (viewStickerPicker != null) {
			if (viewStickerPicker.isShown() == true) {
				showStickerPickerView(false);
			} else {
				mMyMetoo = MYMETOO.SEND_COMMENT;
				showStickerPickerView(true);
			}
		}
	}
	
	/**
	 * When StickerDowloadService.startIfNeeded returns false, visibility is left unchanged and the
	 * sticker button only flashes for 500 ms.
	 */
	private void showStickerPickerView(boolean flag) {
		logger.d("toggleStickerPickView");
		if (viewStickerPicker != null) {
			
			if (!StickerDowloadService.startIfNeeded(PostViewActivity.this)) {
				
				// stickers not ready yet: briefly flash the sticker button
				class SplashRunnable implements Runnable {
					private void flash(int delayed) {
						Handler h = new Handler(Looper.getMainLooper());
						imgStickerPicker.setBackgroundResource(R.drawable.btn_login);
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								imgStickerPicker.setBackgroundResource(R.drawable.btn_list_n);
							}
						}, delayed);
					}
					@Override
					public void run() {
						flash(500);
					}
				}
				
				new SplashRunnable().run();
				return;
			}
				
			// Showing the picker dims the mymetoo button and hiding it restores the button;
			// updateMymetoo runs in both cases to redraw the mode icons.
			if (flag) {
				viewStickerPicker.setVisibility(View.VISIBLE);
				viewStickerBackground.setVisibility(View.VISIBLE);
				imgStickerPicker.setBackgroundResource(R.drawable.btn_login);
				imgStickerPicker.setImageResource(R.drawable.icon_detail_sticker_a);
				updateMymetoo();
				
				enableMymetooButton(false);
			} else {
				viewStickerPicker.setVisibility(View.GONE);
				viewStickerBackground.setVisibility(View.GONE);
				imgStickerPicker.setBackgroundResource(R.drawable.btn_list_n);
				imgStickerPicker.setImageResource(R.drawable.icon_detail_sticker_n);
				updateMymetoo();
				
				enableMymetooButton(true);
			}
		}
	}
	
	/**
	 * Alpha 80 of 255 marks the sticker button disabled; disabling also closes an open picker.
	 */
	private void enableStickerButton (boolean flag) {
		if (flag) {
			imgStickerPicker.setAlpha(255);
		} else {
			if (viewStickerPicker.isShown()) {
				showStickerPickerView(false);	
			}
			imgStickerPicker.setAlpha(80);
		}
	}
	
	/**
	 * Only the look changes; taps still reach the mymetoo listener.
	 */
	private void enableMymetooButton (boolean flag) {
		
		if (flag) {
			imgMyMetoo.setAlpha(255);
		} else {
			imgMyMetoo.setAlpha(80);
		}
	}

	/**
	 * Three checks in order. Device push must be on, else an info dialog is shown. The author
	 * whose comment push is already on gets a different info dialog. In every other case the
	 * server's changeable flag decides between a request and a toast of its message.
	 */
	private void doAlarmOn() {
        PushSharedPrefModel pushPref = new PushSharedPrefModel(PostViewActivity.this);
        if (pushPref.getEnable()) {
            if (isOwnerID()) {
                if (pushPref.getCommentEnable()) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PostViewActivity.this);
                    alertBuilder.setMessage(R.string.postview_alarm_my_post_message);
                    alertBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.show();
                } else {
                    if (mAlarmIsChangeable) {
                        requestSetAlarmNotiPost(true);
                    } else {
                        if (!TextUtils.isEmpty(mAlarmMessage)) {
                            Toast.makeText(PostViewActivity.this, mAlarmMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                if (mAlarmIsChangeable) {
                    requestSetAlarmNotiPost(true);
                } else {
                	if (!TextUtils.isEmpty(mAlarmMessage)) {
                		Toast.makeText(PostViewActivity.this, mAlarmMessage, Toast.LENGTH_SHORT).show();
                	}
                }
            }
		} else {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PostViewActivity.this);
			alertBuilder.setMessage(R.string.postview_alarm_alarm_off_message);
			alertBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertBuilder.show();
		}
	}

	/**
	 * Turning the alarm off sends nothing when the server marked the setting unchangeable.
	 */
	private void doAlarmOff() {
		if (mAlarmIsChangeable) {
			requestSetAlarmNotiPost(false);
		}
	}

	/**
	 * Asks before deleting; only confirm runs doDeletePost.
	 */
	private void showDeleteDialog() {
		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this,
				R.style.Theme_menu_dialog);

		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();
				doDeletePost();
			}

			@Override
			public void onClickCancel() {}
		});
		notifyDialog.setTitle(getResources().getString(R.string.delete_post));
		notifyDialog.setBody(getResources().getString(R.string.message_delete_post));
		notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
		notifyDialog.setRightBtnText(getResources().getString(R.string.yes));
		notifyDialog.show();
	}
	
	//==================================================
	// postdetail api
	//==================================================
	
	private void loadGetPostDetails(String postId) {
		logger.d("loadPostDetails(%s)", postId);
		
		// isLoading blocks a second details request while one is pending. onError clears it, and
		// the success path clears it only after the UI update has run.
		if (!isLoading) {
			isLoading = true;
			// The device id is sent only when signed in; otherwise the request carries null.
			String deviceId = null;
			if(AppInfoUtility.isLogin())
				deviceId = new PushSharedPrefModel(this).getDeviceID();
			String resolutionType = ScreenUtility.getResolutionType(this);
			String url = BaseProtocol.getPostDetails(postId, deviceId, resolutionType);
			JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
				
				@Override
				public void onSuccess(BaseObj baseObj) {
					logger.d("loadGetPostDetails(), onSuccess");
					if (baseObj != null) {
						mPostDetails = baseObj.as(PostDetails.class);
						mPost = mPostDetails.getPost();
						mIsLoadComplete = true;
						
						// The UI update runs from a Handler post rather than inside this callback.
						new Handler().postDelayed(LoadCompleteRunnable, 1);
					} 
				}
				
				@Override
				public void onError(int statusCode, ApiResponse result) {
					logger.d("loadGetPostDetail(), onError");
					
					isLoading = false;
					ProgressDialogHelper.dismiss();
					Utility.showResponseErrorToast(PostViewActivity.this, result);
				}
			});
			
			jsonWorker.post();
		}
	}
	
    private Runnable LoadCompleteRunnable = new Runnable() {	
		@Override
		public void run() {
			onLoadComplete_GetPostDetails();
			isLoading = false;
		}
	};
	
	/**
	 * Server values now replace the launch preview text, and paging is taken from the first
	 * comments page embedded in the details.
	 */
	private void onLoadComplete_GetPostDetails() {
		logger.d("onLoadComplete_GetPostDetails()");

		mIsCommentClosed = mPost.getCommentClosed();
		mBodyText = mPost.getBody();
		mNoteText = mPost.getNote();
		mTagText = mPost.getTagText();
		
		mTotalCount = mPostDetails.getComments().getTotalCount();
		mTotalPage = mPostDetails.getComments().getTotalPage();
		mPage = mPostDetails.getComments().getPage();
		logger.d("onLoadComplete_GetPostDetails : mTotalCount=%s, mTotalPage=%s, mPage=%s, CommentCount=%s", mTotalCount, mTotalPage, mPage, mPostDetails.getComments().getComments().size());
		
		// The alarm fields keep their defaults when the response has no notice config.
		if (mPostDetails.getNoticeConfigs() != null) {
			mAlarmIsEnable = mPostDetails.getNoticeConfigs().getIsEnable();
			mAlarmIsEnableRecommend = mPostDetails.getNoticeConfigs().getIsEnableRecommend();
			mAlarmIsChangeable = mPostDetails.getNoticeConfigs().getIsChangable();
			mAlarmMessage = mPostDetails.getNoticeConfigs().getMessage();
		}
		
		updateUI();
		
		// display album or movie image
		String domain = mPost.getDomain();
		String identifier = mPost.getIdentifier();
		// Content-type posts fetch extra details for the theme card. A me2spot post does so only
		// when exactly one attached item has a content domain, using that item's domain and
		// identifier.
		if ("music_album".equals(domain) 
				|| "book".equals(domain) 
				|| "movie".equals(domain) 
				|| "tv".equals(domain) 
				|| "cartoon".equals(domain) 
				|| "music".equals(domain)) {
            if (!TextUtils.isEmpty(identifier)) {
                loadGetContent(domain, identifier, null);
            }
		} else if ("me2spot".equals(domain)) {
			int nThemeCount = getThemeCount(mPost.getMultimedia());
			if (nThemeCount == 1) {
				BaseObj obj = getThemeDomain(mPost.getMultimedia());
				if (obj != null) {
					domain = obj.getString("domain");
					identifier = obj.getString("identifier");
					loadGetContent(domain, identifier, null);
				}
			}
		}
	}

	/**
	 * True only when a user id is stored and it equals the post author's id; false before details
	 * load.
	 */
	private boolean isOwnerID() {
		String strID = UserSharedPrefModel.get().getUserId();
        if (mPost != null && mPost.getAuthor() != null && !TextUtils.isEmpty(strID)) {
            if (mPost.getAuthor().getId().compareTo(strID) == 0) {
                return true;
            }
        }
		return false;
	}
	
	/**
	 * Fetches the content card data and draws it on the UI thread; an error only dismisses
	 * progress and shows a toast.
	 */
	private void loadGetContent(final String domain, final String identifier, final String key) {
		logger.d("loadGetContent(String domain=%s, String identifier=%s, String key=%s)", domain, identifier, key);
		
		String url = BaseProtocol.getContent(domain, identifier, key);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("loadGetContent(), onSuccess");
				if (baseObj != null) {
					final Theme content = baseObj.as(Theme.class);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							updateTheme(content);
						}
					});
				} 
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("loadGetContent(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(PostViewActivity.this, result);
			}
		});
		
		jsonWorker.post();
	}
	
	/**
	 * Sections are drawn in dependency order: photo before video and body, and note before tag,
	 * because each later section picks its top padding from whether the earlier one is visible.
	 */
	private void updateUI() {
		logger.d("updateUI()");
		mMyMetoo = MYMETOO.SEND_COMMENT;
		updateMymetoo();

		updateTitle();
		updateBand();
		updatePhoto();
		updateVideo();
		updateBody();
		updateNote();
        updateCategory();
		updatePingBack();
		updateTag();
		updateVoiceMemo();
		updateMap();
		updateDateTime();
		updateMetoo();
		updateMyMetooButton();
		
		updateWriteComment();
		updateCommentList(mPostDetails.getComments().getComments(), PostViewActivity.DIRECTION_DEFAULT);
		
		// Launch flags act once. The keyboard opens only if asked, and the scroll targets below
		// run after delays of 1.5 s or 1 s.
		if(mIsShowKeyboard) {
			mIsShowKeyboard = false;
			showKeyboard(true);
		} else {
			showKeyboard(false);
		}

		if(mIsMoveLastComment) {
			mHandler.postDelayed(setLastSelection, 1500);
		} else {
			// Looks for the row holding the requested comment id; only the first match is used,
			// and the id is cleared whether or not it was found.
			if (!TextUtils.isEmpty(mCommentId)) {
				for (int i=0; i< mPostListView.getListView().getObjCount(); i++) {
					BaseObj obj = mPostListView.getListView().getObjList().get(i);
					if (obj instanceof Comment) {
						Comment temp = (Comment) obj;
						if (mCommentId.equals(temp.getCommentId())) {
							mCommentSelection = i;
							mHandler.postDelayed(setCommentSelection, 1000);
							break;
						}
					}
				}
				mCommentId = "";
			}
		}
		
		switch(mFirstLoadPosition) {
		case NONE:
			break;
		case TOP:
			break;
		case BOTTOM:
			// BOTTOM selects the last row straight away.
			int nSize = mPostListView.getObjList().size() - 1;
			mPostListView.setSelection(nSize);
			mFirstLoadPosition = FirstLoadPosition.NONE;
			break;
		}
		mFirstLoadPosition = FirstLoadPosition.NONE;
		
		// Prefills a reply to mAuthor and puts the cursor at the end.
		if(mIsSetAutoRecallId) {
			edtComment.setText(String.format("/%s/ ", mAuthor.getId()));
			edtComment.setSelection(edtComment.getText().length());
			mIsSetAutoRecallId = false;
		}
	}

	/**
	 * The request is repeated after a delay, 1 s for show and 0.5 s for hide; the underline
	 * drawable switches between the active and normal look of the editor.
	 */
	public void showKeyboard(boolean show) {
		final InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imgEditUnderLine.setBackgroundResource(R.drawable.input_write_link_a);
			edtComment.requestFocus();
			edtComment.setCursorVisible(true);
			keyboard.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
			
			edtComment.postDelayed(new Runnable() {
				@Override
				public void run() {
					keyboard.showSoftInput(edtComment, InputMethodManager.SHOW_FORCED);
				}
			}, 1000);
		} else {
			imgEditUnderLine.setBackgroundResource(R.drawable.input_write_link_n);
			edtComment.setCursorVisible(false);
			keyboard.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
			
			
			edtComment.postDelayed(new Runnable() {
				@Override
				public void run() {
					keyboard.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
				}
			}, 500);
			
		}
	}
	
	/**
	 * Preview of the author from the launch extras; empty fields leave the view text unchanged.
	 * Tapping the name block scrolls the list back to the post header.
	 */
	private void updateAuthor() {
		
		if(mAuthor != null) {
			UrlImageView imgAuthFace = (UrlImageView)findViewById(R.id.imgAuthFace);
			if(imgAuthFace != null && !TextUtils.isEmpty(mAuthor.getFace())) {
				imgAuthFace.setUrl(mAuthor.getFace());
			}
			
			TextView txtAuthNickName = (TextView)findViewById(R.id.txtAuthNickName);
			if(txtAuthNickName != null && !TextUtils.isEmpty(mAuthor.getNickname())) {
				txtAuthNickName.setText(mAuthor.getNickname());
			}

			TextView txtAuthId = (TextView)findViewById(R.id.txtAuthId);
			if(txtAuthId != null && !TextUtils.isEmpty(mAuthor.getId())) {
				txtAuthId.setText(mAuthor.getId());
			}
		}
		
		LinearLayout layAuthText = (LinearLayout)findViewById(R.id.layAuthText);
		if (layAuthText != null) {
			layAuthText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPostListView.getListView().setSelectionFromTop(0, 0);
				}
			});
		}
	}

	//==================================================
	// updateUIWithPostDetails
	//==================================================
	
	private void updateTitle() {
		logger.d("updateTitle()");
		
		// Back goes through back(), so the caller still gets the result extras.
		ImageButton imgBack = (ImageButton)findViewById(R.id.imgBack);
		if (imgBack != null) {
			imgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}

		// Author views are filled from mPost only once it is set; tapping the face opens the
		// author's profile.
		if(mPost != null) {
			final Author author = mPost.getAuthor();
			
			UrlImageView imgAuthFace = (UrlImageView)findViewById(R.id.imgAuthFace);
			if(imgAuthFace != null) {
				imgAuthFace.setUrl(author.getFace());
				imgAuthFace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = author.getId();
						String nickName = author.getNickname();
						gotoFriendProfile(id, nickName);
					}
				});
			}
			
			TextView txtAuthNickName = (TextView)findViewById(R.id.txtAuthNickName);
			if(txtAuthNickName != null) {
				txtAuthNickName.setText(author.getNickname());
			}

			TextView txtAuthId = (TextView)findViewById(R.id.txtAuthId);
			if(txtAuthId != null) {
				txtAuthId.setText(author.getId());
			}
		}

		
		// The option menu opens only after load. Registering just before openContextMenu makes
		// this button the menu anchor, and mContextMenuType tells onCreateContextMenu which items
		// to build.
		final ImageButton imgOption = (ImageButton)findViewById(R.id.imgOption);
		if (imgOption != null) {
			imgOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logger.d("imgOption().onClick()");
					if (mIsLoadComplete) {
						mContextMenuType = ContextMenuType.OPTION;
						registerForContextMenu(imgOption);
						try {
							openContextMenu(v);
						} catch (Exception e) {
							logger.e(e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Band posts show the band row. Tapping it finishes this screen: after opening from an alarm
	 * it opens the band stream directly, otherwise it returns result 1023 with the band id and
	 * name.
	 */
	private void updateBand() {
		logger.d("updateBand()");
			if (mIsLoadComplete) {
				String bandName = mPost.getBandName();
				if (!TextUtils.isEmpty(bandName)) {
					layBand.setVisibility(View.VISIBLE);
					layBand.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logger.d("check band!!!! isEnterAlarm = %s", isEnterAlarm);
							if (isEnterAlarm){
								RedirectUtility.goStreamBand(PostViewActivity.this, mPost.getBandId(), mPost.getBandName(), true);
							} else {
								Intent intent = new Intent();
								intent.putExtra("band_id", mPost.getBandId());
								intent.putExtra("band_name", mPost.getBandName());
								logger.d("check band!!!! mPost.getBandId() = %s, mPost.getBandName() = %s", mPost.getBandId(), mPost.getBandName());
								setResult(1023, intent);
							}
							PostViewActivity.this.finish();
						}
					});

					TextView txtBandName = (TextView)findViewById(R.id.txtBandName);
					txtBandName.setText(bandName);
				} else {
					layBand.setVisibility(View.GONE);
				}
			}
	}
	
	/**
	 * Preview photos from the launch extras are drawn only when exactly one me2photo is attached.
	 * Thumbnail entries are used first and full photo entries only if none exists; posts with
	 * several photos are left to updatePhoto.
	 */
	private void updatePhotoThumb() {
		logger.d("updatePhotoThumb()");
		
		boolean showPhotoLayout = false;

		UrlImageView urlImageView = null;
		
		if(mMultiMedia != null) {
			int nCount = getMe2photoCount(mMultiMedia);
			if (nCount == 1) {
				for (Multimedia multiMedia : mMultiMedia) {
					if ("me2photoThumb".equals(multiMedia.getType())) {
						urlImageView = createUrlImageView(multiMedia, true);
						layPhoto.addView(urlImageView);
						showPhotoLayout = true;
					}
				}
		
				if (!showPhotoLayout) {
					for (Multimedia multiMedia : mMultiMedia) {
						if ("me2photo".equals(multiMedia.getType())) {
							urlImageView = createUrlImageView(multiMedia, true);
							layPhoto.addView(urlImageView);
							showPhotoLayout = true;
						}
					}
				}
			}
		}

		
		if (showPhotoLayout) {
			layPhoto.setVisibility(View.VISIBLE);
		} else {
			layPhoto.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after load. If the preview drew no photo, the server's list replaces mMultiMedia and
	 * every me2photo is drawn; with several photos they are drawn from mPost; exactly one keeps
	 * the preview as it is.
	 */
	private void updatePhoto() {
		logger.d("updatePhoto()");
		
		if(mIsLoadComplete) {
			int nPhotoTypeCount = getMe2photoCount(mMultiMedia);
			
			if(nPhotoTypeCount == 0) {
				boolean showPhotoLayout = false;
				
				mMultiMedia = mPost.getMultimedia();
				nPhotoTypeCount = getMe2photoCount(mMultiMedia);
				for (Multimedia multiMedia : mMultiMedia) {
					if ("me2photo".equals(multiMedia.getType())) {
						// Counting down marks the last photo: with 3 photos the counter goes 2, 1,
						// 0, so only the third gets isChild and no bottom gap.
						UrlImageView urlImageView = createUrlImageView(multiMedia, (--nPhotoTypeCount == 0)? true : false);
						layPhoto.addView(urlImageView);
						showPhotoLayout = true;
					}
				}
				
				if (showPhotoLayout) {
					layPhoto.setVisibility(View.VISIBLE);
				} else {
					layPhoto.setVisibility(View.GONE);
				}
			} else if (nPhotoTypeCount > 1) {
				boolean showPhotoLayout = false;
				
				int nDrawCount = 0;
				for (Multimedia multiMedia : mPost.getMultimedia()) {
					if ("me2photo".equals(multiMedia.getType())) {
						// Counting up to the total marks the last photo: of 3 photos only the
						// third gets isChild.
						UrlImageView urlImageView = createUrlImageView(multiMedia, ((++nDrawCount == nPhotoTypeCount)? true : false));
						layPhoto.addView(urlImageView);
						showPhotoLayout = true;
					}
				}
				
				if (showPhotoLayout) {
					layPhoto.setVisibility(View.VISIBLE);
				} else {
					layPhoto.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
    /**
     * Result 1024 with the post, its list position and the tag-changed flag is set only when more
     * than one task is running; the screen finishes either way.
     */
    private void back() {
        logger.d("back()");
        if (isMe2ActivityRunning(this)) {
            Intent intent = new Intent();
            intent.putExtra("post_obj", (Parcelable) mPost);
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            intent.putExtra("modifyTag", mModifyTag);
            setResult(1024, intent);
        }
        finish();
    }

    private void startHomeActivity() {
        logger.d("startHomeActivity()");

        Intent bandIntent = new Intent(Me2dayApplication.getCurrentApplication(), TabMenuHomeActivity.class);
        if(!AppInfoUtility.isLogin()) {
        	bandIntent.putExtra("menu_type", "people");
        }
        
        startActivity(bandIntent);
    }
	
	/**
	 * Builds a tappable photo view. Width is the screen width less the side margin on both sides,
	 * and height keeps the photo's aspect ratio: width 680 and an 800×600 photo give 510. Photos
	 * whose height-to-width ratio exceeds 2 get a fixed 220 height, center crop and a larger
	 * thumbnail request.
	 */
	private UrlImageView createUrlImageView(final Multimedia multiMedia, boolean isChild) {
		logger.d("createUrlImageView()");
		
		Point pt = ScreenUtility.getDisplaySize(this);
        UrlImageView urlImageView = new UrlImageView(PostViewActivity.this);

        // set id for click listener
        urlImageView.setId(multiMedia.getPhotoNo());
        
        if (multiMedia.getHeight() > ImageTypeConstants.PHOTO_MAX_HEIGHT) {
            
        }
        
        if (multiMedia.getHeight() / multiMedia.getWidth() > 2) {
            urlImageView.setUrl(ImageHelper.getThumbnailUrl(multiMedia.getPhotoUrl(), ImageTypeConstants.PHOTO_MAX_HEIGHT_REQUEST_SIZE));
        } else {
            urlImageView.setUrl(ImageHelper.getThumbnailUrl(multiMedia.getPhotoUrl(), ImageTypeConstants.DEFAULT_POSTVIEW_PHOTO_SIZE));
        }

        int width = (pt.x - getResources().getDimensionPixelSize(R.dimen.dp_13_33) * 2);
        int height = 0;
        
        if (multiMedia.getHeight() / multiMedia.getWidth() > 2) {
            height = (int)ScreenUtility.getPixelByDensity(220);
            urlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            height = (int) (width * ((double)multiMedia.getHeight() / multiMedia.getWidth()));
        }
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        urlImageView.setGravity(Gravity.CENTER);
        // isChild marks the last photo, which gets no bottom gap; every other photo gets 13.33dp
        // below it.
        if (isChild) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, (int)ScreenUtility.getPixelFromDP(13.33f));
        }
        layoutParams.width = width;
        layoutParams.height = height;
        urlImageView.setLayoutParams(layoutParams);
        
        urlImageView.setCoverImageScaleType(ImageView.ScaleType.FIT_XY);
        urlImageView.setCoverDrawable(getResources().getDrawable(R.drawable.fr_photo));
        
        urlImageView.setSamplingWidth(-1);
        urlImageView.setProgressiveLoad(true);
        urlImageView.setShowProgress(true);
        
        urlImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PostViewActivity.this != null) {
					try {
						// A tap opens the photo viewer for this item only after details load.
						if(mIsLoadComplete)
							RedirectUtility.gotoPhotoView(PostViewActivity.this, mPost, multiMedia, true);
					} catch(Exception e) {
						logger.e(e);
					}
				}
			}
		});
        
        return urlImageView;
	}
	
	/**
	 * Only me2video media gets the video card; its top padding is smaller when the photo section
	 * sits above it.
	 */
	private void updateVideo() {
		logger.d("updateVideo()");
		
		if(mIsLoadComplete) {
			final Media media = mPost.getMedia();

			if(media != null && "me2video".equals(media.getType())) {
				int nTop = 0;
				if (layPhoto.getVisibility() == View.VISIBLE) {
					nTop = getResources().getDimensionPixelSize(R.dimen.dp_10);
				} else {
					nTop = getResources().getDimensionPixelSize(R.dimen.dp_20);
				}
				layVideo.setPadding(layVideo.getPaddingLeft(), nTop, layVideo.getPaddingRight(), layVideo.getPaddingBottom());
				
				layVideo.setVisibility(View.VISIBLE);
				UrlImageView videoThumbImg = (UrlImageView)mHeaderView.findViewById(R.id.imgMe2Video);
				videoThumbImg.setGravity(Gravity.CENTER_HORIZONTAL);
				String videoUrl = mPost.getIconUrl();
				// Any "logo" in the icon URL is replaced before the URL serves as the thumbnail; a
				// tap hands the media source to the application's video player.
				if(videoUrl.indexOf("logo") != -1) {
					videoUrl = videoUrl.replaceAll("logo", "f255");
				}
				final String videoThumbUrl = videoUrl;
				logger.d("videoThumbUrl="+videoThumbUrl);
				videoThumbImg.setUrl(videoThumbUrl);
				videoThumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				videoThumbImg.setDefaultImageScaleType(ImageView.ScaleType.FIT_XY);
				videoThumbImg.setCoverImageScaleType(ImageView.ScaleType.FIT_XY);
				videoThumbImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.d("onClick videoLayout");
						
						Me2dayApplication.playVideo(media.getSource(), PostViewActivity.this);
					}
				});
			} else {
				layVideo.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the body with links; the top padding is dropped when a photo or video sits above it.
	 */
	private void updateBody() {
		logger.d("updateBody()");

		final TextView txtBody = (TextView)mHeaderView.findViewById(R.id.txtBody);
		
		if(txtBody != null && !TextUtils.isEmpty(mBodyText)) {
			layBody.setVisibility(View.VISIBLE);
			int nTop = 0;
			if (layPhoto.getVisibility() == View.VISIBLE || layVideo.getVisibility() == View.VISIBLE) {
				nTop = 0;
			} else {
				nTop = getResources().getDimensionPixelSize(R.dimen.dp_2);
			}
			layBody.setPadding(layBody.getPaddingLeft(), nTop, layBody.getPaddingRight(), layBody.getPaddingBottom());
			
			PostStringUtility.setMe2dayLinkHTML(txtBody, mBodyText, true);
			// A long press registers the body for the BODY context menu and returns false, which
			// lets the view go on to open that menu.
			txtBody.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					logger.d("txtBody().onLongClick()");
					mContextMenuType = ContextMenuType.BODY;
					registerForContextMenu(txtBody);
					return false;
				}
			});
		} else {
			layBody.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A non-empty note shows the note row; tapping it opens the full note with request code 210.
	 */
	private void updateNote() {
		logger.d("updateNote()");

		TextView txtNote = (TextView)mHeaderView.findViewById(R.id.txtNote);

		if(txtNote != null) {
			txtNote.setText(mNoteText);
			if(!TextUtils.isEmpty(mNoteText)) {
				layNote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("memo", mNoteText);
						RedirectUtility.PostViewNoteActivity(PostViewActivity.this, intent, 210);
					}
				});
				layNote.setVisibility(View.VISIBLE);
			} else {
				layNote.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the quoted origin post when it has an id. The card opens it in a new post view, and
	 * the face opens its author's profile.
	 */
	private void updatePingBack() {
		logger.d("updatePingBack()");

		if(mIsLoadComplete) {
			final OriginPost originPost = mPost.getOriginPost();
			
			if(originPost != null && !TextUtils.isEmpty(originPost.getPostId())) {
				layPingback.setVisibility(View.VISIBLE);
				
				RelativeLayout layPingbackButton = (RelativeLayout)mHeaderView.findViewById(R.id.layPingbackButton);
				if (layPingbackButton != null) {
					layPingbackButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("post_obj", (Parcelable)mPost.getOriginPost());
							RedirectUtility.PostViewActivity(PostViewActivity.this, intent, false);
						}
					});
				}
				
				TextView txtPingback = (TextView)mHeaderView.findViewById(R.id.txtPingback);
				if (txtPingback != null) {
					PostStringUtility.setMe2dayLinkHTML(txtPingback, originPost.getTextBody(), true);
				}
				
				UrlImageView imgPingbackFace = (UrlImageView)mHeaderView.findViewById(R.id.imgPingbackFace);
				
				if (imgPingbackFace != null) {
					imgPingbackFace.setUrl(originPost.getAuthor().getFace());
				}
				imgPingbackFace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoFriendProfile(originPost.getAuthor().getId(), originPost.getAuthor().getNickname());
					}
				});
				
				TextView txtPingbackNickName = (TextView)mHeaderView.findViewById(R.id.txtPingbackNickName);
				if (txtPingbackNickName != null) {
					txtPingbackNickName.setText(originPost.getAuthor().getNickname());
				}
				
				TextView txtPingbackDateTime = (TextView)mHeaderView.findViewById(R.id.txtPingbackDateTime);
				if (txtPingbackDateTime != null) {
					String strDateTime = originPost.getPubDate();
					if (!TextUtils.isEmpty(strDateTime)) {
						// The date is parsed with a zone pattern; if parsing fails the raw string
						// is shown instead.
						SimpleDateFormat format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");
						
						try {
							Date date = format.parse(strDateTime.toString());
							strDateTime = DateUtility.getPubdateText(PostViewActivity.this, date, R.string.list_dateformat);
						} catch (ParseException e) {
							logger.e(e);
						}
						txtPingbackDateTime.setText(strDateTime);
					}
				}
			} else {
				layPingback.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Category views, bound in initLayouts and updated by onResultCategory.
	 */
	private TextView categoryDescView;

    private UrlImageView categoryIconView;
	View categoryLayout;
	View storyCategoryImg;

    /**
     * The category label is hidden only for uncategorized posts (group -1) seen by someone other
     * than the author. Only the author of a non-band post gets the picker icon and the tap target.
     */
    private void updateCategory() {
		String postAuthorId = mPost.getAuthor().getId();
		String loginId = Me2dayApplication.getCurrentApplication().getLoginId();
		
		if(mPost.getPostGroupNo() == -1 && !loginId.equals(postAuthorId)) {
			categoryDescView.setVisibility(View.GONE);
		} else {
			categoryDescView.setVisibility(View.VISIBLE);
			categoryDescView.setText(mPost.getIconText());
		}
		
		if (loginId.equals(postAuthorId)
				&& Utility.isNullOrEmpty(mPost.getBandId())) {
			storyCategoryImg.setVisibility(View.VISIBLE);

			categoryLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goSelectCategory();
				}
			});

		}

    }
    
	/**
	 * Opens the category picker with the current post and group; the result arrives as request
	 * 611.
	 */
	private void goSelectCategory() {

		logger.d("my_story_category_area~~~");

		Intent intent = new Intent(this, SelectCategoryActivity.class);
		intent.putExtra("category_from_writing", false);
		intent.putExtra("post_id", mPost.getPostId());
		intent.putExtra("category_no", mPost.getPostGroupNo());
		startActivityForResult(intent, 611);

	}	

	/**
	 * Applies the picked category to the views and to mPost; a missing category number becomes 0.
	 */
	private void onResultCategory(int resultCode, Intent data) {
		String categoryIconUrl = data.getStringExtra("category_icon_url");
		if (categoryIconView != null) {
			categoryIconView.setUrl(categoryIconUrl);
		}
		String categoryDesc = data.getStringExtra("category_description");
		if (categoryDesc != null) {
			categoryDescView.setText(categoryDesc);
		}
		
		int categoryNo = data.getIntExtra("category_no", 0);
		mPost.setPostGroupNo(categoryNo);
		mPost.setIcon(categoryIconUrl);
		mPost.setIconText(categoryDesc);

	}
	
    /**
     * The tag row's top padding is dp_10 below a visible note and dp_3_33 without one.
     */
    private void updateTag() {
        logger.d("updateTag()");
        
        if(!TextUtils.isEmpty(mTagText)) {
            int nTop = 0;
            if (layNote.getVisibility() == View.VISIBLE) {
                nTop = getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                nTop = getResources().getDimensionPixelSize(R.dimen.dp_3_33);
            }
            layTag.setPadding(layTag.getPaddingLeft(), nTop, layTag.getPaddingRight(), layTag.getPaddingBottom());
            
            layTag.setVisibility(View.VISIBLE);
            TextView txtTag = (TextView)mHeaderView.findViewById(R.id.txtTag);
            txtTag.setText(mTagText);
        } else {
            layTag.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Draws the content card; a missing domain or identifier hides it. Each domain sets its own
	 * border, cover size and subtitle: artist for albums, director and cast for movies, author for
	 * books and cartoons.
	 */
	private void updateTheme(final Theme content) {
		logger.d("updateTheme(final Content content=%s)", content.toString());
		
		if(TextUtils.isEmpty(content.getDomain()) || TextUtils.isEmpty(content.getIdentifier())) {
			layTheme.setVisibility(View.GONE);
			return;
		}
		
		layTheme.setVisibility(View.VISIBLE);
		
		layTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.d("onClick themeLayout");
				gotoThemeViewActivity(content.getDomain(), content.getIdentifier());
			}
		});

		UrlImageView themeImg = (UrlImageView)mHeaderView.findViewById(R.id.theme_img_src);
		ImageView themeImgBorder = (ImageView)mHeaderView.findViewById(R.id.theme_img_border);
		TextView titleView = (TextView)mHeaderView.findViewById(R.id.theme_title);
		TextView directorView = (TextView)mHeaderView.findViewById(R.id.theme_director);
		TextView artistView = (TextView)mHeaderView.findViewById(R.id.theme_artist);
		TextView postCountView = (TextView)mHeaderView.findViewById(R.id.post_count);
	
		// hide author and cast on first
		directorView.setVisibility(View.GONE);
		artistView.setVisibility(View.GONE);

		// set image url
		if(themeImg != null) {
			String url = content.getDetail().getImageUrl();
			// Non-http image URLs fall back to a built-in icon for albums, movies and books; other
			// domains keep the view's current image.
			if(!Me2dayUIUtility.isHttpUrl(url)) {
				if(content.getDomain().equalsIgnoreCase("music_album")) {
					themeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_contents04));
				} else if(content.getDomain().equalsIgnoreCase("movie")) {
					themeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_contents01));
				} else if(content.getDomain().equalsIgnoreCase("book")) {
					themeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_contents02));
				}
				themeImg.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				themeImg.setUrl(url);
				themeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		
		// set title
		String title = content.getDetail().getTitle();
		if(titleView != null) {
			if(!TextUtils.isEmpty(title)) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
		
		// post count
		if(postCountView != null) {
			String strFormat = getResources().getString(R.string.theme_post_count);
			postCountView.setText(Html.fromHtml(String.format(strFormat, content.getPostsCount())));
		}
		
		// set type
		if(content.getDomain().equalsIgnoreCase("music_album")) {
			if(themeImgBorder != null) {
				themeImgBorder.setImageResource(R.drawable.cover_detail_contents_music);
			}
			
			// set artist	
			if(artistView != null) {
				String str = content.getDetail().getArtist();
				if(!TextUtils.isEmpty(str)) {
					artistView.setText(content.getDetail().getArtist());
					artistView.setVisibility(View.VISIBLE);
				} else {
					artistView.setVisibility(View.GONE);
				}
			}
		} else if(content.getDomain().equalsIgnoreCase("movie")) {
			// Movie covers are 45.67×65 dp, centered; books and cartoons below use 45×65 dp.
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			
			if(themeImgBorder != null) {
				themeImgBorder.setImageResource(R.drawable.cover_detail_contents_movie);
			}
			
			params.width = (int)ScreenUtility.getPixelFromDP(45.67f);
			params.height = (int)ScreenUtility.getPixelFromDP(65);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			logger.d("params.width = %s, params.height = %s", params.width, params.height);
			if(themeImg != null) {
				themeImg.setLayoutParams(params);
			}
			
			// set director
			if(directorView != null) {
				String director = content.getDetail().getDirector();
				if(!TextUtils.isEmpty(director)) {
					directorView.setText(director);
					directorView.setVisibility(View.VISIBLE);
				} else {
					directorView.setVisibility(View.GONE);
				}
			}
			
			// set cast
			if(artistView != null) {
				String str = content.getDetail().getCast();
				if(!TextUtils.isEmpty(str)) {
					artistView.setText(str);
					artistView.setVisibility(View.VISIBLE);
				} else {
					artistView.setVisibility(View.GONE);
				}
			}
		} else if(content.getDomain().equalsIgnoreCase("book")) {
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			if(themeImgBorder != null) {
				themeImgBorder.setImageResource(R.drawable.cover_detail_contents_book);
			}
			
			params.width = (int)ScreenUtility.getPixelFromDP(45);
			params.height = (int)ScreenUtility.getPixelFromDP(65);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			logger.d("params.width = %s, params.height = %s", params.width, params.height);
			if(themeImg != null) {
				themeImg.setLayoutParams(params);
			}

			// set author
			if(artistView != null) {
				String str = content.getDetail().getAuthor();
				if(!TextUtils.isEmpty(str)) {
					artistView.setText(str);
					artistView.setVisibility(View.VISIBLE);
				} else {
					artistView.setVisibility(View.GONE);
				}
			}
		} else if (content.getDomain().equalsIgnoreCase("cartoon")) {
		    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            if(themeImgBorder != null) {
                themeImgBorder.setImageResource(R.drawable.cover_detail_contents_cartoon);
            }
            
            params.width = (int)ScreenUtility.getPixelFromDP(45);
            params.height = (int)ScreenUtility.getPixelFromDP(65);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            logger.d("params.width = %s, params.height = %s", params.width, params.height);
            if(themeImg != null) {
                themeImg.setLayoutParams(params);
            }

            // set author
            if(artistView != null) {
                String str = content.getDetail().getAuthor();
                if(!TextUtils.isEmpty(str)) {
                    artistView.setText(str);
                    artistView.setVisibility(View.VISIBLE);
                } else {
                    artistView.setVisibility(View.GONE);
                }
            }
        }
	}
	
	/**
	 * Shows a static map when both coordinates are non-empty strings; they are parsed with
	 * Double.valueOf.
	 */
	private void updateMap() {
		logger.d("updateMap()");

		if(mIsLoadComplete) {
			final Location location = mPost.getLocation();
			
			if(!TextUtils.isEmpty(location.getLatitude()) && !TextUtils.isEmpty(location.getLongitude())) {
				
				layMap.setVisibility(View.VISIBLE);
				UrlImageView imgMap = (UrlImageView)mHeaderView.findViewById(R.id.imgMap);
				
				double lat = Double.valueOf(location.getLatitude());
				double lng = Double.valueOf(location.getLongitude());
				
				String url = null;
				// Coordinates inside the NMapView valid area use the signed map URL. Everything
				// else uses the Google static map API, which takes latitude first while the first
				// URL takes longitude first. Both hosts come from the me2.maps.base setting (else the
				// API base), so a run reaches only the stand-in.
				if (NMapView.isValidLocation(lng, lat)) { // 국내 좌표는 네이버 지도
					String format = "%s?version=1.1&crs=EPSG:4326&center=%s,%s&level=11&w=1500&h=250&baselayer=default";
					url = String.format(format, System.getProperty("me2.maps.base", System.getProperty("me2.api.base", "http://maps.example")) + "/mobileApp/map/staticMap.xml", location.getLongitude(), location.getLatitude());
	                try {
	                
	                	// The signed URL replaces the plain one; if signing throws, the plain URL
	                	// is kept.
	                	url = MACManager.getEncryptUrl(url);
	                
	                } catch (Exception e) {
	                
	                	e.printStackTrace();
	                
	                }
	            } else { // 국외 좌표는 구글 지도
					String format = "%s?center=%s,%s&zoom=16&size=1500x250&format=png&maptype=roadmap&mobile=true&sensor=false";
					url = String.format(format, System.getProperty("me2.maps.base", System.getProperty("me2.api.base", "http://maps.googleapis.com")) + "/maps/api/staticmap", location.getLatitude(), location.getLongitude());
				}
				
				logger.d("MAP URL : %s", url);
				imgMap.setScaleType(ImageView.ScaleType.CENTER);
				imgMap.setUrl(url);
				imgMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap opens the spot detail when exactly one me2spot is attached, and
						// otherwise the full map for the post.
						if(mMultiMedia != null && getMe2spotCount(mMultiMedia) == 1) {
							for (Multimedia multiMedia : mMultiMedia) {
								if("me2spot".equals(multiMedia.getType())) {
									int identifier = multiMedia.getIdentifier();
									//request spot info - response PoiDetailInfo object)
									RedirectUtility.goPoiDetailActivityFromPost(PostViewActivity.this,String.valueOf(identifier));
								}
							}
						} else {
							Me2dayUIUtility.showMapViewActivity(Me2dayApplication.getGlobalContext(), mPost);
						}
					}
				});

				TextView txtAddress1 = (TextView)findViewById(R.id.txtAddress1);
				String strName = location.getName();
				if(!TextUtils.isEmpty(strName)) {
					txtAddress1.setText(strName);
					txtAddress1.setVisibility(View.VISIBLE);
				} else {
					txtAddress1.setVisibility(View.GONE);
				}
				TextView txtAddress2 = (TextView)findViewById(R.id.txtAddress2);
				String strAddress = location.getAddress();
				if(!TextUtils.isEmpty(strAddress)) {
					// The address line appears only when it differs from the place name, ignoring
					// case.
					if (!strName.equalsIgnoreCase(strAddress)) {
						txtAddress2.setText(strAddress);
						txtAddress2.setVisibility(View.VISIBLE);
					} else {
						txtAddress2.setVisibility(View.GONE);
					}
				} else {
					txtAddress2.setVisibility(View.GONE);
				}
			} else {
				layMap.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * me2cast media shows the voice memo row; a tap toggles playback.
	 */
	private void updateVoiceMemo() {
		logger.d("updateVoiceMemo()");

		if(mIsLoadComplete) {
			Media media = mPost.getMedia();
			
			if(media != null && "me2cast".equals(media.getType())) {
				layVoiceMemo.setVisibility(View.VISIBLE);
				
				layVoiceMemo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickVoiceMemo();
					}
				});
			} else {
				layVoiceMemo.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * In STOP the player is prepared synchronously and started and the timer begins; in PLAYING it
	 * is stopped, released and dropped. Exceptions are logged.
	 */
	private void onClickVoiceMemo() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();

			mPlayer.setOnSeekCompleteListener(mOnMediaPlayerSeekComplete);
			mPlayer.setOnCompletionListener(mOnMediaPlayerComplete);
		}
		
		try {
			if (voiceMemoState == VoiceMemoState.STOP) {
				// The source comes from mMedia, the launch-extra media, not from mPost.
				Uri uri = Uri.parse(mMedia.getSource());
				
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(PostViewActivity.this, uri);
				
				mPlayer.prepare();
				mPlayer.start();
				
				voiceMemoState = VoiceMemoState.PLAYING;
				((ImageView)findViewById(R.id.imgVoicePlay)).setImageResource(R.drawable.btn_detail_voice_stop);
				
				updateVoiceMemoTime();
			} else {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
					mPlayer.release();
				}
				mPlayer = null;
				
				voiceMemoState = VoiceMemoState.STOP;
				((ImageView)findViewById(R.id.imgVoicePlay)).setImageResource(R.drawable.btn_detail_voice_play);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	MediaPlayer.OnSeekCompleteListener mOnMediaPlayerSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			
		}
	};
	
	/**
	 * At the natural end the state and button reset, and the player is released and dropped.
	 */
	MediaPlayer.OnCompletionListener mOnMediaPlayerComplete = new MediaPlayer.OnCompletionListener() {  
	    public void onCompletion(MediaPlayer mediaPlayer) {
	    	voiceMemoState = VoiceMemoState.STOP;
			((ImageView)findViewById(R.id.imgVoicePlay)).setImageResource(R.drawable.btn_detail_voice_play);
			
			//Clean up and prepare to finish 
			mediaPlayer.stop();
			mediaPlayer.release();
			mPlayer = null;
	    }
	};
	
	
	/**
	 * Shows position over duration and schedules itself again each second on the application
	 * handler while playing; once playback has stopped it resets the state and releases the
	 * player.
	 */
	private void updateVoiceMemoTime() {
		if (mPlayer != null) {
			logger.d("updateVoiceMemoTime(), player.getDuration(%s), player.getCurrentPosition(%s)", mPlayer.getDuration(), mPlayer.getCurrentPosition());
			
			int nMaxPlayTime = mPlayer.getDuration();
			int nCurrentPlayTime = mPlayer.getCurrentPosition();
			
			TextView txtVoiceMemoTime = (TextView)findViewById(R.id.txtVoiceMemoTime);
			txtVoiceMemoTime.setText(Html.fromHtml(String.format(getString(R.string.voice_memo_time_format), Me2dayUIUtility.getTimeString(2, nCurrentPlayTime), Me2dayUIUtility.getTimeString(2, nMaxPlayTime))));
			
			// Update every seconds
			if (mPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						updateVoiceMemoTime();
					}
				};
				
				Me2dayApplication.getCurrentApplication().getHandler().postDelayed(notification, 1000);
			} else {
				voiceMemoState = VoiceMemoState.STOP;
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	/**
	 * The pattern depends on fromMyStory, since my story dates have no zone part; a parse failure
	 * is logged and the time text left unchanged.
	 */
	private void updateDateTime() {
		logger.d("updateDateTime()");

		if (mPost != null) {
			layDateTime.setVisibility(View.VISIBLE);
			
			UrlImageView imgPostIcon = (UrlImageView)mHeaderView.findViewById(R.id.imgPostIcon);
			imgPostIcon.setVisibility(View.VISIBLE);
			imgPostIcon.setUrl(mPost.getIcon());
			
			TextView txtTime = (TextView)mHeaderView.findViewById(R.id.txtTime);
			try {
			    SimpleDateFormat format;
			    if (fromMyStory) {
			        format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ss");
			    } else {
			        format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");
			    }
			    Date date = format.parse(mPost.getPubDate());
			    String dateStr = DateUtility.getPubdateAbsoluteText(PostViewActivity.this, date);
				txtTime.setText(dateStr);
			} catch (Exception e) {
				logger.e(e);
			}
			
			String strRealName = mPost.getAuthor().getRealname();
			TextView realName = (TextView)mHeaderView.findViewById(R.id.realname);
			if(!TextUtils.isEmpty(strRealName)) {
				realName.setVisibility(View.VISIBLE);
				realName.setText("("+mPost.getAuthor().getRealname()+")");
			} else {
				realName.setVisibility(View.GONE);
			}
			
			countComment = (TextView)findViewById(R.id.count_comment);
			countMe2 = (TextView)findViewById(R.id.count_me2);
			updateHeaderCountView();
		}
	}
	
	/**
	 * Counts go through countFormat, so values with more than four digits show as 9,999+.
	 */
	private void updateHeaderCountView() {
		logger.d("updateHeaderCountView()");
		
		if(mIsLoadComplete) {
			if(countComment != null)
				countComment.setText(countFormat(String.valueOf(mPost.getCommentsCount())));
			if(countMe2 != null)
				countMe2.setText(countFormat(String.valueOf(mPost.getMetooCount())));
		}
	}
	
	/**
	 * Signed-in users see the metoo avatar grid or an empty note; signed-out users see only the
	 * empty note with its own text.
	 */
	private void updateMetoo() {
		logger.d("updateMetoo()");
		
		if(mIsLoadComplete) {
			layMetoo.setVisibility(View.VISIBLE);
			
			TextView txtMetooEmpty = (TextView)mHeaderView.findViewById(R.id.txtMetooEmpty);
			GridView grdMetooList = (GridView)mHeaderView.findViewById(R.id.grdMetooList);
			ImageView imgGotoMetooList = (ImageView)mHeaderView.findViewById(R.id.imgGotoMetooList);
			
			initMetooButton();
			
			if (AppInfoUtility.isLogin() && mPostDetails != null) {
				int nMetooCount = mPostDetails.getMetoos().getMetoos().size();
				if (nMetooCount == 0) {
					txtMetooEmpty.setVisibility(View.VISIBLE);
					grdMetooList.setVisibility(View.GONE);
					imgGotoMetooList.setVisibility(View.GONE);
				} else {
					txtMetooEmpty.setVisibility(View.GONE);
					grdMetooList.setVisibility(View.VISIBLE);
					imgGotoMetooList.setVisibility(View.VISIBLE);
					
					imgGotoMetooList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mIsLoadComplete) {
								gotoMetooList();
							}
						}
					});
				}

				grdMetooList.setAdapter(new MetooListImageAdapter(PostViewActivity.this, mPostDetails.getMetoos(), MetooListImageAdapter.IMAGE_SIZE.SMALL));
				grdMetooList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						gotoMetooList();
					}
				});
			} else {
				txtMetooEmpty.setVisibility(View.VISIBLE);
				txtMetooEmpty.setText(getString(R.string.empty_metoo_friend));
				grdMetooList.setVisibility(View.GONE);
				imgGotoMetooList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Re-evaluates the metoo button and toggles grid versus empty note after the local metoo list
	 * changed; the callers replace the grid adapter themselves.
	 */
	private void refreshMetoo() {
		TextView txtMetooEmpty = (TextView)mHeaderView.findViewById(R.id.txtMetooEmpty);
		GridView grdMetooList = (GridView)mHeaderView.findViewById(R.id.grdMetooList);
		ImageView imgGotoMetooList = (ImageView)mHeaderView.findViewById(R.id.imgGotoMetooList);

		initMetooButton();
		if (mPostDetails.getMetoos().getMetoos().size() == 0) {
			txtMetooEmpty.setVisibility(View.VISIBLE);
			grdMetooList.setVisibility(View.GONE);
			imgGotoMetooList.setVisibility(View.GONE);
		} else {
			txtMetooEmpty.setVisibility(View.GONE);
			grdMetooList.setVisibility(View.VISIBLE);
			imgGotoMetooList.setVisibility(View.VISIBLE);
		}
	}
	
	//==================================================
	// write comment
	//==================================================
	private void updateWriteComment() {
		logger.d("updateWriteComment()");
		
		// A closed thread shows the closed notice and wires nothing else, so imgMyMetoo, btnSend
		// and edtComment keep their earlier values.
		RelativeLayout layCommentClosed = (RelativeLayout)findViewById(R.id.layCommentClosed);
		if (mIsCommentClosed) {
			layCommentClosed.setVisibility(View.VISIBLE);
		} else {
			layCommentClosed.setVisibility(View.GONE);
		
			imgMyMetoo = (ImageView)findViewById(R.id.imgMymetoo);
			imgMyMetoo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing mode needs sign-in; otherwise login starts with request 212.
					if (AppInfoUtility.isLogin()) {
	                    int nMyMetoo = mMyMetoo.value();
	                    int nTotalSize = MYMETOO.values().length;
	                    // This steps to the next mode and wraps around. With two modes, 0 becomes
	                    // 1 and 1 becomes 0.
	                    nMyMetoo = (nMyMetoo + 1) % nTotalSize;
	                    mMyMetoo = MYMETOO.values()[nMyMetoo];

						logger.d("updateWriteComment(mMymetoo=%s)", mMyMetoo.toString());
						
						updateMymetoo();
					} else {
						Intent intent = new Intent();
						RedirectUtility.LoginActivity(PostViewActivity.this, intent, 212);
					}
				}
			});

			btnSend = (Button)findViewById(R.id.btnSend);
			if (btnSend != null) {
				btnSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty text sends nothing, and a text send carries no sticker.
						if (!TextUtils.isEmpty(edtComment.getText())) {
							NClickManager.requestNClick(NClickManager.ClickType.CCKEY_COMMENT_UPD);
							mSelectedSticker = null;
							doSendComment();
						}
					}
				});
			}
			
			edtComment = (EditText) findViewById(R.id.edtComment);
			
			// Read before layout when called from onCreate, so 0 then.
			cursorHeight = edtComment.getHeight();
			logger.d("edtComment.getHeight(%s)", edtComment.getHeight());

			if (edtComment != null) {
				edtComment.setText("");
				edtComment.setFocusable(true);

				// Each edit re-runs the mention filter and updates the send button.
				edtComment.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						showAutocallDialog(true);
						refreshSendButton();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {					
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				edtComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(AppInfoUtility.isLogin()) {
							// When signed in, a tap scrolls to the last row after 100 ms and opens
							// the keyboard.
							mHandler.postDelayed(setLastSelection, 100);
							showKeyboard(true);
						} else {
							Intent intent = new Intent();
							RedirectUtility.LoginActivity(PostViewActivity.this, intent, 212);
						}
					}
				});		
			}

			
			imgEditUnderLine = (ImageView) findViewById(R.id.imgEditUnderLine);
			if (imgEditUnderLine != null) {
				imgEditUnderLine.setBackgroundResource(R.drawable.input_write_link_n);
			}
		}
	}
	
	/**
	 * Resets to plain comment mode and hides the mymetoo button for band posts.
	 */
	private void updateMyMetooButton() {
		if(mPostDetails != null) {
			mMyMetoo = MYMETOO.SEND_COMMENT;
			String bandName = mPostDetails.getPost().getBandName();
			if (TextUtils.isEmpty(bandName)) {
				imgMyMetoo.setVisibility(View.VISIBLE);
			} else {
				imgMyMetoo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The button is enabled, with white text, only while the editor has text.
	 */
	private void refreshSendButton() {
		if (edtComment != null && btnSend != null) {
			if (edtComment.length() > 0) {
				btnSend.setTextColor(Color.parseColor("#FFFFFF"));
				btnSend.setEnabled(true);
				btnSend.setBackgroundResource(R.drawable.btn_login);
				btnSend.setPadding(16,0,16,0);
			}
			else {
				btnSend.setTextColor(Color.parseColor("#999999"));
				btnSend.setEnabled(false);
				btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_list_n));
				btnSend.setPadding(16,0,16,0);
			}
		}
	}
	
	/**
	 * Applies mMyMetoo to the buttons. Plain mode re-enables stickers and closes the hint popup;
	 * my-metoo mode disables stickers and shows a new hint popup.
	 */
	private void updateMymetoo() {
		switch(mMyMetoo) {
			case SEND_COMMENT:
				enableStickerButton(true);
				imgMyMetoo.setImageResource(R.drawable.icon_detail_myme2_n);
				imgMyMetoo.setBackgroundResource(R.drawable.btn_list_n);
				btnSend.setText(getString(R.string.send));
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
			case SEND_MYMETOO:
				enableStickerButton(false);
				imgMyMetoo.setAlpha(255);
				imgMyMetoo.setImageResource(R.drawable.icon_detail_myme2_a);
				imgMyMetoo.setBackgroundResource(R.drawable.btn_login);
				btnSend.setText(getString(R.string.send));
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				popupWindow = Me2dayUIUtility.showToast(PostViewActivity.this, R.drawable.icon_people_keyword_re, getString(R.string.toast_write_mymetoo));
				break;
		}
	}
	
	/**
	 * Adds the comment to the list at once, scrolls near it, then sends it; both modes share this
	 * path and differ only in the flag passed. Nothing happens before load.
	 */
	private void doSendComment() {
		if(mIsLoadComplete) {
			String message = edtComment.getText().toString();
			
			switch (mMyMetoo) {
			case SEND_COMMENT:
			case SEND_MYMETOO:
				Comment comment = createPostComment(message);
				mPostListView.addObj(comment);
				PostListViewRefreshList();
				
				int nPosition = mPostListView.getObjList().size();
				mPostListView.setSelection(nPosition - 2);
				
				logger.d("mMyMetoo = %s", mMyMetoo);
				
				requestCreateComment(mPostId, comment, mMyMetoo.equals(MYMETOO.SEND_MYMETOO)?true:false);
				break;
			}
		}
	}
	
	/**
	 * Builds the local row from the stored profile and the current time; its comment id stays
	 * empty until the reload after a successful send replaces the rows.
	 */
	private Comment createPostComment(String message) {
        String pubdateText = Me2dayUIUtility.getCurrentDateTime();

		Author author = new Author();
		author.setId(mPrefModel.getUserId());
		author.setNickname(mPrefModel.getNickname());
		author.setFace(mPrefModel.getFace());
		author.setRealname("");
		
		Comment newComment = new Comment();
		newComment.setCommentId("");
		newComment.setBody(message);
		newComment.setTextBody(message);
		newComment.setPubDate(pubdateText);
		newComment.setAuthor(author);
		
		if (mSelectedSticker != null) {
			newComment.setSticker(mSelectedSticker);
		}
		
		return newComment;
	}
	
	/**
	 * Sends body, sticker code and the mymetoo flag. On success the thread reloads from the last
	 * page, the picker closes, the count rises, the editor resets, and the alarm question shows if
	 * recommended and allowed.
	 */
	private void requestCreateComment(String postId, final Comment comment, boolean writeMymetoo) {
		logger.d("requestCreateComment(String postId=%s, Comment comment=%s, boolean writeMymetoo=%s)", postId, comment.toString(), writeMymetoo);
		
		if(!mIsLoadComplete)
			return;
		
		ProgressDialogHelper.show(this);
		isLoading = true;
		String resolutionType = ScreenUtility.getResolutionType(this);
        String stickerCode = "";
		
		if (mSelectedSticker != null) {
			stickerCode = mSelectedSticker.getCode();
		}
		
		String url = BaseProtocol.createComment(postId, comment.getBody(), stickerCode, resolutionType, writeMymetoo);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("requestCreateComment(), onSuccess");
				isLoading = false;
				ProgressDialogHelper.dismiss();
				
				loadCommentList(PostViewActivity.DIRECTION_DEFAULT);
				
				mSelectedSticker = null;
				
				if (viewStickerPicker.isShown()) {
					toggleStickerPickerView();
				}
				
				comment.remove("tag_post_fail");
				
				if(baseObj != null) {
					if(mPost != null) {
						int commentCount = mPost.getCommentsCount();
						mPost.setCommentsCount(commentCount + 1);
					}
					initInputEditors();
					updateHeaderCountView();

                    if (mAlarmIsEnableRecommend && mAlarmIsChangeable) {
                        showAlarmQuestion();
                    }
				}
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("requestCreateComment(), onError");
				
				isLoading = false;
				ProgressDialogHelper.dismiss();
				// Marks the local row as failed so its retry icon shows. Code 1014 instead
				// re-enables the editor and opens the profile prompt dialog.
				comment.put("tag_post_fail", false);
				
				if(result.getCode().equals("1014")) {					
					showKeyboard(true);
					edtComment.setHint("");
					edtComment.setEnabled(true);
					showDialog(DIALOG_PROFILE_INPUT);
				} else {
					PostListViewRefreshList();
					Utility.showResponseErrorToast(PostViewActivity.this, result);
				}
			}
		});
		
		jsonWorker.post();
	}
	
	/**
	 * Opens the metoo list with request 208, passing the total count from the details.
	 */
	private void gotoMetooList() {
		logger.d("gotoMetooList()");

		int nMetooCount = mPostDetails.getMetoos().getTotalCount();
		Intent intent = new Intent();
		intent.putExtra("post_id", mPostId);
		intent.putExtra("metoo_count", nMetooCount);
		
		RedirectUtility.MetooListActivity(this, intent, 208);
	}

	//==================================================
	// metoo
	//==================================================
	private void initMetooButton() {
		logger.d("initMetooButton()");

		// The starting look comes from the details' metooable flag; signed-out users see the
		// active look so a tap leads to login.
		if(mPostDetails != null) {
			if (mPostDetails.getMetooable()) {
				metoo_able = true;
				setMetooLayout(true, R.drawable.icon_list_me2_a, Color.parseColor("#6a52c8"));
			} else {
				metoo_able = false;
				if(AppInfoUtility.isLogin()) {
					setMetooLayout(true, R.drawable.icon_list_me2_n, Color.parseColor("#b4b4b4"));
				} else {
					setMetooLayout(true, R.drawable.icon_list_me2_a, Color.parseColor("#6a52c8"));
				}
			}
		}

		// 자신이 작성한 getMetooable 을 사용하지 않는다.
		String loginId = Me2dayApplication.getCurrentApplication().getLoginId();
		// For another author's post the server is asked again; the author's own post gets a
		// disabled button.
		if(!TextUtils.isEmpty(loginId) && mPost != null) {
			String postAuthorId = mPost.getAuthor().getId();

			if (postAuthorId != null && !postAuthorId.equals(loginId)) {
				checkMetooable();
			} else {
				setMetooLayout(false, R.drawable.icon_list_me2_n, Color.parseColor("#b4b4b4"));
			}
		}

		LinearLayout layMetooButton = (LinearLayout)mHeaderView.findViewById(R.id.layMetooButton);
		if (layMetooButton != null) {
			// metoo_able is cleared before the request, so a quick second tap does not send a
			// second metoo; doMetoo's error path sets it back.
			layMetooButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(AppInfoUtility.isLogin()) {
						if (metoo_able) {
							metoo_able = false;
							doMetoo();
						} else {
							showCancelMetooDialog();
						}
					} else {
						Intent intent = new Intent();
						RedirectUtility.LoginActivity(PostViewActivity.this, intent, 212);
					}
				}
			});
		}
	}
	
	/**
	 * Confirm re-marks metoo as addable and sends the cancel request; cancel only closes the
	 * dialog.
	 */
	private void showCancelMetooDialog() {
		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this,
				R.style.Theme_menu_dialog);

		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {

			@Override
			public void onClickConfirm() {
				metoo_able = true;
				notifyDialog.dismiss();
				doCancelMetoo();
			}

			@Override
			public void onClickCancel() {}
		});
		notifyDialog.setTitle(getResources().getString(R.string.confirm));
		notifyDialog.setBody(getResources().getString(R.string.cancel_metoo));
		notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
		notifyDialog.setRightBtnText(getResources().getString(R.string.yes));
		notifyDialog.show();
	}

	
	/**
	 * On success the count rises, the user's avatar goes first in the grid, the button turns
	 * inactive and the server's description shows in a popup. Returns false only before load.
	 */
	public boolean doMetoo() {
		logger.d("doMetoo()");
		
		if(!mIsLoadComplete)
			return false;
		
		String url = BaseProtocol.metoo(mPostId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("doMetoo(), onSuccess");
				
				if(baseObj != null) {
					if(mPost != null) {
						int postCount = mPost.getMetooCount();
						mPost.setMetooCount(postCount + 1);
					}
					
					addMyThumbnail();
					refreshMetoo();
					setMetooLayout(true, R.drawable.icon_list_me2_n, Color.parseColor("#b4b4b4"));
					metoo_able = false;

					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}

					popupWindow = Me2dayUIUtility.showToast(Me2dayApplication.getCurrentActivity(), R.drawable.icon_detail_alert_me2, baseObj.getString("description"));
					
					updateHeaderCountView();
				}
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doMetoo(), onError");
				
				Utility.showResponseErrorToast(PostViewActivity.this, result);
				setMetooLayout(true, R.drawable.icon_list_me2_a, Color.parseColor("#6a52c8"));
				metoo_able = true;
			}
		});
		
		jsonWorker.post();
		
		return true;
	}
	
	/**
	 * Reverse of doMetoo: the count drops, the own avatar is removed and the button is active
	 * again. An error keeps the cancel state and shows the message as a toast and a dialog.
	 */
	public boolean doCancelMetoo() {
		logger.d("doCancelMetoo()");
		
		if(!mIsLoadComplete)
			return false;
		
		String url = BaseProtocol.cancelMetoo(mPostId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("doCancelMetoo(), onSuccess");
				
				if(baseObj != null) {
					if(mPost != null) {
						int postCount = mPost.getMetooCount();
						mPost.setMetooCount(postCount - 1);
					}

					removeMyThumbnail();
					refreshMetoo();
					metoo_able = true;
					setMetooLayout(true, R.drawable.icon_list_me2_a, Color.parseColor("#6a52c8"));

					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					
					popupWindow = Me2dayUIUtility.showToast(PostViewActivity.this, R.drawable.icon_detail_alert_me2, baseObj.getString("description"));

					updateHeaderCountView();
				}
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doCancelMetoo(), onError");
				metoo_able = false;
				
				Utility.showResponseErrorToast(PostViewActivity.this, result);
				showDialog(result.getMessage());
			}
		});
		
		jsonWorker.post();
		
		return true;
	}
	
	/**
	 * Any non-null success reply enables metoo; an error only clears the flag and leaves the look.
	 */
	private void checkMetooable() {
		logger.d("checkMetooable()");

		String url = BaseProtocol.checkMetooable(mPostId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("checkMetooable(), onSuccess");
				
				if(baseObj != null) {
					metoo_able = true;
					setMetooLayout(true, R.drawable.icon_list_me2_a, Color.parseColor("#6a52c8"));
				}
			}
			
			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("checkMetooable(), onError");
				
				metoo_able = false;
			}
		});
		
		jsonWorker.post();
	}
	
	/**
	 * Applies enabled state, icon and text color to the metoo button views.
	 */
	private void setMetooLayout(boolean isEnable, int resId, int color) {
		logger.d("setMetooLayout(boolean isEnable=%s, int resId=%s, int color=%s)", isEnable, resId, color);

		LinearLayout layMetooButton = (LinearLayout)mHeaderView.findViewById(R.id.layMetooButton);
		layMetooButton.setEnabled(isEnable);

		ImageView imgMetoo = (ImageView)mHeaderView.findViewById(R.id.imgMetoo);
		if(imgMetoo != null) {
			imgMetoo.setImageResource(resId);
		}

		TextView txtMetoo = (TextView)mHeaderView.findViewById(R.id.txtMetoo);
		if(txtMetoo != null) {
			txtMetoo.setTextColor(color);
		}
		
	}
	
	//==================================================
    // load prev/next comments
    //==================================================
    private void loadCommentList(final String direction) {
    	logger.d("loadCommentList(final String direction=%s);", direction);

    	// mPage moves before the request: before and after step one page, and null or empty jumps
    	// to the last page. With 4 pages and page 4 shown, before requests page 3.
    	if(PostViewActivity.DIRECTION_BEFORE.equals(direction)) {
            mPage--;
        } else if(PostViewActivity.DIRECTION_AFTER.equals(direction)) {
            mPage++;
        } else if(TextUtils.isEmpty(direction)) {
        	mPage = mTotalPage;
        }

    	logger.d("\tloadCommentList mPage is %s", mPage);
    	
        requestCommentList(direction);
    }
    
    /**
     * Requests page mPage of 50 comments. On success it rebuilds the list and selects its last
     * row; on error it rebinds rows so marker spinners reset.
     */
    private void requestCommentList(final String direction) {
		isLoading = true;
		String resolutionType = ScreenUtility.getResolutionType(PostViewActivity.this);
		String url = BaseProtocol.getPostViewComments(mPostId, mPage, ITEM_PER_PAGE, resolutionType);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				
				logger.d("\tonSuccess(), onSuccess=%s", baseObj.toString());
				
				isLoading = false;
				if (baseObj != null) {

					final PostComment postComment = baseObj.as(PostComment.class);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							onLoadComplete_CommentList(postComment, direction);
							int pos = mPostListView.getObjList().size() - 1;
							mPostListView.setSelection(pos);
						}
					});
				} 
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("onError(int statusCode=%s, ApiResponse result=%s)", statusCode, result);
				
				isLoading = false;
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(PostViewActivity.this, result);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						PostListViewRefreshList();	
					}
				});
			}
		});

		jsonWorker.post();
    }
    
    /**
     * Paging fields take the server's values, which can differ from the page requested.
     */
    private void onLoadComplete_CommentList(PostComment postComment, String direction) {
    	logger.d("onLoadComplete_CommentList(PostComment postComment=%s, String direction=%s)", postComment.toString(), direction);

    	mTotalCount = postComment.getTotalCount();
        mTotalPage = postComment.getTotalPage();
        mPage = postComment.getPage();
        logger.d("onLoadComplete_CommentList : mTotalCount=%s, mTotalPage=%s, mPage=%s, CommentCount=%s", mTotalCount, mTotalPage, mPage, mPostDetails.getComments().getComments().size());
        
        updateCommentList(postComment.getComments(), direction);
    }
    
    /**
     * Default direction keeps every returned comment plus a prev marker when earlier pages exist;
     * a paging direction shows only the requested page between its markers.
     */
    private void updateCommentList(List<Comment> commentList, String direction) {
		logger.d("updateCommentList(List<Comment> commentList=%s, String direction=%s)", commentList.toString(), direction);
		
		if(TextUtils.isEmpty(direction)) {
			mPostListView.getObjList().clear();
			mPostListView.addAllObjList(commentList);
			
			// A prev marker goes on top when earlier pages exist; on page 3 of 3 the first row is
			// the marker.
			if (mPage > 1 && mPostListView.getObjList().size() > 0) {
				if(!(mPostListView.getObjList().get(0) instanceof PrevMoreItem)) {
					mPrevMoreItem = new PrevMoreItem();
					mPostListView.addObj(0, mPrevMoreItem);
				}
			}
			
			// An empty thread gets a placeholder row in default mode.
			if (mPostListView.getObjList().size() == 0) {
				mEmptyItem = new EmptyItem();
				mPostListView.addObj(mEmptyItem);
			} else if (mPostListView.getObjList().size() > 0) {
				mPostListView.setSelection(mPostListView.getObjList().size() - 1);
			}
			
			mPostListView.unlockPullToRefresh();
			
			PostListViewRefreshList();
		} else {
			// Paging mode shows prev marker if page > 1, the comments, then a next marker if page
			// < total, with pull-to-refresh locked while later pages remain. An empty page leaves
			// the list empty.
			mPostListView.clearObjList();
	    	
	    	if(commentList.size() > 0) {
				if (mPage > 1) {
					mPrevMoreItem = new PrevMoreItem();
					mPostListView.addObj(mPrevMoreItem);
				}
	
				mPostListView.getObjList().addAll(commentList);
				
				if (mPage < mTotalPage) {
					mNextMoreItem = new NextMoreItem();
					mPostListView.addObj(mNextMoreItem);
					mPostListView.lockPullToRefresh();
				} else {
					mPostListView.unlockPullToRefresh();
				}
				
				PostListViewRefreshList();
			}
		}
	}

	/**
	 * Marker rows show a spinner and loading text and request the adjacent page; comment rows need
	 * sign-in and otherwise start login.
	 */
	private void onListViewItemClicked(View view, int position, BaseObj baseObj) {
		logger.d("onListViewItemClicked(View view=%s, BaseObj baseObj)", view.toString(), baseObj.toString());

		if(baseObj instanceof PrevMoreItem) {
			ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
			if(progressbar != null) {
				progressbar.setVisibility(View.VISIBLE);
			}
			
			TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
			if (txtMessage != null) {
				txtMessage.setText(getString(R.string.loading));
			}
	
			loadCommentList(PostViewActivity.DIRECTION_BEFORE);
		} else if(baseObj instanceof NextMoreItem) {
			ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
			if(progressbar != null) {
				progressbar.setVisibility(View.VISIBLE);
			}
			
			TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
			if (txtMessage != null) {
				txtMessage.setText(getString(R.string.loading));
			}
	
			loadCommentList(PostViewActivity.DIRECTION_AFTER);
		} else if(AppInfoUtility.isLogin()) {
			if(baseObj instanceof Comment) {
				showKeyboard(true);
				mSelectedPosition = position;
				// Re-selects the tapped row after 500 ms, once the keyboard has opened, and
				// inserts a mention of its author.
				mHandler.postDelayed(setSelectedPosition, 500);
				writeCommentView((Comment)baseObj);
			}
		} else {
			Intent intent = new Intent();
			RedirectUtility.LoginActivity(PostViewActivity.this, intent, 212);
		}
	}
	
	/**
	 * Face opens the author's profile, the failure icon offers retry, and any other view acts as a
	 * row tap.
	 */
	private void onListViewViewClicked(View view, int position, BaseObj baseObj) {
		logger.d("onListViewViewClicked(View view, BaseObj baseObj)");
		
		if (!mIsLoadComplete) {
			return;
		}

		switch (view.getId()) {
			case R.id.thumbnail: {
				String id = ((Comment)baseObj).getAuthor().getId();
				String nickName = ((Comment)baseObj).getAuthor().getNickname();
				
				gotoFriendProfile(id, nickName);
				break;
			}
			case R.id.noti_icon: {
				retryDialogBox((Comment)baseObj);
				break;
			}
			default: {
				onListViewItemClicked(view, position, baseObj);
				break;
			}
		}
	}

	/**
	 * Builds the long-press menu for a comment: reply, copy, then delete and report when allowed,
	 * then one item per link.
	 */
	private void onListViewLongClicked(View view, int position, BaseObj baseObj) {
		if(baseObj == null) {
			logger.d("onListViewLongClicked(), View view, BaseObj baseObj is null");
			return;
		}
		
		if(!(baseObj instanceof Comment)) {
			logger.d("onListViewLongClicked(), BaseObj baseObj instanceof Comment != true");
			return;
		}
		
		if (!mIsLoadComplete) {
			return;
		}

		int iAddMenuCount = 0;
		final Comment commentObj = (Comment) baseObj;
		final String authorId = commentObj.getAuthor().getId();
		final String authorNickname = commentObj.getAuthor().getNickname();
		final String[] linkList;
		final String ownerID;
		boolean bOwnerID = false;

		// getLinkHTMLElement returns label/url pairs, so half its length is the link count.
		linkList = (TextUtils.isEmpty(commentObj.getBody())) ? null
					: PostStringUtility.getLinkHTMLElement(commentObj.getBody(),
							PostViewActivity.this);

		++iAddMenuCount;
		ownerID = mPrefModel.getUserId();
		if (authorId.compareTo(ownerID) == 0)
			bOwnerID = true;

		++iAddMenuCount;/* 내가 쓴 코멘트 */
		// bOwnerID is true for the comment's author and for the post's author; both may delete.
		bOwnerID |= (mPost.getAuthor().getId().compareTo(ownerID) == 0 ? true : false);
		final boolean isMyComment = (commentObj.getAuthor().getId()
				.compareTo(ownerID) == 0 ? true : false);
		if (bOwnerID | isMyComment)
			++iAddMenuCount;/* 삭제 */

		if (!isMyComment && TextUtils.isEmpty(mPost.getBandName()))
			++iAddMenuCount;/* 신고 */

		// A post author long-pressing another user's comment outside a band, with one link, gets 5
		// items: reply, copy, delete, report, link.
		String[] menuList = linkList == null ? new String[iAddMenuCount]
				: new String[linkList.length / 2 + iAddMenuCount];

		int iAdd = 0;
		menuList[iAdd++] = getString(R.string.write_recomment); /* 0 */
		menuList[iAdd++] = getString(R.string.comment_copy_text); /* 1 */
		if (bOwnerID | isMyComment) /* 2 내가 쓴 코멘트 */
			menuList[iAdd++] = getString(R.string.delete_comment);
		if (!isMyComment && TextUtils.isEmpty(mPost.getBandName())) /* 2/3 */
			menuList[iAdd++] = getString(R.string.postview_declaration);
		if (linkList != null)
			for (int i = 0; i < linkList.length / 2; i++) /* 3.. */
				menuList[iAdd + i] = String.format("%s %s",
						getResources().getString(R.string.link_tag),
						linkList[i * 2]);

		selectComment = commentObj;

		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setItems(menuList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Comment comment = null;
						switch (which) {
							case 0: { /* 댓글 달기 */
								if (selectComment != null)
									onSelectItemAtComment(selectComment);
								break;
							}
							case 1: { /* 복사하기 */
								if (selectComment != null) {
									comment = selectComment;
									doCopyText(comment.getTextBody());
								}
								break;
							}
							// Rows after copy are recomputed from the current comment: with delete
							// and report both present, row 2 deletes, 3 reports, and links start
							// at 4.
							default: {
								int offsetCnt = 2; // constructor && comment copy
							    comment = selectComment;
								boolean bOwnerID = false;
								if (mPost != null) {
									bOwnerID |= (mPost.getAuthor().getId()
											.compareTo(ownerID) == 0 ? true
											: false);
								}
								boolean isDeclare = false;
								boolean isMyComment = false;
								if (comment != null) {
									isMyComment = (comment.getAuthor()
											.getId().compareTo(ownerID) == 0 ? true
											: false);
									bOwnerID |= (isMyComment ? true : false);
									isDeclare = (!isMyComment && TextUtils
											.isEmpty(mPost.getBandName())) ? true
											: false;

									logger.d(
											"isDeclare[%s] bOwnerID[%s] isMyComment[%s] ownerID[%s] which[%s]",
											isDeclare, bOwnerID, isMyComment,
											ownerID, which);

									if (bOwnerID | isMyComment) {
										if (which == 2 && bOwnerID) {
											requestDeleteComment(comment);
										} else if (which == 3 && isDeclare) {
											doDeclaration(2, comment.getCommentId());
										} else {
											if (bOwnerID)
												++offsetCnt;
											if (isDeclare)
												++offsetCnt;
											for (String tmp : selectedCommentLinkList)
												logger.d(
														"selectedCommentLinkList[%s] offset[%s] bOwnerID[%s] which[%s]",
														tmp, offsetCnt, bOwnerID,
														which);
											try {
												if (selectedCommentLinkList != null) {
													// Link row which maps to url index (which -
													// offset)*2+1; which 4 with offset 4 gives index 1,
													// the first url.
													int idx = (which - offsetCnt) * 2 + 1;
													String url = selectedCommentLinkList[idx];
													PostStringUtility.openUrl(
															PostViewActivity.this, url);
												}
											} catch (ArrayIndexOutOfBoundsException ex) {
												logger.e(ex);
											}
										}
									} else /* !isMyComment && !bOwnerID */{
										// Without delete, report is row 2 and links start at 3.
										if (which == 2 && isDeclare) {
											doDeclaration(2, comment.getCommentId());
										} else {
											if (bOwnerID)
												++offsetCnt;
											if (isDeclare)
												++offsetCnt;
											for (String tmp : selectedCommentLinkList)
												logger.d(
														"selectedCommentLinkList[%s] offset[%s] bOwnerID[%s] which[%s]",
														tmp, offsetCnt, bOwnerID,
														which);
											try {
												if (selectedCommentLinkList != null) {
													int idx = (which - offsetCnt) * 2 + 1;
													String url = selectedCommentLinkList[idx];
													PostStringUtility.openUrl(
															PostViewActivity.this, url);
												}
											} catch (ArrayIndexOutOfBoundsException ex) {
												logger.e(ex);
											}
										}
									}
								}
							}
						}
					}
				}).create();

		String title = String.format("%s(%s)", authorNickname, authorId);
		alertDialog.setTitle(title);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});

		alertDialog.show();

		// Stored after show(); the item handler reads it only on a later tap.
		selectedCommentLinkList = linkList;
	}

	/**
	 * Type 1 reports a post and any other value a comment; the page opens in the in-app browser
	 * with request code 114.
	 */
	private void doDeclaration(int type, String id) {
		if (!mIsLoadComplete) {
			return;
		}
		
		String strUrl;
		// open the report page
		if (type == 1) {	// post
			strUrl = String.format("http://report.example/n/me2/report?post_id=%s", id);
		} else {	// comment
			strUrl = String.format("http://report.example/n/me2/report?comment_id=%s", id);
		}
		
		
		Intent intent = new Intent();
		intent.setData(Uri.parse(strUrl));
		intent.putExtra("title", getString(R.string.postview_option_declaration));
		intent.putExtra("type", 1);
		RedirectUtility.MiniBrowserActivity(PostViewActivity.this, intent, 114);
		}

	private String[] selectedCommentLinkList;
	
	/**
	 * Retry clears the failure mark and resends the same row with the send mode selected now;
	 * delete only removes the row from the list.
	 */
	private void retryDialogBox(final Comment comment) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.notify_reupload_comment))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.retry_send),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								comment.remove("tag_post_fail");
								PostListViewRefreshList();
								requestCreateComment(mPostId, comment, mMyMetoo
										.equals(MYMETOO.SEND_MYMETOO) ? true : false);
								}
				}).setNegativeButton(getResources().getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mPostListView.getObjList().remove(comment);
								PostListViewRefreshList();
								}
				});
		AlertDialog alert = builder.create();
		alert.show();
		}
	
	
	/**
	 * Opens the content page for the domain and identifier, only after load.
	 */
	private void gotoThemeViewActivity(String domain, String identifier) {
		logger.d("gotoThemeViewActivity(identifier=%s)", identifier);

		if (mIsLoadComplete) {
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.people_menu_hot_review));
			intent.putExtra("people_menu_type", 4);
			intent.putExtra("domain", domain);
			intent.putExtra("default_page_id", identifier);
			RedirectUtility.PeopleDetailActivity(this, intent, false);
		}
	}

	
	/**
	 * Formats a count string: "1234" gives "1,234", any string longer than 4 characters such as
	 * "12345" gives "9,999+", and null or empty gives "".
	 */
	private String countFormat(String cntStr) {
		logger.d("countFormat(String cntStr=%s)", cntStr);

		String s;
		if (Utility.isNullOrEmpty(cntStr)) {
			s = "";
		} else if (cntStr.length() > 4) {
			s = "9,999+";
		} else {
			DecimalFormat format = new DecimalFormat("###,###");
			s = format.format(Integer.parseInt(cntStr));
		}
		return s;
	}

	/**
	 * Modal message dialog; back cannot close it, only the yes button.
	 */
	private void showDialog(String message) {
		logger.d("showDialog(String message=%s)", message);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message);
		dialog.setPositiveButton(Me2dayApplication.getCurrentApplication().getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = dialog.create();
		alert.setCancelable(false);
		alert.show();
	}
	
	private void showMyme2ToggleConfirmDialog() {

	    int screenWidth = ScreenUtility.getDisplaySize(PostViewActivity.this).x;
		int screenHeight = ScreenUtility.getDisplaySize(PostViewActivity.this).y;

		Dialog dialog = new Dialog(PostViewActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.toast_postview_myme2);
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.width = screenWidth - (int)ScreenUtility.getPixelFromDP(20);
		params.height = screenHeight / 2;
		
		dialog.getWindow().setAttributes(params);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
	}

	//==================================================
	// add my thumbnail or remove my thumnail
	//==================================================
	private void addMyThumbnail() {
		logger.d("addMyThumbnail()");
		
		// Adds a metoo for the signed-in user at the top of the local list and gives the grid a
		// new adapter so it redraws.
		String id = UserSharedPrefModel.get().getUserId();
		String face = UserSharedPrefModel.get().getFace();

		Metoo metoo = new Metoo();
		metoo.getAuthor().setId(id);
		metoo.getAuthor().setFace(face);
		mPostDetails.getMetoos().getMetoos().add(0, metoo);

		GridView grdMetooList = (GridView)mHeaderView.findViewById(R.id.grdMetooList);

		grdMetooList.setAdapter(new MetooListImageAdapter(PostViewActivity.this,
				mPostDetails.getMetoos(),
				MetooListImageAdapter.IMAGE_SIZE.SMALL));
	}

	/**
	 * Removes the first metoo whose author id equals the login id and resets the grid; nothing
	 * changes when none matches.
	 */
	private void removeMyThumbnail() {
		logger.d("removeMyThumbnail()");
		
		String loginId = Me2dayApplication.getCurrentApplication().getLoginId();
		
		Iterator<Metoo> iterator = mPostDetails.getMetoos().getMetoos().iterator();
		while(iterator.hasNext()) {
			Metoo metoo = iterator.next();
			if (metoo.getAuthor().getId().equals(loginId)) {
				iterator.remove();

				GridView grdMetooList = (GridView)mHeaderView.findViewById(R.id.grdMetooList);
				grdMetooList.setAdapter(new MetooListImageAdapter(PostViewActivity.this,
						mPostDetails.getMetoos(),
						MetooListImageAdapter.IMAGE_SIZE.SMALL));
				
				break;
			}
		}
	}

	/**
	 * Builds one targeted send intent per installed plain-text share handler and opens a chooser
	 * with them.
	 */
	private void doShareVia(String shortUrl) {
		logger.d("doShareVia()");
		try {
			String currentVersionString = Me2dayUIUtility.getProgramVersion(PostViewActivity.this);
			UserSharedPrefModel.get();
			

			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");

			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);

			if(!resInfo.isEmpty()) {
				for (ResolveInfo resolveInfo : resInfo) {
					String packageName = resolveInfo.activityInfo.packageName;
	
					Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
					targetedShareIntent.setPackage(packageName);
					targetedShareIntent.setType("text/plain");
	
					// This package gets a KakaoLink data URI carrying launch links built from the
					// permalink's last path segment instead of text, and is added only when the
					// link reports itself available.
					if(packageName.equals("com.kakao.talk")) {
						// KakaoTalk
						TextView txtBody = (TextView)mHeaderView.findViewById(R.id.txtBody);
						String strMessage = String.format("\"%s\"", txtBody.getText().toString());
	
						String	strURL				= mPost.getPlink();
						String	strAppId			= getPackageName();
						String	strAppVer			= currentVersionString;
						String	strAppName			= getResources().getString(R.string.metoo_login);
						String	strInstallUrl_android = "market://details"+"?id="+getPackageName();
						String	strInstallUrl_iphone = "http://itunes.apple.com/kr/app/idAPP_STORE_ID?mt=8";

						try {
	
							ArrayList<Map<String,String>> arrMetaInfo = new ArrayList<Map<String,String>>();
	
							Uri uri = Uri.parse(mPost.getPlink());
							
							Map<String,String> metaInfoAndroid = new Hashtable<String, String>(1);
							metaInfoAndroid.put( "os", "android" );
							metaInfoAndroid.put( "installurl", strInstallUrl_android );
							metaInfoAndroid.put( "executeurl", "me2day://view/"+uri.getLastPathSegment() );
							arrMetaInfo.add( metaInfoAndroid );
		
							Map<String,String> metaInfoIOS = new Hashtable<String, String>(1);
							metaInfoIOS.put( "os", "ios" );
							metaInfoIOS.put( "installurl", strInstallUrl_iphone );
							metaInfoIOS.put( "executeurl", "me2day://view/"+uri.getLastPathSegment() );
							arrMetaInfo.add( metaInfoIOS );
		
							KakaoLink link = new KakaoLink( this, strURL, strAppId, strAppVer, strMessage, strAppName, arrMetaInfo,
			                        "UTF-8");
		
							if ( link.isAvailable() ) {
								
								targetedShareIntent.setData(link.getData());
								targetedShareIntents.add(targetedShareIntent);
								
							}
							
						} catch ( Exception e ) { e.printStackTrace(); }
					} else if (!packageName.equals(getPackageName())) {
						// Every other handler except this app gets the quoted body followed by the
						// short URL.
						TextView txtBody = (TextView)mHeaderView.findViewById(R.id.txtBody);
						String strMessage = String.format("\"%s\" - %s", txtBody.getText().toString(), shortUrl);
						targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMessage);
						targetedShareIntents.add(targetedShareIntent);
					}
	
				}
			
				// .remove(0) removes the first intent and returns it
	            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.share_via));
	            // If no handler was added, remove(0) throws and the catch below shows the error
	            // toast.
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	            
	            startActivity(chooserIntent);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(PostViewActivity.this, R.string.message_copy_permerlink_error, Toast.LENGTH_SHORT).show();
			}
		}

	
	/**
	 * Uses ClipData from Honeycomb on and the older text clipboard before it; success shows a
	 * confirm dialog and failure a toast.
	 */
	private void doCopyPermerlink() {
		logger.d("doCopyPermerlink()");
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", mPost.getPlink());
				clipboard.setPrimaryClip(clip);
			} else {
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(mPost.getPlink());
			}
			
			String strMessage = getResources().getString(R.string.copy_permerlink_message);
			String strConfirm = getResources().getString(R.string.confirm);

			AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
			builder.setMessage(strMessage)
	    	   .setCancelable(false)
	    	   .setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
	    	       public void onClick(DialogInterface dialog, int id) {
	    	           dialog.dismiss();
	    	       }
	    	   });
			
			AlertDialog alert = builder.create();
			alert.show();
		} catch(Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, R.string.message_copy_permerlink_error, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Same clipboard split as doCopyPermerlink, for the given text.
	 */
	private void doCopyText(String bodyText) {
		logger.d("doCopyText(%s)", bodyText);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", bodyText);
				clipboard.setPrimaryClip(clip);
			} else {			
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(bodyText);
			}
			
			String strMessage = getResources().getString(R.string.copy_text_message);
			String strConfirm = getResources().getString(R.string.confirm);

			AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
			builder.setMessage(strMessage)
	    	   .setCancelable(false)
	    	   .setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
	    	       public void onClick(DialogInterface dialog, int id) {
	    	           dialog.dismiss();
	    	       }
	    	   });
			
			AlertDialog alert = builder.create();
			alert.show();
			
		} catch(Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, R.string.message_copy_permerlink_error, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Opens the tag editor with request 214, handled in onActivityResult.
	 */
	private void doEditTag() {
		logger.d("doEditTag()");

		Intent intent = new Intent();
		intent.putExtra("post_id", mPost.getPostId());
		intent.putExtra("text", mPost.getTagText());
		RedirectUtility.WriteModifyTagActivity(this, intent, 214);
	}
	
	//==================================================
	// alarm question API
	//==================================================
    public void showAlarmQuestion() {
        logger.d("showAlarmQuestion()");
        mAlarmIsEnableRecommend = false;
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(R.string.postview_alarm_question);
        alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestSetAlarmNotiPost(true);
            }
        });
        alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestSetAlarmNotiPost(false);
            }
        });

        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        try {
            alertBuilder.show();
        } catch(Exception e) {
            logger.e(e);
        }
    }
	
    /**
     * Shows progress, deletes the post, and on a non-null reply finishes through
     * completePostDelete; errors only toast.
     */
    private void doDeletePost() {
        logger.d("doDeletePost()");
        String message = getText(R.string.deleting).toString();
        ProgressDialogHelper.show(this, message);
        
        String url = BaseProtocol.deletePost(mPost.getPostId());
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            
            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("doDeletePost(), onSuccess");
                ProgressDialogHelper.dismiss();
                if(baseObj != null) {
                    completePostDelete();
                }
            }
            
            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("doDeletePost(), onError");
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(PostViewActivity.this, result);
            }
        });
        
        jsonWorker.post();
	}

    /**
     * Returns result 1000 with the post, its id and list position, then finishes.
     */
    private void completePostDelete() {
		logger.d("completePostDelete()");
		
		Toast.makeText(PostViewActivity.this, getString(R.string.delete_complete), Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent();
		intent.putExtra("post_obj", (Parcelable) mPost);
		intent.putExtra("delete_post_id", mPost.getPostId());
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		setResult(1000, intent);
		
		finish();
	}
	
	/**
	 * Sends device and post identity with the wanted state. The reply's is_enable, false if
	 * absent, becomes mAlarmIsEnable; a server message is toasted first, else a fixed on or off
	 * text. Returns false only before load.
	 */
	public boolean requestSetAlarmNotiPost(boolean isEnable) {
	    logger.d("requestSetAlarmNotiPost(boolean isEnable=s)", isEnable);

        if(!mIsLoadComplete)
            return false;

        PushSharedPrefModel pref = new PushSharedPrefModel(this);
        int deviceType = pref.getDeviceTypeCode();
        String deviceId = pref.getDeviceID();
        String deviceToken = pref.getDeviceToken();
        String postId = mPost.getPostId();
        String author_user_id = mPost.getAuthor().getId();
        String locale = LocaleUtility.getSystemLocaleString(this);

        String url = BaseProtocol.setAlarmNotiPost(deviceType, deviceId, deviceToken, postId, author_user_id, isEnable, locale);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("requestSetAlarmNotiPost(), onSuccess");
                if (baseObj != null) {
                    mAlarmIsEnable = (Boolean) baseObj.get("is_enable", false);
                    String message = (String) baseObj.get("message");
                    if (!TextUtils.isEmpty(message)) {
                        logger.d("requestSetAlarmNotiPost().message = %s", message);
                        Toast.makeText(PostViewActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (mAlarmIsEnable) {
                        Toast.makeText(PostViewActivity.this, R.string.postview_alarm_on_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PostViewActivity.this, R.string.postview_alarm_off_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("requestSetAlarmNotiPost().onError()");
                isLoading = false;
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(PostViewActivity.this, result);
            }
        });
        jsonWorker.post();
        return true;
    }


	/**
	 * Returns null before load. The prompt names the post author, and its confirm opens profile
	 * edit when a profile object is stored.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		
		if (!mIsLoadComplete) {
			return dialog;
		}
		
		switch(id){
		case DIALOG_PROFILE_INPUT:
			String message = mPost.getAuthor().getNickname() + getString(R.string.reg_profile_input_confirm);
			AlertDialog.Builder dlgQuest = new AlertDialog.Builder(this);

			dlgQuest.setMessage(message);
			dlgQuest.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					if ((UserSharedPrefModel.get() != null) && (UserSharedPrefModel.get().getPersonObj() != null))
	                    RedirectUtility.goProfileEditActivity(PostViewActivity.this, UserSharedPrefModel.get().getPersonObj());
					dialog.dismiss();
				}
			});
			dlgQuest.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					dialog.dismiss();
				}
			});
			dialog = dlgQuest.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	/**
	 * Hides the keyboard, clears and re-enables the editor with its hint, and returns to plain
	 * comment mode.
	 */
	private void initInputEditors() {
		showKeyboard(false);

		if (edtComment != null) {
			edtComment.setEnabled(true);
			edtComment.setText("");
			edtComment.setHint(getResources().getString(R.string.hint_write_comment));
		}
		
		mMyMetoo = MYMETOO.SEND_COMMENT;
		updateMymetoo();
	}

	/**
	 * On success the count drops and the row leaves the list; code 1014 re-enables the editor and
	 * opens the profile prompt, any other code shows a toast.
	 */
	private void requestDeleteComment(final Comment comment) {
		logger.d("requestDeleteComment(Comment comment=%s)", comment.toString());
		
		ProgressDialogHelper.show(this);
		isLoading = true;
		String commentId = comment.getCommentId();
		String url = BaseProtocol.deleteComment(commentId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("requestDeleteComment(), onSuccess");
				isLoading = false;
				ProgressDialogHelper.dismiss();
				int commentCount = mPost.getCommentsCount();
				mPost.setCommentsCount(commentCount - 1);
				updateHeaderCountView();
				mPostListView.getObjList().remove(comment);
				PostListViewRefreshList();
				selectComment = null;
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("requestDeleteComment(), onError");
				isLoading = false;
				ProgressDialogHelper.dismiss();
				
				String errorCode = result.getCode();
				
				if(errorCode.equals("1014")) {
					edtComment.setCursorVisible(true);
					edtComment.setEnabled(true);
					edtComment.setHint("");
					edtComment.setEnabled(true);
					showDialog(DIALOG_PROFILE_INPUT);
				}
				else if (errorCode.equals("1001")) {
					Utility.showResponseErrorToast(PostViewActivity.this, result);
				}
				else {
					Utility.showResponseErrorToast(PostViewActivity.this, result);
				}
			}
		});
		
		jsonWorker.post();
	}
	
	/**
	 * Opens the keyboard, then inserts a mention of the comment's author.
	 */
	public void onSelectItemAtComment(Comment comment) {
		showKeyboard(true);

		writeCommentView(comment);
	}
	
	/**
	 * Inserts "/id/ " for the comment's author at the cursor and places the cursor right after it.
	 */
	private void writeCommentView(Comment comment) {
		String userId = comment.getAuthor().getId();
		
		logger.d("select UserId(%s)", userId);

		String newId = "/"+userId+"/ ";
		String holdMessage = edtComment.getText().toString();
		StringBuffer buff = new StringBuffer();

		String beforeCursorString = holdMessage.substring(0, edtComment.getSelectionStart());
		String afterCursorString = holdMessage.substring(edtComment.getSelectionStart(), edtComment.length());
		
		// The space added here is removed again by the next check, so the inserted text is always
		// "/id/ ".
		if (afterCursorString.length() == 0 || !afterCursorString.startsWith(" ")) {
			newId = ' ' + newId;
		}
		
		if (newId.startsWith(" ")) {
			newId = newId.substring(1);
		}
		
		buff.append(beforeCursorString).append(newId).append(afterCursorString);
		
		edtComment.setText(buff.toString());
		// The cursor lands after the mention: "hi"+"/bob/ "+"there" has length 13, minus 5 gives
		// 8.
		edtComment.setSelection(buff.length() - afterCursorString.length());
	}	
	
	//==================================================
	// Me2
	//==================================================	
	
	private int getMe2photoCount(List<Multimedia> multiMediaList) {
		// Counts me2photo entries; a null list counts 0.
		int nCount = 0;
		if (multiMediaList != null) {
			for (Multimedia multiMedia : multiMediaList) {
				if ("me2photo".equals(multiMedia.getType())) {
					nCount++;
				}
			}
		}
		return nCount;
	}

	private int getMe2spotCount(List<Multimedia> multiMediaList) {
		// Counts me2spot entries; a null list counts 0.
		int nCount = 0;
		if (multiMediaList != null) {
			for (Multimedia multiMedia : multiMediaList) {
				if ("me2spot".equals(multiMedia.getType())) {
					nCount++;
				}
			}
		}
		return nCount;
	}
	
	private int getThemeCount(List<Multimedia> multiMediaList) {
		// Counts entries whose domain is one of the six content domains; a null list counts 0.
		int nCount = 0;
		if (multiMediaList != null) {
			for (Multimedia multiMedia : multiMediaList) {
				String domain = multiMedia.getDomain();
				
				if ("movie".equals(domain) 
						|| "book".equals(domain) 
						|| "music".equals(domain) 
						|| "music_album".equals(domain) 
						|| "tv".equals(domain)
						|| "cartoon".equals(domain)) {
					nCount++;
				}
			}
		}
		return nCount;
	}
	
	private BaseObj getThemeDomain(List<Multimedia> multiMediaList) {
		// Wraps the first content-domain entry's domain and identifier, as a string, in a BaseObj;
		// null when no entry matches.
		BaseObj obj = null;
		if (multiMediaList != null) {
			for (Multimedia multiMedia : multiMediaList) {
				String domain = multiMedia.getDomain();
				String identifier = String.valueOf(multiMedia.getIdentifier());
				
				if ("movie".equals(domain) 
						|| "book".equals(domain) 
						|| "music".equals(domain) 
						|| "music_album".equals(domain)
						|| "tv".equals(domain) 
						|| "cartoon".equals(domain)) {
					obj = new BaseObj();
					obj.put("domain", domain);
					obj.put("identifier", identifier);
					return obj;
				}
			}
		}
		
		return obj;
	}
	 
	/**
	 * Every header section and list marker layout uses this listener, which only hides the
	 * keyboard.
	 */
	@Override
	public void onClick(View v) {
		showKeyboard(false);
	}

    /**
     * Hides the keyboard, then opens the user's story screen with id and name.
     */
    public void gotoFriendProfile(String id, String nickName) {
        showKeyboard(false);
        
        Intent intent = new Intent();
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", nickName);
        RedirectUtility.FriendStoryActivity(this, intent, false);
    }
    
    /**
     * Asks for up to 10 running tasks and returns true when more than one is listed.
     */
    private boolean isMe2ActivityRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        if (taskList != null && taskList.size() > 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Fetches a short URL for the link and hands it to doShareVia; an error shows the server
     * message.
     */
    public void requestShortUrl(String url, final String url_type) {
        JsonWorker worker = new JsonWorker(BaseProtocol.generateShortUrl(url, url_type), new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("requestShortUrl(), onSuccess");
                if (baseObj != null) {
                    String shortUrl = (String)baseObj.get("short_url");
                    doShareVia(shortUrl);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Utility.showToastErrorMessage(PostViewActivity.this, result);
            }
        });
        worker.post();
    }

}
