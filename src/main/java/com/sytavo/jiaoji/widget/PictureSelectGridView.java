/*
 * A GridView that grows to the full height of its content and passes picture-list calls on to a
 * PictureSelectAdapter. setAdapter() must run first, because it creates mAdapter. setData and
 * setMax quietly ignore calls made before then. The delete, listener and notify methods
 * dereference mAdapter without a check.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sytavo.jiaoji.widget.adapter.PictureSelectAdapter;

import java.util.ArrayList;

public class PictureSelectGridView extends GridView {

    private PictureSelectAdapter mAdapter;
    private Context mContext;

    public PictureSelectGridView(Context context) {
        this(context, null);
    }

    public PictureSelectGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureSelectGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. AT_MOST with that size lets the grid take its full content height
        // instead of scrolling inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Only the height is replaced; the parent's width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setIsDisplayDelete(boolean isDisplayDelete) {
        mAdapter.setDisplayDelete(isDisplayDelete);
    }

    public void setAdapter() {
        // Each call creates a new adapter, so data, max and listeners set on an earlier one are
        // lost.
        mAdapter = new PictureSelectAdapter(mContext);
        setAdapter(mAdapter);
    }

    public void setData(ArrayList<String> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    public void setMax(int max) {
        if (mAdapter != null) {
            mAdapter.setMax(max);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void setDeleteListener(PictureSelectAdapter.OnButtonDelete listener) {
        mAdapter.setOnButtonDelete(listener);
    }

    public void setOnAddImgListener(View.OnClickListener listener) {
        mAdapter.setOnClickListener(listener);
    }
}
