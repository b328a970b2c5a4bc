/*
 * Declares session and live-preview operations: login, logout, starting and stopping play, and
 * listing channels.
 */
package com.hikvision.api;

import android.view.SurfaceHolder;

import java.util.List;

/**
 * SDK的连接和断开操作
 */
public interface SDKLink {

    void login();

    void logout();

    void play(DriveChannel channel, PlayModel model,SurfaceHolder holder);

    void stopPlay();

    List<DriveChannel> getChannels();

}
