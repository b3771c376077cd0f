/*
 * Abstract base for the parts of `PostingBodyActivity`. It forwards common Activity calls to the
 * held activity. Every lifecycle hook, `setPostingData`, `savePostingData` and `execute` is an
 * empty default that subclasses override as needed.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.nhn.android.me2day.post.write.PostingBodyActivity;

public abstract class BasePostingBodyPart {

    /**
     * Package-private, so subclasses in this package can read it directly; it is null until set.
     */
    PostingBodyActivity activity;

    public BasePostingBodyPart() {
        super();
    }

    public BasePostingBodyPart(PostingBodyActivity activity) {
        super();
        setActivity(activity);
    }

    public PostingBodyActivity getActivity() {
        return activity;
    }

    public void setActivity(PostingBodyActivity activity) {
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
     * By default the result is reported as not handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The hooks for loading and saving posting data, and `execute`, do nothing unless overridden.
     */
    public void setPostingData() {

    }

    public void savePostingData() {

    }

    public void execute() {

    }

}
