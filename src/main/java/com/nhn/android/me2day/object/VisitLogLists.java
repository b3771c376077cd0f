/*
 * Holds a list of VisitLogList entries under one BaseObj key and passes the whole list through a
 * Parcel as a single writeList and readList pair.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class VisitLogLists extends BaseObj implements Parcelable {

	private static final String VISITLOGLIST = "visitLogList";
	
	@SuppressWarnings("unchecked")
	public List<VisitLogList> getVisitLogList() {
		return (List<VisitLogList>)getList(VISITLOGLIST, VisitLogList.class);
	}
	public void setVisitLogList(List<VisitLogList> visitLogList) {
		put(VISITLOGLIST, visitLogList);
	}
	
	public static Creator<VisitLogLists> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<VisitLogLists> CREATOR = new Parcelable.Creator<VisitLogLists>() {
		public VisitLogLists createFromParcel(Parcel source) {
			VisitLogLists obj = new VisitLogLists();
			// The entry is cleared first. A new ArrayList is then filled from the Parcel with the
			// VisitLogList class loader, so each element is rebuilt by VisitLogList's CREATOR, and
			// that list is stored.
			obj.setVisitLogList(null);
			@SuppressWarnings("unchecked")
			ArrayList<VisitLogList> visitLogListList = new ArrayList<VisitLogList>();
			source.readList(visitLogListList, VisitLogList.class.getClassLoader());
			obj.setVisitLogList(visitLogListList);
			return obj;
		}

		public VisitLogLists[] newArray(int size) {
			return new VisitLogLists[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The list is the only value written, so createFromParcel must read nothing before or
		// after it.
		dest.writeList(getVisitLogList());
	}

	
}
