package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the host app's resources by name, so the SDK reads settings the app ships.
 */
public class ResourcesFinder {

	private final Context mContext;

	public ResourcesFinder(Context context) {
		mContext = context;
	}

	/**
	 * Throws Resources.NotFoundException when the app has no string of that name.
	 */
	public String getString(String name) {
		Resources resources = mContext.getResources();
		int id = resources.getIdentifier(name, "string", mContext.getPackageName());
		return resources.getString(id);
	}
}
