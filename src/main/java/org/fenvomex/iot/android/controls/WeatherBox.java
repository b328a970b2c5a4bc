/*
 * A compound view that inflates a weather layout into itself and fills one image and three text
 * fields through setWeatherInfo. Every constructor calls initViews, so the view references are set
 * before setWeatherInfo can run.
 */
package org.fenvomex.iot.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.fenvomex.iot.android.activity.R;

public class WeatherBox extends RelativeLayout{
	
	public WeatherBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public WeatherBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public WeatherBox(Context context) {
		super(context);
		initViews();
	}
	
	protected void initViews()
	{
		// 先加载布局
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weatherbox, this);
		
		// 加载关键控件
		weaImg=(ImageView)findViewById(R.id.weaImg);
		weaDay=(TextView)findViewById(R.id.weaDay);
		weaTem=(TextView)findViewById(R.id.weaTem);
		weaWin=(TextView)findViewById(R.id.weaWin);
	}
	
	/**
	 * Declared without initializers, so the values that initViews assigns during construction are
	 * kept.
	 */
	private ImageView weaImg;
	private TextView weaDay;
	private TextView weaTem;
	private TextView weaWin;
	
	public void setWeatherInfo(String weaImgInfo, String weaDayInfo,
			String weaTemInfo, String weaWinInfo)
	{
		// Loads the image string as a Picasso source, showing the stub drawable while loading and
		// on failure.
		Picasso.get()
			   .load(weaImgInfo)
			   .placeholder(R.drawable.stub)
			   .error(R.drawable.stub).into(weaImg);
		
		weaDay.setText(weaDayInfo);
		weaTem.setText(weaTemInfo);
		weaWin.setText(weaWinInfo);
	}
}
