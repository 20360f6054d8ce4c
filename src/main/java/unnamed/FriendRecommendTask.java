package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

/**
 * Sends one recommended friend's roster details to the client (update 358), tagged with the
 * account of the recommendation request.
 */
public final class FriendRecommendTask extends Task {
	public static final int SERIAL_NUM = -65621;

	private KernelService service;
	private RecommendHolder holder;
	private Bundle request;

	public FriendRecommendTask(KernelService service, RosterInfo roster, Bundle request) {
		super(SERIAL_NUM);
		this.service = service;
		this.holder = roster.rosterInfo;
		this.request = request;
	}

	@Override
	public final void run() {
		ContactInfo3 contact = holder.contact;
		if (contact == null) {
			return;
		}
		Bundle b = new Bundle();
		b.putBoolean("ok", true);
		if (request != null) {
			b.putString("account", request.getString("account"));
		}
		b.putString("ecp_account", contact.account);
		b.putString("ecpnumber", contact.ecpNumber);
		b.putString("name", contact.name);
		b.putString("nickname", contact.nickname);
		b.putString("sex", contact.sex);
		b.putString("remark", contact.remark);
		if (contact.photo != null) {
			b.putString("filename", contact.photo.fileName);
		}
		service.updateClient(358, b);
	}
}
