/*
 * Serializable bean for one video channel of a field. Its fields match the keys of the elements
 * that EquipmentService.getAllVideoByFieldId returns: address and port, login credentials, channel
 * number, display name and serial number.
 */
package org.fenvomex.iot.entity;

import java.io.Serializable;

/**
 * 地块的监控设备通道
 */
public class VideoData implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable. Changing it makes instances already
	 * written fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String ip;
	private String login;
	private String password;
	private int port;
	private int channelNo;
	private String name;
	private String serialnum;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}

	@Override
	public String toString() {
		// Widgets that label items by toString show the channel name. The result is null when no
		// name is set.
		return name;
	}
}
