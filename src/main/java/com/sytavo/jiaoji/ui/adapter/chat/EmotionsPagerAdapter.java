/*
 * The pager adapter only attaches and detaches pages that were all built beforehand and held in
 * views; nothing is created or destroyed here. Each page's key object is the page view itself,
 * which is why isViewFromObject compares by identity.
 */
package com.sytavo.jiaoji.ui.adapter.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the emoji keyboard; each page is a ready-made view (a grid of EmotionsAdapter).
 */
public class EmotionsPagerAdapter extends PagerAdapter {

    private List<View> views;

    public EmotionsPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object goes into and out of the container as the user pages, so it must
        // have no parent when added, or addView throws.
        View page = views.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Emoji grid cells: each item is a drawable name ("ee_1" .. "ee_35", "delete_expression")
     * shown as that drawable. The view is built here, so the resource id given is not inflated.
     */
    public static class EmotionsAdapter extends ArrayAdapter<String> {

        public EmotionsAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is always an ImageView, since this adapter creates nothing else.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                float density = getContext().getResources().getDisplayMetrics().density;
                image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Example at density 2: 12 px padding and cells 88 px high, which keeps them at 6
                // dp and 44 dp on every screen.
                int pad = (int) (6 * density);
                image.setPadding(pad, pad, pad, pad);
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            }
            // Looks up the item's name as a drawable of this package; getIdentifier returns 0 for
            // an unknown name.
            int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
            image.setImageResource(resId);
            return image;
        }
    }
}
