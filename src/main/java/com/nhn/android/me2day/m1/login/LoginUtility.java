/*
 * Keeps the signed-in account in the UserSharedPrefModel preferences and reads it back for later
 * requests. login() writes the account fields and logout() blanks them. loadLoginInfo() reads the
 * stored user id, requests that person's profile and saves the returned PersonObj.
 * updateLocationInfo() saves a per-user flag from a location request. The remaining helpers decide
 * whether simple login applies and turn a failed worker's code into a toast.
 */
package com.nhn.android.me2day.m1.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.api.LocationInfoWorker;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.naver.login.LoginAccountManager;

public class LoginUtility {

    private static Logger logger = Logger.getLogger(LoginUtility.class);

    /**
     * Starts at false and takes the account manager's checked state, then forces false when the
     * Naver app is missing or below the needed version. Each step has its own try, so an exception
     * in the first leaves false, and one in the second keeps the first result.
     */
    public static boolean getIsSimpleLogin() {
        logger.d("Called getIsSimpleLogin()");
        boolean isSimpleLogin = false;
        try {
            isSimpleLogin = LoginAccountManager.getBaseInstance().isSimpleLoginChecked();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null result makes equalsIgnoreCase throw, which the catch absorbs, so the checked
            // state from above is returned unchanged.
            String checkRet = LoginAccountManager.getBaseInstance().checkNaverAppVersion();
            if (checkRet.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND")) {
                isSimpleLogin = false;
            } else if (checkRet.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")) {
                isSimpleLogin = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimpleLogin;
    }

    public static void loginSuccessUsingIdPwdApi(String loginType,
            String inputUserid, String inputPassword, String returnUserid,
            String fullAuthtoken) {
        logger.d("Called loginSuccessUsingIdPwdApi(), returnUserid=%s, fullAuthtoken=%s",
                returnUserid, fullAuthtoken);

        // Arguments are reordered for login(): the id returned by the server becomes the stored
        // user id, and the typed id goes into the input-id slot.
        login(returnUserid, inputUserid, fullAuthtoken, inputPassword,
                loginType);
    }

    /**
     * Shows a toast only when the code is exactly "-1"; any other code, including null, shows
     * nothing. The description wins, then the message, then the generic string. For example, code
     * "-1" with an empty description and message "x" shows "x".
     */
    public static void showToastErrorMessage(Context context,
            Me2dayJsonDataWorker worker) {
        logger.d(">>> Called showToastErrorMessage()");

        if ("-1".equals(worker.getCode())) {

            if (TextUtils.isEmpty(worker.getDescription())) {
                if (TextUtils.isEmpty(worker.getMessage())) {
                    Toast.makeText(context, R.string.reg_unknown_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, worker.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, worker.getDescription(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same rules as the Me2dayJsonDataWorker overload, for a LoginJsonDataWorker.
     */
    public static void showToastErrorMessage(Context context,
            LoginJsonDataWorker worker) {
        logger.d(">>> Called showToastErrorMessage()");
        if ("-1".equals(worker.getCode())) {
            if (TextUtils.isEmpty(worker.getDescription())) {
                if (TextUtils.isEmpty(worker.getMessage())) {
                    Toast.makeText(context, R.string.reg_unknown_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, worker.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, worker.getDescription(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same rules again, for an XML worker.
     */
    public static void showToastErrorMessage(Context context,
            Me2dayXmlDataWorker worker) {
        logger.d(">>> Called showToastErrorMessage()");
        if ("-1".equals(worker.getCode())) {
            if (TextUtils.isEmpty(worker.getDescription())) {
                if (TextUtils.isEmpty(worker.getMessage())) {
                    Toast.makeText(context, R.string.reg_unknown_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, worker.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, worker.getDescription(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The request runs through the worker, and the callback later stores the result under the
     * loginId captured here.
     */
    public static void updateLocationInfo(final String loginId) {
        LocationInfoWorker worker = new LocationInfoWorker();
        worker.setCallback(new LocationInfoWorker.LocationInfoWorkerCB() {

            @Override
            public void didFinishWork(int responseState) {
                // Only a responseState of exactly 1 counts as confirmed; every other value stores
                // false.
                logger.d("locationInfo: %s", 1 == responseState);
                UserSharedPrefModel pref = UserSharedPrefModel.get();
                pref.setIsConfirmGeoInfo(loginId, 1 == responseState);
            }
        });
        worker.requestLocationInfo();
    }

    public static void login(String loginId, String inputLoginId, String fullAuthToken,
            String inputPassword, String loginType) {
        // All five fields are written each time, so a null argument is passed straight to its
        // setter.
        UserSharedPrefModel pref = UserSharedPrefModel.get();
        pref.setUserId(loginId);
        pref.setInputUserId(inputLoginId);
        pref.setInputPassword(inputPassword);
        pref.setFullAuthToken(fullAuthToken);
        pref.setLoginType(loginType);
    } 

    public static void logout() {
        UserSharedPrefModel pref = UserSharedPrefModel.get();
        // Logout writes empty strings instead of removing the keys, so later reads get "" for
        // these fields.
        pref.setUserId("");
        pref.setInputUserId("");
        pref.setInputPassword("");
        pref.setFullAuthToken("");
        pref.setLoginType("");
    }

    public static void loadLoginInfo() {
        // Passes false to the overload below.
        loadLoginInfo(false);
    }

    // ========================= load me2day ==============================
    public static void loadLoginInfo(boolean callAuthEmailActivity) {
    	// The id is read when the call is made, so login() has to run first or the request is
    	// built from whatever id is stored.
    	String userId = UserSharedPrefModel.get().getUserId();
        String url = BaseProtocol.getPerson(userId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj response) {
                logger.d("on Sccess response=%s", response);
                // A null response leaves the stored profile as it was. Otherwise the PersonObj is
                // set and then committed.
                if (response != null) {
                    PersonObj personObj = response.as(PersonObj.class);
                    UserSharedPrefModel perf = UserSharedPrefModel.get();
                    perf.setPersonObj(personObj);
                    perf.commit();
                }
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                // Errors are only logged, so the previously stored profile stays in place.
                logger.d("on onError response=%s statusCode=%s", result, statusCode);
            }
        });
        // The call returns at once; the result arrives later through onSuccess or onError.
        jsonWorker.post();
    }
}
