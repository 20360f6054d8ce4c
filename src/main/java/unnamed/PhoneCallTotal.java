/*
 * Running score and first entry date for one phone number while CallLogSyncTask merges profiles;
 * total grows, firstDate stays fixed.
 */
package unnamed;

final class PhoneCallTotal
{
  final CallLogSyncTask owner;
  public long total;
  public final long firstDate;

  public PhoneCallTotal(CallLogSyncTask task, long score, long date)
  {
    this.owner = task;
    this.total = score;
    this.firstDate = date;
  }
}
