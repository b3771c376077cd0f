/*
 * Caches serializable objects in SQLite tables picked by a DBHelper mode: single items, lists and
 * maps that hold only item references, and tag rows that link a tag to item keys. Each write
 * serializes the object with Java serialization into a blob and stores it by key plus the target
 * class's simple name. Each read queries that pair and deserializes the blob. Reading a list or
 * map resolves every reference through the item table and drops references whose item is gone.
 * Most accesses open a fresh DBHelper and use the database under this instance's lock; after a
 * failure, many of them call onCreate and retry once. Database and serialization failures are
 * mostly logged and turned into null, 0 or no result instead of being thrown.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.DBHelper.Mode;
import com.nhn.android.me2day.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBCacheManager implements CacheManager {

  public static final int DEFAULT_CAPACITY = 5000;
  private int capacity;
  private Context context;
  /**
   * A single static logger is shared by every instance of this class.
   */
  private static Logger logger = Logger.getLogger(DBCacheManager.class);

  /** 기본 생성자 */
  public DBCacheManager(Context context) {
    this(context, DEFAULT_CAPACITY);
  }

  public DBCacheManager(Context context, int capacity) {
    setContext(context);
    setCapacity(capacity);
  }

  public Context getContext() {
    return context;
  }

  protected void setContext(Context context) {
    this.context = context;
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  /**
   * Upserts one row. It looks for an existing row with the same key and targetclass, updates every
   * matching row with cv if one is found, and inserts cv otherwise. Exceptions propagate to the
   * caller, so put can call onCreate and retry.
   */
  private void update(DBHelper helper, SQLiteDatabase db, String key, String targetClass,
      ContentValues cv) throws Exception {
    Cursor cursor = null;
    try {
      cursor = db.query(helper.getTableName(), new String[] {
        "key"
      }, String.format("%s = ? AND %s = ?", "key",
          "targetclass"), new String[] {
          key, targetClass
      }, null, null, null);
      // moveToFirst is false on an empty cursor, which means no row exists yet and the values are
      // inserted as a new row.
      if(cursor.moveToFirst()) {
        logger.d("update %s", key);
        db.update(helper.getTableName(), cv,
            String.format("%s = ? AND %s = ?", "key", "targetclass"),
            new String[] {
                key, targetClass
            });
      } else {
        db.insert(helper.getTableName(), null, cv);
      }
    } catch(Exception e) {
      throw e;
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
  }

  protected void put(String key, Mode mode, Object obj, Class targetClass) {
    put(key, mode, obj, targetClass.getSimpleName());
  }

  /**
   * The whole object is serialized before the lock is taken, so only the database steps run under
   * it. If obj is not serializable, writeObject throws, the error is logged, and nothing is
   * stored.
   */
  protected void put(String key, Mode mode, Object obj, String targetClass) {
    ObjectOutputStream oos = null;
    DBHelper helper = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(bos);
      oos.writeObject(obj);
      // ObjectOutputStream buffers its output. Flushing it before toByteArray makes sure the blob
      // holds the complete stream.
      oos.flush();
      bos.close();
      ContentValues cv = new ContentValues();
      cv.put("key", key);
      cv.put("targetclass", targetClass);
      cv.put("data", bos.toByteArray());
      // The date column records the time of the write in milliseconds.
      cv.put("date", System.currentTimeMillis());
      helper = new DBHelper(getContext(), mode);
      synchronized(this) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setLockingEnabled(true);
        try {
          update(helper, db, key, targetClass, cv);
        } catch(Exception e) {
          // After the first failure, onCreate runs on the same database and the upsert is tried
          // once more. A second failure goes to the outer catch and is only logged.
          helper.onCreate(db);
          update(helper, db, key, targetClass, cv);
        }
        deleteCachesOverCapacity(db);
      }
      helper.close();
    } catch(Exception e) {
      logger.e(e);
    } finally {
      if(oos != null) {
        try {
          oos.close();
        } catch(IOException e) {
          logger.e(e);
        }
      }
      if(helper != null) {
        helper.close();
      }
    }
  }

  protected Object get(String key, Class targetClass, Mode mode) {
    // Rows are scoped by the simple class name only, so classes with the same simple name in
    // different packages share entries.
    return get(key, targetClass.getSimpleName(), mode);
  }

  /**
   * Works in two phases. The blob is read under the lock, and the cursor and helper are closed in
   * the finally block. Deserialization then happens outside the lock. The method returns null when
   * no row matches, when both queries fail, or when deserialization fails.
   */
  protected Object get(String key, String targetClass, Mode mode) {
    byte[] bytes = null;
    Object result = null;
    ObjectInputStream ois = null;
    Cursor cursor = null;
    DBHelper helper = null;
    try {
      helper = new DBHelper(getContext(), mode);
      synchronized(this) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.setLockingEnabled(true);
        try {
          cursor = db.query(helper.getTableName(), new String[] {
            "data"
          }, String.format("%s = ? AND %s = ?", "key", "targetclass"),
              new String[] {
                  key, targetClass
              }, null, null, null);
        } catch(Exception e) {
          try {
            helper.onCreate(db);
            cursor = db.query(helper.getTableName(), new String[] {
              "data"
            }, String.format("%s = ? AND %s = ?", "key", "targetclass"),
                new String[] {
                    key, targetClass
                }, null, null, null);
          } catch(Exception er) {
            logger.e(er);
          }
        }
      }
      // The cursor is still null here only when both the first query and the retry after onCreate
      // threw.
      if(cursor != null && cursor.moveToFirst()) {
        bytes = cursor.getBlob(0);
      } else {
        return null;
      }
    } catch(Exception e) {
      logger.e(e);
      return null;
    } finally {
      if(cursor != null) {
        cursor.close();
      }
      if(helper != null) {
        helper.close();
      }
    }
    // If the stored blob column is null, constructing the stream throws. That error is caught
    // below, and result stays null.
    try {
      ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
      result = ois.readObject();
    } catch(Exception e) {
      logger.e(e);
    } finally {
      if(ois != null) {
        try {
          ois.close();
        } catch(IOException e) {
          logger.e(e);
        }
      }
    }
    return result;
  }

  protected void remove(String key, Class targetClass, Mode mode) {
    remove(key, targetClass.getSimpleName(), mode);
  }

  /**
   * Deletes every row matching the key and class pair, with one retry after onCreate. Any
   * remaining failure is logged only at debug level.
   */
  protected void remove(String key, String targetClass, Mode mode) {
    DBHelper helper = null;
    try {
      helper = new DBHelper(getContext(), mode);
      synchronized(this) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setLockingEnabled(true);
        try {
          db.delete(helper.getTableName(),
              String
                  .format("%s = ? AND %s = ?", "key", "targetclass"),
              new String[] {
                  key, targetClass
              });
        } catch(Exception e) {
          helper.onCreate(db);
          db.delete(helper.getTableName(),
              String
                  .format("%s = ? AND %s = ?", "key", "targetclass"),
              new String[] {
                  key, targetClass
              });
        }
      }
    } catch(Exception e) {
      logger.d(e.toString());
    } finally {
      if(helper != null) {
        helper.close();
      }
    }
  }

  /**
   * Inserts a tag link only when no row with the same tag, key and class exists; existing rows are
   * never updated. A re-tagged item therefore keeps its original row, _id and date, and with them
   * its position in getTags.
   */
  private void updateTag(DBHelper helper, SQLiteDatabase db, String tag, String key,
      Class targetClass, ContentValues cv) throws Exception {
    Cursor cursor = null;
    try {
      cursor = db.query(helper.getTableName(), new String[] {
          "tag", "key", "targetclass"
      }, String.format("%s = ? AND %s = ? AND %s = ?", "tag", "key",
          "targetclass"), new String[] {
          tag, key, targetClass.getSimpleName()
      }, null, null, null);
      if(cursor == null || !cursor.moveToFirst()) {
        db.insert(helper.getTableName(), null, cv);
      }
    } catch(Exception e) {
      throw e;
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Adds one link from tag to the item's key and class simple name in the tag table. The item
   * itself is stored separately.
   */
  protected void putTag(String tag, String key, Class targetClass) {
    DBHelper helper = null;
    try {
      ContentValues cv = new ContentValues();
      cv.put("tag", tag);
      cv.put("key", key);
      cv.put("targetclass", targetClass.getSimpleName());
      cv.put("date", System.currentTimeMillis());
      helper = new DBHelper(getContext(), Mode.Tag);
      synchronized(this) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setLockingEnabled(true);
        try {
          updateTag(helper, db, tag, key, targetClass, cv);
        } catch(Exception e) {
          helper.onCreate(db);
          updateTag(helper, db, tag, key, targetClass, cv);
        }
        deleteCachesOverCapacity(db);
      }
    } catch(Exception e) {
      logger.e(e);
    } finally {
      if(helper != null) {
        helper.close();
      }
    }
  }

  /**
   * Removes every link for this tag. No retry is made, and the linked items stay in the item
   * table.
   */
  protected void removeTag(String tag) {
    DBHelper helper = null;
    try {
      helper = new DBHelper(getContext(), Mode.Tag);
      synchronized(this) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setLockingEnabled(true);
        db.delete(helper.getTableName(),
            String.format("%s = ?", "tag"), new String[] {
                tag
            });
      }
    } catch(Exception e) {
      logger.d(e.toString());
    } finally {
      if(helper != null) {
        helper.close();
      }
    }
  }

  /**
   * Removes this item's links under every tag. deleteItem uses it so that deleted items leave no
   * tag rows behind.
   */
  protected void removeTag(String key, String targetClass) {
    DBHelper helper = null;
    try {
      helper = new DBHelper(getContext(), Mode.Tag);
      synchronized(this) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.setLockingEnabled(true);
        db.delete(helper.getTableName(), String.format("%s = ? AND %s = ?", "key",
            "targetclass"), new String[] {
            key, targetClass
        });
      }
    } catch(Exception e) {
      logger.d(e.toString());
    } finally {
      if(helper != null) {
        helper.close();
      }
    }
  }

  private void deleteCachesOverCapacity(SQLiteDatabase db) {
  }

  @Override
  public void deleteAll() {
    // Clears the item, list, map and tag tables in that order, without taking the instance lock.
    // An exception at any step skips the remaining deletes. For example, a failure on the list
    // table leaves the map and tag tables untouched.
    DBHelper objHelper = new DBHelper(getContext(), Mode.Item);
    DBHelper listHelper = new DBHelper(getContext(), Mode.List);
    DBHelper mapHelper = new DBHelper(getContext(), Mode.Map);
    DBHelper tagHelper = new DBHelper(getContext(), Mode.Tag);
    try {
      SQLiteDatabase db = objHelper.getWritableDatabase();
      db.delete(objHelper.getTableName(), null, null);
      db = listHelper.getWritableDatabase();
      db.delete(listHelper.getTableName(), null, null);
      db = mapHelper.getWritableDatabase();
      db.delete(mapHelper.getTableName(), null, null);
      db = tagHelper.getWritableDatabase();
      db.delete(tagHelper.getTableName(), null, null);
    } catch(Exception e) {
      logger.d(e.toString());
    } finally {
      objHelper.close();
      listHelper.close();
      mapHelper.close();
      tagHelper.close();
    }
  }

  @Override
  public ItemObj getItem(Class targetClass, String key) {
    return getItem(targetClass.getSimpleName(), key);
  }

  public ItemObj getItem(String targetClass, String key) {
    logger.d("getItem(%s, %s)", targetClass, key);
    return (ItemObj) get(key, targetClass, Mode.Item);
  }

  @Override
  public void putItem(ItemObj item) {
    logger.d("putItem(%s)", item);
    // The row is keyed by getDBKey and the runtime class's simple name. A subclass instance can
    // therefore be read back only by asking for its own class.
    put(item.getDBKey(), Mode.Item, item, item.getClass());
  }

  @Override
  public void putItem(String tag, ItemObj item) {
    logger.d("putList(%s, %s)", tag, item);
    // The item is stored first and then linked to the tag, each under a separate lock. The two
    // writes are not atomic.
    put(item.getDBKey(), Mode.Item, item, item.getClass());
    putTag(tag, item.getDBKey(), item.getClass());
  }

  @Override
  public List<ItemObj> getList(String key) {
    logger.d("getList(%s)", key);
    // The stored value is a list of DBCacheRawModel references, not items. Each reference is
    // resolved through getItem, and missing items are skipped. The result is never null: with
    // nothing stored, it is an empty list.
    List<DBCacheRawModel> keyList = (List<DBCacheRawModel>) get(key, List.class, Mode.List);
    List<ItemObj> ret = new ArrayList<ItemObj>();

    if(keyList != null && keyList.size() > 0) {
      for(DBCacheRawModel k : keyList) {
        ItemObj obj = getItem(k.getTargetClass(), k.getKey());
        if(obj != null) {
          ret.add(obj);
        }
      }
    }
    return ret;
  }

  @Override
  public void putList(String key, List<? extends ItemObj> list) {
    logger.d("putList(%s, %s)", key, list);

    List<DBCacheRawModel> keyList = new ArrayList<DBCacheRawModel>();
    if(list != null && list.size() > 0) {
      for(ItemObj obj : list) {
        // Items with a null or empty DB key are neither stored nor referenced. For example, a list
        // of three items where one has an empty key stores two items and a two-entry key list.
        if(M1Utility.isNotNullOrEmpty(obj.getDBKey())) {
          putItem(obj);
          keyList.add(new DBCacheRawModel(obj.getClass(), obj.getDBKey()));
        }
      }
    }
    // This runs even for a null or empty input, so an empty key list overwrites whatever was
    // stored under this key before.
    put(key, Mode.List, keyList, List.class);
  }

  @Override
  public Map<String, ItemObj> getMap(String key) {
    logger.d("getMap(%s)", key);
    // As with lists, the stored map holds only references. Entries whose item can no longer be
    // found are dropped, while the original map keys are kept.
    Map<String, DBCacheRawModel> keyMap = (Map<String, DBCacheRawModel>) get(key, Map.class,
        Mode.Map);
    Map<String, ItemObj> ret = new HashMap<String, ItemObj>();

    if(keyMap != null && keyMap.size() > 0) {
      for(Map.Entry<String, DBCacheRawModel> keyEntry : keyMap.entrySet()) {
        DBCacheRawModel rawModel = keyEntry.getValue();
        ItemObj obj = getItem(rawModel.getTargetClass(), rawModel.getKey());
        if(obj != null) {
          ret.put(keyEntry.getKey(), obj);
        }
      }
    }
    return ret;
  }

  @Override
  public void putMap(String key, Map<String, ? extends ItemObj> map) {
    logger.d("putMap(%s, %s)", key, map);
    Map<String, DBCacheRawModel> keyMap = new HashMap<String, DBCacheRawModel>();
    if(map != null && map.size() > 0) {
      for(Map.Entry<String, ? extends ItemObj> objEntry : map.entrySet()) {
        ItemObj obj = objEntry.getValue();
        if(M1Utility.isNotNullOrEmpty(obj.getDBKey())) {
          putItem(obj);
          // Only entries with a usable DB key are kept. Each item is stored individually before
          // the reference map is written.
          keyMap.put(objEntry.getKey(), new DBCacheRawModel(obj.getClass(), obj.getDBKey()));
        }
      }
    }
    put(key, Mode.Map, keyMap, Map.class);
  }

  @Override
  public void deleteItem(Class<? extends ItemObj> targetClass, String key) {
    logger.d("deleteItem(%s, %s)", targetClass, key);
    remove(key, targetClass, Mode.Item);
    removeTag(key, targetClass.getSimpleName());
  }

  @Override
  public void deleteList(String key) {
    deleteList(key, false);
  }

  @Override
  public void deleteList(String key, boolean withItems) {
    logger.d("deleteList(%s, %s)", key, withItems);
    if(withItems) {
      // The list is resolved before deletion, so only items that can still be found are deleted.
      // Each deleteItem also removes that item's tag links.
      List<ItemObj> list = getList(key);
      if(list != null && list.size() > 0) {
        for(ItemObj obj : list) {
          deleteItem(obj.getClass(), obj.getDBKey());
        }
      }
    }
    remove(key, List.class, Mode.List);
  }

  @Override
  public void deleteMap(String key) {
    deleteMap(key, false);
  }

  @Override
  public void deleteMap(String key, boolean withItems) {
    logger.d("deleteMap(%s, %s)", key, withItems);
    if(withItems) {
      Map<String, ItemObj> map = getMap(key);
      if(map != null && map.size() > 0) {
        for(Map.Entry<String, ItemObj> dataObj : map.entrySet()) {
          ItemObj obj = dataObj.getValue();
          deleteItem(obj.getClass(), obj.getDBKey());
        }
      }
    }
    remove(key, Map.class, Mode.Map);
  }

  @Override
  public List<ItemObj> getTags(String tag) {
    // Passing -1 for both arguments means no LIMIT clause is added, so every matching row is
    // returned.
    return getTags(tag, -1, -1);
  }

  @Override
  public List<ItemObj> getTags(String tag, int start, int limit) {
    logger.d("getTags(%s, %s, %s)", tag, start, limit);
    DBHelper helper = null;
    Cursor cursor = null;
    List<ItemObj> tags = new ArrayList<ItemObj>();
    try {
      helper = new DBHelper(getContext(), Mode.Tag);
      synchronized(this) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.setLockingEnabled(true);
        // Joins the tag table (t) with the item table (i) on key and targetclass and orders by
        // t._id. Results come back in link insertion order, and links whose item row is missing
        // produce no row.
        String tableName = String.format("%s as t,%s as i", helper.getTableName(),
            DBHelper.getTableName(Mode.Item));
        String limitOpt = null;
        // The LIMIT clause is "offset, count". It is added only when start is zero or more and
        // limit is positive, so a negative start or a limit of 0 or less returns every row. For
        // example, start 20 and limit 10 gives "20, 10", rows 21 to 30.
        if(start >= 0 && limit > 0) {
          limitOpt = String.format("%s, %s", start, limit);
        }

        try {
          cursor = db.query(tableName, new String[] {
            "i.data"
          }, String.format("t.%s = ? AND t.%s = i.%s AND t.%s = i.%s", "tag",
              "key", "key", "targetclass",
              "targetclass"), new String[] {
            tag
          }, null, null, "t._id ASC " , limitOpt);
        } catch(Exception e) {
          // The join needs both tables, so the fallback runs onCreate for the item table and the
          // tag table before retrying. A second failure makes the method return null.
          DBHelper itemHelper = new DBHelper(getContext(), Mode.Item);
          itemHelper.onCreate(db);
          helper.onCreate(db);
          cursor = db.query(tableName, new String[] {
            "i.data"
          }, String.format("t.%s = ? AND t.%s = i.%s AND t.%s = i.%s", "tag",
              "key", "key", "targetclass",
              "targetclass"), new String[] {
            tag
          }, null, null, "t._id ASC ", limitOpt);
        }
      }

      // The cursor cannot be null here, because each query either returns a cursor or throws to
      // the outer catch.
      if(cursor.moveToFirst()) {
        do {
          byte[] bytes = cursor.getBlob(0);
          ObjectInputStream stream = null;
          try {
            stream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // A row that fails to deserialize is logged and skipped, so the list can be shorter
            // than the number of matched rows.
            tags.add((ItemObj) stream.readObject());
          } catch(Exception e) {
            logger.e(e);
          } finally {
            if(stream != null) {
              try {
                stream.close();
              } catch(IOException e) {
                logger.e(e);
              }
            }
          }
        } while(cursor.moveToNext());
      }
    } catch(Exception e) {
      logger.e(e);
      // The method returns null on failure, unlike the empty list it returns when nothing matches.
      return null;
    } finally {
      if(cursor != null) {
        cursor.close();
      }
      if(helper != null) {
        helper.close();
      }
    }
    return tags;
  }

  @Override
  public int getTagCount(String tag) {
    logger.d("getTagCount(%s)", tag);
    DBHelper helper = null;
    Cursor cursor = null;
    try {
      helper = new DBHelper(getContext(), Mode.Tag);
      synchronized(this) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.setLockingEnabled(true);
        // COUNT(*) counts tag rows, including links whose item is gone, so the count can exceed
        // the size of getTags(tag). There is no retry, and any failure returns 0.
        cursor = db.query(helper.getTableName(), new String[] {
          "COUNT(*)"
        }, String.format("%s = ?", "tag"), new String[] {
          tag
        }, null, null, null);
      }

      if(cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
      return 0;
    } catch(Exception e) {
      logger.e(e);
      return 0;
    } finally {
      if(cursor != null) {
        cursor.close();
      }
      if(helper != null) {
        helper.close();
      }
    }
  }

  @Override
  public void deleteTag(String tag) {
    deleteTag(tag, false);
  }

  @Override
  public void deleteTag(String tag, boolean withItems) {
    logger.d("deleteTag(%s, %s)", tag, withItems);
    // Only the tag's link rows are removed. The items stay in the item table for either value of
    // withItems.
    removeTag(tag);
  }
}
