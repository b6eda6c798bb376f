package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sytavo.jiaoji.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoji. Each one travels as a bracketed text code (field ee_N, looked up by name from
 * the emoji keyboard) and is shown as the drawable of the same name, R.drawable.ee_N.
 */
public class SmileUtils {

	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[撇嘴]";
	public static final String ee_3 = "[色]";
	public static final String ee_4 = "[发呆]";
	public static final String ee_5 = "[得意]";
	public static final String ee_6 = "[流泪]";
	public static final String ee_7 = "[害羞]";
	public static final String ee_8 = "[闭嘴]";
	public static final String ee_9 = "[睡]";
	public static final String ee_10 = "[大哭]";
	public static final String ee_11 = "[尴尬]";
	public static final String ee_12 = "[发怒]";
	public static final String ee_13 = "[调皮]";
	public static final String ee_14 = "[呲牙]";
	public static final String ee_15 = "[惊讶]";
	public static final String ee_16 = "[难过]";
	public static final String ee_17 = "[酷]";
	public static final String ee_18 = "[冷汗]";
	public static final String ee_19 = "[抓狂]";
	public static final String ee_20 = "[吐]";
	public static final String ee_21 = "[偷笑]";
	public static final String ee_22 = "[愉快]";
	public static final String ee_23 = "[白眼]";
	public static final String ee_24 = "[傲慢]";
	public static final String ee_25 = "[饥饿]";
	public static final String ee_26 = "[困]";
	public static final String ee_27 = "[惊恐]";
	public static final String ee_28 = "[流汗]";
	public static final String ee_29 = "[憨笑]";
	public static final String ee_30 = "[悠闲]";
	public static final String ee_31 = "[奋斗]";
	public static final String ee_32 = "[咒骂]";
	public static final String ee_33 = "[疑问]";
	public static final String ee_34 = "[嘘]";
	public static final String ee_35 = "[晕]";

	private static final String[] CODES = {
			ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15,
			ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29,
			ee_30, ee_31, ee_32, ee_33, ee_34, ee_35
	};

	private static final int[] ICONS = {
			R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5,
			R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
			R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
			R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
			R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
			R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
			R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35
	};

	private static final Map<String, Integer> EMOTICONS = new LinkedHashMap<String, Integer>();
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	static {
		for (int i = 0; i < CODES.length; i++) {
			EMOTICONS.put(CODES[i], ICONS[i]);
		}
	}

	/**
	 * text as a Spannable in which every emoji code is drawn as its image, sized to the line.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			Integer icon = EMOTICONS.get(matcher.group());
			if (icon == null || spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(icon);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * Whether key is exactly one emoji code, such as "[微笑]".
	 */
	public static boolean containsKey(String key) {
		return EMOTICONS.containsKey(key);
	}
}
