package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sytavo.jiaoji.bean.user.Label;

import java.util.List;

/**
 * Wrapping row of label chips. setTags shows one TagTextView per label; tapping a chip opens its
 * channel (or hot topics for tid -1), as TagTextView does.
 */
public class PredicateLayout extends WordWrapView {

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the shown chips with one per label; null entries are skipped.
     */
    public void setTags(List<Label> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Label tag : tags) {
            if (tag == null) {
                continue;
            }
            TagTextView tv = new TagTextView(getContext());
            tv.setLabel(tag);
            styleTag(tv);
            addView(tv);
        }
    }

    /**
     * Chips keep TagTextView's grey look here.
     */
    protected void styleTag(TagTextView tv) {
    }
}
