/*
 * Callback through which a download reports its running byte count.
 */
package com.obtalor.blowfish;

/**
 * Receives the bytes read so far, once per read chunk.
 */
public interface ProgressListener {
    public void onProgress(int bytes);
}
