package unnamed;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.massage.sms.SmsContentObserver;

/**
 * Prints only a fixed marker line; no message is read.
 */
public final class SmsReadObserver extends SmsContentObserver {
	final KernelService kernelService;

	public SmsReadObserver(KernelService service) {
		super();
		kernelService = service;
	}

	@Override
	protected final void readSms() {
		System.out.println("--------------88888-----------");
	}
}
