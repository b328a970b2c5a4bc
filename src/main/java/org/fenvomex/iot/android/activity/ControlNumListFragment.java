/*
 * Shows the equipment of the field picked in the parent ControlFragment as a list whose rows carry
 * on, off and stop buttons, and sends the chosen state to the server. Once the activity exists,
 * init binds the list to an adapter over the shared cns list and starts a background load, whose
 * result initdata parses into cns and the manual-mode flag. A button click stores the row's
 * equipment id, type code and target state in fields, then a second task sends them and, on an OK
 * reply, reloads the list. Both tasks run under the one progress dialog.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.model.BaseInfoVOs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivinix.android.controls.ProgressBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.android.controls.StateListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.android.service.IspFieldService;

/**
 * The lint check is silenced because the fragment is built through a constructor taking its parent
 * ControlFragment, not a no-argument one.
 */
@SuppressLint("ValidFragment")
public class ControlNumListFragment extends SwitchFragment {

	/**
	 * Rows of the list: equipment objects with a nonzero howmanystates, filled by initdata and
	 * read by the adapter.
	 */
	private List<JSONObject> cns = new ArrayList<JSONObject>();

	private ProgressBar progressBar;

	private StateListView listView;

	private BaseAdapter adapter;

    private Button controlnumlistbackbtn;
	
	/**
	 * Replaced by the constructor argument; the parent supplies the title, the crumbs and the data
	 * id used for loading.
	 */
	private ControlFragment cf = new ControlFragment();

	/**
	 * Target of the last button pressed: set by the click handlers and read by getIfacesendTask in
	 * the background, so the task sends whatever the latest click stored.
	 */
	String equipId;
	String newState;
	String equipTypeCode;
	private TextView statusView;
	private Button newBtn;
	private Button newaBtn;
	private Button newbBtn;
	/**
	 * True when the loaded platform info has platinfoKey 0; while false, getView disables every
	 * button.
	 */
	private boolean manualModel = false;

	public ControlNumListFragment(ControlFragment cf) {
		this.cf = cf;
	}

	public void setCf(ControlFragment cf) {
		this.cf = cf;
	}

	@Override
	public String getCrumbs() {
		// Breadcrumb text is the parent's name, the same text init puts in the title.
		return cf.getTxtName();
	}

	@Override
	public void onBaseChanged(BaseInfoVOs curBase) {
		// On a base change the parent fragment is finished.
		cf.finishFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.control_num_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init looks its views up through the activity, so it runs here, once the fragment's
		// layout is attached, not in onCreateView.
		init();
	}

	private void init() {
		progressBar = new ProgressBar(getActivity());

		listView = (StateListView) getActivity().findViewById(
				R.id.controlnumlist);
		// The adapter is bound before any data arrives, so the list stays empty until the load
		// task fills cns.
		adapter = getclListAdapter();
		listView.setAdapter(adapter);

		TextView txtTitle = (TextView) getActivity().findViewById(
				R.id.controlnumtxtcnTitle);
		txtTitle.setText(cf.getTxtName());
		progressBar.setMessage("加载设备详情...").show(
				new getEquipAndModelByFieldIdTask(), new String[0]);

        controlnumlistbackbtn = (Button) getActivity().findViewById(R.id.controlnumlistbackbtn);
        controlnumlistbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back is handled by the main activity's static instance.
                MainActivity.mymain.toBack();
            }
        });
	}

	/**
	 * Only the last object of vlist decides manualModel and the equipment array, since each pass
	 * of the loop overwrites both. Equipment whose howmanystates is 0 is dropped. A missing key
	 * throws JSONException, which stops parsing, and rows added before it stay. An empty vlist
	 * adds nothing.
	 */
	private void initdata(List<JSONObject> vlist) {
		try {
			if (vlist.size() > 0) {
				JSONArray equipment = new JSONArray();
				for (JSONObject object : vlist) {
					object.getString("platinfo");
					manualModel = object.getInt("platinfoKey") == 0;
					equipment = (JSONArray) object.get("equipments");
				}

				for (int i = 0; i < equipment.length(); i++) {
					JSONObject equipmentJO = (JSONObject) equipment.get(i);
					if (equipmentJO.getInt("howmanystates") != 0) {
						cns.add(equipmentJO);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showError(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private BaseAdapter getclListAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return cns.size();
			}

			@Override
			public Object getItem(int position) {
				return cns.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Falls back to 0 when the id key is missing.
				Integer id = 0;
				try {
					id = Integer.parseInt(cns.get(position).getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return id;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.control_num_listitem, null);

				final TextView txtSBName = (TextView) convertView
						.findViewById(R.id.controlnumtxtSBName);
				final TextView txtStatus = (TextView) convertView
						.findViewById(R.id.controlnumtxtstatus);
				final Button btnkai = (Button) convertView
						.findViewById(R.id.controlnumbtnkai);
				final Button btnguan = (Button) convertView
						.findViewById(R.id.controlnumbtnguan);
				final Button btnting = (Button) convertView
						.findViewById(R.id.controlnumbtnting);
				ImageView controlnumimga = (ImageView) convertView
						.findViewById(R.id.controlnumimga);
				// Rows are recycled, so every button is first made visible, enabled and given its
				// normal background; without this a row could keep the previous row's hidden or
				// disabled buttons.
				btnkai.setVisibility(View.VISIBLE);
				btnguan.setVisibility(View.VISIBLE);
				btnting.setVisibility(View.VISIBLE);
				btnkai.setEnabled(true);
				btnguan.setEnabled(true);
				btnting.setEnabled(true);
				btnkai.setBackgroundResource(R.drawable.control_kaibtn_bg);
				btnguan.setBackgroundResource(R.drawable.control_guanbtn_bg);
				btnting.setBackgroundResource(R.drawable.control_tingbtn_bg);
				Map<String, Object> map;
				try {
					map = new HashMap<String, Object>();
					String equipTypeCode = cns.get(position).getString(
							"equipCode");
					getImage(equipTypeCode, controlnumimga);
					String equipId = cns.get(position).getString("equipid");
					String howmanystates = cns.get(position).getString(
							"howmanystates");
					// One map is shared as the tag of all three buttons, so each click handler can
					// read the row's ids from whichever button was pressed.
					map.put("equipIds", equipId);
					map.put("equipTypeCodes", equipTypeCode);
					map.put("operationTypes", howmanystates);
					btnkai.setTag(map);
					btnguan.setTag(map);
					btnting.setTag(map);
					// The button set follows howmanystates: 2 shows on and off, 3 adds stop, and
					// any other value keeps all three visible from the reset above.
					if (howmanystates.equals("0")) {
						btnkai.setVisibility(View.GONE);
						btnguan.setVisibility(View.GONE);
						btnting.setVisibility(View.GONE);
					} else if (howmanystates.equals("2")) {
						btnkai.setVisibility(View.VISIBLE);
						btnguan.setVisibility(View.VISIBLE);
						btnting.setVisibility(View.GONE);
					} else if (howmanystates.equals("3")) {
						btnkai.setVisibility(View.VISIBLE);
						btnguan.setVisibility(View.VISIBLE);
						btnting.setVisibility(View.VISIBLE);
					}
					txtSBName.setText(cns.get(position).getString("name"));
					
					// The button for the current state is greyed and disabled, e.g. isopen 1
					// disables the on button; -1 or any other value leaves all three enabled.
					if (cns.get(position).getString("isopen").equals("0")) {
						txtStatus.setText("当前设备状态：关闭");
						btnguan.setBackgroundResource(R.drawable.guanh);
						btnguan.setEnabled(false);
					} else if (cns.get(position).getString("isopen")
							.equals("1")) {
						txtStatus.setText("当前设备状态：开启");
						btnkai.setBackgroundResource(R.drawable.kaih);
						btnkai.setEnabled(false);
					} else if (cns.get(position).getString("isopen")
							.equals("2")) {
						txtStatus.setText("当前设备状态：停止");
						btnting.setBackgroundResource(R.drawable.tingh);
						btnting.setEnabled(false);
					}else if (cns.get(position).getString("isopen")
							.equals("-1")) {
						txtStatus.setText("当前设备状态：未知");
					}
					
					//非手动模式下禁用所有操作按钮。
					if(!manualModel){
						btnguan.setBackgroundResource(R.drawable.guanh);
						btnguan.setEnabled(false);
						btnkai.setBackgroundResource(R.drawable.kaih);
						btnkai.setEnabled(false);
						btnting.setBackgroundResource(R.drawable.tingh);
						btnting.setEnabled(false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each handler copies the row's ids from the tag into the fields before starting
				// the send task, since the task reads only those fields; newState is 1 here, 0 for
				// off and 2 for stop.
				btnkai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> ma = new HashMap<String, Object>();
						ma = (Map) v.getTag();
						equipId = (String) ma.get("equipIds");
						equipTypeCode = (String) ma.get("equipTypeCodes");
						newState = "1";
						statusView = txtStatus;
						// The pressed button goes in newBtn and the other two in newaBtn and
						// newbBtn.
						newBtn = btnkai;
						newaBtn = btnguan;
						newbBtn = btnting;
						getIfacesend();
					}
				});

				btnguan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> ma = new HashMap<String, Object>();
						ma = (Map) v.getTag();
						equipId = (String) ma.get("equipIds");
						equipTypeCode = (String) ma.get("equipTypeCodes");
						newState = "0";
						statusView = txtStatus;
						newBtn = btnguan;
						newaBtn = btnkai;
						newbBtn = btnting;
						getIfacesend();
					}
				});

				btnting.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> ma = new HashMap<String, Object>();
						ma = (Map) v.getTag();
						equipId = (String) ma.get("equipIds");
						equipTypeCode = (String) ma.get("equipTypeCodes");
						newState = "2";
						statusView = txtStatus;
						newBtn = btnting;
						newaBtn = btnkai;
						newbBtn = btnguan;
						getIfacesend();
					}
				});
				return convertView;
			}
		};
	}

	private void getIfacesend() {
		progressBar.setMessage("加载设备详情...").show(new getIfacesendTask(), new String[0]);
	}

	/**
	 * Picks the row icon from the equipment type code: the codes 0 to 15 each have their own
	 * drawable, e.g. 4 gives the pump image, and any other code gets the generic one.
	 */
	private void getImage(String ss, ImageView img) {
		if (ss.equals("0")) {
			img.setBackgroundResource(R.drawable.collectionnode);
		} else if (ss.equals("1")) {
			img.setBackgroundResource(R.drawable.camera);
		} else if (ss.equals("2")) {
			img.setBackgroundResource(R.drawable.electricheater);
		} else if (ss.equals("3")) {
			img.setBackgroundResource(R.drawable.solenoidvalve);
		} else if (ss.equals("4")) {
			img.setBackgroundResource(R.drawable.pump);
		} else if (ss.equals("5")) {
			img.setBackgroundResource(R.drawable.roofsprinkling);
		} else if (ss.equals("6")) {
			img.setBackgroundResource(R.drawable.rolling);
		} else if (ss.equals("7")) {
			img.setBackgroundResource(R.drawable.rollfilmmachine);
		} else if (ss.equals("8")) {
			img.setBackgroundResource(R.drawable.wetcurtain);
		} else if (ss.equals("9")) {
			img.setBackgroundResource(R.drawable.micromisthumidifier);
		} else if (ss.equals("10")) {
			img.setBackgroundResource(R.drawable.hopperwindow);
		} else if (ss.equals("11")) {
			img.setBackgroundResource(R.drawable.filllight);
		} else if (ss.equals("12")) {
			img.setBackgroundResource(R.drawable.shadenet);
		} else if (ss.equals("13")) {
			img.setBackgroundResource(R.drawable.windmachine);
		} else if (ss.equals("14")) {
			img.setBackgroundResource(R.drawable.sprinklerirrigation);
		} else if (ss.equals("15")) {
			img.setBackgroundResource(R.drawable.dvr);
		} else {
			img.setBackgroundResource(R.drawable.shebei);
		}
	}

	/**
	 * Sends the stored type code, equipment id and new state in the background; the reply is
	 * handled on the UI thread.
	 */
	class getIfacesendTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			IspFieldService fds = new IspFieldService();
			Object result = (fds.getIfacesend(equipTypeCode, equipId, newState));
			return result;
		}

		protected void onPostExecute(Object result) {
			if (result != null) {
				// Only the exact reply OK counts as success and starts a full reload so the rows
				// show the new state; any other text is shown as the error, and null gives a
				// generic failure message.
				if (result.toString().equals("OK")) {
					showError("操作设备成功！");
					progressBar.setMessage("加载设备详情...").show(
							new getEquipAndModelByFieldIdTask(), new String[0]);
				} else {
					showError(result.toString());
				}
			} else {
				showError("操作设备失败！");
			}
			progressBar.dismiss();
		}
	}

	class getEquipAndModelByFieldIdTask extends
			AsyncTask<String, Void, List<JSONObject>> {
		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// The parent's data id is turned into a string with + "" before the query.
			List<JSONObject> vlist = AbstractDataVisitorFactory.getInstance()
					.createDataVisitor().getEquipAndModelByFieldId(cf
					.getDataId() + "");
			return vlist;
		}

		protected void onPostExecute(List<JSONObject> vlist) {
			// An empty result keeps the old rows in cns and only switches the list to its no-data
			// state.
			if (vlist.size() <= 0) {
				listView.setStateToNodata();
			} else {
				// The list is cleared before parsing, so a reload after a command replaces the
				// rows instead of appending to them; the adapter is told even when none is left.
				cns.clear();
				initdata(vlist);
				adapter.notifyDataSetChanged();
			}
			progressBar.dismiss();
		}
	}
}
