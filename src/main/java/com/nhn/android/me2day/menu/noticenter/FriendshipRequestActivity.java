/*
 * Shows the signed-in user's pending friendship requests in a pull-to-refresh list and lets the
 * user accept or reject a request, or open the sender's home. onCreate reads the title-color
 * extra, sets up the list, wires the back button and then fetches the requests. A pull-to-refresh
 * repeats the same fetch, and each result replaces the list contents. Tapping a row's accept,
 * reject or face view stores that row's request in mFriendshipRequest, which the accept-result
 * handler and the reject callback later read to remove the row, so it must be set before either
 * runs. Accepting goes through a separate screen opened for a result, while rejecting posts
 * directly; both report RESULT_OK to the caller and close this screen once the list is empty.
 */
package com.nhn.android.me2day.menu.noticenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.FriendshipRequest;
import com.nhn.android.me2day.object.FriendshipRequests;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class FriendshipRequestActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(NotiCenterActivity.class);

    private UserSharedPrefModel mPrefModel = UserSharedPrefModel.get();
    /**
     * Set only from the "title_color_black" intent extra, and false when that extra or the whole
     * extras bundle is absent, so the title keeps the layout's color.
     */
    private boolean mIsTitleColorBlack;
    private PostViewPullToRefreshListView mListView;
    /**
     * True from the moment a list request is posted until its success or error callback runs.
     */
    private boolean isLoading;

    /**
     * The request whose button was last tapped; cleared after a successful accept or reject so a
     * later action cannot act on it again.
     */
    private FriendshipRequest mFriendshipRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("onCreate(Bundle savedInstanceState)");
        setContentView(R.layout.activity_friendship_request);
        // initParam must run before initUI because initUI reads the flag it sets, and initListView
        // must run before loadListData so the list and its listeners exist when data arrives.
        initParam();
        initListView();
        initUI();
        loadListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initParam() {
        logger.d("setParam()");
        // Guards against an intent started without extras, in which case the title keeps its
        // default color.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            mIsTitleColorBlack = intent.getExtras().getBoolean("title_color_black", false);
        }
    }

    private void initUI() {

        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        if (mIsTitleColorBlack) {
            txtTitle.setTextColor(Color.parseColor("#000000"));
        }

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendshipRequestActivity.this.finish();
            }
        });
    }

    private void initListView() {
        mListView = (PostViewPullToRefreshListView)findViewById(R.id.lstView);
        // Removes every divider between rows, including those around header and footer views, so
        // the item layout alone controls the spacing.
        mListView.getListView().setDivider(null);
        mListView.getListView().setDividerHeight(0);
        mListView.getListView().setHeaderDividersEnabled(false);
        mListView.getListView().setFooterDividersEnabled(false);
        mListView.setLayoutId(R.layout.activity_friendship_request_item);
        // Only child-view clicks do anything; row clicks and long clicks are just logged, and both
        // long-click handlers return false so the event is not consumed.
        mListView.setEventListener(new TemplateListViewEventListener() {

            @Override
            public void onItemClicked(View view, int position, BaseObj baseObj) {
                logger.d("onItemClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
            }

            @Override
            public boolean onItemLongClicked(View view, int position, BaseObj baseObj) {
                logger.d("onItemLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
                return false;
            }

            @Override
            public void onViewClicked(View view, int position, BaseObj baseObj) {
                logger.d("onViewClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
                onListViewViewClicked(view, baseObj);
            }

            @Override
            public boolean onViewLongClicked(View view, int position, BaseObj baseObj) {
                logger.d("onViewLongClicked(View view=%s, BaseObj baseObj=%s)", view.toString(), baseObj.toJson());
                return false;
            }
        });

        // Left empty, so rows get no extra processing here.
        mListView.setProcessListener(new TemplateListViewProcessListener() {
            @Override
            public void onProcessView(int position, View convertView, BaseObj baseObj) {

            }
        });

        mListView.setRefreshListener(new PullToRefreshListener() {

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onRefresh() {
                logger.d("onRefresh()");
                // A pull reloads the whole list through the same path as the initial load.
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
        });
    }

    private void loadListData() {
        logger.d("loadListData()");
        requestListData();
    }

    private void requestListData() {
        logger.d("requestListData()");
        // A progress dialog is shown for each request and dismissed in both callbacks, so every
        // post must end in one of them.
        ProgressDialogHelper.show(this);
        isLoading = true;

        // Builds the request URL from the stored user id, with the second argument passed as null.
        String url = BaseProtocol.get_friendship_request(mPrefModel.getUserId(), null);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onSuccess(BaseObj baseObj=%s)", baseObj.toJson());
                isLoading = false;
                ProgressDialogHelper.dismiss();

                if (baseObj != null) {
                    // The generic response is converted to FriendshipRequests before the list is
                    // filled.
                    onLoadComplete(baseObj.as(FriendshipRequests.class));
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("requestListData().onError()");
                isLoading = false;
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(FriendshipRequestActivity.this, result);
            }
        });
        jsonWorker.post();
    }

    private void onLoadComplete(FriendshipRequests friendshipRequests) {
        logger.d("onLoadComplete_New(NotiCenterNew notiCenterNew=%s)", friendshipRequests.toJson());
        List<FriendshipRequest> dataList = friendshipRequests.getFriendshipRequests();
        // A response without a request list leaves the current rows untouched; otherwise the old
        // rows are cleared first, so a refresh replaces the rows rather than appending to them.
        if (dataList != null) {
            mListView.getObjList().clear();
            mListView.addAllObjList(dataList);
            // Pull-to-refresh is unlocked again once fresh data is in place.
            mListView.unlockPullToRefresh();
            mListView.refreshList();
        }
    }

    private void onListViewViewClicked(View view, BaseObj baseObj) {
        // Dispatches on the id of the tapped child view; taps on any other view fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.btnAccept:
                mFriendshipRequest = ((FriendshipRequest)baseObj);
                onClick_AcceptFriendShip();
                break;

            case R.id.imgFace:
                mFriendshipRequest = ((FriendshipRequest)baseObj);
                if (mFriendshipRequest != null) {
                    // Opens the sender's home from the sender's id and nickname; this is the only
                    // tap that leaves the list unchanged.
                    RedirectUtility.goMe2dayHome(FriendshipRequestActivity.this, mFriendshipRequest.getFrom().getId(), mFriendshipRequest.getFrom().getNickname());
                }
                break;

            case R.id.btnReject:
                mFriendshipRequest = ((FriendshipRequest)baseObj);
                onClick_RejectFriendShip();
                break;
        }
    }

    public void onClick_AcceptFriendShip() {
        Intent intent = new Intent(FriendshipRequestActivity.this, FriendshipAcceptActivity.class);
        // The request travels to the accept screen as a Parcelable extra under
        // "friendship_request", and the cast requires FriendshipRequest to be Parcelable.
        intent.putExtra("friendship_request", (Parcelable) mFriendshipRequest);
        // Request code 110 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110) {
            // Only a confirmed accept removes the row; any other result keeps the list as it was.
            if (resultCode == RESULT_OK) {

                // The nickname is read from the remembered request, which is not set when this
                // screen was recreated while the accept screen was open.
                if (mFriendshipRequest != null) {
                    String strFormat = String.format(getString(R.string.friendship_request_accept_success), mFriendshipRequest.getFrom().getNickname());
                    Me2dayUIUtility.showToast(FriendshipRequestActivity.this, R.drawable.icon_people_keyword_re, strFormat);
                }

                mListView.getObjList().remove(mFriendshipRequest);
                mListView.refreshList();
                mFriendshipRequest = null;
                // RESULT_OK tells whoever opened this screen that at least one request was
                // handled.
                setResult(RESULT_OK);
            }

            // Runs for every result of the accept screen, not only RESULT_OK: for example,
            // accepting the last of one request leaves zero rows and finish() is called.
            if (mListView.getListView().getObjCount() == 0) {
                finish();
            }
        }

        // Passed on to the superclass for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick_RejectFriendShip() {
        ProgressDialogHelper.show(FriendshipRequestActivity.this);
        // Rejecting sets "friend_request" to "off" for the sender's id, with an empty last
        // argument.
        String url = BaseProtocol.friendship(mFriendshipRequest.getFrom().getId(), "friend_request", "off", "");
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onClick_RejectFriendShip(), onSuccess");
                ProgressDialogHelper.dismiss();

                // Same cleanup as a successful accept: drop the row, forget the request, report
                // RESULT_OK and close when no rows remain.
                mListView.getObjList().remove(mFriendshipRequest);
                mListView.refreshList();
                mFriendshipRequest = null;
                setResult(RESULT_OK);

                if (mListView.getListView().getObjCount() == 0) {
                    finish();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("onClick_RejectFriendShip(), onError");
                ProgressDialogHelper.dismiss();
                // On failure the row and mFriendshipRequest stay as they were, so the user can try
                // again.
                Utility.showResponseErrorToast(FriendshipRequestActivity.this, result);
            }
        });
        jsonWorker.post();
    }
}
