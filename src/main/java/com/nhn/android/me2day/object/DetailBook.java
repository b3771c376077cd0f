/*
 * Holds a book's id, ISBN, provider, title, author, publisher, translator, description, links and
 * timestamps under string keys in a BaseObj store and moves them through an Android Parcel.
 * writeToParcel writes the id as an int followed by thirteen strings, and CREATOR reads back the
 * same sequence, passing each value to its setter. Parcel entries are unnamed and read by
 * position, so the two lists must keep the same order and length.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class DetailBook extends BaseObj implements Parcelable
{
	/**
	 * Key names used with BaseObj get and put; a getter and its setter share one constant, so
	 * editing a string changes where that value is kept.
	 */
	private static final String ID = "id";
	private static final String ISBN = "isbn";
	private static final String PROVIDER = "provider";
	private static final String TITLE = "title";
	private static final String AUTHOR = "author";
	private static final String PUBLISHER = "publisher";
	private static final String DESCRIPTION = "description";
	private static final String TRANSLATOR = "translator";
	private static final String KEY = "key";
	private static final String IMAGE_URL = "image_url";
	private static final String CONTENT_URL = "content_url";
	private static final String CREATED_AT = "created_at";
	private static final String CACHED_AT = "cached_at";
	private static final String RELEASED_AT = "released_at";

	public DetailBook()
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

	public String getIsbn()
	{
		return getString(ISBN);
	}

	public void setIsbn(String isbn)
	{
		put(ISBN, isbn);
	}

	public String getProvider()
	{
		return getString(PROVIDER);
	}

	public void setProvider(String provider)
	{
		put(PROVIDER, provider);
	}

	public String getTitle()
	{
		return getString(TITLE);
	}

	public void setTitle(String title)
	{
		put(TITLE, title);
	}

	public String getAuthor()
	{
		return getString(AUTHOR);
	}

	public void setAuthor(String author)
	{
		put(AUTHOR, author);
	}

	public String getPublisher()
	{
		return getString(PUBLISHER);
	}

	public void setPublisher(String publisher)
	{
		put(PUBLISHER, publisher);
	}

	public String getDescription()
	{
		return getString(DESCRIPTION);
	}

	public void setDescription(String description)
	{
		put(DESCRIPTION, description);
	}

	public String getTranslator()
	{
		return getString(TRANSLATOR);
	}

	public void setTranslator(String translator)
	{
		put(TRANSLATOR, translator);
	}

	public String getKey()
	{
		return getString(KEY);
	}

	public void setKey(String key)
	{
		put(KEY, key);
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

	public String getCachedAt()
	{
		return getString(CACHED_AT);
	}

	public void setCachedAt(String cachedAt)
	{
		put(CACHED_AT, cachedAt);
	}

	public String getReleasedAt()
	{
		return getString(RELEASED_AT);
	}

	public void setReleasedAt(String releasedAt)
	{
		put(RELEASED_AT, releasedAt);
	}

	/**
	 * Zero marks the flattened data as holding no file descriptors or other special content.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public static Parcelable.Creator<DetailBook> getCreator()
	{
		return CREATOR;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: the id first as an int, then ISBN,
	 * provider, title and the rest as strings. Reading one string out of place would shift every
	 * later value into the wrong field without raising an error.
	 */
	public static final Parcelable.Creator<DetailBook> CREATOR = new Parcelable.Creator<DetailBook>()
	{
		public DetailBook createFromParcel(Parcel source)
		{
			DetailBook obj = new DetailBook();

			// Example: a book parcelled with id 7 yields 7 from this readInt, and the next
			// readString returns its ISBN, because writeToParcel wrote the int first and the ISBN
			// second.
			obj.setId(source.readInt());
			obj.setIsbn(source.readString());
			obj.setProvider(source.readString());
			obj.setTitle(source.readString());
			obj.setAuthor(source.readString());
			obj.setPublisher(source.readString());
			obj.setDescription(source.readString());
			obj.setTranslator(source.readString());
			obj.setKey(source.readString());
			obj.setImageUrl(source.readString());
			obj.setContentUrl(source.readString());
			obj.setCreatedAt(source.readString());
			obj.setCachedAt(source.readString());
			obj.setReleasedAt(source.readString());

			return obj;
		}

		// Returns an array of the requested length, all entries null, as Parcel needs when
		// unpacking DetailBook arrays.
		public DetailBook[] newArray(int size)
		{
			return new DetailBook[size];
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		// Mirrors createFromParcel: the int id, then thirteen strings ending with releasedAt. A
		// new field must be added at the same spot in both methods.
		dest.writeInt(getId());
		dest.writeString(getIsbn());
		dest.writeString(getProvider());
		dest.writeString(getTitle());
		dest.writeString(getAuthor());
		dest.writeString(getPublisher());
		dest.writeString(getDescription());
		dest.writeString(getTranslator());
		dest.writeString(getKey());
		dest.writeString(getImageUrl());
		dest.writeString(getContentUrl());
		dest.writeString(getCreatedAt());
		dest.writeString(getCachedAt());
		dest.writeString(getReleasedAt());
	}
}
