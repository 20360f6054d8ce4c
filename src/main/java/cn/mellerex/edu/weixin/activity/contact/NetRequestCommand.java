/*
 * Base command that gives each subclass instance its own DoClassMemberGet for execute.
 */
package cn.mellerex.edu.weixin.activity.contact;

public abstract class NetRequestCommand {

	protected DoClassMemberGet doGet = new DoClassMemberGet();

	public abstract void execute();
}
