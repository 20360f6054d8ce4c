package unnamed;

import android.os.Bundle;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Static helpers that queue sync requests for one account. requestCounter is static and shared by
 * every caller; it numbers the requests within one syncRoster pass.
 */
public final class RosterSyncTrigger {
    private static int requestCounter;

    public static void notifyAccount(KernelService kernelService, String account) {
        Bundle b = new Bundle();
        b.putString("ecp_account", account);
        // The account goes under both "ecp_account" and "account". The etag is always "0" here and
        // is never read from the store.
        b.putString("etag", "0");
        b.putString("account", account);
        kernelService.accountNotifier.handleResult(b);
    }

    private static void requestRosterGroupSync(KernelService service, CommonInfoStore commonInfoStore, String account) {
        String Etag = commonInfoStore.getValue(account, CommonInfoKey.rostergroup_etag);
        // A missing roster group etag is sent as an empty string, unlike the "0" default used for
        // cluster group and address list etags.
        if (Util.isEmpty(Etag)) {
            Etag = "";
        }
        Bundle b = new Bundle();
        b.putString("account", account);
        b.putString("etag", Etag);
        // Roster group sync always uses request number 1, whatever requestCounter holds.
        service.rosterGroupSync.handleDelayedRequest(b, 1);
    }

    /**
     * Contact change sync is skipped only when contactConfig equals "Y" exactly and
     * LOCALCONTACTCHANGE is "0". Any other value, including null, triggers it.
     */
    private static void requestContactUpdate(KernelService kernelService, CommonInfoStore commonInfoStore, String account, String contactConfig) {
        boolean isContactChanged;
        if (Util.NullToString(contactConfig).equals(ConfigFlag.Y.getValue())) {
            if (Util.NullToString(commonInfoStore.getValue(account, CommonInfoKey.LOCALCONTACTCHANGE)).equalsIgnoreCase("0")) {
                isContactChanged = false;
                if (isContactChanged) {
                    Bundle b = new Bundle();
                    b.putString("account", account);
                    kernelService.contactChangeSync.handleResult(b);
                    return;
                }
                return;
            }
        }
        isContactChanged = true;
        if (isContactChanged) {
            Bundle b2 = new Bundle();
            b2.putString("account", account);
            kernelService.contactChangeSync.handleResult(b2);
        }
    }

    private static void updateCache(KernelService service, String account) {
        service.userConfigAction.handleResult(service.userConfigAction.buildConfigBundle(account));
    }

    private static void syncClusterGroups(KernelService service, CommonInfoStore commonInfoStore, String account) {
        // Incremented before use, so the first request after a reset gets 1.
        requestCounter++;
        String etag = commonInfoStore.getValue(account, CommonInfoKey.clustergroup_etag);
        if (Util.isEmpty(etag)) {
            etag = "0";
        }
        Bundle b = new Bundle();
        b.putString("account", account);
        b.putString("etag", etag);
        service.clusterGroupSync.scheduleProfileSync(b, requestCounter);
    }

    private static void loadRosterInfo(KernelService kernelService, CommonInfoStore commonInfoStore, String account, String contactConfig) {
        requestCounter++;
        // This comparison ignores case, so "y" picks the full roster download here even though the
        // exact-match checks elsewhere treat it as not Y.
        if (Util.NullToString(contactConfig).equalsIgnoreCase(ConfigFlag.Y.getValue())) {
            SmsRecordWriter.dispatchDownload(SmsRecordWriter.ROSTER_TYPE, kernelService, commonInfoStore, account, requestCounter);
        } else {
            SmsRecordWriter.dispatchDownload(SmsRecordWriter.SIMPLE_ROSTER_TYPE, kernelService, commonInfoStore, account, requestCounter);
        }
    }

    private static void notifyFlagSync(KernelService service, String account) {
        requestCounter++;
        Bundle b = new Bundle();
        b.putString("account", account);
        b.putBoolean("flag", true);
        service.flagSync.loadAfterDelay(b, requestCounter);
    }

    // Restarts the request counter and queues the roster, contact and cluster sync requests for the account.
    public static void syncRoster(boolean reset, KernelService kernelService, CommonInfoStore commonInfoStore, String account, String contactConfig) {
        // Numbering restarts on every pass. With reset and config "Y", the roster download gets 1,
        // flag sync and progress get 2, and cluster sync gets 3. Without reset, flag sync gets 1
        // and cluster sync gets 2.
        requestCounter = 0;
        if (reset) {
            boolean isContactChanged = false;
            // Same rule as requestContactUpdate: sync unless config is "Y" and the local change
            // flag is "0".
            if (!Util.NullToString(contactConfig).equals(ConfigFlag.Y.getValue())) {
                isContactChanged = true;
            } else if (!Util.NullToString(commonInfoStore.getValue(account, CommonInfoKey.LOCALCONTACTCHANGE)).equalsIgnoreCase("0")) {
                isContactChanged = true;
            }
            if (isContactChanged) {
                Bundle b = new Bundle();
                b.putString("account", account);
                kernelService.contactChangeSync.handleResult(b);
            }
            notifyAccount(kernelService, account);
            String Etag = commonInfoStore.getValue(account, CommonInfoKey.rostergroup_etag);
            if (Util.isEmpty(Etag)) {
                Etag = "";
            }
            Bundle b2 = new Bundle();
            b2.putString("account", account);
            b2.putString("etag", Etag);
            kernelService.rosterGroupSync.handleDelayedRequest(b2, 1);
            requestCounter++;
            if (Util.NullToString(contactConfig).equalsIgnoreCase(ConfigFlag.Y.getValue())) {
                SmsRecordWriter.dispatchDownload(SmsRecordWriter.ROSTER_TYPE, kernelService, commonInfoStore, account, requestCounter);
            } else {
                SmsRecordWriter.dispatchDownload(SmsRecordWriter.SIMPLE_ROSTER_TYPE, kernelService, commonInfoStore, account, requestCounter);
            }
        }
        // Runs for an exact "Y" whether or not reset was requested.
        if (Util.NullToString(contactConfig).equals(ConfigFlag.Y.getValue())) {
            requestCounter++;
            Bundle b32 = new Bundle();
            b32.putString("account", account);
            b32.putBoolean("flag", true);
            kernelService.flagSync.loadAfterDelay(b32, requestCounter);
            // The progress notifier reuses the flag sync's request number.
            kernelService.dataCallback.scheduleRetry(null, requestCounter);
            kernelService.userConfigAction.handleResult(kernelService.userConfigAction.buildConfigBundle(account));
            requestCounter++;
            String etag = commonInfoStore.getValue(account, CommonInfoKey.clustergroup_etag);
            if (Util.isEmpty(etag)) {
                etag = "0";
            }
            Bundle b4 = new Bundle();
            b4.putString("account", account);
            b4.putString("etag", etag);
            kernelService.clusterGroupSync.scheduleProfileSync(b4, requestCounter);
        }
    }
}
