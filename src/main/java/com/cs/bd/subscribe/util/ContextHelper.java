/*
 * Unwraps a Context by following ContextWrapper base contexts until it reaches a non-wrapper or a
 * wrapper with a null base; null input returns null.
 */
package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {

	public static Context getContextImpl(Context context) {
		Context tempContext = context;
		if (context != null) {
			while (tempContext instanceof ContextWrapper) {
				if (((ContextWrapper) tempContext).getBaseContext() != null)
					tempContext = ((ContextWrapper) tempContext).getBaseContext();
				else {
					break;
				}
			}
		}
		return tempContext;
	}
}
