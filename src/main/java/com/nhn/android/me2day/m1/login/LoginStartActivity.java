/*
 * Runs the quick ("simple") login screen, which signs in again with an account already stored by
 * LoginAccountManager and then links that account to a me2day session. When simple login is off or
 * no account is stored, onCreate forwards straight to a full login screen and closes. Otherwise a
 * tap calls tryDoSimpleLogin, which starts a relogin. mLoginResultListener receives the result
 * and, on success, starts a chain of steps: requestGetToken, then requestCheckMe2dayUser, then
 * completeMe2dayUser, and finally callSimpleLoginGetAuthToken, which opens LoginActivity. The
 * steps pass data through the shared resultValue map and reuse one jsonWorker, so each request
 * must finish before the next starts.
 */
package com.nhn.android.me2day.m1.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.login_global.connection.NetworkState;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.AuthLoginGetTokenWorker;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.register.RegMe2dayInfoInputActivity;
import com.nhn.android.me2day.m1.register.RegNaverInfoInputActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.naver.login.LoginAccountManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginStartActivity extends BaseActivity{

    /**
     * Intent extra key for the OTP URL given to NLoginOtpInputActivity; the listener writes the
     * same literal instead of this constant, so the two strings must stay equal.
     */
    public static final String RESULT_OTP_URL = "RESULT_OTP_URL";

    public static final String PARAM_SHOW_AUTH_ERROR = "showAuthError";
    public static final String PARAM_ERROR_MESSAGE = "errorMessage";
    public static String SHOW_ERROR_MESSAGE = "";

    private static Logger logger = Logger
            .getLogger(LoginStartActivity.class);

    /**
     * Holds the account-choice dialog most recently opened by showOtherIdSelectPopup.
     */
    AlertDialog mAlertDialog = null;
    /**
     * Read from the "processRegister" extra; it chooses between the sign-up and login versions of
     * the texts and buttons, and picks the screen that onCreate forwards to.
     */
    private boolean mIsRegisterProcess = false;
    Intent mIntent;

    LoginAccountManager mLoginAccountManager;

    LinearLayout btnNaverSimpleLogin;
    TextView txtSimpleLoginId;


    LinearLayout btnMe2dayLogin;
    TextView btnOtherNaverId;
    RelativeLayout btnOtherId;

    /**
     * Moves from begin to checkMe2dayUser once relogin succeeds, and to end once the me2day user
     * check has returned.
     */
    String mProcessMode;
    /**
     * Account ID to relogin with. It is set from the shown ID on a button tap or from a popup
     * choice; tryDoSimpleLogin does nothing while it is empty.
     */
    String selectedID;
    /**
     * Value of the "paramViewType" extra; it is passed on to the login screens opened from here
     * and picks the title image.
     */
    private String mViewType;


    /**
     * Singleton worker for the last step of the chain; its completion runnable is replaced on
     * every call.
     */
    private AuthLoginGetTokenWorker authLoginGetTokenWorker = null;
    /**
     * Shared by both JSON requests. Each request sets its own completion runnable just before
     * posting, so a second request started while the first is still running would take over the
     * first one's callback.
     */
    private LoginJsonDataWorker jsonWorker = null;

    /**
     * 마지막 성공한 정보 저장 용 HashMap
     */
    HashMap<String, String> resultValue;


    /**
     * Values stored in mProcessMode as the chain advances.
     */
    private static final String PROCESS_BEGIN = "begin";
    private static final String PROCESS_CHECK_ME2DAY_USER = "checkMe2dayUser";
    private static final String PROCESS_END = "end";


    /**
     * Set when Back is pressed while the progress dialog is up; the auth-token completion reads it
     * and then resets it to false.
     */
    private boolean isLoginCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("Called onCreate()");

        // Created before the early redirect below because onDestroy clears this map, and onDestroy
        // also runs for an activity that closes during onCreate.
        resultValue = new HashMap<String, String>();
        mProcessMode = PROCESS_BEGIN;
        jsonWorker = new LoginJsonDataWorker();

        // The manager is fetched before the possible early return, since onDestroy removes the
        // listener from it on every path.
        mLoginResultListener.setContext(this);
        mLoginAccountManager = LoginAccountManager.getBaseInstance();

        mIntent = this.getIntent();
        mIsRegisterProcess = mIntent.getBooleanExtra("processRegister", false);
        mViewType = mIntent.getStringExtra("paramViewType");

        // Forwards to a full login screen when simple login is disabled or no account is stored.
        // For example, an empty account list redirects even when the simple-login flag is on.
        // Sign-up mode goes to the Naver login and normal mode to the me2day login. The return
        // skips inflating this layout.
        if (!LoginUtility.getIsSimpleLogin()
                    || LoginAccountManager.getBaseInstance()
                    .getAccountList().size() <= 0) {
            
            if(mIsRegisterProcess){
                Intent intent = new Intent(LoginStartActivity.this, LoginNaverLoginActivity.class);
                intent.putExtra("paramViewType", mViewType);
                startActivity(intent);
            }else{
                Intent intent = new Intent(LoginStartActivity.this, LoginMe2dayLoginActivity.class);
                intent.putExtra("paramViewType", mViewType);
                startActivity(intent);
            }
            finish();
            return;
        }

        // 타이틀 바 없애기
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The Android rule that requestWindowFeature must be called before setContentView is why
        // the no-title request comes just above.
        setContentView(R.layout.login_start);
        super.setTitleBackBtnListener(this, true);

        initView();
    }

    @Override
    protected void onResume() {
        logger.d("Called onResume()");
        super.onResume();

        // Login status is checked again each time the screen comes back so that updateView shows
        // the current account ID.
        mLoginAccountManager.checkLoginStatus();
        updateView();
    }

    @Override
    protected void onPause() {
        logger.d("Called onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        logger.d("Called onDestroy()");
        // The listener is detached so the manager no longer calls into this destroyed activity.
        mLoginAccountManager.removeListener(mLoginResultListener);
        resultValue.clear();
        resultValue = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Search is swallowed by returning true. Back closes the screen but returns false. In a
        // login-only flow it also dismisses the progress dialog; otherwise finishBackActivity runs
        // first.
        boolean bHandled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                bHandled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                UserSharedPrefModel pref = UserSharedPrefModel.get();
                if (pref.isOnlyLoginProcess()) {
                    stopProgressDialog();
                    finish();
                } else {
                    finishBackActivity();
                    finish();
                }
                break;

        }

        return bHandled;
    }

    @Override
    public void finish() {
        // Every finish in this class passes through here, so every exit has no close animation.
        super.finish();

        // no animation on back facility
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("Called onActivityResult()");
        // When the sign-up info screen returns OK, the register-after flag is set and the whole
        // chain restarts from requestGetToken; any other result is ignored. The OTP screen's
        // result code is handed straight to the caller and the screen closes.
        switch (requestCode) {
            case REQUEST_INFO_INPUT:
                if (resultCode == Activity.RESULT_OK) {
                    UserSharedPrefModel.get().setRegister_AfterProcess(true);
                    requestGetToken();
                }

                break;
            case ACTIVITYCODE_OTP_INPUT:
                setResult(resultCode);
                finish();
                break;
            default:
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        logger.d("Called initView()");
        // Each view is null-checked so a layout without that view does not crash. Sign-up mode
        // uses the Naver texts and shows txtInfo5; login mode shows a clickable txtInfo3 instead.
        TextView txtInfo1 = (TextView)findViewById(R.id.txtInfo1);
        if(txtInfo1 != null){
            if(mIsRegisterProcess){
                txtInfo1.setText(Html.fromHtml(getResources().getString(R.string.login_start_naver_info1)));
            }else{
                txtInfo1.setText(Html.fromHtml(getResources().getString(R.string.login_start_info1)));
            }
        }
        TextView txtInfo2 = (TextView)findViewById(R.id.txtInfo2);
        if(txtInfo2 != null){
            if(mIsRegisterProcess){
                txtInfo2.setText(Html.fromHtml(getResources().getString(R.string.login_start_naver_info2)));
            }else{
                txtInfo2.setText(Html.fromHtml(getResources().getString(R.string.login_start_info2)));
            }
        }
        TextView txtInfo3 = (TextView)findViewById(R.id.txtInfo3);
        if(txtInfo3 != null){
            if(mIsRegisterProcess){
                txtInfo3.setVisibility(View.GONE);
            }else{
                txtInfo3.setText(Html.fromHtml(getResources().getString(R.string.login_start_info3)));
                // Tapping this text opens another Naver ID login or the account chooser (see
                // mOnClickListener).
                txtInfo3.setOnClickListener(mOnClickListener);
            }
        }
        TextView txtInfo4 = (TextView)findViewById(R.id.txtInfo4);
        if(txtInfo4 != null){
            txtInfo4.setText(Html.fromHtml(getResources().getString(R.string.login_start_info4)));
        }
        TextView txtInfo5 = (TextView)findViewById(R.id.txtInfo5);
        if(txtInfo5 != null){
            if(mIsRegisterProcess){
                txtInfo5.setText(Html.fromHtml(getResources().getString(R.string.login_start_naver_info4)));
            }else{
                txtInfo5.setVisibility(View.GONE);
            }
        }
        btnNaverSimpleLogin = (LinearLayout)findViewById(R.id.btnNaverSimpleLogin);
        if(btnNaverSimpleLogin != null){
            btnNaverSimpleLogin.setOnClickListener(mOnClickListener);
        }
        txtSimpleLoginId = (TextView) findViewById(R.id.txtSimpleLoginId);
        if (txtSimpleLoginId != null) {
            // Left blank here; updateView fills it from onResume.
            txtSimpleLoginId.setText("");
            txtSimpleLoginId.setOnClickListener(mOnClickListener);
        }

        btnMe2dayLogin = (LinearLayout)findViewById(R.id.btnMe2dayLogin);
        if(btnMe2dayLogin != null){
            // The me2day-account login button exists only outside sign-up mode.
            if(mIsRegisterProcess){
                btnMe2dayLogin.setVisibility(View.GONE);
            }else{
                btnMe2dayLogin.setOnClickListener(mOnClickListener);
            }
        }

        btnOtherId = (RelativeLayout)findViewById(R.id.btnOtherId);
        if(btnOtherId != null){
            // The other-ID button is shown only in sign-up mode.
            if(mIsRegisterProcess){
                btnOtherId.setOnClickListener(mOnClickListener);
            }else{
                btnOtherId.setVisibility(View.GONE);
            }
        }
        
        ImageView imgTitle = (ImageView)findViewById(R.id.imgTitle);
        if(imgTitle != null){
            // The title image is replaced only for viewTypeLogin or viewTypeJoin; any other value
            // keeps the image from the layout.
            if("viewTypeLogin".equals(mViewType)){
                //네이버 로그인	
                imgTitle.setImageResource(R.drawable.nlogin_title_naverlogin);
            }else if ("viewTypeJoin".equals(mViewType)){
                //미투데이 회원가입
                imgTitle.setImageResource(R.drawable.nlogin_title_naverlogin);
            }
        }
    }

    private void updateView() {
        // The manager's current user ID is shown first. If that is empty, the first stored account
        // is shown; if both are empty, the text is left as it was.
        logger.d("Called updateView()");
        if (txtSimpleLoginId != null) {
            // 마지막 성공한 아이디를 조회한다.
            String loginId = LoginAccountManager.getBaseInstance().getUserId();
            if (TextUtils.isEmpty(loginId) == false) {
                txtSimpleLoginId.setText(loginId);
            } else {
                // 마지막 로그인 성공한 정보가 없을 경우 리스트 0번째 정보를 얻어온다.
                ArrayList<String> accountList = mLoginAccountManager
                        .getAccountList();
                if (accountList.size() > 0) {
                    txtSimpleLoginId.setText(accountList.get(0));
                }
            }
        }
    }

    /**
     * Receives relogin results. It detaches itself first, so each tryDoSimpleLogin call gets a
     * single event.
     */
    LoginResultBaseListener mLoginResultListener = new LoginResultBaseListener(){
        @Override
        public void onLoginEvent(String message) {
            mLoginAccountManager.removeListener(mLoginResultListener);
            logger.d("Called mLoginResultListener.onLoginEvent(message=%s)", message);
            hideProgressDlg();

            // Both success and warning count as a signed-in account and move the flow into the
            // token request.
            if(message.equalsIgnoreCase("success")
                    || message.equalsIgnoreCase("warning")){
                updateView();
                mProcessMode = PROCESS_CHECK_ME2DAY_USER;
                requestGetToken();
            }else{
                final LoginResult loginResult = mLoginAccountManager
                        .getLoginResult();

                // For these three codes, a missing result retries the relogin with the same
                // selectedID. An "otp" info name opens OTP input, with its result handled in
                // onActivityResult. Anything else shows a failure alert.
                if (message.equalsIgnoreCase("oauthfault")
                        || message.equalsIgnoreCase("requireinfo")
                        || message.equalsIgnoreCase("badrequest")) {
                    if (loginResult == null) {
                        tryDoSimpleLogin();
                    } else if (loginResult != null) {
                        if (loginResult.mInfoName != null
                                && loginResult.mInfoName
                                .equalsIgnoreCase("otp")) {
                            //퀵로그인시 Otp 설정으로 OtpInput Activity를 호출해준다.
                            hideProgressDlg();
                            String optUrl = loginResult.mInfoURL;
                            Intent intent = new Intent(
                                    LoginStartActivity.this,
                                    NLoginOtpInputActivity.class);
                            intent.putExtra("RESULT_OTP_URL", optUrl);
                            startActivityForResult(
                                    intent,
                                    ACTIVITYCODE_OTP_INPUT);
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(LoginStartActivity.this);
                            alert.setIcon(android.R.drawable.ic_dialog_alert);
                            alert.setMessage( getString(R.string.login_simple_login_fail));
                            alert.setPositiveButton( getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hideProgressDlg();
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDlg = alert.create();
                            alertDlg.show();
                            updateView();
                        }
                    }
                    // Returning here keeps the generic toast below from also appearing for these
                    // codes.
                    return;
                }

                hideProgressDlg();
                // Other failures show the server's result text, or a network error message when
                // that text is empty.
                String resultMessage = loginResult.mResultText;
                if(resultMessage != null && !resultMessage.isEmpty()){
                    Toast.makeText(LoginStartActivity.this, resultMessage,
                            Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(LoginStartActivity.this, R.string.err_unstable_network,
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onLogout(String message) {
            logger.d("Called mLoginResultListener.onLogout(message=%s)", message);
            hideProgressDlg();

            if ("RemovedNaverApp".equalsIgnoreCase(message)) {
                AlertDialog.Builder ab = new AlertDialog.Builder(LoginStartActivity.this);
                ab.setTitle(R.string.notice);
                ab.setMessage(R.string.login_logout_naver_app);
                ab.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginStartActivity.this, LoginNaverLoginActivity.class); 
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                });
                ab.show();
            }
            
            updateView();

            super.onLogout(message);
        }
    };

    /**
     * Sends each tap to its action by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logger.d("Called onClick()");
            if (v.getId() == R.id.btnNaverSimpleLogin) {
                logger.d("OnClickListener btnNaverSimpleLogin");
                if(!mIsRegisterProcess){
                    NClickManager.requestNClick(NClickManager.ClickType.CCKEY_EASY_LGN);
                }
                // The ID to relogin is whatever updateView last displayed.
                selectedID = txtSimpleLoginId.getText().toString();
                tryDoSimpleLogin();
            }else if(v.getId() == R.id.txtInfo3){
                logger.d("OnClickListener txtInfo3");
                ArrayList<String> accountList = mLoginAccountManager.getAccountList();
                // With one stored account or none there is no choice to offer, so the Naver login
                // opens directly. For example, two accounts open a popup with three rows.
                if(accountList.size()<=1){
                    //네이버 일반로그인
                    Intent intent = new Intent(LoginStartActivity.this, LoginNaverLoginActivity.class); 
                    intent.putExtra("paramViewType", "viewTypeLogin");
                    startActivity(intent);
                    finish();
                }else{
                    showOtherIdSelectPopup();
                }
            }else if(v.getId() == R.id.btnMe2dayLogin){
                logger.d("OnClickListener btnMe2dayLogin");
                //미투데이 일반로그인
                Intent intent = new Intent(LoginStartActivity.this, LoginMe2dayLoginActivity.class); 
                startActivity(intent);
                finish();
            }else if(v.getId() == R.id.btnOtherId){
                logger.d("OnClickListener btnOtherId");
                ArrayList<String> accountList = mLoginAccountManager.getAccountList();
                // With one account or none, Korean locales go to the Naver sign-up screen and
                // other locales go to the global me2day registration. With more accounts the
                // chooser opens.
                if(accountList.size()<=1){
                    if(LocaleUtility.isLocaleKorean(LoginStartActivity.this)){
                        //네이버 회원가입
                        Intent intent = new Intent(LoginStartActivity.this, LoginNaverLoginActivity.class); 
                        intent.putExtra("paramViewType", "viewTypeJoin");
                        intent.putExtra("processRegister", mIsRegisterProcess);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(LoginStartActivity.this, RegMe2dayInfoInputActivity.class);
                        intent.putExtra("globalRegister", true);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    showOtherIdSelectPopup();
                }
            }
        }
    };

    /**
     * Row index which matches the order built in showOtherIdSelectPopup, where index
     * accountList.size() is the extra manual-entry row. For example, with accounts [a, b], which=2
     * opens the Naver login and which=1 relogs in as b. The account list must not change between
     * building the popup and the tap.
     */
    DialogInterface.OnClickListener othersPopupClickListener = new DialogInterface.OnClickListener() {@Override
                                                                                                      public void onClick(DialogInterface dialog, int which) {
                                                                                                          logger.d("Called othersPopupClickListener.onClick()");
                                                                                                          ArrayList<String> accountList = mLoginAccountManager.getAccountList();
                                                                                                          if(which == accountList.size()){
                                                                                                              //다른 아이디 로그인
                                                                                                              Intent intent = new Intent(LoginStartActivity.this, LoginNaverLoginActivity.class); 
                                                                                                              intent.putExtra("paramViewType", mViewType);
                                                                                                              startActivity(intent);
                                                                                                              finish();
                                                                                                          }else{
                                                                                                              logger.d("othersPopupClickListener.onClick()");
                                                                                                              selectedID = accountList.get(which);
                                                                                                              tryDoSimpleLogin();
                                                                                                          }
                                                                                                          // The dialog is closed after either branch.
                                                                                                          dialog.dismiss();
                                                                                                      }};

    private void tryDoSimpleLogin() {
        logger.d("Called tryDoSimpleLogin()");
        // If there is no connection, a retry chosen in the connectivity prompt calls this method
        // again; the relogin starts only when connected.
        if ((NetworkState.checkConnectivity(this, true,  new NetworkState.RetryListener() {
            @Override
            public void onResult(boolean retry) {
                if (retry) {
                    tryDoSimpleLogin();
                }
            }
        }) == true)) {
            // The length check repeats what isEmpty already covers.
            if (TextUtils.isEmpty(selectedID) == false && selectedID.length() > 0) {
                txtSimpleLoginId.setText(selectedID);
                mLoginResultListener.hideProgressDlg();

                // The listener is attached before relogin so the result event cannot arrive before
                // anyone is listening; onLoginEvent detaches it.
                mLoginAccountManager.addListener(mLoginResultListener);
                LoginAccountManager.getBaseInstance().authLoginType = "oauth";
                LoginAccountManager.getBaseInstance().setIdentity( mLoginAccountManager.getUserId(), "1234", null, null);
                LoginAccountManager.getBaseInstance().relogin(selectedID);
                mLoginResultListener.showProgressDlg(2);
            }
        }
    }

    /**
     * Request codes matched in onActivityResult: one for the Naver sign-up info screen and one for
     * OTP input.
     */
    public static final int REQUEST_INFO_INPUT = 2;
    public static final int ACTIVITYCODE_OTP_INPUT = 700;
    /**
     * Lists the stored accounts plus a final manual-entry row, pre-selecting the row whose ID
     * equals the current user ID (case-insensitive), or none when sel stays -1. For example, with
     * accounts [a, B] and current user b, sel is 1.
     */
    private void showOtherIdSelectPopup() {
        logger.d("Called showOtherIdSelectPopup()");

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        int sel = -1;

        ArrayList<String> accountList = mLoginAccountManager.getAccountList();
        CharSequence[] itemString = new CharSequence[accountList.size() + 1];
        int i = 0;
        for (; i < accountList.size(); i++) {
            itemString[i] = accountList.get(i);
            String id = mLoginAccountManager.getUserId();
            if(itemString[i].toString().equalsIgnoreCase(id)) {
                sel = i;
            }
        }

        // After the loop i equals the account count, so the manual-entry row is last, as
        // othersPopupClickListener expects.
        itemString[i] = getString(R.string.login_start_user_input);

        // 아이템 설정.
        ab.setSingleChoiceItems(itemString, sel, othersPopupClickListener);

        // Cancel 버튼 설정
        ab.setNegativeButton(R.string.cancel, null);

        // 타이틀 설정
        ab.setTitle(R.string.login_start_choice_other_id);

        // 설정된 AlertDialog를 생성하여 보여준다.
        mAlertDialog = ab.show();
    }

    /**
     * Used in pairs with endRequest: the button is disabled while the chain runs, and every
     * failure path calls endRequest to enable it again.
     */
    private void startRequest() {
        logger.d("Called startRequest()");
        showProgressDialog();
        btnNaverSimpleLogin.setEnabled(false);
    }

    private void endRequest() {
        logger.d("Called endRequest()");
        stopProgressDialog();
        btnNaverSimpleLogin.setEnabled(true);
    }

    /**
     * 네이버 Token 발급
     */
    private void requestGetToken() {
        // First step of the chain after relogin; it stores the token that requestCheckMe2dayUser
        // needs.
        logger.d("Called requestGetToken()");
        startRequest();
        BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();

        param.setDataUrl(BaseProtocol.getStartToken());
        param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
        // Only the first JSON value in the response is read, and its "token" field goes into
        // resultValue.
        param.setDataJsonHandler(new BaseJsonDataHandler<ItemObj>() {
            @Override
            public void parse(InputStream in) {
                InputStreamReader reader = new InputStreamReader(in);
                JsonStreamParser parser = new JsonStreamParser(reader);
                synchronized (parser) {
                    if (parser.hasNext()) {
                        JsonElement element = parser.next();
                        JsonObject rootObj = element.getAsJsonObject();

                        resultValue.put("token", getAsStringByObject(rootObj, "token"));
                    }
                }
            }
        });

        // A code of "0" continues the chain; any other code shows the worker's error and ends the
        // request.
        jsonWorker.setWorkComplete(new Runnable() {
            @Override
            public void run() {
                logger.d(">>> Called setWorkComplete().run()");
                // 결과받고 성공케이스 처리
                if (jsonWorker.getCode().equalsIgnoreCase("0")) {
                    completeGetToken();
                } else {
                    // 작업중에러
                    LoginUtility.showToastErrorMessage(getApplicationContext(), jsonWorker);
                    endRequest();
                }
            }
        });

        jsonWorker.post(param);
    }

    private void completeGetToken() {
        logger.d(">>> Called completeGetToken()");
        // Only hands over to the user check; no other work happens between the two steps.
        requestCheckMe2dayUser();
    }

    /**
     * 미투데이 유저 체크
     */
    private void requestCheckMe2dayUser() {
        logger.d("Called requestCheckMe2dayUser()");
        // The token comes from the previous step's resultValue entry and is null if that parse
        // never stored one.
        String token = resultValue.get("token");
        String loginid = mLoginAccountManager.getUserId();
        String locale = LocaleUtility.getSystemLocaleString(this);


        BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();

        param.setDataUrl(BaseProtocol.getCheckMe2dayUser(token, loginid, locale));
        param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
        param.setDataJsonHandler(new BaseJsonDataHandler<ItemObj>() {
            @Override
            public void parse(InputStream in) {
                InputStreamReader reader = new InputStreamReader(in);
                JsonStreamParser parser = new JsonStreamParser(reader);
                synchronized (parser) {
                    if (parser.hasNext()) {

                        JsonElement element = parser.next();
                        JsonObject rootObj = element.getAsJsonObject();

                        // Keys are stored under the server's field names; completeMe2dayUser reads
                        // them back by the same strings, so both spellings must match.
                        resultValue.put("nonPreemtion", getAsStringByObject(rootObj, "nonPreemtion"));
                        resultValue.put("naverId", getAsStringByObject(rootObj, "naverId"));
                        resultValue.put("userId", getAsStringByObject(rootObj, "userId"));
                        resultValue.put("code", getAsStringByObject(rootObj, "code"));
                        resultValue.put("message", getAsStringByObject(rootObj, "message"));
                        resultValue.put("personalInfoAgreement", getAsStringByObject(rootObj, "personalInfoAgreement"));
                        resultValue.put("profileUrl", getAsStringByObject(rootObj, "profileUrl"));
                        resultValue.put("nickname", getAsStringByObject(rootObj, "nickname"));

                    }
                }
            }
        });

        // Replaces the runnable set by requestGetToken, whose request has already finished by the
        // time this one is posted.
        jsonWorker.setWorkComplete(new Runnable() {
            @Override
            public void run() {
                logger.d(">>> Called setWorkComplete().run()");
                // 결과받고 성공케이스 처리
                if (jsonWorker.getCode().equalsIgnoreCase("0")) {
                    completeMe2dayUser();
                } else {
                    // 작업중에러
                    LoginUtility.showToastErrorMessage(getApplicationContext(), jsonWorker);
                    endRequest();
                }
            }
        });

        jsonWorker.post(param);
    }

    private void completeMe2dayUser() {
        logger.d(">>> Called completeMe2dayUser()");
        // Continues to the auth token only when a me2day userId exists and the agreement is
        // "true". Boolean.parseBoolean ignores case and gives false for null. If the agreement is
        // false, the sign-up info screen opens. If userId is empty but the agreement is true, the
        // flow just stops.
        mProcessMode = PROCESS_END;
        if (      TextUtils.isEmpty(resultValue.get("userId")) == false && // Me2dayId
                Boolean.parseBoolean(resultValue.get("personalInfoAgreement")) == true) { // 개인정보이용동의완료

            callSimpleLoginGetAuthToken();
        } else {
            endRequest();

            if (Boolean.parseBoolean(resultValue.get("personalInfoAgreement")) == false ) { // 개인정보이용동의완료
                int nonPreemtionValue = 0;
                // For example, "3" becomes 3 and an empty value becomes 0; Integer.parseInt throws
                // on a value that is not a number.
                if (TextUtils.isEmpty(resultValue.get("nonPreemtion")) == false) {
                    nonPreemtionValue = Integer.parseInt(resultValue.get("nonPreemtion"));
                }
                Intent regIntent = new Intent(this, RegNaverInfoInputActivity.class);
                regIntent.putExtra("nonPreemtion", nonPreemtionValue);
                regIntent.putExtra("naverId", resultValue.get("naverId"));
                regIntent.putExtra("userId", resultValue.get("userId"));
                regIntent.putExtra("nickname", resultValue.get("nickname"));
                regIntent.putExtra("profileUrl", resultValue.get("profileUrl"));
                // Its OK result restarts the chain from requestGetToken in onActivityResult.
                startActivityForResult(regIntent, REQUEST_INFO_INPUT);
            }
        }
    }

    /**
     * 프로그레스 다이얼로그 표시
     */
    private void showProgressDialog() {
        logger.d("Called showProgressDialog()");

        // Search is consumed. Back marks the login as cancelled and returns false, so the dialog
        // still handles Back itself.
        ProgressDialogHelper.show(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bHandled = true;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        bHandled = true;
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        isLoginCancel = true;
                        bHandled = false;
                        break;
                    default:
                        bHandled = false;
                }

                return bHandled;
            }
        }, true);
    }

    /**
     * 프로그레스 다이얼로그 닫기
     */
    private void stopProgressDialog() {
        logger.d("Called stopProgressDialog()");
        // Dismisses the dialog through the helper.
        ProgressDialogHelper.dismiss();
    }

    /**
     * SimpleLogin 토큰 처리
     */
    private void callSimpleLoginGetAuthToken() {
        logger.d("Called callSimpleLoginGetAuthToken()");
        // The worker is a singleton, so this completion runnable replaces any set earlier.
        authLoginGetTokenWorker = AuthLoginGetTokenWorker.getInstance();
        authLoginGetTokenWorker.setWorkComplete(new Runnable() {

            @Override
            public void run() {
                logger.d("authLoginGetTokenWorker.run(), isLoginCancel=%s", isLoginCancel);
                // A non-empty full auth token means success. The login is recorded, and
                // LoginActivity is brought forward with SINGLE_TOP|CLEAR_TOP and a login_success
                // flag.
                if (isLoginCancel == false) {

                    boolean loginsuccess = false;

                    String returnUserid = authLoginGetTokenWorker.getUserId();
                    String returnToken = authLoginGetTokenWorker.getFullAuthToken();
                    if (returnToken != null && returnToken.length() > 0) {
                        loginsuccess = true;

                        LoginUtility.loginSuccessUsingIdPwdApi(
                                "simple",
                                txtSimpleLoginId.getText().toString(),
                                "",
                                returnUserid,
                                returnToken
                        );

                        /**
                         * Login Success (LoginActivity 로 이동)
                         */
                        Intent intent = new Intent(LoginStartActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("login_success", true);
                        startActivity(intent);


                        UserSharedPrefModel pref = UserSharedPrefModel.get();
                        // A login-only flow sends a stats request for the returned user; otherwise
                        // location info is updated. Both then close the screen.
                        if (pref.isOnlyLoginProcess()) {
                            AppStatManager.sendRequest(5, returnUserid);
                            stopProgressDialog();
                            finish();
                        } else {
                            LoginUtility.updateLocationInfo(returnUserid);
                            stopProgressDialog();
                            finish();
                        }
                    }

                    // On failure a toast appears only for code "-1", showing the description or a
                    // generic error; other codes end silently.
                    if (loginsuccess == false) {
                        endRequest();
                        stopProgressDialog();

                        if (authLoginGetTokenWorker.getCode().equals(String.valueOf("-1"))){
                            if(authLoginGetTokenWorker.getDescription().length() > 0) {
                                Toast.makeText(LoginStartActivity.this,
                                        authLoginGetTokenWorker.getDescription(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginStartActivity.this, R.string.message_unknown_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // A Back press during the request shows only a cancellation toast and ignores
                    // the worker's result.
                    endRequest();
                    stopProgressDialog();
                    logger.d("SimpleLoginGetAuthToken(), transaction canceled.");
                    Toast.makeText(LoginStartActivity.this, R.string.login_cancel,
                            Toast.LENGTH_SHORT).show();
                }

                // Reset so that the next attempt is not treated as cancelled.
                isLoginCancel = false;
            }
        });
        registerWorker(authLoginGetTokenWorker);

        BaseXmlDataWorker.DataWorkerParam param = new BaseXmlDataWorker.DataWorkerParam();

        // The cookie from the login manager carries the session created by the relogin into this
        // request.
        authLoginGetTokenWorker.setCookie(mLoginAccountManager.getCookie());

        param.setDataUrl(BaseProtocol.getSimpleLoginAutoToken());
        param.setErrorXmlHandler(new Me2dayXmlDataWorker.Me2dayResultXmlHandler());

        authLoginGetTokenWorker.post(param);
    }
}
