/*
 * Turns each talk API call into a request URL string and nothing more: no method here sends a
 * request or reads an answer. Most methods pass their arguments through the private url helper as
 * name/value pairs in a fixed order. enterTalkRoom and getRoomMembers instead hand off to
 * BaseProtocol's own builders.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.base.BaseProtocol;

/**
 * Builds the URLs of the talk (chat) API on the same base as BaseProtocol: /api/talk/<call>,
 * each parameter in the query string, a null value left out. The calls BaseProtocol already has
 * are its own.
 */
public class Me2dayProtocol {

	// base + "/api/talk/" + call + "?name=value&..." from name/value pairs
	private static String url(String call, Object... params) {
		// params are read as name, value, name, value and so on, and every caller below keeps that
		// pairing, so add a new parameter as a name followed by its value.
		return BaseProtocol.url("/api/talk/" + call, params);
	}

	// rooms

	public static String createTalkRoom(String inviteeIds, String userRoomKey) {
		return url("create_talk_room", "invitee_ids", inviteeIds, "user_room_key", userRoomKey);
	}

	public static String createTalkRoomAsPublic(String roomKind, String roomName, String memberCount, String userRoomKey) {
		// roomKind goes out under the name kind, and memberCount is sent as the string it was
		// given.
		return url("create_talk_room_as_public", "kind", roomKind, "room_name", roomName, "member_count", memberCount,
				"user_room_key", userRoomKey);
	}

	public static String addMembersToTalkRoom(String roomId, String inviteeIds, String userRoomKey) {
		return url("add_members_to_talk_room", "room_id", roomId, "invitee_ids", inviteeIds, "user_room_key", userRoomKey);
	}

	public static String enterTalkRoom(String roomId, int count, String modifiedSince) {
		// This URL is built by BaseProtocol, not by url, so its path and parameter names are
		// BaseProtocol's.
		return BaseProtocol.enterTalkRoom(roomId, count, modifiedSince);
	}

	public static String removeTalkRoom(String roomId) {
		return url("remove_talk_room", "room_id", roomId);
	}

	public static String leaveRoom(String roomId) {
		return url("leave_room", "room_id", roomId);
	}

	public static String deleteAllMessages(String roomId) {
		return url("delete_all_messages", "room_id", roomId);
	}

	public static String getRoomMembers(String roomId) {
		// This is also delegated, so it does not go through the /api/talk/ path built here.
		return BaseProtocol.getRoomMembers(roomId);
	}

	public static String getRoomOption(String roomId) {
		return url("get_room_option", "room_id", roomId);
	}

	public static String setRoomOption(String roomId, int maxMember) {
		// maxMember is an int and is boxed, never null, so max_member is always in the query, even
		// when it is 0.
		return url("set_room_option", "room_id", roomId, "max_member", maxMember);
	}

	public static String getRoomPushAlarm(String roomId, int deviceType, String appUdid) {
		return url("get_room_push_alarm", "room_id", roomId, "device_type", deviceType, "app_udid", appUdid);
	}

	public static String setRoomPushAlarm(String roomId, String allowPushYn) {
		return url("set_room_push_alarm", "room_id", roomId, "allow_push_yn", allowPushYn);
	}

	// messages

	public static String getRecentMessages(String roomId, int count, String modifiedSince) {
		// A null modifiedSince drops modified_since, so the query then holds only room_id and
		// count.
		return url("get_recent_messages", "room_id", roomId, "count", count, "modified_since", modifiedSince);
	}

	public static String getTalkMessage(String roomId, String startMessageId, String lastMessageId, String count,
			String reserved) {
		// Unlike getRecentMessages, count is a String here, so a null count drops that parameter;
		// reserved is passed through unchanged.
		return url("get_talk_message", "room_id", roomId, "start_message_id", startMessageId, "last_message_id",
				lastMessageId, "count", count, "reserved", reserved);
	}

	// the body (room_id, text_message, media_url) is posted by TalkSendMessageWorker
	public static String sendMessagePost() {
		// There are no query parameters, so the URL is just the call path.
		return url("send_message_post");
	}

	// the photo is posted as multipart by UploadFileWorker
	public static String getFileUploadChattingPhoto(String userId) {
		return url("get_file_upload_chatting_photo", "user_id", userId);
	}

	public static String getLbsAuthToken(String uid) {
		// This parameter is named uid, not user_id as in the other calls that take a user.
		return url("get_lbs_auth_token", "uid", uid);
	}

	// friends and bands (answered as bare arrays)

	public static String getBands(String userId) {
		return url("get_bands", "user_id", userId);
	}

	public static String getFriendsForAutocomplete() {
		return url("get_friends_for_autocomplete");
	}

	public static String searchFriends(String keyword) {
		return url("search_friends", "keyword", keyword);
	}
}
