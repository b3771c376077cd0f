/*
 * A Logger.ILoggerStrategy whose every method, including write, discards its arguments, so
 * installing it silences logging routed through that strategy.
 */
package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.logger.Logger;

public class NoOpLoggerStrategy implements Logger.ILoggerStrategy {
    /**
     * Built once in the static initializer; getInstance returns this same object every time.
     */
    private static final NoOpLoggerStrategy INSTANCE;

    static {
        INSTANCE = new NoOpLoggerStrategy();
    }

    public static Logger.ILoggerStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public void d(String tag, String message) {
    }

    @Override
    public void e(String tag, String message) {
    }

    @Override
    public void i(String tag, String message) {
    }

    @Override
    public void v(String tag, String message) {
    }

    @Override
    public void w(String tag, String message) {
    }

    @Override
    public void write(int levelToken, String tag, String message) {
    }
}
