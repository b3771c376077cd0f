/*
 * Turns each server call into a complete URL string. Every public builder hands a path and
 * alternating name/value arguments to url, which prefixes API_BASE and appends the non-null pairs
 * as a UTF-8 encoded query. Nothing is sent from here: the returned string is the whole result,
 * and each builder only fixes the path and the names and order of its parameters. API_BASE is read
 * on every call, so assigning it at run time changes URLs built afterwards but not strings already
 * returned. setNoti and createURI differ from the rest: the first tacks caller-built query text
 * onto url's result, and the second builds a java.net.URI from separate parts and ignores
 * API_BASE.
 */
package com.nhn.android.me2day.base;

import android.content.Context;

import com.nhn.android.me2day.stat.AppStatObj;

import org.apache.http.client.utils.URIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Builds the URL of every API call. Each parameter goes into the query string;
 * a null value is left out.
 */
public class BaseProtocol {

	// The service host; the system property me2.api.base points it elsewhere (e.g. http://127.0.0.1:8080).
	public static String API_BASE = System.getProperty("me2.api.base", "https://me2day.net");

	// base + path + "?name=value&..." from name/value pairs; Me2dayProtocol builds its URLs here too
	public static String url(String path, Object... params) {
		// The path is appended raw, so it must already be a valid path starting with '/'; every
		// builder passes a literal such as "/api/get_bands".
		StringBuilder sb = new StringBuilder(API_BASE).append(path);
		// sep starts as '?' and becomes '&' only after a pair is actually written, so skipped
		// nulls never leave a stray separator; with no pairs written there is no query at all,
		// e.g. url("/api/get_today") gives API_BASE + "/api/get_today".
		char sep = '?';
		// params holds name, value, name, value and so on; an odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException, so every caller must pass whole pairs.
		for (int i = 0; i < params.length; i += 2) {
			// Only the value is tested: a null value drops the whole pair, while an empty string
			// still yields "name=". Example: url("/x", "a", null, "b", 2) gives API_BASE +
			// "/x?b=2", the '?' going to the first pair kept.
			if (params[i + 1] == null) {
				continue;
			}
			try {
				// Names are appended unencoded and must be URL-safe; values go through
				// String.valueOf and then URLEncoder, so true becomes "true", 3 becomes "3" and "a
				// b&c" becomes "a+b%26c" (form encoding writes a space as '+').
				sb.append(sep).append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this checked exception
				// is wrapped only to satisfy the compiler.
				throw new RuntimeException(e);
			}
			sep = '&';
		}
		return sb.toString();
	}

	// login, start token, registration

	public static String getStartToken() {
		return url("/api/get_start_token");
	}

	public static String getCheckNaverUser(String token, String loginId, String password, String locale) {
		// All four values, the password included, pass through url's encoding, so characters such
		// as '&' or '=' in them cannot split the query; a null locale just leaves that pair out.
		return url("/api/get_check_naver_user", "token", token, "login_id", loginId, "password", password, "locale", locale);
	}

	public static String getCheckMe2dayUser(String token, String loginId, String locale) {
		return url("/api/get_check_me2day_user", "token", token, "login_id", loginId, "locale", locale);
	}

	public static String getAuthLoginStart(String authType, String userId) {
		return url("/api/get_auth_login_start", "auth_type", authType, "user_id", userId);
	}

	public static String getAuthLoginGetToken(String authType, String credential) {
		return url("/api/get_auth_login_get_token", "auth_type", authType, "credential", credential);
	}

	public static String getSimpleLoginAutoToken() {
		return url("/api/get_simple_login_auto_token");
	}

	public static String getGlobalLoginInfo(Context context) {
		return url("/web/login/info");
	}

	public static String getGlobalLoginJoin(Context context) {
		return url("/web/login/join");
	}

	public static String getGlobalLoginSearchId(Context context) {
		return url("/web/login/find_id");
	}

	public static String getGlobalLoginSearchPasswd(Context context) {
		return url("/web/login/find_password");
	}

	/**
	 * The two boolean flags are written as "true" or "false" and are always present; the String
	 * arguments appear in argument order, and any that is null, such as an absent cellphone, drops
	 * only its own pair.
	 */
	public static String getRegisterMe2dayUser(String token, String id, String password, String nickname, String email,
			boolean outerRecommend, String cellphone, String cellphoneCarrier, String timezone, boolean signupLocation) {
		return url("/api/get_register_me2day_user", "token", token, "id", id, "password", password, "nickname", nickname,
				"email", email, "outer_recommend", outerRecommend, "cellphone", cellphone, "cellphone_carrier", cellphoneCarrier,
				"timezone", timezone, "signup_location", signupLocation);
	}

	public static String getRegisterNaverUser(String token, String naverId, String userId, String nickname,
			boolean openPersonalInfo, boolean recommendToNaverFriend, boolean outerRecommend, String phone) {
		// The three booleans are always sent; a null phone or nickname is simply missing from the
		// query.
		return url("/api/get_register_naver_user", "token", token, "naver_id", naverId, "user_id", userId, "nickname", nickname,
				"open_personal_info", openPersonalInfo, "recommend_to_naver_friend", recommendToNaverFriend,
				"outer_recommend", outerRecommend, "phone", phone);
	}

	public static String getCheckAuthEmail(String token, String id) {
		return url("/api/get_check_auth_email", "token", token, "id", id);
	}

	public static String getResendAuthEmail(String token, String id, String email) {
		return url("/api/get_resend_auth_email", "token", token, "id", id, "email", email);
	}

	// start-up, push, time zone, version

	public static String getFriendGroup() {
		return url("/api/get_friend_group");
	}

	public static String getAutocompleteFriendGroup() {
		return url("/api/get_autocomplete_friend_group");
	}

	public static String getBands(String userId) {
		return url("/api/get_bands", "user_id", userId);
	}

	public static String getHotSpots() {
		return url("/api/get_hot_spots");
	}

	public static String getLatestAppVersion(String kind, String localVersion) {
		return url("/api/get_latest_app_version", "kind", kind, "local_version", localVersion);
	}

	public static String setRegisterNoti(int serviceType, String deviceToken, int deviceType, String deviceId, String timezoneOffset) {
		// serviceType and deviceType are ints and so always appear; a null deviceToken, deviceId
		// or timezoneOffset removes only that pair.
		return url("/api/set_register_noti", "service_type", serviceType, "device_token", deviceToken,
				"device_type", deviceType, "device_id", deviceId, "timezone_offset", timezoneOffset);
	}

	public static String getTimeZone() {
		return url("/api/get_time_zone");
	}

	public static String setTimeZone(String timeZoneId) {
		return url("/api/set_time_zone", "timezone", timeZoneId);
	}

	// stream

	public static String getStreamPostCombi(String direction, String targetPostDate, int type, String scope, String resolution) {
		// The int type is always written, while direction, targetPostDate, scope and resolution
		// are dropped when null.
		return url("/api/get_stream_post_combi", "direction", direction, "target_post_date", targetPostDate,
				"type", type, "scope", scope, "resolution", resolution);
	}

	// post view

	public static String getPostDetails(String postId, String deviceId, String resolution) {
		return url("/api/get_post_details", "post_id", postId, "device_id", deviceId, "resolution", resolution);
	}

	public static String getPostViewComments(String postId, int page, int itemsPerPage, String resolution) {
		// page and itemsPerPage are sent exactly as given, zero or negative included; url does no
		// range check.
		return url("/api/get_post_view_comments", "post_id", postId, "page", page, "items_per_page", itemsPerPage,
				"resolution", resolution);
	}

	public static String createComment(String postId, String body, String stickerCode, String resolution, boolean writeMyMetoo) {
		// The comment body is free text and is fully encoded, so a line break in "hi\nyo" is sent
		// as "hi%0Ayo"; writeMyMetoo always appears as "true" or "false".
		return url("/api/create_comment", "post_id", postId, "body", body, "sticker_code", stickerCode,
				"resolution", resolution, "write_my_metoo", writeMyMetoo);
	}

	public static String deleteComment(String commentId) {
		return url("/api/delete_comment", "comment_id", commentId);
	}

	public static String deletePost(String postId) {
		return url("/api/delete_post", "post_id", postId);
	}

	public static String checkMetooable(String postId) {
		return url("/api/check_metooable", "post_id", postId);
	}

	public static String metoo(String postId) {
		return url("/api/metoo", "post_id", postId);
	}

	public static String cancelMetoo(String postId) {
		return url("/api/cancel_metoo", "post_id", postId);
	}

	public static String getMetoos(String postId, int page, int itemsPerPage) {
		return url("/api/get_metoos", "post_id", postId, "page", page, "items_per_page", itemsPerPage);
	}

	public static String getContent(String domain, String identifier, String key) {
		return url("/api/get_content", "domain", domain, "identifier", identifier, "key", key);
	}

	public static String setAlarmNotiPost(int deviceType, String deviceId, String deviceToken, String postId,
			String authorUserId, boolean isEnable, String locale) {
		return url("/api/set_alarm_noti_post", "device_type", deviceType, "device_id", deviceId, "device_token", deviceToken,
				"post_id", postId, "author_user_id", authorUserId, "is_enable", isEnable, "locale", locale);
	}

	public static String generateShortUrl(String url, String urlType) {
		return url("/api/generate_short_url", "url", url, "url_type", urlType);
	}

	public static String updateTags(String postId, String tags) {
		// tags is one string; separators in it are encoded too, a comma becoming "%2C".
		return url("/api/update_tags", "post_id", postId, "tags", tags);
	}

	public static String changePostCategory(int postGroupNo, String postId) {
		return url("/api/change_post_category", "post_group_no", postGroupNo, "post_id", postId);
	}

	// write post

	public static String uploadPhoto(String userId) {
		return url("/api/upload_photo", "user_id", userId);
	}

	public static String uploadVideo(String userId) {
		return url("/api/upload_video", "user_id", userId);
	}

	// CreatePostWorker copies the query into form fields undecoded, so only the id goes here.
	public static String createPost(String bandId) {
		return url("/api/create_post", "band_id", bandId);
	}

	public static String getPostCategory(boolean includeDefault, String bandId) {
		// includeDefault is always sent as "true" or "false"; a null bandId leaves only
		// include_default in the query.
		return url("/api/get_post_category", "include_default", includeDefault, "band_id", bandId);
	}

	public static String addPostCategory(int categoryNo, String name, String iconUrl) {
		return url("/api/add_post_category", "category_no", categoryNo, "name", name, "icon_url", iconUrl);
	}

	public static String getThemes(String domain, String keyword) {
		return url("/api/get_themes", "domain", domain, "keyword", keyword);
	}

	public static String getSpotCategories() {
		return url("/api/get_spot_categories");
	}

	public static String createSpot(String name, String categoryId, String latitude, String longitude, String address) {
		return url("/api/create_spot", "name", name, "category_id", categoryId, "latitude", latitude, "longitude", longitude,
				"address", address);
	}

	public static String searchSpot(double longitude, double latitude, String keyword, String categoryId, int offset,
			int count, String reserved) {
		// The doubles go through String.valueOf, which switches to exponent form below 0.001, e.g.
		// 0.0001 is written "1.0E-4"; longitude precedes latitude both in the signature and in the
		// query.
		return url("/api/search_spot", "longitude", longitude, "latitude", latitude, "keyword", keyword,
				"category_id", categoryId, "offset", offset, "count", count, "reserved", reserved);
	}

	public static String getStickerGroups(int resolutionType) {
		return url("/api/get_sticker_groups", "resolution_type", resolutionType);
	}

	// profile, story, visitor log

	public static String getPerson(String userId) {
		return url("/api/get_person", "user_id", userId);
	}

	public static String getFriendPerson(String userId) {
		return url("/api/get_friend_person", "user_id", userId);
	}

	public static String setProfile() {
		return url("/api/set_profile");
	}

	public static String uploadCoverImage(String userId, String scope) {
		return url("/api/upload_cover_image", "user_id", userId, "scope", scope);
	}

	public static String getFriendgroupOfFriend(String userId) {
		return url("/api/get_friendgroup_of_friend", "user_id", userId);
	}

	public static String setFriendGroup(String userId, String groupId) {
		return url("/api/set_friend_group", "user_id", userId, "group_id", groupId);
	}

	public static String pin(String userId, boolean pin) {
		// The boolean pin always appears, so the same endpoint serves both pinning ("true") and
		// unpinning ("false").
		return url("/api/pin", "user_id", userId, "pin", pin);
	}

	public static String setBlock(String type, String userId, String always) {
		return url("/api/set_block", "type", type, "user_id", userId, "always", always);
	}

	public static String setUnBlock(String type, String userId) {
		return url("/api/set_un_block", "type", type, "user_id", userId);
	}

	public static String visitLogAble(String friendId) {
		return url("/api/visit_log_able", "friend_id", friendId);
	}

	public static String visitLogAdd(String userId, String message, String stickerCode) {
		// message is free text and is encoded like every other value; a null stickerCode drops
		// only sticker_code.
		return url("/api/visit_log_add", "user_id", userId, "message", message, "sticker_code", stickerCode);
	}

	public static String visitLogList(String userId, String beforeDate, int count, String resolution) {
		return url("/api/visit_log_list", "user_id", userId, "before_date", beforeDate, "count", count,
				"resolution", resolution);
	}

	public static String visitLogNew(String userId) {
		return url("/api/visit_log_new", "user_id", userId);
	}

	public static String getPosts(String userId, String beforeDate, String toDate, int count, String kind) {
		return url("/api/get_posts", "user_id", userId, "before_date", beforeDate, "to_date", toDate, "count", count,
				"kind", kind);
	}

	public static String getContentsPosts(String userId, String scope, String beforeDate, String type, int count) {
		return url("/api/get_contents_posts", "user_id", userId, "scope", scope, "before_date", beforeDate,
				"type", type, "count", count);
	}

	// friends, search, invitations

	public static String getFriends(String userId, String scope, int type, int offset, int count, boolean flag) {
		// The three ints and the boolean flag are always present; only userId and scope can be
		// left out by passing null.
		return url("/api/get_friends", "user_id", userId, "scope", scope, "type", type, "offset", offset,
				"count", count, "flag", flag);
	}

	public static String getPins(String userId, int offset, int count) {
		return url("/api/get_pins", "user_id", userId, "offset", offset, "count", count);
	}

	public static String getPublicFriendGroup(String userId) {
		return url("/api/get_public_friend_group", "user_id", userId);
	}

	public static String friendship(String userId, String scope, String value, String message) {
		return url("/api/friendship", "user_id", userId, "scope", scope, "value", value, "message", message);
	}

	/**
	 * Same endpoint as the four-argument form; with sms, groupId, reserved and flag all null it
	 * yields exactly the same URL, since url drops null values.
	 */
	public static String friendship(String userId, String scope, String value, String message, String sms,
			String groupId, String reserved, String flag) {
		return url("/api/friendship", "user_id", userId, "scope", scope, "value", value, "message", message,
				"sms", sms, "group_id", groupId, "reserved", reserved, "flag", flag);
	}

	public static String searchPerson(String keyword, int offset, int count) {
		return url("/api/search_person", "keyword", keyword, "offset", offset, "count", count);
	}

	public static String getSettings(String scope) {
		return url("/api/get_settings", "scope", scope);
	}

	public static String requestCellphoneAuth(String phone, String countryCode) {
		return url("/api/request_cellphone_auth", "phone", phone, "country_code", countryCode);
	}

	public static String createInvitationToken(String type) {
		return url("/api/create_invitation_token", "type", type);
	}

	public static String sendInvitationByPhone(String receivers, String token) {
		// receivers travels as one encoded string, so any list format inside it is kept intact for
		// the server.
		return url("/api/send_invitation_by_phone", "receivers", receivers, "token", token);
	}

	public static String getInvitationInfo(String inviteToken) {
		return url("/api/get_invitation_info", "invite_token", inviteToken);
	}

	public static String acceptFriendship(String invitationToken, String userId) {
		return url("/api/accept_friendship", "invitation_token", invitationToken, "user_id", userId);
	}

	public static String addRecommendFriendship(String invitationToken, String userId) {
		return url("/api/add_recommend_friendship", "invitation_token", invitationToken, "user_id", userId);
	}

	public static String rejectFriendRequest(String invitationToken, String userId, String deviceId) {
		return url("/api/reject_friend_request", "invitation_token", invitationToken, "user_id", userId,
				"device_id", deviceId);
	}

	// notification centre, band requests

	public static String get_friendship_request(String userId, String fromUserId) {
		return url("/api/get_friendship_request", "user_id", userId, "from_user_id", fromUserId);
	}

	public static String noticenter_new(int offset, int limit) {
		return url("/api/noticenter_new", "offset", offset, "limit", limit);
	}

	public static String noticenter_stream(String type, int limit, String direction, String postDate, String resolution) {
		// limit is an int and always written; direction and postDate are omitted when null.
		return url("/api/noticenter_stream", "type", type, "limit", limit, "direction", direction,
				"post_date", postDate, "resolution", resolution);
	}

	public static String noticenter_metoo(int offset, int limit) {
		return url("/api/noticenter_metoo", "offset", offset, "limit", limit);
	}

	// a null id deletes every item
	public static String noticenter_delete(String id) {
		return url("/api/noticenter_delete", "id", id);
	}

	public static String noticenter_is_new() {
		return url("/api/noticenter_is_new");
	}

	public static String noticenterGroupDetails(String id) {
		return url("/api/noticenter_group_details", "id", id);
	}

	public static String noticenter_birthday_friends() {
		return url("/api/noticenter_birthday_friends");
	}

	public static String getBand(String bandId) {
		return url("/api/get_band", "band_id", bandId);
	}

	public static String inviteRequestBand(String userId, String bandId, String result, boolean shareBand) {
		return url("/api/invite_request_band", "user_id", userId, "band_id", bandId, "result", result,
				"share_band", shareBand);
	}

	public static String acceptBandMembership(String targetUserId, String bandId, String result, String message) {
		return url("/api/accept_band_membership", "target_user_id", targetUserId, "band_id", bandId,
				"result", result, "message", message);
	}

	public static String acceptBandLeadership(String userId, String bandId, String accept) {
		return url("/api/accept_band_leadership", "user_id", userId, "band_id", bandId, "accept", accept);
	}

	// people, discover

	public static String getToday() {
		return url("/api/get_today");
	}

	public static String getTodayContents(String type, int offset, int count) {
		return url("/api/get_today_contents", "type", type, "offset", offset, "count", count);
	}

	public static String getLiveCelebrities() {
		return url("/api/get_live_celebrities");
	}

	public static String getBestContents(String domain, String defaultPageId) {
		return url("/api/get_best_contents", "domain", domain, "default_page_id", defaultPageId);
	}

	public static String getPostsByContent(String domain, String identifier, String key, String count, String beforeDate) {
		return url("/api/get_posts_by_content", "domain", domain, "identifier", identifier, "key", key,
				"count", count, "before_date", beforeDate);
	}

	/**
	 * Shares its endpoint with the overload above but sends target_id and page in place of key and
	 * before_date; the int page and count are what let Java tell the two overloads apart.
	 */
	public static String getPostsByContent(String targetId, String domain, String identifier, int page, int count) {
		return url("/api/get_posts_by_content", "target_id", targetId, "domain", domain, "identifier", identifier,
				"page", page, "count", count);
	}

	public static String getMainKeywords() {
		return url("/api/get_main_keywords");
	}

	public static String getKeywords() {
		return url("/api/get_keywords");
	}

	public static String addKeywords(String keyword) {
		return url("/api/add_keywords", "keyword", keyword);
	}

	public static String removeKeywords(String keyword) {
		return url("/api/remove_keywords", "keyword", keyword);
	}

	public static String searchPosts(String scope, String order, String keyword, int offset, int count) {
		return url("/api/search_posts", "scope", scope, "order", order, "keyword", keyword, "offset", offset,
				"count", count);
	}

	public static String getTodayEventContents() {
		return url("/api/get_today_event_contents");
	}

	public static String applyToChat(String chatId) {
		return url("/api/apply_to_chat", "chat_id", chatId);
	}

	public static String todayCategoryPosts(int categoryNo, int offset, int count) {
		return url("/api/today_category_posts", "category_no", categoryNo, "offset", offset, "count", count);
	}

	// nearby

	public static String getSpot(String spotId) {
		return url("/api/get_spot", "spot_id", spotId);
	}

	public static String getNearByPosts(String latitude, String longitude, String scope, String order, String range, String count) {
		// Coordinates, range and count arrive as Strings and are sent in the caller's own
		// formatting, only encoded.
		return url("/api/get_near_by_posts", "latitude", latitude, "longitude", longitude, "scope", scope,
				"order", order, "range", range, "count", count);
	}

	public static String getNearBySpots(String latitude, String longitude, String scope, String order, String range, String count) {
		return url("/api/get_near_by_spots", "latitude", latitude, "longitude", longitude, "scope", scope,
				"order", order, "range", range, "count", count);
	}

	public static String getNearByHotSpots(String latitude, String longitude, String range, String count) {
		return url("/api/get_near_by_hot_spots", "latitude", latitude, "longitude", longitude, "range", range,
				"count", count);
	}

	public static String getNearByPhotos(String latitude, String longitude, String scope, String range, String count) {
		return url("/api/get_near_by_photos", "latitude", latitude, "longitude", longitude, "scope", scope,
				"range", range, "count", count);
	}

	// settings

	public static String modifyPostCategory(int categoryNo, int postGroupNo, String name, String iconUrl) {
		return url("/api/modify_post_category", "category_no", categoryNo, "post_group_no", postGroupNo,
				"name", name, "icon_url", iconUrl);
	}

	// one of the two is null: a single group or a comma list
	public static String deleteCategory(String postGroupNo, String postGroupNos) {
		return url("/api/delete_category", "post_group_no", postGroupNo, "post_group_nos", postGroupNos);
	}

	public static String getBlogPosts(int offset, int limit, String locale) {
		return url("/api/get_blog_posts", "offset", offset, "limit", limit, "locale", locale);
	}

	public static String getStreamScope() {
		return url("/api/get_stream_scope");
	}

	public static String setStreamScope(String scope, boolean allowSync, String bandIds) {
		// allowSync always appears; bandIds is a single encoded string and is dropped when null.
		return url("/api/set_stream_scope", "scope", scope, "allow_sync", allowSync, "band_ids", bandIds);
	}

	public static String getNoti(int serviceType, String deviceId) {
		return url("/api/get_noti", "service_type", serviceType, "device_id", deviceId);
	}

	// params is "k=v&k=v" text built by the caller, appended as it is but for '|', which a URI may not hold
	public static String setNoti(int serviceType, String deviceToken, int deviceType, String deviceId,
			String timezoneOffset, String params) {
		// Because serviceType is an int, url always writes at least service_type, so a '?'
		// precedes the appended '&'. params is added without further encoding except that '|'
		// becomes "%7C", e.g. "a=1|2" ends the URL as "&a=1%7C2"; params must not be null, or
		// replace throws NullPointerException.
		return url("/api/set_noti", "service_type", serviceType, "device_token", deviceToken, "device_type", deviceType,
				"device_id", deviceId, "timezone_offset", timezoneOffset) + "&" + params.replace("|", "%7C");
	}

	// talk

	public static String getTalkRooms(String roomId, int offset, int count, String modifiedSince) {
		// The ints offset and count are always sent; a null roomId or modifiedSince is left out.
		return url("/api/get_talk_rooms", "room_id", roomId, "offset", offset, "count", count,
				"modified_since", modifiedSince);
	}

	public static String enterTalkRoom(String roomId, int count, String modifiedSince) {
		return url("/api/enter_talk_room", "room_id", roomId, "count", count, "modified_since", modifiedSince);
	}

	public static String getRoomMembers(String roomId) {
		return url("/api/get_room_members", "room_id", roomId);
	}

	// RTCS chat URIs: scheme://host[:port]/path[?query][#fragment], query already encoded
	public static URI createURI(String scheme, String host, int port, String path, String query, String fragment)
			throws URISyntaxException {
		// Unlike the other builders this ignores API_BASE and url and returns a URI rather than a
		// String; assembly is left to HttpClient's URIUtils, which throws URISyntaxException for
		// parts that do not form a valid URI.
		return URIUtils.createURI(scheme, host, port, path, query, fragment);
	}

	// web pages, notices, statistics; callers append "&name=value" to the first three

	public static String redirectAfterAuth(String linkUrl) {
		return url("/web/redirect", "url", linkUrl);
	}

	public static String getNoticeServerUrl() {
		// The literal "svc" pair guarantees the query already exists, so text a caller appends
		// starting with "&" joins it correctly.
		return url("/notice/list", "svc", "app");
	}

	public static String getNoticeServerCountUrl() {
		return url("/notice/count", "svc", "app");
	}

	public static String getAddStat(AppStatObj stat) {
		// stat must not be null. Each of the nine getters becomes its own pair, and any getter
		// returning null removes that pair, so the statistic URL can carry fewer than nine fields.
		return url("/stat/add", "code", stat.getCode(), "user_id", stat.getUserId(), "app_version", stat.getAppVersion(),
				"os_name", stat.getOsName(), "os_version", stat.getOsVersion(), "device_id", stat.getDeviceId(),
				"device_model", stat.getDeviceModel(), "locale", stat.getLocale(), "timezone", stat.getTimezone());
	}
}
