/*
 * Plays back a camera's recordings for a chosen time range. Camera info arrives as JSON in the
 * intent extra "parseInt" and feeds a BackPlayDriveEngin. The first page edits begin and end
 * through date and time pickers. OK asks the engine for recording files, which fill a spinner on
 * the second page. Choosing an item stops any running playback and plays that file on the surface;
 * playback also stops in onPause.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.hikvision.api.BackPlayDriveEngin;
import com.hikvision.api.BackPlayDriveEngin.BackPlayFile;
import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brivinix.android.controls.CustToast;
import org.brivinix.android.data.ThreadHandler;
import org.brivinix.android.data.ThreadHelper;

public class BackPlayActivity extends Activity implements  OnClickListener {

	private SurfaceView surPlayer;
	private Spinner switchFilebtn;
	private RelativeLayout firstPager;
	
	private RelativeLayout secondPaper;
	private EditText beginDate;
	private EditText beginTime;

	private EditText endDate;
	private EditText endTime;
	private Button okBtn;
	/**
	 * Shared with the picker dialogs, which change these Date objects in place, so onClick reads
	 * the latest picks.
	 */
	private Date begin;
	private Date end;
	/**
	 * Last query result; spinner positions index directly into it.
	 */
	private List<BackPlayFile> files; 
	private TextView title;
	private MonitorCameraInfo mCameraInfo;
	private BackPlayDriveEngin mEngin;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragement_backplay); 
		Gson gson = new Gson();
		String p=getIntent().getStringExtra("parseInt");
		mCameraInfo = gson.fromJson(p, MonitorCameraInfo.class);
		// Called directly as a plain method to wire up views once the layout is set.
		onActivityCreated(savedInstanceState);
	}

	private void toSecondPaper() {
		firstPager.setVisibility(View.GONE);
		secondPaper.setVisibility(View.VISIBLE); 
	}

	/**
	 * Writes only the calendar part of the given Date and refreshes only the date text. Date
	 * counts years from 1900, so 2024 is stored as 124 and passed to the dialog as 124 + 1900.
	 */
	private void showDateDialog(final EditText dateTxt, final Date date) {

		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {

						date.setYear(year-1900);
						date.setMonth(monthOfYear);
						date.setDate(dayOfMonth);
						setDateTimeText(date, dateTxt, null);
					}
				}, date.getYear() + 1900, date.getMonth(), date.getDate());

		dialog.show();
	}

	/**
	 * 24-hour picker that sets hours and minutes only; seconds keep their earlier value, 0 for
	 * begin and 59 for end.
	 */
	private void showTimeDialog(final EditText timeTxt, final Date date) {

		TimePickerDialog dialog = new TimePickerDialog(this,
				new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
										  int minute) {

						date.setHours(hourOfDay);
						date.setMinutes(minute);
						setDateTimeText(date, null, timeTxt);

					}
				}, date.getHours(), date.getMinutes(), true);

		dialog.show();
	}

	public void onActivityCreated( final Bundle savedInstanceState) {
		title = (TextView) findViewById(R.id.title);

		switchFilebtn = (Spinner) findViewById(R.id.switchFilebtn);
		surPlayer = (SurfaceView) findViewById(R.id.surPlayer);

		firstPager = (RelativeLayout)findViewById(R.id.firstPager);
		secondPaper = (RelativeLayout)findViewById(R.id.widget_Play);
	
		switchFilebtn.setOnItemSelectedListener(new  OnItemSelectedListener() {
 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// mEngin is assigned further down, but this listener only fires once bindFiles has
				// set an adapter, by which point the engine exists.
				if (mEngin.isPlay()) {
					mEngin.stopPlay();
				}
				
				ViewGroup.LayoutParams ll = surPlayer.getLayoutParams();
                System.out.println(ll);
				
				// position is valid for files because the adapter was built from that same list.
				mEngin.backPlay(surPlayer.getHolder(), files.get(position),
						mCameraInfo.channel);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Depends on mCameraInfo, so onCreate must parse it before this method runs.
		mEngin = new BackPlayDriveEngin(new DriveEngin(mCameraInfo));

		surPlayer.getHolder().addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

				holder.setFixedSize(width, height);
				System.out.println(width);
				
			}
		});

		beginDate = (EditText) findViewById(R.id.beginDate);
		endDate = (EditText) findViewById(R.id.endDate);
		beginTime = (EditText) findViewById(R.id.beginTime);
		endTime = (EditText) findViewById(R.id.endTime);
		okBtn = (Button) findViewById(R.id.okBtn);

		beginDate.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {

				showDateDialog(beginDate, begin);
			}
		});
		endDate.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {

				showDateDialog(endDate, end);
			}
		});
		beginTime.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog(beginTime, begin);

			}
		});
		endTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog(endTime, end);
			}
		});
		okBtn.setOnClickListener(this);

		begin = Calendar.getInstance().getTime();
		// Cloned so that editing one bound never changes the other. If it is now 14:35:12, begin
		// becomes today 00:00:00 and end becomes today 23:59:59.
		end = (Date) begin.clone();
		begin.setSeconds(0);
		begin.setHours(0);
		begin.setMinutes(0);
		end.setSeconds(59);
		end.setHours(23);
		end.setMinutes(59);
 
		setDateTimeText(begin, beginDate, beginTime);
		setDateTimeText(end, endDate, endTime);
	}

	/**
	 * Pass null for either text to leave it untouched; the dialogs use this to update only their
	 * half, and a null date does nothing.
	 */
	private void setDateTimeText(Date date, EditText dateTxt, EditText timeTxt) {

		if (date == null) {

			return;
		}

		if (dateTxt != null) {

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			dateTxt.setText(dateformat.format(date));
		}

		if (timeTxt != null) {

			SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
			timeTxt.setText(timeformat.format(date));
		}
	}

	private void bindFiles(List<BackPlayFile> files) {
		// An empty or null list shows a toast and stays on the first page.
		if (files == null || files.size() == 0) {

			CustToast.showShortToast("无数据", this);
			return;
		}
		ArrayAdapter<BackPlayFile> adapter = new ArrayAdapter<BackPlayFile>(
				this, android.R.layout.simple_spinner_item, files);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		switchFilebtn.setAdapter(adapter);
		toSecondPaper();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Stops playback when the screen leaves the foreground.
		if (mEngin.isPlay()) {
			mEngin.stopPlay();
		}
	}

	@Override
	public void onClick(View v) {

		if (v == okBtn) {

			// Only a begin strictly after end is rejected; equal instants pass.
			if (begin.after(end)) {

				CustToast.showShortToast("截止日期不能小于其实日期", this);
				return;
			}

			// run asks the engine for files between begin and end on the camera's channel. result
			// casts a non-null value to a List, stores it in files and binds it. A null result is
			// ignored without any message.
			new ThreadHelper(new Handler()).dataHander(new ThreadHandler() {

				@Override
				public Object run() {
					return mEngin.getPlayByTime(
							mCameraInfo.channel, begin, end);
				}

				@Override
				public void result(Object result) {

					if (result != null) {

						files = List.class.cast(result);
						bindFiles(files);
					}
				}
			});
			
		}
	}
}
