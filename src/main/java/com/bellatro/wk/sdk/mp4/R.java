package com.bellatro.wk.sdk.mp4;

/**
 * R文件
 */
public final class R {

    /**
     * 私有构造，不让实例化
     */
    private R() {
    }
}
