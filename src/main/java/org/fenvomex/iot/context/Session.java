package org.fenvomex.iot.context;

/**
 * Contract for an int-keyed object store; AppSession implements it over a SparseArray.
 */
public interface Session {

	void put(int key, Object value);

	<T> T get(int key);

	void remove(int key);

	boolean has(int key);
}
