/*
 * Manages the photo or video attachments of a post and the thumbnail strip that shows them.
 * execute reads the write mode from the intent and then feeds preselected paths to CameraHelper,
 * opens the album, or opens the camera. Results come back through cameraHelperListener, which
 * keeps attachmentList and attachmentBitmapList in step by index, and each change ends in
 * updatePhotoFlow, which rebuilds the strip. savePostingData stores paths and the video flag in
 * PostingDataModel, and setPostingData replays them into CameraHelper as a request 600 result.
 * onCreate must run first, since it creates the helper and both lists.
 */
package com.nhn.android.me2day.post.write.parts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.helper.CameraHelper;
import com.nhn.android.me2day.post.write.EditPhotoViewerFragmentActivity;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoPart extends BasePostingBodyPart {

	private static Logger logger = Logger.getLogger(PhotoPart.class);

	private LinearLayout photoBody = null;
	/**
	 * Index-aligned with attachmentBitmapList: entry n of each list is the same attachment, and
	 * thumbnail tags and edit indices rely on this.
	 */
	private List<File> attachmentList;
	private List<Bitmap> attachmentBitmapList;
	private RelativeLayout selectVideoBody;
	/**
	 * True when the attachment is a video; this hides the add button and switches thumbnail clicks
	 * from the photo editor to the video panel.
	 */
	private boolean isSelectedVideo = false;

	private CameraHelper cameraHelper = null;
	private Point screenSize;

	/**
	 * Stays -1 until execute reads it from the intent; onActivityResult checks it before replacing
	 * the default message.
	 */
	private int writeMode = -1;

	public PhotoPart(PostingBodyActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate() {
		cameraHelper = new CameraHelper(getActivity(), false);
		cameraHelper.setListener(cameraHelperListener);
		cameraHelper.setAdjustOrientation(true);

		// screenSize has to be set before updateUI, because the add button it builds sizes itself
		// from screenSize.x.
		screenSize = ScreenUtility.getDisplaySize(getActivity());
		updateUI();
		attachmentList = new ArrayList<File>();
		attachmentBitmapList = new ArrayList<Bitmap>();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		boolean result = false;
		// A cancelled result is ignored and returns false; request codes other than 600, 601 and
		// 202 also return false.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 601:
			case 600:
				logger.d("writeMode=%s", writeMode);
				if (writeMode != -1
						&& writeMode != 599) {
					// The message is replaced only while the activity still holds its default
					// text, so anything the user has typed is kept.
					if (getActivity().isDefaultMessage()) {
						String message = "";
						switch (requestCode) {
						case 601:
							message = getString(R.string.select_photo_default_message);
							break;
						case 600:
							ArrayList<String> path = data
									.getStringArrayListExtra("attach_photo");
							// For 600 the presence of a string-list extra selects the photo
							// message; without it the video message is used.
							if (path != null) {
								message = getString(R.string.select_photo_default_message);
							} else {
								message = getString(R.string.select_video_default_message);
							}
							break;
						}
						if (Utility.isNotNullOrEmpty(message)) {
							getActivity().getPostMessageView().setText(message);
							getActivity().getPostingDataModel()
									.setMessage(message);
						}
					}
				}
				// The result is forwarded whether or not the message was changed.
				cameraHelper.onActivityResult(requestCode, resultCode, data);
				result = true;
				break;
			case 202:
				// Both lists are emptied before request 202 is forwarded to the helper.
				attachmentBitmapList.clear();
				attachmentList.clear();
				cameraHelper.onActivityResult(requestCode, resultCode, data);
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void savePostingData() {
		PostingDataModel dataModel = getActivity().getPostingDataModel();
		// Absolute paths are stored; if attachmentList is null the stored photos stay unchanged,
		// but the video flag is always written.
		if (attachmentList != null) {
			List<String> list = new ArrayList<String>();
			for (File file : attachmentList) {
				list.add(file.getAbsolutePath());
			}
			dataModel.setPhotos(list);
		}
		dataModel.setSelectedVideo(isSelectedVideo);
	}

	@Override
	public void setPostingData() {
		PostingDataModel dataModel = getActivity().getPostingDataModel();
		ArrayList<String> attachment = dataModel.getPhotos();
		isSelectedVideo = dataModel.isSelectedVideo();
		if (attachment != null && attachment.size() > 0) {
			Intent intent = new Intent();
			// For a video only the first path is sent as a single string with result 1002; for
			// photos the whole list is sent with 1001. For example, two saved photo paths give a
			// list extra and 1001.
			intent.putExtra("attach_photo",
					isSelectedVideo ? (Serializable) attachment
							.get(0) : (Serializable) attachment);
			int resultCode = isSelectedVideo ? 1002 : 1001;
			cameraHelper.onActivityResult(
					600, resultCode,
					intent);
		}
	}

	@Override
	public void execute() {
		writeMode = getIntent().getIntExtra(
				"param_write_mode", -1);
		// Mode 600 prefers a string-list extra (1001), then a single path (1002 if
		// Utility.isVideoType says video, else 1001), and with neither opens the album; any other
		// mode, -1 included, opens the camera.
		if (writeMode == 600) {
			int selectedCount = attachmentList.size();
			ArrayList<String> datas = getIntent()
					.getStringArrayListExtra(
							"attach_photo");
			if (datas != null) {
				cameraHelper.onActivityResult(
						600,
						1001,
						getIntent());
			} else {
				String data = getIntent().getStringExtra(
						"attach_photo");
				if (data != null) {
					int resultCode = 1001;
					if (Utility.isVideoType(data)) {
						resultCode = 1002;
					}
					cameraHelper.onActivityResult(
							600,
							resultCode, getIntent());
				} else {
					cameraHelper.requestPhotoAlbum(selectedCount);
				}
			}
		} else {
			cameraHelper.requestCamera();
		}
	}

	public boolean isAttachmentVideo() {
		return isSelectedVideo;
	}

	// 촬영, 앨범 선택, 사진 편집 결과 처리
	private CameraHelper.MultiCameraHelperListener cameraHelperListener = new CameraHelper.MultiCameraHelperListener() {
		@Override
		public void onPhotoCaptured(int resultCode, File file, Bitmap bitmap) {
			isSelectedVideo = false;
			attachmentList.add(file);
			addAttachmentImage(bitmap);
		}

		@Override
		public void onVideoCaptured(int resultCode, File file, Bitmap bitmap) {
			isSelectedVideo = true;
			attachmentList.add(file);
			addAttachmentImage(bitmap);
		}

		@Override
		public void onMultiPhotoCaptured(int resultCode, List<File> fileList,
				List<Bitmap> bitmapList) {
			isSelectedVideo = false;
			attachmentList.addAll(fileList);
			addAttachmentImage(bitmapList);
			// Unlike the single-capture callbacks, this one saves the posting data right away.
			savePostingData();
		}

		@Override
		public void onPhotoEdited(int resultCode, File file, Bitmap bitmap,
				int fileIndex) {
			isSelectedVideo = false;
			// fileIndex must already exist in both lists; List.set throws
			// IndexOutOfBoundsException otherwise.
			attachmentList.set(fileIndex, file);
			editAttachmentImage(bitmap, fileIndex);
		}
	};

	public List<File> getAttachmentList() {
		logger.d("attachmentList=%s", attachmentList);
		return attachmentList;
	}

	private void updateUI() {
		selectVideoBody = (RelativeLayout) findViewById(R.id.select_video_body);
		photoBody = (LinearLayout) findViewById(R.id.photo_body);
		addPhotoThumbnailBtn();
	}

	public void onBackPressed() {
		// Only hides the video panel when it is shown; no value reports whether the press was
		// consumed.
		if (selectVideoBody.isShown()) {
			selectVideoBody.setVisibility(View.GONE);
		}
	}

	private void initVideoUI(final String data) {
		RelativeLayout videoThumbnailLayout = (RelativeLayout) findViewById(R.id.video_thumbnail_layout);
		if (videoThumbnailLayout != null) {
			// Listeners are set again on every call, and each replaces the one set before on the
			// same view.
			videoThumbnailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(data);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(intent);

				}
			});
		}
		ImageView videoThumbnail = (ImageView) findViewById(R.id.video_play_thumbnail);
		if (videoThumbnail != null) {
			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(data,
					MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
			videoThumbnail.setImageBitmap(bmp);
		}

		ImageView videoPalyCancel = (ImageView) findViewById(R.id.video_paly_cancel);
		if (videoPalyCancel != null) {
			videoPalyCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSelectedVideo = false;
					selectVideoBody.setVisibility(View.GONE);
					// Removes index 0 from both lists, since a video is stored as the first
					// attachment, and then rebuilds the strip with the add button back.
					attachmentList.remove(0);
					attachmentBitmapList.remove(0);
					updatePhotoFlow();
				}
			});
		}

		ImageView videoPalyOk = (ImageView) findViewById(R.id.video_paly_ok);
		if (videoPalyOk != null) {
			videoPalyOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectVideoBody.setVisibility(View.GONE);
				}
			});
		}
	}

	private void updatePhotoFlow() {
		// The strip is rebuilt from the bitmaps each time, so view ids and tags always match the
		// current list indices.
		photoBody.removeAllViews();
		int i = 0;
		for (Bitmap bm : attachmentBitmapList) {
			RelativeLayout temp = addThumbnailCoverLayout(i, bm);
			photoBody.addView(temp);
			i++;
		}
		// The add button appears only for photos and below five items: four photos give four
		// thumbnails plus the button, five give none, and a video gives none.
		if (!isSelectedVideo && attachmentBitmapList.size() < 5) {
			addPhotoThumbnailBtn();
		}
	}

	private RelativeLayout addThumbnailCoverLayout(int i, Bitmap bm) {
		int margin = (int) getResources().getDimension(R.dimen.dp_3_33);
		// Five items and four gaps fill the row: with a width of 720, paddings of 20 each and a
		// margin of 10, itemWidth is (720-40-40)/5 = 128, and the image below is 128-20 = 108.
		int itemWidth = (screenSize.x - photoBody.getPaddingLeft()
				- photoBody.getPaddingRight() - margin * 4) / 5;
		RelativeLayout temp = new RelativeLayout(getActivity());

		LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		temp.setLayoutParams(tempLayoutParams);
		temp.setGravity(Gravity.CENTER);
		tempLayoutParams.rightMargin = margin;

		int imageWidth = itemWidth - margin * 2;
		View photoView = getActivity().getLayoutInflater().inflate(
				R.layout.add_photo_thumbnail, null);
		photoView.setLayoutParams(tempLayoutParams);
		ImageView imageView = (ImageView) photoView
				.findViewById(R.id.photo_thumbnail);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageWidth,
				imageWidth);
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageLayoutParams);

		if (bm != null) {
			imageView.setImageBitmap(bm);
		}

		if (isSelectedVideo) {
			ImageView videoView = (ImageView) photoView
					.findViewById(R.id.video_thumbnail);
			videoView.setVisibility(View.VISIBLE);
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		temp.addView(photoView);
		temp.setId(i);
		// The tag holds the list index that the click handler reads to pick the attachment.
		temp.setTag(Integer.valueOf(i));
		temp.setClickable(true);

		temp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Photos open the editor for request 202 at the tapped position; a video opens the
				// in-place panel for the path at that index.
				if (!isSelectedVideo) {
					int i = 0;
					ArrayList<AlbumPhoto> albumPhotoList = new ArrayList<AlbumPhoto>();
					int selectedIdx = (Integer) v.getTag();
					for (File file : attachmentList) {
						String uri = file.getPath();
						AlbumPhoto album = new AlbumPhoto();
						album.setPhotoId(String.valueOf(i++));
						album.setPhotoNo(i++);
						album.setPhotoUrl(uri);
						albumPhotoList.add(album);
					}
					Intent intent = new Intent(getActivity(),
							EditPhotoViewerFragmentActivity.class);
					intent.putParcelableArrayListExtra("photo_list",
							albumPhotoList);
					intent.putExtra("position", selectedIdx);
					intent.putExtra("photo_count", albumPhotoList.size());
					startActivityForResult(intent,
							202);
				} else {
					selectVideoBody.setVisibility(View.VISIBLE);
					initVideoUI(attachmentList.get((Integer) v.getTag())
							.getPath());
				}
			}
		});

		return temp;
	}

	private void addPhotoThumbnailBtn() {
		int margin = (int) getResources().getDimension(R.dimen.dp_3_33);
		int itemWidth = (screenSize.x - photoBody.getPaddingLeft()
				- photoBody.getPaddingRight() - margin * 4) / 5;
		RelativeLayout temp = new RelativeLayout(getActivity());
		LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tempLayoutParams.rightMargin = margin;
		temp.setLayoutParams(tempLayoutParams);
		temp.setGravity(Gravity.CENTER);

		View photoView = getActivity().getLayoutInflater().inflate(
				R.layout.add_photo_thumbnail, null);
		// The wrapper wraps its content and the inner view is a square of itemWidth, so the button
		// matches the thumbnail size.
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		photoView.setLayoutParams(imageLayoutParams);

		temp.addView(photoView);

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectedCount = attachmentList.size();
				logger.d("check selectCount, photoView.onClick(%s)",
						selectedCount);
				// The album request gets the current attachment count.
				cameraHelper.requestPhotoAlbum(selectedCount);
			}
		});

		photoBody.addView(temp);
	}

	private void addAttachmentImage(Bitmap bitmap) {
		attachmentBitmapList.add(bitmap);
		// The send button state is refreshed after the new bitmap is added, so it sees the new
		// count.
		this.getActivity().updateSendBtnState();
		updatePhotoFlow();
	}

	private void addAttachmentImage(List<Bitmap> bitmapList) {
		getActivity().updateSendBtnState();
		attachmentBitmapList.addAll(bitmapList);
		updatePhotoFlow();
	}

	private void editAttachmentImage(Bitmap bitmap, int fileIndex) {
		attachmentBitmapList.set(fileIndex, bitmap);
		updatePhotoFlow();
	}

}
