/*
 * Static helpers for the neighbour map screens. They convert between decimal degrees, the integer
 * microdegrees of NGeoPoint and Google GeoPoints, and build distance, date, name and post-count
 * display strings. getMapScreenRangeByLevel turns a zoom level into a search range, and
 * getPoiMarker renders a view into a marker drawable. The two filter methods share a caller-owned
 * list of post ids and add to it as they go, so calls that pass the same list never return a post
 * id twice.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.NearBySpot;
import com.nhn.android.me2day.object.NearBySpots;
import com.nhn.android.me2day.object.NearbySpotPost;
import com.nhn.android.me2day.object.NearbySpotPosts;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.sharedpref.LocationSharedPrefModel;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * POI UTIL....
 * 
 */
public class PoiUtil {
	private static Logger	logger	= Logger.getLogger(PoiUtil.class);
	/**
	 * Parser shared by every getDisplayPubDate call.
	 */
	static SimpleDateFormat format = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");
	
	/**
	 * default latitude : 위도
	 */
	public static double DEFAULT_LATITUDE = 37.3633857;		
	/**
	 * default longitude : 경도
	 */
	public static double DEFAULT_LONGITUDE = 127.1075324;     
	
	/**
	 * GPS에서 NGeo로 변환
	 *
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static NGeoPoint getNGeoPoint(double longitude, double latitude) {
		// Scales degrees to microdegrees and truncates, e.g. 127.1075324 becomes 127107532.
		// Longitude comes first, matching the NGeoPoint constructor.
		logger.d("Called getNGeoPoint(longitude=%s, latitude=%s)", longitude, latitude);
		Double lat = latitude * 1E6;
		Double lng = longitude * 1E6;
		return new NGeoPoint(lng.intValue(), lat.intValue());
	}

	public static NGeoPoint getNGeoPointString(String slongitude, String slatitude) {		
		logger.d("Called getNGeoPoint(longitude=%s, latitude=%s)", slongitude, slatitude);
		// The parsed values go to the double constructor unscaled; non-numeric strings throw
		// NumberFormatException.
		Double lat = Double.parseDouble(slatitude);
		Double lng = Double.parseDouble(slongitude);
		return new NGeoPoint(lng, lat);
	}
	
	/**
	 * Checks the last stored location against NMapView.isValidLocation.
	 */
	public static boolean isNaverMapValidLocation() {
		
		boolean mapValid = true;

		LocationSharedPrefModel locationSharedModel = LocationSharedPrefModel
				.get();

		String latitude = locationSharedModel.getLastLatitude();
		String longitude = locationSharedModel.getLastLongitude();
		
		// If either stored coordinate is missing, the location counts as valid.
		if ( (latitude != null && longitude != null) == true ) {
			mapValid = NMapView.isValidLocation(Double
					.valueOf(longitude), Double.valueOf(latitude));
		}
		
		return mapValid;
	}
	
	/**
	 * Reverses the microdegree scaling, e.g. 37363385 becomes 37.363385. The array holds longitude
	 * first, then latitude.
	 */
	public static Double[] getNGeoPointDouble(NGeoPoint nGeoPoint) {
		double py = nGeoPoint.getLatitudeE6() / 1E6;
		double px = nGeoPoint.getLongitudeE6() / 1E6;
		Double[] resPoint = { px, py };
		return resPoint;
	}

	/**
	 * 필요한 갯수만큼 중복되지않는 랜덤 수를 리턴한다.
	 * 
	 * @param needCount
	 * @param maxCount
	 * @return
	 */
	public static int[] getRandomNoDuplicated(int needCount, int maxCount) {
		// Draws from 1 to maxCount and redraws until the value is unseen. needCount must not
		// exceed maxCount, since only maxCount distinct values exist. maxCount must be positive
		// for nextInt.
		int[] intArr = new int[needCount];
		Random rng = new Random(); // Ideally just create one instance

		List<Integer> generated = new ArrayList<Integer>();
		for (int i = 0; i < needCount; i++) {
			Integer next;
			do {
				next = rng.nextInt(maxCount) + 1;
			} while (generated.contains(next));
			generated.add(next);
		}

		// The array keeps the order in which the values were drawn.
		int i = 0;
		for (Integer num : generated) {
			logger.d("getRandomNoDuplicated(%s)", num);
			intArr[i] = num;
			i++;
		}

		return intArr;
	}

	/**
	 * 랜덤수를 요청한 count만큼 생성한다.
	 * 
	 * @param needCount
	 * @param maxCount
	 * @return
	 */
	public static int[] getRandomInt(int needCount, int maxCount) {
		// Unlike getRandomNoDuplicated, values run from 0 to maxCount - 1 and may repeat.
		int[] intArr = new int[needCount];
		Random rd = new Random();
		for (int i = 0; i < needCount; i++) {
			int nowIndex = rd.nextInt(maxCount);
			intArr[i] = nowIndex;
		}

		return intArr;
	}

	/**
	 * 스팟 이름을 줄이고 포스트 수를 붙인다.
	 * 
	 * @param spot
	 * @return
	 */
	public static String getSpotName(Spot spot) {
		
		String spotName = spot.getName();
		// Names of 10 or more characters keep their first 8 plus "...", e.g. "Seoul Station Plaza"
		// becomes "Seoul St...". A null name prints as "null".
		if (spotName != null && spotName.length() >= 10) {
			spotName = spotName.substring(0, 8) + "...";
		}

		String nameStr = "%s(%s)";
		int postCount = spot.getPostsCount();
		// A count of 1000 or more shows as "+999", e.g. "Seoul St...(+999)"; a count of 42 gives
		// "Seoul St...(42)".
		if (postCount >= 1000) {
			spotName = String.format(nameStr, spotName, "+999");
		}
		else {
			spotName = String.format(nameStr, spotName, postCount);
		}
		return spotName;
	}
	
    /**
     * yyyy-MM-dd'T'HH:mm:ssZZZZ 형태를 표시 포멧 맞춰 내려준다.
     *
     * @param pubdate
     * @return
     */
    public static String getDisplayPubDate(Context context, String pubdate) {
        String resStr = "";
        try {
            // The relative date text is put into the neighbor_post_time pattern. A parse or format
            // failure is logged and returns "".
            Date date = format.parse(pubdate);
            String str = DateUtility.getPubdateText(context, date, R.string.list_dateformat_date2);
            String datePatternStr = context.getText(R.string.neighbor_post_time).toString();
            resStr = String.format(datePatternStr, new Object[] { str });
        }
        catch (Exception e) {
            logger.e(e);
        }
        
        return resStr;
    }
    
    /**
     * 현재 위치 기준 거리 계산식.
     *
     * @param nowLatitude
     * @param nowLongitude
     * @param spotLatitude
     * @param spotLongitude
     * @return
     */
    public static String getDistanceMeter(double nowLatitude, double nowLongitude, double spotLatitude, double spotLongitude) {
        String distanceStr = "";
		
		// A zero in either current coordinate is taken as no position and gives "". Otherwise the
		// metres are truncated, e.g. 812.9 becomes "812m".
		if ( nowLatitude != 0 && nowLongitude != 0 ) {
			float[] distanceRes = new float[3];
			
			Location.distanceBetween(nowLatitude, nowLongitude, spotLatitude, spotLongitude, distanceRes);
			logger.d("distanceRes[%s] [%s] [%s]", distanceRes[0], distanceRes[1], distanceRes[2]);
			distanceStr = Integer.toString((int)distanceRes[0]) + "m";
		}
		return distanceStr;
    }
    
	/**
	 * 줌 레벨별 화면 가로 범위(미터)를 구한다. 최소 1000m.
	 * 
	 * @param zoomLevel
	 * @return
	 */
	public static String getMapScreenRangeByLevel(int zoomLevel, Context context, boolean isNaverMap) {
		
		// A null context falls back to the application context, which is needed for the screen
		// size.
		if ( context == null ) {
			context = Me2dayApplication.getGlobalContext();
		}
		
		// Metres per ten screen pixels, indexed by zoom level minus one, halving at each level.
		// Valid levels are 1 to 14 here and 1 to 21 for the Google table; any other level throws
		// ArrayIndexOutOfBoundsException.
		double[] levelSizeMeterNaver = {
				    20480 // level 1
				, 10240 // level 2
				, 5120 // level 3
				, 2560 // level 4
				, 1280 // level 5
				, 640 // level 6
				, 320 // level 7
				, 160 // level 8
				, 80 // level 9
				, 40 // level 10
				, 20 // level 11
				, 10 // level 12
				, 5 // level 13
				, 2.5 // level 14
		};
		
		double[] levelSizeMeterGoogle = {
				1310720 // level 1
				,655360 // level 2
				,327680 // level 3
				,163840 // level 4
				,81920 // level 5
				,40960 // level 6
				,20480 // level 7
				,10240 // level 8
				,5120 // level 9
				,2560 // level 10
				,1280 // level 11
				,640 // level 12
				,320 // level 13
				,160 // level 14
				,80 // level 15
				,40 // level 16
				,20 // level 17
				,10 // level 18
				,5 // level 19
				,2.5 // level 20
				,1.25 // level 21
		};
		
		double[] levelSizeMeter = null;
		if ( isNaverMap == true ) {
			levelSizeMeter = levelSizeMeterNaver;
		}
		else {
			levelSizeMeter = levelSizeMeterGoogle;
		}
		
		Point pointSize = ScreenUtility.getDisplaySize(context);
		double screenWidth = pointSize.x;
		// Worked example: Naver level 10 on a 720-pixel-wide screen gives 40 / 10 = 4 metres per
		// pixel, so 720 × 4 = 2880, returned as "2880".
		double zoomMeter = levelSizeMeter[zoomLevel-1] / 10;
		
		double resultMeterDb = screenWidth * zoomMeter;
		logger.d("getMapScreenRangeByLevel screenWidth[%s] zoomMeter[%s] [%s]"
			, screenWidth, zoomMeter, resultMeterDb);
		
		int resultMeterInt = (int)resultMeterDb;
		// Level 14 on the same screen gives 720 × 0.25 = 180, which is raised to "1000".
		if ( resultMeterInt < 1000 ) {
			resultMeterInt = 1000;
		}
		
		String result = Integer.valueOf(resultMeterInt).toString();
		return result;
	}
	
	public static GeoPoint getGeoPointFromDouble(double longitude, double latitude) {
		
		NGeoPoint nGeoPoint = new NGeoPoint(longitude, latitude);
		// NGeoPoint does the degree-to-microdegree conversion. GeoPoint takes latitude first,
		// while this method takes longitude first.
		GeoPoint geoPoint = new GeoPoint(nGeoPoint.getLatitudeE6(), nGeoPoint.getLongitudeE6());
	
		return geoPoint;
	}
	
	public static GeoPoint getGeoPointFromString(String longitude, String latitude) {

		// Non-numeric strings throw NumberFormatException before any point is built.
		double lng = Double.valueOf(longitude);
		double lat = Double.valueOf(latitude);
		
		NGeoPoint nGeoPoint = new NGeoPoint(lng, lat);
		GeoPoint geoPoint = new GeoPoint(nGeoPoint.getLatitudeE6(), nGeoPoint.getLongitudeE6());
		
		return geoPoint;
	}
	
	/**
	 * XML Layout 으로 지도 위에 뿌리기 위해서 View 개체를 Bitmap 으로 만드는 방안 적용
	 *
	 * @param poiMarkView
	 * @return
	 */
	public static Drawable getPoiMarker(View poiMarkView) {
		
		Drawable bd = null;
		poiMarkView.setDrawingCacheEnabled(true);
		
		try {
			poiMarkView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); 
	        
			// UNSPECIFIED specs let the view take its natural size, and layout at the origin gives
			// the drawing cache that size.
			poiMarkView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			poiMarkView.layout(0, 0, poiMarkView.getMeasuredWidth(), poiMarkView.getMeasuredHeight());
	     
			poiMarkView.buildDrawingCache(true);
			// The bitmap is taken before the finally block turns the drawing cache off.
			Bitmap bFromPoiLayout = Bitmap.createBitmap(poiMarkView.getDrawingCache());
		 
			bd = new BitmapDrawable(bFromPoiLayout);
		}
		catch (Exception e) {
			logger.e(e);
		}
		finally {
			poiMarkView.setDrawingCacheEnabled(false);
		}
		
		// Null when any step above threw.
		return bd;
	}
	
	/**
	 * 지도 상에 먼저 그린 데이터에 올릴 데이터...인첸트 시킨다..중복을 배재한다.
	 * 
	 * @param responseMessage
	 * @param poiViewTotalListID
	 * @return
	 */
	public static List<NearBySpot> getDuplicatedExFilterList(NearBySpots responseMessage,	ArrayList<String> poiViewTotalListID) {
		
		List<NearBySpot> totalList = responseMessage.getNearBySpot();
		List<NearBySpot> photoList = new ArrayList<NearBySpot>();
		
		int poiCount = totalList.size();
		logger.d("poiCount[%s]", poiCount);
		
		// Example: the id list holds "a" and the spots' posts are a, b with a photo and c without
		// one. Only b is returned, and the list becomes "a", "b".
		for ( NearBySpot spotObj : totalList ) {
			Post post = spotObj.getRelatedPost();
			String postID = post.getPostId();
			
			boolean isDuplicatedPostID = isDuplcatedPostID(postID, poiViewTotalListID);
			if ( isDuplicatedPostID == false ) {
				Media media = post.getMedia();
				String photoUrl = media.getPhotoUrl();
				// A post without a photo is skipped and its id is not recorded, so a later
				// response can still add it. Ids recorded here also block repeats within the same
				// response.
				if ( photoUrl != null ) {
					poiViewTotalListID.add(postID);
					photoList.add(spotObj);
				}
			}
		}
			
		logger.d("Result poiCount[%s] normalList[%s] photoList[%s]", 
				poiCount, totalList.size(), photoList.size());
		return photoList;
	}
	
	/**
	 * 지도 상에 먼저 그린 데이터에 올릴 데이터...인센트 시킨다..중복을 배재한다.
	 * 
	 * @param posts
	 * @param poiViewTotalListID
	 * @return
	 */
	public static List<NearbySpotPost> getDuplicatedExFilterListPosts(NearbySpotPosts posts,	ArrayList<String> poiViewTotalListID) {
		
		List<NearbySpotPost> totalList = posts.getNearbySpotPost();
		List<NearbySpotPost> photoList = new ArrayList<NearbySpotPost>();
		
		int poiCount = totalList.size();
		logger.d("poiCount[%s]", poiCount);
		
		// Same filtering as getDuplicatedExFilterList, applied to NearbySpotPost items.
		for ( NearbySpotPost spotPost : totalList ) {
			Post post = spotPost.getPost();
			String postID = post.getPostId();
			
			boolean isDuplicatedPostID = isDuplcatedPostID(postID, poiViewTotalListID);
			if ( isDuplicatedPostID == false ) {
				Media media = post.getMedia();
				String photoUrl = media.getPhotoUrl();
				if ( photoUrl != null ) {
					poiViewTotalListID.add(postID);
					photoList.add(spotPost);
				}
			}
		}
			
		logger.d("Result poiCount[%s] normalList[%s] photoList[%s]", 
				poiCount, totalList.size(), photoList.size());
		return photoList;
	}
	
	/**
	 * 등록된 postID 리스트 대상으로 중복 판별.
	 * 
	 * @param postID
	 * @param poiViewTotalListID
	 * @return
	 */
	private static boolean isDuplcatedPostID(String postID, ArrayList<String> poiViewTotalListID) {
		boolean isDuplicated = false;
		// A linear scan with equals, so each check costs the length of the id list.
		for ( String nowStr : poiViewTotalListID ) {
			if ( nowStr.equals(postID) ) {
				isDuplicated = true;
				break;
			}
		}
		
		return isDuplicated;
	}
	
	
	/**
	 * 포스트 count 가 1000이 넘어가면 +999로 처리한다.
	 * 
	 * @param postCount
	 * @return
	 */
	public static String getPostCount(int postCount) {
		String postCountStr;
		
		// 999 gives "999"; 1000 and above give "+999".
		if ( postCount >= 1000 ) {
			postCountStr = "+999";
		}
		else {
			postCountStr = Integer.valueOf(postCount).toString();
		}
		
		return postCountStr;
	}
	
	/**
	 * 스팟 이름을 자른다.
	 * 
	 * @param name
	 * @return
	 */
	public static String getSpotName(String name) {
		
		String nameStr = name;
		
		// Names of 5 or more characters keep their first 5 plus "...", e.g. "Gangnam" becomes
		// "Gangn...". A name of exactly 5 characters still gains "...". Null is returned
		// unchanged.
		if ( nameStr != null && nameStr.length() >= 5 ) {
			nameStr = nameStr.substring(0, 5) + "...";
		}
		
		return nameStr;
	}
}
