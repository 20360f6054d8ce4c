/*
 * Base class for listeners that serve a BaseService. The constructor stores the service, registers
 * with service.mAService, logs a refused registration to standard error, and then calls the
 * subclass's init. stop unregisters by bind serial and clears enabled, so isDisposable returns
 * true, then calls dispose, which drops the service reference.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.infc.IDisposable;

import com.pelnelor.tina.android.ipc.framework.BaseService;

public abstract class ServiceTask extends AbstractListener implements IDisposable
{
    protected BaseService service;
    
    public ServiceTask(BaseService service)
    {
        this.service = service;
        
        if (!this.service.mAService.addListener(this))
        {
            System.err.println("add ITaskListener :" + this + " failed");
        }
        
        // init runs inside this constructor, before subclass field initialisers, so it must not
        // rely on them.
        init();
    }
    
    @Override
    public boolean isDisposable()
    {
        return !enabled;
    }
    
    @Override
    public void dispose()
    {
        service = null;
    }
    
    public abstract void init();
    
    public final void stop()
    {
        service.mAService.removeListener(getBindSerial());
        
        enabled = false;
        
        dispose();
    }
    
    public final void replyNotConnected(int clientId, Bundle response)
    {
        AppLog.logPrimary("Ap not connected!------------------------");
        
        // A null response gets a new Bundle so the failure flags can still be sent; timeout false
        // separates this case from a timed-out request.
        if (response == null) response = new Bundle();
        
        response.putBoolean("ok", false);// 表示失败
        response.putString("code", "xxxxxxxxxx");// 失败类型
        response.putBoolean("apNotconnected", true);// 标记apNotconnected
        
        response.putBoolean("timeout", false);
        service.updateClient(clientId, response);
    }
    
    public abstract void handleResult(Object msg);
}
