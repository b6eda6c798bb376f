/*
 * A swipeable card that shows one user's profile (avatar, name, sex and age, distance, area,
 * signature and labels), or a no-data panel when there is no user. setData fills the child views
 * and sets isHaveData, which decides whether touches do anything. While the finger is down,
 * onTouchEvent makes the content follow horizontal drags through scrollTo. On release, the card
 * either slides off-screen and the right or left listener is called from myHandler, or it slides
 * back. Every animated slide is a Scroller run that computeScroll advances frame by frame, and the
 * two swipe listeners must be set before the first swipe, because the handler calls them directly.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.IntersectionUser;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class IntersectionView extends RelativeLayout {

    private LayoutInflater inflater;

    private Context mContext;

    private ImageView intersection_avatar;
    private TextView intersection_name;
    private SexAndAge3 intersection_age;
    private TextView intersection_area;
    private TextView intersection_sign;
    private View intersection_line_own;
    private TextView intersection_text;
    private PredicateLayout intersection_pl;
    private RelativeLayout intersection_no_data;
    private TextView intersection_no_data_tx;
    private RelativeLayout intersection_hava_data;
    private SexAndAge3 intersection_distance;

    /**
     * Drives every animated slide: onTouchEvent, reset, moveFromLeft and moveFromRight start runs
     * on it, and computeScroll reads its current offset on each frame.
     */
    private Scroller scroller = new Scroller(getContext());
    private String color[] = { "ff7053", "ff8828", "bed400", "74d600", "ff4765", "00d2bc", "00b3ee", "4699ff", "ff179a", "ffa42d", "dab900", "ff3a43" };

    private OnMoveListener Move;
    private OnLeftMoveListener leftMove;
    private OnRightMoveListener rightMove;
    private OnEndMoveListener endMove;

    /**
     * Distance in pixels between touch-down and release beyond which a release counts as a swipe;
     * for example, a release 250 px right of the touch-down is a right swipe, and one 150 px away
     * snaps back.
     */
    private int swipeWidth = 200;

    public interface OnMoveListener {
        void onMove(boolean Move);
    }

    public interface OnLeftMoveListener {
        void onLeftMove();
    }

    public interface OnRightMoveListener {
        void onRightMove();
    }

    public interface OnEndMoveListener {
        void onEndMove();
    }

    public IntersectionView(Context context) {
        super(context);
    }

    public IntersectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IntersectionView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_intersection_view, this);
        intersection_hava_data = (RelativeLayout) findViewById(R.id.intersection_hava_data);
        intersection_avatar = (ImageView) findViewById(R.id.intersection_avatar);
        intersection_name = (TextView) findViewById(R.id.intersection_name);
        intersection_age = (SexAndAge3) findViewById(R.id.intersection_age);
        intersection_area = (TextView) findViewById(R.id.intersection_area);
        intersection_sign = (TextView) findViewById(R.id.intersection_sign);
        intersection_line_own = findViewById(R.id.intersection_line_own);
        intersection_text = (TextView) findViewById(R.id.intersection_text);
        intersection_distance = (SexAndAge3) findViewById(R.id.intersection_distance);
        intersection_pl = (PredicateLayout) findViewById(R.id.intersection_pl);
        intersection_no_data = (RelativeLayout) findViewById(R.id.intersection_no_data);
        intersection_no_data_tx = (TextView) findViewById(R.id.intersection_no_data_tx);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view, and the listener calls run there rather than on the worker threads. what ==
     * 1 means a right swipe, and any other value means left.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (1 == msg.what) {
                rightMove.onRightMove();
            } else {
                leftMove.onLeftMove();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Set only by setData; false until data is given and again after setData(null).
     */
    private boolean isHaveData;

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when there is no data, so the card neither moves nor passes
        // the gesture on.
        if (!isHaveData) {
            return true;
        }
        final int action = MotionEventCompat.getActionMasked(event);

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_UP:
            // Worked case: with width 1080, a drag to scrollX -300 starts a slide of dx = -1080 -
            // (-300) = -780, ending at scrollX -1080, with the content fully off to the right.
            if (x - downX > swipeWidth) {
                scroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, 500);
                postInvalidate();
                // The worker waits 200 ms before posting, so the right listener runs while the 500
                // ms slide is still under way.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        myHandler.sendEmptyMessage(1);
                    }
                }).start();
            } else if (x - downX < -swipeWidth) {
                // Mirrors the right swipe with the opposite sign, sliding the content off to the
                // left, and then posts message 0 for the left listener.
                scroller.startScroll(getScrollX(), 0, getWidth() + getScrollX(), 0, 500);
                postInvalidate();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        myHandler.sendEmptyMessage(0);
                    }
                }).start();
            } else {
                // A release inside the threshold animates scrollX back to 0 from wherever the drag
                // left it.
                scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A mostly vertical move goes to the default RelativeLayout handling and leaves the
            // scroll position unchanged, so vertical gestures do not drag the card sideways.
            if (Math.abs(downY - y) > Math.abs(downX - x)) {
                return super.onTouchEvent(event);
            }
            // scrollX is touch-down minus current x, so dragging the finger right makes scrollX
            // negative and moves the content right under it.
            scrollTo(downX - x, 0);
            return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (null == scroller)
            return;

        // computeScrollOffset returns true only while a run is active, and scrollTo invalidates on
        // change, which keeps this called until the run ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    public void reset() {
        // Returns the card to scrollX 0 over 500 ms from any offset, the same as a short release.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
        postInvalidate();
    }

    /**
     * Touch-down coordinates in view-relative pixels, recorded on ACTION_DOWN and compared against
     * on every move and on release.
     */
    int downX;
    int downY;

    public void setLeftMoveListener(OnLeftMoveListener l) {
        leftMove = l;
    }

    public void setRightMoveListener(OnRightMoveListener l) {
        rightMove = l;
    }

    public void setMoveListener(OnMoveListener l) {
        Move = l;
    }

    public void setEndMoveListener(OnEndMoveListener l) {
        endMove = l;
    }

    public void setAvatar(String file) {

    }

    public void setName(String name) {
        intersection_name.setText(name);
    }

    public void setAge(int age) {
        intersection_age.setAge(age);
    }

    public void setArea(String area) {
        intersection_area.setText(area);
    }

    public void setSign(String sign) {
        intersection_sign.setText(sign);
    }

    public void setText(String text) {
        intersection_text.setText(text);
    }

    public void setIntersection_distance(String text) {
        // A null or empty distance hides the distance badge instead of showing empty text.
        if (text != null && !text.equals("")) {
            intersection_distance.setLBS(text);
            intersection_distance.setVisibility(VISIBLE);
        } else {
            intersection_distance.setVisibility(GONE);
        }
    }

    public void addLabel(TextView tv) {
        intersection_pl.addView(tv);
    }

    public void setData(final IntersectionUser data) {
        // A null user shows the no-data panel and turns swiping off until real data arrives.
        if (data == null) {
            intersection_no_data.setVisibility(VISIBLE);
            intersection_hava_data.setVisibility(GONE);
            isHaveData = false;
        } else {
            isHaveData = true;
            ImageLoaderUtil.displayAvatar(intersection_avatar, data.getAvatarid(), data.getGender());
            intersection_no_data.setVisibility(GONE);
            intersection_hava_data.setVisibility(VISIBLE);
            intersection_avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A uid of 0 leaves the avatar tap with no effect; any other uid opens that
                    // user's stranger profile.
                    if (data.getUid() == 0) {
                        return;
                    }
                    UserInfoHelper userInfoHelper = new UserInfoHelper(mContext);
                    userInfoHelper.showStranger(data.getUid());
                }
            });
            intersection_name.setText(data.getUname());
            intersection_age.setAge(data.getAge());
            intersection_age.setVisibility(View.VISIBLE);
            if (data.getLBS() != null && !data.getLBS().equals("")) {
                intersection_distance.setLBS(data.getLBS());
                intersection_distance.setVisibility(VISIBLE);
            } else {
                intersection_distance.setVisibility(GONE);
            }
            // The numeric stayIn code is turned into a string and looked up in the city database
            // for the area text.
            intersection_area.setText(DBHelper.getInstance().getCityDBHelper().getArea(data.getStayIn() + ""));
            if (data.getSign() == null) {
                intersection_sign.setVisibility(View.GONE);
                intersection_line_own.setVisibility(View.GONE);
            } else {
                intersection_sign.setVisibility(View.VISIBLE);
                intersection_line_own.setVisibility(View.VISIBLE);
                intersection_sign.setText(data.getSign());
                // A signature longer than one line is left-aligned, and a single line is centred.
                if (intersection_sign.getLineCount() > 1) {
                    intersection_sign.setGravity(Gravity.LEFT);
                } else {
                    intersection_sign.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
            intersection_age.setSex(data.getGender());
            // Gender 1 gets the heading with the male pronoun, and every other value gets the
            // female one.
            if (data.getGender() == 1) {
                intersection_text.setText("他与你的交集");
            } else {
                intersection_text.setText("她与你的交集");
            }

            // TypeToken keeps the generic ArrayList<Label> type so Gson can build Label objects;
            // tags is expected to be a JSON array.
            java.lang.reflect.Type listType = new TypeToken<ArrayList<Label>>() {
            }.getType();
            ArrayList<Label> labelData = new Gson().fromJson(data.getTags(), listType);

            setLabel(labelData);
        }
    }

    public void setLabel(ArrayList<Label> labelData) {
        // Clearing first means repeated calls replace the labels instead of adding to them; a null
        // list leaves the area empty.
        intersection_pl.removeAllViews();
        if (labelData == null) {
            return;
        }
        for (int i = 0; i < labelData.size(); i++) {
            LabelTextView tv = new LabelTextView(mContext);
            Label tag = labelData.get(i);
            if (tag == null) {
                // Stops at the first null entry, so labels after it are not shown.
                return;
            }
            tv.setText(tag.getWord());
            tv.setPadding(18, 3, 18, 3);
            // Labels whose same flag is not 1 get mode 3; those with same == 1 keep the default
            // look.
            if (tag.getSame() != 1) {
                tv.setMode(3);
            }
            tv.setTextColor(getResources().getColor(R.color.white));
            intersection_pl.addView(tv);
        }
    }

    public void set_no_data_tx_btn(OnClickListener l) {
        intersection_no_data_tx.setOnClickListener(l);
    }

    public void moveFromLeft() {
        // Starts at scrollX = width, with the content off to the left, and slides it into place at
        // 0 over 500 ms.
        scroller.startScroll(getWidth(), 0, -getWidth(), 0, 500);
        postInvalidate();
    }

    public void moveFromRight() {
        // Starts at scrollX = -width, with the content off to the right, and slides it into place
        // at 0.
        scroller.startScroll(-getWidth(), 0, getWidth(), 0, 500);
        postInvalidate();
    }

    public boolean getIsHaveData() {
        return isHaveData;
    }
}
