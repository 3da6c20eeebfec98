/*
 * Wraps the recorder-package Mp4Recorder behind a public facade: the constructor builds the inner
 * recorder from a Context, the setters pass on resolution, listener and output path, and start,
 * pause, resume and stop pass on the lifecycle. Every method checks the inner recorder for null
 * first, so once release() has cleared it, each call does nothing and each query returns false.
 * The four lifecycle calls are synchronized on this wrapper, so two threads never run them at
 * once; the setters, queries and release are not synchronized.
 */
package com.bellatro.wk.sdk.mp4;

import android.content.Context;
import android.os.Build;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Session;

/**
 * 录制Mp4
 */
public class Mp4Recorder {

    /**
     * 录制器
     *
     */
    private com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder recorder = null;


    /**
     * 构造函数
     *
     */
    public Mp4Recorder(Context context) {
        recorder = new com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder(context);
    }


    /**
     * 设置录制窗口的分辨率
     *
     * @param width, 宽度
     * @param height, 高度
     *
     */
    public void setResolution(int width, int height) {

        if (this.recorder != null) {
            // Passed on as the video size; this wrapper does no range checking of its own.
            this.recorder.setVideoSize(width, height);
        }
    }


    /**
     * 设置事件接口
     *
     * @param listener, 事件接口
     *
     */
    public void setListener(Mp4Session listener) {

        if (this.recorder != null) {
            this.recorder.setListener(listener);
        }
    }


    /**
     * 设置文件输出路径
     *
     * @param outputPath, 文件输出路径
     *
     */
    public void setOutputPath(String outputPath) {

        if (this.recorder != null) {
            this.recorder.setOutputPath(outputPath);
        }
    }


    /**
     * 是否初始化完成
     *
     * @return 回调结果
     *
     */
    public boolean isPrepared() {
        // Reports the inner muxer-ready flag, which is a different state from encoding; isEncoding
        // asks whether the muxer has started.
        return this.recorder == null ? false : this.recorder.isMuxerReady();
    }


    /**
     * 是否暂停
     *
     * @return 回调结果
     *
     */
    public boolean isPaused() {
        return this.recorder == null ? false : this.recorder.isPaused();
    }


    /**
     * 是否停止
     *
     * @return 回调结果
     *
     */
    public boolean isStopped() {
        return this.recorder == null ? false : this.recorder.isStopped();
    }


    /**
     * 是否支持录制
     *
     * @return 回调结果
     *
     */
    public boolean isSupported() {
        // True only when the audio codec check, the video codec check and an API level of 18
        // (JELLY_BEAN_MR2) or higher all hold.
        return this.recorder == null ? false : (this.recorder.isAudioCodecSupported() && this.recorder.isVideoCodecSupported()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }


    /**
     * 是否正在录制
     *
     * @return 回调结果
     *
     */
    public boolean isEncoding() {
        return this.recorder == null ? false : this.recorder.isMuxerStarted();
    }


    /**
     * 开始录制
     *
     */
    public synchronized void start() {

        if (this.recorder != null) {
            this.recorder.start();
        }
    }


    /**
     * 析构函数
     *
     */
    public void release() {

        if (this.recorder != null) {
            this.recorder.release();
            // Clearing the reference turns every later call into a no-op, so the inner recorder is
            // released at most once through this wrapper.
            this.recorder = null;
        }
    }


    /**
     * 暂停录制
     *
     */
    public synchronized void pause() {

        if (this.recorder != null) {
            this.recorder.pause();
        }
    }


    /**
     * 重启录制
     *
     */
    public synchronized void resume() {

        if (this.recorder != null) {
            this.recorder.resume();
        }
    }


    /**
     * 停止录制
     *
     */
    public synchronized void stop() {

        if (this.recorder != null) {
            this.recorder.stop();
        }
    }
}
