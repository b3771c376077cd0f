/*
 * Supplies the map overlay library with the drawables, bitmaps and strings it asks for when
 * drawing markers, the location dot, the direction arrow and callouts. Marker drawing goes through
 * getDrawable. findResourceIdForMarker looks the marker id up in a fixed table of packaged images,
 * and ids with no row fall through to getDrawableForMarker, which paints a number onto a badge
 * image at runtime via getBitmapWithText. setBounds then anchors the drawable at its center or its
 * bottom middle. The getBitmap overloads rasterize these drawables into fresh ARGB_8888 bitmaps,
 * and all text drawing shares one Paint and one Rect held as fields.
 */
package com.nhn.android.me2day.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

public class NMapViewerResourceProvider extends NMapResourceProvider {

    private static Logger logger = Logger.getLogger(NMapViewerResourceProvider.class);

    /**
     * Every bitmap this class creates uses this config, which keeps a full alpha channel so the
     * transparent area around an icon stays transparent.
     */
    private static final Bitmap.Config BITMAP_CONFIG_DEFAULT = Bitmap.Config.ARGB_8888;

    /**
     * Vertical text offset used by getDrawableWithAlphabet, scaled by mScaleFactor before use:
     * with a factor of 1.5 it becomes 9 px above the text height in getBitmapWithText.
     */
    private static final float POI_FONT_OFFSET_ALPHABET = 6f;
    /**
     * Font size for number markers, multiplied by mScaleFactor in getBitmapWithText, so 10 at a
     * factor of 2 draws 20 px text.
     */
    private static final float POI_FONT_SIZE_NUMBER = 10f;
    /**
     * Text color for an unfocused number marker; the focused one uses POI_FONT_COLOR_ALPHABET
     * instead.
     */
    private static final int POI_FONT_COLOR_NUMBER = 0xff909090;
    private static final int POI_FONT_COLOR_ALPHABET = 0xffffffff;
    /**
     * Left null, so the typeface check in getBitmapWithText is skipped and the paint keeps its
     * default typeface.
     */
    private static final Typeface POI_FONT_TYPEFACE = null;
    /**
     * Scratch objects reused by every getBitmapWithText call, which resets the paint color and
     * size and re-measures the text bounds before drawing, so those values do not carry over
     * between markers.
     */
    private final Rect mTempRect = new Rect();
    private final Paint mTextPaint = new Paint();

    /**
     * One row of the marker table: a marker id with the drawable to use when unfocused and when
     * focused.
     */
    private class ResourceIdsOnMap {

        int markerId;
        int resourceId;
        int resourceIdFocused;

        ResourceIdsOnMap(int markerid, int resourceid, int resourceidFocused) {
            markerId = markerid;
            resourceId = resourceid;
            resourceIdFocused = resourceidFocused;
        }
    }

    /**
     * Searched front to back by getResourceIdOnMapView, so the first row with a matching id wins
     * and a later duplicate would never be used. Ids 257 and 258 share the same pin images. Only
     * ids below 1279 are ever looked up here.
     */
    private final ResourceIdsOnMap mResourceIdsForMarkerOnMap[] = {
            new ResourceIdsOnMap(258, R.drawable.ic_pin_01, R.drawable.ic_pin_02),
            new ResourceIdsOnMap(257, R.drawable.ic_pin_01, R.drawable.ic_pin_02),
            new ResourceIdsOnMap(259, R.drawable.map_poi2,
                    R.drawable.map_poi),
            new ResourceIdsOnMap(513, R.drawable.ic_map_start,
                    R.drawable.ic_map_start_over),
            new ResourceIdsOnMap(514, R.drawable.ic_map_arrive,
                    R.drawable.ic_map_arrive_over) };

    public NMapViewerResourceProvider(Context context) {
        super(context);
        // Set once; the shared paint keeps anti-aliasing for all text drawn later.
        mTextPaint.setAntiAlias(true);
    }

    /**
     * Picks a packaged image when the table has one, otherwise a runtime-drawn one. For example,
     * 258 selected gives ic_pin_02, while 4103 is not below 1279, so it gets a badge reading "7".
     * Returns null when neither path yields a drawable, e.g. for id 2000. item may be null.
     */
    public Drawable getDrawable(int markerId, boolean selectedMarker, NMapOverlayItem item) {
        logger.d("getDrawable(int markerId=%d, boolean selectedMarker, NMapOverlayItem item)",
                markerId);

        // for icons resource on map view
        int drawableId = findResourceIdForMarker(markerId, selectedMarker);
        Drawable poiMarker;
        // A drawableId of 0 means the table had no row for this id.
        if (drawableId > 0) {
            poiMarker = mContext.getResources().getDrawable(drawableId);
        } else {
            // for icons drawn on realtime
            // for marker start
            int baseMarkerId = markerId * 4;

            if (selectedMarker) {
                baseMarkerId += 1;
            }

            // Returns null for ids outside the number range, leaving poiMarker null so setBounds
            // is skipped.
            poiMarker = getDrawableForMarker(markerId, selectedMarker, null);
        }

        if (poiMarker != null) {
            setBounds(poiMarker, markerId, item);
        }

        return poiMarker;

    }

    /**
     * Passes a null item, so setBounds only adjusts the drawable; getBitmap(Drawable) then
     * replaces those bounds with 0,0,w,h for drawing.
     */
    public Bitmap getBitmap(int markerId, boolean selectedMarker) {
        logger.d("getBitmap(int markerId=%d, boolean selectedMarker)", markerId);

        Bitmap result = null;
        Drawable poiMarker = getDrawable(markerId, selectedMarker, null);
        if (poiMarker != null) {
            result = getBitmap(poiMarker);
        }

        return result;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. Returns null only for a null
     * drawable. Afterwards the drawable's bounds stay at 0,0,w,h, replacing any anchor bounds set
     * earlier.
     */
    public Bitmap getBitmap(Drawable poiMarker) {
        logger.d("getBitmap(Drawable poiMarker)");

        Bitmap result = null;

        if (poiMarker != null) {
            // Get the intrinsic bounds
            int w = poiMarker.getIntrinsicWidth();
            int h = poiMarker.getIntrinsicHeight();
            // Bitmap.createBitmap rejects a width or height of zero or less, so the drawable must
            // report a positive intrinsic size.
            result = Bitmap.createBitmap(w, h, BITMAP_CONFIG_DEFAULT);

            // |android.graphics.Bitmap.Config.ARGB_8888| can show a bitmap
            // image exactly.

            // set the bounds to keep the anchor point of the drawn marker from
            // moving
            poiMarker.setBounds(0, 0, w, h);

            Canvas canvas = new Canvas(result);

            // init the canvas to transparent, it will not affect to anti-alias
            // of rotated icon image.
            canvas.drawColor(0x00000000);

            poiMarker.draw(canvas);
        }
        return result;
    }

    public Bitmap getBitmap(int drawableId) {
        logger.d("getBitmap(int drawableId=%d)", drawableId);

        Bitmap result = null;
        Drawable poiMarker = null;

        // Ids of zero or less return null without touching resources.
        if (drawableId > 0) {
            poiMarker = mContext.getResources().getDrawable(drawableId);
        }

        if (poiMarker != null) {
            result = getBitmap(poiMarker);
        }

        return result;
    }

    /**
     * The drawable from getDrawableWithNumber carries center bounds, which getBitmap(Drawable)
     * overwrites before drawing.
     */
    public Bitmap getBitmapWithNumber(int drawableId, String number, float offsetY, int color,
            float textSize) {
        logger.d(
                "getBitmapWithNumber(int drawableId=%d, String number=%s, float offsetY, int color, float textSize)",
                drawableId, number);

        Bitmap result = null;
        Drawable poiMarker = getDrawableWithNumber(drawableId, number, offsetY, color, textSize);
        if (poiMarker != null) {
            result = getBitmap(poiMarker);
        }

        return result;
    }

    @Override
    protected int findResourceIdForMarker(int markerId, boolean selectedMarker) {
        logger.d("int findResourceIdForMarker(int markerId=%d, boolean selectedMarker=%s)",
                markerId, selectedMarker);

        // check whether markerId is standard type.
        if (markerId < 1279) {
            return getResourceIdOnMapView(markerId, selectedMarker, mResourceIdsForMarkerOnMap);
        }

        return 0;
    }

    @Override
    protected void setBounds(Drawable drawable, int markerId, NMapOverlayItem item) {
        logger.d(
                "setBounds(Drawable drawable, int markerId=%d, NMapOverlayItem item=%s)",
                markerId, String.valueOf(item));

        if (NMapPOIflagType.isBoundsCentered(markerId)) {
            if (drawable.getBounds().isEmpty()) {
                NMapOverlayItem.boundCenter(drawable);
            }
            if (item != null) {
                item.setAnchorRatio(0.5f, 0.5f);
            }
        } else {
            if (drawable.getBounds().isEmpty()) {
                NMapOverlayItem.boundCenterBottom(drawable);
            }
            if (item != null) {
                item.setAnchorRatio(0.5f, 1.0f);
            }
        }
    }

    @Override
    public Drawable[] getLocationDot() {
        logger.d("Drawable[] getLocationDot()");

        Drawable drawable[] = new Drawable[2];
        drawable[0] = mContext.getResources().getDrawable(R.drawable.ic_mylocation_off);
        drawable[1] = mContext.getResources().getDrawable(R.drawable.ic_mylocation_on);

        for (int i = 0; i < drawable.length; i++) {
            int w = drawable[i].getIntrinsicWidth() / 2;
            int h = drawable[i].getIntrinsicHeight() / 2;
            drawable[i].setBounds(-w, -h, w, h);
        }

        return drawable;
    }

    @Override
    public Drawable getDirectionArrow() {
        logger.d("Drawable getDirectionArrow()");

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_angle);
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth() / 2;
            int h = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-w, -h, w, h);
        }

        return drawable;
    }

    /**
     * An offsetY of 0 centers the text vertically in getBitmapWithText. The result is bounded
     * around its center, so the marker point falls in the middle of the badge.
     */
    public Drawable getDrawableWithNumber(int drawableId, String strNumber, float offsetY,
            int color, float textSize) {
        logger.d(
                "Drawable getDrawableWithNumber(int drawableId=%d, String strNumber=%s, float offsetY, int color, float textSize)",
                drawableId, strNumber);

        Bitmap bitmap = getBitmapWithText(drawableId, strNumber, color, textSize, offsetY);
        Drawable result = new BitmapDrawable(mContext.getResources(), bitmap);
        if (result != null) {
            NMapOverlayItem.boundCenter(result);
        }
        return result;
    }

    /**
     * Uses the fixed POI_FONT_OFFSET_ALPHABET instead of a caller offset, and bounds the result at
     * its bottom middle, so the marker point sits under the image.
     */
    public Drawable getDrawableWithAlphabet(int drawableId, String strAlphabet, int color,
            float textSize) {
        logger.d(
                "Drawable getDrawableWithAlphabet(int drawableId=%d, String strAlphabet=%s, int color, float textSize)",
                drawableId, strAlphabet);

        Bitmap bitmap = getBitmapWithText(drawableId, strAlphabet, color, textSize,
                POI_FONT_OFFSET_ALPHABET);
        Drawable result = new BitmapDrawable(mContext.getResources(), bitmap);
        if (result != null) {
            NMapOverlayItem.boundCenterBottom(result);
        }
        return result;
    }

    /**
     * Copies the decoded image onto a new mutable bitmap, since a Canvas can only draw into a
     * mutable bitmap, then draws the text over it, centered horizontally. Example: width 40, text
     * width 13 with left 1 gives cx = 27 / 2 - 1 = 12 under integer division. With offsetY 0,
     * height 40 and text height 10 give a baseline of 15 + 10 = 25; with a scale of 2 and offsetY
     * 6 it is 12 + 10 = 22.
     */
    private Bitmap getBitmapWithText(int drawableId, String strNumber, int color, float textSize,
            float offsetY) {
        logger.d(
                "Bitmap getBitmapWithText(int drawableId=%d, String strNumber=%s, int color, float textSize, float offsetY)",
                drawableId, strNumber);

        // drawableId must refer to a bitmap image, because its decoded size becomes the output
        // size.
        Bitmap back = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        int dw = back.getWidth();
        int dh = back.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, BITMAP_CONFIG_DEFAULT);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(back, 0, 0, null);

        mTextPaint.setColor(color);
        mTextPaint.setTextSize(mScaleFactor * textSize);
        if (POI_FONT_TYPEFACE != null) {
            mTextPaint.setTypeface(POI_FONT_TYPEFACE);
        }
        // Measures the ink box of the text relative to its baseline origin, so left can be nonzero
        // and the box height is the drawn glyph height.
        mTextPaint.getTextBounds(strNumber, 0, strNumber.length(), mTempRect);
        int textWidth = mTempRect.width();
        float cx = (dw - textWidth) / 2 - mTempRect.left;
        float cy = offsetY == 0.0f ? (dh - mTempRect.height()) / 2 + mTempRect.height()
                : mScaleFactor * offsetY + mTempRect.height();
        canvas.drawText(strNumber, cx, cy, mTextPaint);
        return bitmap;
    }

    @Override
    public String getCalloutRightButtonText(NMapOverlayItem item) {
        logger.d("String getCalloutRightButtonText(NMapOverlayItem item)", item.toString());

        if (item instanceof NMapPOIitem) {
            NMapPOIitem poiItem = (NMapPOIitem) item;

            if (poiItem.showRightButton()) {
                return mContext.getResources().getString(R.string.complete);
            }
        }
        return null;
    }

    @Override
    public Drawable[] getCalloutRightButton(NMapOverlayItem item) {
        logger.d("Drawable[] getCalloutRightButton(NMapOverlayItem item=%s)", item.toString());

        if (item instanceof NMapPOIitem) {
            NMapPOIitem poiItem = (NMapPOIitem) item;

            if (poiItem.showRightButton()) {
                Drawable drawableRightButton[] = new Drawable[3];
                drawableRightButton[0] = mContext.getResources().getDrawable(
                        R.drawable.btn_green_normal);
                drawableRightButton[1] = mContext.getResources().getDrawable(
                        R.drawable.btn_green_pressed);
                drawableRightButton[2] = mContext.getResources().getDrawable(
                        R.drawable.btn_green_highlight);

                return drawableRightButton;
            }
        }

        return null;
    }

    @Override
    public Drawable[] getCalloutRightAccessory(NMapOverlayItem item) {
        logger.d("Drawable[] getCalloutRightAccessory(NMapOverlayItem item=%s)", item.toString());

        if (item instanceof NMapPOIitem) {
            NMapPOIitem poiItem = (NMapPOIitem) item;

            if (poiItem.hasRightAccessory()) {
                int accessoryId = poiItem.getRightAccessoryId();
                if (accessoryId > 0) {
                    Drawable drawableAccessory[] = new Drawable[3];

                    switch (accessoryId) {
                    case 259:
                        drawableAccessory[0] = mContext.getResources().getDrawable(
                                R.drawable.bt_panorama_normal);
                        drawableAccessory[1] = mContext.getResources().getDrawable(
                                R.drawable.bt_panorama_pressed);
                        drawableAccessory[2] = mContext.getResources().getDrawable(
                                R.drawable.bt_panorama_highlight);
                        break;

                    default:
                        break;
                    }

                    return drawableAccessory;
                }
            }
        }
        return null;
    }

    @Override
    public int getParentLayoutIdForOverlappedListView() {
        return 0;
    }

    @Override
    public void setOverlappedListViewLayout(ListView listView, int itemCount, int width,
            int height) {
    }

    @Override
    public void setOverlappedItemResource(NMapPOIitem item, ImageView imageView) {
    }

    @Override
    public int getOverlappedListViewId() {
        return 0;
    }

    @Override
    public int getLayoutIdForOverlappedListView() {
        return 0;
    }

    @Override
    public int getListItemLayoutIdForOverlappedListView() {
        return 0;
    }

    @Override
    public int getListItemTextViewId() {
        return 0;
    }

    @Override
    public int getListItemTailTextViewId() {
        return 0;
    }

    @Override
    public int getListItemImageViewId() {
        return 0;
    }

    @Override
    public int getListItemDividerId() {
        return 0;
    }

    /**
     * Linear scan of the table returning the focused or the normal resource of the first matching
     * row, or 0 when no row matches. Example: 259 gives map_poi2 unselected and map_poi selected.
     */
    private int getResourceIdOnMapView(int markerId, boolean selectedMarker,
            ResourceIdsOnMap resourceIdsArray[]) {
        logger.d(
                "int getResourceIdOnMapView(int markerId=%d, boolean selectedMarker=%s, ResourceIdsOnMap resourceIdsArray[])",
                markerId, selectedMarker);

        // get drawable resource for draw marker in overlay item
        int resourceId = 0;

        int size = resourceIdsArray.length;
        for (int i = 0; i < size; i++) {
            ResourceIdsOnMap resourceIds = resourceIdsArray[i];
            if (resourceIds.markerId == markerId) {
                if (selectedMarker) {
                    resourceId = resourceIds.resourceIdFocused;
                } else {
                    resourceId = resourceIds.resourceId;
                }
                break;
            }
        }
        return resourceId;
    }

    @Override
    protected Drawable getDrawableForMarker(int markerId, boolean focused, NMapOverlayItem item) {
        logger.d("Drawable getDrawableForMarker(int markerId=%d, boolean focused=%s)", markerId,
                focused);

        int drawableResId = 0;
        Drawable drawable = null;

        if (markerId >= 4096 && markerId < 5096) {
            // create an Drawable object for number marker
            drawableResId = R.drawable.ic_map_no_01;
            if (focused) {
                drawableResId = R.drawable.ic_map_no_02;
            }

            int color = POI_FONT_COLOR_NUMBER;
            if (focused) {
                color = POI_FONT_COLOR_ALPHABET;
            }

            String strNumber = String.valueOf(markerId - 4096);
            // Passing 0.0f as offsetY makes getBitmapWithText center the number vertically.
            drawable = getDrawableWithNumber(drawableResId, strNumber, 0.0f, color,
                    POI_FONT_SIZE_NUMBER);
        }

        return drawable;
    }

    @Override
    public Drawable getCalloutBackground(NMapOverlayItem item) {
        logger.d("Drawable getCalloutBackground()");

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_speech);
        return drawable;
    }

    @Override
    public int[] getCalloutTextColors(NMapOverlayItem item) {
        return null;
    }

}
