/*
 * Preload listener that also supplies a key list, a sublist key and a URL pattern.
 */
package com.nhn.android.m2base.worker.listener;

public interface PreloadSubListJsonListener extends PreloadJsonListener {

	String [] getKeyList();
	String getSublistKey();
	String getUrlPattern();

}
