/*
 * Activity that only runs the base onCreate and sets up no layout or state of its own.
 */
package com.nhn.android.me2day.menu.my;

import android.app.Activity;
import android.os.Bundle;

public class OthersAdapterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
