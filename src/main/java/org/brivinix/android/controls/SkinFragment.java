/*
 * Registers with the shared SkinManager once the hosting activity exists, runs init, then applies
 * the current skin context; later skin changes reach setSkin through update, and the fragment
 * unregisters in onDestroy.
 */
package org.brivinix.android.controls;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Observable;
import java.util.Observer;

public abstract class SkinFragment extends Fragment implements Observer {
	private SkinManager skinManager;

	public SkinManager getSkinManager() {
		return skinManager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		skinManager = SkinManager.getInstance(this.getActivity());
		skinManager.addObserver(this);
		init(savedInstanceState);
		setSkin(skinManager.getContext());
	}

	protected void skinChange(Context context) {
		this.setSkin(context);
	}

	@Override
	public void onDestroy() {
		skinManager.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * The notified data is the Context passed to SkinManager.changeSkin.
	 */
	public void update(Observable observable, Object data) {
		skinChange((Context) data);
	}

	protected abstract void init(Bundle savedInstanceState);

	protected abstract void setSkin(Context context);

}
