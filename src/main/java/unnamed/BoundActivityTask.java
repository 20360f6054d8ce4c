/*
 * Base for blocking tasks bound to a BaseActivity: construction registers the task as a listener
 * on the activity's mAService and binds it under its own hashCode as serial. Results arrive in
 * ioHandle, which asks the subclass's handleResult. Only when that returns true does it remove the
 * listener by the same serial, so the first handled result ends the binding. The timeout hooks
 * report no timeout and a zero wait.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;

public abstract class BoundActivityTask extends Task
        implements ITaskListener, ITaskTimeout, ActivityTaskBinder
{
    /**
     * Serial used by requestService and for removing the listener; 0 means not yet bound.
     */
    private int bindSerial;
    protected BaseActivity activity;
    protected Handler handler;

    protected BoundActivityTask(BaseActivity activity, Handler handler)
    {
        super(0);
        this.isBloker = true;
        this.activity = activity;
        activity.mAService.addListener(this);
        setBindSerial(hashCode());
        this.handler = handler;
    }

    private static void detachTask(BoundActivityTask task)
    {
    }

    private static void attachTask(BoundActivityTask task) {
    }

    private static boolean shouldRetry(long millis, BoundActivityTask task) {
        return false;
    }

    private static long computeDelay(long millis, BoundActivityTask task) {
        return 0L;
    }
    /**
     * Return true to mark the result consumed, which also unregisters this task.
     */
    protected abstract boolean handleResult(ITaskResult result);

    private void requestService()
    {
        this.activity.mAService.requestService(this, false, this.bindSerial);
    }

    @Override
    public boolean isEnable()
    {
        return true;
    }

    @Override
    public void setBindSerial(int serial)
    {
        // Only a call made while the serial is 0 takes effect, so the constructor's hashCode
        // binding normally wins; a hashCode of 0 leaves the slot open for a later call.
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
        boolean handled = handleResult(result);
        if (handled) {
            this.activity.mAService.removeListener(this.bindSerial);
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

    /**
     * Returns false and drops the message when no handler was given.
     */
    private boolean postMessage(Message message) {
        if (this.handler != null) {
            this.handler.sendMessage(message);
            return true;
        }
        return false;
    }
}
