package unnamed;

import android.os.Bundle;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

/**
 * Relays plugin payloads to the server on actions 144 and 145 and forwards replies to the client.
 * When login is not ready it reports the login state instead.
 */
public final class PluginProxyAction extends ServiceTask
{
    public PluginProxyAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    // The delay argument is not used; requests are always sent without delay.
    private void sendRequest(Object paramObject, int paramInt)
    {
        KernelService localKernelService = (KernelService)this.service;
        localKernelService.ioService.requestService(localKernelService.ioSession, localKernelService.ioFilter, paramObject, TimeUnit.SECONDS.toMillis(0L), 20, localKernelService.timeoutListener, (byte)3);
    }

    private void sendRawRequest(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            byte[] arrayOfByte = localBundle.getByteArray("plugin_payload");
            RawRequest localRawRequest = new RawRequest();
            sendRequest(localRawRequest, 0);
        }
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(144, this);
        ((KernelService)this.service).ioSessionManager.register(145, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if (AppSession.loginReady)
        {
            if ((paramObject instanceof Bundle))
            {
                Bundle localBundle = (Bundle)paramObject;
                byte[] arrayOfByte = localBundle.getByteArray("plugin_payload");
                // The payload bytes become text with the platform default charset. A missing
                // payload makes this constructor throw.
                String str1 = new String(arrayOfByte);
                String str2 = localBundle.getString("plugin_msgid");
                DndRequest localDndRequest = new DndRequest(str1, str2);
                sendRequest(localDndRequest, 0);
            }
        }
        else
        {
            // Before login the client gets code 1048579, with plugin_islogin taken from
            // autoReconnect rather than from loginReady.
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("plugin_islogin", AppSession.autoReconnect);
            ((KernelService)this.service).updateClient(1048579, localBundle);
            LogPrinter.d("PluginProxy", "PluginProxyAction pluginProxyAction.start2");
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        // 144 and 145 are claimed by returning true with no further action. The default case sets
        // false and falls through into the empty cases, which change nothing.
        boolean bool = true;
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
        case 144:
        case 145:
        }
        return bool;
    }

    @Override
    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        boolean bool = true;
        // Every reply serial is logged, including ones this task does not handle.
        LogPrinter.d("PluginProxy", "ECP_PluginProxy:" + paramITaskResult.getSerialNum());
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        // Data replies reach the client as 1048577 and raw replies as 1048578. Each carries its
        // text under plugin_payload.
        case 144:
            DndRequest localDndRequest = (DndRequest)paramITaskResult;
            Bundle localBundle2 = new Bundle();
            localBundle2.putString("plugin_payload", localDndRequest.getData());
            ((KernelService)this.service).updateClient(1048577, localBundle2);
            break;
        case 145:
            RawRequest localRawRequest = (RawRequest)paramITaskResult;
            Bundle localBundle1 = new Bundle();
            String str = localRawRequest.text;
            localBundle1.putString("plugin_payload", str);
            ((KernelService)this.service).updateClient(1048578, localBundle1);
        }
        return bool;
    }
}
