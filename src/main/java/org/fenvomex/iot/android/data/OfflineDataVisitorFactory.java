/*
 * Builds one OfflineDataVisitor on first use and returns it on every call. Synchronized, so
 * concurrent first calls share it.
 */
package org.fenvomex.iot.android.data;

public class OfflineDataVisitorFactory extends AbstractDataVisitorFactory {
	private OfflineDataVisitor dataVisitor;
	@Override
	public synchronized DataVisitor createDataVisitor(){
		if(dataVisitor == null){
			dataVisitor = new OfflineDataVisitor();
		}
		return dataVisitor;
	}

}
