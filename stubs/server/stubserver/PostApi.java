/*
 * Maps each post endpoint name to a handler that reads its parameters from a Req, acts on the
 * shared State and answers with JSON built through Views and the Json helpers. Refusals are thrown
 * as Req.Fail. Handlers that read or change one post first pass it through visible (the State
 * canSee check) or mine (the caller must be the author). Stream-like answers first collect Item
 * rows of posts, metoos and comments, then page them by their time with State.page and render each
 * row by its kind.
 */
package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.o;
import static stubserver.State.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

import stubserver.State.Band;
import stubserver.State.Category;
import stubserver.State.Comment;
import stubserver.State.Group;
import stubserver.State.Post;
import stubserver.State.Theme;
import stubserver.State.Upload;
import stubserver.State.User;

/**
 * Stand-in API server: streams, a user's posts, post view (comments, metoos, tags, alarms),
 * uploads, writing a post and post categories.
 */
final class PostApi {
	private final State st;
	private final Views v;

	/** One stream row: a post, a metoo of it (by), or a comment on it. */
	record Item(long at, Post p, String by, Comment c) {
	}

	PostApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	void register(Map<String, ApiServer.Api> m) {
		m.put("get_stream_post_combi", r -> {
			User me = r.me();
			List<Item> l = stream(me, r.i("type", 201), r.s("scope", ""));
			l = State.page(l, Item::at, r.s("direction"), Json.parse(r.s("target_post_date")), 40);
			return streams(v, l, me);
		});
		m.put("get_posts", r -> {
			User u = st.user(r.need("user_id"));
			String kind = r.s("kind", "");
			List<Item> l = new ArrayList<>();
			for (Post p : st.posts.values()) {
				if (!st.shows(p, r.user)) {
					continue;
				}
				if (kind.equals("metoo") && p.metoos.containsKey(u.id)) {
					l.add(new Item(p.metoos.get(u.id), p, u.id, null));
				} else if (kind.equals("mentioned") ? st.mentions(p.text).contains(u.id) : kind.length() == 0 && p.author.equals(u.id)) {
					l.add(new Item(p.at, p, null, null));
				}
			}
			Long to = Json.parse(r.s("to_date"));
			l = filter(State.page(l, Item::at, "before", Json.parse(r.s("before_date")), r.i("count", 30)), i -> to == null || i.at() > to);
			return Json.data(map(l, i -> i.by() == null ? v.post(i.p(), r.user)
					: Json.put(Json.put(v.post(i.p(), r.user), "metoo_at", Json.date(i.at())), "metoo_by", u.nickname)));
		});
		m.put("get_contents_posts", r -> {
			User u = st.user(r.need("user_id"));
			boolean photo = !"theme".equals(r.s("type"));
			List<Item> l = new ArrayList<>();
			for (Post p : st.posts.values()) {
				if (st.shows(p, r.user) && (photo ? Views.isPhoto(p) : p.domain != null && !"me2spot".equals(p.domain))) {
					if (p.author.equals(u.id)) {
						l.add(new Item(p.at, p, null, null));
					} else if (!"by_me".equals(r.s("scope")) && p.metoos.containsKey(u.id)) {
						l.add(new Item(p.metoos.get(u.id), p, u.id, null));
					}
				}
			}
			return streams(v, State.page(l, Item::at, "before", Json.parse(r.s("before_date")), r.i("count", 25)), r.user);
		});
		m.put("get_post_details", r -> {
			Post p = visible(r);
			boolean alarm = r.has("device_id") && p.alarms.contains(r.s("device_id"));
			JsonObject nc = o("code", "0", "is_success", true, "is_enable", alarm, "is_changable", r.user != null, "is_enable_recommend", false, "message", "");
			int per = 50, pages = Math.max(1, (p.comments.size() + per - 1) / per);
			return o("post", v.post(p, r.user), "notice_configs", nc, "metooable", metooable(p, r.user) == null, "metoos", metoos(p, 1, 20),
					"comments", comments(p, pages, per, r.user));
		});
		m.put("get_post_view_comments", r -> comments(visible(r), r.i("page", 1), r.i("items_per_page", 50), r.user));
		m.put("create_comment", r -> {
			User me = r.me();
			Post p = visible(r);
			if (me.nickname.length() == 0) {
				throw Req.fail(400, "1014", "Please set a nickname first.");
			}
			if (p.closed && !p.author.equals(me.id)) {
				throw Req.fail(403, "403", "Comments are closed on this post.");
			}
			if (!r.has("body") && !r.has("sticker_code")) {
				throw Req.fail(400, "400", "Write a comment first.");
			}
			Comment c = st.addComment(me, p, r.s("body", ""), r.s("sticker_code"));
			if (r.b("write_my_metoo") && metooable(p, me) == null) {
				st.metoo(me, p);
			}
			return o("code", "0", "message", "ok", "comment", v.comment(c, false, me));
		});
		m.put("delete_comment", r -> {
			User me = r.me();
			Comment c = st.comment(r.need("comment_id"));
			Post p = st.post(c.post);
			if (!me.id.equals(c.author) && !me.id.equals(p.author)) {
				throw Req.fail(403, "1001", "Only the writer can delete this comment.");
			}
			p.comments.remove(c);
			return Json.ok("The comment is deleted.");
		});
		m.put("delete_post", r -> {
			Post p = mine(r);
			st.delete(p);
			return Json.ok("The post is deleted.");
		});
		m.put("check_metooable", r -> {
			Post p = visible(r);
			Req.Fail f = metooable(p, r.me());
			if (f != null) {
				throw f;
			}
			return o("code", "0", "metooable", true);
		});
		m.put("metoo", r -> {
			User me = r.me();
			Post p = visible(r);
			Req.Fail f = metooable(p, me);
			if (f != null) {
				throw f;
			}
			st.metoo(me, p);
			return o("code", "0", "message", "ok", "description", "You metoo'd this post.", "metooCount", p.metoos.size());
		});
		m.put("cancel_metoo", r -> {
			User me = r.me();
			Post p = visible(r);
			if (p.metoos.remove(me.id) == null) {
				throw Req.fail(409, "3003", "You have not metoo'd this post.");
			}
			return o("code", "0", "message", "ok", "description", "Your metoo is cancelled.", "metooCount", p.metoos.size());
		});
		m.put("get_metoos", r -> metoos(visible(r), r.i("page", 1), r.i("items_per_page", 20)));
		m.put("set_alarm_noti_post", r -> {
			Post p = visible(r);
			String dev = r.need("device_id");
			if (r.b("is_enable")) {
				p.alarms.add(dev);
			} else {
				p.alarms.remove(dev);
			}
			return o("is_enable", p.alarms.contains(dev), "message", p.alarms.contains(dev) ? "You will hear of new comments." : "Comment alarms are off.");
		});
		m.put("update_tags", r -> {
			Post p = mine(r);
			p.tagText = String.join(" ", State.split(r.s("tags", ""), "[,\\s]+"));
			return Json.ok("The tags are saved.");
		});
		m.put("change_post_category", r -> {
			Post p = mine(r);
			p.group = r.i("post_group_no", 0);
			return Json.ok("The category is changed.");
		});
		m.put("upload_photo", r -> {
			Upload f = upload(r, "ph");
			return o("code", "0", "photo_id", f.id, "icon_url", st.url(f.name), "photo_url", st.url(f.name), "width", f.w, "height", f.h);
		});
		m.put("upload_video", r -> {
			Upload f = upload(r, "v");
			return o("code", "0", "video_id", f.id, "video_url", st.url(f.name));
		});
		m.put("create_post", this::createPost);
		m.put("get_post_category", r -> {
			String owner = r.has("band_id") ? st.band(r.s("band_id")).id : r.me().id;
			List<Object> l = map(filter(st.categories, c -> c.owner.equals(owner)), c -> category(c.no, c.categoryNo, c.name, c.icon));
			l.add(category(0, 0, "Unclassified", null));
			return o("postGroupList", l);
		});
		m.put("add_post_category", r -> {
			st.addCategory(r.me().id, r.i("category_no", 0), r.need("name"), r.s("icon_url"));
			return Json.ok("The category is added.");
		});
		m.put("modify_post_category", r -> {
			Category c = category(r.me(), r.i("post_group_no", -1));
			c.categoryNo = r.i("category_no", c.categoryNo);
			c.name = r.s("name", c.name);
			c.icon = r.s("icon_url", c.icon);
			return Json.ok("The category is saved.");
		});
		m.put("delete_category", r -> {
			User me = r.me();
			for (String no : State.split(r.has("post_group_no") ? r.s("post_group_no") : r.s("post_group_nos"), "[,|;]")) {
				Category c = category(me, Integer.parseInt(no));
				st.categories.remove(c);
				for (Post p : st.posts.values()) {
					if (p.group == c.no) {
						p.group = 0;
					}
				}
			}
			return Json.ok("The category is deleted.");
		});
	}

	/** The rows of a stream type (201 mine, 202 all/best/following, 203 band, 204 group). */
	private List<Item> stream(User me, int type, String scope) {
		List<Item> l = new ArrayList<>();
		Set<String> sc = new HashSet<>(State.split(me.streamScope, "\\|"));
		Group group = null;
		if (type == 203) {
			Band b = st.band(scope);
			if (!b.members.contains(me.id)) {
				throw Req.fail(403, "403", "Only band members can read this band.");
			}
			scope = b.id;
		} else if (type == 204) {
			for (Group g : st.groupsOf(me.id)) {
				if (g.name.equals(scope) || g.id.equals(scope)) {
					group = g;
				}
			}
			if (group == null) {
				throw Req.fail(404, "404", "No such friend group: " + scope);
			}
		}
		for (Post p : st.posts.values()) {
			if (!st.shows(p, me)) {
				continue;
			}
			boolean mine = p.author.equals(me.id), show;
			if (type == 203) {
				show = scope.equals(p.bandId);
			} else if (type == 204) {
				show = p.bandId == null && st.friends(me.id, p.author) && group.id.equals(st.rel(me.id, p.author).group);
			} else if (type == 202) {
				// all: the reader's friends; best: the friends the reader starred; following: the users the reader pins
				show = p.bandId == null && ("following".equals(scope) ? st.pins(me.id, p.author) : "best".equals(scope) ? st.starred(me.id, p.author) : st.friends(me.id, p.author));
			} else if (p.bandId != null) {
				show = mine || sc.contains("band") && me.streamBands.contains(p.bandId);
			} else {
				boolean mention = st.mentions(p.text).contains(me.id);
				show = mine || by(sc, "friend", "friend_sms", me, p.author) || sc.contains("pin") && st.pins(me.id, p.author)
						|| mention && (sc.contains("mention") || sc.contains("mention_sms") && st.starred(me.id, p.author));
			}
			if (show) {
				l.add(new Item(p.at, p, null, null));
			}
			if (type != 201) {
				continue;
			}
			for (Map.Entry<String, Long> e : p.metoos.entrySet()) {
				if (by(sc, "friends_metoo", "friends_sms_metoo", me, e.getKey())) {
					l.add(new Item(e.getValue(), p, e.getKey(), null));
				}
			}
			for (Comment c : p.comments) {
				if (by(sc, "comment", "comment_sms", me, c.author)) {
					l.add(new Item(c.at, p, null, c));
				}
			}
		}
		return l;
	}

	private boolean by(Set<String> sc, String plain, String sms, User me, String who) {
		return sc.contains(plain) && st.friends(me.id, who) || sc.contains(sms) && st.starred(me.id, who);
	}

	static JsonObject streams(Views v, List<Item> l, User viewer) {
		return o("stream", map(l, i -> i.c() != null ? o("comment", v.comment(i.c(), true, viewer))
				: i.by() != null ? o("metoo_post", v.metooPost(i.p(), i.by(), viewer)) : o("post", v.post(i.p(), viewer))));
	}

	private Post visible(Req r) {
		Post p = st.post(r.need("post_id"));
		if (!st.canSee(p, r.user)) {
			throw Req.fail(403, "403", "Only band members can read this post.");
		}
		return p;
	}

	private Post mine(Req r) {
		Post p = st.post(r.need("post_id"));
		if (!p.author.equals(r.me().id)) {
			throw Req.fail(403, "1001", "Only the writer can change this post.");
		}
		return p;
	}

	/** Null when u may metoo p, else the error to answer. */
	private Req.Fail metooable(Post p, User u) {
		if (u == null) {
			return Req.fail(401, "401", "Please log in.");
		} else if (p.author.equals(u.id)) {
			return Req.fail(403, "3002", "You cannot metoo your own post.");
		} else if (p.metoos.containsKey(u.id)) {
			return Req.fail(409, "3001", "You already metoo'd this post.");
		}
		return null;
	}

	private JsonObject metoos(Post p, int page, int per) {
		List<Object> l = map(p.metoos.keySet(), id -> o("pubDate", Json.date(p.metoos.get(id)), "author", v.author(st.user(id))));
		Collections.reverse(l);
		per = Math.max(1, per);
		return o("post_id", p.id, "page", page, "itemsPerPage", per, "totalCount", l.size(), "totalPage", (l.size() + per - 1) / per,
				"metoos", State.slice(l, (page - 1) * per, per));
	}

	private JsonObject comments(Post p, int page, int per, User viewer) {
		List<Object> l = map(p.comments, c -> v.comment(c, false, viewer));
		per = Math.max(1, per);
		User a = st.user(p.author);
		return o("post_id", p.id, "postPermalink", st.base + "/p/" + p.id, "postAuthorId", a.id, "postAuthorNickname", a.nickname, "page", page,
				"itemsPerPage", per, "totalCount", l.size(), "totalPage", Math.max(1, (l.size() + per - 1) / per), "comments", State.slice(l, (page - 1) * per, per));
	}

	private Upload upload(Req r, String prefix) {
		Req.Part f = r.file("attachment");
		return st.store(r.me().id, f.data, f.type, f.filename, prefix);
	}

	private Object createPost(Req r) {
		User me = r.me();
		Post p = new Post();
		p.author = me.id;
		String band = r.s("band_id");
		if (band != null && band.length() > 0 && !band.equalsIgnoreCase(me.id)) {
			Band b = st.band(band);
			if (!b.members.contains(me.id)) {
				throw Req.fail(403, "403", "Only band members can write here.");
			}
			p.bandId = b.id;
		}
		p.text = r.s("post[body]", "").trim();
		p.tagText = String.join(" ", State.split(r.s("post[tags]", ""), "[,\\s]+"));
		p.group = r.i("post[icon]", 0);
		p.closed = r.b("close_comment");
		if (r.has("pingback_post_id") && st.posts.containsKey(r.s("pingback_post_id"))) {
			p.pingback = r.s("pingback_post_id");
		}
		String[] theme = r.s("multi_theme", "").split("\\|", -1);
		if (theme.length > 1 && theme[1].length() > 0) {
			String domain = theme[0].length() > 0 ? theme[0] : "book";
			if (!st.themes.containsKey(domain + "|" + theme[1])) {
				Theme t = new Theme();
				t.domain = domain;
				t.key = theme[1];
				t.title = theme[1];
				t.creator = "";
				t.image = st.url("art/theme.png");
				st.themes.put(domain + "|" + t.key, t);
			}
			p.domain = domain;
			p.identifier = theme[1];
		}
		if ("me2spot".equals(r.s("domain")) && st.spots.containsKey(r.s("key"))) {
			p.spotId = r.s("key");
		}
		if (r.has("latitude") && r.has("longitude")) {
			p.hasLocation = true;
			p.lat = r.d("latitude");
			p.lng = r.d("longitude");
			p.location = r.s("location", "");
		}
		for (String id : State.split(r.s("attachment_id"), ";")) {
			p.media.add(st.upload(id).id);
		}
		if (!r.files.isEmpty()) {
			Req.Part f = r.file("attachment");
			boolean video = (f.type != null && f.type.startsWith("video")) || f.filename.toLowerCase().matches(".*\\.(mp4|3gp|mov)");
			p.media.add(st.store(me.id, f.data, f.type, f.filename, video ? "v" : "ph").id);
		}
		if (p.text.length() == 0 && p.media.isEmpty() && p.domain == null && p.spotId == null) {
			throw Req.fail(400, "1020", "Write something first.");
		}
		st.publish(p);
		return v.post(p, me);
	}

	private JsonObject category(int no, int cat, String name, String icon) {
		String catIcon = st.url("category/" + State.CATEGORIES[cat < State.CATEGORIES.length ? cat : 0] + ".png");
		boolean def = icon == null || icon.length() == 0;
		return o("postGroupNo", no, "postCategoryNo", cat, "postGroupName", name, "isDefaultIcon", def, "postIconUrl", def ? catIcon : icon,
				"postWriteIconUrl", def ? catIcon : icon, "categoryInfo", o("categoryNo", cat, "categoryName", State.CATEGORIES[cat < State.CATEGORIES.length ? cat : 0], "categoryIconUrl", catIcon));
	}

	private Category category(User me, int no) {
		for (Category c : st.categories) {
			if (c.no == no && c.owner.equals(me.id)) {
				return c;
			}
		}
		throw Req.fail(404, "404", "No such category: " + no);
	}
}
