/*
 * A three-button sub-menu bar whose buttons each show a formatted count. init inflates the bar and
 * attaches one shared click handler to the button of each SubTabMenu constant. A click maps the
 * clicked view's id back to its constant, highlights that button, and passes the constant's
 * itemOrder to the TabClickListener. setMenuCount writes the three counts into the text views.
 * setClickListener must be called before the first click, because the handler uses the listener
 * without a null check.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.my.TabClickListener;
import com.nhn.android.me2day.util.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SubMenuRelativeLayout extends RelativeLayout {
    private static Logger logger = Logger.getLogger(SubMenuRelativeLayout.class);
    private Context context;
    View rootView;

    TabClickListener clickListener;
    View.OnClickListener clickListenter = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int clickedBtnId = v.getId();
            // Lookup is by the clicked view's id, which is the button layout id that init attached
            // this handler to.
            SubTabMenu subTabMenu =  SubTabMenu.getMenuByBtnId(clickedBtnId);
            setMenuSelect(subTabMenu);
            // Precondition: setClickListener has been called, or this line throws.
            clickListener.onSelected(subTabMenu.getItemOrder());
        }
    };

    public SubMenuRelativeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SubMenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SubMenuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    //count_photo, count_content, count_me2;
    public void setMenuCount(int photoCount, int themeCount, int metooCount) {
        // Counts are matched to constants by their position in values() (PHOTO, THEME, METOO), not
        // by itemOrder. Example: 12345 is shown as "12,345" with the default locale's grouping
        // separator.
        SubTabMenu[] subMenuArray = SubTabMenu.values();

        NumberFormat numberFormat = new DecimalFormat("#,###");

        for (int idx = 0; idx < subMenuArray.length; idx++) {
            SubTabMenu rootMenu = subMenuArray[idx];
            TextView txtView = (TextView) rootView.findViewById(rootMenu.getTextId());

            switch (idx) {
                case 0:
                    txtView.setText(numberFormat.format(photoCount));
                    break;
                case 1:
                    txtView.setText(numberFormat.format(themeCount));
                    break;
                case 2:
                    txtView.setText(numberFormat.format(metooCount));
                    break;
            }
        }
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is the only view searched by the other methods, so this must run before any of
        // them.
        rootView = inflater.inflate(R.layout.include_submenu_my, null);
        addView(rootView);

        SubTabMenu[] subMenuArray = SubTabMenu.values();
        for(int idx = 0 ; idx < subMenuArray.length ; idx++){
            SubTabMenu rootMenu = subMenuArray[idx];
            View child = rootView.findViewById(rootMenu.getBtnLayoutId());
            child.setOnClickListener(clickListenter);
        }
    }

    public void setClickListener(TabClickListener listener){
        this.clickListener = listener;
    }


    /**
     * Each constant ties a button layout id, its count text id and its position passed to the
     * click listener.
     */
    public static enum SubTabMenu {
        PHOTO(R.id.btn_photo, R.id.count_photo, 0), THEME(R.id.btn_content, R.id.count_content, 1), METOO(R.id.btn_metoo, R.id.count_me2, 2);
        /** 버튼의 레이아웃 아이디*/
        int btnLayoutId;
        /** 카운트 텍스트 아이디*/
        int textId;
        /**
         * Mutable through setItemOrder and shared process-wide, so a change affects every bar.
         */
        int itemOrder;

        SubTabMenu(int btnLayoutId, int textId, int itemOrder) {
            this.btnLayoutId = btnLayoutId;
            this.textId = textId;
            this.itemOrder = itemOrder;
        }

        public int getBtnLayoutId() {
            return btnLayoutId;
        }

        public int getTextId() {
            return textId;
        }

        public static int getTextIdByBtnId(int paramBtnResId) {
            // Returns 0 when no constant matches; every constant is scanned, so with duplicate ids
            // the last match wins.
            int result = 0;
            SubTabMenu[] subMenuArray = SubTabMenu.values();
            for (int idx = 0; idx < subMenuArray.length; idx++) {
                SubTabMenu rootMenu = subMenuArray[idx];
                int btnResId = rootMenu.getBtnLayoutId();
                if (paramBtnResId == btnResId) {
                    result = rootMenu.getTextId();
                }
            }
            return result;
        }

        public static SubTabMenu getMenuByBtnId(int paramBtnResId) {
            // Returns null when no constant matches, which the click handler would then pass to
            // setMenuSelect and dereference.
            SubTabMenu result = null;
            SubTabMenu[] subMenuArray = SubTabMenu.values();
            for (int idx = 0; idx < subMenuArray.length; idx++) {
                SubTabMenu rootMenu = subMenuArray[idx];
                int btnResId = rootMenu.getBtnLayoutId();
                if (paramBtnResId == btnResId) {
                    result = rootMenu;
                }
            }
            return result;
        }

        public static SubTabMenu getMenuByItemOrder(int paramItemOrder) {
            // Returns null when no constant has that order.
            SubTabMenu result = null;
            SubTabMenu[] subMenuArray = SubTabMenu.values();
            for (int idx = 0; idx < subMenuArray.length; idx++) {
                SubTabMenu rootMenu = subMenuArray[idx];
                int itemOrder = rootMenu.getItemOrder();
                if (paramItemOrder == itemOrder) {
                    result = rootMenu;
                }
            }
            return result;
        }

        public int getItemOrder() {
            return itemOrder;
        }

        public void setItemOrder(int itemOrder) {
            this.itemOrder = itemOrder;
        }
    }

    public void setMenuSelect(SubTabMenu selectedMenu){
        SubTabMenu[] subMenuArray = SubTabMenu.values();
        // Every button is restyled: the selected one gets the highlighted background and the rest
        // get the default; a null argument leaves all of them in the default style.
        for (int idx = 0 ; idx < subMenuArray.length ; idx++) {
            SubTabMenu menu = subMenuArray[idx];
            View child = rootView.findViewById(menu.getBtnLayoutId());
            if(menu == selectedMenu){
                child.setBackgroundResource(R.drawable.bg_title_2_a);
            }else{
                child.setBackgroundResource(R.drawable.bg_me_tap);
            }
        }
    }
}
