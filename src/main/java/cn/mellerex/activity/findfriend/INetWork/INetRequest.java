/*
 * Contract for GET or POST requests that send AjaxParams to a URL and report back through a
 * Handler.
 */
package cn.mellerex.activity.findfriend.INetWork;

import android.os.Handler;

import net.tsz.afinal.http.AjaxParams;

public interface INetRequest {
	public void doGet(AjaxParams params, Handler handler,String url);
	public void doPost(AjaxParams params, Handler handler,String url);
}
