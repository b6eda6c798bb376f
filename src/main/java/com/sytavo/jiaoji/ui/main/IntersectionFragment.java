/*
 * Shows a deck of three swipeable user cards, filled from a random-user request filtered by the
 * sex and distance values chosen in a screening popup. One shared list, data, holds the current
 * batch of users, and index points at the last user placed on a card. Swiping a card that has data
 * hides it, reveals the next card in the ring of three, and refills the hidden card with the next
 * user. Once the batch runs out, a new batch is requested. initData and tryAgain both reset index
 * to 0 when a batch arrives.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.IntersectionUser;
import com.sytavo.jiaoji.common.HttpUtil;
import com.sytavo.jiaoji.common.OnFunctionListener;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.IntersectionView;

import java.util.ArrayList;

public class IntersectionFragment extends BaseFragment {
    private ActionBarView title;
    private int myScreenSex = 2;       //筛选器性别
    private int myScreenArea = 1;      //筛选器距离
    /**
     * The three card views act as a ring: the card after card i is card (i + 1) % 3, so the deck
     * never needs more than three views.
     */
    private IntersectionView intersection_rl[] = new IntersectionView[3];
    private ArrayList<IntersectionUser> data = new ArrayList<IntersectionUser>();
    private ImageView iv;
    /**
     * Position in data of the user most recently assigned to a card. Swipes advance it, and it is
     * reset whenever a new batch arrives.
     */
    private int index = 0;
    PopupWindow mpw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, the filter values, data and index survive a
        // configuration change along with the fragment object.
        this.setRetainInstance(true);//加这个方法不会重复加载
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_main_intersection;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries a true isConflict flag, no views or listeners are set up
        // and no request is made.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        title = (ActionBarView) getView().findViewById(R.id.title);
        title.setTitle("交集");
        iv = title.setLeftImageAnimationListener("筛选", new ActionBarView.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh popup, seeded with the current filters. Confirming
                // stores the new filters and reloads all three cards from a new batch.
                mpw = PopupwindowHelper.getPopupwindowHelper(mContext).creatScreeningPopupWindow(mContext, myScreenSex, myScreenArea, new PopupwindowHelper.BackLinstener() {
                    @Override
                    public void onBackLinstener(int sex, int area) {
                        myScreenSex = sex;
                        myScreenArea = area;
                        initData(true, 0);
                    }
                }, title);
                // While the popup is open, the filter icon is drawn rotated by 180 degrees.
                // Dismissal puts the unrotated drawable back.
                iv.setImageBitmap(PictureHelper.rotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jj_shaixuan_icon), 180));
                mpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Animation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);// 设置动画持续时间
                        animation.setFillAfter(true);
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.jj_shaixuan_icon));
                    }
                });
            }
        });
        intersection_rl[0] = (IntersectionView) getView().findViewById(R.id.intersection_rl);
        intersection_rl[1] = (IntersectionView) getView().findViewById(R.id.intersection_rl1);
        intersection_rl[2] = (IntersectionView) getView().findViewById(R.id.intersection_rl2);
        for (int i = 0; i < 3; i++) {
            final int ii = i;
            intersection_rl[i].setLeftMoveListener(new IntersectionView.OnLeftMoveListener() {
                @Override
                public void onLeftMove() {
                    // Swipes on an empty card are ignored, so index never advances past a card
                    // that showed nothing.
                    if (intersection_rl[ii].getIsHaveData()) {
                        index++;
                        intersection_rl[ii].setVisibility(View.INVISIBLE);
                        // Example: swiping card 2 reveals card (2 + 1) % 3 = 0, and card 2 is then
                        // refilled while hidden.
                        intersection_rl[(ii + 1) % 3].setVisibility(View.VISIBLE);
                        intersection_rl[(ii + 1) % 3].moveFromRight();
                        // The card that was just swiped away is refilled, not the one now visible,
                        // so it is ready when the ring comes back to it.
                        getData(ii);
                    }
                }
            });
            intersection_rl[i].setRightMoveListener(new IntersectionView.OnRightMoveListener() {
                @Override
                public void onRightMove() {
                    if (intersection_rl[ii].getIsHaveData()) {
                        index++;
                        intersection_rl[ii].setVisibility(View.INVISIBLE);
                        intersection_rl[(ii + 1) % 3].setVisibility(View.VISIBLE);
                        intersection_rl[(ii + 1) % 3].moveFromLeft();
                        getData(ii);
                    }
                }
            });
            intersection_rl[i].set_no_data_tx_btn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryAgain();
                }
            });

        }
        // Fills all three cards from a first request.
        initData(true, 0);
        instance = this;
    }

    private void checkIsFirst() {
        // The flag is keyed by user id, so each account that signs in on the device sees the tip
        // once. The flag is written as soon as the tip is scheduled.
        final SharedPreferences mShared = mContext.getSharedPreferences("notice",
                Activity.MODE_PRIVATE);
        final SharedPreferences.Editor mEdit = mShared.edit();
        boolean isFirst = mShared.getBoolean(AppApplication.user.getUserId() + "isFirstIntersection", true);
        if (isFirst) {
            // Showing the tip is deferred by posting it to the title view's message queue.
            title.post(new Runnable() {
                @Override
                public void run() {
                    PopupwindowHelper.getPopupwindowHelper(mContext).createTips(0, title);
                }
            });
            mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstIntersection", false);
            mEdit.commit();

        }
    }

    /**
     * With isFirst true, all three cards are reloaded. Otherwise only the card at position
     * receives the first user of the new batch, because index has just been reset to 0.
     */
    private void initData(final boolean isFirst, final int position) {
        HttpUtil.getRandInter(AppApplication.user.getUserId(), myScreenSex, myScreenArea, AppApplication.user.getToken(), new OnFunctionListener() {
            @Override
            public void onSuccess(Object object) {
                index = 0;
                data = new Gson().fromJson((JsonElement) object, new TypeToken<ArrayList<IntersectionUser>>() {
                }.getType());
                if (data != null && data.size() != 0) {
                    if (isFirst) {
                        for (int i = 0; i < 3; i++) {
                            if (i < data.size()) {
                                intersection_rl[i].setData(data.get(i));
                            } else {
                                intersection_rl[i].setData(null);
                            }
                            intersection_rl[i].reset();

                        }
                        // Example: with a batch of 5 users, cards 0 to 2 get users 0 to 2 and
                        // index becomes 2. With a batch of 2 users, card 2 is emptied and index
                        // becomes 1.
                        index = Math.min(data.size(), 3) - 1;
                    } else {
                        // index is 0 here, so the refilled card shows the first user of the new
                        // batch.
                        intersection_rl[position].setData(data.get(index));
                        intersection_rl[position].reset();
                    }


                }
            }

            @Override
            public void noDataResult() {
                super.noDataResult();
                // An empty result clears the same cards that a successful result would have
                // filled.
                if (isFirst) {
                    for (int i = 0; i < 3; i++) {
                        intersection_rl[i].setData(null);
                        intersection_rl[i].reset();

                    }
                } else {
                    intersection_rl[position].setData(null);
                    intersection_rl[position].reset();
                }
            }
        });
    }

    private void getData(int position) {
        if (data != null) {
            // Example: with 5 users and index 3 after a swipe, user 3 goes onto the hidden card.
            // At index 5 the list is exhausted, so a new batch is fetched for just this card.
            if (index < data.size() && data.get(index) != null) {
                intersection_rl[position].setData(data.get(index));
                intersection_rl[position].reset();
            } else {
                initData(false, position);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    int downX, downY;
    public static IntersectionFragment instance;

    /**
     * Reloads all three cards the same way initData(true, 0) does. The difference is that its
     * listener is built with mContext.
     */
    private void tryAgain() {
        HttpUtil.getRandInter(AppApplication.user.getUserId(), myScreenSex, myScreenArea, AppApplication.user.getToken(), new OnFunctionListener(mContext) {
            @Override
            public void onSuccess(Object object) {
                index = 0;
                data = new Gson().fromJson((JsonElement) object, new TypeToken<ArrayList<IntersectionUser>>() {
                }.getType());
                if (data != null && data.size() != 0) {
                    for (int i = 0; i < 3; i++) {
                        if (i < data.size()) {
                            intersection_rl[i].setData(data.get(i));
                        } else {
                            intersection_rl[i].setData(null);
                        }
                        intersection_rl[i].reset();
                    }
                    index = Math.min(data.size(), 3) - 1;
                }
            }

            @Override
            public void noDataResult() {
                super.noDataResult();
                for (int i = 0; i < 3; i++) {
                    intersection_rl[i].setData(null);
                    intersection_rl[i].reset();

                }
            }

        });
    }


}
