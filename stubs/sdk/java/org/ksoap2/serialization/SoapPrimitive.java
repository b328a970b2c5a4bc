// Stand-in for the ksoap2 library: only the members this app calls.
package org.ksoap2.serialization;

/**
 * A simple value read from a reply: toString() is the element's text.
 */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
