package unnamed;

import logic.extenal.android.bean.Message_History;

/**
 * A WAP-push SMS turned into the history message to store.
 */
public final class WapPushResult {
	public Message_History message;
}
