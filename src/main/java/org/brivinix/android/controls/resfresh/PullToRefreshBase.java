package org.brivinix.android.controls.resfresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll container that starts a refresh when its content is pulled down past a threshold while
 * it is ready for a pull (see isReadyForPull). The content stays lowered, with a message above it,
 * until onRefreshComplete is called.
 */
public abstract class PullToRefreshBase extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final int touchSlop;
	private final int threshold;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX;
	private float downY;
	private boolean pulling;
	private boolean refreshing;
	private int offset;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * density);
		paint.setColor(Color.GRAY);
		// The content (a pager of pages) fills the visible height instead of collapsing.
		setFillViewport(true);
	}

	/** True when a downward drag should pull instead of scrolling. */
	protected abstract boolean isReadyForPull();

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setOffset(0);
	}

	/**
	 * Records the touch start and decides, on a move, whether the gesture is a pull: downward, more
	 * vertical than horizontal, beyond the touch slop, and not over a view that can still scroll up.
	 */
	private boolean checkPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !refreshing) {
			float dy = ev.getY() - downY;
			pulling = dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForPull()
					&& !canScrollUp(this, downX, downY);
		}
		return pulling;
	}

	private static boolean canScrollUp(ViewGroup group, float x, float y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			float cx = x + group.getScrollX() - child.getLeft();
			float cy = y + group.getScrollY() - child.getTop();
			if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
					&& cy < child.getHeight()) {
				if (child.canScrollVertically(-1)
						|| (child instanceof ViewGroup && canScrollUp((ViewGroup) child, cx, cy))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!checkPull(ev)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setOffset((int) Math.min(Math.max(ev.getY() - downY, 0) / 2, threshold * 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setOffset(threshold);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else {
				setOffset(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setOffset(int offset) {
		this.offset = offset;
		if (getChildCount() > 0) {
			getChildAt(0).setTranslationY(offset);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0) {
			String text = refreshing ? "正在刷新..." : offset >= threshold ? "松开刷新" : "下拉刷新";
			canvas.drawText(text, getWidth() / 2f, getScrollY() + offset / 2f + paint.getTextSize() / 3, paint);
		}
	}
}
