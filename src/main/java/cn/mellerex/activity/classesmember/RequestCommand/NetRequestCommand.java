/*
 * Base for request commands: each instance makes its own DoClassMemberGet in the constructor,
 * which subclasses call from execute.
 */
package cn.mellerex.activity.classesmember.RequestCommand;

import cn.mellerex.activity.classesmember.INetRequest.impl.DoClassMemberGet;

public abstract class NetRequestCommand {
   
	protected DoClassMemberGet doGet;
    public NetRequestCommand(){
        doGet=new DoClassMemberGet();
    }
    public abstract void execute();
}
