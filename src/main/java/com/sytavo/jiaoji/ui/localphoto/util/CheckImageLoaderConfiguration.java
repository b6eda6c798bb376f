package com.sytavo.jiaoji.ui.localphoto.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Makes sure Universal-Image-Loader is initialised before the photo picker loads thumbnails.
 */
public class CheckImageLoaderConfiguration {

	/**
	 * Initialises the loader with the same settings as the application does, if nothing has yet.
	 */
	public static void checkImageLoaderConfiguration(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.memoryCache(new WeakMemoryCache())
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
			ImageLoader.getInstance().init(config);
		}
	}
}
