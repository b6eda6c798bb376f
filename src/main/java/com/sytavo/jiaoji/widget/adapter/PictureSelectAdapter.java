/*
 * Feeds a grid of picture cells: one cell per path in data, plus a trailing add cell while fewer
 * than max paths are held. getCount decides how many cells exist, and getView decides for each
 * position whether it is the add cell or a picture. The add cell forwards clicks to the listener
 * from setOnClickListener, and a picture's delete button reports its position through
 * OnButtonDelete. setMax and setData should be called before the grid first displays, since max
 * starts at 0.
 */
package com.sytavo.jiaoji.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PictureSelectAdapter extends BaseAdapter {

    private LayoutInflater listContainer; // 视图容器
    private ArrayList<String> data = null;
    private Context mContext;
    private int max;
    /**
     * Holds the cell bound most recently; getView overwrites it on every call, so it only means
     * something inside that call.
     */
    private ListItemView listItemView = null; // 自定义控件集合
    private View.OnClickListener listener;
    private boolean isDisplayDelete = true;
    private OnButtonDelete mOnButtonDelete;

    public PictureSelectAdapter(Context context) {
        mContext = context;
        listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
    }

    public void setDisplayDelete(boolean isDisplayDelete) {
        this.isDisplayDelete = isDisplayDelete;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    /**
     * With max 9, three paths give 4 cells (the fourth is the add cell), nine or more paths give 9
     * cells and no add cell, and a null list gives a single add cell.
     */
    @Override
    public int getCount() {
        if (data != null) {
            if (data.size() >= max) {
                return max;
            }
            return data.size() + 1;
        }
        return 1;
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.gridview_bg_imgs, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.ItemImage = (ImageView) convertView
                    .findViewById(R.id.ItemImage);
            listItemView.ItemDelete = (ImageView) convertView
                    .findViewById(R.id.ItemDelete);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Position data.size() exists only while the list is below max, so it is the trailing add
        // cell.
        if (data == null || position == data.size()) {
            listItemView.ItemDelete.setVisibility(View.GONE);
            ImageLoaderUtil.displayAddImage(listItemView.ItemImage);
            listItemView.ItemImage.setOnClickListener(listener);
        } else {
            // A null entry only hides the delete button; no image is loaded for it. The delete
            // button is shown only while delete display is enabled.
            if (data.get(position) != null) {
                listItemView.ItemDelete.setVisibility(isDisplayDelete ? View.VISIBLE : View.GONE);
                // A fresh listener per bind captures this call's position, so a recycled cell
                // reports its current position rather than an earlier one.
                listItemView.ItemDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnButtonDelete != null) {
                            mOnButtonDelete.onClick(position);
                        }
                    }
                });
                // Paths containing /storage go to displayLocalImg; anything else goes to
                // displayBgImage.
                if (data.get(position).contains("/storage")) {
                    ImageLoaderUtil.displayLocalImg(listItemView.ItemImage, data.get(position));
                } else {
                    ImageLoaderUtil.displayBgImage(listItemView.ItemImage, data.get(position));
                }
                // Clearing the click listener stops a recycled add cell from still opening the
                // picker once it shows a picture.
                listItemView.ItemImage.setOnClickListener(null);
            } else {
                listItemView.ItemDelete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setOnButtonDelete(OnButtonDelete listener) {
        this.mOnButtonDelete = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The int passed to onClick is the adapter position of the picture whose delete button was
     * pressed.
     */
    public interface OnButtonDelete {
        void onClick(int view);
    }

    /**
     * Stored as the tag of each inflated cell, so recycled cells skip the findViewById lookups.
     */
    static class ListItemView { // 自定义控件集合
        public ImageView ItemImage;
        public ImageView ItemDelete;
    }

}
