/*
 * Keeps one talk room's failed messages in a DB-backed cache, listing them under the tag
 * "TalkFailed_" plus the room id. The cache manager and the tag are both created on first use. The
 * list and clear operations work through the tag, while single-item lookup and delete go by
 * TalkMessageObj class and message id.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;

import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;

import java.util.List;

public class TalkFailedMessageObjCacheManager {
	private Context context;
	private CacheManager manager;
	private String roomId;
	private String tag;
	
	public TalkFailedMessageObjCacheManager(Context context, String roomId){
		setContext(context);
		setRoomId(roomId);
	}
	
	public Context getContext() {
		return context;
	}
	protected void setContext(Context context) {
		this.context = context;
	}
	
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	private String getTag() {
		if(M1Utility.isNullOrEmpty(tag)){
			// The tag is built once and then reused, so calling setRoomId after the first tag
			// lookup does not change it.
			tag = "TalkFailed_"+getRoomId();	
		}
		
		return tag;
	}
	
	private CacheManager getCacheManager(){
		if(manager == null){
			manager = new DBCacheManager(getContext());
		}
		
		return manager;
	}
	
	@SuppressWarnings("unchecked")
	public List<TalkMessageObj> getList(){
		return (List<TalkMessageObj>)getCacheManager().getTags(getTag());
	}
	
	public void add(TalkMessageObj obj){
		getCacheManager().putItem(getTag(), obj);
	}
	
	public TalkMessageObj getById(String id){
		// Looks the message up by class and id only, so the room tag plays no part in this lookup.
		return (TalkMessageObj)getCacheManager().getItem(TalkMessageObj.class, id);
	}
	
	public void removeById(String id){
		getCacheManager().deleteItem(TalkMessageObj.class, id);
	}
	
	public void remove(TalkMessageObj obj){
		getCacheManager().deleteItem(obj.getClass(), obj.getId());
	}
	
	public void clear(){
		// Drops every entry stored under this room's tag.
		getCacheManager().deleteTag(getTag());
	}
}
