/*
 * Paints a rounded background of 8 px radius behind a TextView's text, styled by the mode. MYLABEL
 * and RECOMMENDLABEL fill with fixed colors, DOTLINELABEL strokes a white dashed outline, and any
 * other mode, including the default 0, fills with a color drawn at random from twelve entries. The
 * random color is picked again on every draw. setText pads the text with one space on each side
 * for display and keeps the unpadded text for getString.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * @name 标签textView
 */
public class LabelTextView extends TextView {

    /**
     * Hex values without the leading '#', which onDraw prepends before parsing.
     */
    private String[] color = { "ff7053", "ff8828", "bed400", "74d600", "ff4765", "00d2bc",
            "00b3ee", "4699ff", "ff179a", "ffa42d", "dab900", "ff3a43", };

    private int labelMode;

    public static final int MYLABEL = 1;

    public static final int RECOMMENDLABEL = 2;

    public static final int DOTLINELABEL = 3;

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        switch (labelMode) {
            case MYLABEL:
                paint.setColor(Color.parseColor("#F6E5DB"));
                paint.setStyle(Paint.Style.FILL);
                break;

            case RECOMMENDLABEL:
                paint.setColor(Color.parseColor("#EFEFEF"));
                paint.setStyle(Paint.Style.FILL);
                break;

            case DOTLINELABEL:
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                PathEffect pathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
                paint.setPathEffect(pathEffect);
                break;
            default:
                // The bound 12 matches the array length, so adding colors needs this bound raised
                // too. Because the pick happens on each draw, the color can change whenever the
                // view redraws.
                paint.setColor(Color.parseColor("#" + color[new Random().nextInt(12)]));
                paint.setStyle(Paint.Style.FILL);
                break;
        }

        paint.setAntiAlias(true);
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = getWidth();
        rectF.top = 0;
        rectF.bottom = getHeight();
        // The background is drawn before super.onDraw, so the text lands on top of it.
        canvas.drawRoundRect(rectF, 8, 8, paint);
        super.onDraw(canvas);
    }

    /**
     * Only calls with a String-typed argument reach this overload; the inherited
     * setText(CharSequence) leaves the stored text unchanged, and getString returns null until
     * this method runs.
     */
    public void setText(String text) {
        super.setText(" " + text + " ");
        this.text = text;
    }

    /***
     * 1,我的标签
     * 
     * 2,推荐的标签
     */

    public void setMode(int mode) {
        this.labelMode = mode;
    }

    private String text;

    public String getString() {
        return text;
    }

}
