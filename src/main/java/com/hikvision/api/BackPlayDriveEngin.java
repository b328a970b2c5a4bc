/*
 * Plays back recorded video from a device over a time range, and lists the recordings found in a
 * window of days. Each search and each playback start logs the wrapped DriveEngin in first;
 * getPlayByTime logs out when its search ends, and stopPlay logs out when playback ends. backPlay
 * asks the network SDK to stream the time range of a BackPlayFile, and the SDK pushes the data to
 * a callback that routes it into processRealData. processRealData claims a player port on the
 * header packet and feeds the data packets into it. m_iPlaybackID and m_iPort hold the live
 * handles, with -1 meaning none, until stopPlay resets both.
 */
package com.hikvision.api;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_PLAYBACK_INFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.util.DateUtil;

/**
 * 设备回放相关功能
 *
 */
public class BackPlayDriveEngin {

    /**
     * Shared device session. Its getNetSDK and getPlayer give non-null objects only between its
     * login and logout, so each entry point here logs in before using them.
     */
    private DriveEngin engin;

    /**
     * Network playback handle from NET_DVR_PlayBackByTime; it is -1 while idle, and isPlay reads
     * it.
     */
    private int m_iPlaybackID = -1;

    private int m_iPlayID = -1;

    /**
     * Player decoding port claimed by the first header packet; it is -1 until then, and again
     * after stopPlay.
     */
    private int m_iPort = -1;

    public BackPlayDriveEngin(DriveEngin engin){
        this.engin = engin;
    }

    /**
     * Copies a java.util.Date into an SDK time struct field by field, in the local time zone.
     * getYear counts years since 1900 and getMonth counts from 0, so 1900 and 1 are added back;
     * the first month of a year is stored as dwMonth 1.
     */
    private void set_NET_DVR_TIME(NET_DVR_TIME dvr_Time, Date date){
        dvr_Time.dwYear = date.getYear()+1900;
        dvr_Time.dwMonth =date.getMonth()+1;
        dvr_Time.dwDay = date.getDate();
        dvr_Time.dwHour =date.getHours();
        dvr_Time.dwMinute = date.getMinutes();
        dvr_Time.dwSecond =  date.getSeconds();
    }

    /**
     * The callback binds the surface and channel, so each packet reaches processRealData with
     * stream mode 1; live preview in DriveEngin uses 0.
     */
    private PlaybackCallBack getPlayerbackPlayerCbf(final SurfaceHolder holder, final int channel){
        PlaybackCallBack cbf = new PlaybackCallBack() {
            @Override
            public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize){
                processRealData(holder,channel,iDataType,pDataBuffer,iDataSize,1);
            }
        };
        return cbf;
    }

    /**
     * Each setup step below needs the one before it to have succeeded, since any failure returns
     * at once.
     */
    public void processRealData(final SurfaceHolder holder,int iPlayViewNo,int iDataType,byte[] pDataBuffer, int iDataSize, int iStreamMode){
        // 1 为系统头数据，其余为码流数据
        if (1 == iDataType){
            // A port is already held, so a repeated header is ignored; only stopPlay clears
            // m_iPort for a new stream.
            if (m_iPort >= 0){
                return;
            }
            m_iPort = engin.getPlayer().getPort();
            // On failure m_iPort stays -1, so the next header tries again.
            if (m_iPort == -1){
                Log.e("ERR","getPort is failed with: "+engin.getPlayer().getLastError(m_iPort));
                return;
            }
            Log.i("ERR","getPort succ with: "+m_iPort);
            // A zero-size header claims the port but opens nothing. The failures below also return
            // with the port kept in m_iPort, so later headers are skipped until stopPlay frees it.
            if (iDataSize > 0){
                if (!engin.getPlayer().setStreamOpenMode(m_iPort,iStreamMode)){
                    Log.e("ERR","setStreamOpenMode failed");
                    return;
                }

                // The configured stream key is encoded with the platform default charset and set
                // on the port before the stream is opened.
                String secret_key=ConfigManager.getInstance().getConfig().getStreamKey();
                if (!engin.getPlayer().setSecretKey(m_iPort,1,secret_key.getBytes(),128)){
                    Log.e("ERR","setSecretKey failed");
                    return;
                }

                // The header bytes open the stream with a buffer of 2*1024*1024 = 2,097,152 bytes
                // for later input.
                if (!engin.getPlayer().openStream(m_iPort,pDataBuffer,iDataSize,2*1024*1024)){
                    Log.e("ERR","openStream failed");
                    return;
                }
                if (!engin.getPlayer().play(m_iPort,holder)){
                    Log.e("ERR","play failed");
                    return;
                }

                // The window is attached only if the surface is still valid; a failure here is
                // only logged, and play continues.
                Surface surface = holder.getSurface();
                if (true == surface.isValid()){
                    if(!engin.getPlayer().setVideoWindow(m_iPort,100,holder)){
                        Log.e("ERR","Player setVideoWindow failed!");
                    }
                }
            }

        }else{
            // Data failures are logged per packet and do not end playback.
            if (!engin.getPlayer().inputData(m_iPort,pDataBuffer,iDataSize)){
                Log.e("ERR","inputData failed with: "+engin.getPlayer().getLastError(m_iPort));
            }
        }
    }


    /**
     * True once backPlay has stored a handle, until stopPlay resets it.
     */
    public boolean isPlay(){
        return m_iPlaybackID == -1?false:true;
    }

    /**
     * Does nothing while a playback handle is already held. Errors are logged, not thrown, so
     * callers learn the outcome only from isPlay.
     */
    public void backPlay(final SurfaceHolder holder,final BackPlayFile timeInfo, int channel){
        try {
            if(m_iPlaybackID < 0){
                if (m_iPlayID >= 0){
                    Log.i("ERR","Please stop preview first");
                    return;
                }

                // login re-initialises the SDK and writes the user id into the camera info; a
                // negative id means the login failed.
                engin.login();
                if (engin.getCameraInfo().userId < 0){
                    Log.e("ERR","please login on a device first");
                    return;
                }

                PlaybackCallBack fPlaybackCallBack = getPlayerbackPlayerCbf(holder,channel);
                if (fPlaybackCallBack == null){
                    Log.e("ERR","fPlaybackCallBack object is failed!");
                    return;
                }
                // The times come from the BackPlayFile, such as one returned by getPlayByTime.
                // Once a handle is stored, it stays in m_iPlaybackID even if the callback or start
                // step below fails, so stopPlay is still needed to release it.
                m_iPlaybackID = engin.getNetSDK().NET_DVR_PlayBackByTime(engin.getCameraInfo().userId,  channel, timeInfo.getStartTime(), timeInfo.getEndTime());
                if (m_iPlaybackID >=0){
                    if (!engin.getNetSDK().NET_DVR_SetPlayDataCallBack(m_iPlaybackID, fPlaybackCallBack)){
                        Log.e("ERR","Set playback callback failed!");
                        return;
                    }
                    //开始回放
                    NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
                    // No output info is read back, since struPlaybackInfo is null.
                    if (!engin.getNetSDK().NET_DVR_PlayBackControl_V40(m_iPlaybackID, 1, null, 0,struPlaybackInfo)) {
                        Log.e("ERR",  "net sdk playback start failed!");
                        return;
                    }
                }else{
                    // The failure is logged with the SDK error code, and the engine stays logged
                    // in.
                    String err = "NET_DVR_PlayBackByTime failed, error code: "+engin.getNetSDK().NET_DVR_GetLastError();
                    Log.i("ERR",err);
                }
            }
        } catch (Exception err) {
           Log.e("ERR", "error: " + err.toString());
        }
    }

    /**
     * The network stream is stopped before the port it feeds is stopped, closed and freed, and the
     * session is logged out last. Each failure is only logged and the next step still runs. The
     * fields are reset at the end, so an exception leaves them set.
     */
    public  void stopPlay(){
        try{
            //网络停止回放
            if (!engin.getNetSDK().NET_DVR_StopPlayBack(m_iPlaybackID)){
                Log.e("ERR", "net sdk stop playback failed");
            }
            //停止解码、显示、释放解码库通道号（播放端口）
            if (!engin.getPlayer().stop(m_iPort)){
                Log.e("ERR", "player_stop is failed!");
            }
            if (!engin.getPlayer().closeStream(m_iPort)){
                Log.e("ERR", "closeStream is failed!");
            }
            if (!engin.getPlayer().freePort(m_iPort)){
                Log.e("ERR", "freePort is failed!" + m_iPort);
            }
            engin.logout();
            m_iPort = -1;
            m_iPlaybackID = -1;
        } catch (Exception err){
            Log.e("ERR", "error: " + err.toString());
        }

    }

    /**
     * 通过通道号和之前的天数获取回放列表
     * @param channel
     * @param befor
     */
    public List<BackPlayFile> getPlayFiles(int channel,int befor){
        // Searches from befor days ago up to now; with befor 3 the window covers the last three
        // days. An empty list is returned in place of null when the search fails.
        List<BackPlayFile> list = new ArrayList<BackPlayFile>();
        Date endTime = DateUtil.getNow();
        // 获取之前时间
        Date beforTime = DateUtil.addDay(endTime,-befor);
        // 获取录像列表
        List<BackPlayFile> backList =  this.getPlayByTime(channel,beforTime,endTime);
        // 未获取到记录
        if(backList==null) return list;
        // 获取最后十个
        if(backList.size()>10){
            // subList is a view backed by backList that keeps its order; with 25 files it returns
            // entries 15 to 24.
            list = backList.subList(backList.size()-10,backList.size());
        }else{
            list = backList;
        }
        return list;
    }

    /**
     * 通过通道号和时间段获取回放列表
     * @param channel
     * @param beginTime
     * @param endTime
     */
    public List<BackPlayFile> getPlayByTime(int channel, Date beginTime, Date endTime){
        // The logout at the end leaves the engine logged out, so backPlay logs in again by itself.
        engin.login();
        List<BackPlayFile> files = new ArrayList<BackPlayFile>();

        //按时间查询
        NET_DVR_FILECOND filecond = new NET_DVR_FILECOND();
        filecond.lChannel = channel; // 通道
        //设置开始时间
        NET_DVR_TIME struBegin=new NET_DVR_TIME();
        // 设置停止时间
        NET_DVR_TIME struEnd=new NET_DVR_TIME();
        this.set_NET_DVR_TIME(struBegin,beginTime);
        this.set_NET_DVR_TIME(struEnd,endTime);
        filecond.struStartTime = struBegin;
        filecond.struStopTime = struEnd;

        int file = 0;
        //按时间查询录像文件
        try{
            // file is the search handle that the loop uses and that is closed below. A
            // NullPointerException here returns null, which getPlayFiles turns into an empty list;
            // the session then stays logged in.
            file =  engin.getNetSDK().NET_DVR_FindFile_V30(engin.getCameraInfo().userId, filecond);
        }catch(NullPointerException e){
            return null;
        }

        NET_DVR_FINDDATA_V30 finddata_V30 =null;
        // 1000 adds a file and 1002 waits 100 ms and polls again. Any other code breaks out,
        // because the loop condition stays true. There is no limit on polls; an interrupt ends the
        // search with the files found so far.
        do{
            // 通过录像文件FindFile唯一标识，获取文件
            finddata_V30 = new NET_DVR_FINDDATA_V30();
            // A fresh struct is made on each pass because the BackPlayFile keeps references to its
            // time structs; reusing one struct would make every entry share the last times.
            int resCode = engin.getNetSDK().NET_DVR_FindNextFile_V30(file, finddata_V30);
            // 1000 为获取到文件
            if(resCode==HCNetSDK.NET_DVR_FILE_SUCCESS){
                // 保存的文件信息
                BackPlayFile f = new BackPlayFile();
                f.setStartTime(finddata_V30.struStartTime);
                f.setEndTime(finddata_V30.struStopTime);
                // The title joins the SDK text forms of the start and stop times with a hyphen,
                // and toString returns it.
                String title = finddata_V30.struStartTime.ToString()+"-"+finddata_V30.struStopTime.ToString();
                f.setTitle(title);
                files.add(f);
            // 1002 为正在查找
            }else if(resCode==HCNetSDK.NET_DVR_ISFINDING){
                // 延迟一定时间，等待列表刷新
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }else {
                // 获取完成
                break;
            }
        }while (finddata_V30!=null);
        // The search handle is closed before logout, which clears the engine's SDK reference.
        engin.getNetSDK().NET_DVR_FindClose_V30(file);
        engin.logout();
        return files;
    }

    /**
     * 回放的文件
     */
    public static class BackPlayFile {
        /**
         * Times are kept as the SDK structs from the search, so backPlay can pass them straight to
         * NET_DVR_PlayBackByTime.
         */
        private NET_DVR_TIME startTime;
        private NET_DVR_TIME endTime;
        private String title;

        public NET_DVR_TIME getStartTime() {
            return startTime;
        }

        public void setStartTime(NET_DVR_TIME startTime) {
            this.startTime = startTime;
        }

        public NET_DVR_TIME getEndTime() {
            return endTime;
        }

        public void setEndTime(NET_DVR_TIME endTime) {
            this.endTime = endTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString(){
            return this.title;
        }
    }
}
