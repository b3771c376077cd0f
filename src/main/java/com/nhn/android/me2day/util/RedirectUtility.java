/*
 * Static helpers that move the user between screens: each builds or receives an Intent, sets its
 * target class, extras and flags, then starts the activity, sometimes after recording a click
 * statistic. The one parser, getPostIdByUrl, checks a me2day post URL for a user/date path and
 * returns either a trailing post id or the whole URL. Methods that take a caller-built Intent
 * mostly just set its target class, so the caller supplies the extras. Several deep-link variants
 * finish the calling activity after starting the target when isFromDeepLink is true. Spot detail
 * and talk-room screens are opened from network listener callbacks, not directly by the method
 * that was called.
 */
package com.nhn.android.me2day.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.ICSStyleCustomDialog;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.login.LoginActivity;
import com.nhn.android.me2day.m1.login.LoginMe2dayLoginActivity;
import com.nhn.android.me2day.m1.login.LoginNaverLoginActivity;
import com.nhn.android.me2day.m1.login.RegAuthEmailActivity;
import com.nhn.android.me2day.m1.talk.Me2dayJsonDataWorkerApiListener;
import com.nhn.android.me2day.m1.talk.TalkHelper;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageJsonHandler;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.friends.RequestFriendActivity;
import com.nhn.android.me2day.menu.my.MyVisitorActivity;
import com.nhn.android.me2day.menu.neighbor.detail.NeighborPoiDetailActivity;
import com.nhn.android.me2day.menu.noticenter.BirthdayFriendsActivity;
import com.nhn.android.me2day.menu.noticenter.FriendshipRequestActivity;
import com.nhn.android.me2day.menu.noticenter.NotiCenterActivity;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.menu.setting.SettingMainActivity;
import com.nhn.android.me2day.menu.setting.SettingServiceNoticeActivity;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.post.view.MetooListActivity;
import com.nhn.android.me2day.post.view.PhotoAlbumViewerFragmentActivity;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.post.view.PostViewNoteActivity;
import com.nhn.android.me2day.post.view.WriteModifyTagActivity;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.post.write.PostingMenuActivity;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.profile.ProfileDetailViewActivity;
import com.nhn.android.me2day.profile.ProfileEditActivity;
import com.nhn.android.me2day.profile.VisitFriendActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedirectUtility {

	static final String ME2DAY_PREFIX = "http://me2day.net/";
	private static Logger logger = Logger.getLogger(RedirectUtility.class);

	/**
	 * 유입 되는 링크 분류. 1. http://me2day.net/USER_ID/YYYY/MM/DD#POST_ID 2.
	 * http://me2day.net/USER_ID/YYYY/MM/DD/ 3.
	 * http://me2day.net/USER_ID/YYYY/MM/DD/POST_ID
	 */
	public static String getPostIdByUrl(String url) {

		// A trailing slash is dropped first, so ".../abc/2012/05/01/" becomes
		// ".../abc/2012/05/01". Nothing then follows the day for the pattern's [#/] to match, so
		// that form returns null. The url must be non-null, or endsWith throws.
		if(url.endsWith("/")) {
			url = url.substring(0, url.length() -1);
		}

		int offset = 0;
		if(url.startsWith(ME2DAY_PREFIX)) {
			offset = ME2DAY_PREFIX.length();
		}
		// data is the path after the prefix, or the whole url when the prefix is absent.
		String data = url.substring(offset);

		// The token count is the number of non-empty "/"-separated segments; "abc/2012/05/01/xyz"
		// gives 5 and "abc/2012/05/01#xyz" gives 4, because "#" does not split.
		StringTokenizer token = new StringTokenizer(data, "/");
		int count = token.countTokens();

		logger.d("data(%s), count(%d)", data, count);

		// Only the last character of the user id is tested, and find() can match anywhere in data,
		// so any alphanumeric character followed by a 4-digit/2-digit/2-digit date and then "#" or
		// "/" passes.
		String pre = "[a-zA-Z0-9]/";
		String year = "[0-9]{4}/";
		String month = "[0-9]{2}/";
		String day = "[0-9]{2}[#\\/]";

		Pattern pattern = Pattern.compile(pre + year + month + day);
		Matcher matcher = pattern.matcher(data);
		if (matcher.find()) {
			if (count == 4 || count == 5) {
				if (url.lastIndexOf("#") > 0) {
					return url;
				} else {
					return url.substring(url.lastIndexOf("/") + 1);
				}
			}
		}

		// Also reached when the pattern matches but the path has fewer than 4 or more than 5
		// segments.
		return null;
	}

	@SuppressWarnings("all")
	public static void openUrl(Context context, String url) {
		// The prefix strip, token count and post id are only logged; the VIEW intent below is
		// built from the url exactly as passed, so the system picks the handler.
		logger.d("Called openUrl(), url=" + url);
		int offset = 0;
		if (url.startsWith(ME2DAY_PREFIX)) {
			offset = ME2DAY_PREFIX.length();
		}

		String param = url.substring(offset);
		StringTokenizer token = new StringTokenizer(param, "/");
		int count = token.countTokens();
		String postId = getPostIdByUrl(url);
		logger.d("openUrl url(%s) count(%s) param(%s) postId(%s)", url, count,
				param, postId);

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * me2day 도메인 포함하지 않아 외부 포함 브라우져 링크 및 me2day 이외의 도메인 포함 링크인 경우.
	 */
	public static void openFullBrowserUrl(Context context, String url) {
		// The system chooses which app handles the VIEW intent; nothing here checks that one
		// exists before startActivity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public static void gotoPhotoView(Activity activity, Post post,
			Multimedia currentMedia, boolean isPostViewCall) {
		// Only multimedia of type "me2photo" becomes an album entry; other types are skipped and
		// do not advance the photo number.
		ArrayList<AlbumPhoto> albumPhotoList = new ArrayList<AlbumPhoto>();

		int i = 0;
		// Despite its name, selectedIdx holds a photo id, not a list index. It starts as "0",
		// takes the first me2photo's id, and is replaced by the id matching currentMedia. With no
		// match the viewer opens on the first photo. With no me2photo at all it stays "0" and the
		// list is empty.
		String selectedIdx = "0";
		String photoId = "0";
		List<Multimedia> multiMediaList = post.getMultimedia();
		for (Multimedia multiMedia : multiMediaList) {
			if ("me2photo".equals(multiMedia.getType())) {
				if (photoId.equals("0")) {
					photoId = multiMedia.getPhotoId();
					selectedIdx = multiMedia.getPhotoId();
				}

				// currentMedia must be non-null, and every me2photo entry must have a non-null
				// photo id, or equals throws.
				if (multiMedia.getPhotoId().equals(currentMedia.getPhotoId())) {
					photoId = multiMedia.getPhotoId();
					selectedIdx = multiMedia.getPhotoId();
					logger.d("gotoPhotoView selectedIdx[%s]", selectedIdx);
				}

				AlbumPhoto album = new AlbumPhoto();
				album.setPhotoId(multiMedia.getPhotoId());
				// Photo numbers run 0, 1, 2… over me2photos only, so a post with a video between
				// two photos numbers the photos 0 and 1.
				album.setPhotoNo(i++);
				album.setPhotoUrl(multiMedia.getPhotoUrl());
				album.setOriginUrl(multiMedia.getOriginUrl());
				album.setPhotoThumbnail(multiMedia.getThumbnail());
				album.setWidth(multiMedia.getWidth());
				album.setHeight(multiMedia.getHeight());
				album.setPostId(post.getPostId());
				album.setRegisteredAt(post.getPubDate());
				album.setAuthor(post.getAuthor());
				album.setCommentCount(post.getCommentsCount());
				albumPhotoList.add(album);
			}
		}
		Intent intent = new Intent(activity,
				PhotoAlbumViewerFragmentActivity.class);
		intent.putParcelableArrayListExtra("photo_list",
				albumPhotoList);
		intent.putExtra("position", selectedIdx);
		intent.putExtra("photo_count",
				albumPhotoList.size());
		// The cast requires Post to implement Parcelable; otherwise this throws ClassCastException
		// before anything starts.
		intent.putExtra("post_obj", (Parcelable) post);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// from_where tells the viewer which caller opened it: 5 when called from the post view, 6
		// otherwise.
		if (isPostViewCall) {
			intent.putExtra("from_where", 5);
		} else {
			intent.putExtra("from_where", 6);
		}
		// Request code 202 identifies this viewer's result in the caller's onActivityResult.
		activity.startActivityForResult(intent, 202);
	}

	/**
	 * Single-photo variant: builds a one-entry album from media, selects it by its own photo id,
	 * and always sends from_where 5.
	 */
	public static void gotoPhotoView(Activity activity, Post post, Media media) {
		ArrayList<AlbumPhoto> albumPhotoList = new ArrayList<AlbumPhoto>();

		int i = 0;
		String photoId = media.getPhotoId();
		String selectedIdx = media.getPhotoId();

		AlbumPhoto album = new AlbumPhoto();
		album.setPhotoId(photoId);
		album.setPhotoNo(i++);
		album.setPhotoUrl(media.getPhotoUrl());
		album.setOriginUrl(media.getOriginUrl());
		album.setPhotoThumbnail(media.getThumbnail());
		album.setWidth(media.getWidth());
		album.setHeight(media.getHeight());
		album.setPostId(post.getPostId());
		album.setRegisteredAt(post.getPubDate());
		album.setAuthor(post.getAuthor());
		album.setCommentCount(post.getCommentsCount());
		albumPhotoList.add(album);

		Intent intent = new Intent(activity,
				PhotoAlbumViewerFragmentActivity.class);
		intent.putParcelableArrayListExtra("photo_list",
				albumPhotoList);
		intent.putExtra("position", selectedIdx);
		intent.putExtra("photo_count",
				albumPhotoList.size());
		intent.putExtra("post_obj", (Parcelable) post);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("from_where", 5);
		activity.startActivityForResult(intent, 202);

	}

	/**
	 * Sends only user_id; unlike the overloads below, no user_name or visit_friend extra is set,
	 * so the target sees them as absent.
	 */
	public static void goMe2dayHome(Activity currentActivity, String user_id) {

		logger.d(">> go me2dayHome");
		Intent intent = new Intent(currentActivity, FriendStoryActivity.class);
		intent.putExtra("user_id", user_id);
		currentActivity.startActivity(intent);
	}

	public static void goMe2dayHome(Activity currentActivity, String user_id,
			String user_name) {
		// Delegates with visit_friend false.
		goMe2dayHome(currentActivity, user_id, user_name, false);
	}

	public static void goMe2dayHome(Activity currentActivity, String user_id,
			String user_name, boolean isVisit_friend) {

		logger.d(">> go me2dayHome");
		Intent intent = new Intent(currentActivity, FriendStoryActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		intent.putExtra("visit_friend", isVisit_friend);
		currentActivity.startActivity(intent);
	}

	public static void goRequestFriendActivity(Activity currentActivity,
			String user_id, String user_name, String user_face) {
		// The click is recorded before the screen starts, so it is counted even if the start
		// fails.
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_FRDADD_MYD);
		Intent intent = new Intent(currentActivity, RequestFriendActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		intent.putExtra("user_face", user_face);
		// NO_HISTORY keeps the request screen out of the back stack once the user leaves it; the
		// result still returns under request code 25.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		currentActivity.startActivityForResult(intent, 25);
	}

	public static void goProfileEditActivity(Activity currentActivity,
			PersonObj personObj) {

		Intent intent = new Intent(currentActivity, ProfileEditActivity.class);
		intent.putExtra("person_obj", (Parcelable) personObj);
		// Request code 304 marks the edit result; the PersonObj must be Parcelable for the cast to
		// succeed.
		currentActivity.startActivityForResult(intent, 304);
	}

	public static void goProfileDetailActivity(Activity currentActivity,
			PersonObj personobj) {
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_PROFILE_MYD);
		Intent intent = new Intent(currentActivity,
				ProfileDetailViewActivity.class);
		intent.putExtra("person_obj", (Parcelable) personobj);
		currentActivity
				.startActivityForResult(intent, 306);
	}

	public static void goChattingActivity(Activity activity) {
		Intent intent = new Intent(activity, TalkRoomListActivity.class);
		activity.startActivity(intent);
		// The click is recorded after startActivity, so an exception from the start skips the
		// statistic.
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CHAT_TMN);
	}

	public static boolean isInstallPackage(Context context, String strPkgName) {
		boolean isAlreadyInstalled = false;
		List<ApplicationInfo> mInstalledPkgList = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		// The loop does not stop at a match; every package name is logged and the flag only moves
		// from false to true.
		for (ApplicationInfo info : mInstalledPkgList) {
			logger.d("info.packageName=%s", info.packageName);

			if (info.packageName.equals(strPkgName)) {
				isAlreadyInstalled = true;
			}
		}
		return isAlreadyInstalled;
	}

	public static void goVisitorList(Context context, String user_id,
			String user_name) {
		// A statistic request (code 350) is sent before opening the visitor list.
		AppStatManager.sendRequest(350);
		Intent intent = new Intent(context, MyVisitorActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		context.startActivity(intent);
	}

	public static void visitFriend(Context context, String user_id,
			String user_name) {
		Intent intent = new Intent(context, VisitFriendActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		context.startActivity(intent);
	}

	public static void goPoiDetailActivityFromWrite(Context context, Spot poiObj) {
		Intent intent = new Intent(context, NeighborPoiDetailActivity.class);
		intent.putExtra("poi_obj", (Parcelable) poiObj);
		// from_where 599 marks the write flow as the caller; the Spot is passed whole, so no
		// network fetch is needed here.
		intent.putExtra("from_where", 599);
		context.startActivity(intent);
	}

	public static void goPoiDetailActivityFromPost(final Activity context,
			String poi_id) {

		// The spot is fetched by id first; the detail screen opens only from the success callback,
		// after this method has returned.
		String get_spot_url = BaseProtocol.getSpot(poi_id);
		logger.d("get_spot URL=%s", get_spot_url);

		JsonWorker jsonWorker = new JsonWorker(get_spot_url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				// A null response ends silently: no screen, no toast, and no dismissal of a
				// progress dialog.
				if (response != null) {
					Spot spot = response.as(Spot.class);
					logger.d("Spot=%s", spot);

					Intent intent = new Intent(context, NeighborPoiDetailActivity.class);
					// from_where 203 marks a post as the origin, unlike the 599 used by
					// goPoiDetailActivityFromWrite.
					intent.putExtra("from_where", 203);
					intent.putExtra("poi_obj", (Parcelable) spot);
					context.startActivity(intent);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				// Dismisses the shared progress dialog in case the caller showed one before the
				// request, then shows the server error as a toast.
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(context, result);
			}

		});
		jsonWorker.post();
	}

	/*
	 * 대화방 생성 요청
	 */
	public static void createTalkRoom(String receiver, Activity context) {
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CHAT_TMN);
		// Records the chat click, then hands creation to TalkRoomUtil with its flag set to false.
		TalkRoomUtil.createTalkRoom(receiver, context, false);
	}

	public static void gotoMiniBrowser(Activity activity, String url) {
		Intent intent = new Intent(activity, MiniBrowserActivity.class);
		intent.setData(Uri.parse(url));
		// type 1 is the same mode that both MiniBrowserActivity starters below set.
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}

	
	/**
	 * 시작 Activity 생성자 모음.
	 */
	public static void LoginActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		// intent must be non-null; toString() on it is called before anything else.
		logger.d("LoginActivity() : intent = %s", intent.toString());		
		// setClass replaces any component the caller set, so only the extras, data and action of
		// the passed intent carry through.
		intent.setClass(activity, LoginActivity.class);
		// setFlags, unlike addFlags, discards any flags the caller had already put on the intent
		// and leaves only SINGLE_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		activity.startActivityForResult(intent, requestCode);
	}

	public static void PostViewActivity(
			Activity activity, 
			Intent intent,
			int requestCode) {
		
		logger.d("PostViewActivity() : intent = %s", intent.toString());
		intent.setClass(activity, PostViewActivity.class);
		// As in LoginActivity, setFlags overwrites caller flags; SINGLE_TOP reuses a
		// PostViewActivity already on top instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void FriendshipRequestActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("FriendshipRequestActivity() : intent = %s", intent.toString());
		intent.setClass(activity, FriendshipRequestActivity.class);
		// Flags are left as the caller set them; only the target class changes.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void PostViewNoteActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("PostViewNoteActivity() : intent = %s", intent.toString());
		intent.setClass(activity, PostViewNoteActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void MetooListActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("MetooListActivity() : intent = %s", intent.toString());
		intent.setClass(activity, MetooListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void WriteModifyTagActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("WriteModifyTagActivity() : intent = %s", intent.toString());
		intent.setClass(activity, WriteModifyTagActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void ProfileEditActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("ProfileEditActivity() : intent = %s", intent.toString());
		intent.setClass(activity, ProfileEditActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void NotiCenterActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("NotiCenterActivity() : intent = %s", intent.toString());		
		// The notification-centre click is recorded before the screen starts.
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_NOTI_TMN);
		intent.setClass(activity, NotiCenterActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void MiniBrowserActivity(
			Activity activity,
			Intent intent,
			int requestCode) {
		
		logger.d("MiniBrowserActivity() : intent = %s", intent.toString());
		intent.setClass(activity, MiniBrowserActivity.class);
		// Caller flags are replaced by SINGLE_TOP, and type 1 is added on top of the caller's
		// extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", 1);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void SettingServiceNoticeActivity(
			Activity activity, 
			Intent intent,
			int requestCode) {
		
		logger.d("SettingServiceNoticeActivity() : intent = %s", intent.toString());
		intent.setClass(activity, SettingServiceNoticeActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void BirthdayFriendsActivity(
			Activity activity, 
			Intent intent,
			int requestCode) {
		
		logger.d("BirthdayFriendsActivity() : intent = %s", intent.toString());
		intent.setClass(activity, BirthdayFriendsActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void TalkRoomListActivity(
			Activity activity, 
			Intent intent,
			int requestCode) {
		
		logger.d("TalkRoomListActivity() : intent = %s", intent.toString());
		intent.setClass(activity, TalkRoomListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void NeighborPoiDetailActivity(
			Activity activity, 
			Intent intent,
			int requestCode) {
		
		logger.d("NeighborPoiDetailActivity() : intent = %s", intent.toString());		
		intent.setClass(activity, NeighborPoiDetailActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	// - Start Regis Auth Email ------------------------------ 
	public static void goAuthEmail(
			Activity activity, 
			Intent intent,
			int opCode) {
		
		logger.d("NeighborPoiDetailActivity() : intent = %s", intent.toString());
		// opCode is used as the request code for the email-authentication result.
		intent.setClass(activity, RegAuthEmailActivity.class);		
		activity.startActivityForResult(intent, opCode);
	}	
	// - End Regis Auth Email ------------------------------ 
	
	public static void LoginActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		
		logger.d("StartActivity.LoginActivity() : intent = %s", intent.toString());
		intent.setClass(activity, LoginActivity.class);
		// Started without a result, unlike the requestCode overload above; caller flags are again
		// replaced by SINGLE_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		activity.startActivity(intent);
	}
	
	public static void LoginNaverLoginActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		
		logger.d("StartActivity.LoginActivity() : intent = %s", intent.toString());
		intent.setClass(activity, LoginNaverLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		activity.startActivity(intent);
	}	
	
	public static void LoginMe2dayLoginActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		
		logger.d("StartActivity.LoginActivity() : intent = %s", intent.toString());
		intent.setClass(activity, LoginMe2dayLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
		activity.startActivity(intent);
	}
	
	public static void PostViewActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {		
		
		logger.d("StartActivity.PostViewActivity() : intent = %s", intent.toString());
		intent.setClass(activity, PostViewActivity.class);
		// addFlags keeps the caller's flags; NEW_TASK lets the post view start in its own task
		// when the caller came from outside the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		
		// Finishing after the start removes the routing activity, so Back from the post returns to
		// what lay below it, not to the link handler.
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void FriendStoryActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		
		logger.d("StartActivity.FriendStoryActivity() : intent = %s", intent.toString());		
		intent.setClass(activity, FriendStoryActivity.class);
		// Same pattern as PostViewActivity: NEW_TASK added to caller flags, and the caller is
		// finished for deep links.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void PeopleDetailActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		
		logger.d("StartActivity.PeopleDetailActivity() : intent = %s", intent.toString());
		intent.setClass(activity, PeopleDetailActivity.class);
		// Same NEW_TASK-and-finish pattern, targeting the people detail screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPostingMenuActivity(final Activity activity, final Intent intent) {
		// The shared posting model holds any message saved earlier; a non-empty message means a
		// draft exists.
		PostingDataModel postingData = PostingDataModel.get();
		logger.d("isSetPostingData, message = %s", postingData.getMessage());
		
		if (Utility.isNotNullOrEmpty(postingData.getMessage())) {
			// With a saved message the user is asked first, and which screen opens depends on the
			// button; nothing is started until a button is pressed.
			final ICSStyleCustomDialog notifyDialog = new ICSStyleCustomDialog(activity, R.style.Theme_menu_dialog);
			notifyDialog.setICSStyleDialogBtnClickListener(new ICSStyleCustomDialog.ICSStyleDialogBtnClickListener() {
				
				@Override
				public void onClickConfirm() {
					notifyDialog.dismiss();
					// Confirm opens the body editor with every text field null and
					// param_set_posting_data true, so the editor is told to use the saved posting
					// data rather than intent text.
					goWritePosting(activity, null, null, null, null, true, false);
				}
				
				@Override
				public void onClickCancel() {
					logger.d("StartActivity.PostingMenuActivity() : intent = %s", intent.toString());
					// Cancel falls back to the ordinary menu screen using the caller's intent,
					// which is why intent is captured as final.
					intent.setClass(activity, PostingMenuActivity.class);
					
					activity.startActivity(intent);
				}
			});
			notifyDialog.setTitle(activity.getResources().getString(R.string.write_post));
			notifyDialog.setBody(activity.getResources().getString(R.string.notify_message_set_posting_data));
			notifyDialog.setLeftBtnText(activity.getResources().getString(R.string.no));
			notifyDialog.setRightBtnText(activity.getResources().getString(R.string.yes));
			notifyDialog.show();
		} else {
			logger.d("StartActivity.PostingMenuActivity() : intent = %s", intent.toString());
			// No saved message: the menu screen opens at once with the caller's intent.
			intent.setClass(activity, PostingMenuActivity.class);
			activity.startActivity(intent);
		}
	}
	
	public static void goPostingBodyActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		logger.d("StartActivity.PostingBodyActivity() : intent = %s", intent.toString());
		intent.setClass(activity, PostingBodyActivity.class);
		// Flags are left as the caller set them; the caller is finished afterwards only for deep
		// links.
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void MiniBrowserActivity(Activity activity, Intent intent,
			boolean isFromDeepLink) {
		logger.d("StartActivity.MiniBrowserActivity() : intent = %s", intent.toString());
		intent.setClass(activity, MiniBrowserActivity.class);
		// Unlike the requestCode overload, caller flags are kept and no result is requested; only
		// type 1 is added.
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}
	// - End Activity Starter ----------------------------------
	
	public static void goWritePosting(Activity activity, String message, String tag, String band_name,
			String bandId, boolean isSetPostingData, boolean isFromDeepLink) {
		// Null arguments are stored as null extras, so the receiver sees the keys with null
		// values.
		Intent intent = new Intent(activity, PostingBodyActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("tags", tag);
		intent.putExtra("band_id", bandId);
		intent.putExtra("band_name", band_name);
		intent.putExtra("param_set_posting_data", isSetPostingData);
		// param_write_mode 599 is the same code the write flow uses as from_where for the spot
		// screen.
		intent.putExtra("param_write_mode", 599);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}		
	}
	
	public static void goPeopleFragmentHotPhoto(Activity activity, boolean isFromDeepLink) {		
		// The people tab opens on the sub-menu chosen by people_menu_type: 2 here, 4 for hot
		// review, 3 for star metoo, 6 for events.
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		intent.putExtra("menu_type", "people");
		intent.putExtra("people_menu_type", 2);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPeopleFragmentHotReview(Activity activity, String domain, String pageId, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		intent.putExtra("menu_type", "people");
		intent.putExtra("people_menu_type", 4);
		// Hot review also carries a domain and a default page id for the people tab to open on.
		intent.putExtra("domain", domain);
		intent.putExtra("default_page_id", pageId);		
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPeopleFragmentStarMetoo(Activity activity, boolean isFromDeepLink) {
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		intent.putExtra("menu_type", "people");
		intent.putExtra("people_menu_type", 3);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPeopleFragmentEvent(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		intent.putExtra("menu_type", "people");
		intent.putExtra("people_menu_type", 6);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPeopleFragmentKeyword(Activity activity, String keyword, boolean isFromDeepLink) {		
		// Keyword view goes to PeopleDetailActivity rather than the tab home, with type 5 and the
		// keyword used as both title and default page id.
		Intent intent = new Intent(activity, PeopleDetailActivity.class);
		intent.putExtra("title", keyword);
		intent.putExtra("people_menu_type", 5);
		intent.putExtra("default_page_id", keyword);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goStream(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		// CLEAR_TOP closes any activities stacked above an existing TabMenuHomeActivity in the
		// task, so the tab home is reached without a chain of screens behind it. The same flag is
		// used by each tab starter below.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "stream");
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goMy(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		// Same tab home, selecting the "my" tab through menu_type.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "my");
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goFriends(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		// Same tab home, selecting the "friends" tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "friends");
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goPeople(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		// Same tab home, selecting the "people" tab with no sub-menu type set.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "people");
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goNeighbor(Activity activity, boolean isFromDeepLink) {		
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		// Same tab home, selecting the "neighbor" tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "neighbor");
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goSetting(Activity activity, boolean isFromDeepLink) {		
		// Settings is a separate activity, not a tab, but gets the same CLEAR_TOP treatment.
		Intent intent = new Intent(activity, SettingMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void goStreamBand(Activity activity, String bandId, String bandName, boolean isFromDeepLink) {
		// Opens the stream tab narrowed to one band by its id and name.
		Intent intent = new Intent(activity, TabMenuHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("menu_type", "stream");
		intent.putExtra("band_id", bandId);
		intent.putExtra("band_name", bandName);
		activity.startActivity(intent);
		
		if (isFromDeepLink) {
			activity.finish();
		}
	}
	
	public static void enterTalkRoom(String roomId) {
		// The room is entered through a network request; the message list opens only from
		// onSuccess.
		TalkHelper.requestEnterRoom(roomId, -1, null, new Me2dayJsonDataWorkerApiListener() {

			@Override
			public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
				logger.d("enterTalkRoom(), onSuccess");
				// The worker's handler is assumed to be a TalkMessageJsonHandler; any other
				// handler type throws ClassCastException here.
				TalkMessageJsonHandler handler = (TalkMessageJsonHandler) jsonWorker.getDataJsonHandler();
				gotoTalkMessageList(
						handler.getRoomId(),
						handler.getRoomName(),
						handler.getKind(),
						handler.getUserType());
			}

			@Override
			public void onError(Me2dayJsonDataWorker jsonWorker) {
				logger.d("enterTalkRoom(), onError");
				// No activity is held by this method, so the error toast uses the application
				// context.
				Toast.makeText(Me2dayApplication.getGlobalContext(), jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private static void gotoTalkMessageList(String roomId, String roomName, int roomKind, int roomUserType) {
		logger.d("((( CHECK POINT ))) gotoTalkMessageList(), ROOM_ID (%s) ROOM_NAME(%s) KIND (%s) USER_TYPE (%s)", roomId, roomName, roomKind, roomUserType);
		// Starting from the application context rather than an Activity requires
		// FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP reuses a message list already on top and NO_ANIMATION
		// skips the transition.
		Intent intent = new Intent(Me2dayApplication.getGlobalContext(), TalkMessageListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// These extra keys must match exactly what TalkMessageListActivity reads, including the
		// room kind key as spelled on the next line.
		intent.putExtra("room_id", roomId);
		intent.putExtra("rooom_kind", roomKind);
		intent.putExtra("room_name", roomName);
		intent.putExtra("room_user_type", roomUserType);
		Me2dayApplication.getGlobalContext().startActivity(intent);
	}
}
