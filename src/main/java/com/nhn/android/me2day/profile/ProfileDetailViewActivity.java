/*
 * Shows one person's profile, taken from the launching Intent, and lets the viewer act on the
 * relationship: mark as favorite, move the person into a friend group, block or unblock posts and
 * chat, unfriend, subscribe, or jump to chat, friend lists and posting screens. onCreate reads the
 * PersonObj, binds views in initView, may fetch the group name, and then updateUI picks one of
 * three bottom panels from the relationship string. Each server action builds a URL with
 * BaseProtocol and posts it through a JsonWorker. Its callback then updates shared fields such as
 * smsRelationship, isPin, blockUser and personObj. Leaving through back() hands the possibly
 * changed personObj to the caller with result code 700.
 */
package com.nhn.android.me2day.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomDialog;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.FriendGroup;
import com.nhn.android.me2day.object.FriendGroupInfo;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.PostStringUtility;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ProfileDetailViewActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(ProfileDetailViewActivity.class);

    private RelativeLayout areaProfileView, areaFriend, areaNotFriend, areaOwner, areaCeleb;
    private LinearLayout areaClickableView;
    private UrlImageView userFace;
    private TextView txtNickname, txtId, txtPostCount, txtFriendCount, txtCelebName,
            txtBirthday, txtIntroduce, txtGroupInfo;
    /**
     * smsRelationship holds the value the next favorite request will send. It is "off" while the
     * relationship is friend_sms and "on" for other friend relationships, and each successful
     * request flips it.
     */
    private String userId, loginId, smsRelationship;
    private String friendgroupName = null;
    private ImageView iconFavorite, btnChatFriend, btnViewFriend, btnRecallFriend,
            btnRecalledPost, btnBlockFriend;
    private Dialog selectGroupDialog;
    private List<FriendGroup> friendGroup;
    private PersonObj personObj;
    private ProfileHelper profileHelper;
    private Boolean isFriend;
    private TextView txtBlock, txtSubscribe;
    /**
     * blockUser tracks whether posts from this person are blocked. It drives onClickBlockFriend's
     * choice between blocking and unblocking.
     */
    private boolean blockUser = false;
    private CustomDialog manageFriendDialog;
    /**
     * dialogArray keeps the labels shown by the manage-friend menu, so a selected index can be
     * mapped back to its label text.
     */
    private String[] dialogArray = null;
    /**
     * isPin is true when the relationship starts as "pin" or "pin|friend_request".
     * onClickSubscribeFriend sends its inverse and flips it on success.
     */
    private boolean isPin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile_detail_view);

        // Precondition: the Intent must carry a PersonObj under "person_obj", because the next
        // line dereferences it.
        personObj = getIntent().getParcelableExtra("person_obj");
        userId = personObj.getId();
        profileHelper = new ProfileHelper(this, userId);
        // loginId is the signed-in user's id from shared preferences. Comparing it with userId
        // tells whether this is the viewer's own profile.
        loginId = UserSharedPrefModel.get().getUserId();

        initView();

        // Group info is fetched only for someone who is not the viewer and whose relationship is
        // non-null and not "none". For example, relationship "pin" with loginId "a" and userId "b"
        // fetches it, while the viewer's own page does not.
        if (personObj.getRelationship() != null
                && !personObj.getRelationship().equalsIgnoreCase("none")
                && (loginId == null || !loginId.equals(userId))) {
            getGroupInfo();
        }

        // updateUI runs at once, without waiting for the group request, so the group label is
        // filled in later by that request's callback.
        updateUI();
    }

    /**
     * Asks the server which friend group this person belongs to and shows the group name in
     * txtGroupInfo. It shows the none-group string when the name is empty or the request fails. A
     * null success response leaves the label as it was.
     */
    private void getGroupInfo() {
        final String url = BaseProtocol.getFriendgroupOfFriend(userId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);
                if (response != null) {
                    FriendGroupInfo friendGroupInfo = response.as(FriendGroupInfo.class);
                    friendgroupName = friendGroupInfo.getGroupName();
                    if (Utility.isNotNullOrEmpty(friendgroupName)) {
                        txtGroupInfo.setText(friendgroupName);
                    } else {
                        txtGroupInfo.setText(getString(R.string.none_group));
                    }
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
                txtGroupInfo.setText(getString(R.string.none_group));
            }
        });

        jsonWorker.post();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Binds the layout views to fields and routes taps on the face, the detail area and the outer
     * profile view to mClickListerner.
     */
    private void initView() {
        friendGroup = UserSharedPrefModel.get().getFriendGroups();

        areaClickableView = (LinearLayout) findViewById(R.id.area_profile_detail);
        areaFriend = (RelativeLayout) findViewById(R.id.area_friend_bottom);
        areaNotFriend = (RelativeLayout) findViewById(R.id.area_not_friend_bottom);
        areaOwner = (RelativeLayout) findViewById(R.id.area_my_bottom);
        areaCeleb = (RelativeLayout) findViewById(R.id.area_celeb_desc);
        areaProfileView = (RelativeLayout) findViewById(R.id.profile_detail_view);
        userFace = (UrlImageView) findViewById(R.id.user_face);
        txtNickname = (TextView) findViewById(R.id.user_nickname);
        txtId = (TextView) findViewById(R.id.user_id);
        txtPostCount = (TextView) findViewById(R.id.friend_post_count);
        txtFriendCount = (TextView) findViewById(R.id.friend_count);
        txtCelebName = (TextView) findViewById(R.id.celeb_nickname);
        txtBirthday = (TextView) findViewById(R.id.user_birthday);
        txtIntroduce = (TextView) findViewById(R.id.user_introduce);
        txtGroupInfo = (TextView) findViewById(R.id.group_name);
        iconFavorite = (ImageView) findViewById(R.id.icon_star);
        txtSubscribe = (TextView) findViewById(R.id.subscribe_submenu_text);
        txtBlock = (TextView) findViewById(R.id.block_submenu_text);

        userFace.setOnClickListener(mClickListerner);
        // Giving the inner detail area a listener makes it clickable, so a tap inside it is
        // consumed by the listener's no-op path. Without this, the tap would reach
        // profile_detail_view, whose click calls back().
        areaClickableView.setOnClickListener(mClickListerner);
        areaProfileView.setOnClickListener(mClickListerner);
    }

    /**
     * Fills the header from personObj and picks the bottom panel. The viewer's own profile gets
     * the owner panel. The values none, pin and pin|friend_request get the not-friend panel with
     * subscribe and block labels. Any other non-null relationship gets the friend panel with the
     * favorite icon. A null relationship gets the not-friend panel but leaves the subscribe and
     * block labels untouched. onActivityResult calls this again after request 304.
     */
    private void updateUI() {
        if (personObj != null) {
            final String relationship = personObj.getRelationship();

            userFace.setUrl(personObj.getOriginFaceThumb());
            txtNickname.setText(personObj.getNickname());
            txtId.setText(personObj.getId());

            // The "#,###" pattern groups thousands, so 1234567 total posts is shown as 1,234,567.
            NumberFormat nf = new DecimalFormat("#,###");
            txtPostCount.setText(nf.format(personObj.getTotalPosts()));
            txtFriendCount.setText(nf.format(personObj.getFriendsCount()));

            // A missing or empty birthday hides the view rather than showing a blank line.
            if (Utility.isNotNullOrEmpty(personObj.getBirthday())) {
                txtBirthday.setText(personObj.getBirthday());
            } else {
                txtBirthday.setVisibility(View.GONE);
            }

            String content = PostStringUtility.checkUrl(personObj.getDescription());
            PostStringUtility.setMe2dayLinkHTML(txtIntroduce, content, true);

            // The celebrity area shows only when a celebrity object exists and its name is
            // non-empty.
            if (personObj.getCelebrity() != null
                    && Utility.isNotNullOrEmpty(personObj.getCelebrity().getName())) {
                areaCeleb.setVisibility(View.VISIBLE);
                txtCelebName.setText(personObj.getCelebrity().getName());
            } else {
                areaCeleb.setVisibility(View.GONE);
            }

            if (loginId.equals(personObj.getId())) {
                setBottomViewVisibility(true, false, false);
            } else if (relationship != null) {
                // All comparisons ignore case, so "PIN" takes the same path as "pin".
                if (relationship.equalsIgnoreCase("none")
                        || relationship.equalsIgnoreCase("pin")
                        || relationship.equalsIgnoreCase("pin|friend_request")) {
                    setBottomViewVisibility(false, false, true);
                    // Both pin forms set isPin, so the subscribe button offers to unsubscribe. A
                    // plain "none" offers to subscribe instead.
                    if (relationship.equalsIgnoreCase("pin")
                            || relationship.equalsIgnoreCase("pin|friend_request")) {
                        txtSubscribe.setText(getString(R.string.un_subscribe_friend));
                        isPin = true;
                    } else {
                        txtSubscribe.setText(getString(R.string.subscribe_friend));
                        isPin = false;
                    }
                    setBolckStatus();
                } else {
                    setBottomViewVisibility(false, true, false);
                    // friend_sms shows the filled favorite icon and sets "off", so the next tap
                    // turns the favorite off. Any other friend relationship, such as "friend",
                    // shows the empty icon and sets "on".
                    if (relationship.equalsIgnoreCase("friend_sms")) {
                        iconFavorite.setBackgroundResource(R.drawable.icon_me_favorite_a);
                        smsRelationship = "off";
                    } else {
                        iconFavorite.setBackgroundResource(R.drawable.icon_me_favorite_n);
                        smsRelationship = "on";
                    }
                }
            } else {
                setBottomViewVisibility(false, false, true);
            }
        }
    }

    /**
     * A status of "all" or "post" sets blockUser and makes the label offer an unblock. Any other
     * non-null value, such as "chat" or "none", clears blockUser and offers a block. A null status
     * leaves both blockUser and the label as they were.
     */
    private void setBolckStatus() {
        if (personObj.getBlockStatus() != null) {
            if (personObj.getBlockStatus().equalsIgnoreCase("all")
                    || personObj.getBlockStatus().equalsIgnoreCase("post")) {
                txtBlock.setText(getString(R.string.unblock_post));
                blockUser = true;
            } else {
                blockUser = false;
                txtBlock.setText(getString(R.string.block_friend));
            }
        }
    }

    /**
     * Every caller passes exactly one true flag, so exactly one bottom panel is visible.
     */
    private void setBottomViewVisibility(boolean loginUser, boolean friend, boolean notFriend) {
        areaOwner.setVisibility(loginUser ? View.VISIBLE : View.GONE);
        areaFriend.setVisibility(friend ? View.VISIBLE : View.GONE);
        areaNotFriend.setVisibility(notFriend ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the current smsRelationship for the friend_sms friendship. On success it flips both
     * the icon and the value, so repeated taps alternate between on and off. On error it only
     * logs, leaving the icon and the value unchanged.
     */
    public void onClickSetFavorite(View view) {
        final String url = BaseProtocol.friendship(userId, "friend_sms",
                smsRelationship, null);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj baseObj) {
                if (smsRelationship.equals("off")) {
                    iconFavorite.setBackgroundResource(R.drawable.icon_me_favorite_n);
                    smsRelationship = "on";
                } else {
                    iconFavorite.setBackgroundResource(R.drawable.icon_me_favorite_a);
                    smsRelationship = "off";
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("doDeleteInvitation(), onError");
            }
        });

        jsonWorker.post();
    }

    /**
     * Builds the menu labels from the stored friend groups in order, then appends the no-group
     * entry last. A selected index below the group count maps to that group's id. The final index,
     * equal to the count, sends a null group id. For example, with two groups, indexes 0 and 1
     * pick those groups and index 2 clears the group.
     */
    public void onClickSelectGroup(View view) {
        final List<FriendGroup> friendGroupArr = UserSharedPrefModel
                .get().getFriendGroups();
        final ArrayList<String> groupList = new ArrayList<String>();
        for (int i = 0; i < friendGroupArr.size(); i++) {
            groupList.add(friendGroupArr.get(i).getGroup().getGroupName());
        }
        groupList.add(getString(R.string.friends_spinner_title_none_group));

        CustomDialog dialog = null;

        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.Theme_menu_dialog);
            dialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
                @Override
                public void onSelectMenu(int id) {
                    if (id < friendGroupArr.size()) {
                        setFriendGroup(friendGroupArr.get(id).getGroup()
                                .getGroupId(), groupList.get(id));
                    } else {
                        setFriendGroup(null, groupList.get(id));
                    }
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
     * The group label changes only after the server accepts the change, and it shows the name
     * chosen in the menu. A failure only logs.
     */
    private void setFriendGroup(String groupId, final String groupName) {
        final String url = BaseProtocol.setFriendGroup(userId, groupId);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);
                txtGroupInfo.setText(groupName);
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
            }
        });

        jsonWorker.post();
    }

    public void onClickEditProfile(View view) {
        if (personObj != null) {
            RedirectUtility.goProfileEditActivity(this, personObj);
        }
    }

    public void onClickRequestFriend(View view) {
        if (personObj != null) {
            RedirectUtility.goRequestFriendActivity(this, personObj.getId(), personObj.getNickname(), personObj.getFace());
        }
    }

    public void onClickViewFriend(View view) {
        Intent intent = new Intent(this, FriendListActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    public void onClickRecalledPosts(View view) {
        Intent intent = new Intent(this, RecalledListActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * The message is the user id between slashes followed by a space, so userId "abc" gives "/abc/
     * ". Write mode 599 is passed to the posting screen as is. This screen then closes without
     * setting a result.
     */
    public void onClickRecallFriend(View view) {
        if (userId != null) {
            String message = "/" + userId + "/ ";
            Intent intent = new Intent(this, PostingBodyActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("param_write_mode", 599);
            startActivity(intent);
            finish();
        }
    }

    public void onClickChatFriend(View view) {
        RedirectUtility.createTalkRoom(userId, this);
    }

    /**
     * Closes without the result that back() sets, so the caller does not receive personObj from
     * this path.
     */
    public void onClickViewPost(View view) {
        finish();
    }

    /**
     * Builds the manage-friend menu from the block status. "all", "post" and "chat" each get their
     * own label array. Any other value, or null, gets the default array. The array is stored in
     * dialogArray so that the selection handler can read the chosen label.
     */
    public void onClickManageFriend(View view) {

        manageFriendDialog = new CustomDialog(this, R.style.Theme_menu_dialog);

        manageFriendDialog.setCustomDialogListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onSelectMenu(int which) {
                onManageFriendSelectMenu(which);
            }
        });

        manageFriendDialog.setTitle(getResources().getString(R.string.manage_friend));

        if (personObj.getBlockStatus() != null) {
            if (personObj.getBlockStatus().equalsIgnoreCase("all")) {
                dialogArray = getResources().getStringArray(R.array.chooser_manage_all_block_friend_dialog_text);
            } else if (personObj.getBlockStatus().equalsIgnoreCase("post")) {
                dialogArray = getResources().getStringArray(R.array.chooser_manage_post_block_friend_dialog_text);
            } else if (personObj.getBlockStatus().equalsIgnoreCase("chat")) {
                dialogArray = getResources().getStringArray(R.array.chooser_manage_chat_block_friend_dialog_text);
            } else {
                dialogArray = getResources().getStringArray(R.array.chooser_manage_friend_dialog_text);
            }
        } else {
            dialogArray = getResources().getStringArray(R.array.chooser_manage_friend_dialog_text);
        }

        manageFriendDialog.setTextArray(dialogArray);
        manageFriendDialog.setChildCount(dialogArray.length);
        manageFriendDialog.init();
        manageFriendDialog.show();
    }

    /**
     * Dispatches by comparing the chosen label's text with string resources rather than by index,
     * so each array may order its items freely. A one-day block sends always=false, and the
     * permanent post and chat blocks send true. A label that matches none of the six strings does
     * nothing.
     */
    public void onManageFriendSelectMenu(int which) {
        if (dialogArray[which].equals(getString(R.string.block_post_one_day))) {
            blockFriend("post", false);
        } else if (dialogArray[which].equals(getString(R.string.block_post_always))) {
            blockFriend("post", true);
        } else if (dialogArray[which].equals(getString(R.string.block_chat))) {
            blockFriend("chat", true);
        } else if (dialogArray[which].equals(getString(R.string.unfriend))) {
            showUnFriend();
        } else if (dialogArray[which].equals(getString(R.string.unblock_post))) {
            unBlockFriend("post");
        } else if (dialogArray[which].equals(getString(R.string.unblock_chat))) {
            unBlockFriend("chat");
        }
    }

    /**
     * always=false blocks for one day, and true blocks permanently. On success, blockUser becomes
     * true for a "post" block and is left alone for a "chat" block. The block status is recorded
     * as the given type, replacing any previous one.
     */
    public void blockFriend(final String type, boolean always) {
        String url = BaseProtocol.setBlock(type, userId, String.valueOf(always));

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                // For example, an earlier post block keeps blockUser true, while a chat block on
                // an unblocked user leaves it false.
                blockUser = blockUser || type.equals("post");
                personObj.setBlockStatus(type);

                if (type.equals("post")) {
                    Toast.makeText(ProfileDetailViewActivity.this,
                            personObj.getNickname() + getString(R.string.complete_block_post),
                            Toast.LENGTH_SHORT).show();
                } else if (type.equals("chat")) {
                    Toast.makeText(ProfileDetailViewActivity.this,
                            personObj.getNickname() + getString(R.string.complete_block_chat),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Toast.makeText(
                        ProfileDetailViewActivity.this, result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        jsonWorker.post();
    }

    /**
     * On success, the status becomes "none" even if a block of the other type was also active.
     * blockUser becomes false for a "post" unblock and is left alone for a "chat" unblock.
     */
    public void unBlockFriend(final String type) {
        String url = BaseProtocol.setUnBlock(type, userId);

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                // For example, a post unblock always clears blockUser, while a chat unblock leaves
                // a true value true.
                blockUser = blockUser && !type.equals("post");
                personObj.setBlockStatus("none");

                if (type.equals("post")) {
                    Toast.makeText(ProfileDetailViewActivity.this,
                            personObj.getNickname() + getString(R.string.complete_unblock_post),
                            Toast.LENGTH_SHORT).show();
                } else if (type.equals("chat")) {
                    Toast.makeText(ProfileDetailViewActivity.this,
                            personObj.getNickname() + getString(R.string.complete_unblock_chat),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Toast.makeText(
                        ProfileDetailViewActivity.this, result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        jsonWorker.post();
    }

    /**
     * Shows a confirmation dialog before unfriending. Confirm dismisses it and sends the unfriend
     * request, with the checkbox state as the block flag. It then sets the relationship to "none"
     * at once, without waiting for the server. A successful request later overwrites that with
     * "pin". Cancel only dismisses the dialog.
     */
    public void showUnFriend() {
        final Dialog dialog = new Dialog(this);
        final View view = View.inflate(this, R.layout.dialog_block_friend, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        final CheckBox chkBlock = (CheckBox) dialog.findViewById(R.id.checkbox_block);
        TextView txtConfirm = (TextView) dialog.findViewById(R.id.txt_confirm);
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (chkBlock.isChecked()) {
                    onClickUnFriend(true);
                } else {
                    onClickUnFriend(false);
                }
                personObj.setRelationship("none");
            }
        });

        TextView txtCancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Unsets the "friend" friendship and passes blockFlag as a string, "true" or "false". A
     * non-null success response switches to the not-friend panel. The relationship becomes "pin"
     * on any success, even when the panel is not switched.
     */
    public void onClickUnFriend(boolean blockFlag) {
        final String url = BaseProtocol.friendship(userId, "friend", "unset",
                null, null, null, null, String.valueOf(blockFlag));

        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                if (response != null) {
                    setBottomViewVisibility(false, false, true);
                }
                personObj.setRelationship("pin");
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                Toast.makeText(
                        ProfileDetailViewActivity.this, result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        jsonWorker.post();
    }

    /**
     * Toggles a permanent post block based on blockUser. The label flips as soon as the request is
     * sent, while blockUser flips only in the success callback, so the two can differ until the
     * response arrives.
     */
    public void onClickBlockFriend(View view) {
        if (blockUser) {
            unBlockFriend("post");
            txtBlock.setText(getString(R.string.block_friend));
        } else {
            blockFriend("post", true);
            txtBlock.setText(getString(R.string.unblock_post));
        }
    }

    /**
     * Asks the server for the opposite of the current pin state. isPin and the label flip only
     * when the success response is non-null. On error, a failed subscribe (isPin false) shows the
     * pin_error text formatted with the nickname, and a failed unsubscribe shows the server's
     * message.
     */
    public void onClickSubscribeFriend(View view) {
        final String url = BaseProtocol.pin(userId, !isPin);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                if (response != null) {
                    isPin = !isPin;
                    if (txtSubscribe != null) {
                        if (isPin) {
                            txtSubscribe.setText(getString(R.string.un_subscribe_friend));
                        } else {
                            txtSubscribe.setText(getString(R.string.subscribe_friend));
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                if (isPin == false) {
                    Toast.makeText(
                            ProfileDetailViewActivity.this,
                            String.format(getString(R.string.pin_error),
                                    personObj.getNickname()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            ProfileDetailViewActivity.this, result.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        jsonWorker.post();
    }

    /**
     * A face tap opens the original thumbnail through profileHelper, and a tap on the outer
     * profile view goes back. Other ids, such as the inner detail area, fall through and do
     * nothing.
     */
    View.OnClickListener mClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_face:
                    logger.d("onclick user face");
                    profileHelper.showOriginThumbnail(personObj);
                    break;
                case R.id.profile_detail_view:
                    back();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 25:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 304:
                if (data != null) {
                    personObj = UserSharedPrefModel.get().getPersonObj();
                    updateUI();
                }
                break;
        }
    }

    /**
     * Returns personObj under the same "person_obj" key it arrived with, together with result code
     * 700. This lets the caller see block and relationship changes made on this screen.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("person_obj", (Parcelable) personObj);
        setResult(700, intent);
        finish();
    }
}
