// Stand-in for the ksoap2 library: only the members this app calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SOAP 1.1 over HTTP: POSTs the envelope as text/xml with a SOAPAction header and parses the
 * reply (also a fault sent with an error status) into the envelope. Any other HTTP error is an
 * IOException.
 */
public class HttpTransportSE extends Transport {
	private static final int DEFAULT_TIMEOUT = 20000;

	public HttpTransportSE(String url) {
		super(url);
	}

	public ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url, DEFAULT_TIMEOUT);
	}

	@Override
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes("UTF-8");
		ServiceConnection connection = getServiceConnection();
		if (connection == null) {
			throw new IOException("no connection to " + url);
		}
		try {
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setRequestProperty("Content-Length", String.valueOf(request.length));
			OutputStream out = connection.openOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.openInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(in, null);
				envelope.parse(parser);
			} catch (XmlPullParserException e) {
				if (status >= 400) {
					throw new IOException("HTTP " + status + " from " + url);
				}
				throw e;
			} finally {
				in.close();
			}
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
		} finally {
			connection.disconnect();
		}
	}
}
