package stubserver;

import static stubserver.Json.date;
import static stubserver.Json.o;
import static stubserver.Json.put;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.State.Band;
import stubserver.State.Comment;
import stubserver.State.Msg;
import stubserver.State.Noti;
import stubserver.State.Post;
import stubserver.State.Room;
import stubserver.State.Spot;
import stubserver.State.Theme;
import stubserver.State.Upload;
import stubserver.State.User;

/**
 * Stand-in API server: the JSON shapes of the app's model classes (object/*), computed from the
 * state for one viewer (the caller, or null).
 */
final class Views {
	final State st;

	Views(State st) {
		this.st = st;
	}

	JsonObject author(User u) {
		return o("id", u.id, "nickname", u.nickname, "name", u.nickname, "realname", u.realname, "face", st.url(u.face), "me2dayHome", st.base + "/" + u.id);
	}

	/** The fields Friend, People, From, To and PersonObj share; the birthday as MMdd (FriendsFragment, PhonebookHelper read it so). */
	JsonObject person(User u, User viewer) {
		int posts = 0, photos = 0, themes = 0, metoos = 0, pinMe = 0;
		for (Post p : st.posts.values()) {
			if (p.author.equals(u.id) && st.canSee(p, viewer)) {
				posts++;
				photos += isPhoto(p) ? 1 : 0;
				themes += p.domain != null && !"me2spot".equals(p.domain) ? 1 : 0;
			}
			metoos += p.metoos.containsKey(u.id) ? 1 : 0;
		}
		for (User x : st.users.values()) {
			pinMe += st.pins(x.id, u.id) ? 1 : 0;
		}
		boolean self = viewer != null && viewer.id.equals(u.id);
		JsonObject o = o("id", u.id, "nickname", u.nickname, "realname", u.realname, "name", u.nickname, "face", st.url(u.face), "description", u.description,
				"homepage", u.homepage, "birthday", u.birthday.isEmpty() ? null : u.birthday.substring(4), "sex", u.sex, "me2dayHome", st.base + "/" + u.id, "rssDaily", st.base + "/" + u.id + "/rss",
				"invitedBy", "", "openid", "", "messenger", "", "registered", date(u.registered), "updated", date(u.updated), "pubDate", date(u.updated),
				"friendsCount", st.friendsOf(u.id).size(), "pinMeCount", pinMe, "totalPosts", posts, "relationship", st.relationship(viewer, u),
				"autoAccept", u.celebrity.length() > 0, "celebrity", u.celebrity.length() > 0 ? o("name", u.celebrity) : o(), "flickr", o(), "paused", "false",
				"email", self ? u.email : "", "cellphone", self ? u.cellphone : "", "postIcons", new ArrayList<>());
		put(o, "countPhoto", photos);
		put(o, "countTheme", themes);
		put(o, "countMetoo", metoos);
		return o;
	}

	/** PersonObj: person plus face, cover and block state. */
	JsonObject profile(User u, User viewer) {
		JsonObject o = person(u, viewer);
		put(o, "originFace", o("originUrl", st.url(u.face), "width", u.faceW, "height", u.faceH));
		put(o, "originFaceThumb", st.url(u.face));
		put(o, "plainDescription", u.description);
		if (u.cover != null) {
			put(o, "coverImage", o("originUrl", st.url(u.cover), "width", u.coverW, "height", u.coverH));
			put(o, "coverImageUrl", st.url(u.cover));
		}
		put(o, "blockStatus", viewer == null ? "none" : st.block(viewer.id, u.id));
		put(o, "timezone", u.timezone);
		return o;
	}

	JsonObject eventUser(User u, User viewer) {
		return o("id", u.id, "nickname", u.nickname, "realname", u.realname, "face", st.url(u.face), "me2dayHome", st.base + "/" + u.id, "homePage", u.homepage,
				"friendships_count", st.friendsOf(u.id).size(), "relationship", st.relationship(viewer, u));
	}

	JsonObject autocomplete(User u) {
		return o("id", u.id, "nickname", u.nickname, "name", u.realname, "face", st.url(u.face), "isCelebrity", u.celebrity.length() > 0, "intimacy", 0, "autoAccept", u.celebrity.length() > 0);
	}

	static boolean isPhoto(Post p) {
		return !p.media.isEmpty() && !p.media.get(0).startsWith("v");
	}

	/** The body markup: escaped text with "label":url (the app's link form) made a link and @id a link to the user's page. */
	String markup(String text) {
		String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		s = s.replaceAll("&quot;([^&]*)&quot;:(https?://[^\\s&<]+)", "<a href=\"$2\">$1</a>");
		for (String id : st.mentions(text)) {
			s = s.replaceAll("(?i)@" + id + "\\b", "<a href=\"" + st.base + "/" + id + "\">@" + id + "</a>");
		}
		return s;
	}

	JsonObject post(Post p, User viewer) {
		return post(p, viewer, true);
	}

	JsonObject post(Post p, User viewer, boolean withOrigin) {
		User a = st.user(p.author);
		List<Object> tags = new ArrayList<>();
		for (String t : State.split(p.tagText, "\\s+")) {
			tags.add(o("name", t, "url", st.base + "/tag/" + t));
		}
		int cat = st.categoryNo(p);
		List<JsonObject> mm = new ArrayList<>();
		int no = 0;
		for (String id : p.media) {
			Upload f = st.upload(id);
			String url = st.url(f.name);
			if (id.startsWith("v")) {
				mm.add(o("type", "me2video", "videoId", id, "source", url, "photoUrl", url, "thumbnail", url, "author", author(a)));
			} else {
				mm.add(o("type", "me2photo", "photoId", id, "photoNo", ++no, "photoUrl", url, "originUrl", url, "thumbnail", url, "width", f.w, "height", f.h, "author", author(a)));
			}
		}
		if (no > 0) {
			// the list thumbnail of a photo post (list rows draw it), from its first photo
			JsonObject first = mm.get(0);
			mm.add(o("type", "me2photoThumb", "photoUrl", first.get("photoUrl"), "thumbnail", first.get("thumbnail"), "width", first.get("width"), "height", first.get("height")));
		}
		Theme t = p.domain == null ? null : st.themes.get(p.domain + "|" + p.identifier);
		if (t != null) {
			mm.add(o("type", mediaType(t.domain), "domain", t.domain, "identifier", t.key, "title", t.title, "imageUrl", t.image, "photoUrl", t.image, "thumbnail", t.image, "author", t.creator)); // a content's author is its creator's name (TodayMenu: "by " + author)
		}
		Spot s = p.spotId == null ? null : st.spots.get(p.spotId);
		if (s != null) {
			mm.add(o("type", "me2spot", "domain", "me2spot", "identifier", s.id, "title", s.name, "imageUrl", st.url(s.image), "thumbnail", st.url(s.image), "author", author(a)));
		}
		Band b = p.bandId == null ? null : st.bands.get(p.bandId);
		JsonObject o = o("post_id", p.id, "permalink", st.base + "/p/" + p.id, "plink", st.base + "/p/" + p.id, "me2dayPage", st.base + "/" + a.id,
				"body", markup(p.text), "textBody", p.text, "kind", "think", "icon", st.url("category/" + State.CATEGORIES[cat] + ".png"), "iconText", State.CATEGORIES[cat],
				"iconUrl", mm.isEmpty() ? st.url("category/" + State.CATEGORIES[cat] + ".png") : mm.get(0).get("thumbnail").getAsString(), "postGroupNo", p.group, "tagText", p.tagText, "tags", tags,
				"pubDate", date(p.at), "commentsCount", p.comments.size(), "metooCount", p.metoos.size(), "commentClosed", p.closed,
				"contentType", mm.isEmpty() ? "text" : mm.get(0).get("type").getAsString(), "scope", b == null ? "all" : "band", "fromapp", "android",
				"author", author(a), "multimedia", mm, "band_id", p.bandId, "band_name", b == null ? null : b.name, "note", p.note);
		if (!mm.isEmpty()) {
			put(o, "media", mm.get(0));
		}
		if (t != null || s != null) {
			put(o, "domain", t != null ? t.domain : "me2spot");
			put(o, "identifier", t != null ? t.key : s.id);
		}
		if (p.hasLocation || s != null) {
			put(o, "location", o("name", p.location != null ? p.location : s.name, "address", s == null ? "" : s.address,
					"latitude", String.valueOf(p.hasLocation ? p.lat : s.lat), "longitude", String.valueOf(p.hasLocation ? p.lng : s.lng)));
		}
		Post origin = p.pingback == null ? null : st.posts.get(p.pingback);
		if (origin != null && withOrigin) {
			put(o, "pingback_to", origin.id);
			put(o, "origin_post", post(origin, viewer, false));
		}
		return o;
	}

	static String mediaType(String domain) {
		return "book".equals(domain) ? "me2book" : "movie".equals(domain) ? "me2movie" : domain;
	}

	/** A stream item for a metoo: {metoo_post:{post, metoo_at, metoo_by}}. */
	JsonObject metooPost(Post p, String userId, User viewer) {
		return o("post", post(p, viewer), "metoo_at", date(p.metoos.get(userId)), "metoo_by", st.user(userId).nickname, "metoo_by_id", userId);
	}

	JsonObject comment(Comment c, boolean withPost, User viewer) {
		JsonObject o = o("commentId", c.id, "id", c.id, "post_id", c.post, "body", markup(c.text), "textBody", c.text, "pubDate", date(c.at),
				"author", author(st.user(c.author)), "sticker", sticker(c.sticker));
		if (withPost && st.posts.containsKey(c.post)) {
			put(o, "post_info", post(st.post(c.post), viewer));
		}
		return o;
	}

	JsonObject sticker(String code) {
		String[] s = code == null ? null : st.stickers.get(code);
		if (s == null) {
			return null;
		}
		return o("code", code, "type", 1, "file_name", s[1], "file_size", Integer.parseInt(s[2]), "image_url", st.url("stickers/" + s[0] + "/" + s[1]),
				"image_width", 96, "image_height", 96);
	}

	JsonObject band(Band b, User viewer) {
		User l = st.user(b.leader);
		boolean member = viewer != null && b.members.contains(viewer.id);
		int posts = 0;
		for (Post p : st.posts.values()) {
			posts += b.id.equals(p.bandId) ? 1 : 0;
		}
		return o("band_id", b.id, "url_id", b.urlId, "nickname", b.name, "description", b.description, "public", b.open, "open_join", b.openJoin,
				"auto_join", b.openJoin ? "true" : "false", "isMember", member, "isWritable", member, "memberCount", b.members.size(),
				"memberships", viewer == null ? "none" : b.leader.equals(viewer.id) ? "leader" : member ? "member" : "none",
				"leader", o("member", o("id", l.id, "nickname", l.nickname, "face", st.url(l.face))), "postIcons", new ArrayList<>(),
				"postTotalCount", posts, "postCurrentCount", String.valueOf(posts), "site", st.base + "/band/" + b.urlId, "origin", "me2day");
	}

	JsonObject spot(Spot s, Double lat, Double lng) {
		int n = 0;
		for (Post p : st.posts.values()) {
			n += s.id.equals(p.spotId) ? 1 : 0;
		}
		User c = st.find(s.creator);
		String[] cat = spotCategory(s.category);
		JsonObject o = o("spot_id", s.id, "spot_no", s.no, "key", s.id, "name", s.name, "kind", "place", "category_id", s.category, "category_name", cat[1],
				"latitude", s.lat, "longitude", s.lng, "address", s.address, "phone", s.phone, "keywords", s.keywords, "description", "",
				"homepage", "", "image_url", st.url(s.image), "naver_url", st.base + "/spot/" + s.id, "posts_count", n, "created_at", date(s.at),
				"creator_id", s.creator, "creator_user_id", s.creator, "creator_nickname", c == null ? "" : c.nickname,
				"coupon", o("has_coupon", false, "coupon_url", ""));
		if (lat != null) {
			put(o, "rel_location", (int) State.metres(lat, lng, s.lat, s.lng));
		}
		return o;
	}

	String[] spotCategory(String no) {
		for (String[] c : st.spotCategories) {
			if (c[0].equals(no)) {
				return c;
			}
		}
		return new String[] { no, "" };
	}

	/** A theme (book, movie, music album) with its detail and post count. */
	JsonObject theme(Theme t) {
		int n = 0;
		for (Post p : st.posts.values()) {
			n += t.domain.equals(p.domain) && t.key.equals(p.identifier) ? 1 : 0;
		}
		String who = "book".equals(t.domain) ? "author" : "movie".equals(t.domain) ? "director" : "artist";
		JsonObject detail = o("id", 0, "key", t.key, "title", t.title, who, t.creator, "publisher", t.publisher, "genre", t.genre, "image_url", t.image,
				"content_url", st.base + "/theme/" + t.domain + "/" + t.key, "provider", t.provider, "released", t.released, "released_at", t.released,
				"description", t.title + " (" + t.creator + ")", "tracks", new ArrayList<>());
		JsonObject o = o("domain", t.domain, "identifier", t.key, "key", t.key, "title", t.title, who, t.creator, "publisher", t.publisher, "genre", t.genre,
				"image_url", t.image, "content_url", st.base + "/theme/" + t.domain + "/" + t.key, "content_post_url", st.base + "/theme/" + t.domain + "/" + t.key + "/posts",
				"provider", t.provider, "released", t.released, "released_at", t.released, "posts_count", n, "detail", detail);
		return o;
	}

	JsonObject noti(Noti n, User viewer) {
		User u = st.find(n.user);
		// a band item's eventUser is the band (its id and name: the band dialogs and the band stream
		// read them there); eventUserId stays the user who acted
		Band b = n.key.startsWith("band_") ? st.bands.get(n.sub) : null;
		JsonObject who = b != null ? o("id", b.id, "nickname", b.name, "face", u == null ? null : st.url(u.face)) : u == null ? null : eventUser(u, viewer);
		return o("id", n.id, "dataKey", n.key, "subKey", n.sub, "mainText", n.main, "subText", n.text, "isNew", n.isNew, "isGroup", n.details.size() > 1,
				"updatedAt", (int) (n.at / 1000), "updatedAtAsString", date(n.at), "userNo", 0, "eventUserId", n.user, "eventUser", who);
	}

	/** A talk room as one member sees it (both created_at/updated_at and create_at/update_at). */
	JsonObject room(Room r, String userId) {
		State.Member m = r.members.get(userId);
		String name = r.name, face = null;
		for (String id : r.members.keySet()) {
			if (!id.equals(userId) && (face == null || "mailet".equals(r.kind))) {
				User u = st.user(id);
				face = st.url(u.face);
				if (r.name.length() == 0 && "mailet".equals(r.kind)) {
					name = u.nickname;
				}
			}
		}
		// the talk screens read encoded names: a group room "nick1,nick2|members", a public (celebrity,
		// theme) room "name|members|max"
		if ("group".equals(r.kind)) {
			List<String> nicks = new ArrayList<>();
			for (User u : members(r)) {
				if (!u.id.equals(userId)) {
					nicks.add(u.nickname);
				}
			}
			name = (r.name.length() > 0 ? r.name : String.join(",", nicks)) + "|" + members(r).size();
		} else if (!"mailet".equals(r.kind)) {
			name = r.name + "|" + members(r).size() + "|" + r.max;
		}
		Msg last = null, said = null; // said: the last text ("normal") message, not a system line
		for (Msg x : r.messages) {
			if (m == null || x.no > m.cleared) {
				last = x;
				said = "normal".equals(x.type) ? x : said;
			}
		}
		String text = said == null ? "" : said.media != null && said.text.length() == 0 ? "(photo)" : said.text;
		return o("room_id", r.id, "user_room_key", r.key, "kind", r.kind, "room_name", name, "profile_url", face == null ? "" : face,
				"allow_push_yn", m != null && m.push ? "yes" : "no", "display_yn", m != null && m.hidden ? "no" : "yes", "status", m == null ? "out" : m.status,
				"user_type", m == null ? "normal" : m.type, "last_text_message", text, "last_message_at", date(last == null ? r.created : last.at), // a date always: the room list formats and sorts it
				"new_message_count", st.unread(r, userId), "max_member_count", r.max, "member_count", members(r).size(),
				"created_at", date(r.created), "updated_at", date(r.updated), "create_at", date(r.created), "update_at", date(r.updated),
				"room_no", Integer.parseInt(r.id.substring(1)), "message_db_no", r.messages.size());
	}

	List<User> members(Room r) {
		List<User> l = new ArrayList<>();
		for (String id : r.members.keySet()) {
			if ("in".equals(r.members.get(id).status)) {
				l.add(st.user(id));
			}
		}
		return l;
	}

	JsonObject message(Room r, Msg m) {
		User u = st.user(m.sender);
		State.Member sm = r.members.get(u.id);
		return o("message_id", m.id, "message_type", m.type, "text_message", m.text, "media_url", m.media, "width", m.w, "height", m.h, "order_no", m.no,
				"read_count", st.readCount(r, m), "member_count", members(r).size(), "created_at", date(m.at), "updated_at", date(m.at),
				"sender", o("id", u.id, "nickname", u.nickname, "face", st.url(u.face), "user_type", sm == null ? "normal" : sm.type));
	}
}
