/*
 * Uploads a user photo taken from a Bundle. The bundle, extended with a generated file name, is
 * kept in AppSession.sparseCache under key 33 until the serial-40 reply arrives. On success, the
 * photo is written to the account store and the session user, and copied back as img_blob_bt.
 * Every reply sends ok and the error code to the client under code 38, the same code used for the
 * not-logged-in reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import logic.extenal.android.bean.User;

public final class PhotoUploadAction extends ServiceTask
{
    final UserDao2 accountStore;
    /**
     * Produces "file_" plus 14 digits running from year to second. Two uploads within the same
     * second get the same name.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddhhmmss");

    public PhotoUploadAction(KernelService kernelService)
    {
        super(kernelService);
        this.accountStore = new UserDao2(this.service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(40, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        // Before login the client gets replyNotConnected under code 38. After login, input that is
        // not a Bundle is ignored without a reply.
        if (AppSession.loginReady)
        {
            if ((data instanceof Bundle))
            {
                Bundle bundle = (Bundle)data;
                byte[] photoBytes = bundle.getByteArray("photo_bt");
                AppLog.logTertiary("\u4e0a\u4f20\u7684\u56fe\u7247photo=" + Arrays.toString(photoBytes));
                String account = bundle.getString("account");
                AppLog.logTertiary("\u4e0a\u4f20\u7684\u56fe\u7247account=" + account);
                String fileName = "file_" + this.fileNameFormat.format(new Date());
                AppLog.logTertiary("\u4e0a\u4f20\u7684\u56fe\u7247filename=" + fileName);
                // The file name is stored in the bundle because ioHandle reads it back from there
                // to record the image.
                bundle.putString("filename", fileName);
                AppSession.sparseCache.put(33, bundle);
                ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PutUserPhotoRequest(account, fileName, photoBytes), true, 20, ((KernelService)this.service).timeoutListener);
            }
            return;
        }
        replyNotConnected(38, null);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean handled = true;
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 40:
            PutUserPhotoRequest request = (PutUserPhotoRequest)result;
            // This reads back the bundle saved under key 33. It still holds photo_bt, account and
            // filename.
            Bundle bundle = (Bundle)AppSession.sparseCache.get(33);
            boolean ok = request.success;
            AppLog.logTertiary("\u5411\u670d\u52a1\u5668\u63d0\u4ea4\u4fee\u6539\u5934\u50cf\u662f\u5426\u6210\u529f" + ok);
            if (ok)
            {
                String account = bundle.getString("account");
                PhotoInfo photo = new PhotoInfo();
                photo.fileName = bundle.getString("filename");
                photo.photoData = bundle.getByteArray("photo_bt");
                this.accountStore.updateUserImage(account, photo);
                User user = new User();
                user.img_blob = photo.photoData;
                AppSession.copyUserToSession(user);
                // The client reply carries the uploaded bytes under img_blob_bt only when the
                // upload succeeded.
                bundle.putByteArray("img_blob_bt", photo.photoData);
            }
            bundle.putBoolean("ok", ok);
            bundle.putString("code", request.errorCode);
            ((KernelService)this.service).updateClient(38, bundle);
        }
        return handled;
    }
}
