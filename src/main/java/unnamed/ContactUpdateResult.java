/*
 * Result a ContactUpdateTask commits when it finishes, with serial number RESULT_CODE_77
 * (0x01004D), the task that produced it and an optional bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * 通讯录更新任务的结果
 *
 */
public final class ContactUpdateResult extends ResultCodes {

    public final static int SERIAL_NUM = RESULT_CODE_77;

    final ContactUpdateTask task;

    public Bundle bundle;

    public ContactUpdateResult(ContactUpdateTask task) {
        super();
        this.task = task;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
