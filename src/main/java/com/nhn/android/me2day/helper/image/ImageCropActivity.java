/*
 * Lets the user crop an image whose path arrives in the intent, then writes the crop to a target
 * path and returns RESULT_OK, or RESULT_CANCELED on cancel or decode failure. onCreate reads the
 * extras and wires the buttons, then waits 500 ms before decoding the image off the main thread
 * into a screen-sized copy. The full-size and scaled bitmaps go to CropableImageView along with
 * the requested output size. OK starts a second background task that takes the crop from the view,
 * saves it and finishes. Each task's onPostExecute dismisses the progress dialog that was shown
 * before the task started.
 */
package com.nhn.android.me2day.helper.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.BaseActivity;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.CropableImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

public class ImageCropActivity extends BaseActivity {

	private static Logger logger = Logger.getLogger(ImageCropActivity.class);

	private String imagePath;
	private String imageTargetPath;
	private int outputX;
	private int outputY;

	private RelativeLayout imageCropArea;
	private CropableImageView imageCropView;

	private Button okButton;
	private Button cancelButton;

	/*
	 * ==================================================================================
	 * BaseActivity override Method
	 * ==================================================================================
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);

		initParam();
		initView();
	}

	/*
	 * ==================================================================================
	 * user Method
	 * ==================================================================================
	 */
	private void initParam() {
		Intent intent = getIntent();
		this.imagePath = intent.getStringExtra("image_path");
		this.imageTargetPath = intent.getStringExtra("image_crop_target_path");
		// Missing extras default to 0, and Math.abs makes a negative size positive, so -300
		// becomes 300.
		this.outputX = Math.abs(intent.getIntExtra("image_crop_output_x", 0));
		this.outputY = Math.abs(intent.getIntExtra("image_crop_output_y", 0));
		logger.d("imagepath: %s %s %s", this.imagePath, this.outputX, this.outputY);
	}

	/**
	 * Runs on the ImageProcessTask background thread and returns null when decoding fails, which
	 * makes the activity cancel. The copy is fitted to the screen less 20dp of width and 72dp of
	 * height. For example, with w=680 and h=1136, a 1000x2000 image first gets width 680 and
	 * height 1360. That is taller than 1136, so the width shrinks by 1136/1360 to 568 and the
	 * height becomes 1136.
	 */
	private ImageProcessedData getScaledBitmap() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha, so the decoded image needs less
		// memory than ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inDither = true;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bm = ImageHelper.decodeFile(imagePath, opt, true);
		if (bm == null) {
			return null;
		}

		Point sz = ScreenUtility.getDisplaySize(getApplicationContext());
		int w = (int) (sz.x - ScreenUtility.getPixelFromDP(20));
		int h = (int) (sz.y - ScreenUtility.getPixelFromDP(72));

		int width = w;
		// The ratio is computed in double so integer division does not truncate it; a 1000x2000
		// image gives 2.0, not 2 via ints that would fail for 1000x1500.
		int height = (int) (width * ((double) bm.getHeight() / bm.getWidth()));

		if (height > h) {
			width = (int) ((width * ((double) h / height)));
			height = h;
		}
		logger.d("sw: %s sh: %s w: %s h: %s", w, h, bm.getWidth(), bm.getHeight());
		Bitmap newBm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		ImageProcessedData data = new ImageProcessedData();
		data.original = bm;
		// Scaled starts as the original, so the view still receives a usable image if no resized
		// copy is made.
		data.scaled = bm;
		if (newBm != null) {
			logger.d("resized: %s %s", newBm.getWidth(), newBm.getHeight());

			Canvas canvas = new Canvas(newBm);
			// Drawing the whole source rectangle into the whole destination rectangle scales the
			// image to the new bitmap's size.
			canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
					new Rect(0, 0, newBm.getWidth(), newBm.getHeight()), new Paint());
			data.scaled = newBm;
		}
		return data;
	}

	/**
	 * The progress dialog shown here is dismissed by ImageSaveTask.onPostExecute.
	 */
	private void saveCropImage() {
		ProgressDialogHelper.show(this);
		ImageSaveTask task = new ImageSaveTask();
		if (AppInfoUtility.isICSCompatibility()) {
			// On ICS-compatible devices the serial executor is named explicitly, so tasks run one
			// at a time.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/*
	 * ==================================================================================
	 * UI Method
	 * ==================================================================================
	 */
	private void initView() {
		this.imageCropArea = (RelativeLayout) findViewById(R.id.image_crop);
		this.imageCropView = (CropableImageView) findViewById(R.id.image_crop_view);

		this.okButton = (Button) findViewById(R.id.image_crop_bottom_ok);
		this.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCropImage();
			}
		});
		this.cancelButton = (Button) findViewById(R.id.image_crop_bottom_cancel);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// ImageProcessTask.onPostExecute dismisses this dialog. The Handler is created on the main
		// thread, so the runnable and the task's start both run there.
		ProgressDialogHelper.show(this);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ImageProcessTask task = new ImageProcessTask();
				if (AppInfoUtility.isICSCompatibility()) {
					task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}, 500);
	}

	/**
	 * Pairs the full decode with the display-sized copy; scaled may be the same object as
	 * original.
	 */
	private static class ImageProcessedData {
		public Bitmap original;
		public Bitmap scaled;
	}

	private class ImageProcessTask extends AsyncTask<Void, Void, ImageProcessedData> {

		@Override
		protected ImageProcessedData doInBackground(Void... params) {
			return getScaledBitmap();
		}

		@Override
		protected void onPostExecute(ImageProcessedData result) {
			ProgressDialogHelper.dismiss();
			// A failed decode ends the screen as cancelled without showing the cropper.
			if (result == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			imageCropView.setImage(result.original, result.scaled, outputX, outputY);
		}
	}

	private class ImageSaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The crop bitmap is built and written on the background thread; onPostExecute reports
			// RESULT_OK once this returns.
			ImageHelper.saveBitmap(imageCropView.createCropBitmap(), imageTargetPath);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ProgressDialogHelper.dismiss();
			setResult(RESULT_OK);
			finish();
		}
	}
}
