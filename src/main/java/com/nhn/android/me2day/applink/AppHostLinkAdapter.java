package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

import java.util.Locale;

public class AppHostLinkAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger
			.getLogger(AppHostLinkAdapter.class);

	Activity activity;
	
	public static final String HTTP_PREF = "http://";
	
	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getQueryParameter("url");
		logger.d("Called doLinkHost(), func=" + func);

		if(!TextUtils.isEmpty(func)){
			String linkUrl = func;
			if (linkUrl != null && linkUrl.length() > 0) {
				linkUrl = getFullHttpPref(linkUrl);
				boolean isFull = checkFullBrowserLoading(linkUrl);
				
				// true: open in the external browser
				if(isFull){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(linkUrl));
					activity.startActivity(intent);
				// false: open in the in-app browser on top of the home tab
				}else{
				    Intent intent = new Intent(activity, MiniBrowserActivity.class);
				    intent.setData(Uri.parse(linkUrl));
				    intent.putExtra("type", 1);
					
				    Intent parentIntent = new Intent(activity, TabMenuHomeActivity.class);
				    // The home tab is placed beneath the in-app browser, so Back from the browser
				    // lands on the home tab instead of leaving the app.
				    TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
				    taskStackBuilder.addNextIntent(parentIntent);
				    taskStackBuilder.addNextIntent(intent);
				    taskStackBuilder.startActivities();
				}
				
			}
			activity.finish();
			
		}
		
	}

	
	public static String getFullHttpPref(String url) {
		String returnStr = "";

		if (null != url) {
			boolean isHttpUrl = url.startsWith(HTTP_PREF) || url.startsWith("https://");
			if (!isHttpUrl) {
				returnStr = HTTP_PREF + url;
			} else {
				returnStr = url;
			}
		}
		return returnStr;
	}
	
	/**
	 * Defaults to true, meaning the external browser. It returns false only on SDK 8 or newer when
	 * the host is one of the three domains or a subdomain of one. A URL with no parsable host
	 * keeps true. Lowercasing with Locale.US makes the match independent of case and the device
	 * locale.
	 */
	static public boolean checkFullBrowserLoading(String urlStr) {
			boolean result = true;
			logger.d("checkFullBrowserLoading(), URL=%s",urlStr);
			logger.d("checkFullBrowserLoading(), Build.VERSION.SDK_INT=%d",android.os.Build.VERSION.SDK_INT);
			
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				String host = Uri.parse(getFullHttpPref(urlStr)).getHost();
				if (host != null) {
					host = host.toLowerCase(Locale.US);
					if(isHostOf(host, "me2day.net")){
						result = false;
					}
					else if (isHostOf(host, "naver.com")){
						result = false;
					}else if(isHostOf(host, "me2.do")){
						result = false;
					}
				}
			}
		return result;
	}

	/**
	 * The required dot keeps lookalike hosts out: a host that merely ends with the domain text,
	 * with no dot before it, does not match.
	 */
	private static boolean isHostOf(String host, String domain) {
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
}
