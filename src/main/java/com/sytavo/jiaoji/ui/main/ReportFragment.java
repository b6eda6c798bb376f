/*
 * Lets the user pick one of six report reasons and submit a report about a target given in the
 * fragment arguments. Tapping a reason row stores its number, 1 to 6, in type, resets all six
 * labels to grey and highlights the chosen one, and selectReportType shows only that row's check
 * image. The title bar's submit button sends to_uid, type, to_type and a JSON string holding id
 * and the typed text, then closes the activity on success.
 */
package com.sytavo.jiaoji.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.CommonManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

public class ReportFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout layout_salacity,layout_cheat,layout_insult,layout_advert,layout_politics,layout_others;
	private ImageView imageView_salacity,imageView_cheat,imageView_insult,imageView_advert,imageView_politics,imageView_others;
	private int type = 0;//为0时，没有选择举报方式
	private TextView text_salacity,text_cheat,text_insult,text_advert,text_politics,text_others;
	private EditText report_content;
	
	/**
	 * The report target is read from the arguments in initData, where -1 marks a missing argument.
	 */
	private long to_uid;
	private long id;
	private int to_type;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_report;
	}

	/**
	 * initView must run before initData, because selectReportType, called from initData, uses the
	 * image views found there.
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView() {
		layout_salacity = (RelativeLayout) findViewById(R.id.layout_salacity);
		layout_salacity.setOnClickListener(this);
		layout_cheat = (RelativeLayout) findViewById(R.id.layout_cheat);
		layout_cheat.setOnClickListener(this);
		layout_insult = (RelativeLayout) findViewById(R.id.layout_insult);
		layout_insult.setOnClickListener(this);
		layout_advert = (RelativeLayout) findViewById(R.id.layout_advert);
		layout_advert.setOnClickListener(this);
		layout_politics = (RelativeLayout) findViewById(R.id.layout_politics);
		layout_politics.setOnClickListener(this);
		layout_others = (RelativeLayout) findViewById(R.id.layout_others);
		layout_others.setOnClickListener(this);
		
		imageView_salacity = (ImageView) findViewById(R.id.imageView_salacity);
		imageView_cheat = (ImageView) findViewById(R.id.imageView_cheat);
		imageView_insult = (ImageView) findViewById(R.id.imageView_insult);
		imageView_advert = (ImageView) findViewById(R.id.imageView_advert);
		imageView_politics = (ImageView) findViewById(R.id.imageView_politics);
		imageView_others = (ImageView) findViewById(R.id.imageView_others);
		
		report_content = (EditText) findViewById(R.id.report_content);
		
		text_salacity = (TextView) findViewById(R.id.text_salacity);
		text_cheat = (TextView) findViewById(R.id.text_cheat);
		text_insult = (TextView) findViewById(R.id.text_insult);
		text_advert = (TextView) findViewById(R.id.text_advert);
		text_politics = (TextView) findViewById(R.id.text_politics);
		text_others = (TextView) findViewById(R.id.text_others);
		
		mTitle.setTitle("举报");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("提交", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Submission needs type between 1 and 7, so the starting value 0 is rejected until
				// a row is tapped.
				if(type > 7 || type < 1){
					UIHelper.toast(mContext, "请选择举报类型");
				}else {
					// Only id and the free text go into the JSON payload; the target, reason and
					// target type are passed as separate arguments.
					JsonObject object = new JsonObject();
					object.addProperty("id", id);
					object.addProperty("content", report_content.getText().toString());
					CommonManager.getInstance().addReport(to_uid, type, to_type, object.toString(), new OnFunctionListener(mContext) {
						@Override
						public void onSuccess(Object object) {
							UIHelper.toast(mContext, "举报成功");
							getActivity().finish();
						}
					});
				}
			}
		});
	}
	
	private void initData() {
		to_uid = getArguments().getLong("to_uid", -1);
		id = getArguments().getLong("id", -1);
		to_type = getArguments().getInt("to_type", -1);
		// A missing argument closes the activity, and the rest of this method still runs.
		if(-1 == to_uid || id == -1 || to_type == -1){
			getActivity().finish();
		}

		selectReportType();
	}
	
	/**
	 * Hides every check image, then shows the one that matches type; type 0, as at startup, leaves
	 * them all hidden.
	 */
	private void selectReportType() {
		imageView_salacity.setVisibility(View.GONE);
		imageView_cheat.setVisibility(View.GONE);
		imageView_insult.setVisibility(View.GONE);
		imageView_advert.setVisibility(View.GONE);
		imageView_politics.setVisibility(View.GONE);
		imageView_others.setVisibility(View.GONE);
		
		switch (type) {
		case 1:
			imageView_salacity.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageView_cheat.setVisibility(View.VISIBLE);
			break;
		case 3:
			imageView_insult.setVisibility(View.VISIBLE);
			break;
		case 4:
			imageView_advert.setVisibility(View.VISIBLE);
			break;
		case 5:
			imageView_politics.setVisibility(View.VISIBLE);
			break;
		case 6:
			imageView_others.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// Resetting every label to grey first leaves only the tapped row highlighted.
		changeTextColor();

		switch (v.getId()) {
		case R.id.layout_salacity:
			type = 1;
			selectReportType();
			// 0xffEEC315 is an opaque ARGB color, and the same value marks each selected label.
			text_salacity.setTextColor(0xffEEC315);
			break;
		case R.id.layout_cheat:
			type = 2;
			selectReportType();
			text_cheat.setTextColor(0xffEEC315);
			break;
		case R.id.layout_insult:
			type = 3;
			selectReportType();
			text_insult.setTextColor(0xffEEC315);
			break;
		case R.id.layout_advert:
			type = 4;
			selectReportType();
			text_advert.setTextColor(0xffEEC315);
			break;
		case R.id.layout_politics:
			type = 5;
			selectReportType();
			text_politics.setTextColor(0xffEEC315);
			break;
		case R.id.layout_others:
			type = 6;
			selectReportType();
			text_others.setTextColor(0xffEEC315);
			break;

		default:
			break;
		}
	}
	
	private void changeTextColor() {
		text_salacity.setTextColor(Color.parseColor("#656565"));
		text_cheat.setTextColor(Color.parseColor("#656565"));
		text_insult.setTextColor(Color.parseColor("#656565"));
		text_advert.setTextColor(Color.parseColor("#656565"));
		text_politics.setTextColor(Color.parseColor("#656565"));
		text_others.setTextColor(Color.parseColor("#656565"));
	}
}
