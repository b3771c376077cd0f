/*
 * Static helpers for the chat-room screens. They map room-kind and user-type strings to numeric
 * codes and fill text views, turning message bodies that contain web addresses into a clickable
 * link. They create or enter rooms through TalkHelper requests and then start
 * TalkMessageListActivity, build posting text and a posting-target dialog, pick a row view type
 * per message, build masked photo thumbnails, and copy images between an external cache folder and
 * a gallery folder. Results of network requests arrive in Me2dayJsonDataWorkerApiListener
 * callbacks, so every follow-up step (entering the room, opening the list screen, showing the
 * dialog) runs from inside onSuccess. The createRoom fields are reset by each create call, filled
 * in its success callback, and then read by the private enterTalkRoom and getTalkRoomIntent.
 * bandList and dialogBoxTitleArr are loaded together by the first successful settingDialog request
 * and reused after that.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.talk.handler.TalkMessageListViewHandler;
import com.nhn.android.me2day.m1.talk.object.BandObj;
import com.nhn.android.me2day.m1.talk.object.TalkRoomObj;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Every member is static, so the fields below are shared by all callers in the process. A second
 * room creation started before the first finishes resets and then overwrites the same createRoom
 * values.
 */
public class TalkRoomUtil {

    /**
     * getRoomUserTypeCode compares these case-insensitively, but getMessageType compares a sender
     * type to USER_TYPE_CELEBRITY with case-sensitive equals.
     */
    public static final String USER_TYPE_WATCHER  = "watcher";
    public static final String USER_TYPE_CELEBRITY  = "celebrity";
    public static final String USER_TYPE_OPERATOR  = "operator";
    public static final String USER_TYPE_NORMAL  = "normal";

    /**
     * getRoomKindCode maps these, ignoring case, to the codes 1001 through 1005;
     * createTalkRoomAsPublic sends KIND_PUBLIC as the kind of the new room.
     */
    public static final String KIND_MAILET  = "mailet";
    public static final String KIND_GROUP  = "group";
    public static final String KIND_CELEBRITY  = "celebrity";
    public static final String KIND_PUBLIC  = "public";
    public static final String KIND_THEME  = "theme";

    public static final String STATUS_OUT  = "out";
    public static final String STATUS_IN  = "in";
    public static final String STATUS_INVITED  = "invited";

    public static final String PUSH_YES  = "yes";
    public static final String PUSH_NO  = "no";

    public static final String ROOM_SCOPE_ALL  = "all";
    public static final String ROOM_SCOPE_OPENED  = "opened";
    public static final String ROOM_SCOPE_FRIENDS  = "friends";

    public static final int HANDLER_TYPE_RTCS = 1001;
    public static final int HANDLER_TYPE_FILEUPLOAD = 1002;
    public static final int HANDLER_TYPE_CELEB_BOX = 1003;

    public static final int FILE_UPLOAD_HANDLE_FAIL = 111;
    public static final int FILE_UPLOAD_HANDLE_SUCCESS = 112;
    public static final int FILE_UPLOAD_HANDLE_CANCLE = 113;

    public static final int REQUEST_CODE_SET_ROOM = 0;
    public static final int REQUEST_CODE_INVITE = 1;
    public static final int REQUEST_CODE_PHOTO_ALBUM = 2;
    public static final int REQUEST_CODE_PHOTO_CAMERA = 3;
    
    public static final String PHOTO_CAMERA_FILENAME = "me2day_chat_camera.jpg";
    /**
     * Width in dp that generateMaskingImage converts to pixels and passes to
     * BitmapUtility.getResizedBitmapConstrained when it loads a photo from a file.
     */
    public static final float PHOTO_ORIGINAL_IMAGE_DP = 150;
    /**
     * generateMaskingImage uses the horizontal pair only when the resized photo is strictly wider
     * than tall; otherwise it uses the vertical pair. Each value is converted from dp to pixels
     * and truncated to int.
     */
    public static final float PHOTO_MESSAGE_BOX_HORIZONTAL_WIDTH_DP = 132.67f;
    public static final float PHOTO_MESSAGE_BOX_HORIZONTAL_HEIGHT_DP = 95.33f;
    public static final float PHOTO_MESSAGE_BOX_VERTICAL_WIDTH_DP = 105.33f;
    public static final float PHOTO_MESSAGE_BOX_VERTICAL_HEIGHT_DP = 122f;
    

    public static final int RESULT_CODE_SET_MAX_MEMBERS = 100;
    public static final int RESULT_CODE_INVITE_FRIENDS = 101;
    public static final int RESULT_CODE_DELETE_ALL_MSG = 102;
    public static final int RESULT_CODE_DELETE_ROOM = 103;
    public static final int RESULT_CODE_LEAVE_ROOM = 104;
    public static final int RESULT_CODE_CANCELED = 105;

    public static final int MAX_SHOW_LEN_PUBLIC_ROOM_NAME = 10;

    public static final String PHOTO_THUMBNAIL_SQUARE = "f158_141";
    public static final String PHOTO_THUMBNAIL_VERTICAL = "f158_183";
    public static final String PHOTO_THUMBNAIL_HORIZONTAL = "f199_143";

    /**
     * getMessageType treats a message URL as a photo only when this substring occurs at an index
     * greater than zero; a URL that starts with it does not count.
     */
    public static final String PHOTO_URL_KEY = "photo";

    /**
     * View type codes returned by getMessageType; that method returns 0 when no type matches.
     */
    public static final int RTCS_MESSAGE_VIEW_TYPE_NORMAL_MY = 301;
    public static final int RTCS_MESSAGE_VIEW_TYPE_NORMAL_MY_PHOTO = 302;
    public static final int RTCS_MESSAGE_VIEW_TYPE_NORMAL_OTHER = 303;
    public static final int RTCS_MESSAGE_VIEW_TYPE_NORMAL_OTHER_PHOTO = 304;
    public static final int RTCS_MESSAGE_VIEW_TYPE_NORMAL_CELEBRITY = 305;
    public static final int RTCS_MESSAGE_VIEW_TYPE_OUT = 306;
    public static final int RTCS_MESSAGE_VIEW_TYPE_INVITATION = 307;
    public static final int RTCS_MESSAGE_VIEW_TYPE_POSTING = 308;
    public static final int RTCS_MESSAGE_VIEW_TYPE_ATTEND = 309;

    private static Logger logger = Logger.getLogger(TalkRoomUtil.class);
    /**
     * Filled by the first successful band request in settingDialog and never reset in this class,
     * so later dialogs reuse that first list.
     */
    private static ArrayList<BandObj> bandList = null;
    /**
     * Built from bandList right after it loads: the my-posting entry at index 0, one nickname per
     * band, then cancel last. So dialog index i for 1 ≤ i ≤ band count maps to bandList.get(i -
     * 1).
     */
    private static String[] dialogBoxTitleArr = null;

    // State of the room most recently created, used when entering it
    private static String createRoomId;
    /**
     * The reset values 1000 and 2000 are the same defaults that getRoomKindCode and
     * getRoomUserTypeCode return for an unknown string. Both create methods restore them before
     * sending a request.
     */
    private static int createRoomKind;
    private static String createRoomName;
    private static int createRoomUserType;

    /**
     * Returns 1000 for null, empty or unrecognized input, and matching ignores case. For example
     * "Group" gives 1002 and "lobby" gives 1000.
     */
    public static int getRoomKindCode(String kind) {
        int kindCode = 1000;
        if (!M1Utility.isNullOrEmpty(kind)) {
            if (kind.equalsIgnoreCase(KIND_MAILET)) {
                kindCode = 1001;
            } else if (kind.equalsIgnoreCase(KIND_GROUP)) {
                kindCode = 1002;
            } else if (kind.equalsIgnoreCase(KIND_PUBLIC)) {
                kindCode = 1003;
            } else if (kind.equalsIgnoreCase(KIND_CELEBRITY)) {
                kindCode = 1004;
            } else if (kind.equalsIgnoreCase(KIND_THEME)) {
                kindCode = 1005;
            }
        }

        return kindCode;
    }

    /**
     * Returns 2000 for null, empty or unrecognized input, ignoring case. For example "WATCHER"
     * gives 2004.
     */
    public static int getRoomUserTypeCode(String userType) {
        int userTypeCode = 2000;
        if (!M1Utility.isNullOrEmpty(userType)) {
            if (userType.equalsIgnoreCase(USER_TYPE_NORMAL)) {
                userTypeCode = 2001;
            } else if (userType.equalsIgnoreCase(USER_TYPE_CELEBRITY)) {
                userTypeCode = 2002;
            } else if (userType.equalsIgnoreCase(USER_TYPE_OPERATOR)) {
                userTypeCode = 2003;
            } else if (userType.equalsIgnoreCase(USER_TYPE_WATCHER)) {
                userTypeCode = 2004;
            }
        }

        return userTypeCode;
    }

    /**
     * A null or empty sender id returns false without reading preferences. Otherwise equals is
     * called on the stored user id, so that id must be non-null, and the match is case-sensitive.
     */
    public static boolean isMyMessage(String senterId) {
        if (M1Utility.isNotNullOrEmpty(senterId)) {
            String userId = UserSharedPrefModel.get().getUserId();
            if (userId.equals(senterId)) {
                return true;
            }
        }
        return false;
    }

    public static void setTextView(View parentView, int viewId, String txt) {
        // Null becomes an empty string so the view is cleared rather than showing "null";
        // visibility is left unchanged.
        setTextView(parentView, viewId, txt == null ? "" : txt, false);
    }

    public static void setTextViewHtml(View parentView, int viewId, String txt) {
        TextView txtView = (TextView) parentView.findViewById(viewId);
        if (txtView != null) {
            // The text goes straight to Html.fromHtml, so markup in it is rendered; an id not
            // found under parentView makes this a no-op.
            txtView.setText(Html.fromHtml(txt));
        }
    }

    public static void setTextView(View parentView, int viewId, String txt, boolean isVisableSet) {
        TextView txtView = (TextView) parentView.findViewById(viewId);
        if (txtView != null) {
            txtView.setText(txt);
        }

        // When isVisableSet is true, viewId must resolve under parentView, because visibility is
        // set outside the null check above.
        if (isVisableSet) {
            txtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders a chat message body into the view with id viewId. Null or empty text returns early
     * and leaves whatever text the view already had.
     */
    public static void setTextViewBody(final TalkMessageListViewHandler handler, View parentView,
            int viewId, int position, String text, final Context context) {
        TextView txtView = (TextView) parentView.findViewById(viewId);

        if (txtView != null) {
            if (!M1Utility.isNotNullOrEmpty(text)) {
                return;
            }
            
            if ((text.indexOf("http://") < 0 && text.indexOf("https://") < 0) || text.startsWith("<")) {
                logger.d("########text=%s", text);

                // Only a first newline after index 0 switches to HTML with <br> breaks. For
                // "\nhi\nyou" indexOf returns 0, so the raw text is set even though a later
                // newline exists.
                if (text.indexOf("\n") > 0) {
                    txtView.setText(Html.fromHtml(text.replaceAll("\n", "<br>")));
                } else {
                    txtView.setText(text);
                }
            } else {
                logger.d("########text@@@=%s", text);
                // On the link path the same index-greater-than-zero rule decides whether newlines
                // become <br> before the text is scanned for addresses.
                if (text.indexOf("\n") > 0) {
                    text = text.replaceAll("\n", "<br>");
                }
                // Element 0 of the returned array is rendered as HTML, and element 1 is the
                // address opened when the view is tapped.
                final String[] htmlLink = Me2dayUIUtility.checkUrlChatting(text);
                
                txtView.setText(Html.fromHtml(htmlLink[0]));
                
                // A tap anywhere on the view opens that single address, whatever part of the text
                // was touched.
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Me2dayUIUtility.openUrl(context, htmlLink[1]);
                    }
                });
                // Returning true consumes the long press, so it is not passed on to any other
                // long-click handling.
                txtView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * An empty or null memberId returns at once: no request is sent, the createRoom fields keep
     * their old values and no button is re-enabled.
     */
    public static void createTalkRoom(String memberId, final Activity context,
            final boolean isTalkFriendCall) {
        logger.d("Called createTalkRoom(%s, %s)", memberId, isTalkFriendCall);

        if (M1Utility.isNullOrEmpty(memberId)) {
            return;
        }

        // The fields hold the sentinel values while the request is in flight; they are filled only
        // if the server returns a room with a non-empty id.
        createRoomId = "";
        createRoomKind = 1000;
        createRoomName = "";
        createRoomUserType = 2000;

        // A fresh random UUID is generated per call and sent with the request, so a retry sends a
        // different value.
        UUID uuid = UUID.randomUUID();

        TalkHelper.requestCreateRoom(memberId, uuid.toString(),
                new Me2dayJsonDataWorkerApiListener() {
                    @Override
                    public void onSuccess(Me2dayJsonDataWorker jsonDataWorker) {
                        logger.d("createTalkRoom(), onSuccess");
                        TalkRoomObj talkRoom = new TalkRoomObj();

                        // With a null or empty data list, the freshly constructed TalkRoomObj is
                        // checked below instead, and the failure branch runs if its room id is
                        // empty.
                        if (jsonDataWorker.getDataList() != null
                                && jsonDataWorker.getDataList().size() >= 1) {
                            talkRoom = (TalkRoomObj) jsonDataWorker.getDataList().get(0);
                        }

                        // On failure the user sees a toast. When isTalkFriendCall is true, context
                        // must be a TalkFriendActivity, since it is cast to re-enable its complete
                        // button.
                        if (talkRoom == null || TextUtils.isEmpty(talkRoom.getRoomId())) {
                            Toast.makeText(context, R.string.create_room_failed, Toast.LENGTH_SHORT)
                                    .show();

                            if (isTalkFriendCall) {
                                ((TalkFriendActivity) context).setCompleteButtonEnabled(true);
                            }

                            return;
                        }

                        // The room data must be stored before enterTalkRoom runs, because that
                        // method and getTalkRoomIntent read these static fields rather than
                        // parameters.
                        createRoomId = talkRoom.getRoomId();
                        createRoomKind = talkRoom.getKind();
                        // The room name is passed through M1Utility.formatMemberInfo before
                        // storage; the public-room path stores the raw name instead.
                        createRoomName = M1Utility.formatMemberInfo(
                                Me2dayApplication.getGlobalContext(), talkRoom.getRoomName(), 2, 3,
                                false);
                        createRoomUserType = talkRoom.getUserType();

                        // isPublic is false here, so a failed entry shows only a toast and does
                        // not touch a save button.
                        enterTalkRoom(context, isTalkFriendCall, false);
                    }

                    @Override
                    public void onError(Me2dayJsonDataWorker jsonDataWorker) {
                        logger.d("createTalkRoom(), onError");
                        // The server's message is shown using the application context, not the
                        // calling activity.
                        Toast.makeText(Me2dayApplication.getGlobalContext(), jsonDataWorker.getMessage(), Toast.LENGTH_SHORT).show();

                        if (isTalkFriendCall) {
                            ((TalkFriendActivity) context).setCompleteButtonEnabled(true);
                        }
                    }
                });
    }

    /**
     * No empty check is made on roomName or memberCount. context must be a
     * TalkCreatePublicRoomActivity, because both failure branches cast it to re-enable its save
     * button.
     */
    public static void createTalkRoomAsPublic(String roomName, String memberCount, final Activity context) {
        logger.d("Called createTalkRoomAsPublic(%s, %s)", roomName, memberCount);

        createRoomId = "";
        createRoomKind = 1000;
        createRoomName = "";
        createRoomUserType = 2000;

        // Sends KIND_PUBLIC, the name, the member count as a string and a new random UUID.
        TalkHelper.requestCreateRoomAsPublic(KIND_PUBLIC, roomName, memberCount, UUID.randomUUID().toString(),
                new Me2dayJsonDataWorkerApiListener() {
                    @Override
                    public void onSuccess(Me2dayJsonDataWorker jsonDataWorker) {
                        logger.d("createTalkRoomAsPublic(), onSuccess");
                        TalkRoomObj talkRoom = new TalkRoomObj();

                        if (jsonDataWorker.getDataList() != null
                                && jsonDataWorker.getDataList().size() >= 1) {
                            talkRoom = (TalkRoomObj) jsonDataWorker.getDataList().get(0);
                        }

                        if (talkRoom == null || TextUtils.isEmpty(talkRoom.getRoomId())) {
                            Toast.makeText(context, R.string.create_room_failed, Toast.LENGTH_SHORT)
                                    .show();
                            ((TalkCreatePublicRoomActivity) context).setSaveButtonEnabled(true);

                            return;
                        }

                        createRoomId = talkRoom.getRoomId();
                        createRoomKind = talkRoom.getKind();
                        createRoomName = talkRoom.getRoomName();
                        createRoomUserType = talkRoom.getUserType();

                        // Not a friend call, so the list opens without a transition animation.
                        // isPublic is true, so a failed entry re-enables the save button.
                        enterTalkRoom(context, false, true);
                    }

                    @Override
                    public void onError(Me2dayJsonDataWorker jsonDataWorker) {
                        logger.d("createTalkRoom(), onError");
                        Toast.makeText(Me2dayApplication.getGlobalContext(), jsonDataWorker.getMessage(), Toast.LENGTH_SHORT).show();
                        ((TalkCreatePublicRoomActivity) context).setSaveButtonEnabled(true);
                    }
                });
    }

    /**
     * Enters the room held in createRoomId; it must only run after a create callback has stored
     * that id. The friend-screen path opens the list through the overload that keeps the default
     * animation.
     */
    private static void enterTalkRoom(final Activity context, final boolean isTalkFriendCall,
            final boolean isPublic) {
        logger.d("Called enterTalkRoom(%s, %s)", isTalkFriendCall, isPublic);

        TalkHelper.requestEnterRoom(createRoomId, -1, null, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonDataWorker) {
                logger.d("enterTalkRoom(), onSuccess");

                if (isTalkFriendCall) {
                    TalkRoomUtil.gotoTalkMessageList(context, false);
                } else {
                    TalkRoomUtil.gotoTalkMessageList(context);
                }
            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonDataWorker) {
                logger.d("enterTalkRoom(), onError");
                Toast.makeText(Me2dayApplication.getGlobalContext(), jsonDataWorker.getMessage(), Toast.LENGTH_SHORT).show();

                if (isPublic) {
                    ((TalkCreatePublicRoomActivity) context).setSaveButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Does not use or change the createRoom fields. The intent built here carries room id, kind
     * and name but no room_user_type extra, unlike getTalkRoomIntent.
     */
    public static void enterTalkRoom(final Activity context, final String roomId,
            final int roomKind, final String roomName) {
        logger.d("Called enterTalkRoom(%s, %s, %s)", roomId, roomKind, roomName);

        TalkHelper.requestEnterRoom(roomId, -1, null, new Me2dayJsonDataWorkerApiListener() {
            @Override
            public void onSuccess(Me2dayJsonDataWorker jsonDataWorker) {
                logger.d("enterTalkRoom(), onSuccess");
                Intent intent = new Intent(context, TalkMessageListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("room_id", roomId);
                // Both intent builders in this class use this exact key spelling, so whatever
                // reads it must use the same spelling.
                intent.putExtra("rooom_kind", roomKind);
                intent.putExtra("room_name", roomName);
                context.startActivity(intent);
                // The calling activity finishes only after a successful entry; on error it stays
                // open.
                context.finish();
            }

            @Override
            public void onError(Me2dayJsonDataWorker jsonDataWorker) {
                logger.d("enterTalkRoom(), onError");
                Toast.makeText(Me2dayApplication.getGlobalContext(), jsonDataWorker.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Starts the message list from the stored room data with no animation.
     * overridePendingTransition(0, 0) runs right after startActivity so the switch is instant,
     * then the caller finishes.
     */
    private static void gotoTalkMessageList(Activity context) {
        logger.d("((( CHECKPOINT ))) gotoTalkMessageList(), CALLED TalkMessageListActivity   ROOM_ID (%s) KIND (%s) ROOM_NAME (%s)", 
                createRoomId, createRoomKind, createRoomName);
        
        Intent intent = getTalkRoomIntent(context);
        
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
        context.finish();
    }
    
    /**
     * flagInvite is only logged. This overload differs from the other one in keeping the default
     * transition animation.
     */
    private static void gotoTalkMessageList(Activity context, boolean flagInvite) {
        logger.d("((( CHECKPOINT ))) gotoTalkMessageList(), FLAG (%s) ROOM_ID (%s) KIND (%s) ROOM_NAME (%s) USER_TYPE (%s)", 
                flagInvite, createRoomId, createRoomKind, createRoomName, createRoomUserType);
        
        Intent intent = getTalkRoomIntent(context);
        
        context.startActivity(intent);
        context.finish();
    }

    
    /**
     * Builds the message list intent from the static createRoom fields, so it reflects the most
     * recent successful creation. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
     * message list instance in the task.
     */
    private static Intent getTalkRoomIntent(Activity context) {
        Intent intent = new Intent(context, TalkMessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("room_id", createRoomId);
        intent.putExtra("rooom_kind", createRoomKind);
        intent.putExtra("room_name", createRoomName);
        intent.putExtra("room_user_type", createRoomUserType);
        
        return intent;
    }

    public static void goRedirectQuickPostMy(Activity context, String postingMessage) {
        // Posts to the user's own page: the band name and band id arguments are empty strings.
        RedirectUtility.goWritePosting(context, postingMessage, "", "", "", false, false);
    }

    public static void goRedirectQuickPostBand(Activity context, BandObj bandObj, String bandId,
            String bandName, String postingMessage) {
        // The band's nickname and id are passed to goWritePosting; bandObj itself is not read
        // here.
        RedirectUtility.goWritePosting(context, postingMessage, "", bandName, bandId, false, false);
    }

    /**
     * Builds a quoted room name, a colon, the fixed chat link prefix with roomId appended, two
     * spaces and the localized text. For room "Study" with id 42 this gives "\"Study\":" + prefix
     * + "42  " + text.
     */
    public static String getQuickPostingMessage(Activity context, String roomId, String roomName) {
        StringBuilder sbResult = new StringBuilder();
        String postStr = context.getString(R.string.talk_posting_message);
        String roomLink = "http://me2day.net/my/chat/";

        sbResult.append("\"").append(roomName).append("\":").append(roomLink).append(roomId)
                .append("  ").append(postStr);

        return sbResult.toString();
    }

    public static String getQuickPostingMessageLongClick(Activity context, String roomId,
            String roomName, String userId, String talkMessage) {
        // String.format fills the resource's placeholders with userId, talkMessage, the trimmed
        // room name and the full link, in that order, so the resource string must expect them in
        // that order.
        String postStr = context.getString(R.string.taik_message_copy_write_post);
        String roomLink = "http://me2day.net/my/chat/" + roomId;

        if (M1Utility.isNotNullOrEmpty(roomName)) {
            // Keep only the part of the room name before the '|' separator
            int inx = roomName.indexOf('|');
            // A '|' cuts the name before it: "Study|x" becomes "Study", and a name starting with
            // '|' becomes empty.
            if (inx != -1) {
                try {
                    roomName = roomName.substring(0, inx);
                } catch (Exception err) {
                    logger.e(err);
                }
            }
        }
        String resultStr = String.format(postStr, userId, talkMessage, roomName, roomLink);
        logger.d("getQuickPostingMessageLongClick resultStr(%s)", resultStr);

        return resultStr;
    }

    /**
     * The first call fetches the band list and shows the dialog only from its success callback. An
     * error is only logged, nothing is shown and bandList stays null, so the next call requests
     * again. Later calls show the dialog immediately using the cached list.
     */
    public static void settingDialog(final Activity context, final String roomId,
            final String roomName) {
        if (bandList == null) {
            TalkHelper.requestGetBands(UserSharedPrefModel.get().getUserId(),
                    new Me2dayJsonDataWorkerApiListener() {
                        @Override
                        public void onSuccess(Me2dayJsonDataWorker result) {
                            logger.d("showSettingGroupDialog onSuccess");
                            // The title array is rebuilt right after the list is stored, so dialog
                            // indices line up with bandList positions.
                            bandList = (ArrayList<BandObj>) result.getDataList();
                            dialogBoxTitleArr = getDialogBoxListArr(context);
                            showDailogBox(context, roomId, roomName);
                        }

                        @Override
                        public void onError(Me2dayJsonDataWorker result) {
                            logger.d("showSettingGroupDialog onError");
                        }
                    });
        } else {
            showDailogBox(context, roomId, roomName);
        }
    }

    /**
     * Requires dialogBoxTitleArr and bandList from settingDialog. With two bands the items are
     * [me, A, B, cancel]: index 0 posts to me, index 2 uses bandList.get(1), and index 3
     * dismisses.
     */
    private static void showDailogBox(final Activity context, final String roomId,
            final String roomName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.talk_select_posting_to);
        dialog.setItems(dialogBoxTitleArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logger.d(
                        "showSettingGroupDialog onSuccess which=%s, dialogBoxTitleArr.length=%s",
                        which, dialogBoxTitleArr.length);
                // Index 0 is always posting to the user's own page.
                if (which == 0) {
                    String postingMsg = getQuickPostingMessage(context, roomId, roomName);
                    goRedirectQuickPostMy(context, postingMsg);
                } else if (which == (dialogBoxTitleArr.length - 1)) {
                    dialog.dismiss();
                } else {
                    // The title at this index is the band's nickname, which is passed on as the
                    // band name.
                    String bandName = dialogBoxTitleArr[which];
                    BandObj bandObj = bandList.get(which - 1);
                    String bandId = bandObj.getBandId();
                    logger.d("showSettingGroupDialog bandName=%s, bandId=%s", bandName, bandId);
                    String postingMsg = getQuickPostingMessage(context, roomId, roomName);
                    goRedirectQuickPostBand(context, bandObj, bandId, bandName, postingMsg);

                }
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Returns band count plus two entries: the own-page label first, one nickname per band in list
     * order, then the cancel label.
     */
    private static String[] getDialogBoxListArr(final Activity context) {

        ArrayList<String> dialogTextArr = new ArrayList<String>();

        dialogTextArr.add(context.getString(R.string.talk_posting_to_my_metoo));

        for (BandObj band : bandList) {
            String bandName = band.getNickname();
            dialogTextArr.add(bandName);
        }
        dialogTextArr.add(context.getString(R.string.cancel));
        String[] tmpArr = new String[dialogTextArr.size()];
        return dialogTextArr.toArray(tmpArr);
    }

    /**
     * Only "normal" messages are split by sender and photo. For example, type "normal" from the
     * current user with a URL containing "photo" after index 0 gives 302. "out", "invitation" and
     * "attend" map directly, and any other or empty type gives 0; type matching is case-sensitive.
     */
    public static int getMessageType(String type, String senderId, String senderType, String msgUrl) {

        int returnType = 0;

        if (M1Utility.isNotNullOrEmpty(type) == false) {
            return returnType;
        }

        if ("normal".equals(type)) {
            boolean isMyMessage = TalkRoomUtil.isMyMessage(senderId);
            if (isMyMessage) {

                // A URL with "photo" at index 0 does not count as a photo and falls through to the
                // text type.
                if (M1Utility.isNotNullOrEmpty(msgUrl) && msgUrl.indexOf(PHOTO_URL_KEY) > 0) {
                    returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_NORMAL_MY_PHOTO;
                } else {
                    returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_NORMAL_MY;
                }
            }else{
                if (M1Utility.isNotNullOrEmpty(msgUrl) && msgUrl.indexOf(PHOTO_URL_KEY) > 0) {
                    returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_NORMAL_OTHER_PHOTO;
                } else {
                    // A celebrity row applies only to a text message from someone else; photos
                    // from celebrities still get the other-photo type.
                    if (M1Utility.isNotNullOrEmpty(senderType) && senderType.equals(TalkRoomUtil.USER_TYPE_CELEBRITY)) {
                        returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_NORMAL_CELEBRITY;
                    } else {
                        returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_NORMAL_OTHER;
                    }
                }
            }
        } else if ("out".equals(type)) {
            returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_OUT;
        } else if ("invitation".equals(type)) {
            returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_INVITATION;
        } else if ("attend".equals(type)) {
            returnType = TalkRoomUtil.RTCS_MESSAGE_VIEW_TYPE_ATTEND;
        }
        
        return returnType;
    }

    /**
     * The result takes the mask's size, and org is drawn unscaled at the origin. The mask is then
     * drawn with DST_ATOP, which keeps photo pixels only where the mask is opaque and shows the
     * mask where the photo is transparent, so the photo takes the mask's shape.
     */
    public static void generatedMaskImage(Context context, ImageView imgView, Bitmap org, Bitmap mask) {

        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        c.drawBitmap(org, 0, 0, null);
        c.drawBitmap(mask, 0, 0, paint);

        paint.setXfermode(null);
        imgView.setImageBitmap(result);
    }

    
    /**
     * Logs every extra in the intent; String.valueOf turns a null value into the text "null", and
     * a null intent or empty extras log nothing beyond the first lines.
     */
    public static void showIntentData(Intent intent) {
        logger.d("showIntentData intent=%s", intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            logger.d("showIntentData bundle=%s", bundle);
            if (bundle != null) {
                Set<String> bundleKeySet = bundle.keySet();
                Iterator<String> iterator = bundleKeySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = String.valueOf(bundle.get(key));
                    logger.d("showIntentData Payload Key=%s, Value=%s", key, value);
                }
            }
        }
    }
    
    /**
     * Produces a thumbnail clipped to the mask view's shape. With a null fileName, resizedImage is
     * used as-is and must be non-null. Otherwise the file is decoded, rotated by its EXIF
     * orientation and resized before the mask size is chosen from the photo's shape.
     */
    public static Bitmap generateMaskingImage(String fileName, ImageView maskingView, ImageView wrapMsgLayout, ImageView imageView, Bitmap resizedImage) {
        Bitmap resizedOrgImage = null;
        Bitmap masking = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one sixteenth of each dimension to limit memory; a 3200×2400 photo decodes to
        // about 200×150 before resizing.
        options.inSampleSize = 16;
        
        if (fileName == null) {
            resizedOrgImage = resizedImage;
            logger.d("resized resizedOrgImage(%s)", resizedOrgImage);
            logger.d("resized resizedOrgImage.getWidth(%s) resizedOrgImage.getHeight(%s)", resizedOrgImage.getWidth(), resizedOrgImage.getHeight());
        } else {
            Bitmap orgBitmap = BitmapFactory.decodeFile(fileName, options);
            int imgOrientation = BitmapUtility.queryExifOrientation(fileName);
            logger.d("resized org Image imgOrientation(%s)", imgOrientation);
            // The dp width is converted to pixels and truncated to int before being used as the
            // resize bound.
            int width = ((int)M1Utility.getPixelFromDP(PHOTO_ORIGINAL_IMAGE_DP));
            logger.d("resized org Image width(%s)", width);
            
            resizedOrgImage = BitmapUtility.getResizedBitmapConstrained(orgBitmap, width, imgOrientation);
        }
        
        logger.d("resized org Image(%s)", fileName);
        logger.d("resized maskingView(%s) messageBoxView(%s)", maskingView, wrapMsgLayout);
        int maskImgHeight = 0;
        int maskImgWidth = 0;
        // OriginalImage direction
        if (resizedOrgImage.getWidth() > resizedOrgImage.getHeight()) {
            // Horizontal
            maskImgHeight = (int)M1Utility.getPixelFromDP(PHOTO_MESSAGE_BOX_HORIZONTAL_HEIGHT_DP);
            maskImgWidth = (int)M1Utility.getPixelFromDP(PHOTO_MESSAGE_BOX_HORIZONTAL_WIDTH_DP);
        } else {
            // Vertical, Square
            maskImgHeight = (int)M1Utility.getPixelFromDP(PHOTO_MESSAGE_BOX_VERTICAL_HEIGHT_DP);
            maskImgWidth = (int)M1Utility.getPixelFromDP(PHOTO_MESSAGE_BOX_VERTICAL_WIDTH_DP);
        }
        
        // Mask
        RelativeLayout.LayoutParams richParams = (RelativeLayout.LayoutParams) maskingView.getLayoutParams();
        // A square photo fails the strict width > height test above, so it gets the vertical mask
        // size.
        richParams.height = maskImgHeight;
        richParams.width = maskImgWidth;
        maskingView.setLayoutParams(richParams);
        // The message box wrapper is given the same size as the mask so both outline the photo
        // identically.
        wrapMsgLayout.setLayoutParams(richParams);
        
        
        // Render the mask view off-screen to capture it as a bitmap
        maskingView.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED and then laying out at explicit bounds gives the view a real
        // size before it is drawn on screen. The layout must come before buildDrawingCache or
        // there is nothing to capture.
        maskingView.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec( 0 , View.MeasureSpec.UNSPECIFIED));
        maskingView.layout(0, 0, maskImgWidth, maskImgHeight);
        
        
        logger.d("resized maskingView.getWidth(%s) maskingView.getHeight(%s) maskImgHeight(%s) maskImgWidth(%s)", maskingView.getWidth(), maskingView.getHeight(), maskImgHeight, maskImgWidth);
        
        maskingView.buildDrawingCache(true);
        // The capture is taken before the next line turns the drawing cache off.
        masking = Bitmap.createBitmap(maskingView.getDrawingCache());
        maskingView.setDrawingCacheEnabled(false);
        
        // Combines the resized photo with the captured mask using BitmapUtility's version of the
        // masking step.
        Bitmap maskedImage = BitmapUtility.generatedMaskImage(resizedOrgImage, masking);
        logger.d("resized maskedImage maskImgHeight(%s) maskImgWidth(%s)", maskedImage.getHeight(), maskedImage.getWidth());
        return maskedImage;
    }
    
    enum TalkImageOrientation {
        VERTICAL,
        HORIZONTAL,
        SQUARE;
    }
    
    /**
     * Resolves the file path of a media content Uri.
     */
    public static String getUriFilePath(Activity context, Uri imageUri) {
        // Returns an empty string when the Uri or the cursor is null.
        String filePath = "";
        if (imageUri != null) {
            String[] proj = {BaseColumns._ID,                             
                             MediaStore.MediaColumns.DATA};

            // managedQuery lets the activity manage the cursor's lifecycle, so it is not closed
            // here.
            Cursor cursor = context.managedQuery(imageUri, proj, null, null, null);
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is
                // missing. moveToNext moves to the first row, and only that row is read.
                int fileIdx = cursor.getColumnIndexOrThrow(proj[1]);
                cursor.moveToNext();
                filePath = cursor.getString(fileIdx);
                
                logger.d("getUriFilePath (%s)", filePath);
            }
        }        
      
        return filePath;
    }
    
    

    /**
     * Returns the cache file for an image url, or null if there is no cache folder.
     */
    public static File getCacheFile(final String imgURL) {
        File cacheFolder = Me2dayApplication.getCurrentApplication().getExternalCacheFolder();
        File cacheFile = null;

        // The cache name is derived from the URL, so photoSaveCacheFolder and
        // photoSaveFromCacheToGallery resolve the same URL to the same file.
        String fileName = M1Utility.getImageCacheName(imgURL);

        if (cacheFolder != null && M1Utility.isNotNullOrEmpty(fileName)) {
            cacheFile = new File(cacheFolder, fileName);
            logger.d("cacheFolder (%s) fileName(%s) exist(%s)", cacheFolder.getAbsolutePath(), fileName, cacheFile.exists());
        }
        
        return cacheFile;
    }
    
    /**
     * Copies a cached image into the gallery folder.
     */
    public static void photoSaveFromCacheToGallery(Context context, String messageId, String imageUrl) {
     
        // The check for external storage comes first because both the cache folder and the gallery
        // folder are on it.
        if (!Me2dayChatApplication.isAvailableExternalMemory()) {
            Toast.makeText(context, context.getString(R.string.err_no_external_memory),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        File cacheFile = getCacheFile(imageUrl);

        // A URL with no cache folder, an empty name or a file not yet downloaded ends with the
        // failure toast.
        if (cacheFile == null || !cacheFile.exists()) {
            Toast.makeText(context, context.getString(R.string.photo_save_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        int fileType = 1;
        String dirPath = Me2dayApplication.getCurrentApplication().getExternalImagesFolder(fileType) + "/";
        String subDir = "me2camera/";
        File toFoler = new File(dirPath + subDir);
        // Creates the fixed subfolder, including any missing parent folders, on the first save.
        if (!toFoler.exists()) {
            toFoler.mkdirs();
        }
        
        String name = "me2photo_" + Me2dayUIUtility.getDateSimple();
        // The file name is built from the date string with a fixed .png extension; the cached
        // bytes are copied unchanged whatever their format.
        String savedFileName = dirPath + subDir +name + ".png";
        logger.d("savedFileName(%s)", savedFileName);
        File saveFile = new File(savedFileName);
        
        FileInputStream fin = null;
        FileOutputStream fout = null;
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            fin = new FileInputStream(cacheFile);
            fout = new FileOutputStream(saveFile);
            bin = new BufferedInputStream(fin);
            bout = new BufferedOutputStream(fout);
            
            // Copies in 1 KB chunks until read returns -1 at end of file, writing only the count
            // actually read each time.
            byte[] bytesBuffer = new byte[1024];
            int intRead = -1;
            while ((intRead = bin.read(bytesBuffer, 0, bytesBuffer.length)) != -1) {
                bout.write(bytesBuffer, 0, intRead);
            }
            bout.flush();
            
            // Let the media scanner pick up the new file
            Uri data = Uri.parse("file://" + savedFileName);
             
            // The media scanner broadcast for the new file URI lets gallery apps index it without
            // waiting for a full rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            context.sendBroadcast(intent);
            
            Toast.makeText(context, context.getString(R.string.talk_image_save_complete),
            Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure during the copy or the broadcast shows the failure toast and is logged;
            // a partly written file is left at savedFileName.
            Toast.makeText(context, context.getString(R.string.photo_save_fail),
            Toast.LENGTH_SHORT).show();
            logger.e(e);
        } finally {
            // The buffered wrappers are closed before the raw streams, so closing bout flushes any
            // buffered bytes; errors on close are ignored.
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e2) {
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e2) {
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e2) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e2) {
                }
            }
        }
    }
  
    /**
     * This method takes ownership of inputStream and always closes it, even on failure. It returns
     * the cache path even when the copy failed, so the file there may be missing or partly
     * written, and null when there is no cache file.
     */
    public static String photoSaveCacheFolder(final String imgURL, final InputStream inputStream) {
        FileOutputStream fout = null;
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;

        File cacheFile = getCacheFile(imgURL);
  
        try {
            // Opening the stream truncates any existing cache file for this URL. A null cacheFile
            // makes this throw, which the catch below logs.
            fout = new FileOutputStream(cacheFile);
            bin = new BufferedInputStream(inputStream);
            bout = new BufferedOutputStream(fout);
            
            byte[] bytesBuffer = new byte[1024];
            int intRead = -1;
            while ((intRead = bin.read(bytesBuffer, 0, bytesBuffer.length)) != -1) {
                bout.write(bytesBuffer, 0, intRead);
            }
            bout.flush();       
            logger.d("cacheFile File size(%s)", cacheFile.length());
            
        } catch (Exception e) {
            // Errors are only logged; the caller still receives the path and cannot tell from the
            // return value whether the copy succeeded.
            logger.e(e);
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e2) {
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e2) {
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e2) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
        }

        return cacheFile == null ? null : cacheFile.getAbsolutePath();
    }
    
}
