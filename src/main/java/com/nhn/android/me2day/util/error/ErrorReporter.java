/*
 * Installs a process-wide uncaught-exception handler that saves each crash as a timestamped .log
 * file under external storage, then passes the crash on to whichever handler was installed before
 * it. getInstance creates the single instance and runs init once; init records the log directory,
 * keeps the previous handler and caches the app version, device model and OS release for the
 * report footer. Each report holds the stack trace, a "==" separator, the block from
 * createInformationString and the current date. checkErrorAndSendMail later merges the stored logs
 * into one body, deletes them and hands the text to MailSender. LOG_FILE_PATH is static and set
 * only by init, so the file methods depend on init having run with the flag on.
 */
package com.nhn.android.me2day.util.error;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	private static Logger logger = Logger.getLogger(ErrorReporter.class);
	private static ErrorReporter instance = null;
	private static String LOG_FILE_PATH;
	
	private String versionName; 
	private String phoneModel;
	private String androidVersion;

	private Thread.UncaughtExceptionHandler previousHandler;
	
	private ErrorReporter() {
	}
	
	/**
	 * Only the context passed on the first call reaches init; later calls return the same instance
	 * without initialising again.
	 */
	public static ErrorReporter getInstance(Context context) {
		if (instance == null) {
			instance = new ErrorReporter();
			instance.init(context);
		}
		return instance;
	}
	
	private boolean isEnabled() {
		return AppBuildCheckFlag.ERROR_REPORTER_INIT;
	}

	/**
	 * A null context or a cleared flag returns before anything is set, so no handler is installed
	 * and LOG_FILE_PATH stays unset. The previous default handler must be read before this object
	 * replaces it, or the chain to it would be lost.
	 */
	public void init(Context context) {		
		if (context == null) {
			return;
		} 		
		
		if (!isEnabled()) {
			return;
		}
		
		LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/me2day/log/";
		previousHandler = Thread.getDefaultUncaughtExceptionHandler(); // registered UncaughtExceptionHandler
		Thread.setDefaultUncaughtExceptionHandler(this); // register default exception handler

		recoltInformations(context);
	}
	
	@SuppressWarnings("deprecation")
	private long getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}

	@SuppressWarnings("deprecation")
	private long getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    return totalBlocks * blockSize;
	}

	/**
	 * If the package lookup throws, the exception is printed and version, model and release all
	 * stay null, because the Build reads come after the lookup inside the try.
	 */
	private void recoltInformations(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;

		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			phoneModel = Build.MODEL;
			androidVersion = Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the footer one "key: value" line at a time. The "dbg" line appears only in debug
	 * builds, class and fragment names print as "null" when none is current, and the uid line is
	 * left out only when context is null.
	 */
	private String createInformationString(Context context) {

		StringBuffer returnVal = new StringBuffer();
		returnVal.append("v: " + versionName);
		returnVal.append("\n");

		if (AppBuildCheckFlag.DEBUG_MODE) {
			returnVal.append("dbg: true");
			returnVal.append("\n");
		}

		returnVal.append("class: " + (Me2dayApplication.getCurrentActivity() != null ? Me2dayApplication.getCurrentActivity().getClass().getName() : null)).append("\n");
		returnVal.append("fragment: " + (Me2dayApplication.getCurrentFragmet() != null ? Me2dayApplication.getCurrentFragmet().getClass().getName() : null)).append("\n");

		if (context != null) {
			returnVal.append("uid: " + UserSharedPrefModel.get().getUserId());
			returnVal.append("\n");
		}

		returnVal.append("mo: " + phoneModel);
		returnVal.append("\n");

		returnVal.append("and : " + androidVersion);
		returnVal.append("\n");

		return returnVal.toString();
	}

	
	
    /**
     * Renders the stack trace through a StringWriter so it can be joined with the footer into one
     * string that is logged, written to disk and, when SEND_NELO is set, also passed to sendNelo.
     */
    public void saveAsFile(Throwable e) {
		
		// append stack trace string
		// append device information, android version
		StringBuffer report = new StringBuffer();

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		
		report.append(result);
		report.append("==\n");
		report.append(createInformationString(Me2dayApplication.getCurrentApplication()));
		report.append("\n");
		
		Date curDate = new Date();
		report.append(curDate.toString());

		logger.e(e);
		String reportStr = report.toString();
		logger.d("reportStr[%s]", reportStr);
		
		saveAsFile(reportStr);

		if (AppBuildCheckFlag.SEND_NELO) {
			sendNelo(reportStr);
		}

	}

	/**
	 * The report is written before control passes to previousHandler, so it is already on disk
	 * even if that handler never returns.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		saveAsFile(e);
		previousHandler.uncaughtException(t, e); //driving previous handler
	}
	
	private void sendErrorMail(Context context, String errorContent) {
		MailSender sender = new MailSender(context);
		sender.send(errorContent);
	}

	private void sendNelo(String errorContent) {
		NeloSender sender = new NeloSender();
		sender.send(errorContent);
	}

	/**
	 * The file name carries the time only to the second, so two reports written within the same
	 * second get the same name, and the later write replaces the earlier file.
	 */
	private void saveAsFile(String errorContent) {
		
		if(!AppBuildCheckFlag.ERROR_REPORTER_INIT) {
			return;
		}
		
		try {
			File path = new File(LOG_FILE_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}

			SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd HH_mm_ss");

			FileOutputStream trace = new FileOutputStream(new File(LOG_FILE_PATH + String.format("Me2day_M3-%s.log", sdf.format(new Date()))));
			trace.write(errorContent.getBytes("utf-8"));
			trace.close();
		} catch (IOException ioe) {
			logger.e(ioe);
		}
	}

	/**
	 * Returns bare file names, not paths, so callers must prefix LOG_FILE_PATH themselves.
	 */
	private String[] getErrorFileList() {
		File dir = new File(LOG_FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".log");
			}
		};
		return dir.list(filter);
	}

	private boolean bIsThereAnyErrorFile() {
		String[] fileListing = getErrorFileList();

		logger.d("fileListing(%s)", LOG_FILE_PATH);
		for (String file : fileListing) {
			logger.d(file);
		}
		
		return fileListing.length > 0;
	}

	/**
	 * Mail is always sent, even when no log files exist; in that case the body is only the
	 * information block. Any exception is logged and skips every later step, including the send.
	 */
	public void checkErrorAndSendMail(Context context) {
		logger.d("checkErrorAndSendMail");
		if (context == null) {
			context = Me2dayApplication.getCurrentApplication();
		}

		try {
			StringBuffer buff = new StringBuffer();

			buff.append(createInformationString(context));
			if (bIsThereAnyErrorFile()) {

				String curString;
				String[] errorFileList = getErrorFileList();
				List<Long> addedFileSize = new ArrayList<Long>();

				for (int k = 0; k < errorFileList.length; k++) {
					curString = errorFileList[k];

					String path = LOG_FILE_PATH + "/" + curString;
					File curFile = new File(path);

					logger.d("errorFileList[%s] curFile.length(%s) addedFileSize.contains(curFile.length())=%s", errorFileList, curFile.length(), addedFileSize.contains(curFile.length()));

					// skip files whose size matches one already collected
					if (!addedFileSize.contains(curFile.length())) {
						addedFileSize.add(curFile.length());

						// readLine strips the original line endings, so each line is joined again
						// with "\r\n".
						BufferedReader input =  new BufferedReader(new FileReader(path));
						buff.append("New Trace collected :\n");
						buff.append("=====================\n ");
						String line;
						while ((line = input.readLine()) != null) {
							buff.append(line + "\r\n" );
						}
						input.close();
					}

					curFile.delete();
				}
			}

			sendErrorMail(context, buff.toString());
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
