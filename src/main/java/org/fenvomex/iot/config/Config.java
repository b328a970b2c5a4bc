/*
 * Holds the configured hosts, image cache path and stream key as plain fields that ConfigManager
 * fills. Only setWsHost marks the object changed and notifies the observers, passing the new host.
 * The other setters store their value without notice, so no observer hears of those changes.
 */
package org.fenvomex.iot.config;

import java.util.Observable;

/**
 * 应用配置：服务地址、图片地址、图片缓存目录。
 * 服务地址变化时通知观察者（InvokeWebService 据此重建调用地址）。
 */
public class Config extends Observable {
	private String wsHost;
	private String imghost;
	private String imagecache;
	private String ysyHost;
	private String aphost;
	private String streamKey;

	public String getWsHost() {
		return wsHost;
	}

	public void setWsHost(String wsHost) {
		this.wsHost = wsHost;
		// Observable delivers nothing to notifyObservers unless setChanged comes first.
		setChanged();
		notifyObservers(wsHost);
	}

	public String getImghost() {
		return imghost;
	}

	public void setImghost(String imghost) {
		this.imghost = imghost;
	}

	/**
	 * 相对外部存储根目录的路径，以 / 开头
	 */
	public String getImagecache() {
		return imagecache;
	}

	public void setImagecache(String imagecache) {
		this.imagecache = imagecache;
	}

	/**
	 * 云摄像机开放接口的基地址，以 / 结尾
	 */
	public String getYsyHost() {
		return ysyHost;
	}

	public void setYsyHost(String ysyHost) {
		this.ysyHost = ysyHost;
	}

	/**
	 * 设备热点配网时摄像机的地址
	 */
	public String getAphost() {
		return aphost;
	}

	public void setAphost(String aphost) {
		this.aphost = aphost;
	}

	/**
	 * 设备码流（实时与回放）的解密密钥
	 */
	public String getStreamKey() {
		return streamKey;
	}

	public void setStreamKey(String streamKey) {
		this.streamKey = streamKey;
	}
}
