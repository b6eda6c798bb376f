/*
 * Routes image loads for avatars, group icons, pictures and backgrounds into ImageViews, mostly
 * through the Universal Image Loader singleton and in two places through Picasso, and saves a
 * remote picture to the device gallery. Most display methods store the requested id or URL in the
 * view's tag and skip the load when the tag already matches, so a recycled view is not reloaded
 * for the same image. URLs come from the getAvatar, getAvatarBig, getImage and getBigImage
 * helpers. A shared LoadingListener shows a resource placeholder while a load starts, fails or is
 * cancelled. savePicture sets jiaoJiPath before its worker thread calls saveFile, which reports
 * the outcome to the caller's Handler.
 */
package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//使用第三方图片加载框架进行加载图片
public class ImageLoaderUtil {
    /**
     * Millisecond timestamps that savePicture uses to drop repeat saves within 5000 ms; firstTime
     * starts at 0, so the first call always passes.
     */
    private static long firstTime;	// 第一次点击保存图片的时间
	private static long secondTime;	// 第二次点击保存图片的时间
    /**
     * Set by savePicture from PathUtil and read by saveFile as its target directory, so saveFile
     * relies on savePicture having run first.
     */
    public static String jiaoJiPath;	// 集机图片文件路径
    /**
     * All four avatar and group option sets round corners with radius 200 and cache on disk; they
     * are separate objects with the same settings.
     */
    private static DisplayImageOptions avatarManOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(200)).cacheOnDisk(true).build();
    private static DisplayImageOptions avatarWomanOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(200)).cacheOnDisk(true).build();
    private static DisplayImageOptions avatarMorenOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(200)).cacheOnDisk(true).build();
    private static DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(200)).cacheOnDisk(true).build();
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    /**
     * Local files skip both disk and memory caching.
     */
    private static DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).build();
    private static DisplayImageOptions functionOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    private static DisplayImageOptions TopicOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
    /**
     * One shared factory; each getImageLoadingListener call builds a new listener bound to the
     * given view and placeholder.
     */
    private static LoadingListener loadingLinstener = new LoadingListener();

    /***
     * 加载用户头像(大图)
     * **/
    public static void displayAvatar(final ImageView v, final long avatarId) {
    	// There is no tag guard here, so it loads on every call; an avatarId of 0 yields an empty
    	// URL from getAvatarBig.
    	ImageLoader.getInstance().displayImage(getAvatarBig(avatarId), v,
                imageOptions, loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
    }

    /***
     * 加载本人头像
     * **/
    public static void displayMyAvatar(final ImageView v, final long avatarId) {
        // The tag holds the last avatarId and must be absent or numeric, since objectToLong parses
        // it; a matching tag skips the reload.
        if (v.getTag() == null || objectToLong(v.getTag()) != avatarId) {
            v.setTag(avatarId);
            ImageLoader.getInstance().displayImage(getAvatar(avatarId), v,
                    avatarMorenOptions, loadingLinstener.getImageLoadingListener(v, R.drawable.morentouxiang));
        }
    }

    /***
     * 加载用户头像
     * **/
    public static void displayAvatar(final ImageView v, final long avatarId,
            int sex) {
        // The tag is the id and sex joined as text, e.g. id 123 with sex 1 gives "1231", so a
        // change in either one triggers a reload.
        if (v.getTag() == null
                || !v.getTag().equals(String.valueOf(avatarId) + sex)) {
            v.setTag(String.valueOf(avatarId) + sex);
            if (avatarId != 0) {
                // sex 0 picks the female placeholder and options; any other value picks the male
                // ones.
                if (sex == 0) {
                    ImageLoader.getInstance().displayImage(
                            getAvatar(avatarId), v, avatarWomanOptions,
                            loadingLinstener.getImageLoadingListener(v, R.drawable.nv_img));
                } else {
                    ImageLoader.getInstance().displayImage(
                            getAvatar(avatarId), v, avatarManOptions,
                            loadingLinstener.getImageLoadingListener(v, R.drawable.nan_img));
                }
            } else {
                // With no avatar id the placeholder is set directly and nothing is downloaded.
                if (sex == 0) {
                    setImageBitmapCatchOOM(v, R.drawable.nv_img);
                } else {
                    setImageBitmapCatchOOM(v, R.drawable.nan_img);
                }
            }
        }
    }

    /***
     * 加载用户头像(查看用户信息)
     ***/
    public static void displayAvatar(final ImageView v, final long avatarId,
            int sex, final long userId) {
        // Only the avatarId is compared; the user id is kept separately under the
        // R.string.versionName key so the click listener can read it.
        if (v.getTag() == null
                || objectToLong(v.getTag()) != avatarId) {
        	v.setTag(R.string.versionName, userId);
        	if (avatarId != 0) {
        		v.setTag(avatarId);
        	  	if (sex == 0) {
                    ImageLoader.getInstance().displayImage(
                            getAvatar(avatarId), v, avatarWomanOptions,
                            loadingLinstener.getImageLoadingListener(v, R.drawable.nv_img));
                } else {
                    ImageLoader.getInstance().displayImage(
                            getAvatar(avatarId), v, avatarManOptions,
                            loadingLinstener.getImageLoadingListener(v, R.drawable.nan_img));
                }
            } else {
            	if (sex == 0) {
            		// -1 and -2 never equal an avatarId of 0, so with no avatar the placeholder is
            		// set again on every call.
            		v.setTag(-1);
                    setImageBitmapCatchOOM(v, R.drawable.nv_img);
                } else {
                	v.setTag(-2);
                    setImageBitmapCatchOOM(v, R.drawable.nan_img);
                }
            }
        }
          // Installed on every call, even when the tag check skipped the load; the listener reads
          // the user id from the keyed tag instead of capturing userId.
          v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag(R.string.versionName) != null) {
                    	long uid = objectToLong( v.getTag(R.string.versionName));
                        UserInfoHelper helper = new UserInfoHelper(v.getContext());
                        helper.showStranger(uid);
                    }
                }
            });
    }

    /***
     * 加载群组头像
     ***/
    public static void displayGroupAvatar(final ImageView v, final long avatarId) {
        if (v.getTag() == null
                || objectToLong(v.getTag()) != avatarId) {
            v.setTag(avatarId);
            // Group icons use the 160x160 URL from getImage and the group placeholder; id 0 skips
            // the network.
            if (avatarId != 0) {
                ImageLoader.getInstance().displayImage(
                        getImage(String.valueOf(avatarId)), v, groupOptions,
                        loadingLinstener.getImageLoadingListener(v, R.drawable.qtx_moren));
            } else {
            	setImageBitmapCatchOOM(v, R.drawable.qtx_moren);
            }
        }
    }
    /***
     * 加载群组里的头像
     ***/
    public static void displayGroupUserAvatar(final ImageView v, final String avatarId) {
        if (v.getTag() == null
                || !v.getTag().equals(avatarId)) {
            v.setTag(avatarId);
            // The literal strings "female" and "male" mean no picture and select a placeholder;
            // any other value is used directly as the image URL.
            if (avatarId.equals("female")){
            	setImageBitmapCatchOOM(v, R.drawable.nv_img);
            }else if (avatarId.equals("male")){
            	setImageBitmapCatchOOM(v, R.drawable.nan_img);
            }else{
            	ImageLoader.getInstance().displayImage(
           			   avatarId, v, groupOptions,
           			   loadingLinstener.getImageLoadingListener(v, R.drawable.qtx_moren));
            }
        }
    }
    

    /***
     * 加载图片
     ***/
    public static void displayImage(final ImageView v, final long imgId) {
        // Same tag guard as the other numeric loaders; imgId 0 shows default_image without
        // loading.
        if (v.getTag() == null
                || objectToLong(v.getTag()) != imgId) {
            v.setTag(imgId);
            if (imgId != 0) {
                ImageLoader.getInstance().displayImage(
                        getImage(String.valueOf(imgId)), v, imageOptions,
                        loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
            } else {
            	setImageBitmapCatchOOM(v, R.drawable.default_image);
            }
        }
    }
    /***
     * 加载大图
     ***/
    public static void displayBigImage(final ImageView v, final long imgId) {
        if (v.getTag() == null
                || objectToLong(v.getTag()) != imgId) {
            v.setTag(imgId);
            if (imgId != 0) {
                // Same as displayImage, but with the 1000x1000 URL from getBigImage.
                ImageLoader.getInstance().displayImage(
                        getBigImage(String.valueOf(imgId)), v, imageOptions,
                        loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
            } else {
            	setImageBitmapCatchOOM(v, R.drawable.default_image);
            }
        }
    }
    /***
     * 加载大图
     ***/
    public static void displayBigImage(final ImageView v, final String path) {
        // Takes a full URL; its own listener also switches the view to FIT_CENTER once the image
        // arrives.
        if (v.getTag() == null
                || !v.getTag().equals(path)) {
            v.setTag(path);
                ImageLoader.getInstance().displayImage(
                        path, v, imageOptions,
                        new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setImageBitmapCatchOOM(v, R.drawable.default_image);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								setImageBitmapCatchOOM(v, R.drawable.default_image);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								  v.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							@Override
							public void onLoadingCancelled(String imageUri,View view) {
								 setImageBitmapCatchOOM(v, R.drawable.default_image);
							}
						});
        }
    }

    /***
     * 显示添加图片的占位图
     ***/
    public static void displayAddImage(final ImageView v) {
        // An empty URI makes the loader show the showImageForEmptyUri drawable, here photo_add, so
        // nothing is downloaded; the options are built anew on each call.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_add).build();
        ImageLoader.getInstance().displayImage("", v, options,
                loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
    }

    /***
     * 显示系统头像
     ***/
    public static void displaySystemAvatar(final ImageView v) {
        // Same empty-URI approach as displayAddImage, with the notice drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.notice).build();
        ImageLoader.getInstance().displayImage("", v, options,
                loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
    }
    
    /***
     * 加载背景大图片
     ***/
    public static void displayBgImage(final ImageView v, final String imgId) {
        // Null or empty ids are ignored and leave the view unchanged; the tag guard prevents
        // reloading the same id.
        if ((v.getTag() == null || !v.getTag().equals(imgId)) && imgId != null && !imgId.equals("")) {
            v.setTag(imgId);
            Picasso.with(AppApplication.getAppContext())
                    .load(getBigImage(imgId))
                    .into(v,new Callback() {
						@Override
						public void onSuccess() {
							 // Sizes the view from the loaded drawable's proportions. Example:
							 // with a screen width of 1080 and Dp2Px(20) of 60, a tall image gives
							 // 1020 and any other gives 765.
							 Drawable loadedImage = v.getDrawable();
							 ViewGroup.LayoutParams params = v.getLayoutParams();
							 /**
							  * 竖图时ImageView高度等于可用宽度，否则为可用宽度的3/4
							  ***/
			                 if (loadedImage.getIntrinsicHeight() > loadedImage.getIntrinsicWidth()){
			                	 params.height = SharedUtil.getScreenWidth() - ToolUtil.Dp2Px(20);
			                 }else{
			                	 params.height = SharedUtil.getScreenWidth() - ToolUtil.Dp2Px(20);
			                	 // Multiplying before dividing keeps integer precision: 1022*3/4
			                	 // is 766, while 1022/4*3 would be 765.
			                	 params.height = params.height*3/4;
			                 }
						}
						// Left empty, so on error the view keeps whatever it already showed.
						@Override
						public void onError() {
						}
                    });
        }
    }
    
    /**
     * Same guard as displayBgImage, but it loads a 200x300 image URL built inline and does no
     * resizing.
     */
    public static void displayBgImageWithPicasso(final ImageView v, final String imgId) {
    	if ((v.getTag() == null || !v.getTag().equals(imgId)) && imgId != null && !imgId.equals("")) {
            v.setTag(imgId);
            Picasso.with(AppApplication.getAppContext())
                    .load("http://n1.imageserver.example/appV6/image.php?id=" + imgId + "&w=200&h=300")
                    .into(v);
        }
    }
    
    /***
     * 显示本地图片
     ***/
    public static void displayLocalImg(final ImageView v,String path){
    	// Wraps the path in the file scheme, so callers pass a plain filesystem path.
    	ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), v, localImageOptions,
		                loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
    }
    
    /**
     * Passes the path and the caller's options straight through, with default_image as
     * placeholder.
     */
    public static void ShowPathImg(final ImageView v, String path, DisplayImageOptions options){
    	ImageLoader.getInstance().displayImage(path, v, options,
    			 loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
    	
    }
    
    /*** 
     * 显示小图,内容为空时隐藏
     * **/
    public static void showSmallImg(final ImageView v,final String imgIds) {
        // Visibility is updated on every call, but the image is reloaded only when the ids differ
        // from the tag.
        if (imgIds != null && !imgIds.equals("")) {
            v.setVisibility(View.VISIBLE);
            if (v.getTag() == null
                    || !v.getTag().equals(imgIds)) {
                v.setTag(imgIds);
                ImageLoader.getInstance().displayImage(
                        ImageLoaderUtil.getImage(imgIds), v, imageOptions,
                        loadingLinstener.getImageLoadingListener(v, R.drawable.default_image));
            }
        } else {
        	 v.setVisibility(View.GONE);
        }
    }
    
    /***
     * 如果sdcard上没有集机文件夹,则新建一个文件夹保存图片
     * 保存图片到系统相册
     **/
    public static void savePicture(final Context mContext, final String url, final Handler mHandler) {
		// A call less than 5000 ms after the last accepted one is dropped without any Handler
		// message; for example, of calls at 10000 and 12000 ms only the first runs.
		secondTime = System.currentTimeMillis();
		if ((secondTime - firstTime) >= 5000) {
			firstTime = secondTime;
			jiaoJiPath = PathUtil.getJiaoJiPath(mContext);
			// If PathUtil returns null or empty, nothing is saved and the Handler gets no message.
			if (jiaoJiPath != null && !jiaoJiPath.equals("")){
				File f = new File(jiaoJiPath);
				if (!f.exists()) {
					f.mkdir();
				}
				// Network and file work run on a new thread, so results come back only through
				// mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							saveFile(mContext,url, mHandler);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}
    }
    
    /***
     * 将图片保存到手机
     * **/
    public static void saveFile(Context mContext, String path, Handler mHandler){
		// The file is named from the current time in milliseconds plus ".jpg".
		String fileName = System.currentTimeMillis() + ".jpg";
		File f = new File(jiaoJiPath, fileName);
		FileOutputStream fos;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Any status other than 200 sends 1 to the Handler; 0 is sent only after the file is
			// written.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies the body in 1024-byte chunks until read returns -1.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				try {
					// Also inserts a copy into the system gallery; a FileNotFoundException here is
					// printed and still followed by the scan and the success message.
					MediaStore.Images.Media.insertImage(mContext.getContentResolver(), f.getAbsolutePath(), fileName, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + jiaoJiPath + "/"+ fileName)));
				mHandler.sendEmptyMessage(0);
			}else{
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, such as a malformed URL or an I/O error, also sends 1.
			mHandler.sendEmptyMessage(1);
		}
	}
    
    /**
     * Channel icons take a full URL and fall back to sy_pindaotx2; showTopicChannelIcon does the
     * same with home_logo.
     */
    public static void showFunctionChannelIcon(final ImageView v, final String channelIcon){
        if (v.getTag() == null
                || !v.getTag().equals(channelIcon)) {
            v.setTag(channelIcon);
            ImageLoader.getInstance().displayImage(channelIcon, v, functionOptions,
                    loadingLinstener.getImageLoadingListener(v, R.drawable.sy_pindaotx2));
        }
    }
    
    public static void showTopicChannelIcon(final ImageView v, final String channelIcon){
    	if (v.getTag() == null
                || !v.getTag().equals(channelIcon)) {
            v.setTag(channelIcon);
            ImageLoader.getInstance().displayImage(channelIcon, v, TopicOptions,
                    loadingLinstener.getImageLoadingListener(v, R.drawable.home_logo));
        }
    }

    /**
     * Returns "" for id 0 instead of a URL; otherwise a 100x100 avatar URL with the id as a query
     * value.
     */
    public static String getAvatar(long id) {
        return id == 0 ? "" : "http://n1.imageserver.example/appV6/avatarGet.php?aid=" + id + "&w=100&h=100";
    }

    public static String getAvatarBig(long id) {
        return id == 0 ? "" : "http://n1.imageserver.example/appV6/avatarGet.php?aid=" + id + "&w=1500&h=1500";
    }

    /**
     * Unlike the avatar helpers, this has no zero check, so any id, including "0", becomes a URL.
     */
    public static String getImage(String imgId) {
        return "http://n1.imageserver.example/appV6/image.php?id=" + imgId
                + "&w=160&h=160";
    }

    public static String getBigImage(String imgId) {
        return "http://n1.imageserver.example/appV6/image.php?id=" + imgId
                + "&w=1000&h=1000";
    }
    
    /**
     * Relies on toString giving decimal digits: a Long tag 42 gives 42, while a tag such as "male"
     * throws NumberFormatException and a null object throws NullPointerException, which is why
     * callers test for null first.
     */
    public static long objectToLong(Object object) {
		return Long.parseLong(object.toString());

    }
    
    static class LoadingListener{
    	public LoadingListener(){}
        /**
         * Start, failure and cancel all put the placeholder resource into v; completion does
         * nothing, leaving the loader's bitmap in place.
         */
        public ImageLoadingListener getImageLoadingListener(final ImageView v,final int id){
           ImageLoadingListener avatarManListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				setImageBitmapCatchOOM(v, id);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				setImageBitmapCatchOOM(v, id);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			@Override
			public void onLoadingCancelled(String imageUri,View view) {
				setImageBitmapCatchOOM(v, id);
			}
		};
        return  avatarManListener;
        }
    }
	
    //设置图片资源，出现OOM时先回收内存再重试
    public static void setImageBitmapCatchOOM(ImageView v, int resId) {
    	// On OutOfMemoryError it requests garbage collection and retries once; a second error is
    	// not caught.
    	try {
    	    v.setImageResource(resId);
    	} catch (java.lang.OutOfMemoryError e) {
    	    System.gc();
    	    v.setImageResource(resId);
    	}
    }
}
