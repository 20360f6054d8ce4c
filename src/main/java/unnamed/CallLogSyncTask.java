/*
 * Turns a pack of call-log profiles into one score per phone number, stores each score, then saves
 * the pack's last id. Each entry adds its duration plus a time bucket from CallLogScoreUtil, both
 * multiplied by a factor chosen by call type: 11 for type 1, 13 for type 2, 7 for type 3, and 0
 * for any other type. Scores for a number seen in several profiles are summed in a map keyed by
 * number. Each total goes to CallWeightDao.saveWeight, and a CallLogResult is committed with a
 * wake-up.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CallLogSyncTask extends Task
{
  private ConfigStore lastIdStore;
  
  public static final int CALL_LOG_TASK_ID = -65558;
  public Context context;
  public CallWeightDao callLogDao;
  private CallPack callPack;

  public final void dispose()
  {
    this.callPack.dispose();
    this.callPack = null;
    this.callLogDao = null;
    this.context = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 0;
  }

  public final void run()
  {
    CallLogResult result = new CallLogResult(this);
    if (this.callPack == null)
      throw new NullPointerException("CallPack is Null~!");
    if (!this.callPack.profiles.isEmpty())
    {
      // One timestamp serves the whole run, so every entry's time bucket is measured against the
      // same moment.
      long l = System.currentTimeMillis();
      Map totals = new HashMap(7);
      for (CallLogProfile profile : this.callPack.profiles)
      {
        String str = profile.phoneNum;
        long point = 0L;
        // the first entry supplies the date kept for this number
        int i = 1;
        long l1 = 0L;
        for (CallLogProfile.CallEntry call : profile.entries)
        {
          // i is a first-entry flag, so l1 takes the date of the profile's first entry; a profile
          // with no entries keeps l1 at 0.
          if (i != 0)
          {
            l1 = call.date;
            i = 0;
          }
          long l2;
          int j = call.type;
          switch (j)
          {
          default:
            l2 = 0L;
            break;
          case 3:
            // Example: a type-3 entry with duration 60 in bucket 2 scores 60*7 + 2*7 = 434.
            long l4 = 0L + call.duration * 7L;
            long l5 = l;
            long l6 = call.date;
            l2 = l4 + CallLogScoreUtil.getTimeBucket(l6, l5) * 7;
            break;
          case 1:
            long l7 = 0L + call.duration * 11L;
            long l8 = l;
            long l9 = call.date;
            l2 = l7 + CallLogScoreUtil.getTimeBucket(l9, l8) * 11;
            break;
          case 2:
            long l10 = 0L + call.duration * 13L;
            long l11 = l;
            long l12 = call.date;
            l2 = l10 + CallLogScoreUtil.getTimeBucket(l12, l11) * 13;
            break;
          }
          point += l2;
        }
        // A number already in the map has this profile's score added, while the first date from
        // the earlier profile is kept.
        if (totals.containsKey(str))
        {
          PhoneCallTotal existing = (PhoneCallTotal)totals.get(str);
          existing.total += point;
          continue;
        }
        totals.put(str, new PhoneCallTotal(this, point, l1));
      }
      for (Map.Entry entry : (Set<Map.Entry>)totals.entrySet())
      {
        String str = (String)entry.getKey();
        PhoneCallTotal total = (PhoneCallTotal)entry.getValue();
        CallWeightDao weightDao = this.callLogDao;
        long point = total.total;
        long firstDate = total.firstDate;
        // The total goes in the third argument and 0 in the fourth, whereas SmsPriorityTask puts
        // its score in the fourth.
        weightDao.saveWeight(str, firstDate, point, 0L, l);
      }
      result.updated = true;
    }
    // The pack's last id is saved under last_calllogId even when the pack had no profiles to
    // score.
    this.lastIdStore=new ConfigStore(this.context);
    this.lastIdStore.save(AutoUpdateKey.last_calllogId, String.valueOf(this.callPack.lastID));
    commitResult(result, ITaskRun.CommitAction.WAKE_UP);
  }

  public CallLogSyncTask(Context appContext, CallPack pack)
  {
    super(0);
    this.context = appContext;
    this.callLogDao = new CallWeightDao(appContext);
    this.callPack = pack;
  }
}
