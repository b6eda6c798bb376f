package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin progress line with the percentage drawn at the end of the reached part:
 * reached bar, "NN%", unreached bar. The maximum is 30, the label limit of the label editor.
 */
public class NumberProgressBar extends View {

    private int max = 30;
    private int progress;
    private int reachedColor = 0xffff7053;
    private int unreachedColor = 0xffcccccc;
    private int textColor = 0xffff7053;
    private float reachedHeight;
    private float unreachedHeight;
    private float textOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressBarListener listener;

    /** Computed by computePositions: x of the text start, text width, reached bar end. */
    private float textStart;
    private float textWidth;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedHeight = 1.5f * density;
        unreachedHeight = 1f * density;
        textOffset = 3 * density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..30; a change is reported to the listener and redrawn.
     */
    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(max, progress));
        if (progress != this.progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressChange(progress, max);
            }
            invalidate();
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    public void setReachedBarColor(int color) {
        reachedColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * Screen x of the middle of the percentage text, where a picked label flies to.
     */
    public float getTextCenterX() {
        computePositions();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return loc[0] + textStart + textWidth / 2;
    }

    private String getText() {
        return progress * 100 / max + "%";
    }

    private void computePositions() {
        textWidth = paint.measureText(getText());
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = getPaddingLeft() + Math.max(0, available) * progress / max;
        textStart = progress == 0 ? getPaddingLeft() : reachedEnd + textOffset;
        if (textStart + textWidth > getWidth() - getPaddingRight()) {
            textStart = getWidth() - getPaddingRight() - textWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (paint.descent() - paint.ascent());
        int height = Math.max(textHeight, (int) Math.max(reachedHeight, unreachedHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computePositions();
        float centerY = getHeight() / 2f;
        if (progress > 0 && textStart - textOffset > getPaddingLeft()) {
            paint.setColor(reachedColor);
            canvas.drawRect(getPaddingLeft(), centerY - reachedHeight / 2, textStart - textOffset, centerY + reachedHeight / 2, paint);
        }
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < getWidth() - getPaddingRight()) {
            paint.setColor(unreachedColor);
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, getWidth() - getPaddingRight(), centerY + unreachedHeight / 2, paint);
        }
        paint.setColor(textColor);
        canvas.drawText(getText(), textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
