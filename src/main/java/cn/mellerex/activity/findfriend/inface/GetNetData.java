/*
 * Contract for converting parsed network JSON into beans of type T, either one object or a whole
 * array.
 */
package cn.mellerex.activity.findfriend.inface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface GetNetData<T>
{
	public T jsonObject2Bean(JSONObject jsonObject) throws JSONException;
	
	public List<T> jsonObject2List(JSONArray jsonArray) throws JSONException;
}
