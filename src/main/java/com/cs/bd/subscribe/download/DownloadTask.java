/*
 * startDownload queues the work on one executor that all tasks share. Downloads therefore run one
 * at a time, in the order they were started. The worker calls download() until it succeeds, throws
 * DownloadRetryFreeException, or uses up 1 + mRetryTimes attempts. It then calls onFinish or
 * onFail on the worker thread.
 */
package com.cs.bd.subscribe.download;

import com.cs.bd.subscribe.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL over HTTP into a file, on a background thread. The body goes to a ".tmp"
 * file first, which is renamed once complete, so a broken download never counts as already there.
 * A failure is retried up to the retry times; a 4xx answer fails at once with
 * DownloadRetryFreeException.
 */
public class DownloadTask {

	/**
	 * A single thread for every task, so one slow download delays the start of all later ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final int TIMEOUT_MILLIS = 15000;

	private final String mUrl;
	private final String mPath;
	/**
	 * The default of 0 means one attempt; a value of 2 allows up to three.
	 */
	private int mRetryTimes;

	public interface DownloadCallBack {
		void onFinish();

		void onFail(Exception e);

		void onPause();
	}

	public DownloadTask(String url, String path) {
		mUrl = url;
		mPath = path;
	}

	public void setRetryTimes(int retryTimes) {
		mRetryTimes = retryTimes;
	}

	public void startDownload(final DownloadCallBack callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Exception failure = null;
				for (int attempt = 0; attempt <= mRetryTimes; attempt++) {
					try {
						download();
						// The callbacks run on the executor thread, not on the main thread.
						callBack.onFinish();
						return;
					} catch (DownloadRetryFreeException e) {
						failure = e;
						// The break skips any attempts that are left.
						break;
					} catch (Exception e) {
						Logger.w("download attempt " + attempt + " failed -> " + DownloadTask.this, e);
						failure = e;
					}
				}
				// failure holds the last attempt's exception. A negative retry count runs no
				// attempt and passes null.
				callBack.onFail(failure);
			}
		});
	}

	private void download() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			int code = connection.getResponseCode();
			// A 4xx answer is not retried. Any other code except 200, such as 500, becomes an
			// IOException and is retried.
			if (code >= 400 && code < 500) {
				throw new DownloadRetryFreeException("HTTP " + code + " for " + mUrl);
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + mUrl);
			}
			File file = new File(mPath);
			File tmp = new File(mPath + ".tmp");
			File dir = file.getParentFile();
			// A null parent means the path has no directory part, so there is nothing to create.
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create " + dir);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("Cannot rename " + tmp + " to " + file);
			}
		} finally {
			// The connection is disconnected on every path, including when a status exception is
			// thrown.
			connection.disconnect();
		}
	}

	@Override
	public String toString() {
		return "DownloadTask{url=" + mUrl + ", path=" + mPath + ", retryTimes=" + mRetryTimes + "}";
	}
}
