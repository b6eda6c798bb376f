/*
 * Shows an image full screen with zoom, loaded from an avatar id, a local file URI or a remote URI
 * given as extras, and closes on any tap or touch. With none of the three given, it finishes right
 * away.
 */
package com.sytavo.jiaoji.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 这个界面是用来放大图片的，包括比较大的头像点击后也是使用这个界面放大头像
 */
public class ShowBigImageActivity extends BaseActivity {

    private PhotoView image;
    private Uri localPath;
    private long avatarId;
    private Uri remotepath;
    private View activity_show_big_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_big_image);
        super.onCreate(savedInstanceState);
        image = (PhotoView) findViewById(R.id.image);
        activity_show_big_image = findViewById(R.id.activity_show_big_image);
        // An avatarId of 0, the default, counts as absent.
        avatarId = getIntent().getLongExtra("avatarId", 0l);
        localPath = (Uri) getIntent().getParcelableExtra("uri");
        remotepath = (Uri) getIntent().getParcelableExtra("remotepath");
        if (avatarId == 0 && localPath == null && remotepath == null) {
            finish();
        } else {
            // The three sources are not exclusive; when several are given, each is loaded into the
            // same view, in the order avatar, local, remote.
            if (avatarId != 0) {
                ImageLoaderUtil.displayAvatar(image, avatarId);
            }
            if (localPath != null) {
                ImageLoaderUtil.displayBigImage(image, "file:///" + localPath.getPath());
            }
            if (remotepath != null) {
                showLog(remotepath.toString());
                ImageLoaderUtil.displayBigImage(image, remotepath.toString());
            }
        }
        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        // Finishes on the first touch event and returns false, so the event still reaches the
        // click listener, which finishes as well.
        activity_show_big_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        activity_show_big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
