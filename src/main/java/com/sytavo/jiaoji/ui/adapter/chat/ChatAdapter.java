/*
 * Feeds UIMessage rows to a list view and hands each row's inflation and binding to a
 * ChatItemViewProvider. The provider comes from the message itself and is cached per message
 * category. getItemViewType maps content class and direction to one of sixteen view types, so
 * recycling offers rows of a matching type. getView also records the category on each row under a
 * keyed tag and rebuilds the row when a recycled view belongs to another category. The adapter's
 * click listener is copied into the provider before every bind, so a new listener takes effect at
 * the next bind.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.FollowMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIMessage;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ChatAdapter extends BaseAdapter {
	/**
	 * The constants run densely from 0 to 15 and must stay below getViewTypeCount, because the
	 * list view uses the type as an index into its recycler.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_LOCATION = 4;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 5;
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private static final int MESSAGE_TYPE_SENT_TOPIC = 8;
	private static final int MESSAGE_TYPE_RECV_TOPIC = 9;
	private static final int MESSAGE_TYPE_SYSTEM_NOTICE = 10;
	private static final int MESSAGE_TYPE_RECV_CHANNEL = 11;
	private static final int MESSAGE_TYPE_SENT_CHANNEL = 12;
	private static final int MESSAGE_TYPE_RECV_NOTICE = 13;
	private static final int MESSAGE_TYPE_SENT_NOTICE = 14;
	private static final int MESSAGE_TYPE_RECV_FOLLOW = 15;
	
    private Context context;
    /**
     * Public, and copied into whichever provider binds the next row in getView.
     */
    public ChatItemViewProvider.OnMessageItemClickListener mOnMessageItemClickListener;

    private LayoutInflater inflater;
    private List<UIMessage> messages;
    /**
     * One provider per message category string. It is created on first use from the message and
     * reused for every later row of that category.
     */
    private HashMap<String, ChatItemViewProvider> mViewProviderMap = new HashMap<String, ChatItemViewProvider>();

    public ChatAdapter(Context context) {
    	this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the caller's list itself without copying it, so the caller's later edits are seen
     * after notifyDataSetChanged.
     */
    public void setData(List<UIMessage> datas) {
        this.messages = datas;
    }

    @Override
    public int getCount() {
    	// A null list counts as empty, so no rows show before setData or addData.
    	return messages == null ? 0 : messages.size();
    }
    
    /**
     * Creates the list on the first add. This method does not call notifyDataSetChanged itself.
     */
    public void addData(UIMessage data){
    	if(this.messages == null){
    		this.messages = new ArrayList<UIMessage>();
    	}
    	this.messages.add(data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnMessageItemClickListener(ChatItemViewProvider.OnMessageItemClickListener onMessageItemClickListener) {
        mOnMessageItemClickListener = onMessageItemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of type constants, 0 through 15.
        return 16;
    }

    @Override
    public int getItemViewType(int position) {
    	// Content of any class not tested below leaves the type at -1.
    	int type = -1;
        UIMessage uiMessage = messages.get(position);
        // Each branch splits by direction. For example, an incoming ImageMessage yields 3 and an
        // outgoing one yields 2.
        if (uiMessage.getContent() instanceof TextMessage) {
            type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        } else if (uiMessage.getContent() instanceof ImageMessage) {
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
        } else if(uiMessage.getContent() instanceof LocationMessage) {
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION;
        } else if(uiMessage.getContent() instanceof VoiceMessage){
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        } else if(uiMessage.getContent() instanceof TopicShareMessage){
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_TOPIC : MESSAGE_TYPE_SENT_TOPIC;
        } else if(uiMessage.getContent() instanceof SystemNoticeMessage){
        	// System notices get one type whatever their direction.
        	type = MESSAGE_TYPE_SYSTEM_NOTICE;
        } else if(uiMessage.getContent() instanceof ChannelShareMessage){
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_CHANNEL : MESSAGE_TYPE_SENT_CHANNEL;
        } else if(uiMessage.getContent() instanceof CommentMessage){
        	// Comment and praise messages share notice types 13 and 14, so their rows recycle into
        	// each other.
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_NOTICE : MESSAGE_TYPE_SENT_NOTICE;
        } else if(uiMessage.getContent() instanceof PraiseMessage){
        	type = uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECV_NOTICE : MESSAGE_TYPE_SENT_NOTICE;
        } else if(uiMessage.getContent() instanceof FollowMessage){
        	// Follow messages always take type 15, whatever their direction.
        	type = MESSAGE_TYPE_RECV_FOLLOW;
        } 
        return type;
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View targetView;
    	UIMessage uiMessage = messages.get(position);
    	ChatItemViewProvider iViewProvider;
        // The provider is looked up by the message's category string. The first message of a
        // category creates it through getItemViewProvider, and later messages reuse it.
        if(!mViewProviderMap.containsKey(uiMessage.getMessageCategory())){
        	iViewProvider = uiMessage.getItemViewProvider(context);
            mViewProviderMap.put(uiMessage.getMessageCategory(), iViewProvider);
        }else{
        	iViewProvider = mViewProviderMap.get(uiMessage.getMessageCategory());
    	}
		if(iViewProvider != null){
			// Providers are shared between rows, so the adapter's current listener is copied in
			// before each bind.
			iViewProvider.setOnMessageItemClickListener(mOnMessageItemClickListener);
		}
        
		
        if (convertView == null) {
        	targetView = iViewProvider.getItemView(convertView, inflater, position, messages, uiMessage.getAvatarId());
        	// The category goes under a keyed tag because the plain tag holds the provider's
        	// ViewHolder.
        	targetView.setTag(R.string.action_settings, uiMessage.getMessageCategory());
        }else{
        	
        	String type = (String) convertView.getTag(R.string.action_settings);

        	// A recycled view without the tag, or built for another category, is not reused.
        	// Passing null makes the provider inflate a fresh layout, which is then tagged.
        	if(type == null || !uiMessage.getMessageCategory().equals(type)){
        		targetView = iViewProvider.getItemView(null, inflater, position, messages, uiMessage.getAvatarId());
        		targetView.setTag(R.string.action_settings, uiMessage.getMessageCategory());
        	}else{
        		// The category matches, so the provider rebinds the existing row with its cached
        		// ViewHolder.
        		targetView = iViewProvider.getItemView(convertView, inflater, position, messages, uiMessage.getAvatarId());
        	}
        	
        }

        return targetView;
    }

}
