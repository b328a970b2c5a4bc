/*
 * Full-screen screen showing one alarm's date and content, read from the "AlarmInfoVO"
 * serializable extra of the starting intent, with a back button.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;

public class CollectionDetailActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail_list);
		initload();
	}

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
	
	private Button controlnumbackbtn;
	
	
	private void initload(){
		AlarmInfoVO vo =new AlarmInfoVO();
		Intent i =this.getIntent();
		// The starting intent must carry this extra, since the date and content are read from it
		// straight away.
		vo  = (AlarmInfoVO)i.getSerializableExtra("AlarmInfoVO");
		
		colldetailtxtTitle  =(TextView) findViewById(R.id.colldetailtxtTitle);
		colldetailtxtDate =(TextView) findViewById(R.id.colldetailtxtDate);
		colldetailtxtContent =(TextView)findViewById(R.id.colldetailtxtContent);
		
		colldetailtxtTitle.setText("预警详情");
		colldetailtxtDate.setText(vo.getCreateDate());
		colldetailtxtContent.setText(vo.getContent());
		
		controlnumbackbtn = (Button) findViewById(R.id.controlnumbackbtn);
		controlnumbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation goes through the main activity's static instance, not through
				// finish.
				MainActivity.mymain.toBack();
			}
		});
		
	}
}
