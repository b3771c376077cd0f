/*
 * Binds ApiRequestListener's type parameter to Me2dayXmlDataWorker, adding no members.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;

public interface Me2dayDataWorkerApiListener extends ApiRequestListener<Me2dayXmlDataWorker> {
}
