/*
 * Shows the members of one talk room in a grid and opens a member's profile when a cell is tapped.
 * onCreate reads the room id and member count from the launching intent, fills the header and
 * wires the back button and grid clicks, then requests the room's members. The success callback
 * parses the response into roomMemberList and installs a LARGE adapter built from it. The click
 * listener reads the same roomMemberList, so cell positions map straight onto members.
 */
package com.nhn.android.me2day.menu.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.nhn.android.me2day.object.RoomMemberList;
import com.nhn.android.me2day.object.RoomMemberLists;
import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class TalkMemberListActivity extends Me2dayBaseActivity {

    private static Logger logger = Logger.getLogger(TalkMemberListActivity.class);

    GridView grdMetooList;
    String groupId;
    int memberCount;

    RoomMemberLists roomMemberList;

    @Override
    protected void onCreate(Bundle bundle) {

        // Window features have to be requested before the content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);

        setContentView(R.layout.activity_talk_member_list);

        logger.d("onCreate()");

        Intent intent = getIntent();
        groupId = intent.getStringExtra("room_id");
        // A missing extra yields 0, which the header then shows as the member count.
        memberCount = intent.getIntExtra("member_count",0);

        // initUI must run before loading because the success callback sets the adapter on
        // grdMetooList, which initUI assigns.
        initUI();

        loadGetMetoos(groupId, 0, memberCount);
    }

    // 그외 함수
    private void initUI() {

        TextView titleText = (TextView)findViewById(R.id.title);
        // Each header view is filled only if the layout contains it, so a layout without a given
        // id is skipped instead of failing.
        if (titleText != null)
        {
            titleText.setText(getResources().getString(R.string.talk_group_friends_list));
        }

        TextView meetooCountText = (TextView)findViewById(R.id.metoo_count);
        if (meetooCountText != null)
        {
            meetooCountText.setText(String.valueOf(memberCount));
        }

        TextView metooCountDesc = (TextView)findViewById(R.id.metoo_count_desc);
        if (metooCountDesc != null)
        {
            metooCountDesc.setText(getResources().getString(R.string.talk_group_friends_count));
        }

        View imgBack = findViewById(R.id.cancel_btn);
        if (imgBack != null) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Until the request succeeds the grid has no adapter, so no click can reach the listener
        // before roomMemberList is set.
        grdMetooList = (GridView) findViewById(R.id.grdMetooList);

        grdMetooList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter was built from this same list, so grid position i is member i.
                RoomMemberList member = roomMemberList.getRoomMemberList().get(position);
                gotoFriendProfile(member.getUserId(), member.getNickname());

            }
        });
    }

    /**
     * Opens the profile screen, passing the member's id and nickname as the user_id and nickname
     * extras.
     */
    public void gotoFriendProfile(String userId, String nickname) {
        Intent intent = new Intent(this, FriendStoryActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    /**
     * A progress dialog covers the request. onError dismisses it, while onSuccess dismisses it
     * only when a body arrived; with a null body neither the dialog nor the grid changes.
     */
    private void loadGetMetoos(String postId, final int page, int itemsPerPage) {
        logger.d(">> loadGetMetoos()");

        // me2day API 정보
        ProgressDialogHelper.show(this);

        String url = BaseProtocol.getRoomMembers(groupId);

        JsonWorker jsonWorker = new JsonWorker(url,
                new JsonListener() {
                    @Override
                    public void onSuccess(BaseObj o) {
                        logger.d("loadGetMetoos(), onSuccess");
                        if (o != null) {
                            ProgressDialogHelper.dismiss();

                            roomMemberList = new RoomMemberLists();
                            // The response object is turned back into JSON and parsed as
                            // RoomMemberLists, which then drives both the adapter and click
                            // lookups.
                            roomMemberList = RoomMemberLists.parse(
                                    o.toJson(), RoomMemberLists.class);

                            grdMetooList.setAdapter(new TalkMemberImageAdapter(
                                    TalkMemberListActivity.this,
                                    roomMemberList,
                                    TalkMemberImageAdapter.IMAGE_SIZE.LARGE));
                        }
                    }

                    @Override
                    public void onError(int statusCode, ApiResponse result) {
                        logger.d("loadGetMetoos(), onError");
                        ProgressDialogHelper.dismiss();
                        // The error toast uses the application context, so it does not depend on
                        // this activity still being shown.
                        Utility.showToastErrorMessage(Me2dayApplication
                                .getCurrentApplication(), result);
                    }
                }
        );

        jsonWorker.post();
    }
}
