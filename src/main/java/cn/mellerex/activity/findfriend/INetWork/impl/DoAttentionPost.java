/*
 * Posts an attention request for one FindFriendModel and reports the outcome to the caller's
 * Handler. In the message, what is the attention value given to setmFindModel, arg1 is 1 when the
 * JSON field result is true and 0 otherwise, and obj is the model.
 */
package cn.mellerex.activity.findfriend.INetWork.impl;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.activity.findfriend.fragmentAdapter.FindFriendModel;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DoAttentionPost extends NetWorkImpl {
	private Handler mHandler;
	private FindFriendModel  mFindModel;
	private int mAttention;
	/**
	 * attention is echoed back as Message.what, so one handler can tell these requests apart.
	 */
	public void setmFindModel(FindFriendModel findModel,int attention){
		mFindModel = findModel;
		mAttention = attention;
	}
	public DoAttentionPost() {
	}
	public DoAttentionPost(FindFriendModel  findModel) {
		mFindModel = findModel;
	}
	@Override
	public void doPost(AjaxParams params, Handler handler,String url) {
		super.doPost(params, handler,url);
		// Stored before posting because onSuccess sends its message to this handler.
		mHandler = handler;
		FinalHttp http = new FinalHttp();
		http.post(url, params, new RequestCallbackImpl());
	}

	private class RequestCallbackImpl extends
			AjaxCallBack<Object> {

		/**
		 * A failed request sends nothing to the handler, so the caller gets no message in that
		 * case.
		 */
		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			JSONObject jsonObj;
			boolean result = false;
			String retMsg = null;
			try {
				jsonObj = new JSONObject(t.toString());
				jsonObj.getString("ret_code");
				result = jsonObj.getBoolean("result");
				retMsg = jsonObj.getString("ret_msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = mAttention;
			if(result) {
				msg.arg1 = 1;
			}else {
				msg.arg1 = 0;
				if("-124".equals(retMsg)){
					msg.obj = retMsg;
				}
			}
			msg.obj = mFindModel;
			mHandler.sendMessage(msg);
		}

	}

}
