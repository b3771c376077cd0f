package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

/**
 * Helpers of the chat screens. Strings, pixels and cache names are the app's own (Utility,
 * ScreenUtility); the room-name helpers read the encoded names the rooms carry:
 * "nick1,nick2,...|memberCount" for a group room and "name|memberCount|maxMemberCount" for a
 * public one. A name without "|" is shown as it is.
 */
public class M1Utility {

	public static boolean isNotNullOrEmpty(String value) {
		return Utility.isNotNullOrEmpty(value);
	}

	public static boolean isNullOrEmpty(String value) {
		return Utility.isNullOrEmpty(value);
	}

	public static float getPixelFromDP(float dp) {
		return ScreenUtility.getPixelFromDP(dp);
	}

	public static String getImageCacheName(String url) {
		return Utility.getImageCacheName(url);
	}

	public static int getLimitMiniumYPixel() {
		return ScreenUtility.getLimitMiniumYPixel();
	}

	public static int getLimitMaximumYPixel() {
		return ScreenUtility.getLimitMaximumYPixel();
	}

	/**
	 * The number after the last "|" (the member count of a group room, the maximum of a public
	 * one); 0 when there is none.
	 */
	public static int getMemberCount(String roomName) {
		if (roomName == null) {
			return 0;
		}
		// lastIndexOf: "a,b|4" gives 4, while "Hike|3|30" gives 30, the maximum.
		int index = roomName.lastIndexOf('|');
		if (index < 0) {
			return 0;
		}
		try {
			return Integer.parseInt(roomName.substring(index + 1).trim());
		} catch (NumberFormatException e) {
			// A non-number after the last "|", or nothing after it, counts as 0.
			return 0;
		}
	}

	/**
	 * The part before the first "|": the room's own name, or the member nicknames of a group room.
	 */
	public static String getOnlyRoomName(String roomName) {
		if (roomName == null) {
			return null;
		}
		int index = roomName.indexOf('|');
		return index < 0 ? roomName : roomName.substring(0, index);
	}

	/**
	 * Title of a group room from "nick1,nick2,...|count": all nicknames when there are at most
	 * maxNames of them, else the first showNames and "...", then the member count, e.g.
	 * "alice, bob ... (4)". With html the names are escaped and the count is bold. Null for an
	 * empty name.
	 */
	public static String formatMemberInfo(Context context, String roomName, int showNames, int maxNames, boolean html) {
		if (isNullOrEmpty(roomName)) {
			return null;
		}
		// No "|" means a plain name, shown without a names list or count.
		if (roomName.indexOf('|') < 0) {
			return html ? TextUtils.htmlEncode(roomName) : roomName;
		}

		String[] names = TextUtils.split(getOnlyRoomName(roomName), ",");
		StringBuilder sb = new StringBuilder();
		// e.g. five names with maxNames 4 and showNames 2 show two names and "..."; four names are
		// all shown.
		int count = names.length <= maxNames ? names.length : showNames;
		for (int i = 0; i < count; i++) {
			String name = names[i].trim();
			// Empty entries, as in "a,,b", are skipped and add no comma.
			if (name.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(html ? TextUtils.htmlEncode(name) : name);
		}
		// When every name is blank, the no-member string stands in for them.
		if (sb.length() == 0) {
			sb.append(context.getString(R.string.talk_room_member_nothing));
		} else if (count < names.length) {
			sb.append(" ...");
		}

		String memberCount = "(" + getMemberCount(roomName) + ")";
		sb.append(' ').append(html ? "<b>" + memberCount + "</b>" : memberCount);
		return sb.toString();
	}

	/**
	 * Title of a public room from "name|count|max": the name cut to maxLength characters, then
	 * "(count/max)", e.g. "Weekend hike (3/30)". With html the name is escaped and the counts are
	 * bold. Null for an empty name.
	 */
	public static String formatPublicMemberInfo(Context context, String roomName, int maxLength, boolean html) {
		if (isNullOrEmpty(roomName)) {
			return null;
		}
		// split takes a regular expression, so the bar must be escaped.
		String[] parts = TextUtils.split(roomName, "\\|");
		String name = parts[0];
		// The cut comes before escaping, so an entity such as &amp; is never cut in half. The
		// result can be maxLength plus three characters long.
		if (name.length() > maxLength) {
			name = name.substring(0, maxLength) + "...";
		}
		if (html) {
			name = TextUtils.htmlEncode(name);
		}
		// Without both counts, only the name is shown.
		if (parts.length < 3) {
			return name;
		}

		String memberCount = "(" + parts[1].trim() + "/" + parts[2].trim() + ")";
		return name + " " + (html ? "<b>" + memberCount + "</b>" : memberCount);
	}
}
