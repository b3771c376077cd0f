/*
 * Parses a talk room's message list. Room-level values from the root object go into fields with
 * getters: room id, room name, and kind and user type as TalkRoomUtil codes. server_date is handed
 * to TalkMessageListViewHandler. Each entry of the messages array whose order_no is above
 * first_message_no becomes a TalkMessageObj added through add. Each message's view type, taken
 * from TalkRoomUtil.getMessageType, selects the text produced by getTextMessage. Read the getters
 * only after parse has run.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class TalkMessageJsonHandler extends BaseJsonDataHandler<ItemObj> {

	private static Logger logger = Logger.getLogger(TalkMessageJsonHandler.class);

	static final String FIRST_MESSAGE_NO = "first_message_no";
	static final String SERVER_DATE = "server_date";
	static final String ROOM_ID = "room_id";
	static final String ROOM_NAME = "room_name";
	static final String KIND = "kind";
	static final String USER_TYPE = "user_type";
	static final String MESSAGES = "messages";
	static final String MESSAGE_ID = "message_id";
	static final String MESSAGE_TYPE = "message_type";
	static final String TEXT_MESSAGE = "text_message";
    static final String MEDIA_URL = "media_url";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
	static final String ORDER_NO = "order_no";
	static final String READ_COUNT = "read_count";
	static final String MEMBER_COUNT = "member_count";
	static final String CREATE_AT = "created_at";
	static final String UPDATE_AT = "updated_at";
	static final String SENDER = "sender";
	static final String SENDER_ID = "id";
	static final String SENDER_NICKNAME = "nickname";
	static final String SENDER_FACE = "face";
	
    public static final String RTCS_MESSAGE_TYPE_NORMAL_STR = "normal";
    public static final String RTCS_MESSAGE_TYPE_ATTEND_STR = "attend";
    public static final String RTCS_MESSAGE_TYPE_INVITATION_STR = "invitation";
    public static final String RTCS_MESSAGE_TYPE_OUT_STR = "out";
	
    private String roomId;
    private String roomName;
    /**
     * These initial codes are what getKind and getUserType return if parse never reaches the root
     * object.
     */
    private int kind = 1000;
    private int userType = 2000;
    /**
     * Lower bound on order numbers, set from first_message_no in parse. A message whose order_no
     * is not above it is dropped.
     */
    int firstMessageNo = -1;
    
    
    
	public String getRoomId() {
        return roomId;
    }



    public String getRoomName() {
        return roomName;
    }



    public int getKind() {
        return kind;
    }



    public int getUserType() {
        return userType;
    }



    @Override
	public void parse(InputStream json) {

		InputStreamReader reader = new InputStreamReader(json);
		JsonStreamParser parser = new JsonStreamParser(reader);
		
		synchronized (parser) {
			if (parser.hasNext()) {
				JsonElement rootEle = parser.next();
				JsonObject rootObj = rootEle.getAsJsonObject();
				 
				// first_message_no and server_date are read with get directly, so both are
				// required. When either is absent, get returns null and the chained call throws;
				// the other fields go through the defaulting helpers.
				firstMessageNo = rootObj.get(FIRST_MESSAGE_NO).getAsInt();
                String serverDate = rootObj.get(SERVER_DATE).getAsString();
                logger.d("Result ServerDate=%s", serverDate);
                
				// The server date is handed over through a static setter before any message is
				// read.
				TalkMessageListViewHandler.setServerDate(serverDate);
				roomId = getAsStringByObject(rootObj, ROOM_ID);
                roomName = getAsStringByObject(rootObj, ROOM_NAME);
                kind = TalkRoomUtil.getRoomKindCode(getAsStringByObject(rootObj, KIND));
                userType = TalkRoomUtil.getRoomUserTypeCode(getAsStringByObject(rootObj, USER_TYPE));
				// messages is required and must be an array.
				Iterator<JsonElement> iter = rootObj.get(MESSAGES).getAsJsonArray().iterator();

				while (iter.hasNext()) {
					// Each element is cast to JsonObject; an element of another JSON type throws
					// ClassCastException.
					JsonObject jsonArrObj = (JsonObject) iter.next();
					
				     logger.d("jsonArrObj=%s", jsonArrObj);
					 
					int orderNo = getAsIntByObject(jsonArrObj, ORDER_NO, 0); // order_no
					// With first_message_no 10 and entries with order_no 9, 10 and 11, only the
					// entry with 11 is kept. A missing order_no reads as 0, so such an entry is
					// kept only while firstMessageNo is negative.
					if (orderNo > firstMessageNo) {
						TalkMessageObj messageObj = new TalkMessageObj();
	
						String messageId = getAsStringByObject(jsonArrObj, MESSAGE_ID);
						String messageType = getAsStringByObject(jsonArrObj, MESSAGE_TYPE);
	                    String textMessage = getAsStringByObject(jsonArrObj, TEXT_MESSAGE);
	                    String mediaUrl = getAsStringByObject(jsonArrObj, MEDIA_URL);

	                    int width = getAsIntByObject(jsonArrObj, WIDTH, 0);
	                    int height = getAsIntByObject(jsonArrObj, HEIGHT, 0);
	                    
						int readCount = getAsIntByObject(jsonArrObj, READ_COUNT, 0); // read_count
						// The stored count is one less than the server value: read_count 3 is
						// stored as 2, and a missing read_count gives -1.
						readCount--;
						
						int memberCount = getAsIntByObject(jsonArrObj, MEMBER_COUNT, 0); // member_count
						
						String createdAt = getAsStringByObject(jsonArrObj, CREATE_AT); // created_at
						String updatedAt = getAsStringByObject(jsonArrObj, UPDATE_AT); // updated_at
						
						// Sender fields come from the nested sender object. The sender's user type
						// uses the same user_type key as the room-level value.
						JsonObject senderObj = jsonArrObj.getAsJsonObject(SENDER);
						String senderId = getAsStringByObject(senderObj, SENDER_ID); // id
						String senderNickname = getAsStringByObject(senderObj, SENDER_NICKNAME); // nickname
						String senderFace = getAsStringByObject(senderObj, SENDER_FACE); // face
						String senderUserType = getAsStringByObject(senderObj, USER_TYPE); // user_type

						messageObj.setId(messageId);
						messageObj.setMessageType(messageType);
						messageObj.setOrderNo(orderNo);
						messageObj.setReadCount(readCount);
						messageObj.setMemberCount(memberCount);
						messageObj.setCreatedAt(createdAt);
						messageObj.setUpdatedAt(updatedAt);
						messageObj.setSenderId(senderId);
						messageObj.setSenderNickname(senderNickname);
						messageObj.setSenderFace(senderFace);
	
                        messageObj.setSenderUserType(senderUserType);

                        messageObj.setMediaUrl(mediaUrl);
                        messageObj.setWidth(width);
                        messageObj.setHeight(height);

	                    // The view type depends on message type, sender id, sender user type and
	                    // media URL. It must be computed before the text, because getTextMessage
	                    // chooses the text from it.
	                    int messageViewType = TalkRoomUtil.getMessageType(messageType, senderId, senderUserType, mediaUrl);
                        messageObj.setMessageRtcsType(messageViewType);

	                    textMessage = getTextMessage(messageViewType, senderNickname, textMessage);
	                    messageObj.setTextMessage(textMessage);
	                    
						add(messageObj);
					}
				}
			}
		}
	}

	/**
	 * Returns display text for a message. For view types 306, 307 and 309 it formats a localized
	 * string from Me2dayApplication's global context with the sender nickname. Any other type
	 * returns textMessage unchanged, null included. It is static so callers can use it without a
	 * parsed response.
	 */
	public static String getTextMessage(int messageViewType, String senderNickname, String textMessage) {
	    logger.d("getTextMessage messageViewType=%s, senderNickname=%s, textMessage=%s", messageViewType, senderNickname, textMessage);
        String nick = null;
        String inviMsg = null;
        String outMsg = null;
        String attmsg = null;
        
        String resultStr = null;

        switch (messageViewType) {
            case 306: // member left the room
                outMsg = Me2dayApplication.getGlobalContext().getString(R.string.talk_room_msg_out);
                logger.d("getTextMessage outMsg=%s", outMsg);
                resultStr = String.format(outMsg , senderNickname);
                break;
            case 307: // members were invited; nicknames arrive separated by '|'
                // textMessage must be non-null in this case. For example "a|b" becomes "a,b",
                // which is formatted after the sender nickname.
                nick = textMessage.replace('|', ',');

                logger.d("INVITATIONgetTextMessage nick=%s", nick);
                inviMsg = Me2dayApplication.getGlobalContext().getString(R.string.talk_room_msg_invitation);
                logger.d("INVITATIONgetTextMessage inviMsg=%s", inviMsg);
                resultStr = String.format(inviMsg, senderNickname, nick);
                logger.d("INVITATIONgetTextMessage resultStr=%s", resultStr);
                break;
            case 309: // member joined the room
                attmsg = Me2dayApplication.getGlobalContext().getString(R.string.talk_room_msg_attend);
                logger.d("getTextMessage outMsg=%s", attmsg);
                resultStr = String.format(attmsg, senderNickname);
                break;
            default:
                resultStr = textMessage;
                break;
        }
	    logger.d("getTextMessage resultStr=%s", resultStr);
        return resultStr;
	}
}
