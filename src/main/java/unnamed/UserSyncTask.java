/*
 * Copies a roster entry's contact details into the stored user for an account and into the
 * session. run takes the account from the bundle under "account". saveUser builds a User from the
 * holder's contact, updates it through UserDao2, copies it to AppSession, and writes the main
 * fields back into the same bundle with "ok" true. When the contact has an ecp number and the
 * account has no stored city code, the service's account sync gets a new bundle holding the
 * account and that number. The bundle is then committed in a UserSyncResult with a wake-up.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

/**
 * 账户的信息同步
 *
 */
public final class UserSyncTask extends Task
{
  public static final int USER_SYNC_TASK_ID = -65551;
  final KernelService service;
  private RecommendHolder holder;
  private UserDao2 userDao;
  private Bundle params;

  private void saveUser(ContactInfo3 contact,String account,Bundle reply)
  {
    String imgPath = null;
    // Only a photo whose file name starts with "file" becomes the image path; otherwise img_path
    // stays null.
    if ((contact.photo != null) && (contact.photo.fileName.startsWith("file")))
    {
      imgPath=contact.photo.fileName;
    }
    User user = new User();
    user.ecp_number = contact.ecpNumber;
    user.mobile = contact.mobile;
    user.second_mobile=contact.secondMobile;
    user.remark=contact.remark;
    user.realname = contact.name;
    user.nickname = contact.nickname;
    user.sex = contact.sex;
    user.img_path=imgPath;
    user.email=contact.email;

    userDao.updateUser2(account, user, true);
    AppSession.copyUserToSession(user);
    reply.putString("ecpnumber",contact.ecpNumber);
    reply.putString("realName", contact.name);
    reply.putString("nickName", contact.nickname);
    reply.putString("sex", contact.sex);    
    reply.putString("remark", contact.remark);
    if ((Util.isNotEmpty(contact.ecpNumber)) && (Util.isEmpty(userDao.getCityCode(account))))
    {
      Bundle bundle = new Bundle();
      // The account is read back from the reply bundle, which is the same bundle run took it from.
      bundle.putString("account", reply.getString("account"));
      bundle.putString("ecpnumber", contact.ecpNumber);
      service.accountSync.handleResult(bundle);
    }
    // Set only after every earlier step; an exception before this line skips it and also skips the
    // commit in run.
    reply.putBoolean("ok", true);
  }

  public final void dispose()
  {
    // Resets the same holder object the roster info refers to, since the constructor keeps that
    // reference rather than a copy.
    holder.reset();
    super.dispose();
  }

  public final int getSerialNum()
  {
    return -65551;
  }

  public final void initTask()
  {
    // Marks the task as blocking before the base initialisation runs.
    isBloker = true;
    super.initTask();
  }

  public final void run()
  {
    
    System.out.println("#####" + holder.contact.nickname+" b="+params);
    String account=params.getString("account");
    saveUser(this.holder.contact,account,params);
    commitResult(new UserSyncResult(this, this.params), ITaskRun.CommitAction.WAKE_UP);
  }

  public UserSyncTask(KernelService service, RosterInfo rosterInfo, Bundle params2)
  {
    super(0);
    this.service = service;
    this.holder = rosterInfo.rosterInfo;
    this.params = params2;
    userDao = new UserDao2(service);
  }
}
