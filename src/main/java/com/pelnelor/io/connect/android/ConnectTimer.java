package com.pelnelor.io.connect.android;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.net.socket.SocketFeture;

/** Waits the feture's getNextDelay() seconds, then connects it through the filter unless single(). */
public class ConnectTimer extends Task {
	final SocketFeture feture;
	final IoFilter filter;

	public ConnectTimer(SocketFeture feture, IoFilter filter) {
		super(0);
		this.feture = feture;
		this.filter = filter;
	}

	@Override
	public void initTask() {
		isBloker = true;
	}

	@Override
	public void run() throws InterruptedException {
		Thread.sleep(feture.getNextDelay() * 1000L);
		if (!feture.single()) feture.connect(filter, feture);
	}
}
