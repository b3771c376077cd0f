package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in API server: small JSON helpers (gson trees) and the wire date format
 * (yyyy-MM-dd'T'HH:mm:ssZ).
 */
final class Json {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final String DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

	private Json() {
	}

	/** An object from key, value pairs; null values are left out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JsonObject put(JsonObject o, String k, Object v) {
		if (v != null) {
			o.add(k, el(v));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof String) {
			return new JsonPrimitive((String) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonArray arr(Collection<?> c) {
		return (JsonArray) el(c);
	}

	/** f of each element. */
	static <T> List<Object> map(Collection<T> c, Function<? super T, ?> f) {
		List<Object> l = new ArrayList<>();
		for (T x : c) {
			l.add(f.apply(x));
		}
		return l;
	}

	/** The list answer of the JsonWorker endpoints. */
	static JsonObject data(Collection<?> c) {
		return o("data", arr(c));
	}

	/** The answer of an action endpoint. */
	static JsonObject ok(String message) {
		return o("code", "0", "message", message, "description", message);
	}

	static String date(long ms) {
		return new SimpleDateFormat(DATE, Locale.US).format(new Date(ms));
	}

	/** A cursor date, or null when absent or unreadable (a '+' sent raw arrives as a space). */
	static Long parse(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE, Locale.US).parse(s.trim().replace(' ', '+')).getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
