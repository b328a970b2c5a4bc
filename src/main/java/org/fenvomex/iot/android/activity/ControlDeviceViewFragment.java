/*
 * Lists the current user's fields on the current base that have operable equipment, and opens a
 * field's control page on tap. A load starts when the activity is created, when the base changes
 * and when the refresh button is pressed. Each load runs GetAllIspFieldTask, whose onPostExecute
 * filters the result and hands it to loadData, which binds a cde_List_Adapter. A tap configures
 * the parent ControlFragment with the field's id and name and starts one of two control pages
 * there, chosen by the field's tcpid.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.controls.StateListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.context.AppSession;

/**
 * 设备列表
 */
@SuppressLint("ValidFragment")
public class ControlDeviceViewFragment extends SwitchFragment{
	private StateListView listView;
	private ListAdapter adapter;
	private Button controlviewsxbtn;

	/**
	 * Replaced by the constructor or setCf. Taps configure this fragment and start the next page
	 * inside it.
	 */
	private ControlFragment cf = new ControlFragment();
	private ProgressBar progressBar;

	@Override
	public void onBaseChanged(BaseInfoVOs base) {
		String message = "正在加载数据...";
		// progressBar is created in onActivityCreated, so a base change before then cannot start a
		// load.
		progressBar.setMessage(message).show(new GetAllIspFieldTask(), new String[0]);
	}
	@SuppressLint("ValidFragment")
	public ControlDeviceViewFragment(ControlFragment cf) {
		this.cf = cf;
	}

	public void setCf(ControlFragment cf) {
		this.cf = cf;
	}


	@Override
	public String getCrumbs() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.control_list_view, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Activity-wide lookups, so these ids must be unique in the activity for the right list
		// and button to be found.
		listView = (StateListView) getActivity().findViewById(
				R.id.controlviewlist);
		//刷新按钮
		controlviewsxbtn = (Button) getActivity().findViewById(
				R.id.controlviewsxbtn); 

		progressBar = new ProgressBar(getActivity());
		String message = "正在加载数据...";
		progressBar.setMessage(message).show(new GetAllIspFieldTask(), new String[0]);

		controlviewsxbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = "正在加载数据...";
				progressBar.setMessage(message).show(new GetAllIspFieldTask(), new String[0]);
			}
		});

	}
	/**
	 * Removes the fields without operable equipment in place, through the iterator so the list can
	 * be modified while it is walked; for example [A(yes), B(no)] becomes [A].
	 */
	private void filterHasOpreateEquips(List<IspFieldVO> vlist) {
		Iterator<IspFieldVO> res = vlist.iterator();
		while (res.hasNext()) {
			IspFieldVO fieldVO = res.next();
			if(!fieldVO.isOpreateEquips()) {
				res.remove();
			}
        }
	}

	private void showError(String error) {
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载列表显示
	 * 
	 * @param vlist
	 */
	private void loadData(final List<IspFieldVO> vlist) {
		// The click listener captures the same vlist the adapter shows, so a position indexes the
		// same field in both.
		adapter = new cde_List_Adapter(getActivity(), vlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txtView = (TextView) view
						.findViewById(R.id.controltxtName);
				// The row's tag holds the field id set in getView, turned back into an int; a tag
				// of 42 sets data id 42.
				cf.setDataId(Integer.parseInt(view.getTag().toString()));
				cf.setTxtName(vlist.get(position).getFieldName());
				cf.setMain(R.id.control_main);
				// A non-zero tcpid opens ControlNumListNewBaseFragment, and zero opens
				// ControlNumListFragment.
				if(vlist.get(position).getTcpid()!=0) {
					cf.startFragment(new ControlNumListNewBaseFragment(cf));
				}else {
					cf.startFragment(new ControlNumListFragment(cf));
				}
				
			}
			
		});
	}

	class cde_List_Adapter extends BaseAdapter {
		private Context context;
		private List<IspFieldVO> vlist;

		public cde_List_Adapter(Context context, List<IspFieldVO> vlist) {
			this.context = context;
			this.vlist = vlist;
		}

		@Override
		public int getCount() {
			return vlist.size();
		}

		@Override
		public Object getItem(int position) {
			return vlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return vlist.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, so every text and the tag are set again below.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.control_device_view_listitem, null);
			}

			TextView txtName = (TextView) convertView
					.findViewById(R.id.controltxtName);
			TextView txtcdNum = (TextView) convertView
					.findViewById(R.id.controltxtcdNum);
			TextView txtDx = (TextView) convertView
					.findViewById(R.id.controltxtDx);
			TextView txtUname = (TextView) convertView.findViewById(R.id.controltxtUname);
			txtName.setText(vlist.get(position).getFieldName());
			//规模数据
			txtDx.setText(vlist.get(position).getMeasureOfArea());

			txtUname.setText(vlist.get(position).getFieldType());
			// Read back by the item click listener as the field id.
			convertView.setTag(vlist.get(position).getId());
			// Made a string because TextView.setText given an int takes it as a resource id.
			txtcdNum.setText(vlist.get(position).getFieldEquipNum()+"");
			return convertView;
		}
	}

	/**
	 * 加载土地信息
	 */
	class GetAllIspFieldTask extends
	AsyncTask<String, Void, List<IspFieldVO>> {

		@Override
		protected List<IspFieldVO> doInBackground(String... params) {
			// The user id and the current base come from the session on the background thread and
			// are both passed to the fetch.
			Integer userId = AppSession.getSession(getActivity().getApplication()).getuId();
			BaseInfoVOs curr = AppSession.getSession(getActivity().getApplication()).getCurrentBaseInfo();
			List<IspFieldVO> vlist = AbstractDataVisitorFactory.getInstance()
					.createDataVisitor()
					.getallIspFieldVO(userId, curr);
			return vlist;
		}

		@Override
		protected void onPostExecute(List<IspFieldVO> vlist) {
			// A null result leaves the current list untouched and only closes the progress bar.
			if (vlist != null) {
				filterHasOpreateEquips(vlist);				
				// When filtering leaves nothing, the no-data state is shown and an empty adapter
				// replaces the old one, so earlier rows are cleared.
				if (vlist.size() == 0) {
					listView.setStateToNodata();
					loadData(new ArrayList<IspFieldVO>(0));
				} else if (vlist.size() > 0) {
					loadData(vlist);
				} 
			} 
			progressBar.dismiss();

		}

	}

}
