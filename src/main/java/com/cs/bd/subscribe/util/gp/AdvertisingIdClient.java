/*
 * Binds to the Play services advertising id service and waits up to 10 s for its binder. It sends
 * one raw transaction with the interface token, reads the id string from the reply, and then
 * unbinds whatever the outcome. onServiceConnected is delivered on the main thread. Waiting for it
 * on that same thread would only ever time out, which is why the method refuses the main thread.
 */
package com.cs.bd.subscribe.util.gp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id straight from Google Play services' advertising id service, for when
 * the Play-services library cannot be called. It blocks, so it must not run on the main thread.
 */
class AdvertisingIdClient {

	static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	static final String SERVICE_PACKAGE = "com.google.android.gms";
	static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int TRANSACTION_GET_ID = 1;
	private static final long TIMEOUT_SECONDS = 10;

	static final class AdInfo {
		private final String mId;

		AdInfo(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// The capacity is 1, and offer drops any further binder instead of blocking the thread
		// that delivers it.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					binders.offer(service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		// bindService returns false when no matching service exists or the bind is refused.
		// Nothing was bound then, so the method throws without unbinding.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play services connection failed");
		}
		try {
			// poll returns null if no binder arrives within TIMEOUT_SECONDS.
			IBinder binder = binders.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("Google Play services connection timed out");
			}
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// The token must equal the descriptor the service checks, or the service rejects
				// the call.
				data.writeInterfaceToken(DESCRIPTOR);
				binder.transact(TRANSACTION_GET_ID, data, reply, 0);
				// readException rethrows any exception the service wrote into the reply, before
				// the id string is read.
				reply.readException();
				return new AdInfo(reply.readString());
			} finally {
				reply.recycle();
				data.recycle();
			}
		} finally {
			// Unbinds on success, on timeout and on transaction failure alike.
			context.unbindService(connection);
		}
	}
}
