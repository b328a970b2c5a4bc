// Stand-in for the ksoap2 library: only the members this app calls.
package org.ksoap2.transport;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends an envelope to url and reads the reply into it.
 */
public abstract class Transport {
	public String url;

	public Transport(String url) {
		this.url = url;
	}

	public abstract void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException;
}
