/*
 * Turns a JSON array of user objects into InviteFriendModel items for an invite list; the
 * single-object conversion returns null.
 */
package cn.mellerex.activity.weiqun.net;

import cn.mellerex.activity.findfriend.inface.GetNetData;
import cn.mellerex.activity.weiqun.adapter.InviteFriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性数据封装
 */
public class GetInviteFriend implements GetNetData<InviteFriendModel>{

	@Override
	public InviteFriendModel jsonObject2Bean(JSONObject jsonObj)
			throws JSONException {
		return null;
	}

	@Override
	public List<InviteFriendModel> jsonObject2List(JSONArray jsonArr)
			throws JSONException {
		// Stays null when jsonArr is null, so callers get null rather than an empty list.
		ArrayList<InviteFriendModel> list = null;
		if (jsonArr != null) {
			try {
				list = new ArrayList<InviteFriendModel>();
				for (int i = 0; i < jsonArr.length(); i++) {
					InviteFriendModel ifm = new InviteFriendModel();
					// Each element is re-parsed from its string form. A missing user_id, nick_name
					// or photograph_url throws; the catch logs it and returns the items built so
					// far.
					JSONObject jsObj = new JSONObject(jsonArr.get(i).toString());
					ifm.setId(jsObj.getString("user_id"));
					ifm.setName(jsObj.getString("nick_name"));
					ifm.setUrl(jsObj.getString("photograph_url"));
					list.add(ifm);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
