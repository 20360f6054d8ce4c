/*
 * Pulls the user's server-side settings and stores them in the local system settings table.
 * buildConfigBundle names the five keys to request. handleResult caches the bundle in sparseCache
 * slot 201 and sends a ContactQuery for those keys after 1000 ms. ioHandle, registered for serial
 * 68, copies selected values into a SystemSetting row, inserting or updating it, and then sends
 * the cached bundle to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserConfigAction extends ServiceTask{

	private UserPreferences userpreference;
	private SystemSettingDao localdao ;
	public UserConfigAction(KernelService service) {
		super(service);
		localdao = new SystemSettingDao(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(68, this);
	}
	/**
	 * Requests push, sms_push, search_allow, nominate and token for the given account.
	 */
	public static Bundle buildConfigBundle(String afferentAccount){
		List<String> typebundle = new ArrayList<String>();
		typebundle.add("push");
		typebundle.add("sms_push");
		typebundle.add("search_allow");
		typebundle.add("nominate");
		typebundle.add("token");
		Bundle bundle = new Bundle();
		bundle.putString("account", afferentAccount);
		bundle.putStringArrayList("configtype",(ArrayList<String>) typebundle);
		return bundle;
	}
	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String account = bundle.getString("account");
			ArrayList<String> configtypearr = bundle.getStringArrayList("configtype");

			AppSession.sparseCache.put(201, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new ContactQuery(configtypearr),1000L );

		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		case 68: {
			ContactQuery request = (ContactQuery) result;
			Bundle bundle = (Bundle) AppSession.sparseCache.get(201);
			String account = bundle.getString("account");
			if (request.success) {
				userpreference = UserPreferences.getInstance(this.service, account);
				HashMap<String, String> configresult = request.getEntryMap();
				String push = configresult.get("push");
				String sms_push = configresult.get("sms_push");
				String search_allow = configresult.get("search_allow");
				String letme_nominate = configresult.get("nominate");
				String token = configresult.get("token");
				// sms_push goes to smspushAllow, search_allow to data10 and nominate to data11; a
				// key the server did not return is stored as null.
				SystemSetting setInfo=new SystemSetting();
				setInfo.userId= account;
				setInfo.smspushAllow= sms_push;
				setInfo.data11=letme_nominate;
				setInfo.data10=search_allow;
				if(localdao.querySystemSetting(account)!=null){
					AppLog.logTertiary("读取服务器设置后本地数据书写入成功否？"+localdao.updateSetting(setInfo));
					AppLog.logTertiary("setInfo"+setInfo.toString());

				}else {
					boolean ERRORZISINmsg = localdao.insertSetting(setInfo);
					AppLog.logTertiary("setInfo"+setInfo.toString());
					AppLog.logTertiary("读取服务器设置后本地数据书第一次写入成功否？"+ERRORZISINmsg);
				}

				for(Map.Entry<String, String> e: configresult.entrySet())
				{
					AppLog.logTertiary("服务器设置："+e.getKey() +" 为     "+e.getValue());

				}
			}else{
				// A failed reply re-sends the query through the service's userConfigAction with a
				// fresh bundle, so each failure schedules another attempt 1000 ms later while
				// login stays ready.
				UserConfigAction configAction = ((KernelService) this.service).userConfigAction;
				configAction.handleResult(UserConfigAction.buildConfigBundle(account));
			}
			((KernelService) this.service).updateClient(201, bundle);
			return true;
		}
		default:
				return false;
		}

	}

}
