package com.hikvision.api;

/**
 * 播放模式
 */
public enum PlayModel {
    // 主码流
    HIGH,
    // 子码流
    LOW,
}
