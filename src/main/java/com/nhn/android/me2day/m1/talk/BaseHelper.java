/*
 * Static helpers for subclasses. One shows a data worker's message as a short toast, but only when
 * its request failed, the message is non-empty and a global context exists. Another compares a
 * stored class name with the class of the app's global context.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;
import android.widget.Toast;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class BaseHelper {

	private static Logger logger = Logger.getLogger(BaseHelper.class);
	
	protected static void toastErrorMsgIfExists(Me2dayJsonDataWorker jsonDataWorker) {
		if (!jsonDataWorker.isSuccess()
				&& Utility.isNotNullOrEmpty(jsonDataWorker.getMessage())
				&& Me2dayApplication.getGlobalContext() != null) {

			Toast.makeText(
					Me2dayApplication.getGlobalContext(),
					jsonDataWorker.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	protected static void toastErrorMsgIfExists(Me2dayXmlDataWorker xmlDataWorker) {
		if (!xmlDataWorker.isSuccess()
				&& Utility.isNotNullOrEmpty(xmlDataWorker.getMessage())
				&& Me2dayApplication.getGlobalContext() != null) {

			Toast.makeText(
					Me2dayApplication.getGlobalContext(),
					xmlDataWorker.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns the global context's class name, or an empty string when no global context is set.
	 */
	protected static String getContextString() {
		Context context = Me2dayApplication.getGlobalContext();
		return context != null ? context.getClass().getName() : "";
	}
	
	/**
	 * True only when validateResult equals the current global context's class name; a null
	 * validateResult throws NullPointerException from equals.
	 */
	protected static boolean validateContext(String validateResult) {
		String contextString = getContextString();
		logger.d("validateResult(%s, %s)", validateResult, contextString);
		return validateResult.equals(contextString);
	}
}
