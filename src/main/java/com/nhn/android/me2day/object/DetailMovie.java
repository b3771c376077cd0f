/*
 * Holds an entry's id, Korean and English titles, director, cast, rate, genre, several links and a
 * TV-program flag under string keys in a BaseObj store, and carries it through an Android Parcel.
 * writeToParcel writes the id as an int, nineteen strings, then the flag as an int, and CREATOR
 * reads the same sequence back into the setters. The flag is encoded as 0 for true and 1 for
 * false, and both ends of this class agree on that, so they must change together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class DetailMovie extends BaseObj implements Parcelable
{
	/**
	 * Keys shared by each getter and setter pair for the BaseObj store; TV_PROGRAM holds a
	 * boolean, ID an int, and the rest strings.
	 */
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String DIRECTOR = "director";
	private static final String CAST = "cast";
	private static final String RATE = "rate";
	private static final String DESCRIPTION = "description";
	private static final String KEY = "key";
	private static final String GENRE = "genre";
	private static final String RELEASED = "released";
	private static final String PROVIDER = "provider";
	private static final String IMAGE_URL = "image_url";
	private static final String CONTENT_URL = "content_url";
	private static final String CREATED_AT = "created_at";
	private static final String TITLE_KOR = "title_kor";
	private static final String TITLE_ENG = "title_eng";
	private static final String TRAILER_URL = "trailer_url";
	private static final String REVIEW_URL = "review_url";
	private static final String CRITIC_URL = "critic_url";
	private static final String CACHED_AT = "cached_at";
	private static final String NSTORE_URL = "nstore_url";
	private static final String TV_PROGRAM = "tv_program";

	public DetailMovie()
	{
	}

	public int getId()
	{
		return getInt(ID);
	}

	public void setId(int id)
	{
		put(ID, id);
	}

	public String getTitle()
	{
		return getString(TITLE);
	}

	public void setTitle(String title)
	{
		put(TITLE, title);
	}

	public String getDirector()
	{
		return getString(DIRECTOR);
	}

	public void setDirector(String director)
	{
		put(DIRECTOR, director);
	}

	public String getCast()
	{
		return getString(CAST);
	}

	public void setCast(String cast)
	{
		put(CAST, cast);
	}

	public String getRate()
	{
		return getString(RATE);
	}

	public void setRate(String rate)
	{
		put(RATE, rate);
	}

	public String getDescription()
	{
		return getString(DESCRIPTION);
	}

	public void setDescription(String description)
	{
		put(DESCRIPTION, description);
	}

	public String getKey()
	{
		return getString(KEY);
	}

	public void setKey(String key)
	{
		put(KEY, key);
	}

	public String getGenre()
	{
		return getString(GENRE);
	}

	public void setGenre(String genre)
	{
		put(GENRE, genre);
	}

	public String getReleased()
	{
		return getString(RELEASED);
	}

	public void setReleased(String released)
	{
		put(RELEASED, released);
	}

	public String getProvider()
	{
		return getString(PROVIDER);
	}

	public void setProvider(String provider)
	{
		put(PROVIDER, provider);
	}

	public String getImageUrl()
	{
		return getString(IMAGE_URL);
	}

	public void setImageUrl(String imageUrl)
	{
		put(IMAGE_URL, imageUrl);
	}

	public String getContentUrl()
	{
		return getString(CONTENT_URL);
	}

	public void setContentUrl(String contentUrl)
	{
		put(CONTENT_URL, contentUrl);
	}

	public String getCreatedAt()
	{
		return getString(CREATED_AT);
	}

	public void setCreatedAt(String createdAt)
	{
		put(CREATED_AT, createdAt);
	}

	public String getTitleKor()
	{
		return getString(TITLE_KOR);
	}

	public void setTitleKor(String titleKor)
	{
		put(TITLE_KOR, titleKor);
	}

	public String getTitleEng()
	{
		return getString(TITLE_ENG);
	}

	public void setTitleEng(String titleEng)
	{
		put(TITLE_ENG, titleEng);
	}

	public String getTrailerUrl()
	{
		return getString(TRAILER_URL);
	}

	public void setTrailerUrl(String trailerUrl)
	{
		put(TRAILER_URL, trailerUrl);
	}

	public String getReviewUrl()
	{
		return getString(REVIEW_URL);
	}

	public void setReviewUrl(String reviewUrl)
	{
		put(REVIEW_URL, reviewUrl);
	}

	public String getCriticUrl()
	{
		return getString(CRITIC_URL);
	}

	public void setCriticUrl(String criticUrl)
	{
		put(CRITIC_URL, criticUrl);
	}

	public String getCachedAt()
	{
		return getString(CACHED_AT);
	}

	public void setCachedAt(String cachedAt)
	{
		put(CACHED_AT, cachedAt);
	}

	public String getNStoreUrl()
	{
		return getString(NSTORE_URL);
	}

	public void setNStoreUrl(String nstoreUrl)
	{
		put(NSTORE_URL, nstoreUrl);
	}

	public boolean isTVProgram()
	{
		return getBoolean(TV_PROGRAM);
	}

	public void setTVProgram(boolean isTVProgram)
	{
		put(TV_PROGRAM, isTVProgram);
	}

	/**
	 * Zero declares that the flattened object holds no file descriptors or other special content.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public static Parcelable.Creator<DetailMovie> getCreator()
	{
		return CREATOR;
	}

	/**
	 * Rebuilds a DetailMovie by reading the Parcel in writeToParcel's order, with the id first and
	 * the TV flag last, passing each value to its setter.
	 */
	public static final Parcelable.Creator<DetailMovie> CREATOR = new Parcelable.Creator<DetailMovie>()
	{
		public DetailMovie createFromParcel(Parcel source)
		{
			DetailMovie obj = new DetailMovie();

			// Parcel values are read by position, so dropping or moving one read here shifts every
			// later string into the wrong field. For example, skipping the title read would put
			// the director's value into title.
			obj.setId(source.readInt());
			obj.setTitle(source.readString());
			obj.setDirector(source.readString());
			obj.setCast(source.readString());
			obj.setRate(source.readString());
			obj.setDescription(source.readString());
			obj.setKey(source.readString());
			obj.setGenre(source.readString());
			obj.setReleased(source.readString());
			obj.setProvider(source.readString());
			obj.setImageUrl(source.readString());
			obj.setContentUrl(source.readString());
			obj.setCreatedAt(source.readString());
			obj.setTitleKor(source.readString());
			obj.setTitleEng(source.readString());
			obj.setTrailerUrl(source.readString());
			obj.setReviewUrl(source.readString());
			obj.setCriticUrl(source.readString());
			obj.setCachedAt(source.readString());
			obj.setNStoreUrl(source.readString());
			// Decodes the flag with the inverted convention: a stored 0 becomes true and any other
			// value false. A TV program is written as 0 and reads back true; otherwise 1 is
			// written and reads back false.
			obj.setTVProgram(source.readInt() == 0 ? true : false);

			return obj;
		}

		// Supplies an array of the requested length with null entries for Parcel code that unpacks
		// DetailMovie arrays.
		public DetailMovie[] newArray(int size)
		{
			return new DetailMovie[size];
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes in the exact order createFromParcel reads: the id int, nineteen strings from
		// title to nstore URL, then the flag int.
		dest.writeInt(getId());
		dest.writeString(getTitle());
		dest.writeString(getDirector());
		dest.writeString(getCast());
		dest.writeString(getRate());
		dest.writeString(getDescription());
		dest.writeString(getKey());
		dest.writeString(getGenre());
		dest.writeString(getReleased());
		dest.writeString(getProvider());
		dest.writeString(getImageUrl());
		dest.writeString(getContentUrl());
		dest.writeString(getCreatedAt());
		dest.writeString(getTitleKor());
		dest.writeString(getTitleEng());
		dest.writeString(getTrailerUrl());
		dest.writeString(getReviewUrl());
		dest.writeString(getCriticUrl());
		dest.writeString(getCachedAt());
		dest.writeString(getNStoreUrl());
		// Encodes true as 0 and false as 1, so this line and the readInt test in createFromParcel
		// must change together. Changing only one would invert the flag for every parcelled entry.
		dest.writeInt(isTVProgram() == true ? 0 : 1);
	}
}
