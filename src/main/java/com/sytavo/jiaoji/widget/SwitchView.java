/*
 * One isOpen flag drives both drawing and callbacks: onDraw reads it for the track colour and the
 * knob's side, and performClick is where a tap flips it, so calling performClick from code toggles
 * and notifies exactly as a tap does.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when open, grey when closed) with a white knob. A tap
 * toggles it and reports the new state; setSwitchStatus changes it silently.
 */
public class SwitchView extends View {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isOpen);
    }

    private boolean isOpen;
    private OnSwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes View's touch handling call performClick on a tap; without it the
        // switch would not toggle.
        setClickable(true);
    }

    public void setSwitchStatus(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag is flipped and the redraw requested before the listener runs, so the listener
        // sees the new state.
        isOpen = !isOpen;
        invalidate();
        if (listener != null) {
            listener.onSwitchChanged(isOpen);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, e.g. 150 by 90 px at density 3, unless the parent's spec fixes or
        // caps the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(isOpen ? 0xff4cd964 : 0xffe5e5e5);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob radius is half the inner height less a border of a fifteenth of it, at least 1
        // px, leaving a rim of track colour: at h = 90, r is 45, the border 6 and the knob radius
        // 39.
        float border = Math.max(1, h / 15);
        float cx = isOpen ? rect.right - r : rect.left + r;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, rect.centerY(), r - border, paint);
    }
}
