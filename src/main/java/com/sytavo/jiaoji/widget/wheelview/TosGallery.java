/*
 * Keeps a pixel offset, scrollPos, and the selected position in step: when idle, scrollPos is
 * selected * itemHeight; during a drag (dragging) or a Scroller glide (settling) it moves freely
 * and moveTo keeps selected on the nearest row. The row height comes from item 0 in onMeasure, and
 * layoutItems rebinds only the rows in view, recycling views through scrap. A release hands over
 * to the Scroller, which computeScroll follows each frame until snap reaches a row boundary and
 * endFling reports the selection.
 */
package com.sytavo.jiaoji.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical scroller over an adapter's item views, all of one height. The item at the selected
 * position sits in the middle. A drag or fling moves the items; when the motion stops the nearest
 * item snaps to the middle, becomes the selection and the OnEndFlingListener is called.
 */
public class TosGallery extends ViewGroup {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    /** Rows shown when the height is not fixed by the layout. */
    private static final int VISIBLE_ITEMS = 5;

    protected BaseAdapter adapter;
    protected int selected;
    protected int itemHeight;
    /** Pixel offset of the item column; item p is in the middle when scrollPos == p * itemHeight. */
    private int scrollPos;
    private int firstPosition;
    /**
     * While either flag is set, layout passes and data changes keep scrollPos instead of resetting
     * it to selected.
     */
    private boolean dragging;
    private boolean settling;
    private float downY, lastY;
    private final Scroller scroller;
    private VelocityTracker tracker;
    private final int touchSlop, minFling, maxFling;
    private OnEndFlingListener endFlingListener;
    private final ArrayList<View> scrap = new ArrayList<View>();

    /**
     * After a data change, selected is pulled back into range if the list shrank; an idle column
     * jumps to it, while a moving one only has scrollPos capped at the new end. The listener is
     * told only when an idle selection had to move, because a drag or glide reports through
     * endFling when it stops.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getCount();
            boolean clamped = count > 0 && selected > count - 1;
            if (clamped) {
                selected = count - 1;
            }
            if (!dragging && !settling) {
                scrollPos = selected * itemHeight;
            } else {
                scrollPos = Math.min(scrollPos, maxScroll());
            }
            requestLayout();
            invalidate();
            if (clamped && !dragging && !settling && endFlingListener != null) {
                endFlingListener.onEndFling(TosGallery.this);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The children and scrap views came from the old adapter, so they are dropped rather than
        // offered to the new one as convertViews.
        removeAllViewsInLayout();
        scrap.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            selected = Math.max(0, Math.min(selected, adapter.getCount() - 1));
        }
        scrollPos = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the given position to the middle at once, without calling the OnEndFlingListener.
     */
    public void setSelection(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        // Positions out of range are clamped, e.g. 12 with 10 items selects 9, and with no items
        // selected becomes 0.
        selected = Math.max(0, Math.min(position, count - 1));
        // Stopping the Scroller and clearing settling keeps computeScroll from carrying on a glide
        // that would move the column away again.
        scroller.forceFinished(true);
        settling = false;
        scrollPos = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        endFlingListener = listener;
    }

    /** The item view in the middle, or null before the first layout. */
    protected View getSelectedView() {
        int index = selected - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int maxScroll() {
        return adapter == null ? 0 : Math.max(0, adapter.getCount() - 1) * itemHeight;
    }

    /**
     * A fixed layout width wins, then the gallery's inner width, then the child's own choice. Once
     * itemHeight is known every row is forced to it, so item heights cannot differ and the p *
     * itemHeight arithmetic holds.
     */
    private void measureItem(View child, int innerWidth) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : innerWidth > 0 ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = itemHeight > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                : lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int innerWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int itemWidth = 0;
        if (adapter != null && adapter.getCount() > 0) {
            // The first item fixes the height of every row.
            View sample = adapter.getView(0, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), this);
            int oldHeight = itemHeight;
            // Clearing itemHeight lets the sample take its own height in measureItem instead of
            // being forced to the previous one; afterwards it goes into scrap for the next layout
            // to reuse.
            itemHeight = 0;
            measureItem(sample, innerWidth);
            itemHeight = sample.getMeasuredHeight();
            itemWidth = sample.getMeasuredWidth();
            scrap.add(sample);
            // A new row height moves every position, so an idle column is realigned to selected; a
            // moving one keeps its pixel offset.
            if (oldHeight != itemHeight && !dragging && !settling) {
                scrollPos = selected * itemHeight;
            }
        }
        int width = widthMode == MeasureSpec.UNSPECIFIED ? itemWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!dragging && !settling) {
            scrollPos = selected * itemHeight;
        }
        layoutItems();
    }

    /**
     * Re-binds the visible rows for the current scrollPos, reusing the views of the last pass.
     */
    private void layoutItems() {
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // first and last cover the positions that reach into view plus one row on each side. E.g.
        // height 200, no padding, 40 px rows, scrollPos 120: center is 100, first = max(0, 20 / 40
        // - 1) = 0 and last = min(count - 1, 220 / 40 + 1) = 6.
        int first = Math.max(0, (scrollPos - center) / itemHeight - 1);
        int last = Math.min(count - 1, (scrollPos + getHeight() - center) / itemHeight + 1);
        firstPosition = first;
        for (int p = first; p <= last; p++) {
            View child = adapter.getView(p, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Passing true attaches the row without requesting another layout, as this runs from
            // moveTo on every drag step and animation frame.
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            measureItem(child, innerWidth);
            // Row p is centered when scrollPos is p * itemHeight: in the example above, row 3 gets
            // top 100 - 20 + 120 - 120 = 80, spanning the middle.
            int top = center - itemHeight / 2 + p * itemHeight - scrollPos;
            int left = getPaddingLeft() + Math.max(0, (innerWidth - child.getMeasuredWidth()) / 2);
            child.layout(left, top, left + child.getMeasuredWidth(), top + itemHeight);
        }
    }

    private void moveTo(int pos) {
        scrollPos = Math.max(0, Math.min(pos, maxScroll()));
        if (itemHeight > 0) {
            // selected follows the nearest row and a click sounds on each change: with 40 px rows,
            // offsets 100 to 139 all give 3, from (100 + 20) / 40 up to (139 + 20) / 40.
            int p = (scrollPos + itemHeight / 2) / itemHeight;
            if (p != selected) {
                selected = p;
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        layoutItems();
        invalidate();
    }

    /** Starts the glide of the nearest item into the middle, or ends the motion if it is there. */
    private void snap() {
        // Rounds to the nearest row boundary: with 40 px rows, 130 goes to 120 and 140 to 160.
        int target = itemHeight > 0 ? (scrollPos + itemHeight / 2) / itemHeight * itemHeight : 0;
        if (target != scrollPos) {
            settling = true;
            // computeScroll follows the 200 ms glide; when it ends, snap runs again, finds target
            // equal to scrollPos and ends the motion.
            scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
            invalidate();
        } else {
            endFling();
        }
    }

    /**
     * Reached only from snap with scrollPos on a row boundary, so the division is exact.
     */
    private void endFling() {
        settling = false;
        if (itemHeight > 0) {
            selected = scrollPos / itemHeight;
        }
        if (endFlingListener != null) {
            endFlingListener.onEndFling(this);
        }
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        // Each frame moves to the Scroller's offset; a finished fling can stop between rows, so
        // snap then starts a short glide or, when aligned, ends the motion.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                snap();
            }
        } else {
            snap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With nothing to scroll or no row height yet the gesture is refused, so the row
        // arithmetic below always has a non-zero itemHeight.
        if (adapter == null || adapter.getCount() == 0 || itemHeight <= 0) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                // A touch during a glide stops it and counts as a drag at once, so lifting the
                // finger without moving snaps the wheel instead of reading as a tap.
                dragging = settling;
                settling = false;
                downY = lastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving 10 px down lowers scrollPos by 10, so the items follow the
                    // finger.
                    moveTo(scrollPos - (int) (y - lastY));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    tracker.computeCurrentVelocity(1000, maxFling);
                    int velocity = (int) tracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        settling = true;
                        // scrollPos moves against the finger, so the fling gets the negated
                        // velocity and is bounded to 0..maxScroll; computeScroll snaps wherever it
                        // stops.
                        scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, maxScroll());
                        invalidate();
                    } else {
                        snap();
                    }
                } else {
                    // A tap above or below the middle brings the tapped item to the middle.
                    int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
                    // Rounded to whole rows: with 40 px rows a tap 50 px below the middle gives
                    // round(1.25) = 1, the next item, and a tap on the middle row gives 0 and
                    // glides to it.
                    int offset = Math.round((y - center) / itemHeight);
                    int target = Math.max(0, Math.min(selected + offset, adapter.getCount() - 1));
                    settling = true;
                    scroller.startScroll(0, scrollPos, 0, target * itemHeight - scrollPos, 200);
                    invalidate();
                }
                tracker.recycle();
                tracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                snap();
                tracker.recycle();
                tracker = null;
                break;
        }
        return true;
    }
}
