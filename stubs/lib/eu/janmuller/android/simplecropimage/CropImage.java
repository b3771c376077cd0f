// Stand-in for the simplecropimage library's CropImage: a small working crop screen (move the frame by dragging, size it by pinching).
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops one image. Reads the image from the "image-path" extra (or the intent data), keeps the
 * frame at "aspectX":"aspectY" when both are given, scales the cut to "outputX" x "outputY" when
 * both are given, writes it as JPEG to the "output" Uri (MediaStore.EXTRA_OUTPUT; the source file
 * when absent) and finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED.
 */
public class CropImage extends Activity {

	/**
	 * The library's CropImage also reads further extras, such as "return-data" and "circleCrop";
	 * this stub reads only the extras named here, so it never returns the cut image in the result
	 * intent and never crops to a circle.
	 */
	public static final String IMAGE_PATH = "image-path";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";

	// longest side kept in memory while cropping
	private static final int MAX_SIDE = 2048;

	private String imagePath;
	private Uri saveUri;
	private int aspectX;
	private int aspectY;
	private int outputX;
	private int outputY;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra(IMAGE_PATH);
		if (imagePath == null && intent.getData() != null) {
			imagePath = intent.getData().getPath();
		}
		saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (saveUri == null && imagePath != null) {
			saveUri = Uri.fromFile(new File(imagePath));
		}
		aspectX = intent.getIntExtra(ASPECT_X, 0);
		aspectY = intent.getIntExtra(ASPECT_Y, 0);
		outputX = intent.getIntExtra(OUTPUT_X, 0);
		outputY = intent.getIntExtra(OUTPUT_Y, 0);

		bitmap = imagePath == null ? null : decode(imagePath);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setBackgroundColor(Color.BLACK);

		cropView = new CropView(this);
		body.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button discard = new Button(this);
		discard.setText(android.R.string.cancel);
		discard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(discard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		body.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(body);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	private void onSaveClicked() {
		Rect r = cropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		if (outputX > 0 && outputY > 0 && (cropped.getWidth() != outputX || cropped.getHeight() != outputY)) {
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
			if (scaled != cropped && cropped != bitmap) {
				cropped.recycle();
			}
			cropped = scaled;
		}

		OutputStream out = null;
		try {
			if (saveUri.getScheme() == null || "file".equals(saveUri.getScheme())) {
				out = new FileOutputStream(saveUri.getPath());
			} else {
				out = getContentResolver().openOutputStream(saveUri);
			}
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			if (cropped != bitmap) {
				cropped.recycle();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		Intent result = new Intent();
		result.setData(saveUri);
		result.putExtra(IMAGE_PATH, imagePath);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Shows the image fitted to the view with the crop frame over it; the frame keeps the asked
	 * aspect (any aspect when none was asked) and stays inside the image.
	 */
	private class CropView extends View {
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint();
		private final ScaleGestureDetector scaleDetector;

		// the frame, in image pixels
		private final RectF crop = new RectF();
		// the image, in view pixels
		private final RectF shown = new RectF();
		private float lastX;
		private float lastY;

		CropView(Context context) {
			super(context);
			shadePaint.setColor(0x88000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(3);

			// largest frame of the asked aspect, centred
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			if (aspectX > 0 && aspectY > 0) {
				if (w * aspectY > h * aspectX) {
					w = h * aspectX / aspectY;
				} else {
					h = w * aspectY / aspectX;
				}
			}
			float left = (bitmap.getWidth() - w) / 2;
			float top = (bitmap.getHeight() - h) / 2;
			crop.set(left, top, left + w, top + h);

			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					resizeFrame(detector.getScaleFactor());
					return true;
				}
			});
		}

		Rect getCropRect() {
			Rect r = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			if (r.width() < 1 || r.height() < 1) {
				r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			return r;
		}

		// view pixels per image pixel
		private float scale() {
			return shown.width() / bitmap.getWidth();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * s;
			float bh = bitmap.getHeight() * s;
			shown.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (shown.isEmpty()) {
				return;
			}
			canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
			float s = scale();
			float l = shown.left + crop.left * s;
			float t = shown.top + crop.top * s;
			float r = shown.left + crop.right * s;
			float b = shown.top + crop.bottom * s;
			canvas.drawRect(shown.left, shown.top, shown.right, t, shadePaint);
			canvas.drawRect(shown.left, b, shown.right, shown.bottom, shadePaint);
			canvas.drawRect(shown.left, t, l, b, shadePaint);
			canvas.drawRect(r, t, shown.right, b, shadePaint);
			canvas.drawRect(l, t, r, b, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && !shown.isEmpty()) {
					moveFrame((event.getX() - lastX) / scale(), (event.getY() - lastY) / scale());
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			}
			return true;
		}

		private void moveFrame(float dx, float dy) {
			dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
			dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
			crop.offset(dx, dy);
			invalidate();
		}

		// grows or shrinks the frame about its centre, keeping its aspect and staying in the image
		private void resizeFrame(float factor) {
			float w = crop.width() * factor;
			float h = crop.height() * factor;
			float fit = Math.min(bitmap.getWidth() / w, bitmap.getHeight() / h);
			if (fit < 1) {
				w *= fit;
				h *= fit;
			}
			float min = Math.min(32, Math.min(bitmap.getWidth(), bitmap.getHeight()));
			if (w < min || h < min) {
				return;
			}
			float cx = crop.centerX();
			float cy = crop.centerY();
			crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
			moveFrame(Math.max(0, -crop.left) - Math.max(0, crop.right - bitmap.getWidth()),
					Math.max(0, -crop.top) - Math.max(0, crop.bottom - bitmap.getHeight()));
		}
	}
}
