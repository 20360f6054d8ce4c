/*
 * Runs a paged roster search and reports the outcome to client code 105. handleResult caches the
 * request bundle in AppSession.sparseCache under 105 and sends SearchRoster with condition,
 * search, page and per, plus a timeout of 20 and the timeoutListener. The serial 41 reply adds ok
 * to the cached bundle. On success it hands off to RosterDetailSearchTask, whose
 * RosterDetailSearchResult arrives as serial 65568 and is forwarded; on failure it reports the
 * error code directly. init registers only serial 41.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SearchPagingHandler extends ServiceTask {
 

   
   
 public SearchPagingHandler(KernelService svc) {
		super(svc);
		 
	}
   

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(41, this);
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {

		final boolean ok;
		switch (res.getSerialNum()) {
		 
		case 41:
			final SearchRoster searchRoster = (SearchRoster) res; 
			// This requires the bundle cached by handleResult. Without it, param2 is null and
			// putBoolean throws a NullPointerException.
			Bundle param2 =   ((Bundle) AppSession.sparseCache.get(105)); 
			param2.putBoolean("ok", searchRoster.success);
			if(searchRoster.success){
			 	((KernelService) service).mAService.requestService(
						new RosterDetailSearchTask(((KernelService) service), searchRoster,param2), 
						getBindSerial()); 
			}else {
				param2.putString("code", searchRoster.errorCode);
				((KernelService) service).updateClient(105, param2);
			}
			ok = true;
			break;
		case 65568:
			// The detail task's finished bundle is forwarded to the client unchanged.
			Bundle param3 =   ((RosterDetailSearchResult) res).bundle;  
			((KernelService) service).updateClient(105, param3);
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
 
		return ok;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		 
		ok = false; 
		return ok;
	}

	@Override
	public final void handleResult(Object params) {

		if (AppSession.loginReady){ 
				if (params instanceof Bundle) {
			Bundle bundle = (Bundle) params;
		 	String searche = bundle.getString("condition");
		 	String search  = bundle.getString("search");   
		 	// Bundle.getInt returns 0 for a missing key, so an absent page or per is sent as 0.
		 	int page = bundle.getInt("page");
		 	int num = bundle.getInt("per");
			AppSession.sparseCache.put(105, bundle);
		 	((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					new SearchRoster( searche,  search,  page,  num), 
					true, 20, ((KernelService) service).timeoutListener);
		 	 
		 
				}

		}else {
			// When not logged in, replyNotConnected is called for client code 105.
			replyNotConnected(105, null);
		}
	}

}
