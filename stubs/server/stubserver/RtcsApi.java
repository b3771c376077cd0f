package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubserver.State.Member;
import stubserver.State.Msg;
import stubserver.State.Room;

/**
 * Stand-in for the talk screens' chat push hosts (the RTCS client in com.nhn.rtcs.client),
 * served on the API server's own port:
 * <ul>
 * <li>/getServerInfo/&lt;lbs token&gt;?userId=&amp;_c=onLoadLbs (the LBS; the token is one that
 * talk/get_lbs_auth_token gave that user): onLoadLbs({hostName, serverPort, authKey,
 * authPrivateKey}) naming this server, or {errorCode, errorMessage};</li>
 * <li>/openSession?userId&amp;authKey&amp;... : {sessionKey};</li>
 * <li>/joinChannel?channelId=&lt;room id&gt;, /leaveChannel, /send, /closeSession: {};</li>
 * <li>/longpolling?sessionKey: {control, data, reconnect, refresh}; it waits up to 10 s for
 * messages said in the joined rooms after the join, each one data item: the JSON text
 * {event_type:"message", room_id, prev_message_id, message:{... text_message URL-encoded}}.</li>
 * </ul>
 * Session calls carry nonce, domain, port and sign = hex HMAC-SHA1(nonce + domain + port) keyed
 * with the private key; a wrong sign or an unknown session answers 403.
 */
final class RtcsApi {
	private static final Set<String> PATHS = new HashSet<>(Arrays.asList("/openSession", "/longpolling", "/joinChannel", "/leaveChannel", "/send", "/closeSession"));
	private static final long POLL_MILLIS = 10000;

	private static final class Session {
		String user, privateKey;
		/** Joined room id → order number of the last message handed on. */
		final Map<String, Integer> seen = new LinkedHashMap<>();
	}

	private final State st;
	private final Views v;
	/** authKey → {user id, private key}; sessions by key. Both guarded by st. */
	private final Map<String, String[]> auths = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();

	RtcsApi(State st, Views v) {
		this.st = st;
		this.v = v;
	}

	static boolean handles(String path) {
		return path.startsWith("/getServerInfo/") || PATHS.contains(path);
	}

	/** The answer text; long polls wait outside the state's lock. */
	String serve(Req r) throws InterruptedException {
		if (r.path.equals("/longpolling")) {
			return poll(r);
		}
		synchronized (st) {
			if (r.path.startsWith("/getServerInfo/")) {
				return lbs(r);
			}
			if (r.path.equals("/openSession")) {
				String[] auth = auths.get(r.s("authKey", ""));
				if (auth == null || !auth[0].equals(r.s("userId"))) {
					throw Req.fail(403, "403", "Unknown auth key.");
				}
				check(r, auth[1]);
				Session s = new Session();
				s.user = auth[0];
				s.privateKey = auth[1];
				String key = State.random();
				sessions.put(key, s);
				return Json.GSON.toJson(Json.o("sessionKey", key));
			}
			Session s = session(r);
			if (r.path.equals("/joinChannel")) {
				Room room = st.room(r.s("channelId"));
				Member m = room.members.get(s.user);
				if (m == null || !"in".equals(m.status)) {
					throw Req.fail(403, "403", "Not in this room.");
				}
				s.seen.put(room.id, room.messages.size());
			} else if (r.path.equals("/leaveChannel")) {
				s.seen.remove(r.s("channelId", ""));
			} else if (r.path.equals("/closeSession")) {
				sessions.values().remove(s);
			}
			return "{}";
		}
	}

	private String lbs(Req r) {
		String token = r.path.substring("/getServerInfo/".length());
		String user = r.s("userId", "");
		JsonObject o;
		if (user.length() == 0 || st.find(user) == null || !token.startsWith(user + "-")) {
			o = Json.o("errorCode", "401", "errorMessage", "Unknown LBS token.");
		} else {
			String authKey = State.random();
			String privateKey = State.random();
			auths.put(authKey, new String[] { user, privateKey });
			o = Json.o("hostName", "127.0.0.1", "serverPort", Integer.parseInt(st.base.substring(st.base.lastIndexOf(':') + 1)), "authKey", authKey, "authPrivateKey", privateKey);
		}
		String callback = r.s("_c", "");
		return callback.length() == 0 ? Json.GSON.toJson(o) : callback + "(" + Json.GSON.toJson(o) + ")";
	}

	private String poll(Req r) throws InterruptedException {
		long end = System.currentTimeMillis() + POLL_MILLIS;
		while (true) {
			JsonArray data = new JsonArray();
			synchronized (st) {
				Session s = session(r);
				for (Map.Entry<String, Integer> e : s.seen.entrySet()) {
					Room room = st.rooms.get(e.getKey());
					for (int i = e.getValue(); room != null && i < room.messages.size(); i++) {
						Msg x = room.messages.get(i);
						JsonObject message = v.message(room, x);
						message.addProperty("text_message", URLEncoder.encode(x.text, StandardCharsets.UTF_8));
						data.add(new JsonPrimitive(Json.GSON.toJson(Json.o("event_type", "message", "room_id", room.id, "prev_message_id",
								i == 0 ? "" : room.messages.get(i - 1).id, "message", message))));
						e.setValue(i + 1);
					}
				}
			}
			if (data.size() > 0 || System.currentTimeMillis() > end) {
				return Json.GSON.toJson(Json.o("control", false, "data", data, "reconnect", false, "refresh", false));
			}
			Thread.sleep(100);
		}
	}

	private Session session(Req r) {
		Session s = sessions.get(r.s("sessionKey", ""));
		if (s == null) {
			throw Req.fail(403, "403", "No such session.");
		}
		check(r, s.privateKey);
		return s;
	}

	/** The request's sign must be hex HMAC-SHA1(nonce + domain + port) keyed with the private key. */
	private static void check(Req r, String privateKey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] raw = mac.doFinal((r.s("nonce") + r.s("domain") + r.s("port")).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : raw) {
				hex.append(String.format("%02x", b));
			}
			if (!hex.toString().equalsIgnoreCase(r.s("sign", ""))) {
				throw Req.fail(403, "403", "Bad sign.");
			}
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
