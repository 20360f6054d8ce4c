/*
 * Passes each update the base bridge receives on to the handler of the given Bridge as a Message,
 * whose what is the update flag and whose data is the update bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavivex.android.ecp.Bridge;
import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

/**
 * 与客户的交互桥梁
 */
public final class UpdateBridge extends BaseBridge {

    final Bridge bridge;

    public UpdateBridge(Bridge bridge, Context context, IBridge remoteBridge, Handler uiHandler) {
        super(context, remoteBridge, uiHandler);
        this.bridge = bridge;
    }

    @Override
    protected void onReceiveUpdate(int flag, Bundle dataBundle) {
        Message msg = Message.obtain();
        msg.what = flag;
        msg.setData(dataBundle);
        // The message is queued, so it is handled later on that handler's thread.
        Bridge.getHandler(bridge).sendMessage(msg);
    }

    @Override
    protected void onRemoteConnected() {
        Log.d("SDK", "连接ok");
    }
    
    @Override
    protected void onRemoteConnectedEx() {
    }
}
