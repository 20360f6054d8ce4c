/*
 * Callback that receives the result data of a request, together with its url and an int tag.
 */
package cn.mellerex.edu.weixin.framework;

public interface IDataListener {
	public void onDataResponse(String url, int tag, Object data);
}
