/*
 * A LinearLayout that inflates include_custom_actionbar, caches its title, badge, icon and
 * drop-down views, and configures them from a TitleType preset. The host must call
 * setCurrentActivity before setTitleType, because setTitleType looks up the preset's title string
 * through that activity before setInitTitleBar applies visibility and icons. Click listeners for
 * the two icon areas are attached through the add methods, and the spinner and badge views are
 * handed out for further wiring. TitleType constants carry mutable fields, so changing one through
 * its setters affects every view that later uses that constant.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

public class CustomEmptyView extends LinearLayout {

    private static Logger logger = Logger.getLogger(CustomTitleBar.class);
    TitleType titleType;
    private LinearLayout mainLayout;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private RelativeLayout fistIconArea;
    private RelativeLayout secondIconArea;
    private TextView titleText;
    private TextView badgeText;
    private Activity currentActivity;
    private RelativeLayout spinnerBtn;
    private View dropDownBtn;

    /**
     * Marks a preset with no icon resource; setInitTitleBar skips setting a background when an
     * icon id equals it.
     */
    static final int NONE = -1;

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentView();
    }

    private void setContentView() {

        // Inflated without a parent and then added, so the root's layout_* attributes from the XML
        // are not applied and it gets this LinearLayout's default params.
        mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.include_custom_actionbar, null);
        addView(mainLayout);
        
        initView();
    }

    public TitleType getTitleType() {
        return this.titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;

        // currentActivity must already be set, because the title string is read through it.
        setTitleText(currentActivity.getString(titleType.getTitleId()));
        setInitTitleBar();
    }

    private void initView() {
        spinnerBtn = (RelativeLayout) mainLayout.findViewById(R.id.area_stream_category);
        titleText = (TextView) mainLayout.findViewById(R.id.area_stream_desc);
        badgeText = (TextView) mainLayout.findViewById(R.id.badge_txt);
        fistIconArea = (RelativeLayout) mainLayout.findViewById(R.id.first_icon_area);
        secondIconArea = (RelativeLayout) mainLayout.findViewById(R.id.second_icon_area);
        firstIcon = (ImageView) mainLayout.findViewById(R.id.first_icon);
        secondIcon = (ImageView) mainLayout.findViewById(R.id.second_icon);
        dropDownBtn = mainLayout.findViewById(R.id.drop_down_btn);
    }

    public void addLeftIconClickListener(OnClickListener listener) {
        fistIconArea.setOnClickListener(listener);
    }

    public void addRightIconClickListener(OnClickListener listener) {
        secondIconArea.setOnClickListener(listener);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setInitTitleBar() {

        // Hidden icon areas use INVISIBLE, not GONE, so they still take up their space in the
        // layout.
        fistIconArea.setVisibility(titleType.getLeftIconVisibility() ? View.VISIBLE : View.INVISIBLE);
        secondIconArea.setVisibility(titleType.getRightIconVisibility() ? View.VISIBLE : View.INVISIBLE);

        // Only MENU_STREAM keeps the badge. This method only hides views and never shows them
        // again, so after switching types their visibility depends on earlier calls.
        if (titleType != TitleType.MENU_STREAM) {
            badgeText.setVisibility(View.GONE);
        }
        

        // Without a drop-down, the arrow is removed and the spinner area loses its background
        // drawable, as for MENU_NEIGHBOR.
        if(!titleType.isTitleDropDownBtnUse()){
        	dropDownBtn.setVisibility(View.GONE);
        	spinnerBtn.setBackgroundDrawable(null);
        }

        // MENU_PEOPLE uses NONE for its left icon, so its first icon keeps whatever background the
        // layout gives it.
        if (titleType.getLeftIcontResId() != NONE) {
            firstIcon.setBackgroundResource(titleType.getLeftIcontResId());
        }

        if (titleType.getRightIconResId() != NONE) {
            secondIcon.setBackgroundResource(titleType.getRightIconResId());
        }
    }

    public View getSpinnerBtn() {
        return spinnerBtn;
    }

    public TextView getBadgeTextView() {
        return badgeText;
    }

    /**
     * Presets in constructor order: left icon shown, right icon shown, drop-down used, left icon,
     * right icon, title string. For example, MENU_NEIGHBOR shows only the left icon and has no
     * drop-down.
     */
    public enum TitleType {

        MENU_STREAM(true, true, true ,R.drawable.icon_title_notice, R.drawable.icon_title_write, R.string.m3_menu_stream),
        MENU_FRIENDS(true, true, true, R.drawable.icon_write_location_search, R.drawable.icon_friend_friend_add,
                R.string.m3_menu_friends), 
        MENU_PEOPLE(false, false, true, NONE, R.drawable.icon_title_write, R.string.m3_menu_people), 
        MENU_NEIGHBOR(true, false, false, R.drawable.icon_people_title_list, R.drawable.icon_title_write,
                        R.string.m3_menu_neighbor);

        private boolean leftIconVisibility;
        private boolean rightIconVisibility;

        private int leftIconResId;
        private int rightIconResId;
        private int titleId;
        private boolean isTitleDropDownBtnUse; 

        private TitleType(boolean leftIconVisibility, boolean rightIconVisibility,  boolean isTitleDropDownBtnUse, int lefIconResId, int rightIconResId, int titleId ) {
            this.leftIconVisibility = leftIconVisibility;
            this.rightIconVisibility = rightIconVisibility;

            this.leftIconResId = lefIconResId;
            this.rightIconResId = rightIconResId;
            this.titleId = titleId;
            this.isTitleDropDownBtnUse = isTitleDropDownBtnUse;
        }

        /**
         * Changes the shared enum constant, so the new value applies to every later
         * setInitTitleBar call with this type, in any view.
         */
        public void setLeftIconVisibility(boolean leftIconVisibility) {
            this.leftIconVisibility = leftIconVisibility;
        }

        public boolean getLeftIconVisibility() {
            return this.leftIconVisibility;
        }

        public void setRightIconVisibility(boolean rightIconVisibility) {
            this.rightIconVisibility = rightIconVisibility;
        }

        public boolean getRightIconVisibility() {
            return this.rightIconVisibility;
        }

        public int getLeftIcontResId() {
            return this.leftIconResId;
        }

        public int getRightIconResId() {
            return this.rightIconResId;
        }

        public int getTitleId() {
            return this.titleId;
        }

		public boolean isTitleDropDownBtnUse() {
			return isTitleDropDownBtnUse;
		}

    }

}
