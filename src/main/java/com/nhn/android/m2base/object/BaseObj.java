package com.nhn.android.m2base.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON model backed by a map of parsed JSON values (String, Integer, Long, Double, Boolean, nested
 * Map/List, or BaseObj put by code). Subclasses are typed views over the same map: as() and the
 * nested getters wrap the shared data instead of copying it, so writes through a view are seen by
 * every view.
 */
public class BaseObj {
	/**
	 * Key a bare JSON array is wrapped under when it is the root of a parsed answer.
	 */
	private static final String DATA = "data";
	private static final String ERROR = "error";

	/**
	 * A LinkedHashMap keeps the parsed field order, so toJson writes keys back in that order.
	 */
	private Map<String, Object> map;

	public BaseObj() {
		map = new LinkedHashMap<String, Object>();
	}

	/*
	 * ==================================================================================
	 * parse / convert
	 * ==================================================================================
	 */
	public static BaseObj parse(String json) {
		return parse(json, BaseObj.class);
	}

	/**
	 * Parses a JSON object into the given model class. A root array becomes {"data": [...]}, an
	 * empty text an empty model; anything else that is not a JSON object gives null.
	 */
	public static <T extends BaseObj> T parse(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}

		Map<String, Object> data;
		// Whitespace-only text counts as empty and gives an empty model.
		String text = json.trim();
		if (text.length() == 0) {
			data = new LinkedHashMap<String, Object>();
		} else {
			JsonElement root;
			try {
				// Malformed JSON throws here; any exception means null.
				root = new JsonParser().parse(text);
			} catch (Exception e) {
				return null;
			}
			if (root.isJsonObject()) {
				data = toMap(root.getAsJsonObject());
			} else if (root.isJsonArray()) {
				data = new LinkedHashMap<String, Object>();
				data.put(DATA, toList(root.getAsJsonArray()));
			} else {
				// A bare primitive or a JSON null at the root (such as 5 or "x") gives null.
				return null;
			}
		}

		T obj = newInstance(clazz);
		((BaseObj) obj).map = data;
		return obj;
	}

	/**
	 * The same data seen as another model class; returns this when it already is one.
	 */
	public <T extends BaseObj> T as(Class<T> clazz) {
		// No copy is made: the caller gets this very object back.
		if (clazz.isInstance(this)) {
			return clazz.cast(this);
		}
		T obj = newInstance(clazz);
		((BaseObj) obj).map = map;
		return obj;
	}

	public ApiResponse asApiResponse() {
		return as(ApiResponse.class);
	}

	/**
	 * Error answers carry "error": true (the workers add it to every error answer they parse).
	 */
	public boolean hasError() {
		return getBoolean(ERROR);
	}

	public String toJson() {
		return toJsonElement(map).toString();
	}

	@Override
	public String toString() {
		return toJson();
	}

	/*
	 * ==================================================================================
	 * raw access
	 * ==================================================================================
	 */
	/**
	 * A null value removes the key.
	 */
	public void put(String key, Object value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	/**
	 * A dotted key ("post1.author.name") walks down through nested objects.
	 */
	public Object get(String key) {
		// An exact key wins, even when it contains dots. A leading dot is never split.
		// "post1.author.name" reads post1, then looks up "author.name" inside it.
		if (!map.containsKey(key) && key.indexOf('.') > 0) {
			int dot = key.indexOf('.');
			Object child = map.get(key.substring(0, dot));
			if (child instanceof Map) {
				// A raw nested map is wrapped only for this walk and is not stored back.
				BaseObj nested = new BaseObj();
				nested.map = (Map<String, Object>) child;
				child = nested;
			}
			return (child instanceof BaseObj) ? ((BaseObj) child).get(key.substring(dot + 1)) : null;
		}
		return map.get(key);
	}

	public void remove(String key) {
		map.remove(key);
	}

	/**
	 * Unlike get(String), no dotted walk: only top-level keys are read. A stored null counts as
	 * absent.
	 */
	public Object get(String key, Object defValue) {
		Object value = map.get(key);
		return (value == null) ? defValue : value;
	}

	/**
	 * True when the key holds a non-null value.
	 */
	public boolean contains(String key) {
		return map.get(key) != null;
	}

	/*
	 * ==================================================================================
	 * typed access; scalars convert both ways (a number sent as a JSON string still reads as a
	 * number and the other way round)
	 * ==================================================================================
	 */
	/**
	 * Nested objects and lists come back as their JSON text.
	 */
	public String getString(String key) {
		Object value = map.get(key);
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		// Nested values come back as JSON text, e.g. {"a":1}.
		if (value instanceof Map || value instanceof Collection || value instanceof BaseObj) {
			return toJsonElement(value).toString();
		}
		return String.valueOf(value);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof String) {
			try {
				// "12" gives 12. "abc" gives the default.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				try {
					// "12.7" fails as an int and reads as 12, cut toward zero.
					return (int) Double.parseDouble(((String) value).trim());
				} catch (NumberFormatException e2) {
					return defValue;
				}
			}
		}
		return defValue;
	}

	/**
	 * Unlike getInt, a Boolean reads as 0 here.
	 */
	public long getLong(String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(((String) value).trim());
				} catch (NumberFormatException e2) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Also true for the text "true" (any case) or "1" and for a non-zero number.
	 */
	public boolean getBoolean(String key) {
		Object value = map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// A fraction is cut first, so 0.5 reads as false.
			return ((Number) value).intValue() != 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			// Any other text, such as "yes", reads as false.
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		return false;
	}

	/**
	 * A nested JSON object as a Map (values as parsed), or null.
	 */
	public Map<?, ?> getMap(String key) {
		Object value = map.get(key);
		if (value instanceof Map) {
			return (Map<?, ?>) value;
		}
		if (value instanceof BaseObj) {
			// The nested model's own map is returned, not a copy.
			return ((BaseObj) value).map;
		}
		return null;
	}

	/**
	 * A nested object as the given model; an absent key gives an empty model, never null.
	 */
	public <T extends BaseObj> T getBaseObj(String key, Class<T> clazz) {
		return getBaseObj(key, clazz, true);
	}

	/**
	 * A nested object as the given model. The view is stored back under the key, so later calls
	 * and changes made through it share the same object. An absent key gives an empty (unstored)
	 * model when createIfAbsent, else null.
	 */
	public <T extends BaseObj> T getBaseObj(String key, Class<T> clazz, boolean createIfAbsent) {
		// A string value holding JSON object text is parsed into the model too.
		T obj = convert(map.get(key), clazz);
		if (obj == null) {
			return createIfAbsent ? newInstance(clazz) : null;
		}
		// Replacing the raw value with the model makes a later call with the same class return
		// this instance. Another class wraps its map.
		map.put(key, obj);
		return obj;
	}

	/**
	 * A nested list as it is stored, or null.
	 */
	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		Object value = map.get(key);
		if (value instanceof List) {
			return (List) value;
		}
		return null;
	}

	/**
	 * A nested list with each element as the given class (models wrap the element objects). The
	 * converted list replaces the stored one, so changes to it are kept. An absent key gives an
	 * empty (unstored) list, never null, as for getBaseObj (UploadTask adds to the list of a new
	 * PostingNotifications). Raw List, so callers may take it as a list of the class or of a
	 * supertype.
	 */
	@SuppressWarnings("rawtypes")
	public List getList(String key, Class<?> clazz) {
		return convertList(key, clazz);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> convertList(String key, Class<T> clazz) {
		Object value = map.get(key);
		if (!(value instanceof List)) {
			return new ArrayList<T>();
		}

		List<Object> source = (List<Object>) value;
		// Nulls do not count. When every item already is of the class, the stored list is returned
		// as it is and nothing is rewritten.
		boolean converted = true;
		for (Object item : source) {
			if (item != null && !clazz.isInstance(item)) {
				converted = false;
				break;
			}
		}
		if (converted) {
			return (List<T>) source;
		}

		List<T> list = new ArrayList<T>(source.size());
		for (Object item : source) {
			// Items that cannot be converted become null, so the list keeps its size and
			// positions.
			list.add(convertItem(item, clazz));
		}
		// The converted list replaces the raw one. A later getList(key) sees the converted items.
		map.put(key, list);
		return list;
	}

	/*
	 * ==================================================================================
	 * internal
	 * ==================================================================================
	 */
	@SuppressWarnings("unchecked")
	private static <T> T convertItem(Object item, Class<T> clazz) {
		if (item == null || clazz.isInstance(item)) {
			return (T) item;
		}
		if (BaseObj.class.isAssignableFrom(clazz)) {
			return (T) convert(item, (Class<? extends BaseObj>) clazz);
		}
		if (clazz == String.class) {
			// Numbers and booleans become their text, e.g. 5 gives "5".
			return (T) String.valueOf(item);
		}
		return null;
	}

	/**
	 * Wraps a stored value (map, other model or JSON text) in the model class; null when it is
	 * none of these.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends BaseObj> T convert(Object value, Class<T> clazz) {
		if (value == null) {
			return null;
		}
		if (clazz.isInstance(value)) {
			return clazz.cast(value);
		}
		Map<String, Object> data = null;
		if (value instanceof BaseObj) {
			data = ((BaseObj) value).map;
		} else if (value instanceof Map) {
			data = (Map<String, Object>) value;
		} else if (value instanceof String) {
			// Text that is neither a JSON object nor an array gives null here.
			BaseObj parsed = parse((String) value);
			if (parsed != null) {
				data = parsed.map;
			}
		}
		if (data == null) {
			return null;
		}
		T obj = newInstance(clazz);
		((BaseObj) obj).map = data;
		return obj;
	}

	private static <T extends BaseObj> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			// setAccessible lets models with a private no-argument constructor be made. A class
			// without one fails with IllegalArgumentException.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		}
	}

	private static Map<String, Object> toMap(JsonObject object) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			result.put(entry.getKey(), toValue(entry.getValue()));
		}
		return result;
	}

	private static List<Object> toList(JsonArray array) {
		List<Object> result = new ArrayList<Object>(array.size());
		for (JsonElement element : array) {
			result.add(toValue(element));
		}
		return result;
	}

	/**
	 * Numbers without fraction or exponent become Integer (Long when too big), others Double.
	 */
	private static Object toValue(JsonElement element) {
		// A JSON null is stored as a null value. contains() then gives false, though the key is in
		// the map.
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			return toMap(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			return toList(element.getAsJsonArray());
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			String text = primitive.getAsString();
			// "10" becomes Integer and "3000000000" becomes Long. "1.5", "1e3" and integers beyond
			// the long range become Double.
			if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
				try {
					return Integer.valueOf(text);
				} catch (NumberFormatException e) {
					try {
						return Long.valueOf(text);
					} catch (NumberFormatException e2) {
						// falls through to Double
					}
				}
			}
			return primitive.getAsDouble();
		}
		return primitive.getAsString();
	}

	private static JsonElement toJsonElement(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof BaseObj) {
			return toJsonElement(((BaseObj) value).map);
		}
		if (value instanceof Map) {
			JsonObject object = new JsonObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.add(String.valueOf(entry.getKey()), toJsonElement(entry.getValue()));
			}
			return object;
		}
		if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			for (Object item : (Collection<?>) value) {
				array.add(toJsonElement(item));
			}
			return array;
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		// Any other object is written as its String.valueOf text.
		return new JsonPrimitive(String.valueOf(value));
	}
}
