/*
 * Shows a list of slides as full-size, center-cropped pages in a ViewPager, and tapping a page
 * opens the record list for that slide's channel id. setData swaps in the caller's list without
 * notifying the pager. remove clears that same list object in place, so the caller's list is
 * emptied too. instantiateItem builds one ImageView per page and returns it as the page key.
 * isViewFromObject matches that key by identity, and destroyItem detaches it from the container.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.SlidesData;
import com.sytavo.jiaoji.ui.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageRepeatPagerAdapter extends PagerAdapter implements View.OnClickListener{
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Static, so every instance shares it: the default image shows while loading, on failure and
	 * for an empty URI, and downloads are cached on disk.
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).cacheOnDisk(true).build();
	private List<SlidesData> data;

	public ImageRepeatPagerAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public final void remove() {
		if (data != null)
			data.clear();
	}

	public final void setData(List<SlidesData> data) {
		this.data = data;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			try {
				ImageView itemView = ((ImageView) object);
				// The drawable is cleared before the view is detached so the page stops holding
				// the loaded image.
				itemView.setImageDrawable(null);
				ViewPager vp = (ViewPager) container;
				vp.removeView(itemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages, so the pager has no position to ask
		// instantiateItem for.
		return data != null && !data.isEmpty() ? data.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// This returns the inherited default, so on a data change the pager keeps existing pages
		// where they are instead of rebuilding them.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SlidesData slide = data.get(position);
		ImageView mImage = new ImageView(mContext);
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImage.setLayoutParams(mParams);
		mImage.setOnClickListener(this);
		// This local drawable is set before the asynchronous load starts, and the loader's options
		// then decide what shows while loading.
		mImage.setImageResource(R.drawable.zc_mrtx);
		mImageLoader.displayImage(slide.getImgid(), mImage, imageOptions);
		// the channel id is read back in onClick
		mImage.setTag(Long.valueOf(slide.getChannelid()));
		container.addView(mImage);
		return mImage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		// The tag was boxed as a Long in instantiateItem, so this cast matches it; the 1 is passed
		// through unchanged.
		UIHelper.openRecordList(mContext, (Long)v.getTag(), 1);
	}
}
