/*
 * Form that adds a server alias with a host and port, or edits one passed in as the "serverName"
 * and "serverUrl" intent extras. On save it checks the three fields and builds the URL through a
 * UrlHolder seeded with the active host. It writes alias to URL into ServerUrlMate's map, refusing
 * duplicate aliases. The new URL then becomes the active "wshost" in both preferences and
 * ConfigManager, and the screen closes.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.Map;

import org.brivinix.android.controls.CustToast;
import org.fenvomex.iot.android.data.mate.ServerUrlMate;
import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.util.UrlHolder;

public class ServerSettingActivity extends Activity {
	private EditText serverIptxt;
	private EditText protTxt;
	private EditText aliasTxt;
	private Button settingBtn;
	/**
	 * Starts from the active host. Only its server and port are replaced on save, and its getUrl
	 * result is both stored and made active.
	 */
	private UrlHolder urlHolder;

	private Animation shake = null;
	private ServerUrlMate urlMate;
	private String serverName;
	private String serverUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_setting);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Played on whichever field fails a check.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		serverIptxt = (EditText) findViewById(R.id.serverIptxt);
		protTxt = (EditText) findViewById(R.id.protTxt);
		aliasTxt = (EditText) findViewById(R.id.aliasTxt);
		settingBtn = (Button) findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveServerip();
			}
		});
		init();
	}

	private void init() {
		// The preference value wins; the config's host is the fallback when no "wshost" preference
		// exists.
		urlHolder = new UrlHolder(getServerip());
		urlMate = new ServerUrlMate(this);
		// Set by ServerListActivity when a row is tapped; null when opened from the add menu.
		serverName = getIntent().getStringExtra("serverName");
		serverUrl = getIntent().getStringExtra("serverUrl");
		if (canUpdate()) {
			aliasTxt.setText(serverName);
			// A separate holder parses the entry's URL to fill the fields, so urlHolder keeps the
			// active host as its base.
			UrlHolder tmpHodler = new UrlHolder(serverUrl);
			serverIptxt.setText(tmpHodler.getServer());
			protTxt.setText(tmpHodler.getPort());
		}
	}

	private boolean canUpdate() {
		return !TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(serverUrl);
	}

	private String getServerip() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				"wshost",
				ConfigManager.getInstance().getConfig().getWsHost());
	}

	/**
	 * The saved address becomes the one the app talks to, now and after the next start.
	 */
	private void useServer() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("wshost", urlHolder.getUrl()).apply();
		ConfigManager.getInstance().getConfig().setWsHost(urlHolder.getUrl());
	}

	private void saveServerip() {

		String serverIp = serverIptxt.getText().toString().trim();
		String port = protTxt.getText().toString().trim();
		String alias = aliasTxt.getText().toString().trim();
		// Alias, IP and port are checked in that order. The first empty one is shaken and toasted,
		// and nothing is saved.
		if (alias.trim().equals("")) {
			aliasTxt.startAnimation(shake);
			CustToast.showShortToast("别名不能为空!", this);
		} else if (serverIp.trim().equals("")) {
			serverIptxt.startAnimation(shake);
			CustToast.showShortToast("IP不能为空!", this);
		} else if (port.trim().equals("")) {
			protTxt.startAnimation(shake);
			CustToast.showShortToast("端口不能为空!", this);
		} else {
			if (serverIp.trim().toLowerCase().startsWith("http://")) {
				serverIptxt.startAnimation(shake);
				CustToast.showShortToast("不能Http开头!", this);
				return;
			} else {
				urlHolder.setServer(serverIp);
			}
			// Reached only after the host was accepted, so a refused host leaves urlHolder's
			// server and port unchanged.
			urlHolder.setPort(port);
			// A fresh copy of the stored map is read on each save, so the checks and writes below
			// work against what is persisted now.
			Map<String, String> urlinfo = urlMate.getUrls();
			// In edit mode a new alias that another entry already has is refused, so no stored URL
			// is overwritten. The new alias is written first. The old key is removed only if the
			// alias changed, so an unchanged alias is never deleted.
			if (canUpdate()) {
				if (!TextUtils.equals(serverName, alias) && urlinfo.containsKey(alias)) {
					aliasTxt.startAnimation(shake);
					CustToast.showShortToast("保存的别名重复", this);
					return;
				}
				urlinfo.put(alias, urlHolder.getUrl());
				if (!TextUtils.equals(serverName, alias)) {
					urlinfo.remove(serverName);
				}

				urlMate.saveUrls(urlinfo);
				// An edit also switches the active server to the edited entry.
				useServer();
				CustToast.showShortToast("保存成功", this);
				finish();
				return;
			}
			// In add mode any existing alias is refused, so no stored entry is ever overwritten
			// from here.
			if (!urlinfo.containsKey(alias)) {
				urlinfo.put(alias, urlHolder.getUrl());

			} else {
				aliasTxt.startAnimation(shake);
				CustToast.showShortToast("保存的别名重复", this);
				return;
			}
			urlMate.saveUrls(urlinfo);
			useServer();
			CustToast.showShortToast("保存成功", this);
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_server_setting, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.menu_exit
				|| item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
