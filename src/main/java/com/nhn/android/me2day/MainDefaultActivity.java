/*
 * Splash screen that runs app start-up and then hands off to TabMenuHomeActivity. onCreate reports
 * start-up stats, warns when external storage is missing, and queues location and Naver login
 * setup on a main-thread Handler. It also starts the sticker download service and clears launcher
 * notifications. A logged-in user then gets a time-zone sync, a push subscription and the home
 * screen; anyone else gets the home screen opened on the people menu. The time-zone sync chains
 * two server calls: a fetch, then an update sent only when the device zone differs from the stored
 * one.
 */
package com.nhn.android.me2day;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.ImageTypeConstants;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.helper.LocationHelper;
import com.nhn.android.me2day.m1.talk.ConfigInfo;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.service.StickerDowloadService;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.service.pushutil.PushPolicy;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.LCSManager;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.error.ErrorReporter;
import com.nhn.android.naver.login.LoginAccountManager;

import java.util.TimeZone;

public class MainDefaultActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(MainDefaultActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_default_splash);

        // getInstance is called only for its setup side effect; the returned reporter is not kept.
        ErrorReporter.getInstance(this.getApplicationContext());

        // 시작을 알린다.
        LCSManager.sendRequest(getApplicationContext());
        // 자료 수집 / LCS 자료 수집/
        AppStatManager.sendRequest(0);

        // 외부 저장소 체크
        if (!AppInfoUtility.isAvailableExternalMemory()) {
            // This is only a warning: start-up goes on without external storage.
            Toast.makeText(this, R.string.err_no_external_memory, Toast.LENGTH_LONG).show();
        }

        // GPS 위치 정보 검색(LocationHelper)
        locationGPSSearch();

        // Naver 로그인 정보 초기화. MainDefaultActivity에서 수행되는 작업
        initCommonNaverLoginInit();

        // 이모티콘 변환 모듈. MainDefaultActivity에서 수행되는 작업
        ImageTypeConstants.initialize(this);

        // 스티커 다운로드
        Intent iService = new Intent(this, StickerDowloadService.class);
        // The sticker service starts whether or not the user is logged in.
        startService(iService);

        LauncherUtils.notificationCancle(MainDefaultActivity.this);

        // Both branches end in startTabMenuHome, which runs after a delay, so the splash layout
        // stays on screen while the delayed launch is pending.
        if (AppInfoUtility.isLogin()) {
            // 타임존 체크
            compareTimeZone();
            // 로그인 정보가 있는 경우에는 Home 다이렉트
            startTabMenuHome(false);

            // These calls run synchronously here, right after the home launch is scheduled, so
            // they finish before the delayed Runnable starts the home screen.
            Me2dayApplication.macManagerInit();
            PushPolicy.subscribePushChannel(this);
            AppStatManager.sendRequest(3);
        } else {
            // 로그인 되어있지 않은 경우는 사람 메뉴로 다이렉트
            startTabMenuHome(true);
        }

    }

    private void locationGPSSearch() {

        // Posting to a Handler created on the main thread delays the work until after onCreate
        // returns; it still runs on the main thread, not in the background.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                new LocationHelper(MainDefaultActivity.this).initLocationInformation();
            }
        });
    }

    /**
     * Naver 검색 통합 로그인 정보 초기화
     */
    private void initCommonNaverLoginInit() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                LoginAccountManager.getBaseInstance().init(getApplicationContext(), "ME2MOBILEAPP", true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult requestCode[%s] resultCode[%s]", requestCode, resultCode);

        // Only request code 212 is handled. For that code, a result other than RESULT_OK or
        // RESULT_CANCELED leaves the splash open, and any other request code is ignored.
        switch (requestCode) {
            case 212:
                if (resultCode == Activity.RESULT_OK) {
                    // 로그인 성공, Home으로 이동
                    startTabMenuHome(false);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // 로그인 취소, 종료 한다.
                    finish();
                }

                break;
        }

    }

    /**
     * 사용자 단말 timeZone 상태와 me2day 서버에 등록되어 있는 timeZone 정보가 다를경우 재설정한다. 단말 timeZone 이 Asia/Dili 인
     * 경우는 설정하지 않는다.
     */
    private void compareTimeZone() {
        logger.d(">>>> user compareTimeZone");
        String url = BaseProtocol.getTimeZone();
        // onSuccess ignores the returned object; getTimeZoneComplete reads the stored zone from
        // ConfigInfo instead. onError is empty, so if the fetch fails, no update is sent.
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                getTimeZoneComplete();
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
            }
        });
        jsonWorker.post();

    }

    private void getTimeZoneComplete() {
        TimeZone mytimezone = TimeZone.getDefault();
        String locationText = mytimezone.getID();
        logger.d(">>>> getTimeZoneComplete compareTimeZone is %s", locationText);
        // Worked example: device zone "Asia/Seoul" with a stored "asia/seoul" matches without
        // regard to case, so nothing is sent. A stored "America/New_York" or a null stored value
        // leads to setUserTimeZone("Asia/Seoul"). A device zone of "Asia/Dili" is never sent.
        if (!locationText.equalsIgnoreCase("Asia/Dili")) {
            // ConfigInfo 의 timeZone 이 널이면 그냥 넣는다
            if (ConfigInfo.getTimeZone() != null) {
                if (!ConfigInfo.getTimeZone().equalsIgnoreCase(locationText))
                    setUserTimeZone(locationText);
            } else
                setUserTimeZone(locationText);
        }
    }

    private void setUserTimeZone(String timeZone) {
        logger.d(">>>> usetUserTimeZone compareTimeZone is %s", timeZone);

        String url = BaseProtocol.setTimeZone(timeZone);
        // The outcome of the update is only logged; nothing is retried and ConfigInfo is not
        // changed here.
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

            @Override
            public void onSuccess(BaseObj baseObj) {
                logger.d(">>Called setTimeZoneWorker() completed");
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d(">>Called setTimeZoneWorker() error %s", result.getMessage());

            }
        });

        jsonWorker.post();
    }

    private void startTabMenuHome(final boolean toPeople) {
        // There are two 400 ms delays in a row: the home screen launches about 400 ms after this
        // call, and the splash finishes about 400 ms after that.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The Intent is built with the application context, but it is started through this
                // activity's startActivity, so the launch happens as a normal activity launch from
                // here.
                Intent bandIntent = new Intent(Me2dayApplication.getCurrentApplication(), TabMenuHomeActivity.class);
                // Only a non-logged-in start passes "menu_type" = "people"; a logged-in start
                // leaves the extra out and gets the default home menu.
                if (toPeople) {
                    bandIntent.putExtra("menu_type", "people");
                }
                startActivity(bandIntent);
                // overridePendingTransition has to come right after startActivity so that the
                // splash animations apply to this screen change.
                overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
                // Finishing only after the second delay keeps the splash alive while the
                // transition animation plays.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }
        }, 400);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
