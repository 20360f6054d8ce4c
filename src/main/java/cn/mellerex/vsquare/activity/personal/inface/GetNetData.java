/*
 * Contract for turning org.json data into typed beans: one method maps a JSONArray to a List of T,
 * the other maps a single JSONObject to one T.
 */
package cn.mellerex.vsquare.activity.personal.inface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface GetNetData<T>
{
	/**
	 * 将多个json转换成集合
	 * @param jsonArr
	 * @return
	 * @throws JSONException 
	 */
	List<T> jsonObject2List(JSONArray jsonArr) throws JSONException;
	
	/**
	 * 将单个json转换成Object对象
	 * @param jsonObj
	 * @return
	 * @throws JSONException 
	 */
	T jsonObject2Bean(JSONObject jsonObj) throws JSONException;
}
