/*
 * Shows the saved server aliases and their URLs from ServerUrlMate in a list, and lets the user
 * add, edit or delete them. `servers` holds a snapshot of the stored map's entries and is the
 * adapter's only data source. Tapping a row opens ServerSettingActivity with that row's name and
 * URL to edit it, while the add menu item opens it with no extras. Both use request code 100, and
 * on return the snapshot is cleared and rebuilt. A long press asks before deleting. Neither tap
 * nor long press acts on the entry whose key is the literal "默认地址".
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.fenvomex.iot.android.data.mate.ServerUrlMate;

public class ServerListActivity extends Activity
		implements OnItemLongClickListener,OnItemClickListener {
	private ListView serverList;
	private ServerAdapter mAdapter;

	/**
	 * Positions in the adapter and in both click handlers index this list, in the order the map
	 * returned by getUrls iterates its entries.
	 */
	private List<Entry<String, String>> servers = new ArrayList<Entry<String, String>>();
	private ServerUrlMate urlMate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_list);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Must be created before initViews, because initViews ends in loadList, which reads
		// urlMate.
		urlMate = new ServerUrlMate(this);
		initViews();
	}

	private void initViews() {
		serverList = (ListView) findViewById(R.id.serverList);
		serverList.setOnItemLongClickListener(this);
		serverList.setOnItemClickListener(this);
		mAdapter = new ServerAdapter();
		serverList.setAdapter(mAdapter);
		loadList();
	}

	private void loadList() {
		// Appends to `servers` rather than replacing it, so every caller after onCreate clears the
		// list first or each entry would appear twice.
		servers.addAll(urlMate.getUrls().entrySet());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_server_list, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Home and the exit item share finish(). The super call still runs for every item,
		// including after finish().
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_add:
			Intent intent = new Intent(this, ServerSettingActivity.class);
			// The setting screen is opened for its result only so that onActivityResult can reload
			// the list when it closes.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the list is reloaded even when the setting screen was
		// left without saving.
		if (requestCode == 100) {
			servers.clear();
			loadList();
		}
	}

	/**
	 * Reads `servers` directly. notifyDataSetChanged must be called after any change to it, as
	 * loadList does.
	 */
	class ServerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return servers.size();
		}

		@Override
		public Entry<String, String> getItem(int position) {

			return servers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder is stored in the tag of each newly inflated row, so the two TextView
			// lookups happen once per row view rather than on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(ServerListActivity.this)
						.inflate(R.layout.list_serveritem, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.setServerName((TextView) convertView
						.findViewById(R.id.serverName));
				holder.setServerUrl((TextView) convertView
						.findViewById(R.id.serverUrl));
				convertView.setTag(holder);
			}
			// Recycled rows are always rebound, so they show the entry now at this position.
			updateView((ViewHolder) convertView.getTag(), getItem(position));
			return convertView;
		}

		private void updateView(ViewHolder holder, Entry<String, String> entry) {
			holder.getServerName().setText(entry.getKey());
			holder.getServerUrl().setText(entry.getValue());
		}
	}

	class ViewHolder {
		private TextView serverName;
		private TextView serverUrl;

		public TextView getServerName() {
			return serverName;
		}

		public void setServerName(TextView serverName) {
			this.serverName = serverName;
		}

		public TextView getServerUrl() {
			return serverUrl;
		}

		public void setServerUrl(TextView serverUrl) {
			this.serverUrl = serverUrl;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Final so the dialog callback can use it after this method returns.
		final String key = servers.get(position).getKey();
		if (!key.equals("默认地址")) {
			new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("是否删除\"" + key + "\"?")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the key from a fresh map read from urlMate, not from
							// `servers`, so the stored data changes. The list is then rebuilt from
							// what was saved.
							Map<String, String> urls = urlMate.getUrls();
							urls.remove(key);
							urlMate.saveUrls(urls);
							servers.clear();
							loadList();
						}
					}).setNegativeButton("不删除", null).show();
		}

		// True is returned even for the excluded key, which consumes the long press so no item
		// click follows.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key = servers.get(position).getKey();
		if(!key.equals("默认地址")){
		Intent intent = new Intent(this, ServerSettingActivity.class);
		intent.putExtra("serverName", key);
		// ServerSettingActivity enters edit mode only when both of these extras are non-empty.
		intent.putExtra("serverUrl", servers.get(position).getValue());
		startActivityForResult(intent, 100);
		}
	}

}
