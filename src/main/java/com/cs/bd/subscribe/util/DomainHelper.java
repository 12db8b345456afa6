/*
 * Reads an optional custom domain once, from the string resource cfg_commerce_custom_domain, while
 * the singleton is being built. It exposes the value as a parsed Uri. The resource is looked up
 * through ResourcesFinder on the innermost base context that getHostContext returns. Any failure
 * leaves the domain null.
 */
package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

public class DomainHelper {

    static final String CUSTOM_DOMAIN = "cfg_commerce_custom_domain";

    private Context mContext;
    private Uri mCustomDomain;
    private ResourcesFinder mResFinder;

    private static DomainHelper sInstance;

    public static DomainHelper getInstance(Context context) {
        if (sInstance == null) {

            synchronized (DomainHelper.class) {

                if (sInstance == null) {
                    sInstance = new DomainHelper(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Same unwrapping as ContextHelper.getContextImpl: it follows base contexts until it reaches a
     * non-wrapper or a null base.
     */
    static Context getHostContext(Context context) {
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

    private DomainHelper(Context context) {
        mContext = context.getApplicationContext();
        mResFinder = new ResourcesFinder(getHostContext(context));
        String customDomain = null;
        try {
            customDomain = mResFinder.getString(CUSTOM_DOMAIN);
            mCustomDomain = Uri.parse(customDomain);
        } catch (Throwable ignored) { // 解析出错的情况下，就置为Null
            mCustomDomain = null;
        }

        Logger.d("Custom Domain config is[" + customDomain + "] parsed is " + (mCustomDomain != null ? mCustomDomain.toString() : null));
    }

    public Uri getCustomDomain() {
        return mCustomDomain;
    }
}
