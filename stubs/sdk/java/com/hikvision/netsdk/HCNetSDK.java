// Stand-in for the camera device SDK: an in-process device that sends no network traffic. The
// addresses the app passes are keys into the class-path file /cameras.json (stubs/data), whose
// shape is:
//   {"devices": [{"ip", "port", "user", "password", "serial", "name", "description", "base",
//                 "width", "height",
//                 "channels": [{"no", "name", "field",
//                               "recordings": [{"start", "end"}]}]}],
//    "cloud":   [{"serial", "name", "description", "base", "channels": [{"no", "name"}],
//                 "ap": {"ip", "port", "user", "password", "wifi": {"ssid", "password"}}}]}
// "devices" are recorders reached by address; channel numbers 1..32 are analog, 33..64 IP
// channels. A recording's start/end is "yyyy-MM-dd HH:mm:ss" (one recording) or "HH:mm:ss" (the
// same hours every day, up to now). "cloud" are cameras known only by serial (the cloud-camera SDK
// plays them); a cloud camera's "ap" is the device it shows on its own hotspot while being set up,
// which this SDK logs in to (password = the camera's verify code) and whose Wi-Fi it writes.
// "base" (base id) and "field" (field id) tell the platform stand-in where each camera belongs.
package com.hikvision.netsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device SDK. Streams are made of a header (type 1: "STND", width and height as shorts) and
 * frames (type 2: 'F', the frame's time in epoch seconds as an int, then red, green, blue), the
 * format the decoder stand-in org.MediaPlayer.PlayM4.Player reads. Live frames come every
 * FRAME_MS; playback sends one frame per recorded second, one every FRAME_MS.
 */
public class HCNetSDK {
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_NOINIT = 3;
    public static final int NET_DVR_CHANNEL_ERROR = 4;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_NO_FILE = 10;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_NOSUPPORT = 23;
    /** FindNextFile results: a file, none at all, still searching, no more. */
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;
    /** Exception type told when a stream is cut because its session ended. */
    public static final int EXCEPTION_STREAM_CUT = 1;
    public static final int FRAME_MS = 40;

    /** Every PTZ command accepted, as "ip:port/channel/command/stop", e.g. "127.0.0.1:8000/33/21/0". */
    public static final List<String> PTZ_RECORDS = Collections.synchronizedList(new ArrayList<String>());
    /** Every Wi-Fi configuration written, as "ip:port ssid=... security=... password=... mac=...". */
    public static final List<String> WIFI_RECORDS = Collections.synchronizedList(new ArrayList<String>());

    private static final int[] PTZ_COMMANDS = {11, 12, 13, 14, 21, 22, 23, 24, 25, 26, 27, 28};
    private static HCNetSDK instance;

    private final List<Device> devices = new ArrayList<Device>();
    private final Map<Integer, Device> sessions = new ConcurrentHashMap<Integer, Device>();
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<Integer, Stream>();
    private final Map<Integer, Find> finds = new ConcurrentHashMap<Integer, Find>();
    private volatile int initCount;
    private int nextHandle;
    private volatile int lastError;
    private int logLevel;
    private ExceptionCallBack exceptionCallBack;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    private HCNetSDK() {
        try {
            JSONObject root = new JSONObject(read(HCNetSDK.class.getResourceAsStream("/cameras.json")));
            JSONArray list = root.optJSONArray("devices");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                devices.add(new Device(o, o.getString("serial"), o.getJSONArray("channels")));
            }
            list = root.optJSONArray("cloud");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject ap = list.getJSONObject(i).optJSONObject("ap");
                if (ap != null) {
                    devices.add(new Device(ap, list.getJSONObject(i).getString("serial"), new JSONArray()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /cameras.json", e);
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private boolean fail(int error) {
        lastError = error;
        log("error " + error);
        return false;
    }

    private void log(String text) {
        if (logLevel > 0) {
            Log.i("HCNetSDK", text);
        }
    }

    private synchronized int newHandle() {
        return nextHandle++;
    }

    /** The logged-in device of userId, or null with the error set. */
    private Device session(int userId) {
        if (initCount == 0) {
            fail(NET_DVR_NOINIT);
            return null;
        }
        Device device = sessions.get(userId);
        if (device == null) {
            fail(NET_DVR_PARAMETER_ERROR);
        }
        return device;
    }

    public synchronized boolean NET_DVR_Init() {
        initCount++;
        return true;
    }

    /** Ends the SDK use begun by one NET_DVR_Init; the last one ends every session and stream. */
    public boolean NET_DVR_Cleanup() {
        synchronized (this) {
            if (initCount == 0) {
                return fail(NET_DVR_NOINIT);
            }
            if (--initCount > 0) {
                return true;
            }
        }
        for (Integer handle : streams.keySet()) {
            stopStream(handle);
        }
        sessions.clear();
        finds.clear();
        return true;
    }

    /**
     * The dir and autoDelete arguments are ignored and no file is written: any level above 0 sends
     * each message to Logcat under the tag HCNetSDK, whereas the real SDK writes log files into
     * dir.
     */
    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        logLevel = level;
        return true;
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        if (callBack == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        exceptionCallBack = callBack;
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    public String NET_DVR_GetErrorMsg(INT_PTR error) {
        switch (error.iValue) {
            case 0: return "no error";
            case NET_DVR_PASSWORD_ERROR: return "user name or password is wrong";
            case NET_DVR_NOINIT: return "SDK not initialised";
            case NET_DVR_CHANNEL_ERROR: return "no such channel";
            case NET_DVR_NETWORK_FAIL_CONNECT: return "cannot connect to the device";
            case NET_DVR_NO_FILE: return "no recording in the span";
            case NET_DVR_PARAMETER_ERROR: return "invalid parameter or handle";
            case NET_DVR_NOSUPPORT: return "not supported by the device";
            default: return "error " + error.iValue;
        }
    }

    /** Logs in to the device at ip:port; -1 with error 7 for an unknown address, 1 for wrong credentials. */
    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (initCount == 0) {
            fail(NET_DVR_NOINIT);
            return -1;
        }
        for (Device device : devices) {
            if (device.ip.equals(ip) && device.port == port) {
                if (!device.user.equals(user) || !device.password.equals(password)) {
                    fail(NET_DVR_PASSWORD_ERROR);
                    return -1;
                }
                byte[] serial = device.serial.getBytes();
                Arrays.fill(info.sSerialNumber, (byte) 0);
                System.arraycopy(serial, 0, info.sSerialNumber, 0, Math.min(serial.length, info.sSerialNumber.length));
                int analog = 0, ipChannels = 0;
                for (int no : device.channels.keySet()) {
                    if (no <= 32) {
                        analog = Math.max(analog, no);
                    } else {
                        ipChannels++;
                    }
                }
                info.byStartChan = 1;
                info.byChanNum = (byte) analog;
                info.byIPChanNum = (byte) ipChannels;
                int userId = newHandle();
                sessions.put(userId, device);
                log("login " + ip + ":" + port + " as " + userId);
                return userId;
            }
        }
        fail(NET_DVR_NETWORK_FAIL_CONNECT);
        return -1;
    }

    /** Ends the session, cutting its streams. */
    public boolean NET_DVR_Logout_V30(int userId) {
        if (session(userId) == null) {
            return false;
        }
        for (Map.Entry<Integer, Stream> e : streams.entrySet()) {
            if (e.getValue().userId == userId) {
                stopStream(e.getKey());
                if (exceptionCallBack != null) {
                    exceptionCallBack.fExceptionCallBack(EXCEPTION_STREAM_CUT, userId, e.getKey());
                }
            }
        }
        sessions.remove(userId);
        return true;
    }

    /** Command 1062: which analog and IP channels the device has. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_IPPARACFG_V40 config) {
        Device device = session(userId);
        if (device == null) {
            return false;
        }
        boolean hasIp = false;
        for (int no : device.channels.keySet()) {
            hasIp |= no > 32;
        }
        if (command != 1062 || !hasIp) {
            return fail(NET_DVR_NOSUPPORT);
        }
        for (int no : device.channels.keySet()) {
            if (no <= 32) {
                config.byAnalogChanEnable[no - 1] = 1;
            } else {
                config.struIPChanInfo[no - 33].byEnable = 1;
            }
        }
        return true;
    }

    /** Command 307: the Wi-Fi configuration of a device that has one. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_WIFI_CFG config) {
        Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 307 || device.wifiSsid == null) {
            return fail(NET_DVR_NOSUPPORT);
        }
        Arrays.fill(config.sEssid, (byte) 0);
        byte[] ssid = device.wifiSsid.getBytes();
        System.arraycopy(ssid, 0, config.sEssid, 0, Math.min(ssid.length, config.sEssid.length));
        config.dwSecurity = device.wifiPassword.isEmpty() ? 0 : 4;
        Arrays.fill(config.wpa_psk.sKeyInfo, (byte) 0);
        byte[] key = device.wifiPassword.getBytes();
        System.arraycopy(key, 0, config.wpa_psk.sKeyInfo, 0, Math.min(key.length, config.wpa_psk.sKeyInfo.length));
        return true;
    }

    /** Command 306: writes the Wi-Fi configuration (recorded in WIFI_RECORDS). */
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_WIFI_CFG config) {
        Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (command != 306 || device.wifiSsid == null) {
            return fail(NET_DVR_NOSUPPORT);
        }
        String ssid = text(config.sEssid);
        if (ssid.isEmpty() || (config.dwSecurity != 0 && config.dwSecurity != 4)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        device.wifiSsid = ssid;
        device.wifiPassword = config.dwSecurity == 0 ? "" : text(config.wpa_psk.sKeyInfo);
        StringBuilder mac = new StringBuilder();
        for (byte b : config.struEtherNet.byMACAddr) {
            mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xFF));
        }
        WIFI_RECORDS.add(device.ip + ":" + device.port + " ssid=" + ssid + " security=" + config.dwSecurity
                + " password=" + device.wifiPassword + " mac=" + mac);
        return true;
    }

    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n);
    }

    /** Starts live data of a channel to the callback on its own thread; returns the preview handle. */
    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO client, RealPlayCallBack callBack, boolean blocked) {
        Device device = session(userId);
        if (device == null) {
            return -1;
        }
        if (!device.channels.containsKey(client.lChannel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        if (callBack == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        int handle = newHandle();
        Stream stream = new Stream(handle, userId, device, client.lChannel, null);
        stream.live = callBack;
        streams.put(handle, stream);
        stream.start();
        return handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        return stopStream(handle);
    }

    private boolean stopStream(int handle) {
        Stream stream = streams.remove(handle);
        if (stream == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        stream.running = false;
        stream.interrupt();
        if (Thread.currentThread() != stream && stream.isAlive()) {
            try {
                stream.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Records the command on a known channel (stop 0 starts the move, 1 ends it). */
    public boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        Device device = session(userId);
        if (device == null) {
            return false;
        }
        if (!device.channels.containsKey(channel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        if (Arrays.binarySearch(PTZ_COMMANDS, command) < 0 || (stop != 0 && stop != 1)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        PTZ_RECORDS.add(device.ip + ":" + device.port + "/" + channel + "/" + command + "/" + stop);
        return true;
    }

    /** Starts a search of a channel's recordings that overlap the span; returns the find handle. */
    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        Device device = session(userId);
        if (device == null) {
            return -1;
        }
        if (!device.channels.containsKey(cond.lChannel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        Find find = new Find();
        find.found = recordings(device.channels.get(cond.lChannel), millis(cond.struStartTime), millis(cond.struStopTime));
        int handle = newHandle();
        finds.put(handle, find);
        return handle;
    }

    /**
     * The whole result is computed by NET_DVR_FindFile_V30, so NET_DVR_ISFINDING is never
     * returned, though the real SDK returns it while a search is still running; only the start and
     * stop times are filled, not the file name, size or other fields the real SDK sets.
     */
    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        Find find = finds.get(findHandle);
        if (find == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        if (find.found.isEmpty()) {
            return NET_DVR_FILE_NOFIND;
        }
        if (find.next >= find.found.size()) {
            return NET_DVR_NOMOREFILE;
        }
        long[] recording = find.found.get(find.next++);
        fill(data.struStartTime, recording[0]);
        fill(data.struStopTime, recording[1]);
        return NET_DVR_FILE_SUCCESS;
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) {
        return finds.remove(findHandle) != null || fail(NET_DVR_PARAMETER_ERROR);
    }

    /** Opens playback of a channel's recordings in the span; data flows after control command 1. */
    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME end) {
        Device device = session(userId);
        if (device == null) {
            return -1;
        }
        if (!device.channels.containsKey(channel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        long from = millis(start), to = millis(end);
        List<long[]> found = recordings(device.channels.get(channel), from, to);
        if (found.isEmpty()) {
            fail(NET_DVR_NO_FILE);
            return -1;
        }
        for (long[] recording : found) {
            recording[0] = Math.max(recording[0], from);
            recording[1] = Math.min(recording[1], to);
        }
        int handle = newHandle();
        streams.put(handle, new Stream(handle, userId, device, channel, found));
        return handle;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callBack) {
        Stream stream = streams.get(handle);
        if (stream == null || stream.segments == null || callBack == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        stream.playback = callBack;
        return true;
    }

    /** Command 1 starts the playback opened by NET_DVR_PlayBackByTime. */
    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLength, NET_DVR_PLAYBACK_INFO out) {
        Stream stream = streams.get(handle);
        if (stream == null || stream.segments == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (command != 1) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if (stream.getState() != Thread.State.NEW) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        stream.start();
        return true;
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null || stream.segments == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        return stopStream(handle);
    }

    /** The channel's recordings overlapping [from, to), as {start, end} in ms, oldest first. */
    private static List<long[]> recordings(JSONArray list, long from, long to) {
        List<long[]> found = new ArrayList<long[]>();
        long now = System.currentTimeMillis();
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            for (int i = 0; list != null && i < list.length(); i++) {
                String start = list.getJSONObject(i).getString("start");
                String end = list.getJSONObject(i).getString("end");
                if (start.length() > 8) {
                    long s = full.parse(start).getTime(), e = full.parse(end).getTime();
                    if (s < to && e > from) {
                        found.add(new long[] {s, e});
                    }
                    continue;
                }
                // A daily recording: every day from the one before the span (it may run past
                // midnight) until the span ends, and none that has not begun yet.
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(from);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                day.add(Calendar.DATE, -1);
                while (day.getTimeInMillis() < to) {
                    long s = at(day, start), e = at(day, end);
                    if (e <= s) {
                        e += 24 * 3600 * 1000L;
                    }
                    e = Math.min(e, now);
                    if (s < now && s < to && e > from) {
                        found.add(new long[] {s, e});
                    }
                    day.add(Calendar.DATE, 1);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad recording in /cameras.json", e);
        }
        Collections.sort(found, new Comparator<long[]>() {
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        return found;
    }

    private static long at(Calendar day, String time) throws ParseException {
        String[] parts = time.split(":");
        if (parts.length != 3) {
            throw new ParseException(time, 0);
        }
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        c.set(Calendar.SECOND, Integer.parseInt(parts[2]));
        return c.getTimeInMillis();
    }

    private static long millis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    private static void fill(NET_DVR_TIME t, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    private static class Device {
        final String ip, user, password, serial;
        final int port, width, height;
        /** Channel number to its recordings. */
        final Map<Integer, JSONArray> channels = new ConcurrentHashMap<Integer, JSONArray>();
        volatile String wifiSsid, wifiPassword;

        Device(JSONObject o, String serial, JSONArray channelList) throws Exception {
            ip = o.getString("ip");
            port = o.getInt("port");
            user = o.getString("user");
            password = o.getString("password");
            this.serial = serial;
            width = o.optInt("width");
            height = o.optInt("height");
            for (int i = 0; i < channelList.length(); i++) {
                JSONObject c = channelList.getJSONObject(i);
                int no = c.getInt("no");
                if (no < 1 || no > 64) {
                    throw new IllegalArgumentException("channel number out of 1..64: " + no);
                }
                channels.put(no, c.optJSONArray("recordings") != null ? c.getJSONArray("recordings") : new JSONArray());
            }
            JSONObject wifi = o.optJSONObject("wifi");
            if (wifi != null) {
                wifiSsid = wifi.getString("ssid");
                wifiPassword = wifi.getString("password");
            }
        }
    }

    private static class Find {
        List<long[]> found;
        int next;
    }

    /** One live (segments null) or playback stream, delivered on its own thread. */
    private static class Stream extends Thread {
        final int handle, userId, channel;
        final Device device;
        final List<long[]> segments;
        volatile RealPlayCallBack live;
        volatile PlaybackCallBack playback;
        volatile boolean running = true;

        Stream(int handle, int userId, Device device, int channel, List<long[]> segments) {
            super("HCNetSDK-stream-" + handle);
            setDaemon(true);
            this.handle = handle;
            this.userId = userId;
            this.device = device;
            this.channel = channel;
            this.segments = segments;
        }

        private void deliver(int type, byte[] data) {
            if (live != null) {
                live.fRealDataCallBack(handle, type, data, data.length);
            } else if (playback != null) {
                playback.fPlayDataCallBack(handle, type, data, data.length);
            }
        }

        private byte[] frame(long millis) {
            int seconds = (int) (millis / 1000);
            return ByteBuffer.allocate(8).put((byte) 'F').putInt(seconds).put((byte) (channel * 70))
                    .put((byte) (seconds % 60 * 4)).put((byte) 160).array();
        }

        @Override
        public void run() {
            // The header and frames use the made-up format described on the class, not the encoded
            // video the real SDK delivers, so only a decoder that reads this format can show them.
            deliver(1, ByteBuffer.allocate(8).put("STND".getBytes()).putShort((short) device.width)
                    .putShort((short) device.height).array());
            try {
                if (segments == null) {
                    while (running) {
                        deliver(2, frame(System.currentTimeMillis()));
                        Thread.sleep(FRAME_MS);
                    }
                    return;
                }
                for (long[] segment : segments) {
                    for (long t = segment[0]; t < segment[1] && running; t += 1000) {
                        deliver(2, frame(t));
                        Thread.sleep(FRAME_MS);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }
    }
}
