/*
 * Runs an HTTP request whose JSON reply carries only a result code and messages, storing them on
 * the worker for callers to read afterwards. Before the request, settingHttpClient adds
 * authorization built from the shared-preferences user model plus application headers. On a
 * response, onSuccess and onError bind the nested Me2dayResultJsonHandler so its setters write
 * parsed fields into this worker, then set code to "0" or "-1". onNetworkError fills message and
 * description from a string resource.
 */
package com.nhn.android.me2day.m1.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.m2base.util.Base64Utility;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

public class Me2dayJsonDataWorker extends BaseJsonDataWorker {

	private static Logger logger = Logger
			.getLogger(Me2dayJsonDataWorker.class);

	/**
	 * Starts at "-1" so isSuccess is false before any response; afterwards it is forced to "0" or
	 * "-1", and the server's code is kept in dataCode or errorCode.
	 */
	private String code = "-1";
	/**
	 * Set alongside code by the handler and never overwritten afterwards, so it keeps the server's
	 * code after onSuccess.
	 */
	private String dataCode = "0";
	/**
	 * Holds the parsed code at the moment onError resets code to "-1".
	 */
	private String errorCode = "";

	private String message, description, localizedMessage, localizedDescription;

	private boolean skipAuthrization = false;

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
		// Returns localizedDescription when non-empty, otherwise the raw description; getMessage
		// below follows the same rule.
		return Utility.isNotNullOrEmpty(getLocalizedDescription()) ? getLocalizedDescription() : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMessage() {
		return Utility.isNotNullOrEmpty(getLocalizedMessage()) ? getLocalizedMessage() : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	public String getLocalizedDescription() {
		return localizedDescription;
	}

	public void setLocalizedDescription(String localizedDescription) {
		this.localizedDescription = localizedDescription;
	}


	public boolean isSuccess() {
		// Case-insensitive compare with "0"; only onSuccess leaves code at "0".
		return code.equalsIgnoreCase("0");
	}

	public boolean isSkipAuthrization() {
		return skipAuthrization;
	}

	public void setSkipAuthrization(boolean skipAuthrization) {
		this.skipAuthrization = skipAuthrization;
	}

	

	/**
	 * Binds the handler before the base class processes the body so parsed fields reach this
	 * worker; then code is forced to "0", e.g. "code":"30" leaves dataCode "30" and isSuccess
	 * true.
	 */
	@Override
	protected void onSuccess(HttpResponse response, java.io.InputStream in)
			throws Exception {
		BaseJsonDataHandler<?> handler = getDataJsonHandler();
		if (handler instanceof Me2dayResultJsonHandler) {
			Me2dayResultJsonHandler errorHandler = (Me2dayResultJsonHandler) handler;
			errorHandler.setMe2dayDataWorker(this);
		}
		super.onSuccess(response, in);
		if (response.getStatusLine().getStatusCode() == 500
				&& handler instanceof Me2dayResultJsonHandler) {
			logger.d("parseErrorJson code(%s) message(%s) description(%s)",
					getCode(), getMessage(), getDescription());
		}
		this.setCode("0");
	}

	/**
	 * After the base class runs, a 401 whose parsed code equals "401" calls showAuthMessageDialog.
	 * The parsed code is then copied to errorCode and code becomes "-1".
	 */
	@Override
	protected void onError(HttpResponse response, java.io.InputStream in)
			throws Exception {
		BaseJsonDataHandler<?> handler = getErrorJsonHandler();
		if (handler instanceof Me2dayResultJsonHandler) {
			Me2dayResultJsonHandler errorHandler = (Me2dayResultJsonHandler) handler;
			errorHandler.setMe2dayDataWorker(this);
		}
		super.onError(response, in);
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode == 500) {
			if (handler instanceof Me2dayResultJsonHandler) {
				logger.d("parseErrorJson code(%s) message(%s) description(%s)",
						getCode(), getMessage(), getDescription());
			}
		} else if (responseCode == 401) {
			if (getCode().equals(Integer.toString(responseCode))) {
				showAuthMessageDialog();
			}
		}
		this.setErrorCode(getCode());
		this.setCode("-1");
	}

	private void showAuthMessageDialog() {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		if (application.isLogin()) {

		}

	}

	/**
	 * Sets code to "-1" and, if an application instance exists, uses the network error string for
	 * both message and description.
	 */
	@Override
	protected void onNetworkError() {
		logger.d("onNetworkError!");
		super.onNetworkError();
		this.setCode("-1");
		Me2dayApplication application = Me2dayApplication
				.getCurrentApplication();
		if (application != null) {
			this.setMessage(application.getResources().getString(
					R.string.network_error_msg));
			this.setDescription(application.getResources().getString(
					R.string.network_error_msg));
		}
	}

	/**
	 * Credentials come from UserSharedPrefModel rather than from the application object as in
	 * LoginJsonDataWorker.
	 */
	@Override
	protected void settingHttpClient(AbstractHttpMessage httpMessage,
			DefaultHttpClient httpClient) {

		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		
		UserSharedPrefModel userModel = UserSharedPrefModel.get();
		
		String loginId = userModel.getUserId();
		// The fixed prefix keeps fullAuthToken non-empty, so only the skip flag or an empty user
		// id leaves the header out; a null stored token still yields "full_auth_token null".
		String fullAuthToken = "full_auth_token " + userModel.getFullAuthToken();

		if (isSkipAuthrization()
				|| !Utility.isNotNullOrEmpty(loginId)
				|| !Utility.isNotNullOrEmpty(fullAuthToken)) {
			logger.d("skip authrization");
		} else {

			StringBuffer buffer = new StringBuffer();

			// The header value is "Basic " plus Base64 of "userId:full_auth_token <token>"; e.g.
			// id "abc" and token "xyz" encode "abc:full_auth_token xyz".
			buffer.append(loginId).append(":").append(fullAuthToken);

			Base64Utility base64 = new Base64Utility(false);
			String encodeValue = base64.encode(buffer.toString());
			buffer.setLength(0);
			buffer.append("Basic ").append(encodeValue);
			String authorization = buffer.toString();
			logger.d("Authorization (%s)", loginId);
			httpMessage.setHeader("Authorization", authorization);

		}

		httpMessage.setHeader("Accept-Encoding", "gzip");
		httpMessage.setHeader("User-Agent", application.getUserAgent());
		String aKey = "YOUR_ME2_APPLICATION_KEY";
		String aSig = Utility.getAppSig();
		httpMessage.setHeader("Me2_application_key", aKey);
		httpMessage.setHeader("Me2_asig", aSig);
		
	}

	/**
	 * Forwards parsed values to the bound Me2dayJsonDataWorker; each setter is a no-op until
	 * setMe2dayDataWorker has been called.
	 */
	public static final class Me2dayResultJsonHandler extends
			BaseJsonDataHandler<ItemObj> {
		private Me2dayJsonDataWorker worker;

		public void setMe2dayDataWorker(Me2dayJsonDataWorker worker) {
			this.worker = worker;
		}

		/**
		 * Updates both code and dataCode so the server's value survives onSuccess forcing code to
		 * "0".
		 */
		public void setCode(String code) {
			if (worker != null) {
				worker.setCode(code);
				worker.setDataCode(code);
			}
		}

		public void setDescription(String description) {
			if (worker != null) {
				worker.setDescription(description);
			}
		}

		public void setMessage(String message) {
			if (worker != null) {
				worker.setMessage(message);
			}
		}

		public void setLocalizedDescription(String localizedDescription) {
			if (worker != null) {
				worker.setLocalizedDescription(localizedDescription);
			}
		}

		public void setLocalizedMessage(String localizedMessage) {
			if (worker != null) {
				worker.setLocalizedMessage(localizedMessage);
			}
		}

		
		static final String CODE = "code";
		static final String DESCRIPTION = "description";
		static final String MESSAGE = "message";
		static final String LOCALIZED_MESSAGE = "localizedMessage";
		static final String LOCALIZED_DESCRIPTION = "localizedDescription";
		static final String ERROR = "error";

		/**
		 * Reads just the first JSON value, which must be an object for getAsJsonObject to succeed,
		 * and copies the code and the four message fields; an empty stream changes nothing.
		 */
		@Override
		public void parse(InputStream in) {
			logger.d("parse");

			InputStreamReader reader = new InputStreamReader(in);
			JsonStreamParser parser = new JsonStreamParser(reader);

			logger.d("parse begin");
			synchronized (parser) {
				if (parser.hasNext()) {
					JsonElement element = parser.next();
					JsonElement resultElement = element;
					JsonObject resultObj = resultElement.getAsJsonObject();
					setCode(getAsStringByObject(resultObj, CODE));
					setDescription(getAsStringByObject(resultObj, DESCRIPTION));
					setMessage(getAsStringByObject(resultObj, MESSAGE));
					setLocalizedDescription(getAsStringByObject(resultObj,
							LOCALIZED_DESCRIPTION));
					setLocalizedMessage(getAsStringByObject(resultObj,
							LOCALIZED_MESSAGE));
				}
			}

			logger.d("parse done");
		}

		@Override
		public void errorParse(String code, String description, String message) {
			setCode(code);
			setDescription(description);
			setMessage(message);
		}

	}

}
