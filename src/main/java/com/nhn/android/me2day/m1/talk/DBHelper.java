/*
 * Opens the SQLite database cache.db and creates one cache table whose name and columns depend on
 * the Mode passed to the constructor. Tag mode builds a table that links a tag to a key, a target
 * class and a date, with two indexes. Every other mode builds a table keyed by key and target
 * class, which stores the data as a BLOB along with a date. getTableName(Mode) is the one naming
 * rule, and both onCreate and onUpgrade go through it.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.util.Logger;

public class DBHelper extends SQLiteOpenHelper {
	private static Logger logger = Logger.getLogger(DBHelper.class);

	public static final String DATABASE_NAME = "cache.db";
	public static final int DATABASE_VERSION = 1;
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_DATA = "data";
	public static final String COLUMN_TARGET_CLASS = "targetclass";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_TAG = "tag";

	public DBHelper(Context context, Mode mode) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Sets the mode right after the super constructor and before any database open, because
		// onCreate and onUpgrade read it to choose the table.
		setMode(mode);
	}

	public static enum Mode {
		Item, List, Map, Tag
	};

	private Mode mode = Mode.Item;

	public Mode getMode() {
		return mode;
	}

	protected void setMode(Mode mode) {
		this.mode = mode;
	}

	public String getTableName() {
		return getTableName(getMode());
	}

	/**
	 * SQLiteOpenHelper calls this only when cache.db does not yet exist, so it builds only the
	 * table for the mode of the helper that first opens the file. IF NOT EXISTS lets the
	 * statements run again without error.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		logger.d("onCreate()");
		String query = null;
		if (mode == Mode.Tag) {
			query = String
					.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL)",
							getTableName(),
							COLUMN_TAG, COLUMN_KEY, COLUMN_TARGET_CLASS,
							COLUMN_DATE
					);
			logger.d(query);
			db.execSQL(query);
		
			
			// Index name example: in Tag mode the table is ItemObj_Tag, so this index is
			// idx_ItemObj_Tag_tag_key, over tag, key and targetclass.
			query = String
					.format("CREATE INDEX IF NOT EXISTS 'idx_%s_tag_key' on %s (%s, %s, %s ASC)",
							// index
							getTableName(), // index name
							getTableName(), COLUMN_TAG, COLUMN_KEY,
							COLUMN_TARGET_CLASS);
			logger.d(query);
			db.execSQL(query);
			query = String
					.format("CREATE INDEX IF NOT EXISTS 'idx_%s_key' on %s (%s, %s ASC)",
							getTableName(), getTableName(), COLUMN_KEY,
							COLUMN_TARGET_CLASS);
			logger.d(query);
			db.execSQL(query);
			
			
			
			
		}else{
			query = String
					.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL, %s BLOB NOT NULL, %s INTEGER NOT NULL)",
							getTableName(),
							COLUMN_KEY, COLUMN_TARGET_CLASS, COLUMN_DATA,
							COLUMN_DATE);
			logger.d(query);
			db.execSQL(query);
			query = String
					.format("CREATE INDEX IF NOT EXISTS 'idx_%s_key' on %s (%s, %s ASC)",
							// index
							getTableName(), // index name
							getTableName(), COLUMN_KEY, COLUMN_TARGET_CLASS);
			logger.d(query);
			db.execSQL(query);
		}

	}

	/**
	 * Runs when DATABASE_VERSION is higher than the stored version. It drops only this mode's
	 * table, losing its cached rows, and rebuilds it through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String query = String.format("DROP TABLE %s", getTableName());
		db.execSQL(query);
		onCreate(db);
	}

	/**
	 * Joins the simple class name ItemObj and the enum constant name, so Mode.Map gives
	 * ItemObj_Map.
	 */
	public static final String getTableName(Mode mode) {
		return String.format("%s_%s", ItemObj.class.getSimpleName(),
				mode.toString());
	}
}
