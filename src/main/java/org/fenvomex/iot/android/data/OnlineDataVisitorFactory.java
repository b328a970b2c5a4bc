/*
 * Builds one OnLineDataVisitor lazily under synchronization and returns the same one on every
 * later call.
 */
package org.fenvomex.iot.android.data;

public class OnlineDataVisitorFactory extends AbstractDataVisitorFactory {
	private OnLineDataVisitor dataVisitor;
	@Override
	public synchronized DataVisitor createDataVisitor(){
		if(dataVisitor == null){
			dataVisitor = new OnLineDataVisitor();
		}
		return dataVisitor;
	}

}
