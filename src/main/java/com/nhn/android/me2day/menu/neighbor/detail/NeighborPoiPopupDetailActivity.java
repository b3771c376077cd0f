/*
 * Shows a popup for one nearby spot handed over in the launching intent: its name, category,
 * distance from the user, the featured post's author and date, its post count and its owner's
 * thumbnail. A scrollable strip shows photos from up to 50 posts tied to the featured post's
 * content. The intent values are read and the photo request is started in initParam before initUI
 * binds the views, and updateUI then fills them. One shared click listener routes the photo, list
 * and owner-photo taps by view id. A posting-completed broadcast reloads the strip once per
 * registration.
 */
package com.nhn.android.me2day.menu.neighbor.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.MultiphotoAlbumViewer;
import com.nhn.android.me2day.customview.PhotoAlbumScrollView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.menu.neighbor.PoiUtil;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.MyPhotos;
import com.nhn.android.me2day.object.NearbySpotPost;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Spot;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the spot, the user's coordinates and the bound views as fields, so every handler reads the
 * same nearSpotObj given at launch or restored from saved state.
 */
public class NeighborPoiPopupDetailActivity 
extends Me2dayBaseActivity {

	private static Logger logger = Logger.getLogger(NeighborPoiPopupDetailActivity.class);
	View arrowIcon;
	/**
	 * Carries both the spot and its featured post; updateUI, loadData and the click handlers all
	 * dereference it without a null check.
	 */
	NearbySpotPost nearSpotObj;
	MultiphotoAlbumViewer multiPhotoViewer;
	/**
	 * Set from the last item of each non-empty list passed to setLayoutPhoto; nothing else in this
	 * class reads it.
	 */
	private String lastPhotoDate;

	BroadcastReceiver postBroadcastReceiver;
	TextView viewPoiTitle, viewPoiCount, viewPoiCategory, viewPoiDistance, viewPoiNick, viewPoiPubdate, viewPoiCountMore, viewPoiCountBtn;
	View viewListBtn;
	View viewPhotoBtn;
	ImageView viewPoiStoreImg;
	UrlImageView viewStorePhoto;
	PhotoAlbumScrollView scrollView;
	/**
	 * Sent as the page size of the posts request built in loadData.
	 */
	public final String SCOPE_DEFAULT_COUNT = "50";
	/**
	 * Both coordinates default to 0 when the intent or saved state lacks them, and they are only
	 * used to compute the distance text.
	 */
	private double myLatitude = 0f;
	private double myLongitude = 0f;

	/**
	 * The order matters: updateUI reads nearSpotObj, which initParam must have set, and writes
	 * into views that initUI must have bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor_poi_popup_detail);
		initParam();
		initUI();
		updateUI();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A receiver is created and registered on resume unless one is still registered, so a
		// posting-completed broadcast reloads the photo strip for the current spot.
		if (postBroadcastReceiver != null && !postBroadcastReceiver.getDebugUnregister()) {
			// Returning here avoids registering a second receiver on every resume while the first
			// is still waiting for its broadcast.
			return;
		}
		IntentFilter intentFilter = new IntentFilter("com.nhn.android.me2day.posting.COMPLETED");
		postBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(nearSpotObj!=null) {
					loadData(nearSpotObj);					
				}
				logger.d("((CheckPoint))onReceive");				

				// The receiver removes itself after its first broadcast and sets the flag, so the
				// next onResume registers a fresh one and onDestroy skips the unregister call.
				unregisterReceiver(this);
				setDebugUnregister(true);
			}
		};
		registerReceiver(postBroadcastReceiver, intentFilter);	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		logger.d("((CheckPoint))onDestroy");
		// onResume keeps at most one registered receiver in this field, and onPause never
		// unregisters it, so it is unregistered here. The flag set in onReceive prevents
		// unregistering the same receiver twice, which would throw IllegalArgumentException.
		boolean isUnregister= postBroadcastReceiver.getDebugUnregister();
		if (!isUnregister) {
			unregisterReceiver(postBroadcastReceiver);			
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Uses the same keys as the launch extras, so restoring mirrors initParam.
		outState.putParcelable("poi_obj", nearSpotObj);
		outState.putDouble("latitude", myLatitude);
		outState.putDouble("longitude", myLongitude);

		logger.d("((CheckPoint))onSaveInstanceState outState[%s]", outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		logger.d("((CheckPoint))onRestoreInstanceState outState[%s]", savedInstanceState);
		if (savedInstanceState != null) {
			// Android calls this after onCreate, so updateUI has already run on the intent values;
			// restoring only updates the fields and neither redraws nor reloads.
			nearSpotObj = savedInstanceState.getParcelable("poi_obj");
			// The float default 0.0f widens to 0.0 for getDouble.
			myLatitude = savedInstanceState.getDouble("latitude", 0.0f);
			myLongitude = savedInstanceState.getDouble("longitude", 0.0f);
		}
	}

	/**
	 * Starts loadData right away when a spot is present; its callbacks write into views that
	 * initUI binds later in onCreate.
	 */
	private void initParam() {
		Intent intent = getIntent();
		if (intent != null) {
			nearSpotObj = intent.getParcelableExtra("poi_obj");
			myLatitude = intent.getDoubleExtra("latitude", 0.0f);
			myLongitude = intent.getDoubleExtra("longitude", 0.0f);
			if(nearSpotObj!=null){
				Spot spot = nearSpotObj.getSpot();
				String title = spot.getName();
				logger.d("((CheckPoint))NeighborPoiPopupDetailActivity title[%s]",title);

				// load photo
				loadData(nearSpotObj);
			}
		}
	}

	private void initUI() {
		viewPoiTitle = (TextView) findViewById(R.id.nearby_detail_title);
		viewPoiCount = (TextView) findViewById(R.id.neighbor_title_cnt);
		viewPoiCategory = (TextView) findViewById(R.id.nearby_category);
		viewPoiDistance = (TextView) findViewById(R.id.nearby_meter);

		viewPoiNick = (TextView) findViewById(R.id.neighbor_item_btm_nick);
		viewPoiPubdate = (TextView) findViewById(R.id.neighbor_item_btm_desc);
		viewPoiCountMore = (TextView) findViewById(R.id.neighbor_list_btn_txt_cnt);
		viewPoiCountBtn = (TextView) findViewById(R.id.neighbor_list_btn_txt);

		viewListBtn = findViewById(R.id.neighbor_list_btn);
		viewPhotoBtn = findViewById(R.id.neighbor_photo_btn);
		viewPhotoBtn.setOnClickListener(mClickListerner);

		arrowIcon = findViewById(R.id.arrow_icon);
		viewPoiStoreImg = (ImageView) findViewById(R.id.store_icon);
		viewStorePhoto = (UrlImageView) findViewById(R.id.store_photo);

		multiPhotoViewer = (MultiphotoAlbumViewer) findViewById(R.id.my_photo_item_body_photo);
		multiPhotoViewer.setLayoutMargin(2.67, 9.33);
		int widthSize = ScreenUtility.getDisplaySizeWidth(this);
		// The viewer gets the display width minus 70 px; for example, a 720 px wide screen gives
		// 650 px.
		multiPhotoViewer.setPhotoViewerScreenWidthPx(widthSize-70);

		scrollView = (PhotoAlbumScrollView)findViewById(R.id.my_photo_scroll_view);
		scrollView.setMultiPhotoViewer(multiPhotoViewer);

		multiPhotoViewer.setClickable(true);
		multiPhotoViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				BaseObj obj = multiPhotoViewer.getSelectedPhoto();
				if (obj != null) {									

					// The cast holds because the viewer's list is filled only by
					// convertPostsToPhotos, which creates MyPhotos objects.
					MyPhotos photo = (MyPhotos) obj;						
					logger.d("multiPhotoViewer photo[%s]", photo);

					Intent intent = new Intent();
					intent.setClass(NeighborPoiPopupDetailActivity.this, PostViewActivity.class);
					intent.putExtra("is_alarm_enter", true);
					intent.putExtra("post_id", photo.getPostId());
					startActivity(intent);

				}
			}
		});

		// Tapping the background outside the card closes the popup; the null check lets a layout
		// without this view still work.
		RelativeLayout rlBody = (RelativeLayout) this.findViewById(R.id.body_background);
		if(rlBody != null) {
			rlBody.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Requires nearSpotObj with a spot, a post, the post's author and the spot's owner to be
	 * non-null.
	 */
	private void updateUI() {	
		Spot spot = nearSpotObj.getSpot();
		viewPoiTitle.setText(spot.getName());
		viewPoiCategory.setText(spot.getCategoryName());
		Post post = nearSpotObj.getPost();
		viewPoiNick.setText(post.getAuthor().getNickname());
		viewPoiPubdate.setText(PoiUtil.getDisplayPubDate(this, post.getPubDate()));

		String str = PoiUtil.getDistanceMeter(myLatitude, myLongitude, spot.getLatitude(), spot.getLongitude());
		// An empty distance string hides both the distance text and its arrow; INVISIBLE keeps
		// their space so the layout does not shift.
		if(StringUtility.isNullOrEmpty(str)) {
			viewPoiDistance.setVisibility(View.INVISIBLE);
			arrowIcon.setVisibility(View.INVISIBLE);
		} else {
			viewPoiDistance.setText(str);
		}
		// The same post count is shown both in the title area and on the list button.
		viewPoiCountMore.setText(Integer.toString(spot.getPostsCount()));
		viewPoiCount.setText(Integer.toString(spot.getPostsCount()));

		String storeMe2dayId = spot.getStoreMe2dayId();
		// The store icon is only hidden here and is otherwise left as the layout defines it.
		if(StringUtility.isNullOrEmpty(storeMe2dayId)) {
			viewPoiStoreImg.setVisibility(View.GONE);
		}

		// Requests the "w100" thumbnail variant of the owner's face image.
		String thumbUrl = ImageHelper.getThumbnailUrl(spot.getOwner().getFace(), "w100");
		viewStorePhoto.setUrl(thumbUrl);
		viewStorePhoto.setOnClickListener(mClickListerner);

		viewListBtn.setOnClickListener(mClickListerner);
	}	
	/**
	 * The request URL is built from the featured post's domain and identifier with the default
	 * count. Both the preload and success callbacks pass isFirst = true, so each result replaces
	 * the whole strip: a preloaded result is drawn first and the fresh one then overwrites it.
	 */
	public void loadData(NearbySpotPost nearSpotObj) 
	{
		Post post = nearSpotObj.getPost();
		String domain = post.getDomain();
		String identifier = post.getIdentifier();
		String url = BaseProtocol.getPostsByContent(domain, identifier, null, SCOPE_DEFAULT_COUNT, null);

		JsonWorker worker = new JsonWorker(url, new PreloadJsonListener() {

			@Override
			public void onSuccess(BaseObj baseObj) {
				if(baseObj != null) {
					Posts posts = baseObj.as(Posts.class);
					ArrayList<MyPhotos> photoLists = convertPostsToPhotos(posts);					
					setLayoutPhoto(photoLists, true);
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				Utility.showResponseErrorToast(NeighborPoiPopupDetailActivity.this, result);
			}

			@Override
			public void onPreload(BaseObj baseObj, Date date) {
				if(baseObj != null) {
					Posts posts = baseObj.as(Posts.class);
					ArrayList<MyPhotos> photoLists = convertPostsToPhotos(posts);					
					setLayoutPhoto(photoLists, true);
				}
			}

		});
		worker.post();
	}

	/**
	 * Keeps only posts whose media has a photo URL and never returns null. For example, three
	 * posts where one has no photo give a two-item list, and a null post list gives an empty one.
	 */
	private ArrayList<MyPhotos> convertPostsToPhotos(Posts posts) {
		ArrayList<MyPhotos> photoLists = new ArrayList<MyPhotos>();

		List<Post> arr = posts.getPosts();
		if(arr != null){
			for(Post post : arr) {				
				Media media = post.getMedia();
				String postIdentifier = post.getPostId();
				String url = media.getPhotoUrl();
				int width = media.getWidth();
				int height = media.getHeight();

				if(url != null) {
					MyPhotos photos = new MyPhotos();
					photos.setPostId(postIdentifier);
					photos.setPhotoUrl(url);
					photos.setWidth(width);
					photos.setHeight(height);
					photoLists.add(photos);
				}
			} 
			return photoLists;			
		} else {
			return photoLists;	
		}
	}	

	/**
	 * Shared by the photo button, the list button and the owner photo, so the branch is chosen by
	 * the clicked view's id.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {            		
			int id = v.getId();
			if(id == R.id.neighbor_photo_btn) {
				// Only logged-in users can post a photo for this spot; others are redirected to
				// login with request code 212.
				if(AppInfoUtility.isLogin()) {
					Intent intent = new Intent(NeighborPoiPopupDetailActivity.this, PostingBodyActivity.class);
					intent.putExtra("param_write_mode", 601);
					intent.putExtra("spot_id", nearSpotObj.getSpot().getSpotId());
					intent.putExtra("address", nearSpotObj.getSpot().getName());
					intent.putExtra("latitude", nearSpotObj.getSpot().getLatitude());
					intent.putExtra("longitude", nearSpotObj.getSpot().getLongitude());
					intent.putExtra("param_result_code", 1004);
					startActivity(intent);							
				} else {
					Intent intent = new Intent();
					intent.putExtra("paramViewType", "viewTypeLogin");
					RedirectUtility.LoginActivity(NeighborPoiPopupDetailActivity.this, intent, 212);						
				}
			} else if(id == R.id.neighbor_list_btn) {
				Spot spot = nearSpotObj.getSpot();
				Intent intent = new Intent(NeighborPoiPopupDetailActivity.this, NeighborPoiDetailActivity.class);
				// The cast picks the Parcelable overload of putExtra for the spot.
				intent.putExtra("poi_obj", (Parcelable) spot);
				intent.putExtra("from_where", 216);
				startActivity(intent);
				// Finishing closes the popup, so going back from the full detail screen skips it.
				finish();
			} else if (id == R.id.store_photo) {
				RedirectUtility.goMe2dayHome(NeighborPoiPopupDetailActivity.this, nearSpotObj.getSpot().getOwner().getId());

			}
		}
	};	

	/**
	 * When the first load is empty, the strip is cleared and hidden. Otherwise the list replaces
	 * the strip (isFirst) or is appended to it, and the strip is shown even if an appended list is
	 * empty.
	 */
	private void setLayoutPhoto(List<MyPhotos> photosList, boolean isFirst) {
		if(photosList != null) {
			logger.d("photosList.size(%s)", photosList.size());
			if(photosList.size() == 0 && isFirst) {
				scrollView.setBottomListener(null);
				multiPhotoViewer.removeAllViews();
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.VISIBLE);
				if(photosList.size()>0) {
					MyPhotos photo = photosList.get(photosList.size()-1);
					lastPhotoDate = photo.getPubDate();
					logger.d("photosList.size(%s) lastPhotoDate(%s)", photosList.size(), lastPhotoDate);
				}

				if (isFirst) {
					multiPhotoViewer.setPhotoList(photosList);
				} else {
					multiPhotoViewer.addPhotoView(photosList, null);
				}
				// The visible range is captured now; for example, scrollY 0 and height 800 give
				// the range 0 to 800 handed to the delayed onScroll.
				final int top = scrollView.getScrollY();
				final int bottom = top + scrollView.getHeight();
				logger.d("loadImages: %s %s", top, bottom);

				// load the images visible in the current scroll range once layout has settled
				Handler handler = new Handler();
				// The 500 ms delay lets the new photo views be laid out before onScroll loads the
				// images in that range.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						multiPhotoViewer.onScroll(top, bottom);
					}
				}, 500);


				// Replaces any earlier bottom listener; this one only logs the content height when
				// the bottom is reached.
				scrollView.setBottomListener(new PhotoAlbumScrollView.ScrollBottomEventListener() {

					@Override
					public void onBottom(float contentFullHeight) {
						logger.d("onBottom heightPosition:%s", contentFullHeight);						
					}
				});

			}
		}
	}
}
