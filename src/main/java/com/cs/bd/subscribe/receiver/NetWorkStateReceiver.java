/*
 * A singleton broadcast receiver that passes connectivity-change broadcasts to a list of
 * listeners, each allowed a limited number of calls. It registers itself for CONNECTIVITY_ACTION
 * when a listener is added and unregisters once the list empties. The list can empty through
 * removeListener or through listeners running out of calls in onReceive. hadRegister tracks the
 * registration, so repeated adds or removals never register or unregister twice.
 */
package com.cs.bd.subscribe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.subscribe.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {

	private static NetWorkStateReceiver netWorkStateReceiver;
	private List<NetWorkConnectedListener> listeners;
	private Context mContext;
	/**
	 * Guards register and unRegister, since Android throws when unregistering a receiver that is
	 * not registered.
	 */
	private boolean hadRegister = false;

	private NetWorkStateReceiver(Context context) {
		mContext = context;
		listeners = new ArrayList<>();
	}

	public static NetWorkStateReceiver getInstance(Context context) {
		if (netWorkStateReceiver == null) {
			synchronized (NetWorkStateReceiver.class) {
				if (netWorkStateReceiver == null) {
					netWorkStateReceiver = new NetWorkStateReceiver(context);
				}
			}
		}
		return netWorkStateReceiver;
	}

	private void register(Context context) {
		if (!hadRegister) {
			Logger.i("Register NetWorkState Listener");
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registers the singleton itself, so broadcasts reach this same instance's listener
			// list.
			context.registerReceiver(netWorkStateReceiver, filter);
			hadRegister = true;
		}
	}

	public void addListener(NetWorkConnectedListener listener) {
		Logger.i("Add NetWorkState Listener");
		listeners.add(listener);
		register(mContext);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected = false;
		// 获得网络连接服务
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Network[] allNetworks = connectivityManager.getAllNetworks();
			for (int i = 0; i < allNetworks.length; i++) {
				NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
				if (networkInfo != null && networkInfo.isConnected()) {
					isConnected = true;
					break;
				}
			}
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
				isConnected = true;
			}
		}

		if (isConnected) {
			Logger.i("NetWorkState Change");
			boolean isWifi = NetUtil.isWifiEnable(context);
			// Iterates over a copy because onConnected may call removeListener, as the listener in
			// DownloadManager does. Changing the list mid-loop would otherwise make the iterator
			// throw.
			Iterator<NetWorkConnectedListener> iterator = new ArrayList<>(listeners).iterator();
			while (iterator.hasNext()) {
				NetWorkConnectedListener listener = iterator.next();
				// A listener is called once per connected broadcast until its count reaches zero,
				// and it is dropped on the next broadcast. With the default of 3 it runs on three
				// broadcasts and is removed on the fourth.
				if (listener.getListenerTimes() == 0) {
					listeners.remove(listener);//执行完可以执行的次数，执行下次
					continue;
				}
				listener.listenerTimes--;
				listener.onConnected(isWifi);
			}
		}

		// Checked after disconnect broadcasts too, so an empty list always ends the registration.
		if (listeners.size() == 0) {
			unRegister(mContext);
		}

	}

	public void removeListener(NetWorkConnectedListener listener) {
		Logger.i("Remove NetWorkState Listener");
		listeners.remove(listener);
		if (listeners.size() == 0) {
			unRegister(mContext);
		}
	}

	public void unRegister(Context context) {
		if (hadRegister) {
			Logger.i("UnRegister NetWorkState Listener");
			context.unregisterReceiver(netWorkStateReceiver);
			hadRegister = false;
		}
	}

	public static abstract class NetWorkConnectedListener {
		/**
		 * Remaining calls; onReceive decrements this field directly through nested-class access.
		 */
		private int listenerTimes = 3;

		int getListenerTimes() {
			return listenerTimes;
		}

		/**
		 * 设置最大的调用次数，保证Listener不常驻
		 */
		public void setListenerTimes(int times) {
			// Values below 1 are ignored and the previous count stays.
			if (times >= 1)
				this.listenerTimes = times;
		}

		public abstract void onConnected(boolean isWifi);
	}

}
