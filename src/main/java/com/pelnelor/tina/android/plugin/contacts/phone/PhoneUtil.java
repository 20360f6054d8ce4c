package com.pelnelor.tina.android.plugin.contacts.phone;

import android.telephony.PhoneNumberUtils;

/**
 * Phone number keys: the stripped, reversed number and its min-match prefix, used to match
 * numbers written in different formats (data.data3/data4, message_history.dest_key).
 */
public final class PhoneUtil {
	/** Digits kept in a min-match key, as in PhoneNumberUtils.toCallerIDMinMatch. */
	public static final int MIN_MATCH = 7;

	/** The dialable characters of the number, reversed; null for null. */
	public static String reversePhone(String phone) {
		return phone == null ? null : PhoneNumberUtils.getStrippedReversed(phone);
	}

	/** The first MIN_MATCH characters of a reversed number; null for null. */
	public static String getMinMatchKey(String reversed) {
		if (reversed == null || reversed.length() <= MIN_MATCH) {
			return reversed;
		}
		return reversed.substring(0, MIN_MATCH);
	}

	/** The number with only its digits (and a leading '+'), without the +86 country code; null for null. */
	public static String formatPhone(String phone) {
		if (phone == null) {
			return null;
		}
		String p = phone.replaceAll("[^0-9+]", "");
		if (p.startsWith("+86")) {
			return p.substring(3);
		}
		return p.startsWith("86") && p.length() == 13 ? p.substring(2) : p;
	}

	/** True when two min-match keys are the same number. */
	public static boolean isMinSame(String key1, String key2) {
		return key1 != null && key1.equals(key2);
	}
}
