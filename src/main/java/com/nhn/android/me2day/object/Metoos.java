/*
 * Metoos describes one page of metoo entries for a post: paging counters plus a list of Metoo
 * objects, all kept in the inherited key-value map. It round-trips through an Android Parcel by
 * writing the post id, then four ints (page, total count, total page, items per page), then the
 * list. createFromParcel reads them back in exactly that order, so a new field has to be added at
 * the same position on both sides.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Metoos extends BaseObj implements Parcelable {
	private static final String POST_ID = "post_id";
	private static final String PAGE = "page";
	private static final String TOTALCOUNT = "totalCount";
	private static final String TOTALPAGE = "totalPage";
	private static final String ITEMSPERPAGE = "itemsPerPage";
	private static final String METOOS = "metoos";
	public String getPostId() {
		return  getString(POST_ID);
	}
	public void setPostId(String postId) {
		put(POST_ID, postId);
	}
	public int getPage() {
		return  getInt(PAGE);
	}
	public void setPage(int page) {
		put(PAGE, page);
	}
	public int getTotalCount() {
		return  getInt(TOTALCOUNT);
	}
	public void setTotalCount(int totalCount) {
		put(TOTALCOUNT, totalCount);
	}
	public int getTotalPage() {
		return  getInt(TOTALPAGE);
	}
	public void setTotalPage(int totalPage) {
		put(TOTALPAGE, totalPage);
	}
	public int getItemsPerPage() {
		return  getInt(ITEMSPERPAGE);
	}
	public void setItemsPerPage(int itemPerPage) {
		put(ITEMSPERPAGE, itemPerPage);
	}
	public List<Metoo> getMetoos() {
		// Passing Metoo.class to getList asks for the stored list typed as Metoo entries; the cast
		// to List<Metoo> is unchecked.
		return (List<Metoo>) getList(METOOS, Metoo.class);
	}
	public void setMetoos(List<Metoo> metoos) {
		put(METOOS,  metoos);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<Metoos> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<Metoos> CREATOR = new Parcelable.Creator<Metoos>() {
		
		@Override
		public Metoos createFromParcel(Parcel source) {
			Metoos obj = new Metoos();

			obj.setPostId(source.readString());
			obj.setPage(source.readInt());
			obj.setTotalCount(source.readInt());
			obj.setTotalPage(source.readInt());
			obj.setItemsPerPage(source.readInt());
			obj.setMetoos(null);
			ArrayList<Metoo> metooList = new ArrayList<Metoo> ();
			// readList appends the entries into the fresh list, using Metoo's class loader to
			// resolve the element class that writeList recorded for each item.
			source.readList(metooList, Metoo.class.getClassLoader());
			obj.setMetoos(metooList);
			
			return obj;
		}
		
		@Override
		public Metoos[] newArray(int size) {
			return new Metoos[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeInt(getPage());
		dest.writeInt(getTotalCount());
		dest.writeInt(getTotalPage());
		dest.writeInt(getItemsPerPage());
		dest.writeList(getMetoos());
	}
	
	
	
	
	
}
