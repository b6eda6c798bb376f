/*
 * Activity that lists eight label categories down one side and pages through eight
 * LabelListFragment pages in a ViewPager. Each category is a TextView followed by a 1-pixel grey
 * divider. Tapping a category moves the pager to the same position, and selecting a page
 * highlights the matching category. Category views, fragments and adapter titles are matched by
 * index 0 to 7, so all three must stay in the same order and of the same length.
 */
package com.sytavo.jiaoji.ui.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingAdapter;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class LabelList extends BaseActivity {

    private ActionBarView title;
    private ViewPager pager;
    private ContactPagerAdapter pagetAdapter;
    public List<Fragment> mFragments = new ArrayList<Fragment>();
    private String labelCate[] = {"热门", "运动体育", "艺术娱乐", "情感交友", "生活与家", "知识领域", "职场行业", "风格人群"};
    private LinearLayout edit_user_label_ll;
    private ArrayList<TextView> cateTextView = new ArrayList<TextView>();
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View subView = mInflater.inflate(R.layout.activity_label_list, null);
        this.setContentView(subView);
        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("标签");
        title.setLeftBtnListener("返回", new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBottomLineGONE();
        pager = (ViewPager) findViewById(R.id.viewpager);
        edit_user_label_ll = (LinearLayout) findViewById(R.id.edit_user_label_ll);

        // Each pass adds two children, the label and its divider, so the layout ends up with 16
        // children while cateTextView keeps only the 8 labels.
        for (int i = 0, size = labelCate.length; i < size; i++) {
            final int ii = i;
            TextView tv = new TextView(mContext);
            tv.setText(labelCate[i]);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            // setPadding takes pixels, while setTextSize(14) is in scaled pixels.
            tv.setPadding(30, 20, 30, 20);
            tv.setTextSize(14);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager move and the highlight run directly, so tapping the current
                    // category still refreshes its highlight.
                    pager.setCurrentItem(ii);
                    selectTextColor(ii);
                }
            });
            edit_user_label_ll.addView(tv);
            View v = new View(mContext);
            ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            v.setLayoutParams(lp2);
            v.setBackgroundColor(0xffd0d0d0);
            edit_user_label_ll.addView(v);
            cateTextView.add(tv);

        }
        pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        // 添加8个界面
        mFragments.add(new LabelListFragment(1));
        mFragments.add(new LabelListFragment(2));
        mFragments.add(new LabelListFragment(3));
        mFragments.add(new LabelListFragment(4));
        mFragments.add(new LabelListFragment(5));
        mFragments.add(new LabelListFragment(6));
        mFragments.add(new LabelListFragment(7));
        mFragments.add(new LabelListFragment(8));
        pager.setAdapter(pagetAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                selectTextColor(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        instance = this;
        // ViewPager does not report the initial page through onPageSelected, so the first category
        // is highlighted here.
        selectTextColor(0);
    }

    /**
     * Gives the selected label an opaque white background and clears all the others to
     * transparent. A value of num outside 0 to 7 leaves every label transparent.
     */
    protected void selectTextColor(int num) {
        for (int i = 0; i < cateTextView.size(); i++) {
            if (num == i) {
                cateTextView.get(i).setBackgroundColor(0xffffffff);
            } else {
                cateTextView.get(i).setBackgroundColor(0x00000000);
            }
        }
    }

    public static LabelList instance;

    public class ContactPagerAdapter extends PagerSlidingAdapter {
        /**
         * getPageTitle indexes this array by pager position, so it needs at least as many entries
         * as mFragments or it throws.
         */
        private final String[] TITLES = {"热门", "运动体育", "艺术娱乐", "情感交友", "生活与家", "知识领域", "职场行业", "风格人群"};

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getNum(int position) {
            // Every page reports 0 as its number.
            return 0;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }


}
