/*
 * Runs an HTTP request whose JSON reply carries a result code, messages and account fields such as
 * a token, SMS id, OTP key and profile data, and keeps the parsed values on the worker itself.
 * Before the request, settingHttpClient adds Basic authorization and application headers. On a
 * response, onSuccess or onError binds the nested LoginResultJsonHandler to this worker so the
 * handler's setters write parsed fields straight into it. The code is then forced to "0" or "-1",
 * while onNetworkError fills message and description from a string resource. Callers read the
 * outcome through isSuccess, the code fields and the getters after the request completes.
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
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

public class LoginJsonDataWorker extends BaseJsonDataWorker {

	private static Logger logger = Logger
			.getLogger(LoginJsonDataWorker.class);

	/**
	 * Starts at "-1" so isSuccess is false until onSuccess runs; after any response it is forced
	 * to "0" or "-1", while the server's own code survives in dataCode or errorCode.
	 */
	private String code = "-1";
	/**
	 * Written together with code by the handler's setCode, but never overwritten afterwards, so it
	 * keeps the value the server sent.
	 */
	private String dataCode = "0";
	/**
	 * Set by onError to the code the handler parsed from the error body, just before code is reset
	 * to "-1".
	 */
	private String errorCode = "";
	private String token;

	private int nonPreemtion;

	private String message, description, localizedMessage, localizedDescription;

	private String smsId;

	private String cellphone;

	private boolean skipAuthrization = false;

	private String otpKey;

	private String profileUrl;

	private String nickname;

	private String naverId;

	private String userId;

	private boolean agreement;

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
		// A null or empty localizedDescription falls back to the raw description; otherwise the
		// localized text wins.
		return Utility.isNotNullOrEmpty(getLocalizedDescription()) ? getLocalizedDescription() : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMessage() {
		// Same fallback as getDescription: a non-empty localizedMessage is preferred over message.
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
	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the nonPreemtion
	 */
	public int getNonPreemtion() {
		return nonPreemtion;
	}

	/**
	 * @param nonPreemtion
	 *            the nonPreemtion to set
	 */
	public void setNonPreemtion(int nonPreemtion) {
		this.nonPreemtion = nonPreemtion;
	}

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellPhone(String cellphone) {
		this.cellphone = cellphone;
	}

	public boolean isSuccess() {
		// Case-insensitive compare with "0"; true after onSuccess and false after onError or
		// onNetworkError, which both leave "-1".
		return code.equalsIgnoreCase("0");
	}

	public boolean isSkipAuthrization() {
		return skipAuthrization;
	}

	public void setSkipAuthrization(boolean skipAuthrization) {
		this.skipAuthrization = skipAuthrization;
	}

	public String getOtpKey() {
		return otpKey;
	}

	public void setOtpKey(String otpKey) {
		this.otpKey = otpKey;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getNaverId() {
		return naverId;
	}

	public void setNaverId(String naverId) {
		this.naverId = naverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean getAgreement() {
		return agreement;
	}

	public void setAgreement(boolean agreement) {
		this.agreement = agreement;
	}

	/**
	 * Binds the data handler before the base class handles the body, because each handler setter
	 * drops its value while no worker is bound. After super returns, code is forced to "0"
	 * whatever the body said; e.g. a reply with "code":"30" leaves dataCode "30", code "0" and
	 * isSuccess true.
	 */
	@Override
	protected void onSuccess(HttpResponse response, java.io.InputStream in)
			throws Exception {
		BaseJsonDataHandler<?> handler = getDataJsonHandler();
		if (handler instanceof LoginResultJsonHandler) {
			LoginResultJsonHandler errorHandler = (LoginResultJsonHandler) handler;
			errorHandler.setMe2dayDataWorker(this);
		}
		super.onSuccess(response, in);
		// A 500 status that reached the success path with a login handler only logs the parsed
		// code, message and description.
		if (response.getStatusLine().getStatusCode() == 500
				&& handler instanceof LoginResultJsonHandler) {
			logger.d("parseErrorJson code(%s) message(%s) description(%s)",
					getCode(), getMessage(), getDescription());
		}
		this.setCode("0");
	}

	/**
	 * Binds the error handler the same way before the base class runs. A 401 whose parsed code is
	 * the string "401" calls showAuthMessageDialog, and a 500 only logs. The parsed code then
	 * moves to errorCode and code becomes "-1"; e.g. status 401 with "code":"401" leaves errorCode
	 * "401" and isSuccess false.
	 */
	@Override
	protected void onError(HttpResponse response, java.io.InputStream in)
			throws Exception {
		BaseJsonDataHandler<?> handler = getErrorJsonHandler();
		if (handler instanceof LoginResultJsonHandler) {
			LoginResultJsonHandler errorHandler = (LoginResultJsonHandler) handler;
			errorHandler.setMe2dayDataWorker(this);
		}
		super.onError(response, in);
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode == 500) {
			if (handler instanceof LoginResultJsonHandler) {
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
	 * Marks failure, then puts the same network error string into both message and description
	 * when an application instance exists; without one, earlier values stay.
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
	 * The Authorization header is added only when authorization is not skipped and both the stored
	 * login id and full auth token are non-empty; the remaining four headers are set in every
	 * case.
	 */
	@Override
	protected void settingHttpClient(AbstractHttpMessage httpMessage,
			DefaultHttpClient httpClient) {

		Me2dayApplication application = Me2dayApplication
				.getCurrentApplication();
		String loginId = application.getLoginId();
		String fullAuthToken = application.getFullAuthToken();

		if (isSkipAuthrization()
				|| !Utility.isNotNullOrEmpty(loginId)
				|| !Utility.isNotNullOrEmpty(fullAuthToken)) {
			logger.d("skip authrization");
		} else {

			// Builds "Basic " plus the Base64 form of "loginId:token"; e.g. id "abc" and token
			// "xyz" encode the string "abc:xyz". The buffer is cleared with setLength(0) and
			// reused for the final header value.
			StringBuffer buffer = new StringBuffer();

			buffer.append(loginId).append(":").append(fullAuthToken);

			Base64Utility base64 = new Base64Utility(false);
			String encodeValue = base64.encode(buffer.toString());
			buffer.setLength(0);
			buffer.append("Basic ").append(encodeValue);
			String authorization = buffer.toString();
			// Only the login id goes to the log, not the encoded credentials.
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
	 * Parser bound to one LoginJsonDataWorker through setMe2dayDataWorker; every setter forwards
	 * to that worker and does nothing while none is bound, so binding must happen before parse
	 * runs.
	 */
	public static final class LoginResultJsonHandler extends
			BaseJsonDataHandler<ItemObj> {
		private LoginJsonDataWorker worker;

		public void setMe2dayDataWorker(LoginJsonDataWorker worker) {
			this.worker = worker;
		}

		/**
		 * Writes both code and dataCode so the server's code outlives the later overwrite of code
		 * in onSuccess.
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

		public void setToken(String token) {
			if (worker != null) {
				worker.setToken(token);
			}
		}

		public void setNonPreemtion(int nonPreemtion) {
			if (worker != null) {
				worker.setNonPreemtion(nonPreemtion);
			}
		}

		public void setSmsId(String smsId) {
			if (worker != null) {
				worker.setSmsId(smsId);
			}
		}

		public void setCellPhone(String cellphone) {
			if (worker != null) {
				worker.setCellPhone(cellphone);
			}
		}

		public void setOtpKey(String otpKey) {
			if (worker != null) {
				worker.setOtpKey(otpKey);
			}
		}

		public void setProfileUrl(String profileUrl) {
			if (worker != null) {
				worker.setProfileUrl(profileUrl);
			}
		}

		public void setNickName(String nickname) {
			if (worker != null) {
				worker.setNickName(nickname);
			}
		}

		public void setNaverId(String naverId) {
			if (worker != null) {
				worker.setNaverId(naverId);
			}
		}

		public void setUserId(String userId) {
			if (worker != null) {
				worker.setUserId(userId);
			}
		}

		public void setAgreement(boolean agreement) {
			if (worker != null) {
				worker.setAgreement(agreement);
			}
		}

		/**
		 * JSON keys read by parse; OTPKEY and AGREEMENT read "naver_otp_key" and
		 * "personalInfoAgreement", which differ from the field names.
		 */
		static final String CODE = "code";
		static final String DESCRIPTION = "description";
		static final String MESSAGE = "message";
		static final String LOCALIZED_MESSAGE = "localizedMessage";
		static final String LOCALIZED_DESCRIPTION = "localizedDescription";
		static final String TOKEN = "token";
		static final String NONPREEMTION = "nonPreemtion";
		static final String ERROR = "error";
		static final String SMSID = "smsId";
		static final String CELLPHONE = "cellphone";
		static final String OTPKEY = "naver_otp_key";
		static final String PROFILEURL = "profileUrl";
		static final String NICKNAME = "nickname";
		static final String NAVERID = "naverId";
		static final String USERID = "userId";
		static final String AGREEMENT = "personalInfoAgreement";

		/**
		 * Reads only the first JSON value in the stream, and Gson's getAsJsonObject throws if it
		 * is not an object; an empty stream sets nothing. A missing nonPreemtion defaults to 0 and
		 * a missing personalInfoAgreement to false.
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
					setToken(getAsStringByObject(resultObj, TOKEN));
					setNonPreemtion(getAsIntByObject(resultObj, NONPREEMTION, 0));
					setSmsId(getAsStringByObject(resultObj, SMSID));
					setCellPhone(getAsStringByObject(resultObj, CELLPHONE));
					setOtpKey(getAsStringByObject(resultObj, OTPKEY));
					setProfileUrl(getAsStringByObject(resultObj, PROFILEURL));
					setNickName(getAsStringByObject(resultObj, NICKNAME));
					setNaverId(getAsStringByObject(resultObj, NAVERID));
					setUserId(getAsStringByObject(resultObj, USERID));
					setAgreement(getAsBooleanByObject(resultObj, AGREEMENT, false));
				}
			}

			logger.d("parse done");
		}

		/**
		 * Fills only code, description and message, so localized texts and account fields keep
		 * whatever values they already had.
		 */
		@Override
		public void errorParse(String code, String description, String message) {
			setCode(code);
			setDescription(description);
			setMessage(message);
		}

	}

}
