package com.nhn.android.m2base.worker.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of one file part's content; each call to createInputStream gives a new stream.
 */
public interface PartSource {

    /**
     * Gets the name of the file this source represents.
     */
    public String getFileName();

    /**
     * Gets the length of the file this source represents.
     */
    public long getLength();

    /**
     * Creates a new InputStream for the part we represent.
     */
    public InputStream createInputStream() throws IOException;
}
