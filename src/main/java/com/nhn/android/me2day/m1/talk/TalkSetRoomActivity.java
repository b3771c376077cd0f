/*
 * Shows the settings screen for one talk room, described by the room id, name, kind, user type,
 * invite type and member list that come in the starting Intent. onCreate reads those extras,
 * initUI shows or hides each option area by room kind (and, for kind 1003, by whether the user
 * type is 2003), and for kinds 1001 and 1002 the room's push state is fetched from the server
 * before updateUI sets the alarm label. Each option sends an asynchronous TalkHelper request with
 * a listener. When a room-changing request succeeds, the screen finishes with a result code the
 * caller can tell apart: 100 member limit saved, 101 members invited, 102 messages deleted, 103
 * room deleted, 104 room left. The push fields are shared by the fetch, the toggle and the choice
 * of toast, so the toggle works from whatever state the fetch last stored.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.object.AutoCompleteFriendsObj;
import com.nhn.android.me2day.m1.talk.handler.TalkRoomGetApnJsonDataHandler;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;

public class TalkSetRoomActivity extends BaseActivity {

    private static Logger logger = Logger.getLogger(TalkSetRoomActivity.class);

    Button btnSave;

    ImageView imgInviteUser;
    ImageView imgPromoteRoom;
    EditText edtRoomMember;
    ImageView imgNotiOnOff;
    ImageView imgDeleteRoom;
    ImageView imgDeleteAll;
    ImageView imgLeaveRoom;

    RelativeLayout areaInviteUser;
    RelativeLayout areaPromoteRoom;
    RelativeLayout areaMemberCount;
    RelativeLayout areaNotiOnOff;
    RelativeLayout areaDeleteRoom;
    RelativeLayout areaDeleteAll;
    RelativeLayout areaLeaveRoom;

    View mLoadingView;

     TextView txtNotiOnOff;

    /**
     * Invite mode, passed on unchanged to TalkFriendActivity. The field default 2 is replaced in
     * onCreate by the Intent value, and that falls back to 1 when the extra is missing.
     */
    private int inviteType = 2; // 초대 방식

    /**
     * Server id of the room that every TalkHelper request is keyed by. The push, delete-all and
     * leave calls return early when it is null or empty, which happens when the Intent has no
     * "room_id" extra.
     */
    private String roomId = "";
    private String roomName = "";
    /**
     * Kind code that picks the visible options: 1001, 1002, 1003 and 1005 have their own branches
     * in initUI, and any other value, this default 1000 included, gets the default layout.
     */
    private int roomKind = 1000;
    /**
     * In a kind 1003 room the value 2003 selects the owner layout. Either kind 1003 or type 2003
     * lets the member-limit save run.
     */
    private int roomUserType = 2000;
    /**
     * May become null in onCreate when the Intent carries no "member_list" extra, so every reader
     * checks it first.
     */
    private ArrayList<AutoCompleteFriendsObj> roomMemberList = new ArrayList<AutoCompleteFriendsObj>();

    /**
     * Push states are kept as the strings exchanged with the server, and they are compared against
     * these constants.
     */
    private static final String PUSH_YES = "yes";
    private static final String PUSH_NO = "no";

    /**
     * Current members including the user. It is the exclusive lower bound for a new member limit
     * in doSavePublicRoomOption and stays 0 when no member list arrived.
     */
    private int roomMemberCount = 0;
    /**
     * Room push state. It is "yes" until the server answers and changes only after a fetch or a
     * successful toggle.
     */
    private String allowPushYn = PUSH_YES;

    // 글로벌 푸시 옵션과 메일 푸시 옵션
    private String allowGlobalPushYn = PUSH_YES;
    /**
     * Both global flags are read only by getTalkRoomAlarmSuccessMsgId and stay "yes" unless
     * getRoomPushAlarm succeeds.
     */
    private String allowTalkPushYn = PUSH_YES;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talk_set_room);
        Intent clsIntent = getIntent();
        if (clsIntent != null) {
            inviteType = clsIntent.getIntExtra("invite_type", 1);
            roomId = clsIntent.getStringExtra("room_id");
            roomName = clsIntent.getStringExtra("room_name");
            // The key is spelled "rooom_kind", the same as in addMemberInvite; both sides must use
            // the identical string or the kind falls back to 1000.
            roomKind = clsIntent.getIntExtra("rooom_kind", 1000);
            roomUserType = clsIntent.getIntExtra("room_user_type", 2000);
            // getParcelableArrayListExtra returns null when the extra is absent, which is why the
            // list is checked before use below.
            roomMemberList = clsIntent.getParcelableArrayListExtra("member_list");

        }

        logger.d("((( CHECKPOINT ))) onCreate(), ROOM ID (%s), ROOM_KIND (%s), ROOM_NAME (%s) USER_TYPE (%s) INVITE_TYPE(%s)"
                , roomId, roomKind, roomName, roomUserType, inviteType);

        if (roomMemberList != null) {
            logger.d("((( CHECKPOINT ))) onCreate(), roomMemberList.size(%s)", roomMemberList.size());
            // The list holds the other members, so the user is added: a list of 3 gives
            // roomMemberCount 4.
            roomMemberCount = roomMemberList.size() + 1; // 본인 포함
        } else {
            logger.d("onCreate(), roomMemberList is null");
        }

        // Runs before any server call, so the buttons are bound and the layout is set even when
        // the push fetch fails.
        initUI(); // 버튼 설정을 위해서 항상 초기화 한다.

        // Only these kinds show the alarm area, so only they need the server push state. The fetch
        // calls updateUI from its listener when the answer arrives.
        if (roomKind == 1001 || roomKind == 1002) {
            getRoomPushAlarm(); // 방 푸시알람은 서버에서 가져온다.
        } else {
            updateUI(); // 알람이 없다면 바로 갱신
        }
    }


    /**
     * One listener serves every tappable view and dispatches on the view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edt_public_member_count:
                    // Selecting the whole count means typed digits replace it instead of being
                    // appended.
                    edtRoomMember.setSelection(0, edtRoomMember.getText().toString().length());
                    break;

                case R.id.btn_set_room: // 오픈채팅방에서 멤버수 추가했을 때
                    // The save runs only for kind 1003 or user type 2003. doSavePublicRoomOption
                    // still checks the number before any request is sent.
                    if (roomKind  == 1003 || roomUserType == 2003) { // 오픈채팅방이거나 방장인 경우
                        doSavePublicRoomOption();
                    }
                    break;

                case R.id.img_invite_user:
                    logger.d("((( CHECKPOINT ))) View.OnClickListener(), Invite Friends");
                    addMemberInvite();
                    break;

                case R.id.img_promote_room:
                    showSelectDialogForPromote();
                    break;

                case R.id.img_noti_onoff:
                    logger.d("View.OnClickListener(), Set Push Alarm");
                    // Sends the opposite of the current allowPushYn; the label updates only after
                    // the server accepts it.
                    setRoomPushAlarm();
                    break;

                case R.id.img_delete_room:
                    logger.d("View.OnClickListener(), Delete Room");
                    showDeleteRoomDialog();
                    break;

                case R.id.img_delete_all_message:
                    logger.d("View.OnClickListener(), Delete All Messages");
                    showDeleteAllMessageDialog();
                    break;

                case R.id.img_leave_room:
                    logger.d("View.OnClickListener(), Leave Room");
                    showLeaveRoomDialog();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard opened for the member-limit field, so it does not stay up once
        // this screen is paused.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Null when the layout has no member-limit field; there is then nothing to hide.
        if (edtRoomMember == null) {
            logger.w("hideKeyboard(), edtRoomMember is null");
            return;
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The field's window token identifies the window whose keyboard is dismissed; flag 0
            // requests no extra behaviour.
            imm.hideSoftInputFromWindow(edtRoomMember.getWindowToken(), 0);
        }

    }

    /**
     * 각 버튼별로 Visibility를 조정한다.
     */
    private void initUI() {
        logger.d("Called initUI()");

        mLoadingView =  findViewById(R.id.loading_view);
        btnSave = (Button) findViewById(R.id.btn_set_room);

        imgInviteUser = (ImageView) findViewById(R.id.img_invite_user);
        imgPromoteRoom = (ImageView) findViewById(R.id.img_promote_room);
        edtRoomMember = (EditText) findViewById(R.id.edt_public_member_count);
        if (edtRoomMember != null) {
            // The field is filled and given a DONE action only when a member list arrived. Its
            // starting number is what M1Utility.getMemberCount returns for roomName.
            if (roomMemberList != null) {
                edtRoomMember.setText(String.valueOf(M1Utility.getMemberCount(roomName)));
                edtRoomMember.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // 오픈채팅방인 경우.
                        if ((actionId == EditorInfo.IME_ACTION_DONE) &&
                                (roomKind == 1003 || roomUserType == 2003)) {
                            // Pressing DONE on the keyboard triggers the same save as the save
                            // button, under the same kind or user-type condition.
                            doSavePublicRoomOption();
                        }
                        // Returning false tells the editor the action was not consumed, so the
                        // default IME handling still runs after the save starts.
                        return false;
                    }
                });
            }
        }
        imgNotiOnOff = (ImageView) findViewById(R.id.img_noti_onoff);
        imgDeleteRoom = (ImageView) findViewById(R.id.img_delete_room);
        imgDeleteAll = (ImageView) findViewById(R.id.img_delete_all_message);
        imgLeaveRoom = (ImageView) findViewById(R.id.img_leave_room);

        // Listeners are set on every view whether or not it ends up visible; a hidden view simply
        // receives no taps.
        btnSave.setOnClickListener(mClickListener);
        imgInviteUser.setOnClickListener(mClickListener);
        imgPromoteRoom.setOnClickListener(mClickListener);
        edtRoomMember.setOnClickListener(mClickListener);
        imgNotiOnOff.setOnClickListener(mClickListener);
        imgDeleteRoom.setOnClickListener(mClickListener);
        imgDeleteAll.setOnClickListener(mClickListener);
        imgLeaveRoom.setOnClickListener(mClickListener);


        areaInviteUser = (RelativeLayout) findViewById(R.id.area_invite_user);
        areaPromoteRoom = (RelativeLayout) findViewById(R.id.area_promote_room);
        areaMemberCount = (RelativeLayout) findViewById(R.id.area_public_member_count);
        areaNotiOnOff = (RelativeLayout) findViewById(R.id.area_noti_onoff);
        areaDeleteRoom = (RelativeLayout) findViewById(R.id.area_delete_room);
        areaDeleteAll = (RelativeLayout) findViewById(R.id.area_delete_all_message);
        areaLeaveRoom = (RelativeLayout) findViewById(R.id.area_leave_room);

        // Every branch sets all eight views explicitly, so the outcome does not depend on the
        // visibility declared in the layout.
        switch (roomKind)
        {
            // Unknown kinds only allow deleting messages and leaving.
            default:
                btnSave.setVisibility(View.GONE);
                areaInviteUser.setVisibility(View.GONE);
                areaPromoteRoom.setVisibility(View.GONE);
                areaMemberCount.setVisibility(View.GONE);
                areaNotiOnOff.setVisibility(View.GONE);
                areaDeleteRoom.setVisibility(View.GONE);
                areaDeleteAll.setVisibility(View.VISIBLE);
                areaLeaveRoom.setVisibility(View.VISIBLE);
                break;

            // A one-to-one room can be deleted but not left, which matches leaveRoom refusing kind
            // 1001.
            case 1001: // 1:1 대화
                btnSave.setVisibility(View.GONE);
                areaInviteUser.setVisibility(View.VISIBLE);
                areaPromoteRoom.setVisibility(View.GONE);
                areaMemberCount.setVisibility(View.GONE);
                areaNotiOnOff.setVisibility(View.VISIBLE);
                areaDeleteRoom.setVisibility(View.VISIBLE);
                areaDeleteAll.setVisibility(View.GONE);
                areaLeaveRoom.setVisibility(View.GONE);
                break;

            // Group rooms can be left and cleared but not deleted, and they have the alarm switch.
            case 1002: // 그룹 대화
                btnSave.setVisibility(View.GONE);
                areaInviteUser.setVisibility(View.VISIBLE);
                areaPromoteRoom.setVisibility(View.GONE);
                areaMemberCount.setVisibility(View.GONE);
                areaNotiOnOff.setVisibility(View.VISIBLE);
                areaDeleteRoom.setVisibility(View.GONE);
                areaDeleteAll.setVisibility(View.VISIBLE);
                areaLeaveRoom.setVisibility(View.VISIBLE);
                break;

            // Same as a group room but without the alarm switch, so no push fetch is made for it.
            case 1005: // 오픈 대화
                btnSave.setVisibility(View.GONE);
                areaInviteUser.setVisibility(View.VISIBLE);
                areaPromoteRoom.setVisibility(View.GONE);
                areaMemberCount.setVisibility(View.GONE);
                areaNotiOnOff.setVisibility(View.GONE);
                areaDeleteRoom.setVisibility(View.GONE);
                areaDeleteAll.setVisibility(View.VISIBLE);
                areaLeaveRoom.setVisibility(View.VISIBLE);
                break;


            case 1003: //오픈 채팅
                // Only the owner of an open chat gets the save button, the promote option and the
                // member-limit field.
                if (roomUserType == 2003) {//방장인 경우
                    btnSave.setVisibility(View.VISIBLE);
                    areaInviteUser.setVisibility(View.VISIBLE);
                    areaPromoteRoom.setVisibility(View.VISIBLE);
                    areaMemberCount.setVisibility(View.VISIBLE);
                    areaNotiOnOff.setVisibility(View.GONE);
                    areaDeleteRoom.setVisibility(View.GONE);
                    areaDeleteAll.setVisibility(View.VISIBLE);
                    areaLeaveRoom.setVisibility(View.VISIBLE);
                } else {
                    btnSave.setVisibility(View.GONE);
                    areaInviteUser.setVisibility(View.VISIBLE);
                    areaPromoteRoom.setVisibility(View.GONE);
                    areaMemberCount.setVisibility(View.GONE);
                    areaNotiOnOff.setVisibility(View.GONE);
                    areaDeleteRoom.setVisibility(View.GONE);
                    areaDeleteAll.setVisibility(View.VISIBLE);
                    areaLeaveRoom.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * 필요한 UI 정보를 갱신한다.
     */
    private void updateUI() {
        logger.d("Called updateUI()");

        // Looked up on every call, so it works whether updateUI runs straight from onCreate or
        // later from a server callback.
        txtNotiOnOff =  (TextView) findViewById(R.id.txt_noti_onoff);


        if (txtNotiOnOff != null) {
            // The label names the action a tap performs: while push is "yes" it offers turning the
            // alarm off. Any other value shows the turn-on text.
            if (allowPushYn.equals(PUSH_YES)) {
                txtNotiOnOff.setText(R.string.talk_room_alarm_off);
            } else {
                txtNotiOnOff.setText(R.string.talk_room_alarm_on);
            }
        }
    }


    /**
     * 초대, 위임 다이얼로그
     */
    private void showSelectDialogForPromote() {

        // Builds the room-setting dialog through TalkRoomUtil, passing the name as reduced by
        // M1Utility.getOnlyRoomName.
        TalkRoomUtil.settingDialog (TalkSetRoomActivity.this, roomId, M1Utility.getOnlyRoomName(roomName));
    }


    /**
     * 메일렛(톡)설정 푸시 온/오프 정보 가져오기
     */
    private void getRoomPushAlarm() {

        // Param Validation Check
        if (TextUtils.isEmpty(roomId)) {
            logger.w("getRoomPushAlarm(), roomId is invalid, roomId (%s)", roomId);
            return;
        }

        // The device type code and token stored in push preferences identify this device in the
        // request, since push settings are per device.
        PushSharedPrefModel pushModel = new PushSharedPrefModel(this);

        TalkHelper.requestGetRoomPushAlarm(roomId,
                pushModel.getDeviceTypeCode(),
                pushModel.getDeviceToken(),
                new Me2dayJsonDataWorkerApiListener() {
                    @Override
                    public void onSuccess(Me2dayJsonDataWorker jsonWorker) {

                        // The cast requires the worker's handler to be a
                        // TalkRoomGetApnJsonDataHandler; any other type throws ClassCastException.
                        TalkRoomGetApnJsonDataHandler jsonDataHandler = (TalkRoomGetApnJsonDataHandler)jsonWorker.getDataJsonHandler();
                        allowPushYn = jsonDataHandler.getResultTalkRoomPushYn();

                        // 글로벌 푸시 옵션과 메일 푸시 옵션
                        allowGlobalPushYn = jsonDataHandler.getGlobalpushyn();
                        allowTalkPushYn = jsonDataHandler.getChattingPush();

                        logger.d("getRoomPushAlarm(), onSuccess allowPushYn=%s, allowGlobalPushYn=%s, allowTalkPushYn=%s",
                                allowPushYn, allowGlobalPushYn, allowTalkPushYn);
                        // The label is refreshed only after all three flags are stored, so it
                        // always reflects the server's answer.
                        updateUI();
                    }

                    @Override
                    public void onError(Me2dayJsonDataWorker jsonWorker) {
                        logger.d("getRoomPushAlarm(), onError");
                        Toast.makeText(TalkSetRoomActivity.this, jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
                        // On failure the room is treated as on, so a following tap sends "no".
                        allowPushYn = PUSH_YES; // 기본값으로 ON을 지정한다.
                        updateUI();
                    }
                });
    }

    /**
     * 그룹 대화의 푸시 알람을 설정한다.
     */
    private void setRoomPushAlarm() {

        // Param Validation Check
        if (TextUtils.isEmpty(roomId)) {
            logger.w("setRoomPushAlarm(), roomId is invalid, roomId (%s)", roomId);
            return;
        }

        // Toggle: a stored "yes" (in any letter case) sends "no", and anything else sends "yes".
        String setAllowPushYn = (allowPushYn.equalsIgnoreCase(PUSH_YES)) ? PUSH_NO : PUSH_YES;

        //make final for worker
        final String finalAllowPushYn = setAllowPushYn;


        TalkHelper.requestSetRoomPushAlarm(roomId, setAllowPushYn, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
                logger.d("setRoomPushAlarm(), onSuccess");

                // The toast is chosen from the new value together with the global flags stored by
                // the last fetch.
                int toastMsg = getTalkRoomAlarmSuccessMsgId(finalAllowPushYn);

                Toast.makeText(TalkSetRoomActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                // allowPushYn is replaced only here, on success. An error leaves it and the label
                // unchanged, so a retry sends the same value again.
                allowPushYn = finalAllowPushYn;
                updateUI();
            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonWorker) {
                logger.d("setRoomPushAlarm(), onError");


                String message = jsonWorker.getMessage();

                // Falls back to a generic error text when the server message is null or empty.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(TalkSetRoomActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TalkSetRoomActivity.this, R.string.message_unknown_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     *
     * @param setAllowPushYn 푸시 설정 값
     * @return 설정 완료 메시지
     */
    private int getTalkRoomAlarmSuccessMsgId(String setAllowPushYn) {
        // 푸시가 켜지는 경우
        int toastMsg;

        // When push is turned on while the global or chatting push is "no" (for example
        // allowGlobalPushYn = "no"), the result is talk_room_setting_alarm_global_off instead of
        // the plain on message. PUSH_NO.equals keeps a null flag from throwing.
        if (setAllowPushYn.equals(PUSH_YES)) {

            if (PUSH_NO.equals(allowGlobalPushYn) || PUSH_NO.equals(allowTalkPushYn)) {
                toastMsg = R.string.talk_room_setting_alarm_global_off;
            } else {
                toastMsg = R.string.talk_room_setting_alarm_on;
            }
        } else {
            // 푸시가 꺼지는 경우
            toastMsg = R.string.talk_room_setting_alarm_off;
        }

        return toastMsg;
    }

    /**
     * 방 삭제를 위한 다이얼로그를 보여준다.
     */
    private void showDeleteRoomDialog() {
        logger.d("Called showDeleteRoomDialog(%s)", roomKind);
        // Cancel only dismisses the dialog; confirm starts the delete request, and the screen
        // stays until the server answers.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(R.string.alert_delete_mailet_room);

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTalkRoom();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * 대화방을 삭제한다.
     */
    private void deleteTalkRoom() {
        logger.d("Called deleteTalkRoom(%s)", roomId);
        // On success the server message is shown and the screen finishes with 103. An error only
        // shows the message and keeps the screen open.
        TalkHelper.requestRemoveRoom(roomId,  new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
                logger.d("deleteTalkRoom()");
                completeDeleteTalkRoom(true, jsonWorker.getMessage());

            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonWorker) {
                logger.d("removeRoom(), onError");
                Toast.makeText(TalkSetRoomActivity.this, jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 방 삭제 후 처리를 담당한다.
     */
    private void completeDeleteTalkRoom(boolean flagSuccess, String message) {
        logger.d("Called completeDeleteTalkRoom(%s)", flagSuccess);

        // The toast is shown for either flag, while the result code and finish happen only on
        // success.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        if (flagSuccess) {
            setResult(103);
            finish();
        }
    }

    /**
     * 대화 내용을 삭제하기 위해서 다이얼로그를 보여준다.
     */
    private void showDeleteAllMessageDialog() {
        logger.d("Called showDeleteAllMessageDialog(%s)", roomKind);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        // Open kinds 1003 and 1005 get the open-room wording; every other kind gets the group
        // wording.
        if (roomKind == 1003 || roomKind == 1005) {
            dialog.setMessage(R.string.alert_delete_open_room);
        } else {
            dialog.setMessage(R.string.alert_delete_group_room);
        }

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllMessages();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * 대화내용을 삭제한다.
     */
    private void deleteAllMessages() {
        logger.d("Called deleteAllMessages(%s)", roomId);

        // Param Validation Check
        if (TextUtils.isEmpty(roomId)) {
            logger.w("deleteAllMessages(), roomId is invalid, roomId (%s)", roomId);
            return;
        }

        // Success finishes with result 102. On failure the message is passed on, but
        // completeDeleteAllMessages acts only on success, so the screen just stays open.
        TalkHelper.requestDeleteAllMessages(roomId, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
                logger.d("deleteAllMessages(), onSuccess");
                completeDeleteAllMessages(true, jsonWorker.getMessage());

            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonWorker) {
                logger.d("deleteAllMessages(), onError");
                completeDeleteAllMessages(false, jsonWorker.getMessage());
            }
        });
    }

    /**
     * 대화내용 삭제가 끝나면 화면을 닫도록 한다.
     */
    private void completeDeleteAllMessages(boolean flagSuccess, String message) {
        logger.d("Called completeDeleteAllMessages(%s)", flagSuccess);

        if (flagSuccess) {
            // Result 102 tells the caller the room's messages were cleared.
            setResult(102);
            finish();
        }

    }

    /**
     * 방 퇴장을 위한 다이얼로그를 보여준다.
     */
    private void showLeaveRoomDialog() {
        logger.d("Called showLeaveRoomDialog(%s)", roomKind);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        // Open kinds 1003 and 1005 get the open-room leave wording.
        if (roomKind == 1003 || roomKind == 1005) {
            dialog.setMessage(R.string.alert_leave_open_room);
        } else {
            dialog.setMessage(R.string.alert_leave_room);
        }

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leaveRoom();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();

    }

    /**
     * 대화방에서 퇴장할 때 호출한다.
     */
    private void leaveRoom() {
        logger.d("Called leaveRoom(%s, %s)", roomKind, roomId);

        // One-to-one rooms cannot be left; initUI offers delete instead of leave for kind 1001.
        if (roomKind == 1001) {
            logger.w("leaveRoom(), The type of this room is not GROUP, roomKind (%s)", roomKind);
            return;
        }

        // Param Validation Check
        if (TextUtils.isEmpty(roomId)) {
            logger.w("leaveRoom(), roomId is invalid, roomId (%s)", roomId);
            return;
        }

        // As with deleting messages, only success finishes the screen. A failure leaves the user
        // on this screen with nothing shown.
        TalkHelper.requestLeaveRoom(roomId, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
                logger.d("leaveRoom(), onSuccess");
                completeLeaveRoom(true, jsonWorker.getMessage());

            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonWorker) {
                logger.d("leaveRoom(), onError");
                completeLeaveRoom(false, jsonWorker.getMessage());
            }
        });
    }

    /**
     * 방 퇴장이 끝난 후 처리를 담당한다.
     */
    private void completeLeaveRoom(boolean flagSuccess, String message) {
        logger.d("Called completeLeaveRoom(%s)", flagSuccess);

        if (flagSuccess) {
            // Result 104 tells the caller the user left the room.
            setResult(104);
            finish();
        }
    }

    /**
     * 오픈 대화방의 설정 변경이 일어난 경우 서버에 저장한다.
     */
    private void doSavePublicRoomOption() {
        logger.d("Called doSavePublicRoomOption()");

        if (edtRoomMember == null) {
            logger.w("doSavePublicRoomOption(), edtRoomMember is null");
            return;

        } else if (M1Utility.isNullOrEmpty(edtRoomMember.getText().toString())) {
            logger.w("doSavePublicRoomOption(), edtRoomMember.getText() is null");
            return;
        }

        int memberCount = Integer.parseInt(edtRoomMember.getText().toString());

        // Param Validation Check
        if((memberCount <= 200) && (memberCount > roomMemberCount)) {
            doSetRoomOption(memberCount);

        } else {

            logger.w("doSavePublicRoomOption(),  Invalid member count (%s)", memberCount);

            // The guide text receives roomMemberCount for both of its placeholders.
            String guideMsg = String.format(getString(R.string.talk_guide_change_member_count), roomMemberCount, roomMemberCount);
            Toast.makeText(this, guideMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *
     * @param memberCount 오픈 채팅방의 멤버 수
     */
    private void doSetRoomOption(final int memberCount) {
        logger.d("Called doSetRoomOption(%s, %s)", roomId, memberCount);

        // memberCount is final so the success listener can hand the saved value to
        // completeSetRoomOption.
        TalkHelper.requestSetRoomOption(roomId, memberCount, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonWorker) {
                logger.d("doSetRoomOption(), onSuccess");
                Toast.makeText(TalkSetRoomActivity.this, jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
                completeSetRoomOption(memberCount);
                
            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonWorker) {
                logger.d("doSetRoomOption(), onError");
                // On error the server message is shown and the screen stays open, so the user can
                // enter another value.
                Toast.makeText(TalkSetRoomActivity.this, jsonWorker.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 멤버수 재변경 요청이 성공적으로 끝나면 호출한다.
     */
    private void completeSetRoomOption(int memberCount) {
        logger.d("Called completeSetRoomOption(%s)", memberCount);

        Intent intent = new Intent();
        // The caller reads the new limit from "room_set_members" along with result code 100.
        intent.putExtra("room_set_members", memberCount);
        setResult(100, intent);
        finish();
    }

    /**
     * 멤버 초대 화면 호출
     */
    private void addMemberInvite() {
        logger.d("((( CHECKPOINT ))) addMemberInvite(), INVITE ROOM_ID (%s) KIND (%s) INVITE_TYPE (%s) USER_TYPE (%s)",
                roomId, roomKind, inviteType, roomUserType);

        // Passes on the same extras under the same keys that onCreate reads, including the
        // "rooom_kind" spelling and a list that may be null.
        final Intent clsIntent = new Intent(this, TalkFriendActivity.class);
        clsIntent.putExtra("room_id", roomId);
        clsIntent.putExtra("rooom_kind", roomKind);
        clsIntent.putExtra("room_name", roomName);
        clsIntent.putExtra("invite_type", inviteType);
        clsIntent.putExtra("room_user_type", roomUserType);
        clsIntent.putParcelableArrayListExtra("member_list", roomMemberList);
        
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(clsIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.d("((( CHECKPOINT ))) onActivityResult(), RequestCode (%s) ResultCode (%s)", requestCode, resultCode);

        switch (requestCode) {
            case 1:
                // 멤버 초대가 성공하면 부모 화면에서 처리하도록 넘긴다.
                if (resultCode == RESULT_OK) {
                    setResult(101, data);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
