/*
 * Runs a fixed sequence of startup fetches as an unbound background service and caches the results
 * in the user's shared preferences. onStartCommand queues operations on one OperationChain in
 * order: an optional app version check, then bands, friend groups, autocomplete friend groups, the
 * logged-in person and hot spots. Each operation posts one JSON request and calls runner.next()
 * from both its success and error callbacks, so a failed request still lets the chain move on to
 * the following step. The version check can open an update dialog activity, and a separate chat
 * operation can broadcast a badge update.
 */
package com.nhn.android.me2day.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.helper.LocationHelper;
import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.Room;
import com.nhn.android.me2day.object.RoomList;
import com.nhn.android.me2day.object.VersionCheck;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OperationChain;
import com.nhn.android.me2day.util.OperationRunnable;

import java.util.List;

public class AsyncStartCheckService extends Service {
    private static Logger logger = Logger.getLogger(AsyncStartCheckService.class);
    /**
     * One chain per service instance; every operation queued in onStartCommand is added to this
     * same object before run() is called.
     */
    OperationChain operationRunner = new OperationChain();
    public static boolean NEED_UPDATE = false;
    public static boolean NEED_FORCE_UPDATE = false;

    /**
     * Left empty; all work starts from onStartCommand.
     */
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand intent(%s) flag(%s) startId(%s)", intent, flags, startId);

        UserSharedPrefModel userModel = UserSharedPrefModel.get();

        // The version check is queued only when the market release flag is false, so it runs ahead
        // of the data fetches in that build mode.
        if (!AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {
            operationRunner.add(new AppVersionCheck(
                    this.getApplication()));
        }
        // Bands are fetched before the friend groups because they are queued first; the order of
        // add() calls is the order the chain uses.
        operationRunner.add(new GetBandInfo(userModel));
        operationRunner.add(new GetFriendGroup(userModel));
        operationRunner
                .add(new GetAutocompleteFriendGroup(userModel));
        operationRunner.add(new LoadLoginInfo(userModel));
        operationRunner.add(new LoadHotSpots(userModel));

        // stopSelf is requested as soon as run() returns rather than from the last operation's
        // callback, and START_NOT_STICKY keeps the system from restarting the service after it is
        // killed.
        operationRunner.run();
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    /**
     * Inner class holding a context for LocationHelper; it does no network work and advances the
     * chain right after initializing location information.
     */
    class CurrentLocationCheck implements OperationRunnable {
        Context context;

        public CurrentLocationCheck(Context context) {
            this.context = context;
        }

        @Override
        public boolean run(final OperationChain runner) {

            LocationHelper locationHelper = new LocationHelper(context);
            locationHelper.initLocationInformation();

            // Calls next() itself before returning, as the request-based operations do from their
            // callbacks.
            runner.next();
            return false;
        }
    }

    /**
     * Asks the server for the latest version of this app and, when the reply says an update is
     * needed, launches the update dialog.
     */
    class AppVersionCheck implements OperationRunnable {
        Context context;

        public AppVersionCheck(Context context) {
            this.context = context;
        }

        @Override
        public boolean run(final OperationChain runner) {
            // The target OS string follows the same flag as in onStartCommand: "android_dev" when
            // the flag is false, "android" otherwise.
            String target_os;
            if (!AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {
                target_os = "android_dev";
            } else {
                target_os = "android";
            }

            // The installed version name is sent with the request and kept final so the callback
            // can log it next to the server's version.
            final String localVersion = M2baseUtility
                    .getVersionName(context);

            String url = BaseProtocol.getLatestAppVersion(target_os,
                    localVersion);

            JsonWorker worker = new JsonWorker(url, new JsonListener() {

                @Override
                public void onSuccess(BaseObj response) {
                    // A null response skips the dialog but still advances the chain below.
                    if (response != null) {
                        VersionCheck versionCheckObj = response
                                .as(VersionCheck.class);
                        String serverVersion = versionCheckObj.getVersion();
                        String url = versionCheckObj.getInstallUrl();

                        boolean needUpdate = versionCheckObj.getNeedUpdate();
                        boolean needForceUpdate = versionCheckObj
                                .getNeedForceUpdate();
                        logger.d("serverVersion[%s], localVersion[%s] needUpdate[%s] needForceUpdate[%s]", serverVersion, localVersion, needUpdate, needForceUpdate);
                        // Either flag opens the dialog; needForceUpdate is passed through so the
                        // dialog can tell a required update from an optional one.
                        if (needUpdate || needForceUpdate) {
                            showUpdateNoticeDialog(serverVersion, url,
                                    needForceUpdate, context);
                        }
                    }
                    // Runs whether or not a dialog was shown, so the remaining fetches are not
                    // held up by the version check.
                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });
            worker.post();
            return false;
        }

        /**
         * Starts NewVersionDialogActivity through a one-shot PendingIntent carrying the server
         * version as "dialogMessage", the install URL as "url" and the force flag as "need_force".
         */
        private void showUpdateNoticeDialog(String serverVersion,
                                            String url, boolean needForce, Context context) {

            logger.d("showUpdateNoticeDialog(%s)", serverVersion);

            Intent intent = new Intent(context, NewVersionDialogActivity.class);
            intent.putExtra("dialogMessage", serverVersion);
            intent.putExtra("url", url);
            intent.putExtra("need_force", needForce);
            // Request code 0 with FLAG_ONE_SHOT makes this PendingIntent usable for a single
            // send().
            PendingIntent pie = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            logger.d("PendingIntent pie(%s)", pie.getTargetPackage());
            logger.d("intent(%s)", intent.getAction());
            // A cancelled PendingIntent is only logged; the chain was already advanced by the
            // caller's callback, so no dialog appears and nothing else changes.
            try {
                pie.send();
                logger.d("send ok");
            } catch (PendingIntent.CanceledException e) {
                logger.e(e);
            }

        }
    }

    /**
     * Callback shape for receiving a parsed VersionCheck.
     */
    public interface VersionCheckListener {

        public void onReceiveVersionInfo(VersionCheck version);

    }

    /**
     * Static nested operation: it needs no service reference, only the preferences model passed
     * in, and saves the raw friend group response as a string.
     */
    public static class GetFriendGroup implements OperationRunnable {
        UserSharedPrefModel userModel;

        public GetFriendGroup(UserSharedPrefModel userModel) {
            this.userModel = userModel;
        }

        @Override
        public boolean run(final OperationChain runner) {

            JsonWorker worker = new JsonWorker(
                    BaseProtocol.getFriendGroup(), new JsonListener() {
                @Override
                public void onSuccess(BaseObj response) {
                    // The whole response is stored as its string form, not parsed into objects.
                    String resultJson = response.toString();
                    userModel.setFriendGroups(resultJson);
                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });
            worker.post();

            return false;
        }
    }

    /**
     * Fetches the bands for the current user id read from the preferences model at run time and
     * stores the response string.
     */
    public static class GetBandInfo implements OperationRunnable {
        UserSharedPrefModel userModel;

        public GetBandInfo(UserSharedPrefModel userModel) {
            this.userModel = userModel;
        }

        @Override
        public boolean run(final OperationChain runner) {

            JsonWorker worker = new JsonWorker(BaseProtocol.getBands(userModel
                    .getUserId()), new JsonListener() {

                @Override
                public void onSuccess(BaseObj response) {
                    String resultJson = response.toString();
                    userModel.setBands(resultJson);
                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });
            worker.post();
            return false;
        }
    }

    /**
     * Same pattern as GetFriendGroup, but for the autocomplete friend group endpoint and its own
     * preference entry.
     */
    public static class GetAutocompleteFriendGroup implements
            OperationRunnable {
        UserSharedPrefModel userModel;

        public GetAutocompleteFriendGroup(UserSharedPrefModel userModel) {
            this.userModel = userModel;
        }

        public boolean run(final OperationChain runner) {

            JsonWorker worker = new JsonWorker(
                    BaseProtocol.getAutocompleteFriendGroup(),
                    new JsonListener() {

                        @Override
                        public void onSuccess(BaseObj response) {
                            String resultJson = response.toString();
                            userModel.setAutocompleteFriendGroup(resultJson);
                            runner.next();
                        }

                        @Override
                        public void onError(int statusCode, ApiResponse result) {
                            runner.next();
                        }
                    });
            worker.post();
            return false;
        }
    }

    /**
     * Fetches the person record for the stored user id and saves it as a PersonObj.
     */
    public static class LoadLoginInfo implements OperationRunnable {
        UserSharedPrefModel userModel;

        public LoadLoginInfo(UserSharedPrefModel userModel) {
            this.userModel = userModel;
        }

        public boolean run(final OperationChain runner) {
            String userId = userModel.getUserId();
            String url = BaseProtocol.getPerson(userId);
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
                @Override
                public void onSuccess(BaseObj response) {
                    // Only a non-null response is converted with as(PersonObj.class); the stored
                    // person is left unchanged otherwise.
                    if (response != null) {

                        PersonObj personObj = response.as(PersonObj.class);
                        userModel.setPersonObj(personObj);

                    }
                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });

            jsonWorker.post();
            return false;
        }

    }

    /**
     * Inner class so the callback can use the outer logger; it stores the hot spot response string
     * only when the response is non-null.
     */
    public class LoadHotSpots implements OperationRunnable {
        UserSharedPrefModel userModel;

        public LoadHotSpots(UserSharedPrefModel userModel) {
            this.userModel = userModel;
        }

        @Override
        public boolean run(final OperationChain runner) {
            String url = BaseProtocol.getHotSpots();
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
                @Override
                public void onSuccess(BaseObj response) {
                    if (response != null) {
                        String resultJson = response.toString();
                        logger.d("loadHotSpots(%s)", resultJson);
                        userModel.setHotSpots(resultJson);
                    }

                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });

            jsonWorker.post();
            return false;
        }
    }

    /**
     * Checks the chat rooms for unread messages and broadcasts a badge update if any room has one;
     * it takes no constructor arguments and uses the outer service to send the broadcast.
     */
    public class LoadChatNewMessage implements OperationRunnable {

        @Override
        public boolean run(final OperationChain runner) {
            // The request is built with the talk server date held by Me2dayChatApplication at the
            // moment run() is called.
            final String url = BaseProtocol.getTalkRooms("", 0, 200,
                    Me2dayChatApplication.getTalkServerDate());
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

                @Override
                public void onSuccess(BaseObj response) {
                    if (response != null) {

                        RoomList scopeObj = new RoomList();
                        // The empty RoomList created above is replaced by the parsed result, which
                        // may be null, hence the check below.
                        scopeObj = RoomList.parse(response.toJson(),
                                RoomList.class);
                        boolean isNewMessage = false;
                        if (scopeObj != null) {
                            List<Room> roomList = scopeObj.getRooms();
                            // Stops at the first room with a positive count: for counts 0, 3 and 5
                            // the loop ends on the second room with isNewMessage true.
                            for (Room room : roomList) {
                                int cnt = room.getNewMessageCount();
                                if (cnt > 0) {
                                    isNewMessage = true;
                                    break;
                                }
                            }
                        }
                        // Only the "visible" true case is broadcast; when no room has new messages
                        // nothing is sent, so an already visible badge is not hidden from here.
                        if (isNewMessage) {
                            Intent intent = new Intent();
                            intent.setAction("com.nhn.android.me2day.chat.badge.UPDATE");
                            intent.putExtra("visible", true);
                            AsyncStartCheckService.this.sendBroadcast(intent);
                        }
                    }
                    // Advances on both parsed and null responses so the chain continues regardless
                    // of chat state.
                    runner.next();
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    runner.next();
                }
            });

            jsonWorker.post();

            return false;
        }

    }
}
