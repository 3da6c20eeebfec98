/*
 * Holds one upload reply: the HTTP status and the raw body array passed in, kept as that same
 * array rather than a copy.
 */
package com.bellatro.wk.stand.alone.recorder.upload.http;

import java.nio.charset.Charset;

/**
 * Status code and body of an upload reply.
 */
public class ULHttpResponse {

    private final int httpCode;
    private final byte[] body;

    public ULHttpResponse(int httpCode, byte[] body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Always decodes as UTF-8, whatever charset the reply declares; an empty body gives an empty
     * string.
     */
    public String getBodyAsString() {
        return new String(body, Charset.forName("UTF-8"));
    }
}
