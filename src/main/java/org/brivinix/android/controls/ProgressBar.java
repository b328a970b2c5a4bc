package org.brivinix.android.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.fenvomex.iot.android.activity.R;

/**
 * A dialog with a spinning image and a message. The back key cannot cancel it unless it is built
 * as cancelable; the close button can, and cancelling also cancels the attached AsyncTask with
 * interruption and then runs the listener given to the constructor.
 */
public class ProgressBar extends Dialog {

	private String msg;
	private TextView textView;
	private ImageView img_loading;
	private AsyncTask task;
	private boolean cancelable;
	private OnCancelListener cancelListener;

	public ProgressBar(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
	}

	public ProgressBar(Context context, int theme) {
		super(context, theme);
	}

	public ProgressBar(Context context) {
		this(context, R.style.ProgressDialogTheme);
	}

	public ProgressBar setMessage(String msg) {
		this.msg = msg;
		return this;
	}

	private Animation getAnimation() {
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
				.loadAnimation(getContext(), R.anim.refresh);
		return rotateAnimation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.progress, null);
		img_loading = (ImageView) view.findViewById(R.id.img_load);
		RelativeLayout img_close = (RelativeLayout) view.findViewById(R.id.img_cancel);
		textView = (TextView) view.findViewById(R.id.tv_msg);
		img_loading.setAnimation(getAnimation());
		setContentView(view);
		img_close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ProgressBar.this.cancel();
				
			}
		});
		// Back-key cancelling is off unless the constructor asked for it, but the close button's
		// cancel() still fires the listener below.
		setCancelable(cancelable);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity=Gravity.CENTER;
		// No dimming behind the dialog.
		lp.dimAmount=0f;
		lp.alpha=1.0f;
		getWindow().setAttributes(lp);
		setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				if(task!=null){
					task.cancel(true);
				}
				if(cancelListener!=null){
					cancelListener.onCancel(dialog);
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// textView exists only after onCreate, which the first super.show() triggers. A message
		// set while the dialog is showing appears only on the next show().
		if(msg!=null){
			textView.setText(msg);
		}
		img_loading.setAnimation(getAnimation());
	}
	
	/**
	 * The task is recorded only if the dialog was not already showing; otherwise cancelling still
	 * targets the earlier task. execute() always runs, and an AsyncTask instance can only be
	 * executed once.
	 */
	public <X,Y,Z> void show(AsyncTask<X, Y, Z> task,X... x){
		if(!this.isShowing()){
			show();
			this.task=task;
		}
		task.execute(x);
	}
}
