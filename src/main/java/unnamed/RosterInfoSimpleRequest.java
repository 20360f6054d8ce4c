/*
 * Downloads brief roster info for a list of roster ids. buildRequest writes a rosterlist element
 * carrying the etag, with one roster child per id. parseResponse records the reply's id, runs the
 * rosterInfoSimple handler on an "ok" reply, and compares the handler's etag with the etag sent.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 下载花名册简要信息
 * 
 * 
 */
public final class RosterInfoSimpleRequest extends EcpRequest {
	public static final int SERIAL_NUM = 131;
	private String etag = "0";
	private ArrayList rosterIds;

	public UserListHandler rosterInfoSimple = new UserListHandler();

	/**
	 * Set from the id attribute of every reply, whether it succeeded or not. A later buildRequest
	 * reuses it as commandId when it is non-empty; otherwise the fixed command id is used.
	 */
	public String responseId;

	/** True when the reply's etag differs from the one sent. */
	public boolean changed;

	public RosterInfoSimpleRequest(String etag, ArrayList rosterIds) {
		this.etag = etag;
		this.rosterIds = rosterIds;
	}

	public RosterInfoSimpleRequest() {
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		if (Util.isNotEmpty(responseId)) {
			commandId = responseId;
		} else {
			commandId = EcpCmdIds.ECP_CMD_DL_ROSTERINFO_SIMPLE.getValue();
		}
		action = EcpAction.ECP_CMD_DL_ROSTERINFO_SIMPLE.getValue();
		buffer.append("<rosterlist etag=\"" + etag + "\" >");
		if (rosterIds != null) {
			String id = "";
			for (int jj = 0; jj < rosterIds.size(); jj++) {
				id = (String) rosterIds.get(jj);
				// Each id is cast to String and inserted without escaping.
				buffer.append("<roster>" + id + "</roster>");
			}
		}
		buffer.append("</rosterlist>");

		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String str = "ECP_DL_ROSTERINFO_SIMPLE decodec:" + response;
		AppLog.logPrimary(str);
		String result = XmlUtil.getAttribute(response, "result");
		responseId = XmlUtil.getAttribute(response, "id");
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parse(rosterInfoSimple, response);
			// This must follow the parse so that the handler's etag is filled. For example,
			// sending "0" with a handler etag of "3" gives changed true.
			changed = !etag.equals(rosterInfoSimple.etag);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		rosterInfoSimple = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
