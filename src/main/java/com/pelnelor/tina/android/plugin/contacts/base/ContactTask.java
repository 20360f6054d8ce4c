package com.pelnelor.tina.android.plugin.contacts.base;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress;

/**
 * A task that reads the device's contacts through the ContentResolver of its context. Setting
 * disable stops a read at its next row; progress, when set, is told how far the read is.
 */
public abstract class ContactTask extends Task {
	protected Context context;
	public volatile boolean disable;
	public ITaskProgress progress;

	public ContactTask(Context context) {
		super(0);
		this.context = context;
	}

	@Override
	public void dispose() {
		context = null;
		progress = null;
		super.dispose();
	}
}
