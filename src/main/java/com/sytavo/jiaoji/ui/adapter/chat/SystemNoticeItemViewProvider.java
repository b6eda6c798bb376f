/*
 * Binds a system notice row. It sizes the banner image to a 2:1 box based on the screen width,
 * fills the title and body, and shows the image only when an image URL is present. A "view all"
 * label and its divider appear only when a web URL is present, and taps and long presses on the
 * content area go to the shared item listener.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.SharedUtil;

import java.util.List;

/**
 * 系统消息
 */
public class SystemNoticeItemViewProvider extends ChatItemViewProvider {
    public SystemNoticeItemViewProvider(Context context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
        return R.layout.row_system_notice;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        UIMessage message = mDatas.get(position);
        TextView title = holder.obtainView(convertView,R.id.system_notice_title);
        TextView content = holder.obtainView(convertView,R.id.system_notice_content);
        ImageView image = holder.obtainView(convertView,R.id.system_notice_imageView);
        TextView system_notice_all =holder.obtainView(convertView,R.id.system_notice_all);
        View system_notice_line =holder.obtainView(convertView,R.id.system_notice_line);
        View content_layout = holder.obtainView(convertView, R.id.content_layout);
        // The image is resized on every bind. Its width is the screen width from SharedUtil minus
        // 50, and its height is half that width using integer division; a width of 1080 gives 1030
        // by 515, and 1081 gives 1031 by 515.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width =SharedUtil.getScreenWidth()-50;
        params.height=params.width/2;
        image.setLayoutParams(params);
        SystemNoticeMessage systemNotice = (SystemNoticeMessage) message.getContent();
        content.setText(systemNotice.getContent());
        // The image load is requested before visibility is decided, so an empty URL leads to the
        // view being hidden right after this call.
        ImageLoaderUtil.displayBigImage(image,systemNotice.getImgUrl());
        if (systemNotice.getImgUrl()!=null&&!systemNotice.getImgUrl().equals("")){
            image.setVisibility(View.VISIBLE);
        }else {
            image.setVisibility(View.GONE);
        }
        // The label and the divider are switched together, and both branches set them explicitly,
        // so a recycled row never keeps the previous notice's link state.
        if(systemNotice.getWebUrl()!=null&&!systemNotice.getWebUrl().equals("")) {
            system_notice_all.setVisibility(View.VISIBLE);
            system_notice_line.setVisibility(View.VISIBLE);
        }else{
            system_notice_all.setVisibility(View.GONE);
            system_notice_line.setVisibility(View.GONE);
        }
        title.setText(systemNotice.getTitle());

        // Only the content layout gets listeners; the listener receives just the position and must
        // look up the message itself.
        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageClick(position);
                }
            }
        });

        content_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageLongClick(position);
                }
                // True consumes the long press, so no click follows it.
                return true;
            }
        });

        return convertView;
    }
}
