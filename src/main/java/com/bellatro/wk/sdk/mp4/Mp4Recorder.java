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
    private com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder muxer = null;


    /**
     * 构造函数
     *
     */
    public Mp4Recorder(Context context) {
        // The recorder in the recorder package has the same simple name as this class, so it is
        // written out in full here.
        muxer = new com.bellatro.wk.sdk.mp4.recorder.Mp4Recorder(context);
    }


    /**
     * 设置录制窗口的分辨率
     *
     * @param width, 宽度
     * @param height, 高度
     *
     */
    public void setResolution(int width, int height) {

        // Every setter checks for null because release() clears the field. Calls made after
        // release are ignored without error.
        if (this.muxer != null) {
            this.muxer.setVideoSize(width, height);
        }
    }


    /**
     * 设置事件接口
     *
     * @param listener, 事件接口
     *
     */
    public void setListener(Mp4Session listener) {

        if (this.muxer != null) {
            this.muxer.setListener(listener);
        }
    }


    /**
     * 设置文件输出路径
     *
     * @param outputPath, 文件输出路径
     *
     */
    public void setOutputPath(String outputPath) {

        if (this.muxer != null) {
            this.muxer.setOutputPath(outputPath);
        }
    }


    /**
     * 是否初始化完成
     *
     * @return 回调结果
     *
     */
    public boolean isPrepared() {
        // All state queries return false once release() has run.
        return this.muxer == null ? false : this.muxer.isMuxerReady();
    }


    /**
     * 是否暂停
     *
     * @return 回调结果
     *
     */
    public boolean isPaused() {
        return this.muxer == null ? false : this.muxer.isPaused();
    }


    /**
     * 是否停止
     *
     * @return 回调结果
     *
     */
    public boolean isStopped() {
        return this.muxer == null ? false : this.muxer.isStopped();
    }


    /**
     * 是否支持录制
     *
     * @return 回调结果
     *
     */
    public boolean isSupported() {
        // Both codecs must be supported and the device must run API level 18 or higher.
        return this.muxer == null ? false : (this.muxer.isAudioCodecSupported() && this.muxer.isVideoCodecSupported()
                && Build.VERSION.SDK_INT >= 18);
    }


    /**
     * 是否正在录制
     *
     * @return 回调结果
     *
     */
    public boolean isEncoding() {
        return this.muxer == null ? false : this.muxer.isMuxerStarted();
    }


    /**
     * 开始录制
     *
     */
    public synchronized void start() {

        if (this.muxer != null) {
            this.muxer.start();
        }
    }


    /**
     * 析构函数
     *
     */
    public void release() {

        // Clearing the field makes a second release() do nothing, and every later call becomes a
        // no-op.
        if (this.muxer != null) {
            this.muxer.release();
            this.muxer = null;
        }
    }


    /**
     * 暂停录制
     *
     */
    public synchronized void pause() {

        if (this.muxer != null) {
            this.muxer.pause();
        }
    }


    /**
     * 重启录制
     *
     */
    public synchronized void resume() {

        if (this.muxer != null) {
            this.muxer.resume();
        }
    }


    /**
     * 停止录制
     *
     */
    public synchronized void stop() {

        if (this.muxer != null) {
            this.muxer.stop();
        }
    }
}
