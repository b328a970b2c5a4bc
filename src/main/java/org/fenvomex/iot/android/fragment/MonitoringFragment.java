/*
 * Shows live camera video and drives pan, tilt, zoom and focus along one of two paths. The native
 * path logs a device engine in and renders into a SurfaceView. The cloud path gives the EZUIKit
 * player an ezopen URL and sends PTZ commands as HTTP requests. Picking a camera fills the channel
 * spinner, and picking a channel either sets the player URL or logs the engine in and records
 * playChannel. The button handlers read shared state, including zhengchang, driveEngin,
 * playChannel and the static isYsy, serialnum and channelNo, so a channel must be chosen before
 * play, snapshot or PTZ has a target.
 */
package org.fenvomex.iot.android.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.hikvision.api.DriveChannel;
import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;
import com.hikvision.api.PlayModel;
import com.hikvision.netsdk.HCNetSDK;
import com.iot.isp.web.system.model.BaseInfoVOs;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.brivinix.android.controls.ProgressBar;
import org.brivinix.android.data.ThreadHandler;
import org.brivinix.android.data.ThreadHelper;
import org.fenvomex.iot.android.activity.BackPlayActivity;
import org.fenvomex.iot.android.activity.MainActivity;
import org.fenvomex.iot.android.activity.PhotosActivity;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * Also acts as the EZUIKit player callback, so preparation, success, failure and finish events
 * come back to this fragment, and onPrepared starts playback on its own.
 */
public class MonitoringFragment extends SwitchFragment implements View.OnClickListener, EZUIPlayer.EZUIPlayerCallBack {
    private ProgressBar progressBar;
    private SurfaceView surfaceView;
    /**
     * Engine for the native camera last logged in. It is null until the first native channel
     * selection, and each later selection stops and logs out the old one before replacing it.
     */
    private DriveEngin driveEngin;
    private Button palyBtn, camreBtn, backPlayBtn, fillScreentBtn, btUp, btLeft, btRigth, btDown,
            btDownLeft, btUpLeft, btUpRigth, btDownRigth, btFocusFar, btFocusNear, btn_ZoomIn, btn_ZoomOut;
    private Spinner switchCamerabtn, switchbtn;
    /**
     * Starts true, and the cloud path never changes it, so cloud cameras pass the checks in
     * onTouch and takePhoto. The channel listener sets it false when the chosen camera has no
     * channels.
     */
    private boolean zhengchang = true; //表示当前设备是否登录成功
    /**
     * Mirrors the last tabSelect argument; start() returns at once while this is false.
     */
    private boolean selected;
    private Handler mHandler = new Handler();
    /**
     * Camera chosen in switchCamerabtn; its channels fill switchbtn, and its serial number and
     * channel numbers build the cloud URL.
     */
    private MonitorCameraInfo selCameraInfo;
    /**
     * Native channel used by play, snapshot and PTZ. It is assigned only in the login-success
     * branch, so it stays null until a native login succeeds and takePhoto and start skip their
     * work meanwhile.
     */
    private DriveChannel playChannel;
    private RelativeLayout in_MonitorCtrl;
    private StateManager stateManager;
    private ButtonListener btnListener;
    private AlphaAnimation alphaAnimation;
    private View tv_no_data;

    @Override
    public void onBaseChanged(BaseInfoVOs Base) {
        bindMonitorCameraInfos();
    }

    /**
     * Called when this tab is shown or hidden. The surface view stays in the layout and its left
     * margin is set to 2000 px while hidden, or 0 while shown.
     */
    public void tabSelect(boolean selected) {
        this.selected = selected;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (surfaceView.getLayoutParams());
        params.setMargins(selected ? 0 : 2000, 0, 0, 0);
        surfaceView.setLayoutParams(params);
        // Showing calls onResume, which restarts a cloud stream only if stop() had set
        // isResumePlay. Hiding calls stop(), which sets that flag whenever the cloud player was
        // not already stopped.
        if (selected) {
            this.onResume();
        } else {
            stop();
        }
    }

    class StateManager {
        private boolean isOpen;

        public void show() {
        }

        public void hidden() {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. initViews looks views up through the activity, so these ids
        // have to be part of the activity's hierarchy by onActivityCreated.
        View mRoot = inflater.inflate(R.layout.fragment_monitoring, container, false);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = new ProgressBar(getActivity());
        stateManager = new StateManager();
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        // initViews must run first because setListener and bindMonitorCameraInfos use the fields
        // it fills. setListener comes before binding so the spinner listeners are in place when
        // the first adapter is set.
        initViews();
        setListener();
        bindMonitorCameraInfos();
    }

    /**
     * Fills the camera spinner from the session and chooses native or cloud mode. A null or empty
     * list becomes a single placeholder camera named as having no data, and the video and control
     * areas are hidden.
     */
    private void bindMonitorCameraInfos() { //初始化显示设备标签
        // Stops whatever is playing before the list, and possibly the player type, changes.
        stop();
        MonitorCameraInfo[] cameraInfos = AppSession.getSession(IOTMobileApplication.APPLICATION).getCameraInfos();
        if (cameraInfos == null || cameraInfos.length == 0) {
            cameraInfos = new MonitorCameraInfo[1];
            MonitorCameraInfo cameraInfo = new MonitorCameraInfo();
            cameraInfo.name = "暂无数据";
            cameraInfos[0] = cameraInfo;
            tv_no_data.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.ll_control).setVisibility(View.GONE);
            getActivity().findViewById(R.id.rl_video).setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            // isYsy is reset, then set true if at least one camera has a non-empty serial number,
            // and serialnum keeps the last such value. Example: cameras A with "" and B with "S1"
            // give isYsy true and serialnum "S1", so the whole list uses the cloud player.
            isYsy=false;
            for (int i = 0; i < cameraInfos.length; i++) {
                if (!cameraInfos[i].serialnum.equals("")) {
                    serialnum = cameraInfos[i].serialnum;
                    isYsy = true;
                }
            }
            if (isYsy) {  //如果设备中有序列号,就显示萤石云的播放控件
                // Cloud mode shows the player and hides and disables the snapshot, recorded
                // playback and full-screen buttons; the else branch shows and enables them again.
                mPlayer.setVisibility(View.VISIBLE);
                camreBtn.setVisibility(View.GONE);
                backPlayBtn.setVisibility(View.GONE);
                fillScreentBtn.setVisibility(View.GONE);
                camreBtn.setEnabled(false);
                backPlayBtn.setEnabled(false);
                fillScreentBtn.setEnabled(false);
            } else {
                mPlayer.setVisibility(View.GONE);
                camreBtn.setVisibility(View.VISIBLE);
                backPlayBtn.setVisibility(View.VISIBLE);
                fillScreentBtn.setVisibility(View.VISIBLE);
                camreBtn.setEnabled(true);
                backPlayBtn.setEnabled(true);
                fillScreentBtn.setEnabled(true);
            }
            getActivity().findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
        }
        // ArrayAdapter shows each item through toString, so the spinner text comes from
        // MonitorCameraInfo.toString. Setting the adapter leads to the first item being selected,
        // which runs the camera listener and bindChannels.
        ArrayAdapter<MonitorCameraInfo> adapter = new ArrayAdapter<MonitorCameraInfo>(getActivity(), R.layout.spinner_item, cameraInfos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchCamerabtn.setAdapter(adapter);
    }

    /**
     * Fills the channel spinner for cameraInfo. With no channels, a placeholder with channel -1 is
     * shown, but the channel listener checks selCameraInfo.channels itself, so selecting the
     * placeholder only disables the buttons and shows a toast.
     */
    private void bindChannels(MonitorCameraInfo cameraInfo) {  //初始化显示通道
        DriveChannel[] channels = cameraInfo.channels;
        if (channels == null || channels.length == 0) {
            channels = new DriveChannel[1];
            DriveChannel channel = new DriveChannel();
            channel.setChannel(-1);
            channel.setChannelName("暂无数据");
            channels[0] = channel;
        }
        ArrayAdapter<DriveChannel> adapter = new ArrayAdapter<DriveChannel>(getActivity(), R.layout.spinner_item,
                channels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        switchbtn.setAdapter(adapter);
    }

    /**
     * Every control is found through getActivity() rather than the fragment root. The method ends
     * by giving the cloud player its loading view and initialising EZUIKit.
     */
    private void initViews() { //初始化控件
        surfaceView = (SurfaceView) getActivity().findViewById(R.id.montitorView);
        in_MonitorCtrl = (RelativeLayout) getActivity().findViewById(R.id.in_MonitorCtrl);
        btUp = (Button) getActivity().findViewById(R.id.btn_Up);
        btLeft = (Button) getActivity().findViewById(R.id.btn_Left);
        btDown = (Button) getActivity().findViewById(R.id.btn_Down);
        btRigth = (Button) getActivity().findViewById(R.id.btn_Right);
        btUpLeft = (Button) getActivity().findViewById(R.id.btn_UpLeft);
        btUpRigth = (Button) getActivity().findViewById(R.id.btn_UpRight);
        btDownLeft = (Button) getActivity().findViewById(R.id.btn_DownLeft);
        btDownRigth = (Button) getActivity().findViewById(R.id.btn_DownRight);
        btFocusFar = (Button) getActivity().findViewById(R.id.btn_FocusFar);
        btFocusNear = (Button) getActivity().findViewById(R.id.btn_FocusNear);
        camreBtn = (Button) getActivity().findViewById(R.id.camreBtn);
        btn_ZoomIn = (Button) getActivity().findViewById(R.id.btn_ZoomIn);
        btn_ZoomOut = (Button) getActivity().findViewById(R.id.btn_ZoomOut);
        palyBtn = (Button) getActivity().findViewById(R.id.palyBtn);  //播放
        backPlayBtn = (Button) getActivity().findViewById(R.id.backplayBtn);  //回放
        fillScreentBtn = (Button) getActivity().findViewById(R.id.fillScreentBtn);  //全屏
        switchCamerabtn = (Spinner) getActivity().findViewById(R.id.switchCamerabtn); //设备标签选择框
        switchbtn = (Spinner) getActivity().findViewById(R.id.switchbtn);  //通道选择框
        tv_no_data = getActivity().findViewById(R.id.tv_no_data);  //没有数据的提示
        mPlayer = (EZUIPlayer) getActivity().findViewById(R.id.player_ui);  //萤石云播放控件
        // The player shows the view built by initProgressBar while it loads.
        mPlayer.setLoadingView(initProgressBar());
        preparePlay();
    }

    //下面的方法是关于萤石云初始化播放器的代码
    private EZUIPlayer mPlayer;
    private String playUrl = "";
    private boolean isResumePlay = false;
    public static boolean isYsy = false;  //当前设备是否为萤石云设备
    public static String serialnum;
    private static String channelNo;  //记录当前转动的是几号通道

    /**
     * Initialises EZUIKit with the application context and an app key, sets the access token
     * stored under key 10 in AppSessionCache, and registers this fragment for player callbacks. It
     * runs from initViews, before any channel can be selected and setUrl called.
     */
    private void preparePlay() {
        EZUIKit.initWithAppKey(IOTMobileApplication.APPLICATION, "YOUR_EZVIZ_APP_KEY");
        EZUIKit.setAccessToken((String) AppSessionCache.getInstance().get(10));
        mPlayer.setCallBack(this);

    }

    /**
     * Builds the cloud player's loading view: a black RelativeLayout filling its parent, with an
     * indeterminate spinner using the progress drawable centred inside it.
     */
    private View initProgressBar() {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        android.widget.ProgressBar mProgressBar = new android.widget.ProgressBar(getActivity());
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        relativeLayout.addView(mProgressBar, rlp);
        return relativeLayout;
    }

    /**
     * Surface, snapshot, play, recorded-playback and full-screen clicks go to onClick. The twelve
     * PTZ buttons share one ButtonListener for click and touch, and the touch handler does the
     * work on press and release.
     */
    private void setListener() { //设置按钮监听入口
        btnListener = new ButtonListener();
        surfaceView.setOnClickListener(this);
        camreBtn.setOnClickListener(this);
        camreBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(getActivity(), PhotosActivity.class);
                startActivity(intent);
                // Returning true consumes the long press, so the normal snapshot click does not
                // also fire.
                return true;
            }
        });
        btUp.setOnClickListener(btnListener);
        btDown.setOnClickListener(btnListener);
        btLeft.setOnClickListener(btnListener);
        btRigth.setOnClickListener(btnListener);
        btUp.setOnTouchListener(btnListener);
        btDown.setOnTouchListener(btnListener);
        btLeft.setOnTouchListener(btnListener);
        btRigth.setOnTouchListener(btnListener);
        btUpLeft.setOnClickListener(btnListener);
        btUpRigth.setOnClickListener(btnListener);
        btDownLeft.setOnClickListener(btnListener);
        btDownRigth.setOnClickListener(btnListener);
        btUpLeft.setOnTouchListener(btnListener);
        btUpRigth.setOnTouchListener(btnListener);
        btDownLeft.setOnTouchListener(btnListener);
        btDownRigth.setOnTouchListener(btnListener);
        btFocusNear.setOnClickListener(btnListener);
        btFocusFar.setOnClickListener(btnListener);
        btFocusNear.setOnTouchListener(btnListener);
        btFocusFar.setOnTouchListener(btnListener);
        btn_ZoomIn.setOnClickListener(btnListener);
        btn_ZoomOut.setOnClickListener(btnListener);
        btn_ZoomIn.setOnTouchListener(btnListener);
        btn_ZoomOut.setOnTouchListener(btnListener);
        palyBtn.setOnClickListener(this);
        backPlayBtn.setOnClickListener(this);
        fillScreentBtn.setOnClickListener(this);
        switchbtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Checks the selected camera's own channel list, not the spinner's placeholder.
                // Setting zhengchang false then blocks PTZ touches and snapshots until a later
                // login succeeds.
                if (selCameraInfo.channels == null || selCameraInfo.channels.length == 0) {
                    setEnabledButton(false);
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                    zhengchang = false;
                    return;
                }
                if (isYsy) {  //选择的是萤石云通道的播放操作
                    setEnabledButton(true);
                    playUrl="ezopen://open.ys7.com/"+selCameraInfo.serialnum+"/"+(selCameraInfo.channels[position].getChannel()-32)+".hd.live";
                    serialnum=selCameraInfo.serialnum;
                    channelNo=Integer.toString((selCameraInfo.channels[position].getChannel()-32));
                    mPlayer.setUrl(playUrl);
                } else {
                    // The native path logs in again on every channel selection, even for the same
                    // camera, and shows a progress dialog until result() dismisses it.
                    progressBar.setMessage("正在登陆监控设备...").show();
                    new ThreadHelper(mHandler).dataHander(new ThreadHandler() {
                        @Override
                        public Object run() {
                            // Any previous engine is stopped and logged out before a new one is
                            // built from selCameraInfo, so only one login is active at a time.
                            if (driveEngin != null) {
                                stop();
                                setText();
                                driveEngin.logout();
                            }
                            driveEngin = null;
                            driveEngin = new DriveEngin(selCameraInfo);
                            driveEngin.login();
                            // run returns a Boolean on both branches because result casts its
                            // argument to boolean. A connection failure gets a readable reason,
                            // and any other error code is shown as a number.
                            if (!driveEngin.isLoginSuccess()) {
                                Toast.makeText(getActivity(), "监控设备登陆失败\n原因：" + (driveEngin.getLastError() == HCNetSDK.NET_DVR_NETWORK_FAIL_CONNECT ? "连接设备失败。设备不在线或网络原因引起的连接超时等。" : driveEngin.getLastError()), Toast.LENGTH_LONG)
                                        .show();
                                return false;
                            } else {
                                Toast.makeText(getActivity(), "监控设备登陆成功", Toast.LENGTH_LONG).show();
                                return true;
                            }

                        }

                        @Override
                        public void result(Object result) {
                            // Stores the login outcome for the play, snapshot and PTZ checks.
                            zhengchang = (boolean) result;
                            if (zhengchang) { // 登录成功时调用
                                // position is the channel index captured from the enclosing call.
                                // The channel number is also written into selCameraInfo.channel,
                                // which travels in the JSON sent to BackPlayActivity.
                                DriveChannel driveChannel = selCameraInfo.channels[position];
                                selCameraInfo.channel = driveChannel.getChannel();
                                if (driveChannel != playChannel) {
                                    playChannel = driveChannel;
                                }
                                setEnabledButton(true);//登录成功激活按钮
                            } else {
                                setEnabledButton(false);//登录不成功禁用按钮
                            }
                            // The dialog is dismissed after both success and failure.
                            progressBar.dismiss();
                        }
                    });
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        switchCamerabtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For an empty session list this is the placeholder camera. bindChannels then
                // resets the channel spinner, which fires the channel listener for its first item.
                MonitorCameraInfo cameraInfo = ( MonitorCameraInfo) switchCamerabtn.getAdapter().getItem(position);
                selCameraInfo = cameraInfo;
                bindChannels(cameraInfo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 是否使按钮可用
     *
     * @param isEnable
     */
    private void setEnabledButton(boolean isEnable) {
        palyBtn.setEnabled(isEnable);
        camreBtn.setEnabled(isEnable);
        backPlayBtn.setEnabled(isEnable);
        fillScreentBtn.setEnabled(isEnable);
    }

    /**
     * Saves a JPEG snapshot of playChannel under the external storage directory plus the
     * configured image cache path. It does nothing unless login succeeded and both an engine and a
     * channel exist.
     */
    private void takePhoto() {
        if (zhengchang) {  //如果登陆失败，则不允许拍照
            if (driveEngin != null && playChannel != null) {
                String savePath = Environment.getExternalStorageDirectory() + ConfigManager.getInstance().getConfig().getImagecache();
                File dir = new File(savePath);
                // mkdirs also creates missing parent folders of the cache path.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is a random UUID with its dashes removed, which gives 32 hex characters
                // plus ".jpg", so snapshots do not overwrite each other.
                File savef = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
                if (driveEngin.captureJPEG(playChannel, savef)) {
                    Toast.makeText(getActivity(), "截图成功:保存路径" + savef.getAbsolutePath(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(), "截图失败:" + driveEngin.getLastError(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Used on API 23 and above. With the storage permission granted, the snapshot is taken at
     * once. Otherwise the permission is requested through MainActivity with request code 0, unless
     * a rationale should be shown, in which case nothing happens.
     */
    private void check() {
        if (ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getMainActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getMainActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }

        }
        else {
           takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to super, so after a grant the snapshot is not taken; the button has to be
        // pressed again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onClick(View v) {
        if (v == surfaceView) {
            // Tapping the video surface shows or hides the PTZ control overlay.
            toggleVisbible(in_MonitorCtrl);
        } else if (v == camreBtn) {
            // Older APIs grant storage permission at install time, so the snapshot goes straight
            // to takePhoto.
            if (Build.VERSION.SDK_INT >= 23) {
                check();
            } else {
                takePhoto();
            }
        } else if (v == palyBtn) {
            if (isYsy) {  //如果当前是萤石云设备,需要调用停止播放和开始播放方法
                // Only the PLAY and STOP statuses act; with any other player status, such as
                // loading, the press does nothing.
                if (mPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                    mPlayer.stopPlay();
                } else if (mPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
                    mPlayer.startPlay();
                }
            } else {
                // Native play toggles through togglePlay only after a successful login.
                if (zhengchang) {  //登录成功可以播放 ，否则提示不可播放，登陆不成功的原因具体查状态码
                    togglePlay();
                } else {
                    Toast.makeText(getActivity(), "监控设备登录失败，无法播放", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else if (v == fillScreentBtn) { //全屏
            toggleFullScreen();
        }else if(v==switchbtn){


        } else if (v == backPlayBtn) {
            // Recorded playback needs a logged-in native engine. The selected camera is serialised
            // with Gson and put under the extra key "parseInt", so the receiving activity has to
            // read that key.
            if (driveEngin != null && driveEngin.isLoginSuccess()) {
                Intent intent = new Intent(getActivity(), BackPlayActivity.class);
                Gson gson = new Gson();
                String p = gson.toJson(selCameraInfo);
                //传入MonitorCameraInfo
                intent.putExtra("parseInt", p);
                startActivity(intent);
            }
        }
    }

    private void setText() {
        driveEngin.isRealPlay();
    }

    /**
     * Toggles the native stream. If the engine reports real play, it stops; otherwise it plays
     * playChannel at PlayModel.LOW into the surface holder, provided login succeeded.
     */
    private void togglePlay() { //播放、停止播放
        if (driveEngin == null)
            return;
        progressBar.setMessage("等待监控设备响应...").show();
        new ThreadHelper(mHandler).dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                if (driveEngin.isRealPlay())
                    driveEngin.stopPlay();
                else {
                    if (zhengchang) //登录成功时允许播放
                        driveEngin.play(playChannel, PlayModel.LOW, surfaceView.getHolder());
                }
                // run returns null, so result ignores its argument and asks the engine again
                // whether it is playing.
                return null;
            }

            @Override
            public void result(Object result) {
                // The failure toast is shown only when nothing is playing afterwards. Error code
                // 11 gets a written description, and any other code is shown as a number.
                if (driveEngin.isRealPlay() == false) {
                    if (palyBtn.getText().toString() == "播 放")
                        Toast.makeText(
                                getActivity(),
                                "播放失败\n原因:"
                                        + (driveEngin.getErrorCode() == 11 ? "传送的数据有误。发送给设备或者从设备接收到的数据错误，如远程参数配置时输入设备不支持的值。"
                                        : driveEngin.getErrorCode()), Toast.LENGTH_LONG).show();
                }
                setText();
                progressBar.dismiss();
            }
        });
    }

    /**
     * Flips a view between VISIBLE and GONE; an INVISIBLE view counts as hidden and becomes
     * VISIBLE.
     */
    private void toggleVisbible(View view) {
        if (view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Any orientation other than portrait, including the unspecified one an activity starts with,
     * switches to portrait. Only an explicit portrait request switches to landscape.
     */
    private void toggleFullScreen() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the cloud player once, and only if stop() recorded that it was not stopped.
        // Native playback is not restarted here.
        if (isYsy && isResumePlay){
            isResumePlay=false;
            mPlayer.startPlay();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {  //设备在横竖屏切换的触发调用

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).cancelFullScreen();
        } else {
            getActivity().findViewById(R.id.ll_control).setVisibility(View.GONE);
            getActivity().findViewById(R.id.bottomLayout).setVisibility(View.GONE);
            stateManager.hidden();
            ((MainActivity) getActivity()).setFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {  //记录当前是否处于播放状态,然后停止播放
        super.onPause();
        stop();
    }

    /**
     * Plays 500 ms later through a handler on the calling thread's looper. It returns at once
     * unless the tab is selected and a camera and channel are known. Because it goes through
     * togglePlay, an engine that is already playing gets stopped.
     */
    private void start() { //开始播放
        if (!selected)
            return;
        if (selCameraInfo == null || playChannel == null)
            return;
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                togglePlay();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Stops both paths: the native engine if one exists, and the cloud player in cloud mode.
     */
    private void stop() { //停止播放
        if (driveEngin != null) {
            driveEngin.stopPlay();
            setText();
        }
        if (isYsy){
            // Any status other than STOP, including preparing, marks the stream for resumption.
            if (mPlayer.getStatus()!=EZUIPlayer.STATUS_STOP){
                isResumePlay=true;
            }
            mPlayer.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        if (driveEngin != null && driveEngin.isLoginSuccess()) {
            driveEngin.logout();
        }
        driveEngin = null;
        super.onDestroy();
        if (isYsy){
            mPlayer.releasePlayer();
        }
    }


    /**
     * @功能简述 按钮事件监听器
     */
    public class ButtonListener implements View.OnTouchListener, View.OnClickListener {

        /**
         * On press, starts the movement named by the button id; on release, stops it. Cloud
         * cameras go through ysyCtrl with a direction code and state 0 or 1, and native cameras
         * use the engine's PTZ methods with 0 or 1. Returning false leaves the event to the
         * button, so its pressed state and click still happen.
         */
        public boolean onTouch(View v, MotionEvent event) {

            if (!zhengchang) { //登录不成功无法操作设备转动
                return false;
            }

            try {
                // Events other than press and release, such as move or cancel, send no command.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    System.out.println("ACTION_DOWN");
                    switch (v.getId()) {
                        case R.id.btn_Up: { //向上转动
                            if (isYsy){ //如果是萤石云通道,按下方向改为0
                                ysyCtrl(0, 0);
                            }else {
                                driveEngin.PTZUp(playChannel, 0); //0表示开始
                            }
                        }
                        break;
                        case R.id.btn_Left: { //向左转动
                            if (isYsy) {
                                ysyCtrl(2,0);
                            } else {
                                driveEngin.PTZLeft(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_Right: { //向右转动
                            if (isYsy) {
                                ysyCtrl(3,0);
                            } else {
                                driveEngin.PTZRight(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_Down: { // 向下转动
                            if (isYsy) {
                                ysyCtrl(1,0);
                            } else {
                                driveEngin.PTZDown(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_UpLeft: { //左上
                            if (isYsy) {
                                ysyCtrl(4,0);
                            } else {
                                driveEngin.PTZLeftUp(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_UpRight: { // 右上
                            if (isYsy) {
                                ysyCtrl(6,0);
                            } else {
                                driveEngin.PTZRightUp(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_DownLeft: { //左下
                            if (isYsy) {
                                ysyCtrl(5,0);
                            } else {
                                driveEngin.PTZLeftDown(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_DownRight: { //右下
                            if (isYsy) {
                                ysyCtrl(7,0);
                            } else {
                                driveEngin.PTZRightDown(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_FocusFar: { //聚焦变清晰
                            if (isYsy) {
                                ysyCtrl(11,0);
                            } else {
                                driveEngin.PTZFocusOut(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_FocusNear: { //聚焦变模糊
                            if (isYsy) {
                                ysyCtrl(10,0);
                            } else {
                                driveEngin.PTZFocusIn(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_ZoomIn: { //放大镜
                            if (isYsy) {
                                ysyCtrl(8,0);
                            } else {
                                driveEngin.PTZZoomIn(playChannel, 0);
                            }
                        }
                        break;
                        case R.id.btn_ZoomOut: { //缩小镜
                            if (isYsy) {
                                ysyCtrl(9,0);
                            } else {
                                driveEngin.PTZZoomOut(playChannel, 0);
                            }
                        }
                        break;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    System.out.println("ACTION_UP");
                    switch (v.getId()) {
                        case R.id.btn_Up: {
                            //0开始转动，1停止转动
                            if (isYsy){
                                ysyCtrl(0,1);
                            }else {
                                driveEngin.PTZUp(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_Left: {
                            if (isYsy) {
                                ysyCtrl(2,1);
                            } else {
                                driveEngin.PTZLeft(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_Right: {
                            if (isYsy) {
                                ysyCtrl(3,1);
                            } else { //右转
                                driveEngin.PTZRight(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_Down: {
                            if (isYsy) {
                                ysyCtrl(1,1);
                            } else {
                                driveEngin.PTZDown(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_UpLeft: {
                            if (isYsy) {
                                ysyCtrl(4,1);
                            } else {
                                driveEngin.PTZLeftUp(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_UpRight: {
                            if (isYsy) {
                                ysyCtrl(6,1);
                            } else {
                                driveEngin.PTZRightUp(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_DownLeft: {
                            if (isYsy) {
                                ysyCtrl(5,1);
                            } else {
                                driveEngin.PTZLeftDown(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_DownRight: {
                            if (isYsy) {
                                ysyCtrl(7,1);
                            } else {
                                driveEngin.PTZRightDown(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_FocusFar: { //聚焦变清晰
                            if (isYsy) {
                                ysyCtrl(11,1);
                            } else {
                                driveEngin.PTZFocusOut(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_FocusNear: { //聚焦变模糊
                            if (isYsy) {
                                ysyCtrl(10,1);
                            } else {
                                driveEngin.PTZFocusIn(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_ZoomIn: { //放大镜
                            if (isYsy) {
                                ysyCtrl(8,1);
                            } else {
                                driveEngin.PTZZoomIn(playChannel, 1);
                            }
                        }
                        break;
                        case R.id.btn_ZoomOut: { //缩小镜
                            if (isYsy) {
                                ysyCtrl(9,1);
                            } else {
                                driveEngin.PTZZoomOut(playChannel, 1);
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }

            return false;
        }

        /**
         * The click itself carries no PTZ action; all movement is driven from onTouch.
         */
        public void onClick(View v) {

            if (!zhengchang) { //登录不成功无法操作设备转动
                return;
            }
        }

    }

    //萤石云监控摄像头转动

    /**
     * @param direction 按钮方向
     *                  {@value} 0 上
     *                  {@value} 1 下
     *                  {@value} 2 左
     *                  {@value} 3 右
     *                  {@value} 4 左上
     *                  {@value} 5 左下
     *                  {@value} 6 右上
     *                  {@value} 7 右下
     *                  {@value} 8 放大
     *                  {@value} 9 缩小
     *                  {@value} 10 变模糊
     *                  {@value} 11 变清晰
     * @param state
     *      {@value} 0开始
     *      {@value} 1停止
     */
    public void ysyCtrl(int direction, int state){
        // Each call builds its own client and sends one asynchronous POST to the configured cloud
        // host: ptz/start when state is 0, ptz/stop for any other state. Parameters are in the
        // query string, and the body carries the same values. Speed is fixed at 1, and the token
        // comes from AppSessionCache key 10.
        OkHttpClient okHttpClient  = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        String json="{'accessToken':'"+AppSessionCache.getInstance().get(10)+"','deviceSerial':'"+serialnum+"','channelNo':'"+channelNo+"','direction':'"+direction+"','speed':'1'}";
        RequestBody requestBody = RequestBody.create(mediaType, json);
        String url = null;
        // Example: direction 3, state 1 and channelNo "1" post to the host followed by
        // api/lapp/device/ptz/stop?accessToken=…&deviceSerial=…&channelNo=1&direction=3&speed=1.
        // The path is appended directly, so the configured host needs a trailing slash.
        if (state==0){
            url=ConfigManager.getInstance().getConfig().getYsyHost()+"api/lapp/device/ptz/start" +
                    "?accessToken="+AppSessionCache.getInstance().get(10)+
                    "&deviceSerial="+serialnum+
                    "&channelNo="+channelNo+
                    "&direction="+direction+
                    "&speed=1";
        }else {
            url=ConfigManager.getInstance().getConfig().getYsyHost()+"api/lapp/device/ptz/stop" +
                    "?accessToken="+AppSessionCache.getInstance().get(10)+
                    "&deviceSerial="+serialnum+
                    "&channelNo="+channelNo+
                    "&direction="+direction+
                    "&speed=1";
        }
        Request request  = new Request.Builder().post(requestBody)
                .url(url)
                .build();
        // enqueue keeps the request off the touch-handling thread. Both callbacks run on OkHttp's
        // threads and only print, so a rejected command shows nothing in the UI.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = null;
                // The body is read fully with string() only when present; otherwise null is
                // printed.
                if (response.body() != null) {
                    string = response.body().string();
                }
                System.out.println(string);

            }
        });
    }

    //萤石云回调函数
    @Override
    public void onPlaySuccess() {
        Log.d("11111111111","onPlaySuccess");
    }

    @Override
    public void onPlayFail(EZUIError ezuiError) {
        // Playback failures are only logged and produce no message on screen.
        Log.d("11111111111","onPlayFail");
    }

    @Override
    public void onVideoSizeChange(int width, int height) {

    }

    /**
     * Player callback after the URL set in the channel listener is prepared. Starting here means
     * choosing a cloud channel begins playback without pressing play.
     */
    @Override
    public void onPrepared() {
        Log.d("11111111111","onPrepared: ");
        mPlayer.startPlay();
    }

    @Override
    public void onPlayTime(Calendar calendar) {

    }

    @Override
    public void onPlayFinish() {
        Log.d("11111111111","onPlayFinish");
    }


}
