/*
 * Turns server JSON replies into model lists: both methods read the "result_list" array and map
 * each element to a Tag or a Video. A missing array yields an empty list, and any exception during
 * parsing is printed while the items parsed so far are returned.
 */
package cn.mellerex.vsquare.data;

import cn.mellerex.istudy.model.Tag;
import cn.mellerex.vsquare.model.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 数据处理类
 */
public class DataHandle
{
	public static final String TAG = "DataHandle";

	/**
	 * 加载广场分类
	 * @param object
	 * @return
	 */
	 public static ArrayList<Tag> json2SquareType(JSONObject object){
		ArrayList<Tag> types = new ArrayList<Tag>(); 
		try {
			JSONArray datas = object.optJSONArray("result_list");
			if(datas != null)
			{
				int size = datas.length();
				for (int i = 0; i < size; i++) 
				{
					// An element that is not a JSONObject makes this cast throw, and the catch
					// then ends the loop early.
					JSONObject json = (JSONObject)datas.opt(i);
					Tag tag = new Tag();
					// optString gives an empty string for a missing key, so absent fields never
					// stop parsing.
					tag.id = json.optString("info_type_id");
					tag.name = json.optString("info_type_name");
					tag.icon = json.optString("icon_url");
					tag.code = json.optString("info_type_code");
					types.add(tag);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return types;
	}
	 
	/**
	 * 加载广场视频列表
	 * @param object
	 * @return
	 */
	 public static ArrayList<Video> json2VideoList(JSONObject object){
		ArrayList<Video> videos = new ArrayList<Video>(); 
		try {
			JSONArray datas = object.optJSONArray("result_list");
			if(datas != null)
			{
				int size = datas.length();
				for (int i = 0; i < size; i++) 
				{
					JSONObject json = (JSONObject)datas.opt(i);
					Video v = new Video();
					v.setId(json.optString("file_id"));
					v.setName(json.optString("file_name"));
					v.setIconUrl(json.optString("thumb_url_client"));
					// Missing numeric fields such as file_size and file_length read as 0.
					v.setSize(json.optLong("file_size"));
					v.setUrl(json.optString("play_file_url"));
					v.lenght = json.optInt("file_length");
					videos.add(v);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return videos;
	}

}
