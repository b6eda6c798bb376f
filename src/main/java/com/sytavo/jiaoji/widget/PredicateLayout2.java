package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel header's label row: the same wrapping chips as PredicateLayout, filled with the
 * title_forth colour.
 */
public class PredicateLayout2 extends PredicateLayout {

    public PredicateLayout2(Context context) {
        super(context);
    }

    public PredicateLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void styleTag(TagTextView tv) {
        tv.setBackgroundColor();
    }
}
