/*
 * Holds one NetRequestCommand and runs it on action(); setCommand must be called first.
 */
package cn.mellerex.activity.findfriend.RequestCommand;

public class Invoker {

	private NetRequestCommand command;
	
	public void setCommand(NetRequestCommand command){
		this.command = command;
	}
	
	public void action(){
		command.execute();
	}
}
