package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small rounded badge on the Intersection card. As an age badge it shows the sex sign and the age
 * (blue for sex 1, pink otherwise); once setLBS is given a distance it shows that text instead.
 */
public class SexAndAge3 extends TextView {

    private int sex = -1;
    private int age;
    private String lbs;
    private GradientDrawable background = new GradientDrawable();

    public SexAndAge3(Context context) {
        super(context);
        init();
    }

    public SexAndAge3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(2, 11f);
        setGravity(Gravity.CENTER);
        setPadding((int) (6 * density), (int) (1 * density), (int) (6 * density), (int) (1 * density));
        refresh();
    }

    public void setAge(int age) {
        this.age = age;
        refresh();
    }

    public void setSex(int sex) {
        this.sex = sex;
        refresh();
    }

    public void setLBS(String distance) {
        this.lbs = distance;
        refresh();
    }

    private void refresh() {
        if (lbs != null) {
            setText(lbs);
            background.setColor(0xff00b3ee);
        } else {
            String sign = sex == 1 ? "♂" : sex == -1 ? "" : "♀";
            setText(sign + age);
            background.setColor(sex == 1 ? 0xff4699ff : 0xffff4765);
        }
    }
}
