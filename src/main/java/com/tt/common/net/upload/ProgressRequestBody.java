/*
 * Wraps a file as a multipart/form-data request body and reports upload progress. writeTo routes
 * OkHttp's sink through ProgressSink, which counts each chunk written and passes the running total
 * and the file length to the listener.
 */
package com.tt.common.net.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody requestBody;
    private ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.listener = listener;

    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    /**
     * 重写ForwardingSink的write方法
     */
    protected final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0l;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                // contentLength() is the wrapped file body's length. For a 1000-byte file written
                // in chunks of 400, 400 and 200, the listener sees 400, 800, then 1000 of 1000. A
                // repeated writeTo starts a new ProgressSink at zero.
                listener.notifyProgress(bytesWritten, contentLength());
            }
        }
    }

}
