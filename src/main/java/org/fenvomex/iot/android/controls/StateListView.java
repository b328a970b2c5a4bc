/*
 * A ListView that can paint a centred status message over its content and that decides, on each
 * touch, whether its parent may intercept the gesture. The state is set through setState or the
 * setStateTo methods, which all go through setState and invalidate the view so onDraw repaints.
 * Entering the no-data state also calls the NoDataListener when one is set.
 */
package org.fenvomex.iot.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.EventListener;

import org.fenvomex.iot.util.PxToDpUtil;

public class StateListView extends ListView {
    private final static String TAG = "StateListView";
    /**
     * A null state draws nothing extra. "loading" and "nodata" pick their messages, and any other
     * value draws an empty string.
     */
    private String state = null;
    private NoDataListener noDataListener;

    public NoDataListener getNoDataListener() {
        return noDataListener;
    }

    public void setNoDataListener(NoDataListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    public StateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public StateListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StateListView(Context context) {
        super(context);

    }

    public void setStateToNone(){
        setState(null);
    }

    public void setStateToNodata(){
        setState("nodata");
        if (getNoDataListener() != null) {
            getNoDataListener().action();
        }
    }

    public void setStateToLoading(){
        setState("loading");
    }
    public void setState(String state) {
        this.state = state;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == null) {
            return;
        }

        // 绘画text
        String text = "";
        if (state.equals("loading")) {
            text = "正在加载数据...";
        } else if (state.equals("nodata")) {
            text = "暂无数据";
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xFF000000);
        p.setTextSize(PxToDpUtil.dip2px(getContext(), 14));
        float textwidth = p.measureText(text);
        float textheight = PxToDpUtil.dip2px(getContext(), 14);

        // 当前view的宽高
        int height = this.getHeight();
        int width = this.getWidth();

        // 把text画到 center，center
        float x = (width - textwidth) / 2;
        // x centres the measured text width, for example width 1080 and text width 200 give 440. y
        // is used as the text baseline, so the glyphs sit just above the vertical centre.
        float y = (height - textheight) / 2;
        canvas.drawText(text, x, y, p);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "dispatchTouchEvent: " + ev.getAction());
        // With no children there is nothing to scroll, so the parent is allowed to take the
        // gesture.
        if (this.getChildCount() == 0) {
            requestDisallowInterceptTouchEvent(false);
            return super.dispatchTouchEvent(ev);
        }
        // At the very top the parent may intercept, so a pull past the top reaches it. Anywhere
        // else the list keeps the gesture for its own scrolling.
        if (getFirstVisiblePosition() == 0 && this.getChildAt(0).getTop() == 0) {
            Log.i(TAG, "dispatchTouchEvent: 11111111111111--" + getFirstVisiblePosition() + " " + this.getChildAt(0).getY());
            requestDisallowInterceptTouchEvent(false);
        } else {
            Log.i(TAG, "dispatchTouchEvent: 22222222222222--" + getFirstVisiblePosition() + " " + this.getChildAt(0).getY());
            requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface NoDataListener extends EventListener {
        void action();
    }
}
