/*
 * Keeps a chat room's real-time channel open in the background and forwards its events to the room
 * screen's message Handler. doInBackground stores the activity and its Handler, then builds a
 * client that joins the room's channel once it opens. Callbacks turn parsed messages and status
 * changes into Handler messages. On an error while the room is on screen, the client is shut down
 * and a Timer reconnects after a delay that doubles on each failure and resets after a successful
 * open. The static client is shared with ShutdownTask, which leaves the channel and tears
 * everything down.
 */
package com.nhn.android.me2day.m1.talk.handler;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.m1.talk.AlarmUtils;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.talk.object.TalkReadCountObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClient;

import java.util.Timer;
import java.util.TimerTask;

public class TalkRTCSHandler extends AsyncTask<TalkMessageListActivity, Void, Void> {

	
    private static Logger logger = Logger.getLogger(TalkRTCSHandler.class);
    
    /**
     * Both timeouts are in milliseconds (4000 and 90000) and go straight to
     * RTCSClient.createClient in makeRtcsConnection.
     */
    public static final int RTCS_CONNECTION_TIMEOUT = 1000 * 4;
    public static final int RTCS_CONNECTION_SO_TIMEOUT = 1000 * 90;
    
    public static final int RTCS_RESULT_OPEN = 0x00000001;
    public static final int RTCS_RESULT_CLOSE = 0x00000002;
    public static final int RTCS_RESULT_ERROR = 0x00000003;
    public static final int RTCS_RESULT_MESSAGE = 0x00000004;
    
    /** 메시지 핸들러로 전달하는 이벤트 타입 */
    public static final int RTCS_EVENT_TYPE_MESSAGE = 0x0000000B;
    public static final int RTCS_EVENT_TYPE_INCREASE_READ_COUNT = 0x0000000D;
    public static final int RTCS_EVENT_TYPE_TOAST_MSG = 0x0000000E;
    
    /** 오류로 인한 재접속이 완료되었을 때 전달하는 이벤트 타입 */
    public static final int RTCS_EVENT_TYPE_RECONNECT = 0x0000000F;
    
    /**
     * Static so that ShutdownTask can reach it without a handler instance; every
     * makeRtcsConnection call replaces it, so ShutdownTask acts on the most recently created
     * client.
     */
    static RTCSClient client = null;
    
    /** 채팅방 화면(TalkMessageListActivity)의 메시지 핸들러. 이벤트 타입은 arg1로 전달한다. */
    Handler handler;
    
    TalkMessageListActivity listActivity;
    
    /**
     * Every event shares what = 1001 and is told apart by arg1; obj carries either a string
     * resource id (for toast and reconnect events) or a parsed TalkMessageObj.
     */
    private void sendHandlerMessage(int eventhandlertype, Object message) {

        Message msg = new Message();
        msg.what = 1001;
        msg.arg1 = eventhandlertype;
        msg.obj = message;
        
        /** 핸들러가 없으면 TalkMessageListActivity에서 핸들러 인스턴스를 가져오기만 한다. */
        if(handler==null) {
            handler = listActivity.getMessageHandler();
        } else {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 현재 보고있는 화면이 채팅방인지 체크 한다.
     * 채팅방 재접속 및 에러 처리는 현재 보고 있는 화면이 채팅방일 경우에만 한다.
     *
     * @return
     */
    private boolean isMessageRoomEntered() {
        // The room counts as entered only when the running class name equals
        // TalkMessageListActivity's canonical name, so any other screen in front returns false.
        String runnigClassName = AlarmUtils.getRunningClassName(
                listActivity.getBaseContext());
        final String talkRoomClassName = TalkMessageListActivity.class.getCanonicalName();
        return talkRoomClassName.equals(runnigClassName);
    }
    
    @Override
    protected Void doInBackground(TalkMessageListActivity... params) {

        // Only the first argument is used; the activity must already expose its Handler, room id
        // and LBS auth token, since connection setup reads all three.
        listActivity = params[0];
        handler = listActivity.getMessageHandler();

        makeRtcsConnection();
        
        return null;
    }

    /**
     * Runs on the AsyncTask worker the first time and on a Timer thread for each retry.
     */
    private void makeRtcsConnection() {
    	
        // The anonymous subclass keeps the shared open handling in RtcsMessageEventCallBack and
        // adds the channel join after it.
        client = RTCSClient.createClient(new RtcsMessageEventCallBack() {

                @Override
                public void onOpen(RTCSClient client) {
                	logger.d("## RtcsMessageEventCallBack JoinChanel onOpen=%s, listViewHandler.getRoomId()=%s", client.getUserKey(), listActivity.getRoomId());
                    super.onOpen(client);

                    client.joinChannel(listActivity.getRoomId());
                }
            }, RTCS_CONNECTION_TIMEOUT, RTCS_CONNECTION_SO_TIMEOUT);

        // the LBS host: a setting (me2.rtcs.lbs, else the API base), so that a local run stays on this machine
        client.setLBSURL(System.getProperty("me2.rtcs.lbs", System.getProperty("me2.api.base", "http://rtcslb.chat.example")) + "/getServerInfo/" + listActivity.getLbsAuthToken());
        // The user key is set before connect() so the server sees it from the start.
        client.setUserKey(UserSharedPrefModel.get().getUserId());
        client.connect();
    }


    // RTCS 채팅방에 대한 커넥션 상태 체크 콜백 메소드
    class RtcsMessageEventCallBack extends RTCSCallback {

        @Override
        public void onOpen(RTCSClient client) {
            logger.d("## RtcsMessageEventCallBack onOpen=%s", client.getUserKey());

            // A pending error flag means this open completes a retry, so the screen gets a
            // reconnect event instead of the debug-only toast, and the flag is cleared so later
            // opens are treated normally.
            if (isErrorOccurEvent) {
            	isErrorOccurEvent = false;
                sendHandlerMessage(RTCS_EVENT_TYPE_RECONNECT, R.string.talk_rtcs_retry_open_channel);
            } else {
            	
	            if (AppBuildCheckFlag.DEBUG_MODE) {
	                sendHandlerMessage(RTCS_EVENT_TYPE_TOAST_MSG, R.string.talk_rtcs_open_channel);
	            }
            }
            
         // 채널 접속에 성공했다면 RTCS 채팅 채널 재접속 시간을 처음 설정된 시간 (2초)으로 리셋합니다.
            retryTimer = 1000 * 2;
        }

        @Override
        public void onClose(RTCSClient client) {
            logger.d("## RtcsMessageEventCallBack onClose");

            if (AppBuildCheckFlag.DEBUG_MODE && isMessageRoomEntered()) {
                sendHandlerMessage(RTCS_EVENT_TYPE_TOAST_MSG, R.string.talk_rtcs_close_channel);
            }
        }

        @Override
        public void onError(RTCSClient client, ErrorType error, Exception e) {
            logger.d("## RtcsMessageEventCallBack onError=%s", error);

            if (AppBuildCheckFlag.DEBUG_MODE) {
                sendHandlerMessage(RTCS_EVENT_TYPE_TOAST_MSG, R.string.talk_rtcs_error_channel);
            }

            // 현재 보고 있는 화면이 채팅방 일때에만 재 접속 한다.
            if (isMessageRoomEntered()) {
            	// Only set when a retry will actually be scheduled, so onOpen reports a reconnect
            	// only after an error-driven retry.
            	isErrorOccurEvent = true;

                // RTCS 접속을 종료하고, 재접속 대기 시간을 두 배씩 늘려가며 재접속을 시도합니다.
                try {
                    RTCSClient.shutdown();
                } catch (InterruptedException e1) {
                    logger.e(e1);
                }

                // The delay doubles before it is used, so starting from 2000 ms the first retry
                // waits 4000 ms, then 8000, 16000 and so on until an open resets it.
                retryTimer = retryTimer * 2;
                logger.d("## RtcsMessageEventCallBack retryTimer=%s", retryTimer);
                // Each retry creates a new Timer for one delayed run of RTCSConnectTimerTask.
                Timer timer = new Timer();
                timer.schedule(new RTCSConnectTimerTask(), retryTimer);
            }

        }

        @Override
        public void onMessage(RTCSClient client, String msg) {
            try {

                // Parsing happens before the screen check, and any exception from either step ends
                // up in the catch below and is only logged.
                Object resultBean = TalkRTCSMessageJsonDataHandler.parse(msg);

                // 현재 화면이 채팅방이 아니면 RTCS 접속을 종료합니다.
                if (!isMessageRoomEntered()) {
                    // When the room is no longer in front, the parsed message is dropped and the
                    // client is shut down instead of being forwarded.
                    RTCSClient.shutdown();
                    return;
                }

                if (resultBean instanceof TalkMessageObj) {
                    TalkMessageObj messageObj = (TalkMessageObj) resultBean;
                    logger.d("## TalkMessageObj messageObj rtcsType=%s, messageType=%s", messageObj.getMessageRtcsType(), messageObj.getMessageType());

                    sendHandlerMessage(RTCS_EVENT_TYPE_MESSAGE, resultBean);

                } else if (resultBean instanceof TalkReadCountObj) {
                    // Read-count results are recognised but nothing is sent to the screen.
                    logger.d("## TalkReadCountObj ##");

                }
            } catch (Exception e) {
                logger.e(e);
            }

        }

    }
    
    /**
     * Delay in milliseconds; onError doubles it before each retry and onOpen sets it back to 2000.
     */
    private int retryTimer = 2000;
    boolean isErrorOccurEvent = false;
    
    /**
     * Sends the retry toast event and then builds a brand-new client, so a retry goes through the
     * same join-on-open path as the first connection.
     */
    class RTCSConnectTimerTask extends TimerTask {

        @Override
        public void run() {
            // RTCS 접속 에러 발생시 재접속을 시도합니다.
            sendHandlerMessage(RTCS_EVENT_TYPE_TOAST_MSG, R.string.talk_rtcs_retry_channel);
            makeRtcsConnection();
        }
    }
    
    @Override
    protected void onCancelled() {
    	logger.d("#### onCancelled");
    	super.onCancelled();
    }
    
    /**
     * Independent of any TalkRTCSHandler instance; it works only through the static client field.
     */
    public static class ShutdownTask extends AsyncTask<Void, Void, Void> {

    	private RTCSClient client;
    	private String roomId;
    	
    	public ShutdownTask(String roomId) {
    		this.roomId = roomId;
    	}
    	
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the shared static client at run time, so it acts on whichever client was
            // created last.
            client = TalkRTCSHandler.client;
            try {
                if (client != null) {
                    client.leaveChannel(roomId);
                    client.close();
                }
            } catch (Exception e) {
            }

            // Runs even when the client is null or leaving the channel failed; exceptions from
            // both steps are ignored so shutdown always proceeds.
            try {
                RTCSClient.shutdown();
            } catch (Exception e) {
            }
            return null;
        }
    }
}
