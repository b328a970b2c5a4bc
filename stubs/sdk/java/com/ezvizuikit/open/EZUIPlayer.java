// Stand-in for the cloud-camera SDK's player view: plays nothing over the network. It takes an
// address ezopen://host/SERIAL/CHANNEL.hd.live, accepts it when SERIAL and CHANNEL are a cloud
// camera of the class-path file /cameras.json ("cloud": [{"serial", "channels": [{"no"}]}]) and the
// kit has an app key and access token, and shows a solid colour while "playing".
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Status goes 0 (no address) -> 1 (prepared) -> 3 (playing) <-> 2 (stopped). Callbacks come on the
 * main Looper: onPrepared after an accepted setUrl, onPlaySuccess after startPlay, onPlayFail for
 * an unknown camera or a start without an accepted address.
 */
public class EZUIPlayer extends FrameLayout {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_PREPARED = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;
    private static final int PLAYING_COLOR = Color.rgb(0x20, 0x60, 0x40);

    /**
     * This stub never calls onVideoSizeChange, onPlayTime or onPlayFinish, whereas the real player
     * reports the video size once playing starts and, for recordings, the play time and the end,
     * so code behind those three callbacks never runs against it.
     */
    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private String url;
    private int status = STATUS_INIT;

    public EZUIPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public int getStatus() {
        return status;
    }

    /** Checks the address; reports onPrepared or onPlayFail. A playing address is stopped first. */
    public void setUrl(String address) {
        handler.removeCallbacksAndMessages(null);
        show(STATUS_INIT);
        url = null;
        final String error = check(address);
        if (loadingView != null) {
            loadingView.setVisibility(error == null ? View.VISIBLE : View.GONE);
        }
        if (error != null) {
            fail(error);
            return;
        }
        url = address;
        handler.post(new Runnable() {
            public void run() {
                status = STATUS_PREPARED;
                if (callBack != null) {
                    callBack.onPrepared();
                }
            }
        });
    }

    public void startPlay() {
        if (status == STATUS_PLAY) {
            return;
        }
        if (url == null || status == STATUS_INIT) {
            fail(url == null ? "no playable address" : "not prepared yet");
            return;
        }
        show(STATUS_PLAY);
        handler.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onPlaySuccess();
                }
            }
        });
    }

    public void stopPlay() {
        if (status == STATUS_PLAY || status == STATUS_PREPARED) {
            show(STATUS_STOP);
        }
    }

    public void releasePlayer() {
        handler.removeCallbacksAndMessages(null);
        url = null;
        show(STATUS_INIT);
    }

    private void show(int newStatus) {
        status = newStatus;
        setBackgroundColor(newStatus == STATUS_PLAY ? PLAYING_COLOR : Color.BLACK);
        if (loadingView != null && newStatus != STATUS_INIT) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void fail(final String error) {
        handler.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onPlayFail(new EZUIError(error));
                }
            }
        });
    }

    /** Why the address cannot play, or null. */
    private static String check(String address) {
        if (EZUIKit.appKey == null || EZUIKit.appKey.isEmpty()) {
            return "kit not initialised";
        }
        if (EZUIKit.accessToken == null || EZUIKit.accessToken.isEmpty()) {
            return "no access token";
        }
        String prefix = "ezopen://";
        String[] parts = address == null || !address.startsWith(prefix) ? new String[0]
                : address.substring(prefix.length()).split("/");
        int dot = parts.length == 3 ? parts[2].indexOf('.') : -1;
        // Only live addresses pass this check; the real player also plays recordings from
        // addresses ending in .rec, which this stub rejects as a bad address.
        if (dot <= 0 || !parts[2].substring(dot).matches("\\.(hd\\.)?live")) {
            return "bad address: " + address;
        }
        int channel;
        try {
            channel = Integer.parseInt(parts[2].substring(0, dot));
        } catch (NumberFormatException e) {
            return "bad channel: " + address;
        }
        try {
            InputStream in = EZUIPlayer.class.getResourceAsStream("/cameras.json");
            JSONArray cloud = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray("cloud");
            in.close();
            for (int i = 0; cloud != null && i < cloud.length(); i++) {
                if (cloud.getJSONObject(i).getString("serial").equals(parts[1])) {
                    JSONArray channels = cloud.getJSONObject(i).getJSONArray("channels");
                    for (int j = 0; j < channels.length(); j++) {
                        if (channels.getJSONObject(j).getInt("no") == channel) {
                            return null;
                        }
                    }
                    return "camera " + parts[1] + " has no channel " + channel;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /cameras.json", e);
        }
        return "unknown camera " + parts[1];
    }
}
