package unnamed;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.massage.sms.SmsContentObserver;

/**
 * Registered by KernelService on the phone's SMS store: on each change the SMS after the last
 * one imported come into the message history (LoadSmsTask), and the client is told of new ones.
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
		kernelService.remoteNoticeHandler.sendRemoteNoticeWithFlag(null, true, null);
	}
}
