/*
 * A ScrollView that, on every scroll, passes the visible vertical range to an attached
 * MultiphotoAlbumViewer and fires a one-shot bottom listener when the last child's bottom comes
 * near the viewport. Touch events also feed a gesture detector whose fling handler shows or hides
 * menus, reading the isScrollTop flag that onScrollChanged keeps current.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nhn.android.me2day.menu.TopBottomMenuHiddenListener;
import com.nhn.android.me2day.util.Logger;

public class PhotoAlbumScrollView extends ScrollView {
    GestureDetector mGestureDetector;

   private static Logger logger = Logger.getLogger(PhotoAlbumScrollView.class);

   // 바닥에서 몇픽셀 위에서부터 바닥 이벤트를 발생시킬것인지.
    private final int BOTTOM_EVENT_HEIGHT = 150;
    
    public interface ScrollBottomEventListener{
        /** 사용자가 스크롤해서 특정 위치까지 도달했음을 알려줍니다. */
        void onBottom(float posY);
    }
    private ScrollBottomEventListener bottomListener;
    private MultiphotoAlbumViewer multiPhotoViewer;
    private TopBottomMenuHiddenListener menuHiddenListener;
    /**
     * True while the vertical scroll offset is 0 or less; starts true because a new view sits at
     * the top.
     */
    private boolean isScrollTop = true;

    public PhotoAlbumScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public PhotoAlbumScrollView(Context context){
        super(context);
        init();
    }
    
    public void init() {
        mGestureDetector = new GestureDetector(new ScrollGestureDetector());
    }

    public MultiphotoAlbumViewer getMultiPhotoViewer() {
        return multiPhotoViewer;
    }

    public void setMultiPhotoViewer(MultiphotoAlbumViewer multiPhotoViewer) {
        this.multiPhotoViewer = multiPhotoViewer;
    }
    
    //No fading edge at top/bottom
    @Override
    protected float getTopFadingEdgeStrength(){
        return 0;
    }
    @Override
    protected float getBottomFadingEdgeStrength(){
        return 0;
    }

    @Override
    protected void onScrollChanged(final int currendHoizontal, final int currendVertical, final int previousHorizontal, 
            final int previousVertical){
        // Assumes at least one child; diff is the content left below the viewport, e.g. a child
        // bottom of 2000, height 800 and scrollY 1100 leave 100 px, under 150, so the bottom event
        // fires.
        final View view = this.getChildAt(this.getChildCount() - 1);
        final int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));
        
        if (currendVertical <= 0 && !isScrollTop) {
            isScrollTop =  true;
        }
        if (currendVertical > 0 && isScrollTop) {
            isScrollTop =  false;
        }
        
        if (getMultiPhotoViewer() != null) {
            // Reports the visible window as top and bottom scroll offsets, e.g. 1100 and 1900 for
            // the numbers above.
            getMultiPhotoViewer().onScroll(currendVertical, currendVertical + getHeight());
        }
        
        // if diff is less than BOTTOM_EVENT_HEIGHT, then the bottom has been reached
        if(diff < BOTTOM_EVENT_HEIGHT){
            logger.d("MyScrollView: Bottom has been reached bottomListener(%s)", bottomListener);

            if(bottomListener != null){
                bottomListener.onBottom(currendVertical);
                // Cleared after firing so it runs once; callers must set a listener again to get
                // the next bottom event.
                bottomListener = null;
            }
        }
        super.onScrollChanged(currendHoizontal, currendVertical, previousHorizontal, previousVertical);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so every event still reaches ScrollView's own
        // scrolling.
        mGestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }
    public ScrollBottomEventListener getBottomListener(){
        return bottomListener;
    }
    public void setBottomListener(ScrollBottomEventListener bottomListener){
        this.bottomListener = bottomListener;
    }


    public void setMenuHiddenListener(TopBottomMenuHiddenListener menuHiddenListener){
        this.menuHiddenListener = menuHiddenListener;

    }
    
    /**
     * 터치 이벤트를 처리하기위해 선언한 클래스
     */
    class ScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Positive velocityY is a downward fling; with a menu listener set, any fling except a
            // downward one at the top hides the menus, and the return value comes from the default
            // listener.
            boolean result = false;
            if(menuHiddenListener == null)
                return result;
            
            
            if(velocityY > 0 && isScrollTop) { // 맨 위에서 scroll up일때만 show menu
                menuHiddenListener.showMenu();
            } else {
                menuHiddenListener.hideMenu();
            }
            result = super.onFling(e1, e2, velocityX, velocityY);
            return result;
        }
    }
}
