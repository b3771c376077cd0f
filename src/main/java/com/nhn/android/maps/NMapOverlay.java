package com.nhn.android.maps;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 맵에 표시하는 오버레이에 대한 수퍼클래스
 */
public abstract class NMapOverlay {
    /**
     * Same values as the literals used in drawAt.
     */
    protected static final float SHADOW_X_SKEW = -0.9F;
    protected static final float SHADOW_Y_SCALE = 0.5F;
	protected boolean mIsPersistent;
	protected boolean mHasPathData;
	protected boolean mIsDrawnOnSnapshot;
	private boolean hidden;
	
	/**
	 * Shadow mode tints the drawable's opaque pixels half-transparent black. It skews x by -0.9
	 * and halves y around the translated origin, then clears the filter so normal drawing is not
	 * left tinted.
	 */
	public static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean skew) // shadow 효과 적용한다  
	{
		if(skew)
		{
		    drawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
		}
		
		// save/restore keeps the translate, skew and scale from leaking into later overlay
		// drawing.
		canvas.save();
		canvas.translate(x, y);
		if(skew){
		    canvas.skew(-0.9F, 0.0F);
		    canvas.scale(1.0F, 0.5F);
		}
		drawable.draw(canvas);
		if(skew)
			drawable.clearColorFilter();
		
		canvas.restore();
	}
	
	public void draw(Canvas canvas, NMapView mapView, boolean shadow)
	    {}

	/**
	 * 지도 너비 또는 레이아웃이 변경될 때와 같이, 크기가 변경될 때 onSizeChanged() 함수를 콜백한다.<br>
	 * 해당이벤트에 대한 처리가 필요한경우, onSizeChanged() 함수를 오버라이딩해서 구현한다.
	 * 
	 * @param w - 새로운 너비 (px)
	 * @param h - 새로운 높이 (px)
	 */
    public void onSizeChanged(int w, int h) {
    }

	public void drawFocusedItem(Canvas canvas, NMapView mapView, boolean shadow)
	{
	}

	/**
	 * @param canvas the canvas on which the background will be drawn
	 * @param mapView Map View object
	 * @param shadow if true, render a shadow instead of the actual pointer
	 * @param when ignored
	 */	
	public boolean draw(Canvas canvas, NMapView mapView, boolean shadow, long when)
	{
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean hasPathData() {
		return mHasPathData;
	}

	public boolean isDrawnOnSnapshot() {
		return mIsDrawnOnSnapshot;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	public boolean isPersistent() {
		return mIsPersistent;
	}

	/**
	 * 키 입력 이벤트를 받는다. 추가로 처리가 필요한 경우 함수 내부를 구현한다.
	 * 
	 * @param keyCode 사용자가 누른 키 코드
	 * @param event KeyEvent 객체
	 * @param mapView 맵뷰 객체
	 * @return keyCode에 따른 이벤트 처리가 완료되었다면 true 반환
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, NMapView mapView) {
		return false;
	}

	/**
	 * 키 입력 해제 이벤트를 받는다. 추가로 처리가 필요한 경우 함수 내부를 구현한다.
	 *
	 * @param keyCode 사용자가 누른 키 코드
	 * @param event KeyEvent 객체
	 * @param mapView 맵뷰 객체
	 * @return keyCode에 따른 이벤트 처리가 완료되었다면 true 반환
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event, NMapView mapView) {
		return false;
	}

	/**
	 * 트랙볼 이벤트를 받는다. 해당 이벤트에 대한 처리가 필요한경우만 구현한다.
	 * 
	 * @param event MotionEvent 객체
	 * @param mapView 맵뷰 객체
	 * @return 이벤트가 처리되었다면 true 반환
	 */
	public boolean onTrackballEvent(MotionEvent event, NMapView mapView) {
		return false;
	}

	/**
	 * 터치스크린 이벤트를 받는다. 해당 이벤트에 대한 처리가 필요한경우만 구현한다.
	 * 
	 * @param event MotionEvent 객체
	 * @param mapView 해당 이벤트가 발생한 맵 뷰
	 * @return 이벤트가 처리되었다면 true 반환
	 */
	public boolean onTouchEvent(MotionEvent event, NMapView mapView) {
		return false;
	}

	/**
	 * 지도뷰 스크린을 탭했을 때 호출된다.
	 * 
	 * @param x 터치한 스크린의 x 좌표(px)
	 * @param y 터치한 스크린의 y 좌표(px)
	 * @param mapView 터치하고 있는 지도뷰
	 * @return 이벤트가 처리되었다면 true 반환
	 */
	public boolean onTap(int x, int y, NMapView mapView) {
	    return false;
	}

	/**
	 * 숨기기 설정 여부.
	 * 
	 * @param hidden true 인경우 숨김처리.
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
