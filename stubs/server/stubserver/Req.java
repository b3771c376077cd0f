package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Stand-in API server: one request as the handlers see it: the merged parameters (query,
 * url-encoded body, multipart text parts), the file parts, the headers used and the caller
 * (null when the request carries no valid token).
 */
final class Req {
	final String path;
	final Map<String, String> p = new LinkedHashMap<>();
	final Map<String, Part> files = new LinkedHashMap<>();
	final Map<String, String> headers = new LinkedHashMap<>();
	State.User user;

	Req(String path) {
		this.path = path;
	}

	/** A file part of a multipart body. */
	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	/** An error answer: HTTP status and the body code, message and description. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String code, description;
		final JsonObject extra = new JsonObject();

		Fail(int status, String code, String message, String description) {
			super(message);
			this.status = status;
			this.code = code;
			this.description = description;
		}

		Fail with(String key, String value) {
			extra.addProperty(key, value);
			return this;
		}
	}

	static Fail fail(int status, String code, String description) {
		return new Fail(status, code, status == 401 ? "unauthorized" : description, description);
	}

	/** A parameter, or null when absent. */
	String s(String k) {
		return p.get(k);
	}

	String s(String k, String def) {
		String v = p.get(k);
		return v == null ? def : v;
	}

	/** A parameter that must be there and not empty. */
	String need(String k) {
		String v = p.get(k);
		if (v == null || v.length() == 0) {
			throw fail(400, "400", "Parameter " + k + " is missing.");
		}
		return v;
	}

	int i(String k, int def) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	double d(String k) {
		try {
			return Double.parseDouble(p.get(k).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	boolean b(String k) {
		String v = p.get(k);
		return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y"));
	}

	boolean has(String k) {
		String v = p.get(k);
		return v != null && v.length() > 0;
	}

	/** The caller; a request without a valid token gets 401 here. */
	State.User me() {
		if (user == null) {
			throw fail(401, "401", "Please log in.");
		}
		return user;
	}

	/** The upload: the part named attachment, else the first file part. */
	Part file(String name) {
		Part f = files.get(name);
		if (f == null && !files.isEmpty()) {
			f = files.values().iterator().next();
		}
		if (f == null) {
			throw fail(400, "400", "No file was sent.");
		}
		return f;
	}
}
