/*
 * Queues download URLs and fetches them one at a time into a download folder under the app's files
 * directory. addDownloadTask(List) runs only in the main process. It skips URLs whose target file
 * already exists, enqueues the rest and then calls start. start works only on the queue head and
 * only over Wi-Fi. A finish, or a failure of type DownloadRetryFreeException, removes the head and
 * calls start again. Without Wi-Fi, start parks a listener on NetWorkStateReceiver that restarts
 * the queue once Wi-Fi connects.
 */
package com.cs.bd.subscribe.download;

import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
	 * Context of the first caller is the one kept.
	 */
	static volatile DownloadManager mInstance;

	Queue<DownloadTask> mDownloadQueue;

	private static final String DOWNLOAD_DIR = "download";
	private static final int RETRY_TIMES = 3;

	Context mContext;

	/**
	 * Static, so at most one connectivity listener is registered at a time; null means none is
	 * pending.
	 */
	private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;

	private DownloadManager(Context context) {
		mContext = context;
		mDownloadQueue = new LinkedBlockingQueue<>();
	}

	private void addDownloadTask(String url) {
		Logger.i("add DownloadTask -> " + url);
		DownloadTask task = new DownloadTask(url, getSaveFilePath(mContext, url));
		task.setRetryTimes(RETRY_TIMES);
		mDownloadQueue.add(task);
	}

	public static String getFileNameByUrl(String url) {
		return url.substring(url.lastIndexOf("/"), url.length());
	}

	public static DownloadManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (DownloadManager.class) {
				if (mInstance == null) {
					mInstance = new DownloadManager(context);
				}
			}
		}
		return mInstance;
	}

	public static String getSaveFilePath(Context context, String url) {
		// The leading slash of the name joins it to the folder, so the example above ends in
		// files/download/b.zip.
		return context.getFilesDir() + File.separator + DOWNLOAD_DIR + getFileNameByUrl(url);
	}

	private void registerNetWorkListener() {
		if (connectedListener == null) {
			connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
				@Override
				public void onConnected(boolean isWifi) {
					if (isWifi) {
						unRegisterNetWorkListener();
						start();
					}
				}
			};
			// Limits the listener to six connected broadcasts so it does not stay registered
			// indefinitely.
			connectedListener.setListenerTimes(6);
			NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);
		}
	}

	final void start() {
		DownloadTask task = mDownloadQueue.peek();
		if (task != null) {
			if (NetUtil.isWifiEnable(mContext)) {
				Logger.i("task startDownload -> " + task.toString());
				task.startDownload(new DownloadTask.DownloadCallBack() {
					@Override
					public void onFinish() {
						Logger.i("DownloadFinish -> " + task.toString());
						// Removing the task before recursing makes start pick the next one; once
						// the queue is empty, start unregisters the listener.
						mDownloadQueue.remove(task);
						start();
					}

					@Override
					public void onFail(Exception e) {
						Logger.i("DownloadFail -> " + task.toString() + e.toString());
						// Any other failure leaves the task at the head, and start is not called
						// again from here.
						if (e instanceof DownloadRetryFreeException) {
							mDownloadQueue.remove(task);
							start();
						}
					}

					@Override
					public void onPause() {
						Logger.i("DownloadPause -> " + task.toString());
					}
				});
			} else {
				registerNetWorkListener();
			}
		} else {
			unRegisterNetWorkListener();
		}
	}

	private void unRegisterNetWorkListener() {
		if (connectedListener != null) {
			NetWorkStateReceiver.getInstance(mContext).removeListener(connectedListener);
			connectedListener = null;
		}
	}

	public void addDownloadTask(List<String> list) {
		if (SystemUtils.isMainProcess(mContext)) {
			boolean hasEffectFile = false;
			for (String url : list) {
				String filePath = getSaveFilePath(mContext, url);
				if (FileUtil.isFileExist(filePath)) {
					Logger.i("File Already Download. url- > " + url);
					hasEffectFile = true;
				} else {
					addDownloadTask(url);
				}
			}

			// If no listed file was already present, the whole download folder is deleted before
			// start runs, removing any files left in it.
			if (!hasEffectFile) {
				Logger.i("Don't have effectFiles, clean the Download Directory");
				FileUtil.delFile(mContext.getFilesDir() + File.separator + DOWNLOAD_DIR);
			}
			start();
		} else {
			Logger.e("Only mainProcess allow to download file.");
		}

	}

	public void removeDownloadTask() {
		mDownloadQueue.poll();
	}

}
