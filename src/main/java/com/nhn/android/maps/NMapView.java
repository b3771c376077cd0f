package com.nhn.android.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.opt.PinchZoomController;
import com.nhn.android.maps.opt.MapRotator;
import com.nhn.android.maps.opt.MapTileManager;
import com.nhn.android.maps.opt.MapEventDispatcher;
import com.nhn.android.maps.opt.MapRenderer;
import com.nhn.android.maps.opt.MapAnimator;
import com.nhn.android.maps.opt.TouchGestureDetector;
import com.nhn.android.maps.opt.OverlayContainer;
import com.nhn.android.maps.opt.ZoomAnimator;
import com.nhn.android.maps.opt.LocationValidator;
import com.nhn.android.maps.opt.TouchController;
import com.nhn.android.maps.opt.BitmapSettings;
import com.nhn.android.maps.opt.CanvasGate;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 네이버지도를 화면에 표시하고 화면이벤트를 처리하기 위한 클래스
 *
 * @see NMapActivity
 */
public class NMapView extends ViewGroup {
    public static final int ANIMATION_STATE_FINISHED = 2;
    public static final int ANIMATION_STATE_STARTED = 1;
    public static final int ANIMATION_TYPE_PAN = 2;
    public static final int ANIMATION_TYPE_ZOOM = 1;
    /**
     * VIEW_MODE_MAX is one more than the largest mode value (5), so the listed modes fill the
     * range 0 up to but not including VIEW_MODE_MAX.
     */
    public static final int VIEW_MODE_BICYCLE = 5;
    public static final int VIEW_MODE_HYBRID = 2;
    public static final int VIEW_MODE_MAX = 6;
    public static final int VIEW_MODE_PANORAMA = 4;
    public static final int VIEW_MODE_SATELLITE = 1;
    public static final int VIEW_MODE_TRAFFIC = 3;
    public static final int VIEW_MODE_VECTOR = 0;

    /**
     * The one tile manager passed to initMap; the renderer, projection, event dispatcher and
     * controller are all built on it.
     */
    private MapTileManager mapContainer;
    private MapRenderer mapRenderer;

    private NMapController mapController;
    /**
     * Taken from the controller in initMap. The drawing and focus handlers check it for null;
     * onTrackballEvent uses it without a check.
     */
    private MapAnimator animator;
    private ZoomAnimator zoomAnimator;
    private NMapProjection mapProjection;

    private MapEventDispatcher eventDispatcher;
    private PinchZoomController zoomControls;

    private TouchController touchController;
    private TouchGestureDetector trackballHandler;

    private OverlayContainer overlayContainer;

    /**
     * Set by setBuiltInZoomControls; while false, displayZoomControls does nothing.
     */
    private boolean builtInZoomControlsEnabled;
    private MapRotator rotationController;
    /**
     * 지도 서비스 API Key
     */
    private String apiKey = null;

    private String appName = null;
    /**
     * Loaded once, either from the class-path image or from an app resource. The first loader to
     * set it wins, because both loaders skip decoding when it is already non-null.
     */
    private Bitmap blankTileBitmap;
    /**
     * The logo drawn last in drawOverlays, outside any rotation. updateCopyrightLayout sets its
     * bounds on each layout.
     */
    private Drawable copyrightDrawable;
    /**
     * Gates every use of the rotator in this class: drawing, touch, layout offsets and the
     * coordinate helpers.
     */
    private boolean autoRotateEnabled;
    /**
     * 지도 왼쪽 아래 로고 이미지의 여백(픽셀)
     */
    private Point logoOffset;

    /**
     * Kept between frames while the canvas size stays the same. It is recycled when the size
     * changes or overlay buffering is turned off.
     */
    private Bitmap offscreenBitmap;
    /**
     * Wraps offscreenBitmap and is null whenever that bitmap is null, so onDraw can test it to
     * choose between buffered and direct drawing.
     */
    private Canvas offscreenCanvas;

    /**
     * Every constructor resets the same fields before calling initView. logoOffset must exist
     * first, because initView writes into it.
     */
    public NMapView(Context context) {
        super(context);
        this.blankTileBitmap = null;
        this.copyrightDrawable = null;
        this.logoOffset = new Point(0, 0);
        this.autoRotateEnabled = false;
        this.offscreenBitmap = null;
        this.offscreenCanvas = null;
        this.initView(context, null);
    }

    public NMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.blankTileBitmap = null;
        this.copyrightDrawable = null;
        this.logoOffset = new Point(0, 0);
        this.autoRotateEnabled = false;
        this.offscreenBitmap = null;
        this.offscreenCanvas = null;
        this.initView(context, attrs);
    }

    public NMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.blankTileBitmap = null;
        this.copyrightDrawable = null;
        this.logoOffset = new Point(0, 0);
        this.autoRotateEnabled = false;
        this.offscreenBitmap = null;
        this.offscreenCanvas = null;
        this.initView(context, attrs);
    }

    // 오프스크린 버퍼를 쓸 수 있으면 캔버스 크기에 맞는 비트맵을 준비한다.
    private Bitmap prepareOffscreenBitmap(Canvas canvas) {
        Bitmap result = null;
        // CanvasGate decides whether this canvas gets buffered; when it declines, null is returned
        // and onDraw draws straight onto the canvas.
        Canvas targetCanvas = CanvasGate.getInstance().shouldBuffer(canvas)?canvas:null;
        if(targetCanvas != null) {
            // With overlay buffering off, the existing buffer is released instead of kept, so no
            // memory is held for a feature that is not in use.
            if(!this.overlayContainer.isBufferingEnabled()) {
                if(this.offscreenBitmap != null) {
                    this.offscreenBitmap.recycle();
                    this.offscreenBitmap = null;
                }

                this.offscreenCanvas = null;
            } else {
                int width = targetCanvas.getWidth();
                int height = targetCanvas.getHeight();
                // A new buffer is made only on first use or when the canvas size no longer
                // matches. For example, a 720x1280 buffer is reused until the canvas becomes
                // 1280x720.
                if(this.offscreenBitmap == null || this.offscreenBitmap.getWidth() != width || this.offscreenBitmap.getHeight() != height) {
                    if(this.offscreenBitmap != null) {
                        this.offscreenBitmap.recycle();
                        this.offscreenBitmap = null;
                    }

                    this.offscreenCanvas = null;
                    Bitmap.Config config = BitmapSettings.defaultConfig;
                    // RGB_565 uses two bytes per pixel and has no alpha channel; a 720x1280 buffer
                    // then takes 1,843,200 bytes.
                    if(this.isAutoRotateEnabled()) {
                        config = Bitmap.Config.RGB_565;
                    }

                    try {
                        this.offscreenBitmap = Bitmap.createBitmap(width, height, config);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        if(config != Bitmap.Config.RGB_565) {
                            config = Bitmap.Config.RGB_565;

                            try {
                                this.offscreenBitmap = Bitmap.createBitmap(width, height, config);
                            } catch (Exception retryException) {
                                retryException.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // A canvas is made only when allocation succeeded; otherwise both fields stay
                    // null and onDraw falls back to drawing directly.
                    if(this.offscreenBitmap != null) {
                        this.offscreenCanvas = new Canvas(this.offscreenBitmap);
                    }
                }

                // Returns the existing buffer when no reallocation was needed. It is null when the
                // gate declined, buffering is off, or allocation failed.
                result = this.offscreenBitmap;
            }
        }

        return result;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Stays null until initMap builds the overlay container.
        this.overlayContainer = null;
        // A ViewGroup skips onDraw by default; clearing this flag lets the map paint itself.
        this.setWillNotDraw(false);
        if(!(context instanceof NMapActivity)) {
            throw new IllegalArgumentException("NMapView can only be created inside instances of NMapActivity.");
        } else {
            NMapActivity activity = (NMapActivity)context;
            activity.setupMapView(this);
            float density = this.getContext().getResources().getDisplayMetrics().density;
            // Converts a 10 dp margin to pixels, rounding to the nearest pixel. At density 1.5, 15
            // + 0.5 truncates to 15; at density 2.0 it gives 20.
            this.logoOffset.x = (int)(10.0F * density + 0.5F);
            this.logoOffset.y = (int)(density * 10.0F + 0.5F);
        }
    }

    /**
     * Lets the rotator adjust the touch event in place, before the overlays and the touch
     * controller receive it in onTouchEvent.
     */
    private void handleRotationTouch(MotionEvent event) {
        if(this.autoRotateEnabled) {
            this.rotationController.unrotateEvent(event);
        }

    }

    private void layoutChildren(boolean changed, int left, int top, int right, int bottom) {
        int childCount = this.getChildCount();
        Point position = new Point();
        int width = super.getWidth();
        int height = super.getHeight();
        int parentWidth = 0;
        int parentHeight = 0;
        // With auto-rotate on, the view can be larger than its parent. The parent's size is
        // recorded so that only the visible middle part is treated as the frame.
        if(this.isAutoRotateEnabled()) {
            ViewParent parent = this.getParent();
            if(parent != null && parent instanceof View) {
                parentWidth = ((View)parent).getWidth();
                parentHeight = ((View)parent).getHeight();
                if(changed) {
                    this.rotationController.applyCurrentRotation();
                    // Centres the visible frame inside the larger view. A 1000x1000 view in a
                    // 600x800 parent gives a frame at (200, 100) of size 600x800.
                    this.mapController.updateViewFrame((width - parentWidth)/2, (height - parentHeight)/2, parentWidth, parentHeight);
                }
            }
        }

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            // 8 is View.GONE. Gone children are skipped, but invisible ones still get a position.
            if(child.getVisibility() != 8) {
                LayoutParams params = (LayoutParams)child.getLayoutParams();
                boolean mapMode;
                // Mode 0 (MODE_MAP) anchors the child at its geo point projected to pixels, plus
                // the px/py offset. Any other mode treats px/py as view coordinates.
                if(params.mode == 0) {
                    mapMode = true;
                } else {
                    mapMode = false;
                }
                if(mapMode) {
                    this.mapProjection.toPixels(params.point, position);
                    position.x = position.x + params.px;
                    position.y = position.y + params.py;
                } else {
                    position.x = params.px;
                    position.y = params.py;
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int x = position.x;
                int y = position.y;
                int gravity = params.gravity;
                // 7 is the horizontal gravity mask. In map mode, centring shifts the child around
                // its anchor. In view mode, it centres the child in the view and ignores px: a 100
                // px child in a 480 px view gets x = 190.
                switch(gravity & 7) {

                    case 1:
                        if(mapMode) {
                            x -= childWidth / 2;
                        } else {
                            x = (width - childWidth) / 2;
                        }
                        break;

                    case 5:
                        if(mapMode) {
                            // Right gravity in map mode puts the child's last pixel column on the
                            // anchor. In view mode it gives x = 480 - 1 - 100 = 379 for the same
                            // sizes.
                            x -= childWidth - 1;
                        } else {
                            x = width - 1 - childWidth;
                        }
                        break;

                    default:
                        break;
                }

                // 112 is the vertical gravity mask; centre (16) and bottom (80) follow the same
                // rules as the horizontal cases.
                switch(gravity & 112) {
                    case 16:
                        if(mapMode) {
                            y -= childHeight / 2;
                        } else {
                            y = (height - childHeight) / 2;
                        }
                        break;

                    case 80:
                        if(mapMode) {
                            y -= childHeight - 1;
                        } else {
                            y = height - 1 - childHeight;
                        }
                        break;

                    default:
                        break;
                }

                // When rotated, view-mode children with edge gravity are moved from the edges of
                // the larger view to the edges of the parent's visible area. Centred children need
                // no shift, because both areas share a centre.
                if(parentWidth > 0 && parentHeight > 0) {
                    switch(gravity & 7) {
                        case 3:
                            if(!mapMode) {
                                x += (width - parentWidth) / 2;
                            }
                            break;

                        case 5:
                            if(!mapMode) {
                                // Example: view 1000, parent 600, child 100. Right gravity first
                                // gives x = 899, and adding (600 - 1000) / 2 gives 699, so the
                                // right edge sits at 799 inside the visible span of 200 to 800.
                                x += (parentWidth - width) / 2;
                            }
                            break;

                        default:
                            break;
                    }

                    switch(gravity & 112) {
                        case 48:
                            if(!mapMode) {
                                y += (height - parentHeight) / 2;
                            }
                            break;

                        case 80:
                            if(!mapMode) {
                                y += (parentHeight - height) / 2;
                            }
                            break;

                        default:
                            break;
                    }
                }

                // Padding is added last, for both modes, after all gravity and rotation offsets.
                x += super.getPaddingLeft();
                y += super.getPaddingTop();
                child.layout(x, y, x + childWidth, y + childHeight);
            }
        }

    }

    /**
     * Paints one frame of map content and returns true when any layer asks for another frame, in
     * which case it has already called invalidate. The paint order sets the stacking: tiles at the
     * bottom, then zoom animation, then overlays.
     */
    private boolean drawMapLayers(Canvas canvas, long drawingTime) {
        boolean needsRedraw = false;
        boolean drawTiles = false;
        if(this.zoomAnimator != null) {
            // The zoom animator may suppress tile drawing for a frame; with no zoom animator,
            // tiles are always drawn.
            drawTiles = this.zoomAnimator.shouldDrawTiles(drawingTime);
        } else {
            drawTiles = true;
        }

        // The zoom animator can suppress tile drawing for a frame; with no zoom animator tiles are
        // always drawn.
        if(drawTiles) {
            this.mapRenderer.draw(canvas);
        }

        if(this.zoomAnimator != null) {
            needsRedraw |= this.zoomAnimator.draw(canvas, this, drawingTime);
        }

        needsRedraw |= this.overlayContainer.draw(canvas, this, drawingTime);
        if(this.animator != null) {
            // The animator is stepped after the layers are painted. Its result joins the redraw
            // request like those of the other layers.
            needsRedraw |= this.animator.step(drawingTime);
        }

        if(needsRedraw) {
            this.invalidate();
        }

        return needsRedraw;
    }

    private void measureView(int widthMeasureSpec, int heightMeasureSpec) {
        Display display = null;
        // Children are measured first. The view's own measured size read next is whatever the last
        // setMeasuredDimension stored, which is 0 before the first pass.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = super.getMeasuredWidth();
        int measuredHeight = super.getMeasuredHeight();
        if(measuredWidth == 0 || measuredHeight == 0) {
            // A zero dimension falls back to the default display's size. "window" is the window
            // service name.
            display = ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay();
            if(measuredWidth == 0) {
                measuredWidth = display.getWidth();
            }

            if(measuredHeight == 0) {
                measuredHeight = display.getHeight();
            }
        }

        // resolveSize fits the wanted size to the spec: with AT_MOST 500 and a wanted 1080, the
        // result is 500; with EXACTLY 500, it is 500.
        this.setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
    }

    /**
     * Despite its name, this draws the whole map. With auto-rotate on, it wraps drawMapLayers in
     * the rotator's transform and then adds the unrotated logo.
     */
    private void drawOverlays(Canvas canvas) {
        long drawingTime = this.getDrawingTime();
        boolean rotating = false;
        if(this.autoRotateEnabled) {
            rotating = this.rotationController.draw(canvas, this, drawingTime);
            // Flag 1 saves only the matrix, so restore removes just the rotation applied next.
            canvas.save(1);
            this.rotationController.applyRotation(canvas);
        }

        boolean redrawRequested = this.drawMapLayers(canvas, drawingTime);
        if(this.autoRotateEnabled) {
            canvas.restore();
            // A rotation still in progress needs another frame. invalidate is called here only if
            // drawMapLayers did not already request one.
            if(rotating && !redrawRequested) {
                this.invalidate();
            }
        }

        // Drawn after restore, so the logo stays fixed on screen while the map turns.
        if(this.copyrightDrawable != null) {
            this.copyrightDrawable.draw(canvas);
        }

    }

    /**
     * Takes longitude first, then latitude.
     */
    public static boolean isValidLocation(double longitude, double latitude) {
        return LocationValidator.isValid(longitude, latitude);
    }

    /**
     * Places the logo at the bottom-left of the visible area, inset by logoOffset. Without
     * rotation, a view 800 px tall with offset (15, 15) and a 60x20 logo gives bounds (15, 765,
     * 75, 785).
     */
    private void updateCopyrightLayout() {
        if(this.copyrightDrawable != null) {
            int offsetX = 0;
            int offsetY = 0;
            if(this.isAutoRotateEnabled()) {
                ViewParent parent = this.getParent();
                if(parent != null && parent instanceof View) {
                    int parentWidth = ((View)parent).getWidth();
                    int parentHeight = ((View)parent).getHeight();
                    // In a rotated layout, the shifts move the corner into the parent's area. For
                    // a 1000x1000 view in a 600x800 parent, offsetX is 200 and offsetY is -100, so
                    // the logo's bottom lands at 885, 15 px above the visible bottom at 900.
                    offsetX = (this.getMeasuredWidth() - parentWidth) / 2;
                    offsetY = (parentHeight - this.getMeasuredHeight()) / 2;
                }
            }

            int measuredHeight = this.getMeasuredHeight();
            int boundsLeft = offsetX + this.logoOffset.x;
            int boundsTop = offsetY + measuredHeight - this.logoOffset.y - this.copyrightDrawable.getIntrinsicHeight();
            int boundsRight = boundsLeft + this.copyrightDrawable.getIntrinsicWidth();
            int boundsBottom = boundsTop + this.copyrightDrawable.getIntrinsicHeight();
            this.copyrightDrawable.setBounds(boundsLeft, boundsTop, boundsRight, boundsBottom);
        }

    }

    @Override
    protected NMapView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // Foreign params become view-mode params with zero offset and centre gravity, keeping only
        // width and height.
        return new NMapView.LayoutParams(params);
    }

    public MapRenderer getMapRenderer() {
        return this.mapRenderer;
    }

    /**
     * The order of construction matters. The renderer must exist before it becomes the tile
     * listener. The projection is built on the tile manager and given to the renderer. The
     * controller needs renderer, projection and dispatcher. The animators are read from the
     * controller. The zoom controls are registered back onto it. The overlay container must exist
     * before the touch controller that uses it.
     */
    protected void initMap(MapTileManager tileController) {
        this.mapContainer = tileController;
        this.mapRenderer = new MapRenderer(this);
        this.mapContainer.setListener(this.mapRenderer);
        this.mapRenderer.setTileController(this.mapContainer);
        this.mapProjection = new NMapProjection(this.mapContainer);
        this.mapRenderer.setProjection(this.mapProjection);
        this.eventDispatcher = new MapEventDispatcher(this, this.mapContainer);
        this.mapController = new NMapController(this, this.mapContainer, this.mapRenderer, this.mapProjection, this.eventDispatcher);
        this.animator = this.mapController.getAnimator();
        this.zoomAnimator = this.mapController.getZoomAnimator();
        this.rotationController = new MapRotator(this, this.mapController);
        this.zoomControls = new PinchZoomController(this, this.mapController);
        this.mapController.setZoomControl(this.zoomControls);
        this.overlayContainer = new OverlayContainer();
        this.touchController = new TouchController(this, this.mapController, this.eventDispatcher, this.overlayContainer);
        this.trackballHandler = new TouchGestureDetector(this.zoomControls.getHandler());
    }

    public boolean isAtCenter(int x, int y) {
        // Uses integer halves, so for a 481 px wide view, only x = 240 counts as centre.
        return x == this.getWidth() / 2 && y == this.getHeight() / 2;
    }

    public PinchZoomController getZoomControls() {
        return this.zoomControls;
    }

    public TouchController getTouchController() {
        return this.touchController;
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams params) {
        return params instanceof NMapView.LayoutParams;
    }

    @Override
    public void computeScroll() {
        // The touch controller gets the first chance; the base scroll logic runs only when it
        // returns false.
        if(!this.touchController.computeScroll()) {
            super.computeScroll();
        }

    }

    public MapEventDispatcher getEventDispatcher() {
        return this.eventDispatcher;
    }

    public void displayZoomControls(boolean autoHide) {
        // Does nothing unless built-in controls were enabled. The zoom view is added only when it
        // has no parent, so repeated calls do not add it twice.
        if(this.builtInZoomControlsEnabled) {
            View zoomView = this.zoomControls.getZoomControls((NMapView.LayoutParams)null);
            if(zoomView.getParent() == null) {
                this.addView(zoomView);
            }

            this.zoomControls.showZoomControls(autoHide);
        }
    }

    /**
     * 지도 API 인증키를 가져온다.
     *
     * @return 애플리케이션에서 사용중인 api key문자열
     */
    protected String getApiKey() {
        return this.apiKey;
    }

    protected String getAppName() {
        return this.appName;
    }

    protected void loadBlankTile() {
        InputStream inputStream = null;
        // Decodes the class-path image only when no blank tile exists yet. A failed decode leaves
        // the field null, so a later call tries again.
        if(this.blankTileBitmap == null) {
            inputStream = NMapView.class.getClassLoader().getResourceAsStream("com/nhn/android/maps/res/mapbg_blank.png");
            if(inputStream != null) {
                this.blankTileBitmap = BitmapFactory.decodeStream(inputStream);

                try {
                    inputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        if(this.blankTileBitmap != null) {
            MapRenderer renderer = this.mapRenderer;
            Bitmap blankTile = this.blankTileBitmap;
            // The renderer is given the tile only when one was obtained; otherwise it keeps
            // whatever it already had.
            renderer.setBlankTile(blankTile);
        }

    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new NMapView.LayoutParams(this.getContext(), attrs);
    }

    public NMapController getMapController() {
        return this.mapController;
    }

    public NMapProjection getMapProjection() {
        return this.mapProjection;
    }

    /**
     * 현재 지정되어 있는 오버레이 객체 List 객체를 반환한다.
     *
     * @return 오버레이 객체 List
     */
    public final List<NMapOverlay> getOverlays() {
        return this.overlayContainer.getOverlays();
    }

    public float getRoateAngle() {
        // Reports 0 whenever auto-rotate is off, whatever angle the rotator still holds.
        return this.autoRotateEnabled?this.rotationController.getRotation():0.0F;
    }

    protected void loadCopyrightLogo() {
        InputStream inputStream = null;
        int densityDpi;
        String resourcePath;
        if(this.copyrightDrawable == null) {
            DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
            densityDpi = metrics.densityDpi;
            // 240 is high density. Every other density, including higher ones, gets the mdpi
            // image.
            if(densityDpi == 240) {
                resourcePath = "com/nhn/android/maps/res/hdpi/ci.png";
            } else {
                resourcePath = "com/nhn/android/maps/res/mdpi/ci.png";
            }

            inputStream = NMapView.class.getClassLoader().getResourceAsStream(resourcePath);
            if(inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // A null decode leaves the logo unset, so a later call retries, and drawOverlays
                // and onLayout simply skip it.
                if(bitmap != null) {
                    this.copyrightDrawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
                }

                try {
                    inputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

    }

    public void handleMapInitialized(NMapError error) {
        // Forwards the initialisation result to the event dispatcher, which holds the state
        // listener.
        this.eventDispatcher.notifyMapInitError(error);
    }

    /**
     * Clears the flag without resetting the rotator's angle. It asks the parent for a new layout
     * so that positions computed with the rotated-size offsets are worked out again.
     */
    public void disableAutoRotate() {
        this.autoRotateEnabled = false;
        ViewParent parent = this.getParent();
        if(parent != null && parent instanceof View) {
            ((View)parent).requestLayout();
        }

    }

    public boolean isAutoRotateEnabled() {
        return this.autoRotateEnabled;
    }

    @Override
    protected NMapView.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT; through the two-argument constructor, this gives view mode, centre
        // gravity and zero offsets.
        return new NMapView.LayoutParams(-2, -2);
    }

    /**
     * This and the helpers below change their argument in place, and only while auto-rotate is on;
     * otherwise the values pass through unchanged.
     */
    public void mapDeltaFromScreen(NGPoint point, boolean inverse) {
        if(this.autoRotateEnabled) {
            this.rotationController.unrotateNGPoint(point, inverse);
        }

    }

    public void mapDeltaFromScreen(int[] coords, boolean inverse) {
        if(this.autoRotateEnabled) {
            this.rotationController.unrotateCoords(coords, inverse);
        }

    }

    public void mapPoint(Point point) {
        if(this.autoRotateEnabled) {
            this.rotationController.rotateAboutOrigin(point);
        }

    }

    public void mapPointFromScreen(Point point) {
        if(this.autoRotateEnabled) {
            this.rotationController.unrotatePoint(point);
        }

    }

    public void mapPointToScreen(Point point) {
        if(this.autoRotateEnabled) {
            this.rotationController.rotatePoint(point);
        }

    }

    public void mapPoints(float[] points) {
        if(this.autoRotateEnabled) {
            this.rotationController.rotateFloats(points);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        boolean drawnOffscreen = false;
        // Null means draw directly: the gate declined, buffering is off, or allocation failed.
        Bitmap bitmap = this.prepareOffscreenBitmap(canvas);
        if(bitmap != null) {
            Canvas bufferCanvas = this.offscreenCanvas;
            if(bufferCanvas != null) {
                bufferCanvas = this.offscreenCanvas;
                this.drawOverlays(bufferCanvas);
                // The frame is painted into the buffer first and then copied at the origin with no
                // paint, so the target canvas receives it in one draw call.
                canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                drawnOffscreen = true;
            }
        }

        if(!drawnOffscreen) {
            this.drawOverlays(canvas);
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Losing focus resets the animator's direction before the base handler runs.
        if(!gainFocus && this.animator != null) {
            this.animator.resetDirection();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first handler in order (overlays, controller, base view) that returns true stops the
        // chain.
        boolean handled = this.overlayContainer.onKeyDown(keyCode, event, this);
        if(!handled) {
            handled = this.mapController.onKeyDown(this, keyCode, event);
        }

        if(!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = this.overlayContainer.onKeyUp(keyCode, event, this);
        if(!handled) {
            handled = this.mapController.onKeyUp(this, keyCode, event);
        }

        if(!handled) {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(this.copyrightDrawable != null) {
            this.updateCopyrightLayout();
        }

        this.layoutChildren(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureView(widthMeasureSpec, heightMeasureSpec);
        this.mapController.stopAnimation();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The controller and renderer are told only when the projection's frame does not already
        // have this size. The overlays are told on every change.
        if(!(this.mapProjection.getViewFrame()).hasSize(width, height)) {
            this.mapController.setScreenSize(width, height);
            this.mapRenderer.setViewSize(width, height);
        }

        this.overlayContainer.onSizeChanged(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = true;
        // A disabled or non-clickable view returns false and leaves the event unconsumed.
        // Otherwise it returns true even when no handler claimed the event.
        if(this.isEnabled() && this.isClickable()) {
            boolean handled = this.zoomControls.handleTouchEvent(motionEvent);
            if(!handled) {
                if(this.autoRotateEnabled) {
                    this.handleRotationTouch(motionEvent);
                }

                handled = this.overlayContainer.onTouchEvent(motionEvent, this);
                if(!handled) {
                    this.touchController.onTouchEvent(motionEvent);
                    // Action 1 is UP and 3 is CANCEL. Both end the touch in the controller, after
                    // the touch controller has seen the event.
                    switch(motionEvent.getAction()) {
                        case 1:
                            this.mapController.onTouchEnd(motionEvent);
                            break;

                        case 3:
                            this.mapController.onTouchEnd(motionEvent);
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        boolean result = true;
        boolean handled = this.overlayContainer.onTrackballEvent(motionEvent, this);
        if(!handled) {
            this.trackballHandler.onTouchEvent(motionEvent);
            if(this.trackballHandler.isMoved()) {
                // Trackball motion is a small relative value, scaled by 40 into pixels: getX() of
                // 0.25 scrolls 10 px.
                this.animator.scrollBy((int)(motionEvent.getX() * 40.0F), (int)(motionEvent.getY() * 40.0F));
            } else if(this.trackballHandler.isShortTap()) {
                // A short tap with no movement counts as a tap at the view's centre and goes to
                // the overlays.
                this.overlayContainer.onTap(this.getWidth() / 2, this.getHeight() / 2, this);
            }

            // Returns true only when the overlays consumed the event. Scrolls and taps handled
            // here still return false.
            result = false;
        }

        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(!hasWindowFocus && this.animator != null) {
            this.animator.resetDirection();
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAutoRotateEnabled(boolean enabled, boolean immediately) {
        // Nothing happens when the state is already as asked or a rotation is running. Enabling,
        // or disabling immediately, flips the flag and snaps the angle to 0. Disabling without
        // immediately only starts an animated turn back to 0 and leaves the flag set here.
        if(this.autoRotateEnabled != enabled && !this.rotationController.isRotating()) {
            if(enabled || immediately) {
                this.autoRotateEnabled = enabled;
                this.rotationController.setAngle(0.0F);
            } else {
                this.rotationController.rotateTo(0.0F, true);
            }
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the zoom animator instead of the View background.
        this.zoomAnimator.setBackgroundColor(color);
    }

    public void setBlankTileImage(int resourceId) {
        // Decodes only when no blank tile exists yet, so an earlier tile, from either loader, is
        // kept and a later resource id has no effect.
        if(this.blankTileBitmap == null) {
            Context context = this.getContext();
            Resources resources = context.getResources();
            this.blankTileBitmap = BitmapFactory.decodeResource(resources, resourceId);
        }

        if(this.blankTileBitmap != null) {
            MapRenderer renderer = this.mapRenderer;
            Bitmap blankTile = this.blankTileBitmap;
            renderer.setBlankTile(blankTile);
        }
    }

    public void setBuiltInZoomControls(boolean enabled, LayoutParams params) {
        // The zoom view is fetched with the given params on each call. Enabling adds it once and
        // shows it without auto-hide; disabling removes it only if attached.
        View zoomView = this.zoomControls.getZoomControls(params);
        if(enabled) {
            if(zoomView.getParent() == null) {
                this.addView(zoomView);
            }

            this.zoomControls.showZoomControls(false);
        } else if(zoomView.getParent() != null) {
            this.removeView(zoomView);
        }

        this.builtInZoomControlsEnabled = enabled;
    }

    public void setLogoImageOffset(int x, int y) {
        // Offsets outside 0..100 inclusive are ignored as a whole: (120, 10) keeps the old offset.
        // A new value shows at the next layout, where updateCopyrightLayout reads it.
        if(x >= 0 && x <= 100 && y >= 0 && y <= 100) {
            this.logoOffset.set(x, y);
        }

    }

    public void setOnMapStateChangeListener(OnMapStateChangeListener listener) {
        this.eventDispatcher.setStateListener(listener);
    }

    public void setOnMapViewDelegate(OnMapViewDelegate delegate) {
        this.eventDispatcher.setDelegate(delegate);
    }

    public void setOnMapViewTouchEventListener(OnMapViewTouchEventListener listener) {
        this.eventDispatcher.setTouchListener(listener);
    }

    public void setRotateAngle(float angle) {
        // Ignored when auto-rotate is off or the controller reports the map as busy.
        if(this.autoRotateEnabled && !this.mapController.isMapBusy()) {
            this.rotationController.setAngle(angle);
        }

    }

    public boolean setScalingFactor(float scalingFactor) {
        boolean result = false;
        // When the projection reports no change, nothing else is touched and false is returned.
        // Otherwise the blank tile is rescaled, the zoom checked, the projection resized, overlays
        // told, and the map reloaded, in that order.
        boolean changed = this.mapProjection.setScalingFactor(scalingFactor);
        if(changed) {
            MapRenderer renderer = this.mapRenderer;
            Bitmap blankTile = this.blankTileBitmap;
            renderer.setScaledBlankTile(blankTile, scalingFactor);
            this.mapController.resetZoomIfNeeded();
            this.mapProjection.setViewSize(this.getWidth(), this.getHeight());
            this.overlayContainer.onSizeChanged(this.getWidth(), this.getHeight());
            this.mapController.reload();
            result = true;
        }

        return result;
    }

	/**
	 * Positions a child either at a geo point (MODE_MAP) or at fixed view coordinates (MODE_VIEW).
	 * gravity uses the standard Android gravity bit values, split by the masks 7 and 112 in
	 * layoutChildren.
	 */
	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public NGeoPoint point;
        public int px;
        public int py;

        public int gravity;

        public int mode;

        public static final int BOTTOM = 80;
        public static final int BOTTOM_CENTER = 81;
        public static final int BOTTOM_RIGHT = 85;
        public static final int CENTER = 17;
        public static final int CENTER_HORIZONTAL = 1;
        public static final int CENTER_VERTICAL = 16;
        public static final int LEFT = 3;
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;
        public static final int RIGHT = 5;
        public static final int TOP = 48;
        public static final int TOP_LEFT = 51;
        public static final int TOP_RIGHT = 53;


        public LayoutParams(int width, int height) {
            // Defaults to CENTER, which is 17, the sum of CENTER_HORIZONTAL (1) and
            // CENTER_VERTICAL (16).
            this(width, height, 0, 0, 17);
        }

        public LayoutParams(int width, int height, int gravity) {
            this(width, height, 0, 0, gravity);
        }

        public LayoutParams(int width, int height, int px, int py, int gravity) {
            super(width, height);
            this.mode = 1;
            this.px = px;
            this.py = py;
            this.gravity = gravity;
        }

        public LayoutParams(int width, int height, NGeoPoint point, int gravity) {
            this(width, height, point, 0, 0, gravity);
        }

        /**
         * The only constructors that set a geo point are these map-mode ones; px and py then shift
         * the child from the projected point.
         */
        public LayoutParams(int width, int height, NGeoPoint point, int px, int py, int gravity) {
            super(width, height);
            this.mode = 0;
            this.point = point;
            this.px = px;
            this.py = py;
            this.gravity = gravity;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            // Keeps only the source's width and height and switches to centred view mode.
            super(source);
            this.mode = 1;
            this.px = 0;
            this.py = 0;
            this.gravity = 17;
        }
    }

    /**
     * Set through setOnMapViewDelegate, which stores it in the event dispatcher.
     */
    public interface OnMapViewDelegate {
        boolean isLocationTracking();
    }

    /**
     * Set through setOnMapViewTouchEventListener and stored in the event dispatcher; which of
     * these callbacks fire, and when, is decided there.
     */
    public interface OnMapViewTouchEventListener {
        void onLongPress(NMapView mapView, MotionEvent event);

        void onLongPressCanceled(NMapView mapView);

        void onScroll(NMapView mapView, MotionEvent startEvent, MotionEvent moveEvent);

        void onSingleTapUp(NMapView mapView, MotionEvent event);

        void onTouchDown(NMapView mapView, MotionEvent event);

        void onTouchUp(NMapView mapView, MotionEvent event);
    }

    /**
     * Set through setOnMapStateChangeListener. handleMapInitialized passes initialisation errors
     * to the event dispatcher that holds this listener.
     */
    public interface OnMapStateChangeListener {
        void onAnimationStateChange(NMapView mapView, int animationType, int animationState);

        void onMapCenterChange(NMapView mapView, NGeoPoint center);

        void onMapCenterChangeFine(NMapView mapView);

        void onMapInitHandler(NMapView mapView, NMapError error);

        void onZoomLevelChange(NMapView mapView, int level);
    }
}
