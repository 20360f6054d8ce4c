/*
 * Service-side counterpart of the activity-bound task: the constructor adds this task as a
 * listener on the BaseService's mAService and binds it to its hashCode. ioHandle unregisters that
 * serial once the subclass's handleResult returns true. requestService hands the task over with
 * the bound serial, and the timeout hooks never time out and wait zero.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;

import com.pelnelor.tina.android.ipc.framework.BaseService;

public abstract class BoundServiceTask extends Task
        implements ITaskListener, ITaskTimeout, TaskBinder
{
    /**
     * Used both for requestService and to remove the listener once a result is handled.
     */
    private int bindSerial;
    protected BaseService service;

    protected BoundServiceTask(BaseService service)
    {
        super(0);
        this.isBloker = true;
        this.service = service;
        service.mAService.addListener(this);
        setBindSerial(hashCode());
    }

    private static void detachTask(BoundServiceTask task)
    {
    }

    private static void attachTask(BoundServiceTask task) {
    }

    private static boolean shouldRetry(long millis, BoundServiceTask task) {
        return false;
    }

    private static long computeDelay(long millis, BoundServiceTask task) {
        return 0L;
    }
    protected abstract boolean handleResult(ITaskResult result);

    private void requestService()
    {
        this.service.mAService.requestService(this, false, this.bindSerial);
    }

    @Override
    public boolean isEnable()
    {
        return true;
    }

    @Override
    public void setBindSerial(int serial)
    {
        // Later calls are ignored once a nonzero serial is stored.
        if (this.bindSerial == 0)
        {
            this.bindSerial = serial;

        }
    }

    @Override
    public int getBindSerial()
    {
        return this.bindSerial;


    }

    @Override
    public void onInvalid(Task task)
    {
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService service) {
        // An unhandled result keeps the listener registered for the next one.
        boolean handled = handleResult(result);
        if (handled) {
            this.service.mAService.removeListener(this.bindSerial);
        }
        return handled;
    }

    @Override
    public void doTimeout(Task task)
    {
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public boolean isTimeout(long millis, Task task)
    {
        return false;
    }

    @Override
    public long toWait(long millis, Task task)
    {
        return 0L;
    }

}
