/*
 * Maps a JSONArray of catalog entries to a List of Catalog with Gson; single-object conversion is
 * not implemented and returns null.
 */
package cn.mellerex.vsquare.activity.personal.inface.impl;

import cn.mellerex.vsquare.activity.personal.inface.GetNetData;
import cn.mellerex.vsquare.model.Catalog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatalog implements GetNetData<Catalog>
{

	@Override
	public List<Catalog> jsonObject2List(JSONArray jsonArr) throws JSONException
	{
		List<Catalog> list = null;
		// A null array yields null, not an empty list.
		if (jsonArr != null)
		{
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the List<Catalog> element type available to Gson at
			// runtime.
			list = gson.fromJson(jsonArr.toString(),new TypeToken<List<Catalog>>(){}.getType());
		}
		return list;
	}

	@Override
	public Catalog jsonObject2Bean(JSONObject jsonObj) throws JSONException
	{
		return null;
	}

}
