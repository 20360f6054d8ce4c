/*
 * Turns a group's message switch on or off on the server and mirrors the result locally.
 * handleResult caches the bundle in sparseCache slot 46 and sends a GroupMsgSwitchRequest with
 * type, owner and groupId. ioHandle, registered for serial 120, sets the group status in
 * ClusterGroupStore on success and returns the bundle, marked with ok, to the client either way.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class GroupSwitchAction extends ServiceTask{

	/**
	 * The field initializer runs after super(service) returns, so it reads service as the
	 * superclass constructor left it.
	 */
	final ClusterGroupStore groupDao = new ClusterGroupStore(service);

	public GroupSwitchAction(KernelService service) {
		super(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(120, this);
	}

	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			final String account = bundle.getString("account");
			final String groupID=bundle.getString("groupId");
			final String owner=bundle.getString("owner");
			String type=bundle.getString("type");

			AppSession.sparseCache.put(46, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GroupMsgSwitchRequest(type,owner,groupID) );

		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 120: {
				GroupMsgSwitchRequest request = (GroupMsgSwitchRequest)result;
				Bundle bundle=(Bundle) AppSession.sparseCache.get(46);

				if(request.success) {

					String groupId=bundle.getString("groupId");
					String account= bundle.getString("account");
					String switchType=Util.NullToString(bundle.getString("type"));
					// Only a type equal to the CLOSE value closes the group; any other value,
					// including a missing type, opens it.
					if(switchType.equals(GroupStatus.CLOSE.getValue())){
						groupDao.updateGroupStatus(account,groupId,GroupStatus.CLOSE);
					}else{
						groupDao.updateGroupStatus(account,groupId,GroupStatus.OPEN);
					}
				}
				bundle.putBoolean("ok", request.success);
				((KernelService) this.service).updateClient(46, bundle);
				return true;
			}
			default:
				return false;
		}
	}

}
