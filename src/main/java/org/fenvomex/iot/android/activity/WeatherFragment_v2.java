/*
 * Fragment showing the current base's weather and its environment alarms. Creation, onRefresh and
 * a base change each start two independent background loads. GetWeatherInfoTask fills the header
 * views and three WeatherBox forecasts. GetallAlarmInfoVOTask runs behind the ProgressBar and
 * replaces `cds`, which backs the alarm list. isLoadWeather keeps a second weather request from
 * starting while one runs; alarm loads have no such guard and may overlap. A tap on an alarm row
 * goes to the optional listener as an EventObject wrapping that row's AlarmInfoVO.
 */
package org.fenvomex.iot.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.WeatherInfo;
import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.controls.WeatherBox;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.data.mate.WeatherManager;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.android.util.KeyboardUtil;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.IOTMobileApplication;

public class WeatherFragment_v2 extends SwitchFragment implements OnClickListener{

	private TextView nomsg;
	private ImageView loadBtn;
	private ListView listView;
	private TextView weatherSettingBtn;
	private TextView weaTxt;
	private TextView winTxt;
	private TextView cityTxt;
	private TextView temTxt;
	private TextView alarm_text;
	private boolean isLoadWeather;
	/**
	 * Created in onActivityCreated before any load, since loadYj shows it.
	 */
	private ProgressBar progressBar;
	private ImageView weaImg;
	private WeatherBox weaToday;
	private WeatherBox weaTomorrow;
	private WeatherBox weaAfterday;
	
	//接口 当需要监听详情时，使用
	public interface OnYjItemOnClickListener extends EventListener{
		/**
		 * The event's source is the row view's tag, which getView sets to the AlarmInfoVO at that
		 * position.
		 */
		public void onItemClick(EventObject event);
	}
	//listener
	private OnYjItemOnClickListener yjItemOnClickListener;
	

	private ListAdapter adapter;
	/**
	 * Backs the alarm adapter and is replaced as a whole each time an alarm load returns a
	 * non-null list.
	 */
	private List<AlarmInfoVO> cds = new ArrayList<AlarmInfoVO>();
    
	//get 事件接口
	public OnYjItemOnClickListener getYjItemOnClickListener() {
		return yjItemOnClickListener;
	}
	//set 事件接口
	public void setYjItemOnClickListener(
			OnYjItemOnClickListener yjItemOnClickListener) {
		this.yjItemOnClickListener = yjItemOnClickListener;
	}
	private SwipeRefreshLayout swipeRefreshLayout;

	public static WeatherFragment_v2 newInstance() {
		
		return new WeatherFragment_v2();
	}

	@Override
	public String getCrumbs() {

		// Null for this fragment.
		return null;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {

		super.onActivityCreated(arg0);
		// Must exist before loadYj runs below.
		progressBar = new ProgressBar(getActivity());
		initViews();
		// The first load passes false and later loads pass true; the flag is handed through as the
		// second argument of WeatherManager.getWeatherInfoV2.
		loadWeather(false);
		loadYj();
		
	}
	
	
	@Override
	public void onRefresh() {
		
		loadWeather(true);
		loadYj();
	}
	

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
	}

	@Override
	public void onPause() {

		super.onPause();
		
	}

	private void initViews() {
		// Views are found through the activity, not this fragment's root, so the inflated layout
		// must already be attached when onActivityCreated runs.
		weaImg=(ImageView) getActivity().findViewById(R.id.weaImg);
		cityTxt=(TextView) getActivity().findViewById(R.id.cityTxt);
		weaTxt=(TextView) getActivity().findViewById(R.id.weaTxt);
		winTxt=(TextView) getActivity().findViewById(R.id.winTxt);
		temTxt=(TextView) getActivity().findViewById(R.id.temTxt);
		
		alarm_text=(TextView) getActivity().findViewById(R.id.alarm_text);
		
		Drawable drawable= getResources().getDrawable(R.drawable.alarm_high);
        // setCompoundDrawables draws a drawable at its own bounds, so a 48 by 48 pixel box is set
        // before attaching it.
        drawable.setBounds(0, 0, 48, 48);
        alarm_text.setCompoundDrawables(drawable, null, null, null);
        
        Drawable drawable2= getResources().getDrawable(R.drawable.now_img);
        drawable2.setBounds(0, 0, 48, 48);
        TextView t2=(TextView) getActivity().findViewById(R.id.now_text);
        t2.setCompoundDrawables(drawable2, null, null, null);
        
		
		weaToday=(WeatherBox) getActivity().findViewById(R.id.weaToday);
		weaTomorrow=(WeatherBox) getActivity().findViewById(R.id.weaTomorrow);
		weaAfterday=(WeatherBox) getActivity().findViewById(R.id.weaAfterday);

		nomsg = (TextView) getActivity()
				.findViewById(R.id.nomsg);
		nomsg.setOnClickListener(this);
		
		loadBtn = (ImageView) getActivity()
				.findViewById(R.id.loadBtn);
		loadBtn.setOnClickListener(this);
		listView = (ListView) getActivity().findViewById(R.id.listView);
		// The adapter is kept in a field so the alarm task can call notifyDataSetChanged on it.
		listView.setAdapter(adapter=getcdListAdapter());
		//添加事件任务

		//快速调用项详情
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(getYjItemOnClickListener()!=null){//!=null 就处理详情任务
					EventObject event=new EventObject(arg1.getTag());//获取tag的AlarmInfoVO 对象
					getYjItemOnClickListener().onItemClick(event);
				}
				
			}
		});
	}
	
	private void loadYj(){
		progressBar.setMessage("正在加载预警信息...").show(new GetallAlarmInfoVOTask());
	}
	
	private void loadWeather(boolean refresh){
		// This flag stops a second weather request while one is running. It is cleared in
		// GetWeatherInfoTask.onPostExecute, or below when no request is sent.
		if (isLoadWeather)
			return;
		isLoadWeather = true;
		
		// The refresh button spins until GetWeatherInfoTask.onPostExecute or the no-base branch
		// clears the animation.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			loadBtn.startAnimation(operatingAnim);
			} 
		
		BaseInfoVOs baseInfoVOs = AppSession.getSession(
				IOTMobileApplication.APPLICATION).getCurrentBaseInfo();
		// With no current base no request is sent; the flag and the animation are reset so a
		// later load runs.
		if (baseInfoVOs== null) {
			loadBtn.clearAnimation();
			isLoadWeather = false;
			return;
		}
		// The base id goes as a String and the refresh flag as a Boolean, in that order, because
		// doInBackground casts params[0] and params[1] back to these types.
		new GetWeatherInfoTask().execute(baseInfoVOs.getId()+"",refresh);
	}
	class GetWeatherInfoTask extends AsyncTask<Object, Void, WeatherInfo>{

		@Override
		protected WeatherInfo doInBackground(Object... params) {
			
			return WeatherManager.getWeatherInfoV2(getActivity(),(String)params[0],(Boolean)params[1]);
		}

		@Override
		protected void onPostExecute(WeatherInfo res) {
			// The animation and flag are cleared before the result is checked, so a failed load
			// can be retried.
			loadBtn.clearAnimation();
			isLoadWeather = false;
			if (res == null)
				showError("获取天气失败");
			else
				weatherBinding(res);
		}
	}
	//填充天气
	private void weatherBinding(WeatherInfo info){
		
		// Today's image loads through Picasso, and the stub drawable shows while loading and when
		// the load fails.
		Picasso.get()
        .load(info.getDay1_day_image())//网络或本地地址
        .placeholder(R.drawable.stub)//站位
        .error(R.drawable.stub)//错误
        .into(weaImg);
		cityTxt.setText(info.getName());
		weaTxt.setText(info.getDay1_day_wea());
		winTxt.setText(info.getDay1_day_win());
		temTxt.setText(info.getDay1_day_tem());
		
		//明天后天
		weaToday.setWeatherInfo(info.getDay2_day_image(), "明天", info.getDay2_day_tem(), info.getDay2_day_win());
		weaTomorrow.setWeatherInfo(info.getDay3_day_image(), "后天", info.getDay3_day_tem(), info.getDay3_day_win());
		weaAfterday.setWeatherInfo(info.getDay4_day_image(), "大后天", info.getDay4_day_tem(), info.getDay4_day_win());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(
				R.layout.fragement_weather_v2, container,
				false);
	}

	@Override
	public void onBaseChanged(BaseInfoVOs baseInfoVOs) {
		loadWeather(true);
		loadYj();
	}
	private void setNoMsgSate(List<AlarmInfoVO> volist) {
		
		// The "no message" view shows for a null or empty list and is clickable to retry the alarm
		// load.
		if (volist == null || volist.size() == 0) {
			nomsg.setVisibility(View.VISIBLE);
		} else {
			nomsg.setVisibility(View.GONE);
		}
	}

	private void showError(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Handlers dispatch on view identity. loadBtn reloads the weather with refresh set, and
		// nomsg reloads the alarms.
		if(weatherSettingBtn==v){
			showSetting();
		}else if(loadBtn==v){
			loadWeather(true);
		}else if(nomsg==v){
			loadYj();
		}
		
	}
	private void showSetting() {
		final EditText inputServer = new EditText(getActivity());
		inputServer.setHint("请输入城市名称或者城市编码");
		inputServer.setFocusable(true);
		inputServer.setText(WeatherManager.getCity(getActivity()));
		Selection.setSelection(inputServer.getEditableText(), 0,
				inputServer.getText().length() - 1);
		
		inputServer.selectAll();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("修改城市").setView(inputServer).setNegativeButton("取消", null);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				if (TextUtils.isEmpty(inputName)) {
					CustToast.showShortToast("城市不能为空",
							getActivity());
				} else {
					KeyboardUtil.hidInput(getActivity(), inputServer);
					// The city is saved trimmed, and the weather reload then passes refresh set.
					WeatherManager.saveCity(getActivity(), inputName.trim());
					loadWeather(true);
				}
			}
		});
		builder.show();
	}
	
private BaseAdapter getcdListAdapter(){
		
		return new BaseAdapter(){

			@Override
			public int getCount() {
				
				return cds.size();
			}

			@Override
			public Object getItem(int position) {
				
				return cds.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Row ids come from each alarm's slave ID rather than the position.
				return cds.get(position).getSlaveID();
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// New rows are inflated with no parent; recycled rows are reused as they are.
				if (convertView == null)
					convertView = LayoutInflater.from(
							getActivity()).inflate(
							R.layout.fragement_weather_listitem_v2, null);
				// The content is cut to a 28-unit budget by splitString, and "..." is always
				// added, even to text that was not cut.
				String name = " 环境预警:" + splitString(cds.get(position).getContent(), 28)+"...";
				((TextView) convertView.findViewById(R.id.weatheritemtxtName))
						.setText(name);
				//放入该项缓存的属性,用于提取后，再将响应事件公布出去, 点击某项时 响应者获取
				convertView.setTag(cds.get(position));
				return convertView;
			}
			
		};
	}
	
/** 当文本超过nsize显示的大小时 截取 */
private String splitString(String str,int nsize){
        
        // Null or blank text, or a budget of zero or less, returns the fixed literal message
        // instead of a cut string.
        if(str!=null&&str.trim().length()>0&&nsize>0){
           
            // The byte count uses the platform default charset. It equals the char count only when
            // every char encodes as one byte; then a plain cut applies, so "hello world" with 5
            // gives "hello".
            int len = str.getBytes().length;
           
            if(str.length()==len){ //全是英文状态
                if(nsize<str.length())
                  return str.substring(0, nsize);
                else
                    return str;
               
               
            }else{
               
                StringBuffer sb=new StringBuffer();
               
                // Otherwise each char in the CJK range 0x4E00–0x9FA5 costs 2 units and any other
                // char costs 1. A CJK char with only 1 unit left is skipped, but later 1-unit
                // chars still fit. So "ab中文c" with 5 gives a(4), b(3), 中(1), skips 文, then c(0):
                // "ab中c".
                for(int i=0;i<str.length()&&nsize>0;i++){
                    if(str.charAt(i)>=0x4e00&&str.charAt(i)<=0x9FA5){
                        if(nsize>1){
                            sb.append(str.charAt(i));
                            nsize-=2;
                        }
                       
                    }else{
                        sb.append(str.charAt(i));
                        nsize--;
                    }
                }
               
               
                return sb.toString();
            }
           
        }else{
            return "输入有误";
        }
      
    }
    
	class GetallAlarmInfoVOTask extends AsyncTask<String,Void, List<AlarmInfoVO>>{


		@Override
		protected List<AlarmInfoVO> doInBackground(String... params) {
			BaseInfoVOs baseInfoVOs = AppSession.getSession(
					IOTMobileApplication.APPLICATION).getCurrentBaseInfo();
			
			// The alarm type is fixed to "EnvironmentAlarm" for the current base. The base is read
			// again here, so it may differ from the one shown when loading started. With no
			// current base the result is null, as for a failed load.
			if (baseInfoVOs == null)
				return null;
			// The data visitor comes from the factory singleton and runs on this background
			// thread.
			return AbstractDataVisitorFactory
				    .getInstance().createDataVisitor()
				    .getallAlarmInfoVO("EnvironmentAlarm", baseInfoVOs.getId() + "");

		}
		@Override
		protected void onPostExecute(List<AlarmInfoVO> volist) {
			// Dismissed before the result is checked, so a failed load also closes it.
			progressBar.dismiss();
			// On a null result `cds` is left as is, so the previous alarms stay listed while the
			// "no message" view shows.
			setNoMsgSate(volist);
			if (volist != null) {
				for (AlarmInfoVO vo : volist) {
					String content=vo.getContent();
					// Drops everything up to and including the first ')'. With no ')' the index is
					// -1 and substring(0) keeps the whole text, while "(A)text" becomes "text".
					vo.setContent(content.substring(content.indexOf(')')+1));
				}
				cds.clear();
				cds.addAll(volist);

				// The adapter is set in initViews, which runs before this task starts.
				if (adapter != null)
					((BaseAdapter) adapter).notifyDataSetChanged();// 刷新listview
			}
		}
	}

}
