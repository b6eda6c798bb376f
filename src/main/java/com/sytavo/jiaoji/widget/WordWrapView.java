/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrapping rule,
 * so the rows counted while measuring are the rows laid out, as long as the layout width matches
 * the measured one. onLayout places children only by the sizes onMeasure gave them.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap onto a new line when the row is full.
 */
public class WordWrapView extends ViewGroup {

    /** Gaps between children in a row and between rows, in pixels. */
    protected int spacingH;
    protected int spacingV;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacingH = (int) (8 * density + 0.5f);
        spacingV = (int) (8 * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        // Children may take at most the inner width, so one child never needs more than a full
        // row; heights are left free and each row takes its tallest child's height.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // A child wraps when it would pass the right edge, unless it is first in its row, so
            // an over-wide child gets a row of its own instead of leaving an empty one. E.g. right
            // edge 300, no left padding, 120 px children and 8 px spacing: they start at 0 and
            // 128, and the third would end at 376, so it begins the next row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacingV;
                lineHeight = 0;
            }
            // usedWidth is taken before the spacing is added, so the gap after a row's last child
            // does not widen the group.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacingH;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // y is the top of the last row; with no visible children the height is just the vertical
        // padding.
        int height = y + lineHeight + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, usedWidth + getPaddingRight())
                : usedWidth + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row edge comes from the actual width given to layout, which may differ from the
        // width onMeasure wrapped against.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacingV;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacingH;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
