/*
 * Result committed by SaveContactTask, handing back the same params Bundle the task was given;
 * dispose drops the reference to it.
 */
package unnamed;

import android.os.Bundle;

public final class SaveContactResultTask extends ResultCodes{
	public static final int SERIAL_NUM = 65609;
	public	Bundle	params	= null;

	final SaveContactTask owner;
	public SaveContactResultTask(final SaveContactTask owner, final Bundle params){
		super();
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void dispose() {
		this.params = null;
		super.dispose();
	}
}
