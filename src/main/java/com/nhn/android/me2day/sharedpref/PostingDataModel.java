/*
 * Holds the draft of a post being composed (message, tag, category, band target, pingback source,
 * spot and location, comment setting, theme and attached photos) as named entries in the
 * "POSTING_DATA" preference file, read and written through the get and put helpers inherited from
 * BaseSharedPrefModel. One instance is created eagerly and reached through get(), so every screen
 * works on the same draft. Each property is a getter/setter pair on one key constant. Photos are
 * the exception: they are kept as a count plus one indexed key per path, so setPhotos and
 * getPhotos must agree on that layout.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PostingDataModel extends BaseSharedPrefModel {

	private static Logger logger = Logger.getLogger(PostingDataModel.class);
	
	/**
	 * getPrefName returns this as the preference file name, so changing it points the model at a
	 * different file and leaves drafts saved under the old name unread.
	 */
	public static final String KEY = "POSTING_DATA";
	
	//PROPERTY NAME
	public static final String KEY_MESSAGE="MESSAGE";//현재 포스팅 중인 메세지입니다. 
	public static final String KEY_TAG="TAG";	//현재 포스팅 중인 메세지에 포함되어 있는 태깅입니다.
	public static final String KEY_SELECT_CATEGORY_NO="SELECT_CATEGORY_NO";//선택한 카테고리 코드
	public static final String KEY_SELECT_CATEGORY_ICON_URL="SELECT_CATEGORY_ICON_URL";//선택한 카테고리 아이콘 url
	public static final String KEY_SELECT_CATEGORY_DESC="SELECT_CATEGORY_DESC";//선택한 카테고리 설명
	public static final String KEY_BAND_NAME="BAND_NAME";//현재 포스팅 중인 글 밴드로 보내기 할려고 하는 글일때 선택한 밴드명이 세팅됩니다.
	public static final String KEY_BAND_ID="BAND_ID";//현재 포스팅 중인 글 밴드로 보내기 할려고 하는 글일때 선택한 밴드아이디값이 세팅됩니다.
	public static final String KEY_PINGBACK_POST_ID="PINGBACK_POST_ID";//핑백포스트 아이디입니다.
	public static final String KEY_PINGBACK_MESSAGE="PINGBACK_MESSAGE";//핑백하려는 포스트의 메세지입니다.
	public static final String KEY_PINGBACK_AUTHOR_NICKNAME="PINGBACK_AUTHOR_NICKNAME";//핑백하려는 포스트의 작성자입니다.
	public static final String KEY_SELECT_SPOTID="SELECT_SPOT_ID";//현재 포스팅 중인 글에 spot태깅이 포함되어 있었다면 선택된 spotid가 세팅됩니다.
	public static final String KEY_LONGITUDE="LONGITUDE";//현재 포트팅중인 글의 경도 정보
	public static final String KEY_LATITUDE="LATITUDE";//현재 포스팅 중인 글의 위도 정보
	public static final String KEY_ADDRESS="ADDRESS";//현재 포스팅 중인 글의 주소 정보
	public static final String KEY_CLOSE_COMMENT="CLOSECOMMENT";//현재 포스팅 중인 글의 댓글 쓰기 허용 여부 
	public static final String KEY_SELECT_THEME_TYPE="SELECT_THEME_TYPE";
	public static final String KEY_SELECT_THEME_DESC="SELECT_THEME_DESC";
	public static final String KEY_SELECT_THEME_DOMAIN="SELECT_THEME_DOMAIN";
	public static final String KEY_SELECT_THEME_KEY="SELECT_THEME_KEY";
	public static final String KEY_SELECT_THEME_PROVIDER="SELECT_THEME_PROVIDER";
	public static final String KEY_SELECT_THEME_ID="SELECT_THEME_ID";//선택한 테마 아이디
	public static final String KEY_SELECTED_PHOTO_COUNT="SELECTED_PHOTO_COUNT";//현재 포스팅중인 글에 첨부된 사진 갯수 입니다.
	/**
	 * Never written or read under this exact name: setPhotos and getPhotos append the list index,
	 * so a draft with two photos uses SELECTED_PHOTOS0 and SELECTED_PHOTOS1.
	 */
	public static final String KEY_SELECTED_PHOTOS="SELECTED_PHOTOS";//현재 포스팅중인 포토의 file path입니다. 해당 키에 인덱스를 붙여서 사진만큼 만들어 져야 합니다.
	public static final String KEY_SELECTED_VIDEO = "SELECTED_VIDEO";//현재 포스팅중인 글에 비디오를 첨부했는지 여부.
	public static final String KEY_IS_DEFAULT_MESSAGE="IS_DEFAULT_MESSAGE"; //기본메세지 사용 여부

	/**
	 * Created when the class is initialised; the constructor is private, so this is the only
	 * instance and all callers share one draft.
	 */
	private static PostingDataModel instance = new PostingDataModel();
	
	public static PostingDataModel get(){
		return instance;
	}
	private PostingDataModel(){
		
	}

	/**
	 * Unlike the other models shown, this one returns false here; whatever BaseSharedPrefModel
	 * does with this flag applies to every put in this class.
	 */
	@Override
	public boolean getAutoCommit() {
		return false;
	}
	
	
	@Override
	public String getPrefName() {
		return PostingDataModel.KEY;
	}

	
	@Override
	public int getPrefMode() {
		return Context.MODE_PRIVATE;
	}
	
	//프로퍼티 메소드들
	public String getMessage(){
		return get(KEY_MESSAGE, "");
	}
	
	public void setMessage(String message){
		put(KEY_MESSAGE, message);
	}
	
	public String getTag(){
		return get(KEY_TAG, "");
	}
	
	public void setTag(String tag){
		put(KEY_TAG, tag);
	}
	
	
	/**
	 * Declared as Integer while the other int properties return int; the fallback passed to get is
	 * 0.
	 */
	public Integer getSelectedCategoryNo(){
		return get(KEY_SELECT_CATEGORY_NO,0);
	}
	
	public void setSelectedCategoryNo(int categoryNo){
		put(KEY_SELECT_CATEGORY_NO,categoryNo);
	}
	
	
	public String getSelectedCategoryIconUrl(){
		return get(KEY_SELECT_CATEGORY_ICON_URL,"");
	}
	
	public void setSelectedCategoryIconUrl(String categoryIconUrl){
		put(KEY_SELECT_CATEGORY_ICON_URL,categoryIconUrl) ;
	}
	
	
	public String getSelectedCategoryDesc(){
		return get(KEY_SELECT_CATEGORY_DESC,"");
	}
	
	public void setSelectedCategoryDesc(String categoryDesc){
		put(KEY_SELECT_CATEGORY_DESC,categoryDesc);
	}
	
	
	public String getBandName(){
		return get(KEY_BAND_NAME,"");
	}
	
	public void setBandName(String bandName){
		put(KEY_BAND_NAME,bandName);
	}
	
	public String getBandId(){
		return get(KEY_BAND_ID,"");
	}
	
	public void setBandId(String bandId){
		put(KEY_BAND_ID,bandId);
	}
	
	public String getPingbackPostId(){
		return get(KEY_PINGBACK_POST_ID,"");
	}
	
	public void setPingbackPostId(String pingbackPostId){
		put(KEY_PINGBACK_POST_ID,pingbackPostId);
	}
	
	public String getPingbackMessage(){
		return get(KEY_PINGBACK_MESSAGE,"");
	}
	
	public void setPingbackMessage(String pingbackMessage){
		put(KEY_PINGBACK_MESSAGE,pingbackMessage);
	}
	
	public String getPingbackAuthorNickname(){
		return get(KEY_PINGBACK_AUTHOR_NICKNAME,"");
	}
	
	public void setPingbackAuthorNickname(String pingbackAuthorNickname){
		put(KEY_PINGBACK_AUTHOR_NICKNAME,pingbackAuthorNickname);
	}
	
	public String getSelectedSpotId(){
		return get(KEY_SELECT_SPOTID,"");
	}
	
	public void setSelectedSpotId(String selectedSpotId){
		put(KEY_SELECT_SPOTID,selectedSpotId);
	}
	
	public String getLongitude(){
		// Passes null as the fallback where the other string getters pass an empty string, so a
		// caller may receive null here and must not assume "".
		return (String)get(KEY_LONGITUDE,null);
	}
	
	public void setLongitude(String longitude){
		put(KEY_LONGITUDE,longitude);
	}
	
	public String getLatitude(){
		// Uses the same null fallback as getLongitude, so a missing latitude also comes back as
		// null.
		return (String)get(KEY_LATITUDE,null);
	}
	
	public void setLatitude(String latitude){
		put(KEY_LATITUDE,latitude);
	}
	
	public String getAddress(){
		return get(KEY_ADDRESS,"");
	}
	
	public void setAddress(String address){
		put(KEY_ADDRESS,address);
	}
	
	public boolean isCloseComment(){
		return get(KEY_CLOSE_COMMENT,false);
	}
	
	public void setCloseComment(boolean isCloseComment){
		put(KEY_CLOSE_COMMENT,isCloseComment);
	}
	
	
	public int getThemeSelectType(){
		// Passes 1000 as the fallback, not the 0 that the other int properties use.
		return get(KEY_SELECT_THEME_TYPE,1000);
	}
	
	public void setThemeSelectType(int themeSelectType){
		put(KEY_SELECT_THEME_TYPE,themeSelectType);
	}
	
	public String getSelectedThemeDesc(){
		return get(KEY_SELECT_THEME_DESC,"");
	}
	
	public void setSelectedThemeDesc(String selectedThemeDesc){
		put(KEY_SELECT_THEME_DESC,selectedThemeDesc);
	}
	
	public String getSelectedThemeDomain(){
		return get(KEY_SELECT_THEME_DOMAIN,"");
	}
	
	public void setSelectedThemeDomain(String selectedThemeDomain){
		put(KEY_SELECT_THEME_DOMAIN,selectedThemeDomain);
	}
	
	
	public String getSelectedThemeKey(){
		return get(KEY_SELECT_THEME_KEY,"");
	}
	
	public void setSelectedThemeKey(String selectedThemeKey){
		put(KEY_SELECT_THEME_KEY,selectedThemeKey);
	}
	
	public String getSelectedThemeProvider(){
		return get(KEY_SELECT_THEME_PROVIDER,"");
	}
	
	public void setSelectedThemeProvider(String selectedThemeProvider){
		put(KEY_SELECT_THEME_PROVIDER,selectedThemeProvider);
	}
	
	
	public int getPhotoCount(){
		return get(KEY_SELECTED_PHOTO_COUNT,0);
	}
	
	public void setPhotoCount(int count){
		put(KEY_SELECTED_PHOTO_COUNT,count);
	}
	
	
	public boolean isSelectedVideo(){
		return get(KEY_SELECTED_VIDEO,false);
	}
	
	public void setSelectedVideo(boolean isSelectedVideo){
		put(KEY_SELECTED_VIDEO,isSelectedVideo);
	}
	
	
	public boolean isDefaultMessage(){
		return get(KEY_IS_DEFAULT_MESSAGE,false);
	}
	
	public void setDefaultMessage(boolean isDefaultMessage) {
		put(KEY_IS_DEFAULT_MESSAGE,isDefaultMessage);
	}
	
	
	/**
	 * Rebuilds the list from the stored count. For a count of 3 it reads SELECTED_PHOTOS0, 1 and
	 * 2, each with an empty-string fallback, so a missing path becomes "" instead of shrinking the
	 * list. A count of 0 yields an empty list, never null.
	 */
	public ArrayList<String> getPhotos(){
		int photoCount=this.getPhotoCount();
		ArrayList<String> photos=new ArrayList<String>();
		
		for (int index=0;index<photoCount; index++) {
			photos.add(get(KEY_SELECTED_PHOTOS+index,""));
		}
		
		return photos;
	}
	
	
	/**
	 * Writes the count first, then one key per path at indices 0 to size-1. Shrinking from 3
	 * photos to 1 leaves SELECTED_PHOTOS1 and 2 stored, but getPhotos stops at the new count and
	 * never reads them back. A null list only sets the count to 0 and keeps the old path keys.
	 */
	public void setPhotos(List<String> photos){
		if(photos==null){
			this.setPhotoCount(0);
		}else{
			this.setPhotoCount(photos.size());
			
			for (int index = 0; index < photos.size(); index++) {
				put(KEY_SELECTED_PHOTOS + index, photos.get(index));
			}
		}
		
	}
	
}
