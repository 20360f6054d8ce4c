/*
 * Marks some task results as handled, based on their serial number. exceptionCaught consumes only
 * serial -4095. ioHandle consumes -8197, -8193, -4095, 0, 144 and 145. Every other serial makes
 * both methods return false.
 */
package unnamed;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

public final class DefaultTaskListener extends AbstractListener {

	final String listenerTag = "defL---";

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		boolean consumed = false;
		
		result.getError(); 
		final int listenSerial = result.getSerialNum(); 
		
		switch(listenSerial){  
		case -4095:
			consumed = true;
			break;

		}
		return consumed;
	}

	public DefaultTaskListener() {
		super();
	}
	



	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean consumed = false;
		
		final int listenSerial = result.getSerialNum(); 
		
		switch(listenSerial){
		case -8197:
		case -8193:
		case -4095:
		case 0:
		case 144:
		case 145:
			
			consumed = true;
			break;

		}
		
		return consumed;
	}

}
