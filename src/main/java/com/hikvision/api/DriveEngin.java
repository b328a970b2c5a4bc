/*
 * Manages one device session through the network SDK and the PlayM4 player: login, channel
 * discovery, live preview, PTZ moves and still capture. login initialises both libraries, logs in
 * with the camera info, registers an exception callback, rebuilds the channel list and builds the
 * serial string. play starts a preview whose callback feeds processRealData, which claims a player
 * port on the header packet; stopPlay and logout release it. logout cleans up the SDK and drops
 * both library references, so play, stopPlay, the PTZ methods and BackPlayDriveEngin need a fresh
 * login first. cameraInfo.userId, cameraInfo.playNum and playPort carry the state between calls.
 */
package com.hikvision.api;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.RealPlayCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;
import org.fenvomex.iot.config.ConfigManager;

public class DriveEngin implements SDKInfo,SDKLink,SDKOperation{

    public static final String LOGT_TAG = "DriveEngin";
    /**
     * Set by each initSDK call, even when init fails, and cleared by logout.
     */
    private HCNetSDK netSDK;

    private MonitorCameraInfo cameraInfo;

    /**
     * Null when Player.getInstance fails and after logout; the surface callbacks check for that.
     */
    private Player player ;


    /**
     * Rebuilt by each successful login. getChannels hands out this list itself, so callers see the
     * new contents after the next login.
     */
    private List<DriveChannel> channels = new ArrayList<DriveChannel>();

    /**
     * Built from the device serial bytes at a successful login; null before that.
     */
    private String sNo;

    /**
     * Set only when play fails, from the last SDK error.
     */
    private int errorCode;

    /**
     * Decoder port claimed by the first preview header. It is -1 when none is held, and then the
     * surface and capture methods do nothing.
     */
    private int playPort = -1;

    /**
     * login sets this true only after both the SDK login and the exception callback succeed.
     */
    private boolean loginSuccess = false;

    /**
     * True from a successful play until stopPlay.
     */
    private boolean realPlay = false;


    public DriveEngin(){
    }

    /**
     * The camera info must be set, here or through setCameraInfo, before login, which reads its
     * address and credentials.
     */
    public DriveEngin(MonitorCameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * 获取SDK
     */
    public HCNetSDK getNetSDK(){
        return this.netSDK;
    }
    /**
     * 获取SDK播放控制器
     */
    public Player getPlayer(){
        return this.player;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    /**
     * 获取相机信息
     */
    public MonitorCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * 设置当前相机信息
     * @param cameraInfo
     */
    public void setCameraInfo(MonitorCameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * The callback only logs each SDK exception event; it neither reconnects nor changes state.
     */
    private ExceptionCallBack getExceptionCallBack(){
        ExceptionCallBack oexceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle){
                Log.e(LOGT_TAG,"异常回掉函数运行");
            }
        };
        return oexceptionCbf;
    }

    /**
     * Live packets go to processRealData with view number 1 and stream mode 0, drawing on the
     * given surface.
     */
    private RealPlayCallBack getRealPlayCallBack(final SurfaceHolder holder){
        return new RealPlayCallBack(){
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                processRealData(1,iDataType,pDataBuffer,iDataSize,0,holder);
            }
        };
    }

    /**
     * Uses the same header-then-data flow as playback, but makes no window call; in this class
     * only the surface callbacks attach the window.
     */
    public void processRealData(int iPlayViewNo,int iDataType,byte[] pDataBuffer,int iDataSize, int iStreamMode,final SurfaceHolder holder){
        // 1 为系统头数据，其余为码流数据
        if (1 == iDataType){
            // A second header is ignored while a port is held; only stopPlay clears playPort.
            if (playPort >= 0){
                return;
            }
            playPort = player.getPort();
            if (playPort == -1){
                Log.e(LOGT_TAG,"getPort is failed with: "+player.getLastError(playPort));
                return;
            }
            Log.i(LOGT_TAG,"getPort succ with: "+playPort);
            // A zero-size header keeps the port but opens no stream, and an early return below
            // also keeps it, so later headers are ignored until stopPlay.
            if (iDataSize > 0){
                if (!player.setStreamOpenMode(playPort,iStreamMode)){
                    Log.e(LOGT_TAG,"setStreamOpenMode failed");
                    return;
                }

                // The configured key is encoded with the platform default charset and set before
                // openStream, with the same length argument as playback.
                String secret_key=ConfigManager.getInstance().getConfig().getStreamKey();
                if (!player.setSecretKey(playPort,1,secret_key.getBytes(),128)){
                    Log.e(LOGT_TAG,"setSecretKey failed");
                    return;
                }

                if (!player.openStream(playPort,pDataBuffer,iDataSize,2*1024*1024)){
                    Log.e(LOGT_TAG,"openStream failed");
                    return;
                }
                if (!player.play(playPort,holder)){
                    Log.e(LOGT_TAG,"play failed");
                    return;
                }
            }
        }else{
            // Data failures are logged per packet, and preview continues.
            if (!player.inputData(playPort,pDataBuffer,iDataSize)){
                Log.e(LOGT_TAG,"inputData failed with: "+player.getLastError(playPort));
            }
        }
    }

    @Override
    public int getLastError() {
        // Returns 0 before the first login and after logout, when there is no SDK to ask.
        if (netSDK!=null){
           return netSDK.NET_DVR_GetLastError();
        }
        return 0;
    }


    /**
     * Logs which step failed for steps 1 to 4, then runs stopPlay; any other value only stops.
     */
    private  void playError(int step)
    {
        switch (step){
            case 1:
                Log.e(LOGT_TAG,"setStreamOpenMode error,step="+step);
                break;
            case 2:
                Log.e(LOGT_TAG,"openStream error,step="+step);
                break;
            case 3:
                Log.e(LOGT_TAG,"play error,step="+step);
                break;
            case 4:
                Log.e(LOGT_TAG,"inputData error,step="+step);
                break;
        }
        //停止解码、显示、释放解码库通道号（播放端口）
        stopPlay();
    }

    /**
     * Called by every login; a false return makes login record no success.
     */
    private boolean initSDK() {
        netSDK = HCNetSDK.getInstance();
        if (!netSDK.NET_DVR_Init()) {
            Log.e(LOGT_TAG, "HCNetSDK init is failed!");
            return false;
        }
        netSDK.NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        player = Player.getInstance();
        if (player == null) {
            Log.e(LOGT_TAG, "PlayCtrl getInstance failed!");
            return false;
        }
        return true;
    }

    /**
     * The outcome is reported through isLoginSuccess and cameraInfo.userId, not through a return
     * value.
     */
    @Override
    public void login(){
        // 初始化SDK
        if (!this.initSDK()){
            this.loginSuccess = false;
            return ;
        }
        NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
        //注册登录
        this.cameraInfo.userId = netSDK.NET_DVR_Login_V30(this.cameraInfo.serverip,this.cameraInfo.serverport,this.cameraInfo.username ,this.cameraInfo.userpwd ,deviceInfo);
        // A user id of -1 means the login failed; the SDK error is left for getLastError.
        if (this.cameraInfo.userId != -1){
            //设置异常事件回调函数
            if (!netSDK.NET_DVR_SetExceptionCallBack(getExceptionCallBack())){
               this.loginSuccess = false;
                return;
            }
            this.loginSuccess = true;
            Log.i(LOGT_TAG, "登陆成功,设备信息如下:");
            Log.i(LOGT_TAG, "userId="+this.cameraInfo.userId);
            Log.i(LOGT_TAG, "通道起始位置="+deviceInfo.byStartChan);
            Log.i(LOGT_TAG, "通道个数="+deviceInfo.byChanNum);
            Log.i(LOGT_TAG, "设备类型="+deviceInfo.byDVRType);
            Log.i(LOGT_TAG, "ip通道个数="+deviceInfo.byIPChanNum);
            //获取IP通道配置（1062），失败时按模拟通道处理
            NET_DVR_IPPARACFG_V40 netDvrIpparaCfgV40 = new NET_DVR_IPPARACFG_V40();
            // Enabled analog channels are numbered byStartChan+i, and enabled IP channels
            // byStartChan+32+i over 32 entries. With byStartChan=1, analog index 3 is channel 4
            // and IP index 0 is channel 33. Each successful login lists the channels anew.
            channels.clear();
            if (netSDK.NET_DVR_GetDVRConfig(this.cameraInfo.userId, 1062, 0, netDvrIpparaCfgV40)){
                for (int iChannum = 0; iChannum < deviceInfo.byChanNum; iChannum++){
                    if (netDvrIpparaCfgV40.byAnalogChanEnable[iChannum] == 1){
                        int channel = deviceInfo.byStartChan+iChannum;
                        channels.add(createDriveChannel("Camera"+channel,channel));
                    }
                }
                // IP通道从起始通道号偏移32开始
                for (int iChannum = 0; iChannum < 32; iChannum++){
                    if (netDvrIpparaCfgV40.struIPChanInfo[iChannum].byEnable == 1){
                        int channel = deviceInfo.byStartChan+iChannum+32;
                        channels.add(createDriveChannel("IpCamera"+channel,channel));
                    }
                }
            }else{
                // Without the IP config, every analog channel counted by byChanNum is listed,
                // enabled or not.
                for (int iChannum = 0; iChannum < deviceInfo.byChanNum; iChannum++){
                    int channel = deviceInfo.byStartChan+iChannum;
                    channels.add(createDriveChannel("Camera"+channel,channel));
                }
            }
            //获取设备序列号
            byte[] sbbyte = deviceInfo.sSerialNumber;
            // Each serial byte is appended as its decimal value, so bytes 65,66 give "6566".
            sNo = "";
            for (int i = 0; i < sbbyte.length; i++) {
                // Java bytes are signed, so a byte of 200 appears as "-56", and each zero byte
                // appends "0".
                sNo += String.valueOf(sbbyte[i]);
            }
            Log.i(LOGT_TAG, "设备序列号:"+sNo );
        }else {
            this.loginSuccess = false;
        }
    }

    /**
     * Pairs a display name with the SDK channel number that play and the PTZ methods pass on.
     */
    private DriveChannel createDriveChannel(String name,int channel){
        DriveChannel channelObj = new DriveChannel();
        channelObj.setChannelName(name);
        channelObj.setChannel(channel);
        return channelObj;
    }

    /**
     * Any preview is stopped first, because stopPlay uses netSDK and player, which are set to null
     * below. userId is reset to -1 so later checks see no session.
     */
    @Override
    public void logout(){
        if (playPort != -1){
            stopPlay();
        }
        //注销
        netSDK.NET_DVR_Logout_V30(this.cameraInfo.userId);
        //使用 SDK 后请及时释放 SDK 资源
        this.cameraInfo.userId = -1;
        netSDK.NET_DVR_Cleanup();
        player = null ;
        netSDK = null;
        this.loginSuccess = false;
    }

    /**
     * HIGH asks for link mode 0 and LOW for 1, and the callback decodes onto the holder. On
     * success the preview handle is stored in cameraInfo.playNum for stopPlay; on failure -1 is
     * stored there and the SDK error goes to errorCode.
     */
    @Override
    public void play(DriveChannel channel, PlayModel model,SurfaceHolder holder){
        NET_DVR_CLIENTINFO netDvrClientinfo = new NET_DVR_CLIENTINFO();
        netDvrClientinfo.lChannel = channel.getChannel();
        // 设置码流类型
        switch (model){
            case HIGH:netDvrClientinfo.lLinkMode =0;
                break;
            case LOW:netDvrClientinfo.lLinkMode = 1;
                break;
        }
        //多播组IP地址
        netDvrClientinfo.sMultiCastIP =null;
        //开始预览
        this.cameraInfo.playNum = netSDK.NET_DVR_RealPlay_V30(this.cameraInfo.userId,netDvrClientinfo, getRealPlayCallBack(holder),true);
        if (this.cameraInfo.playNum != -1){
            realPlay = true;
        }else{
            System.out.println("错误代码："+getLastError());
            this.setErrorCode(getLastError());
        }
    }

    /**
     * Stops the preview handle, then releases playPort. Results are ignored, and playPort and
     * realPlay are reset whatever happened. It uses netSDK and player, so it needs a live login.
     */
    @Override
    public void stopPlay(){
        //停止预览
        netSDK.NET_DVR_StopRealPlay(this.cameraInfo.playNum);
        //停止解码、显示、释放解码库通道号（播放端口）
        player.stop(playPort);
        player.closeStream(playPort);
        player.freePort(playPort);
        playPort = -1;
        realPlay = false;
    }

    @Override
    public List<DriveChannel> getChannels() {
        return channels;
    }

    /**
     * 判断是否登录成功
     */
    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    /**
     * 当前是否在播放
     */
    public boolean isRealPlay() {
        return realPlay;
    }

    /**
     * The PTZ methods differ only in the command code they send. Each passes the session user id,
     * the channel number and dwStop straight to NET_DVR_PTZControl_Other and returns its result.
     */
    @Override
    public boolean PTZDown(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 22, dwStop);
    }

    @Override
    public boolean PTZLeft(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 23, dwStop);
    }

    @Override
    public boolean PTZRight(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 24, dwStop);
    }

    @Override
    public boolean PTZUp(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 21, dwStop);
    }

    @Override
    public boolean PTZZoomIn(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 11, dwStop);
    }

    @Override
    public boolean PTZZoomOut(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 12, dwStop);
    }

    @Override
    public boolean PTZFocusIn(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 13, dwStop);
    }

    @Override
    public boolean PTZFocusOut(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 14, dwStop);
    }

    @Override
    public boolean PTZLeftUp(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 25, dwStop);
    }

    @Override
    public boolean PTZLeftDown(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 27, dwStop);
    }

    @Override
    public boolean PTZRightUp(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 26, dwStop);
    }

    @Override
    public boolean PTZRightDown(DriveChannel channel, int dwStop) {
        return netSDK.NET_DVR_PTZControl_Other(this.cameraInfo.userId, channel.getChannel(), 28, dwStop);
    }


    /**
     * Needs a held playPort, so it returns false before the first preview header. The buffer is 5
     * * width * height bytes, for example 1,536,000 for 640x480. getBMP reports in stSize how many
     * bytes it filled, and only those are written. Any exception, including a file error, returns
     * false.
     */
    @Override
    public boolean captureJPEG(DriveChannel channel,File save) {
        try {
            if(playPort < 0){
                return false;
            }
            Player.MPInteger stWidth = new Player.MPInteger();
            Player.MPInteger stHeight = new Player.MPInteger();
            if(!player.getPictureSize(playPort, stWidth, stHeight)){
                return false;
            }
            int nSize = 5 * stWidth.value * stHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();
            if(!player.getBMP(playPort, picBuf,nSize, stSize)){
                return false;
            }
            // The stream is closed in finally, even when the write throws.
            FileOutputStream file = new FileOutputStream(save);
            try {
                file.write(picBuf, 0, stSize.value);
            } finally {
                file.close();
            }
            return true;
        }catch(Exception err){
            return false;
        }
    }

    /**
     * Detaches the video window from playPort when the surface goes away, but only if a port is
     * held and the surface is still valid.
     */
    public void surfaceDestroyed(SurfaceHolder holder){
        Log.i(LOGT_TAG, "Player setVideoWindow release!" + playPort);
        if (-1 == playPort)
        {
            return;
        }
        if (player!=null){
            Surface surface = holder.getSurface();
            if (true == surface.isValid()){
                if (!player.setVideoWindow(playPort,0,null)){
                    Log.e(LOGT_TAG, "Player setVideoWindow failed!");
                }
            }
        }
    }

    /**
     * Attaches the new surface to a held playPort so decoding can draw again.
     */
    public void surfaceCreated(SurfaceHolder holder){
        Log.i(LOGT_TAG, "surface is created" + playPort);
        if (-1 == playPort)
        {
            return;
        }
        Surface surface = holder.getSurface();
        if (player!=null){
            if (true == surface.isValid()){
                if (!player.setVideoWindow(playPort,0,holder)){
                    Log.e(LOGT_TAG, "Player setVideoWindow failed!");
                }
            }
        }
    }

    /**
     * Size and format changes need no action here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

}
