/*
 * Shows the signed-in user's own story page: a header row with cover, profile, counters and
 * badges, followed by the user's posts loaded page by page. onCreateView calls setMainView, which
 * picks the logged-in list or the logged-out screen. On first use while logged in it calls initUI,
 * which wires the list listeners and starts loadPosts. Each JSON response goes through
 * onLoadStreamPosts into the shared postList, and updatePostList then rebuilds the list view with
 * the header item first. The header row is bound through the process listener calling
 * setPersonInfo. Results from launched screens come back through onActivityResult and are routed
 * by request code to ProfileHelper, PostItemHelper or local handlers.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.AutoNextMoreitemListView;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.customview.listener.AutoNextMoreitemListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.setting.SettingMainActivity;
import com.nhn.android.me2day.object.EmptyViewItem;
import com.nhn.android.me2day.object.ListHeaderItem;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Posts;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.post.write.SelectCategoryActivity;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RecycleUtils;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IGetPostList for the paging calls, and ProfileHelperListener so ProfileHelper can
 * hand back a captured photo through onPhotoCaptured.
 */
public class MyStoryFragment extends TabMenuHomeBaseFragment implements IGetPostList, ProfileHelper.ProfileHelperListener {

    /**
     * Account whose posts are loaded. When it is empty, loadPosts fills it from the user
     * preferences; setUserId can replace it.
     */
    public String userId;

    /**
     * The four guide views stay null until showGuidePopup finds them in a bound header, which only
     * happens on a first run; the visibility setters check for null for this reason.
     */
    private ImageView markVisitor;
    private TextView guideVisitor;
    private ImageView markProfile;
    private TextView guideProfile;
    private View rootView;

    /**
     * Read in setMainView and cleared once the visitor area is opened. While true, every header
     * bind shows the guide again.
     */
    private boolean isFirstRun = false;
    private UrlImageView thumbnailView;
    private TextView nickNameView;
    private TextView idView;
    private TextView countMetoo;
    private TextView countPhoto;
    private TextView countContent;
    /**
     * Set once in initUI from the display size.
     */
    private int screenWidth;
    /**
     * Cover height derived from the screen width. Zero means not computed yet, and setPersonInfo
     * then keeps the layout's own height.
     */
    private int headerViewHeight = 0;
    public UrlImageView coverView;
    private LinearLayout areaBtn;
    private RelativeLayout btnChat;
    private ImageView btnSetting;
    private RelativeLayout btnPost;
    private RelativeLayout chatAreaBadge;
    private RelativeLayout btnNoti;
    private TextView imgNotiBadge;
    private TextView txtBadge;
    private ImageView btnShodwDetail;
    private RelativeLayout areaCeleDesc;
    private TextView celeNickname;
    private TextView celebNickname;

    private RelativeLayout requestJoinLayout;
    /**
     * Login state as of the last setMainView call. onResume compares it with the current state to
     * detect a login or logout made on another screen.
     */
    private boolean isLogin;
    private Activity activity;

    /**
     * A single header object, reused on every rebuild and placed at index 0. The process listener
     * recognises its type and binds it as the profile header.
     */
    private ListHeaderItem listHeaderItem = new ListHeaderItem();

    public AutoNextMoreitemListView postListView;
    private ProfileHelper profileHelper;

    /**
     * Page size sent with each request. A page shorter than this marks the end of the list.
     */
    public static final int COUNT = 30;
    private static Logger logger = Logger.getLogger(MyStoryFragment.class);
    /**
     * Accumulated posts, without the header or filler items. It is null before the first load and
     * after refreshList, which makes the next response replace it rather than merge into it.
     */
    private List<Post> postList;
    private PostItemHelper postItemHelper;

    /**
     * Set to true when a request is sent and back to false in each response callback.
     */
    private boolean isLoading = false;
    private boolean isNotiNew = false;
    private boolean isChatNew = false;

    /**
     * True once the last page arrived short. It hides the list's extra trailing item.
     */
    private boolean endOfList = false;

    /**
     * Time and item count of the previous scroll-end event, used to throttle next-page requests.
     */
    private long lastNextPageTime = 0;
    private long lastNextPageItemCount = 0;

    /**
     * Guards initUI so it runs once per logged-in view hierarchy. It is reset for a new view and
     * on logout.
     */
    private boolean callInit = false;

    @Override
    public void onResume() {
        logger.d("123456789 onResume()");
        if (postListView != null) {
            postListView.refreshList();
        }

        // Only refreshes the badge fields. The header shows them the next time it is bound.
        requestNoticenterIsNew();
        if (AppInfoUtility.isLogin() != isLogin) {
            logger.d(">> app info and islogin is different");
            setMainView();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops the list's cached item views while the fragment is not visible.
        if (postListView != null) {
            postListView.clearViewCache();
        }
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        postItemHelper = new PostItemHelper(activity, this, new PostItemHelper.PostItemHelperListener() {
            @Override
            public void refreshList() {
                postListView.refreshList();
            }

            @Override
            public void update(Post updatedPost, int listPosition) {
                // listPosition indexes the list view's object list, which holds the header at 0,
                // so it is not an index into postList. Comparing ids skips the update if the row
                // at that position now holds a different post.
                Post originalPost = (Post) postListView.getObjList().get(listPosition);
                if (originalPost.getPostId().equals(updatedPost.getPostId())) {
                    originalPost.setMetooCount(updatedPost.getMetooCount());
                    originalPost.setCommentsCount(updatedPost.getCommentsCount());
                    originalPost.setTagText(updatedPost.getTagText());
                    originalPost.setPostGroupNo(updatedPost.getPostGroupNo());
                    originalPost.setIcon(updatedPost.getIcon());
                    originalPost.setIconText(updatedPost.getIconText());
                    postListView.refreshList();
                }
            }

            @Override
            public void deletePost(Post post, int position) {
                // A deleted post is handled by reloading the first page, not by removing the row
                // locally.
                loadPosts(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ImageHelper.cancelRequest();
        RecycleUtils.recursiveRecycle(rootView);
        System.gc();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_story, null);

        // A fresh view hierarchy has a new list view, so initUI must run again for it.
        callInit = false;
        setMainView();

        return rootView;
    }

    /**
     * Looks up the list and logout views again from rootView on every call. Called from
     * onCreateView, from onResume when the login state changed, and after a successful join/login
     * result.
     */
    public void setMainView() {
        RelativeLayout logoutView = (RelativeLayout) rootView
                .findViewById(R.id.include_logout_screen);

        postListView = (AutoNextMoreitemListView) rootView.findViewById(R.id.my_story_listview);
        requestJoinLayout = (RelativeLayout) rootView.findViewById(R.id.enable_logout_state_btn);
        setRequestJoinLayout();

        if (AppInfoUtility.isLogin()) {
            isLogin = true;
            // When the view is already initialized, only isLogin is updated and the visibility is
            // left as it is.
            if (!callInit) {
                isFirstRun = AppInfoUtility.isFirstRunMe();

                postListView.setVisibility(View.VISIBLE);
                logoutView.setVisibility(View.GONE);
                initUI();

            }
        } else {

            // On logout the profile helper is dropped and callInit is cleared, so a later login
            // goes through initUI again.
            isLogin = false;
            callInit = false;
            profileHelper = null;
            postListView.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initUI() {
        logger.d(">> call initui in myfragment");


        callInit = true;

        Point size = ScreenUtility.getDisplaySize(getActivity());
        screenWidth = size.x;
        // Integer division happens before the multiplication. For example, a 1080 px width gives
        // 1080 / 16 = 67, times 9 = 603, instead of 607.5.
        headerViewHeight = screenWidth / 16 * 9;
        userId = getUserPrefModel().getUserId();
        // The fragment is given to ProfileHelper both in the constructor and as its listener.
        profileHelper = new ProfileHelper(getActivity(), userId, this);
        profileHelper.setProfileHelperListener(this);

        postListView.setLayoutId(R.layout.fragment_my_story_item);
        postListView.setEventListener(new TemplateListViewEventListener() {

            // Row clicks go to PostItemHelper; clicks on child views go to onPostViewItemClicked,
            // which dispatches by view id.
            @Override
            public void onItemClicked(View view, int position, BaseObj obj) {
                postItemHelper.onPostViewClicked(view, position, obj, true);
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj obj) {
                return postItemHelper.onPostViewLongClicked(view, position, obj);
            }

            @Override
            public void onViewClicked(View view, int position, BaseObj obj) {
                onPostViewItemClicked(view, position, obj);
            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj obj) {
                return postItemHelper.onPostViewLongClicked(view, position, obj);
            }
        });

        postListView.setProcessListener(new TemplateListViewProcessListener() {

            // Post rows are bound by ProfileHelper and the header row by setPersonInfo. Other
            // items, such as the empty filler, are left as inflated.
            @Override
            public void onProcessView(int position, View convertView, BaseObj obj) {
                if ((obj instanceof Post)) {
                    profileHelper.setProcessView(convertView, obj);
                } else if (obj instanceof ListHeaderItem) {
                    setPersonInfo(convertView);
                }
            }
        });

        postListView.setAutoNextMoreitemListener(new AutoNextMoreitemListener() {

            @Override
            public void onScrollEnd() {
                logger.d("onScrollEnd");
                long current = System.currentTimeMillis();

                int itemCount = postList.size() - 1;
                if (lastNextPageItemCount != itemCount || (current - lastNextPageTime) > 3000) {
                    loadNextPage();
                }
                lastNextPageItemCount = postList.size() - 1;
                lastNextPageTime = current;
            }

        });

        // The visitor check runs asynchronously. Its flag appears only when the header is next
        // bound.
        setVisitorNewBagde();

        loadPosts(false);
    }

    /**
     * Dispatches clicks on child views of the header or of a post row. The converted post is used
     * only by the category and origin-post cases, which belong to post rows.
     */
    public void onPostViewItemClicked(View view, int position, BaseObj obj) {
        logger.d(">> on postview click in mystroy id is %s", view.getId());

        Post post = obj.as(Post.class);
        switch (view.getId()) {

            case R.id.area_my_cover:
            case R.id.area_top_shadow:
            case R.id.my_cover_background:
                AppStatManager.sendRequest(352);
                profileHelper.showPhotoChoiceDialog(true);
                break;

            case R.id.icon_visitor:
            case R.id.area_visitor:
                // Hides the visitor badge on the next header bind.
                showNewBadge = false;

                // Opening the visitor list once ends the first-run guide for this fragment.
                if (isFirstRun) {
                    setVisitorVisibility(false);
                    isFirstRun = false;
                }
                RedirectUtility.goVisitorList(getActivity(), userId, getUserPrefModel().getNickname());
                break;

            case R.id.btn_photo:
                NClickManager.requestNClick(NClickManager.ClickType.CCKEY_ALBUM_MYD);
                // The submenu index selects the page: 0 opens photos, 1 content and 2 metoo.
                onClickSubmenu(0);
                break;


            case R.id.mycover_profile_frame:
                if (getUserPrefModel().getPersonObj() != null) {
                    profileHelper.showOriginThumbnail(getUserPrefModel().getPersonObj());
                }
                break;

            case R.id.icon_show_my_info:
                if (getUserPrefModel().getPersonObj() != null) {
                    RedirectUtility.goProfileDetailActivity(getActivity(), getUserPrefModel().getPersonObj());
                }
                break;

            case R.id.btn_content:
                NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CONTENT_MYD);
                onClickSubmenu(1);
                break;

            case R.id.btn_metoo:
                NClickManager.requestNClick(NClickManager.ClickType.CCKEY_METOO_MYD);
                onClickSubmenu(2);
                break;

            case R.id.my_story_profile_photo:
            case R.id.my_story_category_area:
                logger.d("my_story_category_area~~~");
                Intent intent = new Intent(getActivity(), SelectCategoryActivity.class);
                intent.putExtra("category_from_writing", false);
                intent.putExtra("post_id", post.getPostId());
                intent.putExtra("category_no", post.getPostGroupNo());
                // The chosen category comes back under request code 611 with result code 1007, and
                // updateCategoryName applies it.
                getActivity().startActivityForResult(intent, 611);
                break;

            case R.id.area_view_origin_post:
            case R.id.origin_post_author_nickname:
            case R.id.origin_post_icon:
                AppStatManager.sendRequest(351);
                postItemHelper.onOriginPostViewClicked(post);
                break;
            default:
                // Other clicks are passed on only for post rows; unmatched clicks in the header
                // are ignored.
                if ((obj instanceof Post)) {
                    postItemHelper.onPostViewClicked(view, position, obj, true);
                }
                break;
        }
    }

    /**
     * Has no effect until showGuidePopup has found the guide views.
     */
    public void setVisitorVisibility(boolean isShow) {
        if (markVisitor != null && guideVisitor != null) {

            markVisitor.setVisibility((isShow) ? View.VISIBLE : View.GONE);
            guideVisitor.setVisibility((isShow) ? View.VISIBLE : View.GONE);
        }
    }

    public void setProfileVisibility(boolean isShow) {
        if (markProfile != null && guideProfile != null) {

            markProfile.setVisibility((isShow) ? View.VISIBLE : View.GONE);
            guideProfile.setVisibility((isShow) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Set by the visitor-log request and cleared when the visitor list is opened. setPersonInfo
     * reads it to show the badge text.
     */
    private boolean showNewBadge = false;

    /**
     * Asks the server whether the user's visitor log has new entries and stores the answer in
     * showNewBadge. A null response leaves the flag unchanged.
     */
    public void setVisitorNewBagde() {
        String url = BaseProtocol.visitLogNew(userId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj obj) {
                if (obj != null) {
                    boolean isNew = obj.getBoolean("isNew");

                    if (isNew) {
                        showNewBadge = true;
                    } else {
                        showNewBadge = false;
                    }
                }
            }

            @Override
            public void onError(int errorType, ApiResponse error) {
                // Any exception raised while showing the error toast is swallowed.
                try {
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        jsonWorker.post();
    }

    /**
     * Finds the guide views in the current header and shows only the visitor guide. Tapping that
     * guide hides it through mClickListerner.
     */
    private void showGuidePopup(View headerView) {
        guideProfile = (TextView) headerView.findViewById(R.id.guide_profile);
        guideVisitor = (TextView) headerView.findViewById(R.id.guide_my_visitor);

        markProfile = (ImageView) headerView.findViewById(R.id.guide_profile_mark);
        markVisitor = (ImageView) headerView.findViewById(R.id.guide_visitor_mark);

        guideVisitor.setOnClickListener(mClickListerner);

        setVisitorVisibility(true);
    }

    private void setRequestJoinLayout() {
        // The join button is shown only when logged out. It opens the login screen in join mode
        // with request code 212, and a RESULT_OK there makes onActivityResult call setMainView.
        requestJoinLayout.setVisibility((AppInfoUtility.isLogin()) ? View.GONE : View.VISIBLE);
        if (requestJoinLayout != null) {
            Button requestJoinBtn = (Button) requestJoinLayout.findViewById(R.id.request_join_btn);
            requestJoinBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("paramViewType",
                            "viewTypeJoin");
                    RedirectUtility.LoginActivity(Me2dayApplication.getCurrentActivity(),
                            intent, 212);
                }
            });
        }
    }


    /**
     * Runs every time the header row is bound, finding its views again and reassigning the fields,
     * so the fields always point at the most recently bound header. The whole body is in a try
     * block, so a missing view prints a stack trace and skips the remaining steps.
     */
    private void setPersonInfo(View headerView) {
        try {

            RelativeLayout areaCoverView = (RelativeLayout) headerView.findViewById(R.id.area_my_cover);

            // Forces the 16:9 cover height only once initUI has computed it.
            if (headerViewHeight != 0 && areaCoverView != null) {
                areaCoverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerViewHeight));
            }

            chatAreaBadge = (RelativeLayout) headerView.findViewById(R.id.chat_area_badge);
            // The badge flags use INVISIBLE rather than GONE, so the header layout does not shift
            // when a badge appears.
            chatAreaBadge.setVisibility(isChatNew ? View.VISIBLE : View.INVISIBLE);

            imgNotiBadge = (TextView) headerView.findViewById(R.id.noti_badge_txt);
            imgNotiBadge.setVisibility(isNotiNew ? View.VISIBLE : View.INVISIBLE);

            txtBadge = (TextView) headerView.findViewById(R.id.badge_txt);

            txtBadge.setVisibility(showNewBadge ? View.VISIBLE : View.INVISIBLE);

            coverView = (UrlImageView) headerView.findViewById(R.id.my_cover_background);
            nickNameView = (TextView) headerView.findViewById(R.id.mycover_profile_nickname);
            idView = (TextView) headerView.findViewById(R.id.mycover_profile_id);

            areaCeleDesc = (RelativeLayout) headerView.findViewById(R.id.area_celeb_desc);
            celeNickname = (TextView) headerView.findViewById(R.id.celeb_nickname);

            btnShodwDetail = (ImageView) headerView.findViewById(R.id.icon_show_my_info);
            thumbnailView = (UrlImageView) headerView.findViewById(R.id.mycover_profile_frame);

            countMetoo = (TextView) headerView.findViewById(R.id.count_me2);
            countPhoto = (TextView) headerView.findViewById(R.id.count_photo);
            countContent = (TextView) headerView.findViewById(R.id.count_content);
            areaBtn = (LinearLayout) headerView.findViewById(R.id.my_stroy_btn);
            btnChat = (RelativeLayout) headerView.findViewById(R.id.first_icon_area);
            ImageView imgNoti = (ImageView) headerView.findViewById(R.id.noti_icon);
            btnNoti = (RelativeLayout) headerView.findViewById(R.id.noti_icon_area);
            btnPost = (RelativeLayout) headerView.findViewById(R.id.second_icon_area);
            btnSetting = (ImageView) headerView.findViewById(R.id.icon_show_my_setting);

            areaBtn.setVisibility(View.VISIBLE);


            imgNoti.setOnClickListener(mClickListerner);
            btnNoti.setOnClickListener(mClickListerner);
            btnChat.setOnClickListener(mClickListerner);
            btnPost.setOnClickListener(mClickListerner);
            btnSetting.setOnClickListener(mClickListerner);

            // Groups digits in threes with the default locale's separator; for example, 1234567
            // becomes 1,234,567 in an English locale.
            NumberFormat formatter = new DecimalFormat("#,###");
            countMetoo.setText(formatter.format(getUserPrefModel().getCountMetoo()));
            countContent.setText(formatter.format(getUserPrefModel().getCountTheme()));
            countPhoto.setText(formatter.format(getUserPrefModel().getCountPhoto()));
            // While the first-run flag is set, every header bind shows the guide again.
            if (isFirstRun) {
                showGuidePopup(headerView);
            }
            if (getUserPrefModel().getCoverImageUrl() != null) {
                coverView.setUrl(getUserPrefModel().getCoverImageUrl());
            }

            String nickName = getUserPrefModel().getNickname();
            String thumbnail = getUserPrefModel().getOrginFaceThumb();

            nickNameView.setText(nickName);
            idView.setText(userId);
            thumbnailView.setUrl(thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNextPage() {
        if (postList.size() > 1) {
            loadPosts("before", postList.get(postList.size() - 1).getPubDate(), null,
                    false);
        }
    }

    @Override
    public void loadPosts(boolean skipPreload) {
        ProgressDialogHelper.show(getActivity());
        loadPosts(null, null, null, skipPreload);
    }

    @Override
    public void loadPosts(String displayDirection, String targetPostdate, boolean skipPreload) {
    }

    public void setUserId(String anotherId) {
        userId = anotherId;
    }

    /**
     * Merges a page into postList. With no list or no direction, the page replaces the list. With
     * "before", the page is appended to a copy of the list as it was when the request was sent;
     * with "to", it is inserted after the first post. Because each merge starts again from that
     * copy, a preload followed by a live result for the same request does not add the page twice.
     * For example, 30 held posts plus 30 older ones give 60.
     */
    private void onLoadStreamPosts(Posts posts, List<Post> backupPostList, String displayDirection) {
        logger.d("onLoadStreamPosts");
        ProgressDialogHelper.dismiss();

        if (postList == null) {
            postList = posts.getPosts();
        } else if (Utility.isNullOrEmpty(displayDirection)) {
            postList = posts.getPosts();
        } else if (displayDirection.equals("before")) {
            if (backupPostList != null) {
                postList = new ArrayList<Post>();
                postList.addAll(backupPostList);
            }
            postList.addAll(posts.getPosts());
        } else if (displayDirection.equals("to")) {
            if (backupPostList != null) {
                postList = new ArrayList<Post>();
                postList.addAll(backupPostList);
            }
            postList.addAll(1, posts.getPosts());
        }

        // Any page shorter than COUNT (30) is treated as the end. This counts only the page
        // that just arrived, not the whole accumulated list.
        if (posts.getPosts().size() < COUNT) {
            endOfList = true;
        } else {
            endOfList = false;
        }

        updatePostList(postList);
        return;
    }

    private List<Stream> setViewPostList(List<Stream> allDataList, String displayDirection) {
        List<Stream> tempDataList = new ArrayList<Stream>();
        if (displayDirection.equals("before")) {
            if (allDataList.size() >= COUNT) {
                tempDataList = allDataList.subList(0, allDataList.size() - COUNT);
            }
        } else if (displayDirection.equals("to")) {
            if (allDataList.size() > COUNT) {
                tempDataList = allDataList.subList(COUNT, allDataList.size() - 1);
            }
        }
        allDataList.remove(tempDataList);
        return allDataList;
    }

    /**
     * Snapshots postList before the request, but only when paging back with a date. The callbacks
     * merge against that snapshot, and onError redraws from it.
     */
    private void loadPosts(final String displayDirection, final String beforeDate, final String toDate,
                           final boolean skipPreload) {
        logger.d(">> call api in loadPosts");
        final List<Post> backupPostList = (Utility.isNotNullOrEmpty(beforeDate) && postList != null) ? new ArrayList<Post>(
                postList) : null;

        isLoading = true;
        // An empty user id falls back to the signed-in user stored in preferences.
        if (Utility.isNullOrEmpty(userId)) {
            userId = getUserPrefModel().getUserId();
        }

        ImageTypeConstants.updateStatus();

        logger.d(">> user id is %s", userId);
        String url = BaseProtocol.getPosts(userId, beforeDate, toDate, COUNT,
                null);

        // For one request, onPreload and onSuccess can each deliver a Posts object, and both go
        // through onLoadStreamPosts. The early result is ignored when skipPreload is true.
        JsonWorker jsonWorker = new JsonWorker(url, new PreloadJsonListener() {
            @Override
            public void onPreload(BaseObj obj, Date date) {
                logger.d("doDeleteInvitation(), onPreload");
                if (obj != null && !skipPreload) {
                    isLoading = false;
                    Posts posts = obj.as(Posts.class);
                    onLoadStreamPosts(posts, backupPostList, displayDirection);
                }
            }

            @Override
            public void onSuccess(BaseObj obj) {
                logger.d("doDeleteInvitation(), onSuccess");
                isLoading = false;
                if (obj != null) {
                    Posts posts = obj.as(Posts.class);
                    if (posts != null) {
                        onLoadStreamPosts(posts, backupPostList, displayDirection);
                    }
                }
            }

            @Override
            public void onError(int errorType, ApiResponse error) {
                logger.d("doDeleteInvitation(), onError");
                ProgressDialogHelper.dismiss();
                isLoading = false;
                Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), error);
                // With a null snapshot, updatePostList falls back to the current postList, so the
                // list is redrawn unchanged.
                updatePostList(backupPostList);
            }
        });
        jsonWorker.post();

    }

    /**
     * The parameter shadows the field, and a null argument means the field is used. Each post is
     * passed to checkMultimedia. Then the list view is rebuilt as header, posts, an optional
     * filler item, and an optional trailing extra item.
     */
    private void updatePostList(List<Post> postList) {
        postList = (postList == null) ? this.postList : postList;

        if (postList != null) {
            for (int i = 0; i < postList.size(); i++) {
                Post post = postList.get(i);

                postItemHelper.checkMultimedia(post);
            }
        }

        if (postListView != null) {
            postListView.clearObjList();

            // An empty list is stored in the field, so the size check below does not meet a null.
            if (postList == null) {
                postList = new ArrayList<Post>();
                this.postList = postList;
            }

            listHeaderItem.put("is_header", true);
            postListView.addObj(0, listHeaderItem);
            postListView.addAllObjList(postList);
            // The filler is added when the stored list holds fewer than six posts; for example,
            // three posts give header, three rows, filler.
            if (this.postList.size() < 6) {
                postListView.addObj(new EmptyViewItem());
            }
            // The extra item stays while more pages may follow, that is, until a short page sets
            // endOfList.
            postListView.setExtraItem((endOfList) ? false : true);
            postListView.refreshList();
        }
    }

    @Override
    public void refreshList() {
        if (postListView != null) {
            postListView.clearViewCache();
            postListView.clearObjList();
            postListView.setSelection(0);
        }
        postList = null;
        loadPosts(false);
    }

    @Override
    public void onTabButtonRefresh() {
        // Refreshes only while logged in; logged out, the tab shows the join screen.
        if (AppInfoUtility.isLogin()) {
            requestNoticenterIsNew();
            refreshList();
        }
    }

    /*
     * Opens MyAdapterActivity on the given submenu page. 0: photo, 1: content, 2: metoo
     */
    public void onClickSubmenu(int position) {
        Intent intent = new Intent(getActivity(), MyAdapterActivity.class);
        // Passes the three counts stored in preferences along with the page index.
        intent.putExtra("current_position", position);
        intent.putExtra("myPhoto", getUserPrefModel().getCountPhoto());
        intent.putExtra("myMetoo", getUserPrefModel().getCountMetoo());
        intent.putExtra("myContent", getUserPrefModel().getCountTheme());
        getActivity().startActivity(intent);

        // Applies the custom transition animation
        getActivity().overridePendingTransition(R.anim.appear_activity, R.anim.disappear_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        logger.d("123456789 onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, result);
        // Codes 21, 22 and 24 are photo steps handled by ProfileHelper. The others go to
        // PostItemHelper, login handling, post-view results and the category change.
        switch (requestCode) {
            case 21:
                // From gallery

                if (resultCode == Activity.RESULT_OK) {
                    profileHelper.loadAlbumPhoto(result);
                }
                break;

            case 22:
                // From camera
                if (resultCode == Activity.RESULT_OK) {
                    profileHelper.loadCamera();
                }
                break;

            case 24:
                // Crop
                if (resultCode == Activity.RESULT_OK) {
                    logger.d(">>cucall crop photo");
                    profileHelper.cropPhoto();

                } else {
                    logger.d("onResultCrop data is NULL");
                    return;
                }
                break;

            // Post results are forwarded to PostItemHelper, which was created in onAttach.
            case 203:
                if (postItemHelper != null) {
                    postItemHelper.onActivityResult(requestCode, resultCode, result);
                }
                break;

            // Result of the join button's login screen. Success rebuilds the main view in the
            // logged-in state.
            case 212:
                if (resultCode == Activity.RESULT_OK) {
                    setMainView();
                }
                break;

            // Result code 999 from this request reloads the first page.
            case 598:
                onPostViewResult(resultCode, result);
                break;

            // Request code 611 is the category screen opened from a post row.
            case 611:
                if (resultCode == 1007) {
                    updateCategoryName(result);
                }
                break;

            default:
                break;

        }
    }

    private void updateCategoryName(Intent intent) {
        final String categoryName = intent.getStringExtra("category_description");
        final String postId = intent.getStringExtra("post_id");
        // A missing category number becomes 0.
        final int postGroupNo = intent.getIntExtra("category_no", 0);
        logger.d("categoryName[%s] postId[%s]", categoryName, postId);
        // Only the first post with a matching id is updated. The list is then redrawn.
        for (Post post : postList) {
            String tmpPostId = post.getPostId();
            if (tmpPostId != null && tmpPostId.equals(postId)) {
                post.setIconText(categoryName);
                post.setPostGroupNo(postGroupNo);
                break;
            }
        }
        updatePostList(postList);
    }

    /**
     * Only copies the chat and notification badge flags from shared preferences; no network
     * request is made. The visible badges change when the header is rebound or when the setters
     * below are called.
     */
    public void requestNoticenterIsNew() {
        final UserSharedPrefModel pref = UserSharedPrefModel.get();

        isChatNew = pref.getChatNewBadge();
        isNotiNew = pref.getNoticenterNewBadge();
    }

    /**
     * Changes the visible badge at once without updating isNotiNew, so the next header bind shows
     * the stored flag again.
     */
    public void setNoticenterBadge(boolean isNew) {
        if (imgNotiBadge != null) {
            if (isNew) {
                imgNotiBadge.setVisibility(View.VISIBLE);
            } else {
                imgNotiBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Changes the visible chat badge at once. isChatNew is left unchanged and is used again on the
     * next header bind.
     */
    public void setChatNewBadge(boolean isNew) {
        if (chatAreaBadge != null) {
            if (isNew) {
                chatAreaBadge.setVisibility(View.VISIBLE);
            } else {
                chatAreaBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by the header buttons and the visitor guide. Opening chat or notifications first
     * clears the matching stored badge flag.
     */
    View.OnClickListener mClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.first_icon_area:
                    getUserPrefModel().setChatNewBadge(false);
                    RedirectUtility.goChattingActivity(getActivity());
                    break;

                case R.id.second_icon_area:
                    RedirectUtility.goPostingMenuActivity(getActivity(), new Intent());
                    break;

                case R.id.setting_icon_area:
                case R.id.icon_show_my_setting:
                    Intent intent = new Intent(getActivity(), SettingMainActivity.class);
                    startActivity(intent);
                    NClickManager.requestNClick(NClickManager.ClickType.CCKEY_SET_TMN);
                    break;

                case R.id.noti_icon_area:
                case R.id.noti_icon:
                    getUserPrefModel().setNoticenterNewBadge(false);

                    intent = new Intent();
                    // The notification screen is opened with request code 211.
                    RedirectUtility.NotiCenterActivity(getActivity(), intent, 211);
                    break;

                case R.id.guide_my_visitor:
                    setVisitorVisibility(false);
                    break;
            }
        }
    };

    /**
     * Applies a new cover URL to the most recently bound header and redraws the list. It does
     * nothing to the cover until a header has been bound.
     */
    public void updateCover() {
        logger.d(">> change cover !!!!!");
        if (getUserPrefModel().getCoverImageUrl() != null && coverView != null) {
            coverView.setUrl(getUserPrefModel().getCoverImageUrl());
        }

        if (postListView != null) {
            postListView.refreshList();
        }
    }

    /**
     * Reloads the first page only for result code 999; other codes are ignored.
     */
    private void onPostViewResult(int resultCode, Intent result) {
        logger.d("refreshTabMenus resultCode(%s)", resultCode);
        switch (resultCode) {
            case 999:
                loadPosts(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoCaptured(File cropFile) {
        profileHelper.requestUploadCover(cropFile, true);
    }
}
