/*
 * Holds one NetRequestCommand set through setCommand and runs it on action, so setCommand must
 * come first.
 */
package cn.mellerex.activity.classesmember.RequestCommand;

public class Invoker {
    private NetRequestCommand command;
    public void setCommand(NetRequestCommand command){
    	this.command = command;
    }
    public void action(){
    	command.execute();
    }
}
