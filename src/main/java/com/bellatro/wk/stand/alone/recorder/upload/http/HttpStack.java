package com.bellatro.wk.stand.alone.recorder.upload.http;

import java.io.IOException;

/**
 * Opens the HTTP calls of the upload engine. UploadManager.init is given one instance.
 */
public interface HttpStack {

    HttpCall createCall(String method, String url) throws IOException;
}
