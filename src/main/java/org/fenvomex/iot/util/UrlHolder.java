/*
 * Reads and rewrites the host and port of a URL held as text. The authority is found as the first
 * text between // and the next /, split on a colon. The setters rebuild it as //host:port/ and
 * swap it back into the URL with replaceFirst.
 */
package org.fenvomex.iot.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHolder {
	private String url;
	private String regex;
	private String split;

	public UrlHolder(String url) {
		this.url = url;
		regex = "//.*?/";
		split = ":";
	}

	public void setServer(String host) {
		String[] data = getServerAndPort();
		data[0] = host;
		// If the URL had no port, the rebuilt URL gains an explicit :80.
		this.url = replace(getServerAndPortToString(data));
	}

	public void setPort(String port) {
		String[] data = getServerAndPort();
		data[1] = port;
		this.url = replace(getServerAndPortToString(data));
	}

	private String[] getServerAndPort() {
		// Strips the slashes, so //a:8080/ becomes a:8080 and then [a, 8080].
		String[] data = get().replaceAll("//|/", "").split(split);
		// 未写端口时默认80
		if (data.length == 1) {
			data = Arrays.copyOf(data, 2);
			data[1] = "80";
		}
		return data;
	}

	private String getServerAndPortToString(String[] data) {
		return "//" + data[0] + split + data[1] + "/";
	}

	public String getServer() {
		return getServerAndPort()[0];
	}

	public String getPort() {
		return getServerAndPort()[1];
	}

	protected String get() {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			return matcher.group();
		} else {
			return null;
		}
	}

	protected String replace(String newStr) {
		// The new authority is passed as a regex replacement, so a $ or a backslash in the host or
		// port is interpreted by replaceFirst.
		return url.replaceFirst(regex, newStr);
	}

	public String getUrl() {
		return url;
	}
}
