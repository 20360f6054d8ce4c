package cn.mellerex.base;

import android.content.Context;

import cn.mellerex.model.RankModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns server answers into models. */
public class JsonToModel {

	/**
	 * The users of a weibo/attention/hotusers answer ("result_list", each user given directly or under
	 * "wb_user"); an empty list when there are none or the answer cannot be read.
	 */
	public static List<RankModel> getRankModelList(String json, Context context) {
		List<RankModel> list = new ArrayList<RankModel>();
		try {
			JSONArray arr = new JSONObject(json).optJSONArray("result_list");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				JSONObject user = o.has("wb_user") ? o.getJSONObject("wb_user") : o;
				RankModel m = new RankModel();
				m.setId(user.optString("user_id"));
				m.setName(user.optString("nick_name"));
				String pic = user.optString("photograph_url", null);
				if (pic != null && !"null".equals(pic) && !pic.startsWith("http")) {
					pic = "http://203.0.113.10/eip-platform-file-server/repo/" + pic;
				}
				m.setPic("null".equals(pic) ? null : pic);
				m.setFriendNum(user.optString("fans_amount"));
				m.setStadeStrs(new ArrayList<String>());
				list.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
