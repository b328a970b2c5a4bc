/*
 * Broadcast receiver whose only action, for any intent it receives, is to log a start message
 * under the IMAPP tag.
 */
package org.fenvomex.iot.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("IMAPP", "启动App后台服务......"); 
	}
}
