/*
 * Combines the preload and progress callbacks of JsonListener in one type.
 */
package com.nhn.android.m2base.worker.listener;

public interface PreloadProgressJsonListener extends PreloadJsonListener, ProgressJsonListener {

}
