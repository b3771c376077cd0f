/*
 * MyThemes groups three MyTheme slots and a last publish date in its inherited key-value map. It
 * parcels itself as three nested Parcelables followed by one string. createFromParcel restores
 * them into the same numbered slots in the same order, so the position in the parcel is what maps
 * each theme back to its slot.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class MyThemes extends BaseObj implements Parcelable {
	
	private static final String MYTHEME1 = "myTheme1";
	private static final String MYTHEME2 = "myTheme2";
	private static final String MYTHEME3 = "myTheme3";
	private static final String LAST_PUB_DATE = "lastPubDate";
	
	
	public MyTheme getMyTheme1() {
		return getBaseObj(MYTHEME1, MyTheme.class);
	}
	
	public void setMyTheme1(MyTheme theme1) {
		put(MYTHEME1, theme1);
	}
	

	public MyTheme getMyTheme2() {
		return getBaseObj(MYTHEME2, MyTheme.class);
	}
	
	public void setMyTheme2(MyTheme theme2) {
		put(MYTHEME2, theme2);
	}
	
	
	public MyTheme getMyTheme3() {
		return getBaseObj(MYTHEME3, MyTheme.class);
	}
	
	public void setMyTheme3(MyTheme theme3) {
		put(MYTHEME3, theme3);
	}
	
	public String getLastPubDate() {
		return getString(LAST_PUB_DATE);
	}
	
	public void setLastPubDate(String pubDate) {
		put(LAST_PUB_DATE, pubDate);
	}
	

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<MyThemes> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<MyThemes> CREATOR = new Parcelable.Creator<MyThemes>() {
		
		@Override
		public MyThemes createFromParcel(Parcel source) {
			MyThemes obj = new MyThemes();

			// Each theme is resolved with the MyThemes class loader, which must be able to load
			// the MyTheme class name that writeParcelable recorded. A theme written as null reads
			// back as null.
			obj.setMyTheme1((MyTheme)source.readParcelable(MyThemes.class.getClassLoader()));
			obj.setMyTheme2((MyTheme)source.readParcelable(MyThemes.class.getClassLoader()));
			obj.setMyTheme3((MyTheme)source.readParcelable(MyThemes.class.getClassLoader()));
			// The date string is written after all three themes, so it must be read last; reading
			// it earlier would misalign every later value.
			obj.setLastPubDate(source.readString());
			
			
			
			return obj;
		}
		
		@Override
		public MyThemes[] newArray(int size) {
			return new MyThemes[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getMyTheme1(), flags);
		dest.writeParcelable(getMyTheme2(), flags);
		dest.writeParcelable(getMyTheme3(), flags);
		dest.writeString(getLastPubDate());
	}

}
