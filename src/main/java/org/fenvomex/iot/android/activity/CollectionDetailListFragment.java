/*
 * Fragment showing one alarm's date and content. The alarm comes from the constructor or setCf and
 * is written into the views in onActivityCreated. The views are looked up in the whole activity
 * rather than in this fragment's own view. A base change closes the page through the home fragment
 * given to the constructor.
 */
package org.fenvomex.iot.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.model.BaseInfoVOs;

import org.fenvomex.iot.android.fragment.SwitchFragment;

/**
 * 预警信息详情
 */
@SuppressLint("ValidFragment")
public class CollectionDetailListFragment extends SwitchFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collection_detail_list, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLoad();
	}

	@Override
	public String getCrumbs() {
		return "预警详情";
	}

	/**
	 * 接受上一页面参数值
	 * @param cf
	 */
	public void setCf(AlarmInfoVO cf) {
		// Takes effect only if called before onActivityCreated, because the views are filled once,
		// there.
		this.vo = cf;
	}

	private Button controlnumbackbtn;
	
	/**
	 * title
	 */
	private TextView colldetailtxtTitle;
	/**
	 * 时间
	 */
	private TextView colldetailtxtDate;
	/**
	 * 内容
	 */
	private TextView colldetailtxtContent;
	
	
	/**
	 * 数据实体
	 */
	private AlarmInfoVO vo;

	/**
	 * 主页面
	 */
	private HomeFragment homeFragment;	
	/**
	 * 构造
	 * @param cd
	 * @param hf
	 */
	@SuppressLint("ValidFragment")
	public CollectionDetailListFragment(AlarmInfoVO cd,HomeFragment hf) {
		this.vo=cd;
		this.homeFragment=hf;
	}
	
	@Override
	public void onBaseChanged(BaseInfoVOs base) {
		// Relies on homeFragment, which only the constructor sets.
		homeFragment.finishFragment();
	}
	/**
	 * 初始化加载
	 */
	private void initLoad(){
		// Activity-wide lookup: it returns the first view with this id anywhere in the activity.
		colldetailtxtTitle  =(TextView) getActivity().findViewById(R.id.colldetailtxtTitle);
		colldetailtxtDate =(TextView) getActivity().findViewById(R.id.colldetailtxtDate);
		colldetailtxtContent =(TextView)getActivity().findViewById(R.id.colldetailtxtContent);
		
		colldetailtxtTitle.setText("预警详情");
		// vo must be set by then, since both texts are read from it directly.
		colldetailtxtDate.setText(vo.getCreateDate());
		colldetailtxtContent.setText(vo.getContent());
		
		controlnumbackbtn = (Button) getActivity().findViewById(R.id.controlnumbackbtn);
		controlnumbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mymain.toBack();
			}
		});
		
	}
	
	
}
