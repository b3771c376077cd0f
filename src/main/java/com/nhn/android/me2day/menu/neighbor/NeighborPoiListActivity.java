/*
 * Shows what is near a location passed in through intent extras, in two tabs: photos on the left
 * and a list of locations on the right. onCreate reads longitude, latitude and address first,
 * because initUI puts those coordinates into each fragment's arguments. initUI adds the photo
 * fragment at once and builds the tabs, while the location fragment is created only when its tab
 * is first chosen, in updateTab. One click listener handles the tab buttons, the back button and
 * the title filter. A filter choice from the dialog becomes a scope on the location fragment,
 * which then reloads.
 */
package com.nhn.android.me2day.menu.neighbor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.RedirectUtility;

public class NeighborPoiListActivity extends BaseFragmentActivity {

    private static Logger logger = Logger.getLogger(NeighborPoiListActivity.class);

    private CustomDialog filterDialog;

    private TextView filterTitle;
    private View rightTabBtn;
    private View leftTabBtn;
    private View titleFilterBtn;
    private TabHost mTabHost;
    private TabWidget mTabWidget;

    /**
     * Tag of the tab whose fragment was last set up; selectedFilter acts only while this equals
     * the location tag.
     */
    private String currentTabId;

    /**
     * These strings serve both as TabHost tab tags and as fragment tags, so getCurrentTabTag and
     * findFragmentByTag are checked against the same values.
     */
    private final String TAB_MENU_ID_LOCATION = "tabLocationMenu";
    private final String TAB_MENU_ID_PHOTO = "tabPhotoMenu";

    /**
     * Both coordinates fall back to 0 when the intent lacks the extra, and they are forwarded
     * unchanged to both fragments.
     */
    double paramLongitude;
    double paramLatitude;
    String paramLocationName;

    /**
     * Cached fragment instances; null means the fragment has not been created or found yet, and
     * updateTab fills the field in.
     */
    NeighborTabPhotoFragment photoTabFragment;
    NeighborTabLocationFragment locationTabFragment;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, which reads these fields to build the photo fragment's
        // arguments.
        initParam();

        initUI();
    }

    private void initParam() {
        Intent intent = getIntent();
        paramLongitude = intent.getDoubleExtra("longitude", 0);
        paramLatitude = intent.getDoubleExtra("latitude", 0);
        paramLocationName = intent.getStringExtra("address");

        logger.d("((CHECK POINT)) paramLongitude[%s] paramLatitude[%s] paramLocationName[%s]", paramLongitude, paramLatitude, paramLocationName);
    }

    public void initUI() {
        // Reload from the options menu runs this again, so every view reference and listener below
        // is looked up and attached again.
        setContentView(R.layout.activity_neighbor_poi_list);

        filterTitle = (TextView)findViewById(R.id.title_menu);

        TextView nowPosAddress = (TextView)findViewById(R.id.now_pos_address);

        titleFilterBtn = findViewById(R.id.title_menu_layout);
        titleFilterBtn.setOnClickListener(clickListener);

        nowPosAddress.setText(paramLocationName);

        ImageView backKey = (ImageView)findViewById(R.id.cancel_btn);
        backKey.setOnClickListener(clickListener);

        // TabHost.setup needs the framework ids android.R.id.tabhost and android.R.id.tabs, which
        // is why these are not app ids.
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget)findViewById(android.R.id.tabs);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();

        photoTabFragment = new NeighborTabPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", paramLongitude);
        bundle.putDouble("latitude", paramLatitude);
        photoTabFragment.setArguments(bundle);
        // Tagging the fragment lets updateTab later find it with findFragmentByTag instead of
        // making a second one.
        tran.replace(R.id.tab_photo, photoTabFragment, TAB_MENU_ID_PHOTO).commit();

        // The photo tab is added first in setUpNewTab, so it starts as the current tab.
        currentTabId = TAB_MENU_ID_PHOTO;

        setUpNewTab();
    }

    /**
     * A tab button only switches when the other tab is current, so tapping the tab already shown
     * does nothing; the title filter is shown only while the location tab is current.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.left_btn) {
                String currentTag = mTabHost.getCurrentTabTag();
                if (TAB_MENU_ID_LOCATION.equals(currentTag)) {
                    mTabHost.setCurrentTabByTag(TAB_MENU_ID_PHOTO);
                    leftTabBtn.setSelected(true);
                    // updateTab runs after the TabHost switch so the fragment is created or
                    // rebound for the tab now visible.
                    updateTab(TAB_MENU_ID_PHOTO);

                    titleFilterBtn.setVisibility(View.INVISIBLE);
                }
            } else if (viewId == R.id.right_btn) {
                String currentTag = mTabHost.getCurrentTabTag();
                if (TAB_MENU_ID_PHOTO.equals(currentTag)) {
                    mTabHost.setCurrentTabByTag(TAB_MENU_ID_LOCATION);
                    rightTabBtn.setSelected(true);
                    updateTab(TAB_MENU_ID_LOCATION);

                    titleFilterBtn.setVisibility(View.VISIBLE);
                }
            } else if (viewId == R.id.cancel_btn) {
                finish();
            } else if (viewId == R.id.title_menu_layout) {
                showFilterChooser();
            }
        }
    };

    private void setUpNewTab() {
        // A TabHost found with findViewById must have setup called before addTab.
        mTabHost.setup();

        // The tabs widget is passed as parent only for layout parameters; attachToRoot is false
        // because the TabHost attaches each indicator itself.
        View tabLeftMenuView = getLayoutInflater().inflate(R.layout.fragment_neighbor_tab_left, (ViewGroup)findViewById(android.R.id.tabs), false);
        View tabRightMenuView = getLayoutInflater().inflate(R.layout.fragment_neighbor_tab_right, (ViewGroup)findViewById(android.R.id.tabs), false);

        leftTabBtn = tabLeftMenuView.findViewById(R.id.left_btn);
        rightTabBtn = tabRightMenuView.findViewById(R.id.right_btn);

        leftTabBtn.setOnClickListener(clickListener);
        rightTabBtn.setOnClickListener(clickListener);

        // The photo tab's content is R.id.tab_photo, where initUI placed the photo fragment; the
        // location tab uses R.id.tab_board, where updateTab places its fragment.
        TabHost.TabSpec tabSpecLeft = mTabHost.newTabSpec(TAB_MENU_ID_PHOTO);
        tabSpecLeft.setIndicator(tabLeftMenuView);
        tabSpecLeft.setContent(R.id.tab_photo);

        TabHost.TabSpec tabSpecRight = mTabHost.newTabSpec(TAB_MENU_ID_LOCATION);
        tabSpecRight.setIndicator(tabRightMenuView);
        tabSpecRight.setContent(R.id.tab_board);

        mTabHost.addTab(tabSpecLeft);
        mTabHost.addTab(tabSpecRight);
    }

    /**
     * A fragment is created at most once per field. If the field is set, nothing happens. If the
     * manager already holds a fragment under the tag, that fragment is reused and initUI rebinds
     * its list. Otherwise a new one is built with the coordinates. For example, the first tap on
     * the right tab finds a null field and no tagged fragment, so a new location fragment goes
     * into R.id.tab_board.
     */
    private void updateTab(String tabId) {
        logger.d("updateTab : %s", tabId);
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(tabId);
        logger.d("currentFragment : %s ", currentFragment);

        if (TAB_MENU_ID_LOCATION.equals(tabId)) {
            currentTabId = TAB_MENU_ID_LOCATION;

            if (locationTabFragment == null) {
                if (currentFragment == null) {
                    locationTabFragment = new NeighborTabLocationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude", paramLongitude);
                    bundle.putDouble("latitude", paramLatitude);
                    locationTabFragment.setArguments(bundle);
                    FragmentTransaction tran = fm.beginTransaction();
                    tran.replace(R.id.tab_board, locationTabFragment, tabId).commit();
                } else {
                    locationTabFragment = (NeighborTabLocationFragment)currentFragment;
                    locationTabFragment.initUI();
                }
            }
        } else if (TAB_MENU_ID_PHOTO.equals(tabId)) {
            currentTabId = TAB_MENU_ID_PHOTO;

            if (photoTabFragment == null) {
                if (currentFragment == null) {
                    photoTabFragment = new NeighborTabPhotoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("longitude", paramLongitude);
                    bundle.putDouble("latitude", paramLatitude);
                    photoTabFragment.setArguments(bundle);
                    FragmentTransaction tran = fm.beginTransaction();
                    tran.replace(R.id.tab_photo, photoTabFragment, tabId).commit();
                } else {
                    photoTabFragment = (NeighborTabPhotoFragment)currentFragment;
                    photoTabFragment.initUI();
                }
            }
        }

    }

    /**
     * 이웃소식 필터 결과창을 띄운다.
     *
     */
    private void showFilterChooser() {
        // The dialog is built once and reused on later taps; its three entries match the three
        // cases in selectedFilter.
        if (filterDialog == null) {
            filterDialog = new CustomDialog(this, R.style.Theme_menu_dialog);
            filterDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
                @Override
                public void onSelectMenu(int id) {
                    selectedFilter(id);
                }
            });
            filterDialog.setTitle(this.getResources().getString(R.string.neighbor_menu_head));
            filterDialog.setChildCount(3);
            filterDialog.setTextArray(getResources().getStringArray(R.array.chooser_neighbor_list_filter));
            filterDialog.init();
        }
        filterDialog.show();
    }

    /**
     * Index 0 gives the recent scope, 1 gives distance and 2 gives hot, and any other index is
     * ignored. setScope also reloads the list, and the title is set to match the choice.
     */
    private void selectedFilter(int idx) {
        logger.d("selectedFilter[%s]", idx);
        switch(idx) {
        case 0 :
            if (TAB_MENU_ID_LOCATION.equals(currentTabId)) {
                locationTabFragment.setScope(NeighborTabLocationFragment.SCOPE_RECENT);
                filterTitle.setText(R.string.neighbor_menu_new);
            }
            break;
        case 1 :
            if (TAB_MENU_ID_LOCATION.equals(currentTabId)) {
                locationTabFragment.setScope(NeighborTabLocationFragment.SCOPE_DISTANCE);
                filterTitle.setText(R.string.neighbor_menu_range);
            }
            break;
        case 2 :
            if (TAB_MENU_ID_LOCATION.equals(currentTabId)) {
                locationTabFragment.setScope(NeighborTabLocationFragment.SCOPE_HOT);
                filterTitle.setText(R.string.neighbor_menu_hot);
            }
            break;
        default :
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt each time it is prepared, so a change in login state
        // shows up the next time the menu opens.
        menu.clear();
        if (AppInfoUtility.isLogin()) {
            OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW, menu);
        } else {
            OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_POSTVIEW_NOT_LOGIN, menu);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the superclass call is ignored; this method returns true for every item.
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        if (itemId == OptionMenuUtil.OptionMenuType.STREAM.getMenuId()) {
            RedirectUtility.goStream(this, true);
        } else if (itemId == OptionMenuUtil.OptionMenuType.ME.getMenuId()) {
            RedirectUtility.goMy(this, true);
        } else if (itemId == OptionMenuUtil.OptionMenuType.FRIENDS.getMenuId()) {
            RedirectUtility.goFriends(this, true);
        } else if (itemId == OptionMenuUtil.OptionMenuType.BACK.getMenuId()) {
            finish();
        } else if (itemId == OptionMenuUtil.OptionMenuType.SETTING.getMenuId()) {
            RedirectUtility.goSetting(this, true);
        } else if (itemId == OptionMenuUtil.OptionMenuType.RELOAD.getMenuId()) {
            // Reload rebuilds the whole layout and replaces the photo fragment. The location
            // fragment is removed, so the location tab is recreated when next selected.
            FragmentManager fm = getSupportFragmentManager();
            Fragment oldLocationFragment = fm.findFragmentByTag(TAB_MENU_ID_LOCATION);
            if (oldLocationFragment != null) {
                fm.beginTransaction().remove(oldLocationFragment).commit();
            }
            // Without resetting the field, updateTab would see a non-null field and skip creating
            // a new fragment for the location tab.
            locationTabFragment = null;
            // initUI replaces photoTabFragment with a new instance, sets currentTabId back to the
            // photo tab and rebuilds the tabs.
            initUI();
        } else if (itemId == OptionMenuUtil.OptionMenuType.LOGIN.getMenuId()) {
            Intent intent = new Intent();
            // Login and join open the same login screen and differ only in the request codes 212
            // and 213.
            RedirectUtility.LoginActivity(this, intent, 212);
        } else if (itemId == OptionMenuUtil.OptionMenuType.JOIN.getMenuId()) {
            Intent intent = new Intent();
            RedirectUtility.LoginActivity(this, intent, 213);
        }
        return true;
    }

}
