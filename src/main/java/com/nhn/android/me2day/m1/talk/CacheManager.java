/*
 * Contract for a cache of ItemObj values that stores single items, lists and maps under string
 * keys, counts and lists items by tag with an optional position range, and deletes at item, list,
 * map, tag or global level. Items are identified by their class together with a key.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.base.ItemObj;

import java.util.List;
import java.util.Map;

public interface CacheManager {
	
	void putList(String key, List<? extends ItemObj> list);
	
	void putItem(ItemObj item);
	
	void putItem(String key, ItemObj item);
	
	List<? extends ItemObj> getList(String key);
	
	ItemObj getItem(Class<? extends ItemObj> clazz, String key);
	
	void deleteAll();
	
	void deleteTag(String tag, boolean deleteRecursive);

	void deleteTag(String tag);
	
	void deleteItem(Class<? extends ItemObj> clazz, String key);
	
	void deleteList(String key, boolean sweepAll);
	
	void deleteList(String key);

	void putMap(String tag, Map<String, ? extends ItemObj> map);
	
	Map<String, ? extends ItemObj> getMap(String tag);
	
	void deleteMap(String tag, boolean sweepAll);

	void deleteMap(String tag);

	int getTagCount(String tag);
	
	List<? extends ItemObj> getTags(String tag);
	
	List<? extends ItemObj> getTags(String tag, int startPosition, int endPosition);
}
