/*
 * Answers named API calls: register maps each call name to a lambda that reads the request through
 * Req and reads or changes the shared State, and any failure is thrown as Req.fail with an HTTP
 * status, an error code and a message. Sign-in runs in a fixed order. get_auth_login_start stores
 * a session that lasts ten minutes. get_auth_login_get_token then decodes the credential with
 * ApiServer.b64 into three lines: session, id or OTP key, and password or OTP number. A token is
 * issued only when the session is live, the login matches and the user's e-mail is confirmed. A
 * wrong or missing OTP is answered with a fresh key for the next try.
 */
package stubserver;

import static stubserver.Json.map;
import static stubserver.Json.o;
import static stubserver.State.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.State.Device;
import stubserver.State.Upload;
import stubserver.State.User;

/**
 * Stand-in API server: sign-in and registration (start token, user checks, registering, e-mail
 * confirmation and the XML sign-in calls), profile, settings, push devices, version, service
 * notices, keywords, stickers and short links.
 */
final class AccountApi {
	private final State st;
	private final Views v;

	AccountApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	void register(Map<String, ApiServer.Api> m) {
		m.put("get_start_token", r -> o("code", "0", "token", st.startToken()));
		m.put("get_check_naver_user", r -> {
			st.checkStartToken(r.s("token"));
			String id = r.need("login_id").toLowerCase();
			String[] acct = st.naver.get(id);
			if (acct == null || !acct[0].equals(r.s("password"))) {
				throw Req.fail(400, "2001", "The id or password is wrong.");
			}
			if (acct[1] != null) {
				throw otp("8017", id);
			}
			User u = st.byNaverId(id);
			if (u == null) {
				throw Req.fail(400, "1004", "There is no user for this login yet.").with("naverId", id).with("nonPreemtion", "0");
			}
			return info(u);
		});
		m.put("get_check_me2day_user", r -> {
			st.checkStartToken(r.s("token"));
			String id = r.need("login_id").toLowerCase();
			User u = st.byNaverId(id);
			if (u == null) {
				u = st.find(id);
			}
			return u != null ? info(u) : o("code", "0", "message", "no user", "userId", "", "naverId", id, "nonPreemtion", 0, "personalInfoAgreement", false, "agreement", false);
		});
		m.put("get_auth_login_start", r -> {
			String t = State.random();
			st.sessions.put(t, new String[] { r.need("user_id").toLowerCase(), String.valueOf(System.currentTimeMillis() + 10 * State.MINUTE) });
			return o("code", "0", "message", "ok", "description", "", "session_token", t);
		});
		m.put("get_auth_login_get_token", r -> {
			String[] c;
			try {
				c = ApiServer.b64(r.need("credential")).split("\n", 3);
			} catch (IllegalArgumentException e) {
				c = new String[0];
			}
			if (c.length < 3) {
				throw Req.fail(400, "2001", "The credential cannot be read.");
			}
			String[] sess = st.sessions.get(c[0]);
			if (sess == null || Long.parseLong(sess[1]) < System.currentTimeMillis()) {
				throw Req.fail(400, "2003", "The sign-in session has expired. Please try again.");
			}
			User u;
			if ("otp".equals(r.s("auth_type"))) {
				String id = st.otpKeys.remove(c[1]);
				String[] acct = id == null ? null : st.naver.get(id);
				if (acct == null || !c[2].trim().equals(acct[1])) {
					throw otp("8018", id == null ? sess[0] : id);
				}
				u = linked(id);
			} else {
				String id = c[1].trim().toLowerCase();
				String[] acct = st.naver.get(id);
				if (acct != null && acct[0].equals(c[2])) {
					if (acct[1] != null) {
						throw otp("8017", id);
					}
					u = linked(id);
				} else {
					u = st.find(id);
					if (u == null || u.password == null || !u.password.equals(c[2])) {
						throw Req.fail(400, "2001", "The id or password is wrong.");
					}
				}
			}
			if (!u.emailConfirmed) {
				throw Req.fail(400, "10003", "Please confirm your e-mail address first.");
			}
			return o("code", "0", "message", "ok", "description", "", "user_id", u.id, "full_auth_token", st.login(u));
		});
		m.put("get_simple_login_auto_token", r -> {
			for (String c : r.headers.getOrDefault("Cookie", "").split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && (kv[0].equals("NID_SES") || kv[0].equals("NID_AUT"))) {
					User u = st.byNaverId(kv[1]);
					if (u == null) {
						u = st.find(kv[1]);
					}
					if (u != null) {
						return o("code", "0", "message", "ok", "description", "", "user_id", u.id, "full_auth_token", st.login(u));
					}
				}
			}
			throw Req.fail(400, "-1", "There is no provider session.");
		});
		m.put("get_register_me2day_user", r -> {
			st.checkStartToken(r.s("token"));
			User u = newUser(r.need("id"), r.s("nickname", ""));
			u.password = r.need("password");
			u.email = r.s("email", "");
			u.emailConfirmed = u.email.length() == 0;
			if (!u.emailConfirmed) {
				mailLink(u);
			}
			u.cellphone = r.s("cellphone", "");
			u.timezone = r.s("timezone", u.timezone);
			return o("code", "0", "message", "Welcome!", "description", "Welcome!", "userId", u.id);
		});
		m.put("get_register_naver_user", r -> {
			st.checkStartToken(r.s("token"));
			String naverId = r.need("naver_id").toLowerCase();
			if (!st.naver.containsKey(naverId)) {
				throw Req.fail(400, "2001", "There is no such provider login.");
			}
			if (st.byNaverId(naverId) != null) {
				throw Req.fail(400, "1003", "This login already has a user.");
			}
			User u = newUser(r.need("user_id"), r.s("nickname", ""));
			u.naverId = naverId;
			u.cellphone = r.s("phone", "");
			return o("code", "0", "message", "Welcome!", "description", "Welcome!", "userId", u.id);
		});
		m.put("get_check_auth_email", r -> {
			st.checkStartToken(r.s("token"));
			if (!st.user(r.need("id")).emailConfirmed) {
				throw Req.fail(400, "10003", "Your e-mail address is not confirmed yet. Open the link in the mail we sent you.");
			}
			return Json.ok("Your e-mail address is confirmed.");
		});
		m.put("get_resend_auth_email", r -> {
			st.checkStartToken(r.s("token"));
			User u = st.user(r.need("id"));
			u.email = r.s("email", u.email);
			mailLink(u);
			return Json.ok("The confirmation mail was sent to " + u.email + ".");
		});
		m.put("get_person", r -> v.profile(st.user(r.has("user_id") ? r.s("user_id") : r.me().id), r.user));
		m.put("get_friend_person", r -> v.profile(st.user(r.need("user_id")), r.user));
		m.put("set_profile", r -> {
			User u = r.me();
			String scope = r.need("scope");
			if (scope.equals("profile")) {
				Req.Part f = r.file("value");
				Upload up = st.store(u.id, f.data, f.type, f.filename, "f");
				u.face = up.name;
				u.faceW = up.w;
				u.faceH = up.h;
				st.profileChanged(u, "profile_change", u.nickname + " changed the profile photo.");
			} else if (scope.equals("nickname")) {
				u.nickname = r.s("value", "");
				st.profileChanged(u, "nickname_change", u.id + " is now called " + u.nickname + ".");
			} else if (scope.equals("description")) {
				u.description = r.s("value", "");
				st.profileChanged(u, "description_change", u.nickname + " changed the introduction.");
			} else {
				throw Req.fail(400, "400", "Unknown scope " + scope);
			}
			return Json.ok("Your profile is saved.");
		});
		m.put("upload_cover_image", r -> {
			User u = r.me();
			Req.Part f = r.file("attachment");
			Upload up = st.store(u.id, f.data, f.type, f.filename, "f");
			u.cover = up.name;
			u.coverW = up.w;
			u.coverH = up.h;
			st.profileChanged(u, "cover_change", u.nickname + " changed the cover photo.");
			JsonObject o = Json.ok("The cover photo is saved.");
			o.add("coverImage", o("originUrl", st.url(up.name), "width", up.w, "height", up.h));
			o.addProperty("coverImageUrl", st.url(up.name));
			return o;
		});
		m.put("get_settings", r -> o("scope", r.s("scope", "cellphone"), "settingsOf", r.me().id, "cellphone", r.me().cellphone));
		m.put("request_cellphone_auth", r -> {
			String phone = r.need("phone");
			String key = (r.user == null ? "" : r.user.id) + "|" + phone;
			Long last = st.phoneAuth.get(key);
			if (last != null && System.currentTimeMillis() - last < State.MINUTE) {
				throw Req.fail(429, "1010", "A number was just sent to this phone. Please wait a minute.");
			}
			st.phoneAuth.put(key, System.currentTimeMillis());
			if (r.user != null) {
				r.user.cellphone = phone;
			}
			return o("code", "0", "token", State.random());
		});
		m.put("get_time_zone", r -> o("timezone", r.me().timezone));
		m.put("set_time_zone", r -> {
			r.me().timezone = r.need("timezone");
			return Json.ok("The time zone is saved.");
		});
		m.put("get_latest_app_version", r -> {
			String[] ver = st.versions.containsKey(r.s("kind")) ? st.versions.get(r.s("kind")) : st.versions.get("android");
			String local = r.s("local_version", "0");
			return o("version", ver[0], "memo", ver[1], "created_at", Json.date(Long.parseLong(ver[2])), "install_url", st.base + "/web/download",
					"need_update", compare(local, ver[0]) < 0, "need_force_update", compare(local, ver[3]) < 0);
		});
		m.put("get_blog_posts", r -> {
			List<Object> l = new ArrayList<>();
			for (int i = st.blogPosts.size() - 1; i >= 0; i--) {
				String[] b = st.blogPosts.get(i);
				long at = Long.parseLong(b[2]);
				l.add(o("id", Integer.parseInt(b[0]), "title", b[1], "postedAt", b[2], "markNew", System.currentTimeMillis() - at < 7 * State.DAY,
						"linkUrl", st.base + "/web/notice/" + b[0]));
			}
			return o("blogPosts", State.slice(l, r.i("offset", 0), r.i("limit", 20)));
		});
		m.put("set_register_noti", r -> {
			Device d = device(r);
			d.owner = r.user == null ? null : r.user.id;
			d.enabled = r.has("device_token");
			return Json.ok("The device is saved.");
		});
		m.put("get_noti", r -> {
			Device d = device(r);
			if (d.owner == null) {
				d.owner = r.me().id;
			}
			return o("data", List.of(o("device", List.of(alarmDevice(d)), "config", configs(d), "band", bands(d))));
		});
		m.put("set_noti", r -> {
			Device d = device(r);
			d.owner = r.me().id;
			for (String k : new String[] { "is_use_view_contents", "is_use_preview", "is_use_display_off_preview", "alarm_sound_type", "is_use_block_time",
					"block_time_start", "block_time_end" }) {
				if (r.s(k) != null) {
					d.opts.put(k, r.s(k));
				}
			}
			if (r.s("is_enable") != null) {
				d.enabled = r.b("is_enable");
			}
			for (String kv : State.split(r.s("scope"), "\\|")) {
				String[] x = kv.split(":", 2);
				d.scope.put(x[0], x.length > 1 ? x[1] : "true");
			}
			for (String kv : State.split(r.s("band_id"), "\\|")) {
				String[] x = kv.split(":", 2);
				d.bands.put(x[0], x.length < 2 || Boolean.parseBoolean(x[1]));
			}
			return Json.ok("The alarm settings are saved.");
		});
		m.put("get_stream_scope", r -> {
			User u = r.me();
			return o("scope", u.streamScope, "bandList", map(filter(st.bands.values(), b -> b.members.contains(u.id)), b -> o("id", b.id, "name", b.name)), "allowSync", u.allowSync,
					"streamBandIds", Json.GSON.toJson(u.streamBands)); // JSON text: SettingStreamActivity parses its toString() as a JSON array
		});
		m.put("set_stream_scope", r -> {
			User u = r.me();
			u.streamScope = r.s("scope", u.streamScope);
			u.allowSync = r.b("allow_sync");
			u.streamBands.clear();
			u.streamBands.addAll(State.split(r.s("band_ids"), "\\|"));
			return Json.ok("The stream settings are saved.");
		});
		m.put("get_keywords", r -> keywords(r.me().keywords));
		m.put("add_keywords", r -> {
			String k = r.need("keyword").trim();
			if (!r.me().keywords.contains(k)) {
				r.me().keywords.add(k);
			}
			return Json.ok("The keyword is saved.");
		});
		m.put("remove_keywords", r -> {
			r.me().keywords.remove(r.need("keyword").trim());
			return Json.ok("The keyword is removed.");
		});
		m.put("get_sticker_groups", r -> {
			return o("me2StickerGroup", map(st.stickerGroups, g -> {
				String dir = "stickers/" + g.id + "/";
				return o("id", g.id, "title", g.title, "type", g.type, "version", g.version, "fileUrl", st.url(dir + g.version + ".zip"),
						"layerOnUrl", st.url(dir + g.codes.get(0) + ".png"), "layerOffUrl", st.url(dir + g.codes.get(0) + ".png"), "poweredBy", st.url(dir + g.codes.get(0) + ".png"));
			}));
		});
		m.put("generate_short_url", r -> {
			String url = r.need("url");
			if (!st.shortUrls.contains(url)) {
				st.shortUrls.add(url);
			}
			return o("code", "0", "short_url", st.base + "/s/" + (st.shortUrls.indexOf(url) + 1));
		});
	}

	/** Mails u a link that confirms u's current address when opened (/web/confirm_email?key=..). */
	private void mailLink(User u) {
		st.emailLinks.put(State.random(), new String[] { u.id, u.email });
	}

	static JsonObject keywords(List<String> l) {
		return o("keywords", map(l, s -> o("keyword", s)));
	}

	private JsonObject info(User u) {
		return o("code", "0", "message", "ok", "userId", u.id, "naverId", u.naverId == null ? "" : u.naverId, "nickname", u.nickname, "profileUrl", st.url(u.face),
				"nonPreemtion", 0, "personalInfoAgreement", u.agreement, "agreement", u.agreement);
	}

	private User linked(String naverId) {
		User u = st.byNaverId(naverId);
		if (u == null) {
			throw Req.fail(400, "1004", "There is no user for this login yet.");
		}
		return u;
	}

	/** OTP needed (8017) or wrong (8018), with a fresh server key for the next try. */
	private Req.Fail otp(String code, String naverId) {
		String key = State.random();
		st.otpKeys.put(key, naverId);
		return Req.fail(400, code, code.equals("8017") ? "Enter the one-time number." : "The one-time number is wrong.").with("naver_otp_key", key);
	}

	private User newUser(String id, String nickname) {
		id = id.trim().toLowerCase();
		if (!id.matches("[a-z0-9_-]{3,20}")) {
			throw Req.fail(400, "1001", "An id has 3 to 20 letters, digits, - or _.");
		}
		if (st.find(id) != null) {
			throw Req.fail(400, "1002", "This id is already taken.");
		}
		return st.addUser(id, null, nickname);
	}

	private Device device(Req r) {
		String id = r.s("device_id", r.user == null ? "none" : "user-" + r.user.id);
		Device d = st.devices.get(id);
		if (d == null) {
			st.devices.put(id, d = new Device());
			d.id = id;
		}
		d.token = r.s("device_token", d.token);
		d.type = r.i("device_type", d.type);
		d.serviceType = r.i("service_type", d.serviceType);
		d.tz = r.s("timezone_offset", d.tz);
		return d;
	}

	/** The device's alarm settings; the quiet hours as HHmmss, the form the receive-mode screen reads and saves. */
	private JsonObject alarmDevice(Device d) {
		return o("device_id", d.id, "device_token", d.token, "device_type", d.type, "device_time_zone_offset", (int) Double.parseDouble(d.tz.length() == 0 ? "0" : d.tz),
				"is_enable", d.enabled, "is_use_block_time", opt(d, "is_use_block_time", false), "block_time_start", d.opts.getOrDefault("block_time_start", "230000"),
				"block_time_end", d.opts.getOrDefault("block_time_end", "070000"), "is_use_preview", opt(d, "is_use_preview", true),
				"use_display_off_preview", opt(d, "is_use_display_off_preview", false), "use_view_contents", opt(d, "is_use_view_contents", true),
				"alarm_sound_type", opt(d, "alarm_sound_type", true), "use_friends_default", true, "version", "1");
	}

	private static boolean opt(Device d, String k, boolean def) {
		String s = d.opts.get(k);
		return s == null ? def : s.equals("true") || s.equals("1");
	}

	private List<Object> configs(Device d) {
		List<Object> l = new ArrayList<>();
		String[] names = { "friend_post", "mention", "comment_to_me", "mailet", "friend_request", "visit", "band_post", "promotion", "service_notice" };
		for (int i = 0; i < names.length; i++) {
			String val = d.scope.getOrDefault(names[i], "true");
			l.add(o("notice_name", names[i], "notice_type", i + 1, "is_enable", !val.equals("false"), "is_only_favorite", val.equals("favorite")));
		}
		return l;
	}

	private List<Object> bands(Device d) {
		return map(filter(st.bands.values(), b -> b.members.contains(d.owner)), b -> o("url_id", b.urlId, "title", b.name, "enable", d.bands.getOrDefault(b.urlId, true)));
	}

	/** Compares dotted versions numerically. */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].length() > 0 ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].length() > 0 ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
