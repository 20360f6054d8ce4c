package cn.mellerex.activity.findfriend.inface.impl;

import android.content.Context;

import cn.mellerex.activity.findfriend.fragmentAdapter.FindFriendModel;
import cn.mellerex.activity.findfriend.inface.GetNetData;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPeople implements GetNetData<FindFriendModel>
{
	private SharedPreferencesUtil mPreferences;
	private boolean mToFind;
	
	// 因为mPreferences需要在数据处理之前初始化，故加了一个初始化方法
	public void setContext(Context context)
	{
		// Must run before jsonObject2List gets a non-empty array, or mPreferences.getString throws
		// NullPointerException.
		mPreferences = new SharedPreferencesUtil(context);
	}

	/**
	 * True means each element holds the user fields directly. False means they sit under a nested
	 * "wb_user" object.
	 */
	public void setmToFind(boolean mToFind)
	{
		this.mToFind = mToFind;
	}

	@Override
	public FindFriendModel jsonObject2Bean(JSONObject jsonObject) throws JSONException
	{
		// 无法实现
		return null;
	}

	@Override
	public List<FindFriendModel> jsonObject2List(JSONArray jsonArray) throws JSONException
	{
		// A null array yields null, not an empty list. An empty array yields an empty list.
		List<FindFriendModel> list = null;
		
		if (jsonArray != null)
		{
			list = new ArrayList<FindFriendModel>();
			
			for (int i = 0; i < jsonArray.length(); i++)
			{
				FindFriendModel ffModel = new FindFriendModel();
				// Each element is re-parsed from its string form, so an element that is not a JSON
				// object throws JSONException.
				JSONObject jsObj = new JSONObject(jsonArray.get(i).toString());
				
				if(mToFind)//搜索到的结果，jsonArray还是有点不一样
				{
					// 开始解析JSONArray中的每一个JSONObject
					String curId = mPreferences.getString("user_id", "");
					Integer userId = jsObj.getInt("user_id");

					if (!curId.equals(userId))// 过滤自己
					{
						ffModel.setId(jsObj.getString("user_id"));
						ffModel.setUrl(jsObj.getString("photograph_url"));
						ffModel.setName(jsObj.getString("nick_name"));
						ffModel.setFans(jsObj.getString("fans_amount"));
						ffModel.setFollowing(jsObj.getBoolean("following"));
						ffModel.setFollowMe(jsObj.getBoolean("follow_me"));
					}
				}
				else
				{
					JSONObject jsonOb = jsObj.getJSONObject("wb_user");
					// 开始解析JSONArray中的每一个JSONObject
					String curId = mPreferences.getString("user_id", "");
					Integer userId = jsonOb.getInt("user_id");
					if (!curId.equals(userId))// 过滤自己
					{
						ffModel.setId(jsonOb.getString("user_id"));
						ffModel.setUrl(jsonOb.getString("photograph_url"));
						ffModel.setName(jsonOb.getString("nick_name"));
						ffModel.setFans(jsonOb.getString("fans_amount"));
						ffModel.setFollowing(jsonOb.getBoolean("following"));
						ffModel.setFollowMe(jsonOb.getBoolean("follow_me"));
						// Read from the outer element, not from wb_user. optString gives an empty
						// string when the key is absent, while every other field here throws if
						// missing.
						ffModel.setCommon(jsObj.optString("indirect_att_amount"));
					}
				}
				list.add(ffModel);
			}
		}
		
		return list;
	}
}
