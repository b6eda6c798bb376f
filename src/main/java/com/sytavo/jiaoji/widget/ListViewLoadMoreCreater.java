/*
 * Adds a footer to a ListView and installs itself as the scroll listener, so it can ask a LoadMore
 * callback for more rows. State starts at END, so no load happens until the caller sets IDLE or
 * ERROR. onScroll marks the bottom and moves to IDLE, and onScrollStateChanged calls loadFromEnd
 * once scrolling stops at the bottom while IDLE, which sets LOADING. After each load the caller
 * must call setIdle, setEnd or setError, or no further load starts.
 */
package com.sytavo.jiaoji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sytavo.jiaoji.R;

/*******************************************************************************
 * 处理具有加载更多功能的ListView
 */
public final class ListViewLoadMoreCreater implements AbsListView.OnScrollListener
{
    public static enum State
    {
        IDLE("IDLE", 0), LOADING("LOADING", 1), END("END", 2), ERROR("ERROR", 3);
        private State(String s, int i)
        {
            state = s;
            id = i;
        }

        private String state;
        private int id;
    }

    public static interface LoadMore
    {
        public abstract void loadFromEnd();
    }

    private ListViewLoadMoreCreater.State state;
    private boolean atBottom;
    private LoadMore loadMore;

    private int preloadOffset;
    private AbsListView.OnScrollListener onScrollListener;

    private LayoutInflater inflater;
    private Resources resources;

    private int loadThreshold = 0;

    private String shwoText = "加载更多...";
    private String releaseText = "松开手指加载更多";

    public ListViewLoadMoreCreater(Context context, ListView listView, LoadMore loadMore)
    {
        // No extra listener is forwarded, and the threshold is 0.
        this(context, listView, loadMore, null, 0);
    }

    public ListViewLoadMoreCreater(Context context, ListView listView, LoadMore loadMore,
            AbsListView.OnScrollListener onScrollListener, int loadThreshold)
    {
        state = ListViewLoadMoreCreater.State.END;
        this.loadThreshold = loadThreshold;
        this.onScrollListener = onScrollListener;
        this.loadMore = loadMore;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        // The footer counts toward totalItemCount, which the bottom check in onScroll relies on.
        listView.addFooterView(createFooterView());
        // This replaces any scroll listener already on the list, and the listener passed in
        // receives only onScrollStateChanged, not onScroll.
        listView.setOnScrollListener(this);
    }

    private void SetState(ListViewLoadMoreCreater.State s)
    {
        state = s;
    }

    @SuppressLint("InflateParams")
    private View createFooterView()
    {
        // With no parent given, the inflated root keeps no layout params, so they are set
        // explicitly below.
        View localView = inflater.inflate(R.layout.action_bar_view, null);
        // Width -1 is MATCH_PARENT, and unit 1 converts 48 dp to pixels; at a density of 2.0 that
        // gives 96 px.
        localView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, (int) TypedValue
                .applyDimension(1, 48F, resources.getDisplayMetrics())));
        SetState(state);
        return localView;
    }

    private void loadFromEnd()
    {
        SetState(ListViewLoadMoreCreater.State.LOADING);
        // State becomes LOADING even without a callback, which blocks further loads until the
        // state is reset.
        if (loadMore != null)
            loadMore.loadFromEnd();
    }

    public final void setIdle()
    {
        SetState(ListViewLoadMoreCreater.State.IDLE);
    }

    public final void setPreloadOffset(int i)
    {
        preloadOffset = i;
    }

    public final void setShwoText(String text)
    {
        shwoText = text;
    }

    public final void setEnd()
    {
        SetState(ListViewLoadMoreCreater.State.END);
    }

    public final void setReleaseText(String text)
    {
        releaseText = text;
    }

    public final void setError()
    {
        SetState(ListViewLoadMoreCreater.State.ERROR);
    }

    public final void setLoading()
    {
        SetState(ListViewLoadMoreCreater.State.LOADING);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Counts include the footer: 10 items plus the footer gives 11, and first 5 with 6 visible
        // reaches 11. Reaching the bottom sets IDLE from ERROR or IDLE, never from END or LOADING.
        atBottom = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atBottom && state != ListViewLoadMoreCreater.State.END
                && state != ListViewLoadMoreCreater.State.LOADING)
        {
            SetState(ListViewLoadMoreCreater.State.IDLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        // A load starts only once the scroll has stopped.
        if (scrollState == SCROLL_STATE_IDLE && state == ListViewLoadMoreCreater.State.IDLE && atBottom)
            loadFromEnd();
        // The forwarded listener is called after this class has decided whether to load.
        if (onScrollListener != null)
            onScrollListener.onScrollStateChanged(absListView, scrollState);
    }
}
