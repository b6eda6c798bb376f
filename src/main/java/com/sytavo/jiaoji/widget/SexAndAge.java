/*
 * Small grey label that formats a user's sex, age and, optionally, area into one comma-separated
 * string, looking the area up through the city database helper.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.utils.ToolUtil;

public class SexAndAge extends TextView {

	public SexAndAge(Context context) {
		super(context);
		init(context);
	}

	public SexAndAge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SexAndAge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the default size is 12sp and
		// setTextSizeFourteen switches it to 14sp.
		setTextSize(2, 12f);
		setTextColor(getContext().getResources().getColor(R.color.title_third));
	}

	public void setTextSizeFourteen() {
		setTextSize(2, 14f);
	}

	public void setUserInfo(int sex, int age, String stayIn) {
		String result = "";
		// Only 1 maps to 男; every other value, including 0, falls to 女.
		if (sex == 1) {
			result = "男," + result;
		} else {
			result = "女," + result;
		}

		// For sex 1 and age 25 the text so far is 男,25岁, and the area name is appended after that
		// trailing comma.
		result += age + "岁,";
		result += DBHelper.getInstance().getCityDBHelper().getArea(stayIn);
		setText(result);
	}

	public void setUserInfo(int sex, String birthday, String stayIn) {
		String result = "";
		if (sex == 1) {
			result = "男," + result;
		} else {
			result = "女," + result;
		}
		// Same output as the int overload, with the age computed from the birthday string by
		// ToolUtil.
		result += ToolUtil.birthdatToAge(birthday) + "岁,";
		result += DBHelper.getInstance().getCityDBHelper().getArea(stayIn);
		setText(result);
	}

	public void setUserInfo(int sex, int age) {
		String result = "";
		if (sex == 1) {
			result = "男," + result;
		} else {
			result = "女," + result;
		}

		result += age + "岁";
		setText(result);
	}
}
