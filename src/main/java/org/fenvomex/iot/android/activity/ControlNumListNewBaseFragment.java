/*
 * Shows the devices for the control fragment's data id as a list, and sends each change the user
 * confirms to the field service. Each row is either an on/off switch or a percentage bar. A
 * background task fills the shared device list and refreshes the adapter. A confirm dialog then
 * starts an operation task with the target value, 100 or 0 for a switch. While that task runs, the
 * device is held as the current one so its row shows a progress layout, and the row returns to its
 * control when the task ends.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.EquipmentNew;

import java.util.ArrayList;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.controls.StateListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.android.service.IspFieldService;

@SuppressLint("ValidFragment")
public class ControlNumListNewBaseFragment extends SwitchFragment {

	/**
	 * Devices backing the adapter; replaced as a whole when loading returns a non-empty list, and
	 * the only store of each device's last known state.
	 */
	private List<EquipmentNew> cns = new ArrayList<EquipmentNew>();
	private ControlFragment cf=new ControlFragment();
	private StateListView listView;//设备集合
	private Button controlnumlistbackbtn;
	
	private Button newBtn;
	private Button newaBtn;
	private Button newbBtn;
	/**
	 * Device whose operation is in progress, compared by reference in getView; null when nothing
	 * is running.
	 */
	private EquipmentNew currentEquipment;
	private BaseAdapter adapter;
	private TextView statusView;
	
	private ProgressBar progressBar;
	
	String equipId;
	String equipTypeCode;
	String newState;
	
	/**
	 * For the system re-creating this fragment: the control fragment passed to the other
	 * constructor does not survive, so the title, breadcrumb text and data id are lost then.
	 */
	public ControlNumListNewBaseFragment(){
	}

	public ControlNumListNewBaseFragment(ControlFragment cf){
		this.cf=cf;
	}
	
	public void setCf(ControlFragment cf) {
		this.cf = cf;
	}
	
	@Override
	public void onBaseChanged(BaseInfoVOs baseInfoVOs) {
		// A change of base closes the parent control fragment, and this list goes with it.
		cf.finishFragment();
	}

	@Override
	public String getCrumbs() {
		return cf.getTxtName();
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
		// Views are looked up through the activity, so this needs the layout from onCreateView to
		// be attached, which holds once onActivityCreated runs.
		listView=(StateListView) getActivity().findViewById(R.id.controlnumlist);
		adapter=getclListAdapter();
		listView.setAdapter(adapter);
		TextView txtTitle=(TextView)this.getActivity().findViewById(R.id.controlnumtxtcnTitle);
		txtTitle.setText(cf.getTxtName());
		// Loading starts only after the adapter is set, so its result can refresh the list at
		// once.
		progressBar.setMessage("加载设备详情...").show(new getEquipAndModelByFieldIdTask());
		
		controlnumlistbackbtn=(Button)this.getActivity().findViewById(R.id.controlnumlistbackbtn);
		controlnumlistbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.mymain.toBack();
			}
		});

	}
	
	private void showError(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	
	private BaseAdapter getclListAdapter() {
		return new BaseAdapter() {
			// One listener serves every row; it finds its device through the switch's tag, not the
			// row position.
			private OnCheckedChangeListener onCheckedChangeListener=new OnCheckedChangeListener();
			@Override
			public int getCount() {
				return cns.size();
			}

			@Override
			public EquipmentNew getItem(int position) {
				return cns.get(position);
			}

			@Override
			public long getItemId(int position) {
				return cns.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every view state below is set again on each call.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.control_num_newbase_listitem, null);
				}
				
				LinearLayout ll_kg=(LinearLayout) convertView.findViewById(R.id.ll_kg);
				LinearLayout ll_ht=(LinearLayout) convertView.findViewById(R.id.ll_ht);
				LinearLayout ll_progress=(LinearLayout) convertView.findViewById(R.id.ll_progress);
				SeekBar sb_kg=(SeekBar) convertView.findViewById(R.id.sb_kg);
				Switch s_kg=(Switch) convertView.findViewById(R.id.s_kg);
				TextView txtSBName=(TextView)convertView.findViewById(R.id.controlnumtxtSBName);
				TextView txtStatus=(TextView)convertView.findViewById(R.id.controlnumtxtstatus);
				ImageView controlnumimga=(ImageView)convertView.findViewById(R.id.controlnumimga);
				
				final TextView finalTxtStatus = txtStatus;
				sb_kg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
						// Releasing the bar opens a dialog with the current value filled in;
						// nothing is sent until it is confirmed.
						View v = getActivity().getLayoutInflater().inflate(R.layout.layout_operation, null);
						final EditText et_num =(EditText) v.findViewById(R.id.et_num);
						TextView tv_name =(TextView) v.findViewById(R.id.tv_name);
						et_num.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							@Override
							public void afterTextChanged(Editable s) {
								// cap the entered value at 100
								try {
									// Values above 100 are cut back: typing 150 sets the text to
									// 100, which fires this watcher again but stops there since
									// 100 is not above 100; text that is not a number is left as
									// it is.
									if (Integer.parseInt(s.toString())>100) {
										et_num.setText("100");
									}
								} catch (Exception e) {
								}
							}
						});
						// The tag was set to the row's device when the row was bound as a
						// multi-state row, the only kind that shows the seek bar.
						tv_name.setText("将"+((EquipmentNew)seekBar.getTag()).getName()+"打开：");
						et_num.setText(seekBar.getProgress()+"");
						et_num.setSelection(et_num.getText().length());
						new AlertDialog.Builder(getActivity())
						.setView(v)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String str = et_num.getText().toString();
								// An empty entry sends nothing; refreshing the list moves the bar
								// back to the stored value.
								if (TextUtils.isEmpty(str)) {
									CustToast.showShortToast("请输入值", getActivity());
									adapter.notifyDataSetChanged();
								}else {
									// The entered number goes with the task, which reads its first
									// parameter as the new state; the task's constructor marks the
									// device as current.
									progressBar.setMessage("请等到操作完成").show(new OperTask((EquipmentNew)seekBar.getTag()),Integer.parseInt(str));
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel leaves the device as stored, so redrawing the row undoes
								// the drag.
								adapter.notifyDataSetChanged();
							}
						}).show();
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only the label follows the drag; the stored value changes after a
						// confirmed operation succeeds.
						finalTxtStatus.setText(progress+"%");
					}
				});
				
				// The listener is removed before setChecked below so that binding a row, recycled
				// or not, does not look like a user toggle and open the confirm dialog; it is
				// attached again at the end.
				s_kg.setOnCheckedChangeListener(null);
				
				EquipmentNew equipmentNew = cns.get(position);
				txtSBName.setText(equipmentNew.getName());
				getImage(cns.get(position).getCode()+"",controlnumimga);
				// Reference comparison: only the exact object handed to the running task shows the
				// progress layout instead of its control.
				if (equipmentNew == currentEquipment) {
					 ll_kg.setVisibility(View.GONE);
					 ll_ht.setVisibility(View.GONE);
					 ll_progress.setVisibility(View.VISIBLE);
				}else {
					// Two states means an on/off device and gets a switch; any other count gets
					// the percentage bar.
					if (equipmentNew.getHowmanystates() == 2) {
						ll_kg.setVisibility(View.VISIBLE);
						ll_ht.setVisibility(View.GONE);
						ll_progress.setVisibility(View.GONE);
						// A value of 0 is off and any other value is on, so a device at 40 shows
						// as switched on.
						s_kg.setChecked(equipmentNew.getPara()==0?false:true);
						s_kg.setTag(equipmentNew);
					}else {
						ll_kg.setVisibility(View.GONE);
						ll_progress.setVisibility(View.GONE);
						ll_ht.setVisibility(View.VISIBLE);
						txtStatus.setText(equipmentNew.getPara()+"%");
						sb_kg.setProgress(equipmentNew.getPara());
						sb_kg.setTag(equipmentNew);
					}
				}
				
				s_kg.setOnCheckedChangeListener(onCheckedChangeListener);
				return convertView;
			}
		};
	}

	/**
	 * Asks before each toggle. Confirming sends 100 for on and 0 for off; cancelling redraws the
	 * list so the switch goes back to the stored state.
	 */
	class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			new AlertDialog.Builder(getActivity())
			.setMessage((isChecked?"打开":"关闭")+((EquipmentNew)buttonView.getTag()).getName()+"?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressBar.setMessage("请等待操作完成").show(new OperTask((EquipmentNew)buttonView.getTag()),isChecked?100:0);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					adapter.notifyDataSetChanged();
				}
			}).show();
		}
		
	}
	
	/**
	 * 操作设备
	 */
	class OperTask extends AsyncTask<Object, Void, Object>{

		private int newState;
		private EquipmentNew equipmentNew;
		
		/**
		 * Creating the task already marks the device as current and redraws, so the row shows
		 * progress before the request starts.
		 */
		public OperTask(EquipmentNew equipmentNew) {
			this.equipmentNew=equipmentNew;
			currentEquipment = equipmentNew;
			adapter.notifyDataSetChanged();
		}
		
		public void setNewState(int newState) {
			this.newState = newState;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			setNewState((Integer)params[0]);
			try {
				// The ids and the value are sent as strings; any exception becomes a null result,
				// which is reported as failure.
				return new IspFieldService().oprateEquipment(equipmentNew.getField_id()+"", equipmentNew.getL_no()+"", newState+"");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			if(res != null){
				// Only the exact text OK counts as success and updates the stored value; any other
				// reply is shown to the user as given, and the stored value stays as it was.
				if(res.toString().equals("OK")){
					showError("操作设备成功！");
					if(equipmentNew != null){
						equipmentNew.setPara(newState);
					}
				}else{
					showError(res.toString());
				}
			}else{
				showError("操作设备失败！");
			}
			// Cleared on every outcome so the row shows its control again; after a failure the
			// control shows the old value.
			currentEquipment = null; 
			progressBar.dismiss();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Picks the row icon from the device code as text: codes 0 to 15 each have their own drawable,
	 * and any other code, such as 16, gets the default one.
	 */
	private void getImage(String typeid,ImageView img){
		if(typeid.equals("0"))
			img.setBackgroundResource(R.drawable.collectionnode);
		else if(typeid.equals("1"))
			img.setBackgroundResource(R.drawable.camera);
		else if(typeid.equals("2"))
			img.setBackgroundResource(R.drawable.electricheater);
		else if(typeid.equals("3"))
			img.setBackgroundResource(R.drawable.solenoidvalve);
		else if(typeid.equals("4"))
			img.setBackgroundResource(R.drawable.pump);
		else if(typeid.equals("5"))
			img.setBackgroundResource(R.drawable.roofsprinkling);
		else if(typeid.equals("6"))
			img.setBackgroundResource(R.drawable.rolling);
		else if(typeid.equals("7"))
			img.setBackgroundResource(R.drawable.rollfilmmachine);
		else if(typeid.equals("8"))
			img.setBackgroundResource(R.drawable.wetcurtain);
		else if(typeid.equals("9"))
			img.setBackgroundResource(R.drawable.micromisthumidifier);
		else if(typeid.equals("10"))
			img.setBackgroundResource(R.drawable.hopperwindow);
		else if(typeid.equals("11"))
			img.setBackgroundResource(R.drawable.filllight);
		else if(typeid.equals("12"))
			img.setBackgroundResource(R.drawable.shadenet);
		else if(typeid.equals("13"))
			img.setBackgroundResource(R.drawable.windmachine);
		else if(typeid.equals("14"))
			img.setBackgroundResource(R.drawable.sprinklerirrigation);
		else if(typeid.equals("15"))
			img.setBackgroundResource(R.drawable.dvr);
		else
			img.setBackgroundResource(R.drawable.shebei);
	}

	class getEquipAndModelByFieldIdTask extends AsyncTask<String, Void, List<EquipmentNew>> {
		
		@Override
		protected List<EquipmentNew> doInBackground(String... params) {
			// Runs off the main thread and fetches the devices for the parent's data id, turned
			// into text.
			return AbstractDataVisitorFactory.getInstance().createDataVisitor().getEquipAndModelByFieldIdTcp(cf.getDataId() + "");
		}

		@Override
		protected void onPostExecute(List<EquipmentNew> volist) {
			// On a null or empty result the list shows its no-data state and keeps any devices it
			// already had; otherwise the old devices are replaced.
			if(volist == null || volist.size() <= 0){
				listView.setStateToNodata();
			}else{
				cns.clear();
				cns.addAll(volist);
				if(cns.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
				
			// The loading dialog closes in every case.
			progressBar.dismiss();
		}
	}
	
}
