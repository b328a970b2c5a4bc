// Stand-in for the ksoap2 library: only the members this app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes a SoapObject body with its properties as child elements (text values, nested SoapObjects
 * and KvmSerializables) and reads the reply's first body element. getResponse() is the value of
 * that element's first child: a SoapPrimitive holding its text, null for xsi:nil, or for an
 * element with children a SoapObject, or the mapped KvmSerializable class.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** "namespace:name" to class, and class to its {namespace, name}. */
	private final Map<String, Class<?>> types = new HashMap<String, Class<?>>();
	private final Map<Class<?>, String[]> names = new HashMap<Class<?>, String[]>();
	private int prefixes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class clazz) {
		types.put(namespace + ":" + name, clazz);
		names.put(clazz, new String[] { namespace, name });
	}

	/**
	 * A SOAP fault never reaches this method, because parse has already thrown it as an
	 * IOException. In ksoap2, getResponse is the call that throws a SoapFault.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response.values.isEmpty() ? null : response.values.get(0);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		prefixes = 0;
		writeElement(sb, "", bodyOut);
	}

	private void writeElement(StringBuilder sb, String name, Object value) {
		String tag = name;
		String attrs = "";
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			String prefix = "n" + prefixes++;
			tag = prefix + ":" + object.name;
			attrs = " xmlns:" + prefix + "=\"" + escape(object.namespace) + "\"";
		} else if (value instanceof KvmSerializable && names.containsKey(value.getClass())) {
			String[] type = names.get(value.getClass());
			String prefix = "n" + prefixes++;
			attrs = " xmlns:" + prefix + "=\"" + escape(type[0]) + "\" xsi:type=\"" + prefix + ":" + type[1] + "\"";
		}
		if (value == null) {
			sb.append('<').append(tag).append(" xsi:nil=\"true\"/>");
			return;
		}
		sb.append('<').append(tag).append(attrs).append('>');
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			for (int i = 0; i < object.names.size(); i++) {
				writeElement(sb, object.names.get(i), object.values.get(i));
			}
		} else if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, new Hashtable(), info);
				writeElement(sb, info.name, object.getProperty(i));
			}
		} else {
			sb.append(escape(String.valueOf(value)));
		}
		sb.append("</").append(tag).append('>');
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = readElement(parser);
	}

	/** Reads the element the parser stands on, leaving the parser on its end tag. */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
			skip(parser);
			return null;
		}
		Class<?> clazz = types.get(parser.getNamespace() + ":" + parser.getName());
		String type = parser.getAttributeValue(XSI, "type");
		if (type != null && type.indexOf(':') > 0) {
			String prefix = type.substring(0, type.indexOf(':'));
			Class<?> typed = types.get(parser.getNamespace(prefix) + type.substring(prefix.length()));
			if (typed != null) {
				clazz = typed;
			}
		}
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		Object complex = null;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				if (complex == null) {
					try {
						complex = clazz != null ? clazz.newInstance() : new SoapObject(namespace, name);
					} catch (Exception e) {
						throw new XmlPullParserException("cannot create " + clazz + ": " + e);
					}
				}
				String child = parser.getName();
				Object value = readElement(parser);
				if (complex instanceof KvmSerializable) {
					setProperty((KvmSerializable) complex, child, value);
				} else {
					((SoapObject) complex).addProperty(child, value);
				}
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return complex != null ? complex : new SoapPrimitive(text.toString());
	}

	private static void setProperty(KvmSerializable object, String name, Object value) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			object.getPropertyInfo(i, new Hashtable(), info);
			if (name.equals(info.name)) {
				object.setProperty(i, value instanceof SoapPrimitive ? convert(value.toString(), info.type) : value);
				return;
			}
		}
	}

	private static Object convert(String text, Object type) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text.trim());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text.trim());
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text.trim());
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		return text;
	}
}
