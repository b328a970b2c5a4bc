// Stand-in for the ksoap2 library: only the members this app calls.
package org.ksoap2.serialization;

/**
 * Describes one property of a KvmSerializable: its element name and Java type.
 */
public class PropertyInfo {
	public String name;
	public Object type;
}
