// Stand-in for Picasso (com.squareup.picasso) Picasso: with(context).load(url).into(view[, callback]); the loading,
// caching and display are handed on to Universal-Image-Loader.
package com.squareup.picasso;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Picasso {
    private static Picasso singleton;

    private Picasso(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static synchronized Picasso with(Context context) {
        if (singleton == null) {
            singleton = new Picasso(context);
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }
}
