/*
 * Sends a click-tracking GET request built from the click type and shared app settings, through
 * one lazily created HttpSender that releases itself once the request succeeds or fails.
 */
package com.nhn.android.navernotice;

import android.text.TextUtils;

import java.io.InputStream;

public class NClickSender {
    private static HttpSender httpSender;

    public static synchronized void send(final String clickType) {
        // A null or empty click type sends nothing.
        if(TextUtils.isEmpty(clickType)) {
            return;
        }        

        // Both callbacks call release, so a send after the previous request finishes builds a new
        // sender.
        if(httpSender == null) {
            httpSender = new HttpSender(Thread.MIN_PRIORITY, new HttpSender.Listener() {
                @Override
                public void onSuccess(String url, InputStream is) {
                    release();
                }

                @Override
                public void onFailure(String url) {
                    release();
                }
            }, "NClickHandler");
        }
        
        // These values are read on every call, so later changes apply to the next request.
        httpSender.setUserAgent(NaverNoticeManager.sNClicksUserAgent);
        httpSender.setReferer(NaverNoticeManager.sNClicksReferer);

        String appCode = NaverNoticeManager.sAppCode;

        String url = "http://" + NClickConstant.NCLICKS_DOMAIN + "/cc?a=" + clickType
                + "&i=" + appCode + "&nsc=androidapp.notice" + "&m=0&u=about%3Ablank";
        httpSender.requestSendByGetMethod(url);
    }

    public static synchronized void release() {
    	// Does nothing when no sender exists.
    	if (httpSender != null) {
            httpSender.quit();
            httpSender = null;
        }   
    }
}
