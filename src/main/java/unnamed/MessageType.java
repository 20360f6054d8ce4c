package unnamed;

/**
 * Message kinds; the value, stored in message_history.type, is the constant's name.
 */
public enum MessageType {
	im, sms, ecpsms, wappush, gpim, tgpim, gpsystem, publicim, publicrichmedia,
	gpsms, tgpsms, batchmsgim, batchmsgsms, batchmsgecpsms, yiliaohelper, sinahelper, tencenthelper, renren, system;

	public String getValue() {
		return name();
	}
}
