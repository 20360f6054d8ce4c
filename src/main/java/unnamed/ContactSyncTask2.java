/*
 * Saves one page of downloaded enterprise or shared address-book data. It writes the page's groups
 * first, then their contacts, and a page with neither records a timestamp as the new etag and
 * handles unsynced entries under the parent. The type string picks the group kind: "01" maps to
 * GroupType.COMPANY and "30" to GroupType.SHARE, while any other value skips every store call. The
 * account and orgID come from the Bundle, not the request, and the same Bundle is handed back in a
 * ContactSyncResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class ContactSyncTask2 extends Task {

	public static final int TASK_SERIAL_NUM = -65542;

	public ContactSyncTask2(KernelService service, Bundle bundle, EabSyncRequest msg) {
		super(TASK_SERIAL_NUM);
		this.bundle = bundle;
		this.type = msg.type;
		this.etag = msg.etag;
		this.account = msg.account;
		this.groupInfo = msg.groupInfo;
		contactsApi = new CommonInfoStore(service);
		groupApi = new CloudGroupStore(service);
		memberApi = new ContactCloudSync(service);
	}

	private OrganizationContactHandler groupInfo;
	private String type;//分组类型，企业通讯录:01 分享通讯录:30
	private String etag;
	private String account;
	private CommonInfoStore contactsApi;
	private CloudGroupStore groupApi;
	private ContactCloudSync memberApi;
	private Bundle bundle;

	@Override
	public void dispose() {
		// groupInfo is dereferenced without a check, so it must be non-null when the task is
		// disposed; clearing its lists releases the page data.
		groupInfo.resetLists();
		super.dispose();
	}

	@Override
	public final  int getSerialNum() {
		return TASK_SERIAL_NUM;
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		// 任务的实际执行操作
		boolean isSuc = true;
		String account = bundle.getString("account");
		String parentId = bundle.getString("orgID");
		AppLog.logTertiary("云端下载 user_id=" + account + " parentId=" + parentId + " groups = " + groupInfo.organizations.size() + " contacts = " + groupInfo.contacts.size());
		AppLog.logSeptenary("addebatask::run"
				+ "user_id=" + account + " parentId=" + parentId +
				" groups = "+ groupInfo.organizations.size() + " contacts = " + groupInfo.contacts.size());
		// Returning here skips commitResult, so for a missing account or orgID no
		// ContactSyncResult is ever delivered.
		if(Util.isEmpty(account)||Util.isEmpty(parentId)) {
			return;
		}
		//处理分组,分组保存失败时不同步其成员
		if(groupInfo.organizations.size() > 0) {
			if(Util.NullToString(type).equals("01")) {//企业同步
				AppLog.logSeptenary("addebatask::"+"处理分组");
				isSuc = groupApi.saveGroups(account, /*Company*/
						GroupType.COMPANY, parentId,type, groupInfo.organizations);
			} else if(Util.NullToString(type).equals("30")) { //分享同步
				isSuc = groupApi.saveGroups(account, /*Share*/
						GroupType.SHARE, parentId,type, groupInfo.organizations);
			}
		}
		
		// Contacts sync only if the group save did not fail; with no groups in the page isSuc
		// stays true, so contacts still sync.
		if(isSuc && groupInfo.contacts.size() > 0) {
			if(Util.NullToString(type).equals("01")) { //企业同步
				memberApi.syncContacts(account, GroupType.COMPANY, parentId, groupInfo.contacts);}
			else if(Util.NullToString(type).equals("30")) {//分享同步
				memberApi.syncContacts(account, GroupType.SHARE, parentId, groupInfo.contacts);}
		}
		
		// Only an empty page reaches this block, so it runs once at the end of paging, and the
		// etag field is replaced by the current local time. For example, type "01" with orgID "0"
		// writes the account-wide ebasync_etag, while orgID "12" updates only group 12's etag.
		if (groupInfo.organizations.isEmpty() && groupInfo.contacts.isEmpty()) {
			// 刷新分组及Contact的etag,同时表示最后一页已经获取完毕
			etag = Util.getFormatTime("yyyy-MM-dd HH:mm:ss");//用于保存上一次同步的时间
			AppLog.logDebugTagged("EEEE", "eabType="+type + " " + parentId);
			AppLog.logSeptenary("addebatask::type::"+type);
			AppLog.logSeptenary("addebatask::etag::"+etag);
			// The flag is set before the type checks, so it is in the Bundle even when the type
			// matches neither branch.
			bundle.putBoolean("finish", true);
			// 如果parentID == 0则设置同步时间,否则设置分组本身同步时间
			if(Util.NullToString(type).equals("01")) {//企业同步
				if(Util.NullToString(parentId).equals("0")) {
					contactsApi.setValue(CommonInfoKey.ebasync_etag, account, etag);
				} else {
					groupApi.updateGroupEtag(account, GroupType.COMPANY,parentId, etag);
				}
				AppLog.logSeptenary("addebatask::etag::"+"开始delete");
				groupApi.logUnsyncedGroups(account,GroupType.COMPANY, parentId,0);
				memberApi.deleteUnsyncedContacts(account,GroupType.COMPANY,parentId, 0);
			} else if(Util.NullToString(type).equals("30")) {//分享同步
				if(Util.NullToString(parentId).equals("0")) {
					contactsApi.setValue(CommonInfoKey.sharesync_etag, account, etag);
				} else {
					groupApi.updateGroupEtag(account, GroupType.SHARE,parentId, etag);
				}
				groupApi.logUnsyncedGroups(account,GroupType.SHARE, parentId,0);
				memberApi.deleteUnsyncedContacts(account,GroupType.SHARE, parentId,0);
			}
		}
		// Reached for every page that passed the account check, finished or not.
		commitResult(new ContactSyncResult(this,bundle), ITaskRun.CommitAction.WAKE_UP);
	}

}
