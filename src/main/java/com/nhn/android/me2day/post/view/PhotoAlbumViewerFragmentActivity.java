/*
 * Shows a post's album photos full screen in a swipeable ViewPager and lets the user save, open,
 * delete or use one as a cover. onCreate reads the photo list, the post and a from_where value
 * from the intent; from_where then decides which bars, menu entries, pager adapter and back
 * behaviour apply. Each page change goes through an adapter's listener into setPhotoInfo, which
 * refreshes the author, counter and date bars and the shared selectedPageId. The original-photo
 * and cover actions download the file to the external cache with DownloadFileAsync and a progress
 * dialog. The finished file is then opened in an image viewer or handed to ProfileHelper,
 * depending on mImageDownloadMode.
 */
package com.nhn.android.me2day.post.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.multiphoto.MultiphotoItem;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements ProfileHelper.ProfileHelperListener so a cropped cover image comes back through
 * onPhotoCaptured and is uploaded.
 */
public class PhotoAlbumViewerFragmentActivity extends BaseFragmentActivity
		implements ProfileHelper.ProfileHelperListener {

	private final String ALBUM_LOAD_SIZE = "20";

	/**
	 * Thumbnail type handed to MultiphotoItem in savePhoto, so the saved copy is the w640
	 * thumbnail, not the original file.
	 */
	public static final String PHOTO_THUMBNAIL_LARGE = "w640";
	
	/**
	 * Content type compared in showDeletePhotoDialog: photos of this type get a plain yes/no
	 * delete prompt, and any other type also offers going to the post view.
	 */
	private final String PHOTO_CONTENT_TYPE_M2PHOTOONLY = "m2photoonly";
	
	private static Logger logger = Logger
			.getLogger(PhotoAlbumViewerFragmentActivity.class);

	private TextView userName;

	private TextView commentCount;

	private TextView imageDate;

	private View commentBtn;
	
	private ImageView imgAction;

	private UrlImageView userThumb;

	private TextView imageCount;

	private ViewPager myPager;

	private ArrayList<AlbumPhoto> photoList;
	
	private String pushPhotoNo;

	/**
	 * Page count from the "photo_count" extra; the board and push adapters report it as their
	 * size, it bounds nextPage, and it is the denominator of the "n / total" label.
	 */
	private int totalCount;

	private String postId;

	private View bottomBg;

	private View titleBg;

	private Post postObj;

	/**
	 * Index last reported by an adapter's onPageSelected, starting at 0; the action menu and the
	 * comment-count update in onActivityResult both index photoList with it.
	 */
	private int selectedPageId;

	/**
	 * Post id of the photo last shown by setPhotoInfo, sent to PostViewActivity as "post_id".
	 */
	private String selectedPostId;

	/**
	 * Launch context from the "from_where" extra; the values 5, 6, 7 and 8 each change which bars,
	 * buttons, menu entries, adapter and back behaviour are used, and any other value gets the
	 * defaults.
	 */
	private int fromWhere = 0;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Id passed to showDialog and dismissDialog; the framework calls onCreateDialog with it to
	 * build the download progress dialog.
	 */
	private static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Set only when a download actually starts, which gives the cancel button a task to stop.
	 */
	private DownloadFileAsync mDownloadFileAsync;
	private String mPhotoFileName;
	private String mCacheImageDir;
	/**
	 * Full cache path for the current download request, set by startDownload and read later by the
	 * background task, onPostExecute, onCompleteImageDownload and the 209 result handler that
	 * deletes it.
	 */
	private String mTargetFileName;
	
	private final static int DOWNLOAD_MODE_ORIGINAL_PHOTO 	= 0;
	private final static int DOWNLOAD_MODE_SET_COVER 		= 1; 
	/**
	 * Chooses what onCompleteImageDownload does with the finished file; startDownload sets it
	 * before either completion path can run.
	 */
	private int mImageDownloadMode							= DOWNLOAD_MODE_ORIGINAL_PHOTO;
	
	ProfileHelper profileHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_album_view);

		// "post_obj" must be present because its post id is read at once; "photo_list" is the list
		// that setPhotoInfo and every adapter index into.
		Intent intent = getIntent();
		this.photoList = intent.getParcelableArrayListExtra("photo_list");
		String selectPositionId = intent.getStringExtra("position");
		this.postObj = intent.getParcelableExtra("post_obj");
		this.fromWhere = intent.getIntExtra("from_where", 0);
		this.postId = postObj.getPostId();
		this.totalCount = intent.getIntExtra("photo_count", 0);
		this.pushPhotoNo = intent.getStringExtra("push_photo_no");
		
		UserSharedPrefModel pref = UserSharedPrefModel.get();
		profileHelper = new ProfileHelper(this, pref.getUserId());
		profileHelper.setProfileHelperListener(this);

		logger.d("((CheckPoint)) initParamData selectPositionId(%s) postId(%s) totalCount(%s) fromWhere(%s)", 
				selectPositionId, postId, totalCount, fromWhere);
		
		// For from_where 7 the requested position is ignored and the viewer starts at the first
		// photo.
		if( this.fromWhere == 7 ){
			initUI(0);
		}else{
			int selectedItem = selectedItem(selectPositionId);
			initUI(selectedItem);
		}
	}

	/**
	 * Linear search for the first photo whose id equals the requested id; a null, empty or
	 * unmatched id falls back to 0. For ids [a, b, c] and "c" the result is 2.
	 */
	private int selectedItem(String selectPositionId) {
		int nowPosition = 0;
		
		if (StringUtility.isNotNullOrEmpty(selectPositionId)) {
			// 배열에서 해당 포지션 찾기.
			int loopCount = 0;
			String photoId = null;
			for (AlbumPhoto albumPhoto : photoList) {
				photoId = albumPhoto.getPhotoId();
				logger.d("initUI selectPositionId(%s), photoId(%s)",
						selectPositionId, photoId);

				if (selectPositionId.equals(photoId)) {
					nowPosition = loopCount;
					break;
				}
				loopCount++;
			}
		}
		
		return nowPosition;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_DOWNLOAD_PROGRESS builds a dialog, and any other id returns null. The dialog
		// is horizontal with a range of 0 to 100 to match the percentages DownloadFileAsync
		// publishes, and back cannot dismiss it, only its cancel button.
		Dialog dialog = null;
		switch(id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.postview_dialog_photo_downloading));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(getString(R.string.cancel), new CancelOnClickListener());
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
			default:
				break;
		}
		return dialog;
	}
	
	/**
	 * Closes the progress dialog and interrupts the running download; once the task is cancelled,
	 * AsyncTask skips onPostExecute, so no completion handling follows.
	 */
	private final class CancelOnClickListener implements Dialog.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {			
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			
			if (mDownloadFileAsync != null){
				mDownloadFileAsync.cancel(true);
			}
		}	
	};
	

	
	/**
	 * Looks up the bars and hides the author thumbnail, name, comment count and date until
	 * setPhotoInfo fills them. from_where 5 and 6 use the board adapter and 8 the gallery adapter;
	 * for any other value no adapter is attached here.
	 */
	private void initUI(int selectPositionIdx) {

		titleBg = findViewById(R.id.title_bg);
		bottomBg = findViewById(R.id.bottom_bg);

		// The bars start shown for every source except 5 and 6; a tap on a photo toggles them
		// later through showPhotoInfoLayer.
		if( this.fromWhere != 6 && this.fromWhere != 5 ){
			titleBg.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.VISIBLE);
		}
		
		commentBtn = findViewById(R.id.cmt_btn);
		
		userThumb = (UrlImageView) findViewById(R.id.user_thumnail);
		userThumb.setVisibility(View.GONE);
		
		myPager = (ViewPager) findViewById(R.id.photo_view_pager);
		userName = (TextView) findViewById(R.id.user_name);
		userName.setVisibility(View.GONE);
		
		commentCount = (TextView) findViewById(R.id.cmt_count);
		commentCount.setVisibility(View.GONE);
		
		imgAction  = (ImageView) findViewById(R.id.img_top_action);
		
		imageCount = (TextView) findViewById(R.id.img_count);
		imageDate = (TextView) findViewById(R.id.img_date);
		imageDate.setVisibility(View.GONE);
		
		// The comment button is left untouched for from_where 5 and when the layout has no such
		// view.
		if( this.fromWhere != 5 && commentBtn != null ){
			commentBtn.setVisibility(View.VISIBLE);
			commentBtn.setOnClickListener(onClickListener);
		}
		
		View backBtn = findViewById(R.id.title_back_key);
		backBtn.setOnClickListener(onClickListener);
		imgAction.setOnClickListener(onClickListener);
		
		if( this.fromWhere == 6 || this.fromWhere == 5 ){
			// The info bars are filled directly for the starting index, which is also the page
			// setCurrentItem moves to below.
			setPhotoInfo(selectPositionIdx);

			// adapter 셋팅 : 개별 보드 페이지 이동간
			PhotoPagerAdapterBoard adapter = new PhotoPagerAdapterBoard(getSupportFragmentManager());
			// The listener belongs to the adapter and updates selectedPageId and the info bars on
			// every page change.
			myPager.setOnPageChangeListener(adapter.getChangeListener());
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(selectPositionIdx);
		}else if( this.fromWhere == 8 ){
			setPhotoInfo(selectPositionIdx);

			PhotoPagerAdapterGallery adapter = new PhotoPagerAdapterGallery(getSupportFragmentManager());
			myPager.setOnPageChangeListener(adapter.getChangeListener());
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(selectPositionIdx);
		}

	}

	/**
	 * Copies the author thumbnail (s44 size), real name, comment count and post id of photo idx
	 * into the bars. The "n / total" counter is written only for from_where 5, 6 and 7; for idx 2
	 * with a total of 10 it reads "3 / 10". A null entry leaves everything unchanged.
	 */
	private void setPhotoInfo(int idx) {
		AlbumPhoto photoObj = photoList.get(idx);
		if (photoObj != null) {
			Author author = photoObj.getAuthor();
			String nickName = author.getNickname();

			userThumb.setUrl(ImageHelper.getThumbnailUrl(author.getFace(),
					"s44"));
			userName.setText(author.getRealname());
			commentCount.setText(Integer.toString(photoObj.getCommentCount()));
			this.selectedPostId = photoObj.getPostId();

			if (this.fromWhere == 6 
					|| this.fromWhere == 5
					|| this.fromWhere == 7) {
				StringBuilder sb = new StringBuilder();
				sb.append(idx + 1).append(" / ").append(totalCount);
				imageCount.setText(sb.toString());
			}

			// registeredAt is parsed with the given pattern and shown in DateUtility's short form;
			// an empty value keeps the previous date text.
			if (Utility.isNotNullOrEmpty(photoObj.getRegisteredAt())) {
				Date paramDate = DateUtility.getDate(
						photoObj.getRegisteredAt(),
						"yyyy-MM-dd'T'HH:mm:ssZZZZ");
				String convDate = DateUtility.getDateSimple(paramDate);
				logger.d("setPhotoInfo(), RegisteredAt(%s)", convDate);

				imageDate.setText(convDate);
			}

			logger.d("author realName(%s)  selectedPostId(%s) author.getFace(%s)",
					nickName, selectedPostId, author.getFace());
		}
	}
	
	/**
	 * Builds a dialog with no title and a transparent background (colour 0) that lists the save,
	 * delete, original and cover entries. Click handlers are attached only for menuType 0 to 2,
	 * and each handler closes the dialog before it starts its action.
	 */
	private void showPhotoViewMenuPopup(int menuType, final AlbumPhoto selectedPhoto){
		
		final Dialog dialog = new Dialog(PhotoAlbumViewerFragmentActivity.this);
		
		View view= View.inflate(Me2dayApplication.getCurrentApplication(), R.layout.dialog_sub_menu_photoview, null);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		
		RelativeLayout areaSaveMenu  	= (RelativeLayout)dialog.findViewById(R.id.area_menu_save);
		RelativeLayout areaDeleteMenu 	= (RelativeLayout)dialog.findViewById(R.id.area_menu_delete);
		RelativeLayout areaOriginalMenu = (RelativeLayout)dialog.findViewById(R.id.area_menu_original);
		RelativeLayout areaCoverMenu 	= (RelativeLayout)dialog.findViewById(R.id.area_menu_cover);
		
		TextView txt_line3				= (TextView)dialog.findViewById(R.id.txt_line3);
		
		areaSaveMenu.setVisibility(View.VISIBLE);
		
		// Delete is offered for every source except from_where 5.
		if(this.fromWhere == 5){
			areaDeleteMenu.setVisibility(View.GONE);			
		}else{			
			areaDeleteMenu.setVisibility(View.VISIBLE);
		}
		
		areaOriginalMenu.setVisibility(View.VISIBLE);
		
		switch(menuType) {
		case 0:
		case 1:
		case 2:
			areaSaveMenu.setVisibility(View.VISIBLE);
			areaSaveMenu.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					savePhoto(selectedPhoto);
				}
			});
			
			areaOriginalMenu.setVisibility(View.VISIBLE);
			areaOriginalMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					showOriginalPhotoToGallery(selectedPhoto);
				}
			});
			
			areaDeleteMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					showDeletePhotoDialog(selectedPhoto);
				}
			});
			
			// Setting a cover needs a logged-in user; otherwise the entry and its separator
			// txt_line3 are hidden.
			if (UserSharedPrefModel.get().isLogin()) {
				areaCoverMenu.setVisibility(View.VISIBLE);
				
				areaCoverMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						doSetCover(selectedPhoto);
					}
				});
			}else{
				areaCoverMenu.setVisibility(View.GONE);
				txt_line3.setVisibility(View.GONE);
			}
			
		}
		
		// show() throws BadTokenException when the activity's window is no longer valid; here the
		// exception is only printed.
		try {
			dialog.show();
		} catch( WindowManager.BadTokenException bte ){
			bte.printStackTrace();
		}
	
	}
	
	/**
	 * Downloads the original in cover mode, so on completion the file goes to ProfileHelper for
	 * cropping instead of to a viewer.
	 */
	private void doSetCover(AlbumPhoto albumPhoto){
		startDownload(albumPhoto.getOriginUrl(), DOWNLOAD_MODE_SET_COVER);
	}
	
	/**
	 * Downloads the original in viewer mode, so on completion it is opened with an external image
	 * viewer.
	 */
	private void showOriginalPhotoToGallery(AlbumPhoto albumPhoto){
		startDownload(albumPhoto.getOriginUrl(), DOWNLOAD_MODE_ORIGINAL_PHOTO);
	}
	
	/**
	 * Opens the in-app original viewer, which offers a save button only when the post author's id
	 * equals the logged-in user id. Request code 209 makes onActivityResult delete the cached
	 * download when the viewer returns.
	 */
	private void showOriginalPhotoViewer(AlbumPhoto albumPhoto){
		boolean savePhoto	= false;
		UserSharedPrefModel pref = UserSharedPrefModel.get();
		if( postObj.getAuthor().getId().equals(pref.getUserId())){
			savePhoto = true;
		}
			
		Intent intent = new Intent(PhotoAlbumViewerFragmentActivity.this
                                                , OriginalPhotoViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        intent.putExtra("photo_url", albumPhoto.getOriginUrl());
		intent.putExtra("show_save_button", savePhoto);
		startActivityForResult(intent, 209);
	}
	
	/**
	 * The positive button carries the left label. For m2photoonly photos the left button is "no"
	 * and does nothing, and the right is "yes" and deletes. For other photos the left button
	 * leaves for the post (PostViewActivity for from_where 7 or 8, otherwise just finishing), and
	 * the right deletes the whole post along with the photo.
	 */
	private void showDeletePhotoDialog( final AlbumPhoto photo ){
		
		String strTitle 	= "";
		String strLeftBtn	= "";
		String strRightBtn	= "";
		
		if( PHOTO_CONTENT_TYPE_M2PHOTOONLY.equals(photo.getContentType()) ){
			strTitle 	= getString(R.string.dialog_description_photo_only_delete_confirm);
			strLeftBtn	= getString(R.string.no);
			strRightBtn	= getString(R.string.yes);
		}else{
			strTitle 	= getString(R.string.dialog_description_photo_delete_confirm);
			strLeftBtn	= getString(R.string.goto_postview);
			strRightBtn = getString(R.string.delete_post_with_photo);
		}
		
		AlertDialog dialog = new AlertDialog.Builder(PhotoAlbumViewerFragmentActivity.this)
			.create();
		dialog.setMessage(strTitle);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, strLeftBtn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								if( !PHOTO_CONTENT_TYPE_M2PHOTOONLY.equals(photo.getContentType()) ){
									if( fromWhere == 7 || fromWhere == 8 ){
										pushStartPostViewActivity();
									}else{
										finish();
									}
								}
							}
						});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,strRightBtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						deletePost(photo);
					}
				});
		
		try {
			dialog.show();
		} catch( WindowManager.BadTokenException bte ){
			bte.printStackTrace();
		}
			
	}
	
	/**
	 * Deletes the post that holds the photo with a POSTed JsonWorker request, keeping the shared
	 * progress dialog up until either callback. Success returns result 1000 to the caller and
	 * closes the viewer; failure shows the server's error.
	 */
	private void deletePost(AlbumPhoto photo){
		ProgressDialogHelper.show(this);
		new JsonWorker(BaseProtocol.deletePost(photo.getPostId()), new JsonListener() {
			@Override
			public void onSuccess(BaseObj baseObj) {
				ProgressDialogHelper.dismiss();
				Toast.makeText(getBaseContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
				setResult(1000);
				finish();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(PhotoAlbumViewerFragmentActivity.this, result);
			}
		}).post();
	}
	
	/**
	 * Loads the photo's w640 thumbnail through ImageHelper and saves the bitmap with a media scan,
	 * under a name built from "Me2dayPhoto_" and the current simple date. A null return from
	 * saveBitmapMediaScan counts as failure, and both outcomes end with a long toast.
	 */
	private void savePhoto(AlbumPhoto selectedPhoto) {
		MultiphotoItem photo = new MultiphotoItem( selectedPhoto );
		photo.setThumbnailType(PhotoAlbumViewerFragmentActivity.PHOTO_THUMBNAIL_LARGE);
		String selectedPhotoUrl = photo.getPhotoThumbnailUrl();
		logger.d("savePhoto() URL=%s", selectedPhotoUrl);
		ImageHelper.loadImage(selectedPhotoUrl, false,
				-1, new ImageLoadListener() {
			@Override
			public void onSuccess(Bitmap result) {
				String savedFileName = "Me2dayPhoto_"
						+ DateUtility.getDateSimple() + ".jpg";
				String saveResMsg = null;

				if (ImageHelper.saveBitmapMediaScan(result,
						savedFileName, getBaseContext()) == null) {
					saveResMsg = getBaseContext().getString(
							R.string.photo_save_fail);
				} else {
					saveResMsg = getBaseContext().getString(
							R.string.photo_save_complete);
				}
				Toast.makeText(getBaseContext(), saveResMsg,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(ApiResponse result) {
				logger.d("onError(%s, %s)", selectedPhotoUrl, result.getCode());
				String saveResMsg = null;

				saveResMsg = getBaseContext().getString(
						R.string.photo_save_fail);

				Toast.makeText(getBaseContext(), saveResMsg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Hides or shows the title and bottom bars together, based on whether the title bar is
	 * currently shown; triggered when a page's photo is tapped.
	 */
	private void showPhotoInfoLayer() {
		logger.d("titleBg.isShown(%s)", titleBg.isShown());

		if (titleBg.isShown()) {
			titleBg.setVisibility(View.INVISIBLE);
			bottomBg.setVisibility(View.INVISIBLE);
		} else {
			titleBg.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by the title back key, the action icon, the comment button and every page fragment,
	 * which receives it through newInstance.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			logger.d("onClickListener(%s) fromWhere(%s)", viewId, fromWhere);
			switch (viewId) {
			case R.id.photo_view_item:
				showPhotoInfoLayer();
				break;
			case R.id.title_back_key:
				// Back here behaves like onBackPressed: from_where 7 goes through
				// pushStartGalleryActivity, which only finishes.
				if( fromWhere == 7 ){
					pushStartGalleryActivity();
				}else{
					finish();
				}
				break;
			case R.id.img_top_action:
				if (photoList == null) {
					logger.w("onClickListener(), photoList is null");
					return;
				}

				// selectedPageId is kept in step with the pager by the adapters' page listeners;
				// the popup opens with menuType 2.
				AlbumPhoto selectedPhoto = photoList.get(selectedPageId);
				if (selectedPhoto != null && postObj != null) {
					showPhotoViewMenuPopup(2, selectedPhoto);
				} else {
					logger.w("onClickListener(), userId or selectedPhoto is null");
				}
				break;
			case R.id.cmt_btn:
				// Opens the selected photo's post scrolled to its comments; request 203 later
				// brings back an updated comment count (1002) or a deletion (1000).
				Intent intent = new Intent(getBaseContext(), PostViewActivity.class);
				intent.putExtra("band_obj", (Parcelable) postObj);
				intent.putExtra("post_id",  selectedPostId);
				intent.putExtra("postview_movecomment", true);
				
				startActivityForResult(intent, 203);
				
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		if( this.fromWhere == 7 ){
			pushStartGalleryActivity();
		}else{
			finish();
		}
	}

	/**
	 * Opens the post of the current photo and closes this viewer, so going back from the post does
	 * not return here.
	 */
	private void pushStartPostViewActivity(){
		Intent it = new Intent(getBaseContext(), PostViewActivity.class);
		it.putExtra("band_obj", (Parcelable) postObj);
		it.putExtra("post_id",  selectedPostId);
		it.putExtra("postview_movecomment", true);
		
		startActivity(it);
		finish();
	}
	
	private void pushStartGalleryActivity(){
		finish();
	}

	/**
	 * Moves one page forward with animation only while the target is below totalCount; at index 9
	 * of 10 the target 10 is rejected.
	 */
	public void nextPage() {
		logger.d("nextPage");
		if (myPager != null) {
			int item = myPager.getCurrentItem() + 1;
			if (totalCount > item) {
				myPager.setCurrentItem(item, true);
			}
		}
	}

	/**
	 * Moves one page back with animation, stopping at index 0.
	 */
	public void prevPage() {
		logger.d("prevPage");
		if (myPager != null) {
			int item = myPager.getCurrentItem() - 1;
			if (item >= 0) {
				myPager.setCurrentItem(item, true);
			}
		}
	}

	/**
	 * Adapter for from_where 5 and 6. Its size is totalCount from the intent, not the list size,
	 * and each page is a PhotoAlbumViewerItemFragment for that index.
	 */
	private class PhotoPagerAdapterBoard extends BaseFragmentStatePagerAdapter
	{
		public PhotoPagerAdapterBoard(FragmentManager fm) {
			super(fm);
		}

		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageId) {
				logger.d("setOnPageChangeListener onPageSelected(%s)", pageId);

				selectedPageId = pageId;
				setPhotoInfo(pageId);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				logger.d("setOnPageChangeListener onPageScrolled(%s)", arg0,
						arg1, arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				logger.d("setOnPageChangeListener onPageScrollStateChanged(%s)",
						arg0);
			}

		};

		@Override
		public Fragment getItem(int position) {

			logger.d("PhotoPagerAdapter position(%s) photoListSize(%s)",
					position, PhotoAlbumViewerFragmentActivity.this.photoList
							.size());

			AlbumPhoto albumPhoto = photoList.get(position);
			Fragment fragment = PhotoAlbumViewerItemFragment.newInstance(
					PhotoAlbumViewerFragmentActivity.this, position, albumPhoto,
					onClickListener);
			
			return fragment;
		}

		@Override
		public int getCount() {
			return totalCount;
		}
		
		protected ViewPager.OnPageChangeListener getChangeListener(){
			return pageChangeListener;
		}
	}

	/**
	 * Adapter for from_where 8. Its size follows photoList, and building the last page calls
	 * getPhotos with that photo's id.
	 */
	private class PhotoPagerAdapterGallery extends BaseFragmentStatePagerAdapter
	{
		public PhotoPagerAdapterGallery(FragmentManager fm) {
			super(fm);
		}
		
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageId) {
				logger.d("setOnPageChangeListener onPageSelected(%s)", pageId);
				
				selectedPageId = pageId;
				setPhotoInfo(pageId);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		};

		@Override
		public Fragment getItem(int position) {

			logger.d("PhotoPagerAdapter position(%s) photoListSize(%s)",
					position, PhotoAlbumViewerFragmentActivity.this.photoList
							.size());

			AlbumPhoto albumPhoto = photoList.get(position);

			if( position == (PhotoAlbumViewerFragmentActivity.this.photoList.size()-1) ){
				getPhotos(albumPhoto.getPhotoId());
			}
			
			Fragment fragment = PhotoAlbumViewerItemFragment.newInstance(
					PhotoAlbumViewerFragmentActivity.this
					, position, albumPhoto, onClickListener);

			return fragment;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		public ViewPager.OnPageChangeListener getChangeListener(){
			return pageChangeListener;
		}
	}

	/**
	 * Its size is totalCount; a position past the end of photoList is caught and yields a null
	 * fragment instead of throwing.
	 */
	private class PhotoPagerAdapterPush extends BaseFragmentStatePagerAdapter
	{
		public PhotoPagerAdapterPush(FragmentManager fm) {
			super(fm);
		}

		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageId) {
				logger.d("setOnPageChangeListener onPageSelected(%s)", pageId);

				selectedPageId = pageId;
				setPhotoInfo(pageId);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		};

		@Override
		public Fragment getItem(int position) {

			logger.d("PhotoPagerAdapter position(%s) photoListSize(%s)",
					position, PhotoAlbumViewerFragmentActivity.this.photoList
							.size());

			AlbumPhoto albumPhoto = null;
			try {
				albumPhoto = photoList.get(position);
			} catch (IndexOutOfBoundsException ioe) {
				ioe.printStackTrace();
				return null;
			}
			Fragment fragment = PhotoAlbumViewerItemFragment.newInstance(
					PhotoAlbumViewerFragmentActivity.this, position, albumPhoto,
					onClickListener);

			return fragment;
		}

		@Override
		public int getCount() {
			return totalCount;
		}
		
		protected ViewPager.OnPageChangeListener getChangeListener(){
			return pageChangeListener;
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d("onActivityResult requestCode(%s) resultCode(%s)",
				requestCode, resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Result from the post view opened by the comment button.
		if (requestCode == 203) {
			// Result 1002 carries the updated post: its count goes into the current photo and the
			// label, and the post is set as this activity's own result so the caller receives it
			// too.
			if (resultCode == 1002) {
				Post updatedPost = data.getParcelableExtra("post_obj");
				if (updatedPost != null) {
					int commentCount = updatedPost.getCommentsCount();
					AlbumPhoto photoObj = photoList.get(selectedPageId);

					logger.d(
							"onActivityResult commentCount(%s), selectedPageId(%s)",
							commentCount, selectedPageId);

					photoObj.setCommentCount(commentCount);
					this.commentCount.setText(Integer.toString(commentCount));
					photoList.set(selectedPageId, photoObj);
					Intent intent = new Intent();
					intent.putExtra("post_obj", (Parcelable) updatedPost);
					setResult(resultCode, intent);
				}
			} else if( resultCode == 1000 ){
				// The post was deleted from the post view, so the same code is passed on and the
				// viewer closes.
				setResult(resultCode);
				finish();
			}
		} else if( requestCode == 209 ){
            // Request 209 follows the external or in-app image viewer; removing the cached file
            // means the next request downloads it again.
            if( mTargetFileName != null ) {
                File file = new File(mTargetFileName );
                if (file.exists()) {
                    file.delete();
                }
            }
		} else if(requestCode == 24) {
			//프로파일 이미지 셋팅.
			if( resultCode == RESULT_OK ){
				profileHelper.cropPhoto();
			}
		}
	}

	/**
	 * Only logs the post id and photo id; no request is made here.
	 */
	private void getPhotos(String photoId) {

		logger.d("getPhotos bandId(%s) photoId(%s)", postId, photoId);
	}
	
	/**
	 * Builds the cache path from the external cache directory and the URL's last path segment; a
	 * URL ending in abc.jpg gives "<cache dir>/_downloaded_abc.jpg". Both parts are also kept in
	 * fields, and two URLs with the same last segment map to the same file.
	 */
	private String getSavePhotoFileName(String photoUrl){
    	mCacheImageDir = Me2dayApplication.getCurrentApplication().getExternalCacheDir().getAbsolutePath();
    	Uri uri = Uri.parse(photoUrl);
    	mPhotoFileName = "_downloaded_" + uri.getLastPathSegment();
    	
    	return String.format("%s/%s", mCacheImageDir, mPhotoFileName);
	}
	
	/**
	 * Records the target path and the mode in fields first, because both the cached-file path and
	 * the async completion read them.
	 */
	private void startDownload(String url, int downloadMode){
		mTargetFileName 	= getSavePhotoFileName(url);
		mImageDownloadMode 	= downloadMode;
		
		File file = new File(mTargetFileName);
		// A file already cached under this name is reused without downloading it again. A download
		// is written to a separate partial file and renamed only once complete.
		if(file.exists()) {
			onCompleteImageDownload();
		} else {
			mDownloadFileAsync = (DownloadFileAsync) new DownloadFileAsync().execute(url);
		}
	}
	
	private void onCompleteImageDownload(){
		if (mImageDownloadMode == DOWNLOAD_MODE_ORIGINAL_PHOTO){
			File imageFile = new File(mTargetFileName);
			if (imageFile.exists()) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
				startActivityForResult(intent, 209); 
			}
		}else{
			profileHelper.corpPhotoFromFileName(mTargetFileName);
		}
	}
	
	/**
	 * Callback from ProfileHelper with the cropped file, which is uploaded as the cover.
	 */
	@Override
	public void onPhotoCaptured(File cropFile) {
		profileHelper.requestUploadCover(cropFile, true);		
	}
	
    /**
     * Downloads one URL into the cache path. doInBackground returns null on success and the
     * exception's text on failure, and onPostExecute uses that to choose between the error toast
     * and the completion path.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds the dialog through onCreateDialog on first use and shows it before the
            // background work begins.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }      
        
        @Override
        protected String doInBackground(String... aurl) {
            int count;
 
            try {
                URL url = new URL(aurl[0]);
                // The length is read from this connection, while the bytes come from a second
                // stream opened by url.openStream.
                URLConnection conexion = url.openConnection();
                conexion.connect();
      
                int lenghtOfFile = conexion.getContentLength();
      
                InputStream input = new BufferedInputStream(url.openStream());
                // The bytes go to a partial file beside the path set by startDownload for this
                // request, so a second download begun before this one ends would redirect the write.
                File partFile = new File(mTargetFileName + ".part");
                OutputStream output = new FileOutputStream(partFile);
      
                byte data[] = new byte[1024];
      
                long total = 0;
      
                while ((count = input.read(data)) != -1) {
                    // The percentage is cumulative bytes times 100 over the reported length;
                    // 256000 of 512000 bytes gives 50.
                    total += count;
                    // publishing the progress....
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
      
                output.flush();
                output.close();
                input.close();
                partFile.renameTo(new File(mTargetFileName));
            } catch (Exception e) {
            	// Any failure, such as a malformed URL or an I/O error, is returned as the
            	// exception's string instead of being thrown.
            	e.printStackTrace();
            	return e.toString();
            }
            return null;
 
        }
        
        @Override
        protected void onProgressUpdate(String... progress) {
             // The progress strings are whole percentages, matching the dialog's range of 0 to
             // 100.
             mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
 
        @Override
        protected void onPostExecute(String unused) {
            if (unused != null) {
                // On failure the dialog is dismissed at once and completion handling is skipped.
                dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
                Toast.makeText(getBaseContext(), R.string.photo_save_fail, Toast.LENGTH_LONG).show();
                return;
            }
            // dismiss the dialog after the file was downloaded
        	File f = new File(mTargetFileName);
			if (f.exists()) {
				Uri uri = Uri.fromFile(f);
				// Asks the media scanner to index the downloaded file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
        	
        	// The dialog is dismissed and the result handled 1.5 seconds later on the main looper.
        	// This runs only after the download succeeded, and onCompleteImageDownload still
        	// checks that the file exists.
        	Handler h = new Handler(Looper.getMainLooper());
        	h.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
					onCompleteImageDownload();
				}
			}, 1500);

        }
        
        /**
         * Only logs; the cancel button dismisses the progress dialog itself.
         */
        @Override
        protected void onCancelled(){
        	logger.d("onCancelled");
        	super.onCancelled();
        }
    }

}
