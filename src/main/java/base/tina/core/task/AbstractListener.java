package base.tina.core.task;

import base.tina.core.task.infc.ITaskListener;

/** A listener keyed by its bind serial (its hash code until set otherwise). */
public abstract class AbstractListener implements ITaskListener {
	protected boolean enabled = true;
	private int bindSerial = hashCode();

	@Override
	public int getBindSerial() {
		return bindSerial;
	}

	@Override
	public void setBindSerial(int bindSerial) {
		this.bindSerial = bindSerial;
	}

	@Override
	public boolean isEnable() {
		return enabled;
	}
}
