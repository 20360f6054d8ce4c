/*
 * Updates the stored display name of one contact as a blocking task. It reads contact_id, mId,
 * displayname and account from the params Bundle and always commits a SaveContactResultTask
 * carrying the same Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SaveContactTask extends Task{
	public static final int SERIAL_NUM = -65609;

	final KernelService kernelService;
	final Bundle params;
	final EcpContactStore contactSaver;

	public SaveContactTask(KernelService kernelService, final Bundle params){
		super(SERIAL_NUM);
		this.kernelService	= kernelService;
		this.params	= params;
		this.contactSaver = new EcpContactStore(kernelService);
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	@Override
	public final void run() {
		int contact_id = this.params.getInt("contact_id");
		String mId = this.params.getString("mId");
		String displayname = this.params.getString("displayname");
		String account = this.params.getString("account");

		// Bundle.getInt gives 0 for a missing contact_id, so a Bundle without it, or without
		// account or mId, skips the update but still commits a result.
		if(contact_id > 0 && Util.isNotEmpty(account) && Util.isNotEmpty(mId)){
			this.contactSaver.updateContactShowName(contact_id, account, mId, Util.EmptyToNUll(displayname));
		}

		SaveContactResultTask result = new SaveContactResultTask(this, this.params);
		this.commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}
}
