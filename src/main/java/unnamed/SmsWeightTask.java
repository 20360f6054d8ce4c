/*
 * Scores SMS records per phone number and stores the scores. buildWeights normalizes each record's
 * phone and keeps a two-slot array per number: slot 0 for type 1 and slot 1 for type 2. Each slot
 * is created from the first record of its type, and later records of that type add to its count.
 * run scores each number with CallLogScoreUtil.scoreCallRecord against the construction time,
 * using slot 0 if present and slot 1 otherwise, then passes the weight and score to
 * CallWeightDao.saveWeight. The constructor taking a LoadSmsResultTask leaves the record list
 * empty, and finishTask disposes that source.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SmsWeightTask extends Task
{
  public static final int SMS_WEIGHT_TASK_ID = -65556;
  private CallWeightDao callLogDao;
  private ArrayList smsList = new ArrayList();
  private long startTime;
  private Map weights = new HashMap();
  private LoadSmsResultTask weightSource;

  private static String normalizePhone(String phone)
  {
    String stripped = phone.replace("+", "");
    String number = stripped;
    if (number.startsWith("86"))
    {
      number = number.replaceFirst("86", "");
    }
    StringBuffer digits = new StringBuffer();
    for (char c : number.toCharArray())
    {
      if ((c == ' ') || (c == '\u3000') || (c == '-') || (c < '0') || (c > '9'))
        continue;
      digits.append(c);
    }
    return digits.toString();
  }

  private Map buildWeights()
  {
    HashMap byPhone = new HashMap();    
    System.out.println("TRACE   SMS getSMSInfo IN weight_list = " + this.smsList.size());
    // Elements are cast to WeightRecord, so any other element type raises ClassCastException here.
    for (WeightRecord record : (ArrayList<WeightRecord>)this.smsList)
    {
      String phone = normalizePhone(record.phone);
      PhoneWeight[] slots = (PhoneWeight[])(PhoneWeight[])byPhone.get(phone);
      if (slots == null)
        slots = new PhoneWeight[2];
      if (record.type == 1)
      {
        // Only the first record of a type supplies the weight; later ones raise count, so three
        // type-1 records leave count at 2.
        if (slots[0] == null)
        {
          slots[0] = new PhoneWeight(record.weight, record.type, 0);
        }
      else
        slots[0].count+=1;
      }
    else if (record.type == 2)
    {
        if (slots[1] == null)
          slots[1] = new PhoneWeight(record.weight, record.type, 0);
        else
        {
          slots[1].count += 1;
        }
      }
      // Put back on every record so a newly created array is stored; a record of any other type
      // still adds an entry with both slots null.
      byPhone.put(phone, slots);
     
    }
   
    return byPhone;
  }

  public final void finishTask()
  {
    if (this.weightSource != null)
      this.weightSource.dispose();
    super.finishTask();
  }

  public final int getSerialNum()
  {
    return -65556;
  }

  public final void run()
  {
    System.out.println("TRACE   SMS weight run IN");
    this.weights = buildWeights();
    for (Map.Entry entry : (Set<Map.Entry>)this.weights.entrySet())
    {
      long lWeight = 0L;
      long count = 0L;
      String phone = (String)entry.getKey();
      System.out.println("TRACE Phone : " + phone);
      PhoneWeight[] slots = (PhoneWeight[])entry.getValue();
      if (slots != null)
      {
        // A number with both types is scored from slot 0 only, and one with neither saves weight 0
        // and score 0.
        if (slots[0] != null)
        {
          count = 0L + CallLogScoreUtil.scoreCallRecord(slots[0], this.startTime);
          lWeight = slots[0].weight;
          System.out.println("TRACE   entry 1 =" + count);
        }
        else if (slots[1] != null)
        {     
          count = 0L + CallLogScoreUtil.scoreCallRecord(slots[1], this.startTime);
          // Weights at or below 0 are clamped to 0 here, while slot 0's weight is passed as it is.
          lWeight = 0L >= slots[1].weight ? 0L : slots[1].weight;
          System.out.println("TRACE entry 2 =" + count);
        }
      }
      // The slot weight goes in the second argument and the score in the fourth.
      this.callLogDao.saveWeight(phone, lWeight, 0L, count, this.startTime);
    }
  }

  private SmsWeightTask(Context context, ArrayList records)
  {
    super(0);
    this.callLogDao = new CallWeightDao(context);
    this.smsList = records;
    this.startTime = System.currentTimeMillis();
  }

  private SmsWeightTask(Context context, LoadSmsResultTask weightSource)
  {    
    super(0);
    this.callLogDao = new CallWeightDao(context);
    this.weightSource = weightSource;
    this.startTime = System.currentTimeMillis();
  }
}
