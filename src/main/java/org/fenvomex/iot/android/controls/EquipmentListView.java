/*
 * Lists the equipment of one field, with open, close and stop buttons, and sends state changes for
 * it. loadEquip stores the field id and starts getEquipAndModelByFieldIdTask, whose result
 * initdata filters into equipList, the list the adapter reads. A button click copies that row's
 * equipment id, type code and a target state into fields. getIfacesendTask then sends them through
 * IspFieldService, and an OK reply reloads the list. startLoad must run first, because it creates
 * the progress bar and adapter that the later tasks use.
 */
package org.fenvomex.iot.android.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivinix.android.controls.ProgressBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.service.IspFieldService;

public class EquipmentListView  extends StateListView{

	/**
	 * Created anew on every startLoad; the load task calls notifyDataSetChanged on it.
	 */
	private BaseAdapter adapter;
	/**
	 * Set by a button click just before getIfacesendTask starts, and read by that task in the
	 * background.
	 */
	private String equipId; // 设备ID 
	private String equipTypeCode; // 设备编码
	private String filedId;
	/**
	 * Target state: 1 for open, 0 for close, 2 for stop, matching the isopen codes shown in each
	 * row.
	 */
	private String newState;
	/**
	 * Set by the load task; true when the finished load left equipList empty.
	 */
	private boolean noData;
	private ProgressBar progressBar; //进度
	/**
	 * Backing list for the adapter; each finished load clears and refills it.
	 */
	private List<JSONObject> equipList = new ArrayList<JSONObject>();

	public EquipmentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EquipmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EquipmentListView(Context context) {
		super(context);
	}
	
	public String getFiledId() {
		return filedId;
	}
	
	/**
	 * A null id is stored but starts no load, so the list keeps its previous adapter and state.
	 */
	public void loadEquip(String filedId){
		this.filedId = filedId;
		if (filedId != null) {
			startLoad();
		}
	
	}
	
	
	private void showError(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The adapter is attached and the loading state shown before the load task is handed to the
	 * progress bar.
	 */
	private void startLoad(){
		progressBar = new ProgressBar(getContext());
		adapter = getclListAdapter();
		setAdapter(adapter);
		setStateToLoading();
		progressBar.setMessage("加载设备详情...").show(new getEquipAndModelByFieldIdTask(),new String[]{});
	}
	
	public boolean isNoData() {
		return noData;
	}
	
	private void initdata(List<JSONObject> vlist){
		try {
			if(vlist.size() > 0) {
				JSONArray ar= new JSONArray();
				for (JSONObject obj : vlist) {
					ar=(JSONArray) obj.get("equipments");
					}
				for(int i=0;i<ar.length();i++){
					JSONObject obj = new JSONObject();
					obj=(JSONObject) ar.get(i);
					// Only equipment with a non-zero howmanystates is kept; on a JSONException,
					// entries already added stay in equipList.
					if(obj.getInt("howmanystates") != 0)
					   equipList.add(obj);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
	
	
	private BaseAdapter getclListAdapter(){  //控制面板按钮单击事件
		return new BaseAdapter(){
			@Override
			public int getCount() {
				return equipList.size();
			}

			@Override
			public Object getItem(int position) {
				return equipList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Falls back to id 0 when the entry has no id string.
				Integer id=0;
				try {
					id = Integer.parseInt(equipList.get(position).getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return id;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every button's visibility, enabled state and background
				// are reset below before this row's state is applied; otherwise a button disabled
				// for an earlier row would stay disabled.
				if (convertView == null) {
					convertView=LayoutInflater.from(getContext()).inflate( R.layout.control_num_listitem, null);
				}
				TextView txtSBName=(TextView)convertView.findViewById(R.id.controlnumtxtSBName);
				TextView txtStatus=(TextView)convertView.findViewById(R.id.controlnumtxtstatus);
				Button btnkai=(Button)convertView.findViewById(R.id.controlnumbtnkai);
				Button btnguan=(Button)convertView.findViewById(R.id.controlnumbtnguan);
				Button btnting=(Button)convertView.findViewById(R.id.controlnumbtnting);
				ImageView controlnumimga = (ImageView) convertView.findViewById(R.id.controlnumimga);
				
				btnkai.setVisibility(View.VISIBLE);
				btnguan.setVisibility(View.VISIBLE);
				btnting.setVisibility(View.VISIBLE);
				
				btnkai.setEnabled(true);
				btnguan.setEnabled(true);
				btnting.setEnabled(true);
				
				btnkai.setBackgroundResource(R.drawable.control_kaibtn_bg);
				btnguan.setBackgroundResource(R.drawable.control_guanbtn_bg);
				btnting.setBackgroundResource(R.drawable.control_tingbtn_bg);
				
				// One map is shared as the tag of all three buttons, so each click handler can
				// read this row's equipment id and type code.
				Map<String,Object> map = new HashMap<String,Object>();
				try {
					String equipTypeCodes=equipList.get(position).getString("equipCode");
					getImage(equipTypeCodes, controlnumimga);
					
					
					String equipIds=equipList.get(position).getString("equipid");
					String operationTypes=equipList.get(position).getString("howmanystates");
			
					map.put("equipIds", equipIds);
					map.put("equipTypeCodes", equipTypeCodes);
					map.put("operationTypes", operationTypes);
					
					btnkai.setTag(map);
					btnguan.setTag(map);
					btnting.setTag(map);
					
					// howmanystates picks the buttons: 2 hides stop, 3 shows all three, 0 hides
					// all, and any other value keeps the reset defaults.
					if(operationTypes.equals("0")){
						btnkai.setVisibility(View.GONE);
						btnguan.setVisibility(View.GONE);
						btnting.setVisibility(View.GONE);
					}else if(operationTypes.equals("2")){
						btnkai.setVisibility(View.VISIBLE);
						btnguan.setVisibility(View.VISIBLE);
						btnting.setVisibility(View.GONE);
					}else if(operationTypes.equals("3")){
						btnkai.setVisibility(View.VISIBLE);
						btnguan.setVisibility(View.VISIBLE);
						btnting.setVisibility(View.VISIBLE);
					}
					
					txtSBName.setText(equipList.get(position).getString("name"));;
					
						// The button for the current state is greyed and disabled. Closed (0)
						// disables close, open (1) disables open, stopped (2) disables stop and
						// close, and unknown (-1) leaves all three enabled.
						if(equipList.get(position).getString("isopen").equals("0")){
							txtStatus.setText("当前设备状态：关闭");
							btnguan.setBackgroundResource(R.drawable.guanh);
							btnguan.setEnabled(false);
						}else if(equipList.get(position).getString("isopen").equals("1")){
							txtStatus.setText("当前设备状态：开启");
							btnkai.setBackgroundResource(R.drawable.kaih);
							btnkai.setEnabled(false);
						}else if(equipList.get(position).getString("isopen").equals("2")){
							txtStatus.setText("当前设备状态：停止");
							btnting.setBackgroundResource(R.drawable.tingh);
							btnting.setEnabled(false);
							
							btnguan.setBackgroundResource(R.drawable.guanh);
							btnguan.setEnabled(false);
						}else if(equipList.get(position).getString("isopen").equals("-1")){
							txtStatus.setText("当前设备状态：未知");
						}
					
				} catch (JSONException e1) {
					// On a missing key the row keeps whatever was set before the failure, and the
					// click listeners below are still attached.
					e1.printStackTrace();
				}
				
				// Each handler reads the ids from the clicked button's tag rather than from
				// position, so the shared fields describe the row actually clicked.
				btnkai.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Map<String,Object> map = new HashMap<String,Object>();
						map = (Map<String, Object>) arg0.getTag();
							equipId=(String) map.get("equipIds");
							equipTypeCode=(String) map.get("equipTypeCodes");
							newState="1";
						getIfacesend();
					}
				});
				
				
				btnguan.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Map<String,Object> map = new HashMap<String,Object>();
						map = (Map<String, Object>) arg0.getTag();
							equipId=(String) map.get("equipIds");
							equipTypeCode=(String) map.get("equipTypeCodes");
							newState="0";
						getIfacesend();
					}
				});
				
				
				btnting.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Map<String,Object> map = new HashMap<String,Object>();
						map = (Map<String, Object>) arg0.getTag();
							equipId=(String) map.get("equipIds");
							equipTypeCode=(String) map.get("equipTypeCodes");
							newState="2";
						getIfacesend();
					}
				});
				
				return convertView;
				
			}
		};	
	}
	
	
	
	
	/**
	 * Maps equipCode to an icon; any code outside 0 to 15 gets the generic equipment icon.
	 */
	private void getImage(String typeid, ImageView img){
		if(typeid.equals("0")){ //数采节点
			img.setBackgroundResource(R.drawable.collectionnode);
		}else if(typeid.equals("1")){ //摄像头
			img.setBackgroundResource(R.drawable.camera);
		}else if(typeid.equals("2")){ //电加热器
			img.setBackgroundResource(R.drawable.electricheater);
		}else if(typeid.equals("3")){ //电磁阀
			img.setBackgroundResource(R.drawable.solenoidvalve);
		}else if(typeid.equals("4")){ //电机水泵
			img.setBackgroundResource(R.drawable.pump);
		}else if(typeid.equals("5")){ //顶端微喷
			img.setBackgroundResource(R.drawable.roofsprinkling);
		}else if(typeid.equals("6")){ //卷帘机
			img.setBackgroundResource(R.drawable.rolling);
		}else if(typeid.equals("7")){ //卷膜机
			img.setBackgroundResource(R.drawable.rollfilmmachine);
		}else if(typeid.equals("8")){ //湿帘
			img.setBackgroundResource(R.drawable.wetcurtain);
		}else if(typeid.equals("9")){ //微雾加湿器
			img.setBackgroundResource(R.drawable.micromisthumidifier);
		}else if(typeid.equals("10")){ //天窗
			img.setBackgroundResource(R.drawable.hopperwindow);
		}else if(typeid.equals("11")){ //补光灯
			img.setBackgroundResource(R.drawable.filllight);
		}else if(typeid.equals("12")){ //遮阳网
			img.setBackgroundResource(R.drawable.shadenet);
		}else if(typeid.equals("13")){ //风机箱
			img.setBackgroundResource(R.drawable.windmachine);
		}else if(typeid.equals("14")){ //喷淋灌溉
			img.setBackgroundResource(R.drawable.sprinklerirrigation);
		}else if(typeid.equals("15")){ //DVR
			img.setBackgroundResource(R.drawable.dvr);
		}else{
			img.setBackgroundResource(R.drawable.shebei);
		}
	}
	
	
	/**
	 * Relies on the progressBar created by startLoad; the request uses whatever equipId,
	 * equipTypeCode and newState the last click stored.
	 */
	private void getIfacesend(){
		progressBar.setMessage("加载设备详情...").show(new getIfacesendTask(),new String[]{});
	}
	
	class getIfacesendTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			IspFieldService iss =  new IspFieldService();
			// Runs off the UI thread and reads fields that were set on the UI thread before the
			// task started.
			return iss.getIfacesend(equipTypeCode, equipId,newState);
		}
		
		
		@Override
		protected void onPostExecute(Object str) {
			// Dismissed first, so that the reload below shows it again until the list is back.
			progressBar.dismiss();// 影藏加载对话框
			// A reply of exactly OK counts as success and triggers a reload, so the rows show the
			// new state. Any other non-null reply is shown as the message, and null gives a
			// generic failure.
			if (str != null) {
				if (str.toString().equals("OK")) {
					showError("操作设备成功！");
					progressBar.setMessage("加载设备详情...").show(new getEquipAndModelByFieldIdTask(),new String[]{});
				} else {
					showError(str.toString());
				}
			} else {
				showError("操作设备失败！");
			}
		}
	}
	
	/**
	 * 异步加载设备列表
	 */
	class getEquipAndModelByFieldIdTask extends AsyncTask<String, Void, List<JSONObject>> {
		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// Reads filedId when it runs, so it loads the field most recently passed to loadEquip.
			return AbstractDataVisitorFactory.getInstance().createDataVisitor().getEquipAndModelByFieldId(filedId);
		}

		@Override
		protected void onPostExecute(List<JSONObject> volist) {
			
			// Cleared first, so a reload replaces the rows instead of appending to them.
			equipList.clear();
			// 初始化设备列表
			if (volist.size() > 0) {
				initdata(volist);
			}

			// noData and the list state follow the filtered list, so a result whose equipment all
			// has zero states also shows the no-data state.
			if (equipList.size() > 0) {
				adapter.notifyDataSetChanged(); // 添加至View
				setStateToNone();
				noData = false;
			} else {
				//显示暂无数据
				noData = true;
				setStateToNodata();
			}
			// Dismissed last, after the list or no-data state is in place.
			progressBar.dismiss();//影藏加载对话框
		}
	}//end class
	
}
