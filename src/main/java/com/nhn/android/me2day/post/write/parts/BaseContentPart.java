/*
 * Abstract base for the content pickers inside `SelectContentActivity`. It forwards common
 * Activity calls to the held activity and gives empty defaults for the lifecycle hooks. Subclasses
 * supply loading, binding, search, backup and cancel. `goPeopleDetailActivity` opens a theme
 * either in a browser or in the detail screen.
 */
package com.nhn.android.me2day.post.write.parts;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.people.PeopleDetailActivity;
import com.nhn.android.me2day.object.Theme;
import com.nhn.android.me2day.post.write.SelectContentActivity;
import com.nhn.android.me2day.util.Logger;

public abstract class BaseContentPart {

    private static Logger logger = Logger.getLogger(BaseContentPart.class);

    /**
     * Null after the no-argument constructor; every proxy method needs `setActivity` to be called
     * first.
     */
    private SelectContentActivity activity;

    private String keyword;

    public BaseContentPart() {
        super();
    }

    public BaseContentPart(SelectContentActivity activity) {
        super();
        setActivity(activity);
    }

    public SelectContentActivity getActivity() {
        return activity;
    }

    public void setActivity(SelectContentActivity activity) {
        this.activity = activity;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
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

    abstract public void load();

    abstract public void bindListView();

    abstract public void search();

    abstract public void backupData();

    abstract public void cancel();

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
     * Treats the object as a `Theme`. With zero posts, its content URL opens in a browser.
     * Otherwise the detail screen opens with the hot-review title, menu type 4, the given domain
     * and the theme identifier as the default page.
     */
    public void goPeopleDetailActivity(String domain, BaseObj bastObj) {
        Theme theme = bastObj.as(Theme.class);
        int postCount = theme.getPostsCount();

        if (postCount == 0) {
            callMobileWeb(theme.getContentUrl());
        } else {
            logger.d("goPeopleDetailActivity(), content=%s", theme);
            Intent intent = new Intent(getActivity(), PeopleDetailActivity.class);
            intent.putExtra("title", getResources().getString(
                    R.string.people_menu_hot_review));
            intent.putExtra("people_menu_type", 4);
            intent.putExtra("domain", domain);
            intent.putExtra("default_page_id", theme.getIdentifier());
            startActivity(intent);
        }
    }

    /**
     * Sends a VIEW intent with the DEFAULT and BROWSABLE categories. Any exception, such as no app
     * to handle it, is logged and swallowed, so the caller never sees a failure.
     */
    private void callMobileWeb(String contentUrl) {

        try {
            Intent LaunchIntent = new Intent(Intent.ACTION_VIEW);
            LaunchIntent.addCategory(Intent.CATEGORY_DEFAULT);
            LaunchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            LaunchIntent.setData(Uri.parse(contentUrl));

            getActivity().startActivity(LaunchIntent);
        } catch (Exception e) {
            logger.e(e);
        }
    }

}
