/*
 * Shows a pull-to-refresh list of friends with birthdays, fetched from the notification-center
 * birthday endpoint. onCreate sets up the list view and back button, then starts the first load.
 * Both the first load and each pull-down go through loadListData, which drops the call while the
 * isLoading flag is set. requestListData sets that flag, shows a progress dialog and posts the
 * request, and both callbacks clear the flag and dismiss the dialog. A successful response
 * replaces the list contents, and tapping a row opens that friend's story screen.
 */
package com.nhn.android.me2day.menu.noticenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.PostViewPullToRefreshListView;
import com.nhn.android.me2day.customview.listener.PullToRefreshListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.BirthdayFriend;
import com.nhn.android.me2day.object.BirthdayFriends;
import com.nhn.android.me2day.object.BlogPost;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class BirthdayFriendsActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(BirthdayFriendsActivity.class);

    private UserSharedPrefModel mPrefModel = UserSharedPrefModel.get();
    private View mHeaderView;
    private PostViewPullToRefreshListView mListView;

    /**
     * True from the moment requestListData starts a request until its success or error callback
     * runs, so a pull-down refresh while a request is pending does not start a second one.
     */
    private boolean isLoading;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("onCreate(Bundle savedInstanceState)");

        setContentView(R.layout.activity_birthday_friends);

        // The list view is configured before loadListData runs, so mListView is already set when
        // onLoadComplete fills it.
        initListView();
        initUI();

        loadListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        // The header is inflated with no parent and set to non-clickable and GONE, so it takes no
        // space and ignores taps while still being attached as a list header.
        mHeaderView = View.inflate(this, R.layout.activity_empty_header_view, null);
        mHeaderView.setClickable(false);
        mHeaderView.setVisibility(View.GONE);

        mListView = (PostViewPullToRefreshListView)findViewById(R.id.lstView);
        // Divider drawing is turned off, including between the header or footer and the rows, so
        // rows sit directly against each other.
        mListView.getListView().setDivider(null);
        mListView.getListView().setDividerHeight(0);
        mListView.getListView().setHeaderDividersEnabled(false);
        mListView.getListView().setFooterDividersEnabled(false);
        mListView.getListView().addHeaderView(mHeaderView);
        // Each row is inflated from item_birthday_friends by the template list view.
        mListView.setLayoutId(R.layout.item_birthday_friends);

        // Item clicks are forwarded to onListViewItemClicked and view clicks to
        // onListViewViewClicked. Both long-click handlers return false, so long presses are not
        // consumed.
        mListView.setEventListener(new TemplateListViewEventListener() {
            @Override
            public void onItemClicked(View view, int position, BaseObj baseObj) {
                logger.d("onItemClicked(View view=%s, BaseObj baseObj=%s)", view.toString(),
                        baseObj.toJson());
                onListViewItemClicked(view, position, baseObj);
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
                logger.d("onItemLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(),
                        baseObj.toJson());
                return false;
            }

            @Override
            public void onViewClicked(View view, int position, BaseObj baseObj) {
                logger.d("onViewClicked(View view=%s, BaseObj baseObj=%s)", view.toString(),
                        baseObj.toJson());
                onListViewViewClicked(view, position, baseObj);
            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
                logger.d("onViewLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(),
                        baseObj.toJson());
                return false;
            }
        });

        mListView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int position, View convertView, BaseObj baseObj) {
                if (baseObj instanceof BirthdayFriend) {
                    BirthdayFriend friend = (BirthdayFriend)baseObj;
                }
            }
        });
        // A pull-down refresh reuses loadListData, so it is ignored while a request is still
        // pending.
        mListView.setRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {
                logger.d("onRefresh()");
                loadListData();
            }

            @Override
            public void hideAnimation() {
                logger.d("hideAnimation()");

            }

            @Override
            public void showAnimation() {
                logger.d("showAnimation()");

            }

            @Override
            public void onScrollEnd() {
                logger.d("onScrollEnd()");
            }

        });

    }

    /**
     * The cast to BirthdayFriend holds because onLoadComplete only adds BirthdayFriend objects to
     * the list. The user id and nickname go into the "user_id" and "user_name" extras of the
     * intent passed to the story screen.
     */
    private void onListViewItemClicked(View v, int position, BaseObj baseObj) {
        logger.d("onPostViewItemClicked(View view=%s, BaseObj baseObj)", v.toString(),
                baseObj.toString());
        String id = ((BirthdayFriend)baseObj).getUserId();
        String nickName = ((BirthdayFriend)baseObj).getNickname();
        Intent intent = new Intent();
        intent.putExtra("user_id", id);
        intent.putExtra("user_name", nickName);
        RedirectUtility.FriendStoryActivity(BirthdayFriendsActivity.this, intent, false);
    }

    private void onListViewViewClicked(View v, int position, BaseObj baseObj) {
        logger.d("onListViewViewClicked(View view, BaseObj baseObj)");
        if (baseObj instanceof BlogPost) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Only starts a request when none is in flight. Otherwise the call does nothing and the
     * pending response fills the list.
     */
    private void loadListData() {
        logger.d("loadListData()");
        if (!isLoading) {
            requestListData();
        }
    }

    private void requestListData() {

        logger.d("requestListData()");
        // The dialog is shown before the flag is set, and each callback dismisses it, so it is
        // closed whether the request succeeds or fails.
        ProgressDialogHelper.show(this);

        isLoading = true;
        String url = BaseProtocol.noticenter_birthday_friends();
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
                // The flag and the dialog are reset before the null check, so a null body still
                // allows later refreshes.
                isLoading = false;
                ProgressDialogHelper.dismiss();
                if (baseObj != null) {
                    // The generic response is converted to BirthdayFriends before its list is
                    // read.
                    onLoadComplete(baseObj.as(BirthdayFriends.class));
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("requestListData().onError()");
                isLoading = false;
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(BirthdayFriendsActivity.this, result);
            }

        });

        jsonWorker.post();
    }

    /**
     * Clearing before adding makes each load replace the rows rather than append to them, so
     * repeated refreshes do not duplicate friends. refreshList then redraws the view.
     */
    private void onLoadComplete(BirthdayFriends birthdayFriends) {
        logger.d("onLoadComplete(BirthdayFriends birthdayFriends)");
        List<BirthdayFriend> birthdayFriendList = birthdayFriends.getBirthdayFriends();

        mListView.clearObjList();
        mListView.addAllObjList(birthdayFriendList);
        mListView.refreshList();
    }

}
