package com.nhn.android.me2day.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.me2day.base.Me2dayApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the preference models: one preference file per subclass (getPrefName/getPrefMode).
 * Values keep their stored type (String, Boolean, Integer, Long, Float), so get() hands back
 * what put() stored. With auto commit off, puts wait in memory until commit(); get() already
 * sees them.
 */
public abstract class BaseSharedPrefModel {

	private Context context;
	/**
	 * By default each put is written at once. With it off, values wait until commit().
	 */
	private boolean autoCommit = true;

	/** Values put but not yet committed; a null value removes the key. */
	private final Map<String, Object> pending = new HashMap<String, Object>();

	public BaseSharedPrefModel() {
	}

	public BaseSharedPrefModel(Context context) {
		setContext(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public abstract String getPrefName();

	public abstract int getPrefMode();

	public boolean getAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Without a context of its own the model uses the current application, so the singletons work
	 * from anywhere once the application has started.
	 */
	protected SharedPreferences getSharedPreferences() {
		// A model with no context of its own always goes through the current application.
		Context ctx = (context != null) ? context : Me2dayApplication.getCurrentApplication();
		return ctx.getSharedPreferences(getPrefName(), getPrefMode());
	}

	public void put(String key, String value) {
		putValue(key, value);
	}

	public void put(String key, boolean value) {
		putValue(key, value);
	}

	public void put(String key, int value) {
		putValue(key, value);
	}

	public void put(String key, long value) {
		putValue(key, value);
	}

	public void put(String key, float value) {
		putValue(key, value);
	}

	private synchronized void putValue(String key, Object value) {
		// A later put for the same key replaces an earlier uncommitted one. A null String queues
		// removal of the key.
		pending.put(key, value);
		if (getAutoCommit()) {
			commit();
		}
	}

	/**
	 * The stored value, or null when the key is absent. The caller's type decides the cast.
	 */
	public <T> T get(String key) {
		return get(key, null);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String key, T def) {
		// This tests containsKey rather than null, so a pending removal hides the stored value and
		// yields def.
		if (pending.containsKey(key)) {
			Object value = pending.get(key);
			return (value != null) ? (T) value : def;
		}
		// The unchecked cast takes effect at the caller. A value stored under another type, for
		// example an Integer read as String, throws ClassCastException there, not here.
		Object value = getSharedPreferences().getAll().get(key);
		return (value != null) ? (T) value : def;
	}

	public synchronized void commit() {
		if (pending.isEmpty()) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		for (Map.Entry<String, Object> entry : pending.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			}
		}
		pending.clear();
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Removes every value of this preference file at once, uncommitted ones included.
	 */
	public synchronized void clear() {
		// Pending values are dropped first, so uncommitted puts do not come back on a later get or
		// commit.
		pending.clear();
		getSharedPreferences().edit().clear().commit();
	}
}
