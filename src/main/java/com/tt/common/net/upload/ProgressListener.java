/*
 * Receives upload progress: notifyProgress forwards each running byte count and the total length
 * to the subclass's onProgress.
 */
package com.tt.common.net.upload;

public abstract class ProgressListener {
    public void notifyProgress(long bytesWritten, long contentLength) {
        onProgress(bytesWritten, contentLength);
    }

    public abstract void onProgress(long bytesWritten, long contentLength);
}
