package com.nhn.android.me2day.m1.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nhn.android.me2day.util.web.MiniBrowserActivity;

/**
 * Terms pages of the sign-up forms: the in-app browser, opened with the extras "title" and "url"
 * (the browser itself reads the URL from the intent's data).
 */
public class RegInWebActivity extends MiniBrowserActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// This must run before super.onCreate, which reads the URL from the data. Data that is
		// already set is kept.
		if (intent != null && intent.getData() == null && intent.getStringExtra("url") != null) {
			intent.setData(Uri.parse(intent.getStringExtra("url")));
		}
		super.onCreate(savedInstanceState);
	}
}
