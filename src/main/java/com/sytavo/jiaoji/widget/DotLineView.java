/*
 * Draws a one-pixel dashed line in a settable color, either along the top edge (orientation 0, the
 * default) or down the left edge (orientation 1). Any other orientation draws nothing.
 */
package com.sytavo.jiaoji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class DotLineView extends View {
    private int color = Color.BLACK;
    private int orientation;

    public DotLineView(Context context) {
        super(context);
    }

    public DotLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(1f);
        // Dashes of 5 px alternate with gaps of 5 px, and a phase of 1 shifts the pattern's start
        // by one pixel.
        PathEffect pathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        paint.setPathEffect(pathEffect);
        Path path = new Path();
        switch (orientation) {
            case 0:
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                canvas.drawPath(path, paint);
                break;

            case 1:
                path.moveTo(0, 0);
                path.lineTo(0, getHeight());
                canvas.drawPath(path, paint);
                break;
        }
        // The line is painted before super.onDraw, so anything the base view draws lies on top of
        // it.
        super.onDraw(canvas);
    }

    /**
     * The setters only store the value and don't request a redraw, so a change shows on the view's
     * next draw.
     */
    public void setLineColor(int color) {
        this.color = color;
    }

    /**
     * @param orientation 0,水平 1,垂直
     */
    public void setLineOrientation(int orientation) {
        this.orientation = orientation;
    }
}
