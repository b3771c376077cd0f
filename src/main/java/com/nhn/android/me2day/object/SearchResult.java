/*
 * SearchResult stores a search's total count, scope string and list of People in the BaseObj
 * key-value store. It parcels them as an int, a string and then a list. createFromParcel reads the
 * same three values in that order and puts the people into a fresh ArrayList before storing it.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends BaseObj implements Parcelable{
	private static final String TOTALCOUNT = "totalCount";
	private static final String SCOPE = "scope";
	private static final String PEOPLE = "people";
	
	public int getTotalCount() {
		return getInt(TOTALCOUNT);
	}

	public void setTotalCount(int totalCount) {
		put(TOTALCOUNT, totalCount);
	}

	public String getScope() {
		return getString(SCOPE);
	}

	public void setScope(String scope) {
		put(SCOPE, scope);
	}

	public List<People> getPeople() {
		// People.class tells getList which element type to build, and the cast to List of People
		// is unchecked.
		return (List<People>) getList(PEOPLE, People.class);
	}

	public void setPeople(List<People> people) {
		put(PEOPLE, people);
	}

	
	
	//Parcelable
		@Override
		public int describeContents() {
			return 0;
		}
		public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
			@Override
			public SearchResult createFromParcel(Parcel src) {
				SearchResult obj = new SearchResult();
				obj.setTotalCount(src.readInt());
				obj.setScope(src.readString());

				ArrayList<People> people = new ArrayList<People>();
				// People's class loader lets Parcel resolve the class of each element that
				// writeList wrote.
				src.readList(people, People.class.getClassLoader());
				obj.setPeople(people);
				
				
				return obj;
			}

			@Override
			public SearchResult[] newArray(int size) {
				return new SearchResult[size];
			}
		};

		public static Parcelable.Creator<SearchResult> getCreator() {
			return CREATOR;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
			// The sequence here is int, string, list, and createFromParcel reads in the same
			// sequence. Changing one side without the other shifts every later value.
			dest.writeInt(getTotalCount());
			dest.writeString(getScope());
			dest.writeList(getPeople());
			
		}
	
}
