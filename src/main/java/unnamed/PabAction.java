package unnamed;

import android.os.Bundle;

import java.util.Arrays;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * The personal address book's get and edits, one instance per client code: 23 PABGET, 24 PABMOBILEGET, 27 PABADD,
 * 28 PABDEL and 29 PABEDIT send their request with the client's Bundle ("account"; an edit's contact under
 * "pabContactInfo") and answer it with "ok" and "code" (UPDATEUI_PABGET, UPDATEUI_PABMOBILEGET, UPDATUI_CHANGE_PAB,
 * UPDATEUI_PABEDIT); a got book is stored by AddressBookSyncTask first, a page a command ("finish" on the empty one).
 */
public final class PabAction extends ServiceTask {
	private static final int[] CODES = { 23, 24, 27, 28, 29 }, SERIALS = { 14, 15, 18, 22, 20 }, ANSWERS = { 30, 34, 339, 339, 37 };

	private final int index;
	private Bundle args;

	public PabAction(KernelService service, int code) {
		super(service);
		index = Arrays.binarySearch(CODES, code);
		service.ioSessionManager.register(SERIALS[index], this);
	}

	@Override
	public final void init() {
	}

	@Override
	public final void handleResult(Object msg) {
		if (AppSession.loginReady && msg instanceof Bundle) {
			args = (Bundle) msg;
			ContactRecord contact = AddressBundleReader.read(args);
			String id = IdGenerator.randomHexId();
			EcpRequest request = index == 0 ? new PabGetRequest(id) : index == 1 ? new PabMobileGetRequest()
					: index == 2 ? new PabAddRequest(id, contact) : index == 3 ? new PabDeleteRequest(contact.contactId)
							: new PabUpdateRequest(id, contact);
			KernelService s = (KernelService) service;
			s.ioService.requestService(s.ioSession, s.ioFilter, request);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		KernelService s = (KernelService) service;
		if (result.getSerialNum() == AddressBookSyncResult.RESULT_SERIAL) {
			s.updateClient(ANSWERS[0], ((AddressBookSyncResult) result).bundle);
			return true;
		}
		if (result.getSerialNum() != SERIALS[index] || args == null)
			return false;
		EcpRequest reply = (EcpRequest) result;
		args.putBoolean("ok", reply.success);
		args.putString("code", reply.errorCode);
		if (index == 0 && reply.success)
			s.mAService.requestService(new AddressBookSyncTask(s, args, (PabGetRequest) reply), getBindSerial());
		else
			s.updateClient(ANSWERS[index], args);
		return true;
	}
}
