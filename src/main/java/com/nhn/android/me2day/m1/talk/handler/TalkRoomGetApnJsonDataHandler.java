/*
 * Reads a chat room's push settings response and stores the room, chatting and global push values.
 * It then combines the three into one yes/no result. parse fills all four fields from the first
 * JSON object of the stream, and callers read them through the getters afterwards. The combined
 * value is exposed by getResultTalkRoomPushYn, alongside the three raw values.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <pre>
 * 서비스 영역 : 톡 서비스
 * # 채팅방 푸쉬 설정값 조회 json 처리 핸들러
 * </pre>
 *
 */
public class TalkRoomGetApnJsonDataHandler extends BaseJsonDataHandler<ItemObj> {
    
    static final String CHATTING_PUSH = "chatting_push";
    static final String ROOM_PUSH_YN = "room_push_yn";
    static final String GLOBAL_PUSH_YN = "global_push_yn";
    
    static final String PUSH_NO = "no";
    static final String PUSH_YES = "yes";

    private static Logger logger = Logger.getLogger(TalkRoomGetApnJsonDataHandler.class);
    
    /** 해당 채팅방 푸쉬 설정값 */
    private String allowTalkRoomPushYn = PUSH_YES;
    /**
     * These defaults hold until parse overwrites them. The combined result starts as "no", and
     * parse only ever raises it to "yes".
     */
    private String chattingPush = "all";
    private String globalpushyn = "yes";
    /** 설정값들을 조합한 최종 푸쉬 여부 */
    private String resultTalkRoomPushYn = PUSH_NO;

    /**
     * 현재 채팅방의 푸쉬 설정값
     *
     * @return
     */
    public String getAllowTalkRoomPushYn() {
        return allowTalkRoomPushYn;
    }

    public void setAllowTalkRoomPushYn(String allowTalkRoomPushYn) {
        this.allowTalkRoomPushYn = allowTalkRoomPushYn;
    }

    @Override
    public void parse(InputStream in) {
        InputStreamReader inputStreamReader = new InputStreamReader(in);
        JsonStreamParser parser = new JsonStreamParser(inputStreamReader);
        synchronized (parser) {

            if (parser.hasNext()) {
                JsonElement rootEle = parser.next();

		        JsonObject jsonObj = rootEle.getAsJsonObject();
		        
		        // room_push_yn, chatting_push and global_push_yn must all be present, because
		        // Gson's get returns null for a missing key and the chained getAsString then
		        // throws.
		        setAllowTalkRoomPushYn(jsonObj.get(ROOM_PUSH_YN).getAsString());
		        setChattingPush(jsonObj.get(CHATTING_PUSH).getAsString());
		        setGlobalpushyn(jsonObj.get(GLOBAL_PUSH_YN).getAsString());
		        
		        /** global_push_yn 이 yes 이고, chatting_push 가 no 가 아니며,
		         * room_push_yn 이 yes 일 때만 최종 결과를 yes 로 한다.
		         */
		        if (PUSH_YES.equals(globalpushyn) && !PUSH_NO.equals(chattingPush) && PUSH_YES.equals(allowTalkRoomPushYn)) {
		        	resultTalkRoomPushYn = PUSH_YES;
		        }
		        logger.d("parse(), allowTalkRoomPushYn (%s), setChattingPush(%s), setGlobalpushyn(%s), result(%s)", 
		        		allowTalkRoomPushYn, chattingPush, globalpushyn, resultTalkRoomPushYn);
		        
            }
        }
    }
    public String getChattingPush() {
        return chattingPush;
    }

    public void setChattingPush(String chattingPush) {
        this.chattingPush = chattingPush;
    }

    public String getGlobalpushyn() {
        return globalpushyn;
    }

    public void setGlobalpushyn(String globalpushyn) {
        this.globalpushyn = globalpushyn;
    }

    public String getResultTalkRoomPushYn() {
        return resultTalkRoomPushYn;
    }

    public void setResultTalkRoomPushYn(String resultTalkRoomPushYn) {
        this.resultTalkRoomPushYn = resultTalkRoomPushYn;
    }
}
