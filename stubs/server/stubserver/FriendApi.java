package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.o;
import static stubserver.State.filter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.State.Band;
import stubserver.State.Comment;
import stubserver.State.FriendReq;
import stubserver.State.Group;
import stubserver.State.Invite;
import stubserver.State.Noti;
import stubserver.State.Post;
import stubserver.State.Rel;
import stubserver.State.User;
import stubserver.State.Visit;

/**
 * Stand-in API server: friends, requests, pins, blocks and friend groups, people search,
 * invitations, visitor notes, bands and the notification centre.
 */
final class FriendApi {
	private final State st;
	private final Views v;

	FriendApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	void register(Map<String, ApiServer.Api> m) {
		m.put("get_friends", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			int type = r.i("type", 401);
			String scope = r.s("scope", "");
			List<User> l = filter(st.friendsOf(u.id), f -> {
				Rel rel = st.rel(u.id, f.id);
				Group g = rel.group == null ? null : st.groups.get(rel.group);
				return type == 204 ? g != null && (g.name.equals(scope) || g.id.equals(scope)) : type == 404 ? rel.star : type == 202 ? g == null : type != 406 && type != 407;
			});
			return o("scope", scope, "friendsOf", u.id, "friends", people(State.slice(sorted(l), r.i("offset", 0), r.i("count", 200)), r.user));
		});
		m.put("get_pins", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			List<User> l = filter(st.users.values(), x -> st.pins(u.id, x.id));
			return o("friendsOf", u.id, "pins", people(State.slice(sorted(l), r.i("offset", 0), r.i("count", 200)), r.user));
		});
		m.put("get_friend_group", r -> groups(r.me(), false));
		m.put("get_public_friend_group", r -> groups(st.user(r.need("user_id")), true));
		m.put("get_friendgroup_of_friend", r -> {
			Rel rel = st.rel(r.me().id, st.user(r.need("user_id")).id);
			Group g = rel.group == null ? null : st.groups.get(rel.group);
			return g == null ? o("groupName", "", "groupId", "", "receiveAnnounce", false, "membersCount", 0) : group(g);
		});
		m.put("set_friend_group", r -> {
			User me = r.me(), u = st.user(r.need("user_id"));
			Group g = r.has("group_id") ? st.groups.get(r.s("group_id")) : null;
			if (r.has("group_id") && (g == null || !g.owner.equals(me.id))) {
				throw Req.fail(404, "404", "No such friend group.");
			}
			st.rel(me.id, u.id).group = g == null ? null : g.id;
			return Json.ok(g == null ? "The friend is in no group now." : u.nickname + " is in " + g.name + " now.");
		});
		m.put("get_autocomplete_friend_group", r -> Json.data(map(sorted(st.friendsOf(r.me().id)), v::autocomplete)));
		m.put("friendship", r -> Json.ok(friendship(r)));
		m.put("pin", r -> {
			User u = st.user(r.need("user_id"));
			st.rel(r.me().id, u.id).pin = r.b("pin");
			return Json.ok(r.b("pin") ? "You follow " + u.nickname + " now." : "You no longer follow " + u.nickname + ".");
		});
		m.put("set_block", r -> {
			User u = st.user(r.need("user_id"));
			Rel rel = st.rel(r.me().id, u.id);
			rel.block = r.s("type", "post");
			rel.blockUntil = "true".equals(r.s("always")) ? 0 : System.currentTimeMillis() + State.DAY;
			return Json.ok(u.nickname + " is blocked.");
		});
		m.put("set_un_block", r -> {
			User u = st.user(r.need("user_id"));
			st.rel(r.me().id, u.id).block = "none";
			return Json.ok(u.nickname + " is no longer blocked.");
		});
		m.put("search_person", r -> {
			List<User> l = filter(st.users.values(), u -> (u.id + " " + u.nickname + " " + u.realname).toLowerCase().contains(r.s("keyword", "").toLowerCase()) && u != r.user);
			return o("totalCount", l.size(), "scope", "all", "people", people(State.slice(sorted(l), r.i("offset", 0), r.i("count", 40)), r.user));
		});
		m.put("get_friendship_request", r -> {
			User me = r.me();
			List<FriendReq> l = filter(st.requests, q -> q.to.equals(me.id) && (!r.has("from_user_id") || q.from.equalsIgnoreCase(r.s("from_user_id"))));
			Collections.reverse(l);
			return o("friendship_requests", map(l, q -> o("id", q.id, "from", v.person(st.user(q.from), me), "to", v.person(me, me), "message", q.message,
					"requested_at", Json.date(q.at))));
		});
		m.put("create_invitation_token", r -> {
			Invite i = new Invite();
			i.token = State.random().substring(0, 12);
			i.inviter = r.me().id;
			i.type = r.s("type", "sms");
			i.at = st.now();
			st.invites.put(i.token, i);
			return o("code", "0", "created_token", i.token, "invitation_url", st.base + "/invite/" + i.token);
		});
		m.put("send_invitation_by_phone", r -> {
			Invite i = invite(r.need("token"));
			i.receivers += (i.receivers.length() > 0 ? "|" : "") + r.s("receivers", "");
			return Json.ok("The invitation is sent.");
		});
		m.put("get_invitation_info", r -> {
			Invite i = invite(r.need("invite_token"));
			User u = st.user(i.inviter);
			return o("invitor", o("user_id", u.id, "nickname", u.nickname, "name", u.realname, "birthday", u.birthday, "profile_url", st.url(u.face),
					"is_friend", r.user != null && st.friends(r.user.id, u.id)), "login_user_id", r.user == null ? "" : r.user.id, "created_at", Json.date(i.at));
		});
		m.put("accept_friendship", r -> {
			User me = r.me();
			Invite i = invite(r.need("invitation_token"));
			if (i.used || i.inviter.equals(me.id)) {
				throw Req.fail(400, "1004", "This invitation cannot be used.");
			}
			i.used = true;
			st.acceptFriend(st.user(i.inviter), me);
			return o("code", "0", "message", "You are friends now.", "friend_id", i.inviter);
		});
		m.put("add_recommend_friendship", r -> {
			User me = r.me();
			Invite i = invite(r.need("invitation_token"));
			st.requestFriend(me, st.user(i.inviter), "");
			return o("code", "0", "message", "A friend request is sent.", "recommended_friend_id", i.inviter);
		});
		m.put("reject_friend_request", r -> {
			invite(r.need("invitation_token")).used = true;
			return Json.ok("The invitation is declined.");
		});
		m.put("visit_log_able", r -> {
			User f = st.user(r.need("friend_id"));
			return o("isAble", r.user != null && (r.user == f || st.friends(r.user.id, f.id)) && "none".equals(st.block(f.id, r.user.id)));
		});
		m.put("visit_log_add", r -> {
			User me = r.me(), u = st.user(r.need("user_id"));
			if (me != u && !st.friends(me.id, u.id)) {
				throw Req.fail(403, "403", "Only friends can leave a note.");
			}
			if (!r.has("message") && !r.has("sticker_code")) {
				throw Req.fail(400, "400", "Write a note first.");
			}
			st.visit(u, me, r.s("message"), r.s("sticker_code"));
			return Json.ok("Your note is left.");
		});
		m.put("visit_log_list", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			List<Visit> l = State.page(filter(st.visits, x -> x.owner.equals(u.id)), x -> x.at, "before", Json.parse(r.s("before_date")), r.i("count", 40));
			List<Object> out = map(l, x -> o("author", v.author(st.user(x.author)), "message", x.message, "sticker", v.sticker(x.sticker), "pubDate", Json.date(x.at),
					"updatedAt", Json.date(x.at), "updatedAtDate", (int) (x.at / 1000), "userNo", 0));
			for (Visit x : l) {
				x.read |= r.user == u;
			}
			return o("visitLogList", out);
		});
		m.put("visit_log_new", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			return o("isNew", !filter(st.visits, x -> x.owner.equals(u.id) && !x.read).isEmpty());
		});
		m.put("get_bands", r -> {
			User u = st.user(r.has("user_id") ? r.s("user_id") : r.me().id);
			List<Band> l = filter(st.bands.values(), b -> b.members.contains(u.id));
			return Json.data(map(l, b -> Json.put(v.band(b, r.user == null ? u : r.user), "index", l.indexOf(b))));
		});
		m.put("get_band", r -> v.band(st.band(r.need("band_id")), r.user));
		m.put("invite_request_band", r -> {
			User me = r.me();
			Band b = st.band(r.need("band_id"));
			String inviter = b.invited.remove(me.id);
			if (inviter == null) {
				throw Req.fail(400, "400", "There is no invitation to this band.");
			}
			if (!"on".equals(r.s("result"))) {
				return Json.ok("You declined the invitation to " + b.name + ".");
			}
			st.joinBand(b, me);
			return Json.ok("You joined " + b.name + ".");
		});
		m.put("accept_band_membership", r -> {
			User me = r.me(), u = st.user(r.need("target_user_id"));
			Band b = st.band(r.need("band_id"));
			if (!b.leader.equals(me.id)) {
				throw Req.fail(403, "403", "Only the band leader can answer.");
			}
			if (!b.joinRequests.remove(u.id)) {
				throw Req.fail(400, "400", u.nickname + " has not asked to join.");
			}
			if (!"on".equals(r.s("result"))) {
				return Json.ok("You declined " + u.nickname + ".");
			}
			st.joinBand(b, u);
			st.noti(u.id, "band_accept_membership_request", b.id, me, "You are a member of " + b.name + " now.", r.s("message", ""), false);
			return Json.ok(u.nickname + " joined " + b.name + ".");
		});
		m.put("accept_band_leadership", r -> {
			User me = r.me();
			Band b = st.band(r.need("band_id"));
			if (!me.id.equals(b.delegateTo)) {
				throw Req.fail(400, "400", "You were not asked to lead this band.");
			}
			b.delegateTo = null;
			String old = b.leader;
			boolean on = "on".equals(r.s("accept"));
			if (on) {
				b.leader = me.id;
			}
			st.noti(old, on ? "band_accept_leader_delegation" : "band_refuse_leader_delegation", b.id, me,
					me.nickname + (on ? " leads " : " declined to lead ") + b.name + ".", b.name, false);
			return Json.ok(on ? "You lead " + b.name + " now." : "You declined.");
		});
		m.put("noticenter_new", r -> {
			User me = r.me();
			List<Noti> page = State.slice(mine(me), r.i("offset", 0), r.i("limit", 20));
			List<Object> lower = map(page, n -> v.noti(n, me));
			for (Noti n : page) {
				n.isNew = false;
			}
			int unread = 0;
			for (State.Room room : st.rooms.values()) {
				unread += st.unread(room, me.id);
			}
			List<Object> upper = new ArrayList<>();
			if (!st.blogPosts.isEmpty()) {
				String[] b = st.blogPosts.get(st.blogPosts.size() - 1);
				long at = Long.parseLong(b[2]);
				upper.add(o("id", b[0], "dataKey", "me2help_notice", "subKey", b[0], "mainText", b[1], "subText", st.base + "/web/notice/" + b[0],
						"isNew", System.currentTimeMillis() - at < 7 * State.DAY, "updatedAt", (int) (at / 1000), "updatedAtAsString", Json.date(at), "userNo", "0"));
			}
			upper.add(o("id", "chat", "dataKey", "unread_chatting_count", "subKey", String.valueOf(unread), "mainText", String.valueOf(unread), "subText", "",
					"isNew", unread > 0, "updatedAt", (int) (st.clock / 1000), "updatedAtAsString", Json.date(st.clock), "userNo", "0"));
			// the header's friend-request and birthday sections (NotiCenterActivity.updateUpperDataList)
			List<FriendReq> asked = filter(st.requests, q -> q.to.equals(me.id));
			if (!asked.isEmpty()) {
				FriendReq q = asked.get(asked.size() - 1);
				upper.add(o("id", "friend_request", "dataKey", "receive_friend_request", "subKey", String.valueOf(asked.size()), "mainText",
						asked.size() + " friend request(s)", "subText", st.user(q.from).nickname + " wants to be your friend.", "isNew", true,
						"updatedAt", (int) (q.at / 1000), "updatedAtAsString", Json.date(q.at), "userNo", "0"));
			}
			Calendar c = Calendar.getInstance();
			String today = String.format("%02d%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			List<User> born = filter(sorted(st.friendsOf(me.id)), f -> f.birthday.endsWith(today));
			if (!born.isEmpty()) {
				upper.add(o("id", "birthday", "dataKey", "friend_birthday", "subKey", String.valueOf(born.size()), "mainText",
						"Birthday today: <b>" + born.get(0).nickname + "</b>" + (born.size() > 1 ? " and " + (born.size() - 1) + " more" : ""), "subText",
						"Say happy birthday.", "isNew", true, "updatedAt", (int) (st.clock / 1000), "updatedAtAsString", Json.date(st.clock), "userNo", "0"));
			}
			return o("notiCenterUpperDataList", upper, "notiCenterLowerDataList", lower);
		});
		m.put("noticenter_is_new", r -> {
			return o("isNew", !filter(mine(r.me()), x -> x.isNew).isEmpty());
		});
		m.put("noticenter_delete", r -> {
			User me = r.me();
			for (Noti n : mine(me)) {
				if (!r.has("id") || String.valueOf(n.id).equals(r.s("id"))) {
					st.notis.remove(n);
				}
			}
			return Json.ok("Deleted.");
		});
		m.put("noticenter_group_details", r -> {
			User me = r.me();
			List<Object> l = new ArrayList<>();
			for (Noti n : mine(me)) {
				if (String.valueOf(n.id).equals(r.s("id"))) {
					for (Object[] d : n.details) {
						long at = (Long) d[3];
						l.add(0, o("id", d[0], "notiCenterDataId", n.id, "userNo", 0, "message", d[2], "createdAt", (int) (at / 1000),
								"createdAtAsString", Json.date(at), "author", d[1] == null ? null : v.author(st.user((String) d[1]))));
					}
				}
			}
			return o("notiCenterDataDetails", l);
		});
		m.put("noticenter_birthday_friends", r -> {
			Calendar c = Calendar.getInstance();
			String today = String.format("%02d%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			return o("birthdayFriends", map(filter(sorted(st.friendsOf(r.me().id)), f -> f.birthday.endsWith(today)),
					f -> o("userId", f.id, "nickname", f.nickname, "profileUrl", st.url(f.face))));
		});
		m.put("noticenter_metoo", r -> {
			User me = r.me();
			List<Post> l = filter(st.posts.values(), p -> p.author.equals(me.id) && !p.metoos.isEmpty());
			l.sort(Comparator.comparingLong((Post p) -> -last(p)));
			return o("notiCenterMetoos", map(State.slice(l, r.i("offset", 0), r.i("limit", 20)), p -> {
				String who = new ArrayList<>(p.metoos.keySet()).get(p.metoos.size() - 1);
				return o("postId", p.id, "postNo", Integer.parseInt(p.id.substring(1)), "title", State.snippet(p.text), "postBody", p.text,
						"plink", st.base + "/p/" + p.id, "eventUser", v.eventUser(st.user(who), me), "metooCountofUser", p.metoos.size(), "metooUserNo", 0,
						"metooedAt", (int) (last(p) / 1000), "metooedAtAsString", Json.date(last(p)), "containerNo", 0);
			}));
		});
		m.put("noticenter_stream", r -> {
			User me = r.me();
			boolean mention = "mention".equals(r.s("type"));
			List<PostApi.Item> l = new ArrayList<>();
			for (Post p : st.posts.values()) {
				if (!st.shows(p, me)) {
					continue;
				}
				if (mention && !p.author.equals(me.id) && st.mentions(p.text).contains(me.id)) {
					l.add(new PostApi.Item(p.at, p, null, null));
				}
				for (Comment c : p.comments) {
					if (!c.author.equals(me.id) && (mention ? st.mentions(c.text).contains(me.id) : p.author.equals(me.id))) {
						l.add(new PostApi.Item(c.at, p, null, c));
					}
				}
			}
			l = State.page(l, PostApi.Item::at, r.s("direction"), Json.parse(r.s("post_date")), r.i("limit", 20));
			return PostApi.streams(v, l, me);
		});
	}

	private static long last(Post p) {
		long t = 0;
		for (long x : p.metoos.values()) {
			t = Math.max(t, x);
		}
		return t;
	}

	/** The caller's notification items, newest first. */
	private List<Noti> mine(User me) {
		List<Noti> l = filter(st.notis, n -> n.owner.equals(me.id));
		l.sort(Comparator.comparingLong((Noti n) -> -n.at));
		return l;
	}

	/** BaseProtocol.friendship: user_id, scope, value, message and, in its longer form, sms, group_id, reserved (unused) and flag. */
	private String friendship(Req r) {
		User me = r.me(), u = st.user(r.need("user_id"));
		String scope = r.need("scope"), value = r.s("value", "on");
		if (me == u) {
			throw Req.fail(400, "400", "That is you.");
		}
		if (scope.equals("friend")) {
			if (value.equals("on")) {
				if (st.friends(me.id, u.id)) {
					return "You are already friends.";
				}
				st.requestFriend(me, u, r.s("message"));
				if (r.b("flag")) {
					st.rel(me.id, u.id).pin = true;
				}
				return st.friends(me.id, u.id) ? "You are friends now." : "Your friend request is sent.";
			} else if (value.equals("off")) {
				st.requests.remove(st.pending(me.id, u.id));
				return "Your friend request is withdrawn.";
			}
			st.unfriend(me.id, u.id);
			if (r.b("flag")) {
				st.rel(me.id, u.id).block = "post";
				st.rel(me.id, u.id).blockUntil = 0;
			}
			return "You are no longer friends with " + u.nickname + ".";
		} else if (scope.equals("friend_sms")) {
			if (!st.friends(me.id, u.id)) {
				throw Req.fail(400, "400", "Only friends can be starred.");
			}
			st.rel(me.id, u.id).star = value.equals("on");
			return value.equals("on") ? u.nickname + " is a favourite now." : u.nickname + " is no longer a favourite.";
		} else if (scope.equals("friend_request")) {
			if (st.pending(u.id, me.id) == null) {
				throw Req.fail(400, "400", "There is no request from " + u.nickname + ".");
			}
			if (!value.equals("on")) {
				st.requests.remove(st.pending(u.id, me.id));
				return "The request is declined.";
			}
			st.acceptFriend(u, me);
			Rel rel = st.rel(me.id, u.id);
			rel.star = r.b("sms");
			Group g = r.has("group_id") ? st.groups.get(r.s("group_id")) : null;
			rel.group = g != null && g.owner.equals(me.id) ? g.id : null;
			return "You are friends with " + u.nickname + " now.";
		}
		throw Req.fail(400, "400", "Unknown scope " + scope);
	}

	private List<User> sorted(List<User> l) {
		l.sort(Comparator.comparing((User u) -> u.nickname.toLowerCase()).thenComparing(u -> u.id));
		return l;
	}

	private List<Object> people(List<User> l, User viewer) {
		return map(l, u -> v.person(u, viewer));
	}

	private JsonObject group(Group g) {
		return o("groupId", g.id, "groupName", g.name, "receiveAnnounce", g.announce, "membersCount", st.groupSize(g));
	}

	private JsonObject groups(User u, boolean openOnly) {
		return o("friendGroups", map(filter(st.groupsOf(u.id), g -> !openOnly || g.open), g -> o("group", group(g))));
	}

	private Invite invite(String token) {
		Invite i = st.invites.get(token);
		if (i == null) {
			throw Req.fail(404, "1004", "No such invitation.");
		}
		return i;
	}
}
