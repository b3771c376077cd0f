/*
 * Concrete base for the parts of `WritePostingActivity`. It forwards common Activity calls to the
 * held activity and gives empty defaults for the lifecycle hooks and `execute`. `AutoCallPart` and
 * `CategoryPart` override these to add their own behaviour.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.nhn.android.me2day.post.write.WritePostingActivity;

public class BaseWritePostingPart {

    /**
     * Protected so subclasses can use it directly, as `AutoCallPart` does for window measurements;
     * it is null until set.
     */
    protected WritePostingActivity activity;

    public BaseWritePostingPart() {
        super();
    }

    public BaseWritePostingPart(WritePostingActivity activity) {
        super();
        setActivity(activity);
    }

    public WritePostingActivity getActivity() {
        return activity;
    }

    public void setActivity(WritePostingActivity activity) {
        this.activity = activity;
    }

    // Proxy Method
    public Intent getIntent() {
        return getActivity().getIntent();
    }

    public View findViewById(int resId) {
        return getActivity().findViewById(resId);
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void finish() {
        getActivity().finish();
    }

    public String getString(int resId) {
        return getActivity().getString(resId);
    }

    public Resources getResources() {
        return getActivity().getResources();
    }

    public CharSequence getText(int resId) {
        return getActivity().getText(resId);
    }

    // ------------------------------------------------------

    public void onCreate() {

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Returns false so the part does not claim the result; `CategoryPart` returns true when it
     * consumes one.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void execute() {

    }

}
