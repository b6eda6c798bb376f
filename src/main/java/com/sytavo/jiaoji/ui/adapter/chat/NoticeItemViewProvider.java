/*
 * Binds a received praise-or-comment notice row. It looks up the other party in the local stranger
 * table by the message's target id. It then fills the header line, the quoted topic text, the
 * channel label and an optional thumbnail, and forwards taps and long presses on the notice block
 * to the shared item listener with the row position.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.LabelStyleLayout;

import java.util.List;

/**
 * 他人信息赞或他人信息评论的Provider
 */
public class NoticeItemViewProvider extends ChatItemViewProvider{
    public NoticeItemViewProvider(Context context) {
        super(context);
    }

    /**
     * The same received layout is returned for every message, so praise and comment notices share
     * one row design whatever their direction.
     */
    @Override
    protected int setItemLayoutRes(UIMessage uiMessage) {
            return  R.layout.row_received_praise;
    }

    @Override
    protected View getItemView(View convertView, ViewHolder holder, final int position, List<UIMessage> mDatas) {
        UIMessage message = mDatas.get(position);
        TextView content_from = holder.obtainView(convertView,R.id.content_from);
        TextView topic_content = holder.obtainView(convertView,R.id.topic_content);
        LabelStyleLayout topic_from =holder.obtainView(convertView,R.id.topic_from);
        ImageView topic_img = holder.obtainView(convertView,R.id.topic_img);
        holder.obtainView(convertView,R.id.topic_ll);
        View notice_ll = holder.obtainView(convertView,R.id.notice_ll);

        // The sender's display name comes from the local store, keyed by the conversation's target
        // id rather than by any field inside the notice content.
        Stranger stranger =DBHelper.getInstance().getStrangerDBHelper().getStrangerByRY(message.getTargetId());
        // This provider expects only praise or comment content, because the else branch casts
        // anything that is not a PraiseMessage straight to CommentMessage.
        if (message.getContent() instanceof PraiseMessage){//对对方的赞 进行封装
                PraiseMessage praiseBody = (PraiseMessage) message.getContent();
                content_from.setText(stranger.getUname()+"赞了你");
                topic_content.setText(praiseBody.getContent());
                topic_from.setChannelFrom(praiseBody.getChannel());
                // Both null and empty image ids hide the thumbnail. Setting GONE explicitly keeps
                // a recycled row from still showing the image of the item it displayed before.
                if(praiseBody.getImgIds()!=null&&!praiseBody.getImgIds().equals("")) {
                    topic_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.showSmallImg(topic_img, praiseBody.getImgIds());
                }else{
                    topic_img.setVisibility(View.GONE);
                }
        }else{//对对方评论进行封装
                CommentMessage commentBody = (CommentMessage) message.getContent();
                // The comment header joins the name and the comment with a full-width colon; a
                // name "A" and a comment "hi" give "A：hi".
                content_from.setText(stranger.getUname() +"："+commentBody.getComment());
                topic_content.setText(commentBody.getContent());
                topic_from.setChannelFrom(commentBody.getChannel());
                if(commentBody.getImgIds()!=null&&!commentBody.getImgIds().equals("")) {
                    topic_img.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.showSmallImg(topic_img, commentBody.getImgIds());
                }else {
                    topic_img.setVisibility(View.GONE);
                }
        }

        // The listeners are recreated on every bind and capture the final position, so a reused
        // view reports its current row and not the row it was first built for.
        notice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageClick(position);
                }
            }
        });

        notice_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageLongClick(position);
                }
                // Returning true consumes the long press, so releasing the finger does not also
                // deliver a normal click to the same block.
                return true;
            }
        });

        return convertView;
    }
}
