/*
 * A panel that shows sticker groups as a row of tabs and the chosen group's stickers in a grid,
 * and caps its own measured height. The attribute constructors read a max-height dimension,
 * inflate the layout, wire the close and grid clicks, then ask StickerHelper for the groups. A
 * preloaded copy builds the tabs at once. A fresh result builds them and starts unpacking, and a
 * successful unpack selects the first group again. Selecting a group stores it in
 * currentStickerGroup, restyles the tabs and fills the grid from the file cache. A sticker pick
 * and a close both go to the listener's onSelect before the panel hides.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.helper.StickerHelper;
import com.nhn.android.me2day.object.Sticker;
import com.nhn.android.me2day.object.StickerGroup;
import com.nhn.android.me2day.object.StickerGroups;
import com.nhn.android.me2day.object.Stickers;
import com.nhn.android.me2day.service.StickerDowloadService;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.StringUtility;

import java.util.Date;
import java.util.List;

public class StickerPickerView extends RelativeLayout {
    private static Logger logger = Logger.getLogger(StickerPickerView.class);

    /**
     * Callbacks for visibility changes and picks; a close is reported as onSelect(null, null).
     */
    public interface StickerPickerListener {
        void onHide();
        void onShow();
        void onSelect(StickerGroup stickerGroup, Sticker sticker);
    }

    private GridView gridView;
    private StickerGroup currentStickerGroup;
    private StickerGridAdapter gridAdapter;
    private LinearLayout stickerGroupsLinearLayout;
    private UrlImageView poweredByImg;

    /**
     * May be null; a null listener skips every callback, and the grid item click then also skips
     * hide().
     */
    private StickerPickerListener onStickerSelectedlistener;
    private List<StickerGroup> stickerGroupList;
    /**
     * Pixel cap used by onMeasure. With the default of 0, a positive spec height of, say, 600 is
     * measured as 0 until an attribute or setMaxHeight sets a value.
     */
    private int maxHeightPx = 0;
    /**
     * The same cap in dp: the pixel value divided by the display density.
     */
    private float maxHeight = 0;

    public StickerPickerView(Context context) {
        // Only the attribute constructors call initView, so this one inflates no children and
        // starts no loading.
        super(context);
    }

    public StickerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public StickerPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void applyAttributeSet(AttributeSet attrs) {
        try {
            if (attrs != null) {
                // Index 0 of the MaxHeightRelativeLayout styleable is taken as the max-height
                // attribute in the switch below.
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightRelativeLayout);

                final int N = a.getIndexCount();
                for (int i = 0; i < N; ++i) {
                    int attr = a.getIndex(i);

                    switch (attr) {
                        // max height attribute
                        case 0:
                            float maxH = a.getDimension(i, 0);
                            // Non-positive values are ignored. Example: 300px at density 2.0 gives
                            // maxHeightPx 300 and maxHeight 150.
                            if (maxH > 0) { maxHeightPx = (int) maxH; maxHeight = maxH / getResources().getDisplayMetrics().density; }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caps stay at whatever they held before,
            // 0 by default.
            logger.e(e);
        }
    }

    public StickerPickerListener getOnStickerSelectedListener() {
        return onStickerSelectedlistener;
    }

    public void setOnStickerSelectedListener(StickerPickerListener onStickerSelectedlistener) {
        this.onStickerSelectedlistener = onStickerSelectedlistener;
    }

    private void initView(AttributeSet attrs) {
        // Attributes are read before inflating, and loadStickerGroups runs last because its
        // callbacks use the tab row, powered-by image and grid found here.
        applyAttributeSet(attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sticker_picker_view, null);
        addView(view);

        ImageView stickerCloseBtn = (ImageView)view.findViewById(R.id.cv_sticker_picker_close);
        stickerCloseBtn.setClickable(true);
        stickerCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickClose();
            }
        });

        TextView closeTxt = (TextView)view.findViewById(R.id.txt_close_click);
        closeTxt.setClickable(true);
        closeTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickClose();
            }
        });

        stickerGroupsLinearLayout = (LinearLayout)view.findViewById(R.id.cv_sticker_picker_bottom);
        poweredByImg = (UrlImageView)view.findViewById(R.id.img_powered_by_line);

        gridView = (GridView)view.findViewById(R.id.cv_sticker_picker_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onStickerSelectedlistener != null) {
                    // The tag is the Sticker that StickerGridAdapter.getView stored on the cell; a
                    // null tag skips onSelect but still hides.
                    Sticker sticker = (Sticker)view.getTag();
                    if(sticker != null) {
                        try {
                            // Exceptions thrown by the listener are swallowed so the panel still
                            // hides.
                            onStickerSelectedlistener.onSelect(currentStickerGroup, sticker);
                        } catch(Exception e){

                        }
                    }
                    hide();
                }
            }
        });

        loadStickerGroups();
    }

    private void doClickClose() {
        // The listener sees onSelect(null, null) first and then onHide from hide().
        if(onStickerSelectedlistener != null) {
            onStickerSelectedlistener.onSelect(null, null);
        }
        hide();
    }

    public void show() {
        // The panel becomes visible only when startIfNeeded returns true; otherwise nothing
        // changes and onShow is not sent.
        if(StickerDowloadService.startIfNeeded(getContext())) {
            setVisibility(VISIBLE);
            if(onStickerSelectedlistener != null) {
                onStickerSelectedlistener.onShow();
            }
        }
    }

    public void hide() {
        // onHide is sent on every call, even when the panel was already gone.
        setVisibility(GONE);
        if(onStickerSelectedlistener != null) {
            onStickerSelectedlistener.onHide();
        }
    }

    public boolean isShown() {
        // Unlike View.isShown, this checks only this view's own visibility and ignores its
        // ancestors.
        return getVisibility() == VISIBLE;
    }

    private void loadStickerGroups() {
        logger.d("loadStickerGroups");
        StickerHelper.getStickerGroupsIfNoCache(new PreloadJsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onSuccess");
                // A fresh result rebuilds the tabs; unpacking then runs, and its success selects
                // the first group again so the grid fills once the sticker files are cached.
                StickerGroups stickerGroups = baseObj.as(StickerGroups.class);
                logger.d("stickerGroups = %s");
                initStickerGroups(stickerGroups);
                unpackSticker(stickerGroups);
            }

            @Override
            public void onError(int i, ApiResponse apiResponse) {
                // Errors are only logged, so any tabs built from a preload stay in place.
                logger.d("onError: %s %s", i, apiResponse);
            }

            @Override
            public void onPreload(BaseObj baseObj, Date date) {
                logger.d("onPreload: %s %s", baseObj, date);
                // A null preload (nothing cached) leaves the view empty until onSuccess arrives.
                if (baseObj != null) {
                    StickerGroups stickerGroups = baseObj.as(StickerGroups.class);
                    initStickerGroups(stickerGroups);
                    selectStickerGroup(0);
                }
            }
        });
    }

    private void initStickerGroups(StickerGroups stickerGroups) {
        if(stickerGroups == null) {
            return ;
        }
        // If the list is null the tabs are left as they were, and selectStickerGroup(0) below
        // still runs but selects nothing.
        stickerGroupList = stickerGroups.getStickerGroup();

        if(stickerGroupList != null) {
            // Old tabs are removed so a preload followed by a fresh result does not duplicate
            // them.
            stickerGroupsLinearLayout.removeAllViews();

            for(int idx = 0; idx < stickerGroupList.size(); idx++) {
                StickerGroup stickerGroup = stickerGroupList.get(idx);
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.sticker_picker_group_item, null);

                UrlImageView imageView = (UrlImageView)view.findViewById(R.id.sticker_picker_group_img);
                // The first tab gets the selected style, matching selectStickerGroup(0), which
                // always picks index 0.
                if(idx == 0) {
                    imageView.setBackgroundResource(R.drawable.btn_st_sel);
                    String btnOnUrl = stickerGroup.getLayerOnUrl();
                    imageView.setUrl(btnOnUrl);
                } else {
                    imageView.setBackgroundResource(R.drawable.bg_sticker_bottom);
                    String btnOffUrl = stickerGroup.getLayerOffUrl();
                    imageView.setUrl(btnOffUrl);
                }

                // The tab's tag holds its group so the click handler can select it without an
                // index lookup.
                view.setTag(stickerGroup);
                view.setClickable(true);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StickerGroup stickerGroup = (StickerGroup)v.getTag();
                        selectStickerGroup(stickerGroup);
                    }
                });

                stickerGroupsLinearLayout.addView(view);
            }
        }

        selectStickerGroup(0);
    }

    private void updateStickerGroup() {
        logger.d("updateStickerGroup(), getChildCount(%s)", stickerGroupsLinearLayout.getChildCount());
        // Tab views are matched to groups by position, which relies on initStickerGroups adding
        // one child per group in list order. currentStickerGroup must already be set, and groups
        // are compared by id.
        for(int idx = 0; idx < stickerGroupList.size(); idx++) {
            View view = stickerGroupsLinearLayout.getChildAt(idx);
            UrlImageView imgView = (UrlImageView) view.findViewById(R.id.sticker_picker_group_img);

            StickerGroup stickerGroup = stickerGroupList.get(idx);
            if(stickerGroup.getId() == currentStickerGroup.getId()) {
                imgView.setBackgroundResource(R.drawable.btn_st_sel);
                String btnOnUrl = stickerGroup.getLayerOnUrl();
                logger.d("updateStickerGroup btnOnUrl(%s)", btnOnUrl);
                imgView.setUrl(btnOnUrl);
            } else {
                imgView.setBackgroundResource(R.drawable.bg_sticker_bottom);
                String btnOffUrl = stickerGroup.getLayerOffUrl();
                logger.d("updateStickerGroup btnOffUrl(%s)", btnOffUrl);
                imgView.setUrl(btnOffUrl);
            }
        }
    }

    /**
     * The index argument is ignored; this always selects the first group and does nothing on a
     * null or empty list.
     */
    private void selectStickerGroup(int idx) {
        // Guards the later get(0); a missing or empty group list leaves the grid and tabs
        // untouched.
        if (stickerGroupList == null || stickerGroupList.isEmpty()) {
            return;
        }
        StickerGroup stickerGroup = stickerGroupList.get(0);
        selectStickerGroup(stickerGroup);
    }

    private void selectStickerGroup(StickerGroup stickerGroup) {
        // Set first because updateStickerGroup compares each tab against it.
        currentStickerGroup = stickerGroup;

        String poweredByUrl = stickerGroup.getPoweredBy();
        if(StringUtility.isNotNullOrEmpty(poweredByUrl)) {
            poweredByImg.setVisibility(VISIBLE);
            poweredByImg.setUrl(poweredByUrl);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            poweredByImg.setVisibility(INVISIBLE);
        }
        updateStickerGroup();


        // The cache key combines the file URL and version, so a new version misses the cache until
        // its files are unpacked.
        String cacheUrl = StickerHelper.getStickerFileCacheUrl(stickerGroup.getFileUrl(), stickerGroup.getVersion());
        FileCache fileCache = FileCacheHelper.get(cacheUrl);
        if (fileCache == null) {
            // On a miss the grid keeps whatever adapter it already had, and only a toast is shown;
            // the unpack success callback retries with the first group.
            Toast.makeText(getContext(), R.string.downloading_sticker, Toast.LENGTH_SHORT).show();
            return ;
        }

        Stickers stickers = fileCache.getModel().as(Stickers.class);

        // The adapter keeps the group so each cell's image URL uses this group's file URL and
        // version.
        gridAdapter = new StickerGridAdapter(stickerGroup, stickers.getData());
        gridView.setAdapter(gridAdapter);
    }

    private class StickerGridAdapter extends BaseAdapter {
        /**
         * The list is kept as passed in and is not copied.
         */
        private List<Sticker> stickerList;
        private StickerGroup stickerGroup;

        public StickerGridAdapter(StickerGroup stickerGroup, List<Sticker> stickerList){
            this.stickerGroup = stickerGroup;
            this.stickerList = stickerList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused; only new cells are inflated.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sticker_picker_grid_item, null);
            }

            Sticker item = stickerList.get(position);
            String stickerUrl = StickerHelper.getStickerImageUrl(stickerGroup.getFileUrl(), stickerGroup.getVersion(), item.getFileName());

            UrlImageView imageView = (UrlImageView) convertView.findViewById(R.id.sticker_picker_grid_image);
            imageView.setUrl(stickerUrl);
            // The tag is overwritten on every bind, so a recycled cell always carries the sticker
            // it currently shows, which the item click reads.
            convertView.setTag(item);

            return convertView;
        }

        @Override
        public int getCount() {
            return stickerList.size();
        }

        @Override
        public Object getItem(int position) {
            return stickerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across adapters.
            return position;
        }
    }

    public float getMaxHeight() {
        // Returned in dp, not pixels.
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        // Takes dp and keeps the pixel cap in step, converted through ScreenUtility.
        maxHeightPx = (int)ScreenUtility.getPixelFromDP(maxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the size is capped and the mode is kept. Example: 800 EXACTLY with a cap of 500 is
        // measured as 500 EXACTLY, while 400 AT_MOST passes through unchanged.
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (specHeight > maxHeightPx) {
            int adjustHeightSpec = MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.getMode(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, adjustHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void unpackSticker(StickerGroups stickerGroups) {
        // On success the first group is selected again, whichever group was showing; errors are
        // ignored, so the downloading toast case stays as it was.
        StickerHelper.unpackSticker(stickerGroups, false, new JsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                selectStickerGroup(0);
            }

            @Override
            public void onError(int i, ApiResponse apiResponse) {

            }
        });

    }
}
