/*
 * Shows nearby posts as a list, centred on a latitude and longitude passed in the fragment
 * arguments. onActivityCreated reads the coordinates and then calls initUI, which wires the list's
 * click handlers and calls loadData. loadData requests nearby photos with a fixed scope, range and
 * count. Both the cached preload and the live answer go through resultDataProcess, which labels
 * each post with its distance from the centre and replaces the rows. Taps on a row, the author
 * thumbnail, the place info or the metoo button each lead to another screen or helper.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.helper.MetooCheckHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.object.NearbyPosts;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.Date;
import java.util.List;

/**
 * 변경된 UI 컨셉에서 사용할 근처 탭 관련 ( 일반 리스트 버전 )
 */
public class NeighborTabPhotoFragment extends TabMenuHomeBaseFragment{
	private static Logger logger = Logger.getLogger(NeighborTabPhotoFragment.class);
	
	/**
	 * Argument keys read with Bundle.getDouble in onActivityCreated; a missing key yields 0.0.
	 */
	public static final String PARAM_LATITUDE = "latitude";
	public static final String PARAM_LONGITUDE = "longitude";
	
	/**
	 * Fixed query values, passed as strings to BaseProtocol.getNearByPhotos in loadData.
	 */
	public final String SCOPE_DEFAULT = "all";
	public final String SCOPE_DEFAULT_RANGE = "1500";
	public final String SCOPE_DEFAULT_COUNT = "50";
	
	TemplateListView listView;
	
	/**
	 * Centre of the search: used to build the request URL and as the origin of every distance
	 * label.
	 */
	double latitude;
	double longitude;
	
	
	/******************************************************
	 * UI Components
	 ******************************************************/

	View rootView;
	View listEmptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is kept so initUI can find the list and empty views later.
		rootView =  inflater.inflate(R.layout.fragment_neighbor_photo_tab, null);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The coordinates must be set before initUI, because initUI ends by calling loadData,
		// which builds the URL from them.
		Bundle bundle = getArguments();
		latitude = bundle.getDouble(PARAM_LATITUDE);
		longitude = bundle.getDouble(PARAM_LONGITUDE);
		logger.d("PARAM latitude[%s] longitude[%s]", latitude, longitude );
		
		initUI();
		
		AppStatManager.sendRequest(395);
	}
	
	private PopupWindow popupWindow;
	
	public void initUI() {
		
		listEmptyView = rootView.findViewById(R.id.neighbor_photo_list_empty_view);
		listView = (TemplateListView)rootView.findViewById(R.id.neighbor_photo_list_view);
		
		listView.setLayoutId(R.layout.fragment_neighbor_photo_list_item);
		// The data argument is the object bound to the touched row; each branch casts it to Post.
		listView.setEventListener(new TemplateListViewEventListener() {
			
			@Override
			public void onViewClicked(final View target, int position, BaseObj data) {
				// Child-view taps are dispatched by view id; a tap with no bound data does
				// nothing.
				int clickedID = target.getId();
				logger.d("onViewClicked position[%s] viewId[%s]", position, clickedID);
				if ( data != null ) {
					if ( clickedID == R.id.neighbor_author_thumb ) {
						Post relatedPost = (Post)data; 
						String postAuthorID =relatedPost.getAuthor().getId();
						String userNickName = relatedPost.getAuthor().getNickname();
						RedirectUtility.goMe2dayHome(getActivity(), postAuthorID, userNickName);
					}
					else if ( clickedID == R.id.neighbor_item_poi_info ) {
						Post relatedPost = (Post)data;
						// The post's identifier is passed on as the spot id for the place detail
						// screen.
						String spotId = relatedPost.getIdentifier();
						RedirectUtility.goPoiDetailActivityFromPost(getActivity(), spotId);
					}
					else if ( clickedID == R.id.neighbor_metoo_btn ) {
						logger.d("Metoo Clicked position");
						new MetooCheckHelper(getActivity()).checkMetooable(data);
					}
				}
			}
			
			@Override
			public void onItemClicked(View target, int position, BaseObj data) {
				logger.d("onItemClicked position[%s]", position);
				if ( data != null ) {
					Post post = (Post)data;
					logger.d("onViewClicked spotObj[%s]", post);
					
					// Opens the post screen for the tapped row, identified by its post id.
					Intent intent = new Intent();
					intent.setClass(getActivity(), PostViewActivity.class);
					intent.putExtra("is_alarm_enter", true);
					intent.putExtra("post_id", post.getPostId());
					startActivity(intent);
				}
			}
			
			@Override
			public boolean onViewLongClicked(View target, int position, BaseObj data) {
				return false;
			}
			
			@Override
			public boolean onItemLongClicked(View target, int position, BaseObj data) {
				return false;
			}
		});
		
		loadData();
	}
	
	@Override
	public void onTabButtonRefresh() {
	}

	/**
	 * Always posts a fresh request; each answer replaces the rows shown.
	 */
	public void loadData() {
		
		ImageTypeConstants.updateStatus();
		String latitude_str = Double.toString(latitude);
		String longitude_str = Double.toString(longitude);
		String filter = SCOPE_DEFAULT;
		
		// Coordinates go in their Double.toString form, e.g. 37.3633857 becomes "37.3633857".
		String url = BaseProtocol.getNearByPhotos(latitude_str, longitude_str, filter, SCOPE_DEFAULT_RANGE, SCOPE_DEFAULT_COUNT);
		JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener(){

			@Override
			public void onSuccess(BaseObj response) {
				// A null answer leaves the views and rows as they were.
				if (response != null) {
					listEmptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					NearbyPosts responseMsg = response.as(NearbyPosts.class);
					resultDataProcess(responseMsg);
				}
			}

			@Override
			public void onError(int errorCode, ApiResponse result) {
				// The list is still shown on error, keeping whatever rows it already had, and a
				// toast reports the failure.
				listEmptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				Utility.showResponseErrorToast(getActivity(), result);
			}

			// Cached data may arrive here before onSuccess; the live answer then replaces it.
			@Override
			public void onPreload(BaseObj response, Date previouslyWorkedDate) {
				if (response != null) {
					listEmptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					NearbyPosts responseMsg = response.as(NearbyPosts.class);
					resultDataProcess(responseMsg);
				}
			}
		});
		// Starts the request; the views change only inside the callbacks above.
		jsonWorker.post();
	}
	
	private void resultDataProcess(NearbyPosts responseMsg) {
		
		List<Post> currentPostList = responseMsg.getPosts();
		logger.d("NearBySpot size[%s]", currentPostList.size());
			
		for ( Post post : currentPostList ) {
			// Each post's location is held as strings; parseDouble throws NumberFormatException if
			// one is not numeric.
			double spot_lng = Double.parseDouble(post.getLocation().getLongitude());
			double spot_lat = Double.parseDouble(post.getLocation().getLatitude());
			double nowLongitude = this.longitude;
			double nowLantitude = this.latitude;
			float[] distanceRes = new float[3];
			
			// distanceBetween writes the distance in metres to index 0 and the initial and final
			// bearings to indexes 1 and 2, which is why the array has three slots.
			Location.distanceBetween(nowLantitude, nowLongitude, spot_lat, spot_lng, distanceRes);
			logger.d("distanceRes[%s] [%s] [%s]", distanceRes[0], distanceRes[1], distanceRes[2]);
			// The cast truncates, e.g. 1234.7 metres becomes "1234m".
			String distance = Integer.toString((int)distanceRes[0]) + "m";
			
			// The label is stored as an extra field on the post itself.
			post.put("has_distance", distance);
		}
		
		// Clearing first makes a live answer replace the preloaded rows instead of adding to them.
		listView.clearObjList();
		listView.addAllObjList(currentPostList);
		listView.refreshList();
	}
	
}
