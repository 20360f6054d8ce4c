package stubs.platform;

import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.platform.PlatformServer.Call;

/**
 * The weibo routes: the user's own timeline, one weibo with its comments and reposts, delete, posting
 * (multipart weibo/upload with a picture, weibo/send/upload_video), comment and repost, the @ list, the
 * school timeline, hot, teacher and topic lists (WeiboMainActivity, WeiboDetailActivity, WeiboNewActivity,
 * WeixiaoMainActivity, WeiboListActivity, WeiboSquareHotTopicActivity). Weibos, comments and uploaded
 * videos live in the lists weibos, comments and weibo_videos; shapes are StartRoutes'.
 */
final class WeiboRoutes implements PlatformServer.Route {

	private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

	static void register() {
		WeiboRoutes r = new WeiboRoutes();
		for (String key : new String[] { "weibo/statuses/user_timeline", "weibo/show", "weibo/getcomments",
				"weibo/delete", "weibo/upload", "weibo/send/upload_video", "weibo/comment", "weibo/repost",
				"weibo/attention/a_help", "user/get_user", "weibo/list_by_school", "weibo/statuses/hotforwarding",
				"weibo/statuses/hotcomment", "weibo/statuses/hotteacher", "weibo/statuses/gettopic",
				"weibo/statuses/getwbtopics" }) {
			PlatformServer.route(key, r);
		}
	}

	@Override
	public Object answer(Call c) throws Exception {
		PlatformState st = PlatformServer.state();
		JsonObject me = c.user();
		String my = s(me, "id");
		JsonObject r = ret("0", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonObject w = st.find("weibos", "id", c.param(c.key.equals("weibo/delete") ? "weibo_id"
				: c.key.equals("weibo/comment") ? "message_id" : "id"));
		switch (c.key) {
		case "weibo/statuses/user_timeline": // WeiboFragment.loadUserWeibo: the user's weibos, else mine
			String user = c.param("user_id") == null ? my : c.param("user_id");
			List<JsonObject> own = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("weibos", "sender_id", user)) {
				if (!o.has("group_id") && !o.has("active_id")) { // a group's or an activity's weibos are read on its page
					own.add(o);
				}
			}
			return StartRoutes.timeline(own, c, false);
		case "weibo/show": // WeiboDetailActivity.loadWeibo: weibo
			if (w == null) {
				return ret("-1", "微博不存在");
			}
			r.add("weibo", StartRoutes.weibo(w, true));
			return r;
		case "weibo/getcomments": // WeiboDetailActivity: message_type 1 the reposts, 2 the comments
			String id = c.param("message_id");
			boolean comments = "2".equals(c.param("message_type"));
			return StartRoutes.timeline(st.where(comments ? "comments" : "weibos", comments ? "weibo_id" : "reply_to_id", id),
					c, comments);
		case "weibo/delete": // WeiboUtil.delWeibo: only the sender's own
			if (w == null || !my.equals(s(w, "sender_id"))) {
				return ret("-1", "不能删除该微博");
			}
			st.list("weibos").remove(w);
			return r;
		case "weibo/upload": // WeiboNewActivity.postWeiboNew (multipart): result is the new weibo's id; the same text twice in a row is refused
			if (c.param("content") == null || c.param("content").length() == 0) {
				return ret("-1", "内容为空");
			}
			List<JsonObject> mine = st.where("weibos", "sender_id", my);
			if (!mine.isEmpty() && c.param("content").equals(s(mine.get(mine.size() - 1), "content"))) {
				return ret("-1", "微博重复");
			}
			JsonObject v = st.find("weibo_videos", "id", c.param("video_id"));
			w = post(c, me, c.param("content"), null);
			byte[] pic = c.files.get("attachment");
			if (pic != null) {
				String path = "weibo/" + s(w, "id") + ".jpg";
				st.putFile(path, pic);
				for (String k : new String[] { "picture_url", "thumbnail_url", "picture_url_e_small" }) {
					w.addProperty(k, PlatformState.REPO_URL + path);
				}
			}
			if (v != null) {
				w.add("mp4_file_url", v.get("url"));
				w.addProperty("mp4_preview_url", "");
			}
			r.add("result", w.get("id"));
			return r;
		case "weibo/send/upload_video": // UploadUtils.uploadWeiboVideo (multipart attach): result is the video id
			byte[] b = c.files.get("attach");
			if (b == null || b.length == 0) {
				r.addProperty("result", 0);
				return r;
			}
			long vid = st.nextId("weibo_videos", "id");
			st.putFile("video/w" + vid + ".mp4", b);
			v = new JsonObject();
			v.addProperty("id", vid);
			v.addProperty("owner_id", my);
			v.addProperty("url", PlatformState.REPO_URL + "video/w" + vid + ".mp4");
			st.list("weibo_videos").add(v);
			r.addProperty("result", vid);
			return r;
		case "weibo/comment": // WeiboNewActivity.postWeiboComment: the app sends the content URL-encoded
		case "weibo/repost": // WeiboNewActivity.postWeiboRepost
			if (w == null) {
				return ret("-1", "微博不存在");
			}
			String text = URLDecoder.decode(String.valueOf(c.param("content")), "UTF-8");
			if (c.key.equals("weibo/repost")) {
				r.add("result", post(c, me, text, s(w, "id")).get("id"));
				return r;
			}
			JsonObject cm = new JsonObject();
			cm.addProperty("id", st.nextId("comments", "id"));
			cm.add("weibo_id", w.get("id"));
			cm.add("sender_id", me.get("id"));
			cm.addProperty("content", text);
			cm.addProperty("create_time", System.currentTimeMillis());
			st.list("comments").add(cm);
			r.add("result", cm.get("id"));
			return r;
		case "weibo/attention/a_help": // MyMethods.getAtCacheData: result, the nick names I follow
			JsonArray names = new JsonArray();
			for (JsonObject f : st.where("follows", "user_id", my)) {
				JsonObject u = st.user(s(f, "follow_id"));
				if (u != null && s(u, "nick_name").contains(String.valueOf(c.param("nick_name")))) {
					names.add(u.get("nick_name"));
				}
			}
			r.add("result", names);
			return r;
		case "user/get_user": // WeixiaoMainActivity: user with school_id and school_name
			r.add("user", StartRoutes.base(me));
			return r;
		case "weibo/list_by_school": // WeiboFragment.loadWeixiaoWeibo: the weibos posted to the school
			return StartRoutes.timeline(st.where("weibos", "school_id", String.valueOf(c.param("school_id"))), c, false);
		case "weibo/statuses/hotforwarding": // WeiboFragment.loadHotWeibo: reposted, commented, by teachers
		case "weibo/statuses/hotcomment":
		case "weibo/statuses/hotteacher":
			final boolean byReposts = c.key.endsWith("hotforwarding");
			for (JsonObject o : st.where("weibos", "id", null)) {
				if (o.has("group_id") || o.has("active_id")) {
					continue;
				}
				JsonObject shown = StartRoutes.weibo(o, true);
				int n = shown.get(byReposts ? "forward_count" : "comment_count").getAsInt();
				if (c.key.endsWith("hotteacher") ? "3".equals(s(st.user(s(o, "sender_id")), "user_type")) : n > 0) {
					found.add(shown);
				}
			}
			if (!c.key.endsWith("hotteacher")) {
				Collections.sort(found, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						String k = byReposts ? "forward_count" : "comment_count";
						return b.get(k).getAsInt() - a.get(k).getAsInt();
					}
				});
			}
			return StartRoutes.page(found, c, 10);
		case "weibo/statuses/gettopic": // WeiboFragment.loadTopicWeiboByName / ById: weibos holding #name#
			String name = c.param("topic_name");
			for (Map.Entry<String, Integer> t : topics().entrySet()) {
				if (name == null && String.valueOf(t.getValue()).equals(c.param("topic_id"))) {
					name = t.getKey();
				}
			}
			for (JsonObject o : st.where("weibos", "id", null)) {
				if (name != null && String.valueOf(s(o, "content")).contains("#" + name + "#")) {
					found.add(o);
				}
			}
			return StartRoutes.timeline(found, c, false);
		case "weibo/statuses/getwbtopics": // WeiboUtil.json2WeiboTopics: topic_id, topic_name, appear_amount, most used first
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JsonObject o : st.where("weibos", "id", null)) {
				Matcher m = TOPIC.matcher(String.valueOf(s(o, "content")));
				while (m.find()) {
					counts.put(m.group(1), counts.containsKey(m.group(1)) ? counts.get(m.group(1)) + 1 : 1);
				}
			}
			Map<String, Integer> ids = topics();
			for (Map.Entry<String, Integer> t : counts.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("topic_id", ids.get(t.getKey()));
				o.addProperty("topic_name", t.getKey());
				o.addProperty("appear_amount", t.getValue());
				found.add(o);
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return b.get("appear_amount").getAsInt() - a.get("appear_amount").getAsInt();
				}
			});
			return StartRoutes.page(found, c, 10);
		default:
			return ret("-1", "未知接口");
		}
	}

	/**
	 * A new weibo by the user; sort_type 1/5 posts to the class sort_id, 6/7 to the school sort_id, 2 to the
	 * group sort_id (groupweibo), 3 and 4 to the activity sort_id's page and live page (activity_weibo's
	 * source 7 and 8).
	 */
	private static JsonObject post(Call c, JsonObject me, String content, String replyTo) {
		String sortType = c.param("sort_type"), sortId = c.param("sort_id");
		PlatformState st = PlatformServer.state();
		JsonObject w = new JsonObject();
		w.addProperty("id", st.nextId("weibos", "id"));
		w.add("sender_id", me.get("id"));
		if ("1".equals(sortType) || "5".equals(sortType)) {
			w.addProperty("class_id", sortId);
		} else if ("6".equals(sortType) || "7".equals(sortType)) {
			w.addProperty("school_id", sortId);
		} else if ("2".equals(sortType)) {
			w.addProperty("group_id", sortId);
		} else if ("3".equals(sortType) || "4".equals(sortType)) {
			w.addProperty("active_id", sortId);
			w.addProperty("active_source", "3".equals(sortType) ? 7 : 8);
		}
		if (replyTo != null) {
			w.addProperty("reply_to_id", replyTo);
		}
		w.addProperty("content", content);
		w.addProperty("source", c.param("wb_message_source"));
		w.addProperty("create_time", System.currentTimeMillis());
		st.list("weibos").add(w);
		return w;
	}

	/** Every topic (#name#) of the weibos with its id, numbered in the order of first use. */
	private static Map<String, Integer> topics() {
		Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
		for (JsonObject o : PlatformServer.state().where("weibos", "id", null)) {
			Matcher m = TOPIC.matcher(String.valueOf(s(o, "content")));
			while (m.find()) {
				if (!ids.containsKey(m.group(1))) {
					ids.put(m.group(1), ids.size() + 1);
				}
			}
		}
		return ids;
	}
}
