package com.bellatro.wk.stand.alone.recorder.upload.http;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The request body stream that a RequestBodyWriter fills.
 */
public class RequestBodyStream {

    private final OutputStream out;

    public RequestBodyStream(OutputStream out) {
        this.out = out;
    }

    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    /**
     * Writes bytes [start, end) of the file, reporting each block to the listener. Stops with an
     * InterruptedIOException once the listener is no longer active.
     */
    public void writeFileRange(File file, long start, long end, HttpCall.ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            long left = end - start;
            while (left > 0) {
                if (!listener.isActive()) {
                    throw new InterruptedIOException("upload stopped");
                }
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    throw new IOException("file ended before " + end);
                }
                out.write(buffer, 0, read);
                left -= read;
                listener.onBytesWritten(read);
            }
        }
    }

    public interface RequestBodyWriter {

        void writeTo(RequestBodyStream bodystream) throws IOException;
    }
}
