/*
 * Converts server JSON replies into the app's bean objects, adds colored, clickable and emoticon
 * spans to post text, and wraps the network and navigation actions for posts, groups and follows.
 * Each single-object parser takes a raw JSON string. Each list parser reads an array, usually
 * "result_list", and turns every element back into text so the single-object parser can parse it
 * again. The span helpers change the SpannableStringBuilder they are given and return that same
 * builder; faceContent depends on the insertion order of WEIBO_FACE. The action helpers read the
 * session token and user id from SharedPreferencesUtil and pass a POST to LoadData, together with
 * the caller's Handler and its success and failure message codes.
 */
package cn.mellerex.weibo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.model.LetterContent;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.HttpDownloadUtils;
import cn.mellerex.util.OnHttpDownloadFinishListener;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.ActiveMainActivity;
import cn.mellerex.weibo.activity.PlayerActivity;
import cn.mellerex.weibo.activity.WeiboListActivity;
import cn.mellerex.weibo.bean.ActiveAd;
import cn.mellerex.weibo.bean.Course;
import cn.mellerex.weibo.bean.EBagSetting;
import cn.mellerex.weibo.bean.TrainData;
import cn.mellerex.weibo.bean.TrainDataType;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiboTopic;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.bean.WeiqunSort;
import cn.mellerex.widget.ClickSpan;

import com.httpframework.RequestParameter;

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

/**
 * 
 * @Description: 微博工具类
 * @FileName: cn.mellerex.weibo.util.WeiboUtil.java
 */
public class WeiboUtil {

	/** 微博表情代码与资源id的Map */
	public static final Map<String, Integer> WEIBO_FACE = new LinkedHashMap<String, Integer>();
	static {
		// Order matters: faceContent walks these keys in insertion order and lets a later match
		// replace any overlapping image from an earlier key. A code that begins with another code,
		// such as "/怒骂" after "/怒", must therefore be put after it; put before, the shorter code
		// would overwrite it. Keys are also compiled as regular expressions, so a new code must
		// not contain regex metacharacters.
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
	 * 简单判断返回的结果是否ret_code为"0",是则认为操作成功
	 * 
	 * @param resultString
	 * @return
	 */
	public static boolean isResultSuccess(String resultString) {
		// Any parse failure, including a null or non-JSON string, is caught and leaves this false,
		// so callers cannot tell a malformed reply from a non-zero code. optString turns a numeric
		// 0 into "0", so both {"ret_code":0} and {"ret_code":"0"} count as success, while a
		// missing key gives "" and fails.
		boolean operationSuccess = false;
		try {
			JSONObject resultObject = new JSONObject(resultString);
			String retCode = resultObject.optString("ret_code");
			if ("0".equals(retCode)) {
				operationSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operationSuccess;
	}

	/**
	 * 把发现页我的微群群列表json信息转成List<WeiboGroup>对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboGroup> json2WeiboGroups(String jsonString)
			throws Exception {
		// Reads the "user_groups" array. optJSONArray returns null when that key is absent, and
		// the length() call in the loop then throws out through the declared Exception. Each entry
		// is tagged type 0, which sets it apart from the type 1 entries of json2Weibans and the
		// type 2 entries of json2Weiquns; only id and name are filled.
		List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();
		JSONObject jsonGroups = new JSONObject(jsonString);
		JSONArray groupJsonArray = jsonGroups.optJSONArray("user_groups");
		for (int i = 0; i < groupJsonArray.length(); i++) {
			JSONObject jsonWeiboGroup = groupJsonArray.optJSONObject(i);
			WeiboGroup weiboGroup = new WeiboGroup();
			weiboGroup.setType(0);
			weiboGroup.setId(jsonWeiboGroup.optString("id"));
			weiboGroup.setName(jsonWeiboGroup.optString("name"));
			weiboGroups.add(weiboGroup);
		}
		return weiboGroups;
	}

	/**
	 * 把发现页热门微斑json信息转成List<WeiboGroup>对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboGroup> json2Weibans(String jsonString)
			throws Exception {
		// Type 1 entries take their name from "class_name" rather than "name". They also carry
		// member count, notice, introduction, photo URL and school. optInt gives 0 for a missing
		// member count and optString gives "" for missing text.
		List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();
		JSONObject jsonGroups = new JSONObject(jsonString);
		JSONArray groupJsonArray = jsonGroups.optJSONArray("result_list");
		for (int i = 0; i < groupJsonArray.length(); i++) {
			JSONObject jsonWeiboGroup = groupJsonArray.optJSONObject(i);
			WeiboGroup weiboGroup = new WeiboGroup();
			weiboGroup.setType(1);
			weiboGroup.setId(jsonWeiboGroup.optString("id"));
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
	 * 将JSON数据转换为Weibo封装类
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static Weibo json2Weibo(String jsonString) throws Exception {
		JSONObject jsonObjectWeibo = new JSONObject(jsonString);
		Weibo weibo = new Weibo();
		weibo.setId(jsonObjectWeibo.optInt("id"));
		// 发送者
		JSONObject jsonObjectUser = jsonObjectWeibo.optJSONObject("sender");
		WeiboUser weiboUser = new WeiboUser();
		// The sender object must be present: optJSONObject returns null for a missing "sender",
		// and the next call would then throw.
		weiboUser.setId(jsonObjectUser.optInt("id"));
		weiboUser.setName(jsonObjectUser.optString("name"));
		// 发送者头像
		if (!"null".equals(jsonObjectUser.optString("pic"))) {
			// A JSON null makes optString return the text "null", which the test above filters
			// out, so no avatar is set. Relative paths get the file-server repository prefix, and
			// http or https links are kept as they are. A missing key gives "", which passes the
			// test and stores the bare prefix.
			if (jsonObjectUser.optString("pic").startsWith("http")) {
				weiboUser.setPic(jsonObjectUser.optString("pic"));
			} else {
				weiboUser.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonObjectUser.optString("pic"));
			}
		}
		weiboUser.setUserType(jsonObjectUser.optInt("user_type"));
		weibo.setUser(weiboUser);
		// 内容
		weibo.setContent(jsonObjectWeibo.optString("content").replace("\n", ""));
		// 图片
		if ("null".equals(jsonObjectWeibo.optString("picture_url"))) {
			// Only a JSON null picture_url counts as no picture. Once a picture exists, the
			// thumbnail, full and e_small URLs are each prefixed on their own, so absolute and
			// relative paths may be mixed.
			weibo.setHavePic(false);
		} else {
			weibo.setHavePic(true);
			// 缩略图
			if (jsonObjectWeibo.optString("thumbnail_url").startsWith("http")) {
				weibo.setThumbnailUrl(jsonObjectWeibo
						.optString("thumbnail_url"));
			} else {
				weibo.setThumbnailUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonObjectWeibo.optString("thumbnail_url"));
			}

			if (jsonObjectWeibo.optString("picture_url").startsWith("http")) {
				weibo.setPictureUrl(jsonObjectWeibo.optString("picture_url"));
			} else {
				weibo.setPictureUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonObjectWeibo.optString("picture_url"));
			}
			if (jsonObjectWeibo.optString("picture_url_e_small").startsWith(
					"http")) {
				weibo.setPictureUrl_e_small(jsonObjectWeibo
						.optString("picture_url_e_small"));
			} else {
				weibo.setPictureUrl_e_small("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonObjectWeibo.optString("picture_url_e_small"));
			}
		}
		// 视频信息
		if (!Utils.isEmpty(jsonObjectWeibo.optString("video_url"))) {
			// video_url wins over mp4_file_url when both are set. This branch marks type 2 and the
			// mp4 branch marks type 1. jumpExtra later checks whether getVideoUrl() is null to
			// choose between the player and the course screen.
			weibo.setHaveVideo(true);
			weibo.setVideoType(2);
			String videoUrl = jsonObjectWeibo.optString("video_url");
			String videoPreviewUrl = jsonObjectWeibo
					.optString("video_preview_url");
			// Whether the preview URL gets the prefix is decided by the video URL's scheme alone.
			// For example, video "v/1.mp4" with preview "p/1.jpg" gives both the repository
			// prefix.
			if (videoUrl.startsWith("http")) {
				weibo.setVideoUrl(videoUrl);
				weibo.setVideoPreviewUrl(videoPreviewUrl);
			} else {
				weibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/" + videoUrl);
				weibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoPreviewUrl);
			}
		} else if (!Utils
				.isEmpty(jsonObjectWeibo.optString("mp4_file_url"))) {
			// Reached only when Utils.isEmpty reports video_url as empty; the mp4 fields are then
			// read with the same prefix rule.
			weibo.setHaveVideo(true);
			weibo.setVideoType(1);
			String videoUrl = jsonObjectWeibo.optString("mp4_file_url");
			String videoPreviewUrl = jsonObjectWeibo
					.optString("mp4_preview_url");
			if (videoUrl.startsWith("http")) {
				weibo.setVideoUrl(videoUrl);
				weibo.setVideoPreviewUrl(videoPreviewUrl);
			} else {
				weibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/" + videoUrl);
				weibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
						+ videoPreviewUrl);
			}
		} else {
			weibo.setHaveVideo(false);
		}
		weibo.setCommentCount(jsonObjectWeibo.optInt("comment_count"));
		weibo.setForwardCount(jsonObjectWeibo.optInt("forward_count"));
		weibo.setSource(jsonObjectWeibo.optString("source"));
		// create_time is kept as a raw long, and optLong yields 0 when it is absent.
		weibo.setTime(jsonObjectWeibo.optLong("create_time"));
		// A missing source_id becomes 0. jumpExtra uses this value as the activity id for business
		// type 5.
		weibo.setSourceId(jsonObjectWeibo.optInt("source_id", 0));
		// 来源名称
		weibo.setSourceName(jsonObjectWeibo.optString("source_name", ""));
		// 微博是否被删除的标记
		weibo.setWeiboDelFlag(jsonObjectWeibo.optInt("weibo_del_flag", 1));

		// 外部业务信息
		if ("null".equals(jsonObjectWeibo.getString("business_type"))) {
			// getString, unlike the opt methods, throws when "business_type" is missing
			// altogether, and that fails the whole parse. An explicit JSON null reads as "null"
			// and means the post has no business link.
			weibo.setHaveBusiness(false);
		} else {
			weibo.setHaveBusiness(true);
			// Missing business_id and sub_business_id default to 0. jumpExtra uses them as course,
			// activity and app version ids.
			weibo.setBusinessType(jsonObjectWeibo.optInt("business_type"));
			weibo.setBusinessId(jsonObjectWeibo.optInt("business_id", 0));
			weibo.setSubBusinessId(jsonObjectWeibo.optInt("sub_business_id", 0));
		}

		// 被回复的微博
		if (jsonObjectWeibo.optJSONObject("reply_to") == null) {
			// A reply_to that is missing, JSON null or not an object leaves the post without a
			// quoted post.
			weibo.setHaveReply(false);
		} else {
			weibo.setHaveReply(true);
			JSONObject jsonObjectReplyWeibo = jsonObjectWeibo
					.optJSONObject("reply_to");
			// The quoted post is built with the same rules as the outer post, but without counts,
			// source code, time or a nested reply of its own, so only one level is parsed.
			Weibo replyWeibo = new Weibo();
			replyWeibo.setId(jsonObjectReplyWeibo.optInt("id"));
			// 被回复的微博发送者
			JSONObject replyJsonObjectUser = jsonObjectReplyWeibo
					.optJSONObject("sender");
			WeiboUser replyWeiboUser = new WeiboUser();
			replyWeiboUser.setId(replyJsonObjectUser.optInt("id"));
			replyWeiboUser.setName(replyJsonObjectUser.optString("name"));
			// 被回复的微博的发送者头像
			if (replyJsonObjectUser.optString("pic").startsWith("http")) {
				// Unlike the outer sender, there is no "null" check here: the avatar is always
				// set, and it is prefixed when it is not absolute.
				replyWeiboUser.setPic(replyJsonObjectUser.optString("pic"));
			} else {
				replyWeiboUser.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ replyJsonObjectUser.optString("pic"));
			}
			replyWeiboUser.setUserType(replyJsonObjectUser.optInt("user_type"));
			replyWeibo.setUser(replyWeiboUser);
			// As with the outer content, line breaks are removed without adding a space, so "a\nb"
			// becomes "ab".
			replyWeibo.setContent(jsonObjectReplyWeibo.optString("content")
					.replace("\n", ""));
			// 被回复的微博的图片
			if ("null".equals(jsonObjectReplyWeibo.optString("picture_url"))) {
				replyWeibo.setHavePic(false);
			} else {
				replyWeibo.setHavePic(true);
				// 缩略图
				if (jsonObjectReplyWeibo.optString("thumbnail_url").startsWith(
						"http")) {
					replyWeibo.setThumbnailUrl(jsonObjectReplyWeibo
							.optString("thumbnail_url"));
				} else {
					replyWeibo.setThumbnailUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo.optString("thumbnail_url"));
				}
				// 大图
				if (jsonObjectReplyWeibo.optString("picture_url").startsWith(
						"http")) {
					replyWeibo.setPictureUrl(jsonObjectReplyWeibo
							.optString("picture_url"));
				} else {
					replyWeibo.setPictureUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo.optString("picture_url"));
				}

				if (jsonObjectReplyWeibo.optString("picture_url_e_small")
						.startsWith("http")) {
					replyWeibo.setPictureUrl_e_small(jsonObjectReplyWeibo
							.optString("picture_url_e_small"));
				} else {
					replyWeibo.setPictureUrl_e_small("http://203.0.113.10/eip-platform-file-server/repo/"
							+ jsonObjectReplyWeibo
									.optString("picture_url_e_small"));
				}
			}
			// 被回复的微博的视频信息
			if (!Utils
					.isEmpty(jsonObjectReplyWeibo.optString("video_url"))) {
				replyWeibo.setHaveVideo(true);
				replyWeibo.setVideoType(2);
				String videoUrl = jsonObjectReplyWeibo.optString("video_url");
				String videoPreviewUrl = jsonObjectReplyWeibo
						.optString("video_preview_url");
				if (videoUrl.startsWith("http")) {
					replyWeibo.setVideoUrl(videoUrl);
					replyWeibo.setVideoPreviewUrl(videoPreviewUrl);
				} else {
					replyWeibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoUrl);
					replyWeibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoPreviewUrl);
				}
			} else if (!Utils.isEmpty(jsonObjectReplyWeibo
					.optString("mp4_file_url"))) {
				replyWeibo.setHaveVideo(true);
				replyWeibo.setVideoType(1);
				String videoUrl = jsonObjectReplyWeibo
						.optString("mp4_file_url");
				String videoPreviewUrl = jsonObjectReplyWeibo
						.optString("mp4_preview_url");
				if (videoUrl.startsWith("http")) {
					replyWeibo.setVideoUrl(videoUrl);
					replyWeibo.setVideoPreviewUrl(videoPreviewUrl);
				} else {
					replyWeibo.setVideoUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoUrl);
					replyWeibo.setVideoPreviewUrl("http://203.0.113.10/eip-platform-file-server/repo/"
							+ videoPreviewUrl);
				}
			} else {
				replyWeibo.setHaveVideo(false);
			}

			// 被回复的微博的外部业务信息
			if ("null".equals(jsonObjectReplyWeibo.getString("business_type"))) {
				// The quoted post must also carry business_type, even as null; otherwise getString
				// throws and the whole outer parse fails.
				replyWeibo.setHaveBusiness(false);
			} else {
				replyWeibo.setHaveBusiness(true);
				replyWeibo.setBusinessType(jsonObjectReplyWeibo
						.optInt("business_type"));
				replyWeibo.setBusinessId(jsonObjectReplyWeibo.optInt(
						"business_id", 0));
				replyWeibo.setSubBusinessId(jsonObjectReplyWeibo.optInt(
						"sub_business_id", 0));
			}

			replyWeibo.setSourceId(jsonObjectReplyWeibo.optInt("source_id", 0));
			// 来源名称
			replyWeibo.setSourceName(jsonObjectReplyWeibo.optString(
					"source_name", ""));
			// A missing delete flag defaults to 1, the same default the outer post uses.
			replyWeibo.setWeiboDelFlag(jsonObjectReplyWeibo.optInt(
					"weibo_del_flag", 1));

			// The quoted post is attached only after it is complete. haveReply was already set to
			// true, but any exception in between propagates, so a partly built Weibo is never
			// returned.
			weibo.setReplyWeibo(replyWeibo);
		}
		return weibo;
	}

	/**
	 * 把解析重用性较大的微博json信息转成List<Weibo>对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<Weibo> json2Weibos(String jsonString) throws Exception {
		// Each element is turned back into text and parsed again by json2Weibo. An element that
		// fails aborts the whole list instead of being skipped, and an absent result_list throws
		// at length().
		List<Weibo> weibos = new ArrayList<Weibo>();
		JSONObject jsonWeibos = new JSONObject(jsonString);
		JSONArray weiboJsonArray = jsonWeibos.optJSONArray("result_list");
		for (int i = 0; i < weiboJsonArray.length(); i++) {
			JSONObject jsonWeibo = weiboJsonArray.optJSONObject(i);
			weibos.add(json2Weibo(jsonWeibo.toString()));
		}
		return weibos;
	}

	/**
	 * 把微课程列表json信息转成List<Course>对象
	 */
	public static List<Course> json2Course(String jsonString) throws Exception {
		// The list always starts with a built-in "全部" entry whose id and code are "-1". A server
		// list of n courses therefore yields n+1 items, and index 0 never comes from the server.
		List<Course> courseList = new ArrayList<Course>();
		Course mysort1 = new Course();
		mysort1.setId("-1");
		mysort1.setName("全部");
		mysort1.setCode("-1");
		courseList.add(mysort1);
		JSONObject jsonGroups = new JSONObject(jsonString);
		JSONArray courseJsonArray = jsonGroups.optJSONArray("result_list");
		for (int i = 0; i < courseJsonArray.length(); i++) {
			JSONObject jsonCourse = courseJsonArray.optJSONObject(i);
			Course sort = new Course();
			sort.setName(jsonCourse.optString("name", ""));
			sort.setId(jsonCourse.optString("id", ""));
			sort.setCode(jsonCourse.optString("code", ""));
			courseList.add(sort);
		}
		return courseList;
	}

	/**
	 * 把获取微群分类json信息转成List<WeiqunSort>对象
	 * 
	 * @param jsonString
	 * @return
	 */

	public static List<WeiqunSort> json2WeiQunSort(String jsonString)
			throws Exception {
		// Returns the two built-in categories first, "全部" with id -1 and "猜你喜欢" with id -2, and
		// then the server tags from index 2 on.
		List<WeiqunSort> weiQunSorts = new ArrayList<WeiqunSort>();
		// 自定义 全部分类
		WeiqunSort mysort1 = new WeiqunSort();
		mysort1.setId(-1);
		mysort1.setName("全部");
		weiQunSorts.add(mysort1);
		WeiqunSort mysort2 = new WeiqunSort();
		mysort2.setId(-2);
		mysort2.setName("猜你喜欢");
		weiQunSorts.add(mysort2);

		JSONObject jsonWeiqunSorts = new JSONObject(jsonString);
		JSONArray weiQunSortJsonArray = jsonWeiqunSorts
				.optJSONArray("result_list");
		for (int i = 0; i < weiQunSortJsonArray.length(); i++) {
			JSONObject jsonSort = weiQunSortJsonArray.optJSONObject(i);
			WeiqunSort sort = new WeiqunSort();
			sort.setName(jsonSort.optString("tag_name", ""));
			// A missing tag_id becomes 0, which keeps server entries apart from the negative
			// built-in ids.
			sort.setId(jsonSort.optInt("tag_id", 0));
			weiQunSorts.add(sort);
		}
		return weiQunSorts;
	}

	/**
	 * 把微群列表json数据转成List<WeiboGroup>对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboGroup> json2Weiquns(String jsonString)
			throws Exception {
		// Type 2 marks entries from this list. Each item must contain a "wb_user" object;
		// otherwise optJSONObject returns null and the nick_name lookup throws.
		List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();
		JSONObject jsonWeiquns = new JSONObject(jsonString);
		JSONArray weiqunJsonArray = jsonWeiquns.optJSONArray("result_list");

		for (int i = 0; i < weiqunJsonArray.length(); i++) {
			JSONObject obj = weiqunJsonArray.optJSONObject(i);
			WeiboGroup group = new WeiboGroup();
			// 微群
			group.setType(2);
			group.setAuthor(obj.optJSONObject("wb_user").optString("nick_name",
					""));
			group.setGroupPost(obj.optInt("group_post", -1));
			group.setIntroduction(obj.optString("group_introduction", ""));
			group.setName(obj.optString("name", ""));
			group.setMemberCount(obj.optInt("user_amount", 0));
			group.setPic(obj.optString("group_photo_url", ""));
			// The numeric id is stored as text, so 57 becomes "57" and a missing id becomes "0".
			group.setId(obj.optInt("id", 0) + "");
			// join_type and group_post fall back to -1 when absent, unlike the 0 used for counts,
			// so an absent value can be told apart from a server 0.
			group.setJoinType(obj.optInt("join_type", -1));
			group.setJoinQuestion(obj.optString("join_question", ""));
			group.setJoinAnswer(obj.optString("join_answer", ""));
			group.setIfBelongGroup(obj.optBoolean("if_belong_group", false));
			group.setIfAppliGroup(obj.optBoolean("if_appli_group", false));
			group.setV(false);
			weiboGroups.add(group);
		}
		return weiboGroups;
	}

	/**
	 * 把微活动广告列表json解析成List<ActiveAd>
	 * 
	 * @param jsonString
	 * @param source
	 * @return
	 * @throws Exception
	 */
	public static List<ActiveAd> json2WeiboActiveAd(String jsonString,
			int source) throws Exception {
		List<ActiveAd> activeAds = new ArrayList<ActiveAd>();
		JSONObject jsonActives = new JSONObject(jsonString);
		JSONArray activeJsonArray = jsonActives.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < activeJsonArray.length(); i++) {
			JSONObject jsonActiveAd = activeJsonArray.optJSONObject(i);
			ActiveAd ad = new ActiveAd();
			// 确定展示图片的url,优先选择picture1,其次picture2,最后picture3
			if (!"".equals(jsonActiveAd.optString("picture1_url", ""))) {
				ad.setPicUrl(jsonActiveAd.optString("picture1_url", ""));
			} else if (!"".equals(jsonActiveAd.optString("picture2_url", ""))) {
				ad.setPicUrl(jsonActiveAd.optString("picture2_url", ""));
			} else if (!"".equals(jsonActiveAd.optString("picture3_url", ""))) {
				ad.setPicUrl(jsonActiveAd.optString("picture3_url", ""));
			}
			// When all three picture fields are empty or absent, setPicUrl is never called for
			// this ad. The caller's source value is stored on every ad unchanged.
			ad.setId(jsonActiveAd.optString("id", ""));
			ad.setActiveId(jsonActiveAd.optString("info_id", ""));
			ad.setAdSource(source);
			activeAds.add(ad);
		}
		return activeAds;
	}

	/**
	 * 把微活动列表json解析成List<WeiboActive>
	 * 
	 * @param jsonString
	 * @param source
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboActive> json2WeiboActive2(String jsonString,
			int source) throws Exception {
		// A missing result_list yields an empty list here rather than an exception.
		List<WeiboActive> actives = new ArrayList<WeiboActive>();
		JSONObject jsonActives = new JSONObject(jsonString);
		JSONArray activeJsonArray = jsonActives.optJSONArray("result_list");
		// 逐个解析json数据
		if (activeJsonArray != null) {
			for (int i = 0; i < activeJsonArray.length(); i++) {
				JSONObject jsonActive = activeJsonArray.optJSONObject(i);
				WeiboActive weiboActive = new WeiboActive();
				weiboActive.setId(jsonActive.optString("active_id"));
				weiboActive.setActiveName(jsonActive.optString("active_name"));
				weiboActive.setActorCount(jsonActive.optInt("actor_count", 0));
				// Only the small thumbnail is kept as the picture, while json2WeiboActive reads
				// the full picture_url.
				weiboActive.setPictureUrl(jsonActive
						.optString("thumbnail_small_picture"));
				weiboActive.setActiveIntroduction(jsonActive
						.optString("active_introduction"));
				weiboActive.setActiveSource(source);
				actives.add(weiboActive);
			}
		}
		return actives;
	}

	/**
	 * 把我的关注列表json解析成WeiboUser
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboUser json2WeiboUser(String jsonString) throws Exception {
		// Reads the field names of the follow-list reply (user_id, nick_name, photograph_url).
		// json2MasterTeacher fills the same bean from a different set of names.
		WeiboUser weiboUser = new WeiboUser();
		JSONObject jsonWeiboUser = new JSONObject(jsonString);
		weiboUser.setId(jsonWeiboUser.optInt("user_id"));
		weiboUser.setName(jsonWeiboUser.optString("nick_name"));
		// 签名
		weiboUser.setSelfIntroduction(jsonWeiboUser
				.optString("self_introduction"));
		// 头像
		if (!"null".equals(jsonWeiboUser.optString("photograph_url"))) {
			// Same avatar rule as json2Weibo: a JSON null leaves the picture unset, absolute links
			// are kept, and anything else gets the repository prefix.
			if (jsonWeiboUser.optString("photograph_url").startsWith("http")) {
				weiboUser.setPic(jsonWeiboUser.optString("photograph_url"));
			} else {
				weiboUser.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonWeiboUser.optString("photograph_url"));
			}
		}
		// 微博数目
		weiboUser.setPublicInfoAmount(jsonWeiboUser
				.optInt("public_info_amount"));
		// 粉丝数
		weiboUser.setFansAmount(jsonWeiboUser.optInt("fans_amount"));
		// 关注数
		weiboUser.setAttentionAmount(jsonWeiboUser.optInt("attention_amount"));
		// 关注话题数
		weiboUser.setAttentionTopicAmount(jsonWeiboUser
				.optInt("attention_topic_amount"));
		// 收藏数
		weiboUser.setUserCollAmount(jsonWeiboUser.optInt("user_coll_amount"));
		// 点名与评论
		weiboUser.setAtOrCommentAmount(jsonWeiboUser
				.optInt("at_or_comment_amount"));
		// 创建时间
		weiboUser.setCreateTime(jsonWeiboUser.optLong("create_time"));
		// 修改时间
		weiboUser.setModifyTime(jsonWeiboUser.optLong("modify_time"));
		// 备注
		weiboUser.setMemo(jsonWeiboUser.optString("memo"));
		// 是否已关注
		weiboUser.setFollowing(jsonWeiboUser.optBoolean("following"));
		// 是否关注我
		weiboUser.setFollowMe(jsonWeiboUser.optBoolean("follow_me"));
		// 用户类型
		weiboUser.setUserType(jsonWeiboUser.optInt("user_type"));
		// 老师学科
		weiboUser.setTeacherSubject(jsonWeiboUser.optString("teacher_subject"));
		// 隐私权限
		weiboUser.privacy_permissions = jsonWeiboUser.optString("privacy_permissions");
		return weiboUser;
	}

	/**
	 * 把用户列表json解析成List<WeiboUser>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboUser> json2WeiboUsers(String jsonString)
			throws Exception {
		// Each element is parsed again through json2WeiboUser, so one bad element fails the whole
		// list; an absent result_list throws at length().
		List<WeiboUser> weiboUsers = new ArrayList<WeiboUser>();
		JSONObject jsonWeiboUsers = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonWeiboUsers.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonWeiboUser = jsonResultList.optJSONObject(i);
			weiboUsers.add(json2WeiboUser(jsonWeiboUser.toString()));
		}
		return weiboUsers;
	}

	/**
	 * 把名师json解析成WeiboUser
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboUser json2MasterTeacher(String jsonString)
			throws Exception {
		// Takes the name from user_name rather than nick_name. Only the id, name, introduction,
		// avatar, three counts and two follow flags are filled; user type, topic and favourite
		// counts, times and memo are left unset.
		WeiboUser weiboUser = new WeiboUser();
		JSONObject jsonWeiboUser = new JSONObject(jsonString);
		weiboUser.setId(jsonWeiboUser.optInt("user_id"));
		weiboUser.setName(jsonWeiboUser.optString("user_name"));
		// 签名
		weiboUser.setSelfIntroduction(jsonWeiboUser
				.optString("self_introduction"));
		// 头像
		if (!"null".equals(jsonWeiboUser.optString("photograph_url"))) {
			if (jsonWeiboUser.optString("photograph_url").startsWith("http")) {
				weiboUser.setPic(jsonWeiboUser.optString("photograph_url"));
			} else {
				weiboUser.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonWeiboUser.optString("photograph_url"));
			}
		}
		// 微博数目
		weiboUser.setPublicInfoAmount(jsonWeiboUser
				.optInt("public_info_amount"));
		// 粉丝数
		weiboUser.setFansAmount(jsonWeiboUser.optInt("fans_amount"));
		// 关注数
		weiboUser.setAttentionAmount(jsonWeiboUser.optInt("attention_amount"));
		// attention_by_login_user feeds the following flag and attention_by_master feeds the
		// follow-me flag, the same mapping json2WeiboActive uses for guests.
		weiboUser.setFollowing((jsonWeiboUser
				.optBoolean("attention_by_login_user")));
		weiboUser.setFollowMe(jsonWeiboUser.optBoolean("attention_by_master"));
		return weiboUser;
	}

	/**
	 * 把名师列表json解析成List<WeiboUser>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboUser> json2MasterTeachers(String jsonString)
			throws Exception {
		List<WeiboUser> weiboUsers = new ArrayList<WeiboUser>();
		JSONObject jsonWeiboUsers = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonWeiboUsers.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonWeiboUser = jsonResultList.optJSONObject(i);
			weiboUsers.add(json2MasterTeacher(jsonWeiboUser.toString()));
		}
		return weiboUsers;
	}

	/**
	 * 把话题json解析成WeiboTopic
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboTopic json2WeiboTopic(String jsonString)
			throws Exception {
		WeiboTopic weiboTopic = new WeiboTopic();
		JSONObject jsonWeiboTopic = new JSONObject(jsonString);
		// Missing fields give 0 or "", and appear_amount becomes the topic's amount.
		weiboTopic.setId(jsonWeiboTopic.optInt("topic_id"));
		weiboTopic.setName(jsonWeiboTopic.optString("topic_name"));
		// 动态数
		weiboTopic.setAmount(jsonWeiboTopic.optInt("appear_amount"));
		return weiboTopic;
	}

	/**
	 * 把微博话题列表json解析成List<WeiboTopic>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboTopic> json2WeiboTopics(String jsonString)
			throws Exception {
		// Each element is parsed again through json2WeiboTopic; an absent result_list throws at
		// length().
		List<WeiboTopic> weiboTopics = new ArrayList<WeiboTopic>();
		JSONObject jsonWeiboTopics = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonWeiboTopics.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonWeiboUser = jsonResultList.optJSONObject(i);
			weiboTopics.add(json2WeiboTopic(jsonWeiboUser.toString()));
		}
		return weiboTopics;
	}

	/**
	 * 把微活动json信息转化为WeiboActive对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboActive json2WeiboActive(String jsonString)
			throws Exception {
		// Scalar fields default to 0 or "" when absent. The guest, picture and video lists are set
		// only when their arrays exist, so a missing array leaves the matching getter at
		// WeiboActive's own starting value and does not produce an empty list.
		JSONObject jsonWeiboActive = new JSONObject(jsonString);
		WeiboActive weiboActive = new WeiboActive();
		weiboActive.setId(jsonWeiboActive.optString("active_id"));
		weiboActive.setTypeId(jsonWeiboActive.optInt("type_id"));
		weiboActive.setActiveName(jsonWeiboActive.optString("active_name"));
		weiboActive.setActiveArea(jsonWeiboActive.optString("active_area"));
		weiboActive
				.setActiveSponsor(jsonWeiboActive.optString("active_sponsor"));
		weiboActive.setPictureUrl(jsonWeiboActive.optString("picture_url"));
		weiboActive.setActiveIntroduction(jsonWeiboActive
				.optString("active_introduction"));
		// Start and end times, like the live times below, are stored as raw longs, with 0 when
		// absent.
		weiboActive.setStartTime(jsonWeiboActive.optLong("start_time"));
		weiboActive.setEndTime(jsonWeiboActive.optLong("end_time"));
		weiboActive.setActorCount(jsonWeiboActive.optInt("actor_count"));
		weiboActive.setCommentCount(jsonWeiboActive.optInt("comment_count"));
		weiboActive.setShareCount(jsonWeiboActive.optInt("share_count"));
		// 直播开始时间
		weiboActive
				.setLiveStartTime(jsonWeiboActive.optLong("live_start_time"));
		// 直播结束时间
		weiboActive.setLiveEndTime(jsonWeiboActive.optLong("live_end_time"));
		// 活动状态
		weiboActive.setActiveState(jsonWeiboActive.optInt("active_state"));
		// 直播状态
		weiboActive.setLiveState(jsonWeiboActive.optInt("live_state"));
		// 活动类型名字
		weiboActive.setTypeName(jsonWeiboActive.optString("type_name"));
		// 参与人数
		weiboActive.setActorCount(jsonWeiboActive.optInt("actor_count", 0));
		// 是否有文字直播
		weiboActive
				.setTextLiveFlag(jsonWeiboActive.optInt("text_live_flag", 0));
		// 是否有视频直播
		weiboActive.setVideoLiveFlag(jsonWeiboActive
				.optInt("video_live_flag", 0));
		// 视频直播链接
		weiboActive.setVideoLiveClientUrl(jsonWeiboActive
				.optString("video_live_client_url"));

		// 嘉宾的的列表
		List<WeiboUser> guestList = new ArrayList<WeiboUser>();
		JSONArray jsonGuestList = jsonWeiboActive
				.optJSONArray("active_guest_list");

		if (jsonGuestList != null) {
			for (int i = 0; i < jsonGuestList.length(); i++) {
				// getJSONObject throws when an element is not an object, which fails the whole
				// activity parse, unlike the optJSONObject used in the other loops.
				JSONObject jsonWeiboUser = jsonGuestList.getJSONObject(i);
				WeiboUser weiboUser = new WeiboUser();
				weiboUser.setId(jsonWeiboUser.optInt("user_id"));
				weiboUser.setName(jsonWeiboUser.optString("user_name"));
				// 签名
				weiboUser.setSelfIntroduction(jsonWeiboUser
						.optString("self_introduction"));
				// 头像
				weiboUser.setPic(jsonWeiboUser.optString("photo_url"));
				// 是否已关注
				weiboUser.setFollowing(jsonWeiboUser
						.optBoolean("attention_by_login_user"));
				// 是否关注我
				weiboUser.setFollowMe(jsonWeiboUser
						.optBoolean("attention_by_master"));
				// 是否加V
				weiboUser.setUserType(jsonWeiboUser.optInt("vip_flag", 0));
				// Guest avatars are stored as given, with no repository prefix. vip_flag, default
				// 0, is stored as the user type.
				guestList.add(weiboUser);
			}
			weiboActive.setActiveGuestList(guestList);
		}

		// 图片的URL列表
		List<String> pictureSmallURLList = new ArrayList<String>();
		List<String> pictureMidURLList = new ArrayList<String>();
		List<String> pictureLargeURLList = new ArrayList<String>();
		JSONArray jsonPictureURLList = jsonWeiboActive
				.optJSONArray("active_picture_list");
		// The three lists stay index-aligned: entry i of each comes from element i. The small and
		// mid lists both take large_thumbnail_url, and the large list takes picture_url.
		if (jsonPictureURLList != null) {
			for (int i = 0; i < jsonPictureURLList.length(); i++) {
				pictureSmallURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("large_thumbnail_url"));
				pictureMidURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("large_thumbnail_url"));
				pictureLargeURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("picture_url"));
			}
			weiboActive.setActiveSmallPictureURLList(pictureSmallURLList);
			weiboActive.setActiveMidPictureURLList(pictureMidURLList);
			weiboActive.setActiveLargePictureURLList(pictureLargeURLList);
		}

		// 视频的URL列表
		List<String> videoPictureURLList = new ArrayList<String>();
		List<String> videoURLList = new ArrayList<String>();
		List<String> videoNameList = new ArrayList<String>();
		List<String> videoIntroList = new ArrayList<String>();
		JSONArray jsonVideoList = jsonWeiboActive
				.optJSONArray("active_attachment_list");
		// Four index-aligned lists are filled, one entry per attachment: preview image, playable
		// file, name and introduction. optString adds "" for a missing field, so the indices stay
		// aligned.
		if (jsonVideoList != null) {
			for (int i = 0; i < jsonVideoList.length(); i++) {
				JSONObject jsonVideoObject = jsonVideoList.optJSONObject(i);
				videoPictureURLList
						.add(jsonVideoObject.optString("preview_url"));
				videoURLList.add(jsonVideoObject.optString("play_file_url"));
				videoNameList.add(jsonVideoObject.optString("file_name"));
				videoIntroList.add(jsonVideoObject
						.optString("file_introduction"));
			}
			weiboActive.setActiveVideoPictureURLList(videoPictureURLList);
			weiboActive.setActiveVideoURLList(videoURLList);
			weiboActive.setActiveVideoNameList(videoNameList);
			weiboActive.setActiveVideoIntroList(videoIntroList);
		}
		return weiboActive;
	}

	/**
	 * 把微活动视频json信息转化为WeiboActive对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboActive json2WeiboActiveVideo(String jsonString)
			throws Exception {
		// Same attachment layout as json2WeiboActive, but read from a top-level result_list. The
		// returned WeiboActive carries only the four video lists, and carries them only when that
		// array exists.
		JSONObject jsonWeiboActive = new JSONObject(jsonString);
		WeiboActive weiboActive = new WeiboActive();
		// 视频的URL列表
		List<String> videoPictureURLList = new ArrayList<String>();
		List<String> videoURLList = new ArrayList<String>();
		List<String> videoNameList = new ArrayList<String>();
		List<String> videoIntroList = new ArrayList<String>();
		JSONArray jsonVideoList = jsonWeiboActive.optJSONArray("result_list");
		if (jsonVideoList != null) {
			for (int i = 0; i < jsonVideoList.length(); i++) {
				JSONObject jsonVideoObject = jsonVideoList.optJSONObject(i);
				videoPictureURLList
						.add(jsonVideoObject.optString("preview_url"));
				videoURLList.add(jsonVideoObject.optString("play_file_url"));
				videoNameList.add(jsonVideoObject.optString("file_name"));
				videoIntroList.add(jsonVideoObject
						.optString("file_introduction"));
			}
			weiboActive.setActiveVideoPictureURLList(videoPictureURLList);
			weiboActive.setActiveVideoURLList(videoURLList);
			weiboActive.setActiveVideoNameList(videoNameList);
			weiboActive.setActiveVideoIntroList(videoIntroList);
		}
		return weiboActive;
	}

	/**
	 * 把微活动图片json信息转化为WeiboActive对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static WeiboActive json2WeiboActivePicture(String jsonString)
			throws Exception {
		// Same picture layout as json2WeiboActive, read from a top-level result_list. The small
		// and mid lists again both take large_thumbnail_url.
		JSONObject jsonWeiboActive = new JSONObject(jsonString);
		WeiboActive weiboActive = new WeiboActive();
		// 图片的URL列表
		List<String> pictureSmallURLList = new ArrayList<String>();
		List<String> pictureMidURLList = new ArrayList<String>();
		List<String> pictureLargeURLList = new ArrayList<String>();
		JSONArray jsonPictureURLList = jsonWeiboActive
				.optJSONArray("result_list");
		if (jsonPictureURLList != null) {
			for (int i = 0; i < jsonPictureURLList.length(); i++) {
				pictureSmallURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("large_thumbnail_url"));
				pictureMidURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("large_thumbnail_url"));
				pictureLargeURLList.add(jsonPictureURLList.getJSONObject(i)
						.optString("picture_url"));
			}
			weiboActive.setActiveSmallPictureURLList(pictureSmallURLList);
			weiboActive.setActiveMidPictureURLList(pictureMidURLList);
			weiboActive.setActiveLargePictureURLList(pictureLargeURLList);
		}
		return weiboActive;
	}

	/**
	 * 把微活动列表json信息转化为List<WeiboActive>对象
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboActive> json2WeiboActives(String jsonString)
			throws Exception {
		// Each activity is parsed again through json2WeiboActive, so any failing element aborts
		// the whole list.
		List<WeiboActive> weiboActives = new ArrayList<WeiboActive>();
		JSONObject jsonWeiboActives = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonWeiboActives
				.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonWeiboActive = jsonResultList.optJSONObject(i);
			weiboActives.add(json2WeiboActive(jsonWeiboActive.toString()));
		}
		return weiboActives;

	}

	/**
	 * Builds the bubbles of a private-letter thread: messages whose sender id equals the stored
	 * user_id get side 0, and all others get side 1. Any exception is caught and the messages
	 * parsed before it are returned, so a bad element cuts the list short instead of emptying it.
	 */
	public static ArrayList<LetterContent> json2LetterContent(
			String jsonString, SharedPreferencesUtil sp) {
		ArrayList<LetterContent> aList = new ArrayList<LetterContent>();
		try {

			// 逐个解析json数据
			JSONObject allList = new JSONObject(jsonString);
			// getJSONArray throws when result_list is absent, and the catch below turns that into
			// an empty result.
			JSONArray list = allList.getJSONArray("result_list");
			if (list.length() != 0 && list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonLWGroup = list.getJSONObject(i);
					JSONObject send_user = jsonLWGroup.getJSONObject("sender");
					// When no user_id is stored the lookup returns null, equals is false, and
					// every message goes to side 1. Ids are compared as text, so a numeric id 42
					// in JSON reads as "42".
					if (send_user.getString("id").equals(
							sp.getString("user_id", null))) {
						LetterContent lc = new LetterContent();
						lc.setId(send_user.getString("id"));
						lc.setLeftOrRight(0);
						lc.setmLetterContent(jsonLWGroup.getString("content"));
						lc.setmIconUrl(send_user.getString("pic"));
						// create_time must be present and numeric, or this getLong throws and
						// parsing stops. The value is formatted by Utils.timestamp2String.
						long time = jsonLWGroup.getLong("create_time");
						lc.setDate(Utils.timestamp2String(time));
						aList.add(lc);
					} else {
						LetterContent lc = new LetterContent();
						lc.setLeftOrRight(1);
						lc.setId(send_user.getString("id"));
						lc.setmLetterContent(jsonLWGroup.getString("content"));
						lc.setmIconUrl(send_user.getString("pic"));
						long time = jsonLWGroup.getLong("create_time");
						lc.setDate(Utils.timestamp2String(time));
						aList.add(lc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return aList;
		}
		return aList;
	}

	/**
	 * 把资料类型json解析成TrainDataType
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static TrainDataType json2TrainDataType(String jsonString)
			throws Exception {
		TrainDataType trainDataType = new TrainDataType();
		JSONObject jsonTrainData = new JSONObject(jsonString);
		trainDataType.setId(jsonTrainData.optInt("id"));
		trainDataType.setName(jsonTrainData.optString("name"));
		return trainDataType;
	}

	/**
	 * 把资料类型列表json解析成List<TrainDataType>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<TrainDataType> json2TrainDataTypes(String jsonString)
			throws Exception {
		// Each element is parsed again through json2TrainDataType; an absent result_list throws at
		// length().
		List<TrainDataType> trainDataTypes = new ArrayList<TrainDataType>();
		JSONObject jsonTrainDataTypes = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonTrainDataTypes
				.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonTrainData = jsonResultList.optJSONObject(i);
			trainDataTypes.add(json2TrainDataType(jsonTrainData.toString()));
		}
		return trainDataTypes;
	}

	/**
	 * 把资料json解析成TrainData
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static TrainData json2TrainData(String jsonString) throws Exception {
		TrainData trainData = new TrainData();
		JSONObject jsonTrainData = new JSONObject(jsonString);
		trainData.setId(jsonTrainData.optInt("id"));
		trainData.setFileName(jsonTrainData.optString("file_name"));
		trainData.setFileSize(jsonTrainData.optInt("file_size"));
		trainData.setFileDes(jsonTrainData.optString("file_des"));
		trainData.setFileUrl(jsonTrainData.optString("file_url"));
		// 原始文件名，取file_url中最后一个"/"之后的部分
		String oriFileName = jsonTrainData.optString("file_url").substring(
				jsonTrainData.optString("file_url").lastIndexOf("/") + 1);
		// With no "/" at all, lastIndexOf gives -1, the substring starts at 0 and the whole value
		// is kept. For example "repo/doc/a.pdf" gives "a.pdf", and "a.pdf" stays "a.pdf".
		trainData.setOriFileName(oriFileName);
		trainData.setUploadTime(jsonTrainData.optLong("upload_time"));
		trainData.setDownloads(jsonTrainData.optInt("downloads"));
		trainData.setDelPower(jsonTrainData.optBoolean("del_power"));
		// 微群
		WeiboGroup weiboGroup = new WeiboGroup();
		// weibo_group must be an object, or getJSONObject throws. Only its id is copied into a new
		// WeiboGroup.
		weiboGroup.setId(jsonTrainData.getJSONObject("weibo_group").optString(
				"id"));
		trainData.setWeiboGroup(weiboGroup);
		// 发送者
		WeiboUser weiboUser = new WeiboUser();
		// The uploader comes from the top-level fields user_id, nick_name and photograph_url, with
		// the same avatar prefix rule as json2WeiboUser.
		weiboUser.setId(jsonTrainData.optInt("user_id"));
		weiboUser.setName(jsonTrainData.optString("nick_name"));
		// 头像
		if (!"null".equals(jsonTrainData.optString("photograph_url"))) {
			if (jsonTrainData.optString("photograph_url").startsWith("http")) {
				weiboUser.setPic(jsonTrainData.optString("photograph_url"));
			} else {
				weiboUser.setPic("http://203.0.113.10/eip-platform-file-server/repo/"
						+ jsonTrainData.optString("photograph_url"));
			}
		}
		trainData.setWeiboUser(weiboUser);
		return trainData;
	}

	/**
	 * 把资料列表json解析成List<TrainData>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<TrainData> json2TrainDatas(String jsonString)
			throws Exception {
		List<TrainData> trainDatas = new ArrayList<TrainData>();
		JSONObject jsonTrainDatas = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonTrainDatas.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonTrainData = jsonResultList.optJSONObject(i);
			trainDatas.add(json2TrainData(jsonTrainData.toString()));
		}
		return trainDatas;
	}

	/**
	 * 把设置项json解析成EBagSetting
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static EBagSetting json2EBagSetting(String jsonString)
			throws Exception {
		// The report flags and info_flag are read as ints, with 0 when absent.
		EBagSetting eBagSetting = new EBagSetting();
		JSONObject jsonTrainData = new JSONObject(jsonString);
		eBagSetting.setInfoName(jsonTrainData.optString("info_name"));
		eBagSetting.setInfoType(jsonTrainData.optInt("info_type"));
		eBagSetting.setInfoCode(jsonTrainData.optString("info_code"));
		eBagSetting.setCreateTime(jsonTrainData.optLong("create_time"));
		eBagSetting.setInfoFlag(jsonTrainData.optInt("info_flag"));
		eBagSetting.setDailyReport(jsonTrainData.optInt("daily_report"));
		eBagSetting.setWeeklyReport(jsonTrainData.optInt("weekly_report"));
		eBagSetting.setMonthlyReport(jsonTrainData.optInt("monthly_report"));
		return eBagSetting;
	}

	/**
	 * 把设置项列表json解析成List<EBagSetting>
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static List<EBagSetting> json2eBagSettings(String jsonString)
			throws Exception {
		// Each element is parsed again through json2EBagSetting; an absent result_list throws at
		// length().
		List<EBagSetting> eBagSettings = new ArrayList<EBagSetting>();
		JSONObject jsonTrainDatas = new JSONObject(jsonString);
		JSONArray jsonResultList = jsonTrainDatas.optJSONArray("result_list");
		// 逐个解析json数据
		for (int i = 0; i < jsonResultList.length(); i++) {
			JSONObject jsonTrainData = jsonResultList.optJSONObject(i);
			eBagSettings.add(json2EBagSetting(jsonTrainData.toString()));
		}
		return eBagSettings;
	}

	/**
	 * Colors mentions, topics and links in place with the weibo_link color and returns the same
	 * builder; no click handling is added here. The three passes may overlap, for example a link
	 * inside a topic is colored twice with the same color.
	 */
	public static SpannableStringBuilder colorContent(final Context context,
			SpannableStringBuilder content) {
		// 点名高亮
		Pattern patternAt = Pattern.compile("@([0-9a-zA-Z\u4e00-\u9fa5_-]+)");
		// A mention is "@" followed by one or more ASCII letters, digits, CJK ideographs in U+4E00
		// to U+9FA5, "_" or "-". It ends at the first other character, so "@abc_1 hi" colors only
		// "@abc_1".
		Matcher matcherAt = patternAt.matcher(content);
		while (matcherAt.find()) {
			// Each find adds its own ForegroundColorSpan, because one span object can be attached
			// to only one range in a builder.
			content.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.weibo_link)), matcherAt.start(),
					matcherAt.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 话题高亮
		Pattern patternTopic = Pattern.compile("#.*?#");
		// The reluctant "#.*?#" pairs hashes from the left: "#a# x #b#" gives two topics, and a
		// single unpaired "#" stays uncolored. The dot does not cross line breaks.
		Matcher matcherTopic = patternTopic.matcher(content);
		while (matcherTopic.find()) {
			content.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.weibo_link)), matcherTopic.start(),
					matcherTopic.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// 链接高亮
		Pattern patternLink = Pattern.compile("(http:|https:)//[\\x21-\\x7E]*");
		Matcher matcherLink = patternLink.matcher(content);
		while (matcherLink.find()) {
			content.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.weibo_link)), matcherLink.start(),
					matcherLink.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return content;
	}

	/**
	 * Makes the same three kinds of match clickable: mentions open ChildInfoActivity, topics open
	 * WeiboListActivity, and links get a URLSpan. The patterns select the same ranges as
	 * colorContent, so calling both gives color and clicks over the same text.
	 */
	public static SpannableStringBuilder linkContent(final Context context,
			SpannableStringBuilder content, final WeiboGroup weiboGroup) {
		// 点名的点击事件
		Pattern patternAt = Pattern.compile("@([0-9a-zA-Z\u4e00-\u9fa5_-]+)");
		Matcher matcherAt = patternAt.matcher(content);
		while (matcherAt.find()) {
			// group(1) drops the "@", so "@abc" passes "abc". It is kept in a final local so that
			// each listener holds its own name.
			final String userName = matcherAt.group(1);
			content.setSpan(new ClickSpan(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ChildInfoActivity.class);
					// The profile screen gets fromweibo=true and the bare name under username, not
					// a numeric user id.
					intent.putExtra("fromweibo", true);
					intent.putExtra("username", userName);
					context.startActivity(intent);
				}
			}), matcherAt.start(), matcherAt.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 话题的点击事件
		Pattern patternTopic = Pattern.compile("#(.*?)#");
		// Unlike in colorContent, this pattern captures the text between the hashes, so "#math#"
		// yields the topic name "math".
		Matcher matcherTopic = patternTopic.matcher(content);
		while (matcherTopic.find()) {
			// A new WeiboTopic is made for each match before its listener, so each click sends the
			// topic built for it, carrying only the name and the weiboGroup given to this method,
			// which may be null.
			final WeiboTopic weiboTopic = new WeiboTopic();
			weiboTopic.setName(matcherTopic.group(1));
			weiboTopic.setWeiboGroup(weiboGroup);
			content.setSpan(new ClickSpan(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentTopic = new Intent(context,
							WeiboListActivity.class);
					// The list screen is opened with type 3 and the topic under "topic"; that
					// topic has no id set.
					intentTopic.putExtra("type", 3);
					intentTopic.putExtra("topic", weiboTopic);
					context.startActivity(intentTopic);
				}
			}), matcherTopic.start(), matcherTopic.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// 链接的点击事件
		Pattern patternLink = Pattern.compile("(http:|https:)//[\\x21-\\x7E]*");
		Matcher matcherLink = patternLink.matcher(content);
		while (matcherLink.find()) {
			// group() is the whole match, so the URLSpan opens exactly the text that colorContent
			// highlights.
			content.setSpan(new URLSpan(matcherLink.group()),
					matcherLink.start(), matcherLink.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return content;
	}

	/**
	 * Replaces each emoticon code with its image. Every key is searched over the full text, and a
	 * match that overlaps an image from an earlier key removes that image first, so among
	 * overlapping codes the one listed later in WEIBO_FACE wins.
	 */
	public static SpannableStringBuilder faceContent(Context context,
			SpannableStringBuilder content) {
		// The keys are copied into an array in the LinkedHashMap's insertion order, which decides
		// which overlapping code ends up shown.
		Object[] keys = WEIBO_FACE.keySet().toArray();
		for (Object object : keys) {
			String key = (String) object;

			// The code text is compiled as a regex; the current keys have no metacharacters, so
			// each one matches literally.
			Pattern pattern = Pattern.compile(key);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				// "/怒" is the start of "/怒骂" and comes first: the longer face replaces it
				for (ImageSpan shorter : content.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class)) {
					content.removeSpan(shorter);
				}
				Drawable faceDrawable = context.getResources().getDrawable(
						WEIBO_FACE.get(key));
				// Bounds are left 0, top 10, right 30, bottom 40: a 30 by 30 image shifted 10
				// pixels down from the top of its box.
				faceDrawable.setBounds(0, 10, 30, 40);
				// ALIGN_BASELINE puts the image's bottom on the text baseline. The span covers
				// exactly the code's characters, so the image is drawn in place of that text.
				content.setSpan(new ImageSpan(faceDrawable,
						ImageSpan.ALIGN_BASELINE), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}

	/**
	 * 微博跳转处理
	 * 
	 * @param context
	 * @param button
	 * @param weibo
	 * @return 是否有跳转
	 */
	public static boolean jumpExtra(final Context context, View button,
			final Weibo weibo) {
		// Chooses from the business type what tapping the view does, labels it when it is a
		// Button, and installs the click handler. When there is no business link or the type is
		// none of 1, 2, 5, 6 or 7, it returns false and leaves the view untouched.
		boolean haveJump = false;

		String extraString = null;
		String errorString = "";
		Intent intent = new Intent();
		if (weibo.isHaveBusiness()) {
			if (weibo.getBusinessType() == 1) {
				// 应用
				extraString = "点击查看";
				// Type 1 opens the app detail screen, with the sub-business id passed as text
				// under app_version_id.
				intent.setClass(context, AppDetailActivity.class);
				intent.putExtra("app_version_id",
						String.valueOf(weibo.getSubBusinessId()));
			} else if (weibo.getBusinessType() == 2
					&& weibo.getVideoUrl() == null) {
				// 视频点播
				extraString = "点击查看";
				// Type 2 without an uploaded video opens the course detail screen with business_id
				// as course_id. This relies on getVideoUrl() being null when json2Weibo found no
				// video field.
				intent.setClass(context, VideoDetailActivity.class);
				intent.putExtra("course_id",
						String.valueOf(weibo.getBusinessId()));
			} else if (weibo.getBusinessType() == 2
					&& weibo.getVideoUrl() != null) {
				// 如果是直接上传的视频
				extraString = "点击播放";
				// The intent built by jump2VideoPlayer replaces the empty one created above.
				intent = jump2VideoPlayer(context, weibo.getVideoUrl());
			} else if (weibo.getBusinessType() == 5) {
				// 微活动
				extraString = "点击进入活动";
				// Type 5 uses source_id as the activity id, while types 6 and 7 below use
				// business_id.
				intent = jump2WeiboActive(context, weibo.getSourceId());
			} else if (weibo.getBusinessType() == 6
					|| weibo.getBusinessType() == 7) {
				// 活动，id取自business_id
				extraString = "点击进入活动";
				intent = jump2WeiboActive(context, weibo.getBusinessId());
			}
		}
		// extraString also serves as the flag that a branch matched. The intent and error text are
		// copied into finals so the listener can use them.
		if (extraString != null) {
			haveJump = true;
			final Intent jumpIntent = intent;
			final String jumpErrorString = errorString;
			if (button instanceof Button) {
				((Button) button).setText(extraString);
			}
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// When starting the activity throws, for example because nothing can
						// handle the intent, the exception is caught and a long toast with the
						// error text is shown instead.
						context.startActivity(jumpIntent);
					} catch (Exception e) {
						Toast.makeText(context, jumpErrorString,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return haveJump;
	}

	/**
	 * 添加关注的通用方法，需要传递一些不同的东西
	 * 
	 * @param context
	 * @param baseSharedPreferences
	 * @param handler
	 * @param successMsg
	 * @param failMsg
	 * @param weiboUser
	 */
	public static void addRel(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, WeiboUser weiboUser) {
		// Refuses to follow oneself by comparing the stored user_id, default "0", with the target
		// id as text. Otherwise it shows the progress dialog, which needs context to be a
		// BaseActivity, and posts token and user_id to the add-relation endpoint, passing
		// weiboUser, the Handler and both message codes to LoadData.
		String myId = baseSharedPreferences.getString("user_id", "0");
		String userId = String.valueOf(weiboUser.getId());
		if (!myId.equals(userId)) {
			((BaseActivity) context).showProgressDialog();
			List<RequestParameter> paramList = new ArrayList<RequestParameter>();
			paramList.add(new RequestParameter("token", baseSharedPreferences
					.getString("token", "")));
			paramList.add(new RequestParameter("user_id", userId));
			LoadData.loadPost(context, handler, weiboUser, successMsg,
					failMsg, paramList,
					"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/addrel");
		} else {
			Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 取消关注的通用方法，需要传递一些不同的东西
	 * 
	 * @param context
	 * @param baseSharedPreferences
	 * @param handler
	 * @param successMsg
	 * @param failMsg
	 * @param weiboUser
	 */
	public static void delRel(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, WeiboUser weiboUser) {
		// Same self-check and request shape as addRel, sent to the delete-relation endpoint. The
		// user_id parameter is rebuilt from weiboUser.getId() and is the same text as userId.
		String myId = baseSharedPreferences.getString("user_id", "0");
		String userId = String.valueOf(weiboUser.getId());
		if (!myId.equals(userId)) {
			((BaseActivity) context).showProgressDialog();
			List<RequestParameter> paramList = new ArrayList<RequestParameter>();
			paramList.add(new RequestParameter("token", baseSharedPreferences
					.getString("token", "")));
			paramList.add(new RequestParameter("user_id", String
					.valueOf(weiboUser.getId())));
			LoadData.loadPost(context, handler, weiboUser, successMsg,
					failMsg, paramList,
					"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/delrel");
		} else {
			Toast.makeText(context, "不能取消关注自己", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 退出微群
	 * 
	 * @param context
	 * @param baseSharedPreferences
	 * @param handler
	 * @param successMsg
	 * @param failMsg
	 * @param weiboGroup
	 */
	public static void delWeiQun(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, WeiboGroup weiboGroup) {
		// Posts token and group_id to the quit endpoint. Unlike the follow helpers, there is no
		// self-check and no progress dialog.
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", baseSharedPreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("group_id", String
				.valueOf(weiboGroup.getId())));
		LoadData.loadPost(context, handler, weiboGroup, successMsg, failMsg,
				paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/quitgroup");
	}

	/**
	 * 加入微群
	 * 
	 * @param context
	 * @param baseSharedPreferences
	 * @param handler
	 * @param successMsg
	 * @param failMsg
	 * @param weiboGroup
	 */
	public static void joinWeiQun(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, WeiboGroup weiboGroup) {
		// Same parameters as delWeiQun, sent to the join endpoint. applyJoinWeiQun adds a message
		// for groups that review requests.
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", baseSharedPreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("group_id", String
				.valueOf(weiboGroup.getId())));
		LoadData.loadPost(context, handler, weiboGroup, successMsg, failMsg,
				paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/joingroup");
	}

	/**
	 * 加入微群(用于申请加入需审核的微群)
	 * 
	 * @param context
	 * @param baseSharedPreferences
	 * @param handler
	 * @param successMsg
	 * @param failMsg
	 * @param weiboGroup
	 */
	public static void applyJoinWeiQun(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, WeiboGroup weiboGroup) {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", baseSharedPreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("group_id", String
				.valueOf(weiboGroup.getId())));
		// The applicant's message is read from the group bean, so it must be stored there before
		// this call.
		paramList.add(new RequestParameter("msg", weiboGroup.getMsg()));
		LoadData.loadPost(context, handler, weiboGroup, successMsg, failMsg,
				paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/applyjoingroup");
	}

	/**
	 * 去掉时间字符串中的当天日期，适合显示在微博列表当中
	 * 
	 * @param timeString
	 * @return
	 */
	public static String convertTime(String timeString) {
		// 将当天的日期去掉
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today is formatted as yyyy-MM-dd in the device's default time zone, and every occurrence
		// of it is removed. "<today> 09:30" therefore becomes " 09:30" with its leading space
		// kept, while other days pass through unchanged.
		Date date = new Date(System.currentTimeMillis());
		String curDay = sdf.format(date);
		return timeString.replace(curDay, "");
	}

	/**
	 * 跳转到应用中心
	 * 
	 */
	public static Intent jump2AppCenter(Context context, int businessId,
			int subBusinessId) {
		// Builds an explicit intent into another package's entry activity and copies the stored
		// session (user id, name, picture, token, account, password, identifier, school id) into
		// the extras. Strings that are not stored travel as null and the identifier as 0; the
		// business ids become appId and versionId.
		SharedPreferencesUtil preferences = new SharedPreferencesUtil(context);
		Bundle b = new Bundle();
		b.putString("userID", preferences.getString("user_id", null));
		b.putString("userName", preferences.getString("user_name", null));
		b.putString("userPic", preferences.getString("user_pic", null));
		b.putString("token", preferences.getString("token", null));
		b.putString("user", preferences.getString("account", null));
		b.putString("userPassword", preferences.getString("password", null));
		b.putInt("userIdentifier", preferences.getInt("identifier", 0));
		b.putString("userSchoolId", preferences.getString("school_id", null));
		b.putInt("appId", businessId);
		b.putInt("versionId", subBusinessId);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("cn.mellerex.istudy.android",
				"cn.mellerex.istudy.android.activity.FlashActivity"));
		intent.setAction("cn.mellerex.istudy.android.activity.AppInfoActivity");
		intent.putExtras(b);
		return intent;
	}

	/**
	 * 跳转到视频中心
	 * 
	 */
	public static Intent jump2VideoCenter(Context context, int businessId) {
		// Builds an explicit intent into a separate package's loading screen. course_id travels as
		// text, so 15 becomes "15", together with token, account and password from preferences and
		// the "course_detail" category. The id is also printed to standard output.
		SharedPreferencesUtil preferences = new SharedPreferencesUtil(context);
		Intent vIntent = new Intent();
		vIntent.setComponent(new ComponentName("cn.mellerex.vcenter",
				"cn.mellerex.vcenter.LoadingActivity"));
		vIntent.putExtra("course_id", businessId + "");
		vIntent.putExtra("token", preferences.getString("token", null));
		vIntent.putExtra("account", preferences.getString("account", null));
		vIntent.putExtra("password", preferences.getString("password", null));
		vIntent.addCategory("course_detail");
		System.out.println("跳详情传过去前id=" + businessId);
		return vIntent;
	}

	/**
	 * 跳转到视频播放器
	 * 
	 */
	public static Intent jump2VideoPlayer(Context context, String videoUrl) {
		// The player receives the URL exactly as stored on the post, which json2Weibo has already
		// prefixed when it was relative.
		Intent mIntent = new Intent();
		mIntent.setClass(context, PlayerActivity.class);
		mIntent.putExtra("url", videoUrl);
		return mIntent;
	}

	/**
	 * 跳转到微活动
	 * 
	 */
	public static Intent jump2WeiboActive(Context context, int id) {
		// Only the id is set on the WeiboActive that ActiveMainActivity receives under
		// "weiboactive"; for example id 12 travels as "12".
		WeiboActive weiboActive = new WeiboActive();
		weiboActive.setId(String.valueOf(id));
		Intent mIntent = new Intent(context, ActiveMainActivity.class);
		mIntent.putExtra("weiboactive", weiboActive);
		return mIntent;
	}

	/**
	 * 获取微博的"来源"
	 * 
	 * @param weibo
	 * @return
	 */
	public static String getSource(Weibo weibo) {
		// Business type 5 takes precedence over the numeric source code, so an activity post shows
		// "微活动" whatever its code. Codes are compared as the strings "0" to "8", and a null or
		// unlisted code gives "未知". For 5, 7 and 8 a non-empty source name is added after " - ",
		// e.g. code "8" with name "N" gives "微直播 - N".
		String source = null;
		String weiboSource = weibo.getSource();
		// source 0：网页, 1：android客户端, 2：ios客户端, 3：WindowsPhone客户端, 4：短信,
		// 5:爱学习,6:微话题 7:微活动 8:微直播
		if (weibo.getBusinessType() == 5) {
			source = "微活动";
			if (!Utils.isEmpty(weibo.getSourceName())) {
				source += " - " + weibo.getSourceName();
			}
		} else if ("0".equals(weibo.getSource())) {
			source = "网页";
		} else if ("1".equals(weiboSource)) {
			source = "android客户端";
		} else if ("2".equals(weiboSource)) {
			source = "ios客户端";
		} else if ("3".equals(weiboSource)) {
			source = "WindowsPhone客户端";
		} else if ("4".equals(weiboSource)) {
			source = "短信";
		} else if ("5".equals(weiboSource)) {
			source = "爱学习";
		} else if ("6".equals(weiboSource)) {
			source = "微话题";
		} else if ("7".equals(weiboSource)) {
			source = "微活动";
			if (!Utils.isEmpty(weibo.getSourceName())) {
				source += " - " + weibo.getSourceName();
			}
		} else if ("8".equals(weiboSource)) {
			source = "微直播";
			if (!Utils.isEmpty(weibo.getSourceName())) {
				source += " - " + weibo.getSourceName();
			}
		} else {
			source = "未知";
		}
		return source;
	}

	public static void delWeibo(Context context,
			SharedPreferencesUtil baseSharedPreferences, Handler handler,
			int successMsg, int failMsg, Weibo weibo) {
		((BaseActivity) context).showProgressDialog();
		// Needs context to be a BaseActivity for the progress dialog. It posts token and weibo_id,
		// using the LoadData overload that takes no payload object.
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", baseSharedPreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("weibo_id", String.valueOf(weibo
				.getId())));
		LoadData.loadPost(context, handler, successMsg, failMsg, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/delete");
	}

	public static void downloadTrainData(Context context,
			TrainData trainData,
			OnHttpDownloadFinishListener onHttpDownloadFinishListener) {
		// Passes the whole download to HttpDownloadUtils.downloadApp with both boolean flags set
		// to true, handing the listener through unchanged.
		HttpDownloadUtils.downloadApp(context, trainData, true, true,
				onHttpDownloadFinishListener);
	}

	/**
	 * 获取下载文件存储的路径
	 * 
	 */
	public static String getDownloadPath(Context context) {
		// Picks a folder under external storage when it is mounted, and otherwise the app's
		// private files directory. Both results end with "/" so callers can append a file name
		// directly; the folder is not created here.
		String downloadPath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory()
					.toString();
			downloadPath = sdPath + "/yxtweibo/";
		} else {
			downloadPath = context.getFilesDir() + "/";
		}
		return downloadPath.toString();
	}

	/**
	 * 获取已下载文件列表
	 */
	public static List<String> getDownloadedFileList(Context context) {
		// list() returns null when the folder does not exist or is not a directory, and that case
		// gives a new empty list. Otherwise Arrays.asList returns a fixed-size list, so callers
		// cannot add to it or remove from it.
		File downloadPath = new File(getDownloadPath(context));
		return downloadPath.list() != null ? Arrays.asList(downloadPath.list())
				: new ArrayList<String>();
	}
}
