/*
 * Base for commands whose execute() sends a request through the DoAttentionPost each command
 * creates for itself.
 */
package cn.mellerex.activity.findfriend.RequestCommand;

import cn.mellerex.activity.findfriend.INetWork.impl.DoAttentionPost;

public abstract class NetRequestCommand {

	protected DoAttentionPost doPost = new DoAttentionPost();

	public abstract void execute();
}
