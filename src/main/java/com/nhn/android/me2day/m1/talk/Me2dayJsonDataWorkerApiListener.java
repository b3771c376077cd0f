package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;

/**
 * Marker type that fixes ApiRequestListener to Me2dayJsonDataWorker results.
 */
public interface Me2dayJsonDataWorkerApiListener extends ApiRequestListener<Me2dayJsonDataWorker> {
}
