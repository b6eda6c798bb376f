/*
 * Shows the font size screen, whose only wired behaviour is the title bar with a left button that
 * finishes the activity.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

/**
 * 字体大小
 * 
 */
public class TypefaceActivity extends BaseActivity {

	private ActionBarView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typeface);
		// inject is called after setContentView, so it can look up views in the layout that was
		// just inflated.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("字体大小");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				TypefaceActivity.this.finish();
			}
		});
	}

}
