package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.State.Band;
import stubserver.State.ChatEvent;
import stubserver.State.Post;
import stubserver.State.Room;
import stubserver.State.Spot;
import stubserver.State.StickerGroup;
import stubserver.State.Theme;
import stubserver.State.User;

/**
 * Stand-in API server: the initial data of a fresh server, made through the same State methods
 * the endpoints use (so the notification items, counts and streams follow). Seed accounts (user
 * id / password; the id is also the provider login id with the same password):
 * <ul>
 * <li>alice / alice1234: friends with bob (starred, in her "family" group) and carol; follows
 * (pins) star; member of band "hikers" and asked by bob to lead it; photo post at a spot,
 * mention of bob; has comments, metoos, a visitor note and a changed-profile item.</li>
 * <li>bob / bob1234: friends with alice and dave; leads band "hikers"; birthday today; a friend
 * request to carol waits.</li>
 * <li>carol / carol1234: friends with alice; invited to "hikers"; a book (theme) post with a note.</li>
 * <li>dave / dave1234: friends with bob; asked to join "hikers"; a cafe post in his category
 * "Cafes" (Food).</li>
 * <li>star / star1234: a celebrity (name "Star") with a post mentioning alice and an open fan-chat
 * event (talk room of kind celebrity).</li>
 * <li>otpuser / otp1234: a provider login that needs the one-time number 12345678 (the app takes 8 digits).</li>
 * <li>newbie / newbie1234: a provider login with no app user yet (answers 1004: register).</li>
 * </ul>
 * Talk rooms: alice-bob (1:1) and "Weekend plans" (alice, bob, carol).
 */
final class Seed {
	private Seed() {
	}

	static void seed(State st) {
		st.seeding = true;
		st.clock = System.currentTimeMillis() / 1000 * 1000 - 3 * State.DAY;
		art(st);
		User alice = user(st, "alice", "Alice", 0xE57373), bob = user(st, "bob", "Bob", 0x64B5F6), carol = user(st, "carol", "Carol", 0x81C784);
		User dave = user(st, "dave", "Dave", 0xFFB74D), star = user(st, "star", "Star", 0xBA68C8), otp = user(st, "otpuser", "Otp", 0x90A4AE);
		st.naver.put("otpuser", new String[] { "otp1234", "12345678" });
		st.naver.put("newbie", new String[] { "newbie1234", null });
		star.celebrity = "Star";
		star.description = "Singer. Thanks for listening!";
		alice.description = "Walks, photos and sunsets.";
		alice.keywords.add("sunset");
		otp.description = "Signs in with a one-time number.";
		Calendar c = Calendar.getInstance();
		bob.birthday = String.format("1990%02d%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		alice.birthday = "19910412";

		friends(st, alice, bob);
		friends(st, alice, carol);
		friends(st, bob, dave);
		st.rel(alice.id, bob.id).star = true;
		st.rel(alice.id, bob.id).group = st.groupsOf(alice.id).get(0).id;
		st.rel(alice.id, star.id).pin = true;
		st.requestFriend(bob, carol, "Hi Carol, it's Bob from the hiking club.");

		Band hikers = st.addBand(bob, "hikers", "Hikers", true);
		hikers.description = "Weekend walks and hikes.";
		st.joinBand(hikers, alice);
		st.bandInvite(hikers, bob, carol);
		st.bandJoinRequest(hikers, dave);
		st.bandDelegate(hikers, alice);

		// the app sends the position in this list as the category; the first, 0, stands for all
		st.spotCategories.add(new String[] { "0", "All" });
		st.spotCategories.add(new String[] { "1", "Restaurant" });
		st.spotCategories.add(new String[] { "2", "Cafe" });
		st.spotCategories.add(new String[] { "3", "Park" });
		st.spotCategories.add(new String[] { "4", "Culture" });
		Spot plaza = spot(st, "City Hall Plaza", "4", 37.5663, 126.9779, alice), park = spot(st, "Riverside Park", "3", 37.5284, 126.9327, bob);
		Spot cafe = spot(st, "Corner Cafe", "2", 37.5701, 126.9830, dave);
		plaza.keywords = "plaza square";
		theme(st, "book", "book-1", "The Little Prince", "A. de Saint-Exupery");
		theme(st, "movie", "movie-1", "Stub Movie", "J. Director");
		theme(st, "music_album", "album-1", "Quiet Songs", "Star");
		st.addCategory(alice.id, 14, "Daily", null);
		int trips = st.addCategory(alice.id, 6, "Trips", null).no;

		Post morning = st.publish(draft(st, bob, null, "Good morning everyone!", "morning hello"));
		Post sunset = draft(st, alice, null, "Sunset at the river", "sunset photo");
		sunset.media.add(photo(st, alice, 0xFF8A65));
		sunset.spotId = park.id;
		sunset.group = trips;
		st.publish(sunset);
		Post book = draft(st, carol, null, "Reading The Little Prince again.", "book");
		book.domain = "book";
		book.identifier = "book-1";
		book.note = "Chapter 21: the fox and the rose.";
		st.publish(book);
		Post hello = draft(st, star, null, "Hello fans! @alice thanks for the support.", "hello concert");
		hello.media.add(photo(st, star, 0x9575CD));
		st.publish(hello);
		Post coffee = draft(st, dave, null, "Coffee time", "coffee");
		coffee.media.add(photo(st, dave, 0xA1887F));
		coffee.spotId = cafe.id;
		coffee.hasLocation = true;
		coffee.lat = cafe.lat;
		coffee.lng = cafe.lng;
		coffee.location = cafe.name;
		st.publish(coffee);
		st.publish(draft(st, bob, hikers.id, "Hike this Saturday? Meet at the plaza at 9.", "hike"));
		st.publish(draft(st, alice, null, "Hi @bob, lunch today?", ""));

		st.addComment(bob, sunset, "Beautiful!", null);
		st.addComment(carol, sunset, "Wow", "1_2");
		st.addComment(alice, hello, "Can't wait for the concert @star", null);
		st.metoo(bob, sunset);
		st.metoo(carol, sunset);
		st.metoo(alice, hello);
		st.metoo(dave, morning);
		st.visit(alice, bob, "Nice photos!", "1_1");
		carol.description = "Books and tea.";
		st.profileChanged(carol, "description_change", "Carol changed the introduction.");

		Room mailet = st.addRoom(alice, "mailet", "", null, List.of(bob));
		st.say(mailet, alice, "normal", "Hi Bob!", null, 0, 0);
		st.say(mailet, bob, "normal", "Hi Alice, how are you?", null, 0, 0);
		Room group = st.addRoom(bob, "group", "Weekend plans", null, List.of(alice, carol));
		st.say(group, bob, "normal", "Who is in for Saturday?", null, 0, 0);
		st.say(group, carol, "normal", "Me!", null, 0, 0);
		Room fans = st.addRoom(star, "celebrity", "Star's fan chat", null, new ArrayList<>());
		fans.max = 50;
		st.say(fans, star, "normal", "Welcome to my fan chat!", null, 0, 0);
		ChatEvent e = new ChatEvent();
		e.id = "chat1";
		e.title = "Chat with Star";
		e.description = "Apply to join Star's fan chat.";
		e.roomId = fans.id;
		e.celebrity = star.id;
		e.max = 50;
		e.start = st.clock;
		e.end = System.currentTimeMillis() + 30 * State.DAY;
		st.chatEvents.add(e);

		banner(st, "Welcome to the stand-in server", morning.id, true);
		banner(st, "Photo event: show us your sunset", sunset.id, false);
		st.blogPosts.add(new String[] { "1", "Service notice: the stand-in server is up", String.valueOf(st.now()) });
		st.blogPosts.add(new String[] { "2", "New: stickers in comments", String.valueOf(st.now()) });
		// a build older than 2.5.0 must update before it runs on
		st.versions.put("android", new String[] { "3.0.0", "Bug fixes.", String.valueOf(st.now()), "2.5.0" });
		st.versions.put("android_dev", new String[] { "3.0.0", "Bug fixes.", String.valueOf(st.now()), "2.5.0" });
		// dave keeps his coffee post in his own category "Cafes" (Food), listed by today_category_posts
		coffee.group = st.addCategory(dave.id, 8, "Cafes", null).no;
		st.seeding = false;
	}

	private static User user(State st, String id, String nick, int color) {
		User u = st.addUser(id, id + "1234", nick);
		u.naverId = id;
		st.naver.put(id, new String[] { u.password, null });
		State.Upload f = st.store(id, png(96, 96, color), "image/png", "face.png", "f");
		u.face = f.name;
		u.faceW = f.w;
		u.faceH = f.h;
		return u;
	}

	private static void friends(State st, User a, User b) {
		st.requestFriend(a, b, "");
		st.acceptFriend(a, b);
	}

	static Spot spot(State st, String name, String cat, double lat, double lng, User creator) {
		Spot s = new Spot();
		s.id = st.nextId("s");
		s.no = st.seq;
		s.name = name;
		s.category = cat;
		s.lat = lat;
		s.lng = lng;
		s.address = name + ", Seoul";
		s.creator = creator.id;
		s.image = "art/spot.png";
		s.at = st.now();
		st.spots.put(s.id, s);
		return s;
	}

	private static void theme(State st, String domain, String key, String title, String creator) {
		Theme t = new Theme();
		t.domain = domain;
		t.key = key;
		t.title = title;
		t.creator = creator;
		t.publisher = "Stub Press";
		t.released = "2012-01-01";
		t.image = st.url("art/theme.png");
		st.themes.put(domain + "|" + key, t);
	}

	/** A new post, half an hour after the last one; the caller fills it in and publishes it. */
	private static Post draft(State st, User author, String band, String text, String tags) {
		st.clock += 30 * State.MINUTE;
		Post p = new Post();
		p.author = author.id;
		p.bandId = band;
		p.text = text;
		p.tagText = tags;
		return p;
	}

	private static String photo(State st, User owner, int color) {
		return st.store(owner.id, png(640, 480, color), "image/png", "photo.png", "ph").id;
	}

	private static void banner(State st, String title, String postId, boolean main) {
		State.Banner b = new State.Banner();
		b.id = String.valueOf(st.banners.size() + 1);
		b.title = title;
		b.image = "art/banner.png";
		b.postId = postId;
		b.main = main;
		st.banners.add(b);
	}

	/** Placeholder art: default face, category icons, theme, spot, banner, one sticker pack. */
	private static void art(State st) {
		st.file("faces/default.png", png(64, 64, 0xB0BEC5), "image/png");
		int i = 0;
		for (String name : State.CATEGORIES) {
			st.file("category/" + name + ".png", png(32, 32, 0x4DB6AC + 0x0A0A00 * i++), "image/png");
		}
		st.file("art/theme.png", png(120, 160, 0x7986CB), "image/png");
		st.file("art/spot.png", png(120, 120, 0x4DD0E1), "image/png");
		st.file("art/banner.png", png(640, 200, 0xF06292), "image/png");
		StickerGroup g = new StickerGroup();
		g.id = 1;
		g.title = "Basic";
		st.stickerGroups.add(g);
		StringBuilder info = new StringBuilder("{\"data\":[");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			int[] colors = { 0xFFD54F, 0xAED581, 0x4FC3F7, 0xFF8A80 };
			for (int n = 1; n <= colors.length; n++) {
				String code = g.id + "_" + n, file = code + ".png";
				byte[] img = png(96, 96, colors[n - 1]);
				g.codes.add(code);
				st.stickers.put(code, new String[] { String.valueOf(g.id), file, String.valueOf(img.length) });
				st.file("stickers/" + g.id + "/" + file, img, "image/png");
				z.putNextEntry(new ZipEntry(file));
				z.write(img);
				info.append(n > 1 ? "," : "").append(Json.GSON.toJson(new Views(st).sticker(code)));
			}
			z.putNextEntry(new ZipEntry("info.txt"));
			z.write(info.append("]}").toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		st.file("stickers/" + g.id + "/" + g.version + ".zip", zip.toByteArray(), "application/zip");
	}

	/** A plain one-colour PNG (RGB, 8 bits). */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (1 + 3 * w) + 1 + 3 * x;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
