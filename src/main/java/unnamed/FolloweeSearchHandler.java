/*
 * Runs a followee search in two stages and reports the outcome to client code 106. handleResult
 * stores the request bundle in AppSession.sparseCache under 106 and sends SearchFollowees with a
 * timeout of 20 and the service's timeoutListener. The serial 140 reply adds ok and code to that
 * cached bundle. On success it hands the result to a RosterSearchTask, whose RosterSearchResult
 * returns as serial 65611 and carries the final bundle to the client; on failure it reports
 * directly. Only one pending search bundle is held, because each new request overwrites key 106.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class FolloweeSearchHandler extends ServiceTask {
 
	public FolloweeSearchHandler(KernelService svc) {
		super(svc);

	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(
				140, this); 
		
		((KernelService) service).ioSessionManager.register(
				65611, this); 
		 
		
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
	 
		case 140:
            final SearchFollowees search = (SearchFollowees) res;
		 	  
           // This requires a bundle cached by handleResult or scheduleSearch. If none is present,
           // param is null and the next line throws a NullPointerException.
           Bundle param = (Bundle) AppSession.sparseCache
					.get(106);
           param.putBoolean("ok", search.success);
           param.putString("code", search.errorCode);
           
           if(search.success){
				((KernelService) service).mAService.requestService(
						new RosterSearchTask(((KernelService) service), search,param), 
						getBindSerial());
           }else {
        	   ((KernelService) service).updateClient(106, param);
           }
			ok = true; 
			break;
		case 65611:
			// Second stage: the bundle built by RosterSearchTask is forwarded unchanged.
			Bundle param2 =  ((RosterSearchResult) res).bundle ;
			((KernelService) service).updateClient(106, param2);
			ok = true; 
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	
	
	@Override
	public final boolean exceptionCaught(ITaskResult res,
			TaskService mTaskService) {
		final boolean ok; 
		ok = false; 
		return ok;
	}

	@Override
	public final void handleResult(Object params) {

		if (AppSession.loginReady){
			if (params!=null&&params instanceof Bundle) {
				Bundle b = (Bundle) params;
				b.getString("account");
				// The "match" and "filter" values become the two SearchFollowees arguments.
				String searche = b.getString("match");
				String search = b.getString("filter");
				
				 
				AppSession.sparseCache.put(106, b);
				((KernelService) service).ioService.requestService(
						((KernelService) service).ioSession, ((KernelService) service).ioFilter,
						new SearchFollowees( searche,  search),
						true, 20, ((KernelService) service).timeoutListener);
				Log.d("publicRoster", "action search_followeesAction srart2");
				
			}

		}else {
			// When not logged in, replyNotConnected is called for client code 106.
			replyNotConnected(106, null);
		}
	}

	/**
	 * Works like handleResult, but the request is delayed by delay seconds (delay*1000 ms) and is
	 * sent without the timeout and timeoutListener arguments.
	 */
	private void scheduleSearch(Object params, int delay) {
		if (AppSession.loginReady){
			if (params!=null&&params instanceof Bundle) {
				Bundle b = (Bundle) params;
				b.getString("account");
				String searche = b.getString("match");
				String search = b.getString("filter");

				AppSession.sparseCache.put(106, b);
				((KernelService) service).ioService.requestService(
						((KernelService) service).ioSession, ((KernelService) service).ioFilter,
						new SearchFollowees( searche,  search),
						delay * 1000L);

			}
		}else {
			replyNotConnected(106, null);
		}
	}
}
