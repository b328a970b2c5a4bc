package com.hikvision.api;

/**
 * 获取SDK 一些信息
 */
public interface SDKInfo {

    /**
     * 获取SDK错误码
     */
    public int getLastError();
}
