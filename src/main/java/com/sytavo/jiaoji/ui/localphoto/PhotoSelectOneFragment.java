package com.sytavo.jiaoji.ui.localphoto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytavo.jiaoji.ui.localphoto.bean.PhotoInfo;
import com.sytavo.jiaoji.ui.localphoto.bean.PhotoSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the photo picker: a grid of the photos given as argument "list" (a
 * PhotoSerializable). Tapping one hands it to the host activity.
 */
public class PhotoSelectOneFragment extends Fragment {

    public interface OnPhotoSelectOneClickListener {
        void onPhotoSelectOneClickListener(PhotoInfo photo);
    }

    private OnPhotoSelectOneClickListener listener;
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnPhotoSelectOneClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        PhotoSerializable serializable = getArguments() == null ? null
                : (PhotoSerializable) getArguments().getSerializable("list");
        if (serializable != null && serializable.getList() != null) {
            photos = serializable.getList();
        }
        GridView grid = new GridView(context);
        grid.setBackgroundColor(0xffffffff);
        grid.setNumColumns(3);
        final int spacing = (int) (2 * context.getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            // Square cells: the height follows the column width.
                            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                        }
                    };
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage(photos.get(position).getPath_file(), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPhotoSelectOneClickListener(photos.get(position));
            }
        });
        return grid;
    }
}
