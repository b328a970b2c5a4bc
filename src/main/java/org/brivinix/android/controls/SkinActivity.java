package org.brivinix.android.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers with the shared SkinManager on create and unregisters on destroy. setSkin receives
 * the current skin context after init, and again on every skin change.
 */
public abstract class SkinActivity extends Activity implements Observer {
	private SkinManager skinManager;

	public SkinManager getSkinManager() {
		return skinManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinManager = SkinManager.getInstance(this);
		skinManager.addObserver(this);
		// init runs first so the views exist before setSkin styles them.
		init(savedInstanceState);
		setSkin(skinManager.getContext());
	}

	protected void skinChange(Context context) {
		this.setSkin(context);
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens at destroy, also when the system destroys without finish().
		skinManager.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * data is the Context passed to SkinManager.changeSkin.
	 */
	public void update(Observable observable, Object data) {
		skinChange((Context) data);
	}

	protected abstract void init(Bundle savedInstanceState);

	protected abstract void setSkin(Context context);
}
