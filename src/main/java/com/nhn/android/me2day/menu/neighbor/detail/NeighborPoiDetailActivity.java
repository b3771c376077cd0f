/*
 * Shows one place passed in by the launching intent. A header holds its name, category, distance,
 * address, owner photo, coupon button, store icon and a static map image, above a list whose rows
 * come from one of two adapters, posts or photos. onCreate reads the intent through initParam, and
 * only when a spot was found runs initUI, updateUI and then updateMap; the last two use views that
 * initUI looks up. One click listener dispatches by view id. nowSelectedTab and poiDetailAdapter
 * hold the active tab and its adapter: a tab switch swaps both, and activity results go to the
 * active adapter.
 */
package com.nhn.android.me2day.menu.neighbor.detail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.api.security.client.MACManager;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.maps.NMapView;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.neighbor.PoiUtil;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.Coupon;
import com.nhn.android.me2day.object.Location;
import com.nhn.android.me2day.object.NearBySpot;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.StringUtility;

public class NeighborPoiDetailActivity extends BaseFragmentActivity {

	private static Logger logger = Logger.getLogger(NeighborPoiDetailActivity.class);

	/**
	 * Tab identifiers; they are compared against nowSelectedTab in initUI, the click listener and
	 * updateTab.
	 */
	private final String MENU_ID_STREAM = "menuStream";
	private final String MENU_ID_PHOTO = "menuPhoto";

	View headerView;

	AutoNextMoreitemListView listView;

	ImageView viewPoiStoreImg;

	TextView viewPhotoTabTxt;
	TextView viewStroyTabTxt;

	TextView viewPoiTitle;
	TextView viewPoiCategory;
	TextView viewPoiDistance;

	View emptyView;
	View arrowIcon;
	TextView viewAddress;
	UrlImageView viewStorePhoto;
	UrlImageView mapImage;
	View mapLayout;
	View viewDialBtn;
	View viewInfoBtn;
	View cancleBtn;

	View viewStroyTab;
	View viewPhotoTab;

	/**
	 * Filled from the spot's phone in updateUI and read only when the dial button is clicked.
	 */
	private String dialNumber;
	Coupon coupon;
	ImageView couponImg;

	View headerBottomBlank;


	// Adapter
	NeighborPoiDetailBaseAdapter poiDetailAdapter;
	/**
	 * Both adapters are created once in initUI and kept, so switching tabs reuses them;
	 * poiDetailAdapter always points at one of the two.
	 */
	NeighborPoiDetailPostAdapter poiPostDetailAdapter;
	NeighborPoiDetailPhotoAdapter poiPhotoDetailAdapter;

	// ## parameter
	Spot spot;

	/**
	 * Stay 0 when the intent carries a plain Spot or lacks the extras; they are passed to
	 * PoiUtil.getDistanceMeter as the viewer's position.
	 */
	private double myLatitude = 0;
	private double myLongitude = 0;

	/**
	 * Starts on the stream tab, so initUI attaches the post adapter on first open.
	 */
	private String nowSelectedTab = MENU_ID_STREAM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor_poi_detail);

		// Must run first, because the spot it sets decides whether any view is set up at all.
		initParam();
		
		// Without a spot the layout stays bare: no header, adapters or click listeners are set.
		if (spot != null) {			
			initUI();
			updateUI();
			updateMap();
		}		

	}

	private void initParam() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing from_where extra gives 0, which is not one of the three codes below, so it
			// takes the NearBySpot branch.
			int fromWhereCode = intent.getIntExtra("from_where", 0);
			
			// For these three codes the extra is the Spot itself and no viewer coordinates are
			// read; for any other code it is a NearBySpot that wraps the spot, with latitude and
			// longitude as separate extras.
			if( fromWhereCode == 599 ||
				fromWhereCode == 203 ||
				fromWhereCode == 216
				)
			{
				spot = intent.getParcelableExtra("poi_obj");				
			} else {
				NearBySpot nearBySpot = intent.getParcelableExtra("poi_obj");
				spot = nearBySpot.getSpot();

				myLatitude = intent.getDoubleExtra("latitude", 0);
				myLongitude = intent.getDoubleExtra("longitude", 0);
			}
			logger.d("((CHECK POINT)) myLatitude[%s] myLongitude[%s] ", myLatitude, myLongitude);
		}

	}

	public void initUI() {

		// The header is inflated without a parent, and its views are found on headerView; only the
		// list view and the cancel button come from the activity layout.
		headerView = getLayoutInflater().inflate(R.layout.activity_neighbor_poi_header_view, null);
		listView = (AutoNextMoreitemListView) findViewById(R.id.neighbor_detail_list_view);
		
		
		arrowIcon = headerView.findViewById(R.id.arrow_icon);
		
		viewPoiTitle = (TextView) headerView.findViewById(R.id.nearby_detail_title);
		viewPoiCategory = (TextView) headerView.findViewById(R.id.nearby_category);
		viewPoiDistance = (TextView) headerView.findViewById(R.id.nearby_meter);
		viewAddress = (TextView) headerView.findViewById(R.id.nearby_detail_address);
		viewPoiStoreImg = (ImageView) headerView.findViewById(R.id.store_icon);
		viewStorePhoto = (UrlImageView) headerView.findViewById(R.id.store_photo);
		mapLayout = headerView.findViewById(R.id.nearby_detail_map);
		mapImage = (UrlImageView) headerView.findViewById(R.id.nearby_detail_map_image);
		viewDialBtn = headerView.findViewById(R.id.nearby_detail_phone_btn);
		viewInfoBtn = headerView.findViewById(R.id.nearby_detail_info_btn);
		cancleBtn = findViewById(R.id.cancel_btn);

		viewStroyTabTxt = (TextView) headerView.findViewById(R.id.nearby_detail_tab_left_title);
		viewPhotoTabTxt = (TextView) headerView.findViewById(R.id.nearby_detail_tab_right_title);

		viewStroyTab = headerView.findViewById(R.id.nearby_detail_tab_left);
		viewPhotoTab = headerView.findViewById(R.id.nearby_detail_tab_right);

		// ## 쿠폰 
		couponImg = (ImageView) headerView.findViewById(R.id.nearby_detail_coupon_btn);
		headerBottomBlank = headerView.findViewById(R.id.nearby_detail_header_bottom_blank);

		listView.addHeader(headerView);		

		// 글과 사진을 따로 보여줄 어댑터 생성
		poiPostDetailAdapter = new NeighborPoiDetailPostAdapter();
		poiPostDetailAdapter.init(this, listView, spot);

		poiPhotoDetailAdapter = new NeighborPoiDetailPhotoAdapter();
		poiPhotoDetailAdapter.init(this, listView, spot);

		// 클릭했던 탭에 따라 리스트뷰에 어답터 붙여주기
		if (nowSelectedTab.equals(MENU_ID_STREAM)) {
			listView.setLayoutId(R.layout.activity_neighbor_poi_detail_stream);

			poiDetailAdapter = poiPostDetailAdapter;
			poiDetailAdapter.loadData(null);

		} else if (nowSelectedTab.equals(MENU_ID_PHOTO)) {

			listView.setLayoutId(R.layout.activity_neighbor_poi_detail_photo_item);

			poiDetailAdapter = poiPhotoDetailAdapter;
			poiDetailAdapter.loadData(null);
		}

		// Binds the chosen adapter's load-more listener; updateTab sets it again on every switch,
		// since the list keeps only one listener.
		listView.setAutoNextMoreitemListener(poiDetailAdapter.getAutoNextMoreitemListener());
	}

	private void updateUI() {

		viewPoiTitle.setText(spot.getName());
		viewPoiCategory.setText(spot.getCategoryName());
		viewAddress.setText(spot.getAddress());

		// The distance runs from the viewer's position to the spot; an empty result hides both the
		// distance text and the arrow icon.
		String distanceMeter = PoiUtil.getDistanceMeter(myLatitude, myLongitude, spot.getLatitude(), spot.getLongitude());

		if (StringUtility.isNullOrEmpty(distanceMeter)) {
			viewPoiDistance.setVisibility(View.INVISIBLE);
			arrowIcon.setVisibility(View.INVISIBLE);
		} else {
			viewPoiDistance.setText(distanceMeter);
		}

		dialNumber = spot.getPhone();

		// Asks for the "w100" thumbnail of the owner's face. When the URL is empty, the photo
		// keeps its layout visibility and gets no click handler.
		String thumbUrl = ImageHelper.getThumbnailUrl(spot.getOwner().getFace(), "w100");
		if (StringUtility.isNotNullOrEmpty(thumbUrl)) {
			viewStorePhoto.setVisibility(View.VISIBLE);
			viewStorePhoto.setUrl(thumbUrl);
			viewStorePhoto.setOnClickListener(onClickListener);
		}

		viewDialBtn.setOnClickListener(onClickListener);
		viewInfoBtn.setOnClickListener(onClickListener);
		cancleBtn.setOnClickListener(onClickListener);
		viewStroyTab.setOnClickListener(onClickListener);
		viewPhotoTab.setOnClickListener(onClickListener);
		mapImage.setOnClickListener(onClickListener);

		// Only the selected state is set here to match the default tab; tab text colors are
		// changed only in updateTab.
		viewStroyTab.setSelected(true);
		
		//## 쿠폰 버튼 클릭
		coupon = spot.getCoupon();
		// The coupon button is shown and made clickable only when the coupon says it has one, so
		// the coupon click case runs only in that state.
		boolean hasCoupon = coupon.getHasCoupon();
		logger.d("coupon[%s] hasCoupon[%s] spot[%s]", coupon, hasCoupon, spot);

		if (hasCoupon) {
			couponImg.setVisibility(View.VISIBLE);
			couponImg.setOnClickListener(onClickListener);
		}
		
		// storeIcon
		if (StringUtility.isNotNullOrEmpty(spot.getStoreMe2dayId())) {
			viewPoiStoreImg.setVisibility(View.VISIBLE);
		} else {
			viewPoiStoreImg.setVisibility(View.GONE);
		}
	}

	private void updateMap() {
		logger.d("updateMap()");
		// A latitude or longitude of exactly 0 counts as no location, and the map block is hidden.
		if (spot.getLatitude() != 0 && spot.getLongitude() != 0) {

			mapLayout.setVisibility(View.VISIBLE);

			double lat = spot.getLatitude();
			double lng = spot.getLongitude();
			String url;
			// NMapView's check picks the map source: locations it accepts use the Naver static
			// map, all others fall back to Google's static map. Both hosts come from the
			// me2.maps.base setting (else the API base), so a run reaches only the stand-in.
			if (NMapView.isValidLocation(lng, lat)) {
				//MapUrl 만들기
				url = String.format("%s?version=1.1&crs=EPSG:4326&center=%s,%s&level=11&w=1000&h=250&baselayer=default&markers=%s,%s",
						System.getProperty("me2.maps.base", System.getProperty("me2.api.base", "http://apis.naver.com")) + "/me2dayMobileApp/map/staticMap.xml", spot.getLongitude(), spot.getLatitude(), spot.getLongitude(), spot.getLatitude());

				// Only the Naver-style URL is passed through MACManager.getEncryptUrl. If that
				// throws, the unconverted URL is still loaded. This URL lists longitude before
				// latitude, while the other branch lists latitude first.
				try {
					url = MACManager.getEncryptUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				url = String.format(
					"%s?center=%s,%s&zoom=16&size=1000x250&format=png&maptype=roadmap&markers=color:green|size:mid|%s,%s&sensor=false",
					System.getProperty("me2.maps.base", System.getProperty("me2.api.base", "http://maps.googleapis.com")) + "/maps/api/staticmap", spot.getLatitude(),
					spot.getLongitude(), spot.getLatitude(), spot.getLongitude());
			}

			logger.d("MAP URL : %s", url);
			// The wide map image (1000 by 250) is centered rather than scaled.
			mapImage.setScaleType(ImageView.ScaleType.CENTER);
			mapImage.setUrl(url);
		} else {
			mapLayout.setVisibility(View.GONE);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			if (viewId == R.id.nearby_detail_phone_btn) {
				// Hyphens are removed before the tel: scheme is added, so "02-123-4567" becomes
				// "tel:021234567". ACTION_CALL starts the call rather than opening the dialer.
				String dialNum = dialNumber.replaceAll("-", "");
				dialNum = "tel:" + dialNum;
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(dialNum));
				startActivity(intent);

			} else if (viewId == R.id.nearby_detail_info_btn) {
				if (spot != null) {
					PostStringUtility.openUrl(NeighborPoiDetailActivity.this, spot.getNaverUrl());

				}

			} else if (viewId == R.id.cancel_btn) {
				finish();

			} else if (viewId == R.id.nearby_detail_tab_left) {
				// Switches only when the other tab is active, so tapping the active tab does not
				// reload its list.
				if (MENU_ID_PHOTO.equals(nowSelectedTab)) {
					updateTab(MENU_ID_STREAM);
				}

			} else if (viewId == R.id.nearby_detail_tab_right) {
				if (MENU_ID_STREAM.equals(nowSelectedTab)) {
					updateTab(MENU_ID_PHOTO);
				}

			} else if (viewId == R.id.nearby_detail_map_image) {
				// Builds a Post that carries only the spot's coordinates, as strings, and its name
				// as the author nickname, because the map screen helper takes a Post.
				Post post = new Post();

				Location location = post.getLocation();
				location.setLatitude(Double.valueOf(spot.getLatitude()).toString());
				location.setLongitude(Double.valueOf(spot.getLongitude()).toString());

				Author author = post.getAuthor();
				author.setNickname(spot.getName());
				post.setAuthor(author);

				post.setLocation(location);
				Me2dayUIUtility.showMapViewActivity(NeighborPoiDetailActivity.this, post);

			} else if (viewId == R.id.nearby_detail_coupon_btn) {
				
				// The coupon field is set in updateUI; this branch is reachable only after the
				// coupon button was made clickable there.
				String url = coupon.getCouponUrl();
				RedirectUtility.gotoMiniBrowser(NeighborPoiDetailActivity.this, url);
				
			// ## poi프로필 사진 눌렀을때 '네이버 미투데이'로 연결
			} else if (viewId == R.id.store_photo) {
				// Opens the home of the spot owner's id, the same owner whose face fills
				// store_photo.
				RedirectUtility.goMe2dayHome(NeighborPoiDetailActivity.this, spot.getOwner().getId());
			}
		}

	};

	/**
	 * Both branches follow the same steps: mark the tab, restyle the tab views, point the list at
	 * the row layout and the adapter, bind its load-more listener, then call updateTabInit and
	 * loadData(null). Any menuId other than the two constants is ignored.
	 */
	private void updateTab(String menuId) {

		if (menuId.equals(MENU_ID_STREAM)) {
			logger.d("MENU_ID_STREAM selected");
			nowSelectedTab = menuId;

			viewStroyTab.setSelected(true);
			viewPhotoTab.setSelected(false);

			// Gray for the inactive tab's title and the accent color for the active one; the photo
			// branch swaps them.
			viewPhotoTabTxt.setTextColor(Color.parseColor("#999999"));
			viewStroyTabTxt.setTextColor(Color.parseColor("#6350ac"));

			// The blank under the header shows only on the photo tab.
			headerBottomBlank.setVisibility(View.GONE);

			listView.setLayoutId(R.layout.activity_neighbor_poi_detail_stream);

			poiDetailAdapter = poiPostDetailAdapter;
			listView.setAutoNextMoreitemListener(poiDetailAdapter.getAutoNextMoreitemListener());
			// updateTabInit runs before loadData(null). The base class describes loadData as the
			// call made on first open and on each tab change, with null as nextParam.
			poiDetailAdapter.updateTabInit();
			poiDetailAdapter.loadData(null);

		} else if (menuId.equals(MENU_ID_PHOTO)) {
			logger.d("MENU_ID_PHOTO selected");
			nowSelectedTab = menuId;

			viewPhotoTab.setSelected(true);
			viewStroyTab.setSelected(false);

			viewStroyTabTxt.setTextColor(Color.parseColor("#999999"));
			viewPhotoTabTxt.setTextColor(Color.parseColor("#6350ac"));
			
			headerBottomBlank.setVisibility(View.VISIBLE);

			listView.setLayoutId(R.layout.activity_neighbor_poi_detail_photo_item);

			poiDetailAdapter = poiPhotoDetailAdapter;
			listView.setAutoNextMoreitemListener(poiDetailAdapter.getAutoNextMoreitemListener());
			poiDetailAdapter.updateTabInit();
			poiDetailAdapter.loadData(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("requestCode[%s] resultCode[%s]", requestCode, resultCode);
		// Results go only to the adapter of the tab that is active when the result arrives.
		poiDetailAdapter.onActivityResult(requestCode, resultCode, data);
	}	

}
