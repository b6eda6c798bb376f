// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshBase: a vertical container
// around a refreshable view. Pulling at its top (or bottom) edge past a threshold starts a refresh, which calls the
// app's listener and lasts until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int touchSlop;
    private final float pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float initialX, initialY;
    /** The edge being pulled from while a drag is under way, else null. */
    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 48 * getResources().getDisplayMetrics().density;
        headerLabel = createLabel(context);
        footerLabel = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(headerLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLabel, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF999999);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a downward drag pulls. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom, so an upward drag pulls. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the mode's edge (the start edge unless the mode is PULL_FROM_END), as if the user had pulled. */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        boolean fromStart = from != Mode.PULL_FROM_END;
        TextView label = fromStart ? headerLabel : footerLabel;
        (fromStart ? footerLabel : headerLabel).setVisibility(GONE);
        label.setText(fromStart ? "正在刷新..." : "正在加载...");
        label.setVisibility(VISIBLE);
        // Both listeners are kept, and the plain OnRefreshListener wins when both are set. In the
        // library, each setOnRefreshListener overload clears the other kind of listener, so only
        // the one set last is called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isPullable() {
        return !refreshing && (mode.permitsPullFromStart() || mode.permitsPullFromEnd());
    }

    private void startPullIfReady(MotionEvent ev) {
        if (pulling != null || !isPullable()) {
            return;
        }
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pulling = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pulling = Mode.PULL_FROM_END;
        }
    }

    /**
     * Dragging here only changes the text and visibility of a label; nothing moves with the
     * finger. The library instead scrolls a loading header or footer into view as the user pulls.
     */
    private void showPullLabel(MotionEvent ev) {
        boolean fromStart = pulling == Mode.PULL_FROM_START;
        boolean past = Math.abs(ev.getY() - initialY) >= pullThreshold;
        TextView label = fromStart ? headerLabel : footerLabel;
        label.setText(past ? "松开刷新" : fromStart ? "下拉刷新" : "上拉加载更多");
        label.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev);
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = null;
                return isPullable();
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev);
                if (pulling != null) {
                    showPullLabel(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == null) {
                    return false;
                }
                Mode from = pulling;
                pulling = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - initialY) >= pullThreshold) {
                    startRefresh(from);
                } else {
                    headerLabel.setVisibility(GONE);
                    footerLabel.setVisibility(GONE);
                }
                return true;
            default:
                return false;
        }
    }
}
