package org.fenvomex.iot.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hikvision.api.MonitorCameraInfo;
import com.iot.isp.web.system.model.BaseInfoVOs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.fenvomex.iot.android.activity.R;

public class VideoFargment extends SwitchFragment {
    private View mView;

    /**
     * On recreation the existing view is reused after being detached from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
                return mView;
            }
        }
        mView = inflater.inflate(R.layout.video_view, container, false);
        return mView;
    }

    /**
     * This fragment ignores base changes.
     */
    @Override
    public void onBaseChanged(BaseInfoVOs baseInfoVOs) {
    }

    @Override
    public String getCrumbs() {
        // Returns empty crumbs instead of AbsFragment's "-" default.
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child container must be set before startFragment, which adds MonitoringFragment into
        // it.
        setMain(R.id.video_main);
        startFragment(new MonitoringFragment());
        // Registers for camera events. onBackPlay is delivered on the main thread because it shows
        // a toast and changes fragments. onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPlay(MonitorCameraInfo cameraInfo) {
        Toast.makeText(getActivity(),"go backplay",Toast.LENGTH_SHORT).show();
        startFragment(new BackPlayFargment(cameraInfo));

    }

    /**
     * Forwards tab selection to the top child when it is the MonitoringFragment. Nothing happens
     * when the stack is empty or playback (BackPlayFargment) is on top.
     */
    public void tabSelect(boolean isSelected) {
        if (!fragments.empty() && fragments.lastElement() instanceof MonitoringFragment) {
            MonitoringFragment monitoringFragment = (MonitoringFragment) fragments.lastElement();
            monitoringFragment.tabSelect(isSelected);
        }
    }
}
