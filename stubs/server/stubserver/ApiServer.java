package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's API server: a small working replacement that keeps everything in memory
 * and computes every answer from that state. It listens on loopback and serves:
 * <ul>
 * <li>/api/&lt;snake name of a BaseProtocol member&gt; and /api/talk/&lt;snake name of a
 * Me2dayProtocol member&gt;, GET or POST, parameters merged from the query, a url-encoded body and
 * multipart text parts; JSON answers (the three sign-in calls answer XML);</li>
 * <li>/files/&lt;name&gt; uploads and the server's own art (query strings ignored);</li>
 * <li>/stat/add (statistics), /m (LCS), /cc (NClicks), /mail/SendMailSome (crash reports), kept
 * in the state (see {@link #hits}), /notice/list ({@link #addNotice}) and /notice/count (the
 * notices posted since the read time sent; notice XML), /naver.oauth (the provider's xAuth sign-in
 * of simple login), the login library's sign-in host (see {@link NidApi}), /web/login/*,
 * /web/confirm_email?key= (the link mailed on registering or resending, see
 * {@link #confirmationLink}), /web/redirect, /web/notice/&lt;id&gt;, /web/event/&lt;id&gt; (plain
 * pages), /s/&lt;n&gt; (short links), /invite/&lt;token&gt;, /p/&lt;post id&gt; and /&lt;user id&gt;
 * (plain pages);</li>
 * <li>the chat push (RTCS) LBS and session paths, see {@link RtcsApi}.</li>
 * </ul>
 * Seed accounts (user id / password; each id is also its provider login id; details in
 * {@link Seed}): alice / alice1234, bob / bob1234, carol / carol1234, dave / dave1234,
 * star / star1234 (a celebrity), otpuser / otp1234 (one-time number 12345678); the provider login
 * newbie / newbie1234 has no app user yet.
 * Sign-in: get_auth_login_start?auth_type=naver&amp;user_id=ID gives a session_token; then
 * get_auth_login_get_token?auth_type=naver&amp;credential=base64url(session + "\n" + id + "\n" +
 * password) gives user_id and full_auth_token; requests carry Authorization: Basic
 * base64(id + ":full_auth_token " + token).
 */
public final class ApiServer {
	/** One endpoint: answers a JsonElement (or fails with Req.Fail). */
	interface Api {
		Object run(Req r) throws Exception;
	}

	/** Endpoints that answer XML (the m1 sign-in workers read XML). */
	static final Set<String> XML = new HashSet<>(Arrays.asList("get_auth_login_start", "get_auth_login_get_token", "get_simple_login_auto_token"));
	static final boolean LOG = Boolean.getBoolean("stubserver.log");

	/** A slow chat photo upload: the next one to come takes the latch set here and is answered once it is counted down. */
	public final AtomicReference<CountDownLatch> slowUpload = new AtomicReference<>();
	volatile State st;
	volatile Views v;
	volatile Map<String, Api> routes;
	volatile RtcsApi rtcs;
	volatile NidApi nid;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8, run -> {
		Thread t = new Thread(run, "ApiServer");
		t.setDaemon(true);
		return t;
	});

	private ApiServer(HttpServer http) {
		this.http = http;
		reset();
	}

	/** Drops all state and seeds it afresh, on the same port. */
	public synchronized void reset() {
		State st = new State("http://127.0.0.1:" + http.getAddress().getPort());
		Views v = new Views(st);
		Map<String, Api> routes = new HashMap<>();
		new AccountApi(st, v).register(routes);
		new PostApi(st, v).register(routes);
		new DiscoverApi(st, v).register(routes);
		new FriendApi(st, v).register(routes);
		new TalkApi(st, v).register(routes);
		RtcsApi rtcs = new RtcsApi(st, v);
		NidApi nid = new NidApi(st);
		Seed.seed(st);
		this.st = st;
		this.v = v;
		this.routes = routes;
		this.rtcs = rtcs;
		this.nid = nid;
	}

	/** Starts a server on 127.0.0.1 at port (0 = a free port). */
	public static ApiServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			final ApiServer s = new ApiServer(http);
			http.createContext("/", ex -> s.handle(ex));
			http.setExecutor(s.pool);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return st.base;
	}

	/** The statistics and crash-report hits kept so far at a path (/stat/add, /m, /cc, /mail/SendMailSome). */
	public List<Map<String, String>> hits(String path) {
		synchronized (st) {
			if (path.equals("/stat/add")) {
				return new ArrayList<>(st.stats);
			}
			return State.filter(st.hits, h -> path.equals(h.get("path")));
		}
	}

	/**
	 * Adds a start-up notice to /notice/list (any language and OS version; type 1 normal, 2 update,
	 * 3 event, 4 event page) that runs from the minute it is posted to 23:59 of its last day, endDays
	 * after today (before today: an ended event); with linkUrl null the popup has one confirm button.
	 */
	public void addNotice(int seq, int type, String title, String content, String linkUrl, int endDays) {
		synchronized (st) {
			long now = System.currentTimeMillis();
			st.notices.add(new String[] { String.valueOf(seq), String.valueOf(type), title, content, linkUrl, String.valueOf(now),
					new SimpleDateFormat("yyyy-MM-dd").format(now + endDays * State.DAY) });
		}
	}

	/**
	 * The confirmation link last mailed to an address (on registering or resending), or null: what
	 * the user opens from the mail.
	 */
	public String confirmationLink(String address) {
		synchronized (st) {
			String link = null;
			for (Map.Entry<String, String[]> e : st.emailLinks.entrySet()) {
				if (e.getValue()[1].equalsIgnoreCase(address)) {
					link = st.base + "/web/confirm_email?key=" + e.getKey();
				}
			}
			return link;
		}
	}

	public void clearNotices() {
		synchronized (st) {
			st.notices.clear();
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("ApiServer listening on " + s.getBaseUrl());
	}

	// ----- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			Req r = read(ex, path);
			CountDownLatch slow = path.endsWith("/get_file_upload_chatting_photo") ? slowUpload.getAndSet(null) : null;
			if (slow != null) {
				slow.await();
			}
			if (LOG) {
				System.err.println("ApiServer " + ex.getRequestMethod() + " " + path + " " + r.p.keySet() + (r.user == null ? "" : " as " + r.user.id));
			}
			if (RtcsApi.handles(path)) {
				// the talk screens' chat push hosts; a long poll waits outside the state's lock
				int status = 200;
				String body;
				try {
					body = rtcs.serve(r);
				} catch (Req.Fail f) {
					status = f.status;
					body = error(f);
				}
				send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (st) {
					route(ex, r);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8", error(new Req.Fail(500, "500", "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/api/")) {
			String name = path.substring(5).replaceAll("/+$", "");
			Api api = routes.get(name);
			boolean xml = XML.contains(name);
			Object out;
			int status = 200;
			try {
				if (api == null) {
					throw Req.fail(404, "404", "No such API: " + name);
				}
				out = api.run(r);
			} catch (Req.Fail f) {
				status = f.status;
				out = f;
			}
			if (xml) {
				send(ex, status, "text/xml; charset=UTF-8", xml(out instanceof Req.Fail ? errorObject((Req.Fail) out) : (JsonObject) out).getBytes(StandardCharsets.UTF_8));
			} else {
				String body = out instanceof Req.Fail ? error((Req.Fail) out) : Json.GSON.toJson((JsonElement) out);
				send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
			}
		} else if (NidApi.handles(path)) {
			List<String> cookies = new ArrayList<>();
			String body = nid.serve(r, cookies);
			for (String c : cookies) {
				ex.getResponseHeaders().add("Set-Cookie", c);
			}
			send(ex, 200, path.endsWith(".nhn") ? "text/plain; charset=UTF-8" : "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/files/")) {
			State.Upload f = st.files.get(URLDecoder.decode(path.substring(7), "UTF-8"));
			if (f == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, f.mime, f.data);
			}
		} else if (path.equals("/mobileApp/map/staticMap.xml") || path.equals("/me2dayMobileApp/map/staticMap.xml") || path.equals("/maps/api/staticmap")) {
			// the static map images of a post's or a spot's location (both map hosts): a plain picture
			State.Upload f = st.files.get("art/spot.png");
			send(ex, 200, f.mime, f.data);
		} else if (path.equals("/stat/add")) {
			st.stats.add(new LinkedHashMap<>(r.p));
			send(ex, 200, "application/json; charset=UTF-8", "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/m") || path.equals("/cc") || path.equals("/mail/SendMailSome")) {
			// the statistics hosts (LCS, NClicks) and the crash-report host: every hit is kept
			Map<String, String> hit = new LinkedHashMap<>(r.p);
			hit.put("path", path);
			hit.putAll(r.headers);
			st.hits.add(hit);
			if (path.equals("/m") && !r.headers.containsKey("Cookie")) {
				ex.getResponseHeaders().add("Set-Cookie", "NNB=lcs" + st.hits.size() + "; path=/");
			}
			send(ex, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/naver.oauth") && "req_otn".equals(r.s("mode"))) {
			send(ex, 200, "application/json; charset=UTF-8", nid.oneTimeNumber(r).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/naver.oauth")) {
			// the provider's xAuth sign-in (simple login): the token "xauth-<provider login>" stands for each
			// provider login the stand-in holds; a sign-in sets the NID cookies get_simple_login_auto_token reads
			String tok = r.s("oauth_token"), id = tok != null && tok.startsWith("xauth-") ? tok.substring(6) : null;
			String code = id == null || !st.naver.containsKey(id) ? "LoginFault" : "del_xauth".equals(r.s("mode")) ? "TokenDelete" : "Success";
			if (code.equals("Success") && st.naver.get(id)[1] != null && !st.otpConfirmed.contains(id)) {
				// a provider login with a one-time number is asked for it until it has been entered right (NidApi, mode=otp)
				send(ex, 200, "text/xml; charset=UTF-8", nid.askOtp(id).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (code.equals("Success")) {
				ex.getResponseHeaders().add("Set-Cookie", "NID_AUT=" + id + "; domain=.naver.com; path=/");
				ex.getResponseHeaders().add("Set-Cookie", "NID_SES=" + id + "; domain=.naver.com; path=/");
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result><code>" + code + "</code><text>"
					+ (code.equals("LoginFault") ? "The sign-in token is not valid." : "") + "</text><id>" + (id == null ? "" : esc(id)) + "</id>"
					+ (code.equals("Success") ? "<token>" + esc(tok) + "</token><token_secret>secret-" + esc(id) + "</token_secret>" : "") + "</result></message>";
			send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/notice/list")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><notices>");
			for (String[] n : st.notices) {
				sb.append("<notice><seq>").append(n[0]).append("</seq><type>").append(n[1]).append("</type><title>").append(esc(n[2])).append("</title><content>")
						.append(esc(n[3])).append("</content>").append(n[4] == null ? "" : "<linkURL>" + esc(n[4]) + "</linkURL>")
						.append("<expsStartDate>").append(new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(n[5]))).append("</expsStartDate>")
						.append("<expsStartTime>").append(new SimpleDateFormat("HH:mm").format(Long.parseLong(n[5]))).append("</expsStartTime><expsEndTime>23:59</expsEndTime>")
						.append("<expsEndDate>").append(n[6]).append("</expsEndDate>")
						.append("<language>df</language><osVersion>ALL</osVersion></notice>");
			}
			send(ex, 200, "text/xml; charset=UTF-8", sb.append("</notices>").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/notice/count")) {
			// the notices posted since the app last read the list (readDate yyyy-MM-dd and readTime HH:mm, the
			// device's zone, which is this machine's; to the minute, so a notice of that minute counts)
			long read = 0;
			if (r.has("readDate")) {
				read = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("readDate") + " " + r.s("readTime", "00:00")).getTime();
			}
			int count = 0;
			for (String[] n : st.notices) {
				count += Long.parseLong(n[5]) >= read ? 1 : 0;
			}
			send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><newNoticeCount>" + count + "</newNoticeCount><count>" + count
					+ "</count></result>").getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/s/")) {
			int n = Integer.parseInt(path.substring(3));
			if (n < 1 || n > st.shortUrls.size()) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				ex.getResponseHeaders().set("Location", st.shortUrls.get(n - 1));
				send(ex, 302, "text/plain; charset=UTF-8", st.shortUrls.get(n - 1).getBytes(StandardCharsets.UTF_8));
			}
		} else {
			String[] page = page(r);
			send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", html(page == null ? new String[] { "Not found", path } : page).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The plain web pages: {title, text} or null. */
	private String[] page(Req r) {
		String path = r.path;
		if (path.startsWith("/web/login/")) {
			String what = path.substring(11);
			return new String[] { "Account: " + what.replace('_', ' '), "This stand-in keeps accounts in memory; there is nothing to " + what.replace('_', ' ') + " here." };
		} else if (path.equals("/web/redirect")) {
			State.User u = auth(r.s("Authorization"));
			return new String[] { "Link", (u == null ? "Not signed in. " : "Signed in as " + u.id + ". ") + "Target: " + r.s("url", "") };
		} else if (path.equals("/web/confirm_email")) {
			// a link confirms the address it was mailed to while the account still has that address
			String[] link = st.emailLinks.get(r.s("key", ""));
			State.User u = link == null ? null : st.find(link[0]);
			if (u == null || !link[1].equalsIgnoreCase(u.email)) {
				return new String[] { "E-mail address", "This link is no longer valid." };
			}
			u.emailConfirmed = true;
			return new String[] { "E-mail address", esc(u.email) + " is confirmed. You can sign in now." };
		} else if (path.startsWith("/web/notice/")) {
			for (String[] b : st.blogPosts) {
				if (b[0].equals(path.substring(12))) {
					return new String[] { b[1], "Posted " + Json.date(Long.parseLong(b[2])) };
				}
			}
		} else if (path.startsWith("/web/event/")) {
			for (State.Banner b : st.banners) {
				if (b.id.equals(path.substring(11))) {
					return new String[] { b.title, "Event " + b.id };
				}
			}
		} else if (path.startsWith("/invite/")) {
			State.Invite i = st.invites.get(path.substring(8));
			if (i != null) {
				String link = "me2day://invite/" + i.type + "?invitation_token=" + i.token;
				return new String[] { "Invitation from " + i.inviter, "<a href=\"" + link + "\">" + link + "</a>" };
			}
		} else if (path.startsWith("/p/")) {
			State.Post p = st.posts.get(path.substring(3));
			if (p != null && p.bandId == null) {
				return new String[] { "Post by " + p.author, v.markup(p.text) };
			}
		} else if (path.startsWith("/web/")) {
			return new String[] { "Page", esc(path.substring(5)) };
		} else if (path.matches("/[A-Za-z0-9_-]+") && st.find(path.substring(1)) != null) {
			State.User u = st.find(path.substring(1));
			return new String[] { u.nickname + " (" + u.id + ")", u.description };
		}
		return null;
	}

	private static String html(String[] page) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(page[0]) + "</title></head><body><h1>" + esc(page[0]) + "</h1><p>" + page[1] + "</p></body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.flush();
		}
	}

	private static JsonObject errorObject(Req.Fail f) {
		JsonObject o = Json.o("error", true, "code", f.code, "message", f.getMessage(), "description", f.description, "localizedMessage", f.getMessage(),
				"localizedDescription", f.description);
		for (Map.Entry<String, JsonElement> e : f.extra.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	private static String error(Req.Fail f) {
		return Json.GSON.toJson(errorObject(f));
	}

	/** The sign-in XML: &lt;result&gt; with one element per key. */
	private static String xml(JsonObject o) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			String val = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
			sb.append('<').append(e.getKey()).append('>').append(esc(val)).append("</").append(e.getKey()).append('>');
		}
		return sb.append("</result>").toString();
	}

	// ----- request parsing

	private Req read(HttpExchange ex, String path) throws IOException {
		Req r = new Req(path);
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			multipart(body, ct, r);
		} else if (body.length > 0 && (ct == null || ct.toLowerCase().contains("urlencoded"))) {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
		for (String h : new String[] { "Authorization", "Cookie", "Me2_application_key", "Me2_asig", "User-Agent" }) {
			String val = ex.getRequestHeaders().getFirst(h);
			if (val != null) {
				r.headers.put(h, val);
			}
		}
		r.user = auth(r.headers.get("Authorization"));
		return r;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String ct, Req r) {
		String b = ct.substring(ct.toLowerCase().indexOf("boundary=") + 9);
		b = b.split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
				start++;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end--;
			}
			part(body, start, end, r);
			i = next;
		}
	}

	private static void part(byte[] body, int start, int end, Req r) {
		int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int skip = 4;
		if (h < 0 || h > end) {
			h = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			skip = 2;
		}
		if (h < 0 || h > end) {
			return;
		}
		String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
		byte[] data = Arrays.copyOfRange(body, h + skip, Math.max(h + skip, end));
		String name = attr(headers, "name"), filename = attr(headers, "filename");
		if (name == null) {
			return;
		}
		if (filename == null) {
			r.p.put(name, new String(data, StandardCharsets.UTF_8));
		} else {
			Req.Part f = new Req.Part();
			f.name = name;
			f.filename = filename;
			f.data = data;
			for (String line : headers.split("\r?\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					f.type = line.substring(13).split(";")[0].trim();
				}
			}
			r.files.put(name, f);
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Base64 as the client may send it (standard or URL-safe, with or without padding). */
	static String b64(String s) {
		String t = s.trim().replace('-', '+').replace('_', '/').replaceAll("\\s", "");
		while (t.length() % 4 != 0) {
			t += "=";
		}
		return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8);
	}

	/** The caller of "Basic base64(id:[full_auth_token ]token)", or null. */
	State.User auth(String h) {
		if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String s;
		try {
			s = b64(h.substring(6));
		} catch (IllegalArgumentException e) {
			return null;
		}
		int c = s.indexOf(':');
		if (c < 0) {
			return null;
		}
		String secret = s.substring(c + 1);
		if (secret.startsWith("full_auth_token ")) {
			secret = secret.substring(16);
		}
		synchronized (st) {
			String owner = st.tokens.get(secret.trim());
			return owner != null && owner.equalsIgnoreCase(s.substring(0, c).trim()) ? st.find(owner) : null;
		}
	}
}
