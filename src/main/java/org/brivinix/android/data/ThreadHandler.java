/*
 * Two-step callback: run yields an Object and result accepts one.
 */
package org.brivinix.android.data;

public  interface ThreadHandler {
    Object run();
    void result(Object result);
}
