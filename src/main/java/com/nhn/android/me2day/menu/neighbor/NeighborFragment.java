/*
 * Shows nearby posts on a map tab, lets the user filter them by scope or jump to a saved hot spot,
 * and slides the title bar and bottom tab menu in and out as the map asks. onActivityCreated sets
 * up the title bar, loads hot spots from user prefs, builds the menu animator and registers a
 * receiver before initUI adds a Naver or Google child map fragment into map_fragment_layout. When
 * the map-init-completed broadcast arrives, the receiver hands the animator and
 * currentPostListener to the map and asks LocationHelper for a position, whose fix triggers the
 * first loadData. Map moves and zooms then call back into currentPostListener, which updates
 * movedMapPlacemark and requestDistance and reloads. nowScope, requestDistance, the two placemarks
 * and isHotSpot are shared by the title bar, the dialogs, the map callbacks and the loaders.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.CustomHotSpotsDialog;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.helper.LocationHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.menu.neighbor.google.NeighborGoogleMapFragment;
import com.nhn.android.me2day.menu.neighbor.naver.NeighborNaverMapFragment;
import com.nhn.android.me2day.object.HotSpot;
import com.nhn.android.me2day.object.NearBySpot;
import com.nhn.android.me2day.object.NearBySpots;
import com.nhn.android.me2day.object.NearbySpotPosts;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RecycleUtils;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class NeighborFragment extends TabMenuHomeBaseFragment {

	private static Logger logger = Logger.getLogger(NeighborFragment.class);

	/**
	 * Sent as the count argument of both the nearby-posts and nearby-spots URLs, so every request
	 * asks for 20 items; it is a string because BaseProtocol takes string parameters.
	 */
	public static final String SCOPE_DEFAULT_COUNT = "20";
	/**
	 * Scope values sent to the server; nowScope always holds one of these four, starting at
	 * SCOPE_ALL.
	 */
	public final String SCOPE_ALL = "all";
	public final String SCOPE_ME = "me";
	public final String SCOPE_FRIENDS = "friends";
	public final String SCOPE_SMS_FRIENDS = "sms_friends";

	View rootView;
	// 리스트 보기 버튼
	View leftTabBtn;
	// 지도에서 보기 버튼
	View rightTabBtn;
	View tabMenu;
	View listTabLayout;
	View titleBarLayout;
	CustomTitleBar titleBar;
	RelativeLayout mapViewLayout;
	RelativeLayout mapListViewLayout;
	// 핫스팟 리스트 다이얼로그
	CustomHotSpotsDialog hotspotDialog;
	List<HotSpot> hotSpotList;
	public static final String KEY_HAS_SPOT = "has_spot";
	LayoutInflater inflater;
	boolean isListShow = false;
	/**
	 * True while the title bar and tab menu are on screen; MenuHideAnimaion checks and flips it so
	 * repeated show or hide requests from the map do not restart the animations.
	 */
	boolean tabMenuShow = true;
	/**
	 * Set in initUI; chooses which map fragment is created and which range formula is used for the
	 * default requestDistance.
	 */
	boolean isNaverMapValidLocation;

	// 스피너 메뉴 관리
	View filterBtn;
	TextView spinnerMenuText;
	ImageView spinnerMenuIcon;
	CustomDialog filterDialog;
	View hotSpotBtn;
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so each fragment instance
	 * registers it exactly once.
	 */
	BroadcastReceiver mapInitBroadcastReceiver;
	/**
	 * The child map, either NeighborNaverMapFragment or NeighborGoogleMapFragment; all map work
	 * (markers, animation, POIs) goes through it. It stays null until initUI runs.
	 */
	ActivityHostFragment mapBridgeFragment;
	MenuHideAnimaion menuAnim;
	TextView nowPosAddress;
	/**
	 * Search radius string passed to BaseProtocol; set by the map's move and zoom callbacks, or
	 * defaulted from zoom level 12 on the first location fix when still null.
	 */
	String requestDistance;

	/**
	 * True once a hot spot other than index 0 is chosen; setFilterChange then reloads around
	 * hotSpotLatitude/hotSpotLongitude instead of nowMapPlacemark.
	 */
	boolean isHotSpot = false;
	String nowScope = SCOPE_ALL;
	double hotSpotLatitude;
	double hotSpotLongitude;

	/** 현재위치 데이터 */
	MapPlacemarkObj nowMapPlacemark;
	/** 화면에서 이동된 위치 데이터 */
	MapPlacemarkObj movedMapPlacemark;

	public static final int SCOPE_MINIMUM_RANGE = 1000;

	/**
	 * Static, so the no-location toast in onResume appears at most once per process, even across
	 * new instances of this fragment.
	 */
	static boolean shownNoGPSMessage = false;

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;

		rootView = inflater.inflate(R.layout.fragment_neighbor, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: setTitleBar needs rootView, menuAnim must exist before the receiver
		// passes it to the map, and the receiver is registered before initUI adds the map so its
		// completion broadcast can be received.
		super.onActivityCreated(savedInstanceState);

		// titlebar setting
		setTitleBar();

		// 핫스팟 정보 load
		UserSharedPrefModel userModel = getUserPrefModel();
		// May be null or empty; hotSpotChooser checks both before building its dialog.
		hotSpotList = userModel.getHotSpots();

		initUIComponentHeight();

		initBroadCastReceiver();

		initUI();

	}

	@Override
	public void onResume() {
		super.onResume();
		// 타이틀 갱신 관련
		if (titleBar != null) {
			// Re-initialises the title bar when returning to this tab, for example after the login
			// screen.
			titleBar.setInitTitleBar();
		}

		// GPS 정보 없으면 메세지 표시
		if (!shownNoGPSMessage && nowMapPlacemark == null) {
			Toast.makeText(getActivity(), R.string.guide_no_location_provider, Toast.LENGTH_LONG).show();
			shownNoGPSMessage = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setTitleBar() {
		titleBar = (CustomTitleBar) rootView.findViewById(R.id.area_title_bar_layout);
		titleBar.setCurrentActivity(getActivity());
		titleBar.setTitleType(CustomTitleBar.TitleType.MENU_NEIGHBOR);
		titleBar.setInitTitleBar();

		titleBar.addRightIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 주소 리스트 보기 버튼                    
				double lat = 0;
				double lng = 0;
				String addr = "";
				// Prefers the position the map was moved to over the user's own fix; when neither
				// is known the tap is ignored.
				if (movedMapPlacemark == null && nowMapPlacemark == null) {
					return;
				}
				if (movedMapPlacemark == null) {
					lat = nowMapPlacemark.latitude;
					lng = nowMapPlacemark.longitude;
					addr = nowMapPlacemark.address;
				}
				else {
					lat = movedMapPlacemark.latitude;
					lng = movedMapPlacemark.longitude;
					addr = movedMapPlacemark.address;
				}
				AppStatManager.sendRequest(394);
				// The POI list screen receives the chosen coordinates and address as extras.
				Intent intent = new Intent(getActivity(), NeighborPoiListActivity.class);
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lng);
				intent.putExtra("address", addr);
				startActivity(intent);
			}
		});
	}

	private void initUIComponentHeight() {
		// Pixel heights read from resources; tabHeight is also used later as the list layout's
		// bottom margin.
		tabHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.tabmenu_height);
		float titleBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		menuAnim = new MenuHideAnimaion(tabHeight, titleBarHeight);
	}

	float tabHeight;

	/**
	 * Handed to the map in the init receiver. A move replaces movedMapPlacemark and reloads with
	 * the current scope; nowMapPlacemark, the user's own fix, is left untouched.
	 */
	InformationCurrentPosListener currentPostListener = new InformationCurrentPosListener() {
		@Override
		public void locationChanged(MapPlacemarkObj mapPlacemark, String requestDistance) {

			// 받은 정보 메모리에 저장
			movedMapPlacemark = mapPlacemark;
			// 이동된 위치의 주소 조회 
			setAddressTextView(movedMapPlacemark);

			NeighborFragment.this.requestDistance = requestDistance;
			logger.d("locationChanged nMapPlacemark[%s] addr[%s] requestDistance[%s]", nowMapPlacemark, mapPlacemark.address, requestDistance);
			// 데이터를 검색한다.

			loadData(nowScope, mapPlacemark.latitude, mapPlacemark.longitude);
		}

		@Override
		public void zoomChanged(String requestDistance, int zoomLevel) {
			NeighborFragment.this.requestDistance = requestDistance;
			logger.d("zoomChanged requestDistance[%s] zoomLevel[%s]", requestDistance, zoomLevel);
			// A zoom with no stored position does nothing; otherwise it reloads at the last moved
			// position with the new radius. The progress dialog shown here is dismissed by
			// loadDataPosts' callbacks.
			if (movedMapPlacemark != null) {
				// 줌레벨이 변경됬는데 이동하지 않고 움직였을 수 있으므로 이전 movedMapPlacemark 정보를 사용 한다.
				ProgressDialogHelper.show(getActivity());
				loadData(nowScope, movedMapPlacemark.latitude, movedMapPlacemark.longitude);
			}
		}

	};

	private void initBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.nhn.android.me2day.menu.neighbor.map.init.COMPLETED");

		mapInitBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 브로드 캐스트 실행 한다.                
				logger.d("initBroadCastReceiver(%s)", intent);
				// Listeners are attached before the location request so the map can report moves
				// and menu toggles as soon as the first fix animates it.
				mapBridgeFragment.setNaverMapListener(menuAnim, currentPostListener);
				toggleGpsInfomationByCurrentPosNew();
			}
		};

		// 브로드 캐스트 등록 
		getActivity().registerReceiver(mapInitBroadcastReceiver, intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 로그인 결과에 따른 처리 수행
		if (resultCode == Activity.RESULT_OK) {
			// 212 is the request code clickListener uses when redirecting to login; a successful
			// login refreshes the title bar so it reflects the signed-in state.
			switch (requestCode) {
				case 212:
					titleBar.setInitTitleBar();
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mapBridgeFragment != null) {
			// The child map is removed with its own transaction; any exception is printed so the
			// rest of the teardown still runs.
			try {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction tran = fm.beginTransaction();
				tran.remove(mapBridgeFragment);
				tran.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Pending image loads are cancelled and the view tree recycled before the fragment is
		// destroyed.
		ImageHelper.cancelRequest();
		RecycleUtils.recursiveRecycle(rootView);
		System.gc();
		super.onDestroy();
		// 브로드 캐스트 해제    
		getActivity().unregisterReceiver(mapInitBroadcastReceiver);
	}

	/**
	 * 화면에 표시될 UI를 초기화 한다.
	 */
	public void initUI() {

		mapViewLayout = (RelativeLayout) rootView.findViewById(R.id.map_fragment_layout);
		mapViewLayout.setOnClickListener(clickListener);

		filterBtn = rootView.findViewById(R.id.filter_btn);
		spinnerMenuIcon = (ImageView) rootView.findViewById(R.id.spinner_menu_icon);
		spinnerMenuIcon.setVisibility(View.GONE);
		spinnerMenuText = (TextView) rootView.findViewById(R.id.spinner_menu_text);
		spinnerMenuText.setText(R.string.neighbor_filter_people);
		filterBtn.setOnClickListener(clickListener);
		hotSpotBtn = rootView.findViewById(R.id.hotspot_btn);
		hotSpotBtn.setOnClickListener(clickListener);
		titleBarLayout = rootView.findViewById(R.id.area_title_bar_layout);
		nowPosAddress = (TextView) rootView.findViewById(R.id.now_pos_address);
		tabMenu = getActivity().findViewById(R.id.bottom_tab_menu);
		mapListViewLayout = (RelativeLayout) rootView.findViewById(R.id.map_list_view_layout);
		// The result decides which map SDK is used for the rest of this view's life, until
		// onTabButtonRefresh calls initUI again.
		isNaverMapValidLocation = PoiUtil.isNaverMapValidLocation();
		logger.d("cache location isNaver[%s]", isNaverMapValidLocation);
		// 강제 구글 맵 모드 
		// 맵 강제 지정 
		if (AppBuildCheckFlag.MAP_FORCE_GOOGLE) { 
			isNaverMapValidLocation = false;
		}
		// An IllegalStateException from the commit is logged and not rethrown, so the view stays
		// up without a map.
		try {
			// 네이버 지도 유효 지역인 경우 네이버 지도, 아니면 구글 지도 
			if (isNaverMapValidLocation) {
				// 네이버 지도 추가 처리 
				mapBridgeFragment = new NeighborNaverMapFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction tran = fm.beginTransaction();
				// The map is added through the activity's fragment manager, placed into
				// map_fragment_layout inside this fragment's view.
				tran.add(R.id.map_fragment_layout, mapBridgeFragment).commit();
			}
			else {
				// 구글 지도 추가 처리 
				mapBridgeFragment = new NeighborGoogleMapFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction tran = fm.beginTransaction();
				tran.add(R.id.map_fragment_layout, mapBridgeFragment).commit();
			}
		}
		catch (IllegalStateException e) {
			logger.e(e);
		}

	}

	/**
	 * Asks LocationHelper for one position. On timeout the map is centred on PoiUtil's default
	 * coordinates but no placemark is stored and nothing is loaded; on success the fix is stored,
	 * shown and used for the first load. NGeoPoint is built longitude first, then latitude, in
	 * both branches.
	 */
	protected void toggleGpsInfomationByCurrentPosNew() {
		LocationHelper locationHelper = new LocationHelper(getActivity());
		locationHelper.getLocationInfomation(new LocationHelper.FindLocationListener() {
			@Override
			public void updateLocationTimeOut() {
				double lat = PoiUtil.DEFAULT_LATITUDE;
				double lng = PoiUtil.DEFAULT_LONGITUDE;
				NGeoPoint geoPoint = new NGeoPoint(lng, lat);
				mapBridgeFragment.setMyLocation(geoPoint);
				mapBridgeFragment.mapAnimateTo(lat, lng);
			}

			@Override
			public void updateLocation(String latitude, String longitude,
				String address) {
				// Double.parseDouble throws NumberFormatException on non-numeric text and
				// NullPointerException on null, so the helper must pass numeric strings.
				double lat = Double.parseDouble(latitude);
				double lng = Double.parseDouble(longitude);
				NGeoPoint geoPoint = new NGeoPoint(lng, lat);
				mapBridgeFragment.setMyLocation(geoPoint);
				mapBridgeFragment.mapAnimateTo(lat, lng);
				MapPlacemarkObj mark = new MapPlacemarkObj();
				mark.setLatitude(lat);
				mark.setLongitude(lng);
				mark.setAddress(address);

				/*
				 * 내 위치 저장
				 */
				nowMapPlacemark = mark;
				movedMapPlacemark = mark;
				nowPosAddress.setText(mark.address);
				logger.d("initLocationChanged nMapPlacemark[%s] addr[%s] requestDistance[%s]", nowMapPlacemark, mark.address, requestDistance);
				// 검색거리가 없으면 기본 줌레벨 기준으로 설정한 뒤 전체 스코프를 읽어온다.
				if (requestDistance == null) {
					if (isNaverMapValidLocation) {
						requestDistance = PoiUtil.getMapScreenRangeByLevel(12, getActivity(), true);
					}
					else {
						requestDistance = PoiUtil.getMapScreenRangeByLevel(12, getActivity(), false);
					}
				}
				// The first load always uses SCOPE_ALL, which loadDataPosts also stores into
				// nowScope.
				loadData(SCOPE_ALL, mark.latitude, mark.longitude);

			}
		}, false);
	}

	private void setAddressTextView(MapPlacemarkObj mapPlacemark) {
		Utility.getAddress(getActivity(), mapPlacemark.latitude, mapPlacemark.longitude, new Utility.GetAddressListener() {
			@Override
			public void onReceive(String address) {
				// Trimmed when present; a null address is still stored and shown.
				if (address != null) {
					address = address.trim();
				}
				movedMapPlacemark.address = address;
				nowPosAddress.setText(address);
			}
		});
	}

	/**
	 * Every reload in this class goes through here, and it fetches posts rather than spots.
	 */
	public void loadData(String scope, final double latitude, final double longitude) {
		loadDataPosts(scope, latitude, longitude);
	}

	public void loadDataPosts(String scope, final double latitude, final double longitude) {

		// scope가 없으면 현재 스코프를 사용하고, 있으면 현재 스코프로 저장한다
		if (scope == null) {
			scope = nowScope;
		} else {
			nowScope = scope;
		}

		String lat = Double.toString(latitude);
		String lng = Double.toString(longitude);

		String url = BaseProtocol.getNearByPosts(lat, lng, scope, "", requestDistance, SCOPE_DEFAULT_COUNT);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				// Dismissed on both success and error so progress dialogs opened by zoomChanged,
				// setFilterChange or onTabButtonRefresh always close when the request ends.
				ProgressDialogHelper.dismiss();
				if (response != null) {
					// If the response is null or cannot be read as NearbySpotPosts the map keeps
					// its current POIs.
					NearbySpotPosts spots = response.as(NearbySpotPosts.class);
					if (spots != null) {
						logger.d("getNearByPosts Size[%s]", spots.size());
						mapBridgeFragment.setPoiData(spots);
					}
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}

		});
		jsonWorker.post();
	}

	/**
	 * Same flow as loadDataPosts, but against the nearby-spots endpoint and with NearBySpots
	 * results.
	 */
	public void loadDataSpots(String scope, final double latitude, final double longitude) {

		// scope가 없으면 현재 스코프를 사용하고, 있으면 현재 스코프로 저장한다
		if (scope == null) {
			scope = nowScope;
		} else {
			nowScope = scope;
		}

		String lat = Double.toString(latitude);
		String lng = Double.toString(longitude);

		String url = BaseProtocol.getNearBySpots(lat, lng, scope, "", requestDistance, SCOPE_DEFAULT_COUNT);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				ProgressDialogHelper.dismiss();
				if (response != null) {

					NearBySpots spots = response.as(NearBySpots.class);
					if (spots != null) {
						List<NearBySpot> list = spots.getNearBySpot();
						logger.d("getNearBySpots Size[%s]", list.size());
						mapBridgeFragment.setPoiData(spots);
					}
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
			}

		});
		jsonWorker.post();
	}

	public void showFilterChooser() {
		// The dialog is built once and reused; its four entries match the four cases handled in
		// setFilterChange.
		if (filterDialog == null) {
			filterDialog = new CustomDialog(getActivity(), R.style.Theme_menu_dialog);
			filterDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
				@Override
				public void onSelectMenu(int id) {
					setFilterChange(id);
				}
			});

			filterDialog.setTitle(getResources().getString(R.string.neighbor_filter_head));
			filterDialog.setChildCount(4);
			filterDialog.setIconArray(getResources().obtainTypedArray(R.array.chooser_neighbor_filter_icon));
			filterDialog.setTextArray(getResources().getStringArray(R.array.chooser_neighbor_filter_text));
			filterDialog.init();
		}
		filterDialog.show();
	}

	public void hotSpotChooser() {
		// Built once, and only when hot spots exist; otherwise the tap does nothing and the next
		// tap checks again.
		if (hotspotDialog == null) {

			if (hotSpotList != null && hotSpotList.size() > 0) {
				String[] spotNames = new String[hotSpotList.size()];
				int count = 0;
				for (HotSpot spot : hotSpotList) {
					spotNames[count] = spot.getName();
					count++;
				}
				hotspotDialog = new CustomHotSpotsDialog(getActivity(), R.style.Theme_menu_dialog, nowMapPlacemark);
				hotspotDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
					@Override
					public void onSelectMenu(int id) {
						setHotSpotChange(id);
					}
				});
				logger.d("setChildCount[%s]", hotSpotList.size() + 1);
				hotspotDialog.setTitle(getResources().getString(R.string.poi_select_spot));
				// One extra child because setHotSpotChange treats index 0 as the current location;
				// with 3 hot spots the count is 4, and picking id 2 selects hotSpotList.get(1).
				hotspotDialog.setChildCount(hotSpotList.size() + 1);
				hotspotDialog.setTextArray(spotNames);
				hotspotDialog.init();
				hotspotDialog.show();
			}

		} else {
			hotspotDialog.show();
		}

	}

	private void setHotSpotChange(int idx) {
		if (mapBridgeFragment != null) {
			logger.d("mapBridgeFragment[%s]", mapBridgeFragment);

			// Index 0 returns the map to the user's own fix and clears isHotSpot, without
			// reloading data or changing the address label.
			if (idx == 0) {
				// 현재위치 표시
				isHotSpot = false;
				
				if (nowMapPlacemark != null) {
					mapBridgeFragment.mapAnimateTo(nowMapPlacemark.latitude, nowMapPlacemark.longitude);
				}
			} else {
				if (hotSpotList != null) {
					HotSpot spot = hotSpotList.get(idx - 1);
					hotSpotLatitude = spot.getLatitude();
					hotSpotLongitude = spot.getLongitude();
					logger.d("Hotspot lat[%s] lng[%s] name[%s]", hotSpotLatitude, hotSpotLongitude, spot.getName());
					mapBridgeFragment.mapAnimateTo(hotSpotLatitude, hotSpotLongitude);
					// 이름으로 표기주소 변경
					nowPosAddress.setText(spot.getName());
					// Null scope keeps the active filter while moving the search to the hot spot.
					loadData(null, hotSpotLatitude, hotSpotLongitude);
					isHotSpot = true;
				}
			}
		}
	}

	private void setFilterChange(int idx) {
		// A filter needs a centre: either a chosen hot spot or a stored location fix.
		if (!isHotSpot && nowMapPlacemark == null) {
			return;
		}

		AppStatManager.sendRequest(392);
		String[] filterArr = getResources().getStringArray(R.array.chooser_neighbor_filter_text);
		// idx indexes the same string array the filter dialog displays, so the label matches the
		// chosen entry.
		String selectedStr = filterArr[idx];

		logger.d("selected Txt[%s]", selectedStr);
		spinnerMenuText.setText(selectedStr);

		// Old POIs are cleared and a progress dialog shown before the reload; loadDataPosts
		// dismisses it.
		mapBridgeFragment.clearPoiOverlay();
		ProgressDialogHelper.show(getActivity(), false);
		
		// Each case sets nowScope and reloads around the hot spot or the user's fix; only the
		// sms_friends filter shows the spinner icon.
		switch (idx) {
			case 0:
				spinnerMenuIcon.setVisibility(View.GONE);
				nowScope = SCOPE_ALL;
				if (isHotSpot) {
					loadData(SCOPE_ALL, hotSpotLatitude, hotSpotLongitude);
				} else {
					loadData(SCOPE_ALL, nowMapPlacemark.latitude, nowMapPlacemark.longitude);
				}
				break;
			case 1:
				spinnerMenuIcon.setVisibility(View.GONE);
				nowScope = SCOPE_ME;
				if (isHotSpot) {
					loadData(SCOPE_ME, hotSpotLatitude, hotSpotLongitude);
				} else {
					loadData(SCOPE_ME, nowMapPlacemark.latitude, nowMapPlacemark.longitude);
				}
				break;

			case 2:
				spinnerMenuIcon.setVisibility(View.GONE);
				nowScope = SCOPE_FRIENDS;
				if (isHotSpot) {
					loadData(SCOPE_FRIENDS, hotSpotLatitude, hotSpotLongitude);
				} else {
					loadData(SCOPE_FRIENDS, nowMapPlacemark.latitude, nowMapPlacemark.longitude);
				}
				break;
			case 3:
				spinnerMenuIcon.setVisibility(View.VISIBLE);
				nowScope = SCOPE_SMS_FRIENDS;
				if (isHotSpot) {
					loadData(SCOPE_SMS_FRIENDS, hotSpotLatitude, hotSpotLongitude);
				} else {
					loadData(SCOPE_SMS_FRIENDS, nowMapPlacemark.latitude, nowMapPlacemark.longitude);
				}
				break;
		}
	}

	/**
	 * The filter needs a logged-in user; otherwise the login screen opens with request code 212,
	 * whose OK result is handled in onActivityResult.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.filter_btn:
					if (AppInfoUtility.isLogin()) {
						showFilterChooser();
					}
					else {
						Intent intent = new Intent();
						intent.putExtra("paramViewType", "viewTypeLogin");
						RedirectUtility.LoginActivity(getActivity(), intent, 212);
					}
					break;
				case R.id.hotspot_btn:
					hotSpotChooser();
					break;
				case R.id.map_fragment_layout:
					logger.d("map view click~~~~~~~~~~~~~~");
					break;

			}
		}
	};

	@Override
	public void onTabButtonRefresh() {
		logger.d("onTabButtonRefresh");

		// 맵 뷰가 보여질때 강제로 새로 고침 처리 
		ProgressDialogHelper.show(getActivity(), false);
		if (mapBridgeFragment != null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(mapBridgeFragment).commit();
		}
		initUI();
	}

	/**
	 * 상단 타이틀바와 하단 탭메뉴를 숨기거나 보여주는 에니메이션 클래스
	 */
	private class MenuHideAnimaion implements TopBottomMenuHiddenListener {
		/**
		 * Duration in milliseconds for every slide animation.
		 */
		private int animDelay = 350;
		private float tabHeight;
		private float titleBarHeight;
		TranslateAnimation tabMenuHiddenAnim;
		TranslateAnimation tabMenuShowAnim;
		TranslateAnimation titleHiddenAnim;
		TranslateAnimation titleShowAnim;
		TranslateAnimation listMenuHiddenAnim;
		TranslateAnimation listMenuShowAnim;

		/**
		 * Both heights come from initUIComponentHeight and set how far the tab menu and title bar
		 * travel.
		 */
		public MenuHideAnimaion(float tabHeight, float titleBarHeight) {
			this.tabHeight = tabHeight;
			this.titleBarHeight = titleBarHeight;
		}

		@Override
		public void showMenu() {
			if (!tabMenuShow) {
				showTabMenu();
				tabMenuShow = true;
			}
		}

		@Override
		public void hideMenu() {
			if (tabMenuShow) {
				hideTabMenu();
				tabMenuShow = false;
			}
		}

		private void showTabMenu() {

			// The tab menu slides up from tabHeight below its place, while the title bar slides
			// down from titleBarHeight above.
			tabMenuShowAnim = new TranslateAnimation(0, 0, tabHeight, 0);
			tabMenuShowAnim.setDuration(animDelay);
			tabMenuShowAnim.setFillAfter(true);
			tabMenuShowAnim.setAnimationListener(new NeighborAnimationLister(tabMenu));

			// title bar 에니메이션 처리
			titleShowAnim = new TranslateAnimation(0, 0, -titleBarHeight, 0);
			titleShowAnim.setDuration(animDelay);
			titleShowAnim.setFillAfter(true);
			titleShowAnim.setAnimationListener(new NeighborAnimationLister(titleBarLayout));

			tabMenu.startAnimation(tabMenuShowAnim);
			tabMenu.setVisibility(View.VISIBLE);
			titleBarLayout.startAnimation(titleShowAnim);
			titleBarLayout.setVisibility(View.VISIBLE);

			// listMenu에 마진 값 변경: 지정값 만큼 올려준다
			listMenuShowAnim = new TranslateAnimation(0, 0, tabHeight, 0);
			listMenuShowAnim.setDuration(animDelay);
			listMenuShowAnim.setFillEnabled(true);
			listMenuShowAnim.setFillBefore(true);
			listMenuShowAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapListViewLayout.getLayoutParams();
					param.bottomMargin = (int) tabHeight;
					logger.d("showMenu param.topMargin[%s]", param.topMargin);
					mapListViewLayout.setLayoutParams(param);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mapListViewLayout.clearAnimation();
					mapListViewLayout.requestLayout();
				}
			});
			mapListViewLayout.startAnimation(listMenuShowAnim);
		}

		private void hideTabMenu() {
			// Mirrors showTabMenu: the tab menu slides down and the title bar up, and both are
			// marked GONE right after their animations start.
			tabMenuHiddenAnim = new TranslateAnimation(0, 0, 0, tabHeight);
			tabMenuHiddenAnim.setDuration(animDelay);
			tabMenuHiddenAnim.setFillAfter(true);
			tabMenuHiddenAnim.setAnimationListener(new NeighborAnimationEndLister(tabMenu));

			// title bar 에니메이션 처리
			titleHiddenAnim = new TranslateAnimation(0, 0, 0, -titleBarHeight);
			titleHiddenAnim.setDuration(animDelay);
			titleHiddenAnim.setFillAfter(true);
			titleHiddenAnim.setAnimationListener(new NeighborAnimationEndLister(titleBarLayout));

			tabMenu.startAnimation(tabMenuHiddenAnim);
			tabMenu.setVisibility(View.GONE);
			titleBarLayout.startAnimation(titleHiddenAnim);
			titleBarLayout.setVisibility(View.GONE);

			// listMenu에 마진 값 변경: 원복시킴
			listMenuHiddenAnim = new TranslateAnimation(0, 0, 0, tabHeight);
			listMenuHiddenAnim.setDuration(animDelay);
			listMenuHiddenAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapListViewLayout.getLayoutParams();
					param.bottomMargin = 0;
					logger.d("hideMenu param.topMargin[%s]", param.topMargin);
					mapListViewLayout.setLayoutParams(param);
					mapListViewLayout.clearAnimation();
					mapListViewLayout.requestLayout();
				}
			});
			mapListViewLayout.startAnimation(listMenuHiddenAnim);
		}

		@Override
		public void backKeyPressed() {
			// Back presses reported by the map are forwarded only when the host is
			// TabMenuHomeActivity.
			Activity activity = getActivity();
			if (activity instanceof TabMenuHomeActivity) {
				TabMenuHomeActivity menuHome = (TabMenuHomeActivity) activity;
				menuHome.onBackPressed();
			}
		}
	}

	// 메뉴를 보여줄 때 붙일 에니메이션의 리스너 클래스
	private class NeighborAnimationLister implements Animation.AnimationListener {
		/**
		 * Used for show animations: makes the view visible at start and clears the animation at
		 * end so the fill-after transform is dropped.
		 */
		View animView;

		public NeighborAnimationLister(View animView) {
			this.animView = animView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// 에니메이션 시작 시 뷰를 표시한다
			animView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			logger.d("NeighborAnimationLister onAnimationEnd");
			animView.clearAnimation();
			animView.requestLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	// 메뉴를 숨길 때 붙일 에니메이션의 리스너 클래스
	private class NeighborAnimationEndLister implements Animation.AnimationListener {
		/**
		 * Used for hide animations: only clears the animation and re-lays out the view when it
		 * ends; visibility is set by hideTabMenu.
		 */
		View animView;

		public NeighborAnimationEndLister(View animView) {
			this.animView = animView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			logger.d("NeighborAnimationEndLister onAnimationEnd");
			animView.clearAnimation();
			animView.requestLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

}
