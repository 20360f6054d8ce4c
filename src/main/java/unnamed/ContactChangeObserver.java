/*
 * Reacts to contact content changes: when the session bundle holds an account, it passes that
 * account to the service's contact sync straight away, otherwise it stores a flag so the sync can
 * run later.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 联系人内容变更监听器
 *
 */
public final class ContactChangeObserver extends ContentObserver {

    final KernelService service;

    public ContactChangeObserver(KernelService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLog.logPrimary("-------联系人变更！-------");

        boolean isDeal = false;

        if (AppSession.getSessionBundle() != null) {
            String account = AppSession.getSessionBundle().getString("account");

            if (Util.isNotEmpty(account)) {

                Bundle bd = new Bundle();
                bd.putString("account", account);
                // Only the account key is passed on, in a new bundle.
                service.contactChangeSync.handleResult(bd);

                isDeal = true;
            }
        }

        // 如果没被处理，则设置成需要同步联系人
        if (!isDeal) {
            // A null session bundle or an empty account both end here, storing "1" under
            // LOCALCONTACTCHANGE so the change is not lost.
            service.commonInfoStore.setCommonInfo(CommonInfoKey.LOCALCONTACTCHANGE, "1");
        }
    }
}
