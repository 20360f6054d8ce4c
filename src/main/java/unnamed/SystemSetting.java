package unnamed;

/**
 * A user's settings (a system row); switches are "0" or "1". data10 holds the search-allow
 * switch and data11 the nominate (recommend) switch the server reports.
 */
public class SystemSetting {
	public String userId;
	public String currentNum;
	public String lastImage;
	public String flagSound;
	public String flagVibrate;
	public String deskMsgPopSwitch;
	public String isAddInviteContent;
	public String receiverLocalMsg;
	public String receiverEcpMsg;
	public String smspushAllow;
	public String defaultSendSmsWithEcp;
	public String data10;
	public String data11;
}
