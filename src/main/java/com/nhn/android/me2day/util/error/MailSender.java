/*
 * Delivers error text by building an email send intent to a fixed crash-report recipient and
 * opening the system chooser so the user picks a mail app. A context can be supplied; if none is
 * set, the current application is used.
 */
package com.nhn.android.me2day.util.error;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;

public class MailSender implements ErrorSender {

	private static Logger logger = Logger.getLogger(MailSender.class);
	private static final String MAILER_TARGET[] = { "crash-log@reports.example" };

	private Context context;
	
	public MailSender() {
		super();
	}
	
	public MailSender(Context context) {
		super();
		setContext(context);
	}
	
    public Context getContext() {
    	// With no context set this returns the application instance, which is why the chooser
    	// below is flagged for a new task.
    	return context == null ? Me2dayApplication.getCurrentApplication() : context;
    }
    
    public void setContext(Context context) {
    	this.context = context;
    }
    
    @Override
	public void send(String errorContent) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String subject = "[m3] Crash Report";
		String body = errorContent + "\n\n";

		sendIntent.putExtra(Intent.EXTRA_EMAIL, MAILER_TARGET);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The message/rfc822 type limits the chooser to apps that handle email.
		sendIntent.setType("message/rfc822");
		
		logger.d("sendErrorMail: %s", errorContent);
		
		Intent chooser = Intent.createChooser(sendIntent, getContext().getString(R.string.crash_report));
		// This flag is needed to start an activity from a non-Activity context such as the
		// application.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getContext().startActivity(chooser);
	}
    
}
