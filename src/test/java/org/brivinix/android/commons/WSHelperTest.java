/*
 * Exercises WSHelper's SOAP calls against the platform server that AppTestSupport starts for each
 * test. The first test sends the login operation as args0 and its #-joined parameters as args1
 * through three paths: name-value pairs, an argument map with headers and a timeout, and
 * InvokeWebService.call. Each reply is read as a JSON array. The second test checks that a SOAP
 * fault and a stopped server each raise IOException, that InvokeWebService.call turns a fault into
 * null, and which replies isNull treats as null.
 */
package org.brivinix.android.commons;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.service.InvokeWebService;
import org.json.JSONArray;
import org.junit.Test;
import org.ksoap2.serialization.SoapPrimitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class WSHelperTest extends AppTestSupport {
	static final String NS = "http://webservice.service.isp.iot.com", LOGIN = "iot.isp.ws.ifaceLoginByNameAndPwd";

	/**
	 * LinkedHashMap keeps insertion order, so args0 is iterated before args1.
	 */
	private static Map<String, Object> args(String op, String params) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("args0", op);
		m.put("args1", params);
		return m;
	}

	@Test
	public void soapRoundTripReachesThePlatform() throws Exception {
		String url = server.wsHost() + "IotWebService";
		Object reply = WSHelper.getResponse(url, NS, "invokeMethod",
				new BasicNameValuePair("args0", LOGIN), new BasicNameValuePair("args1", "admin#123456"));
		assertTrue(reply instanceof SoapPrimitive);
		assertEquals("admin", new JSONArray(reply.toString()).getJSONObject(0).getString("name"));
		assertEquals(1, new JSONArray(WSHelper.getResponse(url, NS, "invokeMethod", args(LOGIN, "zhang#123456"),
				new HashMap<>(), 5000).toString()).length());
		// call takes the parameters separately, and the test expects the same reply as the
		// #-joined args1 strings above.
		assertEquals(1, new JSONArray(InvokeWebService.call(LOGIN, "admin", "123456")).length());
	}

	@Test
	public void faultsAndDeadHostsRaiseAndNullTextIsNull() throws Exception {
		try {
			WSHelper.getResponse(server.wsHost() + "IotWebService", NS, "invokeMethod", args("iot.isp.ws.nothing", ""));
			fail("a SOAP fault must raise");
		} catch (IOException expected) {
		}
		assertNull(InvokeWebService.call("iot.isp.ws.nothing", ""));
		// The URL is taken before stop, while the server still reports its host.
		String dead = server.wsHost() + "IotWebService";
		server.stop();
		try {
			WSHelper.getResponse(dead, NS, "invokeMethod", args(LOGIN, "admin#123456"), 2000);
			fail("an unreachable host must raise");
		} catch (IOException expected) {
		}
		assertTrue(WSHelper.isNull(null));
		assertTrue(WSHelper.isNull(new SoapPrimitive("NULL")));
		// Only the text NULL counts as null; a value such as 0 does not.
		assertFalse(WSHelper.isNull(new SoapPrimitive("0")));
	}
}
