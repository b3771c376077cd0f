/*
 * Holds one post's fields, mostly as raw strings, extends ItemObj with author, fan-post, location,
 * band, schedule and media data, and moves the whole record through an Android Parcel. The media
 * URL setters and setDomain derive mediaType, so the order in which they run decides the final
 * type. writeToParcel and CREATOR must read and write the same fields in the same order, with the
 * nested MultiPhotoObj list written last as a count followed by its entries. Bitmaps are kept only
 * in memory: setImageView fills them and clear drops the icon one.
 */
package com.nhn.android.me2day.m1.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.cache.ImageData;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Reuses ItemObj's id, text and image slots for the post id, the body and the author face, so
 * those values are read and written through the inherited accessors.
 */
public class PostObj extends ItemObj {
	
	protected String kind;
	
	//코멘트 아이콘
	protected String icon;
	/**
	 * Bitmap for the comment icon, filled by setImageView when the loaded URL matches icon and
	 * released by clear; it is transient and never written to the parcel.
	 */
	protected transient Bitmap iconView;
	
	//태그 문자열
	protected String tagText;
	
	//포스트 카운트 관련 변수
	protected String metooCount;	
	protected String commentsCount;
	
	//퍼나기 permalink
	protected String permerlink;
	
	//plink
	protected String plink;
	
	//코멘트 허용 여부
	protected String commentClosed;
	
	/**
	 * Boolean copy of commentClosed, rebuilt by setIsCommentClosed; it only stays in step when
	 * commentClosed is changed through setCommentClosed.
	 */
	protected boolean isCommentClosed;
	
	//별전용컨텐츠
	protected String censorShip;
	
	//컨텐츠 타입
	protected String contentType;
	
	//작성자 관련 변수 
	protected String authorId;
	protected String authorNickname;
	protected String authorFace;
	protected String authorRealName;
	protected boolean authorIsCelebrity;
	protected String iconUrl;
	
	//팬 공개 관련 변수
	protected String pbPostId;
	protected String pbBody;
	protected String pbTextBody;
	protected String pbCommentsCount;
	protected String pbCommentsIndex;	
	protected String pbAuthorId;
	protected String pbAuthorNickname;
	protected String pbAuthorFace;
	
	//위치 관련 변수
	protected String locationName;
	protected String locationLatitude;
	protected String locationLongitude;
	
	//밴드 관련 변수 
	protected String bandName;
	protected String bandId;
	
	//media url
	protected String me2photoUrl;
	protected String me2videoUrl;
	protected String me2castUrl;
	/**
	 * The CAST_STATE_ constants below name values for this field, but the setter stores any int
	 * without checking.
	 */
	protected int me2castState;
	
	/**
	 * Types 1 to 3 are set by the photo, video and cast URL setters; types 4 to 6 are set by
	 * setDomain, and only when no URL-based type is already in place.
	 */
	public static final int MEDIA_TYPE_NONE = 0;
	public static final int MEDIA_TYPE_PHOTO = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_CAST = 3;
	public static final int MEDIA_TYPE_MUSIC = 4;
	public static final int MEDIA_TYPE_MOVIE = 5;
	public static final int MEDIA_TYPE_BOOK = 6;
	
	public static final int CAST_STATE_STOP = 0;
	public static final int CAST_STATE_LOADING = 1;
	public static final int CAST_STATE_PLAYING = 2;
	
	/**
	 * Starts as MEDIA_TYPE_NONE and is overwritten by whichever media setter runs last and accepts
	 * its input.
	 */
	protected int mediaType = MEDIA_TYPE_NONE;
	
	//포스트 타입
	protected String fromapp;
	
	protected String metooByNickname;
	protected String metooById;
	protected Date metooDate;
	protected String metooDateText;
	protected String identifier;
	protected String domain;
	
	protected String note;
	
	protected String themeTitle;
	
	//스케줄 필드
	protected String scheduleId;
	protected String scheduleTitle;
	protected String scheduleSpotName;
	protected String scheduleSpotAddress;
	protected String scheduleStartAt;
	protected String scheduleEndAt;
	protected boolean isScheduleAdded = false;
	
	//media url
	public String getMe2photoUrl(){
		return me2photoUrl;
	}
	
	public String getMe2videoUrl(){
		return me2videoUrl;
	}
	
	public String getMe2castUrl(){
		return me2castUrl;
	}
	
	/**
	 * The post id lives in the inherited id slot, so getId and getPostId always return the same
	 * value.
	 */
	public String getPostId() {
		return getId();
	}
	
	public void setPostId(String postid) {
		setId(postid);
	}
	
	public String getBody() {
		return getText();
	}
	
	public void setBody(String body) {
		setText(body);
	}
	
	public String getKind() {
		return kind;
	}
	
	public void setKind(String kind) {
		this.kind = kind;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getTagText() {
		return tagText;
	}
	
	public void setTagText(String tags) {
		tagText = tags;
	}
	
	public String getCommentsCount() {
		return commentsCount;
	}
	
	public void setCommentsCount(String count) {
		commentsCount = count;
	}
	
	public String getMetooCount() {
		// A null or empty count reads as "0", so callers never get null here; for example,
		// metooCount "" returns "0" and "12" returns "12".
		return 	(Utility.isNullOrEmpty(metooCount)) ? "0" : metooCount;
	}
	
	public String getPermerlink() {
		return permerlink;
	}
	
	public void setPermerlink(String permerlink) {
		this.permerlink = permerlink;
	}
	
	public String getPlink() {
		return plink;
	}
	
	public void setPlink(String plink) {
		this.plink = plink;
	}
	
	public void setMetooCount(String count) {
		metooCount = count;
	}
	
	public String getCommentClosed() {
		return commentClosed;
	}
	
	/**
	 * Goes through setIsCommentClosed so the cached boolean follows the string.
	 */
	public void setCommentClosed(String closed) {
		commentClosed = closed;
		setIsCommentClosed();
	}
	
	/**
	 * Only a case-insensitive "true" closes comments; "TRUE" gives true, while null, "false" or
	 * "yes" give false.
	 */
	public void setIsCommentClosed() {
		if (commentClosed != null && commentClosed.equalsIgnoreCase("true"))
			isCommentClosed = true;
		else
			isCommentClosed = false;
	}
	
	/**
	 * Returns the cached flag, whereas isCommentClosed below recomputes from the string each time;
	 * both agree as long as the string is set through setCommentClosed.
	 */
	public boolean getIsCommentClose() {
		return isCommentClosed;
	}
	
	public boolean isCommentClosed() {
	  return commentClosed != null ? commentClosed.equalsIgnoreCase("true")
	      : false;
	}
	
	public String getCensorShip() {
		return censorShip;
	}
	
	public void setCensorShip(String censorship) {
		censorShip = censorship;
	}
	
	public boolean isCensorShip() {
	  // Uses the same rule as the comment flag: only a case-insensitive "true" counts, and null
	  // counts as false.
	  return censorShip != null ? censorShip.equalsIgnoreCase("true") : false;
	}

	public String getContentType() {
      return contentType;
	}
	
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconur) {
		iconUrl = iconur;
	}
	
	public String getAuthorId() {
		return authorId;
	}
	
	public void setAuthorId(String authorid) {
		authorId = authorid;
	}
	
	public String getAuthorNickname() {
		return authorNickname;
	}
	
	public void setAuthorNickname(String authornn) {
		authorNickname = authornn;
	}
	
	public String getAuthorFace() {
		// Stored in the inherited image slot, which writeToParcel carries through getImage.
		return getImage();
	}
	
	public void setAuthorFace(String authorface) {
		setImage(authorface);
	}
	
	public String getAuthorRealName() {
		return authorRealName;
	}
	
	public void setAuthorRealName(String authorrealname) {
		authorRealName = authorrealname;
	}
	
	public boolean getAuthorIsCelebrity() {
		return authorIsCelebrity;
	}
	
	public void setAuthorIsCelebrity(boolean isCelebrity) {
		authorIsCelebrity = isCelebrity;
	}	
	
	public String getLocationName() {
		return locationName;
	}
	
	public void setLocationName(String location) {
		locationName = location;
	}
	
	public String getLocationLongitude() {
		return locationLongitude;
	}
	
	public void setLocationLongitude(String longitude) {
		locationLongitude = longitude;
	}
	
	public String getLocationLatitude() {
		return locationLatitude;
	}
	
	public void setLocationLatitude(String latitude) {
		locationLatitude = latitude;
	}
	
	public void setMe2photoUrl(String photourl) {
		me2photoUrl = photourl;
		// A non-null URL switches the type to photo; a null URL clears the field but leaves
		// mediaType as it was.
		if (me2photoUrl != null) {
			setMediaType(MEDIA_TYPE_PHOTO);
		}
	}
	
	public void setMe2videoUrl(String videourl) {
		// A URL ending in ".mp3" is rejected outright, leaving any earlier video URL and media
		// type untouched; such audio is handled by setMe2castUrl.
		if (videourl != null && videourl.endsWith(".mp3")) return;
		me2videoUrl = videourl;
		if (me2videoUrl != null) {
			setMediaType(MEDIA_TYPE_VIDEO);
		}
	}
	
	public void setMe2castUrl(String mediaurl) {
		// Accepts only URLs containing ".mp3"; null is a no-op rather than a clear. An accepted
		// URL also wipes me2videoUrl, so a post that got "a.mp4" and then "b.mp3" ends with type
		// cast and no video URL.
		if (mediaurl != null && !mediaurl.contains(".mp3")) return;
		if (mediaurl != null) {
			me2castUrl = mediaurl;
			setMediaType(MEDIA_TYPE_CAST);
			me2videoUrl = null;
		}
	}
	
	public void setMe2castState(int state) {
		me2castState = state;
	}
	
	public int getMe2castState() {
		return me2castState;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(int type) {
		mediaType = type;
	}
	
	public String getFromapp() {
		return fromapp;
	}
	
	public void setFromapp(String fromapp) {
		this.fromapp = fromapp;
	}
	
	public Bitmap getIconView(){
		return iconView;
	}
	
	public void setIconView(Bitmap bitmap){
		iconView = bitmap;
	}
	
	public String getPbPostId() {
		return pbPostId;
	}
	
	public void setPbPostId(String pbPostId) {
		this.pbPostId = pbPostId;
	}
	
	public String getPbBody() {
		return pbBody;
	}
	
	public String getPbTextBody() {
		return pbTextBody;
	}
	
	public void setPbBody(String pbBody) {
		this.pbBody = pbBody;
	}
	
	public void setPbTextBody(String pbtextboby) {
		pbTextBody = pbtextboby;
	}
	
	public String getPbCommentsCount() {
		return pbCommentsCount;
	}
	
	public void setPbCommentsCount(String pbCommentsCount) {
		this.pbCommentsCount = pbCommentsCount;
	}
	
	public String getPbCommentsIndex() {
		return pbCommentsIndex;
	}
	
	public void setPbCommentsIndex(String pbCommentsIndex) {
		this.pbCommentsIndex = pbCommentsIndex;
	}
	
	public String getPbAuthorId() {
		return pbAuthorId;
	}
	
	public void setPbAuthorId(String pbAuthorId) {
		this.pbAuthorId = pbAuthorId;
	}
	
	public String getPbAuthorNickname() {
		return pbAuthorNickname;
	}
	
	public void setPbAuthorNickname(String pbAuthorNickname) {
		this.pbAuthorNickname = pbAuthorNickname;
	}
	
	public String getPbAuthorFace() {
		return pbAuthorFace;
	}
	
	public void setPbAuthorFace(String pbAuthorFace) {
		this.pbAuthorFace = pbAuthorFace;
	}
	
	public String getBandName() {
		return bandName;
	}
	
	public void setBandName(String bandName) {
		this.bandName = bandName;
	}
	
	public String getBandId() {
		return bandId;
	}
	
	public void setBandId(String bandId) {
		this.bandId = bandId;
	}
	
	public String getMetooByNickname() {
		return metooByNickname;
	}
	
	public void setMetooByNickname(String nickname) {
		metooByNickname = nickname;
	}
	
	public String getMetooById() {
		return metooById;
	}
	
	public void setMetooById(String me2dayid) {
		metooById = me2dayid;
	}
	
	public Date getMetooDate() {
		return metooDate;
	}
	
	public void setMetooDate(Date metoodate) {
		metooDate = metoodate;
	}
	
	public String getMetooDateText() {
		return metooDateText;
	}
	
	public void setMetooDateText(String metoo_date) {
		metooDateText = metoo_date;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public void setNote(String noteText){
	  note = noteText;
	}
	
	public String getNote(){
		return note;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
		// URL-based types take precedence: with mediaType PHOTO, a domain of "movie" is stored but
		// the type stays PHOTO, whereas with NONE it becomes MOVIE. Unknown domains leave the type
		// unchanged.
		if (this.domain != null && mediaType != PostObj.MEDIA_TYPE_PHOTO && mediaType != PostObj.MEDIA_TYPE_VIDEO && mediaType != PostObj.MEDIA_TYPE_CAST) {
			if (this.domain.equalsIgnoreCase("music_album")) {
				setMediaType(PostObj.MEDIA_TYPE_MUSIC);
			} else if (this.domain.equalsIgnoreCase("movie")) {
				setMediaType(PostObj.MEDIA_TYPE_MOVIE);
			} else if (this.domain.equalsIgnoreCase("book")) {
				setMediaType(PostObj.MEDIA_TYPE_BOOK);
			}
		}
	}
	
	/**
	 * One entry of a post's photo list, carrying its URLs, id and size as strings; it parcels
	 * itself and is also embedded inside PostObj's parcel.
	 */
	public static class MultiPhotoObj implements Parcelable{
		
		public String getPhotoUrl() {
			return photoUrl;
		}
		
		public void setPhotoUrl(String photourl) {
			photoUrl = photourl;
		}
		
		public void setOriginUrl(String orginurl) {
			originUrl = orginurl;
		}
		
		public String getOriginUrl() {
			return originUrl;
		}
		
		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
		
		public String getThumbnail() {
			return thumbnail;
		}
		
		public void setPhotoId(String photoid) {
			photoId = photoid;
		}
		
		public String getPhotoId() {
			return photoId;
		}
		
		public void setWidth(String width) {
			this.width = width;
		}
		
		public String getWidth() {
			return width;
		}
		
		public void setHeight(String height){
			this.height = height;
		}
		
		public String getHeight(){
			return height;
		}
		
		protected String photoId;
		protected String photoUrl;
		protected String originUrl;
		protected String width;
		protected String height;
		protected String thumbnail;
		
		/**
		 * In-memory bitmap only; it is never written to or read from the parcel.
		 */
		protected Bitmap thumbnailView;		
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int parcelableFlags) {
			// Fields go out in this fixed order, and both readFromParcel and CREATOR read them
			// back in the same order; changing one without the others shifts every later value.
			dest.writeString(getHeight());
			dest.writeString(getOriginUrl());
			dest.writeString(getPhotoId());
			dest.writeString(getPhotoUrl());
			dest.writeString(getThumbnail());
			dest.writeString(getWidth());
		}
		
		/**
		 * Fills an existing instance in the order writeToParcel used; PostObj's CREATOR relies on
		 * this to read each embedded entry in place.
		 */
		public void readFromParcel(Parcel source) {
			setHeight(source.readString());
			setOriginUrl(source.readString());
			setPhotoId(source.readString());
			setPhotoUrl(source.readString());
			setThumbnail(source.readString());
			setWidth(source.readString());
		}
		
		public static final Parcelable.Creator<MultiPhotoObj> CREATOR = new Parcelable.Creator<MultiPhotoObj>() {
			@Override
			public MultiPhotoObj createFromParcel(Parcel source) {
				// Repeats the readFromParcel sequence, so any change to the field order must be
				// made here as well.
				MultiPhotoObj photoObj = new MultiPhotoObj();
				photoObj.setHeight(source.readString());
				photoObj.setOriginUrl(source.readString());
				photoObj.setPhotoId(source.readString());
				photoObj.setPhotoUrl(source.readString());
				photoObj.setThumbnail(source.readString());
				photoObj.setWidth(source.readString());
				return photoObj;
			}

			@Override
			public MultiPhotoObj[] newArray(int size) {
				return new MultiPhotoObj[size];
			}
		};
	}
	
	public void add(MultiPhotoObj multiPhotoObj) {
		// Appends with no duplicate or null check, so the list keeps the insertion order that
		// writeToParcel later uses.
		multiPhotoList.add(multiPhotoObj);
	}
	
	public Iterator<MultiPhotoObj> getMultiPhotoIterator() {
		return multiPhotoList.iterator();
	}
	
	public ArrayList<MultiPhotoObj> getMultiPhoto(){
		// Returns the live list, not a copy, so changes made by callers affect this post and what
		// gets parcelled.
		return multiPhotoList;
	}
	
	public ArrayList<MultiPhotoObj> multiPhotoList = new ArrayList<MultiPhotoObj>();
	
	@Override
	public void setImageView(ImageData imageData){
    String imageUrl = imageData.getUrl();
    // A bitmap whose URL matches icon, ignoring case, becomes the comment icon; every other URL,
    // including all of them when icon is null, goes to ItemObj's handling.
    if (imageUrl.equalsIgnoreCase(icon)){
      iconView = imageData.getBitmap();
    }else{
      super.setImageView(imageData);
    }
	}
	
	public static Parcelable.Creator<PostObj> getCreator(){
		return CREATOR;
	}
	
	@Override
	public void clear() {
		super.clear();
		// The icon bitmap is held here rather than in ItemObj, so it has to be dropped separately
		// after the parent clears its own state.
		iconView = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write below has a matching read at the same position in CREATOR.createFromParcel;
		// adding, removing or reordering a field on one side only corrupts every field read after
		// it.
		dest.writeString(getId());
		dest.writeString(getBody());

		dest.writeString(getImage());

		dest.writeString(getTagText());
		dest.writeString(getPermerlink());
		dest.writeString(getPlink());
		dest.writeString(getPubDateText());

		Date pubDate = getPubDate();
		// Dates go out as epoch milliseconds, with null written as 0.
		dest.writeLong((pubDate != null) ? pubDate.getTime() : 0);

		dest.writeString(getAuthorId());
		dest.writeString(getAuthorNickname());
		dest.writeString(getAuthorRealName());
		// The boolean is written as "true" or "false" and read back through Boolean.valueOf.
		dest.writeString(String.valueOf(getAuthorIsCelebrity()));

		dest.writeString(getMe2photoUrl());
		dest.writeString(getMe2videoUrl());
		dest.writeString(getMe2castUrl());
		dest.writeInt(getMe2castState());

		dest.writeString(getFromapp());

		dest.writeString(getIcon());
		dest.writeString(getIconUrl());

		// Goes through getMetooCount, so a null or empty count is written as "0".
		dest.writeString(getMetooCount());
		dest.writeString(getCommentsCount());
		dest.writeString(getCommentClosed());

		dest.writeString(getCensorShip());

		dest.writeString(getPbPostId());
		dest.writeString(getPbBody());
		dest.writeString(getPbTextBody());

		dest.writeString(getPbCommentsCount());
		dest.writeString(getPbCommentsIndex());
		dest.writeString(getPbAuthorId());
		dest.writeString(getPbAuthorNickname());
		dest.writeString(getPbAuthorFace());
		
		dest.writeString(getLocationName());
		dest.writeString(getLocationLatitude());
		dest.writeString(getLocationLongitude());
		
		dest.writeString(getBandName());
		dest.writeString(getBandId());
		
		dest.writeString(getMetooById());
		dest.writeString(getMetooByNickname());		
		dest.writeString(getMetooDateText());
		
		Date metooDate = getMetooDate();
		dest.writeLong((metooDate != null) ? metooDate.getTime() : 0);
		
		dest.writeString(getIdentifier());
		dest.writeString(getDomain());
		
		dest.writeString(getNote());
		
		dest.writeString(getScheduleId());
		dest.writeString(getScheduleTitle());
		dest.writeString(getScheduleSpotName());
		dest.writeString(getScheduleSpotAddress());
		dest.writeString(getScheduleStartAt());
		dest.writeString(getScheduleEndAt());
		
		// The element count is written first so the reader knows how many MultiPhotoObj blocks
		// follow; an empty list writes just 0.
		int size = multiPhotoList.size();
		dest.writeInt(size);
		for (int i=0; i<size; i++) {
			MultiPhotoObj multiPhotoObj = multiPhotoList.get(i);
			multiPhotoObj.writeToParcel(dest, flags);
		}
	}

	public static final Parcelable.Creator<PostObj> CREATOR = new Parcelable.Creator<PostObj>() {
		@Override
		public PostObj createFromParcel(Parcel source) {
			// Fields are restored through the public setters, so their side effects (media type,
			// comment flag) run again during reading.
			PostObj post = new PostObj();
			post.setId(source.readString());
			post.setBody(source.readString());
			
			post.setImage(source.readString());
			
			post.setTagText(source.readString());
			post.setPermerlink(source.readString());
			post.setPlink(source.readString());
			post.setPubDateText(source.readString());
			
			// The stored milliseconds are always wrapped in a Date, so a null pubDate that was
			// written as 0 comes back as the epoch rather than null.
			post.setPubDate(new Date(source.readLong()));
			
			post.setAuthorId(source.readString());
			post.setAuthorNickname(source.readString());
			post.setAuthorRealName(source.readString());
			post.setAuthorIsCelebrity(Boolean.valueOf(source.readString()));
			
			// Photo, then video, then cast reproduces the media type; an accepted cast URL clears
			// the video URL, as it did when the post was first filled.
			post.setMe2photoUrl(source.readString());
			post.setMe2videoUrl(source.readString());
			post.setMe2castUrl(source.readString());
			post.setMe2castState(source.readInt());
			
			post.setFromapp(source.readString());
			
			post.setIcon(source.readString());
			post.setIconUrl(source.readString());
			
			post.setMetooCount(source.readString());
			post.setCommentsCount(source.readString());
			// Restored through setCommentClosed so the cached boolean is rebuilt from the string.
			post.setCommentClosed(source.readString());
			
			post.setCensorShip(source.readString());
			
			post.setPbPostId(source.readString());
			post.setPbBody(source.readString());
			post.setPbTextBody(source.readString());
			
			post.setPbCommentsCount(source.readString());
			post.setPbCommentsIndex(source.readString());
			post.setPbAuthorId(source.readString());
			post.setPbAuthorNickname(source.readString());
			post.setPbAuthorFace(source.readString());
			
			post.setLocationName(source.readString());
			post.setLocationLatitude(source.readString());
			post.setLocationLongitude(source.readString());
			
			post.setBandName(source.readString());
			post.setBandId(source.readString());
			
			post.setMetooById(source.readString());
			post.setMetooByNickname(source.readString());
			post.setMetooDateText(source.readString());
			
			Date metooDate = new Date(source.readLong());
			// A null date text is taken to mean there was no me-too date, so the placeholder built
			// from 0 is discarded in that case.
			if (post.getMetooDateText() == null)
				metooDate = null;
			post.setMetooDate(metooDate);
			
			post.setIdentifier(source.readString());
			// Read after the media URLs, so setDomain sees the final URL-based type and only maps
			// music, movie or book when no photo, video or cast type is set.
			post.setDomain(source.readString());
			
			post.setNote(source.readString());
			
			post.setScheduleId(source.readString());
			post.setScheduleTitle(source.readString());
			post.setScheduleSpotName(source.readString());
			post.setScheduleSpotAddress(source.readString());
			post.setScheduleStartAt(source.readString());
			post.setScheduleEndAt(source.readString());
		
			// Reads back the count written last by writeToParcel, then fills each entry in place
			// before appending it, so the list order is preserved.
			int size = source.readInt();
			for (int i=0; i<size; i++) {
				MultiPhotoObj multiPhotoObj = new MultiPhotoObj();
				multiPhotoObj.readFromParcel(source);
				post.add(multiPhotoObj);
			}
			
			return post;
		}
		
		@Override
		public PostObj[] newArray(int size) {
			return new PostObj[size];
		}
	};

	public String getThemeTitle() {
		return themeTitle;
	}

	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	public String getScheduleSpotName() {
		return scheduleSpotName;
	}

	public void setScheduleSpotName(String scheduleSpotName) {
		this.scheduleSpotName = scheduleSpotName;
	}

	public String getScheduleSpotAddress() {
		return scheduleSpotAddress;
	}

	public void setScheduleSpotAddress(String scheduleSpotAddress) {
		this.scheduleSpotAddress = scheduleSpotAddress;
	}

	public String getScheduleStartAt() {
		return scheduleStartAt;
	}

	public void setScheduleStartAt(String scheduleStartAt) {
		this.scheduleStartAt = scheduleStartAt;
	}

	public String getScheduleEndAt() {
		return scheduleEndAt;
	}

	public void setScheduleEndAt(String scheduleEndAt) {
		this.scheduleEndAt = scheduleEndAt;
	}
}
