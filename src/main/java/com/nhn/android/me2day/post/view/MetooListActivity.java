/*
 * Screen that lists the users who gave a post a "metoo" in a grid. The post id and count are read
 * from the launching intent, the UI is wired, and then one request fetches the whole list as a
 * single page. The success callback turns the response into Metoos and installs a
 * MetooListImageAdapter on the grid. Tapping a filled cell opens that author's
 * FriendStoryActivity.
 */
package com.nhn.android.me2day.post.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.Metoo;
import com.nhn.android.me2day.object.Metoos;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class MetooListActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(PostViewActivity.class);

    int metooCount;
    String postId;

    Metoos metoos;
    GridView grdMetooList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metoo_list);
        logger.d("onCreate()");
        Intent intent = getIntent();
        postId = intent.getStringExtra("post_id");
        // Defaults to 0 when the extra is missing, and the same value serves as both the label
        // text and the page size.
        metooCount = intent.getIntExtra("metoo_count", 0);

        // initUI must run before the request is sent, because the success callback writes to
        // grdMetooList.
        initUI();
        // Page 0 with metooCount items per page asks for every metoo in one response; for example,
        // a count of 12 asks for 12 items on page 0.
        loadGetMetoos(postId, 0, metooCount);
    }

    private void initUI() {
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        if (imgBack != null) {
            imgBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView meetooCountText = (TextView) findViewById(R.id.metoo_count);
        if (meetooCountText != null) {
            meetooCountText.setText(String.valueOf(metooCount));
        }


        grdMetooList = (GridView) findViewById(R.id.grdMetooList);
        grdMetooList.setOnItemClickListener(new AdapterView.OnItemClickListener () {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter may show more cells than the list holds; a tap on an empty cell is ignored.
                if (position >= metoos.getMetoos().size()) {
                    return;
                }
                Metoo metoo = metoos.getMetoos().get(position);
                gotoFriendProfile(metoo.getAuthor().getId(), metoo.getAuthor().getNickname());
            }

        });
    }



    /**
     * Hands the author's id and nickname to FriendStoryActivity as the "user_id" and "nickname"
     * extras.
     */
    public void gotoFriendProfile(String id, String nickName) {
        Intent intent = new Intent(this, FriendStoryActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("nickname", nickName);
        startActivity(intent);
    }


    /**
     * Shows a progress dialog, builds the request URL from the post id and paging values, and
     * posts it. Each callback path that finishes the request dismisses the dialog itself.
     */
    private void loadGetMetoos(String postId, int page, int itemsPerPage) {
        logger.d(">> loadGetMetoos()");
        ProgressDialogHelper.show(this);
        String url = BaseProtocol.getMetoos(postId, page, itemsPerPage);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("loadGetMetoos(), onSuccess");

                if (baseObj != null) {
                    ProgressDialogHelper.dismiss();

                    // Each successful load replaces both the stored list and the grid's adapter,
                    // so the click handler and the grid always read the same Metoos.
                    metoos = baseObj.as(Metoos.class);
                    grdMetooList.setAdapter(new MetooListImageAdapter(MetooListActivity.this, metoos,MetooListImageAdapter.IMAGE_SIZE.LARGE ));
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("loadGetMetoos(), onError");
                ProgressDialogHelper.dismiss();
                // The application context is used for the toast, so it does not depend on this
                // activity still being shown.
                Utility.showToastErrorMessage(Me2dayApplication.getCurrentApplication(), result);
            }

        });
        jsonWorker.post();
    }
}
