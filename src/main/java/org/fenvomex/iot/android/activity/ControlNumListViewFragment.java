/*
 * Loads the equipment for the parent's data id as JSON and lists each device by name. The
 * background task returns JSON objects, and initdata copies the equipments array from them into
 * the shared list. Only when that list has entries is an adapter built and attached.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.brivinix.android.controls.ProgressBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.AbsFragment;

@SuppressLint("ValidFragment")
public class ControlNumListViewFragment extends AbsFragment {

	private List<JSONObject> cns = new ArrayList<JSONObject>();
	private ControlFragment cf=new ControlFragment();
	private ListView listView;//设备集合
	private ListAdapter adapter;
	
	private ProgressBar progressBar;
	
	/**
	 * For the system re-creating this fragment; the control fragment passed to the other
	 * constructor does not survive, so its title and data id are lost then.
	 */
	public ControlNumListViewFragment(){
	}

	public ControlNumListViewFragment(ControlFragment cf){
		this.cf=cf;
	}
	
	public void setCf(ControlFragment cf) {
		this.cf = cf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.control_num_list, container, false);
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init(){
		progressBar=new ProgressBar(getActivity());
		listView=(ListView) getActivity().findViewById(R.id.controlnumlist);
		TextView txtTitle=(TextView)this.getActivity().findViewById(R.id.controlnumtxtcnTitle);
		txtTitle.setText(cf.txtTitle);
		progressBar.setMessage("加载设备详情...").show(new getEquipAndModelByFieldIdTask());
	}
	
	/**
	 * Appends to the list without clearing it. The equipments array is reassigned for each object,
	 * so only the last object's devices are added; a JSONException ends parsing and is only
	 * printed.
	 */
	private void initdata(List<JSONObject> vlist){
		
		try {
			if(vlist.size()>0){
				JSONArray ar=new JSONArray();
				for(JSONObject obj : vlist){
					// The value is not kept; the call throws when platinfo is missing, which ends
					// parsing before any device is added.
					obj.getString("platinfo");
					ar=(JSONArray)obj.get("equipments");
				}
				
				for(int i=0;i<ar.length();i++){
					JSONObject obj=(JSONObject) ar.get(i);
					cns.add(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showError(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
				// A missing or non-numeric id gives 0, so several rows can share that id.
				Integer id=0;
				try {
					id = Integer.parseInt(cns.get(position).getString("id"));
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				return id;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.control_num_listitem, null);
				}
				TextView txtSBName=(TextView)convertView.findViewById(R.id.controlnumtxtSBName);
			    try {
					// A row without a name keeps the text it had, which for a recycled view is an
					// earlier row's name.
					txtSBName.setText(cns.get(position).getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return convertView;
			}
		};
	}

	class getEquipAndModelByFieldIdTask extends AsyncTask<String, Void, List<JSONObject>> {
		
		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// Fetches off the main thread, using the parent's data id as text.
			return AbstractDataVisitorFactory.getInstance().createDataVisitor().getEquipAndModelByFieldId(cf.getDataId() + "");
		}

		@Override
		protected void onPostExecute(List<JSONObject> volist) {
			if(volist.size()<=0){
				showError("操作暂无回应");
			}else{
				initdata(volist);
				
				// With no devices no adapter is set, so the list stays empty.
				if(cns.size()>0){
					adapter=getclListAdapter();
					listView.setAdapter(adapter);
				}
			}
				
			progressBar.dismiss();
		}
	}
	
}
