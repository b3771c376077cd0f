/*
 * Screen that lists the visitors of one user's page and lets the viewer page through older
 * entries, open a visitor's home, or copy a visit message. onCreate reads the user extras and
 * calls initUI, which wires the list view's row rendering, click and scroll-end listeners, then
 * requests the first page. Each request goes through loadPosts to a JsonWorker; its success
 * callback hands the parsed VisitLogLists to onLoadStreamPosts, which merges them into visitorList
 * and calls updatePostList to rebuild the view. The shared fields visitorList, lastPubdate and the
 * two lastNextPage values carry paging state between these steps.
 */
package com.nhn.android.me2day.menu.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.VisitLogList;
import com.nhn.android.me2day.object.VisitLogLists;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.template.TemplateDataParser;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class MyVisitorActivity extends Me2dayBaseActivity {

	public static Logger logger = Logger.getLogger(MyVisitorActivity.class);

	private ImageView imgBack;

	private AutoNextMoreitemListView visitorListView;

	/**
	 * Stays null until the first response arrives; after that it accumulates every loaded page in
	 * order.
	 */
	private List<VisitLogList> visitorList = null;

	private TextView title;

	private boolean endOfList = false;

	/**
	 * Together with lastNextPageItemCount, this records the time and list size of the last
	 * scroll-end event so that repeated events can be filtered out.
	 */
	private long lastNextPageTime = 0L;

	private long lastNextPageItemCount = 0L;

	/**
	 * Paging cursor: the updatedAt of the last loaded entry, sent as beforeDate when the next page
	 * is requested.
	 */
	private String lastPubdate;

	private String userId;

	private String nickname;
	
	/**
	 * Screen resolution type, computed once in initUI and sent with every visit-log request.
	 */
	private String resolution;

	public ProfileHelper profileHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_visitor_list);

		// Both extras must be read before initUI, because initUI uses userId for the title check
		// and for the first request.
		userId = getIntent().getStringExtra("user_id");
		nickname = getIntent().getStringExtra("user_name");
		
		profileHelper = new ProfileHelper(this, userId);

		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	public void initUI() {
		resolution = ScreenUtility.getResolutionType(this);
		
		imgBack = (ImageView) findViewById(R.id.btn_back);

		title = (TextView) findViewById(R.id.visitor_title);
		// The title is only replaced when the list belongs to someone other than the signed-in
		// user. For the user's own list, the layout's default title text stays.
		if (!userId.equals(UserSharedPrefModel.get().getUserId()))
			title.setText(String.format(getResources().getString(R.string.title_visitor_nickname), nickname));
		
		
		visitorListView = (AutoNextMoreitemListView) findViewById(R.id.visitor_listview);
		visitorListView.setLayoutId(R.layout.item_visitor_listview);
		visitorListView.setProcessListener(new TemplateListViewProcessListener() {

			@Override
			public void onProcessView(int position, View convertView,
					BaseObj baseObj) {
				VisitLogList visitor = baseObj.as(VisitLogList.class);

				RelativeLayout areaMessage = (RelativeLayout) convertView.findViewById(R.id.area_message);
				
				TextView longMessage = (TextView) convertView.findViewById(R.id.long_message);
				TextView shortMessage = (TextView) convertView.findViewById(R.id.message);
				
				if (visitor.getSticker() != null) {
					UrlImageView stickerView = (UrlImageView) convertView.findViewById(R.id.visitor_sticker);
					// The sticker is sized to two-thirds of its reported dimensions. For example,
					// a width of 90 becomes 60 before getPixelFromDP, and the result is truncated
					// to int.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)ScreenUtility.getPixelFromDP(visitor.getSticker().getImageWidth()/1.5f),
							(int)ScreenUtility.getPixelFromDP(visitor.getSticker().getImageHeight()/1.5f));
					stickerView.setLayoutParams(params);
					stickerView.setUrl((String) (new TemplateDataParser()).parse(
							MyVisitorActivity.this, "sticker_url", visitor.getSticker().getImageUrl()));
				}

				TextView message = (TextView) convertView.findViewById(R.id.nickname);
				String text = String.format(getResources().getString(R.string.visitor_nickname), visitor.getAuthor().getNickname());
				message.setText(Html.fromHtml(text));

				// The message area is hidden only when there is no message text and no sticker
				// URL. A sticker alone still keeps the area visible.
				if ((!Utility.isNotNullOrEmpty(visitor.getMessage()))
						&& (visitor.getSticker() == null || visitor.getSticker().getImageUrl() == null)) {
					areaMessage.setVisibility(View.GONE);
				}
				else {
					areaMessage.setVisibility(View.VISIBLE);
					if (Utility.isNotNullOrEmpty(visitor.getMessage())) {
						// Messages longer than 25 characters use the long view, and shorter ones
						// use the short view. For example, a 30-character message shows
						// longMessage and hides shortMessage.
						if (visitor.getMessage().length() > 25) {
							shortMessage.setVisibility(View.GONE);
							longMessage.setVisibility(View.VISIBLE);
						}
						else {
							longMessage.setVisibility(View.GONE);
							shortMessage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		visitorListView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public void onItemClicked(View view, int position,
					BaseObj baseObj) {

				VisitLogList visitLogList = baseObj.as(VisitLogList.class);

				if (visitLogList != null) {
					// Tapping a row opens the author's home with an extra true flag. Tapping the
					// profile photo (below) opens the same home without that flag.
					RedirectUtility.goMe2dayHome(MyVisitorActivity.this, visitLogList.getAuthor().getId(), 
							visitLogList.getAuthor().getNickname(), true);
				}
			}

			@Override
			public boolean onItemLongClicked(View view, int position,
					BaseObj baseObj) {

				// Delegates to the activity, so the copy dialog appears only for entries that have
				// message text.
				return MyVisitorActivity.this.onPostViewLongClicked(view, position, baseObj);
			}

			@Override
			public void onViewClicked(View view, int position,
					BaseObj baseObj) {

				VisitLogList visitLogList = baseObj.as(VisitLogList.class);

				if (view.getId() == R.id.visitor_profile_photo && visitLogList != null) {
					RedirectUtility.goMe2dayHome(MyVisitorActivity.this, visitLogList.getAuthor().getId(), 
							visitLogList.getAuthor().getNickname());
				}
			}

			@Override
			public boolean onViewLongClicked(View view, int position,
					BaseObj baseObj) {

				return false;
			}
		});

		visitorListView
				.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
					@Override
					public void onScrollEnd() {

						logger.d("onScrollEnd");
						
						// Load the next page unless the same end was already requested within the last 3 seconds
						long current = System.currentTimeMillis();
						int itemCount = visitorList.size();
						if (lastNextPageItemCount != itemCount || (current - lastNextPageTime) > 3000) {
							loadPosts("next", lastPubdate);
						}
						
						// Time and count are updated even when the load is skipped. With 40 items
						// and scroll-end events at 0, 2000 and 4000 ms, the first event loads. The
						// later two are each within 3000 ms of the previous event, so both are
						// skipped.
						lastNextPageItemCount = visitorList.size();
						lastNextPageTime = current;
						
					}
				});

		
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Requests the first page with no direction and no date cursor.
		loadPosts();

	}

	/**
	 * Shows a menu that copies the entry's message and returns true only when that dialog was
	 * built. Entries with an empty message return false and show nothing.
	 */
	public boolean onPostViewLongClicked(View view, int position,
			BaseObj baseObj) {

		logger.d(">> onpostviewlongclick id is %s", view);

		boolean showDialog = false;
		final VisitLogList visitLogList = baseObj.as(VisitLogList.class);
		
		if (Utility.isNotNullOrEmpty(visitLogList.getMessage())) {
			showDialog = true;
			final String[] resStringArray = getResources().getStringArray(R.array.visitor_list_context_menu);

			AlertDialog.Builder dialog = new AlertDialog.Builder(MyVisitorActivity.this);		
			dialog.setTitle(null);
			dialog.setItems(resStringArray, 
					new DialogInterface.OnClickListener() {
				// Every menu entry runs the copy action, whichever index is chosen.
				public void onClick(DialogInterface dialog, int which) {
					//copy
					StringUtility.doCopyText(MyVisitorActivity.this, visitLogList.getMessage() );
				}
			});
			AlertDialog alert = dialog.create();
			// Exceptions from show() are logged rather than thrown, so a failed dialog does not
			// end the long-click handling with an error.
			try {
				alert.show();
			} catch (Exception e) {
				logger.e(e);
			}
		}

		return showDialog;
	}


	public void loadPosts() {
		loadPosts(null, null);
	}

	/**
	 * direction null with beforeDate null fetches the newest 40 entries. "next" with lastPubdate
	 * fetches 40 entries older than the cursor. The progress dialog is shown here and dismissed by
	 * onError or onLoadStreamPosts.
	 */
	public void loadPosts(final String direction, String beforeDate) {

		ImageTypeConstants.updateStatus();
		ProgressDialogHelper.show(this);

		logger.d(">> user id is %s", userId);

		String url = BaseProtocol.visitLogList(userId, beforeDate, 40, resolution);

		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {

				logger.d("doDeleteInvitation(), onSuccess");
				// A null response leaves the progress dialog open, since only onLoadStreamPosts
				// and onError dismiss it.
				if (baseObj != null) {
					VisitLogLists visitor = baseObj.as(VisitLogLists.class);
					logger.d(">> response size is %s", visitor.getVisitLogList().size());
					onLoadStreamPosts(visitor, direction);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {

				logger.d("doDeleteInvitation(), onError");
				ProgressDialogHelper.dismiss();
			}
		});
		jsonWorker.post();
	}

	/**
	 * The first response sets the list. Later responses replace it when direction is null or
	 * empty, and are appended when direction is "next". Any other direction leaves the list
	 * unchanged.
	 */
	public void onLoadStreamPosts(VisitLogLists visitor, String direction) {

		ProgressDialogHelper.dismiss();

		logger.d("onLoadStreamPosts");

		if (visitorList == null) {
			visitorList = visitor.getVisitLogList();
		}
		else {
			if (Utility.isNullOrEmpty(direction)) {
				visitorList = null;
				visitorList = visitor.getVisitLogList();
			}
			else {
				if (direction.equals("next")) {
					visitorList.addAll(visitor.getVisitLogList());
				}
			}
		}

		// The accumulated list is compared, not the last page alone. For example, 40 entries
		// followed by an appended page of 15 gives 55, so endOfList stays false.
		if (visitorList.size() < 40) {
			endOfList = true;
		}
		else {
			endOfList = false;
		}

		if (visitorList != null) {
			updatePostList(visitorList);
		}

	}


	private void updatePostList(List<VisitLogList> newVisitorList) {

		logger.d("updatePostList start");

		// The view is cleared and then refilled with the whole list, so it always mirrors
		// visitorList rather than adding only the new page.
		visitorListView.clearObjList();


		// An empty list leaves lastPubdate unchanged.
		if (newVisitorList.size() > 0) {
			lastPubdate = visitorList.get((newVisitorList.size() -1)).getUpdatedAt();
			logger.d("lasPubdate is %s", newVisitorList.get((newVisitorList.size() -1)).getUpdatedAt());
		}


		visitorListView.addAllObjList(newVisitorList);
		visitorListView.refreshList();

		logger.d("updatePostList end");

	}

}
