package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Title bar inflated from action_bar_view. Clicks on its child views are routed through onClick to
 * one listener per slot; a slot whose listener is null ignores clicks.
 */
public class ActionBarView extends FrameLayout implements View.OnClickListener {
    private ImageView mLeftImg;
    private Button mLeftBtn;
    private Button mRightBtn;
    private ImageView mRightImg;
    private TextView mTitle;
    private TextView right_btn_indicate;
    private View bar_line_view;
    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    private OnRightButtonClickListener mOnRightButtonClickListener;
    private OnTitleClickListener mOnTitleClickListener;
    private OnLeftImgClickListener mOnLeftImgClickListener;
    private OnRightImgClickListener mOnRightImgClickListener;
    private TextView left_text;
    private RelativeLayout left_img_rl;
    private RelativeLayout title_bg;

    /**
     * The stored listener is called from onClick when left_img_rl is clicked.
     */
    public void setLeftImg(int resId, OnLeftImgClickListener listener) {
        mLeftImg.setImageDrawable(getResources().getDrawable(resId));
        mLeftImg.setVisibility(View.VISIBLE);
        mOnLeftImgClickListener = listener;
    }

    public void setLeftImg(String URLpath, OnLeftImgClickListener listener) {
        ImageLoader.getInstance().displayImage(URLpath, mLeftImg);
        mLeftImg.setVisibility(View.VISIBLE);
        mOnLeftImgClickListener = listener;
    }

    /**
     * Keeps the image's layout space (INVISIBLE) and drops its listener, while hiddenLeftImg keeps
     * the listener for a later showLeftImg.
     */
    public void removeLeftImg() {
        mLeftImg.setVisibility(View.INVISIBLE);
        mOnLeftImgClickListener = null;
    }

    public void hiddenLeftImg() {
        mLeftImg.setVisibility(View.INVISIBLE);
    }

    public void showLeftImg() {
        mLeftImg.setVisibility(View.VISIBLE);
    }

    public void setRightImg(int resId) {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setRightImg(OnRightImgClickListener listener) {
        mRightImg.setVisibility(View.VISIBLE);
        mOnRightImgClickListener = listener;
    }

    /**
     * Only acts when visi is true; false leaves right_img_one as it is. The listener goes directly
     * on right_img_one, so onClick never dispatches it.
     */
    public void setRightImg(boolean visi, OnClickListener listener) {
        if (visi) {
            findViewById(R.id.right_img_one).setVisibility(View.VISIBLE);
            findViewById(R.id.right_img_one).setOnClickListener(listener);
        }
    }

    public void setRightImg(int resId, OnRightImgClickListener listener) {
        mRightImg.setImageDrawable(getResources().getDrawable(resId));
        mRightImg.setVisibility(View.VISIBLE);
        mOnRightImgClickListener = listener;
    }

    public void setLeftImg(String URLpath, OnRightImgClickListener listener) {
        ImageLoader.getInstance().displayImage(URLpath, mLeftImg);

        mLeftImg.setVisibility(View.VISIBLE);
        mOnRightImgClickListener = listener;
    }

    public void removeRightImg() {
        mRightImg.setVisibility(View.INVISIBLE);
        mOnRightImgClickListener = null;
    }

    public void hiddenRightImg() {
        mRightImg.setVisibility(View.INVISIBLE);
    }

    public void showRightImg() {
        mRightImg.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE, so the right views give up their layout space, unlike removeRightImg and
     * removeRightButton, which use INVISIBLE.
     */
    public void removeRight() {
        mRightBtn.setVisibility(View.GONE);
        mRightImg.setVisibility(View.GONE);

        mOnRightButtonClickListener = null;
        mOnRightImgClickListener = null;
    }

    /**
     * Hides both sides with GONE and clears all five listeners. The title text itself stays
     * visible.
     */
    public void removeAll() {
        mLeftBtn.setVisibility(View.GONE);
        mLeftImg.setVisibility(View.GONE);

        mOnLeftButtonClickListener = null;
        mOnLeftImgClickListener = null;

        mRightBtn.setVisibility(View.GONE);
        mRightImg.setVisibility(View.GONE);

        mOnRightButtonClickListener = null;
        mOnRightImgClickListener = null;
        mOnTitleClickListener = null;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
     * minimum size.
     */
    public void setLeftBtnListener(String text, int drawable_left,
                                   OnLeftButtonClickListener listener) {
        Drawable img_left = getResources().getDrawable(drawable_left);
        img_left.setBounds(0, 0, img_left.getMinimumWidth(),
                img_left.getMinimumHeight());
        mLeftBtn.setCompoundDrawables(img_left, null, null, null);
        mLeftBtn.setText(text);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = listener;
    }

    /**
     * Returns the image so the caller can animate it. The image is made non-clickable, so taps
     * land on left_img_rl, which dispatches to this listener. The left button is hidden to keep
     * this slot to the image and text.
     */
    public ImageView setLeftImageAnimationListener(String text,
                                                   OnLeftImgClickListener listener) {
        Drawable img_left = getResources().getDrawable(R.drawable.jj_shaixuan_icon);
        mLeftImg.setImageDrawable(img_left);
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setClickable(false);
        left_text.setText(text);
        left_text.setVisibility(View.VISIBLE);
        left_img_rl.setVisibility(View.VISIBLE);
        mLeftBtn.setVisibility(View.GONE);
        mOnLeftImgClickListener = listener;
        return mLeftImg;
    }

    public void setLeftBtnListener(OnLeftButtonClickListener listener) {
        Drawable img_left = getResources().getDrawable(R.drawable.gy_sjjt_left);
        // Fixed bounds of 25 x 44 raw pixels, not dp.
        img_left.setBounds(0, 0, 25, 44);
        mLeftBtn.setCompoundDrawables(img_left, null, null, null);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = listener;
    }

    public void setLeftBtnListener(String text, OnLeftButtonClickListener listener) {
        // Clears any icon left by an earlier overload, so only text shows.
        mLeftBtn.setCompoundDrawables(null, null, null, null);
        mLeftBtn.setText(text);
        mLeftBtn.setVisibility(View.VISIBLE);
        mOnLeftButtonClickListener = listener;
    }

    public void removeLeftBtnListener() {
        mLeftBtn.setVisibility(View.INVISIBLE);
        mOnLeftButtonClickListener = null;
    }

    public void hiddenLeftBtn() {
        mLeftBtn.setVisibility(View.INVISIBLE);
    }

    public void showLeftBtn() {
        mLeftBtn.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, OnRightButtonClickListener listener) {
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = listener;
    }

    /**
     * Turns the button into a 22dp square with the icon as its background, and clears its text.
     * The size change stays on the layout params for any later right-button calls.
     */
    public void setRightButton(int resId, OnRightButtonClickListener listener) {
        Drawable img_right = getResources().getDrawable(resId);
        ViewGroup.LayoutParams params = mRightBtn.getLayoutParams();
        params.width = ToolUtil.Dp2Px(22f);
        params.height = ToolUtil.Dp2Px(22f);
        mRightBtn.setLayoutParams(params);
        mRightBtn.setBackgroundDrawable(img_right);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("");
        mOnRightButtonClickListener = listener;
    }

    public void setRightButtonListener(OnRightButtonClickListener listener) {
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = listener;
    }

    public void setRightButton(int resId, String text,
                               OnRightButtonClickListener listener) {
        Drawable img_left = getResources().getDrawable(resId);
        // Fixed 100 x 100 raw-pixel bounds.
        img_left.setBounds(0, 0, 100, 100);
        mRightBtn.setCompoundDrawables(img_left, null, null, null);
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = listener;
    }

    public void setRightButtonText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightButtonVisible(int visible) {
        mRightBtn.setVisibility(visible);
    }

    public String getRightButtonText() {
        return mRightBtn.getText().toString();
    }

    /**
     * stringID is shown as literal text, not looked up as a resource.
     */
    public void setRightButton(String stringID, int resId,
                               OnRightButtonClickListener listener) {
        mRightBtn.setText(stringID);
        mRightBtn.setBackgroundResource(resId);
        mRightBtn.setVisibility(View.VISIBLE);
        mOnRightButtonClickListener = listener;
    }

    public void removeRightButton() {
        // Text is cleared as well as hidden, so getRightButtonText returns "" afterwards.
        mRightBtn.setText("");
        mRightBtn.setVisibility(View.INVISIBLE);
        mOnRightButtonClickListener = null;
    }

    public void hiddenRightButton() {
        mRightBtn.setVisibility(View.INVISIBLE);
    }

    public void showRightButton() {
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initial state: the left button, right button and right image are INVISIBLE and the title is
     * GONE until a setTitle call. right_btn_indicate and bar_line_view get no click handling.
     */
    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.action_bar_view, this, true);
        mLeftImg = (ImageView) findViewById(R.id.left_img);
        mLeftImg.setOnClickListener(this);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.INVISIBLE);
        mLeftBtn.setOnClickListener(this);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.INVISIBLE);
        mRightBtn.setOnClickListener(this);
        left_text = (TextView) findViewById(R.id.left_img_text);
        left_img_rl = (RelativeLayout) findViewById(R.id.left_img_rl);
        left_img_rl.setOnClickListener(this);
        mRightImg = (ImageView) findViewById(R.id.right_img);
        mRightImg.setVisibility(View.INVISIBLE);
        mRightImg.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_text);
        title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        mTitle.setVisibility(View.GONE);
        mTitle.setOnClickListener(this);

        right_btn_indicate = (TextView) findViewById(R.id.right_btn_indicate);

        bar_line_view = findViewById(R.id.bar_line_view);
    }

    /**
     * Always shows the title and drops its compound drawable. A null or empty text keeps the
     * previous text.
     */
    public void setTitle(String text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setCompoundDrawables(null, null, null, null);
        if (text != null) {
            if (!"".equals(text)) {
                mTitle.setText(text);
            }
        }
    }

    public void setTitle(SpannableStringBuilder text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setCompoundDrawables(null, null, null, null);
        if (text != null) {
            // A String never equals a SpannableStringBuilder, so an empty builder is still set.
            if (!"".equals(text)) {
                mTitle.setText(text);
            }
        }
    }

    public void setTitleColor(int color) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextColor(color);
    }

    /**
     * The listener is stored only together with non-empty text. A null or empty text keeps the
     * previous text and listener.
     */
    public void setTitle(String text, OnTitleClickListener listener) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setCompoundDrawables(null, null, null, null);
        if (text != null) {
            if (!"".equals(text)) {
                mTitle.setText(text);
                mOnTitleClickListener = listener;
            }
        }
    }

    public void setTitle(int resId, String text) {
        Drawable img_left = getResources().getDrawable(resId);
        img_left.setBounds(0, 0, 100, 100);
        // The icon is placed on the right side of the title, at 100 x 100 raw pixels.
        mTitle.setCompoundDrawables(null, null, img_left, null);
        mTitle.setText(text);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(int resId, String text, OnTitleClickListener listener) {
        Drawable img_left = getResources().getDrawable(resId);
        img_left.setBounds(0, 0, 100, 100);
        mTitle.setCompoundDrawables(null, null, img_left, null);
        mTitle.setText(text);
        mTitle.setVisibility(View.VISIBLE);
        mOnTitleClickListener = listener;
    }

    public void setTitle(int stringID) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(stringID);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitleBackgroundColor(int color) {
        title_bg.setBackgroundColor(color);
        // A coloured title background also hides the bottom divider line.
        bar_line_view.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text:
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onClick(v);
                }
                break;
            case R.id.left_btn:
                if (mOnLeftButtonClickListener != null) {
                    mOnLeftButtonClickListener.onClick(v);
                }
                break;
            case R.id.left_img_rl:
                if (mOnLeftImgClickListener != null) {
                    mOnLeftImgClickListener.onClick(v);
                }
                break;
            case R.id.right_btn:
                if (mOnRightButtonClickListener != null) {
                    mOnRightButtonClickListener.onClick(v);
                }
                break;
            case R.id.right_img:
                if (mOnRightImgClickListener != null) {
                    mOnRightImgClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    public interface OnLeftButtonClickListener {
        public void onClick(View v);
    }

    public interface OnRightButtonClickListener {
        public void onClick(View v);
    }

    public interface OnTitleClickListener {
        public void onClick(View v);
    }

    public interface OnLeftImgClickListener {
        public void onClick(View v);
    }

    public interface OnRightImgClickListener {
        public void onClick(View v);
    }

    /**
     * Hides the badge when the unread count is 0. Otherwise it shows the count as plain digits,
     * e.g. 7 gives "7".
     */
    public void setRightButtonIndicate() {
        long systemMsgUnread = DBHelper.getInstance()
                .getSystemNoticeDBHelper().getUnreadCount();
        // 通知
        if (systemMsgUnread == 0) {
            right_btn_indicate.setVisibility(View.GONE);
        } else {
            right_btn_indicate.setVisibility(View.VISIBLE);
            right_btn_indicate.setText(systemMsgUnread + "");
        }
    }

    public void setBottomLineGONE() {
        bar_line_view.setVisibility(View.GONE);
    }
}
