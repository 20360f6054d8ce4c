/*
 * Records a priority score for one message exchange with a phone number, without committing a
 * result. run reads "phone", "time" and "imType" from the bundle. A phone that is not numeric or
 * not a telephone number is first looked up as a note for the session account, and the note's
 * second value replaces it when found. The score is 30 plus 3 times the time bucket for type 1, 50
 * plus 5 times it for type 2, and 0 otherwise. The number, formatted and stripped, goes to
 * CallWeightDao.saveWeight with the message time and the score; a null bundle does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;
import logic.util.CommonUtil;
import logic.util.Util;

public final class SmsPriorityTask extends Task
{
  public static final int SMS_PRIORITY_TASK_ID = -65557;
  private CallWeightDao callLogDao;
  private Bundle params;
  private EcpContactStore contactDao;
  private long startTime;

  private static String normalizePhone(String phone)
  {
    // Example: "+86 138-0000" loses the "+", then the leading "86", then the space and dash,
    // giving "1380000".
    phone = phone.replace("+", "");
    if (phone.startsWith("86"))
      phone = phone.replaceFirst("86", "");
    StringBuffer digits = new StringBuffer();
    for (char sub : phone.toCharArray())
    {
      if ((sub == ' ') || (sub == '\u3000') || (sub == '-') || (sub < '0') || (sub > '9'))
        continue;
      digits.append(sub);
    }
    return digits.toString();
  }

  public final void finishTask()
  {
    super.finishTask();
  }

  public final int getSerialNum()
  {
    return -65557;
  }

  public final void run()
  {
    long l1 = 0L;
    if (this.params != null)
    {
      String phone = this.params.getString("phone");
      if ((!Util.isNumeric(phone)) || (!CommonUtil.isTelephoneNumber(phone)))
      {
        EcpContactStore contactStore = this.contactDao;
        String account = AppSession.getSessionBundle().getString("account");
        SortEntry note = contactStore.getNote(account, phone);
        if (note != null)
          phone = note.second;
      }
      String normPhone = PhoneUtil.formatPhone(phone);
      long time = this.params.getLong("time");
      int imType = this.params.getInt("imType");
      long l = this.startTime;
      switch (imType)
      {
      default:
        l1 = 0L;
        break;
      case 1:
        // Example: a type-1 message in bucket 4 scores 30 + 3*4 = 42.
        l1 = 30L + 3 * CallLogScoreUtil.getTimeBucket(time, l);
        break;
      case 2:
        l1 = 50L + 5 * CallLogScoreUtil.getTimeBucket(time, l);
        break;
      }
      CallWeightDao weightDao = this.callLogDao;
      String digits = normalizePhone(normPhone);
      long l2 = 0L;
      long l3 = this.startTime;
      // Here the score goes in the fourth argument and 0 in the third, the reverse of
      // CallLogSyncTask's call.
      weightDao.saveWeight(digits, time, l2, l1, l3);
    }
  }

  public SmsPriorityTask(Context context, Bundle args)
  {
    super(0);
    this.callLogDao = new CallWeightDao(context);
    this.contactDao = new EcpContactStore(context);
    this.params = args;
    // Taken once at construction, so time buckets are measured from when the task was created, not
    // from when it runs.
    this.startTime = System.currentTimeMillis();
  }
}
