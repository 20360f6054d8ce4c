package stubs.platform;

import static stubs.platform.PlatformState.has;
import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import stubs.platform.PlatformServer.Call;

/**
 * Messages and people: "me" (MyActivity), follow, fans and master lists (WeiboUserListActivity), follow and
 * unfollow (WeiboUtil.addRel/delRel, ChildInfoActivity, find friends), profiles and avatars, private letters
 * and their sessions, teachers' and schools' homepages, rankings. Follows live in the "follows" list
 * ({user_id, follow_id}) that StartRoutes' counts and timelines read; stubs/data/people.json seeds "masters"
 * ({user_id}), "letters" ({id, sender_id, receive_user_id, content, create_time, read}), "yiliao_users"
 * ({mobile}), "app_operations" ({user_id, app_version_id, operate_type}) and a school administrator's account.
 * A letter session's message_id is its two user ids, the smaller first ("1001_1002").
 */
public final class PeopleRoutes implements PlatformServer.Route {

	static void register() {
		PeopleRoutes r = new PeopleRoutes();
		for (String key : new String[] { "weibo/attention/myattention", "weibo/attention/myfans", "wbmaster/list_wbmaster",
				"weibo/attention/addrel", "weibo/attention/delrel", "weibo/attention/up_tel_state",
				"weibo/attention/mayknow", "weibo/attention/tofind", "weibo/attention/addressbook",
				"weibo/private/send", "weibo/private/letter/list", "weibo/private/letter/list_by_userid",
				"weibo/private/session/list", "weibo/subject/subject_list", "weibo/attention/teacher_church",
				"weibo/attention/elite_sinks", "weibo/attention/hotusers", "weibo/attention/get_user_by_nickname",
				"weibo/yiliao/if_yiliao_user", "weibo/update_face" }) {
			PlatformServer.route(key, r);
		}
	}

	@Override
	public Object answer(Call c) throws Exception {
		PlatformState st = PlatformServer.state();
		if (c.key.equals("weibo/update_face")) { // UploadUtils.uploadUserIcon: multipart token + img; result
			JsonObject u = st.userOfToken(c.param("token"));
			if (u == null || c.files.get("img") == null) {
				return ret("-201", "token验证失败");
			}
			String path = "photo/" + s(u, "id") + "_" + System.nanoTime() + ".jpg";
			st.putFile(path, c.files.get("img"));
			u.addProperty("pic", PlatformState.REPO_URL + path);
			JsonObject r = ret("0", "");
			r.addProperty("result", true);
			return r;
		}
		if (c.key.equals("weibo/yiliao/if_yiliao_user")) { // YiliaoData.LoadIsYiliao: result
			JsonObject r = ret("0", "");
			r.addProperty("result", st.find("yiliao_users", "mobile", c.param("tel")) != null);
			return r;
		}
		JsonObject me = c.user();
		String my = s(me, "id");
		String id = c.param("user_id");
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "weibo/attention/myattention": // WeiboUtil.json2WeiboUsers: the followed (of user_id, else mine)
		case "weibo/attention/myfans": // the followers
			String who = id == null || id.length() == 0 ? my : id;
			boolean fans = c.key.endsWith("myfans");
			for (JsonObject f : st.where("follows", fans ? "follow_id" : "user_id", who)) {
				found.add(StartRoutes.wbUser(st.user(s(f, fans ? "user_id" : "follow_id")), my));
			}
			return StartRoutes.page(found, c, 10);
		case "wbmaster/list_wbmaster": // WeiboUtil.json2MasterTeachers: the newest master first
			for (JsonObject m : st.where("masters", "user_id", null)) {
				JsonObject u = StartRoutes.wbUser(st.user(s(m, "user_id")), my);
				u.add("user_name", u.get("nick_name"));
				u.add("attention_by_login_user", u.get("following"));
				u.add("attention_by_master", u.get("follow_me"));
				found.add(0, u);
			}
			return StartRoutes.page(found, c, 10);
		case "weibo/attention/addrel": // WeiboUtil.isResultSuccess (ret_code), DoAttentionPost (result)
		case "weibo/attention/delrel":
			boolean add = c.key.endsWith("addrel");
			if (st.user(id) == null || my.equals(id)) {
				return ret("1", "用户不存在");
			}
			if (add == st.follows(my, id)) { // DoAttentionPost: ret_msg -124 is "already followed"
				return ret("1", add ? "-124" : "未关注");
			}
			JsonObject f = new JsonObject();
			f.addProperty("user_id", Long.parseLong(my));
			f.addProperty("follow_id", Long.parseLong(id));
			if (add) {
				st.list("follows").add(f);
			} else {
				st.list("follows").remove(f);
			}
			JsonObject r = ret("0", "");
			r.addProperty("result", true);
			return r;
		case "weibo/attention/mayknow": // FindPeople: wb_user and indirect_att_amount, for users my followees follow or
			// my classmates, whom I don't follow yet
			for (JsonObject u : st.where("users", "id", null)) {
				String uid = s(u, "id");
				int common = 0;
				for (JsonObject g : st.where("follows", "user_id", my)) {
					common += st.follows(s(g, "follow_id"), uid) ? 1 : 0;
				}
				boolean classmate = false;
				for (JsonObject cl : st.where("classes", "id", null)) {
					classmate |= has(cl.getAsJsonArray("members"), my) && has(cl.getAsJsonArray("members"), uid);
				}
				if (!uid.equals(my) && !st.follows(my, uid) && (common > 0 || classmate)) {
					JsonObject m = new JsonObject();
					m.add("wb_user", StartRoutes.wbUser(u, my));
					m.addProperty("indirect_att_amount", common);
					found.add(m);
				}
			}
			return StartRoutes.page(found, c, 20);
		case "weibo/attention/tofind": // FindPeople (mToFind): users of a school whose name or nick name holds name
			for (JsonObject u : st.where("users", "id", null)) {
				JsonObject w = StartRoutes.wbUser(u, my);
				if (!s(u, "id").equals(my) && s(w, "school_name").contains(String.valueOf(c.param("school_name")))
						&& (s(u, "name") + s(u, "nick_name")).contains(String.valueOf(c.param("name")))) {
					found.add(w);
				}
			}
			return StartRoutes.page(found, c, 20);
		case "weibo/attention/addressbook": // SeacherContactFragment: per number of book_list, user_id, photo_number and
			// data_flag 0 no user, 1 followed, 2 not followed
			for (JsonElement n : JsonParser.parseString(c.param("book_list")).getAsJsonArray()) {
				String number = n.isJsonNull() ? "" : n.getAsString();
				JsonObject u = st.find("users", "mobile", number.replaceAll("[^0-9]", ""));
				JsonObject m = new JsonObject();
				m.addProperty("user_id", u == null ? "" : s(u, "id"));
				m.addProperty("photo_number", number);
				m.addProperty("data_flag", u == null || s(u, "id").equals(my) ? 0 : st.follows(my, s(u, "id")) ? 1 : 2);
				found.add(m);
			}
			return StartRoutes.page(found, c, 200);
		case "weibo/private/send": // PrivateLetterContentActivity.sendPrivateEdit: ret_msg is the session's message_id
			if (st.user(id) == null || my.equals(id) || c.param("content") == null || c.param("content").length() == 0) {
				return ret("-1", "发送失败");
			}
			JsonObject letter = new JsonObject();
			letter.addProperty("id", st.nextId("letters", "id"));
			letter.addProperty("sender_id", Long.parseLong(my));
			letter.addProperty("receive_user_id", Long.parseLong(id));
			letter.addProperty("content", c.param("content"));
			letter.addProperty("create_time", System.currentTimeMillis());
			letter.addProperty("read", false);
			st.list("letters").add(letter);
			return ret("0", session(my, id));
		case "weibo/private/letter/list": // PrivateLetterContentActivity.json2Date, WeiboUtil.json2LetterContent: the
		case "weibo/private/letter/list_by_userid": // letters of a session (or with user_id), newest first; read now
			String other = id;
			if (c.key.endsWith("/list")) {
				String[] pair = String.valueOf(c.param("message_id")).split("_");
				other = pair.length == 2 && pair[0].equals(my) ? pair[1] : pair.length == 2 && pair[1].equals(my) ? pair[0] : null;
			}
			if (other == null) {
				return ret("-1", "会话不存在");
			}
			long since = c.num("since_id", 0), max = c.num("max_id", 0);
			for (JsonObject l : letters(my, other)) {
				long n = l.get("id").getAsLong();
				if (n <= since || max > 0 && n >= max) {
					continue; // the e-bag's paging (WeiboUtil.json2Weibos)
				}
				JsonObject w = l.deepCopy();
				w.add("sender", StartRoutes.sender(st.user(s(l, "sender_id"))));
				w.add("picture_url", JsonNull.INSTANCE);
				w.add("business_type", JsonNull.INSTANCE);
				found.add(0, w);
				if (my.equals(s(l, "receive_user_id"))) {
					l.addProperty("read", true);
				}
			}
			return StartRoutes.page(found, c, 10);
		case "weibo/private/session/list": // PrivateLetterFragment.json2Date: per correspondent the last letter, newest first
			List<String> others = new ArrayList<String>();
			for (JsonObject l : st.where("letters", "id", null)) {
				String o = my.equals(s(l, "sender_id")) ? s(l, "receive_user_id") : my.equals(s(l, "receive_user_id")) ? s(l, "sender_id") : null;
				if (o != null) {
					others.remove(o);
					others.add(0, o);
				}
			}
			for (String o : others) {
				List<JsonObject> ls = letters(my, o);
				JsonObject last = ls.get(ls.size() - 1), u = st.user(o), m = new JsonObject();
				int unread = 0;
				for (JsonObject l : ls) {
					unread += my.equals(s(l, "receive_user_id")) && !l.get("read").getAsBoolean() ? 1 : 0;
				}
				m.addProperty("message_id", session(my, o));
				m.add("user_name", u.get("nick_name"));
				m.add("photograph_url", u.get("pic"));
				m.add("content", last.get("content"));
				m.add("create_time", last.get("create_time"));
				m.addProperty("not_read_total", unread);
				found.add(m);
			}
			return StartRoutes.page(found, c, 10);
		case "weibo/subject/subject_list": // WeiboUtil.json2Course: id, name, code
			return StartRoutes.page(st.where("subjects", "id", null), c, 100);
		case "weibo/attention/teacher_church": // WeiboUtil.json2WeiboUsers: teachers (of a subject id) whose name
		case "weibo/attention/elite_sinks": // holds keyword; schools: their administrators' accounts (user_type 4)
			String subject = s(st.find("subjects", "id", c.param("subject")), "name"), word = c.param("keyword");
			for (JsonObject t : st.where("users", "user_type", c.key.endsWith("teacher_church") ? "3" : "4")) {
				if ((subject == null || subject.equals(s(t, "teacher_subject")))
						&& (s(t, "name") + s(t, "nick_name")).contains(word == null ? "" : word)) {
					found.add(StartRoutes.wbUser(t, my));
				}
			}
			return StartRoutes.page(found, c, 10);
		case "weibo/attention/hotusers": // JsonToModel.getRankModelList: users of a user_type, most fans first
			for (JsonObject t : st.where("users", "user_type", c.param("user_type"))) {
				found.add(StartRoutes.wbUser(t, my));
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return b.get("fans_amount").getAsInt() - a.get("fans_amount").getAsInt();
				}
			});
			return StartRoutes.page(found, c, 10);
		case "weibo/attention/get_user_by_nickname": // ChildInfoActivity.obtainNetDetaailsDate: user, by id or nick name
			JsonObject u = id != null ? st.user(id) : st.find("users", "nick_name", c.param("nick_name"));
			if (u == null) {
				return ret("-204", "用户不存在");
			}
			r = ret("0", "");
			r.add("user", StartRoutes.base(u));
			return r;
		case "app/list_operate": // IStudyRoutes' route hands a profile's ask here. ResponseJson2Model.getAppList: the
			// user's apps of an operate_type as app_version_his
			for (JsonObject o : st.where("app_operations", "user_id", id)) {
				if (String.valueOf(c.param("operate_type")).equals(s(o, "operate_type"))) {
					JsonObject a = new JsonObject();
					a.add("app_version_his", st.find("apps", "app_version_id", s(o, "app_version_id")));
					found.add(a);
				}
			}
			return StartRoutes.page(found, c, 100);
		case "weibo/attention/up_tel_state": // YiliaoData.upTelState: flips whether my number takes 翼聊 (privacy_permissions)
			me.addProperty("privacy_permissions", "a".equals(s(me, "privacy_permissions")) ? "" : "a");
			r = ret("0", "");
			r.addProperty("result", true);
			return r;
		default:
			return ret("-1", "未知接口");
		}
	}

	/** The session of two users: their ids, the smaller first. */
	static String session(String a, String b) {
		return Long.parseLong(a) < Long.parseLong(b) ? a + "_" + b : b + "_" + a;
	}

	/** The letters between two users, oldest first. */
	public static List<JsonObject> letters(String a, String b) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject l : PlatformServer.state().where("letters", "id", null)) {
			String from = s(l, "sender_id"), to = s(l, "receive_user_id");
			if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) {
				found.add(l);
			}
		}
		return found;
	}
}
