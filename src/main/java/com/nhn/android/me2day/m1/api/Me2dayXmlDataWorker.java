/*
 * Request state lives in the code fields. code starts at "-1", the handler feeds each answer
 * element through setResultValue, and the outcome hook then fixes code: "0" after a parsed 200
 * answer, "-1" after an error answer or a network failure. settingHttpClient adds the
 * authorization and app headers to each request. onSuccess and onError attach this worker to the
 * result handler before the parse, because the handler writes nothing without one.
 */
package com.nhn.android.me2day.m1.api;

import com.nhn.android.m2base.util.Base64Utility;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.base.BaseXmlDataHandler;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.xml.sax.Attributes;

import java.io.InputStream;

/**
 * XML twin of Me2dayJsonDataWorker (the sign-in calls answer XML): the same headers and the same
 * code, dataCode and errorCode rules. The answer is a &lt;result&gt; with one element per value;
 * Me2dayResultXmlHandler hands each element to setResultValue, which subclasses extend with the
 * values of their call.
 */
public class Me2dayXmlDataWorker extends BaseXmlDataWorker {

	private static Logger logger = Logger.getLogger(Me2dayXmlDataWorker.class);

	/**
	 * code says only success or failure; dataCode keeps the code element as read, and errorCode
	 * keeps the code an error answer carried.
	 */
	private String code = "-1";
	private String dataCode = "0";
	private String errorCode = "";

	private String message, description, localizedMessage, localizedDescription;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String code) {
		this.dataCode = code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String code) {
		this.errorCode = code;
	}

	public String getDescription() {
		// An empty or null localized form falls back: localizedDescription "" with description "x"
		// returns "x".
		return Utility.isNotNullOrEmpty(localizedDescription) ? localizedDescription : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMessage() {
		return Utility.isNotNullOrEmpty(localizedMessage) ? localizedMessage : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return code.equalsIgnoreCase("0");
	}

	/**
	 * One element of the answer. code, message, description and their localized forms are kept
	 * here; subclasses take their own values and pass the rest on.
	 */
	protected void setResultValue(String name, String value) {
		if ("code".equals(name)) {
			// Setting dataCode here keeps the answer's own code after onSuccess overwrites code
			// with "0".
			setCode(value);
			setDataCode(value);
		} else if ("message".equals(name)) {
			setMessage(value);
		} else if ("description".equals(name)) {
			setDescription(value);
		} else if ("localizedMessage".equals(name)) {
			localizedMessage = value;
		} else if ("localizedDescription".equals(name)) {
			localizedDescription = value;
		}
	}

	/**
	 * The sign-in calls give only an error handler; their 200 answer is then read into this
	 * worker by a result handler of its own.
	 */
	@Override
	protected void onSuccess(HttpResponse response, InputStream in) throws Exception {
		BaseXmlDataHandler<?> handler = getDataXmlHandler();
		if (handler == null) {
			handler = new Me2dayResultXmlHandler();
			getDataWorkerParam().setDataXmlHandler(handler);
		}
		if (handler instanceof Me2dayResultXmlHandler) {
			((Me2dayResultXmlHandler) handler).setMe2dayDataWorker(this);
		}
		super.onSuccess(response, in);
		// Set after parsing, so a 200 answer counts as success even if its code element held
		// another value; that value stays in dataCode.
		this.setCode("0");
	}

	@Override
	protected void onError(HttpResponse response, InputStream in) throws Exception {
		BaseXmlDataHandler<?> handler = getErrorXmlHandler();
		if (handler instanceof Me2dayResultXmlHandler) {
			((Me2dayResultXmlHandler) handler).setMe2dayDataWorker(this);
		}
		super.onError(response, in);
		logger.d("onError code(%s) message(%s) description(%s)", getCode(), getMessage(), getDescription());
		// errorCode must be copied before the reset: an error body with code 30 leaves errorCode
		// "30", code "-1" and isSuccess false.
		this.setErrorCode(getCode());
		this.setCode("-1");
	}

	@Override
	protected void onNetworkError() {
		logger.d("onNetworkError!");
		super.onNetworkError();
		this.setCode("-1");
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		// Without a current application the message and description keep whatever the handler set.
		if (application != null) {
			this.setMessage(application.getResources().getString(R.string.network_error_msg));
			this.setDescription(application.getResources().getString(R.string.network_error_msg));
		}
	}

	@Override
	protected void settingHttpClient(AbstractHttpMessage httpMessage, DefaultHttpClient httpClient) {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		UserSharedPrefModel userModel = UserSharedPrefModel.get();

		String loginId = userModel.getUserId();
		if (Utility.isNotNullOrEmpty(loginId)) {
			// The header value is Basic plus the encoding of userId:full_auth_token token. It is
			// added only when a user id is stored, so calls made before sign-in go without it.
			String value = loginId + ":full_auth_token " + userModel.getFullAuthToken();
			httpMessage.setHeader("Authorization", "Basic " + new Base64Utility(false).encode(value));
		}

		httpMessage.setHeader("Accept-Encoding", "gzip");
		httpMessage.setHeader("User-Agent", application.getUserAgent());
		httpMessage.setHeader("Me2_application_key", "YOUR_ME2_APPLICATION_KEY");
		httpMessage.setHeader("Me2_asig", Utility.getAppSig());
	}

	/**
	 * Reads &lt;result&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/result&gt; into the attached worker; without
	 * one it reads nothing.
	 */
	public static class Me2dayResultXmlHandler extends BaseXmlDataHandler<ItemObj> {
		private Me2dayXmlDataWorker worker;
		private StringBuilder text = new StringBuilder();

		public void setMe2dayDataWorker(Me2dayXmlDataWorker worker) {
			this.worker = worker;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Text is cleared at each start and end tag, so each element yields only its own text:
			// <result><code>0</code></result> gives setResultValue("code", "0").
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// localName is empty when the parser isn't namespace-aware, so qName is used then; the
			// result wrapper itself is skipped.
			String name = (localName != null && localName.length() > 0) ? localName : qName;
			if (worker != null && !"result".equals(name)) {
				worker.setResultValue(name, text.toString().trim());
			}
			text.setLength(0);
		}

		@Override
		public void errorParse(String code, String description, String message) {
			// The status-derived values go through setResultValue like parsed elements, so
			// subclass overrides see them too.
			if (worker != null) {
				worker.setResultValue("code", code);
				worker.setResultValue("description", description);
				worker.setResultValue("message", message);
			}
		}
	}
}
