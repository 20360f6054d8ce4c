/*
 * Static helpers for list screens. They build a fade-and-slide row animation, cut strings to a
 * length with "...", make an HTML snippet that shows an image with a bundled fallback, and convert
 * between dp and px by screen density. They also turn a list of UserDto into an alphabetic index
 * list. For that, rebuildMemberList walks the members, inserts a header entry from
 * addClassMemberIndex whenever the first pinyin letter changes, and tags each member with "-" plus
 * that letter. sortClassMemberList then groups entries by that tag, and mapClassMemberByKey orders
 * the groups by key.
 */
package cn.mellerex.edu.weixin.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class MyMethods {

	/**
	 * Each row fades in over 300 ms while sliding down from one of its own heights above (fromY
	 * -1.0 relative to self) over 220 ms. The controller delay of 0.5 starts each child half an
	 * animation duration after the one before.
	 */
	public static LayoutAnimationController GetListAnimation() {
		// 组合动画
		AnimationSet set = new AnimationSet(true);
		// 改变透明度动画效果类
		Animation alpha = new AlphaAnimation(0.0f, 9.0f);
		alpha.setDuration(300);
		set.addAnimation(alpha);
		// 改变位置动画效果类
		Animation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translate.setDuration(220);
		set.addAnimation(translate);
		// 动画控制器类
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		return controller;
	}

	/**
	 * Keeps the first 40 characters and appends "..." only if more follow. For example, a
	 * 41-character string becomes 40 characters plus "...", while a 40-character string is
	 * returned unchanged. Unlike the overload below, null content is not handled here.
	 */
	public static String string2low(String content) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < content.length(); i++) {
			char tmp = content.charAt(i);
			if (i >= 40) {
				builder.append("...");
				break;
			} else {
				builder.append(tmp);
			}
		}
		return builder.toString();
	}

	/**
	 * Same cut at a caller-chosen limit, with null giving "". A limit of 0 or less turns any
	 * non-empty string into just "...".
	 */
	public static String string2low(String content, int charSize) {
		StringBuilder builder = new StringBuilder();
		if (content != null) {
			for (int i = 0; i < content.length(); i++) {
				char tmp = content.charAt(i);
				if (i >= charSize) {
					builder.append("...");
					break;
				} else {
					builder.append(tmp);
				}
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * String.valueOf turns a null url into the text "null" before it is HTML-escaped. The onerror
	 * handler swaps in the bundled head_default.png asset when the image fails to load.
	 */
	public static String showPicByHtml(String imgurl) {
		String picLoadUrl = "file:///android_asset/head_default.png";
		String strData = new String(
				"<html><body style=\"margin: 0px;\"><div style=\"text-align:center; width=100%;height=100%\">"
						+ "<img src=\"" + TextUtils.htmlEncode(String.valueOf(imgurl))
						+ "\" onerror=\"javascript:this.src='" + picLoadUrl
						+ "'\"   width=\"100%\";height=\"100%\"></div></body></html>");
		return strData;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest whole pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 对成员列表进行重排，做成索引列表
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<UserDto> rebuildMemberList(
			ArrayList<UserDto> list) {
		// Starting from "0" makes the first lettered member open a header, unless its initial is
		// itself "0".
		String indexPinyin = "0";
		ArrayList<UserDto> buildList = new ArrayList<UserDto>();
		for (UserDto cmm : list) {

			// Members without pinyin go to the front of buildList and get no "-" tag from this
			// method.
			if (Utils.isEmpty(cmm.getAllPinyin())) {
				buildList.add(0, cmm);
				continue;
			}

			String childPinyin = cmm.getAllPinyin().substring(0, 1)
					.toUpperCase();
			// 找到了新的索引i
			if (!childPinyin.equals(indexPinyin)) {
				// A header is added only when the initial differs from the previous member's. The
				// input must therefore already be grouped by initial; for example, A, B, A emits
				// an "A" header twice.
				indexPinyin = childPinyin;
				buildList.add(MyMethods.addClassMemberIndex(indexPinyin));
				// The "-" prefix matters because sortClassMemberList opens a group only for tags
				// that start with "-".
				cmm.setTopPinyin("-" + childPinyin);
				buildList.add(cmm);
				// 没有找到新的索引i，还是i
			} else {
				cmm.setTopPinyin("-" + childPinyin);
				buildList.add(cmm);
			}
		}

		ArrayList<UserDto> aList = sortClassMemberList(buildList);

		return aList;
	}

	public static ArrayList<UserDto> sortClassMemberList(
			ArrayList<UserDto> list) {
		Map<String, ArrayList<UserDto>> map = new HashMap<String, ArrayList<UserDto>>();
		// 重新排列成索引，再按索引排序
		for (UserDto cmm : list) {
			// The first entry seen for a tag opens its group only if the tag starts with "-", and
			// entries in a group that never opened are dropped. Later entries join an existing
			// group only when getAllPinyin is non-null, and each group keeps the input order.
			if (!map.containsKey(cmm.getTopPinyin())) {
				ArrayList<UserDto> sList = new ArrayList<UserDto>();
				if (cmm.getTopPinyin().startsWith("-")) {
					sList.add(cmm);
					map.put(cmm.getTopPinyin(), sList);
				}
			} else {
				ArrayList<UserDto> sList = map.get(cmm.getTopPinyin());
				if (null != cmm.getAllPinyin()) {
					sList.add(cmm);
				}
			}
		}
		// 对索引列表进行排序
		Map<String, ArrayList<UserDto>> sortMap = mapClassMemberByKey(map);
		// 读取索引列表
		Object[] oArray = sortMap.keySet().toArray();
		// 再按索引重排，生成结果
		ArrayList<UserDto> arrClassMember = new ArrayList<UserDto>();
		// Groups are joined in ascending String order of their keys, so "-A" comes before "-B",
		// and entries keep their order inside each group.
		for (Object o : oArray) {
			String key = o.toString();
			ArrayList<UserDto> aList = sortMap.get(key);
			// 区分索引列表
			for (UserDto c : aList) {
				arrClassMember.add(c);
			}
		}
		return arrClassMember;
	}

	public static SortedMap<String, ArrayList<UserDto>> mapClassMemberByKey(
			Map<String, ArrayList<UserDto>> unsort_map) {
		Map<String, ArrayList<UserDto>> result = new TreeMap<String, ArrayList<UserDto>>();
		Object[] unsort_key = unsort_map.keySet().toArray();
		Arrays.sort(unsort_key);
		for (int i = 0; i < unsort_key.length; i++) {
			result.put(unsort_key[i].toString(), unsort_map.get(unsort_key[i]));

		}

		// 空表没有firstKey
		if (result.isEmpty()) {
			return (TreeMap<String, ArrayList<UserDto>>) result;
		}

		// tailMap from the first key is a view backed by result that contains every entry, already
		// in key order.
		SortedMap<String, ArrayList<UserDto>> sortResult = ((TreeMap<String, ArrayList<UserDto>>) result)
				.tailMap(((TreeMap<String, ArrayList<UserDto>>) result)
						.firstKey());
		return sortResult;
	}

	/**
	 * A header is built from the same "-" plus letter form that rebuildMemberList gives its
	 * members as tags.
	 */
	public static UserDto addClassMemberIndex(String str) {
		return new UserDto("-" + str);
	}

}
