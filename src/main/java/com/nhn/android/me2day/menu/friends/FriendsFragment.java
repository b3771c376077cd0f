/*
 * Shows the signed-in user's friends in a pull-to-refresh list, and lets a title-bar spinner
 * switch which subset of friends is fetched. setMainView chooses between the logged-out screen and
 * the list, and only in the list case runs initUI, which builds the spinner, wires the list
 * listeners and starts the first load. loadPosts builds its URL from the shared fields
 * friendDataType and friendDataScope, which the spinner handler sets, and posts it through a
 * JsonWorker. On success, onLoadFriendsList puts birthday and star flags on each Friend, then
 * updateFriendList replaces the list contents. Star taps send a friendship request, and on success
 * the two star flags on that same Friend object are flipped locally.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.CustomTitleBar;
import com.nhn.android.me2day.customview.PullToRefreshListView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.invitation.InvitationUtility;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.menu.TabMenuHomeBaseFragment;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.object.ExtraListItem;
import com.nhn.android.me2day.object.Friend;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.Friends;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.IGetPostList;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RecycleUtils;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.quickaction.ActionItem;
import com.nhn.android.me2day.util.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FriendsFragment extends TabMenuHomeBaseFragment implements IGetPostList
{

    private static Logger logger = Logger.getLogger(FriendsFragment.class);

    private PullToRefreshListView postListView;
    private View rootView;
    private Activity activity;

    /**
     * Holds the friends from the latest successful load; updateFriendList and the success callback
     * replace it, and refreshList sets it to null.
     */
    private List<Friend> friendList = new ArrayList<Friend>();
    private String userId;
    private int page = 0;
    private String scope = null;
    private View spinnerBtn;
    private boolean isLogin;
    CustomTitleBar titleBar;
    /**
     * The request type read by loadPosts, starting at the value the all-friends spinner item sets;
     * the spinner handler changes it together with friendDataScope.
     */
    int friendDataType = 401;
    /**
     * The scope string sent with friendDataType; it is empty for all friends and holds the group
     * title when a friend group is chosen.
     */
    String friendDataScope = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_friends, null);
        setMainView();
        return rootView;
    }

    public void setMainView()
    {
        // Both views are looked up on every call, so setMainView can run again from
        // onActivityResult and re-apply the login state.
        RelativeLayout areaLogout = (RelativeLayout) rootView.findViewById(R.id.logout_screen);
        postListView = (PullToRefreshListView) rootView.findViewById(R.id.friends_listview);

        // userId is read before any load, because every loadPosts call passes it on.
        userId = getUserPrefModel().getUserId();

        setTitleBar();

        // Kept in a field so onTabButtonRefresh can skip reloading when the list listeners were
        // never set up.
        isLogin = AppInfoUtility.isLogin();
        if (isLogin)
        {
            areaLogout.setVisibility(View.GONE);
            postListView.setVisibility(View.VISIBLE);
            initUI();
        } else
        {
            areaLogout.setVisibility(View.VISIBLE);
            postListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume()
    {
        if (postListView != null)
        {
            postListView.refreshList();
        }
        super.onResume();

    }

    @Override
    public void onDestroy()
    {
        // Pending image loads are cancelled before the view tree is recycled.
        ImageHelper.cancelRequest();
        RecycleUtils.recursiveRecycle(rootView);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void setTitleBar()
    {
        // setTitleBar must run before initUI, because initActionBarSpinner takes its spinner
        // button from titleBar; setMainView keeps that order.
        titleBar = (CustomTitleBar) rootView.findViewById(R.id.area_title_bar);
        titleBar.setCurrentActivity(getActivity());
        titleBar.setTitleType(CustomTitleBar.TitleType.MENU_FRIENDS);
        // A tap on the title bar scrolls the list back to its first row.
        titleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (postListView != null)
                {
                    postListView.setSelection(0);
                }
            }
        });
        // The right icon opens AddFriendActivity and the left icon opens SearchFriendActivity.
        titleBar.addRightIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                startActivity(intent);
            }

        });
        titleBar.addLeftIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public void initUI()
    {
        initActionBarSpinner();

        // The dialog is dismissed either in updateFriendList after a successful load or in the
        // loadPosts error callback.
        ProgressDialogHelper.show(getActivity());

        if (postListView != null)
        {
            postListView.setVisibility(View.VISIBLE);
        } else
        {
            // Used only when the friends_listview lookup in setMainView gave null; the list is
            // then searched under a different id.
            postListView = (PullToRefreshListView) rootView.findViewById(R.id.stream_story_listview);
        }
        postListView.setLayoutId(R.layout.item_friends_listview);
        loadPosts(false);

        postListView.setEventListener(new TemplateListViewEventListener() {

            @Override
            public void onItemClicked(View view, int pos, BaseObj item)
            {
                logger.d(">> onviewclick view id is %s", view.getId());

                // On a Friend row, taps on either star icon go to onViewClick to change the
                // favorite state, and any other tap opens that friend's home. A tap on the
                // trailing ExtraListItem row also goes to onViewClick, where the invite and
                // celebrity ids are handled.
                if (item instanceof Friend)
                {
                    if (view.getId() == R.id.icon_star
                            || view.getId() == R.id.icon_star_sms)
                    {
                        onViewClick(view, pos, item);
                    } else
                    {

                        Friend friend = item.as(Friend.class);
                        AppStatManager.sendRequest(370);
                        RedirectUtility.goMe2dayHome(activity, friend.getId(),
                                friend.getNickname());
                    }
                }else if(item instanceof ExtraListItem)
                {
                	onViewClick(view, pos, item);
                }
            }

            @Override
            public void onViewClicked(View view, int pos, BaseObj item)
            {
                onViewClick(view, pos, item);
            }

            @Override
            public boolean onItemLongClicked(View view, int pos, BaseObj item)
            {
                return false;
            }

            @Override
            public boolean onViewLongClicked(View view, int pos, BaseObj item)
            {
                return false;
            }
        });

        // Pull-to-refresh reloads with whatever spinner selection is current, because loadPosts
        // reads friendDataType and friendDataScope rather than its arguments.
        postListView.setRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh()
            {
                loadPosts(false);
            }

            @Override
            public void onScrollEnd()
            {

            }

            @Override
            public void hideAnimation()
            {
            }

            @Override
            public void showAnimation()
            {
            }
        });

        // For each Friend row, the suffix after the time depends on whether the time text equals
        // the "right now" string, ignoring case. Any exception, such as a row that lacks either
        // view, is printed and the row is left as it is.
        postListView.setProcessListener(new TemplateListViewProcessListener() {

            @Override
            public void onProcessView(int position, View view, BaseObj item)
            {
                try
                {
                    if (item instanceof Friend)
                    {
                        TextView txtTime = (TextView) view.findViewById(R.id.posted_at);
                        TextView destTime = (TextView) view.findViewById(R.id.posted_at_desc);

                        if (!txtTime.getText().toString()
                                .equalsIgnoreCase(getString(R.string.rightnow)))
                        {
                            destTime.setText(getString(R.string.new_post_at));
                        } else
                        {
                            destTime.setText(" " + getString(R.string.rightnow_at));
                        }

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The two star ids map to opposite requests: the plain star, shown for non-favorites, sends
     * "on", and the sms star, shown for favorites, sends "off". Ids not matched by a case open the
     * friend's home.
     */
    private void onViewClick(View view, int pos, BaseObj baseObj)
    {
        logger.d(">> onviewclick view id is %s", view.getId());
        Friend friend = baseObj.as(Friend.class);
        switch (view.getId())
        {
        
        case R.id.icon_star:
            // The friend is taken from the list's own object list by position, so the flags that
            // onCompleteSetFavorite later changes are on the object the list renders.
            onClickSetFavorite("on", (Friend) postListView.getObjList().get(pos));            
            break;
        case R.id.icon_star_sms:
            onClickSetFavorite("off", (Friend) postListView.getObjList().get(pos));
            break;

        case R.id.area_invite_kakao:
            InvitationUtility invite = new InvitationUtility(getActivity());
            invite.startInvitation(InvitationUtility.INVITE_TYPE.KAKAOTALK);

            break;

        case R.id.area_invite_sms:
            Intent intent = new Intent(getActivity(), AddFriendActivity.class);
            startActivity(intent);
            break;
        
        case R.id.area_view_celeb_metoo:
            goCelebMetoo();
            break;
        default:
        	
            RedirectUtility.goMe2dayHome(activity, friend.getId(), friend.getNickname());
            break;
        }
    }

    public void goCelebMetoo()
    {

        Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);

        intent.putExtra("title", getResources().getString(R.string.people_menu_star_metoo));
        intent.putExtra("people_menu_type", 3);

        startActivity(intent);
    }

    /**
     * Sends relationship "friend_sms" with the given on or off value for this friend. On success,
     * any value other than "off" counts as becoming a favorite. On error, a toast shows the
     * server's message and the list flags stay unchanged.
     */
    public void onClickSetFavorite(final String smsRelationship, final Friend friend)
    {
        String url = BaseProtocol.friendship(friend.getId(), "friend_sms", smsRelationship, null);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj result)
            {
                if (smsRelationship.equals("off"))
                {
                    onCompleteSetFavorite(friend, false);
                } else
                {
                    onCompleteSetFavorite(friend, true);
                }
            }

            @Override
            public void onError(int status, ApiResponse result)
            {
                logger.d("doDeleteInvitation(), onError");

                Me2dayUIUtility.showToast(activity,
                        R.drawable.icon_detail_alert_me2, result.getMessage());
            }
        });
        jsonWorker.post();
    }

    /**
     * The two flags always end up opposite: for example, isFavorite true gives
     * is_icon_star_visible false and is_icon_star_sms_visible true. The list is then refreshed so
     * the changed icons are drawn.
     */
    public void onCompleteSetFavorite(Friend friend, boolean isFavorite)
    {
        if (friend != null)
        {
            friend.put("is_icon_star_visible", !isFavorite);
            friend.put("is_icon_star_sms_visible", isFavorite);

        }

        if (postListView != null)
        {
            postListView.refreshList();
        }
    }

    /**
     * Builds the spinner menu in this order: action ids 1 to 5, then one item with id 6 for each
     * saved friend group, then id 7. Each group item carries its group id as the third argument.
     */
    private void initActionBarSpinner()
    {

        spinnerBtn = titleBar.getSpinnerBtn();

        final FragmentActivity activity = getActivity();
        final QuickAction quickAction = new QuickAction(getActivity(), 1);

        final ActionItem actionAllFriends = new ActionItem(1, activity.getString(R.string.stream_spinner_all_friends), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);

        final ActionItem actionSMSFriends = new ActionItem(2, activity.getString(R.string.stream_spinner_favorite_friends), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);
        final ActionItem actionBFriends = new ActionItem(3, activity.getString(R.string.friends_spinner_bf), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);
        final ActionItem actionSFriends = new ActionItem(4, activity.getString(R.string.friends_spinner_supporter), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);
        final ActionItem actionPinFriends = new ActionItem(5, activity.getString(R.string.friends_spinner_title_pin_friends), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);
        final ActionItem actionNoneGroupFriends = new ActionItem(7, activity.getString(R.string.friends_spinner_title_none_group), "",
                ActionItem.ItemLayoutType.ITEM_NORMAL);

        quickAction.addActionItem(actionAllFriends);
        quickAction.addActionItem(actionSMSFriends);
        quickAction.addActionItem(actionBFriends);
        quickAction.addActionItem(actionSFriends);
        quickAction.addActionItem(actionPinFriends);

        // When no friend groups are saved (null), the menu goes straight from the pin item to the
        // none-group item.
        List<FriendGroup> friendGroupArr = UserSharedPrefModel.get().getFriendGroups();
        if (friendGroupArr != null)
        {
        	int count = 0;
            for (FriendGroup group : friendGroupArr)
            {
                count++;
                String friendGroupName = group.getGroup().getGroupName();
                logger.d("friendGroupName[%s]", friendGroupName);

                final ActionItem actionGroupFriends = new ActionItem(6, friendGroupName, group.getGroup()
                        .getGroupId(), ActionItem.ItemLayoutType.ITEM_NORMAL);

                quickAction.addActionItem(actionGroupFriends);
            }

        }
        quickAction.addActionItem(actionNoneGroupFriends);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId)
            {

                // The item is looked up by position, not by action id, because every friend group
                // shares id 6 and only the position tells them apart.
                ActionItem actionItem = quickAction.getActionItem(pos);

                if (actionId == 1)
                {
                    friendDataType = 401;
                    friendDataScope = "";
                    titleBar.setTitleText(getString(R.string.m3_menu_friends));
                    
                } else if (actionId == 6)
                {
                    friendDataType = 204;
                    // For a group, the scope sent to the server is the group's title, not its
                    // group id.
                    friendDataScope = actionItem.getTitle();
                    titleBar.setTitleText(actionItem.getTitle());
                }

                else if (actionId == 2) // sms 전송 친구
                {
                    friendDataType = 404;
                    friendDataScope = "sms";
                    titleBar.setTitleText(actionItem.getTitle());
                } else if (actionId == 3) // 베스트 프렌드
                {
                    friendDataType = 406;
                    friendDataScope = "close";
                    titleBar.setTitleText(actionItem.getTitle());
                }

                else if (actionId == 4) // 서포터 즈
                {
                    friendDataType = 407;
                    friendDataScope = "supporter";
                    titleBar.setTitleText(actionItem.getTitle());
                }

                else if (actionId == 5) // 핀 친구
                {
                    friendDataType = 405;
                    friendDataScope = "pin";
                    titleBar.setTitleText(actionItem.getTitle());
                }

                else if (actionId == 7) // 미지정
                {
                    friendDataType = 202;
                    friendDataScope = "uncategoried";
                    titleBar.setTitleText(actionItem.getTitle());
                }

                logger.d("actionId(%s) streamDataType(%s) streamDataScope(%s)",
                        actionId, friendDataType, friendDataScope);

                // The dialog is shown again here because this path calls loadPosts directly; the
                // load's success or error path dismisses it.
                ProgressDialogHelper.show(getActivity());

                // The arguments here do not shape the request: the URL comes from the two fields
                // just set above.
                loadPosts(userId, friendDataScope, false);
            }
        });

        spinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                quickAction.show(v);
            }
        });

    }

    @Override
    public void onTabButtonRefresh()
    {
        // Only a logged-in fragment ran initUI, so only then are the list listeners and spinner in
        // place.
        if (isLogin)
        {

            refreshList();
        }
    }

    @Override
    public void loadPosts(boolean hasNew)
    {

        // The scope field set through setScope is passed along, but the request itself is built
        // only from friendDataType and friendDataScope.
        loadPosts(userId, scope, hasNew);
    }

    @Override
    public void loadNextPage()
    {
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    @Override
    public void loadPosts(String userid, String scope, boolean isNew)
    {

        ImageTypeConstants.updateStatus();

        String url = null;

        // The pin selection uses the pins request; every other selection uses the friends request
        // with the current scope and type.
        if (friendDataType == 405)
        {
            url = BaseProtocol.getPins(userid, 0, 180);
        } else
        {

            url = BaseProtocol.getFriends(userid, friendDataScope, friendDataType, 0, 180, true);
        }

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj result)
            {
                final Friends friends = result.as(Friends.class);

                // A response with a "pins" key is read as a pin list; anything else is read as a
                // friend list.
                if (friends.contains("pins"))
                {
                    friendList = friends.getPins();
                } else
                {
                    friendList = friends.getFriends();

                }
                // The list is cleared here and cleared again in updateFriendList before the new
                // items are added.
                postListView.clearObjList();
                onLoadFriendsList(friendList);
            }

            @Override
            public void onError(int status, ApiResponse result)
            {
                logger.d("getSpotCategories(), onError");
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(Me2dayApplication.getCurrentActivity(), result);
            }
        });
        jsonWorker.post();
    }

    /**
     * Sets display flags on each loaded Friend before it is shown: is_birthday compares the
     * birthday with today's month and day, and the two star flags are derived from the
     * relationship value.
     */
    protected void onLoadFriendsList(List<Friend> loadFriendList)
    {
        int month, day;
        
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        
        // Date.getMonth() is zero-based; the birthday's month is not
        month = date.getMonth() + 1;
        // day of the month, not of the week
        day = date.getDate();
        
        for (int i = 0; i < loadFriendList.size(); i++)
        {
            Friend friend = loadFriendList.get(i);
            boolean isBirthDay = false;
            
            // 오늘 생일인 친구
            if (friend.getBirthday() != null)
            {
                // A non-numeric or empty birthday is read as 0, which never matches today.
                int birthday = 0;
                try
                {
                    birthday = Integer.parseInt(friend.getBirthday());
                } catch (NumberFormatException e)
                {
                    birthday = 0;
                }
                logger.d("birthday is %s, today is %s,%s",birthday,month,day);
                // The birthday string is read as month*100+day, e.g. "1225" gives 12 and 25.
                if(birthday/100 == month && birthday%100 == day)
                {
                    isBirthDay = true;
                }
                // is_birthday is written only when a birthday string exists; friends without one
                // keep whatever value they already had.
                friend.put("is_birthday", isBirthDay);
            }
            
            // "friend_sms" shows only the sms star; any other non-null value except "none" shows
            // only the plain star; null or "none" shows neither.
            if (friend.getRelationship() != null && friend.getRelationship().equals("friend_sms"))
            {
                friend.put("is_icon_star_visible", false);
                friend.put("is_icon_star_sms_visible", true);
                
            }
            else
            {
                
                if (friend.getRelationship() != null && !friend.getRelationship().equals("none"))
                {
                    friend.put("is_icon_star_visible", true);
                    friend.put("is_icon_star_sms_visible", false);
                } else
                {
                    friend.put("is_icon_star_visible", false);
                    friend.put("is_icon_star_sms_visible", false);
                }
            }

        }
        // The same list instance is handed on, so the flags set above are what the list renders.
        updateFriendList(loadFriendList);
    }

    private void updateFriendList(List<Friend> newPostList)
    {

        // Success path of every load: the dialog is dismissed and the list contents are replaced
        // rather than appended to.
        ProgressDialogHelper.dismiss();

        postListView.clearObjList();

        friendList = newPostList;
        postListView.addAllObjList(friendList);
        // One ExtraListItem always follows the friends as the last row; taps on it reach
        // onViewClick through the item listener.
        ExtraListItem extraItem = new ExtraListItem();
        postListView.addObj(extraItem);

        postListView.refreshList();
        // After each load the view jumps back to the first row.
        postListView.setSelection(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        logger.d("onActivityResult requestCode(%s) resultCode(%s)",
                requestCode, resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code with RESULT_OK rebuilds the screen. setMainView re-reads the
        // login state and, when logged in, runs initUI again, which rebuilds the spinner and
        // resets the listeners.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 212)
        {
            setMainView();
        }
    }

    @Override
    public void refreshList()
    {
        if (postListView != null)
        {
            // The rows are cleared at once so the old data is not shown while the reload runs.
            postListView.clearObjList();
            postListView.setSelection(0);

        }
        friendList = null;
        // The reload keeps the current spinner selection, since loadPosts reads the type and scope
        // fields.
        loadPosts(false);
    }
}
