/*
 * Creates a new BinaryMessage for a numeric type and stamps it with the listen serial stored for
 * that number by registerListener.
 */
package unnamed;

import android.util.SparseArray;

import base.tina.core.task.infc.ITaskListener;

public final class ListenerFactory implements TaskListenerFactory { 

	private SparseArray<Integer> listenerSerials = new SparseArray<Integer>();
	
	@Override
	public final BinaryMessage createListener(final int type) {
		Integer value = listenerSerials.get(type);
		
		// A number that was never registered gets listen serial 0. Only types 1, 3, 5 and 9
		// produce a packet; any other type returns null and no serial is set.
		int listenSerial = value==null?0:value;
		BinaryMessage listener = null;

		switch(type){

		case 1:
			listener = new ConnectPacket();
			break;
		case 3:
			listener = new HeartbeatPacket();
			break;
		case 5:
			listener = new TokenPacket();
			break;
		case 9:
			listener = new JsonPacket();

			break;
		}	

		// 未知类型返回 null
		if(listener!=null) listener.setListenSerial(listenSerial);
		
		return listener;
	}

	@Override
	public final void registerListener(int serialNum, ITaskListener taskListener) { 
		// Stored under serialNum, so createListener finds it only when called with that same
		// number as type; registering the same key again replaces the earlier value.
		listenerSerials.put(serialNum, taskListener.getBindSerial());
	}

}
