package com.cs.bd.subscribe.util.gp;

import android.content.Context;

/**
 * Holds the Google advertising id. Creating it starts GAIdRetrieveTask on a thread of its own;
 * the id is null until the task has stored it.
 */
public class GAId {

	final Context mContext;
	String mAdvertisingId;

	public GAId(Context context) {
		mContext = context.getApplicationContext();
		new Thread(new GAIdRetrieveTask(this), "GAIdRetrieveTask").start();
	}

	public synchronized String getAdvertisingId() {
		return mAdvertisingId;
	}
}
