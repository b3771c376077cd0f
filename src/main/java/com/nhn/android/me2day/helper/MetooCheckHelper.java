/*
 * Sends the me-too requests for one post. checkMetooable first asks the server whether the post
 * can be me-too'd. It then sends either a me-too or a cancel request, depending on whether that
 * check succeeds or fails. On success of either request, a Post's local count moves by one and a
 * toast shows the server's "description" text. When the user is not logged in, no request is made
 * and the login screen opens instead. The popupWindow field is shared between the callbacks so an
 * earlier toast can be dismissed before the me-too toast appears.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.MetooPost;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

public class MetooCheckHelper {
    private static Logger logger = Logger.getLogger(MetooCheckHelper.class);
    Activity activity;
    /**
     * Holds the toast returned by the last successful doMeToo; each later success in doMeToo or
     * cancelMeToo dismisses it and clears it first.
     */
    private PopupWindow popupWindow;

    public MetooCheckHelper(Activity activity) {
        this.activity = activity;
    }

    // Post 와 MetooPost 모두에서 postId 를 꺼낸다
    private String getPostId(final BaseObj baseObj) {
        // Any other BaseObj subtype, or null, falls through both checks and yields null, which is
        // passed as-is to the BaseProtocol URL builders.
        String postId = null;
        if (baseObj instanceof Post) {
            postId = ((Post) baseObj).getPostId();
        } else if (baseObj instanceof MetooPost) {
            postId = ((MetooPost) baseObj).getPost().getPostId();
        }
        return postId;
    }

    /**
     * Runs the check request, then chains a second request from its callback, so a single call
     * sends up to two requests in sequence.
     */
    public void checkMetooable(final BaseObj baseObj) {
        if (AppInfoUtility.isLogin()) {
            String url = BaseProtocol.checkMetooable(getPostId(baseObj));
            JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
                @Override
                public void onSuccess(BaseObj response) {
                    logger.d("T.user checkMetooable(%s), onSuccess", response);
                    // The check's result picks the follow-up: a success response sends the me-too
                    // request, and any error response (any statusCode) sends the cancel request.
                    doMeToo(baseObj);
                }

                @Override
                public void onError(int statusCode, ApiResponse result) {
                    logger.d("T.user checkMetooable(%s), onError", result);
                    cancelMeToo(baseObj);
                }
            });
            jsonWorker.post();
        } else {
            Intent intent = new Intent();
            // Without a login, no request is sent; the login activity is opened with request code
            // 212.
            RedirectUtility.LoginActivity(activity, intent, 212);
        }
    }

    // Post 일경우 카운트를 바꿔주고, 토스트를 띄운다
    private void doMeToo(final BaseObj baseObj) {
        String postId = getPostId(baseObj);
        String url = BaseProtocol.metoo(postId);
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("T.user doMeToo(%s), onSuccess", response);
                // Only a Post has its count changed locally; for a MetooPost the count is left as
                // is, and only the toast is shown.
                if (baseObj instanceof Post) {
                    // 메투 성공시에 listentry 의 metoocount 를 하나 증가시킨다
                    Post post = (Post) baseObj;
                    // For example, a count of 4 becomes 5.
                    int metooCount = post.getMetooCount() + 1;
                    post.setMetooCount(metooCount);
                }

                // Dismissing before reassigning keeps at most one toast from this helper on
                // screen.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                popupWindow = Me2dayUIUtility.showToast(activity, R.drawable.icon_detail_alert_me2, response.getString("description"));
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("T.user doMeToo(%s), onError", result);
                // Errors leave the count and any visible toast unchanged and only show the
                // response's error message.
                Utility.showResponseErrorToast(activity, result);
            }
        });
        jsonWorker.post();
    }

    private void cancelMeToo(final BaseObj baseObj) {
        String url = BaseProtocol.cancelMetoo(getPostId(baseObj));
        JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {
            @Override
            public void onSuccess(BaseObj response) {
                logger.d("T.user cancelMeToo(%s), onSuccess", response);
                if (baseObj instanceof Post) {
                    // 메투 취소 성공시에 listentry 의 metoocount 를 하나 감소시킨다
                    Post post = (Post) baseObj;
                    // For example, 5 becomes 4; there is no floor, so 0 would become -1.
                    int metooCount = post.getMetooCount() - 1;
                    post.setMetooCount(metooCount);
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                Me2dayUIUtility.showToast(activity, R.drawable.icon_detail_alert_me2, response.getString("description"));
            }

            @Override
            public void onError(int statusCode, ApiResponse result) {
                logger.d("T.user cancelMeToo(%s), onError", result);
                Utility.showResponseErrorToast(activity, result);
            }
        });
        jsonWorker.post();
    }
}
