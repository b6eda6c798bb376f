/*
 * Shows a swipeable full-screen gallery of the image URIs passed in the launching intent under
 * "pics", opening at the index passed as "pos". onCreate reads both extras, then initView builds
 * one page view per URI and hands them to PicPagerAdapter. Each page's picture is loaded only when
 * the pager instantiates that page, and a zoomable PhotoViewAttacher is bound to it at that point.
 * Clicking a page or tapping its photo finishes the activity. The pic array is read both by
 * initView and by the inner adapter, so it must be set before initView runs.
 */
package com.sytavo.jiaoji.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("InflateParams") 
public class DisplayPictureActivity extends BaseActivity{
	private HackyViewPager viewPager;
	private String[] pic;
	private int pos;
	private LayoutInflater inflater;
	private PicPagerAdapter picPagerAdapter;
	/**
	 * Every page of every instance shares these options: the placeholder drawable shows while
	 * loading, on failure and for an empty URI, and downloads are cached on disk.
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_image)
	.showImageOnFail(R.drawable.default_image) 
	.showImageForEmptyUri(R.drawable.default_image) 
	.cacheOnDisk(true)
	.build(); 

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_display_big_img);
		// The intent must carry a "pics" array, because initView reads its length directly.
		pic = this.getIntent().getStringArrayExtra("pics");
		// Without the extra, the gallery opens on the first picture.
		pos = this.getIntent().getIntExtra("pos", 0);
		initView();
	}
	
	private void initView(){
		List<View> list = new ArrayList<View>();
		inflater = LayoutInflater.from(this);

		 // One page per URI, so three URIs give three pages; views are inflated here up front, but
		 // their images are requested only in instantiateItem.
		 for (int i = 0; i < pic.length; i++) {
			 View view = inflater.inflate(R.layout.display_picture_item, null);
			 view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DisplayPictureActivity.this.finish();
				}
			});
			 list.add(view);
		 }

		  viewPager = (HackyViewPager)findViewById(R.id.pager);
		  picPagerAdapter = new PicPagerAdapter(list);
		  viewPager.setAdapter(picPagerAdapter);
		  // This runs after setAdapter so the pager already has pages to select.
		  viewPager.setCurrentItem(pos);
	}

	class PicPagerAdapter extends PagerAdapter{

		   private List<View> mList;

		   public PicPagerAdapter(List<View> list) {
			   this.mList = list;
		   }

		   @Override
		   public int getCount() {
		    return mList.size();
		   }

		   @Override
		   public void destroyItem(ViewGroup container, int position, Object object) {
		    // The view stays in mList, so the same object is re-added if the page is instantiated
		    // again.
		    container.removeView(mList.get(position));
		   }

		   @Override
		   public boolean isViewFromObject(View arg0, Object arg1) {
		    // instantiateItem returns the page view itself as the key, so an identity check is
		    // enough.
		    return arg0 == arg1;
		   }

		   @Override
		   public Object instantiateItem(ViewGroup container, int position) {
			   // Each instantiation, including a page coming back after destroyItem, creates a
			   // fresh attacher and a fresh load request.
			   final PhotoView image=(PhotoView) mList.get(position).findViewById(R.id.display_picture_item_image);
			   initPhotoViewAttacher(image);
			   // position indexes both mList and pic; they line up because initView made exactly
			   // one view per entry of pic.
			   ImageLoader.getInstance().displayImage(ImageLoaderUtil.getBigImage(pic[position]),image, 
						imageOptions, 
						new SimpleImageLoadingListener(),new ImageLoadingProgressListener(){

							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
								Log.e("DisplayPictureActivity", current+" "+total);
							}
					});
			   container.addView(mList.get(position));
		    return mList.get(position);
		   }

		}
	
	 /**
	  * Tapping the photo closes the viewer, just as clicking the page view does.
	  */
	 PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener(){

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				DisplayPictureActivity.this.finish();
			}
	        
	    };
	    
	    /**
	     * The attacher is not stored; it is bound to the PhotoView it wraps, which enables pinch
	     * zoom and photo taps.
	     */
	    void initPhotoViewAttacher(PhotoView image){
	        PhotoViewAttacher mAttacher = new PhotoViewAttacher(image);
	        mAttacher.setZoomable(true);
	        mAttacher.setOnPhotoTapListener(onPhotoTapListener);
	    }
	    
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
}
