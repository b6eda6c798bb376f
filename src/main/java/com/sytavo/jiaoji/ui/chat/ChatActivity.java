/*
 * Runs the chat screen for one conversation of type private, group, chatroom or system. onCreate
 * calls initView, then initData, then initListener, and each step uses what the one before it set
 * up. History is loaded in pages by LoadChatMessagesTask and inserted at the top of the shared
 * messages list. Live messages arrive through a broadcast receiver, and text, emoji, image,
 * location and voice input are sent through RYController on background threads. Background
 * callbacks never touch views directly: they change message objects and post integer codes to the
 * activity handler, and handleActivityMessage refreshes the list, scrolls or shows toasts for each
 * code.
 */
package com.sytavo.jiaoji.ui.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.exception.HttpException;
import com.sytavo.jiaoji.Manifest;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIChatroomInfo;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.bean.record.DiscussDetail;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.ChatRoomManager;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.ui.activity.ShowBigImageActivity;
import com.sytavo.jiaoji.ui.adapter.chat.ChatAdapter;
import com.sytavo.jiaoji.ui.adapter.chat.ChatItemViewProvider;
import com.sytavo.jiaoji.ui.adapter.chat.EmotionsPagerAdapter;
import com.sytavo.jiaoji.ui.main.ConversationFragment;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.sytavo.jiaoji.utils.CommonUtil;
import com.sytavo.jiaoji.utils.Constant;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.SmileUtils;
import com.sytavo.jiaoji.utils.VoicePlay;
import com.sytavo.jiaoji.utils.VoiceRecorder;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.ExpandGridView;
import com.sytavo.jiaoji.widget.PasteEditText;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.MessageDirection;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.RongIMClient.SentStatus;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint for views inflated with a null parent (the emoji pages and the quit dialog) and
 * for touch listeners that never call performClick (the chat list and the talk button).
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class ChatActivity extends BaseActivity implements OnClickListener {
  // Points to the live chat screen. It is set in onCreate and reset to null in onDestroy, so other
  // code can reach the screen, for example getTargetId, only while one exists.
  public static ChatActivity instance = null;

  private ActionBarView mTitle;
  private ListView mChatList;
  private PasteEditText mEditTextContent;
  private View mMore;
  private Button mSendMessage;
  private RelativeLayout mEditTextLayout;
  private RelativeLayout mButtonPressToSpeak;
  private View btn_press_to_feed;
  private ImageButton mButtonSetModeKeyboard;
  private ImageButton mButtonSetModeVoice;
  // True while the emoji button shows the emoji icon and typing is the active input. The emoji
  // button flips it, and touching the list sets it back to true.
  private boolean isKeyBoard = true;
  private ImageButton mButtonMore;
  private ImageView mBtnPicture;
  private ImageView mBtnTakePicture;
  private ImageView mBtnLocation;
  private ImageView iv_emoticons;
  private View btn_more_ll;
  private ViewPager mEmotionsPager;
  private LinearLayout mEmotionsContainer;
  private LinearLayout mBtnContainer;
  // Holds the emoji names "ee_1" to "ee_35", built in initData. The first 20 fill the first pager
  // page and the rest fill the second.
  private List<String> reslist;
  private NewMessageBroadcastReceiver receiver;
  private UIConversation uiConversation;
  // Holds the rows in display order, top row first. History pages are inserted at the front, and
  // resend, forward and delete edit this list directly before the adapter is refreshed.
  private List<UIMessage> messages = new ArrayList<>();
  // Holds the last history page after reverseList. onLoadDone uses its size to restore the scroll
  // position.
  private List<UIMessage> messages1;
  private ChatAdapter mChatAdapter;
  // Posts to a dedicated HandlerThread created in initData. Picture sends are queued on it, and
  // onDestroy queues the looper quit behind them.
  private Handler mWorkHandler;
  private Looper mLooper;
  private LoadChatMessagesTask mLoadChatMessagesTask;
  // Names the file the camera writes to. It is kept between selectPicFromCamera and the result
  // with request code 18, which sends it.
  private File cameraFile;
  private VoicePlay voicePlay;

  private VoiceRecorder voiceRecorder;
  private Drawable[] mMicImages;
  private WakeLock wakeLock;
  private View mRecordingContainer;
  private TextView mRecordingHint;
  private ImageView mMicImage;
  // True from a successful press on the talk button until release or cancel. While it is set,
  // clicks, message taps, long presses, resends and avatar taps are all ignored.
  private boolean isRecord = false;
  // Holds the message chosen for forwarding from the message menu. Its content is sent when the
  // forward screen returns with request code 100.
  private UIMessage shareMessage;
  private ClipboardManager clipboard;
  private UIChatroomInfo chatroomInfo;
  private DiscussInfo discussInfo;
  private UIUserInfo userInfo;
  private Button quit_save_btn;
  private Button quit_btn;
  private Button cancel_btn;


  // Runs when a history page finishes loading. The page is reversed and given avatars by
  // reverseList, then inserted at the front, so the rows already shown move down by its size.
  // Selecting that index keeps the row the user was reading in place. Example: 15 rows are shown
  // and a page of 20 arrives; the old top row moves to index 20, and setSelection(20) keeps it on
  // screen. A null or empty page changes nothing.
  private final LoadChatMessagesTask.Listener mMessageLoadListener = new LoadChatMessagesTask.Listener() {
    @Override
    public void onLoadDone(List<UIMessage> result) {
      if (null != result && result.size() != 0) {
        messages1 = reverseList(result);
        messages.addAll(0, messages1);
        mChatAdapter.setData(messages);
        mChatAdapter.notifyDataSetChanged();
        mChatList.setSelection(messages1.size());
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    // Set even when initData later finishes the screen; onDestroy resets it.
    instance = this;

    initView();

    initData();

    // initData finishes the screen when it has no conversation to show.
    if (!isFinishing())
      initListener();

  }

  // Works only after initData has read the conversation. If the intent carried none,
  // uiConversation is null and this throws NullPointerException.
  public String getTargetId() {
    return uiConversation.getTargetId();
  }

  // Runs UI work that callbacks post through the activity handler. Codes 1 and 7 refresh the rows,
  // 8 refreshes and scrolls to the end, and 2 empties the list. Codes 3 to 6 show the result of
  // joining a group or chatroom, and 20 swaps the microphone level image. Code 0 and unknown codes
  // do nothing.
  @Override
  protected void handleActivityMessage(Message msg) {
    super.handleActivityMessage(msg);
    switch (msg.what) {
      case 0:
        break;
      case 1:
        mChatAdapter.notifyDataSetChanged();
        break;
      case 2:
        if (messages != null) {
          messages.clear();
          mChatAdapter.setData(messages);
          mChatAdapter.notifyDataSetChanged();
        }
        break;
      case 3:
        showToast("进入群聊失败");
        break;
      case 4:
        showToast("进入群聊成功");
        break;
      case 5:
        showToast("进入聊天室失败");
        break;
      case 6:
        showToast("进入聊天室成功");
        break;
      case 7:
        mChatAdapter.notifyDataSetChanged();
        break;
      case 8:
        mChatAdapter.notifyDataSetChanged();
        // The adapter count is one past the last row, and the list clamps it to the end. This
        // brings newly added or updated messages into view.
        mChatList.setSelection(mChatAdapter.getCount());
        break;
      case 20:
        // arg1 indexes the eight microphone drawables, so it must be 0 to 7; any other value
        // throws.
        mMicImage.setImageDrawable(mMicImages[msg.arg1]);
        break;

      default:
        break;
    }
  }

  // Finds the views and attaches click and touch handlers, then builds the voice recorder, player,
  // wake lock and level images. initData uses the title, list and emoji pager found here, so this
  // must run first.
  private void initView() {
    mTitle = (ActionBarView) findViewById(R.id.title);
    mChatList = (ListView) findViewById(R.id.chat_list);
    mChatList.setOnScrollListener(new ListScrollListener());
    mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
    mEditTextContent.setOnClickListener(this);
    mSendMessage = (Button) findViewById(R.id.btn_send);
    // The send button starts hidden. The text watcher in initListener swaps it with the more
    // button once non-blank text is typed.
    mSendMessage.setVisibility(View.GONE);
    mSendMessage.setOnClickListener(this);
    mEmotionsPager = (ViewPager) findViewById(R.id.vPager);
    iv_emoticons = (ImageView) findViewById(R.id.iv_emoticons);
    iv_emoticons.setOnClickListener(this);
    mMore = findViewById(R.id.more);
    mEmotionsContainer = (LinearLayout) findViewById(R.id.ll_emotions_container);
    mBtnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
    mButtonMore = (ImageButton) findViewById(R.id.btn_more);
    mButtonMore.setVisibility(View.VISIBLE);
    mButtonMore.setOnClickListener(this);
    mButtonSetModeKeyboard = (ImageButton) findViewById(R.id.btn_set_mode_keyboard);
    mButtonSetModeKeyboard.setOnClickListener(this);
    mButtonSetModeVoice = (ImageButton) findViewById(R.id.btn_set_mode_voice);
    mButtonSetModeVoice.setOnClickListener(this);
    mButtonPressToSpeak = (RelativeLayout) findViewById(R.id.btn_press_to_speak);
    mButtonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
    mEditTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);

    mBtnPicture = (ImageView) findViewById(R.id.btn_picture);
    mBtnPicture.setOnClickListener(this);
    mBtnTakePicture = (ImageView) findViewById(R.id.btn_take_picture);
    btn_press_to_feed = findViewById(R.id.btn_press_to_feed);
    btn_press_to_feed.setOnClickListener(this);
    btn_more_ll = findViewById(R.id.btn_more_ll);
    mBtnTakePicture.setOnClickListener(this);
    // Touching the list hides the keyboard and every input panel and restores the keyboard-mode
    // emoji icon. Returning false lets the list still scroll and handle its own item taps.
    mChatList.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        toggleInputMethod(false);
        iv_emoticons.setImageDrawable(getResources().getDrawable(R.drawable.xxxq_srjpicon_4));
        isKeyBoard = true;
        mMore.setVisibility(View.GONE);
        iv_emoticons.setVisibility(View.GONE);
        mEmotionsContainer.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.GONE);
        return false;
      }
    });
    mBtnLocation = (ImageView) findViewById(R.id.btn_location);
    mBtnLocation.setOnClickListener(this);
    mRecordingContainer = findViewById(R.id.recording_container);

    mRecordingHint = (TextView) findViewById(R.id.recording_hint);

    mMicImage = (ImageView) findViewById(R.id.mic_image);
    voiceRecorder = new VoiceRecorder(mHandler, mContext);
    voicePlay = new VoicePlay(mContext);
    // When a voice message stops playing, code 7 is posted so the rows redraw without the playing
    // state.
    voicePlay.setOnPlayListener(new VoicePlay.OnPlayListener() {
      @Override
      public void onStop() {
        getHandler().sendEmptyMessage(7);
      }

      @Override
      public void onPlay() {
      }
    });
    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    // A dim-screen wake lock keeps the screen on. It is acquired only while the talk button is
    // held, and released on release, cancel or a failed start.
    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    // Holds eight microphone images, one per level; handler code 20 picks one by msg.arg1.
    mMicImages = new Drawable[]
        {getResources().getDrawable(R.drawable.yuyin_luyinicon1),
            getResources().getDrawable(R.drawable.yuyin_luyinicon2),
            getResources().getDrawable(R.drawable.yuyin_luyinicon3),
            getResources().getDrawable(R.drawable.yuyin_luyinicon4),
            getResources().getDrawable(R.drawable.yuyin_luyinicon5),
            getResources().getDrawable(R.drawable.yuyin_luyinicon6),
            getResources().getDrawable(R.drawable.yuyin_luyinicon7),
            getResources().getDrawable(R.drawable.yuyin_luyinicon8),};


  }

  // Starts an async load of the page anchored at messageId on a thread pool. The first load passes
  // -1; later loads pass the top row's id when the list is scrolled to the top. The page arrives
  // in mMessageLoadListener.
  private void getChatMessages(int messageId) {
    mLoadChatMessagesTask = new LoadChatMessagesTask(mContext, uiConversation, messageId,
        mMessageLoadListener);
    mLoadChatMessagesTask.executeInThreadPool();
  }

  // Reads the conversation from the intent extra "conversation" and finishes at once if it is
  // absent. Otherwise it starts the worker thread and adapter and sets the title for each
  // conversation type. It joins a chatroom, or a group not yet stored locally, then registers the
  // message receiver and builds the two emoji pages.
  private void initData() {
    uiConversation = getIntent().getParcelableExtra("conversation");
    if (null == uiConversation) {
      finish();
    } else {
      // Adding the current time gives each screen's worker thread its own name.
      HandlerThread handlerThread = new HandlerThread("ChatFragment" + System.currentTimeMillis());
      handlerThread.start();
      mLooper = handlerThread.getLooper();
      mWorkHandler = new Handler(mLooper);

      mChatAdapter = new ChatAdapter(mContext);
      mChatAdapter.setData(messages);

      // The chatroom join runs after a delay (see enterChatroom). initListener never loads history
      // for chatrooms.
      if (uiConversation.getConversationType() == ConversationType.CHATROOM) {
        chatroomInfo = uiConversation.getChatroomInfo();
        enterChatroom(uiConversation.getTargetId());
        mTitle.setTitle(chatroomInfo.getTitle());
      }
      if (uiConversation.getConversationType() == ConversationType.GROUP) {
        discussInfo = uiConversation.getDiscussInfo();
        // A group missing from the local discussion table is joined on the messaging side. The
        // same lookup in onBackPressed decides whether to offer the save-before-leaving dialog.
        DiscussInfo discuss = (DiscussInfo) DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(uiConversation.getTargetId());
        if (discuss == null) {
          // The discussion's did, turned into text, is passed as the group name.
          joinGroup(uiConversation.getTargetId(), discussInfo.getDid() + "");
        }
        mTitle.setTitle(discussInfo.getName());
      }
      if (uiConversation.getConversationType() == ConversationType.PRIVATE) {
        userInfo = uiConversation.getUserInfo();
        // A private chat without user info finishes the screen. onCreate then skips initListener,
        // so no history load reaches reverseList's private branch with a null userInfo.
        if (userInfo != null) {
          DBHelper.getInstance().getSystemNoticeDBHelper().updateUserRead(userInfo.getUid());
          mTitle.setTitle(userInfo.getUname());
        } else {
          finish();
        }
      }
      if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
        mTitle.setTitle("交集小秘书");
        mTitle.setRightButtonVisible(View.GONE);
      }
      // Handles item callbacks from the adapter. Each one reads the message at the adapter
      // position, and every callback that does anything ignores taps while a recording is in
      // progress.
      mChatAdapter.setOnMessageItemClickListener(new ChatItemViewProvider.OnMessageItemClickListener() {

        @Override
        public void onResendMessage(int position) {
          // Moves the message to the end and sends it again. It is removed from its position, its
          // stored copy is deleted by id, and it is appended and passed to sendMessage, whose
          // callbacks assign the new id.
          if (!isRecord) {
            UIMessage message = mChatAdapter.getItem(position);
            messages.remove(position);
            RYController.getInstance().deleteMessage(message.getMessageId());
            messages.add(message);
            sendMessage(message);
          }
        }

        @Override
        public void onMessageLongClick(int position) {
          if (!isRecord) {
            UIMessage message = mChatAdapter.getItem(position);
            // The third argument is 1 for text, 2 for topic shares and 3 for every other content
            // type.
            if (message.getContent() instanceof TextMessage) {
              UIHelper.openChatMessageMenuActivity(mContext, message.getMessageId(), 1);
            } else if (message.getContent() instanceof TopicShareMessage) {
              UIHelper.openChatMessageMenuActivity(mContext, message.getMessageId(), 2);
            } else {
              UIHelper.openChatMessageMenuActivity(mContext, message.getMessageId(), 3);
            }
          }
        }

        @Override
        public void onMessageDoubleClick(int position) {

        }

        @Override
        public void onMessageClick(int position) {
          if (isRecord) {
            return;
          }
          UIMessage message = mChatAdapter.getItem(position);
          if (message.getContent() instanceof ImageMessage) {
            Intent intent = new Intent(mContext, ShowBigImageActivity.class);
            ImageMessage imgBody = (ImageMessage) message.getContent();
            Uri localUri = imgBody.getLocalUri();
            if (localUri != null) {
              intent.putExtra("uri", localUri);
              mContext.startActivity(intent);
              return;
            } else {
              intent.putExtra("remotepath", imgBody.getRemoteUri());
              intent.putExtra("target_id", message.getTargetId());
              mContext.startActivity(intent);
            }
          }
          if (message.getContent() instanceof VoiceMessage) {
            voicePlay.playVoice(message);
            getHandler().sendEmptyMessage(7);
          }
          if (message.getContent() instanceof LocationMessage) {
            LocationMessage location = (LocationMessage) message.getContent();
            UIHelper.openBaiduMapActivity(mContext, location.getLat(), location.getLng(), location.getPoi(), false);
          }
          if (message.getContent() instanceof TopicShareMessage) {
            TopicShareMessage topic = (TopicShareMessage) message.getContent();
            UIHelper.openSowoInfoActivity(mContext, topic.getRid());
          }
          if (message.getContent() instanceof SystemNoticeMessage) {
            SystemNoticeMessage notice = (SystemNoticeMessage) message.getContent();
            // Notices without a url do nothing on tap, and any failure opening the url is
            // swallowed.
            if (!TextUtils.isEmpty(notice.getWebUrl())) {
              Intent it = new Intent().setAction(Intent.ACTION_VIEW);
              try {
                UIHelper.openAgreement(mContext, notice.getWebUrl());
              } catch (Exception e) {
              }

            }
          }
          if (message.getContent() instanceof PraiseMessage) {
            PraiseMessage praise = (PraiseMessage) message.getContent();
            UIHelper.openSowoInfoActivity(mContext, praise.getRid());
          }
          if (message.getContent() instanceof CommentMessage) {
            CommentMessage comment = (CommentMessage) message.getContent();
            UIHelper.openSowoInfoActivity(mContext, comment.getRid());
          }
          if (message.getContent() instanceof ChannelShareMessage) {
            ChannelShareMessage channel = (ChannelShareMessage) message.getContent();
            UIHelper.openRecordList(mContext, channel.getChannelId(), 1);
          }
        }



        @Override
        public void onHeadImageClick(int position) {
          if (isRecord) {
            return;
          }
          UIMessage message = mChatAdapter.getItem(position);
          if (message.getMessageDirection() == MessageDirection.SEND) {
            new UserInfoHelper(mContext).showStranger(AppApplication.user.getUserId());
          }
          if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            new UserInfoHelper(mContext).showStranger(message.getSenderUserId());
          }
        }
      });

      mChatList.setAdapter(mChatAdapter);

      // Listens for the private, chatroom, group and system message broadcasts. Registering with
      // the MESSAGE permission limits delivery to broadcasters that hold it.
      receiver = new NewMessageBroadcastReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Constant.CHATBROADCAST.ACTION_P2P_MESSAGE_RECEIVE);
      intentFilter.addAction(Constant.CHATBROADCAST.ACTION_CHATROOM_MESSAGE_RECEIVE);
      intentFilter.addAction(Constant.CHATBROADCAST.ACTION_GROUP_MESSAGE_RECEIVE);
      intentFilter.addAction(Constant.CHATBROADCAST.ACTION_SYSTEM_MESSAGE_RECEIVE);
      mContext.registerReceiver(receiver, intentFilter, Manifest.permission.MESSAGE, null);
      // The 35 emoji names are split 20 and 15 across two pager pages, and each page ends with a
      // delete key.
      reslist = getExpressionRes(35);
      List<View> views = new ArrayList<>();
      View gv1 = getGridChildView(1);
      View gv2 = getGridChildView(2);
      views.add(gv1);
      views.add(gv2);
      mEmotionsPager.setAdapter(new EmotionsPagerAdapter(views));
      clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }
  }

  // Sets controls for each conversation type and starts the first history load. Chatrooms and
  // system chats get no settings button, and system chats also hide the extra-input buttons and
  // show the feedback button. Group chats open group settings from the title button; private chats
  // open private settings.
  private void initListener() {
    if ((uiConversation.getConversationType() == ConversationType.CHATROOM) || (uiConversation.getConversationType() == ConversationType.SYSTEM)) {
      if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
        mTitle.setRightButtonVisible(View.GONE);
        btn_more_ll.setVisibility(View.GONE);
        mMore.setVisibility(View.GONE);
        btn_press_to_feed.setVisibility(View.VISIBLE);
      }
    } else {
      mTitle.setRightButton(R.drawable.gy_shezhiicon, new ActionBarView.OnRightButtonClickListener() {
        @Override
        public void onClick(View button) {
          if (uiConversation.getConversationType() == ConversationType.GROUP) {
            UIHelper.openGroupSetting(mContext, uiConversation);
          } else {
            UIHelper.openPrivateSetting(mContext, uiConversation);
          }
        }
      });

    }
    mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
      @Override
      public void onClick(View button) {
        ChatActivity.this.onBackPressed();
      }
    });

    // Shows send instead of more once the trimmed text is non-empty, so whitespace alone keeps the
    // more button.
    mEditTextContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
          mButtonMore.setVisibility(View.GONE);
          mSendMessage.setVisibility(View.VISIBLE);
        } else {
          mButtonMore.setVisibility(View.VISIBLE);
          mSendMessage.setVisibility(View.GONE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Group, private and system chats load their first page with anchor -1; chatrooms load no
    // history here.
    if (uiConversation.getConversationType() != ConversationType.CHATROOM) {
      getChatMessages(-1);
    }

  }


  /**
   * 倒序排列消息，并为非系统会话的消息填入头像和性别
   */
  private final List<UIMessage> reverseList(List<UIMessage> list) {
    // Builds a new list in reverse order. In the private and group branches the message objects
    // from the input list are edited in place before being added.
    List<UIMessage> messags = new ArrayList<>();
    // System messages are only reversed; no avatar or sex is filled in.
    if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
      for (int i = list.size() - 1; i >= 0; i--) {
        messags.add(list.get(i));
      }
    } else {
      // In a private chat, own messages get the current user's avatar and sex, and the others get
      // the partner's from userInfo.
      if (uiConversation.getConversationType() == ConversationType.PRIVATE) {
        for (int i = list.size() - 1; i >= 0; i--) {
          if (list.get(i).getMessageDirection() == MessageDirection.SEND) {
            list.get(i).setAvatarId(AppApplication.user.getUserAvatarId());
            list.get(i).setSex(AppApplication.user.getUserSex());
          } else {
            list.get(i).setAvatarId(userInfo.getAvatarId());
            list.get(i).setSex(userInfo.getSex());
          }
          messags.add(list.get(i));
        }
      } else {
        // Group and chatroom senders are looked up in the local stranger table by messaging id.
        // Unknown senders are still added, just without avatar or sex.
        for (int i = list.size() - 1; i >= 0; i--) {
          if (list.get(i).getMessageDirection() == MessageDirection.SEND) {
            UIMessage message = list.get(i);
            message.setAvatarId(AppApplication.user.getUserAvatarId());
            message.setSex(AppApplication.user.getUserSex());
            messags.add(message);
          } else {
            UIMessage message = (UIMessage) list.get(i);
            Stranger stranger = DBHelper.getInstance().getStrangerDBHelper().getStrangerByRY(message.getSenderUserId());
            if (stranger != null) {
              message.setAvatarId(stranger.getAvatarid());
              message.setSex(stranger.getSex());
            }
            messags.add(message);
          }
        }
      }
    }

    return messags;
  }

  /**
   * 获取表情的gridview的子view
   *
   * @param i
   * @return
   */
  private View getGridChildView(int i) {
    // Builds one emoji page. Page 1 takes names 0 to 19 and page 2 takes name 20 to the end, and
    // both get the "delete_expression" key appended. Any other i gives a page holding only the
    // delete key.
    View view = LayoutInflater.from(mContext).inflate(R.layout.expression_gridview, null);
    ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
    List<String> list = new ArrayList<>();
    if (i == 1) {
      List<String> list1 = reslist.subList(0, 20);
      list.addAll(list1);
    } else if (i == 2) {
      list.addAll(reslist.subList(20, reslist.size()));
    }
    list.add("delete_expression");
    final EmotionsPagerAdapter.EmotionsAdapter emotionsAdapter = new EmotionsPagerAdapter.EmotionsAdapter(mContext, 1, list);
    gv.setAdapter(emotionsAdapter);
    gv.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filename = (String) emotionsAdapter.getItem(position);
        // Any failure, such as a missing field or a bad cast, is swallowed by the catch below, so
        // a bad name inserts nothing and shows no error.
        try {
          // 文字输入框可见时，才可输入表情
          if (mButtonSetModeKeyboard.getVisibility() != View.VISIBLE) {

            if (filename != "delete_expression") { // 不是删除键，显示表情
              // 这里用的反射，所以表情文件名须与SmileUtils中的字段名一致，否则会报错
              Class<?> clz = Class.forName("com.sytavo.jiaoji.utils.SmileUtils");
              Field field = clz.getField(filename);
              // The SmileUtils field value is turned by getSmiledText into the text appended at
              // the end of the input.
              mEditTextContent.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
            } else { // 删除文字或者表情
              if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                // Deletes backward from the cursor. If the text before the cursor contains '[' and
                // the span from the last '[' to the cursor is a SmileUtils key, the whole span is
                // removed; otherwise one character is. Example: with text "ab[x]" and the cursor
                // at 5, '[' is found at 2; if "[x]" is a key, 2 to 5 goes, else only index 4. With
                // the cursor at 0 nothing happens.
                int selectionStart = mEditTextContent.getSelectionStart();
                if (selectionStart > 0) {
                  String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                  int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                  if (i != -1) {
                    CharSequence cs = tempStr.substring(i, selectionStart);
                    if (SmileUtils.containsKey(cs.toString()))
                      mEditTextContent.getEditableText().delete(i, selectionStart);
                    else
                      mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                  } else {
                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                  }
                }
              }
            }
          }
        } catch (Exception e) {
        }

      }
    });
    return view;
  }

  // Returns getSum names from "ee_1" to "ee_" plus getSum, in order; for example, 3 gives ee_1,
  // ee_2 and ee_3. A value of 0 or less returns an empty list.
  public List<String> getExpressionRes(int getSum) {
    List<String> reslist = new ArrayList<>();
    for (int x = 1; x <= getSum; x++) {
      String filename = "ee_" + x;

      reslist.add(filename);

    }
    return reslist;

  }

  @Override
  public void onClick(View v) {
    // Every click handled here is ignored while a recording is in progress.
    if (isRecord) {
      return;
    }
    switch (v.getId()) {
      case R.id.btn_more:
        // If the panel is closed, the keyboard is hidden and the action buttons are shown. If it
        // is open on emojis, it switches to the action buttons; if it is open on buttons, it
        // closes. Code 1 then refreshes the list.
        if (mMore.getVisibility() == View.GONE) {
          toggleInputMethod(false);
          mMore.setVisibility(View.VISIBLE);
          mBtnContainer.setVisibility(View.VISIBLE);
          mEmotionsContainer.setVisibility(View.GONE);
        } else {
          if (mEmotionsContainer.getVisibility() == View.VISIBLE) {
            mBtnContainer.setVisibility(View.VISIBLE);
            mEmotionsContainer.setVisibility(View.GONE);
          } else {
            mMore.setVisibility(View.GONE);
          }
        }
        getHandler().sendEmptyMessage(1);
        break;
      case R.id.et_sendmessage:
        // Tapping the input while the panel is open closes the panel and hides the emoji button.
        if (mMore.getVisibility() == View.VISIBLE) {
          mMore.setVisibility(View.GONE);
          iv_emoticons.setVisibility(View.GONE);
        }
        break;
      case R.id.iv_emoticons:
        getHandler().sendEmptyMessage(1);
        // Flips between the emoji panel, with the keyboard hidden and a keyboard icon shown, and
        // typing, with the panel hidden, the input focused and the keyboard shown. isKeyBoard
        // records which one is showing.
        if (isKeyBoard) {
          mMore.setVisibility(View.VISIBLE);
          mBtnContainer.setVisibility(View.GONE);
          mEmotionsContainer.setVisibility(View.VISIBLE);
          iv_emoticons.setImageDrawable(getResources().getDrawable(R.drawable.chatting_setmode_keyboard_btn));
          toggleInputMethod(false);
          isKeyBoard = false;
        } else {
          //键盘模式
          mMore.setVisibility(View.GONE);
          iv_emoticons.setImageDrawable(getResources().getDrawable(R.drawable.xxxq_srjpicon_4));
          isKeyBoard = true;
          mEditTextLayout.setVisibility(View.VISIBLE);
          mEditTextContent.requestFocus();
          toggleInputMethod(true);
          mButtonPressToSpeak.setVisibility(View.GONE);
        }
        break;
      case R.id.btn_send:
        sendTextMessage();
        break;
      case R.id.btn_set_mode_keyboard:
        // Leaving voice mode shows the input and keyboard and hides the talk button. It then picks
        // send or more by whether the input is empty; unlike the text watcher, this check does not
        // trim.
        mEditTextLayout.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        mButtonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        toggleInputMethod(true);
        mButtonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
          mButtonMore.setVisibility(View.VISIBLE);
          mSendMessage.setVisibility(View.GONE);
        } else {
          mButtonMore.setVisibility(View.GONE);
          mSendMessage.setVisibility(View.VISIBLE);
        }
        mMore.setVisibility(View.GONE);
        break;

      case R.id.btn_set_mode_voice:
        // Entering voice mode hides the keyboard, input, send button, emoji button and panel, and
        // shows the talk and more buttons. The button container is made visible so it is what
        // appears when the panel next opens.
        toggleInputMethod(false);
        mEditTextLayout.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        mButtonSetModeKeyboard.setVisibility(View.VISIBLE);
        mSendMessage.setVisibility(View.GONE);
        mButtonMore.setVisibility(View.VISIBLE);
        mButtonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.VISIBLE);
        mEmotionsContainer.setVisibility(View.GONE);
        mMore.setVisibility(View.GONE);
        break;

      case R.id.btn_take_picture:
        selectPicFromCamera();
        break;

      case R.id.btn_picture:
        selectPicFromLocal();
        break;

      case R.id.btn_location:
        // Passes 4 as the request code; onActivityResult treats results with that code as a
        // location to send.
        UIHelper.openBaiduMapActivity(mContext, 4, true);
        break;
      case R.id.btn_press_to_feed:
         UIHelper.openFeedBackActivity(mContext);
        break;
      default:
        break;
    }
  }


  private void selectPicFromLocal() {
    Intent intent;
    if (Build.VERSION.SDK_INT < 19) {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");

    } else {
      intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);

    }
    startActivityForResult(intent, 19);
  }

  // Needs external storage. The file is named by the current milliseconds under the app image
  // path, its parent folders are created, and it is passed as EXTRA_OUTPUT so the camera writes
  // there. The result with request code 18 then sends that file.
  public void selectPicFromCamera() {
    if (!CommonUtil.isExitsSdcard()) {
      UIHelper.toast(mContext, "SD卡不存在，不能拍照");
      return;
    }

    cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
    cameraFile.getParentFile().mkdirs();
    startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 18);
  }

  // Turns a picked image uri into a file path. With a cursor it reads the "_data" column of the
  // first row; a missing column, an empty cursor, null or the text "null" shows a not-found toast.
  // Without a cursor, the uri's own path is used if that file exists.
  private void sendPicByUri(Uri selectedImage) {
    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
    if (cursor != null) {
      int columnIndex = cursor.getColumnIndex("_data");
      String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
      cursor.close();

      if (picturePath == null || picturePath.equals("null")) {
        UIHelper.toast(mContext, "文件不存在");
        return;
      }
      sendPicture(picturePath);
    } else {
      File file = new File(selectedImage.getPath());
      if (file.exists()) {
        sendPicture(selectedImage.getPath());
      } else {
        UIHelper.toast(mContext, "文件不存在");
        return;
      }

    }

  }

  // Sends the input exactly as typed, and an empty input does nothing. The row appears first with
  // SENDING status, the input is cleared, and the send then runs in the background.
  private void sendTextMessage() {
    String content = mEditTextContent.getText().toString();
    if (content.length() > 0) {
      TextMessage textMessage = TextMessage.obtain(content);
      UIMessage uiMessage = messageWrap();
      uiMessage.setContent(textMessage);
      mChatAdapter.addData(uiMessage);
      mEditTextContent.setText("");
      sendMessage(uiMessage);
    }
  }

  // Shows the image row at once, then queues the send on the worker thread, and sendMessage starts
  // its own thread from there. The same file uri is passed as both uri arguments.
  private void sendPicture(final String path) {
    Uri uri = Uri.fromFile(new File(path));
    ImageMessage imgMsg = ImageMessage.obtain(uri, uri);
    final UIMessage uiMessage = messageWrap();
    uiMessage.setContent(imgMsg);
    mChatAdapter.addData(uiMessage);
    mWorkHandler.post(new Runnable() {
      public void run() {
        sendMessage(uiMessage);
      }
    });
  }

  private void sendLocationMsg(double latitude, double longitude, String locationAddress, Uri uri) {
    LocationMessage locBody = LocationMessage.obtain(latitude, longitude, locationAddress, uri);
    UIMessage uiMessage = messageWrap();
    uiMessage.setContent(locBody);
    mChatAdapter.addData(uiMessage);
    sendMessage(uiMessage);
  }

  // Returns without a row if the recorded file is missing. length is the value from stopRecoding,
  // which the touch handler passes only when it is positive.
  private void sendVoice(String filePath, int length) {
    if (!(new File(filePath).exists())) {
      return;
    }

    Uri uri = Uri.parse(filePath);

    VoiceMessage voiceMessage = VoiceMessage.obtain(uri, length);
    UIMessage uiMessage = messageWrap();
    uiMessage.setContent(voiceMessage);
    mChatAdapter.addData(uiMessage);
    sendMessage(uiMessage);
  }


  // true shows the keyboard for the input with SHOW_IMPLICIT. false hides it only when the input
  // method manager reports itself active.
  public void toggleInputMethod(boolean isOpen) {
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (isOpen) {
      inputMethodManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_IMPLICIT);
    } else {
      if (inputMethodManager.isActive()) {
        inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With RESULT_OK, the codes mean: 19 a local image, 18 a camera photo, 4 a location, 20 finish
    // the screen, and 100 a forward target. Request code 3 is handled afterwards for any result
    // code.
    if (resultCode == RESULT_OK) {
      if (requestCode == 19) { // 发送本地图片
        if (data != null) {
          Uri selectedImage = data.getData();
          if (selectedImage != null) {
            sendPicByUri(selectedImage);
          }
        }
      } else if (requestCode == 18) {
        // Any photo result with a null cameraFile, or with no file written, sends nothing.
        if (cameraFile != null && cameraFile.exists()) {
          sendPicture(cameraFile.getAbsolutePath());
        }
      } else if (requestCode == 4) {
        // Missing coordinates default to 0, and a null or empty address skips the send.
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        String locationAddress = data.getStringExtra("address");
        Uri uri = data.getParcelableExtra("uri");
        if (locationAddress != null && !locationAddress.equals("")) {
          sendLocationMsg(latitude, longitude, locationAddress, uri);
        }
      } else if (20 == requestCode) {
        finish();
      } else if (100 == requestCode) {
        // The chosen conversation's user is saved as a stranger and marked shown. If it is this
        // same conversation, the same message object is also appended here. The send callbacks
        // only refresh the list and do not change shareMessage's status.
        UIConversation temp = data.getParcelableExtra("uiConversation");
        Stranger stranger = new Stranger(temp.getUserInfo(), temp.getTargetId());
        DBHelper.getInstance().getStrangerDBHelper().saveStranger(stranger);
        DBHelper.getInstance().getStrangerDBHelper().setIsShow(temp.getTargetId(), 1);
        if (temp.getTargetId().equals(uiConversation.getTargetId())) {
          messages.add(shareMessage);
        }
        RYController.getInstance().sendMessage(temp.getConversationType(), shareMessage.getContent(), temp.getTargetId(), new SendMessageCallback() {
          @Override
          public void onSuccess(int messageId) {
            getHandler().sendEmptyMessage(1);
          }

          @Override
          public void onProgress(int messageId, int progress) {
            getHandler().sendEmptyMessage(1);
          }

          @Override
          public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
            getHandler().sendEmptyMessage(1);
          }
        });
      }
    }
    // Results for request code 3 carry a messageId extra. Result code 1 copies text content to the
    // clipboard, 2 deletes the message, and 3 keeps it and opens the forward screen with request
    // code 100. An id of -1 or one not in the list does nothing.
    if (requestCode == 3 && data != null) {
      int messageId = data.getIntExtra("messageId", -1);
      if (messageId != -1) {
        final UIMessage uiMessage = getUIMessageById(messageId);
        if (uiMessage != null) {
          switch (resultCode) {
            case 1:
              if (uiMessage.getContent() instanceof TextMessage) {
                TextMessage text = (TextMessage) uiMessage.getContent();
                clipboard.setText(text.getContent());
              }
              break;
            case 2:
              // The row is removed only if the stored copy is deleted. The first row with that id
              // then leaves the list, and the view moves to one before the returned "position", or
              // to the last row when that extra is absent.
              if (RYController.getInstance().deleteMessage(uiMessage.getMessageId())) {
                for (int i = 0; i < messages.size(); i++) {
                  if (messages.get(i).getMessageId() == uiMessage.getMessageId()) {
                    messages.remove(i);
                    break;
                  }
                }
                mChatAdapter.notifyDataSetChanged();
                mChatList.setSelection(data.getIntExtra("position", mChatAdapter.getCount()) - 1);
              }
              break;
            case 3:
              shareMessage = uiMessage;
              UIHelper.openForwardActivity(mContext, 100);
              break;

            default:
              break;
          }
        }
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      mContext.unregisterReceiver(receiver);
      receiver = null;
    } catch (Exception e) {
    }
    // The worker thread ends once the sends already queued on it have run.
    if (mWorkHandler != null) {
      mWorkHandler.post(new Runnable() {
        public void run() {
          mLooper.quit();
        }
      });
    }
    if (VoicePlay.isPlaying) {
      VoicePlay.currentPlayListener.stopPlayVoice();
    }
    if (ConversationFragment.instance != null) {
      ConversationFragment.instance.getHandler().sendEmptyMessage(0);
    }
    instance = null;
  }

  // Searches only the loaded rows and returns null when the id is not among them.
  private UIMessage getUIMessageById(int messageId) {
    for (int i = 0; i < messages.size(); i++) {
      if (messages.get(i).getMessageId() == messageId) {
        return messages.get(i);
      }
    }
    return null;
  }

  private class NewMessageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

      try {
        UIMessage uimessage = intent.getParcelableExtra("message_obj");
        if (uimessage != null && uimessage.getTargetId().equals(uiConversation.getTargetId())) {
          if (uimessage.getMessageDirection() == MessageDirection.SEND) {
            uimessage.setAvatarId(AppApplication.user.getUserAvatarId());
            uimessage.setSex(AppApplication.user.getUserSex());
            mChatAdapter.addData(uimessage);
            getHandler().sendEmptyMessage(8);
          } else {
            if (uiConversation.getConversationType() == ConversationType.PRIVATE) {
              uimessage.setAvatarId(userInfo.getAvatarId());
              uimessage.setSex(userInfo.getSex());
              mChatAdapter.addData(uimessage);
              getHandler().sendEmptyMessage(8);
            } else if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
              mChatAdapter.addData(uimessage);
              getHandler().sendEmptyMessage(8);
            } else {
              com.sytavo.jiaoji.db.entity.Stranger stranger = DBHelper.getInstance().getStrangerDBHelper().getStrangerByRY(uimessage.getSenderUserId());
              if (stranger != null) {
                uimessage.setAvatarId(stranger.getAvatarid());
                uimessage.setSex(stranger.getSex());
                mChatAdapter.addData(uimessage);
                getHandler().sendEmptyMessage(8);
              }
            }

          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }


    }
  }

  // Builds an outgoing message for this conversation with SENDING status, the current time and the
  // user's avatar and sex. Its message id is set later by the send callbacks.
  private final UIMessage messageWrap() {
    UIMessage message = new UIMessage();
    message.setTargetId(uiConversation.getTargetId());
    message.setMessageDirection(MessageDirection.SEND);
    message.setSending(true);
    message.setSentTime(System.currentTimeMillis());
    message.setAvatarId(AppApplication.user.getUserAvatarId());
    message.setSex(AppApplication.user.getUserSex());
    message.setSentStatus(RongIMClient.SentStatus.SENDING);
    message.setConversationType(uiConversation.getConversationType());
    return message;
  }

  // Marks this conversation's stranger record as shown, then sends on a new thread. Each callback
  // writes the id and status onto the same message object the list shows, then posts code 8 so the
  // row redraws. Progress below 100 keeps the sending flag set; success clears it and sets SENT,
  // and an error sets FAILED.
  private void sendMessage(final UIMessage message) {
    try {
      DBHelper.getInstance().getStrangerDBHelper().setIsShow(uiConversation.getTargetId(), 1);
      new Thread(new Runnable() {
        @Override
        public void run() {


          RYController.getInstance().sendMessage(uiConversation.getConversationType(), message.getContent(), uiConversation.getTargetId(), new SendMessageCallback() {
            @Override
            public void onSuccess(int messageId) {
              message.setMessageId(messageId);
              message.setSentStatus(SentStatus.SENT);
              message.setSending(false);
              getHandler().sendEmptyMessage(8);
            }

            @Override
            public void onProgress(int messageId, int progress) {
              message.setMessageId(messageId);
              if (progress < 100) {
                message.setSending(true);
              }
              message.setProgressText(progress);
              getHandler().sendEmptyMessage(8);
            }

            @Override
            public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
              message.setMessageId(messageId);
              message.setSentStatus(SentStatus.FAILED);
              getHandler().sendEmptyMessage(8);
            }
          });
        }
      }).start();
    } catch (Exception e) {

    }

  }

  private void enterChatroom(final String id) {
    // The join runs after one second on the activity handler. Success posts 6 and failure posts 5,
    // and both show toasts.
    getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        RYController.getInstance().joinChatRoom(id, 50, new OperationCallback() {
          @Override
          public void onSuccess() {
            getHandler().sendEmptyMessage(6);
          }

          @Override
          public void onError(final RongIMClient.OperationCallback.ErrorCode errorCode) {
            getHandler().sendEmptyMessage(5);
          }
        });
      }
    }, 1000);

  }

  // Leaves the chatroom on the server first. The messaging-side quit runs in onFinishWork, whether
  // the request succeeded or not. The id must be numeric, or parseLong throws.
  private void quitChatroom(final String id) {
    ChatRoomManager.getInstance().quitChatRoom(Long.parseLong(id), new OnFunctionListener() {

      @Override
      public void onSuccess(Object object) {
      }

      @Override
      public void onFinishWork() {
        RYController.getInstance().quitChatRoom(id, null);
      }
    });
  }

  private void joinGroup(final String groupId, final String groupName) {
    // The join runs after one second. Success posts 4 and failure posts 3, and both show toasts.
    getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        RYController.getInstance().joinGroup(groupId, groupName, new OperationCallback() {
          @Override
          public void onSuccess() {
            getHandler().sendEmptyMessage(4);
          }

          @Override
          public void onError(final RongIMClient.OperationCallback.ErrorCode errorCode) {
            getHandler().sendEmptyMessage(3);
          }
        });
      }
    }, 1000);

  }

  // Leaves the discussion on the server, then quits the messaging group in onFinishWork, whatever
  // the outcome. A non-numeric id throws from parseLong.
  private void quitGroup(final String groupId) {
    DiscussManager.getInstance().quitDiscuss(Long.parseLong(groupId), new OnFunctionListener() {
      @Override
      public void onSuccess(Object object) {
      }

      @Override
      public void onFinishWork() {
        RYController.getInstance().quitGroup(groupId, null);
      }
    });
  }

  private class ListScrollListener implements OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
          // When scrolling stops with row 0 visible, the page before the top message is loaded
          // using its id. With no messages, the list is only refreshed.
          if (view.getFirstVisiblePosition() == 0) {
            if (messages != null && messages.size() != 0) {
              getChatMessages(messages.get(0).getMessageId());
            } else {
              getHandler().sendEmptyMessage(7);
            }
          }
          break;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
  }

  @Override
  public void onBackPressed() {
    // Clears unread status, then leaves according to the type, quitting chatrooms first. A group
    // not in the local table opens a dialog with cancel, quit, and save-then-quit. Quit leaves and
    // quits the group. Save-then-quit collects it on the server, fetches its detail, stores it
    // locally and then leaves.
    if (uiConversation != null) {
      RYController.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getTargetId());
      if (uiConversation.getConversationType() == ConversationType.CHATROOM) {
        quitChatroom(uiConversation.getTargetId());
        super.onBackPressed();
      }
      if (uiConversation.getConversationType() == ConversationType.PRIVATE) {
        super.onBackPressed();
      }
      if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
        super.onBackPressed();
      }
      if (uiConversation.getConversationType() == ConversationType.GROUP) {
        DiscussInfo discuss = (DiscussInfo) DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(uiConversation.getTargetId());
        if (discuss == null) {
          final AlertDialog builder = new AlertDialog.Builder(mContext).create();
          builder.show();
          View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit_group, null);
          quit_save_btn = (Button) view.findViewById(R.id.quit_save_btn);
          quit_btn = (Button) view.findViewById(R.id.quit_btn);
          cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
          cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              builder.dismiss();
            }
          });
          quit_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              // The screen closes before the group quit request starts.
              ChatActivity.super.onBackPressed();
              quitGroup(uiConversation.getTargetId());

            }
          });
          quit_save_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              try {
                // On success the detail is fetched, saved with did set to the target id, and the
                // inner onFinishWork dismisses and leaves. A failure, connection error, fail code
                // or JSON error on the collect request leaves without saving. The outer
                // onFinishWork only dismisses the dialog.
                DiscussManager.getInstance().discussCollect(Long.parseLong(uiConversation.getTargetId()), new OnFunctionListener(mContext) {

                  @Override
                  public void onSuccess(Object object) {

                    DiscussManager.getInstance().getDiscussDetail(uiConversation.getTargetId(), new OnFunctionListener() {

                      @Override
                      public void onSuccess(Object object) {

                        // Parsed with the inherited gson into DiscussDetail, then stored as a
                        // DiscussInfo.
                        DiscussDetail discuss = gson.fromJson((JsonElement) object, DiscussDetail.class);
                        DiscussInfo temp = new DiscussInfo(discuss);
                        temp.setDid(Long.parseLong(uiConversation.getTargetId()));
                        DBHelper.getInstance().getDiscussInfoDBHelper().saveDiscuss(temp);
                        showToast("保存到通讯录成功");

                      }

                      @Override
                      public void onFinishWork() {
                        super.onFinishWork();
                        builder.dismiss();
                        ChatActivity.super.onBackPressed();
                      }
                    });


                  }

                  @Override
                  public void onFinishWork() {
                    builder.dismiss();
                    super.onFinishWork();
                  }

                  @Override
                  public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    ChatActivity.super.onBackPressed();

                  }

                  @Override
                  public void onConnectError() {
                    super.onConnectError();
                    ChatActivity.super.onBackPressed();
                  }

                  @Override
                  public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                    ChatActivity.super.onBackPressed();
                  }

                  @Override
                  public void onJsonError() {
                    super.onJsonError();
                    ChatActivity.super.onBackPressed();
                  }
                });

              } catch (Exception e) {

              }

            }
          });

          // Clearing these flags lets the dialog window take focus and the soft keyboard. The
          // content view is set after show() because AlertDialog installs its own layout when
          // first shown.
          builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
          builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
          builder.getWindow().setContentView(view);

        } else {
          super.onBackPressed();
        }
      }
    } else {
      super.onBackPressed();
    }

  }

  class PressToSpeakListen implements OnTouchListener {
    @SuppressLint("Wakelock")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Records while the button is held. Down starts recording, moving above the button's top
      // edge (y below 0) switches the hint to release-to-cancel, and up sends or discards. Any
      // other action, such as cancel, discards. Returning true on down keeps the rest of the
      // gesture coming to this view.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Returning false here means this view gets no more events for the gesture.
          if (!CommonUtil.isExitsSdcard()) {
            UIHelper.toast("发送语音需要sdcard支持！");
            return false;
          }
          try {
            v.setPressed(true);
            wakeLock.acquire();
            if (VoicePlay.isPlaying) {
              VoicePlay.currentPlayListener.stopPlayVoice();
            }
            mRecordingContainer.setVisibility(View.VISIBLE);
            mRecordingHint.setTextColor(Color.parseColor("#8a8a8a"));

            mRecordingHint.setText("上滑取消发送");
            mRecordingHint.setBackgroundResource(R.drawable.recording_text_bg);
            voiceRecorder.startRecording();
          } catch (Exception e) {
            // Undoes every step of the start: the pressed state, the wake lock, the partial
            // recording and the hint.
            v.setPressed(false);
            if (wakeLock.isHeld()) {
              wakeLock.release();
            }
            if (voiceRecorder != null) {
              voiceRecorder.discardRecording();
            }
            mRecordingContainer.setVisibility(View.INVISIBLE);
            return false;
          }
          isRecord = true;
          return true;
        case MotionEvent.ACTION_MOVE: {
          if (event.getY() < 0) {
            mRecordingHint.setText("松开取消发送");
            mRecordingHint.setTextColor(getResources().getColor(R.color.white));
            mRecordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);

          } else {
            mRecordingHint.setText("上滑取消发送");
            mRecordingHint.setTextColor(Color.parseColor("#8a8a8a"));
            mRecordingHint.setBackgroundResource(R.drawable.recording_text_bg);
          }
          return true;
        }
        case MotionEvent.ACTION_UP:
          v.setPressed(false);
          mRecordingContainer.setVisibility(View.INVISIBLE);
          if (wakeLock.isHeld()) {
            wakeLock.release();
          }
          // A release above the button's top edge discards the recording.
          if (event.getY() < 0) {
            // discard the recorded audio.
            voiceRecorder.discardRecording();

          } else {
            // stop recording and send voice file
            int length = voiceRecorder.stopRecoding();
            // A positive length sends the voice, -1011 shows the no-permission toast, and any
            // other value (0 or another negative) shows the too-short toast.
            if (length > 0) {
              sendVoice(voiceRecorder.getVoiceFilePath(), length);
            } else if (length == -1011) {
              UIHelper.toast("无录音权限");
            } else {
              UIHelper.toast("录音时间太短");
            }
          }
          isRecord = false;
          return true;
        default:
          // Any other action, such as cancel, hides the hint, releases the lock and discards the
          // recording, clearing isRecord.
          mRecordingContainer.setVisibility(View.INVISIBLE);
          if (wakeLock.isHeld()) {
            wakeLock.release();
          }
          if (voiceRecorder != null) {
            voiceRecorder.discardRecording();
          }
          isRecord = false;
          return false;
      }
    }
  }


}
