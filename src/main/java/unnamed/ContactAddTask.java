/*
 * Adds the card contact carried by a roster entry to an owner account's contacts. When the entry
 * id has an "@" after its first character, the text after the first "@" is the owner account. The
 * holder's contact is then appended to the task's list and merged through EcpContactStore, flagged
 * public when its account ends in a fixed domain suffix. After the merge the service's contact
 * notifier is called. The bundle gets "ok" true in every case and is committed in a
 * ContactAddResult with a wake-up.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 联系人添加
 *
 */
public final class ContactAddTask extends Task
{
  public static final int CONTACT_ADD_TASK_ID = -65587;
  private KernelService service;
  private EcpContactStore contactDao;
  private ArrayList list;//名片集合
  private String account;//名片账户
  private Bundle params;
  private RecommendHolder userInfo;

  public final void dispose()
  {
    if (this.list != null)
    {
      this.list.clear();
      this.list = null;
    }
    this.userInfo.reset();
    super.dispose();
  }

  public final int getSerialNum()
  {
    return -65587;
  }

  public final void initTask()
  {
    this.isBloker = true;
    super.initTask();
  }

  public final void run()
  {
    //判断是否是有效名片
    if (Util.NullToString(this.account).indexOf("@") > 0)
    {
      int i = this.account.indexOf("@");
      String namePart=this.account.substring(0, i);
      // Example: an id of "alice@bob" gives "bob" as the owner account.
      String ownerAccount =this.account.substring(i + 1);
      boolean isPublic = this.userInfo.contact.account.endsWith("@public.chat.example");
      // The list starts empty in the constructor and is only added to here, so on a single run it
      // holds just this contact when merged.
      this.list.add(this.userInfo.contact);
      this.contactDao.mergeContacts(ownerAccount, this.list, isPublic, null, false);
      this.service.contactNotifier.handleResult(null);
    }
    // Set to true even when the id had no "@" and nothing was merged.
    this.params.putBoolean("ok", true);
    commitResult(new ContactAddResult(this, this.params), ITaskRun.CommitAction.WAKE_UP);
  }

  public ContactAddTask(KernelService service, RosterInfo userInfo, Bundle params2)
  {
    super(-65587);
    this.service = service;
    this.contactDao = new EcpContactStore(service);
    this.list = new ArrayList();
    this.account = userInfo.id;
    this.params = params2;
    this.userInfo = userInfo.rosterInfo;
  }
}
