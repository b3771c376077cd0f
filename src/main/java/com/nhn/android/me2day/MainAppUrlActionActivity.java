/*
 * Entry point for app-URL intents: it reads the intent's action, scheme and data, parses the data
 * string into a Uri, and picks a handler by the Uri's host. Each known host gets its own
 * AppUrlBaseAdapter subclass, which receives this activity and the full Uri through gotoUri and
 * does the navigation. Any other host opens TabMenuHomeActivity and closes this activity. The
 * fields only hold values from the intent that launched the activity, filled in by onCreate before
 * parse runs.
 */
package com.nhn.android.me2day;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nhn.android.me2day.applink.AppHostAccountAdapter;
import com.nhn.android.me2day.applink.AppHostCreateAdapter;
import com.nhn.android.me2day.applink.AppHostFriendsAdapter;
import com.nhn.android.me2day.applink.AppHostInviteAdapter;
import com.nhn.android.me2day.applink.AppHostLinkAdapter;
import com.nhn.android.me2day.applink.AppHostListAdapter;
import com.nhn.android.me2day.applink.AppHostMailetAdapter;
import com.nhn.android.me2day.applink.AppHostMe2LiveAdapter;
import com.nhn.android.me2day.applink.AppHostOpenAdapter;
import com.nhn.android.me2day.applink.AppHostViewAdapter;
import com.nhn.android.me2day.applink.AppUrlBaseAdapter;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.LCSManager;
import com.nhn.android.me2day.util.Logger;

public class MainAppUrlActionActivity extends Me2dayBaseActivity {
    private static Logger logger = Logger.getLogger(MainAppUrlActionActivity.class);

    String recvAction;
    String scheme;
    String host;
    String dataString;

    Intent intent;
    AppUrlBaseAdapter appUrlAdapter;

    /**
     * 기능에 따라 필요한 ActionAdapter 를 각각 구현한다.
     * 
     * @see com.nhn.android.me2day.base.Me2dayBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = this.getIntent();
        recvAction = intent.getAction();
        scheme = intent.getScheme();
        dataString = intent.getDataString();

        Uri uri = Uri.parse(dataString);
        host = uri.getHost();
        logger.d("AppUrl ACTION : %s, SCHEME : %s, HOST : %s", recvAction, scheme, host);
        logger.d("AppUrl URI : %s", uri);

        // All routing happens synchronously inside onCreate, so the decision is made once per
        // launch, from the starting intent only.
        parse(uri);

    }

    private void parse(Uri uri) {

        // Both stats calls run before the host check, so every app-URL launch is reported, known
        // host or not.
        LCSManager.sendRequest(getApplicationContext());
        AppStatManager.sendRequest(0);

        // Each match is case-sensitive, and calling equals on the literal means a null host
        // matches nothing and falls through to the final else branch.
        if ("view".equals(host)) {
            appUrlAdapter = new AppHostViewAdapter();
            // In the adapter branches this activity does not call finish itself; what happens to
            // it next is left to the adapter's gotoUri.
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("invite".equals(host)) {
            appUrlAdapter = new AppHostInviteAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("open".equals(host)) {
            appUrlAdapter = new AppHostOpenAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("list".equals(host)) {
            appUrlAdapter = new AppHostListAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("create".equals(host)) {
            appUrlAdapter = new AppHostCreateAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("mailet".equals(host)) {
            appUrlAdapter = new AppHostMailetAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("friends".equals(host)) {
            appUrlAdapter = new AppHostFriendsAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("account".equals(host)) {
            appUrlAdapter = new AppHostAccountAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("link".equals(host)) {
            appUrlAdapter = new AppHostLinkAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else if ("me2live".equals(host)) {
            appUrlAdapter = new AppHostMe2LiveAdapter();
            appUrlAdapter.gotoUri(MainAppUrlActionActivity.this, uri);
        } else {
            // This local Intent hides the intent field; the field still holds the intent that
            // launched this activity.
            Intent intent = new Intent();
            intent.setClass(MainAppUrlActionActivity.this, TabMenuHomeActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses a TabMenuHomeActivity already at the top of the
            // stack instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
