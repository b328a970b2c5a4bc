/*
 * Serializable record of one camera: address, credentials, description, the channels and which one
 * is current, plus a login handle and a preview handle that both start at -1. toString gives the
 * name.
 */
package com.hikvision.api;

import java.io.Serializable;

/**
 * 监控设备信息
 */
public class MonitorCameraInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String describe;
    // 云摄像机序列号，空为本地设备
    public String serialnum;
    public String baseId;
    public DriveChannel[] channels;
    // 当前通道
    public int channel;
    public String serverip;
    public int serverport;
    public String username;
    public String userpwd;
    // 登录句柄，-1为未登录
    public int userId = -1;
    // 预览句柄，-1为未播放
    public int playNum = -1;

    @Override
    public String toString() {
        return name;
    }
}
