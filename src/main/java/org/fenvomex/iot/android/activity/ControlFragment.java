/*
 * Container that hosts the control pages in R.id.control_main and starts with the device list. Its
 * breadcrumb is built from the fragments stacked in it. When it is recreated while its old view is
 * still attached, it reuses that view and skips starting a second list.
 */
package org.fenvomex.iot.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.util.CrumbsUtils;

public class ControlFragment extends AbsFragment {
	private View mView;
	// 用于接受传入的地块数据id
	public int sbID = 0;
	public String txtTitle = "";
	private boolean reload = false;

	public ControlFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The retained view is detached from its old parent before it is returned. reload then
		// makes onActivityCreated skip starting another device list.
		if (savedInstanceState != null && (mView != null) && (mView.getParent() != null)) {
			((ViewGroup) mView.getParent()).removeView(mView);
			reload = true;
		} else {
			mView = inflater.inflate(R.layout.control_view, container, false);			
		}
		return mView;
	}

	@Override
	public String getCrumbs() {
		return CrumbsUtils.getCrumbs(fragments);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(reload) return;
		setMain(R.id.control_main);
		// Passes this container so that the list can configure it and start the next pages in it.
		startFragment(new ControlDeviceViewFragment(this));
		if (savedInstanceState != null) {
			return;
		}		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
