/*
 * Shows a user's media posts (music albums, movies, books and comics) as list rows of three
 * cover-framed thumbnails, loaded page by page from a URL built by BaseProtocol.getContentsPosts
 * with type "theme". onCreateView builds the views and starts the first load. getThemes posts the
 * request, convertStreamToMyThemes packs the matching media of the returned stream into three-slot
 * rows through appendMedia, and onLoadMyThemeList appends them to postList and rebinds the whole
 * list. Each later page is requested with lastPubDate, which the conversion stores from the last
 * stream entry, so a next page depends on the previous conversion having run. The two header tabs
 * switch the scope between "all" and "by_me" and restart from an empty list, while processListener
 * sizes and decorates each row's three slots by media type.
 */
package com.nhn.android.me2day.menu.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.object.Media;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.MyTheme;
import com.nhn.android.me2day.object.MyThemes;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.object.Streams;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyThemeFragment extends TabMenuHomeBaseFragment{
	private static Logger logger = Logger.getLogger(MyThemeFragment.class);
	/**
	 * Thumbnails whose URL starts with this prefix are typed as comics in appendMedia, whatever
	 * media type the server gave.
	 */
	public static final String COMIC_THUMB_URL_PREFIX = "http://thumb.comic.naver.net";
	/**
	 * Drag distances in pixels, shared by all instances; -1 means not yet computed, and initUI
	 * fills them once from 45dp and 70dp.
	 */
	private static float threasholdStep1 = -1;
	private static float threasholdStep2 = -1;

	/**
	 * Maps a server media type name to the pixel sizes of its cover frame (layout) and thumbnail
	 * (image). The dp values become pixels when the enum is first loaded, truncated to int, so
	 * they follow the screen density known at that moment.
	 */
	private enum ThemeType {
		MUSIC("music_album", 73.33, 64.66, 71.33, 64.44), 
		MOVIE("me2movie", 73.33, 102, 73, 101.33), 
		BOOK("me2book", 73.33, 102, 73, 101.33), 
		COMIC("me2comic", 71.33, 54.67, 70.67, 54);
		private String mediaTypeName;
		private int layoutWidth;
		private int layoutHeight;
		private int imageWidth;
		private int imageHeight;
		ThemeType(String mediaTypeName, double layoutWidthDp, double layoutHeightDp, double imageWidthDp, double imageHeightDp) {
			this.mediaTypeName = mediaTypeName;
			this.layoutWidth = (int) ScreenUtility.getPixelByDensity(layoutWidthDp);
			this.layoutHeight = (int) ScreenUtility.getPixelByDensity(layoutHeightDp);
			this.imageWidth = (int) ScreenUtility.getPixelByDensity(imageWidthDp);
			this.imageHeight = (int) ScreenUtility.getPixelByDensity(imageHeightDp);
		}
		
		public String getMediaTypeName() {
			return mediaTypeName;
		}
		public int getLayoutWidth() {
			return layoutWidth;
		}
		public int getLayoutHeight() {
			return layoutHeight;
		}
		/**
		 * Compares the argument with every constant's name and returns the match, or null for an
		 * unknown or null name, such as "me2music" before appendMedia's caller renames it. Callers
		 * treat null as a slot to hide.
		 */
		public static ThemeType getThemeTypeByName(String paramTypeName) {
			ThemeType resType = null;
			ThemeType[] types = ThemeType.values();
			for (ThemeType type : types) {
				String typeName = type.getMediaTypeName(); 
				if (typeName.equals(paramTypeName)) {
					resType = type;
				}
			}
			return resType;
		}

		public int getImageWidth() {
			return imageWidth;
		}
		public int getImageHeight() {
			return imageHeight;
		}
	}
	
	/**
	 * Page size passed to the API on every request.
	 */
	public static final int DATA_LOAD_SIZE = 99;

	private View rootView;
	private AutoNextMoreitemListView listView;
	private View headerTabView;
	private TextView leftTab;
	private TextView rightTab;

	/**
	 * Null until setUserId is called; getThemes then falls back to the signed-in user's id, so
	 * setUserId must run before the view is created to show another user's themes.
	 */
	private String userId = null;

	/**
	 * Rows accumulated across pages; the list view is always refilled from this whole list.
	 */
	private List<MyThemes> postList = new ArrayList<MyThemes>();

	/**
	 * Scope sent with each request, "all" or "by_me", switched by the header tabs.
	 */
	private String scope = "all";

	private LinearLayout areaTab;
	private LinearLayout areaEmpty;
	/**
	 * Y of the first move event of a drag, -1 until one is recorded.
	 */
	private float startY = -1;
	private boolean duringScroll = false;
	private int topMarginL;
	private int topMarginS;
	GestureDetector mGestureDetector;
	/** 로드한 마지막 글의 pubDate */
	private String lastPubDate;
	private boolean isLoadFirst = true;
	/**
	 * Time and row count of the last scroll-end call, used to skip repeated requests for the same
	 * page.
	 */
	private long lastNextPageTime = 0;
	private long lastNextPageItemCount = 0;
	private boolean isScrollTop = true;

	private float scrollStart;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_theme, null);
		initUI(inflater);
		// The first page is requested as soon as the views exist.
		getThemes();
		return rootView;
	}

	private void initUI(LayoutInflater inflater) {
		listView = (AutoNextMoreitemListView) rootView.findViewById(R.id.my_theme_list_view);
		headerTabView = inflater.inflate(R.layout.include_fragment_my_theme_tab, null);
		areaTab = (LinearLayout)headerTabView.findViewById(R.id.theme_tab);
		areaEmpty = (LinearLayout) rootView.findViewById(R.id.area_empty);

		leftTab = (TextView)headerTabView.findViewById(R.id.left_tab);
		leftTab.setPressed(true);

		rightTab = (TextView)headerTabView.findViewById(R.id.right_tab);
		
		// The tab bar starts hidden and is shown only after a downward drag longer than
		// threasholdStep1, in onListTouch.
		areaTab.setVisibility(View.GONE);

		listView.addHeader(headerTabView);
		listView.setSelection(1);
		listView.setLayoutId(R.layout.fragment_my_theme_item);
		listView.setProcessListener(processListener);
		
		// Top margins for the placeholder icon: topMarginS is used for books and movies,
		// topMarginL for comics and music.
		topMarginL = (int)getActivity().getResources().getDimension(R.dimen.mycontent_default_music_img_margin); 
		topMarginS = (int)getActivity().getResources().getDimension(R.dimen.mycontent_default_book_img_margin);
		if (threasholdStep1 < 0) {
			threasholdStep1 = ScreenUtility.getPixelFromDP(45.0f);
		}
		if (threasholdStep2 < 0) {
			threasholdStep2 = ScreenUtility.getPixelFromDP(70.0f);
		}

		// Watches raw touches on the inner ListView and returns false, so the list still scrolls
		// normally.
		listView.getListView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MyThemeFragment.this.duringScroll) {
					MyThemeFragment.this.scrollStart = event.getY();
					MyThemeFragment.this.duringScroll = false;
				}
				onListTouch(v, event);
				return false;
			}
		});

		// Loads the next page when the list reaches its end, debounced: a request goes out if the
		// row count (size minus one) differs from the last call or more than 3000 ms have passed.
		// For example, two calls 1 s apart with an unchanged count send only the first request.
		// The count and time are recorded on every call, sent or not.
		listView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {
			@Override
			public void onScrollEnd() {
				logger.d("onScrollEnd");
				long current = System.currentTimeMillis();
				int itemCount = postList.size()-1;

				if (lastNextPageItemCount != itemCount || current - lastNextPageTime > 3000) {
					isLoadFirst = false;
					getThemes(lastPubDate);
				}
				lastNextPageItemCount = (postList.size() - 1);
				lastNextPageTime = current;
			}
		});

		// Passes touches to mGestureDetector when one is set; without it the event is not
		// consumed.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
			}
		});

		// Each tab sets both selected states and the scope, then reloads from the first page.
		leftTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftTab.setSelected(true);
				rightTab.setSelected(false);
				scope = "all";
				getContentFirstLoad();
			}
		});
		rightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftTab.setSelected(false);
				rightTab.setSelected(true);
				scope = "by_me";
				getContentFirstLoad();
			}
		});

	}

	/**
	 * Replaces postList rather than clearing it, drops cached item views and requests the first
	 * page with no date cursor, which also shows the progress dialog.
	 */
	private void getContentFirstLoad() {
		postList = new ArrayList<MyThemes>();
		if (listView != null) listView.clearViewCache();
		getThemes(null);
	}

	/**
	 * The first move event only records the start point. On later moves, if the finger has gone
	 * down more than threasholdStep1 pixels from it, the hidden tab bar is shown; with a threshold
	 * of 90 pixels, a drag from y=100 to y=200 gives 100 and reveals the tabs.
	 */
	private void onListTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_MOVE:
			if (startY < 0) {
				startY = event.getY();
				return;
			}
			float distY = event.getY() - startY;
			if (distY > threasholdStep1) {
				if (areaTab.getVisibility() ==  View.GONE) {
					areaTab.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * Sizes one slot of a row for its media type: the thumbnail gets the type's image size and
	 * fitXY scaling, the cover frame its layout size and drawable, and the placeholder icon a top
	 * margin and icon. Music thumbnails alone get a 2dp left margin; the other types reset it to
	 * 0. A null type hides thumbnail and cover and gets no click handler.
	 */
	private void setImageHeightWidth(ThemeType type, UrlImageView thumnail, ImageView cover, ImageView defaultImg, MyTheme theme) {
		RelativeLayout.LayoutParams thumbnailParam = (RelativeLayout.LayoutParams)thumnail.getLayoutParams();
		RelativeLayout.LayoutParams defaultParam = (RelativeLayout.LayoutParams)defaultImg.getLayoutParams();
		ViewGroup.LayoutParams coverParam = cover.getLayoutParams();
		
		logger.d("ThemeType type[%s]", type);

		if (type == ThemeType.BOOK) {
			thumbnailParam.width = ThemeType.BOOK.getImageWidth();
			thumbnailParam.height = ThemeType.BOOK.getImageHeight();
			thumbnailParam.leftMargin = 0;
			thumnail.setLayoutParams(thumbnailParam);
			thumnail.setScaleType("fitXY");
			cover.setBackgroundResource(R.drawable.cover_me_contents_book);
			coverParam.width = ThemeType.BOOK.getLayoutWidth();
			coverParam.height = ThemeType.BOOK.getLayoutHeight();
			cover.setLayoutParams(coverParam);
			defaultParam.topMargin = topMarginS;
			defaultImg.setLayoutParams(defaultParam);
			defaultImg.setBackgroundResource(R.drawable.icon_me_contents_de_book);
		}else if (type == ThemeType.COMIC) {
			thumbnailParam.width = ThemeType.COMIC.getImageWidth();
			thumbnailParam.height = ThemeType.COMIC.getImageHeight();
			thumbnailParam.leftMargin = 0;
			thumnail.setLayoutParams(thumbnailParam);
			thumnail.setScaleType("fitXY");
			cover.setBackgroundResource(R.drawable.cover_me_contents_cartoon);
			coverParam.width = ThemeType.COMIC.getLayoutWidth();
			coverParam.height = ThemeType.COMIC.getLayoutHeight();
			cover.setLayoutParams(coverParam);
			defaultParam.topMargin = topMarginL;
			defaultImg.setLayoutParams(defaultParam);
			defaultImg.setBackgroundResource(R.drawable.icon_me_contents_de_book);
		}else if (type == ThemeType.MUSIC) {
			thumbnailParam.width = ThemeType.MUSIC.getImageWidth();
			thumbnailParam.height = ThemeType.MUSIC.getImageHeight();
			thumbnailParam.leftMargin = (int) ScreenUtility.getPixelByDensity(2.0);
			thumnail.setLayoutParams(thumbnailParam);
			thumnail.setScaleType("fitXY");
			cover.setBackgroundResource(R.drawable.cover_me_contents_music);
			coverParam.width = ThemeType.MUSIC.getLayoutWidth();
			coverParam.height = ThemeType.MUSIC.getLayoutHeight();
			cover.setLayoutParams(coverParam);
			defaultParam.topMargin = topMarginL;
			defaultImg.setLayoutParams(defaultParam);
			defaultImg.setBackgroundResource(R.drawable.icon_me_contents_de_music);
		}else if (type == ThemeType.MOVIE) {
			thumbnailParam.width = ThemeType.MOVIE.getImageWidth();
			thumbnailParam.height = ThemeType.MOVIE.getImageHeight();
			thumbnailParam.leftMargin = 0;
			thumnail.setLayoutParams(thumbnailParam);
			thumnail.setScaleType("fitXY");
			cover.setBackgroundResource(R.drawable.cover_me_contents_movie);
			coverParam.width = ThemeType.MOVIE.getLayoutWidth();
			coverParam.height = ThemeType.MOVIE.getLayoutHeight();
			cover.setLayoutParams(coverParam);
			defaultParam.topMargin = topMarginS;
			defaultImg.setLayoutParams(defaultParam);
			defaultImg.setBackgroundResource(R.drawable.icon_me_contents_de_movie);
		}else{
			thumnail.setVisibility(View.INVISIBLE);
			cover.setVisibility(View.INVISIBLE);
		}

		// Tapping a known cover opens PeopleDetailActivity for the item's domain and identifier,
		// passing userId as target_id; identifier is -1 for items taken from a post's single
		// media.
		if (type != null){
			cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
					intent.putExtra("title",  getResources().getString(R.string.people_menu_hot_review));
					intent.putExtra("people_menu_type",  4);
					intent.putExtra("domain", theme.getDomain());
					intent.putExtra("default_page_id", Integer.toString(theme.getIdentifier()));
					intent.putExtra("target_id", userId);
					startActivity(intent);
				}
			});
		}

	}
	/**
	 * Binds one row: finds the three slot views in the row view and sizes each slot from its
	 * theme's type.
	 */
	TemplateListViewProcessListener processListener = new TemplateListViewProcessListener() {

		@Override
		public void onProcessView(int position, View convertView, BaseObj baseObj) {

			logger.d("baseObj instanceof MyTheme[%s]", baseObj instanceof MyThemes);
			if (baseObj instanceof MyThemes) {
				MyThemes themesObj = (MyThemes) baseObj;
				MyTheme theme1 = themesObj.getMyTheme1();
				MyTheme theme2 = themesObj.getMyTheme2();
				MyTheme theme3 = themesObj.getMyTheme3();
				
				String theme1type = theme1.getType();
				String theme2type = theme2.getType();
				String theme3type = theme3.getType();
				
				ThemeType type1 = ThemeType.getThemeTypeByName(theme1type);
				ThemeType type2 = ThemeType.getThemeTypeByName(theme2type);
				ThemeType type3 = ThemeType.getThemeTypeByName(theme3type);
				
				ImageView defaultBg1 = (ImageView)convertView.findViewById(R.id.thumbnail_default1);
				ImageView defaultBg2 = (ImageView)convertView.findViewById(R.id.thumbnail_default2);
				ImageView defaultBg3 = (ImageView)convertView.findViewById(R.id.thumbnail_default3);

				UrlImageView photo1 = (UrlImageView)convertView.findViewById(R.id.my_theme_photo1);
				UrlImageView photo2 = (UrlImageView)convertView.findViewById(R.id.my_theme_photo2);
				UrlImageView photo3 = (UrlImageView)convertView.findViewById(R.id.my_theme_photo3);

				ImageView photoCover1 = (ImageView)convertView.findViewById(R.id.my_theme_photo_cover1);
				ImageView photoCover2 = (ImageView)convertView.findViewById(R.id.my_theme_photo_cover2);
				ImageView photoCover3 = (ImageView)convertView.findViewById(R.id.my_theme_photo_cover3);

				setImageHeightWidth(type1, photo1, photoCover1, defaultBg1, theme1);
				setImageHeightWidth(type2, photo2, photoCover2, defaultBg2, theme2);
				setImageHeightWidth(type3, photo3, photoCover3, defaultBg3, theme3);

			}
		}
	};


	// load theme item
	private void getThemes() {
		// Marks a fresh load before requesting the first page.
		isLoadFirst = true;
		getThemes(null);
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Requests one page. A null beforeDate means the first page, the only case that shows the
	 * progress dialog; otherwise it is the pubDate cursor saved from the previous page. On success
	 * the stream is converted and appended; on error the dialog is dismissed and an error toast is
	 * shown on the current activity.
	 */
	private void getThemes(String beforeDate) {
		logger.d("getThemes beforeDate[%s]", beforeDate);

		if (userId == null) {
			userId = getUserPrefModel().getUserId();
		}

		if (beforeDate == null) {
			ProgressDialogHelper.show(getActivity());
		}

		String url = BaseProtocol.getContentsPosts(userId, scope, beforeDate, "theme", DATA_LOAD_SIZE);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj response) {
				logger.d("getPhotos(), onSuccess");
				Streams streams = response.as(Streams.class);
				List<MyThemes> myThemesArr = convertStreamToMyThemes(streams);
				onLoadMyThemeList(myThemesArr);
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("getPhotos(), onError");
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), result);
			}
		});
		jsonWorker.post();
	}

	/**
	 * Appends the new rows, then clears and refills the list view from all of postList instead of
	 * adding only the new rows, and hides the empty-state area. The dialog is dismissed for later
	 * pages too, where none was shown.
	 */
	protected void onLoadMyThemeList(List<MyThemes> myThemesArr) {
		postList.addAll(myThemesArr);
		logger.d(">> postlist size is %s" ,postList.size());
		listView.setVisibility(View.VISIBLE);
		areaEmpty.setVisibility(View.GONE);
		listView.clearObjList();
		listView.addAllObjList(postList);
		ProgressDialogHelper.dismiss();
		listView.refreshList();
	}

	/**
	 * Builds a MyTheme from one media item and puts it in the next slot of the current row,
	 * returning the row still being filled, or null once it is full. The slot comes from the
	 * running count: count 0, 1, 2 gives (count + 1) % 3 = 1, 2, 0, so slots 1, 2, 3; count 3
	 * starts again at slot 1 in a new row created here.
	 */
	private MyThemes appendMedia(ArrayList<MyThemes> myThemeLists, MyThemes myThemes, int count, Post post, MetooPost metooPost, String postId, int identifier, String thumbUrl, String domain, String mediaType) {
		if (thumbUrl != null) {
			if (thumbUrl.startsWith(COMIC_THUMB_URL_PREFIX)) {
				mediaType = ThemeType.COMIC.getMediaTypeName();
			}
		}
		MyTheme myTheme = new MyTheme();
		myTheme.setPostId(postId);
		// Thumbnail URLs containing "no_image" are stored as null so the slot has no photo.
		if(thumbUrl != null && thumbUrl.contains("no_image")){
			logger.d(">> no image url!!");
			myTheme.setPhotoUrl(null);
		}else{
			myTheme.setPhotoUrl(thumbUrl);
		}
		myTheme.setPubDate(post.getPubDate());
		myTheme.setType(mediaType);
		myTheme.setIdentifier(identifier);
		myTheme.setPost(post);
		myTheme.setDomain(domain);
		myTheme.setMetooPost(metooPost);

		// three themes per row; a full row is added to the list
		int verticalOrder = (count + 1) % 3;
		if (myThemes == null) {
			myThemes = new MyThemes();
		}
		if (verticalOrder == 1) {
			myThemes.setMyTheme1(myTheme);
		} else if (verticalOrder == 2) {
			myThemes.setMyTheme2(myTheme);
		} else if (verticalOrder == 0) {
			myThemes.setMyTheme3(myTheme);
			myThemeLists.add(myThemes);
			myThemes = null;
		}
		return myThemes;
	}

	/**
	 * Walks the stream in order, takes each entry's post or, if it has none, the post inside its
	 * metoo post, and turns every movie, book or music_album multimedia item into a slot. count
	 * runs across all posts, so one row may hold items from several posts. After the last entry,
	 * an unfinished row is added and lastPubDate is set from the metoo time for metoo entries,
	 * otherwise from the post's pubDate.
	 */
	private ArrayList<MyThemes> convertStreamToMyThemes(Streams streams) {
		MyThemes myThemes;
		ArrayList<MyThemes> myThemeLists = new ArrayList<MyThemes>();
		if (streams != null) {
			List<Stream> streamArr = streams.getStream();
			if (streamArr != null) {
				int listSize = streamArr.size();
				myThemes = new MyThemes();
				int count = 0;
				for (int i = 0; i < listSize; i++) {   // post arrayList
					Post post = streamArr.get(i).getPost();
					MetooPost metooPost = streamArr.get(i).getMetooPost();
					if (post == null && metooPost != null) {
						post = metooPost.getPost();
					}

					String postId = post.getPostId();
					List<Multimedia> media = post.getMultimedia();
					for(int j=0; j<media.size(); j++){

						String mediaType = media.get(j).getType();
						if(mediaType.equals("me2movie") || mediaType.equals("me2book") || mediaType.equals("music_album")){
							int identifier = media.get(j).getIdentifier();
							String thumbUrl = media.get(j).getImageUrl();
							String domain = media.get(j).getDomain();
							myThemes = appendMedia(myThemeLists, myThemes, count, post, metooPost, postId, identifier, thumbUrl, domain, mediaType);
							count++;
						}
					}

					// Posts with no multimedia fall back to their single media, where "me2music"
					// is renamed to "music_album"; any exception in this fallback is logged and
					// only that post's fallback is skipped.
					if (media.size() == 0) {
						try {
							Media singleMedia = post.getMedia();
							String mediaType = singleMedia.getType();
							if (mediaType.equals("me2music")) {
								mediaType = "music_album";
							}
							
							if(mediaType.equals("me2movie") || mediaType.equals("me2book") || mediaType.equals("music_album")){
								int identifier = -1;
								String thumbUrl = singleMedia.getImageUrl();
								String domain = post.getDomain();
								myThemes = appendMedia(myThemeLists, myThemes, count, post, metooPost, postId, identifier, thumbUrl, domain, mediaType);
								count++;
							}
						} catch (Exception e) {
							logger.d("exception", e.getLocalizedMessage());
						}
					}

					// indexOf keeps a row that appendMedia has already added from being added
					// twice.
					if (i == listSize - 1 && myThemes != null && myThemeLists.indexOf(myThemes) == -1) {
						myThemeLists.add(myThemes);
					}
					if (i == listSize - 1) {
						lastPubDate = metooPost != null ? metooPost.getMetooAt() : post.getPubDate();
					}
				}
				return myThemeLists;
			}
		}
		return myThemeLists;
	}

	/**
	 * Tab refresh does nothing here; reloads come only from the scope tabs and scroll end.
	 */
	@Override
	public void onTabButtonRefresh() {}

}
