/*
 * Hands out fixed-size direct byte buffers from one preallocated set and takes them back. When the
 * set is empty, callers block. The constructor cuts a single direct allocation into equal slices.
 * acquire removes the first free slice under the list's monitor, and release appends a slice and
 * wakes one waiter.
 */
package com.nhn.android.maps.opt;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BufferPool {
    private int bufferCount = 5;
    private int bufferSize = 8192;
    private final ArrayList<ByteBuffer> buffers;

    public BufferPool(int count, int size) {
        bufferCount = count;
        bufferSize = size;
        buffers = new ArrayList<ByteBuffer>();
        allocateBuffers();
    }

    private void allocateBuffers() {
        ByteBuffer temp;
        ByteBuffer ret;
        int offset = 0;
        // One block of count times size bytes. For example, 5 x 8192 gives 40960 bytes, which the
        // loop cuts into five slices.
        temp = ByteBuffer.allocateDirect(bufferCount * bufferSize);
        for (int i = 0; i < bufferCount; ++i) {
            offset += bufferSize;
            // Setting the limit and then slicing makes each view cover exactly [offset - size,
            // offset). Moving the position afterwards makes the next slice start there.
            temp.limit(offset);
            ret = temp.slice();
            buffers.add(ret);
            temp.position(offset);
        }
    }

    public ByteBuffer acquire() {
        ByteBuffer buf;
        synchronized (buffers) {
            while (buffers.size() == 0)
                try {
                    buffers.wait();
                } catch (java.lang.InterruptedException e) {
                    Log.e("BufferPool", "poolArray can't wait~");
                    // An interrupt ends the wait and returns null instead of a buffer.
                    return null;
                }
            buf = buffers.remove(0);
        }
        // Resets position and limit so the caller sees the full slice capacity, however the buffer
        // was left when it was released.
        buf.clear();
        return buf;
    }

    public void release(ByteBuffer buffer) {
        synchronized (buffers) {
            buffers.add(buffer);
            buffers.notify();
        }
    }
}
