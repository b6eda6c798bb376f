/*
 * Shows one guide page, picked by item 0 to 4, and slides its three overlay images in from the
 * right. onCreateView inflates the page, builds one slide-in set per image, hides the overlays
 * while isFrist is true, and loads the page's bitmaps through initView. Page 0 starts its
 * staggered slide-ins straight from onCreateView. Pages 1 to 3 start them from setUserVisibleHint
 * the first time they become visible, which clears isFrist. Page 4 shows only a centered image and
 * finishes the hosting GuidePageActivity when tapped.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;

public class GuidePageFragment extends Fragment {
	private ImageView img_top, img_two, img_three, img_own, guide_imageview_center;
	private AnimationSet animationSet, animationSet1, animationSet2;
	/**
	 * Set false only by pages 1 to 3 when they first animate; pages 0 and 4 keep it true.
	 */
	private boolean isFrist = true;
	/**
	 * Created in onCreateView and reused by setUserVisibleHint for its delayed posts.
	 */
	private Handler myHandler;
	private View view;
	private int item;

	/**
	 * Used when the system rebuilds the fragment; item then comes back from the arguments in
	 * onCreate.
	 */
	public GuidePageFragment() {
	}

	public GuidePageFragment(int i) {
		this.item = i;
		// Kept in the arguments too, so a page the system rebuilds after a restart shows its own images.
		Bundle args = new Bundle();
		args.putInt("item", i);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so initView and the page checks there see the restored index.
		item = getArguments().getInt("item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_guide, container, false);
		img_top = (ImageView) view.findViewById(R.id.guide_imageview_top);
		img_own = (ImageView) view.findViewById(R.id.guide_imageview_own);
		img_two = (ImageView) view.findViewById(R.id.guide_imageview_two);
		img_three = (ImageView) view.findViewById(R.id.guide_imageview_three);
		guide_imageview_center = (ImageView) view.findViewById(R.id.guide_imageview_center);
		myHandler = new Handler();
		// 三张图片依次从右侧滑入
		animationSet = new AnimationSet(true);
		// Starts one parent width to the right (1f relative to parent) and ends at the view's own
		// position, with no vertical move, over 700 ms.
		Animation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translate1.setDuration(700);
		animationSet.addAnimation(translate1);
		// Each image gets its own set, since the three start 400 ms apart and each Animation keeps
		// its own start time.
		animationSet1 = new AnimationSet(true);
		Animation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translate2.setDuration(700);
		animationSet1.addAnimation(translate2);
		animationSet2 = new AnimationSet(true);
		Animation translate3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translate3.setDuration(700);
		animationSet2.addAnimation(translate3);
		// Once pages 1 to 3 have cleared isFrist, a rebuilt view leaves the overlays visible with
		// no slide-in.
		if (isFrist) {
			img_own.setVisibility(View.GONE);
			img_two.setVisibility(View.GONE);
			img_three.setVisibility(View.GONE);
		}
		initView();
		// Page 0 animates on every view build: the images start at 0, 400 and 800 ms, so the last
		// one lands at 800 + 700 = 1500 ms.
		if (item == 0) {
			img_own.setVisibility(View.VISIBLE);
			img_own.startAnimation(animationSet);
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

				}
			}, 0);

			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					img_two.setVisibility(View.VISIBLE);
					img_two.startAnimation(animationSet1);
				}
			}, 400);

			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					img_three.setVisibility(View.VISIBLE);
					img_three.startAnimation(animationSet2);
				}
			}, 800);
		}
		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Page 0 animates in onCreateView and page 4 has no overlay images, so only pages 1 to
			// 3 run here, once each.
			if (isFrist && item != 0 && item != 4) {
				// Cleared before posting, so later visible hints don't replay the slide-ins.
				isFrist = false;
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						img_own.setVisibility(View.VISIBLE);
						img_own.startAnimation(animationSet);
					}
				}, 0);

				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						img_two.setVisibility(View.VISIBLE);
						img_two.startAnimation(animationSet1);
					}
				}, 400);

				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						img_three.setVisibility(View.VISIBLE);
						img_three.startAnimation(animationSet2);
					}
				}, 800);
			}
		}
	}

	private void initView() {
		// If a decode runs out of memory, the images set before it stay and the rest stay blank;
		// the page still shows.
		try {
			switch (item) {
			case 0:
				img_top.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_1_2));
				img_own.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_1_3));
				img_two.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_1_4));
				img_three.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_1_5));
				break;
			case 1:
				img_top.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_2_2));
				img_own.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_2_3));
				img_two.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_2_4));
				img_three.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_2_5));
				break;
			case 2:
				img_top.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_3_2));
				img_own.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_3_3));
				img_two.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_3_4));
				img_three.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_3_5));
				break;
			case 3:
				img_top.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_4_2));
				img_own.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_4_3));
				img_two.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_4_4));
				img_three.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_4_5));
				break;
			case 4:
				// Page 4 sets no overlay bitmaps, and the overlays stay hidden from onCreateView.
				img_top.setVisibility(View.GONE);
				guide_imageview_center.setImageBitmap(loadResBitmap(getActivity(), R.drawable.guide_5_2));
				guide_imageview_center.setVisibility(View.VISIBLE);
				// A tap anywhere on the page ends the guide; the cast requires GuidePageActivity
				// as the host.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((GuidePageActivity) getActivity()).finishActivity();
					}
				});
				break;
			default:
				break;
			}
		} catch (OutOfMemoryError e) {
			// Only asks for a collection; nothing is retried.
			System.gc();
		}
	}

	/**
	 * 读取一个Resource资源图片, 此图片未进行缩放
	 */
	public static Bitmap loadResBitmap(Context context, int Res) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 4;
		Bitmap bmp = null;

		// 读取图片
		bmp = BitmapFactory.decodeResource(context.getResources(), Res);
		// Null if the resource can't be decoded; used for four images on each of pages 0 to 3 and
		// one on page 4.
		return bmp;

	}

}
