/*
 * Shows a bitmap with a movable, resizable crop rectangle and cuts that region out of a full-size
 * source. setImage or setImageBitmap places a starting rectangle, either centred with the
 * requested output aspect ratio or as a centred square. Alternatively, detect followed by the
 * three-argument setImageBitmap places it around detected faces. Touch events drag or resize the
 * first rectangle while keeping it inside the displayed bitmap, and onDraw outlines it with corner
 * handles. createCropBitmap then scales the rectangle from the displayed bitmap to the original
 * and draws that region into a new bitmap.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;

public class CropableImageView extends ImageView {
	private static final Logger logger = Logger
			.getLogger(CropableImageView.class);
	private Bitmap originalBitmap;
	private Bitmap imageBitmap;
	private Paint strokePaint;
	private boolean isDrag = false;
	private boolean isResizing = false;
	private int outputX = 0;
	private int outputY = 0;
	/**
	 * Output height over width; 0 means the rectangle may take any shape when resized.
	 */
	private double outputRatio = 0;
	
	private Bitmap cropTopLeftBitmap;
	private Bitmap cropTopRightBitmap;
	private Bitmap cropPressedTopLeftBitmap;
	private Bitmap cropPressedTopRightBitmap;

	/** 얼굴이 검출되었을때의 rect */
	private RectF[] headBounds;

	/** 얼굴 확대 축소비 */
	private float faceScaleFactor = 1.0f;

	/** face rect의 최소 크기 */
	private int minRectWidth = 25;

	/** touch등으로 face rect 를 drag 하기위한 가이드 line size */
	private int lineTouchSize = 3;

	/** 찾고자하는 face의 count */
	private int faceCount = 1;

	/** 실제 검출된 Face count */
	private int detectedCount = 0;
	
	/** 검출된 Face data */
	private FaceDetector.Face[] faces;
	
	/**
	 * Last touch position, used to compute the change between moves; -1 before any touch.
	 */
	private float ox = -1f, oy = -1f;

	public CropableImageView(Context context) {
		super(context);
		init();
	}

	public CropableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public RectF getFaceRect() {
		return headBounds != null && headBounds.length > 0 ? headBounds[0] : null;
	}

	private void init() {
		// The defaults above are in dp and are converted to pixels once here.
		minRectWidth = (int) ScreenUtility.getPixelFromDP(minRectWidth);
		lineTouchSize = (int) ScreenUtility.getPixelFromDP(lineTouchSize);
		cropTopLeftBitmap = ImageHelper.convertDrawable(getContext().getResources().getDrawable(R.drawable.btn_crop01), -1, -1);
		cropTopRightBitmap = ImageHelper.convertDrawable(getContext().getResources().getDrawable(R.drawable.btn_crop02), -1, -1);
		cropPressedTopLeftBitmap = ImageHelper.convertDrawable(getContext().getResources().getDrawable(R.drawable.btn_crop01_p), -1, -1);
		cropPressedTopRightBitmap = ImageHelper.convertDrawable(getContext().getResources().getDrawable(R.drawable.btn_crop02_p), -1, -1);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return CropableImageView.this.onTouch(event);
			}
		});
	}

	/**
	 * Needs a crop rectangle and imageBitmap to be set. The result is outputX by outputY when both
	 * are positive, and otherwise the rectangle's own size. The rectangle is in imageBitmap
	 * coordinates, so a wider source scales it by the width ratio. For example, a 2000 px original
	 * shown at 500 px gives a factor of 4, turning left 150 and right 350 into 600 and 1400.
	 */
	public Bitmap createCropBitmap() {
		RectF rf = getFaceRect();
		
		Bitmap srcBitmap = originalBitmap == null ? imageBitmap : originalBitmap;

		int width = (int) rf.width();
		int height = (int) rf.height();
		if (outputX > 0 && outputY > 0) {
			width = outputX;
			height = outputY;
		}

		Rect newRf = new Rect((int)rf.left, (int)rf.top, (int)rf.right, (int)rf.bottom);
		
		if (srcBitmap.getWidth() != imageBitmap.getWidth()) {
			double scaleFactor = (double) srcBitmap.getWidth() / imageBitmap.getWidth();
						
			newRf = new Rect(
					(int) (rf.left * scaleFactor), 
					(int) (rf.top * scaleFactor),
					(int) (rf.right * scaleFactor), 
					(int) (rf.bottom * scaleFactor));
		}
		logger.d("image: %s %s", srcBitmap.getWidth(), srcBitmap.getHeight());
		logger.d("createCropBitmap rect: %s", rf);
		logger.d("createCropBitmap resizedRect: %s", newRf);

		Bitmap targetBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);

		canvas.drawBitmap(srcBitmap, newRf, new Rect(0, 0, width, height),
				new Paint());
		return targetBitmap;
	}

	public float getFaceScaleFactor() {
		return faceScaleFactor;
	}

	public void setFaceScaleFactor(float faceScaleFactor) {
		this.faceScaleFactor = faceScaleFactor;
		invalidate();
	}

	/**
	 * Grows each side by dx horizontally and dy vertically, and negative values shrink it. A
	 * change that would make either side shorter than minRectWidth is undone. A change that would
	 * leave the bitmap is also undone, and the rectangle is then shifted back inside. For example,
	 * 100..200 grown by 10 in a 205 px wide bitmap becomes 90..210, which crosses the edge, so it
	 * stays 100..200.
	 */
	private void growthRectF(RectF rect, float dx, float dy, boolean canOverscreen) {
		rect.left -= dx;
		rect.right += dx;
		rect.top -= dy;
		rect.bottom += dy;

		if (rect.right - rect.left < minRectWidth
				|| rect.bottom - rect.top < minRectWidth) {
			rect.left += dx;
			rect.right -= dx;
			rect.top += dy;
			rect.bottom -= dy;
		} else {
			if (rect.left < 0 || rect.right > imageBitmap.getWidth() || rect.top < 0 || rect.bottom > imageBitmap.getHeight()) {
				rect.left += dx;
				rect.right -= dx;
				rect.top += dy;
				rect.bottom -= dy;
				
				if (rect.left < 0) {
					rect.right -= rect.left;
					rect.left = 0;
				}
				if (rect.right > imageBitmap.getWidth()) {
					rect.left -= rect.right - imageBitmap.getWidth();
					rect.right = imageBitmap.getWidth();
				}
				if (rect.top < 0) {
					rect.bottom -= rect.top;
					rect.top = 0;
				}
				if (rect.bottom > imageBitmap.getHeight()) {
					rect.top -= rect.bottom - imageBitmap.getHeight();
					rect.bottom = imageBitmap.getHeight();
				}
			}
		}
	}

	/**
	 * Translates the rectangle, then shifts it back inside the bitmap without changing its size:
	 * in a 300 px wide bitmap, 250..320 becomes 230..300.
	 */
	private void moveRectF(RectF rect, float dx, float dy) {
		rect.left += dx;
		rect.right += dx;
		rect.top += dy;
		rect.bottom += dy;

		if (rect.left < 0) {
			rect.right -= rect.left;
			rect.left = 0;
		}
		if (rect.right > imageBitmap.getWidth()) {
			rect.left -= rect.right - imageBitmap.getWidth();
			rect.right = imageBitmap.getWidth();
		}
		if (rect.top < 0) {
			rect.bottom -= rect.top;
			rect.top = 0;
		}
		if (rect.bottom > imageBitmap.getHeight()) {
			rect.top -= rect.bottom - imageBitmap.getHeight();
			rect.bottom = imageBitmap.getHeight();
		}
	}
	
	/**
	 * RectF.intersect shrinks its receiver to the overlap, which is why callers pass fresh copies.
	 * If the touch overlaps the inner rectangle, a drag starts; otherwise, overlap with the second
	 * rectangle starts a resize.
	 */
	private void onTouchDown(RectF subRect, RectF outRect, RectF intersectRect, MotionEvent event) {
		isDrag = false;
		isResizing = false;
		if (subRect.intersect(intersectRect)) {
			isDrag = true;
		} else if (outRect.intersect(intersectRect)) {
			isResizing = true;
		}
		
 		ox = event.getX();
		oy = event.getY();			
	}
	
	private void onTouchMove(RectF subRect, RectF outRect, RectF intersectRect, MotionEvent event) {
		// Each delta is the previous position minus the current one, so moving right by 10 gives
		// dx = -10; a drag therefore moves by -dx to follow the finger.
		float dx = ox - event.getX();
		float dy = oy - event.getY();
		if (dx == 0 && dy == 0) {
			return;
		}

		if (isDrag) {
			moveRectF(getFaceRect(), -dx, -dy);
		} else if (isResizing) {
			boolean canOverScreen = outputRatio == 0;
			if (canOverScreen) {
				// With a free shape, the sign is flipped when the finger is right of or below the
				// centre, so moving away from the centre grows both sides. For example, a
				// rightward move of 10 px on the right half adds 10 to each side.
				float cx = subRect.left + (subRect.width() / 2);
				float cy = subRect.top + (subRect.height() / 2);

				if (event.getX() > cx) {
					dx = -dx;
				}
				if (event.getY() > cy) {
					dy = -dy;
				}
			} else {
				// With a fixed ratio, the vertical change follows the horizontal one and vertical
				// finger motion is ignored. With ratio 0.5 and dx 10, width grows by 20 and height
				// by 10, which keeps height over width unchanged.
				dy = (float)(dx * outputRatio);
				float cx = subRect.left + (subRect.width() / 2);

				if (event.getX() > cx) {
					dx = -dx;
					dy = -dy;
				}
			}
			
			growthRectF(getFaceRect(), dx, dy, canOverScreen);
		}
		ox = event.getX();
		oy = event.getY();
	}
	
	private void onTouchUp(RectF subRect, RectF outRect, RectF intersectRect, MotionEvent event) {
		isDrag = false;
		isResizing = false;		
	}
	
	private boolean onTouch(MotionEvent event) {
		RectF faceRect = getFaceRect();
		if (faceRect == null) {
			return false;
		}
		
		// outRect is lineTouchSize larger than the crop rectangle on every side and subRect is
		// that much smaller; a small square around the touch point is tested against them.
		RectF outRect = new RectF(faceRect);
		growthRectF(outRect, lineTouchSize, lineTouchSize, false);
		RectF subRect = new RectF(faceRect);
		growthRectF(subRect, -lineTouchSize, -lineTouchSize, false);

		int cLineTouchSz = lineTouchSize / 2;
		RectF intersectRect = new RectF();
		intersectRect.left = event.getX() - cLineTouchSz;
		intersectRect.right = event.getX() + cLineTouchSz;
		intersectRect.top = event.getY() - cLineTouchSz;
		intersectRect.bottom = event.getY() + cLineTouchSz;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(subRect, intersectRect, intersectRect, event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(subRect, intersectRect, intersectRect, event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(subRect, intersectRect, intersectRect, event);
			break;
		default:
			return false;
		}
		invalidate();

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RectF rf = getFaceRect();
		if (rf == null) {
			return;
		}

		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(Color.argb(255, 29, 200, 0));
			strokePaint.setStrokeWidth(ScreenUtility.getPixelFromDP(1.33f));
			strokePaint.setStyle(Paint.Style.STROKE);
		}

		RectF faceRect = getFaceRect();
		canvas.drawRect(faceRect, strokePaint);
		
		Paint emptyPaint = new Paint();
		
		// Handles are centred on the corners by offsetting by half the handle bitmap size, and the
		// pressed images are used while resizing.
		int cropBitmapCx = cropTopLeftBitmap.getWidth() / 2;
		int cropBitmapCy = cropTopLeftBitmap.getHeight() / 2;
		if (isResizing) {
			canvas.drawBitmap(cropPressedTopLeftBitmap, faceRect.left - cropBitmapCx, faceRect.top - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropPressedTopRightBitmap, faceRect.right - cropBitmapCx, faceRect.top - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropPressedTopLeftBitmap, faceRect.left - cropBitmapCx, faceRect.bottom - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropPressedTopLeftBitmap, faceRect.right - cropBitmapCx, faceRect.bottom - cropBitmapCy, emptyPaint);			
		} else {
			canvas.drawBitmap(cropTopLeftBitmap, faceRect.left - cropBitmapCx, faceRect.top - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropTopRightBitmap, faceRect.right - cropBitmapCx, faceRect.top - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropTopLeftBitmap, faceRect.left - cropBitmapCx, faceRect.bottom - cropBitmapCy, emptyPaint);
			canvas.drawBitmap(cropTopLeftBitmap, faceRect.right - cropBitmapCx, faceRect.bottom - cropBitmapCy, emptyPaint);
		}
	}
	
	/**
	 * outputRatio is only updated when both output sizes are positive; otherwise it keeps its
	 * earlier value, which is 0 at start.
	 */
	public void setImage(Bitmap originalBitmap, Bitmap scaledBitmap, int outputX, int outputY) {
		this.originalBitmap = originalBitmap; 
		this.outputX = outputX;
		this.outputY = outputY;
		if (outputX > 0 && outputY > 0) {
			outputRatio = (double)this.outputY / (double)this.outputX;
		}
		
		setImageBitmap(scaledBitmap);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		imageBitmap = bm;
		headBounds = new RectF[1];
		// The fixed-ratio rectangle starts as wide as the bitmap minus a minRectWidth margin on
		// each side, and falls back to a height-based fit when it would be too tall. For example,
		// a 500x400 bitmap with minRectWidth 50 and ratio 1.5 gives w 400 and h 600, which is too
		// tall, so h becomes 300 and w 200. The rectangle is placed at 150,50,350,350.
		if (outputRatio > 0) {
			int w = imageBitmap.getWidth() - (minRectWidth * 2);
			int h = (int)(w * outputRatio);
			if (h > imageBitmap.getHeight()) {
				h = imageBitmap.getHeight() - (minRectWidth * 2);
				w = (int)(h / outputRatio);
			}
			int l = (imageBitmap.getWidth() - w) / 2;
			int t = (imageBitmap.getHeight() - h) / 2;
			int r = l + w;
			int b = t + h;
			headBounds[0] = new RectF(l, t, r, b);
		} else {
			// Otherwise the rectangle is a centred square whose half side is the smaller of a
			// quarter of the width and a quarter of the height: 500x400 gives 100, so
			// 150,100,350,300.
			int cx = imageBitmap.getWidth() / 2;
			int cy = imageBitmap.getHeight() / 2;
			int cw = cx / 2;
			int ch = cy / 2;
			int halfCenter = Math.min(cw, ch);
			headBounds[0] = new RectF(cx - halfCenter, cy - halfCenter, cx + halfCenter, cy + halfCenter);
		}
		super.setImageBitmap(bm);
	}

	public void setImageBitmap(Bitmap bm, int detectCount, FaceDetector.Face[] faces) {
		imageBitmap = bm;
		this.faces = faces;
		detectedCount = detectCount;
		updateFaceRect();
		super.setImageBitmap(bm);
	}
	
	/**
	 * Each face gets a box 2.4 eye distances wide and 3 tall around its midpoint: midpoint
	 * (200,150) with distance 40 gives 152,90,248,210. With no detected faces, the centred square
	 * is used instead.
	 */
	private void updateFaceRect() {
		if (detectedCount > 0) {
			headBounds = new RectF[detectedCount];
			FaceDetector.Face face;
			// only the first detectedCount entries of faces are filled in
			for (int i = 0; i < faces.length && i < detectedCount; i++) {
				face = faces[i];
				PointF midPoint = new PointF(0.0f, 0.0f);
				face.getMidPoint(midPoint);
				float eyesDistance = face.eyesDistance();
				RectF rect = new RectF();
				rect.left = (float) (midPoint.x - eyesDistance * 1.2);
				rect.top = (float) (midPoint.y - eyesDistance * 1.5);
				rect.right = (float) (midPoint.x + eyesDistance * 1.2);
				rect.bottom = (float) (midPoint.y + eyesDistance * 1.5);

				headBounds[i] = rect;
			}
		} else {
			headBounds = new RectF[1];
			int cx = imageBitmap.getWidth() / 2;
			int cy = imageBitmap.getHeight() / 2;
			int halfCenter = Math.min(cx / 2, cy / 2);
			headBounds[0] = new RectF(cx - halfCenter, cy - halfCenter, cx + halfCenter, cy + halfCenter);
		}
	}

	/**
	 * Searches for at most faceCount faces and stores the faces and count, but leaves the crop
	 * rectangle unchanged. Passing them to the three-argument setImageBitmap is what places the
	 * rectangle around a face.
	 */
	public void detect() {
		FaceDetector fd = new FaceDetector(imageBitmap.getWidth(), imageBitmap.getHeight(), faceCount);
		faces = new FaceDetector.Face[faceCount];
		// find the faces
		detectedCount = fd.findFaces(imageBitmap, faces);

		logger.d("Find %s faces", detectedCount);
	}
}
