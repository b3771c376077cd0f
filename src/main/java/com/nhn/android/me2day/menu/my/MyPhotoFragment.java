/*
 * Shows a user's photo posts as a paged, scrollable album with two tabs that switch the request
 * scope between "all" and "by_me". onCreateView binds the views and listeners in initUI, then
 * requests the first page. getPhotos builds the request from the user id, scope, an optional
 * before-date and the page size, and sends it. Each response is turned into MyPhotos entries by
 * convertStreamToMyPhotos and passed to setLayoutPhoto. setLayoutPhoto replaces or appends the
 * photos, remembers the last entry's date, and installs a bottom-of-scroll listener that asks for
 * the page before that date.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.MultiphotoAlbumViewer;
import com.nhn.android.me2day.customview.PhotoAlbumScrollView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.MyPhotos;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.object.Streams;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPhotoFragment extends TabMenuHomeBaseFragment {

	private static Logger logger = Logger.getLogger(MyPhotoFragment.class);
	
	/**
	 * Pixel threshold, -1 until initUI first converts 45dp; being static, it is computed once and
	 * shared by every instance.
	 */
	private static float threasholdStep1 = -1f; 
	
	private static float threasholdStep2 = -1f;
	
	/**
	 * Number of posts asked for per request, passed as the count to BaseProtocol.getContentsPosts.
	 */
	public static final int ALBUM_LOAD_SIZE = 25;
	
	LinearLayout areaEmpty;
	
	Activity activity;
	
	private View rootView;
	
	LinearLayout areaTab;
	
	MultiphotoAlbumViewer multiPhotoViewer;
	
	PhotoAlbumScrollView scrollView;

	/**
	 * Written to the saved state under "band_obj" and passed back into initUI.
	 */
	Post paramPostObj;
		
	/**
	 * Y of the first touch on the scroll view; it is recorded once because the touch listener then
	 * clears duringScroll.
	 */
	private float scrollStart;
	
	private boolean duringScroll = true;
	
	/**
	 * When still null at request time, getPhotos fills it with the signed-in user's id and keeps
	 * it.
	 */
	private String userId = null;
	
	int totalPhotoCount = 0;
	
	/**
	 * -1 means no anchor yet; the first ACTION_MOVE stores its Y here and later moves are measured
	 * from it.
	 */
	private float startY = -1f;
	
	/**
	 * Publish date of the last photo in the latest non-empty page, sent as beforeDate for the next
	 * page.
	 */
	private String lastPhotoDate;
	
	private String scope = "all";
	
	TextView leftTab;
	TextView rightTab;
	
	/**
	 * Opens the post that owns whichever photo the viewer reports as selected; a click with no
	 * selection does nothing.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BaseObj baseObj = multiPhotoViewer.getSelectedPhoto();
			if(baseObj != null){
				MyPhotos photo = (MyPhotos) baseObj;
				onClickPhoto(photo.getPostId());	
			}
			
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_photo, null);
		initUI(paramPostObj);
		// Must follow initUI, since setLayoutPhoto uses the views and fields that initUI looks up.
		getPhotosFirstLoad();
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("band_obj", paramPostObj);
	}
	
	@Override
	public void onTabButtonRefresh() {
		logger.d("onTabButtonRefresh()");
		// Rebinds the views and listeners but sends no new request.
		scrollView.setVisibility(View.VISIBLE);
		initUI(paramPostObj);
	}
	
	public void initUI(Post postObj){				
		paramPostObj = postObj;
		
		areaEmpty = (LinearLayout) rootView.findViewById(R.id.area_empty);
		
		multiPhotoViewer = (MultiphotoAlbumViewer) rootView.findViewById(R.id.my_photo_item_body_photo);
		
		scrollView = (PhotoAlbumScrollView) rootView.findViewById(R.id.my_photo_scroll_view);
		
		areaTab = (LinearLayout) rootView.findViewById(R.id.area_tab);
		
		scrollView.setMultiPhotoViewer(multiPhotoViewer);
		
		leftTab = (TextView) rootView.findViewById(R.id.left_tab);
		rightTab = (TextView) rootView.findViewById(R.id.right_tab);
		
		leftTab.setSelected(true);
		
	    multiPhotoViewer.setClickable(true);
		multiPhotoViewer.setOnClickListener(mClickListerner);
		

		// Converts dp to pixels lazily; for example, at 2 pixels per dp the 45dp threshold becomes
		// 90 pixels.
		if (threasholdStep1 < 0) {
			threasholdStep1 = ScreenUtility.getPixelFromDP(45f);
		}

		if (threasholdStep2 < 0) {
			threasholdStep2 = ScreenUtility.getPixelFromDP(70f);
		}
		
		leftTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftTab.setSelected(true);
				rightTab.setSelected(false);
				// Reloading as a first load makes setLayoutPhoto replace the album instead of
				// appending to the other tab's photos.
				scope = "all";
				getPhotosFirstLoad();
				
			}
		});
		
		rightTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftTab.setSelected(false);
				rightTab.setSelected(true);
				scope = "by_me";
				getPhotosFirstLoad();
				
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (duringScroll) {
					scrollStart = event.getY();
					duringScroll = false;
				}
				
				onListTouch(v, event);

				// Returning false leaves the event to the scroll view, so scrolling still works
				// while drags are tracked.
				return false;
			}
		});
		
	}
	
	private void onListTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if(startY < 0){
				startY = event.getY();
			}else{
				// Show the tab area again once the finger has moved far enough down
				float distY = event.getY() - startY;
				// Example: anchor at 100, finger now at 200, giving distY 100; that exceeds a
				// 90-pixel threshold, so a hidden tab area is shown. This code only ever shows it.
				if(distY > threasholdStep1) {
					if(areaTab.getVisibility() == View.GONE){
						areaTab.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
			}
	}
	
	private void onClickPhoto(String selectId) {
		logger.d("multiPhotoViewer Click selectId(%s)",selectId);

		Intent intent = new Intent(getActivity(), PostViewActivity.class);
		intent.putExtra("post_id", selectId);
		getActivity().startActivity(intent); 
		
	}
	
	private void onClickShare() {	
	}
	
	private void getPhotosFirstLoad(){
		getPhotos(true, null);
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	private void getPhotos(final boolean isFirstLoad, String beforeDate){
		logger.d("getPhotos isFirstLoad[%s] beforeDate[%s]",isFirstLoad, beforeDate);
		
		// Later pages show the dialog here; for a first load, onPreload decides whether to show
		// it.
		if(!isFirstLoad){
			ProgressDialogHelper.show(getActivity());
		}
		
		if(userId == null){
			userId = getUserPrefModel().getUserId();
		}
		
		// beforeDate is null for a first page, so the listing starts from the newest posts.
		String url = BaseProtocol.getContentsPosts(userId, scope, beforeDate, "photo", ALBUM_LOAD_SIZE);

		JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {

			@Override
			public void onPreload(BaseObj response, Date date) {
				// A first load draws a non-null preload response right away and onSuccess redraws
				// it; a later page is added once, by onSuccess.
				if (response != null && isFirstLoad) {
					ProgressDialogHelper.dismiss();
					Streams streams = response.as(Streams.class);
					List<MyPhotos> myPhotosArr = convertStreamToMyPhotos(streams);
					setLayoutPhoto(myPhotosArr, isFirstLoad);
				} else {
					ProgressDialogHelper.show(getActivity());
				}
			}
			
			@Override 
			public void onSuccess(BaseObj obj) {
				
				logger.d("getPhotos(), onSuccess");
				
				ProgressDialogHelper.dismiss();
				
				Streams streams = obj.as(Streams.class);

				List<MyPhotos> myPhotosArr = convertStreamToMyPhotos(streams);
				setLayoutPhoto(myPhotosArr, isFirstLoad);
			}
			
			@Override 
			public void onError(int responseCode, ApiResponse result) {
				logger.d("getPhotos(), onError");

				ProgressDialogHelper.dismiss();
		
				Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), result);
			}
		});
		jsonWorker.post();

	}
	
	private ArrayList<MyPhotos> convertStreamToMyPhotos(Streams streams) {
		
		ArrayList<MyPhotos> myPhotoLists = new ArrayList<MyPhotos>();
		
		// A missing stream list yields an empty result, which setLayoutPhoto treats as an empty
		// page.
		List<Stream> streamArr = streams.getStream();

		if (streamArr != null) {
			for (Stream stream : streamArr) {

				Post post = stream.getPost();
				MetooPost metooPost = stream.getMetooPost();

				boolean isMetooPost = false;
				String metooAt = null;

				// A metoo entry without its own post uses the nested post, and takes its date from
				// the metoo time instead of the post's pub date.
				if (metooPost != null && post == null) {
					metooAt = metooPost.getMetooAt();
					post = metooPost.getPost();
					isMetooPost = true;
				}

				String postId = post.getPostId();

				List<Multimedia> multimediaArr = post.getMultimedia();

				for (Multimedia media : multimediaArr) {

					// Only "me2photo" media become entries, so a post with three such photos
					// yields three entries sharing one postId.
					if (media.getType().equals("me2photo")) {

						String photoUrl = media.getOriginUrl();
						MyPhotos photos = new MyPhotos();
						photos.setPostId(postId);
						photos.setIsMetooPost(isMetooPost);
						photos.setPubDate(isMetooPost ? metooAt : post.getPubDate());
						photos.setWidth(media.getWidth());
						
						// Integer division: 300x1000 gives 3, so the height is capped at 900 and a
						// thumbnail URL is used; 300x899 gives 2 and keeps the original.
						int rate = media.getHeight() / media.getWidth();
						
						// Very tall photos are capped at three times their width
						if ( rate >= 3) {
							photos.setHeight(media.getWidth() * 3);
							photos.setPhotoUrl(ImageHelper.getThumbnailUrl(photoUrl, ImageTypeConstants.PHOTO_MAX_HEIGHT_REQUEST_SIZE));
						}
						else{
							photos.setHeight(media.getHeight());
							photos.setPhotoUrl(photoUrl);
						}
						
						myPhotoLists.add(photos);
					}

				}
			}
		}
		return myPhotoLists;
	}
	
	private void setLayoutPhoto(List<MyPhotos> photosList, final boolean isFirstLoad){
		if(photosList != null){
			logger.d("photosList.size(%s)", photosList.size());
			
			// An empty first page clears the album, hides the scroll view and drops paging. The
			// empty-state area appears only when the photos shown are the signed-in user's.
			if(photosList.size() == 0 && isFirstLoad == true){
				scrollView.setBottomListener(null);
				multiPhotoViewer.removeAllViews();
				scrollView.setVisibility(View.GONE);
				
				if(userId != null && userId.equals(getUserPrefModel().getUserId())) { 
					areaEmpty.setVisibility(View.VISIBLE);
				}
				else{
					areaEmpty.setVisibility(View.GONE);
				}
			}else{
				areaEmpty.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				// An empty later page leaves lastPhotoDate unchanged, so reaching the bottom again
				// repeats the same request.
				if(photosList.size() > 0){
					final MyPhotos p = photosList.get(photosList.size() - 1);
					lastPhotoDate = p.getPubDate();
					logger.d("photosList.size(%s) lastPhotoDate(%s)", photosList.size(), lastPhotoDate);
				}
				
				if(isFirstLoad == true){
					multiPhotoViewer.setPhotoList(photosList);
				}else{
					multiPhotoViewer.addPhotoView(photosList, null);
				}
				
				// The visible range is captured now; for example, scrollY 0 and height 1200 lead
				// to onScroll(0, 1200) half a second later.
				final int top = scrollView.getScrollY();
				
				final int bottom = top + scrollView.getHeight();
				
				logger.d("loadImages: %s %s", top, bottom);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						multiPhotoViewer.onScroll(top,bottom);
					}
				}, 500);
				

				// Replaced on every non-empty page; each bottom event requests the page before
				// lastPhotoDate as a non-first load.
				scrollView.setBottomListener(new PhotoAlbumScrollView.ScrollBottomEventListener() {
					
					@Override
					public void onBottom(float heightPosition) {
						getPhotos(false, lastPhotoDate);
					}
				});
			}
		}
	}
	
	/**
	 * Logs the request and result codes only.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		logger.d("refreshTabMenus requestCode(%s) resultCode(%s)", requestCode, resultCode);
		
	}
}
