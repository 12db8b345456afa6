/*
 * Decides once per process whether the host app's boolean resource cfg_commerce_is_new_url is
 * true. The answer is cached in a static tri-state, so later isNew calls skip the resource lookup.
 * getHostContext first unwraps wrapper contexts so that the lookup uses the innermost base
 * context's resources and package name.
 */
package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;

public class ServerAdCfg {
    private static final String KEY = "cfg_commerce_is_new_url";
    private static final byte UNDEF = 0;
    private static final byte NEW = 1;
    private static final byte OLD = 2;

    private static int mState = UNDEF;

    static Context getHostContext(Context context) {
        if (null == context) {
            return context;
        }

        Context baseContext = context;
        while (baseContext instanceof ContextWrapper && ((ContextWrapper) baseContext).getBaseContext() != null) {
            baseContext = ((ContextWrapper) baseContext).getBaseContext();
        }

        return baseContext;
    }

    public static boolean isNew(Context context) {
        if (UNDEF == mState) {
            synchronized (ServerAdCfg.class) {
                if (UNDEF == mState) {
                    context = getHostContext(context);

                    final Resources resources = context.getResources();
                    // getIdentifier returns 0 when the resource is absent, which makes getBoolean
                    // throw NotFoundException and yields OLD.
                    int cfgId = resources.getIdentifier(KEY, "bool", context.getPackageName());
                    try {
                        mState = resources.getBoolean(cfgId) ? NEW : OLD;
                    } catch (Resources.NotFoundException rnfe) {
                        Log.w("ServerCfg", rnfe);
                        mState = OLD;
                    } catch (Throwable t) {
                        // Any other failure still fixes the state to OLD before rethrowing, so
                        // later calls return false instead of retrying.
                        mState = OLD;
                        throw t;
                    }
                }
            }
        }
        return NEW == mState;
    }
}
