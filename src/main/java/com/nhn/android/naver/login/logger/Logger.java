package com.nhn.android.naver.login.logger;

import android.util.Log;

import com.nhn.android.naver.cpagree.AndroidLogStrategy;
import com.nhn.android.naver.cpagree.Log4jLogStrategy;
import com.nhn.android.naver.cpagree.NoOpLoggerStrategy;

/**
 * Log facade of the login module. Every call goes to the current strategy: logcat (the default),
 * a log4j file, or nothing.
 */
public class Logger {

	public interface ILoggerStrategy {
		void d(String tag, String message);

		void e(String tag, String message);

		void i(String tag, String message);

		void v(String tag, String message);

		void w(String tag, String message);

		void write(int priority, String tag, String message);
	}

	private static ILoggerStrategy strategy = AndroidLogStrategy.getInstance();

	public static void d(String tag, String message) {
		strategy.d(tag, message);
	}

	public static void e(String tag, String message) {
		strategy.e(tag, message);
	}

	public static void i(String tag, String message) {
		strategy.i(tag, message);
	}

	public static void v(String tag, String message) {
		strategy.v(tag, message);
	}

	public static void w(String tag, String message) {
		strategy.w(tag, message);
	}

	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void info(String tag, String message) {
		i(tag, message);
	}

	public static void error(String tag, String message) {
		e(tag, message);
	}

	/**
	 * Writes the stack trace at error level.
	 */
	public static void write(Throwable t) {
		strategy.write(Log.ERROR, "Exception", Log.getStackTraceString(t));
	}

	/**
	 * Throws when log4j is missing or the file cannot be set up; the strategy is then left as it
	 * was, and the caller falls back to logcat.
	 */
	public static void switchingToFileLogging(String path, long maxFileSize, int numBackupFiles) throws Exception {
		Log4jLogStrategy log4j = Log4jLogStrategy.initLog4j();
		log4j.configureFileLog(path, maxFileSize, numBackupFiles);
		strategy = log4j;
	}

	public static void switchingToLogcat() {
		strategy = AndroidLogStrategy.getInstance();
	}

	public static void switchingToNoLogging() {
		strategy = NoOpLoggerStrategy.getInstance();
	}
}
