/*
 * An EditText that, when constructed, asks the input method for English as the default input mode
 * with symbols enabled, by setting private IME options. On the device models listed in init it
 * leaves those options unset instead.
 */
package com.nhn.android.me2day.m1.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nhn.android.me2day.util.Logger;

public class EnglishEditText extends EditText {
	private static Logger logger = Logger
			.getLogger(EnglishEditText.class);

	public EnglishEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EnglishEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		logger.d("init");
		String[] defaultImeBugDevices = new String[] {
				"GT-I9003" 
		};
		
		boolean isSkip = false;
		String deviceName = Build.MODEL;
		// 특정 단말에서는 private IME 옵션을 설정하지 않는다.
		for( String bugDevice : defaultImeBugDevices) {				
			// The comparison ignores case, so a model name reported in any casing still matches; a
			// model not in the list always gets the options.
			if ( deviceName.equalsIgnoreCase(bugDevice) ) {
				isSkip =true;
				break;
			}
		}
		
		if ( isSkip ) {
			logger.d("skip privateImeOptions");
		} else {
			logger.d("setup privateImeOptions");
			setPrivateImeOptions("defaultInputmode=english;symbol=true;inputType=com.nhn.android.me2day");
		}
	}
}
