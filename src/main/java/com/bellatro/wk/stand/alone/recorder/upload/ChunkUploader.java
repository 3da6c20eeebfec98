/*
 * Uploads one byte range of a file as a single multipart/form-data HTTP request and retries it
 * with growing delays. run checks that the task is running and the chunk is unfinished. Each
 * attempt then rewinds the chunk to its start and calls execute, which sums Content-Length from
 * the same pieces that writeTo later emits. execute opens a call from UploadManager's HTTP stack
 * and passes this object in as both body writer and progress listener. Progress, success and
 * failure go to the ChunkListener, and the chunk's currentPosition and completed flag are shared
 * with the task that owns it.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import android.os.Process;

import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.upload.http.HttpCall;
import com.bellatro.wk.stand.alone.recorder.upload.http.RequestBodyStream;
import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;
import com.bellatro.wk.stand.alone.recorder.upload.log.UploadLogger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ChunkUploader implements Runnable, RequestBodyStream.RequestBodyWriter, HttpCall.ProgressListener {

    /** multiplier applied to the retry delay after each failed attempt */
    public static int backoffFactor = 2;

    /**
     *   max retry time delay in millis
     */
    public static int maxBackoffMillis = 100 *  1000;

    private Charset charset = Charset.forName("UTF-8");
    private UploadChunk chunk;
    private ULTaskInfo taskInfo;
    private HttpCall httpCall;

    private ChunkListener listener;

    private byte[] boundaryBytes;
    private byte[] closingBoundaryBytes;

    public ChunkUploader(ULTaskInfo info, UploadChunk chunk, ChunkListener listener) {
        this.chunk = chunk;
        this.taskInfo = info;
        this.listener = listener;
        // The boundary string is 20 characters, so the opening boundary is 2 + 20 + 2 = 24 bytes
        // and the closing one is 2 + 20 + 2 + 2 = 26 bytes.
        this.boundaryBytes = ("--" + "AndroidUploadService" + "\r\n").getBytes(charset);
        this.closingBoundaryBytes = ("--" + "AndroidUploadService" + "--" + "\r\n").getBytes(charset);

        // These go into the chunk's own header map, which execute copies onto the call; building
        // another uploader for the same chunk just overwrites the same three keys.
        if (chunk != null) {
            this.chunk.addHeader("Connection", "close");
            this.chunk.addHeader("Content-Type", "multipart/form-data; boundary=" + "AndroidUploadService");
            this.chunk.addHeader("Cache-Control", "no-cache");
        }
    }

    /**
     * The byte count of this part must stay identical to what computeFormLength adds for it, or
     * the declared Content-Length no longer matches the body.
     */
    private byte[] buildFormField(String name, String value) throws UnsupportedEncodingException {
        return ("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n"
                + "\r\n"
                + value + "\r\n").getBytes(charset);
    }

    private long getFilePartLength() throws UnsupportedEncodingException {
        return computePartLength();
    }

    private void writeFile(RequestBodyStream bodystream) throws IOException {
        bodystream.write(boundaryBytes);
        bodystream.write(buildFileHeader());
        // The range is [currentPosition, endPosition) as read at this call, which is startPosition
        // because run rewinds the chunk before execute; passing this makes each written block
        // advance the chunk through onBytesWritten.
        bodystream.writeFileRange(new File(taskInfo.getFilePath()), chunk.getCurrentPosition(), chunk.getEndPosition(), this);
        bodystream.write("\r\n".getBytes(charset));
    }

    /**
     * Mirrors writeFile byte for byte; for a 100-byte range with a file header of H bytes this
     * gives 24 + H + 100 + 2.
     */
    private long computePartLength() throws UnsupportedEncodingException {
        return boundaryBytes.length + buildFileHeader().length +
                (chunk.getEndPosition()-chunk.getCurrentPosition()) + "\r\n".getBytes(charset).length;
    }

    private void writeFormFields(RequestBodyStream bodystream) throws IOException {
        if (chunk == null || chunk.getParams().isEmpty()) {
            return;
        }
        for (String key : chunk.getParams().keySet()) {
            bodystream.write(boundaryBytes);
            bodystream.write(buildFormField(key, chunk.getParams().get(key)));
        }
    }

    private byte[] buildFileHeader() throws UnsupportedEncodingException {
        // The file name is the text after the last '/'; a path without '/' gives lastIndexOf -1,
        // so substring(0) uses the whole path.
        return ("Content-Disposition: form-data; name=\"" + taskInfo.getFileParameter() + "\"; filename=\"" + taskInfo.getFilePath().substring(taskInfo.getFilePath().lastIndexOf("/") + 1) + "\"" + "\r\n" +
                "Content-Type: " + HttpClient.guessContentType(taskInfo.getFilePath()) + "\r\n" +
                "\r\n").getBytes(charset);
    }

    /**
     * Mirrors writeFormFields, one boundary plus one field part per param, so an empty map adds 0.
     */
    private long computeFormLength() throws UnsupportedEncodingException {
        long length = 0;
        if (!chunk.getParams().isEmpty()) {
            for (String key : chunk.getParams().keySet()) {
                length += boundaryBytes.length + buildFormField(key, chunk.getParams().get(key)).length;
            }
        }
        return length;
    }

    private void execute() throws IOException {
        //计算content-length = 字符串的lentgh + 文件的length + 结束bondary的字节 body 最后不加换行符
        long bodyLength = computeFormLength() + getFilePartLength() + closingBoundaryBytes.length;
        // The length is taken before any bytes are written; with no params and the 100-byte range
        // above, Content-Length = 0 + (24 + H + 100 + 2) + 26.
        HttpCall call = UploadManager.getHttpStack().createCall(taskInfo.getMethod(), taskInfo.getUrl());
        call.setHeaders(chunk.getHeaders());
        call.setBodyLength(bodyLength, false);
        // Kept in the field so that run's finally block can close it after this attempt.
        httpCall = call;
        //tcp connect to server
        ULHttpResponse response = httpCall.execute(this);
        UploadLogger.log("AndroidUploadService", "name:" + Thread.currentThread().getName() +"  ,response:" + response.getHttpCode() +" ,bodyLength:"+ bodyLength);
        // A status other than 200 returns normally instead of throwing, so run does not retry it
        // and marks the chunk completed; the failure reaches the task only through onChunkFailed.
        if (response.getHttpCode() != 200) {
            if (listener != null) {
                listener.onChunkFailed(chunk, "http result error!");
            }
            return;
        }
        if (listener != null) {
            listener.onChunkSuccess(chunk, response);
        }
    }


    /**
     * Called as file bytes go out; currentPosition is an absolute file offset, and UploadTask
     * reports it as the uploaded size.
     */
    @Override
    public void onBytesWritten(int bytesWritten) {
        if (chunk != null) {
            // Advancing currentPosition here reports progress; each attempt starts the range over.
            chunk.setCurrentPosition(chunk.getCurrentPosition() + bytesWritten);
        }
        if (listener != null) {
            listener.onChunkProgress(chunk);
        }
    }

    /**
     * Emits form fields, the file part and then the closing boundary, the same order and pieces
     * whose lengths execute summed.
     */
    @Override
    public void writeTo(RequestBodyStream bodystream) throws IOException {
        writeFormFields(bodystream);
        writeFile(bodystream);
        bodystream.write(closingBoundaryBytes);
    }

    /**
     * State 1 means running; UploadTask stops queued uploaders by marking their chunks completed
     * or by changing the task state.
     */
    @Override
    public boolean isActive() {
        return this.chunk != null && this.taskInfo != null && this.taskInfo.getState() == 1 && !this.chunk.isCompleted();
    }

    @Override
    public void run() {
        //验证任务是否是离线或者暂停 任务信息是否正确
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (taskInfo == null || chunk == null) {
            return;
        }
        if (!isActive()) return;
        // A chunk already at its end, such as one finished in an earlier dispatch, exits here
        // without any callback.
        if (chunk.getCurrentPosition() >= chunk.getEndPosition()) {
            return;
        }
        if (listener != null) {
            listener.onChunkStarted(chunk);
        }

        int retry = 0;
        // The first retry wait is 1000 ms and grows after each failed attempt.
        int waitTimeMillis = 1000;

        UploadLogger.log("AndroidUploadService", "name:" + Thread.currentThread().getName() + " ,start:" + chunk.getStartPosition() + "  end:" + chunk.getEndPosition());

        // With the default of 5 this allows at most five attempts; a limit of 0 or less makes no
        // attempt and reports nothing.
        while (retry < taskInfo.getMaxRetries()) {
            if (!isActive())  return;
            try {
                ++retry;
                // A failed request is not kept by the server, so every attempt sends the whole chunk.
                chunk.setCurrentPosition(chunk.getStartPosition());
                execute();
                chunk.setCompleted(true);
                return;
            } catch (Exception exc) {
                if(!isActive()) return;
                // Only the final failed attempt is reported, carrying the exception's message.
                if (retry >= taskInfo.getMaxRetries()) {
                    if (listener != null)  listener.onChunkFailed(chunk, "" + exc.getMessage());
                    return;
                }
                long startTimestamp = System.currentTimeMillis();
                // Waits at least waitTimeMillis in 2-second sleeps, checking isActive between
                // them, so a pause or cancel ends the wait early; a 1000 ms wait still sleeps one
                // full 2 s, and interrupts are swallowed.
                while (isActive() && System.currentTimeMillis() < startTimestamp + waitTimeMillis) {
                    try {
                        Thread.sleep(2000);
                    } catch (Throwable ignored) {
                    }
                }
                // Delays go 1000, 2000, 4000, 8000 ms and so on, capped at maxBackoffMillis
                // (100000 ms).
                waitTimeMillis *= backoffFactor;
                if (waitTimeMillis > maxBackoffMillis) {
                    waitTimeMillis = maxBackoffMillis;
                }
            } finally {
                // Runs on every exit from the try, including the success and inactive returns,
                // closing the call stored by execute.
                if (httpCall != null) {
                    httpCall.close();
                }
            }
        }
    }

    /**
     * Callbacks run on the thread that executes run.
     */
    public interface ChunkListener {

        void onChunkStarted(UploadChunk chunk);

        void onChunkFailed(UploadChunk chunk, String failure);

        void onChunkSuccess(UploadChunk chunk, ULHttpResponse response);

        void onChunkProgress(UploadChunk chunk);

    }
}
