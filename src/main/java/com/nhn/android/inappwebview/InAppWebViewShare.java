/*
 * Opens the system share chooser for a plain-text subject and body, starting the chooser through a
 * PendingIntent.
 */
package com.nhn.android.inappwebview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.inappwebview.system.WebViewResources;

public class InAppWebViewShare
{
	public static void share(Context context, String title, String subject, String text)
	{
		// 값을 지정합니다.
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Subjects under 17 characters get three trailing spaces, e.g. "News" (4 characters)
		// becomes "News   "; a subject of 17 or more characters passes unchanged.
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.length() < 17 ? String.format("%s   ", subject) : subject);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		
		PendingIntent  p = PendingIntent.getActivity(context, 0, Intent.createChooser(sendIntent, WebViewResources.getInstance().getString(1)), PendingIntent.FLAG_UPDATE_CURRENT);
		
		try
		{
			// A send failure, such as a cancelled PendingIntent, is only logged.
			p.send();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}

	}
}
