/*
 * Turns the server's reply to a sent talk message into one TalkMessageObj and adds it to this
 * handler's results. It copies the message id, the previous message id, both timestamps and the
 * read count from the first top-level JSON object. The method returns right after that, so later
 * values in the stream are ignored.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

public class TalkSendMessageJsonDataHandler extends BaseJsonDataHandler<ItemObj> {
	
	private static Logger logger = Logger.getLogger(TalkSendMessageJsonDataHandler.class);


	@Override
	public void parse(InputStream in) {
		logger.d("json parse()");
		
		InputStreamReader reader = new InputStreamReader(in);
		JsonStreamParser parser = new JsonStreamParser(reader);
		
		synchronized (parser) {
			while (parser.hasNext()) { 
			
	        	TalkMessageObj messageObj = new TalkMessageObj();	        	
	
	        	JsonElement element = parser.next();
	        	// Throws IllegalStateException if the first value is not a JSON object, and in
	        	// that case nothing is added.
	        	JsonObject rootObj = element.getAsJsonObject();
	        	
	        	messageObj.setId(this.getAsStringByObject(rootObj, MESSAGE_ID));
				messageObj.setPrevMessageId(this.getAsStringByObject(rootObj, PREV_MESSAGE_ID));
				
				messageObj.setCreatedAt(this.getAsStringByObject(rootObj, CREATED_AT));
				messageObj.setUpdatedAt(this.getAsStringByObject(rootObj, UPDATED_AT));
				messageObj.setReadCount(this.getAsIntByObject(rootObj, READ_COUNT, 0));
	        	add(messageObj);
	        	// Ends parsing after one object, so the handler yields at most one message per
	        	// stream.
	        	return;
			}
		}
	}
	
	/**
	 * The key names are declared after parse uses them, which Java allows for static fields read
	 * inside a method body.
	 */
	private static final String MESSAGE_ID = "message_id";
	private static final String PREV_MESSAGE_ID = "prev_message_id";
    private static final String READ_COUNT = "read_count";
    
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";
}
