/*
 * Keeps one cached factory, online or offline depending on a static flag. setIsOnLine changes the
 * mode and drops the cache, so the next getInstance builds the factory for the new mode.
 */
package org.fenvomex.iot.android.data;

public abstract class AbstractDataVisitorFactory {
	private static boolean isOnLine = true;
	private static AbstractDataVisitorFactory instance;
	public static boolean isOnLine(){
		return isOnLine;
	}
	public static synchronized void setIsOnLine(boolean isOnLine){
		AbstractDataVisitorFactory.isOnLine = isOnLine;
		// Without this reset, getInstance would keep returning the factory for the old mode.
		instance = null;
	}
	public static synchronized AbstractDataVisitorFactory getInstance(){
		if(instance == null){
			instance = createInstance();
		}
		return instance;
	}
	private static AbstractDataVisitorFactory createInstance(){
		if(isOnLine){
			return new OnlineDataVisitorFactory();
		}else{
			return new OfflineDataVisitorFactory();
		}
	}
	public abstract DataVisitor createDataVisitor();
}
