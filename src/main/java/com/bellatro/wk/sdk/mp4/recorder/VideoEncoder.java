/*
 * Encodes video by drawing frames onto the codec's input surface instead of feeding buffers.
 * configure creates a surface-input encoder for the format's MIME type and starts it. onStart
 * launches a thread that locks the surface canvas, fills it with the session's background colour,
 * draws the session's bitmaps over it and posts the frame to the codec. findEncoder and
 * selectColorFormat check whether the device has an encoder for the MIME type that lists the
 * surface colour format. Pause, resume and stop wake the base class worker, and stop also releases
 * the codec and the surface.
 */
package com.bellatro.wk.sdk.mp4.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Muxer;

public class VideoEncoder extends BaseEncoder {

    private final String TAG = "CMY";

    /**
     * Only the surface colour format is accepted, matching the format the recorder sets.
     */
    protected int[] colorFormats = {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface};
    private volatile Surface inputSurface;
    private SurfaceDrawThread drawThread;

    public VideoEncoder(Mp4Muxer mp4Muxer) {
        super(mp4Muxer);
    }

    private final boolean isSupportedColorFormat(int colorFormat) {
        // A null list is treated as empty, so nothing matches.
        int length = null != colorFormats ? colorFormats.length : 0;
        for (int i = 0; i < length; ++i) {
            if (colorFormats[i] == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择视频颜色格式
     */
    protected final int selectColorFormat(MediaCodecInfo codecInfo, String mime) {
        // 0 means no match, and findEncoder accepts a codec only when this is above 0.
        int selectedFormat = 0;
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            // The caller's priority is raised only for the capability query. The finally block
            // sets it back to normal even when the query throws.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mime);
        } catch (Exception e) {
            return 0;
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }

        int[] formats = capabilities.colorFormats;
        int index = 0;

        // Returns the first capability format that appears in colorFormats.
        while (true) {
            if (index >= formats.length) {

                break;
            }

            int format = formats[index];
            if (isSupportedColorFormat(format)) {
                selectedFormat = format;
                break;
            }

            ++index;
        }

        return selectedFormat;
    }

    @Override
    protected void configure(MediaFormat format) throws Exception {

        Log.e(TAG, "video encoder prepare start time = " + System.currentTimeMillis());

        String mime = format.getString(MediaFormat.KEY_MIME);
            // A repeated call, such as the recorder's retry, releases the previous codec and its
            // input surface first.
            if (codec != null)
                codec.release();
            if (inputSurface != null)
                inputSurface.release();
            codec = MediaCodec.createEncoderByType(mime);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();//这个函数必须在codec.configure后，codec.start前调用
        // The codec runs as soon as configure returns, so any frame the draw thread posts is
        // encoded.
        codec.start();

        Log.e(TAG, "video encoder prepare end time = " + System.currentTimeMillis());

    }

    @Override
    protected boolean isSupportedType(String mime) {
        return null != findEncoder(mime);
    }

    protected final MediaCodecInfo findEncoder(String mime) {
        // The codec list is scanned in order. The result is the first encoder that lists the MIME
        // type, compared without case, and supports the surface colour format.
        int codecCount = MediaCodecList.getCodecCount();

        for (int i = 0; i < codecCount; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] supportedTypes = codecInfo.getSupportedTypes();

                for (int j = 0; j < supportedTypes.length; ++j) {
                    if (supportedTypes[j].equalsIgnoreCase(mime) && this.selectColorFormat(codecInfo, mime) > 0) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void onPause() {
        super.notifyWorker();
    }

    @Override
    protected void onResume() {
        super.notifyWorker();
    }

    @Override
    protected void onStart() {
        super.notifyWorker();
        // A new draw thread is created on every start.
        this.drawThread = new SurfaceDrawThread();
        this.drawThread.start();
    }

    @Override
    protected void onStop() {
        // The worker is woken before the codec is released, so it does not stay blocked on it.
        super.notifyWorker();
        super.releaseCodec();
        if ((null != inputSurface) && (inputSurface.isValid())) {
            inputSurface.release();
            inputSurface = null;
        }
        // The thread is not joined. It ends only when the session is null or reports isStopped().
        drawThread = null;
    }

    private class SurfaceDrawThread extends Thread {

        private Matrix matrix;

        private SurfaceDrawThread() {
            this.matrix = new Matrix();
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    // Mp4Recorder.stop() sets its stopped flag before calling onStop, so the loop
                    // ends on its next pass.
                    if (session == null || session.isStopped()) {
                        return;
                    }
                }

                try {
                    if (inputSurface != null && inputSurface.isValid()) {
                        // A null dirty rectangle locks the whole surface.
                        Canvas canvas = inputSurface.lockCanvas(null);
                        if (canvas != null) {
                            // SRC mode replaces every pixel, so nothing from the previous frame
                            // shows through.
                            canvas.drawColor(session.getBackgroundColor(), PorterDuff.Mode.SRC);
                            Bitmap[] bitmaps = session.getFrameBitmaps();
                            if (bitmaps != null) {
                                for (Bitmap bitmap : bitmaps) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        // Bitmaps are drawn in array order with an identity
                                        // matrix, unscaled at the top-left, with later ones drawn
                                        // over earlier ones.
                                        canvas.drawBitmap(bitmap, matrix, null);
                                    }
                                }
                            }
                        }

                        // The surface is checked again because onStop can release it while the
                        // frame is being drawn.
                        if (inputSurface != null && inputSurface.isValid()) {
                            inputSurface.unlockCanvasAndPost(canvas);
                        }
                    }
                } catch (Exception e) {
                    // a failed frame is skipped; drawing continues with the next one
                }
            }
        }
    }
}
