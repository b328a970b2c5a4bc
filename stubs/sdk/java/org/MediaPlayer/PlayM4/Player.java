// Stand-in for the camera device SDK's decoder: decodes nothing. It reads the stream format of the
// device stand-in (com.hikvision.netsdk.HCNetSDK), keeps the current frame (size and colour),
// paints it on the video window when that surface is valid, and captures it as a real BMP image.
package org.MediaPlayer.PlayM4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * The decoder, with a fixed number of ports. A port goes: getPort, setStreamOpenMode/setSecretKey,
 * openStream (header), play, inputData (frames) ..., stop, closeStream, freePort.
 */
public class Player {
    public static final int PORTS = 16;
    public static final int PLAYM4_ORDER_ERROR = 1;
    public static final int PLAYM4_DATA_ERROR = 2;
    public static final int PLAYM4_BUF_OVER = 3;
    public static final int PLAYM4_NO_FRAME = 4;

    private static Player instance;

    private final Port[] ports = new Port[PORTS];
    private int lastError;

    public static class MPInteger {
        public int value;
    }

    private static class Port {
        int streamMode;
        byte[] key;
        boolean open;
        boolean playing;
        SurfaceHolder holder;
        int width, height;
        /** The current frame: its time (epoch seconds) and colour; frames counts those decoded. */
        int time, color;
        long frames;
        int error;
    }

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    private boolean fail(Port port, int error) {
        if (port != null) {
            port.error = error;
        }
        lastError = error;
        return false;
    }

    private Port port(int port) {
        if (port < 0 || port >= PORTS || ports[port] == null) {
            fail(null, PLAYM4_ORDER_ERROR);
            return null;
        }
        return ports[port];
    }

    public synchronized int getPort() {
        for (int i = 0; i < PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                return i;
            }
        }
        fail(null, PLAYM4_BUF_OVER);
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        ports[port] = null;
        return true;
    }

    public synchronized int getLastError(int port) {
        Port p = port >= 0 && port < PORTS ? ports[port] : null;
        return p != null ? p.error : lastError;
    }

    /** 0 real-time stream, 1 file stream. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null || p.open || (mode != 0 && mode != 1)) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.streamMode = mode;
        return true;
    }

    public synchronized boolean setSecretKey(int port, int type, byte[] key, int bits) {
        Port p = port(port);
        if (p == null || key == null || key.length * 8 < bits) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.key = key.clone();
        return true;
    }

    /** Reads the stream header ("STND", width, height). */
    public synchronized boolean openStream(int port, byte[] header, int size, int bufferSize) {
        Port p = port(port);
        if (p == null || p.open || bufferSize <= 0) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (size < 8 || header[0] != 'S' || header[1] != 'T' || header[2] != 'N' || header[3] != 'D') {
            return fail(p, PLAYM4_DATA_ERROR);
        }
        ByteBuffer b = ByteBuffer.wrap(header, 4, 4);
        p.width = b.getShort();
        p.height = b.getShort();
        p.open = true;
        p.frames = 0;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null || !p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.holder = holder;
        p.playing = true;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.holder = holder;
        return true;
    }

    /** Takes one frame ('F', time, red, green, blue) as the current frame. */
    public synchronized boolean inputData(int port, byte[] data, int size) {
        Port p = port(port);
        if (p == null || !p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (size < 8 || data[0] != 'F') {
            return fail(p, PLAYM4_DATA_ERROR);
        }
        ByteBuffer b = ByteBuffer.wrap(data, 1, 7);
        p.time = b.getInt();
        p.color = Color.rgb(b.get() & 0xFF, b.get() & 0xFF, b.get() & 0xFF);
        p.frames++;
        if (p.playing && p.holder != null && p.holder.getSurface() != null && p.holder.getSurface().isValid()) {
            Canvas canvas = p.holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(p.color);
                p.holder.unlockCanvasAndPost(canvas);
            }
        }
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null || !p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.open = false;
        p.playing = false;
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.frames == 0) {
            return fail(p, PLAYM4_NO_FRAME);
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    /** The current frame as a 24-bit BMP in buffer; size receives its length. */
    public synchronized boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger size) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.frames == 0) {
            return fail(p, PLAYM4_NO_FRAME);
        }
        int row = (p.width * 3 + 3) & ~3;
        int length = 54 + row * p.height;
        if (length > bufferSize || length > buffer.length) {
            return fail(p, PLAYM4_BUF_OVER);
        }
        ByteBuffer b = ByteBuffer.wrap(buffer, 0, length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(length).putInt(0).putInt(54);
        b.putInt(40).putInt(p.width).putInt(p.height).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(row * p.height).putInt(2835).putInt(2835).putInt(0).putInt(0);
        // Every pixel gets the current frame's single colour instead of decoded picture data. Rows
        // run bottom-up, since the height written is positive, and each row is padded to 4 bytes.
        // For example, a width of 5 gives 15 bytes of pixels and a row of 16.
        for (int y = 0; y < p.height; y++) {
            int x = 0;
            for (; x < p.width; x++) {
                b.put((byte) Color.blue(p.color)).put((byte) Color.green(p.color)).put((byte) Color.red(p.color));
            }
            for (x *= 3; x < row; x++) {
                b.put((byte) 0);
            }
        }
        size.value = length;
        return true;
    }
}
