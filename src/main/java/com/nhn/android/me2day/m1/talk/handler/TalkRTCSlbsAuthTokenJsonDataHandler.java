/*
 * Reads an auth token response and keeps its lbs_auth_token value on the handler, to be read later
 * through getLbsAuthToken. Only the first JSON value of the stream is read; if there is none, the
 * token stays the empty string it starts as.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.JsonUtil;
import com.nhn.android.me2day.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <pre>
 * 설명 : LBS 서버 Token 을 가져 오는 Json 처리 클래스
 * 서비스 영역 : 톡 인증 체계
 * </pre>
 *
 */
public class TalkRTCSlbsAuthTokenJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

	static final String LBS_AUTH_TOKEN = "lbs_auth_token";
	
	private String lbsAuthToken = "";

	private static Logger logger = Logger.getLogger(TalkRTCSlbsAuthTokenJsonDataHandler.class);

	@Override
	public void parse(InputStream in) {
		// The reader decodes bytes with the platform default charset.
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		JsonStreamParser parser = new JsonStreamParser(inputStreamReader);
		synchronized (parser) {

			if (parser.hasNext()) {
				JsonElement element = parser.next();

			    JsonObject jsonObj = element.getAsJsonObject();
				// This local shadows the field, which changes only through setLbsAuthToken below.
				String lbsAuthToken = JsonUtil.getAsStringByObject(jsonObj, LBS_AUTH_TOKEN);
				
				logger.d("lbsAuthToken parsed");
				
				setLbsAuthToken(lbsAuthToken);
			}
		}
	}
	
	public String getLbsAuthToken() {
		return lbsAuthToken;
	}

	public void setLbsAuthToken(String lbsAuthToken) {
		this.lbsAuthToken = lbsAuthToken;
	}
}
