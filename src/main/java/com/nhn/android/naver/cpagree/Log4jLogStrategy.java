/*
 * Sends logger calls to a log4j logger, with optional rolling file output, and falls back to
 * logcat when log4j cannot be used. initLog4j must run first: it resolves the logger by
 * reflection, stores it in a static field shared by all callers, and turns any lookup failure into
 * a checked Exception with a fixed message. configureFileLog then builds an android-log4j
 * LogConfigurator, whose constructor is also found reflectively, that writes both to a size-capped
 * set of files and to logcat. Each logging method catches any exception, including the one raised
 * while the logger is still unset, and re-logs to logcat with a "LogcatOnly" prefix.
 */
package com.nhn.android.naver.cpagree;

import android.util.Log;

import com.nhn.android.naver.login.logger.FileUtils;
import com.nhn.android.naver.login.logger.Logger;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class Log4jLogStrategy implements Logger.ILoggerStrategy {

    private final static String LOG_TAG = "NaverLoginModule";

    private final static Log4jLogStrategy instance = new Log4jLogStrategy();

    /**
     * Set only by initLog4j. While it is null, every logging call ends in its logcat branch.
     */
    private static org.apache.log4j.Logger log4jLogger = null;

    /**
     * Each line holds a timestamp, the priority left-aligned in five columns, the message and a
     * newline.
     */
    private final String logPattern = "[%d][%-5p] %m%n";

    public static Log4jLogStrategy initLog4j() throws Exception {
        try {
            // The first lookup only checks that the class and method exist. The second repeats the
            // lookup and calls the static getLogger with null as the receiver.
            Class.forName("org.apache.log4j.Logger").getMethod("getLogger", String.class);
            log4jLogger = (org.apache.log4j.Logger) Class.forName("org.apache.log4j.Logger").getMethod("getLogger", String.class)
                    .invoke(null, "NaverLoginModule");
            return instance;
        } catch (Exception e) {
            throw new Exception("[Logger] FAIL : no-exist log4j library");
        }
    }

    private Log4jLogStrategy() {

    }

    /**
     * VERBOSE maps to TRACE. WARN and ASSERT both map to WARN. DEBUG, INFO and ERROR map to their
     * namesakes. Any other value keeps the DEBUG default.
     */
    private Priority toLog4jPriority(int priority) {
        Priority prior = Level.DEBUG;
        switch (priority) {
            case Log.VERBOSE:
                prior = Level.TRACE;
                break;
            case Log.DEBUG:
                prior = Level.DEBUG;
                break;
            case Log.INFO:
                prior = Level.INFO;
                break;
            case Log.ERROR:
                prior = Level.ERROR;
                break;
            case Log.WARN:
            case Log.ASSERT:
                prior = Level.WARN;
                break;
            default:
                break;
        }
        return prior;
    }

    /**
     * The parameter types here must match the order of the argument array built in
     * configureFileLog: filename, backup count, chunk size, pattern and level. A missing library
     * surfaces as a RuntimeException.
     */
    private Constructor getConfiguratorConstructor() throws RuntimeException {
        Class[] cArgs = new Class[] {
                String.class, int.class, long.class, String.class, Level.class, 
                };
        try {
            return Class.forName("de.mindpipe.android.logging.log4j.LogConfigurator").getDeclaredConstructor(cArgs);
        } catch (Exception e) {
            throw new RuntimeException("[Logger] FAIL : no-exist android-log4j library");
        }
        
    }

    public void configureFileLog(String filename, long maxFilesize, int numBackupFile) throws Exception {
        Log.d(LOG_TAG, "[Logger] log configuration (file:" + filename + ", filesize:" + maxFilesize + ", numbackupfile:" + numBackupFile + ")");

        // The log files have to fit into the free external storage.
        long freeSpace = FileUtils.getExternalStorageFreeSpace();
        // A negative size, or a size above the free external space, is refused before anything is
        // configured, so logging stays on logcat only.
        if ((maxFilesize < 0) || (maxFilesize > freeSpace)) {
            Log.d(LOG_TAG, "[Logger] only logcat, not file - not enough free space");
            throw new IOException("filepath:" + filename + " freespace:" + freeSpace + " filesize:" + maxFilesize);
        }
        
        LogConfigurator logConfigurator = null;
        
        try {
            // If numbackupfile == 3, the log is divided into 4 files (1 orignal file + 3 backup file)
            long chunkSize = maxFilesize / (numBackupFile + 1);
            if (chunkSize < 1) {
                chunkSize = 1;
            }

            Object[] cArgs = new Object[] {
                    filename, numBackupFile, chunkSize, logPattern, Level.ALL
                    };
            logConfigurator = (LogConfigurator) getConfiguratorConstructor().newInstance(cArgs);
        } catch (Exception e) {
            throw e;
        }
        
        try {
            // Both appenders are enabled, so entries reach the files and logcat. configure()
            // applies the settings. A failure here is logged with a storage-permission hint and
            // then rethrown.
            logConfigurator.setLevel(LOG_TAG, Level.ALL);
            logConfigurator.setUseFileAppender(true);
            logConfigurator.setUseLogCatAppender(true);
            logConfigurator.configure();

            Log.d(LOG_TAG, "[Logger] DONE : file-log-configuration");
        } catch (Exception e) {
            Log.d(LOG_TAG, "[Logger] set android.permission.WRITE_EXTERNAL_STORAGE (" + e.getMessage() + ")");
            throw e;
        }
    }

    @Override
    public void d(String tag, String message) {
        try {
            log4jLogger.debug("[" + tag + "]" + message);
        } catch (Exception e) {
            Log.d(LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }

    @Override
    public void e(String tag, String message) {
        try {
            log4jLogger.error("[" + tag + "]" + message);
        } catch (Exception e) {
            Log.e(LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }

    @Override
    public void i(String tag, String message) {
        try {
            log4jLogger.info("[" + tag + "]" + message);
        } catch (Exception e) {
            Log.i(LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }

    @Override
    public void v(String tag, String message) {
        try {
            // Verbose calls are logged at log4j's info level. Only the logcat fallback uses the
            // verbose priority.
            log4jLogger.info("[" + tag + "]" + message);
        } catch (Exception e) {
            Log.v(LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }

    @Override
    public void w(String tag, String message) {
        try {
            log4jLogger.warn("[" + tag + "]" + message);
        } catch (Exception e) {
            Log.w(LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }

    @Override
    public void write(int priority, String tag, String message) {
        try {
            // log4j receives the mapped level, while the fallback prints with the caller's
            // original Android priority.
            log4jLogger.log(toLog4jPriority(priority), "[" + tag + "]" + message);
        } catch (Exception e) {
            Log.println(priority, LOG_TAG, "LogcatOnly[" + tag + "]" + message);
        }
    }
}
