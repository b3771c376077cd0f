package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in API server: the data it keeps in memory and every change to it, with the
 * side effects other screens read (notification items, counts, stream membership). Handlers and
 * the seed both go through these methods. Callers hold the lock (the server synchronises on it).
 */
final class State {
	/** Public post categories, by number (CategoryHelper: 1..15, 0 = none). */
	static final String[] CATEGORIES = { "none", "movie", "entertainment", "music", "book", "cartoon", "travel", "pic", "food", "sports", "pet", "fashion", "news", "it", "life", "hobby" };
	static final long MINUTE = 60000L, DAY = 24 * 60 * MINUTE;

	final String base;
	long clock;
	boolean seeding;
	int seq = 100, notiSeq;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String[]> naver = new HashMap<>(); // naver id -> {password, otp}
	final Map<String, String> tokens = new HashMap<>(); // auth token -> user id
	final Map<String, Long> startTokens = new HashMap<>();
	final Map<String, String[]> sessions = new HashMap<>(); // session token -> {login id, expiry}
	final Map<String, String> otpKeys = new HashMap<>(); // otp server key -> naver id
	final Set<String> otpConfirmed = new LinkedHashSet<>(); // naver ids whose one-time number has been entered right (mode=otp)
	final Map<String, Rel> rels = new HashMap<>();
	final List<FriendReq> requests = new ArrayList<>();
	final Map<String, Group> groups = new LinkedHashMap<>();
	final Map<String, Band> bands = new LinkedHashMap<>();
	final Map<String, Upload> uploads = new HashMap<>(); // by id
	final Map<String, Upload> files = new HashMap<>(); // by file name
	final Map<String, Post> posts = new LinkedHashMap<>();
	final List<Noti> notis = new ArrayList<>();
	final List<Visit> visits = new ArrayList<>();
	final Map<String, Spot> spots = new LinkedHashMap<>();
	final List<String[]> spotCategories = new ArrayList<>(); // {no, name}
	final Map<String, Theme> themes = new LinkedHashMap<>(); // domain|key
	final List<Category> categories = new ArrayList<>();
	final Map<String, Device> devices = new LinkedHashMap<>();
	final Map<String, Invite> invites = new HashMap<>();
	final List<String> shortUrls = new ArrayList<>();
	final Map<String, Room> rooms = new LinkedHashMap<>();
	final List<StickerGroup> stickerGroups = new ArrayList<>();
	final Map<String, String[]> stickers = new LinkedHashMap<>(); // code -> {group, file name, size}
	final List<Banner> banners = new ArrayList<>();
	final List<ChatEvent> chatEvents = new ArrayList<>();
	final List<String[]> blogPosts = new ArrayList<>(); // {id, title, at}
	final Map<String, String[]> versions = new HashMap<>(); // kind -> {version, memo, at, oldest version that may still run}
	final Map<String, Long> phoneAuth = new HashMap<>();
	final List<Map<String, String>> stats = new ArrayList<>();
	/** Confirmation links mailed on registering or resending: key -> {user id, address}; see /web/confirm_email. */
	final Map<String, String[]> emailLinks = new LinkedHashMap<>();
	/** Start-up notices (/notice/list), each {seq, type, title, content, linkURL, posted at (ms), last day (yyyy-MM-dd)}; none unless a test adds one. */
	final List<String[]> notices = new ArrayList<>();
	/** Hits of the statistics hosts (LCS /m, NClicks /cc) and crash reports (/mail/SendMailSome): parameters, "path", Cookie, User-Agent. */
	final List<Map<String, String>> hits = new ArrayList<>();

	State(String base) {
		this.base = base;
	}

	static final class User {
		String id, password, naverId, nickname = "", realname = "", description = "", email = "", cellphone = "", birthday = "", sex = "", homepage = "";
		String timezone = "Asia/Seoul", celebrity = "", face = "faces/default.png", cover;
		String streamScope = "friend|friends_metoo|mention|comment|pin|band";
		int faceW = 64, faceH = 64, coverW, coverH;
		boolean emailConfirmed = true, agreement = true, allowSync = true;
		long registered, updated;
		final List<String> streamBands = new ArrayList<>(), keywords = new ArrayList<>();
	}

	/** What user a feels about user b (one per ordered pair; friend is kept on both sides). */
	static final class Rel {
		boolean friend, star, pin;
		String group, block = "none";
		long blockUntil;
	}

	static final class FriendReq {
		String id, from, to, message;
		long at;
	}

	static final class Group {
		String id, owner, name;
		boolean announce = true, open = true;
	}

	static final class Band {
		String id, urlId, name, description = "", leader, delegateTo;
		boolean open, openJoin;
		long created;
		final Set<String> members = new LinkedHashSet<>(), joinRequests = new LinkedHashSet<>();
		final Map<String, String> invited = new LinkedHashMap<>(); // user -> inviter
	}

	static final class Upload {
		String id, name, owner, mime;
		byte[] data;
		int w, h;
	}

	static final class Post {
		String id, author, bandId, text = "", tagText = "", note = "", domain, identifier, spotId, location, pingback;
		double lat, lng;
		boolean hasLocation, closed;
		int group;
		long at;
		final List<String> media = new ArrayList<>(); // upload ids (photos, or one video)
		final List<Comment> comments = new ArrayList<>();
		final Map<String, Long> metoos = new LinkedHashMap<>();
		final Set<String> alarms = new LinkedHashSet<>(); // device ids
	}

	static final class Comment {
		String id, post, author, text, sticker;
		long at;
	}

	static final class Noti {
		int id;
		String owner, key, sub, user, main, text;
		long at;
		boolean isNew = true;
		final List<Object[]> details = new ArrayList<>(); // {id, user, message, at}
	}

	static final class Visit {
		String owner, author, message, sticker;
		long at;
		boolean read;
	}

	static final class Spot {
		String id, name, category, address = "", phone = "", keywords = "", creator, image;
		double lat, lng;
		int no;
		long at;
	}

	static final class Theme {
		String domain, key, title, creator, publisher = "", genre = "", image, provider = "stub";
		String released = "";
	}

	/** A post group (my category): owner is a user or band id. */
	static final class Category {
		int no, categoryNo;
		String owner, name, icon;
	}

	static final class Device {
		String id, owner, token = "", tz = "0";
		int type, serviceType;
		boolean enabled = true;
		final Map<String, String> opts = new HashMap<>(), scope = new LinkedHashMap<>();
		final Map<String, Boolean> bands = new HashMap<>();
	}

	static final class Invite {
		String token, inviter, type, receivers = "";
		long at;
		boolean used;
	}

	static final class Room {
		String id, key, kind, name = "";
		int max = 30;
		long created, updated;
		final Map<String, Member> members = new LinkedHashMap<>();
		final List<Msg> messages = new ArrayList<>();
	}

	static final class Member {
		String status = "in", type = "normal";
		int lastRead, cleared;
		boolean push = true, hidden;
		/** when the member last hid the room */
		long changed;
	}

	static final class Msg {
		String id, type, text = "", media, sender;
		int no, w, h;
		long at;
	}

	static final class StickerGroup {
		int id, version = 1, type = 1;
		String title;
		final List<String> codes = new ArrayList<>();
	}

	static final class Banner {
		String id, title, type = "image", image, postId;
		boolean main;
	}

	static final class ChatEvent {
		String id, title, description, roomId, celebrity;
		int max;
		long start, end;
		final Set<String> applicants = new LinkedHashSet<>();
	}

	// ----- ids, time

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Server time; strictly increasing by whole seconds so date cursors never tie. */
	long now() {
		long t = seeding ? clock : System.currentTimeMillis() / 1000 * 1000;
		clock = Math.max(t, clock + 1000);
		return clock;
	}

	String url(String file) {
		return file == null ? "" : base + "/files/" + file;
	}

	// ----- users and sign-in

	User addUser(String id, String password, String nickname) {
		User u = new User();
		u.id = id;
		u.password = password;
		u.nickname = nickname;
		u.realname = nickname;
		u.email = id + "@example.com";
		u.registered = u.updated = now();
		users.put(id, u);
		addGroup(u.id, "family");
		addGroup(u.id, "co-workers");
		return u;
	}

	/** The user, or 404. */
	User user(String id) {
		User u = find(id);
		if (u == null) {
			throw Req.fail(404, "404", "No such user: " + id);
		}
		return u;
	}

	User find(String id) {
		return id == null ? null : users.get(id.trim().toLowerCase());
	}

	User byNaverId(String naverId) {
		for (User u : users.values()) {
			if (naverId != null && naverId.equalsIgnoreCase(u.naverId)) {
				return u;
			}
		}
		return null;
	}

	String login(User u) {
		String t = random();
		tokens.put(t, u.id);
		return t;
	}

	String startToken() {
		String t = random();
		startTokens.put(t, System.currentTimeMillis() + 10 * MINUTE);
		return t;
	}

	void checkStartToken(String t) {
		Long until = t == null ? null : startTokens.get(t);
		if (until == null || until < System.currentTimeMillis()) {
			throw Req.fail(400, "1011", "The start token is missing or expired.");
		}
	}

	// ----- relations

	Rel rel(String a, String b) {
		String k = a + ">" + b;
		Rel r = rels.get(k);
		if (r == null) {
			rels.put(k, r = new Rel());
		}
		return r;
	}

	Rel relOrNull(String a, String b) {
		return rels.get(a + ">" + b);
	}

	boolean friends(String a, String b) {
		Rel r = relOrNull(a, b);
		return r != null && r.friend;
	}

	boolean starred(String a, String b) {
		Rel r = relOrNull(a, b);
		return r != null && r.friend && r.star;
	}

	boolean pins(String a, String b) {
		Rel r = relOrNull(a, b);
		return r != null && r.pin;
	}

	/** a's active block of b: none, post or chat. */
	String block(String a, String b) {
		Rel r = relOrNull(a, b);
		if (r == null || "none".equals(r.block) || (r.blockUntil > 0 && r.blockUntil < System.currentTimeMillis())) {
			return "none";
		}
		return r.block;
	}

	List<User> friendsOf(String id) {
		return filter(users.values(), u -> friends(id, u.id));
	}

	/** The caller's relationship to u as the client reads it. */
	String relationship(User viewer, User u) {
		if (viewer == null || viewer == u) {
			return "none";
		} else if (friends(viewer.id, u.id)) {
			return starred(viewer.id, u.id) ? "friend_sms" : "friend";
		} else if (pending(viewer.id, u.id) != null) {
			return pins(viewer.id, u.id) ? "pin|friend_request" : "friend_request";
		} else if (pending(u.id, viewer.id) != null) {
			// FriendStoryActivity: a request from u waits for the viewer
			return "friend_received";
		} else if (pins(viewer.id, u.id)) {
			return "pin";
		}
		return "none";
	}

	FriendReq pending(String from, String to) {
		for (FriendReq q : requests) {
			if (q.from.equals(from) && q.to.equals(to)) {
				return q;
			}
		}
		return null;
	}

	/** A friend request; a request back to someone who asked first makes them friends. */
	void requestFriend(User from, User to, String message) {
		if (friends(from.id, to.id) || pending(from.id, to.id) != null) {
			return;
		}
		if (pending(to.id, from.id) != null) {
			acceptFriend(to, from);
			return;
		}
		if (to.celebrity.length() > 0) {
			// celebrities accept at once (autoAccept)
			acceptFriend(from, to);
			return;
		}
		FriendReq q = new FriendReq();
		q.id = nextId("fr");
		q.from = from.id;
		q.to = to.id;
		q.message = message == null ? "" : message;
		q.at = now();
		requests.add(q);
	}

	/** to accepts from's request (or an invitation): both become friends, from hears of it. */
	void acceptFriend(User from, User to) {
		requests.remove(pending(from.id, to.id));
		requests.remove(pending(to.id, from.id));
		rel(from.id, to.id).friend = true;
		rel(to.id, from.id).friend = true;
		noti(from.id, "friendship_accept", to.id, to, to.nickname + " accepted your friend request.", "", false);
	}

	void unfriend(String a, String b) {
		for (String[] p : new String[][] { { a, b }, { b, a } }) {
			Rel r = rel(p[0], p[1]);
			r.friend = false;
			r.star = false;
			r.group = null;
		}
	}

	Group addGroup(String owner, String name) {
		Group g = new Group();
		g.id = nextId("g");
		g.owner = owner;
		g.name = name;
		groups.put(g.id, g);
		return g;
	}

	List<Group> groupsOf(String owner) {
		return filter(groups.values(), g -> g.owner.equals(owner));
	}

	int groupSize(Group g) {
		return filter(friendsOf(g.owner), u -> g.id.equals(rel(g.owner, u.id).group)).size();
	}

	/** A change to u's profile, told to each friend (one grouped item per kind while unread). */
	void profileChanged(User u, String key, String text) {
		u.updated = now();
		for (User f : friendsOf(u.id)) {
			noti(f.id, key, u.id, u, text, "", true);
		}
	}

	// ----- notification centre

	Noti noti(String owner, String key, String sub, User event, String main, String text, boolean grouped) {
		if (owner == null || (event != null && owner.equals(event.id))) {
			return null;
		}
		long at = now();
		Noti n = null;
		if (grouped) {
			for (Noti x : notis) {
				if (x.isNew && x.owner.equals(owner) && x.key.equals(key)) {
					n = x;
				}
			}
		}
		if (n == null) {
			n = new Noti();
			n.id = ++notiSeq;
			n.owner = owner;
			n.key = key;
			notis.add(n);
		}
		n.sub = sub;
		n.user = event == null ? null : event.id;
		n.main = main;
		n.text = text;
		n.at = at;
		n.details.add(new Object[] { ++notiSeq, n.user, main, at });
		return n;
	}

	// ----- uploads

	Upload store(String owner, byte[] data, String mime, String filename, String prefix) {
		Upload f = new Upload();
		f.id = nextId(prefix);
		f.owner = owner;
		f.data = data;
		String ext = ".bin";
		if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
			ext = ".png";
			f.w = int32(data, 16);
			f.h = int32(data, 20);
		} else if (data.length > 4 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
			ext = ".jpg";
			int[] wh = jpegSize(data);
			f.w = wh[0];
			f.h = wh[1];
		} else if (data.length > 10 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			ext = ".gif";
			f.w = (data[6] & 0xff) | (data[7] & 0xff) << 8;
			f.h = (data[8] & 0xff) | (data[9] & 0xff) << 8;
		} else if (filename != null && filename.lastIndexOf('.') > 0) {
			ext = filename.substring(filename.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "");
		}
		f.mime = ext.equals(".png") ? "image/png" : ext.equals(".jpg") ? "image/jpeg" : ext.equals(".gif") ? "image/gif" : ext.equals(".mp4") ? "video/mp4" : mime != null ? mime : "application/octet-stream";
		f.name = f.id + ext;
		uploads.put(f.id, f);
		files.put(f.name, f);
		return f;
	}

	/** A file the server makes itself (placeholder art, sticker packs) under a fixed name. */
	void file(String name, byte[] data, String mime) {
		Upload f = new Upload();
		f.id = f.name = name;
		f.data = data;
		f.mime = mime;
		files.put(name, f);
	}

	Upload upload(String id) {
		Upload f = uploads.get(id);
		if (f == null) {
			throw Req.fail(404, "404", "No such upload: " + id);
		}
		return f;
	}

	private static int int32(byte[] b, int i) {
		return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
	}

	private static int[] jpegSize(byte[] b) {
		int i = 2;
		while (i + 9 < b.length) {
			if ((b[i] & 0xff) != 0xff) {
				i++;
				continue;
			}
			int m = b[i + 1] & 0xff;
			int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
			if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc) {
				return new int[] { (b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff), (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff) };
			}
			i += 2 + len;
		}
		return new int[] { 0, 0 };
	}

	// ----- posts, comments, metoos

	Post post(String id) {
		Post p = id == null ? null : posts.get(id);
		if (p == null) {
			throw Req.fail(404, "404", "No such post: " + id);
		}
		return p;
	}

	/** Ids of existing users named as @id, or called as /id/ (the app's friend call), in a text. */
	List<String> mentions(String text) {
		Set<String> l = new LinkedHashSet<>();
		Matcher m = Pattern.compile("@([A-Za-z0-9_-]+)|/([A-Za-z0-9_-]+)/").matcher(text == null ? "" : text);
		while (m.find()) {
			String id = m.group(1) != null ? m.group(1) : m.group(2);
			if (find(id) != null) {
				l.add(id.toLowerCase());
			}
		}
		return new ArrayList<>(l);
	}

	Post publish(Post p) {
		p.id = nextId("p");
		p.at = now();
		posts.put(p.id, p);
		User a = user(p.author);
		for (String id : mentions(p.text)) {
			if (canSee(p, find(id))) {
				noti(id, "mentioned_post_of_me", p.id, a, a.nickname + " mentioned you in a post.", snippet(p.text), false);
			}
		}
		return p;
	}

	void delete(Post p) {
		posts.remove(p.id);
		notis.removeIf(n -> p.id.equals(n.sub));
	}

	/** Band posts are for band members only. */
	boolean canSee(Post p, User viewer) {
		if (p.bandId == null) {
			return true;
		}
		Band b = bands.get(p.bandId);
		return viewer != null && b != null && b.members.contains(viewer.id);
	}

	/** Whether a list shows p to viewer: band rule plus post blocks either way. */
	boolean shows(Post p, User viewer) {
		if (!canSee(p, viewer)) {
			return false;
		}
		return viewer == null || !("post".equals(block(p.author, viewer.id)) || "post".equals(block(viewer.id, p.author)));
	}

	Comment addComment(User u, Post p, String text, String sticker) {
		Comment c = new Comment();
		c.id = nextId("c");
		c.post = p.id;
		c.author = u.id;
		c.text = text == null ? "" : text;
		c.sticker = sticker == null || sticker.length() == 0 ? null : sticker;
		c.at = now();
		p.comments.add(c);
		noti(p.author, "comment_of_my_post", p.id, u, u.nickname + " commented on your post.", snippet(c.text), false);
		for (String id : mentions(c.text)) {
			if (!id.equals(p.author) && canSee(p, find(id))) {
				noti(id, "mentioned_comment_of_me", p.id, u, u.nickname + " mentioned you in a comment.", snippet(c.text), false);
			}
		}
		return c;
	}

	Comment comment(String id) {
		for (Post p : posts.values()) {
			for (Comment c : p.comments) {
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		throw Req.fail(404, "404", "No such comment: " + id);
	}

	void metoo(User u, Post p) {
		p.metoos.put(u.id, now());
		noti(p.author, "metooed_post_of_me", p.id, u, u.nickname + " metoo'd your post.", snippet(p.text), false);
	}

	static String snippet(String s) {
		return s == null ? "" : s.length() > 60 ? s.substring(0, 60) + "..." : s;
	}

	/** A post's effective public category number (from its post group, else the number itself). */
	int categoryNo(Post p) {
		for (Category c : categories) {
			if (c.no == p.group) {
				return c.categoryNo;
			}
		}
		return p.group > 0 && p.group < CATEGORIES.length ? p.group : 0;
	}

	Category addCategory(String owner, int categoryNo, String name, String icon) {
		Category c = new Category();
		c.no = ++seq;
		c.owner = owner;
		c.categoryNo = categoryNo;
		c.name = name;
		c.icon = icon;
		categories.add(c);
		return c;
	}

	// ----- visitors

	void visit(User owner, User author, String message, String sticker) {
		Visit v = new Visit();
		v.owner = owner.id;
		v.author = author.id;
		v.message = message == null ? "" : message;
		v.sticker = sticker == null || sticker.length() == 0 ? null : sticker;
		v.at = now();
		visits.add(v);
		noti(owner.id, "visit_log", owner.id, author, author.nickname + " left a note on your page.", snippet(v.message), false);
	}

	// ----- bands

	Band band(String id) {
		Band b = id == null ? null : bands.get(id);
		if (b == null) {
			for (Band x : bands.values()) {
				if (x.urlId.equals(id)) {
					return x;
				}
			}
			throw Req.fail(404, "404", "No such band: " + id);
		}
		return b;
	}

	Band addBand(User leader, String urlId, String name, boolean open) {
		Band b = new Band();
		b.id = nextId("b");
		b.urlId = urlId;
		b.name = name;
		b.open = b.openJoin = open;
		b.leader = leader.id;
		b.created = now();
		bands.put(b.id, b);
		joinBand(b, leader);
		return b;
	}

	/** u becomes a member; the band joins u's stream. */
	void joinBand(Band b, User u) {
		b.members.add(u.id);
		b.invited.remove(u.id);
		b.joinRequests.remove(u.id);
		if (!u.streamBands.contains(b.id)) {
			u.streamBands.add(b.id);
		}
	}

	void bandInvite(Band b, User from, User to) {
		b.invited.put(to.id, from.id);
		noti(to.id, "band_invitation", b.id, from, from.nickname + " invited you to " + b.name + ".", b.name, false);
	}

	void bandJoinRequest(Band b, User u) {
		b.joinRequests.add(u.id);
		noti(b.leader, "band_request_membership", b.id, u, u.nickname + " asks to join " + b.name + ".", b.name, false);
	}

	void bandDelegate(Band b, User to) {
		b.delegateTo = to.id;
		User l = user(b.leader);
		noti(to.id, "band_leader_delegation_request", b.id, l, l.nickname + " asks you to lead " + b.name + ".", b.name, false);
	}

	// ----- talk

	Room room(String id) {
		Room r = id == null ? null : rooms.get(id);
		if (r == null) {
			throw Req.fail(404, "404", "No such room: " + id);
		}
		return r;
	}

	Room addRoom(User creator, String kind, String name, String key, List<User> invitees) {
		Room r = new Room();
		r.id = nextId("r");
		r.key = key == null || key.length() == 0 ? random() : key;
		r.kind = kind;
		r.name = name == null ? "" : name;
		r.created = r.updated = now();
		rooms.put(r.id, r);
		join(r, creator, null);
		for (User u : invitees) {
			join(r, u, null);
		}
		return r;
	}

	/** u enters r (back in after leaving too); a group room shows it as a system message, unless by invited u (see invite). */
	void join(Room r, User u, User by) {
		Member m = r.members.get(u.id);
		if (m != null && "in".equals(m.status)) {
			return;
		}
		if (m == null) {
			r.members.put(u.id, m = new Member());
			m.type = u.celebrity.length() > 0 ? "celebrity" : "normal";
		}
		m.status = "in";
		m.hidden = false;
		m.lastRead = m.cleared = r.messages.size();
		if (!"mailet".equals(r.kind) && !r.messages.isEmpty() && by == null) {
			say(r, u, "attend", u.nickname + " joined.", null, 0, 0);
		}
	}

	/** by invites users into r: one invitation message names them, '|' between (the app words the sentence). */
	void invite(Room r, User by, List<User> users) {
		List<String> nicknames = new ArrayList<>();
		for (User u : users) {
			join(r, u, by);
			nicknames.add(u.nickname);
		}
		say(r, by, "invitation", String.join("|", nicknames), null, 0, 0);
	}

	void leave(Room r, User u) {
		Member m = r.members.get(u.id);
		if (m != null && "in".equals(m.status)) {
			say(r, u, "out", u.nickname + " left.", null, 0, 0);
			m.status = "out";
		}
	}

	Msg say(Room r, User u, String type, String text, String media, int w, int h) {
		Msg m = new Msg();
		m.no = r.messages.size() + 1;
		m.id = "m" + r.id.substring(1) + "_" + m.no; // not the room id first: the app takes such ids for its unsent messages
		m.type = type;
		m.text = text == null ? "" : text;
		m.media = media == null || media.length() == 0 ? null : media;
		m.w = w;
		m.h = h;
		m.sender = u.id;
		m.at = r.updated = now();
		r.messages.add(m);
		Member me = r.members.get(u.id);
		if (me != null && "in".equals(me.status)) {
			me.lastRead = m.no;
		}
		for (Member x : r.members.values()) {
			x.hidden = false;
		}
		return m;
	}

	int readCount(Room r, Msg m) {
		return filter(r.members.values(), x -> "in".equals(x.status) && x.lastRead >= m.no).size();
	}

	int unread(Room r, String userId) {
		Member m = r.members.get(userId);
		return m == null || !"in".equals(m.status) ? 0 : Math.max(0, r.messages.size() - Math.max(m.lastRead, m.cleared));
	}

	// ----- lists

	/** Newest first by a date, with a date cursor: before = strictly older, after/to = strictly newer. */
	static <T> List<T> page(List<T> l, final ToLongFunction<T> at, String direction, Long cursor, int count) {
		List<T> r = new ArrayList<>();
		Collections.sort(l, new Comparator<T>() {
			public int compare(T a, T b) {
				return Long.compare(at.applyAsLong(b), at.applyAsLong(a));
			}
		});
		boolean newer = "after".equals(direction) || "to".equals(direction);
		for (T x : l) {
			long t = at.applyAsLong(x);
			if (cursor == null || (newer ? t > cursor : t < cursor)) {
				r.add(x);
			}
		}
		// newer items come all at once (the client reloads when there are more than 40)
		return new ArrayList<>(r.subList(0, Math.min(r.size(), newer && cursor != null ? Math.max(count, 41) : count)));
	}

	static <T> List<T> filter(Collection<T> c, Predicate<? super T> p) {
		List<T> l = new ArrayList<>();
		for (T x : c) {
			if (p.test(x)) {
				l.add(x);
			}
		}
		return l;
	}

	static <T> List<T> slice(List<T> l, int offset, int count) {
		int from = Math.max(0, Math.min(offset, l.size()));
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(0, count))));
	}

	static List<String> split(String s, String regex) {
		List<String> l = new ArrayList<>();
		for (String x : (s == null ? "" : s).split(regex)) {
			if (x.trim().length() > 0) {
				l.add(x.trim());
			}
		}
		return l;
	}

	/** Distance in metres between two points (haversine). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.toRadians(lat2 - lat1) / 2, s = Math.toRadians(lng2 - lng1) / 2;
		double a = Math.sin(r) * Math.sin(r) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(s) * Math.sin(s);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
