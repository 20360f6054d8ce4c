package unnamed;

import android.util.SparseArray;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;

import java.util.ArrayList;

/**
 * Routes results by serial to the listeners registered for it. It listens on the TaskServices
 * given to the constructor, so it must be made before the listeners that add themselves there.
 */
public final class IOSessionManager extends AbstractListener {
	private final SparseArray<ArrayList<ITaskListener>> routes = new SparseArray<ArrayList<ITaskListener>>();

	public IOSessionManager(TaskService... services) {
		for (TaskService service : services)
			service.addListener(this);
	}

	/** A listener of the same class as one already registered for the serial replaces it. */
	public synchronized void register(int serial, ITaskListener listener) {
		ArrayList<ITaskListener> list = routes.get(serial);
		if (list == null) routes.put(serial, list = new ArrayList<ITaskListener>());
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getClass() == listener.getClass()) {
				list.set(i, listener);
				return;
			}
		list.add(listener);
	}

	private synchronized ITaskListener[] routesOf(int serial) {
		ArrayList<ITaskListener> list = routes.get(serial);
		return list == null ? new ITaskListener[0] : list.toArray(new ITaskListener[list.size()]);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = false;
		for (ITaskListener l : routesOf(result.getSerialNum()))
			if (l.isEnable()) consumed |= l.ioHandle(result, service);
		return consumed;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		boolean consumed = false;
		for (ITaskListener l : routesOf(result.getSerialNum()))
			if (l.isEnable()) consumed |= l.exceptionCaught(result, service);
		return consumed;
	}
}
