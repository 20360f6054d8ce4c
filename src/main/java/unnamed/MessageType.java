package unnamed;

/**
 * Message kinds; the value, stored in message_history.type, is the constant's name.
 */
public enum MessageType {
	im, sms, ecpsms, wappush, gpim, tgpim, gpsystem, publicim, publicrichmedia,
	batchmsgim, batchmsgsms, batchmsgecpsms, yiliaohelper, sinahelper, tencenthelper, renren;

	public String getValue() {
		return name();
	}
}
