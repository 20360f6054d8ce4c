package stubs.platform;

import static stubs.platform.PlatformState.has;
import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubs.platform.PlatformServer.Call;
import stubs.platform.PlatformServer.Reply;

/**
 * The start path's routes: login (cn.mellerex.LoginActivity, edu.weixin.LoginActivity), the home shell and
 * the first requests of its tabs (HomeActivity, WeiboSquareActivity, WeiboMainActivity/WeiboFragment,
 * WeibanMainActivity, AtoMeFragment, WeiboMessageCommentFragment), and the first screens of the sub-apps
 * reached by the token hand-off (istudy AppMainActivity, VideoMainActivity, VideoDetailActivity; vsquare
 * SquareActivity, VideoListActivity). Shapes follow the parsers named at each case.
 */
final class StartRoutes implements PlatformServer.Route {

	static final String FILES = "/eip-platform-file-server/repo/";

	/** The update service (com.umeng.update's stand-in): the latest version published for a package. */
	static final String UPDATES = "/umeng/update";

	/** account_type (LoginActivity's login mode 0..4): account, phone number, nick name, e-mail, student number. */
	private static final String[] ACCOUNT_FIELDS = { "account", "mobile", "nick_name", "email", "student_no" };

	static void register() {
		StartRoutes r = new StartRoutes();
		for (String key : new String[] { "user/list_school", "user/login", "user/get_caller_user", "user/query_ebuser",
				"weibo/private/personal/info", "yxt/class/list", "yxt/class/members", "weibo/weibogroup/mygroup",
				"weibo/statuses/friends_timeline", "weibo/all_weibo", "weibo/statuses/mentions",
				"weibo/statuses/weibanweibo", "weibo/getmycomments", "app/list_app", "infotype/list",
				"course/list_grade/v2", "course/list_subject/v2", "course/list_course/v2", "course/get_course",
				"video_square/list_classify", "video_square/list_square_video", FILES, UPDATES }) {
			PlatformServer.route(key, r);
		}
	}

	@Override
	public Object answer(Call c) throws Exception {
		PlatformState st = PlatformServer.state();
		JsonObject r = ret("0", "");
		if (c.key.startsWith(FILES) && c.method.equals("POST")) {
			// the file server stores the file part of a multipart body at the path it was sent to
			st.putFile(c.key.substring(FILES.length()), c.files.values().iterator().next());
			return new Reply(201, "text/plain", new byte[0]);
		}
		if (c.key.startsWith(FILES)) {
			byte[] b = st.file(c.key.substring(FILES.length()));
			String k = c.key.toLowerCase();
			return b == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, k.endsWith(".png") ? "image/png"
					: k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", b);
		}
		if (c.key.equals(UPDATES)) { // UmengUpdateAgent.update: {version_code, path} of the highest published, {} for none
			JsonObject latest = new JsonObject();
			for (JsonObject v : st.where("app_releases", "package", c.param("package"))) {
				if (!latest.has("version_code") || v.get("version_code").getAsInt() > latest.get("version_code").getAsInt()) {
					latest = v;
				}
			}
			return latest;
		}
		// ResponseJson2Model.getSchoolList: result_list [{caller, school_name}]
		if (c.key.equals("user/list_school")) {
			JsonArray a = new JsonArray();
			for (JsonObject u : accounts(c, false)) {
				JsonObject school = st.find("schools", "id", s(u, "school_id"));
				if (!a.contains(school)) {
					a.add(school);
				}
			}
			r.add("result_list", a);
			return r;
		}
		// LoginActivity.login (both): ret_code 0 / -204 no such user / -206 wrong password; token; user
		if (c.key.equals("user/login")) {
			List<JsonObject> us = accounts(c, true);
			for (JsonObject u : us) {
				if (String.valueOf(s(u, "password")).equals(c.param("password"))) {
					r.addProperty("token", st.issueToken(s(u, "id")));
					r.add("user", base(u));
					r.getAsJsonObject("user").addProperty("wx_user_pw", WeixinRoutes.password(u)); // the chat app's IM login
					return r;
				}
			}
			return us.isEmpty() ? ret("-204", "用户不存在") : ret("-206", "密码错误");
		}
		JsonObject me = c.user();
		String my = s(me, "id");
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "weibo/private/personal/info": // HomeActivity.loadUserDetail, WeiboUtil.json2WeiboUser: wb_user
			JsonObject u = arg(c, "user_id") == null ? me : st.user(c.param("user_id"));
			if (u == null) {
				return ret("-204", "用户不存在");
			}
			r.add("wb_user", wbUser(u, my));
			if (u == me) { // the chat app's IM login
				r.getAsJsonObject("wb_user").addProperty("login_wx_user_pw", WeixinRoutes.password(u));
			}
			return r;
		case "user/get_caller_user": // edu.weixin.LoginActivity, RefreshDataService.JsonToUser: user
			u = st.user(c.param("puser_id"));
			if (u == null) {
				return ret("-204", "用户不存在");
			}
			r.add("user", base(u));
			return r;
		case "user/query_ebuser": // WeiboSquareActivity: result = whether the e-bag is shown
			r.addProperty("result", "true".equals(s(me, "ebag")));
			return r;
		case "yxt/class/list": // WeiboUtil.json2Weibans, WeixinUtil.json2Weibans
			for (JsonObject cl : st.where("classes", "id", null)) {
				if (has(cl.getAsJsonArray("members"), my)) {
					found.add(weiban(cl));
				}
			}
			return page(found, c, found.size());
		case "yxt/class/members": // DoClassMemberGet (both): total_count, page_size, result_list of members
			JsonObject cl = st.find("classes", "id", c.param("id"));
			if (cl == null) {
				return ret("-1", "班级不存在");
			}
			for (JsonElement e : cl.getAsJsonArray("members")) {
				u = st.user(e.getAsString());
				if (u != null && (arg(c, "user_type") == null || c.param("user_type").equals(s(u, "user_type")))) {
					found.add(base(u));
				}
			}
			return page(found, c, 20);
		case "weibo/weibogroup/mygroup": // WeiboUtil.json2Weiquns
			for (JsonObject g : st.where("groups", "id", null)) {
				if (has(g.getAsJsonArray("members"), my)) {
					found.add(weiqun(g, my));
				}
			}
			return page(found, c, 20);
		case "weibo/statuses/friends_timeline": // WeiboUtil.json2Weibos, these four
		case "weibo/all_weibo":
		case "weibo/statuses/mentions":
		case "weibo/statuses/weibanweibo":
			for (JsonObject w : st.where("weibos", "id", null)) {
				String by = s(w, "sender_id");
				if (w.has("group_id") || w.has("active_id")) {
					continue; // a group's or an activity's weibos are read on its page
				}
				if (c.key.equals("weibo/all_weibo")
						|| c.key.endsWith("friends_timeline") && (my.equals(by) || st.follows(my, by))
						|| c.key.endsWith("mentions") && String.valueOf(s(w, "content")).contains("@" + s(me, "nick_name"))
						|| c.key.endsWith("weibanweibo") && String.valueOf(c.param("class_id")).equals(s(w, "class_id"))) {
					found.add(w);
				}
			}
			return timeline(found, c, false);
		case "weibo/getmycomments": // WeiboMessageCommentFragment: comment_type 1 sent, 2 received
			for (JsonObject cm : st.where("comments", "id", null)) {
				JsonObject w = st.find("weibos", "id", s(cm, "weibo_id"));
				boolean mine = my.equals(s(cm, "sender_id"));
				if ("1".equals(c.param("comment_type")) ? mine : !mine && w != null && my.equals(s(w, "sender_id"))) {
					found.add(cm);
				}
			}
			return timeline(found, c, true);
		case "app/list_app": // istudy DataHandle.json2AppList: by name, type or recommended
			for (JsonObject a : st.where("apps", "info_type_id", arg(c, "info_type_id"))) {
				if ((arg(c, "name") == null || String.valueOf(s(a, "app_name")).contains(c.param("name")))
						&& (arg(c, "recommend_flag") == null || c.param("recommend_flag").equals(s(a, "recommend_flag")))) {
					found.add(a);
				}
			}
			return page(found, c, 20);
		case "infotype/list": // DataHandle.json2AppTypeList
			return page(st.where("app_types", "info_type_id", null), c, 20);
		case "course/list_grade/v2": // DataHandle.json2GradeList
			return page(st.where("grades", "grade_type", arg(c, "grade_type")), c, 100);
		case "course/list_subject/v2": // DataHandle.json2SubjectList: the subjects of the grade's courses
			for (JsonObject sub : st.where("subjects", "id", null)) {
				if (!courses(arg(c, "grade_id"), s(sub, "id"), null).isEmpty()) {
					found.add(sub);
				}
			}
			return page(found, c, 100);
		case "course/list_course/v2": // DataHandle.json2CourseList
			return page(courses(arg(c, "grade_id"), arg(c, "subject_id"), arg(c, "key_word")), c, 10);
		case "course/get_course": // VideoDetailActivity, DataHandle.json2Course: course
			JsonObject co = st.find("courses", "id", c.param("course_id"));
			if (co == null) {
				return ret("-1", "课程不存在");
			}
			r.add("course", co);
			return r;
		case "video_square/list_classify": // vsquare DataHandle.json2SquareType
			return page(st.where("video_types", "info_type_id", null), c, 100);
		case "video_square/list_square_video": // vsquare DataHandle.json2VideoList: shared videos of a type
			String type = arg(c, "info_type_id");
			if (arg(c, "info_type_code") != null) {
				type = String.valueOf(s(st.find("video_types", "info_type_code", c.param("info_type_code")), "info_type_id"));
			}
			for (JsonObject v : st.where("videos", "info_type_id", type)) {
				boolean seen = !"2".equals(s(v, "share_to")); // share_to 2: the members of the classes in rel_ids
				for (String id : String.valueOf(s(v, "rel_ids")).split(",")) {
					cl = st.find("classes", "id", id);
					seen = seen || cl != null && has(cl.getAsJsonArray("members"), my);
				}
				if ("true".equals(s(v, "is_share")) && seen) {
					found.add(v);
				}
			}
			return page(found, c, 20);
		default:
			return ret("-1", "未知接口");
		}
	}

	/** The parameter, or null when absent or empty. */
	private static String arg(Call c, String name) {
		String v = c.param(name);
		return v == null || v.length() == 0 ? null : v;
	}

	/** Users whose account_type field equals account (in the school of a known caller when byCaller). */
	private static List<JsonObject> accounts(Call c, boolean byCaller) {
		PlatformState st = PlatformServer.state();
		int type = (int) c.num("account_type", 0);
		String field = ACCOUNT_FIELDS[type >= 0 && type < ACCOUNT_FIELDS.length ? type : 0];
		JsonObject school = byCaller ? st.find("schools", "caller", c.param("caller")) : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject u : arg(c, "account") == null ? found : st.where("users", field, c.param("account"))) {
			if (school == null || s(school, "id").equals(s(u, "school_id"))) {
				found.add(u);
			}
		}
		return found;
	}

	/** Courses of a grade and subject whose name holds word (null: any). */
	private static List<JsonObject> courses(String grade, String subject, String word) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject co : PlatformServer.state().where("courses", "subject_id", subject)) {
			boolean inGrade = grade == null;
			for (JsonElement g : co.getAsJsonArray("grade_list")) {
				inGrade = inGrade || grade.equals(s(g.getAsJsonObject(), "id"));
			}
			if (inGrade && (word == null || String.valueOf(s(co, "course_name")).contains(word))) {
				found.add(co);
			}
		}
		return found;
	}

	/** ret_code 0 with total_count, page_num, page_size and the page_num'th result_list of page_size. */
	static JsonObject page(List<JsonObject> items, Call c, int size) {
		long n = Math.max(1, c.num("page_num", 1)), sz = c.num("page_size", size);
		JsonArray a = new JsonArray();
		for (long i = (n - 1) * sz; i < items.size() && i < n * sz; i++) {
			a.add(items.get((int) i));
		}
		JsonObject r = ret("0", "");
		r.addProperty("total_count", items.size());
		r.addProperty("page_num", n);
		r.addProperty("page_size", sz);
		r.add("result_list", a);
		return r;
	}

	/** Newest first, ids above since_id and below max_id, one page. */
	static JsonObject timeline(List<JsonObject> items, Call c, boolean comments) {
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
			}
		});
		long since = c.num("since_id", 0), max = c.num("max_id", 0);
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject o : items) {
			long id = o.get("id").getAsLong();
			if (id > since && (max <= 0 || id < max)) {
				shown.add(comments ? comment(o) : weibo(o, true));
			}
		}
		return page(shown, c, 10);
	}

	private static void nulls(JsonObject o, String... keys) {
		for (String k : keys) {
			if (!o.has(k)) {
				o.add(k, JsonNull.INSTANCE);
			}
		}
	}

	/** A user without the password, with school_name and caller (login user, class member, caller user). */
	static JsonObject base(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("password");
		JsonObject school = PlatformServer.state().find("schools", "id", s(u, "school_id"));
		r.addProperty("school_name", s(school, "school_name"));
		r.addProperty("caller", s(school, "caller"));
		for (String k : new String[] { "pic", "email", "mobile", "gender", "native_place", "wx_user_code", "wx_user_pw" }) {
			if (!r.has(k)) {
				r.addProperty(k, "");
			}
		}
		return r;
	}

	/** The weibo user as viewer sees it: counts and follow relations. */
	static JsonObject wbUser(JsonObject u, String viewer) {
		PlatformState st = PlatformServer.state();
		JsonObject r = base(u);
		String id = s(u, "id");
		r.add("user_id", u.get("id"));
		r.add("photograph_url", r.get("pic"));
		r.add("login_wx_user_code", r.get("wx_user_code"));
		r.add("login_wx_user_pw", r.get("wx_user_pw"));
		r.addProperty("public_info_amount", st.count("weibos", "sender_id", id));
		r.addProperty("fans_amount", st.count("follows", "follow_id", id));
		r.addProperty("attention_amount", st.count("follows", "user_id", id));
		r.addProperty("following", st.follows(viewer, id));
		r.addProperty("follow_me", st.follows(id, viewer));
		return r;
	}

	/** A weibo's sender: id, name (nick name), pic, user_type. */
	static JsonObject sender(JsonObject u) {
		JsonObject r = new JsonObject();
		r.add("id", u.get("id"));
		r.add("name", u.get("nick_name"));
		r.add("pic", u.get("pic"));
		r.add("user_type", u.get("user_type"));
		return r;
	}

	/** A stored weibo with sender, counts and (when withReply) the weibo it reposts as reply_to. */
	static JsonObject weibo(JsonObject w, boolean withReply) {
		PlatformState st = PlatformServer.state();
		JsonObject r = w.deepCopy();
		String id = s(w, "id");
		r.add("sender", sender(st.user(s(w, "sender_id"))));
		r.addProperty("comment_count", st.count("comments", "weibo_id", id));
		r.addProperty("forward_count", st.count("weibos", "reply_to_id", id));
		nulls(r, "picture_url", "business_type");
		JsonObject to = st.find("weibos", "id", s(w, "reply_to_id"));
		if (withReply && to != null) {
			r.add("reply_to", weibo(to, false));
		}
		return r;
	}

	/** A comment in weibo shape, the commented weibo as reply_to. */
	static JsonObject comment(JsonObject cm) {
		PlatformState st = PlatformServer.state();
		JsonObject r = cm.deepCopy();
		r.add("sender", sender(st.user(s(cm, "sender_id"))));
		nulls(r, "picture_url", "business_type");
		JsonObject w = st.find("weibos", "id", s(cm, "weibo_id"));
		if (w != null) {
			r.add("reply_to", weibo(w, false));
		}
		return r;
	}

	/** A class (微班): class_member_num, school_name. */
	static JsonObject weiban(JsonObject cl) {
		JsonObject r = cl.deepCopy();
		r.remove("members");
		r.addProperty("class_member_num", cl.getAsJsonArray("members").size());
		r.addProperty("school_name", s(PlatformServer.state().find("schools", "id", s(cl, "school_id")), "school_name"));
		nulls(r, "wb_class_notice", "wb_class_introduction", "wb_class_photo_url");
		return r;
	}

	/** A group (微群) as viewer sees it: owner as wb_user, group_post (2: the viewer owns it), user_amount, if_belong_group, if_appli_group. */
	static JsonObject weiqun(JsonObject g, String viewer) {
		JsonObject r = g.deepCopy();
		r.remove("members");
		r.remove("applicants");
		JsonObject owner = PlatformServer.state().user(s(g, "owner_id"));
		JsonObject o = new JsonObject();
		o.add("user_id", owner.get("id"));
		o.add("nick_name", owner.get("nick_name"));
		r.add("wb_user", o);
		r.addProperty("group_post", viewer.equals(s(g, "owner_id")) ? 2 : 1);
		r.addProperty("user_amount", g.getAsJsonArray("members").size());
		r.addProperty("if_belong_group", has(g.getAsJsonArray("members"), viewer));
		r.addProperty("if_appli_group", has(g.getAsJsonArray("applicants"), viewer));
		return r;
	}
}
