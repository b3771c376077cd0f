/*
 * Lets the user pick up to a remaining number of photos, or one video, from the device's albums,
 * and returns the chosen file paths to the caller as the activity result. onCreate reads how many
 * photos were already attached and builds the folder list. It then starts two background scan
 * tasks; they receive the shared thumbnail lists and folder maps and report back through the
 * listener methods near the end of the class. Tapping a folder swaps the body for a thumbnail
 * grid. Its adapter shows cached bitmaps at once and queues cache misses on ImageLoadThread, which
 * decodes off the UI thread and posts each bitmap back. onClickComplete packs the selection into
 * the result intent, and a camera capture completes the same way.
 */
package com.nhn.android.me2day.post.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageCacheManager;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.helper.CameraHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.image.FindPhotoAlbumListTask;
import com.nhn.android.me2day.helper.image.FindVideoAlbumListTask;
import com.nhn.android.me2day.object.FolderData;
import com.nhn.android.me2day.object.ThumbImageInfo;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.ImageHelperUtil;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * UI-thread state here is also read by ImageLoadThread, which checks currentTab to choose a
 * decoder and loadThread's queue is fed from getView.
 */
public class SelectPhotoAlbumActivity extends Me2dayBaseActivity implements FindPhotoAlbumListTask.FindPhotoAlbumListener, FindVideoAlbumListTask.FindVideoAlbumListener {
	
	private static Logger logger = Logger.getLogger(SelectPhotoAlbumActivity.class);
	
	/**
	 * Appended to a file path to form the image-cache key, so thumbnails cached by this screen sit
	 * under keys distinct from the bare path.
	 */
	public final static String PHOTOALBUM_POSTFIX = "?PHOTO_ALBUM";

	private TextView title;
	private TextView photoAlbumBtn;
	private TextView videoAlbumBtn;
	private TemplateListView listView;
	private GridView gridView;
	private TextView completeBtn;
	private ImageView cameraBtn;
	private RelativeLayout topLayout;
	private RelativeLayout bodyLayout;
	private RelativeLayout selectVideoBody;
	
	/**
	 * Maps a folder path to that folder's thumbnails; onItemClicked looks folders up here by
	 * FolderData.getPath().
	 */
	private LinkedHashMap<String, List<ThumbImageInfo>> photoAlbumListMap;
	/**
	 * Flat list used for a folder entry whose path is null or empty, instead of a lookup in
	 * photoAlbumListMap.
	 */
	private List<ThumbImageInfo> photoThumbnailList;
	private List<FolderData> photoAlbumList;
	
	/**
	 * Video counterpart of photoAlbumListMap, keyed by folder path.
	 */
	private LinkedHashMap<String, List<ThumbImageInfo>> videoAlbumListMap;	
	private List<ThumbImageInfo> videoThumbnailList;
	private List<FolderData> videoAlbumList;

	private Point screenSize;
	private ImageAdapter gridAdapter;
	private TextView selectedCountTextView;
	/**
	 * ImageLoadThread reads this when it processes a request, not when the request is queued.
	 */
	private int currentTab; // 1 : photo, 2 : video
	private boolean isFirstRun = false;
	private boolean isLoadedPhotoThumb = false;
	private boolean isLoadedVideoThumb = false;

	/**
	 * True while the folder list is shown, false in the grid; back() and the group-list callbacks
	 * branch on it.
	 */
	private boolean isListMode = true;
	/**
	 * Set while the grid is flung or touch-scrolled and cleared when it goes idle.
	 */
	private boolean isScrolling = false;

	private TextView guideAlbum;
	/**
	 * Keyed by grid position within the open folder; LinkedHashMap keeps tap order, so the
	 * result's file list follows the order photos were picked.
	 */
	private Map<Integer, ThumbImageInfo> selectedImage;
	private FolderData selectedFolderData;
	private List<ThumbImageInfo> selectedFolder;
	/**
	 * Starts from the count passed in by the caller and moves with each check or uncheck, so the
	 * counter shows earlier and new picks together.
	 */
	private int selectedCount;
	/**
	 * When true, the video tab refuses to open, since photos are already attached.
	 */
	private boolean isAlreadySelectedPhoto = false;
	private String selectedVideo;
	private int itemWidth;

	private ImageLoadThread loadThread;
	private String albumName;
	/**
	 * Limit on new picks only: selectedImage.size() is compared with it, not selectedCount.
	 */
	private int maxCount = 0;
	
	private CameraHelper cameraHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_body_layout);

		cameraHelper = new CameraHelper(this, false);
		cameraHelper.setListener(cameraHelperListener);
		cameraHelper.setAdjustOrientation(true);
		
		screenSize = ScreenUtility.getDisplaySize(this);
		// Missing extra reads as 0, meaning nothing attached yet.
		selectedCount = getIntent().getIntExtra("param_selected_count", 0);
		currentTab = 1;

		isAlreadySelectedPhoto = selectedCount > 0;

		// For example, with 2 photos already attached the user may pick 3 more; with 0, up to 5.
		maxCount = 5 - selectedCount;
		
		// Must run first: it creates the lists the UI setup reads and sets isFirstRun, which
		// showGuidePopup inside initMainUI reads.
		init();
		
		initMainUI();
		initPhotoAlbumUI();
		// Started last, after listView exists, because the group-list callbacks write into
		// listView.
		initLoadAlbumListTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the loader so no decoding runs while paused; onResume builds a fresh thread
		// because a Thread cannot be started twice.
		if(loadThread != null) {
			loadThread.interrupt();
			loadThread = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The new thread starts 3 seconds later, not at once. Until then getView only queues
		// requests, and they are processed when the thread starts. The check in the Runnable
		// covers a pause within those 3 seconds, which nulls or replaces the field so that thread
		// is never started.
		if(loadThread == null) {
			final ImageLoadThread thread = new ImageLoadThread();
			loadThread = thread;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(loadThread == thread)
						thread.start();
				}}, 3000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including the album pick requests started below, is passed only to
		// cameraHelper.
		cameraHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first so repeated preparation does not add the album item again.
		menu.clear();
		OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_ALBUM, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		int itemId = item.getItemId();
		if(itemId == OptionMenuUtil.OptionMenuType.ALBUM.getMenuId()) {
			// The tab picks the MIME filter and the request code, 614 for images and 615 for
			// videos.
			if(currentTab == 1) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 614);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
				intent.setType("video/*");
				startActivityForResult(intent, 615);
			}
		}
		
		return true;
	}
	

	private void initMainUI() {
		bodyLayout = (RelativeLayout) findViewById(R.id.multiphoto_body);
		ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);

		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}

		title = (TextView) findViewById(R.id.title);
		cameraBtn = (ImageView) findViewById(R.id.camera_btn);
		completeBtn = (TextView) findViewById(R.id.complete_btn);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		selectVideoBody = (RelativeLayout) findViewById(R.id.select_video_body);

		showGuidePopup();
	}

	/**
	 * true shows the header and body and hides the video preview; false does the reverse.
	 */
	private void updateBody(boolean isShow) {
		if (topLayout != null)
			topLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

		if (bodyLayout != null)
			bodyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

		if (selectVideoBody != null)
			selectVideoBody.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void init() {
		photoThumbnailList = new ArrayList<ThumbImageInfo>();
		photoAlbumListMap = new LinkedHashMap<String, List<ThumbImageInfo>>();
		photoAlbumList = new ArrayList<FolderData>();

		videoThumbnailList = new ArrayList<ThumbImageInfo>();
		videoAlbumListMap = new LinkedHashMap<String, List<ThumbImageInfo>>();
		videoAlbumList = new ArrayList<FolderData>();

		selectedImage = new LinkedHashMap<Integer, ThumbImageInfo>();
		
		isFirstRun = AppInfoUtility.isFirstRunAlbum();
	}

	private void initLoadAlbumListTask() {
		// Both image caches are emptied before the album scans begin.
		ImageCacheManager.clearLruCache();
		ImageCacheManager.clearMemoryCache();
		
		FindPhotoAlbumListTask photoAlbumtask = new FindPhotoAlbumListTask(this,
				this, photoThumbnailList, photoAlbumListMap);

		FindVideoAlbumListTask videoAlbumTask = new FindVideoAlbumListTask(this,
				this, videoThumbnailList, videoAlbumListMap);

		// From Honeycomb on, execute() runs AsyncTasks one at a time on a shared thread, so the
		// thread pool executor is named explicitly to let the photo and video scans run in
		// parallel.
		boolean isOverHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		if (isOverHoneycomb) {
			photoAlbumtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			videoAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			photoAlbumtask.execute();
			videoAlbumTask.execute();
		}
	}

	/**
	 * Swaps the tab backgrounds and, when that tab's folders are already loaded, reloads the list
	 * with them.
	 */
	private void updateTabMenuBg() {
		if (currentTab == 1) {
			photoAlbumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subtitle_album_sel));
			videoAlbumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subtitle_album_n));
			
			if(isLoadedPhotoThumb && photoAlbumList != null && photoAlbumList.size() > 0) {
				updatePhotoGroupList(photoAlbumList);
			}
		} else {
			photoAlbumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subtitle_album_n));
			videoAlbumBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subtitle_album_sel));
			
			if(isLoadedVideoThumb && videoAlbumList != null && videoAlbumList.size() > 0) {
				logger.d("updateTabMenuBg, to VideoAlbum");
				updateVideoGroupList(videoAlbumList);
			}
		}
	}

	/**
	 * Rebuilds the folder-list screen from a freshly inflated layout; called from onCreate and
	 * from back() when leaving the grid, so every button listener is rebound each time.
	 */
	private void initPhotoAlbumUI() {
		isListMode = true;

		if (title != null)
			title.setText(getResources().getString(R.string.select_photo_album));

		if (cameraBtn != null) {
			cameraBtn.setVisibility(View.VISIBLE);
			cameraBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cameraHelper.requestCamera();
				}
			});
		}

		if (completeBtn != null)
			completeBtn.setVisibility(View.GONE);

		View rootView = getLayoutInflater().inflate(R.layout.photo_album_layout, null);

		// Removes the previous screen, list or grid, before attaching the new one.
		bodyLayout.removeAllViews();
		bodyLayout.addView(rootView);

		photoAlbumBtn = (TextView) rootView.findViewById(R.id.photo_album_btn);
		if (photoAlbumBtn != null) {
			photoAlbumBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentTab != 1) {
						currentTab = 1;
						updateTabMenuBg();
					}
				}
			});
		}

		videoAlbumBtn = (TextView) rootView.findViewById(R.id.video_album_btn);
		if (videoAlbumBtn != null) {
			// Uses a different text color when photos are already attached, matching the toast its
			// click shows.
			videoAlbumBtn.setTextColor(isAlreadySelectedPhoto ? Color.parseColor("#2fffffff") : Color.parseColor("#ffffff"));
			videoAlbumBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentTab != 2) {
						if(isAlreadySelectedPhoto)
							Toast.makeText(v.getContext(), getResources().getString(R.string.cant_select_video_with_photo), Toast.LENGTH_SHORT).show();
						else {
							currentTab = 2;
							updateTabMenuBg();
						}
					}
				}
			});
		}

		// Found through the activity only because rootView was added to bodyLayout just above;
		// before addView this lookup would not reach it.
		listView = (TemplateListView) findViewById(R.id.photo_album_list);
		listView.setLayoutId(R.layout.photo_album_item);
		listView.setEventListener(new TemplateListViewEventListener() {

			@Override
			public boolean onViewLongClicked(View view, int position, BaseObj obj) {
				return false;
			}

			@Override
			public void onViewClicked(View view, int position, BaseObj obj) {
			}

			@Override
			public boolean onItemLongClicked(View view, int position, BaseObj obj) {
				return false;
			}

			@Override
			public void onItemClicked(View view, int position, BaseObj obj) {
				logger.d("onItemClicked: %s", obj);
				// Entries in listView are the FolderData objects handed over by the group-list
				// callbacks.
				selectedFolderData = obj.as(FolderData.class);
				String path = selectedFolderData.getPath();

				albumName = selectedFolderData.getName();
				logger.d("path: %s", path);
				// A null or empty path selects the flat list of every thumbnail for the current
				// tab rather than one folder's entry.
				if (Utility.isNullOrEmpty(path)) {
					if (currentTab == 1) {
						selectedFolder = photoThumbnailList;
					} else {
						selectedFolder = videoThumbnailList;
					}
				} else {
					if (currentTab == 1) {
						selectedFolder = photoAlbumListMap.get(path);
					} else {
						selectedFolder = videoAlbumListMap.get(path);
					}
				}
				logger.d("currentTab = %s, path = %s", currentTab, path);
				// Selection keys are positions in one folder's list, so they are dropped whenever
				// a folder is opened.
				selectedImage.clear();
				initMultiPhotoUI();
			}
		});

		updateTabMenuBg();

		if (currentTab == 1) {
			if(isLoadedPhotoThumb && photoAlbumList != null && photoAlbumList.size() > 0) {
				updatePhotoGroupList(photoAlbumList);
			}
		} else {
			if(isLoadedVideoThumb && videoAlbumList != null && videoAlbumList.size() > 0) {
				updateVideoGroupList(videoAlbumList);
			}
		}

	}

	/**
	 * Switches the body to a three-column thumbnail grid for selectedFolder.
	 */
	private void initMultiPhotoUI() {
		isListMode = false;

		if (title != null)
			title.setText(albumName);

		if (cameraBtn != null)
			cameraBtn.setVisibility(View.GONE);

		if (completeBtn != null) {
			// Shown only on the photo tab; a video is confirmed from its preview screen instead.
			completeBtn.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
			completeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					onClickComplete();
				}
			});
		}

		View rootView = getLayoutInflater().inflate(R.layout.multi_photo_layout, null);

		bodyLayout.removeAllViews();
		bodyLayout.addView(rootView);

		gridView = (GridView) rootView.findViewById(R.id.multi_photo_grid);

		int padding = (int) getResources().getDimension(R.dimen.dp_6_67);
		// Three columns share the width left after two gaps, e.g. a 1080 px screen with 20 px
		// padding gives (1080 - 40) / 3 = 346 px.
		itemWidth = (screenSize.x - (padding * 2)) / 3;
		logger.d("padding = %s, itemWidth = %s", padding, itemWidth);

		gridView.setVerticalSpacing(padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setColumnWidth(itemWidth);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onGridScrollStateChanged(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGridItemClicked(position);
			}
		});

		// Until the photo scan reports done, a progress dialog covers the grid; dismissProgress
		// removes it only after that flag is set.
		if(!isLoadedPhotoThumb) {
			ProgressDialogHelper.show(SelectPhotoAlbumActivity.this); 
		} else {
			if(selectedFolder != null && selectedFolder.size() > 0) {
				updateGrid();
			}
		}

		// Looked up after the grid layout is attached, so it finds the counter of the current
		// screen.
		selectedCountTextView = (TextView) findViewById(R.id.selected_photo_count);
		if (selectedCountTextView != null)
			selectedCountTextView.setText(Integer.toString(selectedCount));
	}

	/**
	 * Fills the preview screen for one video, where data is its file path: tapping the thumbnail
	 * plays it in an external viewer, cancel returns to the grid and OK returns it as the result.
	 */
	private void initVideoUI(final String data) {
		RelativeLayout videoThumbnailLayout = (RelativeLayout) findViewById(R.id.video_thumbnail_layout);
		if (videoThumbnailLayout != null) {
			videoThumbnailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(data);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(intent);
				}
			});
		}

		ImageView videoThumbnail = (ImageView) findViewById(R.id.video_play_thumbnail);
		if (videoThumbnail != null) {
			// createVideoThumbnail returns null when it cannot decode the file, which leaves the
			// ImageView empty.
			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			videoThumbnail.setImageBitmap(bmp);
		}

		ImageView videoPalyCancel = (ImageView) findViewById(R.id.video_paly_cancel);
		if (videoPalyCancel != null) {
			videoPalyCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateBody(true);
				}
			});
		}

		ImageView videoPalyOk = (ImageView) findViewById(R.id.video_paly_ok);
		if (videoPalyOk != null) {
			videoPalyOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedVideo = data;
					onClickComplete();
				}
			});
		}
	}

	/**
	 * On the photo tab the result carries every selected path in pick order under result code
	 * 1001; on the video tab it carries the single selectedVideo path under 1002.
	 */
	private void onClickComplete() {
		Intent intent = new Intent();
		if (currentTab != 2) {
			ArrayList<String> fileList = new ArrayList<String>();
			for (Map.Entry<Integer, ThumbImageInfo> entry : selectedImage.entrySet()) {
				fileList.add(entry.getValue().getData());
			}
			intent.putStringArrayListExtra("attach_photo", fileList);
			setResult(1001, intent);
		} else {
			intent.putExtra("attach_photo", selectedVideo);
			setResult(1002, intent);
		}
		finish();
	}

	/**
	 * A new adapter is built over selectedFolder each time, so the grid reflects the folder chosen
	 * most recently.
	 */
	private void updateGrid() {
		gridAdapter = new ImageAdapter(SelectPhotoAlbumActivity.this, R.layout.multi_photo_item, selectedFolder);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * On the folder list this cancels and closes; in the grid it unchecks the picks, resets the
	 * counter to zero and goes back to the list. updateBody(true) first hides any open video
	 * preview.
	 */
	private void back() {
		updateBody(true);
		if (isListMode) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			selectedCount = 0;

			if (selectedImage != null) {
				for (Map.Entry<Integer, ThumbImageInfo> entry : selectedImage.entrySet()) {
					int position = entry.getKey();
					// The key is valid as an adapter position because selectedImage is cleared on
					// every folder change.
					ThumbImageInfo m3ThumbInfo = (ThumbImageInfo) gridAdapter.getItem(position);
					m3ThumbInfo.setCheckedState(false);
				}

				if (gridAdapter != null)
					gridAdapter.notifyDataSetChanged();

				selectedImage.clear();
				initPhotoAlbumUI();
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void onGridScrollStateChanged(int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			// Rebinding at rest lets visible cells pick up thumbnails that reached the cache
			// during the scroll.
			gridAdapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		}
	}

	/**
	 * On the video tab any tap opens the preview; on the photo tab a tap toggles the check,
	 * refusing a new check once maxCount picks are held.
	 */
	private void onGridItemClicked(int position) {
		ThumbImageInfo rowData = (ThumbImageInfo) gridAdapter.getItem(position);

		try {
			// The inverted state is what the tap asks for: true means check.
			boolean curCheckState = !rowData.getCheckedState();

			if (currentTab != 1) {
				updateBody(false);
				initVideoUI(rowData.getData());
			} else {
				if (curCheckState) {
					// For example, with maxCount 3 and three picks held, a fourth check shows the
					// alert and returns before any state or the complete button changes.
					if(selectedImage.size() >= maxCount)
					{
						showSelectExceedAlert();
						return;
					}	
					
					selectedCount++;
					selectedImage.put(position, rowData);
				} else {
					selectedCount--;
					selectedImage.remove(position);
				}

				selectedCountTextView.setText(Integer.toString(selectedCount));
				rowData.setCheckedState(curCheckState);
				gridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			logger.e(e);
		}

		// The complete button is enabled only while at least one new photo is picked.
		if (selectedImage != null) {
			if (selectedImage.size() > 0) {
				completeBtn.setTextColor(Color.parseColor("#ffffff"));
				completeBtn.setEnabled(true);
			} else {
				completeBtn.setTextColor(Color.parseColor("#949494"));
				completeBtn.setEnabled(false);
			}
		}
	}

	/**
	 * The guide overlay is shown only on the first album run and hides itself when tapped.
	 */
	private void showGuidePopup() {
		guideAlbum = (TextView) findViewById(R.id.guide_album);
		if (guideAlbum != null) {
			guideAlbum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideAlbum.setVisibility(View.GONE);
				}
			});
		}

		guideAlbum.setVisibility(isFirstRun ? View.VISIBLE : View.GONE);
	}
	
	private void showSelectExceedAlert() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.notice);
		// The format fills in maxCount, the number of new picks allowed here.
		ab.setMessage(String.format(getResources().getString(R.string.attach_photo_maximum_message), maxCount));
		ab.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Any exception from show() is swallowed, so a failed dialog leaves the tap with no
		// effect.
		try {
			ab.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Grid adapter over one folder's ThumbImageInfo list; cells are recycled through convertView,
	 * so every bound view is reset for its new position.
	 */
	private class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private int mCellLayout;
		private List<ThumbImageInfo> mThumbImageInfoList;
		private LayoutInflater mLiInflater;

		public ImageAdapter(Context c, int cellLayout, List<ThumbImageInfo> thumbImageInfoList) {
			mContext = c;
			mCellLayout = cellLayout;
			mThumbImageInfoList = thumbImageInfoList;

			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return (mThumbImageInfoList == null) ? 0 : mThumbImageInfoList.size();
		}

		public Object getItem(int position) {
			return mThumbImageInfoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (null == convertView)
				rowView = mLiInflater.inflate(mCellLayout, parent, false);

			ThumbImageInfo info = mThumbImageInfoList.get(position);
			ImageView dummyImageView = (ImageView) rowView
					.findViewById(R.id.dummy_photo_thumbnail_img);
			// Each of the three stacked views is forced to an itemWidth square.
			dummyImageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));

			ImageView imageView = (ImageView) rowView.findViewById(R.id.photo_thumbnail_img);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));

			RelativeLayout coverView = (RelativeLayout) rowView.findViewById(R.id.photo_thumbnail_img_sel);
			coverView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
			
			LinearLayout videoPlayTimeLayout = (LinearLayout) rowView
					.findViewById(R.id.video_play_time_layout);

			if (info.getCheckedState()) {
				coverView.setVisibility(View.VISIBLE);
			} else {
				coverView.setVisibility(View.GONE);
			}

			final String path = info.getData();

			// The loader compares this tag with the queued position before setting a bitmap, so a
			// recycled cell now showing another position is not overwritten.
			imageView.setTag(position);
			// The duration rides on the tag so the loader can show it once the video thumbnail
			// arrives.
			videoPlayTimeLayout.setTag(info.getDuration());

			// Same key ImageLoadThread stores under, so once a thumbnail is loaded later binds
			// find it here.
			final Bitmap bmp = ImageHelper.getFromCache(path + PHOTOALBUM_POSTFIX);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
				imageView.setVisibility(View.VISIBLE);
				if (currentTab == 1) {
					videoPlayTimeLayout.setVisibility(View.GONE);
				} else {
					videoPlayTimeLayout.setVisibility(View.VISIBLE);
					if (videoPlayTimeLayout != null) {
						TextView durationInfo = (TextView) videoPlayTimeLayout
								.findViewById(R.id.video_play_time);
						if (durationInfo != null)
							durationInfo.setText(info.getDuration());
					}
				}
			} else {
				// INVISIBLE keeps the cell's space while empty. When loadThread is null, as while
				// paused, nothing is queued and the cell stays empty until it is bound again.
				imageView.setVisibility(View.INVISIBLE);
				if(loadThread != null) {
					loadThread.add(videoPlayTimeLayout, imageView, path, position, info.getId());
				}
			}

			return rowView;
		}
	}

	/**
	 * Listener callback: always stores the latest folders, but touches listView only on the photo
	 * tab in list mode, so it never overwrites the video list or the grid.
	 */
	@Override
	public void updatePhotoGroupList(List<FolderData> folderList) {
		photoAlbumList = folderList;
		if(currentTab != 2 && isListMode) {
			listView.clearObjList();
			listView.addAllObjList(folderList);
			listView.refreshList();
		}
	}
	
	/**
	 * Read by initMultiPhotoUI, updateTabMenuBg and dismissProgress.
	 */
	@Override
	public void loadPhotoThumbListDone() {
		logger.d("loadPhotoThumbListDone");
		isLoadedPhotoThumb = true;
	}

	/**
	 * Video counterpart of updatePhotoGroupList, refreshing listView only on the video tab in list
	 * mode.
	 */
	@Override
	public void updateVideoGroupList(List<FolderData> folderList) {
		videoAlbumList = folderList;
		if(currentTab != 1 && isListMode) {
			logger.d("updateTabMenuBg, refreshList = %s", folderList);
			listView.clearObjList();
			listView.addAllObjList(folderList);
			listView.refreshList();
		}
	}
	
	@Override
	public void loadVideoThumbListDone() {
		logger.d("loadVideoThumbListDone");
		isLoadedVideoThumb = true;
	}
	
	@Override
	public void showProgress() {
		ProgressDialogHelper.show(SelectPhotoAlbumActivity.this);
	}
	
	/**
	 * Dismisses only after the photo scan is done, so the dialog stays up until photo thumbnails
	 * are available.
	 */
	@Override
	public void dismissProgress() {
		if(isLoadedPhotoThumb)
			ProgressDialogHelper.dismiss();
	}
	
	/**
	 * One queued thumbnail request; the views are held weakly so pending requests do not keep
	 * cells alive.
	 */
	private static class ImageLoadModel {
		private WeakReference<ImageView> imageView;
		private WeakReference<LinearLayout> videoLayout;
		private Integer position;
		private long id;
		private String path;

		public WeakReference<ImageView> getView() {
			return imageView;
		}

		public void setView(WeakReference<ImageView> view) {
			this.imageView = view;
		}

		public WeakReference<LinearLayout> getVideoLayout() {
			return videoLayout;
		}

		public void setVideoLayout(WeakReference<LinearLayout> videoLayout) {
			this.videoLayout = videoLayout;
		}

		public Integer getPosition() {
			return position;
		}

		public void setPosition(Integer position) {
			this.position = position;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * Single consumer of an unbounded queue that getView fills on the UI thread.
	 */
	private class ImageLoadThread extends Thread {
		private LinkedBlockingQueue<ImageLoadModel> queue = new LinkedBlockingQueue<ImageLoadModel>();
		/**
		 * Set by interrupt(); run() checks it after each take() and leaves the loop when it is
		 * set.
		 */
		private boolean interruped = false;

		public void add(final LinearLayout videoLayout, final ImageView view, final String path,
				final int position, final long id) {
			ImageLoadModel model = new ImageLoadModel();
			model.setView(new WeakReference<ImageView>(view));
			model.setVideoLayout(new WeakReference<LinearLayout>(videoLayout));
			model.setId(id);
			model.setPath(path);
			model.setPosition(position);
			try {
				// put() on a queue without a capacity limit does not wait for space.
				queue.put(model);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void interrupt() {
			super.interrupt();
			interruped = true;
			// empty entry wakes up the waiting take() so run() can stop
			add(null, null, null, 0, 0);
		}

		@Override
		public void run() {
			while (true) {
				try {
					try {
						// Blocks until getView or interrupt() adds an entry.
						final ImageLoadModel model = queue.take();
						if (interruped)
							break;

						// get() yields null when the view was collected, or for the empty entry
						// whose reference holds null; such requests are skipped.
						final ImageView view = model.getView().get();
						final LinearLayout videoLayout = model.getVideoLayout().get();

						if (view != null) {
							Integer pos = (Integer) view.getTag();
							logger.d("fileload: %s %s %s %s", pos, model.getPath(), model.getId(),
									model.getPosition());

							if (currentTab == 1) {
								// Photos are fetched as MediaStore thumbnails by id and path; the
								// video branch below decodes the file instead.
								final Bitmap bmp = ImageHelper.getThumbnailFromMediaStore(SelectPhotoAlbumActivity.this, model.getId(),
										model.getPath());
								
								ImageHelper.putIntoCache(model.getPath() + PHOTOALBUM_POSTFIX, bmp);

								// Views may only be changed on the UI thread, so the bitmap is
								// applied through post().
								view.post(new Runnable() {

									@Override
									public void run() {
										Integer pos = (Integer) view.getTag();
										// compareTo equals 0 only when the cell still shows the
										// queued position.
										if (pos != null && pos.compareTo(model.getPosition()) == 0) {
											view.setImageBitmap(bmp);
											view.setVisibility(View.VISIBLE);
										}
									}

								});
							} else {
								final Bitmap bmp = ImageHelperUtil.decodeVideoFile(model.getPath(), true);
								ImageHelper.putIntoCache(model.getPath() + PHOTOALBUM_POSTFIX, bmp);
								
								view.post(new Runnable() {

									@Override
									public void run() {
										Integer pos = (Integer) view.getTag();
										if (pos != null && pos.compareTo(model.getPosition()) == 0) {
											view.setImageBitmap(bmp);
											view.setVisibility(View.VISIBLE);
											videoLayout.setVisibility(View.VISIBLE);
											if (videoLayout != null) {
												TextView durationInfo = (TextView) videoLayout
														.findViewById(R.id.video_play_time);
												if (durationInfo != null)
													durationInfo.setText(videoLayout.getTag().toString());
											}
										}
									}

								});
							}

						}
					} catch (InterruptedException e) {
					}
				} catch (RejectedExecutionException e) {
				} catch (Exception e) {
					// Any other failure is logged and the loop moves on to the next request.
					logger.e(e);
				}
			}
		}
	}
	
	/**
	 * Receives camera captures from cameraHelper and completes at once with the captured file.
	 */
	private CameraHelper.CameraHelperListener cameraHelperListener = new CameraHelper.CameraHelperListener() {

		@Override
		public void onPhotoCaptured(int mResultCode, File image, Bitmap thumb) {
			logger.d("file.getAbsolutePath(%s)", image.getAbsolutePath());
			
			ThumbImageInfo thumbImageInfo = new ThumbImageInfo();
			thumbImageInfo.setData(image.getAbsolutePath());
			
			// The camera button is only visible on the folder list, where selectedImage is empty,
			// so the result holds just this file.
			selectedImage.put(1, thumbImageInfo);
			// Forces the photo branch of onClickComplete even if the video tab was open.
			currentTab = 1;
			onClickComplete();
		}
		
		@Override
		public void onPhotoEdited(int mResultCode, File image, Bitmap thumb, int maxDimension) {
			
		}
		
		@Override
		public void onVideoCaptured(int resultCode, File image, Bitmap thumb) {
			// onClickComplete picks its branch from currentTab as it stands at this moment.
			selectedVideo = image.getAbsolutePath();
			onClickComplete();
		}
		
	};
}
