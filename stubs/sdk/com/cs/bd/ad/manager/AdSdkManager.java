// Stand-in for the maker's ad SDK (com.cs.bd.ad): its init flag and the listener types a load
// reports to. No ad server is reached.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    /** Set by AdSdkApi.initSDK. */
    public static boolean sIsInit = false;

    /** What a load ends in: the loaded module, or a failure code. */
    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isCache, AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);
    }

    /** Handed to a load by its caller; the stand-in asks it nothing. */
    public interface IAdControlInterceptor {
    }
}
