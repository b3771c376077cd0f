/*
 * Subtype of PreloadJsonListener that adds no methods of its own.
 */
package com.nhn.android.m2base.worker.listener;

public interface PreloadOnlyJsonListener extends PreloadJsonListener {
}
