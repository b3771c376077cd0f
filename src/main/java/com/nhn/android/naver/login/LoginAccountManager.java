/*
 * Runs the login life cycle for an Android app as a state machine built on LoginFSM. Public
 * requests such as login, relogin, requestAutoLogin and requestLogout store their inputs in shared
 * fields (mUserId, mUserPw, mCaVal, mCsVal, authLoginType, mReloginId) and then call sendEvent.
 * The do* action methods act on those fields through NaverLoginConnection and return a
 * BroadcastType, which onStateChanged hands to broadcastEvent for the registered listeners. The
 * connection reports back through DidFinishConnection and DidFailConnection, which turn each
 * LoginResult into the next event. Shared accounts live in the platform AccountManager under one
 * account type, with their tokens in user data, and the last login type lives in SharedPreferences
 * keyed by the service name. init must run first, because almost every method reads mContext,
 * mAccountManager or mLoginConnection.
 */
package com.nhn.android.naver.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.naver.cpagree.CookieUtil;
import com.nhn.android.naver.cpagree.LoginPreferences;
import com.nhn.android.naver.cpagree.NaverLoginCookieHelper;
import com.nhn.android.naver.cpagree.RsaKeyCache;
import com.nhn.android.naver.login.logger.FileUtils;
import com.nhn.android.naver.login.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Shared login controller returned by getBaseInstance. Implementing NaverLoginConnectionCB lets
 * the connection call DidFinishConnection and DidFailConnection on it.
 */
public class LoginAccountManager extends LoginFSM
		implements NaverLoginConnection.NaverLoginConnectionCB {

	/**
	 * checkNaverAppVersion looks for a launch intent of this package, and logVersionInfo logs its
	 * package info.
	 */
	public static final String APP_PACKAGE_NAME = "com.nhn.android.search";

	/**
	 * Created when the class is initialised, so the constructor's Handler binds to the Looper of
	 * the thread that first loads this class.
	 */
	private static final LoginAccountManager instance = new LoginAccountManager();
	/**
	 * Every Account built here uses this type, and getAuthenticatorPackageName matches
	 * authenticators against it.
	 */
	private static final String accountType = "com.nhn.android.naveraccount";
	// local data
	final String logTag = "LoginAccount";
	/**
	 * Stays null until init; getLastLoginType, saveLoginType and the other preference helpers
	 * check for null and return defaults or do nothing.
	 */
	protected Context mContext = null;
	protected AccountManager mAccountManager = null;
	protected NaverLoginConnection mLoginConnection = null;
	/**
	 * Holds appName from init. It forms the preference file name keyLastLogin_<value> and the log
	 * file name, and resetLoginNaverId2 and saveServiceUserData compare it with "naverapp".
	 */
	public String loginServiceType = null;
	public String loginServiceString = null;
	/**
	 * Selects the doLogin branch and the DidFinishConnection handling. Values used here are
	 * "oldlogin", "simple", "add", "addlogin", "oauth", "normal" and "". doLogin treats null as
	 * "oldlogin", while DidFinishConnection treats null as "normal".
	 */
	public String authLoginType = null;
	// Broad Cast
	protected Vector<LoginEventListener> mBroadcastListeners = new Vector<>();
	// CALLBACK
	protected LoginDialogListener mLoginDialogListener = null;
	// App key and secret
	private static boolean initialized = false;
	/**
	 * Sent with every token login, otp-key login, ca-values login and token delete request.
	 */
	private final String clientId = "YOUR_CLIENT_ID";
	private final String clientSecret = "YOUR_CLIENT_SECRET";
	/**
	 * Takes result.mResultId after a successful "add" or "oauth" login, and doLogout clears it.
	 */
	protected String mEffectiveId = "";
	// Variables
	protected String mUserId = "";
	/**
	 * doLogin only takes the credential branches when both this and mUserId are non-empty.
	 */
	protected String mUserPw = "";
	// for process
	private String previousUserId = "";
	/**
	 * The id being added by addSharedAccount(userId, pwd); DidFinishConnection copies it into
	 * mUserId when an "add" login succeeds.
	 */
	private String pendingUserId = "";
	/**
	 * Target of relogin and reloginWithoutBroadcast. doReLogin copies it into mUserId, and the
	 * "oauth" branch of doLogin reads its stored tokens.
	 */
	public String mReloginId = "";
	/**
	 * The account that was active before addSharedAccount began; doRegisterAccount restores it
	 * into mUserId.
	 */
	private String pendingAccountId = "";
	private String removingAccountId = "";
	/**
	 * wasAutoLogin and previousLoginType are snapshots taken by doReLogin, so doReloginCancel and
	 * doReloginFailure can undo the switch.
	 */
	private boolean wasAutoLogin = false;
	private LoginType previousLoginType = LoginType.ManualLogin;
	protected CookieManager mCookieManager = null;
	protected CookieSyncManager mCookieSyncManager = null;
	/**
	 * The captcha pair passed along with every credential login. login() and setIdentity set it,
	 * and addSharedAccount reuses whatever it last held.
	 */
	protected String mCaVal;
	protected String mCsVal;
	/**
	 * setWidgetLogin replaces this helper, so code must not cache the reference.
	 */
	NaverLoginCookieHelper mCookieHelper = new NaverLoginCookieHelper();
	/**
	 * Static and set by init; it decides whether init loads the B-cookie.
	 */
	public static boolean mBCookie = false;

	/**
	 * mHandler belongs to the base class; addListener(listener, true) posts its delayed
	 * notification through it.
	 */
	public LoginAccountManager() {
		mHandler = new Handler();
	}

	/**
	 * Returns the package name of the authenticator that provides the naver
	 * account type.
	 */
	private String getAuthenticatorPackageName(Context context) {
		// Scans every authenticator on the device. If several declare accountType, the last one
		// wins. It returns "" when none matches, which checkNaverAppVersion,
		// isAbleAddingSimpleLoginAccount and isSimpleLoginVerified read as "no authenticator
		// installed".
		AuthenticatorDescription[] authTypeList = AccountManager.get(context).getAuthenticatorTypes();
		String packageName = "";
		for (AuthenticatorDescription auth : authTypeList) {
			if (auth.type.equals(accountType)) {
				packageName = auth.packageName;
			}
		}

		return packageName;
	}

	/**
	 * Accepts a LoginType, stored by name(), or a String, stored as is; any other type fails the
	 * String cast. The file name includes loginServiceString, so each app name keeps its own
	 * value, and getLastLoginType reads the same key. commit writes synchronously, so a
	 * getLoginType call right after this sees the new value.
	 */
	private void saveLoginType(Object loginType) {
		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyLastLogin_%s", loginServiceString), Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if(loginType instanceof LoginType)
					editor.putString("keyLoginType", ((LoginType)loginType).name());
				else
					editor.putString("keyLoginType", (String)loginType);
				editor.commit();
			}
		}
	}

	/**
	 * Reads the token pair while the account still exists; removeSharedAccount calls this before
	 * removing the account. Setting authLoginType to "" keeps the TokenDelete result out of the
	 * "add" and "addlogin" branches of DidFinishConnection, so it reaches the branch that ignores
	 * it.
	 */
	private void deleteToken2(String _id) {
		Logger.d("LoginAccountManager", "deleteToken() / accountType: " + accountType)	;
		Account account;
		account = new Account(_id, accountType);
		String token = mAccountManager.getUserData(account, "key_token");
		String tokensecret = mAccountManager.getUserData(account, "key_tokensecret");
		authLoginType = "";
		mLoginConnection.requestTokenDelete(clientId, clientSecret, token, tokensecret);
	}

	/**
	 * param only matters for LoginRefresh. A Logout msg is cast to String and carries the reason
	 * given to EVENT_LOGOUT, such as "requestLogout", "ExpiredToken" or "RemovedAccount". A Login
	 * event reports the connection's result code, or "default Fail" when no result exists yet.
	 */
	protected void broadcastEvent(BroadcastType event, int param, Object msg) {
		// a copy: listeners remove themselves while they are told (LoginStartActivity does)
		for (LoginEventListener mLoginEventListener : mBroadcastListeners.toArray(new LoginEventListener[0])) {
			if (event == BroadcastType.Login) {
				String resultCode = "default Fail";
				String resultMsg = "";
				if(mLoginConnection.getLoginResult() != null)
				{
					resultCode = mLoginConnection.getLoginResult().mResultCode;
					resultMsg  = mLoginConnection.getLoginResult().mResultText;
				}
				Logger.d("LoginAccountManager", " broadcastEvent() - login " + " , mResultCode : "+resultCode+" , mResultText : "+resultMsg);
				mLoginEventListener.onLoginEvent(resultCode);

			} else if (event == BroadcastType.Logout) {
				mLoginEventListener.onLogout((String) msg);

			} else if (event == BroadcastType.LoginBg) {
				Logger.d("LoginAccountManager", " broadcastEvent() - LoginBg");
				mLoginEventListener.onLoginEvent("success");
			} else if (event == BroadcastType.LoginRefresh) {
				Logger.d("LoginAccountManager", " broadcastEvent() - LoginRefresh");
				mLoginEventListener.onLoginStarted(param, getCookie());
			} else if (event == BroadcastType.LogoutStart) {
				mLoginEventListener.onLogoutStarted(getCookie());
			}

		}
	}

	public void cancelRequest() {
		sendEvent(EVENT_CANCEL, null);
	}

	public void checkLoginStatus() {
		// The checks follow. If the machine is busy or not logged in, it either restarts an auto
		// login or, when the cookie changed, logs out. Then an auto or simple session is
		// re-validated, and a manual session is logged out once its token expires.
		Logger.i("LoginAccountManager", "checkLoginStatus() / State:" + stateNames[mState]);

		if (isBusy() || mState == STATE_NOT_LOGINED) {

			Logger.d("LoginAccountManager", "checkLoginStatus() / Login is progression or not Logined . Ignore checking! , mState : " + mState
					+ " getLoginType() : " + getLoginType() + " getLastLoginType() : " + getLastLoginType());

			// cond1 holds when the computed login type differs from the stored name and the stored
			// name is SimpleLogin. For example, it is true for AutoLogin against "SimpleLogin".
			// cond2 holds for a manual login. If neither holds, for example AutoLogin against a
			// stored "AutoLogin", an auto login restarts and the method returns.
			boolean cond1 = !getLoginType().toString().equals(getLastLoginType())
					&& getLastLoginType().toString().equalsIgnoreCase(LoginType.SimpleLogin.toString());
			boolean cond2 = getLoginType() == LoginType.ManualLogin;
			Logger.d("LoginAccountManager", "checkLoginStatus() / cond1:" + cond1 + " cond2:" + cond2);

			if (!cond1 && !cond2) {
				requestAutoLogin(false);
				return;
			}

			// Reached only when cond1 or cond2 held. A changed cookie then becomes a logout whose
			// reason depends on whether the authenticator app is present.
			if (mCookieHelper.isCookieChanged()) {
				Logger.d("LoginAccountManager",
						"\t will call requestLogout /  userId.len : " + getUserId().length() + " , isTokenExpired : " + isTokenExpired());
				handleRemovedAccount();
				return;
			}

		}

		//------------------------------------------------------
		//upper is simple or autologin
		//under is manuallogin
		//------------------------------------------------------
		        if(getLoginType() == LoginType.AutoLogin || getLoginType() == LoginType.SimpleLogin){
				// A completed session with an unchanged cookie is reset to STATE_NOT_LOGINED so
				// that requestAutoLogin runs again with fresh state.
				if(!mCookieHelper.isCookieChanged() && mState == STATE_LOGIN_COMPLETED){
					mState = STATE_NOT_LOGINED ;
					this.requestAutoLogin(false) ;
				}
				String sLastLoginType = getLastLoginType();

				Logger.i("LoginAccountManager", "checkLoginStatus() / lastLoginType:"
						+ sLastLoginType
						+"  getLoginType:" + this.getLoginType()
				);

				// A stored SimpleLogin that no longer matches the computed type means the shared
				// account went away, so the session is logged out.
				if (!getLoginType().toString().equals(sLastLoginType)
						&& getLastLoginType().toString().equalsIgnoreCase(LoginType.SimpleLogin.toString())) {
					handleRemovedAccount();
				}

			}else
			{
				Logger.i("LoginAccountManager", "checkLoginStatus() / check manuallogin tokenexpire" );
				// The STATE_NOT_LOGINED guard keeps an already logged-out session from sending a
				// second logout.
				if(isTokenExpired() && mState!= STATE_NOT_LOGINED)
					sendEvent(EVENT_LOGOUT, "ExpiredToken");
			}
	}

	/**
	 * Returns one of three codes. MSG_NAVERAPP_FOUND means an authenticator for accountType
	 * exists. Without one, MSG_NAVERAPP_UNDER_VERSION means the app package is still launchable,
	 * and MSG_NAVERAPP_NOT_FOUND means it is absent.
	 */
	public String checkNaverAppVersion() {

		if (TextUtils.isEmpty(getAuthenticatorPackageName(mContext))) {
			if (mContext.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME) == null) {
				return "MSG_NAVERAPP_NOT_FOUND";
			} else {
				return "MSG_NAVERAPP_UNDER_VERSION";
			}
		} else {
			return "MSG_NAVERAPP_FOUND";
		}
	}

	/**
	 * Starts the connection's stored-account relogin. The outcome arrives later through
	 * DidFinishConnection.
	 */
	public BroadcastType doAutoLogin(Object sender) {
		Logger.i("LoginAccountManager", "doAutoLogin()") ;
		mLoginConnection.reloginStoredAccount();

		return BroadcastType.noBroadcast ;
	}

	/**
	 * Only marks the connection as cancelled. Results that arrive later still pass through
	 * DidFinishConnection.
	 */
	public BroadcastType doCancel(Object sender) {
		mLoginConnection.markCancelled() ;

		return BroadcastType.noBroadcast ;
	}

	/**
	 * Reads the shared fields instead of sender. With an id and password, authLoginType picks the
	 * API: "oldlogin" uses plain credentials, "simple" an otp key, "add" ca values, and anything
	 * else the token stored in AccountManager. Without credentials, only "oauth" can proceed.
	 * Every call returns noBroadcast; the result comes through the callbacks.
	 */
	public BroadcastType doLogin(Object sender) {
		if(mLoginConnection==null)
		{
			Logger.e("LoginAccountManager","mLoginConnection is null");
			return BroadcastType.noBroadcast ;
		}

		if(authLoginType==null)
			authLoginType = "oldlogin" ;



		Logger.d("LoginAccountManager", "doLogin() / auto : "+ isAutoLogin() + " , authLoginType : "+authLoginType) ;

		if(mUserId.length() > 0 && mUserPw.length() > 0) {
			Logger.i("LoginAccountManager", "doLogin() LOGIN 1") ;
			if(authLoginType.equalsIgnoreCase("oldlogin"))
			{
				// 기존 로그인 API-1
				mLoginConnection.loginWithCredentials(mUserId, mUserPw, mCsVal, mCaVal);
			}
			else if(authLoginType.equalsIgnoreCase("simple"))
			{
				mLoginConnection.loginWithOtpKey(mUserId, mUserPw, mCsVal, mCaVal,
						clientId, clientSecret, null);
			}
			else if(authLoginType.equalsIgnoreCase("add"))
			{
				// Reads getLoginResult right after the request. Only a result that already carries
				// both token and token secret leads to registering an id that is not yet shared;
				// any other result ends in EVENT_FAILURE.
				mLoginConnection.loginWithCaValues(mUserId, mUserPw, mCsVal, mCaVal,
						clientId, clientSecret) ;
				if(mLoginConnection.getLoginResult() != null)
				{
					if(mLoginConnection.getLoginResult().mResultToken != null && mLoginConnection.getLoginResult().mResultTokenSecret!= null )
					{
						if(!isShareLoginId(mUserId))
						{
							this.addSharedAccount(mUserId, null);
						}
					}
					else
					{
						Logger.e("LoginAccountManager", "Auth Result ERROR !!!!! :" +  mUserId);
						sendEvent(EVENT_FAILURE, null);
					}
				}
			}
			else
			{
				// API - 2
					try {
						// Also reached with authLoginType "oauth" whenever mUserPw is non-empty,
						// as on the loginWithLastAccount path. getUserData throws
						// SecurityException when this app may not read accounts of accountType,
						// which turns into EVENT_FAILURE.
						Account account = new Account(mUserId, accountType);
						String token = mAccountManager.getUserData(account, "key_token");
						String tokensecret = mAccountManager.getUserData(account, "key_tokensecret");
						Logger.i("LoginAccountManager", "doLogin() API-2.") ;
						Logger.i("LoginAccountManager", "*** input Id : mUserId");
						Logger.i("LoginAccountManager", "*** get token from accountManager");
						Logger.i("LoginAccountManager", "*** get token secret from accountManager");
						setAutoLogin(true);
						mLoginConnection.loginWithSavedCookie(clientId, clientSecret, token, tokensecret);
					} catch (SecurityException e) {
						e.printStackTrace();
						sendEvent(EVENT_FAILURE, null);
					}
			}

		}
		else
		{
			// Without credentials, only the "oauth" relogin may proceed, using the tokens stored
			// for mReloginId.
			if(authLoginType.equalsIgnoreCase("oauth"))
			{
				// API 2
				try {


					Account account = new Account(mReloginId, accountType);
					String token = mAccountManager.getUserData(account, "key_token");
					String tokensecret = mAccountManager.getUserData(account, "key_tokensecret");
					Logger.i("LoginAccountManager", "doLogin() API-2.") ;
					Logger.i("LoginAccountManager", "*** input Id : mReloginId ");
					Logger.i("LoginAccountManager", "*** get token from accountManager : " );
					Logger.i("LoginAccountManager", "*** get token secret from accountManager : " );
					mLoginConnection.loginWithSavedCookie(clientId, clientSecret, token, tokensecret);
				} catch (SecurityException e) {
					e.printStackTrace();
					sendEvent(EVENT_FAILURE, null);
				}
			}
			else
			{
				Logger.e("LoginAccountManager", "doLogin() Error in login user id or password!!") ;
				sendEvent(EVENT_FAILURE, null);
			}

		}


		return BroadcastType.noBroadcast ;
	}

	public BroadcastType doLogout(Object sender) {
		// LogoutStart goes out first, while getCookie can still hand listeners the old cookie.
		broadcastEvent(BroadcastType.LogoutStart, -1, null);
		// Runs while mUserId still names the account, before it is cleared below.
		resetLoginNaverId2(mUserId);
		// The NID and NNB cookies are read before resetLoginCookies clears them, so the logout
		// request still carries the session.
		mLoginConnection.logout(mCookieHelper.getNidAndNnbCookies());
		authLoginType = "" ;
		mLoginConnection.deleteCpAgreeData();
		String mCookie = CookieManager.getInstance().getCookie("naver.com");
		mLoginConnection.setCookieValue(mCookie);

		// mUserId is cleared before the helper call, so resetLoginCookies receives "".
		mUserId = "";
		mEffectiveId = "";

		if (mCookieHelper != null) {
			mCookieHelper.resetLoginCookies(mUserId, null, getLoginType());
		}

		return BroadcastType.Logout ;
	}

	/**
	 * Returns Login, so listeners hear onLoginEvent with the failure code. An "oauthfault" on a
	 * shared account marks its stored token "invalid" and clears the saved credentials, so later
	 * logins do not reuse them.
	 */
	public BroadcastType doNotifyFailure(Object sender) {

		LoginResult result = mLoginConnection.getLoginResult() ;
		Logger.d("LoginAccountManager", "doNotifyFailure() : result : "+result ) ;

		if(result != null && result.mResultCode.equalsIgnoreCase("oauthfault")) {
			if(isShareLoginId(getUserId()))
			{
				Logger.d("LoginAccountManager", "doNotifyFailure()");
				Account account = new Account(getUserId(), accountType);
				mAccountManager.setUserData(account, "key_tokenvalid", "invalid");

				if(mContext != null)
					LoginPreferences.clearLoginCredentials(mContext);

			}

		}

		return BroadcastType.Login ;
	}
	/**
	 * Drops the login cookies first, then takes the normal failure path and its Login broadcast.
	 */
	public BroadcastType doNotifyFailureDeleltingCookie(Object sender) {
		if(mCookieHelper != null)
			mCookieHelper.resetLoginCookies(mUserId, null, getLoginType());
		return doNotifyFailure(sender);
	}

	public BroadcastType doOtnLogin(Object sender) {
		// sender must be the OtnValue that sendOtnValue builds; anything else fails the cast.
		OtnValue otnValue = (OtnValue) sender;
		mLoginConnection.requestCookieLogin(otnValue.value, otnValue.enabled);

		return BroadcastType.noBroadcast ;
	}

	public BroadcastType doOtpLogin(Object sender) {
		OtpValue otpValue = (OtpValue) sender;
		String value = otpValue.value;
		String key = otpValue.key;
		String extra = otpValue.extra;
		Boolean addAccountFlag;
		// Only mode "AddAccount", which requestOtpValue sets, raises the add-account flag.
		// sendOtpValue's "NormalCase" leaves it false.
		if(otpValue.mode.equalsIgnoreCase("AddAccount"))
			addAccountFlag = true;
		else
			addAccountFlag = false;

		boolean continueway = otpValue.addAccount;
		mLoginConnection.setAutoLoginParams(value, key, extra, addAccountFlag, continueway);

		return BroadcastType.noBroadcast ;
	}

	/**
	 * Snapshots the current id, the auto-login flag, the cp-agree data and the login type for
	 * doReloginCancel and doReloginFailure. It then switches mUserId to mReloginId, records
	 * SimpleLogin and runs doLogin.
	 */
	public BroadcastType doReLogin(Object sender) {
		Logger.d("LoginAccountManager", "doReLogin()") ;
		previousUserId = mUserId ;
		wasAutoLogin = mLoginConnection.isAutoLoginSaved() ;
		mLoginConnection.backupCpAgree() ;
		previousLoginType = getLoginType();

		// Clears the service flag of the current id, or of mReloginId when no id is set. For
		// example, mUserId "" with mReloginId "abc" resets "abc".
		if(mUserId != null && mUserId.length() > 0) {
			resetLoginNaverId2(mUserId);
		}
		else if(mReloginId != null && (mUserId == null || mUserId.length() == 0)) {
			resetLoginNaverId2(mReloginId);
		} else {
			Logger.e("LoginAccountManager", "resetLoginNaverId() skipped cause, uid:" + mUserId + ", rid:" + mReloginId);
		}

		mUserId = mReloginId ;
		mLoginConnection.saveLoginType(LoginType.SimpleLogin) ;

		return doLogin(null);
	}

	public BroadcastType doRefresh(Object sender) {
		return BroadcastType.noBroadcast ;
	}

	/**
	 * Registers mUserId in AccountManager, ignoring whether it was newly added. If
	 * addSharedAccount had saved a previous account, that account becomes mUserId again with its
	 * cp-agree data restored.
	 */
	public BroadcastType doRegisterAccount(Object sender) {
		setAccountOnManager() ;
		if(pendingAccountId != null && pendingAccountId.length() > 0)
		{
			mUserId = pendingAccountId ;
			mLoginConnection.restoreCpAgree() ;
		}

		return BroadcastType.Login ;
	}

	public BroadcastType doRegisterAccountWithLogin(Object sender) {
		mLoginConnection.getLoginResult() ;

		// addAccountExplicitly returns false when the account already exists, and auto login is
		// switched on only for a newly added account.
		if(setAccountOnManager()) {
			setAutoLogin(true);
		}
		// Saving SimpleLogin first lets getLoginType report SimpleLogin, so saveServiceUserData
		// and applyLoginCookie below act on it.
		saveLoginType(LoginType.SimpleLogin);
		saveServiceUserData(mUserId);

		String sCookie = mLoginConnection.getCookieValue() ;

		if(mCookieHelper != null)
			mCookieHelper.applyLoginCookie(mContext, mUserId, sCookie, getLoginType());

		saveMe2dayIdFromResult() ;

		return BroadcastType.Login ;
	}

	public BroadcastType doReloginCancel(Object sender) {
		// Holds mLoginConnection.lock so the cancel mark and the restore of id, type, cp-agree
		// data and auto-login flag run under one monitor.
		synchronized (mLoginConnection.lock) {
			mLoginConnection.markCancelled() ;
			mUserId = previousUserId ;
			saveLoginType(previousLoginType);
			mLoginConnection.restoreCpAgree() ;
			mLoginConnection.setAutoLogin(wasAutoLogin);
		}

		return BroadcastType.noBroadcast ;
	}

	/**
	 * Restores the same snapshot as doReloginCancel without marking a cancel, and returns Login so
	 * listeners receive the failure result code.
	 */
	public BroadcastType doReloginFailure(Object sender) {
		mUserId = previousUserId ;
		saveLoginType(previousLoginType);
		mLoginConnection.restoreCpAgree() ;
		mLoginConnection.setAutoLogin(wasAutoLogin) ;

		return BroadcastType.Login ;
	}


	@Override
	public BroadcastType doSetAccount(Object sender) {
		Logger.i("LoginAccountManager", "doSetAccount()") ;
		// Applies the cookie returned by the connection under mUserId, then stores the
		// connection's login type as a String along with the service flag and me2day id.
		String sCookie = mLoginConnection.getCookieValue();

		if(mCookieHelper != null)
			mCookieHelper.applyLoginCookie(mContext, mUserId, sCookie, getLoginType());

		saveLoginType(mLoginConnection.getLoginType());

		// naverapp login - setLoginCookie
		saveServiceUserData(mUserId);

		saveMe2dayIdFromResult();

		return BroadcastType.Login;
	}

	public BroadcastType doSetLoginCookie(Object sender) {

		Logger.i("LoginAccountManager", "doSetLoginCookie() : mLoginConnection.getLoginType() => "
				+ mLoginConnection.getLoginType());
		// Same steps as doSetAccount, but saveServiceUserData runs before the type is stored, so
		// it still sees the previously stored login type.
		String sCookie = mLoginConnection.getCookieValue();

		if (mCookieHelper != null) {
			mCookieHelper.applyLoginCookie(mContext, mUserId, sCookie, getLoginType());
		}

		saveMe2dayIdFromResult();


		Logger.i("LoginAccount", "Login Code : " + mLoginConnection.getLoginResult().mResultCode);
		Logger.i("LoginAccount", "Login OptionalUrl(maybe CaptchaValue) : " + mLoginConnection.getLoginResult().mInfoURL);
		Logger.i("LoginAccount", "loginServiceString :  " + loginServiceString);
		saveServiceUserData(mUserId);

		saveLoginType(mLoginConnection.getLoginType());

		return BroadcastType.Login;
	}

	@Override
	public BroadcastType doSetOnlyCookie(Object sender) {
		Logger.i("LoginAccountManager", "doSetOnlyCookie()");
		// A background login only restores cookies through the helper. LoginBg makes
		// broadcastEvent report "success" to every listener.
		mCookieHelper.tryAutoLogin(mContext);

		return BroadcastType.LoginBg;
	}


	@Override
	public BroadcastType doSimpleLogin(Object sender) {
		// Sends an otp-key login with the stored id and password. addSharedAccountWithLogin sends
		// EVENT_SIMPLE_LOGIN with authLoginType "addlogin", and DidFinishConnection handles that
		// mode.
		mLoginConnection.loginWithOtpKey(mUserId, mUserPw, mCsVal, mCaVal,
				clientId, clientSecret, null);
		return BroadcastType.noBroadcast ;
	}

	/**
	 * Session cookies are cleared for every login type, and the otp auto value only for a manual
	 * login. The state is set directly, without an event, so no listener is told.
	 */
	public void finish() {
		if (mCookieHelper != null) {
			mCookieHelper.clearSessionCookies(getLoginType());
		}
		if(getLoginType() == LoginType.ManualLogin)
		{
			mLoginConnection.clearOtpAuto(mUserId);
		}
		mState = STATE_NOT_LOGINED ;
	}

	/**
	 * Unlike getCookie, it returns the NID cookies without checking that the login cookie is set.
	 */
	public String getAuthCookie() {
		return mCookieHelper.getNidCookies();
	}

	public String getAutoLoginId() {
		return mLoginConnection.getDeviceKey();
	}

	public String getBirthday() {
		String birthday = null;
		try {
			birthday = mLoginConnection.getLoginResult().mBirthday;
		} catch (Exception e) {
			birthday = null;
		}
		return birthday;
	}

	/**
	 * Returns "" when the helper has no cookie or says the login cookie is not set, so callers
	 * never get a stale cookie string.
	 */
	public String getCookie() {
		String cookie = mCookieHelper.getNidCookies();
		if (cookie == null || cookie.length() <= 0)
			return "";
		else if (!mCookieHelper.isLoginCookieSet())
			return "";
		else
			return cookie;
	}

	public String getCookieOld() {
		return mLoginConnection.getCookieValue();
	}

	public String getCookieWithNNB() {
		String cookie = mCookieHelper.getNidAndNnbCookies();
		if (cookie == null || cookie.length() <= 0)
			return "";
		else if (!mCookieHelper.isLoginCookieSet())
			return "";
		else
			return cookie;
	}

	public int getCurrentState() {
		return mState;
	}

	/**
	 * Returns the stored LoginType name, or "" before init or when nothing was saved for this
	 * service name.
	 */
	public String getLastLoginType() {
		String lastloginType = "";

		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyLastLogin_%s", loginServiceString), Context.MODE_PRIVATE);
			lastloginType = prefs.getString("keyLoginType", "");
		}
		return lastloginType;
	}


	public String getLastLoginedId() {
		String lastLoginedId = null;

		if (mContext != null) {
			lastLoginedId = LoginPreferences.getLastLoginIdentify(mContext);
		}

		return lastLoginedId;
	}

	/**
	 * Returns null unless the connection holds a login result, even when an id was saved earlier.
	 */
	public String getLastMe2dayId() {
		String lastMe2dayId = null;

		if (mContext != null && mLoginConnection.getLoginResult() != null) {
			SharedPreferences prefs = mContext.getSharedPreferences("key_me2dayId", Context.MODE_PRIVATE);
			lastMe2dayId = prefs.getString("keyMe2dayId", null);
		}
		return lastMe2dayId;
	}

	/**
	 * Never returns null. Without a result, callers get a fresh LoginResult.
	 */
	public LoginResult getLoginResult() {
		LoginResult loginResult = mLoginConnection.getLoginResult();
		if (loginResult == null) {
			loginResult = new LoginResult();
		}
		return loginResult;
	}

	/**
	 * The type comes from the saved auto-login flag, the device key and the stored type. With the
	 * flag set and key "abc" among accounts ["abc", "def"], a stored "SimpleLogin" gives
	 * SimpleLogin. Any other stored value, or a key not in the list, gives AutoLogin. No flag, an
	 * empty key or any exception, such as mLoginConnection being null before init, gives
	 * ManualLogin.
	 */
	public LoginType getLoginType() {
		try {
			if (mLoginConnection.isAutoLoginSaved()) {
				String loginId = mLoginConnection.getDeviceKey();
				if (!TextUtils.isEmpty(loginId)) {
					for (String account : getAccountList()) {
						if (account.equals(loginId)) {
							String lastLoginType = getLastLoginType();
							if (lastLoginType.equalsIgnoreCase(LoginType.SimpleLogin.toString())) {
								return LoginType.SimpleLogin;
							}
						}
					}
					return LoginType.AutoLogin;
				}
			}
		} catch (Exception e) {
			Logger.write(e);
		}
		return LoginType.ManualLogin;
	}

	/**
	 * Collects the names of accounts of accountType, matched without regard to case. Returns an
	 * empty list when there are none.
	 */
	public ArrayList<String> getAccountList() {
		ArrayList<String> accountList = new ArrayList<String>();

		Account[] accounts = mAccountManager.getAccounts();
		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
				if (account.type.equalsIgnoreCase(accountType) && account.name != null)
					accountList.add(account.name);
			}
		}
		return accountList;
	}

	//returns loginedNaverId from AccountManager
	public String getLoginedNaverId() {
		// Returns the first account whose key_svc flag, set by saveServiceUserData, is "naverapp";
		// otherwise returns "".
		String loginedNaverId = "";
		Account[] accounts = mAccountManager.getAccountsByType(accountType);

		if (accounts == null) {
			return loginedNaverId;
		}

		Account account;
		for (int i = 0; i < accounts.length; i++) {
			account = accounts[i];
			account = new Account(account.name, accountType);

			String serviceFlag = mAccountManager.getUserData(account, "key_svc");

			if ("naverapp".equalsIgnoreCase(serviceFlag)) {
				return accounts[i].name;
			}
		}

		return loginedNaverId;
	}

	/**
	 * Returns null unless isLoggedIn holds. For a group id it keeps the text before the first dot,
	 * so "team.a" gives "team"; other ids are returned whole.
	 */
	public String getNId() {
		String nId = null;

		if (isLoggedIn()) {
			String l_userId = getUserId();
			if (l_userId != null && l_userId.length() > 0) {
				boolean isGroupId = isGroupId(l_userId);
				if (isGroupId) {
					try {
						nId = l_userId.split("\\.")[0];
					} catch (Exception e) {
						nId = l_userId;
					}
				} else {
					nId = l_userId;
				}
			}
		}

		return nId;
	}

	public String getNaverId() {
		String naverId = mLoginConnection.getLoggedInId();

		//naverId 가 없으면 getUserId 를 get 한다.
		if (naverId == null || naverId.length() <= 0) {
			naverId = getUserId();
		} else {
			String naverMailDomain = "@naver.com";

			//naverId 가 @naver.com 으로 끝난다면 제거해줘야 한다.
			if (naverId.endsWith(naverMailDomain)) {
				naverId = naverId.substring(0, naverId.length() - naverMailDomain.length());
			}
		}

		return naverId;
	}

	public String getOtpUrl(String key) {
		String url = null;
		if (mContext != null) {
			// Each key has its own preference file, and saveOtpUrl writes the same file and entry.
			// Returns null before init or when nothing was saved.
			SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyOtpUrl_%s", key), Context.MODE_PRIVATE);
			if (prefs != null) {
				url = prefs.getString("keyOtpUrlValue", null);
			}
		}
		return url;
	}

	public String getSavedLoginType()
	{
		return mLoginConnection.getLoginType() ;
	}


	public int getSharedAccountCount() {
		Account accounts[] = mAccountManager.getAccountsByType(accountType);

		int count = 0;

		if (accounts != null)
			count = accounts.length;

		return count;
	}


	public Account[] getSharedAccountList() {
		Account accounts[] = mAccountManager.getAccountsByType(accountType);
		return accounts;
	}

	public String getUserId() {
		if (mUserId == null) {
			Logger.i("LoginAccountManager", "getUserId is null");
			return "";
		} else {
			String naverMailDomain = "@naver.com";
			if (mUserId.endsWith(naverMailDomain)) {
				return mUserId.substring(0, mUserId.length() - naverMailDomain.length());
			}
		}
		return mUserId;
	}


	public String getViewId() {
		// The preference order is: the last logged-in id if it is a shared account, then the
		// account flagged "naverapp", then the first shared account. Returns null when there are
		// no accounts.
		String viewId = null;
		viewId = getLoginedNaverId();


		if (getLastLoginedId() != null && isShareLoginId(getLastLoginedId())) {
			viewId = getLastLoginedId();
		} else if (viewId == null || viewId.length() <= 0) {
			viewId = null;
		}

		if (viewId == null) {
			Account[] accountList = getSharedAccountList();
			if (accountList != null && accountList.length > 0) {
				viewId = accountList[0].name;
			}
		}
		return viewId;

	}

	public String getVersion() {
		return "4.5.1";
	}

	/**
	 * Runs at most once per process, because initialized is static and so covers any instance.
	 * loginServiceString must be set before setLogging, which builds the log path from it.
	 * mLoginConnection must exist before getLoginType is called below.
	 */
	public void init(Context context, String appName, boolean useBCookie) {
		//init 작업은 딱 한번만.
		if (!initialized)
		{
			super.init(context) ;
			initialized = true;
			mContext = context;
			loginServiceString = appName;
			LoginAccountManager.mBCookie = useBCookie;
			setLogging(true);
			logVersionInfo();
			mAccountManager = AccountManager.get(mContext);
			mLoginConnection = NaverLoginConnection.getInstance(mContext);
			mLoginConnection.setCallback(this);
			mLoginConnection.callerApp = appName;
			// CookieSyncManager.getInstance throws IllegalStateException until createInstance has
			// run; the catch creates it and then fetches the CookieManager.
			try {
				mCookieSyncManager = CookieSyncManager.getInstance();
				mCookieManager = CookieManager.getInstance();
			} catch (IllegalStateException e) {
				mCookieSyncManager = CookieSyncManager.createInstance(mContext);
				mCookieManager = CookieManager.getInstance();
			}

			if (mCookieHelper != null) {
				mCookieHelper.prepareCookies(mContext, mCookieSyncManager, getLoginType());
			}

			// A manual login should not keep an otp auto value, so the value for the device key is
			// cleared at startup.
			if (getLoginType() == LoginType.ManualLogin) {
				mLoginConnection.clearOtpAuto(getAutoLoginId());
			}


			if (useBCookie && !CookieUtil.hasBCookie()) {
				Logger.d("LoginAccountManager", "loading B-Cookie");
				CookieUtil.setBCookie2(mContext, appName, false);
			}
		}
	}

	private boolean isAccountAccessible() {
		boolean accountAccessible ;
		try {
			// Probes access with a dummy account named "test". Only a SecurityException matters;
			// the value read is ignored.
			Account account = new Account("test", accountType);
			mAccountManager.getUserData(account, "key_token");
			accountAccessible = true;
		} catch (SecurityException e) {
			Logger.write(e);
			accountAccessible = false;
		}
		return accountAccessible;
	}

	public boolean isAbleAddingSimpleLoginAccount() {
		// Adding needs an installed authenticator, access to its accounts and fewer than three
		// accounts of accountType. For example, two accounts allow one more.
		return !TextUtils.isEmpty(getAuthenticatorPackageName(mContext)) && isAccountAccessible()
				&& getAccountList().size() < 3;
	}

	public boolean isAdult() {
		boolean isAdult = false;
		try {
			// A missing result throws inside the try, so the method reports false.
			isAdult = mLoginConnection.getLoginResult().mIsAdult;
		} catch (Exception e) {
			isAdult = false;
		}
		return isAdult;
	}


	public boolean isAutoLogin() {
		return mLoginConnection.isAutoLoginSaved();
	}


	public boolean isBusy() {
		// A pending FSM event also counts as busy, not only the two progressing states.
		return (mIsWaitingEvent || mState == STATE_LOGIN_PROGRESSING || mState == STATE_AUTOLOGIN_PROGRESSING);
	}

	public boolean isGroupId(String userId) {
		boolean isGroupId = false;

		String mailSuffix = "@naver.com";
		if (userId.endsWith(mailSuffix)) {
			userId = userId.substring(0, userId.length() - mailSuffix.length());
		}

		if (userId.contains("@")) {
			String[] splitStr = userId.split("@");
			userId = splitStr[0];
		}

		if (userId.contains(".") && userId.indexOf(".") >= 0)
			isGroupId = true;

		return isGroupId;
	}



	public boolean isLoggedIn() {
		// Logged in requires both STATE_LOGIN_COMPLETED and a valid cookie when a helper exists.
		return mState == STATE_LOGIN_COMPLETED && (mCookieHelper == null || mCookieHelper.isLoginCookieSet());
	}

	/**
	 * Always false here.
	 */
	public boolean isMobileUser() {
		return false;
	}

	public boolean isNaverCookie(String cookieStr) {
		return mCookieHelper.isLoginCookieValid(cookieStr);
	}

	public boolean isRealname() {
		boolean isRealname = false;

		try {
			isRealname = mLoginConnection.getLoginResult().mIsRealname;
		} catch (Exception e) {
			isRealname = false;
		}

		return isRealname;
	}

	public boolean isShareLoginId(String callId)
	{
		boolean flag = false ;
		// Null or empty ids are never shared. Matching is exact and case-sensitive against the
		// names from getAccountsByType.
		if(callId == null || callId.length() == 0 )
			return flag ;

		Account accounts[] = getSharedAccountList();

		for(int j = 0 ; j < accounts.length ; j++)
		{
			if(callId.equals(accounts[j].name))
				return true ;
		}
		return flag ;
	}

	public boolean isSimpleLoginChecked()
	{
		// Defaults to true when setSimpleLoginCheck never ran. mContext must be set, because this
		// method does not check it.
		boolean ischeck = true;
		SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyLastLogin_%s", loginServiceString), Context.MODE_PRIVATE);
		if (prefs != null) {
			ischeck = prefs.getBoolean("keySimpleCheck", true);
		}
		return ischeck;
	}

	/**
	 * Returns true when no authenticator is installed, so there is nothing to verify. Otherwise it
	 * requires account access, and an exception from the lookup gives false.
	 */
	public boolean isSimpleLoginVerified() {
		boolean noAuthenticator;
		try {
			noAuthenticator = TextUtils.isEmpty(getAuthenticatorPackageName(mContext));
		} catch (Exception e) {
			Logger.write(e);
			return false;
		}
		if (noAuthenticator) {
			return true;
		}
		return isAccountAccessible();
	}

	public boolean isTokenExpired() {
		return mCookieHelper.isTokenExpired();
	}


	/**
	 * @param userId  input user id
	 * @param userPw  input user pwd
	 * @param mCaVal  captcha code
	 * @param mCsVal  captcha constraction key
	 */
	public void login(String userId, String userPw, String mCaVal, String mCsVal) {
		// The fields are stored before the event because doLogin reads them instead of any event
		// argument.
		mUserId = userId;
		mUserPw = userPw;
		this.mCaVal = mCaVal;
		this.mCsVal = mCsVal;
		sendEvent(EVENT_LOGIN, null);
	}

	/**
	 * Both branches send EVENT_LOGIN with whatever setIdentity or an earlier login stored.
	 */
	public void login(boolean z) {
		if (z) {
			sendEvent(EVENT_LOGIN, null);
		} else {
			sendEvent(EVENT_LOGIN, null);
		}
	}

	protected void loginInBackgound(String userId) {
		mUserId = userId;
		// Moves to STATE_AUTOLOGIN_PROGRESSING (busy) before the event, so checkLoginStatus ignores
		// this period.
		mState = STATE_AUTOLOGIN_PROGRESSING;
		sendEvent(EVENT_SUCCESS_BG, null);
	}

	@Override
	public BroadcastType noAction(Object sender) {
		return BroadcastType.noBroadcast;
	}

	@Override
	protected void onStateChanged(int curr, int next, BroadcastType event, Object msg) {
		Logger.d("LoginAccountManager", "onStateChanged()  curr :" + curr + "  , next : "+next) ;
		if (event == BroadcastType.noBroadcast)
			return;
		broadcastEvent(event , 0, msg);
	}

	/**
	 * Tells listeners a refresh started, with param 4, before the event. A null id fails at once
	 * instead of relogging.
	 */
	public void relogin(String loginId) {
		broadcastEvent(BroadcastType.LoginRefresh, 4, null);

		if (loginId == null) {
			sendEvent(EVENT_FAILURE, null);
		} else {
			Logger.i("LoginAccountManager", "relogin()");
			mReloginId = loginId ;
			sendEvent(EVENT_RELOGIN, null);
		}
	}

	/**
	 * loginWithLastAccount uses this because it has already broadcast LoginRefresh.
	 */
	public void reloginWithoutBroadcast(String loginId) {
		if (loginId == null) {
			sendEvent(EVENT_FAILURE, null);
		} else {
			Logger.i("LoginAccountManager", "relogin()");
			mReloginId = loginId ;
			sendEvent(EVENT_RELOGIN, null);
		}
	}


	public void removeListener(LoginEventListener listener)
	{
		mBroadcastListeners.remove(listener) ;

	}


	public void removeOtpAutoValue(String loginId) {
		mLoginConnection.clearOtpAuto(loginId);
	}


	/**
	 * Returns false for a null or empty id and true otherwise. removeAccount with null callbacks
	 * runs asynchronously, so the account may still be listed right after this returns.
	 */
	public boolean removeSharedAccount(final String removingId) {
		if (removingId == null || removingId.length() == 0) {
			return false;
		}

		removingAccountId = removingId;

		// Account 토큰 삭제후 해당 계정 삭제
		deleteToken2(removingId);
		Logger.i("LoginAccountManager", "removeSharedAccount() / step1 : delete token done :  , getLoginType() : " + getLoginType());

		// remove id from account manager
		Account account = new Account(removingId, accountType);

			mAccountManager.removeAccount(account, null, null);
			mAccountManager.invalidateAuthToken(removingId, null) ;

			Logger.i("LoginAccountManager", "removeSharedAccount() / step2 : remove id from account Manager done");

			// Removing the logged-in simple-login account, compared without regard to case, also
			// logs the session out with reason "RemovedAccount".
			if (removingAccountId.equalsIgnoreCase(mUserId) && getLastLoginType().toString().equalsIgnoreCase(LoginType.SimpleLogin.toString())) {
				// 현재 계정 로그인된 똑같은 계정을 삭제한 경우
				sendEvent(EVENT_LOGOUT, "RemovedAccount");
			}
			// Cleared so the removal id only holds a value during this call.
			removingAccountId = "";

		return true;
	}

	/**
	 * @return true if an auto login was started
	 */
	public boolean requestAutoLogin(boolean forceRefresh) {
		// Does nothing and returns false for a manual login. Without a device key it sends
		// EVENT_FAILURE and returns false.
		boolean ret = false;
		Logger.d("LoginAccountManager", "autoLogin() / curr state : " + getCurrentState());

		if (getLoginType() == LoginType.SimpleLogin || getLoginType() == LoginType.AutoLogin) {

			if (!isLoginConnectionValid()) {
				// loginfail
				sendEvent(EVENT_FAILURE, null);
			} else {
				mState = STATE_NOT_LOGINED;
				// With a valid token and no force, it restores the session in the background.
				// Otherwise, for example with forceRefresh true, it starts a full login with the
				// last account.
				if ((getLoginType() == LoginType.SimpleLogin || getLoginType() == LoginType.AutoLogin)
						&& !mCookieHelper.isTokenExpired() && !forceRefresh) {
					loginInBackgound(mLoginConnection.getDeviceKey());
					ret = true ;
				} else {
					ret = true;
					loginWithLastAccount();
				}
			}
		}
		return ret;
	}


	public void requestLogin(String userId, String userPw, String mCaVal, String mCsVal) {
		login(userId, userPw, mCaVal, mCsVal);
	}

	public void requestLogout() {
		Logger.d("LoginAccountManager", "logout() / curr state : " + getCurrentState()) ;
		sendEvent(EVENT_LOGOUT, "requestLogout");
	}


	/**
	 * Calls doOtpLogin directly with mode "AddAccount", bypassing sendEvent, so the state does not
	 * change.
	 */
	public void requestOtpValue(String value, String key, boolean addAccount, String extra) {
		OtpValue otpValue = new OtpValue();
		otpValue.value = value;
		otpValue.key = key;
		otpValue.extra = extra;
		otpValue.mode = "AddAccount";
		otpValue.addAccount = addAccount;
		doOtpLogin(otpValue);
	}

	/**
	 * Logs out without an event, so no listener hears onLogout. The cookies are reset before the
	 * cp-agree data is deleted.
	 */
	protected void requestSilentLogout() {
		mState = STATE_NOT_LOGINED;
		if (mCookieHelper != null) {
			mCookieHelper.resetLoginCookies(mUserId, null, getLoginType());
		}
		mLoginConnection.deleteCpAgreeData();
	}

	public void resetLastLoginedId() {
		mLoginConnection.resetCpAgree() ;
	}

	public void saveOtpUrl(String key, String url) {
		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyOtpUrl_%s", key), Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("keyOtpUrlValue", url);
				editor.commit();
			}
		}
	}

	public void sendOtnValue(String value, boolean enabled) {
		OtnValue otnValue = new OtnValue();
		otnValue.value = value;
		otnValue.enabled = enabled;
		sendEvent(EVENT_OTN_LOGIN, otnValue);
	}

	/**
	 * Unlike requestOtpValue, this goes through the state machine as EVENT_INPUT_OTP with mode
	 * "NormalCase".
	 */
	public void sendOtpValue(String value, String key, boolean addAccount, String extra) {
		OtpValue otpValue = new OtpValue();
		otpValue.value = value;
		otpValue.key = key;
		otpValue.extra = extra;
		otpValue.mode = "NormalCase";
		otpValue.addAccount = addAccount;
		sendEvent(EVENT_INPUT_OTP, otpValue);
	}

	/**
	 * Returns false for an empty mUserId. It needs a login result, because it copies that result's
	 * token pair into the new account with an empty service flag and "valid" token state.
	 * addAccountExplicitly returns false when the account already exists.
	 */
	protected boolean setAccountOnManager() {
		Account account;
		if (mUserId == null || mUserId.length() == 0)
			return false;
		account = new Account(mUserId, accountType);

		// Token, TokenSecret을 AccountManager의 extra로 넣음
		Bundle extra = new Bundle();
		extra.putString("key_token", mLoginConnection.getLoginResult().mResultToken);
		extra.putString("key_tokensecret", mLoginConnection.getLoginResult().mResultTokenSecret);
		extra.putString("key_svc", "");
		extra.putString("key_tokenvalid", "valid");
		return mAccountManager.addAccountExplicitly(account, null, extra);
	}

	/**
	 * Returns false only before init, when there is no connection to hold the flag.
	 */
	public boolean setAutoLogin(boolean flag) {
		boolean reVal = false;
		if (mLoginConnection != null) {
			mLoginConnection.setAutoLogin(flag);
			reVal = true;
		}
		return reVal;
	}

	public void setIdentity(String userId, String userPw, String validationCode,String validationUrl) {
		if (userId != null && userId.endsWith("@naver.com")) {
			userId = userId.substring(0, userId.length() - "@naver.com".length());
		}

		mUserId = userId;
		mUserPw = userPw;
		mCaVal = validationCode ;
		mCsVal = validationUrl ;
	}


	public void setLogging(boolean bOn) {
		// Logs to a file only when both log4j classes can be loaded. If either is missing, the
		// exception switches logging to logcat instead.
		String logPath = FileUtils.getExternalStoragePackagePath(mContext) + loginServiceString + ".log";
		if (bOn) {
			Log.d("LoginAccountManager", "logging on-----");
			try {
				Class.forName("org.apache.log4j.Logger");
				Class.forName("de.mindpipe.android.logging.log4j.LogConfigurator");
				Logger.switchingToFileLogging(logPath, 65536L, 1);
			} catch (Exception e) {
				Logger.switchingToLogcat();
				Logger.e("LoginAccountManager", e.toString());
			}
		} else {
			Logger.d("LoginAccountManager", "logging off-----");
			Logger.switchingToNoLogging();
		}
	}

	/**
	 * Writes the given user id, login type and me2day id into the same fields and preferences a
	 * login uses.
	 */
	public void setMigrationValue(long time, String userId, String me2dayId, LoginType loginType) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.format(date);
		mUserId = userId;
		saveLoginType(loginType);
		saveMe2dayId(me2dayId);
	}

	public void setNaverCookie(String cookieStr) {
		// Cookies are applied only when the helper accepts them as a valid login cookie.
		if (isNaverCookie(cookieStr)) {
			mCookieHelper.setCookies(cookieStr);
		}
	}

	public void setWidgetLogin(boolean widgetLogin, Context context) {
		// Installs a fresh cookie helper, dropping the state the old one held.
		mCookieHelper = new NaverLoginCookieHelper();
	}

	public boolean syncLoginStatusInApp(Context context) {
		Logger.d("LoginAccountManager", "syncLoginStatusInApp() / curr state : " + getCurrentState());
		// Needs a helper, an unchanged cookie and a successful tryAutoLogin. It changes neither
		// the state nor mUserId.
		return mCookieHelper != null && !mCookieHelper.isCookieChanged() && mCookieHelper.tryAutoLogin(context);
	}

	public boolean syncLoginStatusInWidget(Context context, boolean logout) {
		boolean synced = false;
		// With logout set, it drops the session silently. Otherwise a session that is not
		// complete, or whose cookie changed, is rebuilt if tryAutoLogin succeeds. mUserId then
		// comes from the device key, or from the last logged-in id for a manual login, and the
		// state becomes completed without any broadcast.
		if (mCookieHelper != null) {
			if (logout) {
				requestSilentLogout();
			} else if ((mState != STATE_LOGIN_COMPLETED || mCookieHelper.isCookieChanged()) && mCookieHelper.tryAutoLogin(context)) {
				if (getLoginType() != LoginType.ManualLogin) {
					mUserId = getAutoLoginId();
				} else {
					mUserId = getLastLoginedId();
				}
				mState = STATE_LOGIN_COMPLETED;
				synced = true;
			}
		}
		return synced;
	}


	/**
	 * Does nothing for a manual login. A simple login sets the "oauth" mode and an identity for
	 * the device key, so doLogin reaches its stored-token branch. An auto login sends
	 * EVENT_AUTOLOGIN under the device key.
	 */
	private void loginWithLastAccount() {

		mState = STATE_NOT_LOGINED;

		{
			LoginType type = getLoginType() ;

			if(type == LoginType.SimpleLogin )
			{
				broadcastEvent(BroadcastType.LoginRefresh, 0, null);

				String lastId = mLoginConnection.getDeviceKey();
				authLoginType = "oauth";
				setIdentity(lastId,"1234",null,null);
				reloginWithoutBroadcast(lastId);
				return ;
			}
			else if(type == LoginType.AutoLogin)
			{
				broadcastEvent(BroadcastType.LoginRefresh, 0, null);
				mUserId = mLoginConnection.getDeviceKey();
				sendEvent(EVENT_AUTOLOGIN, null);
				return ;
			}
		}

	}

	/**
	 * Counterpart of saveServiceUserData. Only the "naverapp" service with a simple login clears
	 * the key_svc flag, so getLoginedNaverId stops returning that account.
	 */
	private void resetLoginNaverId2(String deleteId) {
		Logger.d("LoginAccountManager", "resetLoginNaverId() / loginServiceString:" + loginServiceString + " , getLoginType:" + getLoginType());
		// clear the service flag of the account
		if (deleteId != null && "naverapp".equalsIgnoreCase(loginServiceString) && getLoginType() == LoginType.SimpleLogin) {
			Account account = new Account(deleteId, accountType);
			mAccountManager.setUserData(account, "key_svc", "");
		}
	}

	/**
	 * A null device key means there is no stored account to log in with.
	 */
	private boolean isLoginConnectionValid() {
		return mLoginConnection.getDeviceKey() != null;
	}

	private void logVersionInfo() {
		// A package that is not installed is logged and skipped. The gids are shown as "no-access"
		// when the package info has none.
		String packages[] = {APP_PACKAGE_NAME, mContext.getPackageName()};
		for (int i = 0; i < packages.length; i++) {
			String pn = packages[i];
			PackageInfo pi;
			try {
				pi = mContext.getPackageManager().getPackageInfo(pn, PackageManager.GET_GIDS | PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.e("LoginAccountManager", "[" + pn + "] not installed");
				continue;
			}
			if (pi != null) {

				Logger.i("LoginAccountManager", "[" + pn + "] Version:" + pi.versionCode +
						", versionName:" + pi.versionName +
						", gid:" + (pi.gids != null ? Arrays.toString(pi.gids) : "no-access") +
						", uid:" + pi.applicationInfo.uid);
			} else {
				Logger.e("LoginAccountManager", "[" + pn + "] not installed");
			}
		}

		Logger.i("LoginAccountManager", "[LoginModule] Version:" + getVersion());
	}

	private void saveMe2dayId(String me2dayId) {
		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences("key_me2dayId", Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("keyMe2dayId", me2dayId);
				editor.commit();
			}
		}
	}

	/**
	 * Marks the account that this service uses by writing the service name into key_svc, which
	 * getLoginedNaverId reads back. This happens only for "naverapp" with a simple login.
	 */
	private void saveServiceUserData(String userId) {
		if (userId != null && "naverapp".equalsIgnoreCase(loginServiceString) && getLoginType() == LoginType.SimpleLogin) {
			// 현재 로그인된 ID service capcity 저장
			Account account = new Account(userId, accountType);
			mAccountManager.setUserData(account, "key_svc", loginServiceString);
		}
	}

	public void setSimpleLoginCheck(boolean ischeck)
	{
		if (mContext != null) {
			// Shares the preference file that holds the last login type, so both follow
			// loginServiceString.
			SharedPreferences prefs = mContext.getSharedPreferences(String.format("keyLastLogin_%s", loginServiceString), Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("keySimpleCheck", ischeck);
				editor.commit();
			}
		}

	}

	/**
	 * Logs out with reason "RemovedNaverApp" when no authenticator is found, otherwise with
	 * "RemovedAccount".
	 */
	private void handleRemovedAccount() {
		Logger.i("LoginAccountManager", "checkAccount()");

		String naverapp_state = checkNaverAppVersion();

		if (!naverapp_state.contentEquals("MSG_NAVERAPP_FOUND")) {
			sendEvent(EVENT_LOGOUT, "RemovedNaverApp");
		} else {
			sendEvent(EVENT_LOGOUT, "RemovedAccount");
		}
	}

	private void saveMe2dayIdFromResult() {
		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences("key_me2dayId", Context.MODE_PRIVATE);
			if (prefs != null) {
				// getLoginResult never returns null, so a write always happens. A null mMe2DayID
				// removes the key, because putString with null acts as a remove.
				LoginResult loginResult = getLoginResult();
				if (loginResult != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("keyMe2dayId", loginResult.mMe2DayID);
					editor.commit();
				}
			}
		}
	}
	//callback
	@Override
	public void DidFailConnection(boolean withLoginController) {
		Logger.d("LoginAccountManager", "DidFailConnection()") ;
		// Without withLoginController the failure is only logged, and no event is sent.
		if(withLoginController)
			sendEvent(EVENT_FAILURE, null);
	}

	@Override
	public void DidFinishConnection(boolean withLoginController) {

		Logger.d("LoginAccountManager", "DidFinishConnection() / curr state ==> " + getCurrentState()) ;

		if(withLoginController) {
			LoginResult result = mLoginConnection.getLoginResult();

			// The RSA key is cached only when all three parts are longer than four characters.
			if(result.mRsaKeyName != null && result.mRsaEvalue != null && result.mRsaNvalue != null
					&& result.mRsaKeyName.length() > 4 && result.mRsaEvalue.length() > 4 && result.mRsaNvalue.length() > 4
					)
			{
				// RSA key save
				RsaKeyCache rsaKeycacher = new RsaKeyCache(mContext);
				rsaKeycacher.saveRsaKey(result.mRsaKeyName, result.mRsaEvalue, result.mRsaNvalue);
			}

			// If no mode was set, the result is handled as a normal login.
			if(authLoginType == null)
				authLoginType = "normal" ;

			Logger.d("LoginAccountManager", "DidFinishConnection() / authLoginType : "+authLoginType+" / currStatue : "+getCurrentState()) ;

			// FinishParam goes with the add, addlogin and failure events; a plain success sends
			// null.
			FinishParam param = new FinishParam() ;
			param.param = 0 ;
			param.result = result ;
			param.success = withLoginController ;
			// Checks run in this order: "add", "addlogin", a TokenDelete code, any other success,
			// then failure. A successful "add" makes pendingUserId the current id.
			if(result != null && authLoginType.equalsIgnoreCase("add")) {
				if(result.isLoginSuccess()) {
					mUserId = pendingUserId;
					mEffectiveId = result.mResultId;

					sendEvent(EVENT_SUCCESS_ACCOUNT, param);
				}
				else {
					Logger.d("LoginAccountManager", "DidFinishConnection() / authLoginType:add,  mResultCode:"+result.mResultCode);
					sendEvent(EVENT_FAILURE, param);
				}

			}else if(result != null && authLoginType.equalsIgnoreCase("addlogin")) {
				if(result.isLoginSuccess()) {
					// A successful add-with-login records SimpleLogin before the event, so later
					// getLoginType calls see it.
					mLoginConnection.saveLoginType( LoginType.SimpleLogin );
					sendEvent(EVENT_SUCCESS_ACCOUNTLOGIN, param);
				}
				else {
					Logger.d("LoginAccountManager", "DidFinishConnection() / authLoginType:addlogin,  mResultCode:"+result.mResultCode+",  loginSvcString:"+loginServiceString);
					sendEvent(EVENT_FAILURE, param);
				}

			} else if(result != null && result.mResultCode.equalsIgnoreCase("TokenDelete")) {
				// nothing to do after a token deletion
			} else if(result != null && result.isLoginSuccess()) {
				// For an oauth relogin, the relogin target becomes mUserId and the server's id
				// becomes mEffectiveId.
				if (result != null && authLoginType.equalsIgnoreCase("oauth") && mReloginId != null) {
					//oauth 용 mid setting..
					mLoginConnection.saveLoginType( LoginType.SimpleLogin );
					mUserId = mReloginId ;
					mEffectiveId = result.mResultId ;
				}

				// A "simple" login for a shared account refreshes that account's stored token pair
				// and marks it valid.
				if (authLoginType.equalsIgnoreCase("simple") && isShareLoginId(getUserId())) {
					mLoginConnection.saveLoginType( LoginType.SimpleLogin );
					Account account = new Account(getUserId(), accountType);
					mAccountManager.setUserData(account, "key_token", result.mResultToken);
					mAccountManager.setUserData(account, "key_tokensecret", result.mResultTokenSecret);
					mAccountManager.setUserData(account, "key_tokenvalid", "valid");
				}
				sendEvent(EVENT_SUCCESS, null);
			}
			else {
				sendEvent(EVENT_FAILURE, param);
			}
		}
	}

	/**
	 * Duplicates are detected by reference and ignored. Walking the stack only logs the caller,
	 * and any error there is swallowed, so the listener is still added.
	 */
	public void addListener(LoginEventListener listener)
	{
		// CHECK
		for(LoginEventListener item: mBroadcastListeners)
		{
			if(item == listener) {
				Logger.d("LoginAccountManager", "already have the listener!") ;
				return ;
			}
		}

		try {
			StackTraceElement[] els = Thread.currentThread().getStackTrace() ;
			if(els != null) {
				for (int i = 0; i < els.length - 1; i++) {
					if (els[i].getMethodName().equalsIgnoreCase("addListener")) {
						String callerString = els[i + 1].getClassName() + "." + els[i + 1].getMethodName()+"()" ;
						Logger.d("LoginAccountManager", "addListener() / caller : "+callerString) ;
						break ;
					}
				}
			}
		}catch (Exception e) {

		}

		mBroadcastListeners.add(listener) ;
	}

	public void addListener(LoginEventListener listener, boolean notifyCurrent) {
		addListener(listener);

		if (notifyCurrent) {
			// when current state is already 'logined'
			// notify state "logined" right after registering LoginEventListener
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mState == STATE_LOGIN_COMPLETED) {
						mBroadcastListeners.lastElement().onLoginEvent("success");
					}
				}
			});
		}
	}

	/**
	 * Remembers the active id as pendingAccountId, preferring the connection's logged-in id over
	 * the device key, and backs up its cp-agree data so doRegisterAccount can restore it. Then it
	 * logs in the new id with ca values. Always returns false; the outcome arrives through
	 * DidFinishConnection with pendingUserId.
	 */
	public boolean addSharedAccount(String userId, String pwd) {
		pendingUserId = userId;

		if(mLoginConnection.getLoggedInId() != null)
		{
			pendingAccountId = mLoginConnection.getLoggedInId() ;
			//기존 로그인 아이디 복원하기 위한 용도
			mLoginConnection.backupCpAgree();
		}
		else if(mLoginConnection.getDeviceKey() != null) {
			//기존 로그인 아이디 복원하기 위한 용도
			pendingAccountId = mLoginConnection.getDeviceKey() ;
			mLoginConnection.backupCpAgree();
		}

		mLoginConnection.loginWithCaValues(userId, pwd, mCsVal, mCaVal, clientId, clientSecret);
		return false;
	}

	/**
	 * Logs in with the credential saved for the given account.
	 * @param callId
	 */
	public void addSharedAccount(String callId)
	{
		Logger.i("LoginAccountManager", "addSharedAccount()") ;
		if(mLoginConnection != null)
		{
			// When no password is stored for callId, it falls back to the cp-agree key as the
			// secret. A stored value is decrypted, with a second decryption tried when the first
			// yields "error".
			String id_pw = mLoginConnection.getManualLoginPassword(mContext, callId) ;
			setAutoLogin(true);

			if(id_pw == null)
			{
				id_pw = mLoginConnection.getCpAgreeKey() ;
				mLoginConnection.loginWithOtpKey(callId, id_pw, mCsVal, mCaVal, clientId, clientSecret, null);
			}
			else
			{
				String Pwd = SSLLoginAES.decrypt(id_pw, mContext);

				if (Pwd.equalsIgnoreCase("error")) {
					Pwd = SSLLoginAES.decryptWithFingerPrint(id_pw);
				}

				mLoginConnection.loginWithOtpKey(callId, Pwd, mCsVal, mCaVal, clientId, clientSecret, null);
			}

			// An empty or missing stored value also sends EVENT_FAILURE, after the login request
			// has already been issued.
			if(id_pw == null || id_pw.length() == 0) {
				//error case
				sendEvent(EVENT_FAILURE, null);
			}
		}
	}

	public void addSharedAccountWithLogin(String Id, String Pw, String mCaVal,
										  String mCsVal) {
		Logger.i("LoginAccountManager", "addSharedAccountWithLogin() / currState : "+getCurrentState()) ;
		mUserId = Id ;
		mUserPw = Pw ;
		this.mCaVal = mCaVal ;
		this.mCsVal = mCsVal ;
		authLoginType = "addlogin" ;

		// Ids that are already shared send no event; the fields are still overwritten.
		if(!isShareLoginId(Id)) {
			sendEvent(EVENT_SIMPLE_LOGIN, null);
		}
	}



	/* FOR INTERAL USE ONLY*/
	class OtpValue {
		public String value;
		public String key;
		public String extra;
		/**
		 * Either "AddAccount" or "NormalCase"; doOtpLogin only checks for "AddAccount".
		 */
		public String mode;
		public boolean addAccount;
	}

	/* FOR INTERAL USE ONLY*/
	class OtnValue {
		public String value;
		public boolean enabled;
	}

	class FinishParam extends FsmParam {
		/**
		 * Copies withLoginController, which is always true where a FinishParam is built.
		 */
		public boolean success ;
		public LoginResult result ;
	}

	public static LoginAccountManager getBaseInstance()
	{
		return instance;
	}
	/**
	 * Stored in preferences by name(), and compared through toString(), which gives the same text
	 * because the enum does not override it.
	 */
	public enum LoginType {
		ManualLogin, AutoLogin, SimpleLogin
	}
}
