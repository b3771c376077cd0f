package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.o;
import static stubserver.State.filter;
import static stubserver.State.slice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.State.Banner;
import stubserver.State.ChatEvent;
import stubserver.State.Post;
import stubserver.State.Spot;
import stubserver.State.Theme;
import stubserver.State.User;

/**
 * Stand-in API server: the people tab and discover reads (today, hot photos, star metoo, hot
 * reviews, events, keywords, categories), themes, spots and the nearby map calls. Everything is
 * derived from the posts, spots, themes and users in the state.
 */
final class DiscoverApi {
	private final State st;
	private final Views v;

	DiscoverApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	void register(Map<String, ApiServer.Api> m) {
		m.put("get_themes", r -> Json.data(map(filter(st.themes.values(), t -> (!r.has("domain") || t.domain.equals(r.s("domain")))
				&& (t.title + " " + t.creator).toLowerCase().contains(r.s("keyword", "").toLowerCase())), v::theme)));
		m.put("get_content", r -> v.theme(theme(r.s("domain"), r.has("identifier") ? r.s("identifier") : r.s("key"))));
		m.put("get_spot_categories", r -> o("spot_categories", map(st.spotCategories, c -> o("category_no", Integer.parseInt(c[0]), "category_name", c[1],
				"enabled", true, "is_default", c == st.spotCategories.get(0), "sort_order", st.spotCategories.indexOf(c), "naver_map_category_ids", "")),
				"default_category_no", 0));
		m.put("search_spot", r -> {
			double lat = r.d("latitude"), lng = r.d("longitude");
			List<Spot> l = filter(st.spots.values(), s -> (s.name + " " + s.keywords + " " + s.address).toLowerCase().contains(r.s("keyword", "").toLowerCase())
					&& ("0".equals(r.s("category_id", "0")) || s.category.equals(r.s("category_id"))));
			l.sort(Comparator.comparingDouble(s -> State.metres(lat, lng, s.lat, s.lng)));
			return o("spots", map(slice(l, r.i("offset", 0), r.i("count", 20)), s -> v.spot(s, lat, lng)), "totalCount", l.size());
		});
		m.put("create_spot", r -> {
			Spot s = Seed.spot(st, r.need("name"), r.s("category_id", "0"), r.d("latitude"), r.d("longitude"), r.me());
			s.address = r.s("address", "");
			return v.spot(s, null, null);
		});
		m.put("get_spot", r -> {
			Spot s = st.spots.get(r.need("spot_id"));
			if (s == null) {
				throw Req.fail(404, "404", "No such spot.");
			}
			return v.spot(s, null, null);
		});
		m.put("get_near_by_posts", r -> Json.data(map(near(r, false), p -> {
			Spot s = p.spotId == null ? null : st.spots.get(p.spotId);
			return o("post", v.post(p, r.user), "spot", s != null ? v.spot(s, r.d("latitude"), r.d("longitude"))
					: o("spot_id", "", "name", p.location, "latitude", p.lat, "longitude", p.lng, "rel_location", (int) dist(r, p)));
		})));
		m.put("get_near_by_spots", r -> spots(r, "registered".equals(r.s("order")) ? Comparator.comparingLong((Spot s) -> -s.at) : null));
		m.put("get_near_by_hot_spots", r -> spots(r, Comparator.comparingInt((Spot s) -> -postsAt(s, null, "all").size())));
		m.put("get_near_by_photos", r -> o("posts", map(near(r, true), p -> v.post(p, r.user))));
		m.put("get_hot_spots", r -> {
			List<Spot> l = new ArrayList<>(st.spots.values());
			l.sort(Comparator.comparingInt((Spot s) -> -postsAt(s, null, "all").size()));
			return o("hotSpots", map(slice(l, 0, 10), s -> o("name", s.name, "latitude", s.lat, "longitude", s.lng)));
		});
		m.put("get_today", r -> {
			List<Object> l = map(filter(st.banners, b -> b.main), b -> o("contentType", "mainEventBanner", "eventBanner", banner(b, r.user)));
			List<Post> pub = publicPosts(r.user);
			List<Post> photos = slice(filter(pub, Views::isPhoto), 0, 4);
			if (!photos.isEmpty()) {
				l.add(o("contentType", "photoPost", "posts", map(photos, p -> v.post(p, r.user)), "totalCount", photos.size()));
			}
			for (Post p : slice(filter(pub, p -> p.domain != null && st.themes.containsKey(p.domain + "|" + p.identifier)), 0, 2)) {
				l.add(o("contentType", "reviewPost", "posts", List.of(v.post(p, r.user)), "content_title", st.themes.get(p.domain + "|" + p.identifier).title));
			}
			// keywordPost: the most used tag that has photo posts (the app shows the first post's photo)
			for (String tag : topTags(r.user)) {
				List<Post> tp = filter(pub, p -> Views.isPhoto(p) && State.split(p.tagText, "\\s+").contains(tag));
				if (!tp.isEmpty()) {
					l.add(o("contentType", "keywordPost", "keyword", tag, "posts", map(slice(tp, 0, 3), p -> v.post(p, r.user)), "totalCount", tp.size()));
					break;
				}
			}
			// celebrityPost: the app reads six related celebrities, so it is sent only when six others exist
			for (Post p : slice(filter(pub, p -> st.user(p.author).celebrity.length() > 0 && celebrities(r.user, p.author).size() >= 6), 0, 2)) {
				l.add(o("contentType", "celebrityPost", "posts", List.of(v.post(p, r.user)), "relatedCelebrities", o("profiles", celebrities(r.user, p.author))));
			}
			l.addAll(map(st.chatEvents, e -> o("contentType", "celebrityChatRoom", "celebrityChatRoom", chat(e, r.user))));
			l.addAll(map(filter(st.banners, b -> !b.main), b -> o("contentType", "eventBanner", "eventBanner", banner(b, r.user))));
			return Json.data(l);
		});
		m.put("get_today_contents", r -> {
			List<Post> l = filter(publicPosts(r.user), Views::isPhoto);
			l.sort(Comparator.comparingInt((Post p) -> -p.metoos.size()));
			return Json.data(posts(slice(l, r.i("offset", 0), r.i("count", 10)), r.user));
		});
		m.put("get_live_celebrities", r -> Json.data(map(filter(st.users.values(), u -> u.celebrity.length() > 0), u -> {
			JsonObject o = star(u, r.user);
			o.add("relatedCelebrityList", Json.arr(celebrities(r.user, u.id)));
			return o;
		})));
		m.put("get_best_contents", r -> {
			List<Theme> l = filter(st.themes.values(), t -> !r.has("domain") || t.domain.equals(r.s("domain")));
			l.sort(Comparator.comparingInt((Theme t) -> -about(t.domain, t.key, r.user).size()));
			return o("contents", map(l, t -> {
				List<Post> ps = about(t.domain, t.key, r.user);
				String detail = "book".equals(t.domain) ? "detailBook" : "movie".equals(t.domain) ? "detailMovie" : "detailMusic";
				return o("domain", t.domain, "identifier", t.key, "posts_count", ps.size(), detail, v.theme(t).get("detail"), "relatedCelebrities",
						o("profiles", map(filter(ps, p -> st.user(p.author).celebrity.length() > 0), p -> star(st.user(p.author), r.user))));
			}));
		});
		m.put("get_posts_by_content", r -> {
			List<Post> l = about(r.s("domain"), r.has("identifier") ? r.s("identifier") : r.s("key"), r.user);
			int count = r.i("count", 20);
			l = r.has("page") || r.has("target_id") ? slice(l, (r.i("page", 1) - 1) * count, count) : State.page(l, p -> p.at, "before", Json.parse(r.s("before_date")), count);
			return Json.data(posts(l, r.user));
		});
		m.put("get_main_keywords", r -> AccountApi.keywords(slice(topTags(r.user), 0, 10)));
		m.put("search_posts", r -> Json.data(posts(slice(filter(publicPosts(r.user), p -> (p.text + " " + p.tagText).toLowerCase().contains(r.need("keyword").toLowerCase())
				&& inScope(p, r.s("scope"), r.user)), r.i("offset", 0), r.i("count", 20)), r.user)));
		m.put("get_today_event_contents", r -> {
			List<Object> l = map(st.banners, b -> o("contentType", b.main ? "mainEventBanner" : "eventBanner", "eventBanner", banner(b, r.user)));
			l.addAll(map(st.chatEvents, e -> o("contentType", "celebrityChatRoom", "celebrityChatRoom", chat(e, r.user))));
			return Json.data(l);
		});
		m.put("apply_to_chat", r -> {
			User me = r.me();
			List<ChatEvent> l = filter(st.chatEvents, x -> x.id.equals(r.need("chat_id")) || x.roomId.equals(r.s("chat_id")));
			if (l.isEmpty()) {
				throw Req.fail(404, "404", "No such chat event.");
			}
			ChatEvent e = l.get(0);
			long now = System.currentTimeMillis();
			if (now < e.start || now > e.end) {
				throw Req.fail(400, "5001", "Applications are closed.");
			}
			e.applicants.add(me.id);
			State.Room room = st.room(e.roomId);
			if (v.members(room).size() < room.max) {
				st.join(room, me, null);
				return Json.ok("You are in! Open the chat room from the talk tab.");
			}
			return Json.ok("Your application is saved.");
		});
		m.put("today_category_posts", r -> o("posts", posts(slice(filter(publicPosts(r.user), p -> st.categoryNo(p) == r.i("category_no", -1)), r.i("offset", 0),
				r.i("count", 20)), r.user)));
	}

	private Theme theme(String domain, String key) {
		Theme t = st.themes.get(domain + "|" + key);
		if (t == null) {
			throw Req.fail(404, "404", "No such content.");
		}
		return t;
	}

	/** Public posts (not in bands) the viewer is shown, newest first. */
	private List<Post> publicPosts(User viewer) {
		List<Post> l = filter(st.posts.values(), p -> p.bandId == null && st.shows(p, viewer));
		l.sort(Comparator.comparingLong((Post p) -> -p.at));
		return l;
	}

	private List<Object> posts(List<Post> l, User viewer) {
		return map(l, p -> v.post(p, viewer));
	}

	/** Public posts about a theme (domain, key) or a spot (me2spot, spot id or spot number), newest first. */
	private List<Post> about(String domain, String key, User viewer) {
		return filter(publicPosts(viewer), p -> key != null && ("me2spot".equals(domain) ? p.spotId != null && (key.equals(p.spotId) || key.equals(String.valueOf(st.spots.get(p.spotId).no)))
				: key.equals(p.identifier) && domain != null && domain.equals(p.domain)));
	}

	/** Tags of public posts, most used first. */
	private List<String> topTags(User viewer) {
		final Map<String, Integer> n = new HashMap<>();
		for (Post p : publicPosts(viewer)) {
			for (String t : State.split(p.tagText, "\\s+")) {
				n.merge(t, 1, Integer::sum);
			}
		}
		List<String> l = new ArrayList<>(n.keySet());
		l.sort(Comparator.comparingInt((String t) -> -n.get(t)).thenComparing(t -> t));
		return l;
	}

	/** Scope of search and nearby calls: all, me, friends, sms (starred) friends. */
	private boolean inScope(Post p, String scope, User me) {
		if (scope == null || scope.length() == 0 || scope.equals("all")) {
			return true;
		}
		return me != null && (scope.equals("me") ? p.author.equals(me.id) : scope.startsWith("sms") ? st.starred(me.id, p.author) : st.friends(me.id, p.author) || p.author.equals(me.id));
	}

	private double[] where(Post p) {
		Spot s = p.spotId == null ? null : st.spots.get(p.spotId);
		return p.hasLocation ? new double[] { p.lat, p.lng } : s != null ? new double[] { s.lat, s.lng } : null;
	}

	private double dist(Req r, Post p) {
		double[] w = where(p);
		return State.metres(r.d("latitude"), r.d("longitude"), w[0], w[1]);
	}

	private double range(Req r) {
		return r.has("range") ? r.d("range") : 5000;
	}

	/** Public posts with a place within range, in scope, newest first. */
	private List<Post> near(Req r, boolean photos) {
		return slice(filter(publicPosts(r.user), p -> where(p) != null && dist(r, p) <= range(r) && inScope(p, r.s("scope"), r.user) && (!photos || Views.isPhoto(p))),
				0, r.i("count", 20));
	}

	private List<Post> postsAt(Spot s, User viewer, String scope) {
		return filter(publicPosts(viewer), p -> s.id.equals(p.spotId) && inScope(p, scope, viewer));
	}

	/** NearBySpots: spots within range, each with its latest post in scope. */
	private JsonObject spots(Req r, Comparator<Spot> order) {
		final double lat = r.d("latitude"), lng = r.d("longitude");
		List<Spot> l = filter(st.spots.values(), s -> State.metres(lat, lng, s.lat, s.lng) <= range(r)
				&& (!r.has("scope") || "all".equals(r.s("scope")) || !postsAt(s, r.user, r.s("scope")).isEmpty()));
		l.sort(order != null ? order : Comparator.comparingDouble((Spot s) -> State.metres(lat, lng, s.lat, s.lng)));
		return Json.data(map(slice(l, 0, r.i("count", 20)), s -> {
			List<Post> ps = postsAt(s, r.user, r.s("scope"));
			return o("spot", v.spot(s, lat, lng), "relatedPost", ps.isEmpty() ? null : v.post(ps.get(0), r.user), "postedAtLocal", ps.isEmpty() ? null : Json.date(ps.get(0).at));
		}));
	}

	private JsonObject star(User u, User viewer) {
		List<Post> l = filter(publicPosts(viewer), p -> p.author.equals(u.id));
		return o("id", u.id, "nickname", u.nickname, "name", u.celebrity, "face", st.url(u.face), "friendsCount", st.friendsOf(u.id).size(),
				"relationship", st.relationship(viewer, u), "autoAccept", true, "postId", l.isEmpty() ? "" : l.get(0).id);
	}

	private List<Object> celebrities(User viewer, String except) {
		return map(filter(st.users.values(), u -> u.celebrity.length() > 0 && !u.id.equals(except)), u -> star(u, viewer));
	}

	private JsonObject banner(Banner b, User viewer) {
		Post p = b.postId == null ? null : st.posts.get(b.postId);
		return o("title", b.title, "type", b.type, "imageUrl", st.url(b.image), "imageUrlForAndroid", st.url(b.image), "imageUrlForIphone", st.url(b.image),
				"linkUrl", st.base + "/web/event/" + b.id, "post", p == null ? null : Json.GSON.toJson(v.post(p, viewer)));
	}

	private JsonObject chat(ChatEvent e, User viewer) {
		State.Room room = st.room(e.roomId);
		User c = st.user(e.celebrity);
		long now = System.currentTimeMillis();
		return o("id", e.id, "title", e.title, "description", e.description, "sub_description", "", "ready_description", "Opens soon.", "kind", "celebrity",
				"status", 1, "display_yn", 1, "order", 1, "is_appliable", now >= e.start && now <= e.end && (viewer == null || !e.applicants.contains(viewer.id)),
				"apply_start_at", Json.date(e.start), "apply_end_at", Json.date(e.end), "max_member_count", e.max, "selection_member_count", e.applicants.size(),
				"selection_member_text", e.applicants.size() + " applied", "admin_user_id", c.id, "user", c.id, "related_encoded_post_id", star(c, viewer).get("postId").getAsString(),
				"banner_image_url_ko", st.url("art/banner.png"), "banner_image_url_en", st.url("art/banner.png"), "celebrity_user", o("user_id", c.id, "image_url", st.url(c.face)),
				"chatting_room", o("room_id", room.id, "room_name", room.name, "member_count", v.members(room).size(), "max_member_count", room.max,
						"total_member_count", room.members.size()));
	}
}
