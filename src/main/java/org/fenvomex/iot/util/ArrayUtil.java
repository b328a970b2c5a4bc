package org.fenvomex.iot.util;

public class ArrayUtil {
	/**
	 * Joins the items with the separator, e.g. ({"1", "1000"}, "#") gives "1#1000". A null item
	 * is joined as "null".
	 */
	public static String join(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
