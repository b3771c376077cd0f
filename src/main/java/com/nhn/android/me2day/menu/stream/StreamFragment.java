/*
 * Shows a pull-to-refresh list of stream entries (posts, metoo posts and comments) loaded from a
 * JSON API, scoped by a title-bar spinner to all posts, friend filters, a friend group or a band.
 * After login, setMainView runs initUI, which builds the spinner and starts loadPosts. loadPosts
 * builds the URL from streamDataType and streamDataScope and sends the request. A successful reply
 * goes through onLoadStreamPosts, which merges it into postList by direction, then through
 * updatePostList, which rebuilds the rows with addPostList and adds the empty and footer rows. The
 * flags needInit, endOfList and isLoading are shared across these steps, and the static
 * lastScrolledItem carries the scroll position from one fragment instance to the next.
 */
package com.nhn.android.me2day.menu.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.PostItemHelper;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.object.Band;
import com.nhn.android.me2day.object.Comment;
import com.nhn.android.me2day.object.EmptyViewItem;
import com.nhn.android.me2day.object.ExtraListItem;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.Stream;
import com.nhn.android.me2day.object.Streams;
import com.nhn.android.me2day.post.write.PostingMenuActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RecycleUtils;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the IGetPostList target that PostItemHelper receives in onAttach. postListView
 * and titleBar exist only after onCreateView, so any callback that reaches them needs the view to
 * be created.
 */
public class StreamFragment extends TabMenuHomeBaseFragment implements IGetPostList {

    private static Logger logger = Logger.getLogger(StreamFragment.class);
    /**
     * Static, so it outlives the fragment: onDestroy stores the first visible row here, and the
     * next updatePostList reselects the Post row with the same id, then clears it.
     */
    public static Object lastScrolledItem = null;
    /**
     * Page threshold. A reply with more than 40 entries replaces the list, and a merged list with
     * fewer than 40 entries ends paging.
     */
    public static final int VISIBLE_COUNT = 40;
    /**
     * Set when the scope changes. onLoadStreamPosts then drops the old list, and updatePostList
     * scrolls to the top once before clearing it.
     */
    private boolean needInit = false;
    /**
     * Keeps the raw body of the latest successful reply.
     */
    private BaseObj currentBaseObj = null;
    private Activity activity;
    private View rootView;
    RelativeLayout actionBarLayout;
    CustomTitleBar titleBar;
    private View spinnerBtn;
    private QuickAction quickAction;
    /**
     * Action ids for spinner items. The click handler branches on 1 to 5 and on
     * STREAM_SPINNER_BAND. Header items use STREAM_SPINNER_DIVIDER, which no branch matches, so
     * clicking a header reloads with the unchanged scope.
     */
    private final static int STREAM_SPINNER_ALL = 1;
    private final static int STREAM_SPINNER_FRIEND_GROUP = 2;
    private final static int STREAM_SPINNER_FRIEND_ALL = 3;
    private final static int STREAM_SPINNER_FRIEND_FAVORITE = 4;
    private final static int STREAM_SPINNER_FRIEND_RSS = 5;
    private final static int STREAM_SPINNER_DIVIDER = 6;
    private final static int STREAM_SPINNER_BAND = 7;
    private LinearLayout areaOrginPost;
    private PullToRefreshListView postListView;
    private PostItemHelper postItemHelper;
    /**
     * Spinner index of the first band item. redirectBandList adds a band's list index to it to
     * pick the checked item.
     */
    private int positionBand = 0;
    /**
     * True from request until reply or error. While it is set, the footer row is added without the
     * "has_moreItem" flag.
     */
    private boolean isLoading = false;
    private boolean endOfList = false;
    /**
     * Used with lastNextPageItemCount to throttle onScrollEnd, so repeated scroll-end events do
     * not send duplicate page requests.
     */
    private long lastNextPageTime = 0;
    private long lastNextPageItemCount = 0;
    private boolean isMultiPhoto = false;
    /**
     * Scope kind sent to the stream API. 201 is all posts; 202 is a friend filter with scope
     * "all", "best" or "following"; 203 is a band with the band id as scope; 204 is a friend group
     * with its title as scope.
     */
    int streamDataType = 201;
    String streamDataScope = "";
    private String resolution;
    private boolean isLogin;
    private boolean isFirstRun = false;
    private TextView guideStream;
    private TextView guideNoti;
    private String bandId;
    private String bandName;

    /**
     * Raw entries in API order, newest first. Index 0 gives the refresh date and the last index
     * gives the next-page date.
     */
    private List<Stream> postList = null; // Post list

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // The helper callbacks use postListView, which is assigned later in onCreateView.
        postItemHelper = new PostItemHelper(activity, this, new PostItemHelper.PostItemHelperListener() {
            @Override
            public void refreshList() {
                postListView.refreshList();
            }

            @Override
            public void update(Post post, int position) {
                // position indexes the list view's object list. A metoo row holds its post inside
                // the MetooPost, and a comment row has no post to update. Counts are copied only
                // when the post id at that row still matches.
                Object item = postListView.getObjList().get(position);
                if (item instanceof MetooPost) {
                    item = ((MetooPost) item).getPost();
                }
                if (!(item instanceof Post)) {
                    return;
                }
                Post originalPost = (Post) item;
                if (originalPost.getPostId().equals(post.getPostId())) {
                    originalPost.setMetooCount(post.getMetooCount());
                    originalPost.setCommentsCount(post.getCommentsCount());
                    originalPost.setTagText(post.getTagText());

                    // Own post with more than two media items in row 0 or 1 triggers a full reload
                    // instead of a redraw. For example, your post with three media items at
                    // position 1 reloads, while the same post at position 2 only redraws.
                    if (originalPost.getAuthor().getId().equals(getUserPrefModel().getUserId()) && originalPost.getMultimedia().size() > 2 && position <= 1) {
                        loadPosts(false);
                    } else {
                        postListView.refreshList();
                    }
                }
            }

            // Reloads the whole list rather than removing one row, so the row positions stay in
            // step with the reply.
            @Override
            public void deletePost(Post post, int position) {
                loadPosts(false);
            }
        }, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Saved before the views are recycled below, because recycling would lose the visible row.
        lastScrolledItem = postListView.getFirstVisibleItem();

        // Pending image loads are cancelled first so none completes into a recycled view.
        ImageHelper.cancelRequest();
        RecycleUtils.recursiveRecycle(rootView);
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        logger.d("onResume()");

        super.onResume();

        // Badge state is read again on every resume, so changes made on other screens appear here.
        requestNoticenterIsNew();
    }

    @Override
    public void onPause() {
        logger.d("onPause()");

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.d("onCreateView");
        // Inflated without a parent. setMainView reads views from rootView, so rootView must be
        // assigned first.
        rootView = inflater.inflate(R.layout.fragment_stream_story, null);
        setMainView();

        return rootView;
    }

    /**
     * Runs on view creation and again after a successful login or signup result. When logged out,
     * it shows the logout screen and loads nothing.
     */
    public void setMainView() {
        isLogin = AppInfoUtility.isLogin();
        setTitleBar();

        RelativeLayout areaLogout = (RelativeLayout) rootView.findViewById(R.id.logout_screen);
        postListView = (PullToRefreshListView) rootView.findViewById(R.id.stream_story_listview);

        if (isLogin) {
            areaLogout.setVisibility(View.GONE);
            postListView.setVisibility(View.VISIBLE);
            initUI();

        } else {
            areaLogout.setVisibility(View.VISIBLE);
            postListView.setVisibility(View.GONE);
        }

    }

    /**
     * First-run guides appear in sequence: the stream guide first, then, once it is tapped or the
     * spinner is opened, the notification guide. Tapping the notification guide hides it and its
     * title-bar mark.
     */
    private void showGuidePopup() {
        guideStream = (TextView) rootView.findViewById(R.id.guide_stream);
        guideNoti = (TextView) rootView.findViewById(R.id.guide_noti);

        if (guideStream != null) {
            guideStream.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    guideStream.setVisibility(View.GONE);
                    titleBar.setStreamGuideMarkVisibility(false);
                    if (isFirstRun) {
                        guideNoti.setVisibility(View.VISIBLE);
                        titleBar.setGuideMarkVisibility(true);
                    }
                }
            });
        }

        if (guideNoti != null) {
            guideNoti.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    titleBar.setGuideMarkVisibility(false);
                    guideNoti.setVisibility(View.GONE);
                }
            });

        }

        // On first run, only the stream guide and its mark are shown, and the notification guide
        // waits for the stream guide to be dismissed.
        if (isFirstRun) {
            guideStream.setVisibility(View.VISIBLE);
            titleBar.setStreamGuideMarkVisibility(true);
            titleBar.setGuideMarkVisibility(false);
            guideNoti.setVisibility(View.GONE);

        } else {
            guideStream.setVisibility(View.GONE);
            guideNoti.setVisibility(View.GONE);
        }

    }

    private void setTitleBar() {
        titleBar = (CustomTitleBar) rootView.findViewById(R.id.area_title_bar);
        titleBar.setCurrentActivity(getActivity());
        titleBar.setTitleType(CustomTitleBar.TitleType.MENU_STREAM);
        // Tapping the title bar jumps the list to the first row.
        titleBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (postListView != null) {
                    postListView.setSelection(0);
                }
            }
        });

        titleBar.addRightIconClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PostingMenuActivity.class);
                // bandId and bandName are null unless a band scope is active, so the posting
                // screen receives band context only when a band is selected.
                intent.putExtra("band_id", bandId);
                intent.putExtra("band_name", bandName);
                RedirectUtility.goPostingMenuActivity(getActivity(), intent);
            }
        });

        titleBar.addLeftIconClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the notification center also closes the first-run notification guide and
                // ends first-run mode, so the guide does not come back.
                if (isFirstRun && guideNoti != null) {
                    guideNoti.setVisibility(View.GONE);
                    titleBar.setGuideMarkVisibility(false);
                    isFirstRun = false;
                }
                UserSharedPrefModel pref = UserSharedPrefModel.get();
                // The badge flag is cleared before the notification center opens with request code
                // 211.
                pref.setNoticenterNewBadge(false);
                Intent intent = new Intent();
                RedirectUtility.NotiCenterActivity(getActivity(), intent, 211);
            }
        });
    }

    public void initUI() {

        // Must run before redirectBandList, which uses quickAction and positionBand that are set
        // here.
        initActionBarSpinner();

        if (postListView != null) {
            postListView.setVisibility(View.VISIBLE);
        } else {
            postListView = (PullToRefreshListView) rootView.findViewById(R.id.stream_story_listview);
        }

        resolution = ScreenUtility.getResolutionType(getActivity());
        postListView.setLayoutId(R.layout.fragment_stream_story_item);
        areaOrginPost = (LinearLayout) rootView.findViewById(R.id.area_view_origin_post);

        isFirstRun = AppInfoUtility.isFirstRunStream();
        showGuidePopup();

        // Band extras on the host intent start the screen in that band's scope. Without both
        // extras, the default scope loads.
        bandId = getActivity().getIntent().getStringExtra("band_id");
        bandName = getActivity().getIntent().getStringExtra("band_name");
        if (Utility.isNotNullOrEmpty(bandId) && Utility.isNotNullOrEmpty(bandName)) {
            redirectBandList();
        } else {
            loadPosts(false);
        }

        // Listeners are attached after loading starts. This works because the reply arrives
        // asynchronously, after initUI returns.
        postListView.setEventListener(postItemHelper.getTemplateListViewEventListener());
        postListView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int position, View convertView, BaseObj baseObj) {
                // A streamDataType of 203 tells the helper that the rows belong to a band stream.
                postItemHelper.onProcessView(streamDataType == 203, position, convertView, baseObj);
            }
        });

        postListView.setRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for entries newer than the first entry's date: "after" for the
                // all-posts stream and "to" for other scopes. With no entries, it does a full
                // reload.
                if (postList != null && postList.size() > 0) {
                    logger.d(">> postlist size is %s", postList.size());
                    if (streamDataType == 201) {
                        loadPosts(getDate(postList.get(0)), "after", false);
                    } else {
                        loadPosts(getDate(postList.get(0)), "to", false);
                    }
                } else {
                    loadPosts(false);
                }
            }

            @Override
            public void onScrollEnd() {
                logger.d("onScrollEnd");
                long current = System.currentTimeMillis();
                int itemCount = postList.size();
                // Loads the next page only if the entry count changed since the last scroll end or
                // more than 3000 ms have passed. For example, with 40 entries, a second scroll end
                // 1 s later is skipped, but one 4 s later loads.
                if (lastNextPageItemCount != itemCount || current - lastNextPageTime > 3000) {
                    loadNextPage();
                }
                lastNextPageItemCount = postList.size();
                lastNextPageTime = current;
            }

            @Override
            public void showAnimation() {
            }

            @Override
            public void hideAnimation() {
            }
        });

    }

    public void redirectBandList(String bandId, String bandName) {
        this.bandId = bandId;
        this.bandName = bandName;
        redirectBandList();
    }

    /**
     * Switches to band scope only when both band fields are non-empty. quickAction must already
     * exist. The checked spinner item is positionBand plus the band's index in the saved band
     * list, for example 9 + 2 = 11. It stays 0 (the "All" item) when the band is not found.
     */
    private void redirectBandList() {
        if (Utility.isNotNullOrEmpty(bandId) && Utility.isNotNullOrEmpty(bandName)) {

            streamDataType = 203;
            streamDataScope = bandId;
            logger.d("streamDataType = (%s) streamDataScope(%s)", streamDataType, streamDataScope);
            int position = 0;
            if (titleBar != null) {
                titleBar.setTitleText(bandName);
            }
            List<Band> bandArr = UserSharedPrefModel.get().getBands();
            if (bandArr != null) {
                for (int i = 0; i < bandArr.size(); i++) {
                    if (bandArr.get(i).getBandId().equals(bandId)) {
                        position = positionBand + i;
                        break;
                    }
                }
            }

            // Marks the band as checked in the spinner. needInit set below makes the reload
            // replace the list and scroll to the top.
            quickAction.setDefaultCheckItemId(position);
            needInit = true;
            loadPosts(false);
        }
    }

    /**
     * Builds the spinner only when the title bar exists. Item order: All, the friend header, all
     * friends, favorite, RSS, each friend group, the band header, then each band. Band indexes in
     * redirectBandList depend on this order.
     */
    private void initActionBarSpinner() {
        if (titleBar != null) {
            spinnerBtn = titleBar.getSpinnerBtn();
            FragmentActivity activity = getActivity();

            quickAction = new QuickAction(getActivity(), 1);
            ActionItem item1 = new ActionItem(1, activity.getString(R.string.stream_spinner_all), "", ActionItem.ItemLayoutType.ITEM_NO_BOTTOM_LINE);
            ActionItem item2 = new ActionItem(STREAM_SPINNER_DIVIDER, activity.getString(R.string.stream_spinner_title_friend), "",
                    ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON);
            ActionItem item3 = new ActionItem(3, activity.getString(R.string.stream_spinner_all_friends), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
            ActionItem item4 = new ActionItem(4, activity.getString(R.string.stream_spinner_favorite_friends), "", ActionItem.ItemLayoutType.ITEM_NORMAL);
            ActionItem item5 = new ActionItem(5, activity.getString(R.string.stream_spinner_rss_metoo), "", ActionItem.ItemLayoutType.ITEM_NORMAL);

            quickAction.addActionItem(item1);
            quickAction.addActionItem(item2);
            quickAction.addActionItem(item3);
            quickAction.addActionItem(item4);
            quickAction.addActionItem(item5);

            List<FriendGroup> friendGroupArr = UserSharedPrefModel.get().getFriendGroups();
            if (friendGroupArr != null) {
                int count = 0;
                for (FriendGroup group : friendGroupArr) {
                    count++;
                    String friendGroupName = group.getGroup().getGroupName();
                    ActionItem actionItem;

                    // The last friend group gets the no-bottom-line layout because the band header
                    // follows it.
                    if (friendGroupArr.size() == count) {
                        actionItem = new ActionItem(2, friendGroupName, group.getGroup().getGroupId(), ActionItem.ItemLayoutType.ITEM_NO_BOTTOM_LINE);
                    } else {
                        actionItem = new ActionItem(2, friendGroupName, group.getGroup().getGroupId(), ActionItem.ItemLayoutType.ITEM_NORMAL);
                    }
                    quickAction.addActionItem(actionItem);
                }
            }

            ActionItem item6 = new ActionItem(STREAM_SPINNER_DIVIDER, activity.getString(R.string.stream_spinner_title_band), "",
                    ActionItem.ItemLayoutType.ITEM_GROUP_LAYER_NO_ICON);
            quickAction.addActionItem(item6);

            List<Band> bandArr = UserSharedPrefModel.get().getBands();
            if (bandArr != null) {
                // Read after the band header is added, so the value is where the first band item
                // will go.
                positionBand = quickAction.getActionItemSize();
                for (Band band : bandArr) {
                    String bandName = band.getNickname();
                    ActionItem actionItem;

                    actionItem = new ActionItem(STREAM_SPINNER_BAND, bandName, band.getBandId(), ActionItem.ItemLayoutType.ITEM_NORMAL);

                    quickAction.addActionItem(actionItem);
                }
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    ActionItem actionItem = quickAction.getActionItem(pos);
                    // Every choice resets the list and scrolls to the top on load.
                    needInit = true;

                    AppStatManager.sendRequest(340);
                    // "All" resets the type to 201 but leaves streamDataScope as it was.
                    if (actionId == 1) { // All
                        bandName = null;
                        bandId = null;
                        streamDataType = 201;
                        titleBar.setTitleText(getString(R.string.m3_menu_stream));
                    } else if (actionId == 2) { // FriendGroup
                        bandName = null;
                        bandId = null;
                        streamDataType = 204;
                        // A friend group is scoped by its title, not by the group id stored as the
                        // item's extra id.
                        streamDataScope = actionItem.getTitle();
                        titleBar.setTitleText(actionItem.getTitle());
                    } else if (actionId == 3) { // allFriend
                        bandName = null;
                        bandId = null;
                        streamDataType = 202;
                        streamDataScope = "all";
                        titleBar.setTitleText(actionItem.getTitle());
                    } else if (actionId == 4) { // bestFriend
                        bandName = null;
                        bandId = null;

                        streamDataType = 202;
                        streamDataScope = "best";
                        titleBar.setTitleText(actionItem.getTitle());
                    } else if (actionId == 5) { // RSSFriend
                        bandName = null;
                        bandId = null;

                        streamDataType = 202;
                        streamDataScope = "following";
                        titleBar.setTitleText(actionItem.getTitle());
                    } else if (actionId == STREAM_SPINNER_BAND) {
                        bandName = actionItem.getTitle();
                        bandId = actionItem.getExtraItemId();

                        streamDataType = 203;
                        streamDataScope = bandId;
                        titleBar.setTitleText(bandName);
                    }
                    logger.d("actionId(%s) streamDataType(%s) streamDataScope(%s)", actionId, streamDataType, streamDataScope);

                    loadPosts(false);
                }
            });

            spinnerBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opening the spinner on first run moves the guide from the stream step to the
                    // notification step.
                    if (isFirstRun && guideStream != null && guideNoti != null) {

                        guideStream.setVisibility(View.GONE);
                        titleBar.setStreamGuideMarkVisibility(false);
                        guideNoti.setVisibility(View.VISIBLE);
                        titleBar.setGuideMarkVisibility(true);
                    }
                    quickAction.show(v);
                }
            });

        }
    }

    /**
     * Picks the entry's date by the first key present: post publish date, metoo time, or comment
     * publish date. Returns null when none is present. A null date leaves loadPosts without a
     * snapshot of the current list.
     */
    private String getDate(Stream postObj) {
        logger.d(">> postObj is %s !!", postObj);
        String date = null;

        if (postObj.get("post") != null) {
            date = postObj.getPost().getPubDate();
        } else if (postObj.get("metoo_post") != null) {
            date = postObj.getMetooPost().getMetooAt();
        } else if (postObj.get("comment") != null) {
            date = postObj.getComment().getPubDate();
        }

        logger.d(">> date is %s", date);

        return date;
    }

    /**
     * Full reload with no date and no direction, which replaces the list and shows the progress
     * dialog.
     */
    public void loadPosts(boolean skipPreload) {
        loadPosts(null, null, skipPreload);
    }

    public void scrollToTop() {
        if (postListView != null)
            postListView.setSelection(0);
    }

    /**
     * Merges a reply into postList according to direction. "before" appends older entries and
     * "after" or "to" prepend newer ones, in both cases onto a copy of the snapshot taken at
     * request time. A null direction replaces the list.
     */
    private void onLoadStreamPosts(Streams stream, List<Stream> backupPostList, String direction) {

        ProgressDialogHelper.dismiss();
        logger.d("onLoadStreamPosts");

        // A reply with more than 40 entries is treated as a fresh list instead of being merged.
        if (needInit || stream.getStream().size() > VISIBLE_COUNT) {
            postList = null;
        }

        if (postList == null) {
            postList = stream.getStream();
        } else if (Utility.isNullOrEmpty(direction)) {
            postList = stream.getStream();
        } else if (direction.equals("before")) {
            if (backupPostList != null) {
                postList = new ArrayList<Stream>();
                postList.addAll(backupPostList);
            }
            postList.addAll(stream.getStream());
        } else if (direction.equals("after") || direction.equals("to")) {
            if (backupPostList != null) {
                postList = new ArrayList<Stream>();
                postList.addAll(backupPostList);
            }
            postList.addAll(0, stream.getStream());
        }

        // Fewer than 40 items in the merged list, or in a backward page reply, marks the end, so no
        // "more" footer is added. For example, 35 items gives endOfList true, and 40 gives false
        // unless the backward page reply was short.
        if (postList.size() < VISIBLE_COUNT || ("before".equals(direction) && stream.getStream().size() < VISIBLE_COUNT)) {
            endOfList = true;
        } else {
            endOfList = false;
        }

        updatePostList(postList);
    }

    private List<Stream> setViewPostList(List<Stream> allDataList, String direction) {

        List<Stream> tempDataList = new ArrayList<Stream>();

        if (direction.equals("before")) {
            if (allDataList.size() >= VISIBLE_COUNT) {
                tempDataList = allDataList.subList(0, allDataList.size() - VISIBLE_COUNT);
            }
        } else if (direction.equals("after")) {
            if (allDataList.size() > VISIBLE_COUNT) {
                tempDataList = allDataList.subList(VISIBLE_COUNT, allDataList.size() - 1);
            }
        }
        allDataList.remove(tempDataList);
        return allDataList;
    }

    /**
     * A snapshot of postList is taken only when a date is given. It is the merge base on success
     * and the list restored on error.
     */
    public void loadPosts(String targetPostdate, final String direction, boolean skipPreload) {
        logger.d(">> onloadPosts direction(%s), targetPostdate(%s) streamDataType(%s) streamDataScope(%s)", targetPostdate, direction, streamDataType,
                streamDataScope);

        List<Stream> currentPostList = null;
        if (Utility.isNotNullOrEmpty(targetPostdate) && postList != null) {
            currentPostList = new ArrayList<Stream>();
            currentPostList.addAll(postList);
        }

        final List<Stream> backupPostList = currentPostList;

        isLoading = true;
        // A "before" request redraws the current rows while isLoading is true, so the footer shows
        // without the "has_moreItem" flag. A request without direction shows the progress dialog
        // instead.
        if (Utility.isNotNullOrEmpty(direction)) {
            if (direction.equals("before")) {
                updatePostList(null);
            }
        } else {
            ProgressDialogHelper.show(getActivity());
        }

        ImageTypeConstants.updateStatus();

        String url = BaseProtocol.getStreamPostCombi(direction, targetPostdate, streamDataType, streamDataScope, resolution);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            public void onSuccess(BaseObj baseObj) {
                logger.d("doDeleteInvitation(), onSuccess");
                isLoading = false;

                if (baseObj != null) {
                    currentBaseObj = baseObj;
                    Streams streams = baseObj.as(Streams.class);

                    // A full load with entries clears the cached views and rows and drops
                    // postList, so the reply becomes the whole list.
                    if (direction == null && streams.getStream().size() > 0) {
                        if (postListView != null) {
                            postListView.setSelection(0);
                            postListView.clearViewCache();
                            postListView.clearObjList();
                        }
                        postList = null;
                        onLoadStreamPosts(streams, backupPostList, direction);
                    } else if (direction == "after" && streams.getStream().size() > VISIBLE_COUNT) {
                        refreshList();
                    } else {
                        onLoadStreamPosts(streams, backupPostList, direction);
                    }

                }
            }

            // On failure, the rows are redrawn from the snapshot. With no snapshot, updatePostList
            // falls back to the current postList.
            public void onError(int statusCode, ApiResponse result) {
                logger.d("doDeleteInvitation(), onError");
                ProgressDialogHelper.dismiss();
                isLoading = false;
                Utility.showResponseErrorToast(getActivity(), result);

                updatePostList(backupPostList);
            }
        });
        jsonWorker.post();
    }

    public void refreshList() {
        loadPosts(false);
        if (postListView != null) {
            postListView.setSelection(0);
        }
    }

    /**
     * Maps each entry to one row object, chosen by the first key present: post, metoo_post or
     * comment. Entries with none of these produce no row, so row indexes can differ from postList
     * indexes.
     */
    public List<BaseObj> addPostList(List<Stream> streamList) {
        List<BaseObj> streamPostList = new ArrayList<BaseObj>();

        for (Stream stream : streamList) {
            if (stream.contains("post")) {
                Post post = stream.getPost();
                streamPostList.add(post);
                postItemHelper.checkPostItem(post);
                continue;
            }
            if (stream.contains("metoo_post")) {
                MetooPost metooPost = stream.getMetooPost();
                streamPostList.add(metooPost);
                metooPost.getPost().getMedia();
                postItemHelper.checkMultimedia(metooPost.getPost());
                continue;
            }

            if (stream.contains("comment")) {
                Comment comment = stream.getComment();
                streamPostList.add(comment);
            }
        }

        logger.d(">> streamPostList size is %s", streamPostList.size());

        return streamPostList;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult requestCode(%s) resultCode(%s)", requestCode, resultCode);
        // Request 212 (log in) or 213 (sign up) with RESULT_OK rebuilds the whole screen, including
        // the login check.
        if (resultCode == Activity.RESULT_OK && (requestCode == 212 || requestCode == 213)) {
            setMainView();
        }

        switch (requestCode) {
            // Result 1023 switches to the band named in the returned extras. Any other result of
            // request 203 goes to the post helper.
            case 203:
                if (resultCode == 1023) {
                    bandId = data.getStringExtra("band_id");
                    bandName = data.getStringExtra("band_name");
                    redirectBandList();
                    break;
                }
                if (postItemHelper != null)
                    postItemHelper.onActivityResult(requestCode, resultCode, data);
                break;

            case 598:
                // Result 1021 closes the host activity. Result 1020 closes it too after passing
                // 1020 back to its caller. Other results go to onPostViewResult.
                if (resultCode == 1021) {
                    getActivity().finish();
                    break;
                } else if (resultCode == 1020) {
                    getActivity().setResult(1020);
                    getActivity().finish();
                    break;
                }
                onPostViewResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public void onTabButtonRefresh() {
        logger.d("onTabButtonRefresh()");
        // Ignored while logged out, because the list view is hidden and never initialised.
        if (isLogin) {
            refreshList();
        }
    }

    private void onPostViewResult(int resultCode, Intent data) {
        logger.d("refreshTabMenus resultCode(%s)", resultCode);
        switch (resultCode) {
            // Result 999 reloads the list. Result 1023 only stores the band fields, without
            // changing scope or reloading.
            case 999:
                loadPosts(true);
                break;
            case 1023:
                bandId = data.getExtras().getString("band_id");
                bandName = data.getExtras().getString("band_name");
                break;
        }
    }

    /**
     * Rebuilds every row from scratch. A null argument redraws the current postList, and if that
     * is null too, an empty list is created and stored.
     */
    private void updatePostList(List<Stream> newPostList) {
        logger.d("updatePostList start");

        if (newPostList == null) {
            newPostList = postList;
        }

        if (postListView != null) {
            postListView.clearObjList();
            if (newPostList == null) {
                newPostList = new ArrayList<Stream>();
                postList = newPostList;
            }
            postListView.addAllObjList(addPostList(newPostList));

            // Fewer than 6 entries in the all-posts stream adds an empty-view row. For example, 3
            // entries give 3 rows plus the empty-view row.
            if (postList.size() < 6 && streamDataType == 201) {
                EmptyViewItem emptyViewItem = new EmptyViewItem();
                postListView.addObj(emptyViewItem);
            }
            // A footer row follows the entries unless paging has ended.
            if (!endOfList) {
                ExtraListItem extraItem = new ExtraListItem();
                if (!isLoading)
                    extraItem.put("has_moreItem", true);
                postListView.addObj(extraItem);
            }
            postListView.refreshList();
            if (needInit) {
                needInit = false;
                scrollToTop();
            }
        }

        if (lastScrolledItem != null) {
            // Only Post rows are compared, so a saved metoo or comment row, or a non-Post saved
            // item, restores nothing. The cast fails into the catch.
            try {
                String lastPostId = ((Post) lastScrolledItem).getPostId();

                if (lastPostId != null) {
                    List<BaseObj> list = postListView.getObjList();
                    for (int i = 0; i < list.size(); i++) {
                        Object item = list.get(i);
                        if (item instanceof Post) {
                            Post post = (Post) list.get(i);
                            String post_id = post.getPostId();
                            if (post_id.equals(lastPostId)) {
                                postListView.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 한번 대조 했으니 목록을 초기화 한다..
                lastScrolledItem = null;
            }
        }

    }

    /**
     * The last entry is the oldest, so its date requests the next older page. An empty list sends
     * no request.
     */
    public void loadNextPage() {

        if (postList.size() > 0) {
            Stream lastPost = postList.get(postList.size() - 1);
            logger.d(">> last date is %s", getDate(lastPost));

            loadPosts(getDate(lastPost), "before", false);
        }
    }

    /**
     * Reads both badge flags from shared preferences and applies them to the title bar without any
     * network call.
     */
    public void requestNoticenterIsNew() {
        UserSharedPrefModel pref = UserSharedPrefModel.get();
        boolean isChatNew = pref.getChatNewBadge();
        boolean isNotiNew = pref.getNoticenterNewBadge();

        setChatNewBadge(isChatNew);
        setNoticenterBadge(isNotiNew);
    }

    /**
     * INVISIBLE hides the badge but keeps its space in the title bar layout.
     */
    public void setNoticenterBadge(boolean isNew) {
        if (titleBar != null) {
            TextView txtBadge = titleBar.getNotiCenterBadgeTextView();
            if (isNew) {
                txtBadge.setVisibility(View.VISIBLE);
            } else {
                txtBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setChatNewBadge(boolean isNew) {
        if (titleBar != null) {
            TextView chatBadge = titleBar.getChatBadgeTextView();
            if (isNew) {
                chatBadge.setVisibility(View.VISIBLE);
            } else {
                chatBadge.setVisibility(View.INVISIBLE);
            }
        }
    }
}
