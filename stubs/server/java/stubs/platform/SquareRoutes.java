package stubs.platform;

import static stubs.platform.PlatformState.ret;
import static stubs.platform.PlatformState.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.platform.PlatformServer.Call;

/**
 * The video square's own routes (vsquare MyVideoActivity, TypeActivity, EditVideoActivity, UploadUtils):
 * a user's catalogs ("catalogs": catalog_id, catalog_name, catalog_desc, user_id; catalog "1" is every
 * user's default) and videos ("videos", shared with StartRoutes' list_square_video: owner_id, catalog_id,
 * share_to 0 only me / 1 everyone / 2 the classes in rel_ids, is_share = share_to != 0). Answers
 * ret_code "1" for a catalog or video that is not the caller's.
 */
final class SquareRoutes implements PlatformServer.Route {

	static void register() {
		SquareRoutes r = new SquareRoutes();
		for (String key : new String[] { "video_square/list_personal_catalog", "video_square/add_catalog",
				"video_square/modify_catalog", "video_square/del_catalog", "video_square/list_personal_video",
				"video_square/upload_video", "video_square/modify_video", "video_square/del_video" }) {
			PlatformServer.route(key, r);
		}
	}

	@Override
	public Object answer(Call c) throws Exception {
		PlatformState st = PlatformServer.state();
		String my = s(c.user(), "id");
		JsonObject r = ret("0", "");
		JsonObject cat = st.find("catalogs", "catalog_id", c.param("catalog_id"));
		JsonObject v = st.find("videos", "file_id", c.param("file_id"));
		boolean mine = cat != null && my.equals(s(cat, "user_id")) || v != null && my.equals(s(v, "owner_id"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		switch (c.key) {
		case "video_square/list_personal_catalog": // GetCatalog (Gson into Catalog): result_list
			for (JsonObject o : st.where("catalogs", "catalog_id", null)) {
				if (s(o, "user_id") == null || my.equals(s(o, "user_id"))) {
					JsonObject one = o.deepCopy();
					one.addProperty("count", mine(my, s(o, "catalog_id")).size());
					found.add(one);
				}
			}
			return StartRoutes.page(found, c, 10);
		case "video_square/add_catalog": // TypeActivity
			cat = new JsonObject();
			cat.addProperty("catalog_id", String.valueOf(st.nextId("catalogs", "catalog_id")));
			cat.addProperty("user_id", my);
			cat.addProperty("create_time", System.currentTimeMillis());
			st.list("catalogs").add(cat);
			// fall through: the new catalog takes the name and description
		case "video_square/modify_catalog":
			if (cat == null || !my.equals(s(cat, "user_id"))) {
				return ret("1", "目录不存在");
			}
			cat.addProperty("catalog_name", c.param("catalog_name"));
			cat.addProperty("catalog_desc", c.param("catalog_desc"));
			return r;
		case "video_square/del_catalog": // MyVideoActivity: the catalog and its videos
			if (!mine) {
				return ret("1", "目录不存在");
			}
			st.list("catalogs").remove(cat);
			for (JsonObject o : mine(my, s(cat, "catalog_id"))) {
				st.list("videos").remove(o);
			}
			return r;
		case "video_square/del_video":
			if (!mine) {
				return ret("1", "视频不存在");
			}
			st.list("videos").remove(v);
			return r;
		case "video_square/list_personal_video": // MyVideoData.JsonToVideo
			for (JsonObject o : mine(my, arg(c, "catalog_id"))) {
				found.add(personal(o));
			}
			return StartRoutes.page(found, c, 20);
		case "video_square/upload_video": // UploadUtils: multipart, result = the new video's id
			byte[] attach = c.files.get("attach");
			if (attach == null || attach.length == 0) {
				return ret("1", "没有视频文件");
			}
			v = new JsonObject();
			String id = String.valueOf(st.nextId("videos", "file_id"));
			String path = "video/" + id + ".mp4";
			st.putFile(path, attach);
			v.addProperty("file_id", id);
			v.addProperty("owner_id", my);
			v.addProperty("file_size", attach.length);
			v.addProperty("file_length", 0);
			v.addProperty("thumb_url_client", "");
			v.addProperty("play_file_url", PlatformState.REPO_URL + path);
			v.addProperty("convert_state", 1);
			st.list("videos").add(v);
			details(v, c);
			r.addProperty("result", Long.parseLong(id));
			return r;
		case "video_square/modify_video": // EditVideoActivity.allerVideo
			if (!mine) {
				return ret("1", "视频不存在");
			}
			details(v, c);
			return r;
		default:
			return ret("-1", "未知接口");
		}
	}

	private static String arg(Call c, String name) {
		String v = c.param(name);
		return v == null || v.length() == 0 ? null : v;
	}

	/** The user's videos in a catalog (all of them when catalog is null); a video without one is in "1". */
	private static List<JsonObject> mine(String my, String catalog) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject v : PlatformServer.state().where("videos", "owner_id", my)) {
			if (catalog == null || catalog.equals(s(v, "catalog_id") == null ? "1" : s(v, "catalog_id"))) {
				found.add(v);
			}
		}
		return found;
	}

	/** Name, type, catalog and sharing from the upload's or the edit's parameters. */
	private static void details(JsonObject v, Call c) {
		int share = (int) c.num("is_share", 0);
		v.addProperty("file_name", c.param("video_name"));
		v.addProperty("info_type_id", c.param("info_type_id"));
		v.addProperty("catalog_id", arg(c, "catalog_id") == null ? "1" : c.param("catalog_id"));
		v.addProperty("share_to", share);
		v.addProperty("is_share", share != 0);
		v.addProperty("rel_ids", share == 2 ? c.param("rel_ids") : "");
	}

	/** A video as its owner sees it: catalog and type names, sharing as share_to and share_dtos. */
	private static JsonObject personal(JsonObject v) {
		PlatformState st = PlatformServer.state();
		JsonObject r = v.deepCopy();
		String catalog = s(v, "catalog_id") == null ? "1" : s(v, "catalog_id");
		r.addProperty("catalog_id", catalog);
		r.addProperty("catalog_name", s(st.find("catalogs", "catalog_id", catalog), "catalog_name"));
		r.addProperty("info_type_name", s(st.find("video_types", "info_type_id", s(v, "info_type_id")), "info_type_name"));
		if (!r.has("share_to")) {
			r.addProperty("share_to", "true".equals(s(v, "is_share")) ? 1 : 0);
		}
		if (!r.has("convert_state")) {
			r.addProperty("convert_state", 1);
		}
		JsonArray dtos = new JsonArray();
		for (String rel : String.valueOf(s(v, "rel_ids")).split(",")) {
			JsonObject cl = st.find("classes", "id", rel);
			if (cl != null) {
				JsonObject d = new JsonObject();
				d.addProperty("share_to", 2);
				d.addProperty("rel_id", Long.parseLong(rel));
				d.add("name", cl.get("class_name"));
				dtos.add(d);
			}
		}
		r.add("share_dtos", dtos);
		return r;
	}
}
