/*
 * Five constants with no fields or methods of their own.
 */
package com.bellatro.wk.stand.alone.recorder.entity;

public enum LoginType {
    PHONE(),
    QQ(),
    WECHAT(),
    WEIBO(),
    MQT();
}
