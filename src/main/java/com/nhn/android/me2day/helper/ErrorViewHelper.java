/*
 * Shows one shared network-error view inside a given container and removes it again. The view is
 * inflated once and kept in a static field until dismissErrorView clears it. Its reconnect button
 * shows a progress dialog and notifies the static listener.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

public class ErrorViewHelper {
    private static Logger logger = Logger.getLogger(ErrorViewHelper.class);
    /**
     * Single instance for the whole process; it can sit in only one container at a time.
     */
    private static View errorView;

    /**
     * The last listener set wins; without one, the reconnect button does nothing.
     */
    private static ErrorViewHelperListener errorViewHelperListener;

    public interface ErrorViewHelperListener {
        public void onClickRefreshBtn();

    }

    public static void setErrorViewHelperListener(ErrorViewHelperListener listener) {
        errorViewHelperListener = listener;
    }

    /**
     * 네트워크 에러 메시지
     * 
     * @param activity
     */
    public static void showErrorView(final Activity activity, ViewGroup container) {
        if (container != null) {
            if (errorView == null) {
                LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                errorView = inflater.inflate(R.layout.error_view_layout, null);
                // Sized to the container at first inflation; a container that has not been laid
                // out yet reports 0 by 0.
                errorView.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
                Button redirectConnectBtn = (Button) errorView.findViewById(R.id.reconnect_btn);
                // The click handler keeps the Activity passed at first inflation until the view is
                // dismissed and rebuilt.
                redirectConnectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorViewHelperListener != null) {
                            ProgressDialogHelper.show(activity);
                            errorViewHelperListener.onClickRefreshBtn();
                        }
                    }
                });
            }
            // A View can have only one parent, so it is detached from any previous container
            // before being added.
            if (errorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            container.addView(errorView);
        }
    }

    /**
     * 네트워크 에러 메시지
     * 
     * @param container
     */
    public static void dismissErrorView(ViewGroup container) {
        if (container != null) {
            container.removeView(errorView);
            // Cleared so the next show inflates a fresh view tied to the new Activity and
            // container size.
            errorView = null;
        }
    }

}
