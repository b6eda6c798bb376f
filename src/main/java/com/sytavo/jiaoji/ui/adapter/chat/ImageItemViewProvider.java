/*
 * Binds picture message rows. It loads the picture into iv_sendPicture only when the row now shows
 * a different message. For outgoing pictures it shows upload progress and failure state. Taps and
 * long presses go to the listener. showImageView picks the source in order: the thumbnail, then
 * the local file, then the remote URI.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import java.util.List;

public class ImageItemViewProvider extends ChatItemViewProvider {

	public ImageItemViewProvider(Context context) {
		super(context);
	}

	@Override
	protected View getItemView(View convertView, ViewHolder holder,
			final int position, List<UIMessage> datas) {
		UIMessage uiMessage = datas.get(position);
	    ImageView iv = (ImageView) holder.obtainView(convertView, R.id.iv_sendPicture);
	    TextView tv = (TextView) holder.obtainView(convertView, R.id.percentage);
		ProgressBar pb = (ProgressBar) holder.obtainView(convertView, R.id.progressBar);
		ImageView staus_iv = (ImageView) holder.obtainView(convertView, R.id.msg_status);
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	    ImageMessage imgBody = (ImageMessage) uiMessage.getContent();
		// The image view's tag holds the id of the message it last showed. For example, rebinding
		// message 42 while its progress text changes finds tag 42 and skips reloading. A recycled
		// row tagged 17 reloads and is retagged 42.
		if (iv.getTag() == null
				|| Integer.parseInt(iv.getTag().toString()) != uiMessage.getMessageId()) {
			showImageView(iv, imgBody.getThumUri(), imgBody.getLocalUri(),
					imgBody.getRemoteUri());
			iv.setTag(Integer.valueOf(uiMessage.getMessageId()));
		}
		
		// For outgoing pictures, SENDING shows the spinner and percentage, FAILED shows the status
		// icon the base class wires to resend, and SENT shows neither. Other states leave
		// visibility unchanged.
		if (uiMessage.getMessageDirection() == RongIMClient.MessageDirection.SEND) {// 发送
            switch (uiMessage.getSentStatus()) {
                case SENDING:
                    pb.setVisibility(View.VISIBLE);
                    staus_iv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    // The progress text gets a percent sign appended, so a value of 37 displays as
                    // 37%.
                    tv.setText(uiMessage.getProgressText()+"%");
                    break;
                case FAILED:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    break;
                case SENT:
                    pb.setVisibility(View.GONE);
                    staus_iv.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
		
	    // Listeners are set on every bind, so a recycled row reports the position of the message
	    // it now shows.
	    iv.setClickable(true);
	    iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageClick(position);
				}				
			}
		});
	    
	    iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mOnMessageItemClickListener != null) {
					mOnMessageItemClickListener.onMessageLongClick(position);
				}
				return true;
			}
		});
		return convertView;
	}

	@Override
	protected int setItemLayoutRes(UIMessage uiMessage) {
		return uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE ? R.layout.row_received_picture
				: R.layout.row_sent_picture;
	}
	
	private void showImageView(ImageView iv, final Uri thumPath,  Uri localPath,
			Uri remotePath) {
		// Thumbnails are shown through the image loader by their file path.
		if (thumPath != null) {
			ImageLoaderUtil.displayLocalImg(iv, thumPath.getPath());
		} else if (localPath != null) {
			// A local file without a thumbnail is decoded here, with 160 by 160 passed to
			// ImageUtil as the scaling target.
			Bitmap bm = ImageUtil.decodeScaleImage(localPath.getPath(), 160, 160);
			iv.setImageBitmap(bm);
		} else if (remotePath != null) {
			// Remote images are fetched by the image loader with these decoding options.
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.outHeight = 10;
			decodeOptions.outWidth = 10;
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.decodingOptions(decodeOptions).build();
			ImageLoaderUtil.ShowPathImg(iv,
					remotePath.toString(), options);

		}
	 }

}
