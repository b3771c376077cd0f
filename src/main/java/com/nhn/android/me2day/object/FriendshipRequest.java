/*
 * Describes a friendship request as an id, a From sender, a To recipient, a message and a
 * requested_at string, all held as keyed values in its BaseObj store. The object parcels itself in
 * the fixed order id, from, to, message, requestedAt, and CREATOR reads back in that same order.
 * Any new field must go in at the same position in both methods.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class FriendshipRequest extends BaseObj implements Parcelable {
	private static final long serialVersionUID = 1L;

	private static final String	ID	= "id";
	public String getId() { return getString(ID); } 
	public void setId(String v) { put(ID, v); }

	private static final String	FROM	= "from";
	public From getFrom() { return getBaseObj(FROM, From.class); } 
	public void setFrom(From v) { put(FROM, v); }

	private static final String	TO	= "to";
	public To getTo() { return getBaseObj(TO, To.class); } 
	public void setTo(To v) { put(TO, v); }

	private static final String	MESSAGE	= "message";
	public String getMessage() { return getString(MESSAGE); } 
	public void setMessage(String v) { put(MESSAGE, v); }

	private static final String	REQUESTED_AT	= "requested_at";
	public String getRequestedAt() { return getString(REQUESTED_AT); } 
	public void setRequestedAt(String v) { put(REQUESTED_AT, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<FriendshipRequest> CREATOR = new Creator<FriendshipRequest>(){

		@Override
		public FriendshipRequest createFromParcel(Parcel source) {
			FriendshipRequest object = new FriendshipRequest();
			object.setId(source.readString());
			// The nested sender is rebuilt through its own parcel code, found with From's class
			// loader. A null written by writeParcelable reads back as null.
			object.setFrom( (From) source.readParcelable(From.class.getClassLoader()));
			object.setTo( (To) source.readParcelable(To.class.getClassLoader()));
			object.setMessage(source.readString());
			object.setRequestedAt(source.readString());
			return object;
		}
		
		@Override
		public FriendshipRequest[] newArray(int size) { return new FriendshipRequest[size]; }
	};
	
	public static Parcelable.Creator<FriendshipRequest> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		// flags are passed on so the nested From and To are written under the same options as this
		// object.
		dest.writeParcelable(getFrom(), flags);
		dest.writeParcelable(getTo(), flags);
		dest.writeString(getMessage());
		dest.writeString(getRequestedAt());
	}
}
