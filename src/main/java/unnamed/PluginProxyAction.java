/*
 * Relays plugin messages between the client and the server. Once logged in, handleResult wraps the
 * Bundle's plugin_payload text and message ID in a DndRequest. Replies with serial 144 return the
 * data under code 1048577, and serial-145 raw replies return their text under code 1048578. Before
 * login, the client is told the autoReconnect state under code 1048579. Exceptions on serials 144
 * and 145 are reported as handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

public final class PluginProxyAction extends ServiceTask
{
    public PluginProxyAction(KernelService kernelService)
    {
        super(kernelService);
    }

    // The delay argument is not used; requests are always sent without delay.
    private void sendRequest(Object data, int delay)
    {
        KernelService kernelService = (KernelService)this.service;
        // Each send uses a zero delay, the value 20, the kernel's timeoutListener and the byte 3.
        kernelService.ioService.requestService(kernelService.ioSession, kernelService.ioFilter, data, TimeUnit.SECONDS.toMillis(0L), 20, kernelService.timeoutListener, (byte)3);
    }

    private void sendRawRequest(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            byte[] payload = bundle.getByteArray("plugin_payload");
            RawRequest rawRequest = new RawRequest();
            // Sends a new RawRequest through sendRequest. The payload read above is not placed on
            // it.
            sendRequest(rawRequest, 0);
        }
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(144, this);
        ((KernelService)this.service).ioSessionManager.register(145, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if (AppSession.loginReady)
        {
            if ((data instanceof Bundle))
            {
                Bundle bundle = (Bundle)data;
                byte[] payload = bundle.getByteArray("plugin_payload");
                // new String(byte[]) decodes with the platform default charset. plugin_payload
                // must be present, or this line throws.
                String payloadText = new String(payload);
                String msgId = bundle.getString("plugin_msgid");
                DndRequest dndRequest = new DndRequest(payloadText, msgId);
                sendRequest(dndRequest, 0);
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            // The client receives the autoReconnect flag under plugin_islogin, which signals that
            // no request was sent.
            bundle.putBoolean("plugin_islogin", AppSession.autoReconnect);
            ((KernelService)this.service).updateClient(1048579, bundle);
            LogPrinter.d("PluginProxy", "PluginProxyAction pluginProxyAction.start2");
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        boolean handled = true;
        // default clears handled and then falls through into the empty 144/145 cases. As a result,
        // only those two serials return true.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
        case 144:
        case 145:
        }
        return handled;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean handled = true;
        LogPrinter.d("PluginProxy", "ECP_PluginProxy:" + result.getSerialNum());
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 144:
            // The DndRequest's data is sent back to the client under plugin_payload, and the task
            // keeps running.
            DndRequest dndRequest = (DndRequest)result;
            Bundle dataReply = new Bundle();
            dataReply.putString("plugin_payload", dndRequest.getData());
            ((KernelService)this.service).updateClient(1048577, dataReply);
            break;
        case 145:
            RawRequest rawRequest = (RawRequest)result;
            Bundle rawReply = new Bundle();
            // The raw reply's text is forwarded under the same plugin_payload key but with a
            // different client code.
            String text = rawRequest.text;
            rawReply.putString("plugin_payload", text);
            ((KernelService)this.service).updateClient(1048578, rawReply);
        }
        return handled;
    }
}
