/*
 * Wraps one Member under the member key and parcels it by delegating to Member's own Parcelable
 * code. Leader's parcel holds only that nested Member entry.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Leader extends BaseObj implements Parcelable{

	private static final String	MEMBER	= "member";
	public Member getMember() { return getBaseObj(MEMBER, Member.class); } 
	public void setMember(Member v) { put(MEMBER, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<Leader> CREATOR = new Creator<Leader>(){

		@Override
		public Leader createFromParcel(Parcel source) {
			Leader object = new Leader();
			// Member's class loader lets readParcelable find Member's CREATOR. A null member
			// written by writeToParcel reads back as null.
			object.setMember( (Member) source.readParcelable(Member.class.getClassLoader()));
			return object;
		}
		
		@Override
		public Leader[] newArray(int size) { return new Leader[size]; }
	};
	
	public static Parcelable.Creator<Leader> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getMember(), flags);
	}
	
}
