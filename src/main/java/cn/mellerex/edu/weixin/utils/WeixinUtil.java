/*
 * Static helpers that turn server JSON replies into a success flag or GroupDto lists and replace
 * face codes in text with image spans from the WEIBO_FACE table. They also strip today's date from
 * time strings and find the download folder and its files. The only shared state is WEIBO_FACE,
 * which the static block fills once at class load; faceContent relies on its insertion order.
 * getDownloadedFileList builds on getDownloadPath.
 */
package cn.mellerex.edu.weixin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.weibo.R;
import cn.mellerex.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeixinUtil {
	/**
	 * Insertion order is kept, so faceContent searches the keys in this order. "/怒" is a prefix of
	 * "/怒骂" and comes first, so faceContent lets the face of "/怒骂" replace it.
	 */
	public static final Map<String, Integer> WEIBO_FACE = new LinkedHashMap<String, Integer>();
	static {
		WEIBO_FACE.put("/呵呵", R.drawable.smilea_thumb);
		WEIBO_FACE.put("/嘻嘻", R.drawable.tootha_thumb);
		WEIBO_FACE.put("/哈哈", R.drawable.laugh);
		WEIBO_FACE.put("/可爱", R.drawable.tza_thumb);
		WEIBO_FACE.put("/可怜", R.drawable.kl_thumb);
		WEIBO_FACE.put("/挖鼻屎", R.drawable.kbsa_thumb);
		WEIBO_FACE.put("/吃惊", R.drawable.cj_thumb);
		WEIBO_FACE.put("/害羞", R.drawable.shamea_thumb);
		WEIBO_FACE.put("/挤眼", R.drawable.zy_thumb);
		WEIBO_FACE.put("/闭嘴", R.drawable.bz_thumb);
		WEIBO_FACE.put("/鄙视", R.drawable.bs2_thumb);
		WEIBO_FACE.put("/爱你", R.drawable.lovea_thumb);
		WEIBO_FACE.put("/流泪", R.drawable.sada_thumb);
		WEIBO_FACE.put("/偷笑", R.drawable.heia_thumb);
		WEIBO_FACE.put("/亲亲", R.drawable.qq_thumb);
		WEIBO_FACE.put("/生病", R.drawable.sb_thumb);
		WEIBO_FACE.put("/太开心", R.drawable.mb_thumb);
		WEIBO_FACE.put("/懒得理你", R.drawable.ldln_thumb);
		WEIBO_FACE.put("/右哼哼", R.drawable.yhh_thumb);
		WEIBO_FACE.put("/左哼哼", R.drawable.zhh_thumb);
		WEIBO_FACE.put("/嘘", R.drawable.x_thumb);
		WEIBO_FACE.put("/衰", R.drawable.cry);
		WEIBO_FACE.put("/委屈", R.drawable.wq_thumb);
		WEIBO_FACE.put("/吐", R.drawable.t_thumb);
		WEIBO_FACE.put("/打哈欠", R.drawable.k_thumb);
		WEIBO_FACE.put("/抱抱", R.drawable.bba_thumb);
		WEIBO_FACE.put("/怒", R.drawable.angrya_thumb);
		WEIBO_FACE.put("/疑问", R.drawable.yw_thumb);
		WEIBO_FACE.put("/馋嘴", R.drawable.cza_thumb);
		WEIBO_FACE.put("/拜拜", R.drawable.bb_thumb);
		WEIBO_FACE.put("/思考", R.drawable.sk_thumb);
		WEIBO_FACE.put("/汗", R.drawable.sweata_thumb);
		WEIBO_FACE.put("/睡觉", R.drawable.sleepa_thumb);
		WEIBO_FACE.put("/困", R.drawable.sleepya_thumb);
		WEIBO_FACE.put("/钱", R.drawable.money_thumb);
		WEIBO_FACE.put("/失望", R.drawable.sw_thumb);
		WEIBO_FACE.put("/酷", R.drawable.cool_thumb);
		WEIBO_FACE.put("/花心", R.drawable.hsa_thumb);
		WEIBO_FACE.put("/哼", R.drawable.hatea_thumb);
		WEIBO_FACE.put("/鼓掌", R.drawable.gza_thumb);
		WEIBO_FACE.put("/晕", R.drawable.dizzya_thumb);
		WEIBO_FACE.put("/悲伤", R.drawable.bs_thumb);
		WEIBO_FACE.put("/抓狂", R.drawable.crazya_thumb);
		WEIBO_FACE.put("/黑线", R.drawable.h_thumb);
		WEIBO_FACE.put("/阴险", R.drawable.yx_thumb);
		WEIBO_FACE.put("/怒骂", R.drawable.nm_thumb);
		WEIBO_FACE.put("/心", R.drawable.hearta_thumb);
		WEIBO_FACE.put("/伤心", R.drawable.unheart);
		WEIBO_FACE.put("/猪头", R.drawable.pig);
		WEIBO_FACE.put("/ok", R.drawable.ok_thumb);
		WEIBO_FACE.put("/耶", R.drawable.ye_thumb);
		WEIBO_FACE.put("/good", R.drawable.good_thumb);
		WEIBO_FACE.put("/no", R.drawable.no_thumb);
		WEIBO_FACE.put("/赞", R.drawable.z2_thumb);
		WEIBO_FACE.put("/来", R.drawable.come_thumb);
		WEIBO_FACE.put("/弱", R.drawable.sad_thumb);
		WEIBO_FACE.put("/蜡烛", R.drawable.lazu_thumb);
		WEIBO_FACE.put("/蛋糕", R.drawable.cake);
		WEIBO_FACE.put("/钟", R.drawable.clock_thumb);
		WEIBO_FACE.put("/话筒", R.drawable.m_thumb);
	}

	/**
	 * 判断返回值中是否包含成功标记。
	 * 
	 * @param resultString
	 *            返回的结果
	 */
	public static boolean isResultSuccess(String resultString) {
		boolean res = false;
		try {
			JSONObject result = new JSONObject(resultString);
			String tempText = result.optString("ret_code");
			// optString gives "" for a missing ret_code and the text form of a number, so both the
			// string "0" and the number 0 count as success. Any other value, and any parse error
			// caught below, yields false.
			if ("0".equals(tempText)) {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 
	 * 把JSON字符串转换成微伴圈信息列表
	 * 
	 */
	public static ArrayList<GroupDto> json2Weibans(String jsonString)
			throws Exception {
		ArrayList<GroupDto> weiboGroups = new ArrayList<GroupDto>();
		JSONObject json = new JSONObject(jsonString);
		// A missing or non-array result_list makes optJSONArray return null, so length() throws
		// NullPointerException, which reaches the caller through the throws clause. An empty array
		// gives an empty list.
		JSONArray results = json.optJSONArray("result_list");
		for (int i = 0; i < results.length(); i++) {
			JSONObject jsonWeiboGroup = results.optJSONObject(i);
			GroupDto weiboGroup = new GroupDto();
			// Type 1 marks groups built here; json2Weiquns sets 2.
			weiboGroup.setType(1);
			
			weiboGroup.setId(jsonWeiboGroup.optString("id"));
			
			// Missing string fields come back as "" and a missing member count as 0, so each
			// record gets a value for every field.
			weiboGroup.session_id = jsonWeiboGroup.optString("wx_guri");
			weiboGroup.setName(jsonWeiboGroup.optString("class_name"));
			weiboGroup
					.setMemberCount(jsonWeiboGroup.optInt("class_member_num"));
			weiboGroup.setNotice(jsonWeiboGroup.optString("wb_class_notice"));
			weiboGroup.setIntroduction(jsonWeiboGroup
					.optString("wb_class_introduction"));
			weiboGroup.setPic(jsonWeiboGroup.optString("wb_class_photo_url"));
			weiboGroup.setSchool(jsonWeiboGroup.optString("school_name"));
			weiboGroups.add(weiboGroup);
		}
		return weiboGroups;
	}

	/**
	 * 
	 * 把JSON字符串转换成微群信息列表
	 * 
	 */
	public static List<GroupDto> json2Weiquns(String jsonString)
			throws Exception {
		List<GroupDto> GroupDtos = new ArrayList<GroupDto>();

		JSONObject json = new JSONObject(jsonString);
		JSONArray results = json.optJSONArray("result_list");
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.optJSONObject(i);
			GroupDto group = new GroupDto();
			group.setType(2);
			// This read has no fallback: if wb_user is not an object, optJSONObject returns null
			// and the call throws.
			group.setAuthor(result.optJSONObject("wb_user").optString(
					"nick_name", ""));
			group.setGroupPost(result.optInt("group_post", -1));
			group.setIntroduction(result.optString("group_introduction", ""));
			group.setName(result.optString("name", ""));
			group.setMemberCount(result.optInt("user_amount", 0));
			group.setPic(result.optString("group_photo_url", ""));
			// The numeric id becomes text; a missing id becomes "0".
			group.setId(result.optInt("id", 0) + "");
			group.setJoinType(result.optInt("join_type", -1));
			group.setJoinQuestion(result.optString("join_question", ""));
			group.setJoinAnswer(result.optString("join_answer", ""));
			group.setIfBelongGroup(result.optBoolean("if_belong_group", false));
			group.setIfAppliGroup(result.optBoolean("if_appli_group", false));
			group.setV(false);
			GroupDtos.add(group);
		}
		return GroupDtos;
	}

	/**
	 * 加载文本中的表情<br/>
	 * 
	 * @param context
	 *            文本框所在Activity的Context
	 * @param content
	 *            包含表情的文本
	 */
	public static SpannableStringBuilder faceContent(Context context,
			SpannableStringBuilder content) {
		// Each key is searched over the whole text before the next one, in insertion order; the
		// builder is changed in place and also returned.
		Object[] keys = WeixinUtil.WEIBO_FACE.keySet().toArray();
		for (Object object : keys) {
			String key = (String) object;
			// The key is compiled as a regular expression, not a literal, so a key added with '.',
			// '?' or '(' would match other text.
			Pattern p = Pattern.compile(key);
			Matcher m = p.matcher(content);
			while (m.find()) {
				// getSpans returns image spans overlapping this match, so a span a shorter key set
				// earlier on the same text is removed first. A longer key placed before its prefix
				// would likewise lose its span to the prefix.
				for (ImageSpan shorter : content.getSpans(m.start(), m.end(), ImageSpan.class)) {
					content.removeSpan(shorter);
				}
				Drawable myEmoji = context.getResources().getDrawable(
						WeixinUtil.WEIBO_FACE.get(key));
				// Each face spans x from 0 to dp2px(20) and y from dp2px(5) to dp2px(26), so every
				// face is drawn the same size whatever its image.
				myEmoji.setBounds(0, Utils.dp2px(context, 5), Utils.dp2px(
						context, 20), Utils.dp2px(context, 26));

				ImageSpan span = new ImageSpan(myEmoji, ImageSpan.ALIGN_BASELINE);
                content.setSpan(span, m.start(), m.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}
	
	/**
	 * 转换日期格式，压缩日期
	 */
	public static String convertTime(String source) {
		// Uses the default locale and time zone. Every occurrence of today's date is removed, so
		// today's date followed by " 10:30" becomes " 10:30", keeping the space, while other days
		// come back unchanged; a null source throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date(System.currentTimeMillis());
		String curDay = sdf.format(currentTime);
		source = source.replace(curDay, "");
		return source;
	}
	
	/**
	 * 获取文件下载路径
	 */
	public static String getDownloadPath(Context context) {
		StringBuffer downLoadPath = new StringBuffer();
		// A mounted external store gives a yxtweibo folder on it; otherwise the app's files
		// directory is used. Both results end in "/" so a file name can be appended.
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().toString();
			downLoadPath.append(sdPath).append("/yxtweibo/");
		} else {
			downLoadPath.append(context.getFilesDir()).append("/");
		}
		return downLoadPath.toString();
	}
	
	/**
	 * 获取文件下载路径的文件列表
	 */
	public static List<String> getDownloadedFileList(Context context) {
		File filePath = new File(getDownloadPath(context));
		// list() returns null when the folder is missing or unreadable, giving an empty list.
		// Otherwise the names come from a second list() call wrapped by Arrays.asList, which
		// cannot grow or shrink.
		return filePath.list() != null ? Arrays.asList(filePath.list()) : new ArrayList<String>();
	}
}
