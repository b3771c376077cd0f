/*
 * Keeps tile images in the SQLite table MapTile, keyed by uid; each row holds the whole buffer,
 * the offset where the body begins and the end offset. save writes a row only when NetworkPolicy
 * allows the size and the uid is new. Once 100 rows are counted, it deletes and recreates the
 * whole database file instead of evicting single rows. load turns a row back into a StreamEntry
 * whose stream starts at the stored body offset. All public methods synchronize on the instance.
 */
package com.nhn.android.maps.opt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nhn.android.data.DBAdapter;

import java.io.File;

public class TileDatabase extends DBAdapter {

	private static final String CREATE_TABLE_SQL[] =

	{ "create table if not exists MapTile (uid integer primary key, created long, imgsize int, bodyindex int, tileimg blob);" };

	private static final String PROJECTION_FULL[] = { "uid", "imgsize", "bodyindex", "tileimg" };
	private static final String PROJECTION_UID[] = { "uid" };
	private int count = 0;
	private Context context = null;
	private String dbName = null;

	/**
	 * The five listed names open with mode 1 and any other name with mode 0; the existing row
	 * count is read so that the 100-row limit covers rows from earlier sessions.
	 */
	public TileDatabase(Context context, String name) {
		int mode;
		if (name.equals("mapTile.db")) {
			mode = 1;
		} else if (name.equals("SatelliteTile.db")) {
			mode = 1;
		} else if (name.equals("OverlayTile.db")) {
			mode = 1;
		} else if (name.equals("TrafficTile.db")) {
			mode = 1;
		} else if (name.equals("BicycleTile.db")) {
			mode = 1;
		} else {
			mode = 0;
		}

		super.open(context, name, mode, CREATE_TABLE_SQL, false);
		this.context = context;
		dbName = name;
		if (database != null) {
			Cursor cursor = database.query("MapTile", PROJECTION_FULL, null, null, null, null, null);
			count = cursor.getCount();
			cursor.close();
		}
	}

	/**
	 * Returns null when no row matches or when any exception occurs, which is printed. For
	 * example, imgsize 5200 with bodyindex 200 gives type 5000 and a stream over 5000 bytes
	 * starting at offset 200.
	 */
	public synchronized StreamEntry load(int uid) {
		StreamEntry entry = null;
		try {
			database.beginTransaction();
			Cursor cursor = database.query("MapTile", PROJECTION_FULL, (new StringBuilder("uid=")).append(uid)
					.toString(), null, null, null, null);
			try {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					byte data[] = cursor.getBlob(cursor.getColumnIndexOrThrow("tileimg"));
					int bodyIndex = cursor.getInt(cursor.getColumnIndexOrThrow("bodyindex"));
					int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow("imgsize"));
					entry = new StreamEntry();
					int imgSize = totalSize - bodyIndex;
					entry.type = imgSize;
					entry.stream = new MaybeGzipInputStream(data, bodyIndex, totalSize - bodyIndex);
				}
			} finally {
				cursor.close();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return entry;
	}

	/**
	 * Deletes the database file and reopens it with mode 1, whatever mode the constructor used.
	 */
	public synchronized void clear() {
		String path = super.getPath();
		if (path != null) {
			File dbFile = new File(path);
			if (dbFile.exists()) {
				closeDatabase();
				dbFile.delete();
				super.open(context, dbName, 1, CREATE_TABLE_SQL, false);
				count = 0;
			}
		}
	}

	/**
	 * Rows already present for a uid are left untouched, and the method returns false whether or
	 * not a row was written.
	 */
	public synchronized boolean save(int uid, Object dataObj, int imgDataSize) {
		if (NetworkPolicy.isAllowed(imgDataSize, false)) {
			Cursor cursor = database.query("MapTile", PROJECTION_UID, (new StringBuilder("uid=")).append(uid).toString(),
					null, null, null, null);
			try {
				if (cursor.getCount() == 0) {
					if (count >= 100) {
						String path = super.getPath();
						if (path == null) {
							return false;
						} else {
							File dbFile = new File(path);
							if (dbFile.exists()) {
								closeDatabase();
								dbFile.delete();
								super.open(context, dbName, 1, CREATE_TABLE_SQL, false);
								count = 0;
							}
						}
					}
					MaybeGzipInputStream stream = (MaybeGzipInputStream) dataObj;
					byte buffer[] = stream.getBuffer();
					int startIndex = 0;
					// An offset of 0 means the buffer starts with header lines, so the body begins
					// 4 bytes after the first CR LF CR LF. If no such sequence comes before
					// imgDataSize-4, the loop stops at imgDataSize-4 and startIndex becomes
					// imgDataSize.
					if (stream.offset == 0) {
						// the body starts after the first blank line (CR LF CR LF)
						for (startIndex = 0; startIndex + 4 < imgDataSize; startIndex++) {
							if (buffer[startIndex] == '\r' && buffer[startIndex + 1] == '\n'
									&& buffer[startIndex + 2] == '\r' && buffer[startIndex + 3] == '\n') {
								break;
							}
						}
						startIndex = startIndex + 4;

					} else {
						startIndex = stream.offset;
					}
					SQLiteStatement statement = database
							.compileStatement("INSERT INTO MapTile (uid,created,imgsize,bodyindex,tileimg) VALUES (?,?,?,?,?)");
					statement.bindLong(1, uid);
					statement.bindLong(2, System.currentTimeMillis());
					// Stored as imgDataSize plus startIndex, so that load's imgsize minus
					// bodyindex returns imgDataSize; for example, startIndex 184 and imgDataSize
					// 5000 store 5184.
					statement.bindLong(3, imgDataSize + startIndex);
					statement.bindLong(4, startIndex);
					statement.bindBlob(5, buffer);
					statement.execute();
					statement.close();
					count++;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}
}
