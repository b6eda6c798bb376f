/*
 * Hosts a category-tabbed label picker. Eight UserLabelFragment pages sit in a ViewPager that
 * changes page only when a row in the left-hand category list is tapped. Every page gets the same
 * currentLabels list, which is seeded from the "labelsOld" intent extra. The "完成" title button
 * checks the label count, uploads every current label with mode 1 through HttpUtil.addTags, then
 * reloads the tags through UserManager. It stores those tags and the user in the local databases,
 * marks the app as logged in and opens the main screen. A per-user overlay, tracked in shared
 * preferences, shows until the user dismisses it.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EditUserLabelActivity1 extends BaseActivity {

    /**
     * 标签设置页面
     */
    private ViewPager pager;
    private ContactPagerAdapter pagetAdapter;
    /**
     * Read by ContactPagerAdapter for its count and items, so it must be filled before setAdapter
     * is called in onCreate; it holds the eight pages in the same order as labelCate.
     */
    public List<Fragment> mFragments=new ArrayList<Fragment>();
    private ActionBarView title;
    public static EditUserLabelActivity1 instance;
    private ImageView edit_label_first;
    private ImageView edit_label_first_bg;
    private ImageView edit_label_first_bottom;
    private NumberProgressBar numberbar;
    private ArrayList<Label> labelsOld;
    /**
     * Label texts shared by reference with every page fragment; the 完成 button reads whatever this
     * list holds at click time.
     */
    private ArrayList<String> currentLabels = new ArrayList<>();
    private LinearLayout edit_user_label_ll;
    /**
     * The order here fixes page indexes: row i calls setCurrentItem(i), so this array must stay
     * aligned with the fragment order and with ContactPagerAdapter.TITLES.
     */
    private String[] labelCate = new String[]{"热门", "运动体育", "艺术娱乐", "情感交友",
            "生活与家", "知识领域", "职场行业", "风格人群"};
    /**
     * Parallel to labelCate: index j holds the row view here and its indicator line in
     * cateLeftLineView, and selectTextColor toggles both.
     */
    private ArrayList<View> cateLeftItemView = new ArrayList<>();
    private ArrayList<View> cateLeftLineView = new ArrayList<>();
    /**
     * Reused across taps and cleared before each rebuild, so repeated taps do not send duplicate
     * labels.
     */
    private ArrayList<Label> uploadData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View windowView=LayoutInflater.from(this).inflate(R.layout.activity_edit_user_label1, null);
        setContentView(windowView);
        Intent it = getIntent();
        // May be null when the extra is absent; that case is turned into an empty list further
        // down.
        labelsOld = it.getParcelableArrayListExtra("labelsOld");
        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("热门标签");
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        title.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // The test is size + 1 >= 5, so 4 labels already pass (4 + 1 = 5) and 3 labels
                // open the minimum-count dialog instead.
                if (currentLabels.size() + 1 >= 5) {
                    uploadData.clear();
                    for (String str : currentLabels) {
                        Label l = new Label();
                        l.setWord(str);
                        // Every label is sent with mode 1, the mode
                        // EditUserLabelFragment.checkDifferent gives to newly added labels.
                        l.setMode(1);
                        uploadData.add(l);
                    }
                    // Only onSuccess is overridden, so the reload, the database writes and the
                    // navigation run only after the upload reports success.
                    HttpUtil.addTags(new Gson().toJson(uploadData), new OnFunctionListener(mContext) {
                        @Override
                        public void onSuccess(Object object) {
                            UserManager.getInstance().getTags(new OnFunctionListener(mContext) {
                                @Override
                                public void onSuccess(Object object) {
                                    // The server's list replaces the stored labels, and the user
                                    // record is saved and the login flag set before the main
                                    // screen opens and this activity finishes.
                                    ArrayList<Label> currentData = gson.fromJson((JsonElement) object, new TypeToken<ArrayList<Label>>() {
                                    }.getType());
                                    DBHelper.getInstance().getMyLabelDBHelper().saveLabel(currentData);
                                    DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                                    AppApplication.isLogin = true;
                                    MobclickAgent.onEvent(mContext, "reg");
                                    UIHelper.OpenMainActivity(mContext);
                                    finish();
                                }
                            });
                        }
                    });

                } else {
                    new HPDialog.Builder(mContext).setTitle("最少添加5个标签").setPositiveButton("确认", null).show();
                }
            }
        });
        title.setBottomLineGONE();

        pager = (ViewPager) findViewById(R.id.viewpager);
        // pages are switched only through the category list
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never receives a drag gesture.
                return true;
            }
        });
        edit_label_first = (ImageView) findViewById(R.id.edit_label_first);
        edit_label_first_bg = (ImageView) findViewById(R.id.edit_label_first_bg);
        edit_label_first_bottom = (ImageView) findViewById(R.id.edit_label_first_bottom);
        numberbar = (NumberProgressBar) findViewById(R.id.numberbar);
        edit_user_label_ll = (LinearLayout) findViewById(R.id.edit_user_label_ll);
        for (int i = 0; i < labelCate.length; i++) {
            // Copied into a final local so each click listener keeps its own row index.
            final int ii = i;
            View v = LayoutInflater.from(mContext).inflate(R.layout.label_list_left_item, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(ii);
                    selectTextColor(ii);
                }
            });
            TextView tv = (TextView) v.findViewById(R.id.label_list_left_item_tv);
            tv.setText(labelCate[i]);
            View lv = v.findViewById(R.id.label_list_left_item_v);
            cateLeftLineView.add(lv);
            cateLeftItemView.add(v);
            edit_user_label_ll.addView(v);
        }
        numberbar.setReachedBarColor(getResources().getColor(R.color.title_forth));
        numberbar.setProgressTextColor(getResources().getColor(R.color.title_forth));
        numberbar.setUnreachedBarColor(Color.parseColor("#919191"));
        pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        // Replacing null with an empty list lets the loop below and the fragments work without a
        // null check.
        if (labelsOld == null) {
            labelsOld = new ArrayList<Label>();
        }
        for (Label l : labelsOld) {
            // A label's tword takes precedence over its word when present, the same rule
            // EditUserLabelFragment applies to old labels.
            if (l.getTword() != null) {
                currentLabels.add(l.getTword());
            } else {
                currentLabels.add(l.getWord());
            }
        }
        // All eight pages get the same numberbar, root view and currentLabels list; the first
        // argument runs from 1 to 8, while page positions run from 0 to 7.
        mFragments.add(new UserLabelFragment(1, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(2, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(3, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(4, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(5, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(6, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(7, numberbar, windowView, currentLabels));
        mFragments.add(new UserLabelFragment(8, numberbar, windowView, currentLabels));
        pager.setAdapter(pagetAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted row in step with the visible page.
                selectTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        instance = this;

        // checkIsFirst calls getUserId on AppApplication.user, so the user must be set before this
        // activity opens.
        checkIsFirst();

        // Highlights the first row to match the pager's initial page 0.
        selectTextColor(0);
    }

    /**
     * Makes row i white with its indicator line visible and resets every other row; an i outside 0
     * to 7 leaves no row highlighted.
     */
    protected void selectTextColor(int i) {
        for (int j = 0; j < cateLeftItemView.size(); j++) {
            if (i == j) {
                cateLeftItemView.get(j).setBackgroundColor(Color.WHITE);
                cateLeftLineView.get(j).setVisibility(View.VISIBLE);
            } else {
                cateLeftItemView.get(j).setBackgroundColor(Color.TRANSPARENT);
                cateLeftLineView.get(j).setVisibility(View.GONE);
            }
        }
    }

    private void checkIsFirst() {
        // Mode 0 is Context.MODE_PRIVATE. The key joins the user id with a fixed suffix and
        // defaults to true, so the overlay shows once per user on this device.
        SharedPreferences mShared = mContext.getSharedPreferences("notice", 0);
        final SharedPreferences.Editor mEdit = mShared.edit();
        boolean isFirst = mShared.getBoolean(AppApplication.user.getUserId() + "isFirstEditLabel", true);
        if (isFirst) {
            edit_label_first.setVisibility(View.VISIBLE);
            edit_label_first.setImageResource(R.drawable.first_open_4);
            edit_label_first_bg.setVisibility(View.VISIBLE);
            edit_label_first_bottom.setVisibility(View.VISIBLE);
            edit_label_first_bottom.setImageResource(R.drawable.first_open_5);
            // Only a tap on the background layer hides the three overlay images and stores the
            // flag as false, so leaving without tapping shows the overlay again next time.
            edit_label_first_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    edit_label_first.setVisibility(View.GONE);
                    edit_label_first_bg.setVisibility(View.GONE);
                    edit_label_first_bottom.setVisibility(View.GONE);
                    mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstEditLabel", false);
                    mEdit.commit();
                }
            });
        }
    }

    /**
     * Serves pages from the outer mFragments list. TITLES repeats labelCate and is indexed by
     * position, so both arrays must keep eight entries in the same order.
     */
    public class ContactPagerAdapter extends PagerSlidingAdapter {
        private final String[] TITLES = new String[]{"热门", "运动体育", "艺术娱乐", "情感交友",
                "生活与家", "知识领域", "职场行业", "风格人群"};


        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getNum(int position) {
            // Returns 0 for every position.
            return 0;
        }
    }


}
