package com.cs.bd.subscribe.download;

/**
 * A download failure that trying again cannot mend (the server refused the URL), so the task is
 * dropped instead of retried.
 */
public class DownloadRetryFreeException extends Exception {

	public DownloadRetryFreeException(String message) {
		super(message);
	}
}
