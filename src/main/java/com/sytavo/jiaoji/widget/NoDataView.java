/*
 * A placeholder view for an empty list that shows either a network-error message or a
 * caller-supplied empty-data message, each with its own image. setNoDataText only stores the text.
 * setNoDataView checks CommonUtil.isNetWorkConnected when it is called and picks which pair to
 * show.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.CommonUtil;

public class NoDataView extends RelativeLayout {

    private Context mContext;
    private TextView no_data_text;
    private ImageView no_data_img;
    private String text;

    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NoDataView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout to this view because a non-null root is
        // given.
        inflater.inflate(R.layout.list_item_no_data, this);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
    }

    public void setNoDataText(String text) {
        // Nothing on screen changes until setNoDataView runs, so call this first.
        this.text = text;
    }

    public void setNoDataView() {
        // The network state is checked only here, so the view does not update when connectivity
        // changes later.
        if (!CommonUtil.isNetWorkConnected(mContext)) {
            no_data_text.setText("网络不通畅，请重试");
            no_data_img.setImageResource(R.drawable.no_network);
        } else {
            // If setNoDataText was never called, text is null here.
            no_data_text.setText(text);
            no_data_img.setImageResource(R.drawable.no_data);
        }
    }

}
