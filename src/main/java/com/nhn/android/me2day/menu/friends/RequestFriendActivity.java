/*
 * Lets the user send a friend request to another user whose id, nickname and thumbnail arrive as
 * intent extras. onCreate reads the extras, initUI wires the views and click handlers, and
 * initData loads the stored friend groups. The typed message, the star toggle (setSms), the pin
 * checkbox (setPin) and the group picked in a dialog (selectedGroupId) are kept on the activity.
 * requestCreateFriendship reads them together when the send button is tapped. A successful
 * response that carries a message shows a toast, returns RESULT_OK and closes the screen.
 */
package com.nhn.android.me2day.menu.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.ICSStyleEditText;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class RequestFriendActivity extends BaseActivity {
    private static Logger logger = Logger.getLogger(RequestFriendActivity.class);

    /**
     * Details of the target user, copied from the intent; each is null if its extra was not
     * passed.
     */
    private String userId;
    private String userNickname;
    private String thumbnailUrl;
    private String txtHint;

    /**
     * Friend groups read from shared preferences; their positions line up with the names shown in
     * the group dialog.
     */
    private List<FriendGroup> friendGroupArr;
    /**
     * Stays null until a group is chosen in the dialog, and is passed to the request as it stands.
     */
    private String selectedGroupId = null;
    private ImageButton imgBack;
    private TextView txtSend;
    private ICSStyleEditText editText;
    private ImageView imgStar;
    private RelativeLayout areaStar;
    private RelativeLayout areaSelectGroup;
    private TextView txtGroupName;
    private TextView txtId;
    private CheckBox chkPin;
    /**
     * Both flags go into the request as the strings "true" or "false". setPin is refreshed from
     * the checkbox on every send, while setSms changes only through the star toggle.
     */
    private boolean setPin = false;
    private boolean setSms = false;
    private TextView txtSetPin;
    private UrlImageView thumbnailView;
    private TextView nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_friend);

        // The extras are read before initUI because initUI formats the nickname into text and
        // loads the thumbnail.
        userId = getIntent().getStringExtra("user_id");
        userNickname = getIntent().getStringExtra("user_name");
        thumbnailUrl = getIntent().getStringExtra("user_face");

        initUI();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initUI() {

        imgBack = (ImageButton) findViewById(R.id.imgBack);
        txtSend = (TextView) findViewById(R.id.send_btn);
        editText = (ICSStyleEditText) findViewById(R.id.requestedlayout);
        imgStar = (ImageView) findViewById(R.id.icon_star);
        areaStar = (RelativeLayout) findViewById(R.id.bg_star);
        areaSelectGroup = (RelativeLayout) findViewById(R.id.area_select_group);
        txtGroupName = (TextView) findViewById(R.id.group_name);
        txtId = (TextView) findViewById(R.id.request_friend_id);
        chkPin = (CheckBox) findViewById(R.id.chk_set_pin);
        txtSetPin = (TextView) findViewById(R.id.request_friend_id);
        thumbnailView = (UrlImageView) findViewById(R.id.friend_profile_photo);
        nickname = (TextView) findViewById(R.id.friend_nickname);

        txtHint = getString(R.string.hint_friend_request);
        editText.setHint(txtHint);

        // 글자 수 제한 설정
        editText.setMaxLength(150);

        // Puts the nickname into the request title; a missing nickname is formatted as the text
        // "null".
        txtSetPin.setText(String.format(getResources().getString(
                R.string.txt_request_friend), userNickname));

        // The thumbnail and nickname are filled in only when a thumbnail URL was passed; otherwise
        // both views keep their layout defaults.
        if (thumbnailUrl != null) {
            thumbnailView.setUrl(thumbnailUrl);
            nickname.setText(userNickname);
        }

        // Sets the inner edit field to a fixed height of 120dp, converted to pixels for the
        // current screen.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        		(int) ScreenUtility.getPixelFromDP(120.0F));
        editText.getEditText().setLayoutParams(layoutParam);

        txtSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message;

                // When nothing was typed, the hint string is sent as the message instead.
                if (editText.getText().length() > 0) {
                    message = editText.getText();
                } else {
                    message = txtHint;
                }
                // 핀으로 등록하기
                if (chkPin.isChecked()) {
                    setPin = true;
                } else {
                    setPin = false;
                }

                requestCreateFriendship(message);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after initUI. If no groups are stored, onClickSelectGroup sees a null list and returns
     * without opening a dialog.
     */
    private void initData() {
        // 그룹 정보
        friendGroupArr = UserSharedPrefModel.get().getFriendGroups();

    }

    // SMS 선택
    public void onClickSetSms(View view) {

        // Each call flips setSms and swaps the star icon to match, so the first tap selects and
        // the second tap deselects.
        if (!setSms) {
            imgStar.setBackgroundResource(R.drawable.icon_me_favorite_a);
            setSms = true;
        } else {
            imgStar.setBackgroundResource(R.drawable.icon_me_favorite_n);
            setSms = false;
        }
    }

    // PIN 선택
    public void onClickSetPin(View view) {

    }

    // 그룹 선택
    public void onClickSelectGroup(View view) {
        CustomDialog dialog = null;

        // Names are collected in the same order as friendGroupArr, so one dialog position indexes
        // both lists.
        final ArrayList<String> groupList = new ArrayList<String>();
        if (friendGroupArr == null) {
            return;
        }

        for (int i = 0; i < friendGroupArr.size(); i++) {
            groupList.add(friendGroupArr.get(i).getGroup().getGroupName());
        }

        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.Theme_menu_dialog);

            dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

                @Override
                public void onSelectMenu(int pos) {

                    // For example, picking position 1 shows the second group's name and stores
                    // that group's id for the next request.
                    txtGroupName.setText(groupList.get(pos));
                    selectedGroupId = friendGroupArr.get(pos).getGroup().getGroupId();
                }

            });

            dialog.setTitle(getResources().getString(R.string.select_group));
            dialog.setChildCount(groupList.size());
            dialog.setTextArray(groupList);
            dialog.init();
        }

        dialog.show();
    }

    /**
     * Builds the request path from the fixed relationship "friend", the receipt value "on", the
     * message, both flags and the selected group id, then posts it through JsonWorker.
     */
    public void requestCreateFriendship(String message) {
        String relationship = "friend";
        String receiptMePost = "on";

        String reqPath = BaseProtocol.friendship(userId, relationship,
                receiptMePost, message, String.valueOf(setSms), selectedGroupId, null, String.valueOf(setPin));

        JsonWorker jsonWorker = new JsonWorker(reqPath, new JsonListener() {

            @Override
            public void onSuccess(BaseObj result) {
                logger.d("on Sccess response=%s", result);
                // The screen closes only when the response carries a message; a success without
                // one shows no toast and leaves the screen open.
                if(result.asApiResponse().getMessage() != null) {
                    Utility.showToast(RequestFriendActivity.this, String.format(getResources().getString(R.string.friendship_request_complete), userNickname));
                    completeRequestFriend();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
                // Errors are shown as a toast, and the screen stays open with its current input.
                Utility.showResponseErrorToast(RequestFriendActivity.this, result);
            }

        });

        jsonWorker.post();
    }

    /**
     * Reports RESULT_OK to the calling activity before finishing.
     */
    public void completeRequestFriend() {
        setResult(RESULT_OK);
        finish();
    }

}
