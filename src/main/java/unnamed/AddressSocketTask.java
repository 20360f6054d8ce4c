/*
 * Connects to a server address and sends a login request as soon as the socket opens. It stores
 * the server list the reply carries, then disconnects and starts the real login. Reconnect spacing
 * comes from static prevDelay/curDelay/nextDelay, which every instance shares: each new task and
 * each failed connect advances the sequence, and a successful connect resets it. Once a server
 * list is stored, autoLoginEnabled is true, which makes single() return true and stops
 * onConnectionReset from reconnecting.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;

import com.quavivex.android.ecp.KernelService;

import java.util.Iterator;

import logic.shared.local.data.DefaultConsts;
import logic.shared.local.data.NoFormateConsts;
import logic.util.CommonUtil;

public final class AddressSocketTask extends SocketFeture {
    private static int addrIndex = 0;

    public static final String ALLOC_MODE = "ALLOC";
    private KernelService kernel;

    /**
     * Round-robins over the address list chosen by network type, where 10, 12 and 11 pick a list
     * and any other value falls back to tarAddrs.
     */
    public static final String nextAddress(KernelService kernel) {
        // addrIndex is shared by all three lists. After a change of network type it carries on
        // from where the previous list stopped, and it wraps to 0 once it reaches the current
        // list's length. With a length of 3 and addrIndex 3, element 0 is returned and addrIndex
        // becomes 1.
        byte net_type = NetworkUtil2.getNetworkType(kernel);
        switch (net_type) {
            case 10:
                if (addrIndex >= DefaultConsts.tarAddrs.length) {
                    addrIndex = 0;
                }
                return NoFormateConsts.tarAddrs[(addrIndex++)];
            case 12:
                if (addrIndex >= DefaultConsts.tarAddrs_CMCC.length) {
                    addrIndex = 0;
                }
                return NoFormateConsts.tarAddrs_CMCC[(addrIndex++)];
            case 11:
                if (addrIndex >= DefaultConsts.tarAddrs_CUC.length) {
                    addrIndex = 0;
                }
                return NoFormateConsts.tarAddrs_CUC[(addrIndex++)];
        }
        if (addrIndex >= DefaultConsts.tarAddrs.length) {
            addrIndex = 0;
        }
        return NoFormateConsts.tarAddrs[(addrIndex++)];
    }

    public static void resetDelays() {
        prevDelay = 0;
        curDelay = 1;
        nextDelay = prevDelay + curDelay;
    }

    public AddressSocketTask(KernelService manager, String serverAddr) {
        super(serverAddr, manager.ioService);
        this.kernel = manager;

        advanceDelay();
    }

    private static int prevDelay = 0, curDelay = 1, nextDelay = prevDelay + curDelay;

    @Override
    public final int getNextDelay() {
        return nextDelay;
    }

    @Override
    public final boolean single() {
        return AppSession.autoLoginEnabled;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService service) {
        boolean ret = super.ioHandle(result, service);
        if (ret == true)
            return true;

        switch (result.getSerialNum()) {
            case 1:
                LoginRequest r1 = (LoginRequest) result;
                if (r1.success) {
                    // 保存返回的服务器地址列表
                    if (r1.rosters.size() > 0) {
                        AppSession.serverHosts = new String[r1.rosters.size()];
                        int idx = 0;
                        for (Iterator iterator = r1.rosters.iterator(); iterator.hasNext(); ) {
                            String host = (String) iterator.next();
                            String serverUrl = "socket://" + host + "/";
                            AppSession.serverHosts[idx] = serverUrl;
                            idx++;
                        }
                        // callLogCount is reset to 0 and then used as the index into serverHosts,
                        // so the first returned host is the fallback address.
                        AppSession.callLogCount = 0;

                        String s = CommonUtil.getSocketAddress(kernel);
                        // A saved socket address is kept only when it is non-null and differs from
                        // the first default address. Otherwise the session switches to the first
                        // host from the reply.
                        if ((s != null) && (!s.equals(NoFormateConsts.tarAddrs[0]))) {
                            AppSession.serverAddress = s;
                        }
                        else {
                            AppSession.serverAddress = AppSession.serverHosts[AppSession.callLogCount];
                        }
                        AppSession.autoLoginEnabled = true;
                    }
                } // 不成功,沿用默认的服务器地址
                // Runs for both outcomes: a failed reply leaves the default address in place.
                // Login starts here only if the session is not already logged in.
                disconnect();
                if (!AppSession.loginReady) {
                    LoginTask.login(null, kernel);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onConnected(IoSession session) {
        resetDelays();
        // Serial 1 is registered before the request is sent, so the login reply reaches ioHandle.
        kernel.ioSessionManager.register(1, this);
        LoginRequest login_request = new LoginRequest("", "2.0");
        kernel.ioService.requestService(session, kernel.ioFilter, login_request,
                false, 10,
                kernel.timeoutListener);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService service) {
        if (super.exceptionCaught(result, service) == true) {
            return true;
        }

        result.getSerialNum();
        return false;
    }

    @Override
    public final void onConnectionReset(IoSession session) {
        if (!AppSession.autoLoginEnabled) {
            kernel.reconnect();
        }
    }

    @Override
    public final void onConnnectFaild(CSocketTask task) {
        advanceDelay();
        kernel.reconnect();
        kernel.updateNetInfo(ConnectionEvent.SoftConnectFaild);
    }

    /**
     * Fibonacci-style growth: from the reset state 0, 1, 1, successive calls give nextDelay 1, 2,
     * 3, 5, 8, 13 and so on. Once nextDelay passes 900 (the first such value is 987), it is pinned
     * at 901 and stays there until resetDelays runs.
     */
    private static void advanceDelay() {
        if (nextDelay > 900) {
            prevDelay = 1;
            curDelay = 2;
            nextDelay = 901;
        }
        else {
            nextDelay = prevDelay + curDelay;
            prevDelay = curDelay;
            curDelay = nextDelay;
        }
    }

}
