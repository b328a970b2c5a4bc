/*
 * Shows the details of the field chosen in the parent ProduceLiveFragment: live readings of its
 * collection points in a list, and video from its camera devices on a SurfaceView. On activity
 * creation, getCollectorByFieldIdTask loads the device records (only when online) and the field's
 * collection points in the background, then fills the two spinners. Each collection-point
 * selection clears cds and runs getRealTimeDataTask, whose rows initdata appends to cds, which the
 * list adapter reads by position. Each device selection logs a new DriveEngin in off the UI
 * thread; driveEngin, playChannel and zhengchang carry the result to onResume and togglePlay,
 * which start playback after a 500 ms delay.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.api.DriveChannel;
import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;
import com.hikvision.api.PlayModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brivinix.android.controls.ProgressBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.AbsFragment;
import org.fenvomex.iot.android.service.EquipmentService;
import org.fenvomex.iot.entity.VideoData;
import org.fenvomex.iot.util.JsonUtil;

@SuppressLint("ValidFragment")
public class ProduceDetailListFragment extends AbsFragment{
	
	private ListView listView;
	/**
	 * Each row holds five strings in a fixed order: id, icon, name, number, unitkey. initdata
	 * appends rows, the spinner listener clears them, and the list adapter reads them by position.
	 */
	private List<String[]> cds = new ArrayList<String[]>();
	private ListAdapter adapter;
	private ProduceLiveFragment pf;
	private ProgressBar progressBar;
	private Button producedetailbackbtn;
	private Spinner mySpinner;
	private String cjdaId;
	private String cjdslaveId;
	/**
	 * Filled on the background thread by bindVideoDatas; it stays null when offline or when the
	 * service returns no array, which keeps the video views hidden.
	 */
	private VideoData[] videoDatas;
	private Spinner switchbtn; // 切换设备的下拉框
	private SurfaceView montitorView;
	private MonitorCameraInfo selCameraInfo;
	private DriveEngin driveEngin;
	private DriveChannel playChannel;
	/**
	 * Set false after a failed login or an empty channel list, so togglePlay will not start
	 * playback. Each new device selection sets it back to true.
	 */
	private boolean zhengchang = true;

	/**
	 * The parent supplies the title text and the field id (getTxtName, getDataId) that init and
	 * the loading task read.
	 */
	public ProduceDetailListFragment(ProduceLiveFragment pf){
		this.pf = pf;
	}
	
	public void setPf(ProduceLiveFragment pf){
		this.pf = pf;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.produce_live_detail_list, container, false);
    	return view;
    }
    
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// Views are looked up through the activity, so init can only run once the activity and
    	// this fragment's layout exist.
    	init();
    }
    
    @SuppressWarnings("deprecation")
	private  void init(){
    	// One progress dialog serves both loading tasks; each task dismisses it in onPostExecute.
    	progressBar = new ProgressBar(getActivity());
    	producedetailbackbtn = (Button) getActivity().findViewById(R.id.producedetailbackbtn);
    	producedetailbackbtn.setOnClickListener(v -> {
				MainActivity.mymain.toBack();
		});
    	listView = (ListView) getActivity().findViewById(R.id.producedetaillistview);
    	final TextView txtTitle = (TextView) getActivity().findViewById(R.id.producedetailtxtTitle);
    	txtTitle.setText(pf.getTxtName());
    	montitorView = (SurfaceView) getActivity().findViewById(R.id.montitorView);
        switchbtn = (Spinner) getActivity().findViewById(R.id.switchbtn);
        // Every selection builds a new engine from the chosen VideoData and logs in, in the
        // background, before playing. The first selection arrives when the adapter is attached in
        // getCollectorByFieldIdTask.
        switchbtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                        int pos, long arg3) {
                    selCameraInfo = new MonitorCameraInfo();
                    VideoData selVideoData = (VideoData) switchbtn.getAdapter()
                            .getItem(pos);
                    selCameraInfo.serverip = selVideoData.getIp();
                    selCameraInfo.serverport = selVideoData.getPort();
                    selCameraInfo.username = selVideoData.getLogin();
                    selCameraInfo.userpwd = selVideoData.getPassword();
                    selCameraInfo.name = selVideoData.getName();
                    selCameraInfo.channel = selVideoData.getChannelNo();

                    // Stops playback of the previous device before its engine reference is
                    // dropped.
                    onPause();
                    zhengchang = true;
                    // Until the new login finishes, togglePlay sees null and does nothing, so a
                    // delayed toggle cannot act on the old device.
                    driveEngin = null;
                    // The device login blocks, so it runs off the UI thread. Its engine is kept
                    // only if no later selection came meanwhile and the fragment is still added.
                    new AsyncTask<DriveEngin, Void, DriveEngin>() {
                        @Override
                        protected DriveEngin doInBackground(DriveEngin... engins) {
                            engins[0].login();
                            return engins[0];
                        }

                        @Override
                        protected void onPostExecute(DriveEngin engin) {
                            if (engin.getCameraInfo() != selCameraInfo || !isAdded()) {
                                return;
                            }
                            driveEngin = engin;
                            boolean isLoginSuccess = driveEngin.isLoginSuccess();
                            if (isLoginSuccess) {
                                List<DriveChannel> channels = driveEngin.getChannels();
                                if (channels.size() == 0) {
                                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                                    zhengchang = false;
                                    return;
                                }
                                // The channel to play comes from the selected VideoData's number
                                // and name; the engine's channel list is only checked for being
                                // non-empty.
                                DriveChannel zongzhifei = new DriveChannel();
                                zongzhifei.setChannel(selVideoData.getChannelNo());
                                zongzhifei.setChannelName(selVideoData.getName());
                                // A newly built object is never the same reference as playChannel,
                                // so this branch runs after each successful login.
                                if (zongzhifei != playChannel) {
                                    playChannel = zongzhifei;
                                    onResume();
                                }
                            } else {
                                Toast.makeText(getActivity(), "设备登陆失败", Toast.LENGTH_SHORT).show();
                                zhengchang = false;
                            }
                        }
                    }.execute(new DriveEngin(selCameraInfo));

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
    	
    	mySpinner =(Spinner) getActivity().findViewById(R.id.caijidianspinner);
    	progressBar.setMessage("加载数据...").show(new getCollectorByFieldIdTask(),new String[]{});
    	
    }
    
    /**
     * Called only from the delayed handler in onResume. After onPause has stopped playback, it
     * starts the stream at PlayModel.HIGH on the monitor surface, but only while zhengchang is
     * true.
     */
    private void togglePlay() {
        if (this.driveEngin == null) {
            return;
        }
        if (this.driveEngin.isRealPlay()) {
            this.driveEngin.stopPlay();
        } else {
            if (zhengchang) {
                this.driveEngin.play(playChannel, PlayModel.HIGH, montitorView.getHolder());
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // selCameraInfo is set when a device is picked, and playChannel only after a login
        // succeeds. Before both exist there is nothing to play.
        if (selCameraInfo == null || playChannel == null) {
            return;
        }
        // The handler is created on the UI thread here, so togglePlay runs there 500 ms later.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                togglePlay();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Also called directly by the device spinner, so it stops playback without leaving the
     * fragment paused.
     */
    public void onPause() {
        super.onPause();
        if (driveEngin != null) {
            this.driveEngin.stopPlay();
        }
    }

    public void onDestroy() {
        // Dropping the engine makes any delayed togglePlay that still arrives return at once.
        this.driveEngin = null;
        super.onDestroy();
    }
    
    /**
     * Appends one row per object and never clears cds; clearing is done by the spinner listener. A
     * missing key throws before that row is added and ends the loop. Example: with three objects
     * where the second lacks "unitkey", only the first row is kept.
     */
    private void initdata(List<JSONObject> vlist){
    	String[] cd = null;
		try {
			if(vlist.size()>0){
				Iterator<JSONObject> it = vlist.iterator();
				while(it.hasNext()){
					JSONObject json = it.next();
					cd = new String[5];
					cd[0] = json.getString("id");
					cd[1] = json.getString("icon");
					cd[2] = json.getString("name");
					cd[3] = json.getString("number");
					cd[4] = json.getString("unitkey");
					cds.add(cd);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
  //显示错误信息
    private void showError(String errorDesc){
        Toast.makeText(getActivity(), errorDesc, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 采集点下拉框赋值
     */
    private void dateSpinner(List<JSONObject> volist){
    	// Builds three parallel arrays indexed by spinner position. A failed key leaves that slot
    	// and the later keys of the same object null, and the loop goes on to the next object.
    	// Example: if object 1 lacks "aid", mItems[1] is set while aids[1] and slaveIds[1] stay
    	// null.
    	int length = volist.size();
		String[] mItems = new String[length];
		final String[] aids = new String[length];
		final String[] slaveIds = new String[length];
		for(int i=0; i<volist.size();i++){
			JSONObject json = volist.get(i);
			try {
				mItems[i] = json.getString("name");
				aids[i] = json.getString("aid");
				slaveIds[i] = json.getString("slaveId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		loadSinnper(mItems,aids,slaveIds);	
    }

    @SuppressWarnings("deprecation")
	private void loadSinnper(String[] mItems,final String[] aids,final String[] slaveIds){
    	// The spinner shows only the names. The listener looks up aid and slaveId by the same
    	// position in the captured arrays.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mItems);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	mySpinner.setAdapter(adapter);
    	// Position 0 is selected so that the listener below loads readings for the first
    	// collection point once the spinner reports the selection.
    	mySpinner.setSelection(0);
    	mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
    			cjdaId = aids[position];
    			cjdslaveId = slaveIds[position];
    			// Cleared first so readings of the previous collector are not mixed in. The list
    			// adapter reads cds directly, so it is told of the change.
    			cds.clear();
    			if (ProduceDetailListFragment.this.adapter != null)
    				((BaseAdapter) ProduceDetailListFragment.this.adapter).notifyDataSetChanged();
    			// aid and slaveId become params[0] and params[1] of the task.
    			progressBar.setMessage("正在获取实时数据...").show(new getRealTimeDataTask(),new String[]{cjdaId,cjdslaveId});
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    			
    		}
    	});
    }
    
	/**
	 * Renders cds directly, so any change to cds must be followed by notifyDataSetChanged on the
	 * returned adapter.
	 */
	private BaseAdapter getListAdapter(){
		
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.produce_detail_listitem, null);
				}
				ImageView iconImg = (ImageView) convertView.findViewById(R.id.privucedetailitemimga);
				TextView txtSXName = (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXName);
				TextView xtSXA= (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXA);
				TextView txtSXB = (TextView) convertView.findViewById(R.id.privucedetailitemtxtSXB);
				iconImg.setVisibility(View.GONE);
				txtSXName.setText(cds.get(position)[2]);
				// Value followed by unit, with any "null" text shown as "NaN". Example: number
				// "null" and unitkey "%" give "null%", which becomes "NaN%".
				String cda = (cds.get(position)[3]+cds.get(position)[4]).replace("null", "NaN");
				// The second column always shows "0.0" followed by the unit, for example "0.0%".
				String cdb ="0.0"+cds.get(position)[4];
				String cdc = cdb.replace("null", "NaN");
				xtSXA.setText(cda);
				txtSXB.setText(cdc);
				convertView.setTag(cds.get(position)[0]);
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Parses the row's id string. An id that is not an integer throws
				// NumberFormatException.
				return  Integer.parseInt(cds.get(position)[0]);
			}
			@Override
			public Object getItem(int position) {
				return cds.get(position);
			}
			
			@Override
			public int getCount() {
				return cds.size();
			}
		};
		return adapter;
	}
    
	//根据采集点Id查询实时数据
	class getRealTimeDataTask extends AsyncTask<String, Void, List<JSONObject>>{

		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// params[0] is the collection point aid and params[1] its slaveId.
			List<JSONObject> vlist= AbstractDataVisitorFactory.getInstance().createDataVisitor().getRealTimeData(params[0], params[1]);
			return vlist;
		}
		
		@Override
        protected void onPostExecute(List<JSONObject> volist) {
			// An empty result only shows a message. The rows already cleared by the spinner
			// listener stay empty.
			if(volist.size() <=0){
				showError("无采集点实时数据");
			}else{
				initdata(volist);
				// A fresh adapter is attached only when rows were added, which is what lets the
				// spinner listener find and notify it later.
				if(cds.size()>0){
					adapter = getListAdapter();
					listView.setAdapter(adapter);
				}
			}
			// Dismissed on both branches, so the dialog closes even when there is no data.
			progressBar.dismiss();
        }
	}
	
	/**
	 * Runs on the background thread. It sizes the array to the JSON length and fills one VideoData
	 * per entry; a null array leaves videoDatas unchanged.
	 */
	private void bindVideoDatas(JSONArray videos){
		if (videos != null) {
			videoDatas = new VideoData[videos.length()];
			for (int i = 0; i < videos.length(); i++) {
				JSONObject obj = JsonUtil.getJsonArrayObjectValue(videos, i);
				VideoData data = new VideoData();
				data.setIp(JsonUtil.getJsonStringValue(obj, "ip"));
				data.setLogin(JsonUtil.getJsonStringValue(obj, "login"));
				data.setPassword(JsonUtil.getJsonStringValue(obj, "password"));
				data.setPort(JsonUtil.getJsonIntValue(obj, "port"));
				data.setChannelNo(JsonUtil.getJsonIntValue(obj, "channelNo"));
				data.setName(JsonUtil.getJsonStringValue(obj, "name"));
				data.setSerialnum(JsonUtil.getJsonStringValue(obj, "serialnum"));
				videoDatas[i] = data;
			}
		}
	}
	
	//获取地块 采集点
	class getCollectorByFieldIdTask extends AsyncTask<String, Void, List<JSONObject>>{

		@Override
		protected List<JSONObject> doInBackground(String... params) {
			// Device records are fetched only when online. Collection points are fetched either
			// way through the data visitor.
			if(AbstractDataVisitorFactory.isOnLine()){
				JSONArray videos = EquipmentService.getInstance().
						   getAllVideoByFieldId(pf.getDataId());
						   bindVideoDatas(videos);
			}

			List<JSONObject> collectorList = AbstractDataVisitorFactory.getInstance().createDataVisitor()
					.getCollectorByFieldId(String.valueOf(pf.getDataId()));
			return collectorList;
		}
		
		@Override
        protected void onPostExecute(List<JSONObject> volist) {
			progressBar.dismiss();
			if(videoDatas!= null && videoDatas.length > 0){
				switchbtn.setVisibility(View.VISIBLE);
				montitorView.setVisibility(View.VISIBLE);
				// Attaching the adapter 500 ms later, on the UI thread, sets off the device
				// spinner's first selection and with it the first login. Each spinner item shows
				// its VideoData's toString text.
				Handler handler = new Handler() {
		            @SuppressWarnings({ "unchecked", "rawtypes" })
					public void handleMessage(Message msg) {
		            	ArrayAdapter<VideoData> videoDataAdapter = new ArrayAdapter<VideoData>(
                                getActivity(),
                                android.R.layout.simple_spinner_item,
                                videoDatas);
						videoDataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        switchbtn.setAdapter(videoDataAdapter);
		            }
		        };
		        handler.sendEmptyMessageDelayed(1, 500);
			}
			// With no collection points, the spinner is hidden and the list is never filled.
			if(volist.size() <=0){
				showError("无采集点");
				mySpinner.setVisibility(View.GONE);
			}else{
				dateSpinner(volist);
			}
			
        }
		
	}
}
