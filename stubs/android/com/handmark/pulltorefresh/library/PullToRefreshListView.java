// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshListView: a ListView that
// always carries one (empty) loading-frame header row, so the app's item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a ListView that takes this widget's XML attributes and one non-selectable header, forwards
 * the adapter and listener setters to it, and can move an empty view over it. A pull from the
 * start is allowed when the list is hidden, has no rows, or shows its first row at the top
 * padding; a pull from the end works the same way at the bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The list takes the widget's XML attributes (divider, selector, ...) but not its id or visibility.
        list.setId(android.R.id.list);
        list.setVisibility(VISIBLE);
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        int last = list.getLastVisiblePosition();
        if (last < list.getCount() - 1) {
            return false;
        }
        View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Moves the view into this widget, over the list, and shows it while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        ViewParent parent = emptyView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(emptyView);
        }
        getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }
}
