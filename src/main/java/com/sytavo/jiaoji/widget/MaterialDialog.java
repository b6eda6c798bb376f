package com.sytavo.jiaoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Card dialog around a picker view: title, the content view, then text buttons aligned right
 * (cancel, confirm). The buttons only call their listeners; callers dismiss the dialog.
 */
public class MaterialDialog {

    private Context context;
    private Dialog dialog;
    private String title;
    private View contentView;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog setContentView(View view) {
        contentView = view;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /**
     * Builds the dialog on the first call; later calls show the same dialog again.
     */
    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void build() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f));
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xffffffff);
        card.setCornerRadius(4 * density);
        root.setBackgroundDrawable(card);

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(2, 20);
            titleView.setTextColor(0xde000000);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
        }
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            FrameLayout content = new FrameLayout(context);
            content.setPadding(pad, 0, pad, 0);
            content.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.RIGHT);
        buttons.setPadding(pad / 3, pad / 3, pad / 3, pad / 3);
        if (negativeText != null) {
            buttons.addView(button(negativeText, negativeListener, density));
        }
        if (positiveText != null) {
            buttons.addView(button(positiveText, positiveListener, density));
        }
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private TextView button(String text, View.OnClickListener listener, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(2, 15);
        button.setTextColor(0xffff7053);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth((int) (64 * density));
        button.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (36 * density)));
        return button;
    }
}
