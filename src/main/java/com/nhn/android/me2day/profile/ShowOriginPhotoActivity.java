/*
 * Shows a profile photo full screen and lets the signed-in user replace their own. The photo comes
 * from the "show_origin_thumb" extra and loads progressively. The edit button opens
 * ProfileHelper's photo choice dialog, onActivityResult forwards results to ProfileHelper, and the
 * cropped file arrives in onPhotoCaptured. That file is uploaded with SetProfileWorker, after
 * which loadPersonInfo fetches the person again, stores it, points albumPhoto at the new original
 * image and reloads the view.
 */
package com.nhn.android.me2day.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ProgressiveImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.AlbumPhoto;
import com.nhn.android.me2day.customview.Me2PhotoView;
import com.nhn.android.me2day.customview.multiphoto.MultiphotoItem;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.post.view.PhotoAlbumViewerItemFragment;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.io.File;

public class ShowOriginPhotoActivity extends BaseActivity implements
		ProfileHelper.ProfileHelperListener {
	private static Logger logger = Logger
			.getLogger(PhotoAlbumViewerItemFragment.class);
	private AlbumPhoto albumPhoto;
	private String userId;
	private Me2PhotoView photoView;
	private ProgressBar spinner;
	private ImageView imgBack;
	private TextView btnEdit;
	private TextView divider;
	private ProfileHelper profileHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_origin_photoview);
		albumPhoto = (AlbumPhoto) getIntent().getParcelableExtra("show_origin_thumb");
		userId = getIntent().getStringExtra("user_id");
		initUI();
	}

	private void initUI() {
		imgBack = (ImageView) findViewById(R.id.left_btn);
		btnEdit = (TextView) findViewById(R.id.edit);
		photoView = (Me2PhotoView) findViewById(R.id.photo_view_item);
		divider = (TextView) findViewById(R.id.img_divider);
		// Edit stays visible when userId is null or equals the stored signed-in id; only another
		// user's id hides it.
		if (userId != null
				&& !userId.equals(UserSharedPrefModel.get().getUserId())) {
			divider.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
		}

		profileHelper = new ProfileHelper(this, userId);
		// Registers this activity as the listener whose onPhotoCaptured receives the cropped file.
		profileHelper.setProfileHelperListener(this);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profileHelper != null) {
					profileHelper.showPhotoChoiceDialog(false);
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photoView.setFullStrech(true);
		spinner = (ProgressBar) findViewById(R.id.loading);
		// The spinner stays visible until loadImage reports success or error.
		spinner.setVisibility(View.VISIBLE);
		loadPhoto();
	}

	public void loadPhoto() {
		loadImage(photoView, albumPhoto, spinner);
	}

	private void loadImage(final Me2PhotoView photoView,
			AlbumPhoto albumPhoto, final ProgressBar spinner) {
		MultiphotoItem photo = new MultiphotoItem(albumPhoto);
		ImageHelper.loadImage(photo.getPhotoUrl(), false, -1,
				new ProgressiveImageLoadListener() {

					@Override
					public void onPreload(Bitmap result) {
						// Preload draws an early bitmap but leaves the spinner up. onSuccess
						// replaces the bitmap and hides the spinner, and onError only hides the
						// spinner, keeping any preload image.
						if (photoView != null) {
							photoView.setAutoStrech(true);
							photoView.setImageBitmap(result);
						}
					}

					@Override
					public void onSuccess(Bitmap result) {
						if (photoView != null) {
							photoView.setAutoStrech(true);
							photoView.setImageBitmap(result);
						}
						if (spinner != null) {
							spinner.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(ApiResponse result) {
						if (spinner != null) {
							spinner.setVisibility(View.GONE);
						}
					}

				});
	}
	
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode,
				resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Each handled code passes an OK result to its ProfileHelper step: 21 to loadAlbumPhoto
		// with the intent, 22 to loadCamera, 24 to cropPhoto. Other results are logged for 24 and
		// ignored otherwise.
		case 21:
			if (resultCode == RESULT_OK) {
				profileHelper.loadAlbumPhoto(data);
			}
			break;
		case 22:
			if (resultCode == RESULT_OK) {
				profileHelper.loadCamera();
			}
			break;
		case 24:
			if (resultCode == RESULT_OK) {
				// The only dismiss calls in this class are in loadPersonInfo's callbacks.
				ProgressDialogHelper.show(this, false);
				profileHelper.cropPhoto();
			} else {
				logger.d("onResultCrop data is NULL");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPhotoCaptured(File cropFile) {
		requestUploadProfilePhoto(cropFile);
	}

	public void requestUploadProfilePhoto(final File cropFile) {
		logger.d("requestUploadCover(attachment)");

		// The worker sends only the "profile" scope with cropFile. Its completion runnable
		// refreshes the person data and then deletes the cropped file.
		SetProfileWorker profileWorker = new SetProfileWorker();
		profileWorker.setWorkComplete(new Runnable() {

			@Override
			public void run() {
				loadPersonInfo();
				if (cropFile.exists()) {
					cropFile.delete();
				}
			}
		});
		profileWorker.setScope("profile");
		profileWorker.setProfileFile(cropFile);
		registerWorker(profileWorker);

		BaseJsonDataWorker.JsonDataWorkerParam workerParam = new BaseJsonDataWorker.JsonDataWorkerParam();
		workerParam.setDataUrl(BaseProtocol.setProfile());
		workerParam.setDataJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
		workerParam.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());

		profileWorker.post(workerParam);
	}

	/**
	 * Refetches the person so the stored profile and albumPhoto both use the new original face. A
	 * null result leaves the dialog up and the photo unchanged.
	 */
	private void loadPersonInfo() {
		String url = BaseProtocol.getPerson(userId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
			@Override
			public void onSuccess(BaseObj result) {
				if (result != null) {
					PersonObj personObj = result.as(PersonObj.class);
					UserSharedPrefModel.get().setPersonObj(personObj);
					// The origin URL and the photo URL are both set to the new original image, and
					// the thumbnail to the matching thumb.
					albumPhoto.setOriginUrl(personObj
							.getOriginFace().getOriginUrl());
					albumPhoto.setPhotoUrl(personObj
							.getOriginFace().getOriginUrl());
					albumPhoto.setPhotoThumbnail(personObj
							.getOriginFaceThumb());
					ProgressDialogHelper.dismiss();
					loadPhoto();
				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				ProgressDialogHelper.dismiss();
				Me2dayUIUtility.showAlert(ShowOriginPhotoActivity.this,
						result.getMessage(), false);
			}
		});
		jsonWorker.post();
	}
}
