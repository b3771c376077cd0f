/*
 * Hosts a five-tab TabHost where each tab's content is a fragment that is created only when its
 * tab is chosen, through onTabChanged and updateTab. The stream fragment is kept across tab
 * switches, while choosing any other tab removes the remaining non-stream fragments and nulls
 * their fields. The start tab comes from the "menu_type" value, read in setArgument from saved
 * state or intent extras, and initUI then builds the tabs and selects that tab. Lifecycle methods
 * persist a duration value for LCSManager, register a Wi-Fi receiver for the activity's lifetime
 * and a posting-completed receiver while resumed, and start delayed background work. Activity
 * results and posting completions are forwarded to every live tab fragment, and two back presses
 * within two seconds finish the activity.
 */
package com.nhn.android.me2day.menu;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.cache.listener.FileCacheListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseFragmentActivity;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.menu.friends.FriendsFragment;
import com.nhn.android.me2day.menu.my.MyStoryFragment;
import com.nhn.android.me2day.menu.neighbor.NeighborFragment;
import com.nhn.android.me2day.menu.people.PeopleFragment;
import com.nhn.android.me2day.menu.setting.SettingMainActivity;
import com.nhn.android.me2day.menu.stream.StreamFragment;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.object.PostingNotification;
import com.nhn.android.me2day.object.PostingNotifications;
import com.nhn.android.me2day.receiver.WiFiMonitor;
import com.nhn.android.me2day.service.AsyncStartCheckService;
import com.nhn.android.me2day.service.FileCacheDeleteService;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.sharedpref.StatPreference;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.LCSManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OptionMenuUtil;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.error.ErrorReporter;
import com.nhn.android.navernotice.NaverNoticeManager;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnTabChangeListener so that each tab selection on mTabHost reaches updateTab through
 * onTabChanged.
 */
public class TabMenuHomeActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener {

    private static Logger logger = Logger.getLogger(TabMenuHomeActivity.class);

    /**
     * Start tab used when no "menu_type" value is supplied; it is also the initial value of
     * startMenuType before setArgument runs.
     */
    private final MenuType DEFAULT_MENU_TYPE = MenuType.TAB_STREAM;

    /**
     * Window in milliseconds in which a second back press finishes the activity; the same value
     * delays the message that clears the first-press flag.
     */
    private static final int BACKKEY_TIMEOUT = 2000;
    /**
     * Message code sent by startTimer and handled by mTimerHandler to end the back-press window.
     */
    private static final int MSG_TIMER_EXPIRED = 0x01;

    private TabHost mTabHost;
    /**
     * Tab recorded on touch-up of a tab view, or set from the start tab; refreshTabMenu compares
     * its menu order with the TabHost's current index.
     */
    MenuType selectedTabType;
    /**
     * Fragment fields per tab: null means the tab's fragment has not been created or was dropped
     * by updateTab, and getCurrentFragment, activityResultBroadCast and the badge callbacks all
     * skip nulls.
     */
    StreamFragment streamFragment;
    FriendsFragment friendsFragment;
    MyStoryFragment myFragment;
    PeopleFragment peopleFragment;
    NeighborFragment neighborFragment;

    /**
     * Raw "menu_type" value; onSaveInstanceState stores it so a recreated activity reopens on the
     * same start tab.
     */
    String paramMeunType;
    private WiFiMonitor wifiMonitorReceiver;
    private BroadcastReceiver postBroadcastReceiver;
    /**
     * Post taken from the most recent posting-completed broadcast.
     */
    private Post paramPostObj;

    /**
     * Filled from the "band_id" and "band_name" extras in onNewIntent and logged there.
     */
    private String bandId;
    private String bandName;

    /**
     * Read by getTabWidthSize; onCreate assigns it before initUI, because building the tabs needs
     * the display width.
     */
    Display display;

    /**
     * When true at onResume, the stream fragment is rebuilt and the flag is reset to false, so
     * each time it is set causes at most one rebuild.
     */
    public static boolean loginStateChangedBySharing = false;

    /**
     * Delay before AsyncStartCheckService is started from onCreate.
     */
    private final int SERVICE_POST_DELAY_MILI = 3000;
    /**
     * Delay before the notice manager is set up, so it runs about one second before the service
     * start.
     */
    private final int NAVER_NOTICE_POST_DELAY_MILI = 2000;

    /**
     * True between a first back press and either the second press or the timer message;
     * mCurrTimeInMillis holds the time of that first press.
     */
    private boolean mIsBackKeyPressed = false;
    private long mCurrTimeInMillis = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display must be fetched before initUI, since newTab sizes every tab from its width.
        WindowManager windowManger = (WindowManager)getSystemService(WINDOW_SERVICE);
        display = windowManger.getDefaultDisplay();

        // A stored value that is not a Long throws on the cast and is only printed, leaving
        // LCSManager.du unchanged.
        Object obj = StatPreference.get().get("LCSManager_du");
        if (obj != null) { // 저장된 LCS 체류 시간 복원
            try {
                LCSManager.du = (Long)obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The layout must be set before initUI looks up the TabHost and before setArgument touches
        // the fragment manager.
        setContentView(R.layout.activity_tab_menu_home);
        // Saved state wins over the launch intent, so after recreation the tab saved under
        // "menu_type" is reopened instead of the intent's.
        if (savedInstanceState!= null) {
            setArgument(savedInstanceState);
        } else {
            Intent indent = getIntent();
            Bundle extras = indent.getExtras();
            // Extras may be null; setArgument then keeps paramMeunType as it is, which on first
            // launch is null, so the default stream tab is used.
            setArgument(extras);
        }

        registerWiFiMonitor();
        initUI();
        // Cleared here and set again in onSaveInstanceState, so it is true only between saving
        // state and the next creation.
        isSaveInstanceState = false;

        // The Handler is built on the main thread, so the service starts from the main looper
        // three seconds after creation.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent serviceIntent = new Intent(getApplicationContext(), AsyncStartCheckService.class);
                startService(serviceIntent);
            }
        }, SERVICE_POST_DELAY_MILI);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initNaverNoticeManager();
            }
        }, NAVER_NOTICE_POST_DELAY_MILI);

    }

    // 네트워크 상태 변화를 받을 리시버 등록
    private void registerWiFiMonitor() {
        // Listens only for the Wi-Fi state broadcast; onDestroy unregisters it, so it lives for
        // the whole activity lifetime, not just while resumed.
        wifiMonitorReceiver = new WiFiMonitor(this);
        wifiMonitorReceiver.setOnChangeNetworkStatusListener(new WiFiStatusChangeListener());
        registerReceiver(wifiMonitorReceiver,
                new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
    }

    /**
     * Places a new neighbor fragment in the neighbor frame under the neighbor tag, replacing
     * whatever fragment occupies it.
     */
    private void preloadNeighborTab() {
        try {
            neighborFragment = new NeighborFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            tran.replace(MenuType.TAB_NEIGHBOR.getFrameLayoutId(), neighborFragment, MenuType.TAB_NEIGHBOR.getMenuName()).commit();

        } catch (IllegalStateException e) {
            // A commit attempted after state has been saved throws IllegalStateException; it is
            // logged and the fragment is not shown.
            logger.e(e);
        }
    }

    /**
     * Sets startMenuType and selectedTabType from a bundle, where a null bundle keeps the previous
     * paramMeunType; for example, with no extras on first launch paramMeunType stays null and the
     * start tab is the stream tab.
     */
    private void setArgument(Bundle extras) {

        if (extras != null) {
            paramMeunType = extras.getString("menu_type");
        }
        // Clearing streamFragment here lets updateTab("stream") create a fresh one after a new
        // intent. Any stream fragment already attached is removed first.
        selectedTabType = null;
        // The tag lookup covers a stream fragment that the fragment manager restored after
        // recreation while the field itself is still null.
        Fragment oldStream = streamFragment != null ? streamFragment
                : getSupportFragmentManager().findFragmentByTag(MenuType.TAB_STREAM.getMenuName());
        if (oldStream != null) {
            getSupportFragmentManager().beginTransaction().remove(oldStream).commit();
        }
        streamFragment = null;

        logger.d("((Check)) meunType(%s)", paramMeunType);
        if ( StringUtility.isNotNullOrEmpty(paramMeunType)) {
            // An empty or null value never reaches getMenuType; those cases fall back to the
            // default tab below.
            startMenuType = MenuType.getMenuType(paramMeunType);
        } else {
            startMenuType = DEFAULT_MENU_TYPE;
        }

        // Keeps the touch-tracking state in step with the new start tab, so refreshTabMenu
        // compares against the tab that is actually shown.
        selectedTabType = startMenuType;
    }

    @Override
    public void onResume() {

        logger.d("onResume");
        super.onResume();

        // initUI already ran in onCreate; it is repeated here only if the TabHost reference has
        // been lost.
        if ( mTabHost == null ) {
            initUI();
        }

        // Loads the cached posting notifications, cancels each notification by its id, clears the
        // cache entry even when nothing was loaded, and then runs onPostingCompleted with no data
        // on the UI thread, so fragments receive the 598/999 result.
        FileCacheHelper.getAsync("posting_notifications", new FileCacheListener() {
            @Override
            public void onSuccess(FileCache fileCache) {
                if(fileCache != null) {
                    final PostingNotifications postingNotifications = fileCache.getModel().as(PostingNotifications.class);
                    NotificationManager notificationManager = (NotificationManager) TabMenuHomeActivity.this.getSystemService(NOTIFICATION_SERVICE);

                    for(PostingNotification noti : postingNotifications.getNotifications()) {
                        notificationManager.cancel(noti.getId());
                    }
                }

                FileCacheHelper.clear("posting_notifications");

                // The fragment callbacks reached through onPostingCompleted are posted to the UI
                // thread rather than run directly from the cache callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onPostingCompleted(null, null);
                    }
                });

            }

            @Override
            public void onError() {
                // NOOP
            }
        });

            // A new receiver is registered on each resume and unregistered in onPause, so posting
            // completions are handled only while the activity is in the foreground.
            final IntentFilter intentFilter = new IntentFilter("com.nhn.android.me2day.posting.COMPLETED");
            postBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PostingData postingData = intent.getParcelableExtra("postingData");
                    paramPostObj = intent.getParcelableExtra("post_obj");
                    // Both extras are required; a broadcast that lacks either one is ignored,
                    // although paramPostObj has already been overwritten.
                    if (paramPostObj != null && postingData != null) {
                        onPostingCompleted(postingData, paramPostObj);
                    }

                }
            };
            registerReceiver(postBroadcastReceiver, intentFilter);

        updateNewBadge();
        // Removing the stream fragment and nulling the field makes the stream branch of updateTab
        // add a new instance, so the list reloads for the changed login state.
        if (loginStateChangedBySharing) {
            try {
                // 리스트 새로고침

                if( streamFragment != null ) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction tran = fm.beginTransaction();
                tran.remove(streamFragment);
                tran.commit();
                streamFragment = null;
                updateTab("stream");
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is reset even when the rebuild throws, because that exception is caught
            // above.
            loginStateChangedBySharing = false;
        }
    }

    @Override
    protected void onPause() {

        logger.d("onPause");

        super.onPause();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; this is logged instead of crashing the pause.
            unregisterReceiver(postBroadcastReceiver);
            postBroadcastReceiver = null;
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    protected void onDestroy() {

        logger.d("onDestroy()");
        super.onDestroy();

        // The duration is marked and then saved with auto-commit on, so the next onCreate can
        // restore LCSManager.du from StatPreference.
        LCSManager.markDuration();

        StatPreference.get().setAutoCommit(true);
        StatPreference.get().put("LCSManager_du", LCSManager.du);

        try {
            // Pairs with registerWiFiMonitor in onCreate; a failed unregister is only logged.
            unregisterReceiver(wifiMonitorReceiver);
            wifiMonitorReceiver = null;
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * True from onSaveInstanceState until the next onCreate.
     */
    boolean isSaveInstanceState = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        logger.d("onSaveInstanceState~~~~~~~");
        isSaveInstanceState = true;
        // Saved before super so the restored bundle carries the start tab into onCreate's
        // setArgument call.
        outState.putString("menu_type", paramMeunType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Clears the posting data, schedules FileCacheDeleteService to start two seconds later on
        // a Timer thread, and then finishes normally.
        PostingDataModel.get().clear();

        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                logger.d("FileCacheDeleteService start");
                Intent intent = new Intent(TabMenuHomeActivity.this, FileCacheDeleteService.class);
                startService(intent);
            }
        };

        // Each call creates its own Timer thread for this single delayed start.
        new Timer().schedule(task, 2000);

        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        logger.d("onNewIntent");
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent calls return this one.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        setArgument(extras);

        bandId = intent.getStringExtra("band_id");
        bandName = intent.getStringExtra("band_name");
        logger.d("check bandId = %s, bandName = %s", bandId, bandName);

        // Calling initUI again does not duplicate tabs, because setupTabs returns early once the
        // TabHost already has tabs.
        initUI();

        try {
            // Always makes sure the stream fragment exists after a new intent; any exception here
            // is swallowed.
            updateTab("stream");
        } catch (Exception e) {

        }
    }

    /**
     * Finds the TabHost, adds tabs if needed, attaches the change listener and selects the start
     * tab by its menu order.
     */
    private void initUI() {

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        setupTabs();
        // The listener is set only after the tabs are added, so the selection TabHost makes while
        // adding tabs does not reach updateTab.
        mTabHost.setOnTabChangedListener(this);

        final int currentTab = startMenuType.getMenuOrder();

        // TabHost already shows tab 0 after tabs are added, so setCurrentTab(0) fires no change
        // event, and updateTab is called directly; any other index is a real change and reaches
        // updateTab through onTabChanged.
        if (currentTab == 0) {
            mTabHost.setCurrentTab(currentTab);
            try {
                updateTab(startMenuType.getMenuName());
            } catch (Exception e) {
                logger.e(e);
            }
        } else {
            mTabHost.setCurrentTab(currentTab);
        }

        updateNewBadge();
    }

    /**
     * Runs a NewBadgeUpdateAsyncTask from the application's background handler; its callbacks
     * store each badge flag in mPref and push it to the stream and my fragments when they exist.
     */
    public void updateNewBadge() {
        Me2dayApplication.getCurrentBackgroundHandler().post(new Runnable() {

            @Override
            public void run() {
                NewBadgeUpdateAsyncTask task = new NewBadgeUpdateAsyncTask(new BadgeUpdateListener() {

                    @Override
                    public void updateNoticenterNewBage(boolean isCheckNew) {
                        mPref.setNoticenterNewBadge(isCheckNew);
                        if( streamFragment != null ) {
                            streamFragment.setNoticenterBadge(isCheckNew);
                        }
                        if( myFragment != null ) {
                            myFragment.setNoticenterBadge(isCheckNew);
                        }
                    }

                    @Override
                    public void updateChatNewBadge(boolean isCheckNew) {
                        mPref.setChatNewBadge(isCheckNew);
                        if( streamFragment != null ) {
                            streamFragment.setChatNewBadge(isCheckNew);
                        }
                        if( myFragment != null ) {
                            myFragment.setChatNewBadge(isCheckNew);
                        }
                    }
                });

                // On ICS-compatible devices the thread-pool executor lets this task run alongside
                // other AsyncTasks instead of waiting on the serial executor.
                if (AppInfoUtility.isICSCompatibility()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }
        });

    }

    public void onClickLogin(View v) {
        Intent param = new Intent();
        param.putExtra("paramViewType", "viewTypeLogin");
        // Uses request code 212, the same one as the LOGIN options item.
        RedirectUtility.LoginActivity(this, param, 212);
    }

    /*
     * BroadcastReceiver 를 통한 등록 완료시 처리.
     */
    public void onPostingCompleted(PostingData postingData, Post postObj) {

        logger.d("onPostingCompleted: postingData=%s", postingData);
        if (postingData != null) {
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Utility.isNotNullOrEmpty(postingData.getNotificationTag())) {
                notificationManager.cancel(postingData.getNotificationTag(),postingData.getNotificationId());
            } else {
                notificationManager.cancel(postingData.getNotificationId());
            }
        }

        Intent param = new Intent();
        if (postObj != null) {
            param.putExtra("post_obj", (Parcelable) postObj);
        }
        // Calling onActivityResult directly reuses the fan-out in activityResultBroadCast; data is
        // never null here, though it may have no extras.
        onActivityResult(598, 999, param);
    }

    /**
     * setup() must come before addTab; a null current tab view means no tabs exist yet, so tabs
     * are added only once per TabHost, in MenuType.values() order.
     */
    private void setupTabs() {

        mTabHost.setup();
        if (mTabHost.getCurrentTabView() == null) {
            // The order of MenuType.values() sets the tab indexes that getCurrentFragment maps as
            // 0 stream, 1 my, 2 friends, 3 people and 4 neighbor.
            for (MenuType menu : MenuType.values()) {
                mTabHost.addTab(newTab(menu));
            }
        } else {
            return;
        }
    }

    /**
     * Splits the display width evenly by integer division; for example, 720 px over 5 menus gives
     * 144 px per tab, and any remainder is dropped.
     */
    private int getTabWidthSize() {
        int width = display.getWidth();
        int res = width / MenuType.getMenuCount();
        return res;
    }

    /**
     * Builds a tab whose tag is the menu name, which later arrives in onTabChanged and serves as
     * the fragment tag, and whose content is the menu's frame layout.
     */
    private TabHost.TabSpec newTab(MenuType menu) {

        logger.d("buildTab(): menu=%s", menu.getMenuName());
        // Inflating against the tabs container without attaching it produces LinearLayout params,
        // which the cast on the next line relies on.
        View tabMenuView = LayoutInflater.from(this).inflate(menu.getMenuTabLayoutId(),
                            (ViewGroup) findViewById(android.R.id.tabs), false);
        LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) tabMenuView.getLayoutParams();
        param.width = getTabWidthSize();
        tabMenuView.setLayoutParams(param);
        if (tabMenuView != null) {
            tabMenuView.setOnTouchListener(mTouchListener);
        }

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(menu.getMenuName());
        tabSpec.setIndicator(tabMenuView);
        tabSpec.setContent(menu.getFrameLayoutId());
        return tabSpec;
    }

    /**
     * On touch-down, shows the pressed icon and white text; on touch-up, restores the selector
     * drawables and the text color list, records selectedTabType and calls refreshTabMenu.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView iconView;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                logger.d("ACTION_DOWN onTouch(%s0), viewId(%s)", event.getAction(), v.getId());

                iconView = (ImageView) v.findViewById(R.id.iconView);
                TextView textView = (TextView) v.findViewById(R.id.tabsText);
                textView.setTextColor(Color.WHITE);
                if (v.getId() == R.id.tab_stream_layout) {
                    iconView.setBackgroundResource(R.drawable.icon_menu_stream_p);
                } else if (v.getId() == R.id.tab_my_layout) {
                    iconView.setBackgroundResource(R.drawable.icon_menu_me_p);
                } else if (v.getId() == R.id.tab_friends_layout) {
                    iconView.setBackgroundResource(R.drawable.icon_menu_friend_p);
                } else if (v.getId() == R.id.tab_people_layout) {
                    iconView.setBackgroundResource(R.drawable.icon_menu_people_p);
                } else if (v.getId() == R.id.tab_neighbor_layout) {
                    iconView.setBackgroundResource(R.drawable.icon_menu_near_p);
                }

            }

            // The value 1 is MotionEvent.ACTION_UP.
            if (1 == event.getAction()) {
                int currentTabNo = mTabHost.getCurrentTab();

                logger.d("ACTION_UP onTouch(%s), viewId(%s), mTabHost.getCurrentTab(%s)",
                            event.getAction(), v.getId(), currentTabNo);

                iconView = (ImageView) v.findViewById(R.id.iconView);
                TextView textView = (TextView) v.findViewById(R.id.tabsText);
                textView.setTextColor(getMenuTextColor());
                if (v.getId() == R.id.tab_stream_layout) {
                    selectedTabType = MenuType.TAB_STREAM;
                    iconView.setBackgroundResource(R.drawable.tab_menu_m3_stream_selector);
                } else if (v.getId() == R.id.tab_my_layout) {
                    selectedTabType = MenuType.TAB_MY;
                    iconView.setBackgroundResource(R.drawable.tab_menu_m3_my_selector);

                } else if (v.getId() == R.id.tab_friends_layout) {
                    selectedTabType = MenuType.TAB_FRIENDS;
                    iconView.setBackgroundResource(R.drawable.tab_menu_m3_friends_selector);
                } else if (v.getId() == R.id.tab_people_layout) {
                    selectedTabType = MenuType.TAB_PEOPLE;
                    iconView.setBackgroundResource(R.drawable.tab_menu_m3_people_selector);
                } else if (v.getId() == R.id.tab_neighbor_layout) {
                    selectedTabType = MenuType.TAB_NEIGHBOR;
                    iconView.setBackgroundResource(R.drawable.tab_menu_m3_neighbor_selector);
                }

                // On touch-up the TabHost has not yet switched tabs, so a refresh happens only
                // when the touched tab is already current; for example, tapping stream while on
                // stream refreshes it, while tapping my while on stream does not.
                refreshTabMenu();
            }

            // Returning false leaves the event to the view, whose click then makes TabHost switch
            // tabs.
            return false;
        }
    };

    /**
     * Asks the current fragment to refresh only when selectedTabType's order equals the current
     * tab index; also reached from the RELOAD menu item.
     */
    public void refreshTabMenu() {
        int currentTabNum = mTabHost.getCurrentTab();
        if (selectedTabType != null && selectedTabType.getMenuOrder() == currentTabNum) {
            TabMenuHomeBaseFragment fg = getCurrentFragment();
            if (fg != null) {
                fg.onTabButtonRefresh();
            }
        }
    }

    ColorStateList menuTextcolorlist;

    /**
     * Built once and then reused: white when pressed or selected, otherwise the parsed default
     * color.
     */
    private ColorStateList getMenuTextColor() {
        if (menuTextcolorlist == null) {
            menuTextcolorlist = new ColorStateList(new int[][] {
                    new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_selected },
                    new int[] {/* default */}
            }, new int[] { Color.WHITE, Color.WHITE, Color.parseColor("#b1a8d6") });
        }
        return menuTextcolorlist;
    }

    @Override
    public void onTabChanged(String tagId) {

        logger.d("onTabChanged TagID(%s)", tagId);

        try {
            updateTab(tagId);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Shared user preferences that hold the badge flags written by updateNewBadge.
     */
    UserSharedPrefModel mPref = UserSharedPrefModel.get();

    /**
     * The field initializer runs before onCreate; setArgument overwrites this value before initUI
     * reads it.
     */
    MenuType startMenuType = DEFAULT_MENU_TYPE;

    /**
     * Maps the TabHost index to the matching fragment field; returns null for an index outside 0
     * to 4 or for a tab whose fragment is not created.
     */
    private TabMenuHomeBaseFragment getCurrentFragment() {
        TabMenuHomeBaseFragment currentFragment =null;
        switch (mTabHost.getCurrentTab()) {
            case 0:
                currentFragment = streamFragment;
                break;
            case 1:
                currentFragment = myFragment;
                break;
            case 2:
                currentFragment = friendsFragment;
                break;
            case 3:
                currentFragment = peopleFragment;
                break;
            case 4:
                currentFragment = neighborFragment;
                break;
        }

        return currentFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);

        // A 211/1023 result relaunches this activity with SINGLE_TOP, so when it is on top the
        // band extras arrive in onNewIntent instead of creating a new instance.
        if (requestCode == 211 && resultCode == 1023) {
            String bandId = data.getStringExtra("band_id");
            String bandName = data.getStringExtra("band_name");

            Intent intent = new Intent(this, TabMenuHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("band_id", bandId);
            intent.putExtra("band_name", bandName);
            startActivity(intent);
        }

        // Every result, including the band case, is also passed to the tab fragments.
        activityResultBroadCast(requestCode, resultCode, data);
    }


    /**
     * Forwards a result to each non-null tab fragment, swallowing per-fragment exceptions so that
     * one failure does not stop the rest.
     */
    private void activityResultBroadCast(int requestCode, int resultCode, Intent data) {

        TabMenuHomeBaseFragment[] arrFIlleList = new TabMenuHomeBaseFragment[] {
                streamFragment, myFragment, friendsFragment, peopleFragment, neighborFragment
        };

        for (TabMenuHomeBaseFragment fg : arrFIlleList) {
            logger.d("onActivityResultLoop fragment[%s]", fg);
            if (fg != null) {
                try {
                    fg.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Sends a click stat and then, in one transaction, adds the chosen tab's fragment and removes
     * the other non-stream fragments; stream is reused if it exists, while the other tabs always
     * get a new instance, and an unknown tag does nothing.
     */
    private void updateTab(String tagId) throws Exception {
        logger.d("updateTab : %s", tagId);
        FragmentManager fm = getSupportFragmentManager();

        // This lookup is only logged; the branches below rely on the fields, not on the fragment
        // manager.
        Fragment currentFragment = fm.findFragmentByTag(tagId);
        logger.d("currentFragment : %s", currentFragment);

        if (MenuType.TAB_STREAM.getMenuName().equals(tagId)) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_MERGE_BMN);

            FragmentTransaction tran = fm.beginTransaction();

            if ( streamFragment == null ) {
                streamFragment = new StreamFragment();
                tran.add(MenuType.TAB_STREAM.getFrameLayoutId(), streamFragment, tagId);
            }

            // The stream fragment is never in any removal list, so it survives every tab switch.
            TabMenuHomeBaseFragment[] oldFragments = {myFragment, friendsFragment, peopleFragment, neighborFragment};
            for (TabMenuHomeBaseFragment fragment : oldFragments) {
                if (fragment != null) {
                    tran.remove(fragment);
                }
            }
            // The fields are nulled right after the commit, so later callers see only the new
            // tab's fragment alongside the stream fragment.
            tran.commit();

            // 다른탭들은모두 null처리
            myFragment = null;
            friendsFragment = null;
            peopleFragment = null;
            neighborFragment = null;
        }
        else if (MenuType.TAB_MY.getMenuName().equals(tagId)) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_MY_BMN); // MYME BMN

            FragmentTransaction tran = fm.beginTransaction();

            myFragment = new MyStoryFragment();
            tran.add(MenuType.TAB_MY.getFrameLayoutId(), myFragment, tagId);
            TabMenuHomeBaseFragment[] oldFragments = {friendsFragment, peopleFragment, neighborFragment};
            for (TabMenuHomeBaseFragment fragment : oldFragments) {
                if (fragment != null) {
                    tran.remove(fragment);
                }
            }
            tran.commit();

            // 다른탭들은모두 null처리
            friendsFragment = null;
            peopleFragment = null;
            neighborFragment = null;
        }
        else if (MenuType.TAB_FRIENDS.getMenuName().equals(tagId)) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_FRIENDS_BMN); // FRIENDS BMN

            FragmentTransaction tran = fm.beginTransaction();

            friendsFragment = new FriendsFragment();
            tran.add(MenuType.TAB_FRIENDS.getFrameLayoutId(), friendsFragment, tagId);
            TabMenuHomeBaseFragment[] oldFragments = {myFragment, peopleFragment, neighborFragment};
            for (TabMenuHomeBaseFragment fragment : oldFragments) {
                if (fragment != null) {
                    tran.remove(fragment);
                }
            }
            tran.commit();

            // 다른탭들은모두 null처리
            myFragment = null;
            peopleFragment = null;
            neighborFragment = null;
        }
        else if (MenuType.TAB_PEOPLE.getMenuName().equals(tagId)) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_PEOPLE_BMN); // PEOPLE BMN

            // The people tab always sends stat 380, and also 381 when the user is not logged in.
            AppStatManager.sendRequest(380);

            if ( !AppInfoUtility.isLogin() ) {
                AppStatManager.sendRequest(381);
            }

            FragmentTransaction tran = fm.beginTransaction();

            peopleFragment = new PeopleFragment();
            tran.add(MenuType.TAB_PEOPLE.getFrameLayoutId(), peopleFragment, tagId);
            TabMenuHomeBaseFragment[] oldFragments = {myFragment, friendsFragment, neighborFragment};
            for (TabMenuHomeBaseFragment fragment : oldFragments) {
                if (fragment != null) {
                    tran.remove(fragment);
                }
            }
            tran.commit();

            // 다른탭들은모두 null처리
            myFragment = null;
            friendsFragment = null;
            neighborFragment = null;
        }
        else if (MenuType.TAB_NEIGHBOR.getMenuName().equals(tagId)) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_NEAR_BMN); // NEAR BMN

            // The neighbor tab always sends stat 390, and also 391 when the user is not logged in.
            AppStatManager.sendRequest(390);

            if ( !AppInfoUtility.isLogin() ) {
                AppStatManager.sendRequest(391);
            }

            FragmentTransaction tran = fm.beginTransaction();

            neighborFragment = new NeighborFragment();
            tran.add(MenuType.TAB_NEIGHBOR.getFrameLayoutId(), neighborFragment, tagId);
            TabMenuHomeBaseFragment[] oldFragments = {myFragment, friendsFragment, peopleFragment};
            for (TabMenuHomeBaseFragment fragment : oldFragments) {
                if (fragment != null) {
                    tran.remove(fragment);
                }
            }
            tran.commit();

            // 다른탭들은모두 null처리
            myFragment = null;
            friendsFragment = null;
            peopleFragment = null;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // The menu is cleared and rebuilt on every preparation, so a change in login state shows
        // up the next time the menu opens.
        menu.clear();

        if (AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {

            if ( AppInfoUtility.isLogin() ) {
                OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_TAB_HOME, menu);
            } else {
                OptionMenuUtil.setOptionMenu(OptionMenuUtil.M3_MENU_ID.MENU_TAB_HOME_NOT_LOGIN, menu);
            }
        } else {
            // Outside release mode the only item is the crash-report entry with id 1, which
            // onOptionsItemSelected checks.
            menu.add(Menu.NONE, 0x00000001, Menu.NONE, R.string.crash_report);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Items are compared against the option types' menu ids; returning true marks every
        // selection as handled, including ids that match nothing.
        if (AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {
            final int clickedItemId =  item.getItemId();
            if ( clickedItemId == OptionMenuUtil.OptionMenuType.CHATTING.getMenuId() ) { // 채팅 목록
                RedirectUtility.goChattingActivity(this);
            } else if ( clickedItemId == OptionMenuUtil.OptionMenuType.SETTING.getMenuId() ) { // 설정
                Intent intent = new Intent(this, SettingMainActivity.class);
                startActivity(intent);
            } else if ( clickedItemId == OptionMenuUtil.OptionMenuType.RELOAD.getMenuId() ) {
                refreshTabMenu();
            } else if ( clickedItemId == OptionMenuUtil.OptionMenuType.LOGIN.getMenuId() ) {
                Intent param = new Intent();
                RedirectUtility.LoginActivity(this, param, 212);
            } else if ( clickedItemId == OptionMenuUtil.OptionMenuType.JOIN.getMenuId() ) {
                Intent param = new Intent();
                RedirectUtility.LoginActivity(this, param, 213);
            }
        } else {
            if (item.getItemId() == 0x00000001) {
                ErrorReporter er = ErrorReporter.getInstance(Me2dayApplication.getGlobalContext());
                if (er != null) {
                    er.checkErrorAndSendMail(null);
                }
            }
        }

        return true;
    }

    private void initNaverNoticeManager() {
        logger.d("initNaverNoticeManager");

        NaverNoticeManager naverNoticeManager = NaverNoticeManager.getInstance();

        final NaverNoticeModuleListener listener = new NaverNoticeModuleListener();

        // m2noticecenter 설정
        naverNoticeManager.init("me2day",
                listener.getNClicksUserAgent(),
                listener.getNClicksReferer()
                );

        // notice list 수신 완료 listener
        naverNoticeManager.setCompletedNaverNoticeHandler(listener);

        // login 요청 listener
        naverNoticeManager.setLoginRequestHandler(listener);

        // 서버에 notice 요청
        naverNoticeManager.requestNaverNotice(TabMenuHomeActivity.this);

        // 새로운 게시물의 개수를 받아오는 메소드
        naverNoticeManager.checkNewNoticeCount(TabMenuHomeActivity.this, listener);
    }

    @Override
    public void onBackPressed() {

        // getCurrentFragment() returns null for any tab whose fragment field is null, for example
        // the not-yet-created stream tab. When no fragment exists, the exit handling below still
        // applies.
        if (getCurrentFragment() == null || getCurrentFragment().isCheckBackPressed()) {
            // On the first press, records the time, shows the exit toast and starts the timer that
            // clears the flag after BACKKEY_TIMEOUT.
            if (!mIsBackKeyPressed) {
                mIsBackKeyPressed = true;
                mCurrTimeInMillis = Calendar.getInstance().getTimeInMillis();

                Toast.makeText(this, R.string.exit_alert, Toast.LENGTH_SHORT).show();
                startTimer();
                return;
            }

            // On a second press the flag is cleared first; for example, presses at 0 ms and 1500
            // ms finish the activity, while a second press after 2000 ms is ignored and the next
            // press starts over.
            mIsBackKeyPressed = false;
            final long timeInMillis = Calendar.getInstance().getTimeInMillis();
            // This check covers a second press that comes after the window but before the timer
            // message has cleared the flag.
            if (timeInMillis > mCurrTimeInMillis + BACKKEY_TIMEOUT) {
                return;
            }
            finish();
        }
    }

    private void startTimer() {
        mTimerHandler.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKKEY_TIMEOUT);
    }

    /**
     * Created with the activity on the main thread, so the flag reset runs on the same thread as
     * onBackPressed.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_TIMER_EXPIRED:
                mIsBackKeyPressed = false;
                break;

            }
        }
    };
}
