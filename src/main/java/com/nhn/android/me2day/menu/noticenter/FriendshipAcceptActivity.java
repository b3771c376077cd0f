/*
 * Lets the user accept a friendship request passed in the "friendship_request" extra. The screen
 * shows the requester's face and nickname and a message box with a live character count. It also
 * offers a favorite toggle and a group chooser. Accepting posts a friendship call built from the
 * requester id, the message, the favorite flag and the chosen group id. Success returns RESULT_OK
 * to the caller and closes the screen, while an error shows a toast and keeps the screen open.
 */
package com.nhn.android.me2day.menu.noticenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.FriendshipRequest;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class FriendshipAcceptActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(NotiCenterActivity.class);

    private UserSharedPrefModel mPrefModel = UserSharedPrefModel.get();

    /**
     * Read from the intent extras in initParam. initUI dereferences its getFrom and getTo, so
     * initParam must run first.
     */
    private FriendshipRequest mFriendshipRequest;

    private TextView txtCount;
    private EditText edtMessage;
    /**
     * Used both as the hint in the message box and as the message sent when the box is left empty.
     */
    private String mDefaultMessage;
    /**
     * Toggled by the favorite button, and sent to the server as the string "true" or "false".
     */
    private boolean mAddSmsFriend;
    /**
     * Set only by the group dialog: "" for the default entry, otherwise the chosen group's id.
     */
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("onCreate(Bundle savedInstanceState)");

        setContentView(R.layout.activity_friendship_accept);

        initParam();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initParam() {
        Intent intent = getIntent();
        // The extra must hold a FriendshipRequest, otherwise the cast fails.
        mFriendshipRequest = (FriendshipRequest)intent.getExtras().get("friendship_request");
    }

    private void initUI() {
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnAccept = (Button)findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFriendshipAccept();
            }
        });

        UrlImageView imgFromFace = (UrlImageView)findViewById(R.id.imgFromFace);
        imgFromFace.setUrl(mFriendshipRequest.getFrom().getFace());

        TextView txtFromNickName = (TextView)findViewById(R.id.txtFromNickName);
        // The nickname is formatted into a string resource and parsed as HTML, so the resource can
        // carry markup around it.
        String strFormat = String.format(getString(R.string.friendship_accept_request_color),
                mFriendshipRequest.getFrom().getNickname());
        txtFromNickName.setText(Html.fromHtml(strFormat));

        txtCount = (TextView)findViewById(R.id.txtCount);
        edtMessage = (EditText)findViewById(R.id.edtMessage);

        // The default message is built from the recipient's (getTo) nickname, not the requester's.
        mDefaultMessage =
                String.format(getString(R.string.friendship_accept_default_message),
                        mFriendshipRequest.getTo().getNickname());
        edtMessage.setHint(mDefaultMessage);
        // Starts at the current text length. The hint is not counted, so an empty box shows 0.
        txtCount.setText(String.valueOf(edtMessage.length()));
        edtMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the full length on every change, so pasting and deleting both
                // keep the count correct.
                txtCount.setText(String.valueOf(s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final ImageButton btnSetFavorite = (ImageButton)findViewById(R.id.btnSetFavorite);
        btnSetFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon: the _a drawable when set, the _n
                // drawable when cleared.
                if (mAddSmsFriend) {
                    mAddSmsFriend = false;
                    btnSetFavorite
                            .setImageDrawable(getResources().getDrawable(R.drawable.icon_me_favorite_n));
                } else {
                    mAddSmsFriend = true;
                    btnSetFavorite
                            .setImageDrawable(getResources().getDrawable(R.drawable.icon_me_favorite_a));
                }
            }
        });

        RelativeLayout layGroup = (RelativeLayout)findViewById(R.id.layGroup);
        layGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickSelectGroup();
            }
        });
    }

    public void onClickSelectGroup() {
        logger.d("onClickSelectGroup()");

        // Dialog index 0 is the default-group entry and groups follow it in stored order. Dialog
        // index id therefore maps to friendGroupArr.get(id - 1): with two stored groups, choosing
        // index 2 picks friendGroupArr.get(1).
        final List<FriendGroup> friendGroupArr = UserSharedPrefModel.get().getFriendGroups();

        final ArrayList<String> groupList = new ArrayList<String>();
        groupList.add(getString(R.string.friendship_accept_default_group));
        for (int i = 0; i < friendGroupArr.size(); i++) {
            groupList.add(friendGroupArr.get(i).getGroup().getGroupName());
        }


        // A new dialog is built on each call, so it always reflects the groups currently stored.
        CustomDialog dialog = null;
        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.Theme_menu_dialog);
            dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {

                @Override
                public void onSelectMenu(int id) {

                    TextView txtGroup = (TextView)findViewById(R.id.txtGroup);
                    // Choosing the default entry stores an empty group id.
                    if (id == 0) {
                        mGroupId = "";
                        txtGroup.setText(getString(R.string.friendship_accept_default_group));
                    } else {
                        mGroupId = friendGroupArr.get(id - 1).getGroup().getGroupId();
                        txtGroup.setText(friendGroupArr.get(id - 1).getGroup().getGroupName());
                    }
                }
            });

            dialog.setTitle(getResources().getString(R.string.select_group));
            // The item count and labels are set before init() builds the menu, and the dialog is
            // shown only after that.
            dialog.setChildCount(groupList.size());
            dialog.setTextArray(groupList);
            dialog.init();
        }
        dialog.show();
    }

    public void requestFriendshipAccept() {
        // Both callbacks dismiss this dialog.
        ProgressDialogHelper.show(this);

        String strMessage = edtMessage.getText().toString();
        // An empty box falls back to the default message, so the request always carries text.
        if (TextUtils.isEmpty(strMessage)) {
            strMessage = mDefaultMessage;
        }

        // The requester's id, the fixed "friend_request" and "on" values, the message, the
        // favorite flag as text and the group id are passed to BaseProtocol.friendship, followed
        // by two nulls.
        String url =
                BaseProtocol.friendship(mFriendshipRequest.getFrom().getId(), "friend_request",
                        "on", strMessage, String.valueOf(mAddSmsFriend), mGroupId, null, null);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d("onClick_RejectFriendShip(), onSuccess");
                ProgressDialogHelper.dismiss();
                // RESULT_OK tells the calling screen the acceptance went through before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("onClick_RejectFriendShip(), onError");
                // On error the dialog closes and a toast explains the failure. The screen stays
                // open so the user can try again.
                ProgressDialogHelper.dismiss();
                Utility.showResponseErrorToast(FriendshipAcceptActivity.this, result);
            }
        });
        jsonWorker.post();
    }
}
