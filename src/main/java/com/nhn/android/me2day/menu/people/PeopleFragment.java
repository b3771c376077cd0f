/*
 * Hosts the people tab, where a title-bar spinner (a QuickAction popup) picks one of five menus.
 * Each menu is a BaseMenu that draws into bodyLayout; a today's-keyword entry opens
 * PeopleDetailActivity instead. currentMenuType is the shared state: onCreateView seeds it from
 * the launching intent, init defaults it to the today menu, spinner clicks change it, and
 * transMenu, onActivityResult and onTabButtonRefresh read it. onCreateView inflates the view, but
 * init builds the title bar, spinner and menus, and onResume runs init when no menus exist yet or
 * the today menu has lost its fragment. Two asynchronous server requests fill the spinner: one
 * reveals the event item, the other appends keyword items.
 */
package com.nhn.android.me2day.menu.people;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.people.menu.BaseMenu;
import com.nhn.android.me2day.menu.people.menu.EventMenu;
import com.nhn.android.me2day.menu.people.menu.HotPhotoMenu;
import com.nhn.android.me2day.menu.people.menu.HotReviewMenu;
import com.nhn.android.me2day.menu.people.menu.StarMetooMenu;
import com.nhn.android.me2day.menu.people.menu.TodayMenu;
import com.nhn.android.me2day.object.PeopleEvent;
import com.nhn.android.me2day.object.PeopleEvents;
import com.nhn.android.me2day.object.TodayKeyword;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RecycleUtils;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class PeopleFragment extends TabMenuHomeBaseFragment {

    private static Logger logger = Logger.getLogger(PeopleFragment.class);

    private RelativeLayout bodyLayout;

    private QuickAction quickAction;
    private View spinnerBtn;
    private View rootView;
    private CustomTitleBar titleBar;

    // menus
    private TodayMenu todayMenu;
    private HotPhotoMenu hotPhotoMenu;
    private HotReviewMenu hotReviewMenu;
    private StarMetooMenu starMetooMenu;
    private EventMenu eventMenu;

    /**
     * -1 means no menu has been chosen, and init replaces it with PEOPLE_SPINNER_TODAY. Otherwise
     * it holds one of the PeopleFragmentConstants spinner ids.
     */
    private int currentMenuType = -1;

    /**
     * Menus in registration order, with no instance added twice. init sets it to null, so each
     * rebuild starts from an empty list.
     */
    private ArrayList<BaseMenu> registeredMenuList = null;

    /**
     * domain and defaultPageId come from the launching intent and are handed only to the hot
     * review menu.
     */
    private String domain;
    private  String defaultPageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ProgressDialogHelper.show(getActivity());
        rootView = inflater.inflate(R.layout.fragment_people, null);
        // The keyword request is posted before init builds the spinner, so its callback appends
        // items only if quickAction exists by then.
        loadTodayKeyword();
        // This runs before onResume calls init, because init keeps a menu type read from the
        // intent and falls back to today only when it is -1.
        initParams();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menus are rebuilt when none exist yet or when the today menu no longer holds this
        // fragment; otherwise only the title bar is reset.
        if (todayMenu == null) {
            init();
        } else if (todayMenu.getPeopleFragment()==null){
            init();
        }
        if (titleBar != null) {
            titleBar.setInitTitleBar();
        }
    }

    @Override
    public void onDestroy() {
        // Pending image requests are cancelled first, then the inflated view tree is recycled and
        // a collection is requested, all before the framework's own teardown.
        ImageHelper.cancelRequest();
        RecycleUtils.recursiveRecycle(rootView);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isCheckBackPressed() {
        // Back handling goes to the today menu whatever menu is showing; todayMenu stays null
        // until init has run.
        return todayMenu.onBackPressed();
    }

    public SearchKeywordsHelper getSearchKeywordHelper() {
        return titleBar.getSearchKeywordHelper();
    }

    private void init() {
        ProgressDialogHelper.show(getActivity());
        registeredMenuList = null;
        initUI();
        createMenus();
        // Keeps a type already taken from the intent or from an earlier selection; for example,
        // people_menu_type 4 reopens hot review, while -1 falls back to today.
        currentMenuType = (currentMenuType == -1) ? PeopleFragmentConstants.PEOPLE_SPINNER_TODAY : currentMenuType;
        // The two-argument transMenu is used here, so a keyword type taken from the intent goes
        // through its keyword branch.
        transMenu(true, null);
    }

    private void createMenus() {
        todayMenu = new TodayMenu(this);
        hotPhotoMenu = new HotPhotoMenu(this);
        hotReviewMenu = new HotReviewMenu(this);
        starMetooMenu = new StarMetooMenu(this);
        eventMenu = new EventMenu(this);

        registerParts(todayMenu);
        registerParts(hotPhotoMenu);
        registerParts(hotReviewMenu);
        registerParts(starMetooMenu);
        registerParts(eventMenu);
    }

    /**
     * Adds the menu unless the same instance (compared with ==) is already present, and creates
     * the list on first use.
     */
    private void registerParts(BaseMenu menu) {
        if (registeredMenuList == null) {
            registeredMenuList = new ArrayList<BaseMenu>();
        }

        for (BaseMenu registeredMenus : registeredMenuList) {
            if (registeredMenus == menu) {
                return;
            }
        }

        registeredMenuList.add(menu);
    }

    public CustomTitleBar getCustomTitleBar() {
        return this.titleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed results reach no menu.
        if (resultCode == -1) {
            // After request 212 (log in) or 213 (sign up) the title bar is reset and search keywords
            // are reloaded before the current menu sees the result.
            if (requestCode == 212 || requestCode == 213) {
                titleBar.setInitTitleBar();
                this.getSearchKeywordHelper().loadKeywords();
            }

            // Only the menu that is currently showing receives the result; a keyword or divider
            // type matches no case, so the result is dropped.
            switch (currentMenuType) {
                case PeopleFragmentConstants.PEOPLE_SPINNER_TODAY:
                    todayMenu.onActivityResult(requestCode, resultCode, data);
                    break;

                case PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_PHOTO:
                    hotPhotoMenu.onActivityResult(requestCode, resultCode, data);
                    break;

                case PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_REVIEW:
                    hotReviewMenu.onActivityResult(requestCode, resultCode, data);
                    break;

                case PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_STAR_METOO:
                    starMetooMenu.onActivityResult(requestCode, resultCode, data);
                    break;

                case PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_EVNET:
                    eventMenu.onActivityResult(requestCode, resultCode, data);
                    break;

                default:
                    break;
            }
        }
    }

    private void initParams() {
        // The value is -1 when the extra is absent, and init later turns that into the today menu.
        currentMenuType = getActivity().getIntent().getIntExtra("people_menu_type", -1);
        defaultPageId = getActivity().getIntent().getStringExtra("default_page_id");
        domain = getActivity().getIntent().getStringExtra("domain");
    }

    /**
     * Needs rootView from onCreateView. The spinner is built after the title bar because its
     * button comes from titleBar.getSpinnerBtn.
     */
    public void initUI() {

        titleBar = (CustomTitleBar) rootView.findViewById(R.id.area_title_bar);
        titleBar.setCurrentActivity(getActivity());
        titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_TODAY);
        titleBar.setInitTitleBar();

        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.people_fragment_body_layout);

        initActionBarSpinner();
    }

    private void initActionBarSpinner() {
        quickAction = new QuickAction(getActivity(), 1);
        spinnerBtn = titleBar.getSpinnerBtn();

        // ActionItem 생성 및 추가
        FragmentActivity activity = getActivity();
        // Each item's action id is a menu constant, which the click handler copies into
        // currentMenuType. List positions don't match the ids: star metoo is third and hot review
        // fourth.
        final ActionItem item1 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_TODAY, activity.getString(R.string.people_menu_people), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
        ActionItem item2 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_PHOTO, activity.getString(R.string.people_menu_hot_photo), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
        ActionItem item3 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_STAR_METOO, activity.getString(R.string.people_menu_star_metoo), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
        ActionItem item4 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_REVIEW, activity.getString(R.string.people_menu_hot_review), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
        final ActionItem item5 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_EVNET, activity.getString(R.string.people_menu_event), "", ActionItem.ItemLayoutType.ITEM_NO_BOTTOM_LINE);
        // The divider heads the keyword group, and loadTodayKeyword appends its keyword items
        // after it.
        ActionItem item6 = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_DIVIDER, activity.getString(R.string.people_menu_today_keyword), "", ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON);

        quickAction.addActionItem(item1);
        quickAction.addActionItem(item2);
        quickAction.addActionItem(item3);
        quickAction.addActionItem(item4);
        quickAction.addActionItem(item5);
        quickAction.addActionItem(item6);
        // Hides the event item until the server reports at least one event.
        showEventItemIfExists(item5);

        // 아이템 클릭 이벤트 설정
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // 클릭한 아이템 반환
                ActionItem actionItem = quickAction.getActionItem(pos);
                // 이벤트 처리

                ProgressDialogHelper.show(getActivity());
                // The previous type is saved so that a keyword click can be undone below.
                int previousMenuType = currentMenuType;
                currentMenuType = actionItem.getActionId();
                // pos is passed so that a keyword click can mark its row as checked.
                transMenu(true, actionItem.getTitle(), pos);
                // A keyword click only opens the detail screen, so the visible menu stays current.
                if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_KEYWORD) {
                    currentMenuType = previousMenuType;
                }
            }
        });

        spinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickAction.show(view);
            }
        });
    }

    private void showEventItemIfExists(final ActionItem item5) {
        // Hidden first, so the item stays hidden on an error, an empty list or a parse failure.
        item5.container.setVisibility(View.GONE);

        String url = BaseProtocol.getTodayEventContents();
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                if(response != null){
                    try {
                        PeopleEvents todays = response.as(PeopleEvents.class);
                        List<PeopleEvent> eventList = todays.getEvents();
                        // Any exception while parsing or reading the list is printed and leaves
                        // the item hidden.
                        if (eventList.size() > 0) {
                            item5.container.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                // not handled.
            }
        });

        jsonWorker.post();
    }

    private void loadTodayKeyword() {
        String url = BaseProtocol.getMainKeywords();
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                if (response != null) {
                    String resultJson = response.toString();
                    logger.d("loadTodayKeyword(%s)", resultJson);

                    // 새로운 결과값이면 sharedPref 갱신
                    if (isExistOldKeywordList(resultJson)) {
                        UserSharedPrefModel.get().setTodayKeyword(resultJson);
                    }

                    // 오늘의 keyword 추가
                    addKeywordSpinnerItem(UserSharedPrefModel.get().getTodayKeywordList());
                    getSearchKeywordHelper().loadKeywords();
                }

            }

            @Override
            public void onError(int statusCode, ApiResponse result) {

            }
        });

        jsonWorker.post();
    }

    private boolean isExistOldKeywordList(String resultJson) {
        // Returns true for null or empty input and for any text not equal to the stored string; it
        // returns false only on an exact match.
        boolean isNewKeywordList = true;
        if (!Utility.isNullOrEmpty(resultJson)) {
            String keywords = UserSharedPrefModel.get().getTodayKeyword();

            if (resultJson.equals(keywords)) {
                isNewKeywordList = false;
            }
        }
        return isNewKeywordList;
    }

    private void addKeywordSpinnerItem(List<TodayKeyword> keywordArr) {
        // 오늘의 키워드 아이템 추가

        for (TodayKeyword list : keywordArr) {
            String keyword = list.getKeyword();
            logger.d("keyword[%s]",keyword);
            ActionItem item = new ActionItem(PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_KEYWORD, keyword, keyword, ActionItem.ItemLayoutType.ITEM_LEFT_ICON_PEOPLE);
            if (quickAction != null) {
                quickAction.addActionItem(item);
            }

        }

    }

    public RelativeLayout getBodyLayout() {
        return bodyLayout;
    }

    /**
     * Handles spinner clicks. For a keyword, clickIdx is the row position, used to check that row
     * before the detail screen opens with the keyword text as title; any other type goes to the
     * two-argument form.
     */
    private void transMenu(boolean isInitTitlebar, String title, int clickIdx) {
        if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_KEYWORD) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_KEYWORD_PLE);
            quickAction.setDefaultCheckItemId(clickIdx);
            goPeopleDetailActivity(currentMenuType, title);
        } else {
            transMenu(isInitTitlebar, title);
        }
    }

    /**
     * Each menu branch empties bodyLayout, sends a click stat, then lets the menu draw and load.
     * The keyword branch leaves the body untouched and passes the type id rather than a row
     * position to setDefaultCheckItemId.
     */
    private void transMenu(boolean isInitTitlebar, String title) {
        if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_TODAY) {
            bodyLayout.removeAllViews();
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_PEOPLE_PLE);
            goTodayMenu(isInitTitlebar);
        } else if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_PHOTO) {
            bodyLayout.removeAllViews();
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_PHOTO_PLE);
            goHotPhotoMenu(isInitTitlebar);
        } else if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_STAR_METOO) {
            bodyLayout.removeAllViews();
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_STAR_PLE);
            goStarMetooMenu(isInitTitlebar);
        } else if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_REVIEW) {
            bodyLayout.removeAllViews();
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_REVIEW_PLE);
            goHotReviewMenu(isInitTitlebar);
        } else if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_EVNET) {
            bodyLayout.removeAllViews();
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_EVENT_PLE);
            goEventMenu(isInitTitlebar);
        } else if (currentMenuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_KEYWORD) {
            NClickManager.requestNClick(NClickManager.ClickType.CCKEY_KEYWORD_PLE);
            quickAction.setDefaultCheckItemId(currentMenuType);
            goPeopleDetailActivity(currentMenuType, title);
        }
    }

    /**
     * Each go method records its type and resets the title bar only when asked (init and spinner
     * clicks pass true, tab refresh passes false). It then calls setLayout before loadData.
     */
    private void goTodayMenu(boolean isInitTitlebar) {
        currentMenuType = PeopleFragmentConstants.PEOPLE_SPINNER_TODAY;
        if (isInitTitlebar) {
            titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_TODAY);
            titleBar.setTitleText(getString(R.string.people_menu_people));
            titleBar.setInitTitleBar();
        }
        todayMenu.setLayout();
        todayMenu.loadData();
    }

    private void goHotPhotoMenu(boolean isInitTitlebar) {
        currentMenuType = PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_PHOTO;
        if (isInitTitlebar) {
            titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_DEFAULT);
            titleBar.setTitleText(getString(R.string.people_menu_hot_photo));
            titleBar.setInitTitleBar();
        }
        hotPhotoMenu.setLayout();
        hotPhotoMenu.loadData();
    }

    private void goHotReviewMenu(boolean isInitTitlebar) {
        currentMenuType = PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_HOT_REVIEW;
        if (isInitTitlebar) {
            titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_REVIEW);
            titleBar.setTitleText(getString(R.string.people_menu_hot_review));
            titleBar.setInitTitleBar();
        }
        hotReviewMenu.setLayout();
        // Only hot review gets the intent's domain and default page id, set before loadData.
        hotReviewMenu.setDefaultPageId(domain, defaultPageId);
        hotReviewMenu.loadData();
    }

    private void goStarMetooMenu(boolean isInitTitlebar) {
        currentMenuType = PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_STAR_METOO;
        if (isInitTitlebar) {
            titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_DEFAULT);
            titleBar.setTitleText(getString(R.string.people_menu_star_metoo));
            titleBar.setInitTitleBar();
        }
        starMetooMenu.setLayout();
        starMetooMenu.loadData();
    }

    private void goEventMenu(boolean isInitTitlebar) {
        currentMenuType = PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_EVNET;
        if (isInitTitlebar) {
            titleBar.setTitleType(CustomTitleBar.TitleType.MENU_PEOPLE_DEFAULT);
            titleBar.setTitleText(getString(R.string.people_menu_event));
            titleBar.setInitTitleBar();
        }
        eventMenu.setLayout();
        eventMenu.loadData();
    }

    /**
     * Scans for the first item with this action id and returns its title, or null when no item
     * matches; for example, getTitle(2) returns the hot photo string.
     */
    private String getTitle(int menuType) {
        String title = null;
        for (int index = 0; index < quickAction.getActionItemSize(); index++) {
            ActionItem actionItem = quickAction.getActionItem(index);
            if (actionItem.getActionId() == menuType) {
                title = actionItem.getTitle();
                break;
            }
        }
        return title;
    }

    public void goPeopleDetailActivity(int menuType) {
        goPeopleDetailActivity(menuType, null);
    }

    /**
     * For keywords, defaultPageId carries the keyword text: it becomes the title, is checked
     * against the search keyword helper, and is also sent as default_page_id. The extra keys match
     * those read by initParams.
     */
    public void goPeopleDetailActivity(int menuType, String defaultPageId) {
        Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
        if (menuType == PeopleFragmentConstants.PEOPLE_SPINNER_PEOPLE_KEYWORD) {
            intent.putExtra("title", defaultPageId);
            intent.putExtra("exist_keyword", getSearchKeywordHelper().isExistKeyword(defaultPageId));
        } else {
            intent.putExtra("title", getTitle(menuType));
        }
        intent.putExtra("people_menu_type", menuType);
        intent.putExtra("default_page_id", defaultPageId);
        startActivity(intent);
    }

    @Override
    public void onTabButtonRefresh() {
        // Skipped until initUI has set bodyLayout. It reloads the current menu but leaves the
        // title bar as it is.
        if(bodyLayout != null) {
            ProgressDialogHelper.show(getActivity());
            logger.d("currentMenuType = %s", currentMenuType);
            transMenu(false, null);
        }
    }
}
