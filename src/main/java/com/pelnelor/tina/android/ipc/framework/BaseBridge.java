package com.pelnelor.tina.android.ipc.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Client end of the bridge to the SDK service, over a Messenger.
 * <ul>
 * <li>startBind(action) binds the service of this package that answers Intent(action); its
 * onBind returns the IBinder of a Messenger.</li>
 * <li>Once connected, the bridge sends Message{what=REGISTER_CLIENT, replyTo=client}; the
 * service sends every update to the registered replyTo Messengers as Message{what=update code,
 * data=Bundle}, and they reach onReceiveUpdate(what, data) on the looper of the given handler
 * (the main looper without one).</li>
 * <li>sendCMD(code, bundle) sends Message{what=code, data=bundle, replyTo=client}; commands sent
 * before the connection are kept and sent once it is made.</li>
 * </ul>
 */
public abstract class BaseBridge {
	private static final String TAG = "BaseBridge";
	/** what of the message that registers a client's replyTo Messenger with the service */
	public static final int REGISTER_CLIENT = Integer.MIN_VALUE;

	protected final Context context;
	protected final IBridge bridge;
	private final Messenger client;
	private final ArrayList<Message> pending = new ArrayList<Message>();
	private Messenger service;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder == null) {
				return;
			}
			synchronized (BaseBridge.this) {
				service = new Messenger(binder);
				Message register = Message.obtain(null, REGISTER_CLIENT);
				register.replyTo = client;
				pending.add(0, register);
				flush();
			}
			onRemoteConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (BaseBridge.this) {
				service = null;
			}
			onRemoteConnectedEx();
		}
	};

	public BaseBridge(Context context, IBridge bridge, Handler handler) {
		this.context = context;
		this.bridge = bridge;
		Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
		this.client = new Messenger(new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				msg.getData().setClassLoader(BaseBridge.class.getClassLoader()); // the SDK's Parcelables, e.g. Message_History
				onReceiveUpdate(msg.what, msg.getData());
			}
		});
	}

	/**
	 * Binds the service answering action in this package, creating it if needed. When nothing
	 * can be bound, onRemoteConnectedEx() is called and the bridge stays off.
	 */
	public synchronized void startBind(String action) {
		if (bound || action == null) {
			return;
		}
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		try {
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (RuntimeException e) {
			Log.w(TAG, "bind " + action, e);
		}
		if (!bound) {
			try {
				context.unbindService(connection);
			} catch (RuntimeException e) {
				// nothing was bound
			}
			onRemoteConnectedEx();
		}
	}

	/** True once the service is bound (the connection may still be pending). */
	public synchronized boolean isBridgeOn() {
		return bound;
	}

	/** Sends the command to the service, or keeps it until the service is connected. */
	public synchronized void sendCMD(int code, Bundle data) {
		Message msg = Message.obtain(null, code);
		if (data != null) {
			msg.setData(data);
		}
		msg.replyTo = client;
		pending.add(msg);
		flush();
	}

	private void flush() {
		while (service != null && !pending.isEmpty()) {
			try {
				service.send(pending.get(0));
				pending.remove(0);
			} catch (RemoteException e) {
				Log.w(TAG, "service gone", e);
				service = null;
			}
		}
	}

	/** An update (code, data) sent by the service. */
	protected abstract void onReceiveUpdate(int code, Bundle data);

	/** The service is connected. */
	protected abstract void onRemoteConnected();

	/** The service could not be bound, or its connection was lost. */
	protected abstract void onRemoteConnectedEx();
}
