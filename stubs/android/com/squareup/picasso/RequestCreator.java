// Stand-in for Picasso (com.squareup.picasso) RequestCreator: loads the URL into an ImageView through
// Universal-Image-Loader (memory and disk cache); the Callback runs on the main thread after the bitmap is set.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RequestCreator {
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private final String path;

    RequestCreator(String path) {
        this.path = path;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(final ImageView target, final Callback callback) {
        ImageLoader.getInstance().displayImage(path, target, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    if (loadedImage == null) {
                        callback.onError();
                        return;
                    }
                    callback.onSuccess();
                    // The callback may change the view's layout params; lay it out again with them.
                    target.requestLayout();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
