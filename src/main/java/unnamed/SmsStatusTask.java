/*
 * Records the outcome of a sent or delivered SMS and reports it. For the sent action, result code
 * -1 means sent and any other code means fail; for the delivery action, -1 means readed and any
 * other code means fail. On the sent action, a message id at or below zero names a batch entry
 * whose id is its negation; otherwise the message history row is updated. The bundle carries
 * "message_id", "ok" and "status" and is committed in a SmsStatusResult with a wake-up.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import logic.util.Util;

public final class SmsStatusTask extends Task
{
  public static final int SMS_STATUS_TASK_ID = -65550;
  private BatchLogStore smsDao;
  private MessageHistoryDao2 smsLogDao;
  private String action;
  private int messageId;
  private int resultCode;

  public final int getSerialNum()
  {
    return -65550;
  }

  public final void initTask()
  {
    this.isBloker = true;
    super.initTask();
  }

  public final void run()
  {
    // For any other action, status stays empty and "ok" is not set, but the result is still
    // committed.
    String status = "";
    System.out.println("-------------O(∩_∩)O哈哈~-----" + this.messageId + "--(" + this.resultCode + ")-----------");
    Bundle bundle = new Bundle();
    bundle.putInt("message_id", this.messageId);
    if (Util.NullToString(this.action).equals("TaskService.SmsTask.SENT.IntentAction"))
    {
      if (this.resultCode == -1)
      {
        bundle.putBoolean("ok", true);
        status = MessageStatus.sent.getValue();
      }
      else
      {
        bundle.putBoolean("ok", false);
        status = MessageStatus.fail.getValue();
      }
      if (this.messageId <= 0)
      {
        BatchLogStore batchDao = this.smsDao;
        // Example: message id -12 updates batch entry 12, and id 0 updates batch entry 0.
        int i = -this.messageId;
        String batchStatus = status;
        batchDao.updateStatusById(i, batchStatus);
      }
      else
      {
        MessageHistoryDao2 historyDao = this.smsLogDao;
        int j = this.messageId;
        String historyStatus = status;
        historyDao.updateStatusById(j, historyStatus);
      }
    }
    else if (Util.NullToString(this.action).equals("TaskService.SmsTask.DELIVERY.IntentAction"))
    {
      if (this.resultCode == -1)
      {
        bundle.putBoolean("ok", true);
        status = MessageStatus.readed.getValue();
      }
      else
      {
        bundle.putBoolean("ok", false);
        status = MessageStatus.fail.getValue();
      }
      // Delivery reports update the history table whatever the sign of the id.
      this.smsLogDao.updateStatusById(this.messageId, status);
    }
    bundle.putString("status", status);
    commitResult(new SmsStatusResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);
  }

  public SmsStatusTask(Context context, String intentAction, int id, int code)
  {
    super(0);
    this.smsDao = new BatchLogStore(context);
    this.smsLogDao = new MessageHistoryDao2(context);
    this.action = intentAction;
    this.messageId = id;
    this.resultCode = code;
  }
}
