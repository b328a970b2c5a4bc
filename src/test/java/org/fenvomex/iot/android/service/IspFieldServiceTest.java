/*
 * Checks the platform service's commands and queries against three back ends: the platform stub, a
 * local server whose SOAP reply holds text the service cannot convert, and a port with nothing
 * listening. Commands reduce to "OK" or the platform's message, with a fixed message for each
 * failure. Queries return lists, which are empty on either failure.
 */
package org.fenvomex.iot.android.service;

import com.google.gson.JsonObject;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.config.ConfigManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IspFieldServiceTest extends AppTestSupport {

	/** A platform that answers every call with this text. */
	static HttpServer replying(String text) throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			byte[] b = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns:invokeMethodResponse xmlns:ns=\"http://webservice.service.isp.iot.com\"><ns:return>" + text
					+ "</ns:return></ns:invokeMethodResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 body, not its character count.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	static JsonObject equipment(JsonObject data, String list, int i) {
		return data.getAsJsonArray(list).get(i).getAsJsonObject();
	}

	@Test
	public void commandRepliesBecomeOkOrTheirMessage() throws Exception {
		IspFieldService s = IspFieldService.getInstance();
		assertEquals("OK", s.getIfacesend("4", "A102", "1"));
		assertEquals("非手动模式，不能操作设备", s.getIfacesend("8", "B201", "0"));
		assertEquals("OK", s.oprateEquipment("2", "1", "55"));
		assertEquals("数值超出范围", s.oprateEquipment("2", "1", "150"));
		// Locks the stub's data while reading what the two accepted commands changed: equipment 1
		// of the first entry is open, and the new equipment's para is 55.
		synchronized (server.data()) {
			assertEquals(1, equipment(server.data(), "equipment", 0).getAsJsonArray("equipments").get(1).getAsJsonObject().get("isopen").getAsInt());
			assertEquals(55, equipment(server.data(), "equipmentNew", 0).get("para").getAsInt());
		}
		BaseInfoVOs base = new BaseInfoVOs();
		base.setId(1);
		// Base 1 has three fields.
		assertEquals(3, s.getallIspFieldVO(1, base).size());

		HttpServer bad = replying("服务异常");
		// Points the service at the local server; the finally block stops the server even if an
		// assertion fails.
		ConfigManager.getInstance().getConfig().setWsHost("http://127.0.0.1:" + bad.getAddress().getPort() + "/");
		try {
			assertEquals("返回值转换失败！", s.getIfacesend("4", "A102", "0"));
			assertEquals("返回值转换失败！", s.oprateEquipment("2", "1", "10"));
			assertTrue(s.getallIspFieldVO(1, base).isEmpty());
			assertTrue(s.getRealTimeData("1001", "1").isEmpty());
		} finally {
			bad.stop(0);
		}
		// Nothing listens on port 1, so the connection fails.
		ConfigManager.getInstance().getConfig().setWsHost("http://127.0.0.1:1/");
		assertEquals("连接操作接口失败！", s.getIfacesend("4", "A102", "0"));
		assertEquals("连接操作接口失败！", s.oprateEquipment("2", "1", "10"));
		assertTrue(s.getallAlarmInfoVO("error", "1").isEmpty());
		assertTrue(s.getEquipAndModelByFieldId("1").isEmpty());
	}
}
