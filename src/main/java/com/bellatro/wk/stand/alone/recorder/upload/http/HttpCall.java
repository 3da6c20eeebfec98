package com.bellatro.wk.stand.alone.recorder.upload.http;

import java.io.IOException;
import java.util.Map;

/**
 * One request: headers and body length are set before execute, which streams the body through
 * the writer and reads the reply. close releases the connection.
 */
public interface HttpCall {

    void setHeaders(Map<String, String> headers) throws IOException;

    /**
     * chunked false sends the body with this exact Content-Length; true streams it chunked.
     */
    void setBodyLength(long length, boolean chunked);

    ULHttpResponse execute(RequestBodyStream.RequestBodyWriter writer) throws IOException;

    void close();

    interface ProgressListener {

        void onBytesWritten(int bytesWritten);

        /**
         * Checked before each block is written; false stops the body.
         */
        boolean isActive();
    }
}
