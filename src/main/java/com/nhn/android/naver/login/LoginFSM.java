/*
 * Table-driven state machine for sign-in: sendEvent posts an event to a Handler created in init,
 * and the Handler's callback records it in mEvent and runs doAction on that Handler's thread.
 * doAction looks up the row in transitions matching the current mState and event, invokes the
 * public method named by the row through reflection with the event's object, stores the row's
 * target state and then calls onStateChanged with the action's BroadcastType. Here every action
 * only logs or does nothing and returns noBroadcast, and onStateChanged only logs; init must run
 * before sendEvent, since sendEvent uses mHandler.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.naver.login.logger.Logger;

import java.lang.reflect.Method;

public class LoginFSM {
    protected static final boolean DEBUG = true;
    public static final int EVENT_AUTOLOGIN = 1;
    public static final int EVENT_CANCEL = 5;
    public static final int EVENT_ERROR = -1;
    public static final int EVENT_FAILURE = 4;
    public static final int EVENT_INPUT_OTP = 12;
    public static final int EVENT_LOGIN = 0;
    public static final int EVENT_LOGOUT = 2;
    public static final int EVENT_OTN_LOGIN = 13;
    public static final int EVENT_REFRESH = 7;
    public static final int EVENT_RELOGIN = 6;
    public static final int EVENT_SIMPLE_LOGIN = 9;
    public static final int EVENT_SUCCESS = 3;
    public static final int EVENT_SUCCESS_ACCOUNT = 8;
    public static final int EVENT_SUCCESS_ACCOUNTLOGIN = 10;
    public static final int EVENT_SUCCESS_BG = 11;
    public static final int STATE_AUTOLOGIN_PROGRESSING = 4;
    public static final int STATE_INITIAL = 0;
    public static final int STATE_LOGIN_COMPLETED = 5;
    public static final int STATE_LOGIN_PROGRESSING = 3;
    public static final int STATE_NOT_LOGINED = 1;
    public static final int STATE_RELOGIN_PROGRESSING = 6;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_WAIT_USER_INPUT = 2;
    protected static final String TAG = "LoginFSM";
    /**
     * eventNames is indexed by event value and stateNames by state value, and both serve only for
     * logging; a value with no slot, such as -1, throws ArrayIndexOutOfBoundsException when looked
     * up.
     */
    static String[] eventNames;
    static String[] stateNames;
    static StateEntry[] transitions;
    protected Context mContext = null;
    protected Handler mHandler = null;
    /**
     * Set true by sendEvent and cleared only when doAction finds a matching row, so it stays true
     * after an event that no row accepts.
     */
    protected boolean mIsWaitingEvent = false;
    /**
     * doAction reads the event from mEvent, not from an argument; mEvent stays -1 until the first
     * message and mState until init.
     */
    protected int mEvent = -1;
    protected int mState = -1;

    /**
     * Non-static inner class, so each instance needs an enclosing LoginFSM.
     */
    public class FsmParam {
        public int param;
    }

    /**
     * The value every action returns and onStateChanged receives; in this class only noBroadcast
     * is ever returned.
     */
    public enum BroadcastType {
        Login,
        Logout,
        LoginBg,
        LoginRefresh,
        LogoutStart,
        noBroadcast
    }

    /**
     * One table row: in fromState, event leads to toState after calling the public
     * one-Object-parameter method named by action.
     */
    public static class StateEntry {
        String action;
        int event;
        int fromState;
        int toState;

        public StateEntry(int from, int event, int to, String action) {
            this.fromState = from;
            this.event = event;
            this.toState = to;
            this.action = action;
        }
    }

    static {
        stateNames = new String[]{"@Initial", "@NotLogined", "@WaitUserInput", "@LoginProgressing",
                "@AutoLoginProgressing", "@LoginCompleted", "@ReloginProgressing"};
        eventNames = new String[]{"#Login", "#AutoLogin", "#Logout", "#Success", "#Failure", "#Cancel", "#Relogin",
                "#ReFRESH", "#SetAccount", "#SimpleLogin", "#AccountLogin", "#SetOnlyCookieBG", "#Input_OTP",
                "#OtnLogin", "#Error"};
        // Rows are searched in order and the first match wins; a pair with no row, such as a
        // second EVENT_LOGIN during STATE_LOGIN_PROGRESSING, is ignored. Trace: NOT_LOGINED (1)
        // with EVENT_LOGIN (0) runs doLogin and moves to 3, then EVENT_SUCCESS (3) runs
        // doSetLoginCookie and moves to 5. Relogin failure or cancel returns to LOGIN_COMPLETED;
        // no row targets STATE_WAIT_USER_INPUT, so its rows apply only if mState is set to 2
        // directly, and STATE_INITIAL has no rows.
        transitions = new StateEntry[]{new StateEntry(STATE_NOT_LOGINED, EVENT_LOGIN, STATE_LOGIN_PROGRESSING, "doLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_AUTOLOGIN, STATE_AUTOLOGIN_PROGRESSING, "doAutoLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_RELOGIN, STATE_LOGIN_PROGRESSING, "doReLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_LOGOUT, STATE_NOT_LOGINED, "doLogout"), new StateEntry(STATE_NOT_LOGINED, EVENT_SIMPLE_LOGIN, STATE_LOGIN_PROGRESSING, "doSimpleLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_SUCCESS, STATE_LOGIN_COMPLETED, "doSetOnlyCookie"), new StateEntry(STATE_NOT_LOGINED, EVENT_FAILURE, STATE_NOT_LOGINED, "doNotifyFailure"), new StateEntry(STATE_NOT_LOGINED, EVENT_SUCCESS_ACCOUNT, STATE_NOT_LOGINED, "doRegisterAccount"), new StateEntry(STATE_NOT_LOGINED, EVENT_INPUT_OTP, STATE_LOGIN_PROGRESSING, "doOtpLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_OTN_LOGIN, STATE_LOGIN_PROGRESSING, "doOtnLogin"), new StateEntry(STATE_NOT_LOGINED, EVENT_SUCCESS_ACCOUNTLOGIN, STATE_LOGIN_COMPLETED, "doRegisterAccountWithLogin"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_INPUT_OTP, STATE_LOGIN_PROGRESSING, "doOtpLogin"), new StateEntry(STATE_AUTOLOGIN_PROGRESSING, EVENT_FAILURE, STATE_NOT_LOGINED, "doNotifyFailureDeleltingCookie"), new StateEntry(STATE_AUTOLOGIN_PROGRESSING, EVENT_SUCCESS, STATE_LOGIN_COMPLETED, "doSetAccount"), new StateEntry(STATE_AUTOLOGIN_PROGRESSING, EVENT_SUCCESS_BG, STATE_LOGIN_COMPLETED, "doSetOnlyCookie"), new StateEntry(STATE_RELOGIN_PROGRESSING, EVENT_FAILURE, STATE_LOGIN_COMPLETED, "doReloginFailure"), new StateEntry(STATE_RELOGIN_PROGRESSING, EVENT_SUCCESS, STATE_LOGIN_COMPLETED, "doSetAccount"), new StateEntry(STATE_RELOGIN_PROGRESSING, EVENT_CANCEL, STATE_LOGIN_COMPLETED, "doReloginCancel"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_LOGOUT, STATE_NOT_LOGINED, "doLogout"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_LOGIN, STATE_LOGIN_PROGRESSING, "doLogin"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_RELOGIN, STATE_RELOGIN_PROGRESSING, "doReLogin"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_REFRESH, STATE_AUTOLOGIN_PROGRESSING, "doRefresh"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_SUCCESS_ACCOUNT, STATE_LOGIN_COMPLETED, "doRegisterAccount"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_SUCCESS_ACCOUNTLOGIN, STATE_LOGIN_COMPLETED, "doRegisterAccountWithLogin"), new StateEntry(STATE_LOGIN_COMPLETED, EVENT_FAILURE, STATE_LOGIN_COMPLETED, "doNotifyFailure"), new StateEntry(STATE_WAIT_USER_INPUT, EVENT_LOGIN, STATE_LOGIN_PROGRESSING, "doLogin"), new StateEntry(STATE_WAIT_USER_INPUT, EVENT_CANCEL, STATE_NOT_LOGINED, "noAction"), new StateEntry(STATE_LOGIN_PROGRESSING, EVENT_FAILURE, STATE_NOT_LOGINED, "doNotifyFailure"), new StateEntry(STATE_LOGIN_PROGRESSING, EVENT_SUCCESS, STATE_LOGIN_COMPLETED, "doSetLoginCookie"), new StateEntry(STATE_LOGIN_PROGRESSING, EVENT_SUCCESS_ACCOUNT, STATE_LOGIN_COMPLETED, "doRegisterAccount"), new StateEntry(STATE_LOGIN_PROGRESSING, EVENT_SUCCESS_ACCOUNTLOGIN, STATE_LOGIN_COMPLETED, "doRegisterAccountWithLogin"), new StateEntry(STATE_LOGIN_PROGRESSING, EVENT_CANCEL, STATE_NOT_LOGINED, "doCancel")};
    }

    protected void init(Context ctx) {
        this.mState = STATE_INITIAL;
        this.mContext = ctx;
        // new Handler(Callback) binds to the calling thread's Looper, so init must run on a thread
        // that has one, and every event is handled on that thread.
        this.mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LoginFSM.this.mEvent = msg.what;
                LoginFSM.this.doAction(msg.obj);
                // Returning false lets Handler.handleMessage run as well; for a plain Handler it
                // does nothing.
                return false;
            }
        });
        // Only after this does any table row apply, since no row starts from STATE_INITIAL.
        this.mState = STATE_NOT_LOGINED;
    }

    // Finds the transition for the current state and event, invokes its action by name and moves to the target state.
    protected int doAction(Object param) {
        int i = 0;
        try {
            for (; i < transitions.length; i++) {
                StateEntry entry = transitions[i];
                if (entry.event == this.mEvent && entry.fromState == this.mState) {
                    String act = entry.action;
                    Logger.d(TAG, String.format("doAction() / Found Entry (%s) -[ %s /%s ]-> (%s)", new Object[]{stateNames[entry.fromState], eventNames[entry.event], entry.action, stateNames[entry.toState]}));
                    // getMethod finds only public methods of LoginFSM, but invoke dispatches
                    // virtually, so a subclass override of the named action is what runs.
                    Method m = LoginFSM.class.getMethod(act, new Class[]{Object.class});
                    BroadcastType result = BroadcastType.noBroadcast;
                    if (m != null) {
                        this.mIsWaitingEvent = false;
                        result = (BroadcastType) m.invoke(this, new Object[]{param});
                    }
                    int oldState = this.mState;
                    // The target state is stored only after the action returns; if the lookup or
                    // the action throws, the catch below leaves mState unchanged.
                    this.mState = entry.toState;
                    onStateChanged(oldState, entry.toState, result, param);
                    // Every path returns EVENT_ERROR (-1); the outcome shows in mState and
                    // onStateChanged instead.
                    return EVENT_ERROR;
                }
            }
            return EVENT_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_ERROR;
    }

    public int sendEvent(int event, Object param) {
        // Indexes eventNames with event, so an event outside 0 to 14 throws here before anything
        // is posted.
        logCallerInfo("sendEvent", event);
        // Marks an event pending before posting; the event is processed later on the Handler's
        // thread, so the 0 returned says nothing about its outcome.
        this.mIsWaitingEvent = true;
        this.mHandler.sendMessage(this.mHandler.obtainMessage(event, param));
        return STATE_INITIAL;
    }

    public void logCallerInfo(String callee, int event) {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        if (stackElements != null) {
            // Stops one short of the end so the frame after the match, the one that called callee,
            // always exists; the first frame whose method name equals callee ignoring case is
            // used.
            for (int i = 0; i < stackElements.length - 1; i++) {
                if (stackElements[i].getMethodName().equalsIgnoreCase(callee)) {
                    Logger.i(TAG, new StringBuilder(String.valueOf(callee)).append("() : event-").append(eventNames[event]).append(", caller-").append(stackElements[i + 1].getClassName()).append(".").append(stackElements[i + 1].getMethodName()).append("()").toString());
                    return;
                }
            }
        }
        // Reached when no frame names callee; the message says sendEvent whatever callee was
        // passed.
        Logger.e(TAG, "sendEvent() : missing event-logging, event-" + eventNames[event]);
    }

    public BroadcastType noAction(Object param) {
        Logger.d(TAG, "_noAction");
        return BroadcastType.noBroadcast;
    }

    /**
     * The actions share one shape: each takes the event's object, may log and returns noBroadcast;
     * they stay public because doAction finds them with getMethod.
     */
    public BroadcastType doLogin(Object param) {
        Logger.d(TAG, "_doLogIN");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doAutoLogin(Object param) {
        Logger.d(TAG, "_autoLogin");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doOtpLogin(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doOtnLogin(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doReLogin(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doRefresh(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doReloginFailure(Object param) {
        Logger.d(TAG, "_relogin failure");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doReloginCancel(Object param) {
        Logger.d(TAG, "_relogin Cancel");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doLogout(Object param) {
        Logger.d(TAG, "_doLogout");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doCancel(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doSetAccount(Object param) {
        Logger.d(TAG, "_doSetAccount");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doSetOnlyCookie(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doSetLoginCookie(Object param) {
        Logger.d(TAG, "_doSetAccount");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doNotifyFailure(Object param) {
        Logger.d(TAG, "_doNotifyFailure");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doNotifyFailureDeleltingCookie(Object param) {
        Logger.d(TAG, "_doNotifyFailureDeleltingCookie");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doRegisterAccount(Object param) {
        Logger.d(TAG, "_doRegisterAccount");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doRegisterAccountWithLogin(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doSimpleLogin(Object param) {
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doShowLoginDialog(Object param) {
        Logger.d(TAG, "_doShowLoginDialog");
        return BroadcastType.noBroadcast;
    }

    public BroadcastType doShowLoginFailure(Object param) {
        Logger.d(TAG, "_doShowLoginFailure");
        return BroadcastType.noBroadcast;
    }

    /**
     * Called after mState already holds newState, with the action's result and the event's object;
     * here it only logs.
     */
    protected void onStateChanged(int previousState, int newState, BroadcastType result, Object param) {
        Logger.d(TAG, "_onStateChanged");
    }
}
