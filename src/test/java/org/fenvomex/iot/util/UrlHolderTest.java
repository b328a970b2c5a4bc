/*
 * Checks that host and port can be replaced while the scheme and path are kept.
 */
package org.fenvomex.iot.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UrlHolderTest {
	@Test
	public void rewritesHostAndPortKeepingTheRest() {
		UrlHolder h = new UrlHolder("http://10.0.0.5:8080/isp/services/");
		assertEquals("10.0.0.5", h.getServer());
		assertEquals("8080", h.getPort());
		h.setServer("127.0.0.1");
		h.setPort("9090");
		assertEquals("http://127.0.0.1:9090/isp/services/", h.getUrl());

		UrlHolder noPort = new UrlHolder("http://example.org/isp/");
		// A URL without a port reports 80, and once the URL is rewritten that port appears in it
		// explicitly.
		assertEquals("80", noPort.getPort());
		noPort.setServer("127.0.0.1");
		assertEquals("http://127.0.0.1:80/isp/", noPort.getUrl());
	}
}
