/*
 * A command that takes request parameters, a Handler and an action name when it is built, and
 * passes them to the inherited DoClassMemberGet's doGet when it runs.
 */
package cn.mellerex.activity.classesmember.RequestCommand.impl;

import android.os.Handler;

import cn.mellerex.activity.classesmember.RequestCommand.NetRequestCommand;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

public class DoClassMemberGetCommand extends NetRequestCommand{
	private ArrayList<RequestParameter> mParameter;
	private Handler handler;
	private String actionName;
	private int arg;
	/**
	 * The values are kept as given and the list is not copied, so changes made to it before
	 * execute still reach the request.
	 */
	public DoClassMemberGetCommand(ArrayList<RequestParameter> parameter,Handler handler,String actionName,int arg){
		mParameter = parameter;
		this.handler = handler;
		this.actionName = actionName;
		this.arg = arg;
	}
	@Override
	public void execute() {
		doGet.doGet(mParameter, handler, actionName);
	}
}
