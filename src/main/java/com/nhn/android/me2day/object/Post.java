/*
 * Holds one post's fields as key/value entries in the inherited BaseObj store, each under a fixed
 * string key, and lets the post be passed between Android components as a Parcelable. Every getter
 * reads its key through getString, getInt, getBoolean, getBaseObj or getList, and every setter
 * writes it with put. writeToParcel emits the fields in one fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence through the setters, so the two
 * lists must stay aligned entry for entry. Nested objects such as the author, location, media,
 * origin post and translation travel as Parcelables, while tags and multimedia travel as lists.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 포스트 정보를 가지는 포스트 객체.
 */

public class Post extends BaseObj implements Parcelable {
    /**
     * 스코프 : 포스트가 발행된 scope
     */
    private static final String SCOPE = "scope";
    /**
     * 퍼머링크 : 포스트 퍼머링크
     */
    private static final String PERMALINK = "permalink";
    /**
     * plink 포스트 plink
     */
    private static final String PLINK = "plink";
    /**
     * 본문 : 포스트 본문
     */
    private static final String BODY = "body";
    /**
     * 본문 : 포스트 본문 원본 백업
     */
    private static final String ORGINBODY = "originbody";
    /**
     * 본문(내용) : 이미지, 미디어, 주석 등에 대한 마크업이 제거된 본문
     */
    private static final String TEXTBODY = "textBody";
    /**
     * 포스트 종류 : 포스트가 타임라인에서 노출될 때 사용하는 아이콘 종류
     */
    private static final String KIND = "kind";
    /**
     * 포스트 아이콘 : 포스트가 타임라인에서 노출될 때 사용하는 아이콘 이미지 태그
     */
    private static final String ICON = "icon";
    /**
     * 포스트 아이콘 스트링 : 포스트가 타임라인에서 노출될 때 사용하는 아이콘 종류를 구분할 수 있는 테그
     */
    private static final String ICONTEXT = "iconText";
    /**
     * 원문 포스트
     */
    private static final String ORIGIN_POST = "origin_post";
    /**
     * 태그 모음 : 여러개의 태그가 콤마(,)로 조인된 형태
     */
    private static final String TAGTEXT = "tagText";
    /**
     * 태그 오브젝트 목록
     */
    private static final String TAGS = "tags";
    /**
     * 퍼머링크 주소
     */
    private static final String ME2DAYPAGE = "me2dayPage";
    /**
     * 발행 시간
     */
    private static final String PUBDATE = "pubDate";
    /**
     * 검색어 : 타임라인 조회 시, 조회된 포스트에 공통적으로 적용된 검색어
     */
    private static final String SEARCHKEYWORD = "searchKeyword";
    /**
     * 검색카운트 : 검색어에 매치되는 포스트 수
     */
    private static final String SEARCHCOUNT = "searchCount";
    /**
     * 댓글 개수
     */
    private static final String COMMENTSCOUNT = "commentsCount";
    /**
     * 미투 개수
     */
    private static final String METOOCOUNT = "metooCount";
    /**
     * 댓글 닫힘 : true : 닫힘, false : 열림
     */
    private static final String COMMENTCLOSED = "commentClosed";
    /**
     * 컨텐츠 타입
     */
    private static final String CONTENTTYPE = "contentType";
    /**
     * 아이콘 URL
     */
    private static final String ICONURL = "iconUrl";
    /**
     * 콜백 url
     */
    private static final String CALLBACKURL = "callbackUrl";
    /**
     * Key for the nested Author object. It is read with getBaseObj and written with
     * writeParcelable, so Author must itself be Parcelable for this class to compile.
     */
    private static final String AUTHOR = "author";
    /**
     * 위치
     */
    private static final String LOCATION = "location";
    /**
     * Key for the nested Media object, stored and parcelled the same way as the author and the
     * location.
     */
    private static final String MEDIA = "media";
    /**
     * This key and the two below hold plain strings. They are parcelled with writeString in the
     * slots right after the media entry, in declaration order.
     */
    private static final String FROMAPP = "fromapp";
    private static final String PINGBACK_TO = "pingback_to";
    private static final String DOMAIN = "domain";
    /**
     * 미투한 시간
     */
    private static final String METOO_AT = "metoo_at";
    /**
     * 미투한 사람 닉네임
     */
    private static final String METOO_BY = "metoo_by";
    /**
     * Key for a list of Multimedia entries. The list is read back through getList with Multimedia
     * as the element class and parcelled with writeList.
     */
    private static final String MULTIMEDIA = "multimedia";
    private static final String NOTE = "note";

    /**
     * Identifier and post_id are separate keys. Each is stored and parcelled as its own string,
     * and nothing here derives one from the other.
     */
    private static final String IDENTIFIER = "identifier";
    /**
     * 포스트 ID
     */
    private static final String POST_ID = "post_id";

    /**
     * 밴드 ID
     */
    private static final String BAND_ID = "band_id";
    /**
     * 밴드 NAME
     */
    private static final String BAND_NAME = "band_name";

    /**
     * 포스트그룹
     */
    private static final String POST_GROUP_NO = "postGroupNo";

    /**
     * 멀티사진 높이
     */
    private static final String VIEW_HEIGHT = "view_height";
    /**
     * 번역
     */
    private static final String TRANSLATION = "translation";

    /**
     * Shared class-wide logger. The comment-count, metoo-count and multi-photo-height accessors
     * log through it, so those debug lines also appear whenever a post is written to or read from
     * a Parcel.
     */
    private static Logger logger = Logger.getLogger(Post.class);

    /**
     * @return
     * @category 스코프
     */
    public String getScope() {
        // Like every getter here, this only looks its key up in the inherited store. The result
        // for a key that was never put is whatever BaseObj.getString returns for a missing entry.
        return getString(SCOPE);
    }

    /**
     * @param scope
     * @category 스코프
     */
    public void setScope(final String scope) {
        // Like every setter here, this stores under a fixed key, so a later call with the same
        // setter replaces the earlier value.
        put(SCOPE, scope);
    }

    /**
     * @return
     * @category 퍼머링크
     */
    public String getPermalink() {
        return getString(PERMALINK);
    }

    /**
     * @param permalink
     * @category 퍼머링크
     */
    public void setPermalink(final String permalink) {
        put(PERMALINK, permalink);
    }

    /**
     * @return
     * @category pLink
     */
    public String getPlink() {
        return getString(PLINK);
    }

    /**
     * @param plink
     * @category pLink
     */
    public void setPlink(final String plink) {
        put(PLINK, plink);
    }

    /**
     * @return
     * @category 본문
     */
    public String getBody() {
        return getString(BODY);
    }

    /**
     * @param body
     * @category 본문
     */
    public void setBody(final String body) {
        put(BODY, body);
    }

    /**
     * @return
     * @category 본문 원본
     */
    public String getOriginBody() {
        // The original body is kept under its own key, apart from body. The Parcel carries both,
        // with body first and the original body right after it.
        return getString(ORGINBODY);
    }

    /**
     * @param body
     * @category 본문 원본
     */
    public void setOriginBody(final String body) {
        put(ORGINBODY, body);
    }

    /**
     * @return
     * @category 본문(내용)
     */
    public String getTextBody() {
        // textBody is a separate key from body, and nothing in this class derives one from the
        // other, so callers must set each themselves.
        return getString(TEXTBODY);
    }

    /**
     * @param textBody
     * @category 본문(내용)
     */
    public void setTextBody(final String textBody) {
        put(TEXTBODY, textBody);
    }

    /**
     * @return
     * @category 종류
     */
    public String getKind() {
        return getString(KIND);
    }

    /**
     * @param kind
     * @category 종류
     */
    public void setKind(final String kind) {
        put(KIND, kind);
    }

    /**
     * @return
     * @category 타임라인에서 쓰이는 아이콘
     */
    public String getIcon() {
        return getString(ICON);
    }

    /**
     * @param icon
     * @category 타임라인에서 쓰이는 아이콘
     */
    public void setIcon(final String icon) {
        put(ICON, icon);
    }

    public String getIconText() {
        return getString(ICONTEXT);
    }

    public void setIconText(final String iconText) {
        put(ICONTEXT, iconText);
    }

    public OriginPost getOriginPost() {
        // getBaseObj is given OriginPost.class as the type to produce. The origin post is
        // parcelled as a nested Parcelable in the tenth slot, after the icon text.
        return getBaseObj(ORIGIN_POST, OriginPost.class);
    }

    public void setOriginPost(final OriginPost originPost) {
        put(ORIGIN_POST, originPost);
    }

    public String getTagText() {
        return getString(TAGTEXT);
    }

    public void setTagText(final String tagText) {
        // The joined tag string and the Tag list under tags are independent keys, and this class
        // never updates one when the other changes.
        put(TAGTEXT, tagText);
    }

    public List<Tag> getTags() {
        // The cast to List<Tag> is unchecked. getList is handed Tag.class as the element type, but
        // the compiler cannot verify the element type of the list it returns.
        return (List<Tag>) getList(TAGS, Tag.class);
    }

    public void setTags(final List<Tag> tags) {
        put(TAGS, tags);
    }

    /**
     * @return
     * @category 퍼머링크 주소
     */
    public String getMe2dayPage() {
        return getString(ME2DAYPAGE);
    }

    /**
     * @param me2dayPage
     * @category 퍼머링크 주소
     */
    public void setMe2dayPage(final String me2dayPage) {
        put(ME2DAYPAGE, me2dayPage);
    }

    public String getPubDate() {
        return getString(PUBDATE);
    }

    public void setPubDate(final String pubDate) {
        put(PUBDATE, pubDate);
    }

    /**
     * @return
     * @category 검색결과 검색어
     */
    public String getSearchKeyword() {
        return getString(SEARCHKEYWORD);
    }

    /**
     * @param searchKeyword
     * @category 검색결과 검색어
     */
    public void setSearchKeyword(final String searchKeyword) {
        put(SEARCHKEYWORD, searchKeyword);
    }

    public int getSearchCount() {
        // Stored as an int and parcelled with writeInt right after the search keyword.
        return getInt(SEARCHCOUNT);
    }

    public void setSearchCount(final int searchCount) {
        put(SEARCHCOUNT, searchCount);
    }

    public int getCommentsCount() {
        // The debug line calls getInt before the return calls it again, so each call looks the key
        // up twice.
        logger.d("Post : getCommentsCount() : %s", getInt(COMMENTSCOUNT));
        return getInt(COMMENTSCOUNT);
    }

    public void setCommentsCount(final int commentsCount) {
        // Logs the incoming count before storing it. createFromParcel also calls this setter, so
        // unparcelling a post emits this line too.
        logger.d("Post : setCommentsCount(%s)", commentsCount);
        put(COMMENTSCOUNT, commentsCount);
    }

    public int getMetooCount() {
        // Same pattern as getCommentsCount: one lookup for the log line and another for the
        // returned value.
        logger.d("Post : getMetooCount() : %s", getInt(METOOCOUNT));
        return getInt(METOOCOUNT);
    }

    public void setMetooCount(final int metooCount) {
        logger.d("Post : setMetooCount(%s) ", metooCount);
        put(METOOCOUNT, metooCount);
    }

    public boolean getCommentClosed() {
        // Read through getBoolean. In the Parcel the flag becomes 1 for true and 0 for false,
        // since it is written with writeInt.
        return getBoolean(COMMENTCLOSED);
    }

    public void setCommentClosed(final boolean commentClosed) {
        put(COMMENTCLOSED, commentClosed);
    }

    public String getContentType() {
        return getString(CONTENTTYPE);
    }

    public void setContentType(final String contentType) {
        put(CONTENTTYPE, contentType);
    }

    public String getIconUrl() {
        return getString(ICONURL);
    }

    public void setIconUrl(final String iconUrl) {
        put(ICONURL, iconUrl);
    }

    public String getCallbackUrl() {
        return getString(CALLBACKURL);
    }

    public void setCallbackUrl(final String callbackUrl) {
        put(CALLBACKURL, callbackUrl);
    }

    public Author getAuthor() {
        // Author, location and media are each fetched as a typed nested object through getBaseObj.
        // A null value can still be parcelled, because writeParcelable and readParcelable both
        // accept null.
        return getBaseObj(AUTHOR, Author.class);
    }

    public void setAuthor(final Author author) {
        put(AUTHOR, author);
    }

    public Location getLocation() {
        return getBaseObj(LOCATION, Location.class);
    }

    public void setLocation(final Location location) {
        put(LOCATION, location);
    }

    public Media getMedia() {
        return getBaseObj(MEDIA, Media.class);
    }

    public void setMedia(final Media media) {
        put(MEDIA, media);
    }

    public String getFromapp() {
        return getString(FROMAPP);
    }

    public void setFromapp(final String fromapp) {
        put(FROMAPP, fromapp);
    }

    public String getPingbackTo() {
        return getString(PINGBACK_TO);
    }

    public void setPingbackTo(final String pingbackTo) {
        put(PINGBACK_TO, pingbackTo);
    }

    public String getDomain() {
        return getString(DOMAIN);
    }

    public void setDomain(final String domain) {
        put(DOMAIN, domain);
    }

    public String getMetooAt() {
        return getString(METOO_AT);
    }

    public void setMetooAt(final String metooAt) {
        put(METOO_AT, metooAt);
    }

    public String getMetooBy() {
        return getString(METOO_BY);
    }

    public void setMetooBy(final String metooBy) {
        put(METOO_BY, metooBy);
    }

    /**
     * @return
     * @category 포스트의 속성(멀티미디어)
     */
    public List<Multimedia> getMultimedia() {
        // Unchecked cast, as with getTags. The list is written with writeList, so each element
        // must be a value Parcel can write.
        return (List<Multimedia>) getList(MULTIMEDIA, Multimedia.class);
    }

    /**
     * @param multimedia
     * @category 포스트의 속성(멀티미디어)
     */
    public void setMultimedia(final List<Multimedia> multimedia) {
        put(MULTIMEDIA, multimedia);
    }

    public String getNote() {
        return getString(NOTE);
    }

    public void setNote(final String note) {
        put(NOTE, note);
    }

    public String getIdentifier() {
        return getString(IDENTIFIER);
    }

    public void setIdentifier(final String identifier) {
        put(IDENTIFIER, identifier);
    }

    public String getPostId() {
        return getString(POST_ID);
    }

    public void setPostId(final String postId) {
        put(POST_ID, postId);
    }

    /**
     * @return 밴드 아이디를 가져온다.
     */
    public String getBandId() {
        return getString(BAND_ID);
    }

    /**
     * @param bandId 밴드 아이디를설정한다.
     */
    public void setBandId(final String bandId) {
        put(BAND_ID, bandId);
    }

    /**
     * @return 밴드 이름을 가져온다.
     */
    public String getBandName() {
        return getString(BAND_NAME);
    }

    /**
     * @param bandName 밴드 이름을 설정한다.
     */
    public void setBandName(final String bandName) {
        put(BAND_NAME, bandName);
    }

    public int getMultiPhotoHeight() {
        // Logs the stored height and then looks the key up again for the return. writeToParcel
        // calls this getter, so parcelling a post logs the height.
        logger.d(">> sc get multiphotoheight in postobj %s", getInt(VIEW_HEIGHT));
        return getInt(VIEW_HEIGHT);
    }

    public void setMultiPhotoHeight(final int viewHeight) {
        // The value is stored under view_height, which does not match the accessor names. Code
        // reading the raw store must use that key.
        put(VIEW_HEIGHT, viewHeight);
    }

    public Translation getTranslation() {
        // The translation is parcelled as a nested Parcelable in the next-to-last slot, just
        // before the post group number.
        return getBaseObj(TRANSLATION, Translation.class);
    }

    public void setTranslation(final Translation translation) {
        put(TRANSLATION, translation);
    }

    public int getPostGroupNo() {
        // The post group number is the last value in the Parcel. A new field must be added at the
        // same position in both writeToParcel and createFromParcel.
        return getInt(POST_GROUP_NO);
    }

    /**
     * 포스트그룹 번호.
     *
     * @param postGroupNo
     * @category 포스트그룹
     */
    public void setPostGroupNo(int postGroupNo) {
        put(POST_GROUP_NO, postGroupNo);
    }

    /*
     * ****************************************************************************************************************************************************************************** Parcelable
     * ******************************************************************************************************************************************************************************
     */

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        // Rebuilds a post by reading each value in exactly the order writeToParcel wrote it. A
        // read of the wrong kind or at the wrong position shifts every later field, so any change
        // here needs the matching change in writeToParcel.
        public Post createFromParcel(final Parcel in) {
            final Post obj = new Post();
            obj.setScope(in.readString());
            obj.setPermalink(in.readString());
            obj.setPlink(in.readString());
            obj.setBody(in.readString());
            obj.setOriginBody(in.readString());
            obj.setTextBody(in.readString());
            obj.setKind(in.readString());
            obj.setIcon(in.readString());
            obj.setIconText(in.readString());
            // Each nested Parcelable is read with its own type's class loader so the framework can
            // resolve the concrete class. The cast matches the type writeToParcel wrote at this
            // slot.
            obj.setOriginPost((OriginPost) in.readParcelable(OriginPost.class.getClassLoader()));
            obj.setTagText(in.readString());
            // The tags key is cleared first. A fresh ArrayList is then filled by readList and
            // stored, so the restored post always ends up holding a non-null list object.
            obj.setTags(null);
            final ArrayList<Tag> tags = new ArrayList<Tag>();
            in.readList(tags, Tag.class.getClassLoader());
            obj.setTags(tags);
            obj.setMe2dayPage(in.readString());
            obj.setPubDate(in.readString());
            obj.setSearchKeyword(in.readString());
            obj.setSearchCount(in.readInt());
            obj.setCommentsCount(in.readInt());
            obj.setMetooCount(in.readInt());
            // The comment-closed flag was written as 1 or 0. Any nonzero int reads back as true.
            obj.setCommentClosed(in.readInt() != 0);
            obj.setContentType(in.readString());
            obj.setIconUrl(in.readString());
            obj.setCallbackUrl(in.readString());
            obj.setAuthor((Author) in.readParcelable(Author.class.getClassLoader()));
            obj.setLocation((Location) in.readParcelable(Location.class.getClassLoader()));
            obj.setMedia((Media) in.readParcelable(Media.class.getClassLoader()));
            obj.setFromapp(in.readString());
            obj.setPingbackTo(in.readString());
            obj.setDomain(in.readString());
            obj.setMetooAt(in.readString());
            obj.setMetooBy(in.readString());
            // Same clear-then-fill sequence as the tags, so the restored multimedia value is
            // always a fresh ArrayList.
            obj.setMultimedia(null);
            final ArrayList<Multimedia> multimedia = new ArrayList<Multimedia>();
            in.readList(multimedia, Multimedia.class.getClassLoader());
            obj.setMultimedia(multimedia);
            obj.setNote(in.readString());
            obj.setIdentifier(in.readString());
            obj.setPostId(in.readString());
            obj.setBandId(in.readString());
            obj.setBandName(in.readString());
            // Goes through setMultiPhotoHeight, so the int lands under the view_height key.
            obj.setMultiPhotoHeight(in.readInt());
            obj.setTranslation((Translation) in.readParcelable(Translation.class.getClassLoader()));
            obj.setPostGroupNo(in.readInt());
            return obj;
        }

        // Required by Parcelable.Creator so the framework can allocate typed Post arrays. Every
        // element starts as null.
        public Post[] newArray(final int size) {
            return new Post[size];
        }
    };

    /**
     * Returns 0 because the parcelled content contains no file descriptors or other special
     * objects to flag.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Static access to the same CREATOR instance the framework uses.
     */
    public static Parcelable.Creator<Post> getCreator() {
        return CREATOR;
    }

    /**
     * Writes every field in the fixed sequence createFromParcel reads: strings through
     * writeString, counts through writeInt, nested objects through writeParcelable with the
     * caller's flags passed on, and lists through writeList.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getScope());
        dest.writeString(getPermalink());
        dest.writeString(getPlink());
        dest.writeString(getBody());
        dest.writeString(getOriginBody());
        dest.writeString(getTextBody());
        dest.writeString(getKind());
        dest.writeString(getIcon());
        dest.writeString(getIconText());
        dest.writeParcelable(getOriginPost(), flags);
        dest.writeString(getTagText());
        // writeList writes each Tag through Parcel's generic value writer, so every element must
        // be a type Parcel can write, such as a Parcelable.
        dest.writeList(getTags());
        dest.writeString(getMe2dayPage());
        dest.writeString(getPubDate());
        dest.writeString(getSearchKeyword());
        dest.writeInt(getSearchCount());
        // getCommentsCount and getMetooCount log as a side effect, so each write emits those two
        // debug lines.
        dest.writeInt(getCommentsCount());
        dest.writeInt(getMetooCount());
        // The boolean is written as an int, 1 or 0. The reader treats any nonzero value as true.
        dest.writeInt(getCommentClosed() ? 1 : 0);
        dest.writeString(getContentType());
        dest.writeString(getIconUrl());
        dest.writeString(getCallbackUrl());
        dest.writeParcelable(getAuthor(), flags);
        dest.writeParcelable(getLocation(), flags);
        dest.writeParcelable(getMedia(), flags);
        dest.writeString(getFromapp());
        dest.writeString(getPingbackTo());
        dest.writeString(getDomain());
        dest.writeString(getMetooAt());
        dest.writeString(getMetooBy());
        dest.writeList(getMultimedia());
        dest.writeString(getNote());
        dest.writeString(getIdentifier());
        dest.writeString(getPostId());
        dest.writeString(getBandId());
        dest.writeString(getBandName());
        dest.writeInt(getMultiPhotoHeight());
        dest.writeParcelable(getTranslation(), flags);
        dest.writeInt(getPostGroupNo());
    }
}
