package stubs.platform;

import static stubs.platform.PlatformState.has;
import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import stubs.platform.PlatformServer.Call;

/**
 * Groups (微群: MyWeiqunActivity, WeiqunIndexActivity, WeiqunMainActivity, WeiqunMemberActivity,
 * CreateSmallGroupActivity) and a group's weibos (WeiboFragment.loadWeiqunWeibo). A user may create a
 * group when a teacher or followed by 10 users, and owns 5 at most; the owner dissolves a group and
 * cannot quit it; a group of join_type 1 is applied for, the others are joined at once. Also the activities
 * (active/..., see active()) and a group's training files (weibogroup/share/...).
 */
final class GroupRoutes implements PlatformServer.Route {

	static final String G = "weibo/weibogroup/";

	static void register() {
		GroupRoutes r = new GroupRoutes();
		for (String key : new String[] { "checkusergroup", "allgroup", "likegroup", "getalltag", "getgroupbytagid",
				"joingroup", "applyjoingroup", "quitgroup", "getgroup", "del_group", "getgroupuser", "addgroup" }) {
			PlatformServer.route(G + key, r);
		}
		PlatformServer.route("weibo/statuses/groupweibo", r);
		for (String key : new String[] { "weibo/ebag/get_by_user_id",
				"weibo/ebag/save_configuration", "weibo/ebag/delete_eb_by_user_id" }) {
			PlatformServer.route(key, r);
		}
		for (String key : new String[] { "weibo/photo/list_by_class_id", "weibo/photoalbum/list",
				"weibo/photoalbum/add_album", "weibo/photoalbum/rename_album", "weibo/photoalbum/del_album", "weibo/photo/add_photo", "weibo/photo/list_by_album_id", "weibo/photo/get_photo", "weibo/photo/praise_photo",
				"weibo/photo/del_photo", "weibo/photo/reprint_photo", "weibo/photo/list_by_school_id",
				"weibo/photocomment/list_by_photo_id", "weibo/photocomment/add_comment" }) {
			PlatformServer.route(key, r);
		}
		for (String key : new String[] { "share/file_type/list", "share/list_by_group_id", "downloads_plus_one" }) {
			PlatformServer.route(G + key, r);
		}
		for (String key : new String[] { "active/list_active", "active/list_adnews", "active/get_active",
				"active/list_picture", "active/list_attachment", "active/upload_picture", "active/upload_video",
				"active/record_operate", "weibo/statuses/activity_weibo" }) {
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
		if (c.key.startsWith("active/") || c.key.endsWith("activity_weibo")) {
			return active(c, st, me);
		}
		if (c.key.startsWith("weibo/photo")) {
			return album(c, st, me);
		}
		if (c.key.startsWith("weibo/ebag/") || c.key.endsWith("list_by_userid")) {
			return ebag(c, st, me);
		}
		JsonObject g = st.find("groups", "id", c.param("group_id"));
		switch (c.key.substring(c.key.lastIndexOf('/') + 1)) {
		case "checkusergroup": // MyWeiqunActivity, WeiqunIndexActivity: result, ret_msg
			String denied = mayCreate(me);
			r.addProperty("result", denied == null);
			r.addProperty("ret_msg", denied == null ? "" : denied);
			return r;
		case "allgroup": // WeiboUtil.json2Weiquns, these three
		case "likegroup":
		case "getgroupbytagid":
			for (JsonObject each : st.where("groups", "id", null)) {
				if (c.key.endsWith("allgroup") || c.key.endsWith("likegroup") && !has(each.getAsJsonArray("members"), my)
						|| c.key.endsWith("tagid") && has(each.getAsJsonArray("tags"), c.param("tag_id"))) {
					found.add(StartRoutes.weiqun(each, my));
				}
			}
			return StartRoutes.page(found, c, 20);
		case "getalltag": // WeiboUtil.json2WeiQunSort: tag_id, tag_name
			return StartRoutes.page(st.where("group_tags", "tag_id", null), c, 100);
		case "getgroup": // WeiqunMainActivity, OnlineClassroomActivity: weibo_group
			if (g == null) {
				return ret("-1", "群不存在");
			}
			r.add("weibo_group", StartRoutes.weiqun(g, my));
			return r;
		case "getgroupuser": // WeiqunMemberActivity: result_list of user_id, nick_name, photograph_url
			if (g == null) {
				return ret("-1", "群不存在");
			}
			for (JsonElement e : g.getAsJsonArray("members")) {
				JsonObject u = st.user(e.getAsString());
				if (c.param("user_name") == null || String.valueOf(s(u, "nick_name")).contains(c.param("user_name"))) {
					JsonObject m = new JsonObject();
					m.add("user_id", u.get("id"));
					m.add("nick_name", u.get("nick_name"));
					m.addProperty("photograph_url", s(u, "pic") == null ? "" : s(u, "pic"));
					found.add(m);
				}
			}
			return StartRoutes.page(found, c, 30);
		case "joingroup": // WeiboUtil.joinWeiQun
		case "applyjoingroup": // WeiboUtil.applyJoinWeiQun
			if (g == null || has(g.getAsJsonArray("members"), my)) {
				return ret("-1", g == null ? "群不存在" : "已是群成员");
			}
			if (c.key.endsWith("applyjoingroup")) {
				add(g.getAsJsonArray("applicants"), my);
			} else if ("1".equals(s(g, "join_type"))) {
				return ret("-1", "该群需申请加入");
			} else {
				add(g.getAsJsonArray("members"), my);
			}
			return r;
		case "quitgroup": // WeiboUtil.delWeiQun
			if (g == null || !has(g.getAsJsonArray("members"), my) || my.equals(s(g, "owner_id"))) {
				return ret("-1", g == null ? "群不存在" : my.equals(s(g, "owner_id")) ? "群主不能退出群" : "不是群成员");
			}
			g.getAsJsonArray("members").remove(new JsonPrimitive(Long.valueOf(my)));
			return r;
		case "del_group": // WeiqunMainActivity.dismissWeiqun: ret_code 0 and result
			r.addProperty("result", g != null && my.equals(s(g, "owner_id")) && st.list("groups").remove(g));
			return r;
		case "addgroup": // CreateSmallGroupActivity: multipart, URL-encoded texts, attachment; weibo_group
			denied = mayCreate(me);
			if (denied != null) {
				return ret("1", denied);
			}
			if (st.count("groups", "owner_id", my) >= 5) {
				return ret("2", "群数已满");
			}
			g = new JsonObject();
			g.addProperty("id", st.nextId("groups", "id"));
			g.addProperty("name", text(c, "group_name"));
			g.add("owner_id", me.get("id"));
			g.addProperty("group_introduction", text(c, "group_introduction"));
			g.addProperty("group_photo_url", "");
			if (c.files.containsKey("attachment")) {
				String path = "weiqun/" + s(g, "id") + ".jpg";
				st.putFile(path, c.files.get("attachment"));
				g.addProperty("group_photo_url", PlatformState.REPO_URL + path);
			}
			g.addProperty("join_type", c.num("join_type", 3));
			g.addProperty("join_question", text(c, "join_question"));
			g.addProperty("join_answer", text(c, "join_answer"));
			g.addProperty("open_flag", c.num("open_flag", 0));
			g.add("tags", new JsonArray());
			g.add("members", new JsonArray());
			g.getAsJsonArray("members").add(me.get("id"));
			g.add("applicants", new JsonArray());
			st.list("groups").add(g);
			JsonObject made = StartRoutes.weiqun(g, my);
			made.add("user_id", me.get("id"));
			made.add("user_name", me.get("nick_name"));
			r.add("weibo_group", made);
			return r;
		case "list": // TrainDataActivity, WeiboUtil.json2TrainDataTypes: the training files' types
			return StartRoutes.page(st.where("train_file_types", "id", null), c, 10);
		case "list_by_group_id": // TrainDataDetailActivity, WeiboUtil.json2TrainDatas: a group's files of a type
			for (JsonObject f : st.where("train_files", "file_type", c.param("file_type"))) {
				if (String.valueOf(c.param("group_id")).equals(s(f, "group_id"))) {
					JsonObject u = st.user(s(f, "user_id")), t = f.deepCopy();
					JsonObject group = new JsonObject();
					group.add("id", f.get("group_id"));
					t.add("weibo_group", group);
					t.add("nick_name", u.get("nick_name"));
					t.addProperty("photograph_url", s(u, "pic") == null ? "null" : s(u, "pic"));
					t.addProperty("del_power", my.equals(s(f, "user_id")));
					found.add(t);
				}
			}
			return StartRoutes.page(found, c, 10);
		case "downloads_plus_one": // TrainDataDetailAdapter.addDownloadCount
			JsonObject f = st.find("train_files", "id", c.param("file_id"));
			if (f == null) {
				return ret("-1", "文件不存在");
			}
			f.addProperty("downloads", f.get("downloads").getAsInt() + 1);
			return r;
		case "groupweibo": // WeiboUtil.json2Weibos: the group's weibos
			for (JsonObject w : st.where("weibos", "group_id", c.param("group_id"))) {
				found.add(w);
			}
			return StartRoutes.timeline(found, c, false);
		default:
			return ret("-1", "未知接口");
		}
	}

	/**
	 * Activities (ActiveListActivity, ActiveMainActivity, ActiveLiveActivity, ShareActivity): type_id 1 名师大讲堂,
	 * 2 乐活动; a share (record_operate oper_type 2) posts the text as the activity's weibo (source 7), and to
	 * the user's class weibo with weiban_flag 1; live weibos are source 8.
	 */
	private static Object active(Call c, PlatformState st, JsonObject me) throws Exception {
		String my = s(me, "id");
		JsonObject r = ret("0", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonObject a = st.find("actives", "active_id", c.param("active_id"));
		switch (c.key) {
		case "active/list_active": // WeiboUtil.json2WeiboActive2
			for (JsonObject each : st.where("actives", "type_id", c.param("type_id"))) {
				found.add(active(each, my));
			}
			return StartRoutes.page(found, c, 20);
		case "active/list_adnews": // WeiboUtil.json2WeiboActiveAd
			return StartRoutes.page(st.where("active_ads", "channel_code", c.param("channel_code")), c, 3);
		case "active/get_active": // ActiveMainActivity, WeiboUtil.json2WeiboActive: active_data (null: none)
			r.add("active_data", a == null ? JsonNull.INSTANCE : active(a, my));
			return r;
		case "active/list_picture": // WeiboUtil.json2WeiboActivePicture, json2WeiboActiveVideo: null past the end
		case "active/list_attachment":
			JsonObject page = StartRoutes.page(st.where(c.key.endsWith("picture") ? "active_pictures" : "active_videos",
					"active_id", c.param("active_id")), c, 6);
			if (page.getAsJsonArray("result_list").size() == 0) {
				page.add("result_list", JsonNull.INSTANCE);
			}
			return page;
		case "active/upload_picture": // UploadUtils.uploadPhotoByProgress: result true; uploadVideo: result > 0
		case "active/upload_video":
			if (a == null || !c.files.containsKey("attach")) {
				return ret("-1", a == null ? "活动不存在" : "没有文件");
			}
			boolean picture = c.key.endsWith("picture");
			String list = picture ? "active_pictures" : "active_videos";
			JsonObject f = new JsonObject();
			f.addProperty("id", st.nextId(list, "id"));
			f.add("active_id", a.get("active_id"));
			String url = PlatformState.REPO_URL + "active/" + s(a, "active_id") + "/" + s(f, "id") + (picture ? ".jpg" : ".mp4");
			st.putFile(url.substring(PlatformState.REPO_URL.length()), c.files.get("attach"));
			f.addProperty(picture ? "picture_url" : "play_file_url", url);
			f.addProperty(picture ? "large_thumbnail_url" : "preview_url", picture ? url : "");
			f.addProperty("file_name", c.param("video_name"));
			f.addProperty("file_introduction", c.param("desc") == null ? "" : c.param("desc"));
			f.add("owner_id", me.get("id"));
			st.list(list).add(f);
			if (picture) {
				r.addProperty("result", true);
			} else {
				r.add("result", f.get("id"));
			}
			return r;
		case "active/record_operate": // ShareActivity: a share with URL-encoded content
			if (a == null) {
				return ret("-1", "活动不存在");
			}
			JsonObject w = post(me, text(c, "content"), "乐活动");
			w.add("active_id", a.get("active_id"));
			w.addProperty("active_source", 7);
			if ("1".equals(c.param("weiban_flag"))) {
				for (JsonObject cl : st.where("classes", "id", null)) {
					if (!w.has("class_id") && has(cl.getAsJsonArray("members"), my)) {
						w.add("class_id", cl.get("id"));
					}
				}
			}
			add(a.getAsJsonArray("actors"), my);
			a.addProperty("share_count", a.has("share_count") ? a.get("share_count").getAsInt() + 1 : 1);
			return r;
		case "weibo/statuses/activity_weibo": // WeiboUtil.json2Weibos: an activity's weibos of a source
			for (JsonObject each : st.where("weibos", "active_id", c.param("active_id"))) {
				if (String.valueOf(c.param("source")).equals(s(each, "active_source"))) {
					found.add(each);
				}
			}
			return StartRoutes.timeline(found, c, false);
		default:
			return ret("-1", "未知接口");
		}
	}

	/**
	 * The letters between the user and another (EBagMainActivity, CheckDataService: the e-bag secretary is
	 * user 996) in weibo shape, newest first; the user's e-bag settings: each item of ebag_items with the
	 * user's saved flags (none saved: all off).
	 */
	private static Object ebag(Call c, PlatformState st, JsonObject me) throws Exception {
		String my = s(me, "id");
		JsonObject r = ret("0", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "weibo/ebag/get_by_user_id": // EBagSettingActivity, WeiboUtil.json2eBagSettings
			for (JsonObject item : st.where("ebag_items", "info_code", null)) {
				JsonObject e = item.deepCopy(), saved = null;
				for (JsonObject conf : st.where("ebag_configs", "user_id", my)) {
					saved = s(item, "info_code").equals(s(conf, "infoCode")) ? conf : saved;
				}
				String[][] keys = { { "info_flag", "infoFlag" }, { "daily_report", "dailyReport" },
						{ "weekly_report", "weeklyReport" }, { "monthly_report", "monthlyReport" } };
				for (String[] k : keys) {
					e.addProperty(k[0], saved != null && saved.has(k[1]) ? saved.get(k[1]).getAsInt() : 0);
				}
				found.add(e);
			}
			return StartRoutes.page(found, c, 100);
		case "weibo/ebag/save_configuration": // json_array of infoCode with infoFlag or the three reports
		case "weibo/ebag/delete_eb_by_user_id":
			for (java.util.Iterator<JsonElement> it = st.list("ebag_configs").iterator(); it.hasNext();) {
				if (my.equals(s(it.next().getAsJsonObject(), "user_id"))) {
					it.remove();
				}
			}
			if (c.key.endsWith("save_configuration")) {
				for (JsonElement e : com.google.gson.JsonParser.parseString(c.param("json_array")).getAsJsonArray()) {
					e.getAsJsonObject().add("user_id", me.get("id"));
					st.list("ebag_configs").add(e);
				}
			}
			r.addProperty("result", true);
			return r;
		default:
			return ret("-1", "未知接口");
		}
	}

	/**
	 * Albums (AlbumNewsActivity, AlbumEditActivity): a user's albums, made in the user's first class; the
	 * class's photos newest first; a photo uploaded into one's own album. Only the owner renames or deletes
	 * an album (with its photos) or deletes a photo; a photo is reposted into one's own album as a new photo.
	 */
	private static Object album(Call c, PlatformState st, JsonObject me) throws Exception {
		String my = s(me, "id");
		JsonObject r = ret("0", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "weibo/photoalbum/list": // AlbumData.JsonToAlbum: the user's albums
			for (JsonObject a : st.where("albums", "user_id", my)) {
				JsonObject e = a.deepCopy();
				e.addProperty("photo_amount", st.count("photos", "album_id", s(a, "album_id")));
				found.add(e);
			}
			return StartRoutes.page(found, c, 100);
		case "weibo/photoalbum/add_album": // AlbumData.addAlbum: result = the new album's id
			JsonObject a = new JsonObject();
			a.addProperty("album_id", st.nextId("albums", "album_id"));
			a.addProperty("album_name", c.param("name"));
			a.addProperty("album_info", "");
			a.add("user_id", me.get("id"));
			for (JsonObject cl : st.where("classes", "id", null)) {
				if (!a.has("class_id") && has(cl.getAsJsonArray("members"), my)) {
					a.add("class_id", cl.get("id"));
				}
			}
			a.addProperty("open_flag", c.num("open_flag", 1));
			a.addProperty("create_time", System.currentTimeMillis());
			st.list("albums").add(a);
			r.add("result", a.get("album_id"));
			return r;
		case "weibo/photoalbum/rename_album": // AlbumData.changeAlbum: album_id, name; result
		case "weibo/photoalbum/del_album": // AlbumData.delAlbum: album_id; result
			a = st.find("albums", "album_id", c.param("album_id"));
			r.addProperty("result", a != null && my.equals(s(a, "user_id")));
			if (a != null && my.equals(s(a, "user_id")) && c.key.endsWith("rename_album")) {
				a.addProperty("album_name", c.param("name"));
			} else if (a != null && my.equals(s(a, "user_id"))) {
				st.list("albums").remove(a);
				for (JsonObject ph : st.where("photos", "album_id", s(a, "album_id"))) {
					st.list("photos").remove(ph);
				}
			}
			return r;
		case "weibo/photo/add_photo": // UploadUtils.uploadPhotoByProgress: album_id, name, info, img; result true
			a = st.find("albums", "album_id", c.param("album_id"));
			if (a == null || !my.equals(s(a, "user_id")) || !c.files.containsKey("img")) {
				return ret("-1", a == null ? "相册不存在" : "不能上传到该相册");
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", st.nextId("photos", "id"));
			String path = "album/" + s(a, "album_id") + "/" + s(p, "id") + ".jpg";
			st.putFile(path, c.files.get("img"));
			p.add("album_id", a.get("album_id"));
			p.add("class_id", a.get("class_id"));
			p.addProperty("photo_name", c.param("name"));
			p.addProperty("photo_info", c.param("info") == null ? "" : c.param("info"));
			p.add("user_id", me.get("id"));
			p.addProperty("original_photo_url", PlatformState.REPO_URL + path);
			p.addProperty("thumbnail_url", PlatformState.REPO_URL + path);
			p.addProperty("open_flag", c.num("open_flag", 1));
			p.addProperty("create_time", System.currentTimeMillis());
			p.add("praises", new JsonArray());
			st.list("photos").add(p);
			r.addProperty("result", true);
			return r;
		case "weibo/photo/list_by_class_id": // AlbumData.JsonToPhoto: newest first, above since_id or below max_id
		case "weibo/photo/list_by_album_id": // AlbumSquareActivity: an album's photos
			long since = c.num("since_id", 0), max = c.num("max_id", 0);
			boolean byAlbum = c.key.endsWith("album_id");
			for (JsonObject ph : st.where("photos", byAlbum ? "album_id" : "class_id", c.param(byAlbum ? "album_id" : "class_id"))) {
				long id = ph.get("id").getAsLong();
				if (id > since && (max <= 0 || id < max)) {
					JsonObject e = photo(ph, my);
					found.add(0, e);
				}
			}
			return StartRoutes.page(found, c, 50);
		case "weibo/photo/list_by_school_id": // AlbumSquareActivity: the open photos of the school's users
			for (JsonObject ph : st.where("photos", "open_flag", "1")) {
				if (String.valueOf(c.param("school_id")).equals(s(st.user(s(ph, "user_id")), "school_id"))) {
					found.add(0, photo(ph, my));
				}
			}
			return StartRoutes.page(found, c, 100);
		case "weibo/photo/get_photo": // AlbumDetailActivity: photo
		case "weibo/photo/del_photo": // AlbumData.delPhoto: the owner's; result
		case "weibo/photo/reprint_photo": // AlbumData.forward: into album_id of one's own; result = the new photo's id
		case "weibo/photo/praise_photo": // praise_flag 1 praises, 0 takes it back; result
		case "weibo/photocomment/add_comment": // result = the comment's id
		case "weibo/photocomment/list_by_photo_id": // AlbumData.jsonToComment, newest first
			JsonObject ph = st.find("photos", "id", c.param("photo_id"));
			if (ph == null) {
				return ret("-1", "相片不存在");
			}
			if (c.key.endsWith("get_photo")) {
				r.add("photo", photo(ph, my));
			} else if (c.key.endsWith("del_photo")) {
				r.addProperty("result", my.equals(s(ph, "user_id")) && st.list("photos").remove(ph));
			} else if (c.key.endsWith("reprint_photo")) {
				a = st.find("albums", "album_id", c.param("album_id"));
				if (a == null || !my.equals(s(a, "user_id"))) {
					return ret("-1", "不能转载到该相册");
				}
				p = ph.deepCopy();
				p.addProperty("id", st.nextId("photos", "id"));
				p.add("album_id", a.get("album_id"));
				p.add("class_id", a.get("class_id"));
				p.addProperty("photo_name", c.param("name"));
				p.add("user_id", me.get("id"));
				p.addProperty("open_flag", c.num("open_flag", 1));
				p.addProperty("create_time", System.currentTimeMillis());
				p.add("praises", new JsonArray());
				p.remove("reprint_amount");
				st.list("photos").add(p);
				ph.addProperty("reprint_amount", ph.has("reprint_amount") ? ph.get("reprint_amount").getAsInt() + 1 : 1);
				r.add("result", p.get("id"));
			} else if (c.key.endsWith("praise_photo")) {
				boolean praise = "1".equals(c.param("praise_flag"));
				r.addProperty("result", praise != has(ph.getAsJsonArray("praises"), my));
				if (praise) {
					add(ph.getAsJsonArray("praises"), my);
				} else {
					ph.getAsJsonArray("praises").remove(new JsonPrimitive(Long.valueOf(my)));
				}
			} else if (c.key.endsWith("add_comment")) {
				JsonObject cm = new JsonObject();
				cm.addProperty("id", st.nextId("photo_comments", "id"));
				cm.add("photo_id", ph.get("id"));
				cm.add("user_id", me.get("id"));
				cm.addProperty("content", c.param("content"));
				cm.addProperty("create_time", System.currentTimeMillis());
				st.list("photo_comments").add(cm);
				r.add("result", cm.get("id"));
			} else {
				for (JsonObject cm : st.where("photo_comments", "photo_id", s(ph, "id"))) {
					JsonObject e = cm.deepCopy(), u = st.user(s(cm, "user_id")), by = new JsonObject();
					by.add("id", u.get("id"));
					by.add("name", u.get("nick_name"));
					by.addProperty("pic", s(u, "pic") == null ? "null" : s(u, "pic"));
					e.add("comment_user", by);
					e.add("picture_url", JsonNull.INSTANCE);
					found.add(0, e);
				}
				return StartRoutes.page(found, c, 20);
			}
			return r;
		default:
			return ret("-1", "未知接口");
		}
	}

	/** A photo as the viewer sees it: owner_user, praise_amount, user_praise_flag, comment_amount. */
	private static JsonObject photo(JsonObject ph, String viewer) {
		PlatformState st = PlatformServer.state();
		JsonObject e = ph.deepCopy(), owner = new JsonObject();
		JsonObject u = st.user(s(ph, "user_id"));
		e.remove("praises");
		e.addProperty("praise_amount", ph.getAsJsonArray("praises").size());
		e.addProperty("user_praise_flag", has(ph.getAsJsonArray("praises"), viewer) ? 1 : 0);
		e.addProperty("comment_amount", st.count("photo_comments", "photo_id", s(ph, "id")));
		owner.add("name", u.get("nick_name"));
		owner.addProperty("pic", s(u, "pic") == null ? "" : s(u, "pic"));
		e.add("owner_user", owner);
		return e;
	}

	/** An activity as the viewer sees it: counts, guests with follow flags, pictures and videos. */
	private static JsonObject active(JsonObject a, String viewer) {
		PlatformState st = PlatformServer.state();
		JsonObject r = a.deepCopy();
		r.remove("guests");
		r.remove("actors");
		r.addProperty("actor_count", a.getAsJsonArray("actors").size());
		r.addProperty("comment_count", st.where("weibos", "active_id", s(a, "active_id")).size());
		JsonArray guests = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("guests")) {
			JsonObject u = st.user(e.getAsString()), gu = new JsonObject();
			gu.add("user_id", u.get("id"));
			gu.add("user_name", u.get("nick_name"));
			gu.add("self_introduction", u.get("self_introduction"));
			gu.addProperty("photo_url", s(u, "pic") == null ? "" : s(u, "pic"));
			gu.addProperty("attention_by_login_user", st.follows(viewer, s(u, "id")));
			gu.addProperty("attention_by_master", st.follows(s(u, "id"), viewer));
			gu.addProperty("vip_flag", "3".equals(s(u, "user_type")) ? 1 : 0);
			guests.add(gu);
		}
		r.add("active_guest_list", guests);
		JsonArray pictures = new JsonArray(), videos = new JsonArray();
		for (JsonObject p : st.where("active_pictures", "active_id", s(a, "active_id"))) {
			pictures.add(p);
		}
		for (JsonObject v : st.where("active_videos", "active_id", s(a, "active_id"))) {
			videos.add(v);
		}
		r.add("active_picture_list", pictures);
		r.add("active_attachment_list", videos);
		return r;
	}

	/** A new weibo by the user, stored and returned. */
	static JsonObject post(JsonObject u, String content, String source) {
		PlatformState st = PlatformServer.state();
		JsonObject w = new JsonObject();
		w.addProperty("id", st.nextId("weibos", "id"));
		w.add("sender_id", u.get("id"));
		w.addProperty("content", content);
		w.addProperty("source", source);
		w.addProperty("create_time", System.currentTimeMillis());
		st.list("weibos").add(w);
		return w;
	}

	/** Why the user may not create a group, or null. */
	private static String mayCreate(JsonObject u) {
		boolean may = "3".equals(s(u, "user_type")) || PlatformServer.state().count("follows", "follow_id", s(u, "id")) >= 10;
		return may ? null : "粉丝数少于10";
	}

	/** A text part that the app sent URL-encoded. */
	private static String text(Call c, String name) throws Exception {
		return c.param(name) == null ? "" : URLDecoder.decode(c.param(name), "UTF-8");
	}

	private static void add(JsonArray a, String id) {
		if (!has(a, id)) {
			a.add(Long.valueOf(id));
		}
	}
}
