package org.fenvomex.iot.config;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Holds the one Config. It exists from the start (InvokeWebService reads it when its class
 * loads); loader fills it from assets/config.properties.
 */
public class ConfigManager {
	private static final String CONFIG_FILE = "config.properties";
	private static ConfigManager instance = new ConfigManager();
	private final Config config = new Config();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Reads wshost, imghost, imagecache, ysyhost, aphost and streamkey. Keys missing from the file keep their value.
	 */
	public void loader(AssetManager assets) {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = assets.open(CONFIG_FILE);
			p.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			Log.e("ConfigManager", "cannot read " + CONFIG_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		config.setImghost(p.getProperty("imghost", config.getImghost()));
		config.setImagecache(p.getProperty("imagecache", config.getImagecache()));
		config.setYsyHost(p.getProperty("ysyhost", config.getYsyHost()));
		config.setAphost(p.getProperty("aphost", config.getAphost()));
		config.setStreamKey(p.getProperty("streamkey", config.getStreamKey()));
		config.setWsHost(p.getProperty("wshost", config.getWsHost()));
	}
}
