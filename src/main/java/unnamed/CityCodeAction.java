/*
 * Looks up a city code for an ECP number and stores it on the local user row. handleResult caches
 * the bundle in sparseCache slot 74 and sends an HCodeQuery built from "ecpnumber". ioHandle,
 * registered for serial 70, reads "account" from that bundle and, on success, updates city_code
 * where user_id equals the account.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class CityCodeAction extends ServiceTask{
	final UserDao2 userDao ;


	public CityCodeAction(KernelService service) {
		super(service);
		userDao = new UserDao2(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(70, this);

	}
	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String ecp_number=bundle.getString("ecpnumber");

			AppSession.sparseCache.put(74, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new HCodeQuery(ecp_number));

		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		// No client update is sent; a failed query or an empty account leaves the database
		// unchanged and still returns true.
		case 70: {
			HCodeQuery request = (HCodeQuery)result;
			if (request.success){
				Bundle bundle=(Bundle) AppSession.sparseCache.get(74);
				request.getDisplay();
				String account = bundle.getString("account");
				String cityCode = request.getCode();
				// store the city code on the local user record
				if (!Util.isEmpty(account)) {
					ContentValues values = new ContentValues();
					String[] whereArgs = {account};
					values.put("city_code", cityCode);
					userDao.update(UserDao2.userUri, values, "user_id = ? ", whereArgs);
				}
			}
		}
		break;
		default:
			return false;
		}
		return true;
	}
}
