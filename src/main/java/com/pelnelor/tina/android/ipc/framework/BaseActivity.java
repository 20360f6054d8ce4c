package com.pelnelor.tina.android.ipc.framework;

import android.app.Activity;
import android.os.Bundle;

import base.tina.core.task.TaskService;

/**
 * An Activity with its own task service, made in onCreate, for the tasks and listeners it runs.
 */
public abstract class BaseActivity extends Activity {

	public TaskService mAService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAService = new TaskService();
	}
}
