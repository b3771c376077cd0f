/*
 * Wraps a byte range as a ByteArrayInputStream, optionally replacing that range with its gunzipped
 * contents first. gunzip inflates buf[off, off+len) into a new array and copies the original first
 * off bytes in front as a prefix. The stream's offset therefore still points at the start of the
 * payload.
 */
package com.nhn.android.maps.opt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class MaybeGzipInputStream extends ByteArrayInputStream {
    /**
     * Only the three-argument constructor sets offset and length; the one-argument form leaves
     * both at 0.
     */
    public int offset;
    public int length;
    public MaybeGzipInputStream(byte[] buf) {
        super(buf);
    }
    public MaybeGzipInputStream(byte[] buf, int off, int len) {
        super(buf, off, len);
        offset = off;
        length = len;
    }
    public static MaybeGzipInputStream create(byte[] buf, int off, int len, boolean useGzip) throws IOException {
        if (useGzip) {
            buf = gunzip(buf, off, len);
            // The new array is the prefix plus the inflated data, so the payload length is the
            // array size minus off. For example, off 4 with 100 inflated bytes gives a 104-byte
            // array and len 100.
            len = buf.length - off;
        }
        return new MaybeGzipInputStream(buf, off, len);
    }
    private static byte[] gunzip(byte[] buf, int off, int len) throws IOException {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buf, off, len);
            GZIPInputStream gist = new GZIPInputStream(bais);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int n;
            // Copies the inflated data in 1 KB chunks until read stops returning data.
            while ((n = gist.read(temp)) > 0) {
                baos.write(temp, 0, n);
            }
            gist.close();
            bais.close();
            baos.close();
            byte[] result = new byte[baos.size() + off];
            System.arraycopy(buf, 0, result, 0, off);
            temp = baos.toByteArray();
            System.arraycopy(temp, 0, result, off, temp.length);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Returns the backing array itself. After create with gzip, this is the inflated copy, not the
     * caller's array.
     */
    public byte[] getBuffer() {
        return buf;
    }
}
