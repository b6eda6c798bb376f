/*
 * Small menu screen that shows copy, delete or forward buttons according to the message type
 * passed in the launching intent. It sends the chosen action back as the activity result code,
 * with the message id in the result intent, and then closes. A missing type closes the screen at
 * once.
 */
package com.sytavo.jiaoji.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;

public class ChatMessageMenuActivity extends BaseActivity{
	
    private Button btn_copy;
    private Button btn_delete;
    private Button btn_forward;
    /**
     * 消息类型
     */
    private int type;
    /**
     * Defaults to -1 when the caller sends no "messageId" extra, and that -1 is returned unchanged
     * in every result.
     */
    private int messageId;
    
    /**
     * 文本类型
     */
    private final int TYPE_TEXT = 1;
    
    /**
     * 扩展类型
     */
    private final int TYPE_EXTEND = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_chat_message_menu);
		 btn_copy = (Button) findViewById(R.id.btn_copy);
		 btn_delete = (Button) findViewById(R.id.btn_delete);
		 btn_forward = (Button) findViewById(R.id.btn_forward);
		 
		 type = getIntent().getIntExtra("type", 0);
		 messageId = getIntent().getIntExtra("messageId", -1);
		 
		 // A type of 0 means the "type" extra was absent, so the screen closes without setting a
		 // result.
		 if(type == 0){
			 finish();
		 } else {
		 // Text messages get copy and delete, extended messages get delete and forward, and any
		 // other non-zero type gets delete only.
		 switch (type) {
		case TYPE_EXTEND:
			btn_copy.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
			btn_forward.setVisibility(View.VISIBLE);
			break;

		case TYPE_TEXT:
			btn_copy.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			btn_forward.setVisibility(View.GONE);
			break;
		default:
			btn_copy.setVisibility(View.GONE);
			btn_delete.setVisibility(View.VISIBLE);
			btn_forward.setVisibility(View.GONE);
			break;
		}
		 }
	}
	
    public void copy(View view) {
    	// The caller tells the actions apart by the result code alone; the intent only carries the
    	// message id.
    	setResult(ChatConstant.RESULT_CODE_COPY, new Intent().putExtra("messageId", messageId));
    	finish();
    }

    public void delete(View view) {
    	setResult(ChatConstant.RESULT_CODE_DELETE, new Intent().putExtra("messageId", messageId));
    	finish();
    }

    public void forward(View view) {
    	setResult(ChatConstant.RESULT_CODE_FORWARD, new Intent().putExtra("messageId", messageId));
    	finish();
    }
}
