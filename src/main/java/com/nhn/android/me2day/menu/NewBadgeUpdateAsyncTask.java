/*
 * Checks in the background whether the chat and notification-center badges should turn on and
 * reports what it finds to a BadgeUpdateListener. doInBackground reads both stored badge flags and
 * posts a JsonWorker request for each flag that is off. The success callbacks parse the reply and
 * call the listener only when something new is found. Errors, empty replies and negative answers
 * report nothing, so the listener is never asked to turn a badge off.
 */
package com.nhn.android.me2day.menu;

import android.os.AsyncTask;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.object.Room;
import com.nhn.android.me2day.object.RoomList;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class NewBadgeUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
    private static Logger logger = Logger.getLogger(NewBadgeUpdateAsyncTask.class);

    /**
     * The listener is only ever called with true.
     */
    BadgeUpdateListener listener;

    public NewBadgeUpdateAsyncTask(BadgeUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        UserSharedPrefModel userModel = UserSharedPrefModel.get();
        boolean isChatNew = userModel.getChatNewBadge();
        boolean isNotiCenterNew = userModel.getNoticenterNewBadge();
        logger.d("NewBadgeUpdateAsyncTask isChatNew[%s] isNotiCenterNew[%s]", isChatNew, isNotiCenterNew);
        // A badge that is already on needs no request, so only a flag that is still false leads to
        // a server check.
        if (isChatNew == false) {
            loadChatData();
        }

        if (isNotiCenterNew == false) {
            loadNotiCenterData();
        }

        return null;
    }

    /**
     * 대화방 데이터를 읽어온다. 그래야지만, 새로운 데이터 여부가 판단 가능함.
     */
    private void loadChatData() {
        String url = BaseProtocol.getTalkRooms("", 0, 200, Me2dayChatApplication.getTalkServerDate());
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                if (response != null) {
                	loadChatDataSuccess(response);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
            }
        });
        jsonWorker.post();
    }

    private void loadChatDataSuccess(BaseObj response) {
        RoomList scopeObj = new RoomList();
        String strResponse = response.toJson();
        // The reply is serialized back to JSON and parsed as a RoomList, and the parsed result
        // replaces the RoomList created above.
        scopeObj = RoomList.parse(strResponse, RoomList.class);

        boolean isNewMessage = false;
    	// The label lets the break leave the whole if block at the first room with new messages.
    	// For example, counts 0, 0, 3 stop at the third room.
    	loadChatDataLoop :
        if (scopeObj != null) {
            List<Room> roomList = scopeObj.getRooms();
            int cnt = 0;
            for (Room room : roomList) {
                cnt = room.getNewMessageCount();
                if (cnt > 0 ) {
                    isNewMessage = true;
                    break loadChatDataLoop;
                }               
            }

        }
        logger.d("isNewMessage[%s]", isNewMessage);
        if (isNewMessage) {
            listener.updateChatNewBadge(isNewMessage);
        }
    }

    public void loadNotiCenterData() {
        logger.d("requestNoticenterIsNew()");
        String url = BaseProtocol.noticenter_is_new();
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
            	logger.d("requestNoticenterIsNew(), onSuccess");
                if (baseObj != null) {
                    loadNotiCenterDataSuccess(baseObj);
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
            }
        });
        jsonWorker.post();
    }

    private void loadNotiCenterDataSuccess(BaseObj response) {
        boolean isNew = false;
        // Reads the reply's isNew field; only true reaches the listener.
        isNew = response.getBoolean("isNew");

        if (isNew) {
            listener.updateNoticenterNewBage(isNew);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
