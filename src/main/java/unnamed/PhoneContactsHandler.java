package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonesReadTask;

import java.util.concurrent.TimeUnit;

public final class PhoneContactsHandler extends ServiceTask
{

    /**
     * Static, so all instances share it. The last handleResult wins, and its value is read when
     * the contacts read result arrives.
     */
    private static String account;

    private PhonesReadTask phonesTask;

    public PhoneContactsHandler(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void handleResult(Object data)
    {
        if (data != null && data instanceof Bundle)
        {
            Bundle bundle = (Bundle) data;
            account = bundle.getString("account");

            // A read still in progress is resubmitted as the same task object. A new task is made
            // only when none exists or the last one is done.
            if (null == phonesTask || phonesTask.isDone()) {
                phonesTask = new PhonesReadTask(service);
            }
            KernelService kernelService = (KernelService) service;
            // Scheduled 2 seconds (2000 ms) ahead.
            kernelService.mAService.requestService(phonesTask, TimeUnit.SECONDS.toMillis(2), getBindSerial());
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            // This failure prints its error. -16381 is consumed with no action.
            case -65548:
                result.getError().printStackTrace();
                isHandle = true;
                break;
            case -16381:
                isHandle = true;
                break;
        }
        return isHandle;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            case 16488:
                KernelService kernelService = (KernelService) service;
                // Clones the PhonePack so the loading task gets its own copy, tagged with the
                // stored account.
                kernelService.mAService.requestService(new LoadLocalContactsTask(19, service, (PhonePack) ((PhonePack) result).clone(), account), getBindSerial());
                isHandle = true;
                break;
            case 65548:
                KernelService kernelService2 = (KernelService) service;
                kernelService2.dataCallback.scheduleRetry(null, 30);
                isHandle = true;
                break;
        }
        return isHandle;
    }
}
