package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.o;
import static stubserver.State.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.State.Member;
import stubserver.State.Msg;
import stubserver.State.Room;
import stubserver.State.Upload;
import stubserver.State.User;

/**
 * Stand-in API server: talk rooms, members and messages (BaseProtocol's get_talk_rooms,
 * enter_talk_room, get_room_members and Me2dayProtocol's /api/talk/*). The m1
 * handlers read bare arrays for talk/get_bands, talk/get_friends_for_autocomplete and
 * talk/search_friends.
 */
final class TalkApi {
	private final State st;
	private final Views v;

	TalkApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	void register(Map<String, ApiServer.Api> m) {
		m.put("get_talk_rooms", r -> {
			User me = r.me();
			Long since = Json.parse(r.s("modified_since"));
			// the full load (no modified_since) lists the rooms the user is in and has not hidden; a
			// sync also gives the rooms left or hidden since then, which the app drops from its copy
			List<Room> l = filter(st.rooms.values(), room -> {
				Member mine = room.members.get(me.id);
				if (mine == null || r.has("room_id") && !room.id.equals(r.s("room_id"))) {
					return false;
				}
				return since == null ? r.has("room_id") || "in".equals(mine.status) && !mine.hidden : room.updated > since || mine.changed > since;
			});
			l.sort((a, b) -> Long.compare(b.updated, a.updated));
			return o("server_date", Json.date(st.now()), "rooms", map(State.slice(l, r.i("offset", 0), r.i("count", 200)), room -> v.room(room, me.id)));
		});
		m.put("enter_talk_room", r -> {
			Room room = room(r, true);
			return messages(r, room, recent(r, room));
		});
		m.put("talk/get_recent_messages", r -> {
			Room room = room(r, false);
			return messages(r, room, recent(r, room));
		});
		m.put("talk/get_talk_message", r -> {
			Room room = room(r, false);
			Member me = room.members.get(r.me().id);
			int count = r.i("count", 20), last = no(room, r.s("last_message_id")), start = no(room, r.s("start_message_id"));
			List<Msg> l = filter(room.messages, x -> x.no > me.cleared && (last > 0 ? x.no > last : start <= 0 || x.no < start));
			return messages(r, room, last > 0 ? l : State.slice(l, Math.max(0, l.size() - count), count));
		});
		m.put("talk/send_message_post", r -> {
			User me = r.me();
			Room room = room(r, false);
			if (!r.has("text_message") && !r.has("media_url")) {
				throw Req.fail(400, "400", "Write a message first.");
			}
			Upload f = null;
			String media = r.s("media_url");
			if (media != null && media.startsWith(st.base + "/files/")) {
				f = st.files.get(media.substring(st.base.length() + 7).split("\\?")[0]);
			}
			int prev = room.messages.size();
			Msg x = st.say(room, me, "normal", r.s("text_message", ""), media, f == null ? 0 : f.w, f == null ? 0 : f.h);
			return o("message_id", x.id, "prev_message_id", prev == 0 ? "" : room.messages.get(prev - 1).id, "created_at", Json.date(x.at), "updated_at",
					Json.date(x.at), "read_count", st.readCount(room, x), "order_no", x.no);
		});
		m.put("talk/get_file_upload_chatting_photo", r -> {
			Req.Part p = r.file("attachment");
			Upload f = st.store(r.me().id, p.data, p.type, p.filename, "t");
			// the chat list takes a media url holding "photo" for a photo, and appends "&message_id=..&type=<size>" to it
			return o("code", "0", "width", f.w, "height", f.h, "photo_url", st.url(f.name) + "?photo_id=" + f.name);
		});
		m.put("talk/create_talk_room", r -> {
			User me = r.me();
			List<User> inv = invitees(r, me);
			Room room = byKey(me, r.s("user_room_key"));
			if (room == null && inv.size() == 1) {
				for (Room x : st.rooms.values()) {
					if ("mailet".equals(x.kind) && x.members.containsKey(me.id) && x.members.containsKey(inv.get(0).id)) {
						room = x;
						st.join(x, me, null);
						x.members.get(me.id).hidden = false;
					}
				}
			}
			if (room == null) {
				room = st.addRoom(me, inv.size() == 1 ? "mailet" : "group", "", r.s("user_room_key"), inv);
			}
			return o("room", v.room(room, me.id));
		});
		m.put("talk/create_talk_room_as_public", r -> {
			User me = r.me();
			Room room = byKey(me, r.s("user_room_key"));
			if (room == null) {
				room = st.addRoom(me, r.s("kind", "public"), r.need("room_name"), r.s("user_room_key"), new ArrayList<>());
				room.max = r.i("member_count", 30);
				room.members.get(me.id).type = "operator"; // the owner: the app lets only the operator change the room
			}
			return o("room", v.room(room, me.id));
		});
		m.put("talk/add_members_to_talk_room", r -> {
			User me = r.me();
			Room room = room(r, false);
			List<User> inv = invitees(r, me);
			if ("mailet".equals(room.kind)) {
				inv.addAll(0, v.members(room));
				inv.remove(me);
				Room g = byKey(me, r.s("user_room_key"));
				return o("room", v.room(g != null ? g : st.addRoom(me, "group", "", r.s("user_room_key"), inv), me.id));
			}
			if (v.members(room).size() + inv.size() > room.max) {
				throw Req.fail(400, "6001", "The room is full.");
			}
			st.invite(room, me, inv);
			return Json.ok("Invited.");
		});
		m.put("talk/remove_talk_room", r -> {
			Member me = room(r, false).members.get(r.me().id);
			me.hidden = true;
			me.changed = st.now();
			return Json.ok("The room is removed from your list.");
		});
		m.put("talk/leave_room", r -> {
			st.leave(room(r, false), r.me());
			return Json.ok("You left the room.");
		});
		m.put("talk/delete_all_messages", r -> {
			Room room = room(r, false);
			Member me = room.members.get(r.me().id);
			me.cleared = me.lastRead = room.messages.size();
			return Json.ok("The messages are deleted.");
		});
		m.put("get_room_members", r -> {
			return o("room_member_list", map(v.members(room(r, false)), u -> o("user_id", u.id, "nickname", u.nickname, "face", st.url(u.face))));
		});
		m.put("talk/get_room_option", r -> {
			Room room = room(r, false);
			return o("room_name", v.room(room, r.me().id).get("room_name").getAsString(), "max_member_count", room.max);
		});
		m.put("talk/set_room_option", r -> {
			Room room = room(r, false);
			room.max = Math.max(v.members(room).size(), r.i("max_member", room.max));
			room.updated = st.now();
			return Json.ok("The room settings are saved.");
		});
		m.put("talk/get_room_push_alarm", r -> {
			Member me = room(r, false).members.get(r.me().id);
			State.Device d = r.has("app_udid") ? st.devices.get(r.s("app_udid")) : null;
			boolean global = d == null || d.enabled && !"false".equals(d.scope.get("mailet"));
			return o("room_push_yn", me.push ? "yes" : "no", "chatting_push", "all", "global_push_yn", global ? "yes" : "no");
		});
		m.put("talk/set_room_push_alarm", r -> {
			room(r, false).members.get(r.me().id).push = !"no".equalsIgnoreCase(r.s("allow_push_yn")) && !"n".equalsIgnoreCase(r.s("allow_push_yn"));
			return Json.ok("The room alarm is saved.");
		});
		m.put("talk/get_lbs_auth_token", r -> o("code", "0", "lbs_auth_token", r.me().id + "-" + State.random()));
		m.put("talk/get_bands", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			return Json.arr(map(filter(st.bands.values(), b -> b.members.contains(u.id)), b -> v.band(b, u)));
		});
		m.put("talk/get_friends_for_autocomplete", r -> friends(r, ""));
		m.put("talk/search_friends", r -> friends(r, r.s("keyword", "").toLowerCase()));
	}

	private Object friends(Req r, String k) {
		return Json.arr(map(filter(st.friendsOf(r.me().id), f -> (f.id + " " + f.nickname).toLowerCase().contains(k)), v::autocomplete));
	}

	/** The room of room_id; the caller must be in it (entering a public room joins it). */
	private Room room(Req r, boolean enter) {
		User me = r.me();
		Room room = st.room(r.need("room_id"));
		Member m = room.members.get(me.id);
		if (m == null || !"in".equals(m.status)) {
			if (!enter || !("public".equals(room.kind) || "theme".equals(room.kind)) || v.members(room).size() >= room.max) {
				throw Req.fail(403, "403", "You are not in this room.");
			}
			st.join(room, me, null);
		}
		return room;
	}

	private Room byKey(User me, String key) {
		for (Room x : st.rooms.values()) {
			if (key != null && key.length() > 0 && key.equals(x.key) && x.members.containsKey(me.id)) {
				return x;
			}
		}
		return null;
	}

	private List<User> invitees(Req r, User me) {
		List<User> l = new ArrayList<>();
		for (String id : State.split(r.need("invitee_ids"), "[,|]")) {
			User u = st.user(id);
			if (u != me && !l.contains(u)) {
				l.add(u);
			}
		}
		if (l.isEmpty()) {
			throw Req.fail(400, "400", "Invite someone first.");
		}
		return l;
	}

	private static int no(Room room, String messageId) {
		for (Msg x : room.messages) {
			if (x.id.equals(messageId)) {
				return x.no;
			}
		}
		return 0;
	}

	/** The newest count messages (count -1: 30), or those changed after modified_since. */
	private List<Msg> recent(Req r, Room room) {
		Member me = room.members.get(r.me().id);
		Long since = Json.parse(r.s("modified_since"));
		int count = r.i("count", -1) <= 0 ? 30 : r.i("count", 30);
		List<Msg> l = filter(room.messages, x -> x.no > me.cleared && (since == null || x.at > since));
		return State.slice(l, Math.max(0, l.size() - count), count);
	}

	/** EnterRooms; reading marks the room read for the caller. */
	private JsonObject messages(Req r, Room room, List<Msg> l) {
		Member me = room.members.get(r.me().id);
		if ("in".equals(me.status)) {
			me.lastRead = room.messages.size();
		}
		List<Object> out = map(l, x -> v.message(room, x));
		return o("server_date", Json.date(st.now()), "room_id", room.id, "room_name", v.room(room, r.me().id).get("room_name").getAsString(), "kind", room.kind,
				"user_type", me.type, "first_message_no", me.cleared, "messages", out); // the app shows order_no > first_message_no
	}
}
