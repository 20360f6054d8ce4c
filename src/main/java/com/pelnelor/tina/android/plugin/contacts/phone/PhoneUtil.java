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
}
