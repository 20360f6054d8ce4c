/*
 * Replaces a stored contact for an owner account when the roster entry's id holds an "@" after its
 * first character. The constructor keeps the id, the caller's bundle and the holder from the
 * roster info. run reads the owner account from that bundle under "account" and stores the
 * replaceContact outcome under "ok". It then commits the same bundle in an AccountCheckResult with
 * a wake-up.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class AccountCheckTask extends Task
{
  public static final int ACCOUNT_CHECK_TASK_ID = -65588;
  private String account;//名片账户
  private EcpContactStore accountDao;
  private Bundle params;
  private KernelService service;//服务
  private RecommendHolder userInfo;

  public final void dispose()
  {
    this.userInfo.reset();
    super.dispose();
  }

  public final int getSerialNum()
  {
    return -65588;
  }

  public final void initTask()
  {
    // Marks the task as blocking before the base initialisation runs.
    this.isBloker = true;
    super.initTask();
  }

  public final void run()
  {
    //判断是否是有效账户
    if (Util.NullToString(this.account).indexOf("@") > 0)
    {
      int i = this.account.indexOf("@");
      String namePart = this.account.substring(0, i);
      String ownerAccount = this.params.getString("account");
      this.params.putBoolean("ok", this.accountDao.replaceContact(ownerAccount,this.userInfo.contact));
    }
    // Committed whether or not the id passed the check; when it failed, the bundle goes back
    // without an "ok" written by this task.
    commitResult(new AccountCheckResult(this, this.params), ITaskRun.CommitAction.WAKE_UP);
  }

  private AccountCheckTask(KernelService kernelService, RosterInfo rosterInfo, Bundle args)
  {
    super(-65588);
    this.service = kernelService;
    this.account = rosterInfo.id;
    this.params = args;
    this.userInfo = rosterInfo.rosterInfo;
    this.accountDao = new EcpContactStore(kernelService);
  }
}
