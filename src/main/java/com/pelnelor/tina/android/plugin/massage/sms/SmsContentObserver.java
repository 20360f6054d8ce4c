package com.pelnelor.tina.android.plugin.massage.sms;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the device's SMS store (register it for SMS_URI) and reads it on every change.
 */
public abstract class SmsContentObserver extends ContentObserver {
	public static final Uri SMS_URI = Uri.parse("content://sms");

	public SmsContentObserver() {
		super(new Handler(Looper.getMainLooper()));
	}

	@Override
	public void onChange(boolean selfChange) {
		readSms();
	}

	/** Reads what changed in the SMS store. */
	protected abstract void readSms();
}
