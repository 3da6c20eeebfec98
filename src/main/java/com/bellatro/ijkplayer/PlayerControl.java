package com.bellatro.ijkplayer;

/**
 * Error is -1 and idle is 0; the other states count up from preparing at 1 to completed at 5.
 */
public interface PlayerControl {
    /**
     * Only PLAYER_TYPE_ANDROID selects the other engine; every other value uses IjkMediaPlayer.
     */
    int PLAYER_TYPE_ANDROID = 1;
    int PLAYER_TYPE_IJK = 2;
    /**
     * 播放器已释放状态
     */
    int STATE_IDLE = 0;
    /**
     * 播放器错误状态
     */
    int STATE_ERROR = -1;
    /**
     * 播放器准备状态
     */
    int STATE_PREPARING = 1;

    /**
     * 播放器准备完成状态
     */
    int STATE_PREPARED = 2;

    /**
     * 播放器播放状态
     */
    int STATE_PLAYING = 3;


    /**
     * 播放器暂停状态
     */
    int STATE_PAUSED = 4;

    /**
     * 播放完毕状态
     */
    int STATE_PLAYBACK_COMPLETED = 5;


    /**
     * 加载播放库并开始性能分析
     */
    void startProfiling();

    /**
     * 设置亮度
     */
    void setBrightness(float brightness);

    /**
     * 设置音量
     *
     * @param volume
     */
    void setVolume(int volume);

    /**
     * 设置播放器的监听器
     *
     * @param listener 监听器注册
     */
    void setListener(PlayerListener listener);

    /**
     * 视频播放器，恢复自动播放
     */
    void onResume();
    /**
     * 停止和释放播放器
     */
    void release();
    /**
     * 视频播放器开始播放
     */
    void start();
    /**
     * 视频播放器暂停播放
     */
    void pause();

    /**
     * @return 获取当前亮度
     */
    float getBrightness();

    /**
     * @return 获取当前音量
     */
    int getVolume();

    /**
     * @return 获取当前播放进度
     */
    long getCurrentPosition();

    /**
     * @return 获取总长度
     */
    long getDuration();

    /**
     * @return 获取最大音量
     */
    int getMaxVolume();

    /**
     * @return 获取播放器播放状态
     */
    boolean isPlaying();

    /**
     * 视频播放器，Activity 暂停，播放器设置暂停
     */
    void onPause();

    /**
     * 视频播放器，设置播放进度
     *
     * @param pos
     */
    void seekTo(int pos);

}
