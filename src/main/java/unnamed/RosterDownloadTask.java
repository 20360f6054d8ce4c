package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

/**
 * Blocking task that inserts the contacts of the given group ids for the account and reports
 * through RosterDownloadResult.
 */
public final class RosterDownloadTask extends Task {
    /**
     * The negative of RosterDownloadResult.TASK_SERIAL, 65543.
     */
    public static final int TASK_SERIAL = -65543;
    private Bundle requestArgs;
    private ContactCloudSync rosterLoader;
    private ArrayList groupIds;

    public RosterDownloadTask(KernelService kernelService, Bundle requestArgs, OrgContactsRequest contact) {
        super(TASK_SERIAL);
        this.rosterLoader = new ContactCloudSync(kernelService);
        this.requestArgs = requestArgs;
        this.groupIds = contact.groupIds;
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return TASK_SERIAL;
    }

    @Override
    public final void initTask() {
        // isBloker is set before super.initTask runs.
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        boolean ok = false;
        String account = this.requestArgs.getString("account");
        if (this.rosterLoader.replaceContacts(this.groupIds, account)) {
            ok = true;
        }
        AppLog.logTertiary("一级分组中的企业通讯录下载到本地数据库是否成功=" + ok);
        // ok is written into the caller's own bundle, which also becomes the result data.
        this.requestArgs.putBoolean("ok", ok);
        commitResult(new RosterDownloadResult(this, this.requestArgs), ITaskRun.CommitAction.WAKE_UP);
    }
}
