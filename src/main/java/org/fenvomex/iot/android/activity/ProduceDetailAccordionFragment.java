/*
 * Field detail screen. On creation it loads the field's collectors in the background and shows
 * them as the groups of an expandable list. Opening a group fetches that collector's real-time
 * readings and stores them by group position, and the adapter reads both collections. Below the
 * list, the field's equipment appears either through a child NewBaseEquipmentListView built around
 * a ControlFragment when gysFlag is set, or through an EquipmentListView loaded by the field id. A
 * base change closes the detail through pf.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.model.BaseInfoVOs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivinix.android.controls.ProgressBar;
import org.json.JSONObject;
import org.fenvomex.iot.android.controls.EquipmentListView;
import org.fenvomex.iot.android.controls.NewBaseEquipmentListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;

/**
 * Detail of the field chosen in ProduceLiveViewFragment (pf.getDataId(), named pf.getTxtName()):
 * its collectors as groups, each opening to its real-time readings, and below them the field's
 * equipment, listed for a new base (gysFlag, tcpid != 0) or an old one as the control tab does.
 */
@SuppressLint("ValidFragment")
public class ProduceDetailAccordionFragment extends SwitchFragment {

	/**
	 * Source of the field's id and name, and also the object that closes this detail.
	 */
	private ProduceLiveFragment pf;
	/**
	 * Chooses which equipment list init builds; it is fixed at construction.
	 */
	private boolean gysFlag;
	private ProgressBar progressBar;
	private ExpandableListView listView;
	private BaseExpandableListAdapter adapter;
	/** Collectors of the field (name, aid, slaveId), one group each. */
	private List<JSONObject> collectors = new ArrayList<JSONObject>();
	/** Readings (id, icon, name, number, unitkey) of each opened group, by group position. */
	private Map<Integer, List<JSONObject>> readings = new HashMap<Integer, List<JSONObject>>();

	/**
	 * Arguments are held in fields set here rather than in a Bundle, which is why the
	 * ValidFragment lint check is suppressed on the class.
	 */
	public ProduceDetailAccordionFragment(ProduceLiveFragment pf, boolean gysFlag) {
		this.pf = pf;
		this.gysFlag = gysFlag;
	}

	@Override
	public String getCrumbs() {
		// The breadcrumb text is the field's name.
		return pf.getTxtName();
	}

	@Override
	public void onBaseChanged(BaseInfoVOs baseInfoVOs) {
		// The field belongs to the old base, so its detail closes.
		pf.finishFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.produce_detail_accordion, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView() and getActivity(), and both are available by this callback.
		init();
	}

	private void init() {
		// One progress dialog is shared by the collector load and every reading load, and each
		// task dismisses it when it completes.
		progressBar = new ProgressBar(getActivity());
		View view = getView();
		Button backbtn = (Button) view.findViewById(R.id.produceaccbackbtn);
		backbtn.setOnClickListener(v -> {
			// Going back is handled by the main activity's static instance, not by this fragment's
			// manager.
			MainActivity.mymain.toBack();
		});
		((TextView) view.findViewById(R.id.produceacctxtTitle)).setText(pf.getTxtName());
		listView = (ExpandableListView) view.findViewById(R.id.produceacclist);
		adapter = getListAdapter();
		listView.setAdapter(adapter);
		// Each opening fetches the collector's readings anew.
		listView.setOnGroupExpandListener(groupPosition -> {
			// groupPosition indexes collectors, the same list the adapter shows, so the lookup
			// matches the row that was opened.
			JSONObject collector = collectors.get(groupPosition);
			// aid and slaveId become params[0] and params[1] of the task, and optString does not
			// throw when a key is missing.
			progressBar.setMessage("正在获取实时数据...").show(new getRealTimeDataTask(groupPosition),
					collector.optString("aid"), collector.optString("slaveId"));
		});
		if (gysFlag) {
			// The ControlFragment only carries the field id and name into
			// NewBaseEquipmentListView; it is not attached on its own.
			ControlFragment cf = new ControlFragment();
			cf.setDataId(pf.getDataId());
			cf.setTxtName(pf.getTxtName());
			// It is added as a child fragment, so its lifecycle follows this fragment's.
			getChildFragmentManager().beginTransaction()
					.add(R.id.produceaccequip, new NewBaseEquipmentListView(cf)).commit();
		} else {
			EquipmentListView equipmentListView = new EquipmentListView(getActivity());
			((ViewGroup) view.findViewById(R.id.produceaccequip)).addView(equipmentListView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The field id is passed as text.
			equipmentListView.loadEquip(String.valueOf(pf.getDataId()));
		}
		// Loads the collectors at once; onRefresh can be called again later to reload them.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// The empty array is passed as the task's params, which getCollectorByFieldIdTask does not
		// read.
		progressBar.setMessage("加载数据...").show(new getCollectorByFieldIdTask(), new String[]{});
	}

	private void showError(String errorDesc) {
		Toast.makeText(getActivity(), errorDesc, Toast.LENGTH_SHORT).show();
	}

	private BaseExpandableListAdapter getListAdapter() {
		return new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				// The group count follows collectors, so clearing that list empties the view.
				return collectors.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// A group that has not been opened, or was cleared by a reload, has no entry and
				// shows no children.
				List<JSONObject> list = readings.get(groupPosition);
				return list == null ? 0 : list.size();
			}

			@Override
			public JSONObject getGroup(int groupPosition) {
				return collectors.get(groupPosition);
			}

			@Override
			public JSONObject getChild(int groupPosition, int childPosition) {
				// This is only reached for positions below getChildrenCount, so the group's list
				// exists here.
				return readings.get(groupPosition).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Positions serve as ids, which agrees with hasStableIds returning false, since a
				// reload replaces every group.
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Reuses the stock single-line layout, whose text1 view holds the collector
					// name.
					convertView = LayoutInflater.from(getActivity()).inflate(
							android.R.layout.simple_expandable_list_item_1, parent, false);
				}
				((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).optString("name"));
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflated without a parent, so the root layout parameters of the item layout
					// are ignored.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.produce_detail_listitem, null);
				}
				ImageView iconImg = (ImageView) convertView.findViewById(R.id.privucedetailitemimga);
				TextView txtSXName = (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXName);
				TextView txtSXA = (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXA);
				TextView txtSXB = (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXB);
				// The icon and second value are hidden on every bind, so recycled views never show
				// them.
				iconImg.setVisibility(View.GONE);
				txtSXB.setVisibility(View.GONE);
				JSONObject reading = getChild(groupPosition, childPosition);
				// The next line joins number and unitkey, so 23.5 and ℃ give "23.5℃". Any "null"
				// text in the result, such as org.json gives for a JSON null, is shown as "NaN".
				txtSXName.setText(reading.optString("name"));
				// Value followed by its unit, as ProduceDetailListFragment shows it.
				txtSXA.setText((reading.optString("number") + reading.optString("unitkey")).replace("null", "NaN"));
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Rows only display readings, so tapping them does nothing.
				return false;
			}
		};
	}

	//获取地块 采集点
	class getCollectorByFieldIdTask extends AsyncTask<String, Void, List<JSONObject>> {

		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// Runs on a worker thread, and pf.getDataId is read there.
			return AbstractDataVisitorFactory.getInstance().createDataVisitor()
					.getCollectorByFieldId(String.valueOf(pf.getDataId()));
		}

		@Override
		protected void onPostExecute(List<JSONObject> volist) {
			// Dismissed first, so the dialog goes away even when the list ends up empty.
			progressBar.dismiss();
			// Open groups are collapsed while collectors still has its old size and before the
			// lists are cleared, so no expanded group is left past the end of the new data.
			for (int i = 0; i < collectors.size(); i++) {
				listView.collapseGroup(i);
			}
			collectors.clear();
			// Readings are keyed by position, so they are dropped together with the old
			// collectors. Otherwise new groups at the same positions would show old readings.
			readings.clear();
			// volist must not be null here; an empty list leaves the view empty and brings up the
			// message below.
			collectors.addAll(volist);
			adapter.notifyDataSetChanged();
			if (volist.size() <= 0) {
				showError("无采集点");
			}
		}
	}

	//根据采集点Id查询实时数据, for the group at groupPosition
	class getRealTimeDataTask extends AsyncTask<String, Void, List<JSONObject>> {
		/**
		 * Fixed when the task is created, so the result is stored under the group that was opened
		 * even if others open in the meantime.
		 */
		private int groupPosition;

		getRealTimeDataTask(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// params are the collector's aid and then its slaveId, in the order the expand
			// listener passes them.
			return AbstractDataVisitorFactory.getInstance().createDataVisitor().getRealTimeData(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<JSONObject> volist) {
			progressBar.dismiss();
			// An empty result is still stored, so the opened group shows no rows.
			if (volist.size() <= 0) {
				showError("无采集点实时数据");
			}
			// Replaces any readings stored earlier for this position.
			readings.put(groupPosition, volist);
			adapter.notifyDataSetChanged();
		}
	}
}
