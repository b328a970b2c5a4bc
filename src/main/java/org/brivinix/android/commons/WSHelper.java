/*
 * Calls a SOAP 1.1 web service through ksoap2 and returns the envelope's response object. Each
 * getResponse overload builds a request named by the namespace and method, adds the parameters as
 * properties, wraps it in an envelope and posts it over an HttpTransportSE whose connection uses a
 * fixed or caller-given timeout. The Map overload without a timeout delegates with 30000, and the
 * last overload also registers class mappings and sends the namespace as the SOAP action. isNull
 * lets callers test a primitive reply for absence.
 */
package org.brivinix.android.commons;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends SoapObject so the private constructor can build request objects; callers use only the
 * static methods.
 */
public class WSHelper extends SoapObject {

	private WSHelper(String namespace, String methodName) {
		super(namespace, methodName);
	}

	public static Object getResponse(String WSDL, String namespace,
			String method, BasicNameValuePair... params) throws IOException {
		SoapObject request = new WSHelper(namespace, method);
		Object result = null;
		// Parameters are added in argument order; with no varargs the request carries no
		// properties.
		for (BasicNameValuePair nameValuePair : params) {
			request.addProperty(nameValuePair.getName(), nameValuePair.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		// Overriding getServiceConnection fixes the connection timeout at 30000; if opening the
		// connection throws, the exception is printed and null is returned to the transport.
		Transport transport = new HttpTransportSE(WSDL) {
			public ServiceConnection getServiceConnection() {
				ServiceConnectionSE serviceConnection = null;
				try {
					serviceConnection = new ServiceConnectionSE(this.url, 30000);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return serviceConnection;
			}
		};

		// A null SOAP action is sent. An IOException is printed and rethrown, while an
		// XmlPullParserException is only printed, so a reply that fails to parse yields null.
		try {
			transport.call(null, envelope);
			result = envelope.getResponse();
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
			throw ioe;
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace(System.out);
		}
		return result;
	}

	public static Object getResponse(String WSDL, String namespace,
			String method, Map<String, Object> params) throws IOException {
		return getResponse(WSDL, namespace, method, params, 30000);

	}

	public static Object getResponse(String WSDL, String namespace,
			String method, Map<String, Object> params, final int timeOut) throws IOException {
		SoapObject request = new WSHelper(namespace, method);
		Object result = null;
		// Properties follow the map's iteration order, so a HashMap gives no fixed parameter
		// order.
		Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entery = iter.next();
			request.addProperty(entery.getKey(), entery.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		Transport transport = new HttpTransportSE(WSDL) {
			public ServiceConnection getServiceConnection() {
				ServiceConnectionSE serviceConnection = null;
				try {
					serviceConnection = new ServiceConnectionSE(this.url, timeOut);
				} catch (IOException e) {
					Log.d("widget", e.getMessage());
					e.printStackTrace();
				}
				return serviceConnection;
			}
		};

		try {
			transport.call(null, envelope);
			result = envelope.getResponse();
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
			throw ioe;
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace(System.out);
		}
		return result;
	}

	public static Object getResponse(String WSDL, String namespace,
			String method, Map<String, Object> params,
			Map<String, Class<?>> mappingClass, final int timeOut) throws IOException {
		SoapObject request = new WSHelper(namespace, method);
		Object result = null;
		Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entery = iter.next();
			request.addProperty(entery.getKey(), entery.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.bodyOut = request;
		// Each key is a namespace and each value a class; the element name registered is the
		// class's simple name, so replies whose element in that namespace has that simple name
		// deserialize into that class.
		Iterator<Entry<String, Class<?>>> iterMapping = mappingClass.entrySet()
				.iterator();
		while (iterMapping.hasNext()) {
			Entry<String, Class<?>> entery = iterMapping.next();
			Class<?> c=  entery.getValue();
			envelope.addMapping(entery.getKey(),
					c.getSimpleName(), c);
		}
		
		Transport androidHT = new HttpTransportSE(WSDL) {
			public ServiceConnection getServiceConnection() {
				ServiceConnectionSE serviceConnection = null;
				try {
					serviceConnection = new ServiceConnectionSE(this.url, timeOut);
				} catch (IOException e) {
					Log.d("widget", e.getMessage());
					
					e.printStackTrace();
				}
				return serviceConnection;
			}
		};

		try {
			// Unlike the other overloads, the namespace is passed as the SOAP action.
			androidHT.call(namespace, envelope);
			result = envelope.getResponse();
		} catch (IOException ioe) {
			ioe.printStackTrace(System.out);
			throw ioe;
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace(System.out);
		}
		return result;
	}
	
	/**
	 * True for a missing primitive or one whose text is "null" in any case, e.g. "NULL" or "Null".
	 */
	public static boolean isNull(SoapPrimitive data){
		
		return data == null || data.toString().equalsIgnoreCase("null");
	}
}
