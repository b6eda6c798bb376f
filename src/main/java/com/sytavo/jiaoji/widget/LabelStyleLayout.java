package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * "From channel" chip under a post or shared message: one grey TagTextView holding the channel
 * name. The chip itself takes no clicks, so a listener set on this layout gets them.
 */
public class LabelStyleLayout extends LinearLayout {

    private TagTextView channel;

    public LabelStyleLayout(Context context) {
        super(context);
        init(context);
    }

    public LabelStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        channel = new TagTextView(context);
        channel.setTextSize(2, 12);
        addView(channel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChannelFrom(String channelName) {
        channel.setText(channelName == null ? "" : channelName);
    }
}
