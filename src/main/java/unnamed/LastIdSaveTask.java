/*
 * Saves one integer under an AutoUpdateKey in ConfigStore as its decimal string and commits the
 * boolean outcome in a LastIdSaveResult with a wake-up. The constructor is private, so instances
 * are created only inside this class.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

public final class LastIdSaveTask extends Task
{
  public static final int LAST_ID_SAVE_TASK_ID = -65547;
  private ConfigStore lastIdStore;  
  private AutoUpdateKey key;
  private int value;

  private LastIdSaveTask(int taskId, Context context,AutoUpdateKey key, int value)
  {
    super(taskId);
    this.lastIdStore = new ConfigStore(context);
    this.key=key;
    this.value=value;    
  }

  public final int getSerialNum()
  {
    return -65547;
  }

  public final void run()
  {
    // Example: a value of 1024 is stored as the text "1024".
    boolean result=lastIdStore.save(key, String.valueOf(value));
    commitResult(new LastIdSaveResult(this,result), ITaskRun.CommitAction.WAKE_UP);
  }
}
