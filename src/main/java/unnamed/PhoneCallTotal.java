package unnamed;

/**
 * Running score and first entry date for one phone number while CallLogSyncTask groups profiles.
 */
final class PhoneCallTotal
{
  final CallLogSyncTask owner;
  public long total;
  public final long firstDate;

  public PhoneCallTotal(CallLogSyncTask paramCallLogSyncTask, long paramLong1, long paramLong2)
  {
    this.owner = paramCallLogSyncTask;
    this.total = paramLong1;
    this.firstDate = paramLong2;
  }
}
