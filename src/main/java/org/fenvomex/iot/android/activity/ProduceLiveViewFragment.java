/*
 * Lists the fields for the session's user and current base. GetAllIspFieldTask loads them in the
 * background, and loadData binds pl_List_Adapter and an item click handler. A click copies the
 * row's id and name into the parent ProduceLiveFragment and starts ProduceDetailAccordionFragment
 * in produce_main. Activity creation, the refresh button and a base change all rerun the task.
 * startDetailFragment opens ProduceDetailListFragment the same way, without the list.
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
import java.util.List;

import org.brivinix.android.controls.ProgressBar;
import org.fenvomex.iot.android.controls.StateListView;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.android.fragment.SwitchFragment;
import org.fenvomex.iot.context.AppSession;

@SuppressLint("ValidFragment")
public class ProduceLiveViewFragment extends SwitchFragment {

	private View view;
	private StateListView listView;
	private ListAdapter adapter;
	private Button produce_sxbtn;
	private ProgressBar progressBar ;
	private ProduceLiveFragment pf;
	
	public void setPf(ProduceLiveFragment pf){
		this.pf = pf;
	}
	
	public ProduceLiveViewFragment(ProduceLiveFragment pf){
		this.pf = pf;
	}
	@Override
	public void onBaseChanged(BaseInfoVOs currentBase) {
		// Reuses the progress bar created by onRefresh, so onRefresh must have run first.
		progressBar.setMessage("正在加载数据...").show(new GetAllIspFieldTask(),new String[]{});
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.produce_live_view, container, false);
    	return view;
    }
    
    @Override
    public String getCrumbs() {
    	return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	listView = (StateListView) getActivity().findViewById(R.id.producelist);
    	produce_sxbtn = (Button) getActivity().findViewById(R.id.produce_sxbtn);
    	onRefresh();
    	produce_sxbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
    }
    
    @Override
	public void onRefresh() {
    	// A new progress bar replaces the field on each refresh. The task dismisses whichever bar
    	// the field holds when it finishes.
    	progressBar = new ProgressBar(getActivity());
    	progressBar.setMessage("正在加载数据...").show(new GetAllIspFieldTask(),new String[]{});
	}
    
  //显示错误信息
    private void showError(String errorDesc){
        Toast.makeText(getActivity(), errorDesc, Toast.LENGTH_SHORT).show();
    }
    
    private void loadData(List<IspFieldVO> volist){
		adapter = new pl_List_Adapter(getActivity(),volist);
		listView.setAdapter(adapter);
		final List<IspFieldVO> list = volist;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			      boolean gysFlag = false;
			      // A non-zero tcpid is passed on to the accordion fragment as gysFlag.
			      if(list.get(position).getTcpid() != 0){
			        gysFlag = true;
			      }
				  TextView txtName = (TextView) view.findViewById(R.id.produceviewtxtName);
			      // The id comes from the row view's tag, set in getView, and the name from the
			      // row's TextView rather than from the list.
			      pf.setDataId(Integer.parseInt(view.getTag().toString()));
			      pf.setTxtName(txtName.getText().toString());
			      pf.setMain(R.id.produce_main);
	              pf.startFragment(new ProduceDetailAccordionFragment(pf,gysFlag));
			}
		});
	}
    
    public void startDetailFragment(Integer landId, String landName){
	     pf.setDataId(landId);
	     pf.setTxtName(landName);
	     pf.setMain(R.id.produce_main);
	     pf.startFragment(new ProduceDetailListFragment(pf));
    }
	
	class pl_List_Adapter extends BaseAdapter{
		private Context context;
		private List<IspFieldVO> volist;
		
		public pl_List_Adapter(Context context,List<IspFieldVO> volist){
			this.context = context;
			this.volist = volist;
		}
		
		@Override
		public int getCount() {
			return volist.size();
		}

		@Override
		public Object getItem(int position) {
			return volist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the field's id from the volist entry at this position.
			return volist.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.produce_live_view_listitem, null);
			}
			TextView txtName = (TextView) convertView.findViewById(R.id.produceviewtxtName);
			TextView txtDx = (TextView) convertView.findViewById(R.id.produceviewtxtDx);
			TextView txtUname = (TextView) convertView.findViewById(R.id.produceviewtxtUname);
			txtName.setText(volist.get(position).getFieldName());
			// Prefixes the area with the size label.
			txtDx.setText("大小："+volist.get(position).getMeasureOfArea());
			txtUname.setText(volist.get(position).getDescription());
			// The Integer id is stored on the row so the click handler can parse it back with
			// toString.
			convertView.setTag(Integer.valueOf(volist.get(position).getId()));
			return convertView;
		}
		
	}
	
	//初始化地块信息
	class GetAllIspFieldTask extends AsyncTask<String, Void, List<IspFieldVO>>{

		@Override
		protected List<IspFieldVO> doInBackground(String... params) {
			// The session is read on the background thread through getActivity, which needs the
			// fragment to still be attached.
			Integer userId = AppSession.getSession(getActivity().getApplication()).getuId();
			BaseInfoVOs Base = AppSession.getSession(getActivity().getApplication()).getCurrentBaseInfo();
			List<IspFieldVO> vlist= AbstractDataVisitorFactory.getInstance().createDataVisitor().getallIspFieldVO(userId,Base);
			return vlist;
		}
		
		@Override
        protected void onPostExecute(List<IspFieldVO> volist) {
			progressBar.dismiss();
			// With null or empty data, the no-data state shows and an empty adapter replaces the
			// old rows, so earlier results do not stay visible.
			if(volist ==null || volist.size()<=0){
				listView.setStateToNodata();
				loadData(new ArrayList<IspFieldVO>());
			}else{
				if(volist.size() >0){
					listView.setStateToNone();
					loadData(volist);
				}
			}
        }
		
	}
	

}
