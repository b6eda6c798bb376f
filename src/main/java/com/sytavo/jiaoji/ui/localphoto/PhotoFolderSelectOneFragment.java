/*
 * queryImages reads the id, path and folder name of every image. onCreateView groups them by
 * folder name in a LinkedHashMap, which keeps folders in the order of their first, and so newest,
 * image. It then copies the names and lists into two parallel lists. A ListView built in code
 * shows one row per folder. A tap passes that folder's list to the activity, which onAttach
 * requires to implement OnPageLodingClickListener.
 */
package com.sytavo.jiaoji.ui.localphoto;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytavo.jiaoji.ui.localphoto.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * First page of the photo picker: the device's image folders from the MediaStore (newest first),
 * each with its newest photo and its count. Tapping a folder hands its photos to the host activity.
 */
public class PhotoFolderSelectOneFragment extends Fragment {

    /**
     * The host activity implements this to receive the photos of the tapped folder.
     */
    public interface OnPageLodingClickListener {
        void onPageLodingClickListener(List<PhotoInfo> list);
    }

    private OnPageLodingClickListener listener;
    /**
     * folderNames and folders are parallel: index i of one belongs to index i of the other, so
     * both must always be changed together.
     */
    private final List<String> folderNames = new ArrayList<String>();
    private final List<List<PhotoInfo>> folders = new ArrayList<List<PhotoInfo>>();

    /**
     * Every image in the MediaStore, newest first: {id, absolute path, folder name}.
     */
    static List<String[]> queryImages(Context context) {
        List<String[]> images = new ArrayList<String[]>();
        Cursor cursor = null;
        try {
            // Sorting by DATE_MODIFIED descending makes each folder's first photo its newest, and
            // that is the one the row shows.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a file path are skipped, so every entry has a path to load.
                if (cursor.getString(1) != null) {
                    images.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                }
            }
        } catch (Exception e) {
            // No readable media store (e.g. no storage permission): the list stays empty.
        } finally {
            // Closed in finally, so the cursor is released even when reading fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement the interface, so
        // the failure shows at attach time and not on the first tap.
        listener = (OnPageLodingClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        Map<String, List<PhotoInfo>> byFolder = new LinkedHashMap<String, List<PhotoInfo>>();
        for (String[] image : queryImages(context)) {
            // Images with no folder name share one group under the empty name.
            String name = image[2] == null ? "" : image[2];
            List<PhotoInfo> list = byFolder.get(name);
            // A list is created only when its first photo is added, so no folder list is ever
            // empty, which getView relies on for photos.get(0).
            if (list == null) {
                list = new ArrayList<PhotoInfo>();
                byFolder.put(name, list);
            }
            PhotoInfo photo = new PhotoInfo();
            photo.setImage_id(Integer.parseInt(image[0]));
            photo.setPath_absolute(image[1]);
            photo.setPath_file("file://" + image[1]);
            list.add(photo);
        }
        // Cleared first because onCreateView runs again whenever the view is recreated, and these
        // lists are fields that outlive the view.
        folderNames.clear();
        folders.clear();
        folderNames.addAll(byFolder.keySet());
        folders.addAll(byFolder.values());

        // Sizes below are in dp, converted with this density; e.g. at density 3 the 64 dp cover is
        // 192 px and the 8 dp padding is 24 px.
        final float density = context.getResources().getDisplayMetrics().density;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row already has the cover at child 0 and the name at child 1, the
                // order in which they are added below.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int pad = (int) (8 * density);
                    row.setPadding(pad, pad, pad, pad);
                    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    ImageView cover = new ImageView(context);
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(cover, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
                    TextView name = new TextView(context);
                    name.setTextSize(16);
                    name.setTextColor(0xff333333);
                    name.setPadding(pad * 2, 0, 0, 0);
                    row.addView(name);
                }
                List<PhotoInfo> photos = folders.get(position);
                ImageLoader.getInstance().displayImage(photos.get(0).getPath_file(), (ImageView) row.getChildAt(0));
                ((TextView) row.getChildAt(1)).setText(folderNames.get(position) + "(" + photos.size() + ")");
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes folders directly because the ListView has no header rows.
                listener.onPageLodingClickListener(folders.get(position));
            }
        });
        return listView;
    }
}
