/*
 * Shows background images in a ViewPager and advances the page every four seconds when an image
 * string is given. newInstance stores that comma-separated string and a flag as arguments.
 * onCreateView splits the string, builds one placeholder ImageView per entry and starts the timer.
 * The pager adapter loads each entry into its matching view when the page is created. The timer is
 * handler message 0, which re-posts itself and wraps bgPosition back to the first page.
 */
package com.sytavo.jiaoji.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 图片轮播
 */
public class PictureCarouselFragment extends BaseFragment {
    private String bgimg;
    private String[] bgimgs;
    private List<ImageView> imageViews = new ArrayList<>();
    private ImageView imageView;
    private ViewPager viewpager;
    /**
     * Index of the page that the next tick shows; it is incremented after each use.
     */
    private int bgPosition;
    private boolean isDisplayDelete;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            // Each tick posts the next one, so ticks keep rescheduling only while getActivity() is
            // non-null; once the fragment is detached the chain stops.
            case 0:
                if (getActivity() != null) {
                    // Example with three images: ticks show pages 0, 1 and 2, then bgPosition
                    // reaches 3 and wraps to 0.
                    if (bgPosition >= bgimgs.length) {
                        bgPosition = 0;
                    }
                    viewpager.setCurrentItem(bgPosition++);
                    //每隔4秒循环一次
                    getHandler().sendEmptyMessageDelayed(0, 4000);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Packs the image string and flag into the arguments that onCreateView reads.
     */
    public static PictureCarouselFragment newInstance(String bgimg, boolean isDisplayDelete) {
        PictureCarouselFragment temp = new PictureCarouselFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bgimg", bgimg);
        bundle.putBoolean("isDisplayDelete", isDisplayDelete);
        temp.setArguments(bundle);
        return temp;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_picture_carousel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Clearing keeps views from an earlier onCreateView out of the new pager when the view is
        // recreated.
        imageViews.clear();
        bgimg = getArguments().getString("bgimg");
        isDisplayDelete = getArguments().getBoolean("isDisplayDelete");
        // A null or empty string gives a single placeholder page and no timer.
        if (bgimg != null && !bgimg.equals("")) {
            // Example: a string with two comma-separated entries gives two placeholder views, one
            // per page, sharing indexes with bgimgs.
            bgimgs = bgimg.split(",");
            for (int i = 0; i < bgimgs.length; i++) {
                imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.beijingqiang);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
            }
            // The timer starts whenever the string is non-empty, even with one entry; bgimgs is
            // set first so that ticks can read its length.
            getHandler().sendEmptyMessageDelayed(0, 4000);
        } else {
            imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.beijingqiang);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
        // The adapter is attached only after imageViews is filled, since getCount reads its size.
        viewpager.setAdapter(new MyPagerAdapter());
        return view;
    }

    /**
     * Pages are the views prebuilt in imageViews; each view is also the page key returned by
     * instantiateItem and compared by identity in isViewFromObject.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ImageView imageView = imageViews.get(position);
            if (bgimg != null && !bgimg.equals("")) {
                // The image is requested each time the page is created, using the same index into
                // bgimgs and imageViews.
                ImageLoaderUtil.displayBgImage(imageView, bgimgs[position]);
                ((ViewPager) container).addView(imageViews.get(position));
            } else {
                ((ViewPager) container).addView(imageViews.get(position));
            }
            return imageViews.get(position);
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
