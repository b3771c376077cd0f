/*
 * Drives a title bar whose views live in an inflated include_custom_actionbar layout that is
 * shared with a SearchKeywordsHelper. The constructor creates the helper and inflates the layout,
 * then looks up every child view and wires the join button, in that order. Callers must call
 * setCurrentActivity before setTitleType, because the title string is resolved through that
 * activity. setTitleType stores a TitleType and then shows the login or logout variant of the bar.
 * The TitleType decides which icons, badges and drop-down arrow are shown.
 */
package com.nhn.android.me2day.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.SearchKeywordsHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

public class CustomTitleBar extends LinearLayout {
    private static Logger logger = Logger.getLogger(CustomTitleBar.class);

    private LinearLayout mainView;
    private SearchKeywordsHelper searchKeywordHelper;

    private RelativeLayout spinnerBtn;
    private TextView notiCenterBadgeText;
    private TextView chatBadgeText;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView dropDownBtn;
    private ImageView guideNotiBtn;
    private ImageView guideStremBtn;
    private RelativeLayout fistIconArea;
    private RelativeLayout secondIconArea;
    private RelativeLayout chatIconArea;
    private RelativeLayout enableLoginStateBtn;
    private RelativeLayout enableLogoutStateBtn;
    private RelativeLayout requestJoinLayout;

    /**
     * Current configuration. It is null until setTitleType is called, and setInitTitleBar
     * dereferences it.
     */
    TitleType titleType;
    private Activity currentActivity;

    /**
     * Marker for "no icon resource" in TitleType. When a resource id equals it, the icon keeps
     * whatever background the layout already gives it.
     */
    static final int NONE = -1;

    /**
     * Order matters: initTopLayout must inflate mainView before updateSearchEnableTopLayout looks
     * views up in it, and setRequestJoinLayout needs requestJoinLayout from that lookup.
     */
    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.searchKeywordHelper = new SearchKeywordsHelper(this);
        this.initTopLayout();
        updateSearchEnableTopLayout();
        setRequestJoinLayout();
    }

    public TitleType getTitleType() {
        return titleType;
    }

    /**
     * Uses currentActivity to resolve the title string id, so setCurrentActivity has to be called
     * first.
     */
    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
        setTitleText(this.currentActivity.getString(this.titleType.getTitleId()));
        setInitTitleBar();
    }

    public void addLeftIconClickListener(View.OnClickListener clickListener) {
        this.fistIconArea.setOnClickListener(clickListener);
    }

    public void addRightIconClickListener(View.OnClickListener clickListener) {
        this.secondIconArea.setOnClickListener(clickListener);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setTitleText(String title) {
        this.searchKeywordHelper.setTopTitle(title);
    }

    public SearchKeywordsHelper getSearchKeywordHelper() {
        return searchKeywordHelper;
    }

    /**
     * When the type uses login state, the current login status picks the logged-in or logged-out
     * variant. Otherwise the logged-in variant is always shown.
     */
    public void setInitTitleBar() {
        if (this.titleType.getUseLoginState()) {
            if (AppInfoUtility.isLogin()) {
                // 로그인 상태 UI 설정
                setLoginStateUI();
            } else {
                // 로그아웃 상태 UI 설정
                setLogoutStateUI();
            }
        } else {
            // 로그인 시 UI만 설계
            setLoginStateUI();
        }
    }

    /**
     * Shows the logged-in button area and hides the logged-out one, then applies the TitleType
     * flags. For MENU_FRIENDS, all four flags are true and both icon ids are set, so both icons,
     * the drop-down arrow and the given backgrounds appear. Its badge, chat area and guide marks
     * are hidden because it is not MENU_STREAM.
     */
    private void setLoginStateUI() {
        this.enableLogoutStateBtn.setVisibility(View.GONE);
        this.enableLoginStateBtn.setVisibility(View.VISIBLE);

        this.fistIconArea.setVisibility(titleType.getLeftIconVisibility() ? View.VISIBLE : View.GONE);
        this.secondIconArea.setVisibility(titleType.getRightIconVisibility() ? View.VISIBLE : View.GONE);

        // Only MENU_STREAM shows the chat icon area; it keeps the notification badge and guide
        // marks as they are. Every other type hides those items.
        if (titleType != TitleType.MENU_STREAM) {
            this.notiCenterBadgeText.setVisibility(View.GONE);
            this.chatIconArea.setVisibility(View.GONE);

            this.setGuideMarkVisibility(false);
            this.setStreamGuideMarkVisibility(false);
        } else {
            this.chatIconArea.setVisibility(View.VISIBLE);
        }

        if (titleType.isTitleDropDownBtnUse() == false) {
            this.dropDownBtn.setVisibility(View.GONE);
            // Clearing the spinner background removes the clickable drop-down look along with the
            // arrow.
            this.spinnerBtn.setBackgroundDrawable(null);

        } else {
            this.dropDownBtn.setVisibility(View.VISIBLE);

        }

        if (titleType.getLeftIcontResId() != NONE) {
            firstIcon.setBackgroundResource(titleType.getLeftIcontResId());
        }

        if (titleType.getRightIconResId() != NONE) {
            secondIcon.setBackgroundResource(titleType.getRightIconResId());
        }
    }

    /**
     * In the logged-out state, the stream and friends titles lose the drop-down, and only the
     * stream title keeps its notification badge.
     */
    private void setLogoutStateUI() {
        if (titleType != TitleType.MENU_STREAM)
            this.notiCenterBadgeText.setVisibility(View.GONE);

        if (titleType == TitleType.MENU_STREAM || titleType == TitleType.MENU_FRIENDS) {
            this.dropDownBtn.setVisibility(View.GONE);
            this.spinnerBtn.setBackgroundDrawable(null);
        }

        this.enableLoginStateBtn.setVisibility(View.GONE);
        this.enableLogoutStateBtn.setVisibility(View.VISIBLE);

        // The listener is set again on every call, which replaces any earlier one. It opens the
        // login screen in login mode for result code 212, using the activity stored by
        // setCurrentActivity.
        this.enableLogoutStateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("paramViewType", "viewTypeLogin");
                RedirectUtility.LoginActivity(currentActivity, intent, 212);
            }
        });
    }

    public View getSpinnerBtn() {
        return this.spinnerBtn;
    }

    public TextView getNotiCenterBadgeTextView() {
        return this.notiCenterBadgeText;
    }

    public TextView getChatBadgeTextView() {
        return this.chatBadgeText;
    }

    /**
     * Both guide-mark setters ignore the call when the layout has no such view.
     */
    public void setGuideMarkVisibility(boolean isShow) {
        if (this.guideNotiBtn != null) {
            this.guideNotiBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setStreamGuideMarkVisibility(boolean isShow) {
        if (this.guideStremBtn != null) {
            this.guideStremBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * mainView is inflated without a parent. The helper receives it so that it and this bar work
     * on the same view tree.
     */
    private void initTopLayout() {
        mainView = (LinearLayout) View.inflate(getContext(), R.layout.include_custom_actionbar, null);
        this.searchKeywordHelper.setMainView(mainView);
    }

    /**
     * The join area is shown only while logged out. Its button opens the same login screen in join
     * mode, using the application's current activity rather than currentActivity.
     */
    private void setRequestJoinLayout() {
        this.requestJoinLayout.setVisibility(AppInfoUtility.isLogin() ? View.GONE : View.VISIBLE);

        if (this.requestJoinLayout != null) {
            Button requestJoinBtn = (Button) this.requestJoinLayout.findViewById(R.id.request_join_btn);
            requestJoinBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("paramViewType", "viewTypeJoin");
                    RedirectUtility.LoginActivity(Me2dayApplication.getCurrentActivity(), intent,
                            212);
                }
            });
        }

    }

    /**
     * Lets the helper refresh its part of the layout first, then caches every child view this
     * class uses from mainView. Setters called before this runs would find null fields.
     */
    public void updateSearchEnableTopLayout() {
        this.searchKeywordHelper.updateSearchEnableTopLayout();

        this.spinnerBtn = (RelativeLayout) this.mainView.findViewById(R.id.area_stream_category);
        this.notiCenterBadgeText = (TextView) this.mainView.findViewById(R.id.badge_txt);
        this.chatBadgeText = (TextView) this.mainView.findViewById(R.id.chat_badge_txt);

        this.fistIconArea = (RelativeLayout) this.mainView.findViewById(R.id.first_icon_area);
        this.secondIconArea = (RelativeLayout) this.mainView.findViewById(R.id.second_icon_area);
        this.chatIconArea = (RelativeLayout) this.mainView.findViewById(R.id.mid_icon_area);

        this.enableLoginStateBtn = (RelativeLayout) this.mainView.findViewById(R.id.enable_login_state_btn);
        this.enableLogoutStateBtn = (RelativeLayout) this.mainView.findViewById(R.id.enable_logout_state_btn);
        this.firstIcon = (ImageView) this.mainView.findViewById(R.id.first_icon);
        this.secondIcon = (ImageView) this.mainView.findViewById(R.id.second_icon);

        this.dropDownBtn = (ImageView) this.mainView.findViewById(R.id.drop_down_btn);

        this.guideNotiBtn = (ImageView) this.mainView.findViewById(R.id.guide_noti_mark);
        this.guideStremBtn = (ImageView) this.mainView.findViewById(R.id.guide_stream_mark);

        // This is the same view id as enableLogoutStateBtn, so the join layout and the logged-out
        // button area are one view.
        this.requestJoinLayout = (RelativeLayout) this.mainView.findViewById(R.id.enable_logout_state_btn);

        // Tapping chat clears the stored "new chat" badge flag before opening the chat screen, so
        // the badge is already off when the user returns.
        chatIconArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                logger.d("updateSearchEnableTopLayout click");
                UserSharedPrefModel chatPref = UserSharedPrefModel.get();

                chatPref.setChatNewBadge(false);
                RedirectUtility.goChattingActivity(Me2dayApplication.getCurrentActivity());
            }
        });
    }

    /**
     * Each constant sets its flags in constructor order: use login state, left icon shown, right
     * icon shown, drop-down used, then left icon, right icon and title string. For example,
     * MENU_NEIGHBOR uses login state, hides the left icon and shows the right one, has no
     * drop-down, and sets only a right icon.
     */
    public static enum TitleType {
        MENU_STREAM(true, true, true, true, R.drawable.icon_title_notice, R.drawable.icon_title_write,
                R.string.m3_menu_stream), MENU_FRIENDS(true, true, true, true, R.drawable.icon_write_location_search,
                R.drawable.icon_friend_friend_add, R.string.m3_menu_friends), MENU_PEOPLE_DEFAULT(true, false, false,
                true, NONE, NONE, R.string.m3_menu_people), MENU_PEOPLE_REVIEW(true, false, true, true, NONE,
                R.drawable.icon_title_write, R.string.m3_menu_people), MENU_PEOPLE_TODAY(true, true, true, true,
                R.drawable.icon_category, R.drawable.icon_write_location_search, R.string.m3_menu_people), MENU_NEIGHBOR(
                true, false, true, false, NONE, R.drawable.icon_people_title_list, R.string.m3_menu_neighbor);

        private boolean useLoginState;
        private boolean leftIconVisibility;
        private boolean rightIconVisibility;
        private int leftIconResId;
        private int rightIconResId;
        private int titleId;
        private boolean isTitleDropDownBtnUse;

        /**
         * The drop-down flag is the fourth argument, but it is stored last. Icon ids may be NONE.
         */
        TitleType(final boolean useLoginState, final boolean leftIconVisibility, final boolean rightIconVisibility, final boolean isTitleDropDownBtnUse,
                final int lefIconResId, final int rightIconResId, final int titleId) {
            this.useLoginState = useLoginState;
            this.leftIconVisibility = leftIconVisibility;
            this.rightIconVisibility = rightIconVisibility;
            this.leftIconResId = lefIconResId;
            this.rightIconResId = rightIconResId;
            this.titleId = titleId;
            this.isTitleDropDownBtnUse = isTitleDropDownBtnUse;
        }

        public boolean getUseLoginState() {
            return this.useLoginState;
        }

        public boolean getLeftIconVisibility() {
            return this.leftIconVisibility;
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
