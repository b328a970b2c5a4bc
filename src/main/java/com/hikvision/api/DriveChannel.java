/*
 * Serializable pairing of an int channel number with a display name; toString returns only the
 * name, so the object's text form is null while no name is set.
 */
package com.hikvision.api;

import java.io.Serializable;

/**
 * 设备通道
 */
public class DriveChannel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int channel;
    private String channelName;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        return channelName;
    }
}
