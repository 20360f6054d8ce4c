package base.tina.core.task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.SocketTask;

/**
 * Runs Tasks on one worker thread (a blocking task on a thread of its own) in the order of their
 * start time, and hands every committed result, and every task whose run() threw, to the
 * listeners on that worker thread: first to the listeners bound by the request's bind serial,
 * then, unless one of them consumed it (returned true), to all other enabled listeners in the
 * order they were added until one consumes it. A SocketTask sent with a timeout listener waits
 * for the answer with the same serial; without one in time the listener's doTimeout is called
 * (onInvalid if its session closed first).
 */
public class TaskService implements Runnable {
	private static final String TAG = "TaskService";
	private final ArrayList<ITaskListener> listeners = new ArrayList<ITaskListener>();
	private final PriorityQueue<Task> tasks = new PriorityQueue<Task>(16, new Comparator<Task>() {
		@Override
		public int compare(Task a, Task b) {
			return a.runAt != b.runAt ? (a.runAt < b.runAt ? -1 : 1) : (a.order < b.order ? -1 : a.order > b.order ? 1 : 0);
		}
	});
	private final LinkedList<Object[]> results = new LinkedList<Object[]>();
	private final LinkedList<SocketTask> waiting = new LinkedList<SocketTask>();
	private long order;
	private Thread worker;
	private boolean stopped;

	/** Ends the worker; tasks waiting and tasks requested later never run. */
	public synchronized void stop() {
		stopped = true;
		tasks.clear();
		results.clear();
		waiting.clear();
		notifyAll();
	}

	public synchronized boolean addListener(ITaskListener listener) {
		if (listener == null || listeners.contains(listener)) return false;
		return listeners.add(listener);
	}

	public synchronized void removeListener(int bindSerial) {
		for (Iterator<ITaskListener> it = listeners.iterator(); it.hasNext();)
			if (it.next().getBindSerial() == bindSerial) it.remove();
	}

	public boolean requestService(Task task, int bindSerial) {
		return schedule(task, 0, bindSerial, false);
	}

	public boolean requestService(Task task, long delayMs, int bindSerial) {
		return schedule(task, delayMs, bindSerial, false);
	}

	/** first: ahead of the tasks already waiting to start now. */
	public boolean requestService(Task task, boolean first, int bindSerial) {
		return schedule(task, 0, bindSerial, first);
	}

	/**
	 * Sends the task again, on the service that sent it before (where its answer arrives); the
	 * answer is awaited timeoutSec seconds.
	 */
	public boolean requestServiceRetry(SocketTask task, int timeoutSec) {
		task.timeout = timeoutSec;
		return (task.scheduleService != null ? task.scheduleService : this).schedule(task, 0, task.getListenSerial(), false);
	}

	public boolean requestService(IoSession session, IoFilter filter, Object toWrite) {
		return requestService(session, filter, toWrite, 0L, 0, null);
	}

	public boolean requestService(IoSession session, IoFilter filter, Object toWrite, long delayMs) {
		return requestService(session, filter, toWrite, delayMs, 0, null);
	}

	public boolean requestService(IoSession session, IoFilter filter, Object toWrite, boolean first, int timeoutSec, ITaskTimeout timeoutListener) {
		return schedule(new SocketTask(session, filter, toWrite, timeoutSec, timeoutListener, SocketTask.MAX_RETRY), 0, 0, first);
	}

	public boolean requestService(IoSession session, IoFilter filter, Object toWrite, long delayMs, int timeoutSec, ITaskTimeout timeoutListener) {
		return requestService(session, filter, toWrite, delayMs, timeoutSec, timeoutListener, SocketTask.MAX_RETRY);
	}

	/** maxRetry: how often the task may be sent again after a timeout. */
	public boolean requestService(IoSession session, IoFilter filter, Object toWrite, long delayMs, int timeoutSec, ITaskTimeout timeoutListener, byte maxRetry) {
		return schedule(new SocketTask(session, filter, toWrite, timeoutSec, timeoutListener, maxRetry), delayMs, 0, false);
	}

	/** Runs a session action after delayMs; the one action known is IoSession.CLOSE (8). */
	public boolean requestService(final IoSession session, final int action, boolean first, long delayMs) {
		return schedule(new Task(action) {
			@Override
			public void run() {
				if (action == IoSession.CLOSE && session != null) session.close();
			}
		}, delayMs, 0, first);
	}

	private synchronized boolean schedule(Task task, long delayMs, int bindSerial, boolean first) {
		if (stopped || task == null || task.queued || task.done) return false;
		task.initTask();
		task.scheduleService = this;
		task.bindSerial = bindSerial;
		task.runAt = first && delayMs <= 0 ? 0 : System.currentTimeMillis() + Math.max(0, delayMs);
		task.order = first ? -(++order) : ++order;
		task.queued = true;
		tasks.add(task);
		wakeUp();
		return true;
	}

	synchronized void commit(ITaskResult result, int bindSerial, boolean error, boolean wake) {
		if (!error) {
			for (Iterator<SocketTask> it = waiting.iterator(); it.hasNext();) {
				Object sent = it.next().toWrite;
				if (sent instanceof ITaskResult && ((ITaskResult) sent).getSerialNum() == result.getSerialNum()) {
					it.remove();
					break;
				}
			}
		}
		results.add(new Object[] { result, bindSerial, error });
		if (wake) wakeUp();
	}

	private void wakeUp() {
		if (worker == null) {
			worker = new Thread(this, TAG);
			worker.setDaemon(true);
			worker.start();
		}
		notifyAll();
	}

	@Override
	public void run() {
		for (;;) {
			Object[] result = null;
			Task task = null;
			SocketTask late = null;
			boolean invalid = false;
			synchronized (this) {
				while (result == null && task == null && late == null) {
					if (stopped) return;
					long now = System.currentTimeMillis(), wait = Long.MAX_VALUE;
					result = results.poll();
					for (Iterator<SocketTask> it = waiting.iterator(); result == null && late == null && it.hasNext();) {
						SocketTask st = it.next();
						invalid = st.session == null || st.session.disconnect.get();
						if (invalid || st.timeoutListener.isTimeout(now, st)) {
							it.remove();
							late = st;
						} else wait = Math.min(wait, st.timeoutListener.toWait(now, st));
					}
					Task head = tasks.peek();
					if (result == null && late == null && head != null) {
						if (head.runAt <= now) task = tasks.poll();
						else wait = Math.min(wait, head.runAt - now);
					}
					if (result == null && task == null && late == null) {
						try {
							wait(wait == Long.MAX_VALUE ? 0 : Math.max(1, wait));
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
			try {
				if (result != null) dispatch((ITaskResult) result[0], (Integer) result[1], (Boolean) result[2]);
				else if (late != null) {
					if (!late.timeoutListener.isEnabled()) continue;
					if (invalid) late.timeoutListener.onInvalid(late);
					else late.timeoutListener.doTimeout(late);
				} else if (task.isBloker) {
					final Task t = task;
					new Thread(new Runnable() {
						@Override
						public void run() {
							execute(t);
						}
					}, TAG + t.getSerialNum()).start();
				} else execute(task);
			} catch (Throwable e) {
				LogPrinter.e(TAG, "listener failed", e);
			}
		}
	}

	private void execute(Task task) {
		synchronized (this) {
			task.queued = false;
			if (task instanceof SocketTask && ((SocketTask) task).timeout > 0 && ((SocketTask) task).timeoutListener != null) {
				// awaited from before the write on, so that no answer comes too early
				task.deadline = System.currentTimeMillis() + ((SocketTask) task).timeout * 1000L;
				waiting.add((SocketTask) task);
			}
		}
		Exception failure = null;
		try {
			task.run();
		} catch (Exception e) {
			failure = e;
		} catch (Throwable e) {
			failure = new RuntimeException(e);
		} finally {
			task.finishTask();
		}
		synchronized (this) {
			if (task.queued) return; // requested again by its own run()
			task.done = true;
			if (failure != null) {
				LogPrinter.e(TAG, "task " + task.getSerialNum() + " failed", failure);
				waiting.remove(task);
				task.error = failure;
				commit(task, task.bindSerial, true, true);
			}
		}
	}

	private void dispatch(ITaskResult result, int bindSerial, boolean error) {
		ITaskListener[] all;
		synchronized (this) {
			all = listeners.toArray(new ITaskListener[listeners.size()]);
		}
		for (int pass = 0; pass < 2; pass++) {
			for (ITaskListener l : all) {
				if (bindSerial != 0 && (l.getBindSerial() == bindSerial) != (pass == 0) || !l.isEnable()) continue;
				if (error ? l.exceptionCaught(result, this) : l.ioHandle(result, this)) return;
			}
			if (bindSerial == 0) return;
		}
	}
}
