/*
 * Holds the produce section: it inflates its layout once, reuses that view when re-created with
 * saved state, and starts ProduceLiveViewFragment inside produce_main, keeping it for getFragment.
 */
package org.fenvomex.iot.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.util.CrumbsUtils;

public class ProduceLiveFragment extends AbsFragment {
	
	private View mView;
	private ProduceLiveViewFragment fragment;
	private boolean reload=false;

	public ProduceLiveViewFragment getFragment() {
		return fragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	// On re-creation with saved state, the earlier view is detached from its old parent and
    	// reused. reload stops onActivityCreated from starting a second child fragment.
    	if(savedInstanceState!=null&&mView!=null&&mView.getParent()!=null){
    		((ViewGroup)mView.getParent()).removeView(mView);
    		reload=true;
    	}else
    		mView = inflater.inflate(R.layout.produce_view, container, false);
    	return mView;
    }

    public String getCrumbs(){
    	// Breadcrumbs come from the inherited fragments stack.
    	return CrumbsUtils.getCrumbs(fragments);    	
    }
    
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	if(reload)return;
    	setMain(R.id.produce_main);
    	startFragment(fragment=new ProduceLiveViewFragment(this));
    	if(savedInstanceState!=null)return;
    }
    
    public void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    }

}
