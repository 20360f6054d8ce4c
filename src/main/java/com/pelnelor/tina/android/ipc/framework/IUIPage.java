package com.pelnelor.tina.android.ipc.framework;

import android.view.View;

import base.tina.core.task.infc.IDisposable;

/**
 * A page shown inside a BaseActivity.
 */
public interface IUIPage extends IDisposable {

	View getView();

	/** True when the page consumed the back key. */
	boolean handleBack();

	/** True when the page is kept in the back history. */
	boolean isHistoryInclude();
}
