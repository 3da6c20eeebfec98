/*
 * Opens one HttpURLConnection per call, set up for output and no caching, and wraps it in a call
 * whose methods must run in order. Headers and body length come first, then execute, which writes
 * the body and reads the whole reply into memory, and finally close, which disconnects. Every
 * request property and streaming mode has to be set before execute opens the output stream,
 * because HttpURLConnection refuses them once it is connected.
 */
package com.bellatro.wk.stand.alone.recorder.upload.http.client;

import com.bellatro.wk.stand.alone.recorder.upload.http.HttpCall;
import com.bellatro.wk.stand.alone.recorder.upload.http.HttpStack;
import com.bellatro.wk.stand.alone.recorder.upload.http.RequestBodyStream;
import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpStack over HttpURLConnection: the body is streamed, not buffered.
 */
public class HttpUploadClient implements HttpStack {

    /**
     * The connection allows 15 seconds to connect and 60 seconds between reads before it throws
     * SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 60 * 1000;

    public HttpUploadClient() {
    }

    @Override
    public HttpCall createCall(String method, String url) throws IOException {
        // A malformed url fails here with MalformedURLException, which is an IOException, before
        // anything is sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(method);
        return new UrlConnectionCall(connection);
    }

    private static class UrlConnectionCall implements HttpCall {

        private final HttpURLConnection connection;

        UrlConnectionCall(HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        @Override
        public void setBodyLength(long length, boolean chunked) {
            if (chunked) {
                // Zero selects the connection's default chunk size.
                connection.setChunkedStreamingMode(0);
            } else {
                // The writer must then produce exactly length bytes, or HttpURLConnection reports
                // an IOException.
                connection.setFixedLengthStreamingMode(length);
            }
        }

        @Override
        public ULHttpResponse execute(RequestBodyStream.RequestBodyWriter writer) throws IOException {
            // The stream is closed before the status is asked for, so the request body is finished
            // before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                writer.writeTo(new RequestBodyStream(out));
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes 400 and up, so error replies are read from
            // getErrorStream instead. That stream can be null when there is no body, so a 404
            // without a body returns code 404 and an empty array.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new ULHttpResponse(code, body.toByteArray());
        }

        @Override
        public void close() {
            connection.disconnect();
        }
    }
}
