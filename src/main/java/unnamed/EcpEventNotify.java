/*
 * Parses a pushed event and never sends anything, since buildRequest returns null. parseResponse
 * reads type from the whole message and senderid, type, name and content from the event element,
 * and the getters expose them. It sets neither success nor errorCode.
 */
package unnamed;

public final class EcpEventNotify extends EcpRequest {
	public static final int SERIAL_NUM = 129;
	private String type;
	private String senderId;
	private String eventType;
	private String name;
	private String content;

	@Override
	public final String buildRequest() {
		return null;
	}

	@Override
	public final void parseResponse(String response) {
		type = XmlUtil.getAttribute(response, "type");
		String event = XmlUtil.getTagValue(response, "event");
		senderId = XmlUtil.getAttribute(event, "senderid");
		// This is the event element's own type attribute, separate from the outer type read above.
		eventType = XmlUtil.getAttribute(event, "type");
		name = XmlUtil.getAttribute(event, "name");
		content = XmlUtil.getAttribute(event, "content");
	}

	public final String getType() {
		return type;
	}

	public final String getSenderId() {
		return senderId;
	}

	public final String getEventType() {
		return eventType;
	}

	public final String getName() {
		return name;
	}

	public final String getContent() {
		return content;
	}
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
