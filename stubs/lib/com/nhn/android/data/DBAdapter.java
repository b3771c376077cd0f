// Stand-in for the map SDK's database adapter: opens an SQLite file for the tile cache and creates its tables.
package com.nhn.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DBAdapter {
	/** With the platform database the file lives in the app's database folder, else in its cache folder. */
	private static boolean usePlatformDB = true;

	protected SQLiteDatabase database = null;
	private String path = null;

	public static void setUsePlatformDB(boolean use) {
		usePlatformDB = use;
	}

	/**
	 * Mode 1 marks a cache database, which goes to the cache folder unless the platform database
	 * is used.
	 */
	protected void open(Context context, String name, int mode, String[] createSql, boolean readOnly) {
		File file = (usePlatformDB || mode != 1) ? context.getDatabasePath(name) : new File(context.getCacheDir(), name);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		path = file.getPath();
		database = SQLiteDatabase.openDatabase(path, null,
				readOnly ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		if (!readOnly && createSql != null) {
			for (String sql : createSql) {
				database.execSQL(sql);
			}
		}
	}

	public String getPath() {
		return path;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	protected void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public void close() {
		closeDatabase();
	}
}
