/*
 * Extends TosGallery with an overlay and a text lookup, reading its protected itemHeight, selected
 * and adapter; dispatchDraw draws the rows first, so the fades and lines lie on top of them.
 */
package com.sytavo.jiaoji.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Picker wheel: a TosGallery with the middle row framed by two lines and the rows above and below
 * fading out. getSelectedText gives the text of the middle row.
 */
public class WheelView extends TosGallery {

    private final Paint linePaint = new Paint();
    private final Paint fadePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffd0d0d0);
        // The stroke is one dp, never under 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * The selected row's TextView text, e.g. "1990" on the year wheel; "" with no rows.
     */
    public String getSelectedText() {
        View v = getSelectedView();
        // Before the first layout there is no child, so the adapter binds a fresh view for the
        // selected position only to read its text.
        if (v == null && adapter != null && adapter.getCount() > 0) {
            v = adapter.getView(selected, null, this);
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        // No overlay until rows are measured, or when the view is no taller than one row.
        if (itemHeight <= 0 || h <= itemHeight) {
            return;
        }
        float center = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = center - itemHeight / 2f;
        float bottom = center + itemHeight / 2f;
        // Both fades are more opaque at the view's edges and fainter next to the middle row, so
        // rows farther from the middle look paler.
        fadePaint.setShader(new LinearGradient(0, 0, 0, top, 0xf0ffffff, 0x40ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, top, fadePaint);
        fadePaint.setShader(new LinearGradient(0, bottom, 0, h, 0x40ffffff, 0xf0ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, w, h, fadePaint);
        // The middle is computed as in TosGallery.layoutItems, so the lines lie on the selected
        // row's edges.
        canvas.drawLine(0, top, w, top, linePaint);
        canvas.drawLine(0, bottom, w, bottom, linePaint);
    }
}
