/*
 * Obtains file upload addresses. The two static builders make request bundles for server type 0 or
 * 1 with a network flag. handleResult stores such a bundle in AppSession.callLogMap under the
 * Media or Weibo share-type value and sends a FileStoreRequest carrying that value. The serial-77
 * reply finds the stored bundle by requestId. On success the handler picks an upload URL for the
 * current network, caches it and per-carrier host:port strings in AppSession.contactMap, and calls
 * the kernel's postLoginHandler. The bundle then goes with ok to updateClient with 72.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.net.URL;

import logic.util.Util;

public final class UploadRequestHandler extends ServiceTask
{
    /**
     * Network type 10 gives netType 0 and any other type gives 1; serverType is 0.
     */
    public static Bundle buildPrimaryUploadBundle(Context context)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("serverType", 0);
        if (NetworkUtil2.getNetworkType(context) != 10) {
            bundle.putInt("netType", 1);
            return bundle;
        }
        bundle.putInt("netType", 0);
        return bundle;
    }

    /**
     * Stores host:port of each non-empty carrier URL in contactMap, keyed by keyPrefix plus that
     * carrier's ShareType value. A malformed URL throws and skips the entries after it, while
     * earlier ones stay stored. A URL with no explicit port gives getPort() == -1, e.g. "host:-1".
     */
    private static void cacheUploadUrls(String keyPrefix, FileStoreRequest response)
    {
        try
        {
            if (!Util.isEmpty(response.param))
            {
                URL url = new URL(response.param);
                // When the URL has no port, getDefaultPort fills in the scheme's default, so an
                // http URL on host h without a port yields h:80.
                String ctcUrl = url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
                // The key is the prefix followed by the carrier value, so each carrier gets its
                // own entry under the same request type.
                AppSession.contactMap.put(keyPrefix + ShareType.CTC_TYPE.getValue(), ctcUrl);
                AppLog.logDebugTagged("dddd", "--电信上传地址:" + ctcUrl + "------");
            }
            if (!Util.isEmpty(response.mcParam))
            {
                URL url = new URL(response.mcParam);
                String cmccUrl = url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
                AppSession.contactMap.put(keyPrefix + ShareType.CMCC_TYPE.getValue(), cmccUrl);
                AppLog.logDebugTagged("dddd", "--移动上传地址:" + cmccUrl + "------");
            }
            if (!Util.isEmpty(response.ucParam))
            {
                URL url = new URL(response.ucParam);
                String cncUrl = url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
                AppSession.contactMap.put(keyPrefix + ShareType.UNICOM_TYPE.getValue(), cncUrl);
                AppLog.logDebugTagged("dddd", "--联通上传地址:" + cncUrl + "------");
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same network mapping as the primary builder, with serverType 1.
     */
    public static Bundle buildSecondaryUploadBundle(Context context)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("serverType", 1);
        if (NetworkUtil2.getNetworkType(context) == 10) {
            bundle.putInt("netType", 0);
            return bundle;
        }
        bundle.putInt("netType", 1);
        return bundle;
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(77, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if ((AppSession.loginReady) && ((obj instanceof Bundle))) {
            Bundle bundle = (Bundle)obj;
            // The strings are passed through Util.NullToString before they go into the request.
            String receiver = Util.NullToString(bundle.getString("receiver"));
            String fileName = Util.NullToString(bundle.getString("filename"));
            String fileKey = Util.NullToString(bundle.getString("fileKey"));
            long l = bundle.getLong("file_size");
            int i = bundle.getInt("serverType");
            int j = bundle.getInt("netType");
            // serverType 0 and 1 are handled by separate checks, and any other value sends
            // nothing. The bundle is stored under the same share-type value the request carries,
            // and ioHandle later looks it up by the reply's requestId.
            if (i == 0) {
                AppSession.callLogMap.put(ShareType.Media_TYPE.getValue(), bundle);
                 ((KernelService)super.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new FileStoreRequest(ShareType.Media_TYPE.getValue(), receiver, fileName, fileKey, l, i, j), 1000L, 20, ((KernelService)this.service).timeoutListener);
            }
            if (i == 1) {
                AppSession.callLogMap.put(ShareType.Weibo_TYPE.getValue(), bundle);
                ((KernelService)super.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new FileStoreRequest(ShareType.Weibo_TYPE.getValue(), receiver, fileName, fileKey, l, i, j), 1000L, 20, ((KernelService)this.service).timeoutListener);
            }
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        // Stays false only for serials other than 77.
        boolean handled = false;
        Bundle bundle = null;
        switch (iTaskResult.getSerialNum()) {
            case 77:
            {
                FileStoreRequest response = (FileStoreRequest)iTaskResult;
                if (response.success) {
                    String msg_id = response.requestId;
                    AppLog.logDebugTagged("dddd", "--文件上传地址:msg_id:" + msg_id + "------");
                    // The bundle is read with get, not removed, so it stays in callLogMap for
                    // later replies of the same type.
                    if ((Util.isNotEmpty(msg_id)) && (AppSession.callLogMap.get(msg_id) != null)) {
                        bundle = (Bundle)AppSession.callLogMap.get(msg_id);
                    }
                    if (bundle != null) {
                        String defaultUrl = response.param;
                        // The network type is read from the service at reply time, not from the
                        // netType stored in the bundle.
                        byte byte1 = NetworkUtil2.getNetworkType(this.service);
                        String uploadUrl;
                        // Network type 10 or 1 uses param. Type 12 uses mcParam and type 11 uses
                        // ucParam when those are non-empty. Anything else, or an empty carrier
                        // value, falls back to param; e.g. type 12 with an empty mcParam gives
                        // param.
                        if ((byte1 == 10) || (byte1 == 1)) {
                            uploadUrl = response.param;
                        } else if ((byte1 == 12) && (!Util.isEmpty(response.mcParam))) {
                            uploadUrl = response.mcParam;
                        } else if ((byte1 == 11) && (!Util.isEmpty(response.ucParam))) {
                            uploadUrl = response.ucParam;
                        } else {
                            uploadUrl = defaultUrl;
                        }
                        // Only the Media and Weibo ids cache addresses and tag the bundle, but any
                        // found bundle still leads to postLoginHandler.handleResult(null) and the
                        // updateClient call.
                        if (msg_id.equals(ShareType.Media_TYPE.getValue())) {
                            cacheUploadUrls(msg_id, response);
                            AppLog.logDebugTagged("dddd", "-1-文件上传地址:" + uploadUrl + "------");
                            AppSession.contactMap.put(msg_id, uploadUrl);
                            bundle.putString("type", msg_id);
                            bundle.putString("update_url", uploadUrl);
                        } else if (msg_id.equals(ShareType.Weibo_TYPE.getValue())) {
                            cacheUploadUrls(msg_id, response);
                            AppLog.logDebugTagged("dddd", "-2-文件上传地址:" + uploadUrl + "------");
                            AppSession.contactMap.put(msg_id, uploadUrl);
                            bundle.putString("type", msg_id);
                            bundle.putString("update_url", uploadUrl);
                        }
                        ((KernelService)this.service).postLoginHandler.handleResult(null);
                    }
                } else if (Util.isNotEmpty(response.requestId)) {
                    bundle = (Bundle)AppSession.callLogMap.get(response.requestId);
                }
                // A failed reply also loads the stored bundle, so the client is notified with ok
                // false. Serial 77 counts as handled either way.
                if (bundle != null) {
                    bundle.putBoolean("ok", response.success);
                    ((KernelService)this.service).updateClient(72, bundle);
                    return true;
                }
                return true;
            }
        }
        return handled;
    }

    public UploadRequestHandler(KernelService service) {
        super(service);
    }
}
