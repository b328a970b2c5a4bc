/*
 * Home page that fills its map area with a weather fragment and opens detail pages for a chosen
 * alarm or plot of land.
 */
package org.fenvomex.iot.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;

import java.util.EventObject;

import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.util.CrumbsUtils;

public class HomeFragment extends AbsFragment{

	private View mView;
	private boolean reload = false;
	private WeatherFragment_v2 fragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When re-created while the kept view is still attached, the view is removed from its old
		// parent so it can be returned again, and reload makes onActivityCreated skip its setup.
		if(savedInstanceState != null && 
				mView != null &&  mView.getParent() != null){
			((ViewGroup)mView.getParent()).removeView(mView); 
			reload = true;
		}else{
			mView = inflater.inflate(R.layout.home_map_view, container, false);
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
		
		if(reload){
			// the retained view is reused, so nothing is set up again
		}else{
			setMain(R.id.home_map_view);
			// The field keeps the weather fragment so its alarm click listener can be set right
			// after the fragment is started.
			startFragment(fragment = WeatherFragment_v2.newInstance());
			fragment.setYjItemOnClickListener(new WeatherFragment_v2.OnYjItemOnClickListener() {
				@Override
				public void onItemClick(EventObject event) {
					startYjDetailFragment((AlarmInfoVO)event.getSource());
				}
			});
			
			if(savedInstanceState != null){
				return;
			}
		}
	}

	/**
	 * Sets up a live fragment with the land's id, name and container, then opens it wrapped in the
	 * detail list.
	 */
	public void startDetailFragment(Integer landId,String landName){
		ProduceLiveFragment pf = new ProduceLiveFragment();
		pf.setDataId(landId);
		pf.setTxtName(landName);
		pf.setMain(R.id.produce_main);
		this.startFragment(new ProduceDetailListFragment(pf));
	}
	
	public void startYjDetailFragment(AlarmInfoVO alarmInfoVO){
		CollectionDetailListFragment fragment = new CollectionDetailListFragment(alarmInfoVO,this);
		this.startFragment(fragment);
	}

}
