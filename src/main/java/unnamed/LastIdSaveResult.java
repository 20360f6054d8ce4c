/*
 * Reports whether a LastIdSaveTask stored its value, as a committed result under serial number
 * 65547.
 */
package unnamed;

public final class LastIdSaveResult extends ResultCodes
{
  public static final int LAST_ID_SAVE_RESULT_ID = 65547;
  public Boolean saved;
  final LastIdSaveTask owner;

  public LastIdSaveResult(LastIdSaveTask paramLastIdSaveTask, Boolean saved)
  {
    this.owner = paramLastIdSaveTask;    
    this.saved=saved;
  }

  public final int getSerialNum()
  {
    return 65547;
  }
}
