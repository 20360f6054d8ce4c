/*
 * Task that queues organisation sync requests on the kernel service's request handlers. Every
 * request helper raises mSerialcount by STEP_SIZE before queuing and passes the new value with its
 * request, so the first request gets 10, the second 20, and so on. run sends an org request and an
 * org-member request for node "0", each only when its feature switch is on. initTask marks the
 * task as blocking.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class OrgSyncTask2 extends Task {

	public OrgSyncTask2(KernelService service, String account) {
		super(OrgSyncTask2_SERIAL);
		this.service = service;
		this.account = account;
		orgStore = new CloudGroupStore(service);
		etagStore = new CommonInfoStore(service);
	}

	public final static int OrgSyncTask2_SERIAL = -65597;

	/**
	 * Running step counter shared by all request helpers; it is never reset, so it keeps growing
	 * with each request.
	 */
	private int mSerialcount = 0;
	private static final int STEP_SIZE = 10;
	private String account = null;
	final KernelService service;
	final CommonInfoStore etagStore;
	final CloudGroupStore orgStore;

	private void requestAccountSync(String account) {
		mSerialcount = mSerialcount + STEP_SIZE;

		String etag = etagStore.getValue(account,
				CommonInfoKey.pabsync_etag);
		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("etag", etag);

		// With no stored etag for the account, the request goes to pabEtagRequest; with a stored
		// one, it goes to pabRefreshAction, and the bundle carries the etag along.
		if (Util.isEmpty(etag)) {
			service.pabEtagRequest.loadAfterDelay(args, mSerialcount);
		} else {
			service.pabRefreshAction.loadAfterDelay(args, mSerialcount);
		}
	}

	private void requestOrgSync(String account, String nodeId) {
		mSerialcount = mSerialcount + STEP_SIZE;
		if (nodeId.equals("0")) {

		} else {

		}

		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("orgID", nodeId);
		args.putString("orgVersion", "");
		// The two org helpers differ only in EabType, "01" here and "30" in requestOrgMemberSync;
		// orgVersion is sent empty in both.
		args.putString("EabType", "01");

		service.orgRequest.handleDelayedRequest(args, mSerialcount);
	}

	/**
	 * 按用户的syn_mobile选择通讯录同步请求
	 */
	private void requestUserSync(User user, String account) {
		mSerialcount = mSerialcount + STEP_SIZE;

		Bundle args = new Bundle();
		args.putString("account", account);

		// An empty or N syn_mobile selects the PAB sync; any other value goes through the delayed
		// phone contact update.
		if (Util.isEmpty(user.syn_mobile)
				|| user.syn_mobile.equals(ConfigFlag.N.getValue())) {
			// syn_mobile为空或为N
			new PersonalContactSyncAction(service).loadAfterDelay(args, mSerialcount);
		} else {
			new PhoneContactUpdateAction(service).loadAfterDelay(args,
					mSerialcount);
		}
	}

	private void requestOrgMemberSync(String account, String nodeId) {
		mSerialcount = mSerialcount + STEP_SIZE;
		if (nodeId.equals("0")) {

		} else {

		}

		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("orgID", nodeId);
		args.putString("orgVersion", "");
		args.putString("EabType", "30");

		service.orgRequest.handleDelayedRequest(args, mSerialcount);
	}

	@Override
	public final void run() {
		FeatureSwitch.isEnabled(34);
		FeatureSwitch.isEnabled(14);
		if (FeatureSwitch.isEnabled(31)) {
			requestOrgSync(account, "0");
		}

		if (FeatureSwitch.isEnabled(35)) {
			requestOrgMemberSync(account, "0");
		}
	}

	@Override
	public final int getSerialNum() {
		return OrgSyncTask2_SERIAL;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

}
