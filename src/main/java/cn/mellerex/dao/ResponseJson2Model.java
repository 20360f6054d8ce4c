/*
 * Turns JSON strings returned by the server into lists of model objects. Both methods read the
 * array under result_list and return an empty list when it is missing or the text does not parse.
 * An exception partway through stops the loop but keeps the entries already added.
 */
package cn.mellerex.dao;

import cn.mellerex.activity.classesmember.ItemAppListModel;
import cn.mellerex.model.School;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseJson2Model {
	/**
	 * 将json数据格式转为数据库数据模型
	 * 
	 * @param responseString
	 *            服务器返回的json数据格式
	 * @return ArrayList<School> 数据库数据模型
	 */
	public static ArrayList<School> getSchoolList(String responseString) {
		ArrayList<School> arrayList = new ArrayList<School>();
		try {
			JSONObject object = new JSONObject(responseString);
			JSONArray resultArray = object.optJSONArray("result_list");
			if (null != resultArray) {
				int s = resultArray.length();
				for (int i = 0; i < s; i++) {
					// An element that is not a JSON object makes this cast throw, which ends
					// parsing with the schools collected so far.
					JSONObject json = (JSONObject) resultArray.opt(i);
					School school = new School();
					// optString returns an empty string for a missing key, so an entry without
					// these fields still produces a School.
					school.setCaller(json.optString("caller"));
					school.setSchool_name(json.optString("school_name"));

					arrayList.add(school);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static ArrayList<ItemAppListModel> getAppList(String responseString) {
		ArrayList<ItemAppListModel> arrayList = new ArrayList<ItemAppListModel>();
		// Maps each app_version_id already added, so later duplicates can be recognised.
		Map<Integer, ItemAppListModel> map = new HashMap<Integer, ItemAppListModel>();
		try {
			JSONObject object = new JSONObject(responseString);
			JSONArray resultArray = object.optJSONArray("result_list");
			if (null != resultArray) {
				int s = resultArray.length();
				for (int i = 0; i < s; i++) {
					JSONObject portal_apps = resultArray.optJSONObject(i);
					JSONObject json = portal_apps.optJSONObject("app_version_his");
					// Entries without an app_version_his object are skipped.
					if (json != null) {
						ItemAppListModel appListModel = new ItemAppListModel();

						// A missing app_version_id reads as 0, so all entries without it collapse
						// into the first such entry during de-duplication.
						appListModel.setId(json.optInt("app_version_id"));
						appListModel.setIconUrl(json.optString("app_icon_url"));
						appListModel.setAppName(json.optString("app_name", ""));
						appListModel.setTxtNum(json.optString("cnt_download", "0"));

						// 按app_version_id去重
						if (!map.containsKey(appListModel.getId())) {
							arrayList.add(appListModel);
							map.put(appListModel.getId(), appListModel);
						} 
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}
}
