/*
 * A prompt panel with an image, two text lines and two buttons, all hidden when the view is built.
 * Each setter fills one element and makes it visible, so only the parts the caller sets will show.
 * No method hides an element again once it has been set.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

public class PromptLayout extends LinearLayout {

    private Context mContext;
    private ImageView prompt_img;
    private TextView prompt_text1;
    private TextView prompt_text2;
    private Button prompt_btn1;
    private Button prompt_btn2;


    /**
     * The shorter constructors pass null attrs and style 0 to the three-argument one, which does
     * all the inflation.
     */
    public PromptLayout(Context context) {
        this(context, null);
    }

    public PromptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the widget_prompt views children of this LinearLayout before the
        // lookups below.
        inflater.inflate(R.layout.widget_prompt, this, true);
        prompt_img = (ImageView) findViewById(R.id.prompt_img);
        // Every element starts as GONE, so unset parts take no space in the layout.
        prompt_img.setVisibility(GONE);
        prompt_text1 = (TextView) findViewById(R.id.prompt_text1);
        prompt_text1.setVisibility(GONE);
        prompt_text2 = (TextView) findViewById(R.id.prompt_text2);
        prompt_text2.setVisibility(GONE);
        prompt_btn1 = (Button) findViewById(R.id.prompt_btn1);
        prompt_btn1.setVisibility(GONE);
        prompt_btn2 = (Button) findViewById(R.id.prompt_btn2);
        prompt_btn2.setVisibility(GONE);
    }

    /**
     * Sets the image from a drawable resource id and then shows it.
     */
    public void setPromptImg(int imageResId) {
        prompt_img.setImageResource(imageResId);
        prompt_img.setVisibility(VISIBLE);
    }

    public void setPromptText1(String text) {
        prompt_text1.setText(text);
        prompt_text1.setVisibility(VISIBLE);
    }

    public void setPromptText2(String text) {
        prompt_text2.setText(text);
        prompt_text2.setVisibility(VISIBLE);
    }

    /**
     * The button shows the given text and runs the listener on click; calling this again replaces
     * both.
     */
    public void setPromptBtn1(String text, View.OnClickListener listener) {
        prompt_btn1.setText(text);
        prompt_btn1.setOnClickListener(listener);
        prompt_btn1.setVisibility(VISIBLE);
    }

    public void setPromptBtn2(String text, View.OnClickListener listener) {
        prompt_btn2.setText(text);
        prompt_btn2.setOnClickListener(listener);
        prompt_btn2.setVisibility(VISIBLE);
    }

}
