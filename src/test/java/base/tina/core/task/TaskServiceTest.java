package base.tina.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

/** The engine alone: a plain Application, without the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskServiceTest {

	@Test
	public void delayedTaskCommitsToItsBoundListener() throws Exception {
		final CountDownLatch handled = new CountDownLatch(1);
		final int[] serial = new int[1];
		final long[] ranAt = new long[1];
		TaskService service = new TaskService();
		AbstractListener listener = new AbstractListener() {
			@Override
			public boolean ioHandle(ITaskResult result, TaskService s) {
				serial[0] = result.getSerialNum();
				handled.countDown();
				return true;
			}

			@Override
			public boolean exceptionCaught(ITaskResult result, TaskService s) {
				return false;
			}
		};
		service.addListener(listener);
		long start = System.currentTimeMillis();
		service.requestService(new Task(-1) {
			@Override
			public void run() {
				ranAt[0] = System.currentTimeMillis();
				commitResult(new AbstractResult() {
					@Override
					public int getSerialNum() {
						return 0x010041;
					}
				}, ITaskRun.CommitAction.WAKE_UP);
			}
		}, 500L, listener.getBindSerial());

		assertTrue("result not delivered", handled.await(5, TimeUnit.SECONDS));
		assertEquals(0x010041, serial[0]);
		assertTrue("ran after " + (ranAt[0] - start) + " ms", ranAt[0] - start >= 500);
	}
}
