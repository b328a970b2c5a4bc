/*
 * Container fragment for collection data. It inflates its layout once and reuses that view when
 * restored. It starts CollectionDataViewFragment in R.id.collection_main and builds its breadcrumb
 * from the fragments list.
 */
package org.fenvomex.iot.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iot.isp.web.system.model.BaseInfoVOs;

import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.android.util.CrumbsUtils;

public class CollectionDataFragment extends SwitchFragment {
	private Object dateCd;
	
	private View mView;
	
	public Object getDateCd() {
		return dateCd;
	}

	public void setDateCd(Object dateCd) {
		this.dateCd = dateCd;
	}

	@Override
	public void onBaseChanged(BaseInfoVOs baseInfoVOs) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After a restore, the old view is reused by detaching it from its former parent, since a
		// view can have only one parent; otherwise a fresh view is inflated.
		if (savedInstanceState != null && mView!=null && mView.getParent()!=null) { 
			((ViewGroup)mView.getParent()).removeView(mView);
		}else	
			mView = inflater.inflate(R.layout.collection_view, container, false);

		return mView;
	}

	@Override
	public String getCrumbs() {
		return CrumbsUtils.getCrumbs(fragments);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The container id is set before the child fragment starts, and a new child is started
        // even when restoring.
        setMain(R.id.collection_main);

        startFragment(new CollectionDataViewFragment(this));
        super.onActivityCreated(savedInstanceState);
    	if (savedInstanceState != null) {
    		  return;
    	}
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
