// Stand-in for the FFmpeg JNI wrapper's Jni.FFmpegCmd (the wrapper and its native library are not
// served by any registry). Instead of the native call, exec runs the ffmpeg program itself on the
// command: cmd is the program's argument vector, cmd[0] being "ffmpeg", found on the PATH (Debian's
// /usr/bin/ffmpeg). The run happens on its own thread, where the listener hears the progress from
// ffmpeg's "time=" reports against durationUs, then onSuccess on exit code 0 or onFailure.
package Jni;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {
    private static final String TAG = "FFmpegCmd";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void exec(final String[] cmd, final long durationUs, final OnEditorListener listener) {
        Thread worker = new Thread(() -> run(cmd, durationUs, listener), TAG);
        worker.setDaemon(true);
        worker.start();
    }

    private static void run(String[] cmd, long durationUs, OnEditorListener listener) {
        int exitCode = -1;
        String lastLine = "";
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader out = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            // ffmpeg ends its progress lines with '\r'.
            while ((c = out.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    lastLine = line.toString();
                    reportProgress(lastLine, durationUs, listener);
                    line.setLength(0);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException e) {
            lastLine = e.toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (exitCode == 0) {
            listener.onSuccess();
        } else {
            Log.e(TAG, "ffmpeg exit " + exitCode + ": " + lastLine);
            listener.onFailure();
        }
    }

    private static void reportProgress(String line, long durationUs, OnEditorListener listener) {
        Matcher m = TIME.matcher(line);
        if (durationUs > 0 && m.find()) {
            double seconds = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                    + Double.parseDouble(m.group(3));
            listener.onProgress((float) (seconds * 1e6 / durationUs));
        }
    }
}
