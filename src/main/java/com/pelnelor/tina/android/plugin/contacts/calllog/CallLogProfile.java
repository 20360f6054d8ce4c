package com.pelnelor.tina.android.plugin.contacts.calllog;

import java.util.ArrayList;

/**
 * The calls with one phone number, newest first.
 */
public class CallLogProfile {
	/** One call: CallLog.Calls date (ms), type and duration (s). */
	public static class CallEntry {
		public long date;
		public int type;
		public long duration;
	}

	public String phoneNum;
	public ArrayList<CallEntry> entries = new ArrayList<CallEntry>();
}
