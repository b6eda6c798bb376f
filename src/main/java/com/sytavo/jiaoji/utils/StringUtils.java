/*
 * Joins label words into one styled SpannableStringBuilder, each word colored and separated by an
 * orange " + ", e.g. words "a", "b", "c" give "a + b + c". The array overload colors words #2d2d2d
 * and the list overload #ffffff; only the list overload returns an empty result for null input.
 */
package com.sytavo.jiaoji.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;

import java.util.List;

public class StringUtils {


    /**
     * 数组 转string
     *
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder LabelsToString(Label[] labels) {
        SpannableStringBuilder tags = new SpannableStringBuilder();
        SpannableStringBuilder style = new SpannableStringBuilder(" + ");
        // The span covers indices 0 to 3, the full length of " + ".
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = AppApplication.getAppContext().getResources().getDrawable(R.drawable.login_button_corner);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        for (int i = 0; i < labels.length; i++) {
            SpannableStringBuilder temp = new SpannableStringBuilder(labels[i].getWord());
            temp.setSpan(new ForegroundColorSpan(Color.parseColor("#2d2d2d")), 0, labels[i].getWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tags.append(temp);
            // The separator is skipped after the last word, so one label gives just that word and
            // an empty array gives an empty builder.
            if (i != labels.length - 1) {
                // append copies the separator's text together with its span, so one styled builder
                // serves every gap.
                tags.append(style);
            }
        }
        return tags;
    }

    /**
     * list 转string
     *
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder LabelsToString(List<Label> labels) {
        SpannableStringBuilder tags = new SpannableStringBuilder();
        Bitmap bitmap = null;
        if (labels == null) {
            // A null list yields an empty builder instead of an exception.
            return tags;
        }
        ImageSpan imageSpan = new ImageSpan(bitmap);
        SpannableStringBuilder style = new SpannableStringBuilder(" + ");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb400")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < labels.size(); i++) {
            SpannableStringBuilder temp = new SpannableStringBuilder(labels.get(i).getWord());
            // Span end is the word's length, so the color covers the whole word.
            temp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, labels.get(i).getWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tags.append(temp);
            if (i != labels.size() - 1) {
                tags.append(style);
            }
        }
        return tags;
    }
}
