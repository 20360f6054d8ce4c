/*
 * Runs whichever NetRequestCommand was set last; setCommand must be called before action.
 */
package cn.mellerex.edu.weixin.activity.contact;

public class Invoker {
	
	private NetRequestCommand command;
	
	public void setCommand(NetRequestCommand command){
		this.command = command;
	}
	public void action(){
		command.execute();
	}
}
