/*
 * Plain pairing of an integer type code with a stream that may hold inflated data.
 */
package com.nhn.android.maps.opt;

public class StreamEntry {
    public int type;
    public MaybeGzipInputStream stream;
}
