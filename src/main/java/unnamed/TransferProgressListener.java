package unnamed;

import android.os.Bundle;

import base.tina.core.task.infc.ITaskProgress;

/**
 * Progress callbacks for HTTP tasks: a plain notice, one carrying a single long, and one carrying
 * two longs.
 */
public interface TransferProgressListener extends ITaskProgress
{
	public void onTaskProgress(final Bundle bundle, final HttpTaskType taskType, final TaskProgressType taskProgressType);
	public void onTaskProgressDelta(final Bundle bundle, final HttpTaskType taskType, final TaskProgressType taskProgressType,  long i);
	public void onTaskProgressRange(final Bundle bundle, final HttpTaskType taskType, final TaskProgressType taskProgressType, long p, long c);
}
