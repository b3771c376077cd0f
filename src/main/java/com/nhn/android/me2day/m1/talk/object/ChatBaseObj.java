package com.nhn.android.me2day.m1.talk.object;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.m1.base.ItemObj;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat model that is both a list item of the m1 lists (ItemObj) and a key/value JSON model. The
 * values live in a m2base BaseObj it holds, so parsing, scalar conversion and JSON output are
 * BaseObj's; nested models and lists are views over the same data.
 */
public class ChatBaseObj extends ItemObj {

	private static final long serialVersionUID = 1L;

	/**
	 * wrap sets this after construction, replacing the data the constructor made.
	 */
	private BaseObj obj;

	public ChatBaseObj() {
		obj = new BaseObj();
	}

	/**
	 * Parses a JSON object into the given model class; null when the text is not a JSON object.
	 */
	public static <T extends ChatBaseObj> T parse(String json, Class<T> clazz) {
		BaseObj parsed = BaseObj.parse(json);
		// Null is passed on rather than wrapped.
		return (parsed == null) ? null : wrap(parsed, clazz);
	}

	/**
	 * A null value removes the key. Models (and lists of them) are stored as their data.
	 */
	public void put(String key, Object value) {
		// Models become their BaseObj and lists are converted element by element, so BaseObj holds
		// only its own types.
		obj.put(key, unwrap(value));
	}

	public String getString(String key) {
		return obj.getString(key);
	}

	public int getInt(String key) {
		return obj.getInt(key);
	}

	/**
	 * A nested object as the given model; an absent key gives an empty model, never null.
	 */
	public <T extends ChatBaseObj> T getBaseObj(String key, Class<T> clazz) {
		return wrap(obj.getBaseObj(key, BaseObj.class), clazz);
	}

	/**
	 * A nested list with each object element as the given model; empty when absent.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getList(String key, Class<?> clazz) {
		List items = obj.getList(key, BaseObj.class);
		if (items == null) {
			return null;
		}
		List list = new ArrayList(items.size());
		for (Object item : items) {
			// Null elements stay null in their place, so indexes keep matching.
			list.add(item == null ? null : wrap((BaseObj) item, (Class<? extends ChatBaseObj>) clazz));
		}
		return list;
	}

	@Override
	public String toJson() {
		return obj.toJson();
	}

	private static Object unwrap(Object value) {
		if (value instanceof ChatBaseObj) {
			return ((ChatBaseObj) value).obj;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(unwrap(item));
			}
			return list;
		}
		return value;
	}

	private static <T extends ChatBaseObj> T wrap(BaseObj data, Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			// Lets model classes keep a non-public no-argument constructor.
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			((ChatBaseObj) model).obj = data;
			return model;
		} catch (Exception e) {
			// A class without a no-argument constructor fails here at run time, as an unchecked
			// exception.
			throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
		}
	}
}
