package com.pelnelor.tina.android.ipc.framework;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import base.tina.core.task.TaskService;

import java.util.ArrayList;

/**
 * Service end of the bridge (see BaseBridge): onBind returns the binder of a Messenger. A message
 * with what == BaseBridge.REGISTER_CLIENT registers its replyTo; any other message is a client
 * command handed to onClientCommand(code, data) on the main thread. updateClient(code, data)
 * sends Message{what=code, data} to every registered client.
 */
public abstract class BaseService extends Service {
	private static final String TAG = "BaseService";

	/** The local task service, made in onCreate. */
	public TaskService mAService;
	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private Messenger messenger;

	@Override
	public void onCreate() {
		super.onCreate();
		mAService = new TaskService();
		messenger = new Messenger(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == BaseBridge.REGISTER_CLIENT) {
					if (msg.replyTo != null) {
						synchronized (clients) {
							if (!clients.contains(msg.replyTo)) {
								clients.add(msg.replyTo);
							}
						}
						onClientRegistered();
					}
				} else {
					msg.getData().setClassLoader(BaseService.class.getClassLoader()); // a client's Parcelables, e.g. pabContactInfo
					onClientCommand(msg.what, msg.getData());
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	/** Sends an update to every registered client; a client that is gone is dropped. */
	public void updateClient(int code, Bundle data) {
		Messenger[] to;
		synchronized (clients) {
			to = clients.toArray(new Messenger[clients.size()]);
		}
		for (Messenger client : to) {
			Message msg = Message.obtain(null, code);
			if (data != null) {
				msg.setData(data);
			}
			try {
				client.send(msg);
			} catch (RemoteException e) {
				Log.w(TAG, "client gone", e);
				synchronized (clients) {
					clients.remove(client);
				}
			}
		}
	}

	/** A client has registered (its first updates may follow). */
	protected void onClientRegistered() {
	}

	/** A command (client code, bundle) sent by a client's BaseBridge.sendCMD. */
	protected abstract void onClientCommand(int code, Bundle data);
}
