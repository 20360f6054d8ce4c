package unnamed;

import base.tina.core.task.AbstractResult;

/**
 * Base of the XML protocol commands, replies and events. The serial of a subclass is the ordinal
 * of its EcpAction; the request is sent as &lt;req cmd="action" id="commandId"&gt;body&lt;/req&gt;.
 */
public abstract class EcpRequest extends AbstractResult {
	public boolean success;
	public String errorCode;
	/** id attribute: set by the request before wrapping, or read from the reply by the dispatcher. */
	public String commandId;
	/** cmd attribute (the action's wire string). */
	public String action;
	public boolean isResponse;
	public boolean disposable = true;
	protected StringBuilder buffer = new StringBuilder();
	private int listenSerial;

	/** The request text to send, or null for replies and events that are never sent. */
	public abstract String buildRequest();

	public abstract void parseResponse(String xml);

	/**
	 * Writes &lt;req cmd id&gt;body&lt;/req&gt; into buffer (replacing its content) and returns it, so
	 * callers may use either the result or buffer.
	 */
	protected final String wrapRequest(String body) {
		return wrapRequest(null, null, body);
	}

	/** As wrapRequest(body), with one more attribute name="value" on the req element. */
	protected final String wrapRequest(String name, String value, String body) {
		buffer.setLength(0);
		buffer.append("<req cmd=\"").append(action).append("\" id=\"").append(commandId).append('"');
		if (name != null)
			buffer.append(' ').append(name).append("=\"").append(value).append('"');
		buffer.append('>');
		if (body != null)
			buffer.append(body);
		buffer.append("</req>");
		return buffer.toString();
	}

	/** A request whose body starts with &lt;ActionCode&gt;code&lt;/ActionCode&gt; (address-book commands). */
	protected final String buildCommand(String actionCode, String body) {
		return wrapRequest(XmlUtil.wrapTag("ActionCode", actionCode) + body);
	}

	public final void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	/** Bind serial of the listener the dispatcher attached to this reply (0 if none). */
	public final int getListenSerial() {
		return listenSerial;
	}

	@Override
	public boolean isDisposable() {
		return disposable;
	}

	@Override
	public void dispose() {
		buffer.setLength(0);
	}
}
