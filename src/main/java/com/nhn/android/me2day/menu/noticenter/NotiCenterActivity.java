/*
 * Shows a notification center that lists one notification category at a time in a pull-to-refresh
 * list, with a header of summary rows above it. onCreate sets the defaults and then wires the
 * list, the header views, the category menu and the first load, in that order. loadListData works
 * out a paging cursor from the current category and the list size, and requestListData posts the
 * request. The reply is converted by category and handed to an onLoadComplete_* method on the UI
 * thread, which appends rows and clears the shared isLoading flag. Row and view clicks are routed
 * by object type, and for lower rows by their "dataKey" string, to other screens, dialogs or
 * server calls.
 */
package com.nhn.android.me2day.menu.noticenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.DelegationBandCustomDialog;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.customview.InvitationBandCustomDialog;
import com.nhn.android.me2day.customview.JoinBandCustomDialog;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.noticenter.NotiCenterConstants.DIRECTION;
import com.nhn.android.me2day.menu.noticenter.NotiCenterConstants.NOTI_TYPE;
import com.nhn.android.me2day.object.Comment;
import com.nhn.android.me2day.object.EventUser;
import com.nhn.android.me2day.object.FriendshipRequest;
import com.nhn.android.me2day.object.FriendshipRequests;
import com.nhn.android.me2day.object.NotiCenterLowerDataList;
import com.nhn.android.me2day.object.NotiCenterMetoo;
import com.nhn.android.me2day.object.NotiCenterMetoos;
import com.nhn.android.me2day.object.NotiCenterNew;
import com.nhn.android.me2day.object.NotiCenterUpperDataList;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostInfo;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.object.Streams;
import com.nhn.android.me2day.object.VisitLogList;
import com.nhn.android.me2day.object.VisitLogLists;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity registers as an OnClickListener, but its own onClick is empty. Every click this
 * screen reacts to goes through the anonymous listeners set in initUI, initActionBar, the update*
 * methods and the list event listener.
 */
public class NotiCenterActivity extends Me2dayBaseActivity implements OnClickListener {
	private static Logger logger = Logger.getLogger(NotiCenterActivity.class);
	private PostViewPullToRefreshListView mListView;
	private View mHeaderView;
	private PostItemHelper postItemHelper;
	private ImageView imgDelete;
	private UserSharedPrefModel mPrefModel;
	/**
	 * Current category. It picks the URL in requestListData, the cursor rule in loadListData and
	 * the type the reply is converted to. It is also compared with the category captured at
	 * request time so that a stale reply can be dropped.
	 */
	private NOTI_TYPE mNotiType;
	/**
	 * Paging direction. Its string form is sent with the stream requests. Every reset shown sets
	 * it to BEFORE, which is the case that advances the cursor in loadListData.
	 */
	private DIRECTION mDirection;
	/**
	 * Item offset, used only by NEW and METOO_RECEIVED. It is 0 for the first page and grows by
	 * mLimit for each further page. onError moves it back one page.
	 */
	private int mOffset;
	/**
	 * Page size, set to 20 in onCreate and again after a delete-all. It is the step for mOffset
	 * and the limit sent in every paged URL.
	 */
	private int mLimit;
	/**
	 * Cursor for SUMMONS_RECEIVED, COMMENT_RECEIVED and VISIT_LOG. It is empty for the first page;
	 * after that it holds the date string that getDate reads from the last list item.
	 */
	private String mPostDate;
	/**
	 * One-request-at-a-time guard. requestListData sets it before posting. It is cleared by each
	 * onLoadComplete_* method, by onError and by the stale-reply path. While it is true, both
	 * loadListData and requestListData return at once.
	 */
	private boolean isLoading;
	private TextView txtTitle;
	private TextView txtEmpty;
	private TextView guideNoti;
	private ImageView guideNotiMark;
	/**
	 * Decides whether the first-run guide overlay is shown. It is read once in onCreate and
	 * cleared when the guide text or the title is tapped.
	 */
	private boolean isFirstRun = false;
	/**
	 * Divider of the last header row shown while updateUpperDataList runs. Each update* method
	 * overwrites it, so after the loop it points at the row handled last.
	 */
	private ImageView imgLastDivider;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate(Bundle savedInstanceState)");
		setContentView(R.layout.activity_noticenter);

		mPrefModel = UserSharedPrefModel.get();
		mOffset = 0;
		mLimit = 20;
		mNotiType = NOTI_TYPE.NEW;
		mDirection = DIRECTION.BEFORE;

		// Read before initUI runs, because initUI uses this flag to decide whether the guide is
		// visible.
		isFirstRun = AppInfoUtility.isFirstRunNotiCenter();

		// initListView has to run before initUI, because initUI looks up the header rows inside
		// mHeaderView, which initListView inflates. loadListData comes last so that the listeners
		// and renderers exist before any reply arrives.
		initListView();
		initUI();
		initActionBar();
		loadListData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 109 is used when the friend-request header row opens
		// FriendshipRequestActivity. On RESULT_OK the header rows are reset and hidden, the list
		// is emptied, and the current category is loaded again from its first page.
		if (requestCode == 109) {
			if (resultCode == RESULT_OK) {
				initUI();
				mListView.clearObjList();
				mDirection = DIRECTION.BEFORE;
				loadListData();
			}
		} else if (requestCode == 110) {
			// Request code 110 comes from onClick_AcceptFriendShip. Emptying the list is enough to
			// restart paging, because loadListData gets offset 0 or an empty date from an empty
			// list.
			if (resultCode == RESULT_OK) {
				mListView.clearObjList();
				loadListData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds the title, back, delete and guide controls, hides and blanks every header row, and
	 * creates a new postItemHelper. It is called again on each category switch and some reloads.
	 * Each call replaces the listeners and the helper, and the header rows stay hidden until a NEW
	 * reply shows them again.
	 */
	private void initUI() {
		RelativeLayout layTitleMain = (RelativeLayout) findViewById(R.id.layTitleMain);
		if (layTitleMain != null) {
			layTitleMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the title bar scrolls the list back to its first row, header
					// included.
					mListView.getListView().setSelectionFromTop(0, 0);
				}
			});
		}

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgDelete = (ImageView) findViewById(R.id.imgDelete);
		imgDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A statistics event is sent first. The delete request itself only runs if the
				// user confirms in the dialog.
				AppStatManager.sendRequest(322);
				showDeleteDialog();
			}
		});

		guideNoti = (TextView) findViewById(R.id.guide_noticenter);
		guideNotiMark = (ImageView) findViewById(R.id.guide_noti_mark);

		if (isFirstRun) {
			setGuideVisibility(true);
		} else {
			setGuideVisibility(false);
		}

		guideNoti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the guide text hides it and clears isFirstRun, so a later initUI call
				// will not show it again.
				setGuideVisibility(false);
				isFirstRun = false;
			}
		});

		guideNotiMark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The mark only hides the guide. isFirstRun stays true, so any later initUI call
				// shows the guide again until the text or the title is tapped.
				setGuideVisibility(false);
			}
		});

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtEmpty = (TextView) findViewById(R.id.txtEmpty);

		// The header rows are looked up in mHeaderView, not in the activity layout. Each row is
		// hidden and its texts are blanked so that content from an earlier reply or category does
		// not linger.
		layMe2helpNoticeMain = (RelativeLayout) mHeaderView.findViewById(R.id.layMe2helpNoticeMain);
		layMe2helpNoticeMain.setVisibility(View.GONE);
		((TextView) mHeaderView.findViewById(R.id.txtMe2helpNotice_MainText)).setText("");
		((TextView) mHeaderView.findViewById(R.id.txtMe2helpNotice_SubText)).setText("");

		layUnreadChattingCountMain = (RelativeLayout) mHeaderView.findViewById(R.id.layUnreadChattingCountMain);
		layUnreadChattingCountMain.setVisibility(View.GONE);
		((TextView) mHeaderView.findViewById(R.id.txtUnreadChattingCount_MainText)).setText("");
		((TextView) mHeaderView.findViewById(R.id.txtUnreadChattingCount_SubText)).setText("");

		layReceiveFriendRequestMain = (RelativeLayout) mHeaderView.findViewById(R.id.layReceiveFriendRequestMain);
		layReceiveFriendRequestMain.setVisibility(View.GONE);
		((TextView) mHeaderView.findViewById(R.id.txtReceiveFriendRequest_MainText)).setText("");
		((TextView) mHeaderView.findViewById(R.id.txtReceiveFriendRequest_SubText)).setText("");

		layInvitedBand = (RelativeLayout) mHeaderView.findViewById(R.id.layInvitedBandMain);
		layInvitedBand.setVisibility(View.GONE);
		((TextView) mHeaderView.findViewById(R.id.txtInvitedBand_MainText)).setText("");
		((TextView) mHeaderView.findViewById(R.id.txtInvitedBand_SubText)).setText("");

		layBirthdayMain = (RelativeLayout) mHeaderView.findViewById(R.id.layBirthdayMain);
		layBirthdayMain.setVisibility(View.GONE);
		((TextView) mHeaderView.findViewById(R.id.txtBirthday_MainText)).setText("");
		((TextView) mHeaderView.findViewById(R.id.txtBirthday_SubText)).setText("");

		// The helper draws Post and Comment rows and calls back through this listener when a post
		// changes or is deleted, so the list stays in step with it.
		postItemHelper = new PostItemHelper(this, new PostItemHelper.PostItemHelperListener() {

			@Override
			public void refreshList() {
				mListView.refreshList();
			}

			@Override
			public void update(Post obj, int pos) {
				// The counts and tag text of the updated post are copied onto the Post already
				// held at pos in the list, and the list is then redrawn. pos must index the object
				// list, and the item there must be a Post, or the cast fails.
				Post post = (Post) mListView.getObjList().get(pos);
				post.setMetooCount(obj.getMetooCount());
				post.setCommentsCount(obj.getCommentsCount());
				post.setTagText(obj.getTagText());
				mListView.refreshList();
			}

			@Override
			public void deletePost(Post obj, int pos) {
				// After a post is deleted, the list is cleared and the current type is reloaded
				// from the first page.
				mListView.clearObjList();
				loadListData();
			}

		});
	}

	/**
	 * The guide text and its mark are always shown or hidden together.
	 */
	private void setGuideVisibility(boolean isShow) {
		guideNoti.setVisibility((isShow) ? View.VISIBLE : View.GONE);
		guideNotiMark.setVisibility((isShow) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Header row containers. initUI assigns and hides them, and the matching update* method shows
	 * one when the NEW reply carries its data key.
	 */
	RelativeLayout layMe2helpNoticeMain;
	RelativeLayout layUnreadChattingCountMain;
	RelativeLayout layReceiveFriendRequestMain;
	RelativeLayout layInvitedBand;
	RelativeLayout layBirthdayMain;

	/**
	 * Inflates the header, strips the list dividers, attaches the header, and sets the row layout
	 * together with the click and render listeners. It has to run before initUI, which reads views
	 * from mHeaderView.
	 */
	private void initListView() {
		mHeaderView = View.inflate(this, R.layout.activity_noticenter_header, null);
		// The header view itself is made non-clickable. Its rows get their own click listeners in
		// the update* methods.
		mHeaderView.setClickable(false);

		mListView = (PostViewPullToRefreshListView) findViewById(R.id.lstView);
		mListView.getListView().setDivider(null);
		mListView.getListView().setDividerHeight(0);
		mListView.getListView().setHeaderDividersEnabled(false);
		mListView.getListView().setFooterDividersEnabled(false);

		mListView.getListView().addHeaderView(mHeaderView);

		// Every row uses one layout that holds both the visit-log block and the lower-data block.
		// onProcessView switches between them for each object.
		mListView.setLayoutId(R.layout.activity_noticenter_item);
		mListView.setUseMultithreadCacheGan(false);

		// ### 아이템 이벤트 설정
		mListView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public void onItemClicked(View view, int position, BaseObj baseObj) {
				logger.d("onItemClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				// Whole-row clicks act only on visit-log rows. Every other type reacts through
				// onViewClicked instead.
				if (baseObj instanceof VisitLogList) {
					onListViewItemClicked(view, position, baseObj);
				}
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
				logger.d("onItemLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				// A long click is consumed only when onPostViewLongClicked shows a menu, that is,
				// for a visit-log row with a message.
				if (baseObj instanceof VisitLogList) {
					return onPostViewLongClicked(view, position, baseObj);
				}
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj baseObj) {
				logger.d("onViewClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				// Clicks on child views go to onListViewViewClicked for every object type, and it
				// dispatches by type.
				onListViewViewClicked(view, position, baseObj);
			}

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
				logger.d("onViewLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
				return false;
			}
		});

		// ### 아이템 생성 및 정보 설정
		mListView.setProcessListener(new TemplateListViewProcessListener() {
			@Override
			public void onProcessView(int position, View convertView, BaseObj baseObj) {
				// Rows are recycled, so both blocks are hidden first and then only the block that
				// matches the object is shown. Without this, a view reused from another type would
				// keep its old block visible.
				LinearLayout layLowerDataItemMain = (LinearLayout) convertView.findViewById(R.id.layLowerDataItemMain);
				layLowerDataItemMain.setVisibility(View.GONE);

				LinearLayout layVisitLogMain = (LinearLayout) convertView.findViewById(R.id.layVisitLogMain);
				layVisitLogMain.setVisibility(View.GONE);

				if (baseObj instanceof VisitLogList) {
					final VisitLogList obj = (VisitLogList) baseObj;
					layVisitLogMain.setVisibility(View.VISIBLE);

					UrlImageView imgVisitLogFace = (UrlImageView) convertView.findViewById(R.id.imgVisitLogFace);
					if (imgVisitLogFace != null) {
						String strUrl = obj.getAuthor().getFace();
						imgVisitLogFace.setUrl(strUrl);
					}

					TextView txtVisitLogMainText = (TextView) convertView.findViewById(R.id.txtVisitLogMainText);
					// The nickname is put into a string resource, and the result is rendered as
					// HTML.
					String strMainText = String.format(getString(R.string.visitor_nickname), obj.getAuthor().getNickname());
					txtVisitLogMainText.setText(Html.fromHtml(strMainText));

					RelativeLayout layVisitLogSubText = (RelativeLayout) convertView.findViewById(R.id.layVisitLogSubText);
					TextView txtVisitLogSubText = (TextView) convertView.findViewById(R.id.txtVisitLogSubText);
					TextView txtVisitLogLongText = (TextView) convertView.findViewById(R.id.txtVisitLogSublongText);
					UrlImageView imgSticker = (UrlImageView) convertView.findViewById(R.id.imgSticker);

					// The sub-text area is hidden only when both the message and the sticker code
					// are empty.
					if (TextUtils.isEmpty(obj.getMessage()) && TextUtils.isEmpty(obj.getSticker().getCode())) {
						layVisitLogSubText.setVisibility(View.GONE);
					} else {
						layVisitLogSubText.setVisibility(View.VISIBLE);
						String strSubText = obj.getMessage();
						if (Utility.isNotNullOrEmpty(strSubText)) {
							// A message longer than 25 characters goes in the long text view and
							// anything shorter in the short one, and the other view is hidden. For
							// example, a 30-character message shows in the long view and a
							// 10-character one in the short view.
							if (strSubText.length() > 25) {
								txtVisitLogLongText.setText(strSubText);
								txtVisitLogLongText.setVisibility(View.VISIBLE);
								txtVisitLogSubText.setVisibility(View.GONE);
							} else {
								txtVisitLogSubText.setText(strSubText);
								txtVisitLogSubText.setVisibility(View.VISIBLE);
								txtVisitLogLongText.setVisibility(View.GONE);
							}

						} else {
							txtVisitLogSubText.setVisibility(View.GONE);
							txtVisitLogLongText.setVisibility(View.GONE);
						}						
						
						// The sticker is shown only when it has an image URL. Its size is the
						// sticker width and height divided by 1.5, in dp, then turned into pixels;
						// a 120 by 90 sticker becomes 80 by 60 dp. It is placed below the long
						// text only when that view is visible.
						if (Utility.isNullOrEmpty(obj.getSticker().getImageUrl())) {
							imgSticker.setVisibility(View.GONE);
						} else {
							imgSticker.setUrl(obj.getSticker().getImageUrl());
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ScreenUtility.getPixelFromDP(obj.getSticker().getImageWidth() / 1.5f),
									(int) ScreenUtility.getPixelFromDP(obj.getSticker().getImageHeight() / 1.5f));
							if (txtVisitLogLongText.getVisibility() == View.VISIBLE) {
								layoutParams.addRule(RelativeLayout.BELOW, txtVisitLogLongText.getId());
							}
							imgSticker.setLayoutParams(layoutParams);
							imgSticker.setVisibility(View.VISIBLE);
						}
					}
				} else if (baseObj instanceof NotiCenterLowerDataList) {
					NotiCenterLowerDataList obj = (NotiCenterLowerDataList) baseObj;
					layLowerDataItemMain.setVisibility(View.VISIBLE);

					// New items get a tinted background and others a white one. Both cases set the
					// colour, because a recycled row could still carry the tint.
					if (obj.getIsNew()) {
						layLowerDataItemMain.setBackgroundColor(Color.parseColor("#F5F4FB"));
					} else {
						layLowerDataItemMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}

					UrlImageView imgLowerDataItemFace = (UrlImageView) convertView.findViewById(R.id.imgLowerDataItemFace);
					if (imgLowerDataItemFace != null) {
						String strUrl = obj.getEventUser().getFace();
						imgLowerDataItemFace.setUrl(strUrl);
						imgLowerDataItemFace.setVisibility(View.VISIBLE);
					}

					TextView txtLowerDataItemMainText = (TextView) convertView.findViewById(R.id.txtLowerDataItemMainText);
					if (txtLowerDataItemMainText != null) {
						// The text is cleared before visibility is decided, so a recycled row
						// never keeps an earlier item's text.
						txtLowerDataItemMainText.setText("");
						if (!TextUtils.isEmpty(obj.getMainText())) {
							txtLowerDataItemMainText.setVisibility(View.VISIBLE);
							PostStringUtility.setMe2dayLinkHTML(txtLowerDataItemMainText, obj.getMainText(), true);
						} else {
							txtLowerDataItemMainText.setVisibility(View.GONE);
						}
					}

					TextView txtLowerDataItemSubText = (TextView) convertView.findViewById(R.id.txtLowerDataItemSubText);
					if (txtLowerDataItemSubText != null) {
						txtLowerDataItemSubText.setText("");
						if (!TextUtils.isEmpty(obj.getSubText())) {
							txtLowerDataItemSubText.setVisibility(View.VISIBLE);
							PostStringUtility.setMe2dayLinkHTML(txtLowerDataItemSubText, obj.getSubText(), true);

							// The sub text is rendered with link HTML first and then read back and
							// shortened by cropPostBody. Adding the quotes builds a plain String,
							// so quoted rows lose any spans. The unquoted branch keeps them only
							// when nothing was cropped, because a cropped result is already a
							// String.
							CharSequence subString = cropPostBody(txtLowerDataItemSubText.getText());
							String dataKey = baseObj.getString("dataKey");
							if ("mentioned_comment_of_me".equals(dataKey) || "comment_of_my_post".equals(dataKey) || "nickname_change".equals(dataKey)
									|| "description_change".equals(dataKey) || "friendship_accept".equals(dataKey)) {
								txtLowerDataItemSubText.setText("\"" + subString + "\"");
							} else if ("mentioned_post_of_me".equals(dataKey) || "metooed_post_of_me".equals(dataKey) || "visit_log".equals(dataKey)) {
								txtLowerDataItemSubText.setText("\"" + subString + "\"");
							} else {
								txtLowerDataItemSubText.setText(subString);
							}
						} else {
							txtLowerDataItemSubText.setVisibility(View.GONE);
						}
					}

					TextView txtLowerDataItemTime = (TextView) convertView.findViewById(R.id.txtLowerDataItemTime);
					if (txtLowerDataItemTime != null) {
						txtLowerDataItemTime.setText("");
						if (!TextUtils.isEmpty(obj.getUpdatedAtAsString())) {
							txtLowerDataItemTime.setVisibility(View.VISIBLE);
							String strDate = obj.getUpdatedAtAsString();
							// The timestamp is parsed with a date-time pattern that carries a
							// numeric zone offset. If parsing throws, the exception is logged and
							// the raw string is shown.
							final SimpleDateFormat format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");
							Date date;
							try {
								date = format.parse(strDate.toString());
								// A parsed date is turned into display text by DateUtility, using
								// the list date format resource.
								strDate = DateUtility.getPubdateText(NotiCenterActivity.this, date, R.string.list_dateformat_date2);
							} catch (ParseException e) {
								logger.e(e);
							}
							txtLowerDataItemTime.setText(strDate);
						}
					}
				} else if (baseObj instanceof NotiCenterMetoo) {
					layLowerDataItemMain.setVisibility(View.VISIBLE);

					// Me-too rows have no new flag, so the background is always set to white,
					// which overrides any tint left on a recycled row.
					layLowerDataItemMain.setBackgroundColor(Color.parseColor("#FFFFFF"));

					NotiCenterMetoo obj = (NotiCenterMetoo) baseObj;

					UrlImageView imgMetooItemFace = (UrlImageView) convertView.findViewById(R.id.imgLowerDataItemFace);
					if (imgMetooItemFace != null) {
						String strUrl = obj.getEventUser().getFace();
						imgMetooItemFace.setUrl(strUrl);
						imgMetooItemFace.setVisibility(View.VISIBLE);
					}

					TextView txtMetooItemMainText = (TextView) convertView.findViewById(R.id.txtLowerDataItemMainText);
					if (txtMetooItemMainText != null) {
						txtMetooItemMainText.setText("");
						if (!TextUtils.isEmpty(obj.getTitle())) {
							txtMetooItemMainText.setVisibility(View.VISIBLE);
							PostStringUtility.setMe2dayLinkHTML(txtMetooItemMainText, obj.getTitle(), true);
						} else {
							txtMetooItemMainText.setVisibility(View.GONE);
						}
					}

					TextView txtMetooItemSubText = (TextView) convertView.findViewById(R.id.txtLowerDataItemSubText);
					if (txtMetooItemSubText != null) {
						txtMetooItemSubText.setText("");
						if (!TextUtils.isEmpty(obj.getPostBody())) {
							txtMetooItemSubText.setVisibility(View.VISIBLE);
							PostStringUtility.setMe2dayLinkHTML(txtMetooItemSubText, obj.getPostBody(), true);
							CharSequence subString = cropPostBody(txtMetooItemSubText.getText());
							// Me-too post bodies are always cropped and wrapped in double quotes,
							// whatever their content.
							txtMetooItemSubText.setText("\"" + subString + "\"");
						} else {
							txtMetooItemSubText.setVisibility(View.GONE);
						}
					}

					TextView txtMetooItemTime = (TextView) convertView.findViewById(R.id.txtLowerDataItemTime);
					if (txtMetooItemTime != null) {
						txtMetooItemTime.setText("");
						if (!TextUtils.isEmpty(obj.getMetooedAtAsString())) {
							txtMetooItemTime.setVisibility(View.VISIBLE);
							String strDate = obj.getMetooedAtAsString();
							final SimpleDateFormat format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");
							Date date;
							try {
								date = format.parse(strDate.toString());
								strDate = DateUtility.getPubdateText(NotiCenterActivity.this, date, R.string.list_dateformat_date2);
							} catch (ParseException e) {
								logger.e(e);
							}
							txtMetooItemTime.setText(strDate);
						}
					}
				} else if (baseObj instanceof Post || baseObj instanceof Comment) {
					// Post and Comment rows are drawn entirely by postItemHelper, which shares the
					// same convertView.
					postItemHelper.onProcessView(false, position, convertView, baseObj);
				} else {
					convertView.findViewById(R.id.layLowerDataItemMain).setVisibility(View.GONE);
				}
			}
		});

		mListView.setRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				logger.d("onRefresh()");

				// Both branches choose BEFORE. The list is not cleared here, so when rows are
				// already shown, loadListData treats a refresh as a request for the next older
				// page and appends it.
				if (mNotiType.equals(NOTI_TYPE.NEW) || mNotiType.equals(NOTI_TYPE.METOO_RECEIVED) || mNotiType.equals(NOTI_TYPE.VISIT_LOG)) {
					mDirection = DIRECTION.BEFORE;
				} else {
					mDirection = DIRECTION.BEFORE;
				}
				loadListData();
			}
			@Override
			public void hideAnimation() {
				logger.d("hideAnimation()");
			}

			@Override
			public void showAnimation() {
				logger.d("showAnimation()");
			}

			@Override
			public void onScrollEnd() {
			}
		});
	}

	/**
	 * This long-click menu applies only when the visit log has a message. Choosing any entry
	 * copies that message to the clipboard. It returns true when the dialog was built, so the list
	 * does not handle the long click further, and false otherwise.
	 */
	public boolean onPostViewLongClicked(View view, int position, BaseObj baseObj) {
		logger.d(">> onpostviewlongclick id is %s", view);
		final VisitLogList visitLogList = baseObj.as(VisitLogList.class);
		if (Utility.isNotNullOrEmpty(visitLogList.getMessage())) {
			final String[] resStringArray = getResources().getStringArray(R.array.visitor_list_context_menu);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(null);
			dialog.setItems(resStringArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StringUtility.doCopyText(NotiCenterActivity.this, visitLogList.getMessage());
				}
			});

			AlertDialog alert = dialog.create();
			// Any exception from showing the dialog is logged, and the long click still counts as
			// handled.
			try {
				alert.show();
			} catch (Exception e) {
				logger.e(e);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Shortens text to a length limit that depends on screen density: 50 for xhigh, 40 for high,
	 * and 30 for medium or low. Longer text is cut to its first nLength-1 characters plus "...".
	 * For example, 45 characters at high density become 39 characters plus the dots. Text within
	 * the limit comes back unchanged.
	 */
	private CharSequence cropPostBody(CharSequence postBody) {
		int nLength = 0;
		ScreenUtility.DisplayType displayType = ScreenUtility.getDisplayType(this);
		switch (displayType) {
		case DENSITY_XHIGH:
			nLength = 50;
			break;
		case DENSITY_HIGH:
			nLength = 40;
			break;
		case DENSITY_MEDIUM:
		case DENSITY_LOW:
			nLength = 30;
			break;
		default:
			break;
		}

		return (postBody.length() > nLength) ? String.format("%s...", postBody.subSequence(0, nLength - 1)) : postBody;
	}

	/**
	 * Returns the date string used as a paging cursor, or null for any other object. For a Stream
	 * it checks the "post", "metoo_post" and "comment" keys in that order. A Post gives its
	 * publish date, and a VisitLogList gives its update time.
	 */
	private String getDate(BaseObj obj) {
		logger.d(">> getDate is %s !!", obj);
		String date = null;
		if (obj instanceof Stream) {
			Stream stream = obj.as(Stream.class);
			if (obj.get("post") != null) {
				date = stream.getPost().getPubDate();
			} else if (stream.get("metoo_post") != null) {
				date = stream.getMetooPost().getMetooAt();
			} else if (stream.get("comment") != null) {
				date = stream.getComment().getPubDate();
			}
		} else if (obj instanceof Post) {
			Post post = obj.as(Post.class);
			date = post.getPubDate();
		} else if (obj instanceof VisitLogList) {
			VisitLogList visitlogList = obj.as(VisitLogList.class);
			date = visitlogList.getUpdatedAt();
		}
		logger.d(">> date is %s", date);
		return date;
	}

	// ActionBar 초기화 함수

	private void initActionBar() {
		// Builds the category menu. Each action id is a NOTI_TYPE value(), and the click listener
		// turns it back with NOTI_TYPE.values()[actionId], so that lookup relies on each value()
		// matching the constant's ordinal.
		final QuickAction quickAction = new QuickAction(this, NOTI_TYPE.NEW.value());

		ActionItem actionItem = new ActionItem(NOTI_TYPE.NEW.value(), getString(R.string.noticenter_title_new), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem);

		ActionItem actionItem1 = new ActionItem(NOTI_TYPE.SUMMONS_RECEIVED.value(), getString(R.string.noticenter_title_summons_received), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem1);

		ActionItem actionItem2 = new ActionItem(NOTI_TYPE.COMMENT_RECEIVED.value(), getString(R.string.noticenter_title_comment_received), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem2);

		ActionItem actionItem3 = new ActionItem(NOTI_TYPE.METOO_RECEIVED.value(), getString(R.string.noticenter_title_metoo_received), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem3);

		ActionItem actionItem4 = new ActionItem(NOTI_TYPE.VISIT_LOG.value(), getString(R.string.noticenter_title_visit_log), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem4);

		ActionItem actionItem5 = new ActionItem(NOTI_TYPE.RECEIVE_FRIENDSHIP.value(), getString(R.string.noticenter_title_friendship_requests), "",
				ActionItem.ItemLayoutType.ITEM_NORMAL);
		quickAction.addActionItem(actionItem5);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The reset runs before mNotiType is set and the load starts. The header is reset
				// and hidden, the list is emptied and redrawn, and the cursors return to their
				// first-page values, so loadListData starts the new category from scratch.
				initUI();
				mListView.clearObjList();
				mListView.refreshList();
				// 이값들도 바꿔주자
				mDirection = DIRECTION.BEFORE;
				mOffset = 0;
				mPostDate = "";

				NOTI_TYPE type = NOTI_TYPE.values()[actionId];
				
				// The empty-state text is hidden until the new category's reply shows that both
				// the list and the reply are empty.
				txtEmpty.setVisibility(View.GONE);

				switch (type) {
				case NEW:
					// The delete-all button is visible only in the NEW category and is made
					// invisible in every other one.
					imgDelete.setVisibility(View.VISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_new));
					txtEmpty.setText(getString(R.string.noticenter_empty_new));
					mNotiType = NOTI_TYPE.NEW;
					loadListData();
					AppStatManager.sendRequest(311);
					break;

				case SUMMONS_RECEIVED:
					imgDelete.setVisibility(View.INVISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_summons_received));
					txtEmpty.setText(getString(R.string.noticenter_empty_summons_received));
					mNotiType = NOTI_TYPE.SUMMONS_RECEIVED;
					loadListData();
					AppStatManager.sendRequest(313);
					break;

				case COMMENT_RECEIVED:
					imgDelete.setVisibility(View.INVISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_comment_received));
					txtEmpty.setText(getString(R.string.noticenter_empty_comment_received));
					mNotiType = NOTI_TYPE.COMMENT_RECEIVED;
					loadListData();
					AppStatManager.sendRequest(315);
					break;

				case METOO_RECEIVED:
					imgDelete.setVisibility(View.INVISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_metoo_received));
					txtEmpty.setText(getString(R.string.noticenter_empty_metoo_received));
					mNotiType = NOTI_TYPE.METOO_RECEIVED;
					loadListData();
					AppStatManager.sendRequest(317);
					break;

				case VISIT_LOG:
					imgDelete.setVisibility(View.INVISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_visit_log));
					txtEmpty.setText(getString(R.string.noticenter_empty_visit_log));
					mNotiType = NOTI_TYPE.VISIT_LOG;
					loadListData();
					AppStatManager.sendRequest(319);
					break;

				case RECEIVE_FRIENDSHIP:
					imgDelete.setVisibility(View.INVISIBLE);
					txtTitle.setText(getString(R.string.noticenter_title_friendship_requests));
					txtEmpty.setText(getString(R.string.noticenter_empty_friendship_requests));
					mNotiType = NOTI_TYPE.RECEIVE_FRIENDSHIP;
					loadListData();
					AppStatManager.sendRequest(321);
					break;

				default:
					break;
				}

			}
		});

		// 타이틀 클릭 시 QuickAction Show
		RelativeLayout layTitle = (RelativeLayout) findViewById(R.id.layTitle);
		layTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first run, a tap on the title also dismisses the guide for good before
				// the menu opens below the title.
				if (isFirstRun) {
					isFirstRun = false;
					setGuideVisibility(false);
				}
				quickAction.show(v);
			}
		});
	}

	/**
	 * Opens the author's home. The null check guards the result of the as() conversion.
	 */
	private void onListViewItemClicked(View view, int position, BaseObj baseObj) {
		logger.d("onPostViewItemClicked(View view=%s, BaseObj baseObj)", view.toString(), baseObj.toString());

		VisitLogList visitLogList = baseObj.as(VisitLogList.class);
		if (visitLogList != null) {
			RedirectUtility.goMe2dayHome(this, visitLogList.getAuthor().getId(), visitLogList.getAuthor().getNickname(), true);
		}
	}

	/**
	 * Dispatches a child-view click by object type. For lower-data rows it goes on to branch by
	 * dataKey, and for some keys it also checks which view was tapped.
	 */
	private void onListViewViewClicked(View view, int position, BaseObj baseObj) {
		logger.d("onListViewViewClicked(View view, BaseObj baseObj)");

		if (baseObj instanceof NotiCenterLowerDataList) {
			if (baseObj.contains("dataKey")) {
				logger.d("dataKey=%s", baseObj.getString("dataKey"));

				String dataKey = baseObj.getString("dataKey");
				if ("nickname_change".equals(dataKey) || "friendship_accept".equals(dataKey)) {
					gotoFriendStoryActivity(baseObj);
				} else if ("profile_change".equals(dataKey) || "description_change".equals(dataKey) || "cover_change".equals(dataKey)) {
					// Changes marked as a group open the changed-friends list. A single change
					// opens that user's story, built from the row's eventUser.
					boolean isGroup = baseObj.getBoolean("isGroup");
					if (isGroup) {
						gotoChangedFriendsActivity(baseObj);
					} else {
						gotoFriendStoryActivity(baseObj);
					}
				} else if ("visit_log".equals(dataKey)) {
					RedirectUtility.goVisitorList(this, UserSharedPrefModel.get().getUserId(), UserSharedPrefModel.get().getNickname());
				} else if ("mentioned_comment_of_me".equals(dataKey) || "metooed_post_of_me".equals(dataKey) || "comment_of_my_post".equals(dataKey)) {
					// Tapping the face opens the user's story. Any other part of the row opens the
					// post whose id is stored under "subKey".
					if (view.getId() == R.id.imgLowerDataItemFace) {
						gotoFriendStoryActivity(baseObj);
					} else {
						String postId = baseObj.getString("subKey");
						gotoPostViewActivity(postId, baseObj);
					}
				} else if ("mentioned_post_of_me".equals(dataKey)) {
					if (view.getId() == R.id.imgLowerDataItemFace) {
						gotoFriendStoryActivity(baseObj);
					} else {
						String postId = baseObj.getString("subKey");
						gotoPostViewActivity(postId, baseObj);
					}
				} else if ("band_invitation".equals(dataKey)) {
					showInvitationDialog(baseObj.as(NotiCenterLowerDataList.class));
				} else if ("band_request_membership".equals(dataKey)) {
					showJoinDialog(baseObj.as(NotiCenterLowerDataList.class));
				} else if ("band_leader_delegation_request".equals(dataKey)) {
					showDelegationDialog(baseObj.as(NotiCenterLowerDataList.class));
				}else if( "band_accept_membership_request".equals(dataKey)|| "band_accept_leader_delegation".equals(dataKey) || "band_refuse_leader_delegation".equals(dataKey) ){
					NotiCenterLowerDataList notiCenterLowerDataList= baseObj.as(NotiCenterLowerDataList.class);
					Intent intent = new Intent();
					intent.putExtra("band_id", notiCenterLowerDataList.getEventUser().getId());
					intent.putExtra("band_name", notiCenterLowerDataList.getEventUser().getNickname());
					logger.d("check band!!!! notiCenterLowerDataList.getEventUser().getId() = %s, notiCenterLowerDataList.getEventUser().getNickname() = %s",notiCenterLowerDataList.getEventUser().getId(),notiCenterLowerDataList.getEventUser().getNickname());
					setResult(1023, intent);
					finish();
				}

				// Any lower-data row with a non-empty id is marked as read locally and redrawn.
				// This runs after the branch above, including the branch that finishes the
				// activity.
				String strId = baseObj.getString("id");
				if (!TextUtils.isEmpty(strId)) {
					((NotiCenterLowerDataList) baseObj).setIsNew(false);
					mListView.refreshList();
				}
			}
		} else if (baseObj instanceof NotiCenterMetoo) {
			String postId = baseObj.getString("postId");
			gotoPostViewActivity(postId, baseObj);
		} else if (baseObj instanceof Post) {
			// Tapping the original post's author nickname opens the original post. Any other view
			// opens the post itself.
			if (view.getId() == R.id.origin_post_author_nickname) {
				String postId = ((Post) baseObj).getOriginPost().getPostId();
				gotoPostViewActivity(postId, baseObj);
			} else {
				String postId = baseObj.getString("post_id");
				gotoPostViewActivity(postId, baseObj);
			}
		} else if (baseObj instanceof Comment) {
			// A comment row opens its parent post with the comment id attached, using request code
			// 203, the same code as gotoPostViewActivity.
			PostInfo postInfo = baseObj.getBaseObj("post_info", PostInfo.class);
			String postId = postInfo.getPostId();
			String commentId = baseObj.getString("commentId");

			Intent intent = new Intent();
			intent.putExtra("post_id", postId);
			intent.putExtra("comment_id", commentId);
			RedirectUtility.PostViewActivity(this, intent, 203);

		} else if (baseObj instanceof VisitLogList) {
			// Tapping the face opens the visitor's story by id only. Other taps behave like a
			// whole-row click and open the visitor's home.
			if (view.getId() == R.id.imgVisitLogFace) {
				String userId = ((VisitLogList) baseObj).getAuthor().getId();
				gotoFriendStoryActivity(userId);
			} else {
				onListViewItemClicked(view, position, baseObj);
			}

		} else if (baseObj instanceof FriendshipRequest) {
			// Friendship rows have three targets: the face opens the requester's home, accept
			// opens FriendshipAcceptActivity (whose OK result reloads the list), and reject calls
			// the server directly.
			switch (view.getId()) {
			case R.id.imgFace:
				if (baseObj != null) {
					FriendshipRequest friendshipRequest = (FriendshipRequest) baseObj;
					RedirectUtility.goMe2dayHome(this, friendshipRequest.getFrom().getId(), friendshipRequest.getFrom().getNickname());
				}
				break;
			case R.id.btnAccept:
				BaseObj baseObj1 = (FriendshipRequest) baseObj;
				onClick_AcceptFriendShip((FriendshipRequest) baseObj1);
				break;
			case R.id.btnReject:
				BaseObj baseObj2 = (FriendshipRequest) baseObj;
				onClick_RejectFriendShip((FriendshipRequest) baseObj2);
				break;
			}
		}
	}

	private void gotoPostViewActivity(String postId, BaseObj baseObj) {
		// A null or empty post id does nothing, because TextUtils.isEmpty covers both.
		if (!TextUtils.isEmpty(postId)) {
			Intent intent = new Intent();
			intent.putExtra("post_id", postId);

			RedirectUtility.PostViewActivity(this, intent, 203);
		}
	}

	/**
	 * Reads the nested "eventUser" object and passes its id and nickname to the friend story
	 * screen.
	 */
	private void gotoFriendStoryActivity(BaseObj baseObj) {
		EventUser eventUser = baseObj.getBaseObj("eventUser", EventUser.class);
		String id = eventUser.getId();
		String nickName = eventUser.getNickname();

		Intent intent = new Intent();
		intent.putExtra("user_id", id);
		intent.putExtra("user_name", nickName);
		RedirectUtility.FriendStoryActivity(this, intent, false);
	}

	/**
	 * Variant for callers that have only a user id, so no user_name extra is sent.
	 */
	private void gotoFriendStoryActivity(String id) {

		Intent intent = new Intent();
		intent.putExtra("user_id", id);
		RedirectUtility.FriendStoryActivity(this, intent, false);
	}

	/**
	 * Opens ChangedFriendsActivity with the row's id and its dataKey. It uses startActivity, so no
	 * result comes back here.
	 */
	private void gotoChangedFriendsActivity(BaseObj baseObj) {
		Intent intent = new Intent(this, ChangedFriendsActivity.class);
		intent.putExtra("id", baseObj.getString("id"));
		intent.putExtra("key", baseObj.getString("dataKey"));
		startActivity(intent);
	}

	/**
	 * Works out the cursor for the next page and then calls requestListData. For NEW or
	 * METOO_RECEIVED with 20 rows shown and offset 0, the offset becomes 20, so items 20 to 39 are
	 * asked for. An empty list resets the offset to 0. The date-based categories take the date of
	 * the last row. Any other category empties the list, so each load replaces it completely.
	 */
	private void loadListData() {
		logger.d("loadListData()");

		// Returning before the cursor changes means repeated triggers during a request do not skip
		// pages.
		if (isLoading) {
			return;
		}

		if (mNotiType.equals(NOTI_TYPE.NEW) || mNotiType.equals(NOTI_TYPE.METOO_RECEIVED)) {
			switch (mDirection) {
			case BEFORE:
				int objSize = mListView.getObjList().size();
				if (objSize == 0) {
					mOffset = 0;
				} else {
					mOffset += mLimit;
				}
				break;
			}
			logger.d("mOffset = %s", mOffset);
		} else if (mNotiType.equals(NOTI_TYPE.SUMMONS_RECEIVED) || mNotiType.equals(NOTI_TYPE.COMMENT_RECEIVED)) {
			switch (mDirection) {
			case BEFORE:
				int objSize = mListView.getObjList().size();
				if (objSize == 0) {
					mPostDate = "";
				} else {
					mPostDate = getDate(mListView.getObjList().get(objSize - 1).as(Post.class));
				}
				break;
			// AFTER keeps the current mPostDate unchanged.
			case AFTER:
				break;
			}
			logger.d("mPostDate = %s", mPostDate);
		} else if (mNotiType.equals(NOTI_TYPE.VISIT_LOG)) {
			switch (mDirection) {
			case BEFORE:
				int objSize = mListView.getObjList().size();
				if (objSize == 0) {
					mPostDate = "";
				} else {
					mPostDate = getDate(mListView.getObjList().get(objSize - 1).as(VisitLogList.class));
				}
				break;
			}
			logger.d("mPostDate = %s", mPostDate);
		} else {
			mListView.clearObjList();
		}

		requestListData();
	}

	/**
	 * Sets isLoading and builds the URL for the current category. NEW and METOO_RECEIVED send
	 * offset and limit. The stream categories send a stream kind, the limit, the direction, the
	 * date cursor and the screen resolution type. VISIT_LOG sends the user id and the date cursor,
	 * and friendship requests send only the user id.
	 */
	private void requestListData() {
		logger.d("requestListData()");

		if (isLoading) {
			return;
		}
		isLoading = true;

		String url = "";
		switch (mNotiType) {
		case NEW:
			AppStatManager.sendRequest(310);
			url = BaseProtocol.noticenter_new(mOffset, mLimit);
			break;
		case SUMMONS_RECEIVED:
			AppStatManager.sendRequest(312);
			url = BaseProtocol.noticenter_stream("mention", mLimit, mDirection.toString(), mPostDate, ScreenUtility.getResolutionType(this));
			break;
		case COMMENT_RECEIVED:
			AppStatManager.sendRequest(314);
			url = BaseProtocol.noticenter_stream("comment_to_me", mLimit, mDirection.toString(), mPostDate, ScreenUtility.getResolutionType(this));
			break;

		case METOO_RECEIVED:
			AppStatManager.sendRequest(316);
			url = BaseProtocol.noticenter_metoo(mOffset, mLimit);
			break;
		case VISIT_LOG:
			AppStatManager.sendRequest(318);
			String userId = mPrefModel.getUserId();
			url = BaseProtocol.visitLogList(userId, mPostDate, mLimit, ScreenUtility.getResolutionType(this));
			break;
		case RECEIVE_FRIENDSHIP:
			AppStatManager.sendRequest(320);
			url = BaseProtocol.get_friendship_request(mPrefModel.getUserId(), null);
			break;
		default:
			break;
		}
		logger.d("url=%s", url);
		// The category is captured at request time, so the reply is handled for the category it
		// was asked for even if mNotiType changes before it arrives.
		final NOTI_TYPE requestType = mNotiType;
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(final BaseObj baseObj) {
				logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());

				if (baseObj == null) {
					return;
				}

				// The reply is cast according to the type it was requested for; if the tab was
				// switched meanwhile, the isLoading guard stopped the new request, so the reply is
				// dropped and the current type is loaded instead.
				if (requestType != mNotiType) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isLoading = false;
							loadListData();
						}
					});
					return;
				}
				// Every branch hands the converted reply to runOnUiThread, so list and view
				// updates, and the clearing of isLoading inside onLoadComplete_*, happen on the UI
				// thread whichever thread delivers the reply.
				switch (requestType) {
				case NEW:
					final NotiCenterNew notiCenterNew = baseObj.as(NotiCenterNew.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadComplete_New(notiCenterNew);
						}
					});
					break;
				case SUMMONS_RECEIVED:
				case COMMENT_RECEIVED:
					final Streams streams = baseObj.as(Streams.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadComplete_Stream(streams);
						}
					});
					break;
				case METOO_RECEIVED:
					final NotiCenterMetoos notiCenterMetoos = baseObj.as(NotiCenterMetoos.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadComplete_NoticenterMetoos(notiCenterMetoos);
						}
					});
					break;
				case VISIT_LOG:
					final VisitLogLists visitLogLists = baseObj.as(VisitLogLists.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadComplete_VisitLog(visitLogLists);
						}
					});
					break;
				case RECEIVE_FRIENDSHIP:
					final FriendshipRequests friendshipRequests = baseObj.as(FriendshipRequests.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onLoadComplete_FriendShipRequests(friendshipRequests);
						}
					});
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("requestListData().onError()");
				// On error the loading flag is reset and an offset advanced for the failed page is
				// moved back; cursors are recomputed from the list on the next load.
				if (mOffset >= mLimit) {
					mOffset -= mLimit;
				}
				isLoading = false;

				Utility.showResponseErrorToast(NotiCenterActivity.this, result);
			}
		});
		jsonWorker.post();
	}

	/**
	 * The empty-state text is shown only when the list is empty and both the upper and lower parts
	 * of the reply are empty. Otherwise the header rows are updated and the lower rows appended.
	 * isLoading is cleared last in either case.
	 */
	private void onLoadComplete_New(NotiCenterNew notiCenterNew) {
		logger.d("onLoadComplete_New(NotiCenterNew notiCenterNew=%s)", notiCenterNew.toJson());
		if ((mListView.getObjList().size() == 0) && (notiCenterNew.getNotiCenterUpperDataList().size() == 0)
				&& (notiCenterNew.getNotiCenterLowerDataList().size() == 0)) {
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			txtEmpty.setVisibility(View.GONE);

			updateUpperDataList(notiCenterNew);
			updateLowerDataList(notiCenterNew);
		}
		isLoading = false;
	}

	/**
	 * Stream entries are turned into Post and Comment rows by addPostList and appended after the
	 * rows already shown.
	 */
	private void onLoadComplete_Stream(Streams streams) {
		logger.d("onLoadComplete_Stream(Streams streams)");

		List<Stream> streamList = streams.getStream();
		if ((mListView.getObjList().size() == 0) && (streamList.size() == 0)) {
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			txtEmpty.setVisibility(View.GONE);

			mListView.addAllObjList(addPostList(streamList));
			mListView.refreshList();
		}
		isLoading = false;
	}

	/**
	 * Goes through the upper entries in reply order. Each known dataKey goes to the update* method
	 * that shows its header row and records that row's divider, and unknown keys are skipped. The
	 * divider recorded last is then resized and stripped of margins, so the last visible row gets
	 * a different divider from the rows above it.
	 */
	private void updateUpperDataList(NotiCenterNew notiCenterNew) {

		if (notiCenterNew.getNotiCenterUpperDataList() != null) {
			imgLastDivider = null;
			for (NotiCenterUpperDataList notiCenterUpperDataList : notiCenterNew.getNotiCenterUpperDataList()) {
				if ("me2help_notice".equals(notiCenterUpperDataList.getDataKey())) {
					updateMe2helpNotice(notiCenterUpperDataList);
				} else if ("unread_chatting_count".equals(notiCenterUpperDataList.getDataKey())) {
					updateUnreadChattingCount(notiCenterUpperDataList);
				} else if ("receive_friend_request".equals(notiCenterUpperDataList.getDataKey())) {
					updateReceiveFriendRequest(notiCenterUpperDataList);
				} else if ("band_invitation".equals(notiCenterUpperDataList.getDataKey())) {
					updateInvitedBand(notiCenterUpperDataList);
				} else if ("friend_birthday".equals(notiCenterUpperDataList.getDataKey())) {
					updateBirthday(notiCenterUpperDataList);
				}
			}

			if (imgLastDivider != null) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgLastDivider.getLayoutParams();
				// The height comes from the dp_1 dimension passed through getPixelFromDP, and all
				// four margins are set to zero.
				layoutParams.height = (int) ScreenUtility.getPixelFromDP(getResources().getDimension(R.dimen.dp_1));
				layoutParams.setMargins(0, 0, 0, 0);
				imgLastDivider.setLayoutParams(layoutParams);
			}
		}

	}

	/**
	 * Lower rows are appended, not replaced. A reload therefore needs the list cleared first, as
	 * the menu and the activity results do.
	 */
	private void updateLowerDataList(NotiCenterNew notiCenterNew) {
		List<NotiCenterLowerDataList> dataList = notiCenterNew.getNotiCenterLowerDataList();
		if (dataList != null) {
			mListView.addAllObjList(dataList);
			mListView.refreshList();
		}
	}

	/**
	 * Shows the notice row. Tapping it opens the friend story of the fixed user id "me2help". Both
	 * texts are rendered with link HTML.
	 */
	private void updateMe2helpNotice(NotiCenterUpperDataList notiCenterUpperDataList) {
		logger.d("updateMe2helpNotice(NotiCenterUpperDataList notiCenterUpperDataList=%s)", notiCenterUpperDataList.toJson());

		layMe2helpNoticeMain.setVisibility(View.VISIBLE);

		RelativeLayout layMe2helpNotice = (RelativeLayout) mHeaderView.findViewById(R.id.layMe2helpNotice);
		layMe2helpNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("user_id", "me2help");
				RedirectUtility.FriendStoryActivity(NotiCenterActivity.this, intent, false);
			}
		});

		TextView txtMe2helpNotice_MainText = (TextView) mHeaderView.findViewById(R.id.txtMe2helpNotice_MainText);
		PostStringUtility.setMe2dayLinkHTML(txtMe2helpNotice_MainText, notiCenterUpperDataList.getMainText(), true);

		TextView txtMe2helpNotice_SubText = (TextView) mHeaderView.findViewById(R.id.txtMe2helpNotice_SubText);
		PostStringUtility.setMe2dayLinkHTML(txtMe2helpNotice_SubText, notiCenterUpperDataList.getSubText(), true);

		imgLastDivider = (ImageView) mHeaderView.findViewById(R.id.imgMe2helpNoticeDivider);
	}

	/**
	 * Tapping this row opens the talk room list with request code 215. The texts are rendered with
	 * Html.fromHtml, not link HTML.
	 */
	private void updateUnreadChattingCount(NotiCenterUpperDataList notiCenterUpperDataList) {
		logger.d("updateUnreadChattingCount(NotiCenterUpperDataList notiCenterUpperDataList=%s)", notiCenterUpperDataList.toJson());

		layUnreadChattingCountMain.setVisibility(View.VISIBLE);

		RelativeLayout layUnreadChattingCount = (RelativeLayout) mHeaderView.findViewById(R.id.layUnreadChattingCount);
		layUnreadChattingCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				RedirectUtility.TalkRoomListActivity(NotiCenterActivity.this, intent, 215);
			}
		});

		TextView txtUnreadChattingCount_MainText = (TextView) mHeaderView.findViewById(R.id.txtUnreadChattingCount_MainText);
		txtUnreadChattingCount_MainText.setText(Html.fromHtml(notiCenterUpperDataList.getMainText()));

		TextView txtUnreadChattingCount_SubText = (TextView) mHeaderView.findViewById(R.id.txtUnreadChattingCount_SubText);
		txtUnreadChattingCount_SubText.setText(Html.fromHtml(notiCenterUpperDataList.getSubText()));

		imgLastDivider = (ImageView) mHeaderView.findViewById(R.id.imgUnreadChattingCountDivider);
	}

	/**
	 * Tapping this row opens FriendshipRequestActivity with request code 109, and onActivityResult
	 * reloads the list when it returns RESULT_OK.
	 */
	private void updateReceiveFriendRequest(NotiCenterUpperDataList notiCenterUpperDataList) {
		logger.d("updateReceiveFriendRequest(NotiCenterUpperDataList notiCenterUpperDataList=%s)", notiCenterUpperDataList.toJson());

		layReceiveFriendRequestMain.setVisibility(View.VISIBLE);

		RelativeLayout layReceiveFriendRequest = (RelativeLayout) mHeaderView.findViewById(R.id.layReceiveFriendRequest);
		layReceiveFriendRequest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title_color_black", true);

				RedirectUtility.FriendshipRequestActivity( NotiCenterActivity.this, intent, 109);
			}
		});

		TextView txtReceiveFriendRequest_MainText = (TextView) mHeaderView.findViewById(R.id.txtReceiveFriendRequest_MainText);
		txtReceiveFriendRequest_MainText.setText(Html.fromHtml(notiCenterUpperDataList.getMainText()));

		TextView txtReceiveFriendRequest_SubText = (TextView) mHeaderView.findViewById(R.id.txtReceiveFriendRequest_SubText);
		txtReceiveFriendRequest_SubText.setText(Html.fromHtml(notiCenterUpperDataList.getSubText()));

		imgLastDivider = (ImageView) mHeaderView.findViewById(R.id.imgReceiveFriendRequestDivider);
	}

	/**
	 * The invited-band row is only shown and filled with text here; no click listener is set on it
	 * in this method.
	 */
	private void updateInvitedBand(NotiCenterUpperDataList notiCenterUpperDataList) {
		logger.d("updateInvitedBand(NotiCenterUpperDataList notiCenterUpperDataList=%s)", notiCenterUpperDataList.toJson());

		layInvitedBand.setVisibility(View.VISIBLE);

		TextView txtInvitedBand_MainText = (TextView) mHeaderView.findViewById(R.id.txtInvitedBand_MainText);
		txtInvitedBand_MainText.setText(Html.fromHtml(notiCenterUpperDataList.getMainText()));

		TextView txtInvitedBand_SubText = (TextView) mHeaderView.findViewById(R.id.txtInvitedBand_SubText);
		txtInvitedBand_SubText.setText(Html.fromHtml(notiCenterUpperDataList.getSubText()));

		imgLastDivider = (ImageView) mHeaderView.findViewById(R.id.imgInvitedBandDivider);
	}

	/**
	 * Tapping this row opens BirthdayFriendsActivity with request code 113. Both texts are
	 * rendered with link HTML.
	 */
	private void updateBirthday(NotiCenterUpperDataList notiCenterUpperDataList) {
		logger.d("updateBirthday(NotiCenterUpperDataList notiCenterUpperDataList=%s)", notiCenterUpperDataList.toJson());

		layBirthdayMain.setVisibility(View.VISIBLE);

		RelativeLayout layBirthday = (RelativeLayout) mHeaderView.findViewById(R.id.layBirthday);
		layBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				RedirectUtility.BirthdayFriendsActivity(NotiCenterActivity.this, intent, 113);
			}
		});

		TextView txtBirthday_MainText = (TextView) mHeaderView.findViewById(R.id.txtBirthday_MainText);
		PostStringUtility.setMe2dayLinkHTML(txtBirthday_MainText, notiCenterUpperDataList.getMainText(), true);

		TextView txtBirthday_SubText = (TextView) mHeaderView.findViewById(R.id.txtBirthday_SubText);
		PostStringUtility.setMe2dayLinkHTML(txtBirthday_SubText, notiCenterUpperDataList.getSubText(), true);

		imgLastDivider = (ImageView) mHeaderView.findViewById(R.id.imgBirthdayDivider);

	}

	/**
	 * Keeps stream entries that carry "post", checked first, or "comment", and drops the rest. For
	 * example, a post, a comment and a metoo_post entry give two rows. Each post is also passed to
	 * postItemHelper.checkPostItem before it is added.
	 */
	public List<BaseObj> addPostList(List<Stream> streamList) {
		List<BaseObj> streamPostList = new ArrayList<BaseObj>();
		for (Stream stream : streamList) {
			if (stream.contains("post")) {
				Post post = stream.getPost();
				streamPostList.add(post);
				postItemHelper.checkPostItem(post);
			} else if (stream.contains("comment")) {
				Comment comment = stream.getComment();
				streamPostList.add(comment);
			} 
		}

		logger.d(">> streamPostList size is %s", streamPostList.size());
		return streamPostList;
	}

	/**
	 * Me-too rows follow the same append pattern as the stream path. The empty-state text is shown
	 * only when both the list and the reply are empty.
	 */
	private void onLoadComplete_NoticenterMetoos(NotiCenterMetoos noticenterMetoos) {
		logger.d("onLoadComplete_NoticenterMetoo(NotiCenterMetoos noticenterMetoos=%s)", noticenterMetoos.toJson());

		List<NotiCenterMetoo> dataList = noticenterMetoos.getNotiCenterMetoos();
		if ((mListView.getObjList().size() == 0) && (dataList.size() == 0)) {
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			txtEmpty.setVisibility(View.GONE);

			mListView.addAllObjList(dataList);
			mListView.refreshList();
		}
		isLoading = false;
	}

	/**
	 * Visit-log rows are appended. Their last row's update time becomes the next date cursor in
	 * loadListData.
	 */
	private void onLoadComplete_VisitLog(VisitLogLists visitLogLists) {
		logger.d("onLoadComplete_VisitLog(VisitLogLists visitLogLists=%s)", visitLogLists.toJson());

		List<VisitLogList> dataList = visitLogLists.getVisitLogList();
		if ((mListView.getObjList().size() == 0) && (dataList.size() == 0)) {
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			txtEmpty.setVisibility(View.GONE);

			mListView.addAllObjList(dataList);
			mListView.refreshList();
		}
		isLoading = false;
	}

	/**
	 * Friendship requests are appended to the list, which loadListData has just cleared for this
	 * category, so each load shows only the newest reply.
	 */
	private void onLoadComplete_FriendShipRequests(FriendshipRequests friendshipRequests) {
		logger.d("onLoadComplete_New(NotiCenterNew notiCenterNew=%s)", friendshipRequests.toJson());
		List<FriendshipRequest> dataList = friendshipRequests.getFriendshipRequests();
		if ((mListView.getObjList().size() == 0) && (dataList.size() == 0)) {
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			txtEmpty.setVisibility(View.GONE);
			mListView.addAllObjList(dataList);
			mListView.refreshList();
		}
		isLoading = false;
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * The request object is sent as a Parcelable extra, and request code 110 makes
	 * onActivityResult reload the list after an acceptance.
	 */
	public void onClick_AcceptFriendShip(FriendshipRequest friendshipRequest) {
		Intent intent = new Intent(this,FriendshipAcceptActivity.class);
		intent.putExtra("friendship_request", (Parcelable) friendshipRequest);
		startActivityForResult(intent, 110);
	}

	/**
	 * Shows a progress dialog and posts a friendship change for the requester with
	 * "friend_request" set to "off". The dialog is dismissed on both success and error.
	 */
	public void onClick_RejectFriendShip(final FriendshipRequest friendshipRequest) {
		ProgressDialogHelper.show(this);
		String url = BaseProtocol.friendship(friendshipRequest.getFrom().getId(), "friend_request", "off", "");
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("onClick_RejectFriendShip(), onSuccess");
				ProgressDialogHelper.dismiss();

				// The rejected request is removed by object identity from the list, and RESULT_OK
				// tells the caller that friendships changed.
				mListView.getObjList().remove(friendshipRequest);
				mListView.refreshList();
				setResult(RESULT_OK);
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("onClick_RejectFriendShip(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(NotiCenterActivity.this, result);
			}
		});
		jsonWorker.post();
	}

	/**
	 * On confirm, the dialog is dismissed and requestDelete runs with a null id and position -1,
	 * the delete-all case. Cancel does nothing here.
	 */
	private void showDeleteDialog() {
		final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(this, R.style.Theme_menu_dialog);
		notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
			@Override
			public void onClickConfirm() {
				notifyDialog.dismiss();
				requestDelete(null, -1);
			}
			@Override
			public void onClickCancel() {
			}
		});
		notifyDialog.setTitle(getResources().getString(R.string.confirm));
		notifyDialog.setBody(getResources().getString(R.string.noticenter_confirm_delete));
		notifyDialog.setLeftBtnText(getResources().getString(R.string.no));
		notifyDialog.setRightBtnText(getResources().getString(R.string.yes));

		notifyDialog.show();
	}

	/**
	 * Posts the delete request. Position -1 marks a delete-all: a non-null reply then resets the
	 * paging state and the header, empties the list and finishes the activity. Other positions
	 * change nothing on success. The method returns true right after posting, before any reply
	 * arrives.
	 */
	public boolean requestDelete(String id, final int pos) {
		logger.d("doCancelMetoo()");
		final int position =pos;
		String url = BaseProtocol.noticenter_delete(id);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				logger.d("doCancelMetoo(), onSuccess");

				if (baseObj != null) {
					if(position==-1){
						mOffset = 0;
					mLimit = 20;
					mNotiType = NOTI_TYPE.NEW;
					mDirection = DIRECTION.BEFORE;
					initUI();
					mListView.clearObjList();
					mListView.refreshList();
					finish();
					}
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("doCancelMetoo(), onError");

				Utility.showResponseErrorToast(NotiCenterActivity.this, result);
			}
		});
		jsonWorker.post();

		return true;
	}

	/**
	 * The invitation dialog is set up and then getBand() is called instead of show(). The join and
	 * delegation dialogs below call show() directly.
	 */
	private void showInvitationDialog(final NotiCenterLowerDataList notiCenterLowerDataList) {

		final InvitationBandCustomDialog invitationBandCustomDialog = new InvitationBandCustomDialog(this, R.style.Theme_menu_dialog);
		invitationBandCustomDialog.setTitle(getResources().getString(R.string.invitation_band_title));
		invitationBandCustomDialog.setLeftBtnText(getResources().getString(R.string.reject));
		invitationBandCustomDialog.setRightBtnText(getResources().getString(R.string.accept));
		invitationBandCustomDialog.setBandDescription(notiCenterLowerDataList);
		invitationBandCustomDialog.getBand();
	}

	/**
	 * The join-request dialog gets reject and accept buttons and the row's band description, then
	 * is shown.
	 */
	private void showJoinDialog(final NotiCenterLowerDataList notiCenterLowerDataList) {
		final JoinBandCustomDialog joinBandCustomDialog = new JoinBandCustomDialog(this, R.style.Theme_menu_dialog);
		joinBandCustomDialog.setTitle(getResources().getString(R.string.join_band_title));
		joinBandCustomDialog.setLeftBtnText(getResources().getString(R.string.reject));
		joinBandCustomDialog.setRightBtnText(getResources().getString(R.string.accept));
		joinBandCustomDialog.setBandDescription(notiCenterLowerDataList);
		joinBandCustomDialog.show();
	}

	/**
	 * The leader-delegation dialog is set up like the join dialog, with the row's data, and shown
	 * at once.
	 */
	private void showDelegationDialog(final NotiCenterLowerDataList notiCenterLowerDataList) {
		final DelegationBandCustomDialog delegationBandCustomDialog = new DelegationBandCustomDialog(this, R.style.Theme_menu_dialog);
		delegationBandCustomDialog.setTitle(getResources().getString(R.string.delegation_band_title));
		delegationBandCustomDialog.setLeftBtnText(getResources().getString(R.string.reject));
		delegationBandCustomDialog.setRightBtnText(getResources().getString(R.string.accept));
		delegationBandCustomDialog.setBandDescription(notiCenterLowerDataList);
		delegationBandCustomDialog.show();
	}

}
