/*
 * Gathers an item's fields, such as artist, ISBN, tracks, director and genre, in one BaseObj keyed
 * store and moves them through an Android Parcel. writeToParcel emits the id as an int, twelve
 * strings, the track list, then twelve more strings. CREATOR rebuilds an object by reading that
 * same sequence through the setters. Parcel values carry no names, so the two methods stay correct
 * only while their orders match exactly.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Detail extends BaseObj implements Parcelable
{
	/**
	 * These strings are the keys passed to BaseObj get and put, and each getter and setter pair
	 * shares one, so renaming a value here changes the key the data is stored and looked up under.
	 */
	private static final String ID = "id";
	private static final String PROVIDER = "provider";
	private static final String IMAGE_URL = "image_url";
	private static final String CONTENT_URL = "content_url";
	private static final String TITLE = "title";
	private static final String ARTIST = "artist";
	private static final String PUBLISHER = "publisher";
	private static final String DESCRIPTION = "description";
	private static final String RELEASED_AT = "released_at";
	private static final String CREATED_AT = "created_at";
	private static final String KEY = "key";
	private static final String CACHED_AT = "cached_at";
	private static final String ISBN = "isbn";
	private static final String TRACKS = "tracks";
	private static final String AUTHOR = "author";
	private static final String TRANSLATOR = "translator";
	private static final String DIRECTOR = "director";
	private static final String CAST = "cast";
	private static final String RATE = "rate";
	private static final String TITLE_KOR = "title_kor";
	private static final String TITLE_ENG = "title_eng";
	private static final String GENRE = "genre";
	private static final String TRAILER_URL = "trailer_url";
	private static final String REVIEW_URL = "review_url";
	private static final String CRITIC_URL = "critic_url";
	private static final String RELEASED = "released";

	public Detail()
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

	public String getTitle()
	{
		return getString(TITLE);
	}

	public void setTitle(String title)
	{
		put(TITLE, title);
	}

	public String getArtist()
	{
		return getString(ARTIST);
	}

	public void setArtist(String artist)
	{
		put(ARTIST, artist);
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

	public String getReleasedAt()
	{
		return getString(RELEASED_AT);
	}

	public void setReleasedAt(String releasedAt)
	{
		put(RELEASED_AT, releasedAt);
	}

	public String getCreatedAt()
	{
		return getString(CREATED_AT);
	}

	public void setCreatedAt(String createdAt)
	{
		put(CREATED_AT, createdAt);
	}

	public String getKey()
	{
		return getString(KEY);
	}

	public void setKey(String key)
	{
		put(KEY, key);
	}

	public String getCachedAt()
	{
		return getString(CACHED_AT);
	}

	public void setCachedAt(String cachedAt)
	{
		put(CACHED_AT, cachedAt);
	}

	public String getIsbn()
	{
		return getString(ISBN);
	}

	public void setIsbn(String isbn)
	{
		put(ISBN, isbn);
	}

	/**
	 * The cast to List<Track> is unchecked: the element type rests on what getList builds for
	 * Track.class, and the compiler cannot confirm it.
	 */
	@SuppressWarnings("unchecked")
	public List<Track> getTracks()
	{
		return (List<Track>) getList(TRACKS, Track.class);
	}

	/**
	 * Passes the list straight to put under the tracks key; createFromParcel calls this first with
	 * null and then with the list read from the Parcel.
	 */
	public void setTracks(List<Track> tracks)
	{
		put(TRACKS, tracks);
	}

	public String getAuthor()
	{
		return getString(AUTHOR);
	}

	public void setAuthor(String author)
	{
		put(AUTHOR, author);
	}

	public String getTranslator()
	{
		return getString(TRANSLATOR);
	}

	public void setTranslator(String translator)
	{
		put(TRANSLATOR, translator);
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

	public String getGenre()
	{
		return getString(GENRE);
	}

	public void setGenre(String genre)
	{
		put(GENRE, genre);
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

	public String getReleased()
	{
		return getString(RELEASED);
	}

	public void setReleased(String released)
	{
		put(RELEASED, released);
	}

	/**
	 * Returning 0 declares that the flattened form holds no file descriptors or other special
	 * objects that need flags.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Static accessor returning the same CREATOR instance that the Parcelable mechanism requires
	 * as a static field.
	 */
	public static Parcelable.Creator<Detail> getCreator()
	{
		return CREATOR;
	}

	/**
	 * Rebuilds a Detail from a Parcel by reading fields in exactly the order writeToParcel writes
	 * them and routing each through its setter, so every value lands under its usual key.
	 */
	public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>()
	{
		public Detail createFromParcel(Parcel source)
		{
			Detail obj = new Detail();

			obj.setId(source.readInt());
			obj.setProvider(source.readString());
			obj.setImageUrl(source.readString());
			obj.setContentUrl(source.readString());
			obj.setTitle(source.readString());
			obj.setArtist(source.readString());
			obj.setPublisher(source.readString());
			obj.setDescription(source.readString());
			obj.setReleasedAt(source.readString());
			obj.setCreatedAt(source.readString());
			obj.setKey(source.readString());
			obj.setCachedAt(source.readString());
			obj.setIsbn(source.readString());
			obj.setTracks(null);
			
			// Tracks are restored into a fresh ArrayList using Track's class loader so that
			// readList can instantiate Track elements. This read must stay between the ISBN and
			// author reads to match where writeList puts the list.
			ArrayList<Track> trackList = new ArrayList<Track>();
			source.readList(trackList, Track.class.getClassLoader());
			obj.setTracks(trackList);
			
			obj.setAuthor(source.readString());
			obj.setTranslator(source.readString());
			obj.setDirector(source.readString());
			obj.setCast(source.readString());
			obj.setRate(source.readString());
			obj.setTitleKor(source.readString());
			obj.setTitleEng(source.readString());
			obj.setGenre(source.readString());
			obj.setTrailerUrl(source.readString());
			obj.setReviewUrl(source.readString());
			obj.setCriticUrl(source.readString());
			obj.setReleased(source.readString());

			return obj;
		}

		// Supplies a typed array of the requested size, with every slot null, for Parcel code that
		// unpacks arrays of Detail.
		public Detail[] newArray(int size)
		{
			return new Detail[size];
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		// The id goes first as an int, so the reader must call readInt before any readString.
		dest.writeInt(getId());
		dest.writeString(getProvider());
		dest.writeString(getImageUrl());
		dest.writeString(getContentUrl());
		dest.writeString(getTitle());
		dest.writeString(getArtist());
		dest.writeString(getPublisher());
		dest.writeString(getDescription());
		dest.writeString(getReleasedAt());
		dest.writeString(getCreatedAt());
		dest.writeString(getKey());
		dest.writeString(getCachedAt());
		dest.writeString(getIsbn());
		// writeList records the track elements after the ISBN and before the author;
		// createFromParcel must read the list at this same position.
		dest.writeList(getTracks());
		dest.writeString(getAuthor());
		dest.writeString(getTranslator());
		dest.writeString(getDirector());
		dest.writeString(getCast());
		dest.writeString(getRate());
		dest.writeString(getTitleKor());
		dest.writeString(getTitleEng());
		dest.writeString(getGenre());
		dest.writeString(getTrailerUrl());
		dest.writeString(getReviewUrl());
		dest.writeString(getCriticUrl());
		// The released string is the last value written; anything appended here needs a matching
		// read after setReleased in createFromParcel.
		dest.writeString(getReleased());
	}
}
