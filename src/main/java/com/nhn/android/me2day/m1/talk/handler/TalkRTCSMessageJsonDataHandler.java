/*
 * Turns one real-time event string into a typed object. parse reads the first JSON value and
 * checks event_type. A "message" event goes to getParseMessage, which builds a TalkMessageObj from
 * the nested message and sender objects. An "increase_read_count" event goes to getParseReadCount,
 * which builds a TalkReadCountObj holding a room id and a message range. Any other or empty event
 * type gives null, so callers must check for null and test the returned type; parse failures
 * surface through the throws Exception clause.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.JsonUtil;
import com.nhn.android.me2day.m1.talk.M1Utility;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.talk.object.TalkReadCountObj;
import com.nhn.android.me2day.util.Logger;

import java.net.URLDecoder;

/**
 * <pre>
 * 설명 : 톡의 RTCS 메시지 json 데이터 핸들러 클래스
 * 서비스 영역 : 톡 서비스
 * </pre>
 *
 */
public class TalkRTCSMessageJsonDataHandler {
	
	/** json 반환 구조 처리 정의*/
	
	static final String EVENT_TYPE = "event_type";
	/**
	 * Keys read at the top level of an event, plus the keys of the "data" object that carries a
	 * read range.
	 */
	static final String PREV_MESSAGE_ID = "prev_message_id";
	static final String MESSAGE = "message";
	static final String READ_COUNT_DATA = "data";
	static final String READ_COUNT_FROM_MESSAGE_NO = "from_message_no";
	static final String READ_COUNT_TO_MESSAGE_NO = "to_message_no";
	static final String READ_COUNT_FROM_MESSAGE_ID = "from_message_id";
	static final String READ_COUNT_TO_MESSAGE_ID = "to_message_id";
	
	/**
	 * Keys read inside the "message" object of a message event.
	 */
	static final String ROOM_ID = "room_id";
	static final String MESSAGE_ID = "message_id";
	static final String MEDIA_URL = "media_url";
	static final String MESSAGE_TYPE = "message_type";
	static final String TEXT_MESSAGE = "text_message";
	static final String ORDER_NO = "order_no";
	static final String READ_COUNT = "read_count";
	static final String MEMBER_COUNT = "member_count";
	static final String CREATE_AT = "created_at";
	static final String UPDATE_AT = "updated_at";
	
	/**
	 * Keys read inside the "sender" object nested in "message".
	 */
	static final String SENDER = "sender";
	static final String SENDER_ID = "id";
	static final String SENDER_NICKNAME = "nickname";
	static final String SENDER_USER_TYPE = "user_type";
	static final String SENDER_FACE = "face";

	
	/** RTCS 이벤트 타입 */
	public static final String EVENT_TYPE_MESSAGE = "message";
	/**
	 * parse dispatches only on these two values; any other event_type leaves the result null.
	 */
	public static final String EVENT_TYPE_INCREASE_READ_COUNT = "increase_read_count";
	
	private static Logger logger = Logger.getLogger(TalkRTCSMessageJsonDataHandler.class);
	
	/**
	 * json 문자열 정보를 파싱해서 반환 객체로 반환
	 * @param json 파싱할 json 문자열
	 * @return 파싱 완료된 객체, 처리하지 않는 이벤트 타입이면 null
	 * @throws Exception
	 */
	public static Object parse(String json) throws Exception {
		// Only the first JSON value in the string is read; anything after it is ignored.
		JsonStreamParser parser = new JsonStreamParser(json);
		Object result= null;
		synchronized (parser) {
			
			if (parser.hasNext()) {
				JsonElement element = parser.next();

				// Gson throws IllegalStateException here if the first value is not a JSON object,
				// such as a bare array or string.
				JsonObject jsonObj = element.getAsJsonObject();
				
				String eventType = JsonUtil.getAsStringByObject(jsonObj, EVENT_TYPE);
				logger.d("eventType=%s", eventType);
				// An absent or empty event_type skips both branches, and parse returns null.
				if (M1Utility.isNotNullOrEmpty(eventType)) {
					if (EVENT_TYPE_MESSAGE.equals(eventType)) {
						result = getParseMessage(jsonObj);
						
					} else if (EVENT_TYPE_INCREASE_READ_COUNT.equals(eventType)) {
						result = getParseReadCount(jsonObj);
						
					}
				}
			}

		}
		return result;
	}
	
	/**
	 * 읽음 카운트 증가 이벤트 파싱
	 * @param jsonObj 파싱해야 하는 json
	 * @return
	 */
	private static Object getParseReadCount(JsonObject jsonObj) throws Exception {

		String roomId = JsonUtil.getAsStringByObject(jsonObj, ROOM_ID);

		// room_id is read from the top level of the event, while the range fields sit in the
		// nested "data" object.
		JsonObject readCountObj = jsonObj.getAsJsonObject(READ_COUNT_DATA);
		logger.d("getParseReadCount jsonObj=%s", readCountObj);
		
		String fromMessageNo = JsonUtil.getAsStringByObject(readCountObj, READ_COUNT_FROM_MESSAGE_NO);
		String toMessageNo = JsonUtil.getAsStringByObject(readCountObj, READ_COUNT_TO_MESSAGE_NO);
		String fromMessageId = JsonUtil.getAsStringByObject(readCountObj, READ_COUNT_FROM_MESSAGE_ID);
		String toMessageId = JsonUtil.getAsStringByObject(readCountObj, READ_COUNT_TO_MESSAGE_ID);
		

		TalkReadCountObj dataObj = new TalkReadCountObj();
		dataObj.setRoomId(roomId);
		// The numbers arrive as strings and each is parsed only when non-empty, so an absent bound
		// leaves the object's own default. A non-numeric value such as "12a" throws
		// NumberFormatException out of parse. Example: "from_message_no":"12" sets 12.
		if (M1Utility.isNotNullOrEmpty(fromMessageNo)) {
			int fromNo = Integer.parseInt(fromMessageNo);
			dataObj.setFromMessageNo(fromNo);
		}
		
		if (M1Utility.isNotNullOrEmpty(toMessageNo)) {
			int toNo = Integer.parseInt(toMessageNo);
			dataObj.setToMessageNo(toNo);
		}
		
		// The ids are copied as read, without the emptiness check used for the numbers.
		dataObj.setFromMessageId(fromMessageId);
		dataObj.setToMessageId(toMessageId);

		return dataObj;
	}
	
	/**
	 * 메시지 이벤트 파싱
	 * @param jsonObj 파싱해야 하는 json
	 * @return 
	 * @throws Exception
	 */
	private static Object getParseMessage(JsonObject jsonObj) throws Exception {
		
		/** 메시지 객체와 prev_message_id 값 */
		String preMessageId = JsonUtil.getAsStringByObject(jsonObj, PREV_MESSAGE_ID);

		// prev_message_id comes from the event level; every other field comes from this nested
		// "message" object or its "sender".
		JsonObject messageObj = jsonObj.getAsJsonObject(MESSAGE);
		logger.d("jsonObj=%s", messageObj);
		
		String messageId = JsonUtil.getAsStringByObject(messageObj, MESSAGE_ID);
		String messageType = JsonUtil.getAsStringByObject(messageObj, MESSAGE_TYPE);
		String mediaUrl = JsonUtil.getAsStringByObject(messageObj, MEDIA_URL);
		
		// A missing order_no falls back to 0 through the default argument.
		int orderNo = JsonUtil.getAsIntByObject(messageObj, ORDER_NO, 0);
		
		String textMessage = JsonUtil.getAsStringByObject(messageObj, TEXT_MESSAGE);
		// Decoding turns '+' into a space and %XX sequences into UTF-8 characters, so "hi%20there"
		// is stored as "hi there".
		textMessage = URLDecoder.decode(textMessage, "UTF-8");
		
		/** 읽음 표시 카운트는 받은 값에서 1을 뺀다 */
		int readCount = JsonUtil.getAsIntByObject(messageObj, READ_COUNT, 0);
		// Example: a read_count of 3 is stored as 2; if the field is absent, the default 0 becomes
		// -1.
		readCount--;
		
		int memberCount = JsonUtil.getAsIntByObject(messageObj, MEMBER_COUNT, 0);
		
		String createAt = JsonUtil.getAsStringByObject(messageObj, CREATE_AT);
		String updateAt = JsonUtil.getAsStringByObject(messageObj, UPDATE_AT);
		
		JsonObject senderObj = messageObj.getAsJsonObject(SENDER);
		
		String senderId = JsonUtil.getAsStringByObject(senderObj, SENDER_ID);
		String senderNickname = JsonUtil.getAsStringByObject(senderObj, SENDER_NICKNAME);
		String senderFace = JsonUtil.getAsStringByObject(senderObj, SENDER_FACE);
		String senderUserType = JsonUtil.getAsStringByObject(senderObj, SENDER_USER_TYPE);
		
		TalkMessageObj dataObj = new TalkMessageObj();
		/** 기본 정보 설정 */
		dataObj.setId(messageId);
		dataObj.setMessageType(messageType);
		
		dataObj.setOrderNo(orderNo);
		dataObj.setReadCount(readCount);
		dataObj.setMemberCount(memberCount);
		dataObj.setCreatedAt(createAt);
		dataObj.setUpdatedAt(updateAt);
		
		dataObj.setSenderId(senderId);
		dataObj.setSenderNickname(senderNickname);
		dataObj.setSenderUserType(senderUserType);
		dataObj.setSenderFace(senderFace);
		
		dataObj.setPrevMessageId(preMessageId);
		dataObj.setMediaUrl(mediaUrl);
		
		/** 타입별 메시지 설정 */
		int rtcsMessageType = TalkRoomUtil.getMessageType(messageType, senderId, senderUserType, mediaUrl);
		dataObj.setTextMessage(TalkMessageJsonHandler.getTextMessage(rtcsMessageType, senderNickname, textMessage));
		dataObj.setMessageRtcsType(rtcsMessageType);

		return dataObj;
	}
}
