/*
 * Base for fragments that react when the current base changes. It registers a receiver for the
 * "switchAction" broadcast in onCreate and unregisters it in onDestroy. On each broadcast it reads
 * the current base from the app session and passes it to onBaseChanged. The receiver is registered
 * on the activity, so the fragment must be attached at onCreate and still have its activity at
 * onDestroy.
 */
package org.fenvomex.iot.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iot.isp.web.system.model.BaseInfoVOs;

import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.IOTMobileApplication;

public abstract class SwitchFragment extends AbsFragment {

    private SwitchBroadcastReceiver switchBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterSwitch();
    }

    private void unRegisterSwitch() {
        getActivity().unregisterReceiver(switchBroadcastReceiver);
    }

    private void registerSwitch() {
        IntentFilter intentFilter = new IntentFilter("switchAction");
        // The same receiver instance is kept in the field so that unRegisterSwitch can remove
        // exactly the one registered here.
        getActivity().registerReceiver(switchBroadcastReceiver = new SwitchBroadcastReceiver(), intentFilter);
    }

    class SwitchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseInfoVOs baseInfoVOs = AppSession.getSession(IOTMobileApplication.APPLICATION).getCurrentBaseInfo();
            onBaseChanged(baseInfoVOs);
        }
    }

    /**
     * Called for every "switchAction" broadcast with whatever base the session holds at that
     * moment.
     */
    public abstract void onBaseChanged(BaseInfoVOs baseInfoVOs);
}
