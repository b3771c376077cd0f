/*
 * Lets the user pick a photo from the gallery or take one with the camera, can pass it through a
 * crop screen, and hands the resulting file and a decoded bitmap to a listener. showChooser opens
 * a two-item dialog whose items call requestCamera or requestPhotoAlbum, which start activities
 * with request codes 232 and 231. The host activity must pass its results to onActivityResult,
 * which routes them by code. When needCrop is set, both results go to requestCropPhoto, which
 * starts a crop screen with code 206; that result is read back from the file named by
 * targetFileName. Fields such as isAlbum, the temp paths and targetFileName carry state between
 * these round trips, so the same instance must receive the results.
 */
package com.nhn.android.me2day.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.helper.image.ImageCropActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.Utility;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ProfileCameraHelper {

	private static Logger logger = Logger.getLogger(ProfileCameraHelper.class);

	/**
	 * The four public constants are not the codes this class sends or handles. The flows,
	 * including the chooser dialog, use 231, 232 and 206.
	 */
	public static final int REQUEST_ALBUM_UPLOAD_CODE = 0x15; // 앨범
	public static final int REQUEST_PHOTO_UPLOAD_CODE = 0x16; // 카메라로부터의
																// 전송
	public static final int REQUEST_PROFILE_EDIT_CODE = 0x17;
	public static final int REQUEST_CROP_PHOTO_CODE = 0x18;

	/**
	 * Only the part before the last '.' is used, as the prefix "me2day_camera" for generated
	 * names.
	 */
	private static final String CAMERA_BASE_FILENAME = "me2day_camera.jpg";
	private static final String PHOTO_RESIZE_FILENAME = "me2day_resized.jpg";

	/**
	 * Static, so it is shared by every instance; getPhotoTempFile() replaces it, and
	 * getPhotoTempUri adds another timestamp to its current value on each call, so the name gets
	 * longer with each call.
	 */
	private static String photoCameraFilename = ProfileCameraHelper.CAMERA_BASE_FILENAME;

	public interface ProfileCameraHelperListener {
		public void onCaptured(File photoFile, Bitmap bitmap);
	}

	private Activity activity;
	/**
	 * tempAlbumPath comes from the gallery result cursor and tempCameraPath is set in
	 * requestCamera; requestCropPhoto reads one of them, chosen by isAlbum.
	 */
	private String tempAlbumPath, tempCameraPath;
	/**
	 * Name of the output file; requestCamera, requestCropPhoto and the album result fill it with a
	 * generated name when it is null or empty.
	 */
	private String targetFileName;
	private Uri imageCaptureUri;

	private ProfileCameraHelperListener listener;

	private boolean uploadMode;

	/**
	 * Set just before each launch, so the crop step knows which temp path holds the source image.
	 */
	private boolean isAlbum = false;
	/**
	 * The output size goes to both crop screens, but aspectX/aspectY go only to the CropImage
	 * library screen.
	 */
	private int outputX = 640;
	private int outputY = 640;
	private int aspectX = 640;
	private int aspectY = 640;

	private boolean needCrop = false;
	/**
	 * Passed to ImageHelper.decodeFile on the paths that do not crop.
	 */
	private boolean adjustOrientation = false;
	/**
	 * Only stored and returned in this class.
	 */
	private int maxCount = 0;

	public ProfileCameraHelper(Activity acitivty, boolean needCrop) {
		this.activity = acitivty;
		this.needCrop = needCrop;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public ProfileCameraHelperListener getListener() {
		return listener;
	}

	public void setListener(ProfileCameraHelperListener listener) {
		this.listener = listener;
	}

	public boolean getAdjustOrientation() {
		return adjustOrientation;
	}

	public void setAdjustOrientation(boolean adjustOrientation) {
		this.adjustOrientation = adjustOrientation;
	}

	public boolean isUploadMode() {
		return uploadMode;
	}

	public void setUploadMode(boolean uploadMode) {
		this.uploadMode = uploadMode;
	}

	/**
	 * Uses a generated name such as "me2day_camera_<timestamp><digit>.jpg" as the target file.
	 */
	public void showChooser(ProfileCameraHelperListener listener) {
		this.showChooser(getPhotoTempFileName(), listener);
	}

	/**
	 * Stores the target name and listener before showing the dialog, because the activity results
	 * that arrive later read them from the fields.
	 */
	public void showChooser(String targetFileName,
			ProfileCameraHelperListener listener) {
		this.targetFileName = targetFileName;
		this.listener = listener;

		final Dialog dialog = new Dialog(activity);
		View dlgView = View.inflate(activity,
				R.layout.dialog_sub_menu_camera, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dlgView);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();

		RelativeLayout areaCameraMenu = (RelativeLayout) dialog
				.findViewById(R.id.area_menu_camera);
		areaCameraMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item closes the dialog before starting the external activity, so the dialog
				// does not stay open behind it.
				dialog.dismiss();
				onClickPhotoButton(false);
			}
		});

		RelativeLayout msgGalleryMenu = (RelativeLayout) dialog
				.findViewById(R.id.area_menu_gallery);
		msgGalleryMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onClickPhotoButton(true);
			}
		});
	}

	public void setOutputXY(int x, int y) {
		this.outputX = x;
		this.outputY = y;
	}

	public void setAspectXY(int x, int y) {
		this.aspectX = x;
		this.aspectY = y;
	}

	/**
	 * Sets isAlbum before launching, so a later crop uses tempAlbumPath; the dir/image MIME type
	 * asks for an image picker.
	 */
	public void requestPhotoAlbum() {
		isAlbum = true;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		getActivity().startActivityForResult(intent, 231);
	}

	private  void onClickPhotoButton(boolean isFromAlbum) {
		if (isFromAlbum) {
			onClickPhotoAlbum();
		} else {
			onClickCamera();
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG under a fixed name, so each call overwrites the file
	 * from the previous one; returns null if the file cannot be created or opened.
	 */
	private File createCropFileToBitmap(Bitmap bitmap) {
		File file = null;
		File folder = Me2dayApplication.getCurrentApplication()
				.getExternalImagesFolder();
		if (folder != null) {
			if (!folder.exists()) {
				Me2dayApplication.getCurrentApplication().createCacheFolder();
			}
			file = new File(folder.getAbsolutePath(),
					ProfileCameraHelper.PHOTO_RESIZE_FILENAME);
		} else {
			file = new File(activity.getCacheDir().getAbsolutePath(),
					ProfileCameraHelper.PHOTO_RESIZE_FILENAME);
		}

		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		return file;
	}

	private Uri getPhotoTempUri() {
		File folder = Me2dayApplication.getCurrentApplication()
				.getExternalImagesFolder();

		// The "hh" pattern is a 12-hour clock, so the stamp has no AM/PM part.
		SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");

		photoCameraFilename = String.format("%s_%s.jpg", photoCameraFilename
				.substring(0, photoCameraFilename.lastIndexOf('.')), sdf
				.format(new Date()));

		Uri photoUri = null;
		if (folder != null) {
			if (!folder.exists()) {
				Me2dayApplication.getCurrentApplication().createCacheFolder();
			}
			photoUri = Uri.fromFile(new File(folder.getAbsolutePath(),
					photoCameraFilename));
		} else {
			photoUri = Uri.fromFile(new File(activity.getCacheDir()
					.getAbsolutePath(), photoCameraFilename));
		}

		return photoUri;
	}

	private void onClickPhotoAlbum() {
		requestPhotoAlbum();
	}

	/**
	 * With cropping on, the photo goes to a fresh "temp_" file under /cache. Without cropping, it
	 * goes to targetFileName under /camera, the same path that onActivityResultPhotoUpload
	 * rebuilds.
	 */
	public void requestCamera() {
		isAlbum = false;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file;

		if (needCrop) {
			file = getPhotoTempFile();
		} else {
			if (Utility.isNullOrEmpty(targetFileName)) {
				targetFileName = getPhotoTempFileName();
			}

			file = getPhotoTempFile("/camera", targetFileName);
		}

		if (file != null) {
			logger.d("requestCamera(), file.getPath(%s)", file.getPath());
			// Kept so that requestCropPhoto can find the captured image once the camera returns.
			tempCameraPath = file.getAbsolutePath();
			logger.d(
					"requestCamera(), tempCameraPath file.getAbsolutePath(%s)",
					tempCameraPath);
			// EXTRA_OUTPUT asks the camera app to write the full image to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			logger.d("requestCamera(), Uri.fromFile=%s)", Uri.fromFile(file));
		} else {
			logger.w("requestCamera(), file is null");
		}
		getActivity().startActivityForResult(intent, 232);
	}

	private void onClickCamera() {
		requestCamera();
	}

	/**
	 * Builds the prefix, a timestamp and one digit from nextInt(9), which is 0 to 8. This lowers,
	 * but does not remove, the chance of two names clashing within the same second.
	 */
	private String getPhotoTempFileName() {
		SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");

		return String.format("%s_%s%s.jpg",
				ProfileCameraHelper.CAMERA_BASE_FILENAME
						.substring(
								0,
								ProfileCameraHelper.CAMERA_BASE_FILENAME
										.lastIndexOf('.')),
				sdf.format(new Date()), new Random().nextInt(9));
	}

	/**
	 * Overwrites the shared static photoCameraFilename, so the next getPhotoTempUri call starts
	 * from this "temp_" name.
	 */
	private File getPhotoTempFile() {
		photoCameraFilename = "temp_" + getPhotoTempFileName();

		return getPhotoTempFile(photoCameraFilename);
	}

	private File getPhotoTempFile(String filename) {
		return getPhotoTempFile("/cache", filename);
	}

	/**
	 * The path is a subfolder under the external images folder, for example "/camera" gives
	 * <images>/camera/<filename>. The cache-dir fallback ignores the path. The subfolder is not
	 * created here.
	 */
	private File getPhotoTempFile(String path, String filename) {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		File folder = application.getExternalImagesFolder();
		File file = null;
		if (folder != null) {
			if (!folder.exists()) {
				application.createCacheFolder();
			}
			file = new File(folder.getAbsolutePath() + path + "/", filename);
			logger.d(
					"getPhotoTempFile(), folder is NOT null, file.getPath(%s)",
					file.getPath());

		} else {
			file = new File(getActivity().getCacheDir().getAbsolutePath(),
					filename);
			logger.d("getPhotoTempFile(), folder is null, file.getPath(%s)",
					file.getPath());
		}

		return file;
	}

	/**
	 * Copies through a FileChannel, with the length taken from fis.available(). Exceptions go to
	 * the caller, which then falls back to the source file.
	 */
	private void copyFile(File org, File dest) throws Exception {
		FileInputStream fis = new FileInputStream(org);
		FileOutputStream fos = new FileOutputStream(dest);

		FileChannel in = fis.getChannel();
		FileChannel out = fos.getChannel();

		in.transferTo(0, fis.available(), out);
	}

	/**
	 * A null temp path makes new File throw, and that is caught: the method logs it and returns
	 * without starting a crop screen. The destination is <images>/cache/<targetFileName>, the file
	 * that onActivityResultCropPhoto reads back.
	 */
	private void requestCropPhoto() {

		File org;

		if (isAlbum) {
			try {
				org = new File(tempAlbumPath);
			} catch (Exception e) {
				logger.e(e);
				return;
			}
		} else {
			try {
				org = new File(tempCameraPath);
			} catch (Exception e) {
				logger.e(e);
				return;
			}
		}

		File dest = null;
		try {
			if (Utility.isNullOrEmpty(targetFileName)) {
				targetFileName = getPhotoTempFileName();
			}
			dest = getPhotoTempFile(targetFileName);
			logger.d("requestCropPhoto: %s", dest.getAbsolutePath());
		} catch (Exception e) {
			logger.e(e);
			return;
		}

		String currentModel = Build.MODEL.toUpperCase();
		logger.d("currentModel:   %s", currentModel);

		boolean isUsingOwnCropImage = false;

		// Non-release builds and Motorola devices always use the in-app crop screen
		isUsingOwnCropImage = AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE
				&& !Build.MANUFACTURER.equalsIgnoreCase("Motorola") ? false
				: true;

		// Substring match against the upper-cased model, so "NEXUS 5" matches "NEXUS", and "IM"
		// matches at any position in the model name.
		if (!isUsingOwnCropImage) {
			final String[] CHECK_MODELS = { "SHW-M380", "NEXUS", "HTC", "IM" };
			for (String checkModel : CHECK_MODELS) {
				if (currentModel.contains(checkModel)) {
					isUsingOwnCropImage = true;
					break;
				}
			}
		}

		// The two crop screens get the source and destination in different extras, but both write
		// to dest and both return with code 206.
		if (isUsingOwnCropImage) {
			Intent intent = new Intent(activity, ImageCropActivity.class);
			intent.putExtra("image_path", org.getAbsolutePath());
			intent.putExtra("image_crop_target_path",
					dest.getAbsolutePath());
			intent.putExtra("image_crop_output_x", outputX);
			intent.putExtra("image_crop_output_y", outputY);
			activity.startActivityForResult(intent, 206);

		} else {

			Intent intent = new Intent(getActivity(), CropImage.class);

			intent.setDataAndType(Uri.fromFile(org), "image/*");

			intent.putExtra("image-path", Uri.fromFile(org).getPath());
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));

			logger.d("requestCropPhoto(), ALBUM Called REQ_CODE_CROP_PHOTO");
			activity.startActivityForResult(intent, 206);
		}
	}

	/**
	 * Turns the picked content URI into a file path by reading MediaStore's DATA column. Only
	 * RESULT_OK is handled; other result codes are ignored.
	 */
	private void onActivityResultAlbumUpload(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri cameraUri = data.getData();
			logger.d("onActivityResultAlbumUpload(), ALBUM getData uri(%s)",
					cameraUri);
			Cursor c = null;
			if (cameraUri != null) {
				String[] proj = { MediaStore.Images.Media.DATA };
				c = getActivity().managedQuery(cameraUri, proj, null, null,
						null);
			}
			if ((cameraUri != null) && (c != null) && (c.getCount() >= 1)) {
				int column_index = c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Moves the cursor from before the first row onto the first row.
				c.moveToNext();
				tempAlbumPath = c.getString(column_index);
				logger.d(
						"onActivityResultAlbumUpload(), ALBUM tempAlbumPath(%s)",
						tempAlbumPath);
				if (needCrop) {
					requestCropPhoto();
				} else {
					if (listener != null) {
						try {
							if (Utility.isNullOrEmpty(targetFileName)) {
								targetFileName = getPhotoTempFileName();
							}
							File imageFile = getPhotoTempFile(targetFileName);
							try {
								// The picked image is copied into the app's own target file; if
								// the copy fails, the listener gets the gallery file itself.
								copyFile(new File(tempAlbumPath), imageFile);
							} catch (Exception copyErr) {
								logger.e(copyErr);
								imageFile = new File(tempAlbumPath);
							}

							BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes at 1/8 of each dimension, for example 4000x3000 becomes
							// 500x375, to keep memory use low.
							options.inSampleSize = 8;						
							
							Bitmap bitmap = ImageHelper.decodeFile(imageFile
									.getAbsolutePath(), options,
									getAdjustOrientation());

							listener.onCaptured(imageFile, bitmap);
						} catch (Exception err) {
							logger.e(err);
						}
					}
				}
			} else if (cameraUri != null) {
				// With no usable cursor, the URI string is used directly as a file path and the
				// image is decoded at full size, without sampling.
				logger.w("onActivityResultAlbumUpload(), cursor is invalid");
				if (listener != null) {
					try {
						File imageFile = new File(cameraUri.toString());
						logger
								.d(
										"onActivityResultAlbumUpload(), CHECKPOINT!! target.getAbsolutePath(%s)",
										imageFile.getAbsolutePath());

						BitmapFactory.Options options = new BitmapFactory.Options();
						Bitmap bitmap = ImageHelper.decodeFile(imageFile
								.getAbsolutePath(), options,
								getAdjustOrientation());
						listener.onCaptured(imageFile, bitmap);
					} catch (Exception err) {
						logger.e(err);
					}
				}
			}

		}
	}

	/**
	 * The null check on data only guards the log line; the captured image is read from the file
	 * that requestCamera named.
	 */
	private void onActivityResultPhotoUpload(int resultCode, Intent data) {

		if (data != null) {
			Uri cameraUri = data.getData();
			logger.d("onActivityResultPhotoUpload(), CAMERA uri(%s)", cameraUri);
		}

		if (resultCode == Activity.RESULT_OK) {

			logger
					.d(
							"onActivityResultPhotoUpload(), CAMERA RESULT_OK : %s %s",
							targetFileName, listener);
			if (needCrop) {
				requestCropPhoto();
			} else {
				// A null targetFileName means nothing is delivered; in the non-crop flow,
				// requestCamera has already filled it in.
				if (listener != null && targetFileName != null) {
					// Rebuilds the same /camera path that requestCamera passed as EXTRA_OUTPUT.
					File imageFile = getPhotoTempFile("/camera", targetFileName);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 8;

					Bitmap bitmap = ImageHelper.decodeFile(imageFile
							.getAbsolutePath(), options,
							getAdjustOrientation());

					listener.onCaptured(imageFile, bitmap);
				}
			}
		}
	}

	/**
	 * Decodes the destination file whatever the result code; the listener is called only on
	 * RESULT_OK, and the bitmap can be null if decoding failed.
	 */
	private void onActivityResultCropPhoto(int resultCode, Intent data) {
		File targetFile = getPhotoTempFile(targetFileName);
		Bitmap photo = null;

		if (photo == null) {
			photo = ImageHelper.decodeFile(targetFile.getAbsolutePath(), null);
		}

		if (photo == null) {
			logger.d(
					"onActivityResultCropPhoto(), photo is null -> %s",
					targetFileName);
		} else {
			logger.d(
					"onActivityResultCropPhoto(), photo %s, w: %s h: %s",
					targetFile.getAbsolutePath(), photo.getWidth(), photo
							.getHeight());
		}

		if (resultCode == Activity.RESULT_OK && listener != null) {
			listener.onCaptured(targetFile, photo);
		}
	}

	/**
	 * Returns false for request codes other than 231, 232 and 206, so the host can handle its own
	 * codes.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = true;

		switch (requestCode) {

		case 231: {
			onActivityResultAlbumUpload(resultCode, data);
			break;
		}
		case 232: {
			onActivityResultPhotoUpload(resultCode, data);
			break;
		}

		case 206: {
			onActivityResultCropPhoto(resultCode, data);
			break;
		}
		default:
			handled = false;
			break;
		}

		return handled;
	}
}
