/*
 * Packs one follow request so it can be run later through Invoker. The constructor stores the
 * parameters, handler, URL, model and attention value, and execute() hands them to the inherited
 * DoAttentionPost.
 */
package cn.mellerex.activity.findfriend.RequestCommand.impl;

import android.os.Handler;

import cn.mellerex.activity.findfriend.RequestCommand.NetRequestCommand;
import cn.mellerex.activity.findfriend.fragmentAdapter.FindFriendModel;

import net.tsz.afinal.http.AjaxParams;

public class DoAttentionPostCommand extends NetRequestCommand {

	private AjaxParams mParameter;
	private Handler mHandler;
	private String mUrl;

	private FindFriendModel mFindModel;
	private int mAttention;

	public DoAttentionPostCommand(AjaxParams parameter,Handler handler,String url,FindFriendModel findModel,int attention) {
		mParameter = parameter;
		mHandler = handler;
		mUrl = url;
		mFindModel = findModel;
		mAttention = attention;
	}

	@Override
	public void execute() {
		// The model and attention value are set before posting, so the post already has them when
		// it runs.
		doPost.setmFindModel(mFindModel, mAttention);
		doPost.doPost(mParameter,mHandler,mUrl);
	}
}
