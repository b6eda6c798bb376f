/*
 * Lists selectable labels from a JSON array as rows that toggle on tap. The check list gives each
 * row's selected state by position, and choseData records each label's latest state by its text. A
 * tap flips the row's state in both, sends message 0 (added) or 1 (removed) with the label text to
 * the EditUserLabelActivity handler, and then sends message 1 to the fragment's handler. An add is
 * refused while the progress bar reads 30; otherwise it flies a copy of the label toward the bar's
 * text, and isFly makes further taps do nothing until that 500 ms flight ends. setData must supply
 * a check list at least as long as data before any row is drawn.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.user.EditUserLabelActivity;
import com.sytavo.jiaoji.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class UserLabelSchoolAdapter extends BaseAdapter {
	/**
	 * Each element is read with getAsString and stripped of double-quote characters to form the
	 * label text.
	 */
	JsonArray data;

	private Context mContext;
	 private ListItemView listItemView = null; 
	private LayoutInflater listContainer; 
	/**
	 * Taps change this list in place with set, so the list object passed to setData holds the
	 * current selection.
	 */
	ArrayList<Boolean> check;
	/**
	 * The constructor replaces this map with the caller's map, so taps write into that map. Keys
	 * are label texts, so two identical labels share one entry.
	 */
	private HashMap<String, Boolean> choseData = new HashMap<String, Boolean>();
	private BaseFragment fragment;
	private NumberProgressBar numberbar;
	/**
	 * This is set when a flight starts and cleared by the delayed runnable 500 ms later; the row
	 * click handler does nothing while it is true.
	 */
	private boolean isFly = false;
	/**
	 * Only the latest flying label is referenced; each one is set to GONE after its flight but
	 * stays attached to windowView.
	 */
	private TextView tv;
	private View windowView;
	public void setData(JsonArray data,ArrayList<Boolean> check){
		this.data = data;
		this.check = check;
	}
		public HashMap<String, Boolean> getChoseData() {
			return choseData;
		}
		public void setChoseData(HashMap<String, Boolean> choseData) {
			this.choseData = choseData;
		}
	public UserLabelSchoolAdapter(Context context,BaseFragment fragment,NumberProgressBar numberbar,HashMap<String, Boolean> choseData,View windowView){
		mContext = context;
		listContainer = LayoutInflater.from(context);
		this.fragment = fragment;
		this.numberbar = numberbar;
		this.choseData = choseData;
		this.windowView = windowView;
	}
	/* (non-Javadoc) 
	 * @see android.widget.Adapter#getCount() 
	 */
	@Override
	public int getCount() {

		// Each row holds one label, so there is one row per label.
		return data==null?0:data.size();
	}
	/* (non-Javadoc) 
	 * @see android.widget.Adapter#getItem(int) 
	 */
	@Override
	public Object getItem(int arg0) {
		// Rows are bound straight from data and check by position, so getItem and getItemId are
		// not used for binding.
		return null;
	}
	/* (non-Javadoc) 
	 * @see android.widget.Adapter#getItemId(int) 
	 */
	@Override
	public long getItemId(int arg0) {

		return 0;
	}
	/* (non-Javadoc) 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) 
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView==null) {
			convertView = listContainer.inflate(R.layout.list_item_user_label_school, null);
			listItemView = new ListItemView();
			
			listItemView.list_user_label_tx1 = (TextView) convertView.findViewById(R.id.list_user_label_tx1);
			listItemView.list_user_label_img1 = (ImageView) convertView.findViewById(R.id.list_user_label_img1);
			listItemView.list_user_label_rl1 = (RelativeLayout) convertView.findViewById(R.id.list_user_label_rl1);

			convertView.setTag(listItemView); 
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
		// Any literal double-quote characters are removed, so a JSON string holding "Art" with
		// quotes becomes Art.
		final String 
		label  = data.get(position).getAsString().replace("\"", "");
		listItemView.list_user_label_tx1.setVisibility(View.VISIBLE);			
		
		// Selected rows show the mark and use the highlight colour. Unselected rows use INVISIBLE
		// rather than GONE, so the mark keeps its space and the text does not shift.
		if(check.get(position))
		{
			listItemView.list_user_label_img1.setVisibility(View.VISIBLE);
			listItemView.list_user_label_tx1.setTextColor(0xffeec315);
		}else{
			listItemView.list_user_label_img1.setVisibility(View.INVISIBLE);
			listItemView.list_user_label_tx1.setTextColor(0xff626262);

		}
        listItemView.list_user_label_tx1.setText(label);
        // A new listener is set on every bind, so the captured position and label belong to this
        // row and not to the row this view showed before.
        listItemView.list_user_label_rl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFly){
					if(check.get(position)){
						check.set(position, false);
						choseData.put(label, false);
						Message m =new Message();
						m.what =1;
						m.obj = data.get(position).getAsString().replace("\"", "");
						((EditUserLabelActivity)fragment.getActivity()).getHandler().sendMessage(m);
					}else{
							// The cap reads the progress bar's value instead of counting check; at
							// exactly 30 the tap only shows a toast and changes no state.
							if(numberbar.getProgress() == 30){
								UIHelper.toast("您最多可以添加30个标签");
								return;
							}
						// The flight starts from the tapped row's own screen position, taken
						// before the state changes.
						animation(v);
						check.set(position, true);
						choseData.put(label, true);
						Message m =new Message();
						m.what =0;
						m.obj = data.get(position).getAsString().replace("\"", "");
						((EditUserLabelActivity)fragment.getActivity()).getHandler().sendMessage(m);
					}
					// This runs after either branch, so the fragment hears about every accepted
					// toggle, while a refused add returns before reaching it.
					fragment.getHandler().sendEmptyMessage(1);
				}

			}
		});
		return convertView;
	}
	static class ListItemView{
		public TextView list_user_label_tx1;
		 public ImageView list_user_label_img1;
		 public RelativeLayout list_user_label_rl1;
	}
	/**
	 * The offsets run from the row to the bar text: toX is the text centre x minus the row x, and
	 * toY is the bar top minus the row top. For a row at (40, 600) and a bar at y 100 with its
	 * text centre at x 300, toX is 260 and toY is -500.
	 */
	public void animation(View v){
		int[] nbloc = new int[2];
		int[] vloc = new int[2];
		numberbar.getLocationOnScreen(nbloc);
		v.getLocationOnScreen(vloc);
		
		float toX = (float)numberbar.getTextCenterX()-vloc[0];
		float toY = (float)(nbloc[1]-vloc[1]);
		RelativeLayout rl;
		 rl = (RelativeLayout) v;
		// This requires the row layout's first child to be the label TextView.
		TextView t = (TextView) rl.getChildAt(0);
	    
		 tv = new TextView(mContext);
		 tv.setText(t.getText().toString());
		 tv.setTextSize(14);
		 tv.setTextColor(Color.parseColor("#ffffff"));
		 tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.boder_fly_label));
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 // The copy starts at the row's screen x and one text height above the row's screen y,
		 // applied as margins inside windowView.
		 lp.setMargins(vloc[0], vloc[1]-t.getHeight(), 0, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);
		tv.setLayoutParams(lp);
		  ((ViewGroup)windowView).addView(tv);
		//平移动画
		TranslateAnimation ta = new TranslateAnimation(
		        Animation.ABSOLUTE, 0,
		        Animation.ABSOLUTE, toX, 
		        Animation.ABSOLUTE, 0,
		        Animation.ABSOLUTE, toY);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1,1,1,1);
		// 缩放后平移距离需放大相应倍数才能到达目标位置
		float tx = (float)1 / (float)0.667 * toX;
		float ty = (float)1 / (float)0.667 * toY;
		// With the 0.667 scale in the same set, toX 260 becomes about 389.8.
		TranslateAnimation ta1 = new TranslateAnimation(
		        Animation.ABSOLUTE, 0,
		        Animation.ABSOLUTE, tx, 
		        Animation.ABSOLUTE, 0,
		        Animation.ABSOLUTE, ty);
 
		ScaleAnimation scaleAnimation1 = new ScaleAnimation(1,(float)0.667,1,(float)0.667);//缩小的倍数

		// Passing true shares one interpolator between the translation and the scale over the
		// set's 500 ms.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(ta1);
		animationSet.addAnimation(scaleAnimation1);
		isFly = true;
		animationSet.setDuration(500);
		tv.startAnimation(animationSet);
		 // The delay equals the animation duration, so isFly clears as the flight ends. Because
		 // taps are ignored while isFly is set, tv still refers to this flight's view when the
		 // runnable runs.
		 new  Handler().postDelayed(new  Runnable() {  
	            public  void  run() {  
	            	isFly = false;
	            	tv.setVisibility(View.GONE);
	            }     
	        }, 500); 
		  

	}
}
