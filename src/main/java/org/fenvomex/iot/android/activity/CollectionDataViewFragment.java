/*
 * Shows the current base's alarms of one of three kinds, chosen by a tab bar, as a list whose rows
 * expand on tap. Selecting a tab or changing the base sets cddaId, clears cds and starts a
 * GetallAlarmInfoVOTask through the progress bar. The task fetches on a background thread and,
 * back on the UI thread, appends the results to cds and binds a fresh adapter over it. cds is
 * shared by the tab handler, the task and the adapter, so each load must clear it first or the
 * results of two loads pile up. displayIndex marks the single expanded row.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.model.BaseInfoVOs;

import java.util.ArrayList;
import java.util.List;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.controls.StateListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * 预警信息
 */
@SuppressLint("ValidFragment")
public class CollectionDataViewFragment extends SwitchFragment  implements View.OnClickListener{
	private StateListView listView;
	private ListAdapter adapter;
	/**
	 * Backing list read live by the adapter. It is changed only on the UI thread, in the view and
	 * tab callbacks and in the task's onPostExecute.
	 */
	private List<AlarmInfoVO> cds = new ArrayList<AlarmInfoVO>();
	private ProgressBar progressBar;
	/** The latest alarm load started. */
	private GetallAlarmInfoVOTask loadTask;

	/**
	 * 集合类型的标识
	 */
	private String cddaId = "DeviceAlarm";
	private String cddaName;
	private CollectionDataFragment cd;

	// 集合各个数据标识
	String[] cddaIds =  {"DeviceAlarm",
			"EnvironmentAlarm",
			"WeatherAlarm",};
	/**
	 * Parallel by index to cddaIds and to the tab positions, so the tab bar must have no more tabs
	 * than these three entries.
	 */
	String[] cddaNames =  {"设备预警",
			"环境预警",
			"天气预警",};

	/**
	 * Position of the expanded row in cds, or -1 when every row is collapsed.
	 */
	private int displayIndex = -1;

	/**
	 * For the system re-creating this fragment; the parent passed to the other constructor does
	 * not survive.
	 */
	public CollectionDataViewFragment() {
	}

	@SuppressLint("ValidFragment")
	public CollectionDataViewFragment(CollectionDataFragment cd) {
		this.cd = cd;
	}

	public void setCf(CollectionDataFragment cd) {
		this.cd = cd;
	}
	/**
	 * Null until onActivityCreated runs, yet getCrumbs and onBaseChanged dereference it, so
	 * neither may be called earlier.
	 */
	private TabLayout toolbar_tab;

	@Override
	public String getCrumbs() {
		// The crumb is the name at the selected tab's index; for example the second tab, position
		// 1, yields the second name.
		return cddaNames[toolbar_tab.getSelectedTabPosition()];
	}
	@Override
	public void onBaseChanged(BaseInfoVOs base) {
		// Selecting the tab already shown only reselects it, so that tab reloads here.
		if (toolbar_tab.getSelectedTabPosition() == 0) {
			cds.clear();
			progressBar.setMessage("正在加载预警信息...").show(new GetallAlarmInfoVOTask(), new String[0]);
		}
		// When another tab was showing, this selection fires onTabSelected, which loads the first
		// kind; either way exactly one load starts.
		toolbar_tab.getTabAt(0).select();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collection_data_view, container,
				false);
		// Empties the shared list so a recreated view does not show alarms kept from an earlier
		// view.
		cds.removeAll(cds);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tab bar and the list are this fragment's own; another alarm view in the activity
		// has its own of the same ids.
		toolbar_tab =(TabLayout) getView().findViewById(R.id.toolbar_tab);
		
		toolbar_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				
				// Each branch maps the tab position to its cddaIds entry and sets cddaId before
				// starting the task, because doInBackground reads cddaId only when it runs.
				if (toolbar_tab.getSelectedTabPosition()==0) {
					cddaId=cddaIds[0];
					if(!cddaId.equals("无"))
					{
					cds.clear();
					String message = "正在加载预警信息...";
					progressBar.setMessage(message).show(new GetallAlarmInfoVOTask(), new String[0]);
					}
				} else if (toolbar_tab.getSelectedTabPosition()==1) {
					cddaId=cddaIds[1];
					if(!cddaId.equals("无"))
					{
					cds.clear();
					String message = "正在加载预警信息...";
					progressBar.setMessage(message).show(new GetallAlarmInfoVOTask(), new String[0]);
					}
				} else if (toolbar_tab.getSelectedTabPosition()==2) {
					cddaId=cddaIds[2];
					if(!cddaId.equals("无"))
					{
					cds.clear();
					String message = "正在加载预警信息...";
					progressBar.setMessage(message).show(new GetallAlarmInfoVOTask(), new String[0]);
					}
				}
				
				
				// Refreshes the breadcrumb, which reads the new selection through getCrumbs.
				getMainActivity().updateCrumbs();
				
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});
		

		listView = (StateListView) getView().findViewById(
				R.id.colldatailist);

		// Every load is started through this bar's show with a new task, and the task's
		// onPostExecute dismisses it.
		progressBar = new ProgressBar(getActivity());
		String message = "正在加载预警信息...";
		// Loads the default DeviceAlarm set directly. The own tab bar is new and on its first
		// tab, so the selection below only reselects it, reaching onTabReselected, which does
		// nothing.
		progressBar.setMessage(message).show(new GetallAlarmInfoVOTask(), new String[0]);
		
		
		toolbar_tab.getTabAt(0).select();
		getMainActivity().updateCrumbs();
		
		

	}

	@Override
	public void onClick(View v) {
	}

	private void showError(String error) {
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Appends rather than replaces, so callers clear cds first; an empty list adds nothing.
	 */
	private void initdata(List<AlarmInfoVO> vlist){
		if (vlist.size()>0) {
			for(AlarmInfoVO vo:vlist){
				cds.add(vo);
			}
		}
	}
	private BaseAdapter getcdListAdapter() {
		// A new adapter is built on each successful load, but all of them read the same cds, so
		// changes to cds appear after notifyDataSetChanged.
		return new BaseAdapter() {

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
				return cds.get(position).getSlaveID();
			}

			@Override
			public View getView(int position, View convertView,ViewGroup parent) {

				// A recycled row is reused, so every field below is set again for the new
				// position.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.collection_data_view_listitem, null);
				}

				ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				
				TextView txtSBName = (TextView) convertView
						.findViewById(R.id.colldataitemtxtName);
				TextView txtdate = (TextView) convertView
						.findViewById(R.id.colldataitemDate);
				txtSBName.setText(cds.get(position).getContent());
				// Both branches set line mode, rotation and image, so a recycled row never keeps
				// the expanded look of the row it showed before.
				if(displayIndex == position) {
					txtSBName.setSingleLine(false);
					iv_icon.setRotation(90);
					iv_icon.setImageResource(R.drawable.gt_s);
				} else {
					txtSBName.setSingleLine(true);
					iv_icon.setRotation(0);
					iv_icon.setImageResource(R.drawable.gt);
				}
				txtdate.setText(cds.get(position).getCreateDate());
				// The row carries its alarm object as its tag.
				convertView.setTag(cds.get(position));
				return convertView;

			}
		};
	}

	/**
	 * Fetches one kind of alarm for the current base. Only the most recently started instance is
	 * left uncancelled.
	 */
	class GetallAlarmInfoVOTask extends AsyncTask<String, Void, List<AlarmInfoVO>> {
		@Override
		protected void onPreExecute() {
			// A load still running is for another tab or base; cancelled, it appends nothing.
			if (loadTask != null)
				loadTask.cancel(false);
			// Recorded so that the next load can cancel this one.
			loadTask = this;
		}

		@Override
		protected List<AlarmInfoVO> doInBackground(String... params) {
			BaseInfoVOs curr = AppSession.getSession(
					IOTMobileApplication.APPLICATION).getCurrentBaseInfo();
			// With no current base there are no alarms to list.
			if (curr == null)
				return new ArrayList<AlarmInfoVO>();
			// The alarm kind and the base id, turned into a string, select what the data visitor
			// returns.
			List<AlarmInfoVO> vlist = AbstractDataVisitorFactory.getInstance().createDataVisitor()
					.getallAlarmInfoVO(cddaId, curr.getId()+"");
			return vlist;
		}

		@Override
		protected void onPostExecute(List<AlarmInfoVO> volist) {
			// On an empty result the list shows its no-data state, and an existing adapter is
			// notified so rows from the previous load disappear.
			if (volist.size() <= 0) {
				listView.setStateToNodata();
				cds.clear();
				if(adapter != null) {
					((BaseAdapter)adapter).notifyDataSetChanged();
				}
				
			} else {
				//处理数据
				initdata(volist);
				if(cds.size() > 0){
					// The new adapter and click listener replace those of any earlier load.
					adapter = getcdListAdapter();
					listView.setStateToNone();
					listView.setAdapter(adapter);
					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Toggles the expansion: tapping row 2 sets 2, tapping row 2 again
							// sets -1, and tapping row 3 while 2 is open moves it to 3.
							if (displayIndex == position) {
								displayIndex = -1;
							} else {
								displayIndex = position;
							}
							((BaseAdapter)adapter).notifyDataSetChanged();
							
						}

					});
				}else{
					listView.removeAllViews();
				}
			}
			// Runs on both branches, so the loading message closes whether or not alarms arrived.
			progressBar.dismiss();

		}

	}
	/**
	 * Cuts str to len display units, counting a CJK ideograph in the range U+4E00 to U+9FA5 as two
	 * units and any other char as one. It returns a fixed message instead of throwing for null,
	 * blank or non-positive len.
	 */
	private String splitString(String str,int len) {
		if(str==null || str.trim().length()==0 || len<=0) {
			return "输入有误";
		}
		int strlength=str.getBytes().length;// 原始字节长度
		// Equal lengths mean every char encodes to one byte in the default charset, so a plain
		// substring does it; for example "abcdef" with len 4 gives "abcd".
		if(str.length()==strlength) { //如果原始字符串长度与字节长度一样 截取具体长度
			if(len<str.length()) {
				return str.substring(0, len);
			}else {
				return str;
			}
		}else {
			StringBuffer newStr=new StringBuffer();
			for (int i = 0; i < str.length() && len>0; i++) {
				// An ideograph is appended only while at least two units remain. With "ab中文" and
				// len 4: a leaves 3, b leaves 2, 中 leaves 0, giving "ab中"; with len 3 both
				// ideographs are skipped, giving "ab".
				if (str.charAt(i) >= '\u4E00' && str.charAt(i) <= '\u9FA5') {
					if(len>1) {
						newStr.append(str.charAt(i));
						len=len-2;
					}
					
				} else {
					newStr.append(str.charAt(i));
					len--;
				}
			}
			return newStr.toString();
		}
	}
}
