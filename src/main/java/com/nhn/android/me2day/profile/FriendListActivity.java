/*
 * Shows a user's friends in a list that can be filtered by public friend group. onCreate reads
 * "user_id" and requests the groups; either response path calls setFriendGroup, which calls
 * initUI. initUI wires the list listeners, builds the group menu from the groups, and makes the
 * first loadPosts call. Requests are built from the friendDataScope and friendDataType fields; a
 * menu pick changes both fields and reloads, and a successful response replaces the whole list
 * through updateFriendList. Each row's friend-request button depends on that friend's relationship
 * to the signed-in user.
 */
package com.nhn.android.me2day.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.TemplateListView;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Friend;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.FriendGroups;
import com.nhn.android.me2day.object.Friends;
import com.nhn.android.me2day.object.People;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends Me2dayBaseActivity {

    private static Logger logger = Logger.getLogger(FriendListActivity.class);

    private String userId;

    private TemplateListView friendListView;
    /**
     * Replaced wholesale by each successful load rather than appended to.
     */
    private List<Friend> friendList = new ArrayList<Friend>();

    private RelativeLayout spinnerBtn;
    private TextView titleBar;

    /**
     * Sent with each friends request together with friendDataScope: 401 goes with scope "all", and
     * 204 goes with a group's title; the menu listener always changes the pair together.
     */
    private int friendDataType = 401;
    private String friendDataScope = "all";

    private String scope = null;
    private List<FriendGroup> friendGroupArr;
    private ImageButton imgBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        userId = getIntent().getStringExtra("user_id");

        // The UI is built only after the group list arrives, because the spinner menu needs the
        // groups. If the call fails, the screen is built with no groups. If it returns null, the
        // screen stays unbound.
        callGetFriendGroupApi();
    }

    /**
     * friendGroupArr has to be set before initUI runs, because initActionBarSpinner iterates it to
     * build the menu.
     */
    private void setFriendGroup(List<FriendGroup> friendGroups) {
        this.friendGroupArr = friendGroups;
        initUI();
    }

    private void callGetFriendGroupApi() {

        String url = BaseProtocol.getPublicFriendGroup(userId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj result) {
                logger.d("on Sccess response=%s", result);
                if (result != null) {
                    FriendGroups objList = result.as(FriendGroups.class);
                    // The UI is built from the groups inside the parsed FriendGroups object.
                    setFriendGroup(objList.getFriendGroups());
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
                Utility.showResponseErrorToast(FriendListActivity.this, result);
                // On error an empty group list is used, so the menu offers only the all-friends
                // item.
                setFriendGroup(new ArrayList<FriendGroup>());
            }
        });
        jsonWorker.post();

    }

    private void initUI() {

        friendListView = (TemplateListView) findViewById(R.id.listview_friend);
        imgBack = (ImageButton) findViewById(R.id.imgBack);

        spinnerBtn = (RelativeLayout) findViewById(R.id.area_stream_category);
        titleBar = (TextView) findViewById(R.id.txt_friend_group);

        friendListView = (TemplateListView) findViewById(R.id.listview_friend);
        // Each row is inflated from item_friends_list_listview and then adjusted in onProcessView.
        friendListView.setLayoutId(R.layout.item_friends_list_listview);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        friendListView.setEventListener(new TemplateListViewEventListener() {
            // Taps on child views inside a row go to onViewSelectedItem, which dispatches on the
            // view id.
            public void onViewClicked(View view, int position, BaseObj obj) {
                FriendListActivity.this.onViewSelectedItem(view.getId(), obj);
            }

            @Override
            public void onItemClicked(View view, int position, BaseObj obj) {
                // A tap on the row itself opens that person's home, using their id and nickname.
                People result = obj.as(People.class);
                RedirectUtility.goMe2dayHome(FriendListActivity.this, result.getId(), result.getNickname());
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj obj) {
                return false;
            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj obj) {
                return false;
            }
        });

        friendListView.setProcessListener(new TemplateListViewProcessListener() {

            @Override
            public void onProcessView(int position, View convertView, BaseObj obj) {
                // The request button is hidden on the signed-in user's own row, shown only for
                // relationship "none" or "pin" (compared ignoring case), and hidden for any other
                // relationship.
                Friend friend = obj.as(Friend.class);
                RelativeLayout btnRequestFriend = (RelativeLayout)convertView.findViewById(R.id.btn_request_friend);
                if (friend != null) {
                    if (friend.getId().equals(UserSharedPrefModel.get().getUserId())) {
                        btnRequestFriend.setVisibility(View.GONE);
                    } else {
                        if (friend.getRelationship().equalsIgnoreCase("none") || friend.getRelationship().equalsIgnoreCase("pin")) {
                            btnRequestFriend.setVisibility(View.VISIBLE);
                        } else {
                            btnRequestFriend.setVisibility(View.GONE);
                        }
                    }
                }
            } // onProcessView..
        });

        initActionBarSpinner();
        loadPosts();

    }

    @Override
    public void onResume() {
        logger.d("onResume()");
        // friendListView stays null until initUI runs after the group response, so a resume before
        // then skips the refresh.
        if(friendListView != null){
            friendListView.refreshList();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        logger.d("onPause()");
        super.onPause();
    }

    public void loadPosts() {
        loadPosts(userId, scope);
    }

    public void loadPosts(String userid, String scope) {
        ProgressDialogHelper.show(this);

        // The URL uses the current friendDataScope and friendDataType fields, so the menu listener
        // sets them before it calls this method.
        String url = BaseProtocol.getFriends(userid, friendDataScope, friendDataType, 0, 200, true);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj result) {
                // On success the progress dialog is dismissed in updateFriendList; the error path
                // dismisses it directly, so the dialog closes on both paths.
                Friends objList = result.as(Friends.class);

                friendList = objList.getFriends();
                updateFriendList(friendList);
            }

            @Override
            public void onError(int statusCode, ApiResponse apiResponse) {
                logger.d("getSpotCategories(), onError");
                ProgressDialogHelper.dismiss();
                // The error toast is shown on Me2dayApplication.getCurrentActivity().
                Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), apiResponse);
            }
        });

        jsonWorker.post();
    }

    private void updateFriendList(List<Friend> newPostList) {
        ProgressDialogHelper.dismiss();

        // Clearing first leaves only the latest response in the list, and setSelection(0) scrolls
        // back to the top.
        friendListView.clearObjList();
        friendList = newPostList;
        friendListView.addAllObjList(friendList);
        friendListView.refreshList();
        friendListView.setSelection(0);
    }

    public void onViewSelectedItem(int id, BaseObj baseObj) {

        switch (id) {
            // The request button or the not-friend text opens the request-friend screen with id,
            // nickname and face; any other view id opens the person's home.
            case R.id.btn_request_friend :
            case R.id.not_friend_desc :
                People people = baseObj.as(People.class);
                RedirectUtility.goRequestFriendActivity(this, people.getId(), people.getNickname(), people.getFace());
                break;
            default :
                People result = baseObj.as(People.class);
                RedirectUtility.goMe2dayHome(this, result.getId(), result.getNickname());
                break;
        }

    }

    private void initActionBarSpinner() {
        // The menu is built once per initUI: action id 1 is "all friends", and each group is added
        // with action id 6 and its group id.
        final QuickAction quickAction = new QuickAction(this, 1);

        ActionItem itm = new ActionItem(1, getString(R.string.stream_spinner_all_friends), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);
        quickAction.addActionItem(itm);

        int count = 0;
        for (FriendGroup item : friendGroupArr) {
            count++;
            String friendGroupName = item.getGroup().getGroupName();
            logger.d("friendGroupName[%s]", friendGroupName);

            itm = new ActionItem(6, friendGroupName, item.getGroup().getGroupId(), ActionItem.ItemLayoutType.ITEM_NORMAL);

            quickAction.addActionItem(itm);
        }


        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The item is looked up by position so its title can be read.
                ActionItem actionItem = quickAction.getActionItem(pos);
                if (actionId == 1) {
                    // Going back to all friends resets friendDataScope to "all".
                    friendDataType = 401;
                    friendDataScope = "all";
                    titleBar.setText(getString(R.string.m3_menu_friends));
                } else if (actionId == 6) {
                    // a public friend group was picked: filter by its title
                    friendDataType = 204;
                    // The group's displayed title becomes both the request scope and the title bar
                    // text.
                    friendDataScope = actionItem.getTitle();
                    titleBar.setText(actionItem.getTitle());
                }

                logger.d("actionId(%s) streamDataType(%s) streamDataScope(%s)", actionId, friendDataType, friendDataScope);
                // Reloads after any pick; action ids other than 1 and 6 leave the fields unchanged
                // and reload with the previous filter.
                loadPosts(userId, friendDataScope);
            }
        });
        spinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is shown anchored to the tapped spinner area.
                quickAction.show(v);
            }
        });

    }
}
