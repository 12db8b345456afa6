/*
 * Reads the install referrer from Google Play's Install Referrer library and pushes it into
 * GaTrackerImpl as if the referrer broadcast had arrived. The work starts in the singleton's
 * constructor, only in the main process and only while the informed flag in the bc_IR_API
 * preferences is unset; invoke then runs on the main thread. A listener retries the connection on
 * failure. Once a referrer is delivered, setInformed stores the flag so that later launches skip
 * the query.
 */
package com.cs.bd.buychannel.track;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

/**
 * Google Referrer API library 的拓展类
 * <br>使用时机：
 * <br>1. 在主进程启动时，尝试以包装的方式调用 Google 的 Referrer API
 * <br>2. 若调用 API 失败，则什么都不做
 * <br>3. 若调用成功，则会模拟调用 BR 以发出渠道信息
 * <br><br><br>
 * <br>1.Enum error codes<br><br>
 * InstallReferrerClient.InstallReferrerResponse.OK
 * <br>InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED
 * <br>InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE
 * <br><br>2. Public methods
 * <br>startConnection
 * <br>isReady
 * <br>getInstallReferrer
 * <br>endConnection
 */

public class InstallReferrerAPI {
    /**
     * Budget of reconnect attempts within one invoke, shared by service disconnects and
     * SERVICE_UNAVAILABLE replies.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final String FILE = "bc_IR_API";
    private static final String KEY = "informed";

    /**
     * Null until the first probe, then the cached result of whether the library classes are
     * present.
     */
    private static Boolean sIsLibrarySupported = null;

    private Context mContext;

    private static volatile InstallReferrerAPI sInstance;

    public static InstallReferrerAPI getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InstallReferrerAPI.class) {
                if (sInstance == null) {
                    sInstance = new InstallReferrerAPI(context);
                }
            }
        }
        return sInstance;
    }

    private InstallReferrerAPI(Context context) {
        // Keeping the application context avoids holding a caller's activity in the static
        // singleton.
        mContext = context.getApplicationContext();

        // 仅在主进程生效
        if (!mContext.getPackageName().equals(AppUtils.getCurrProcessName(mContext))) {
            LogUtils.w("buychannelsdk", "[InstallReferrerAPI::init] not effective in non-Main Process!");
            return;
        }

        if (isInformed()) {
            LogUtils.i("buychannelsdk", "[InstallReferrerAPI::init] referrer already informed before, ignored!");
            return;
        }

        executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                invoke();
            }
        });
    }

    private void executeOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper, otherwise posts to the main thread, so
        // invoke may run after the constructor returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(runnable);
        }
    }

    final void invoke() {
        if (!isLibrarySupported()) {
            LogUtils.w("buychannelsdk", "[InstallReferrerAPI::invoke] API library is not supported!");
            return;
        }

        LogUtils.i("buychannelsdk", "[InstallReferrerAPI::invoke] API library is supported! " + "start using API...");

        final InstallReferrerClient client = InstallReferrerClient.newBuilder(mContext).build();
        client.startConnection(new InstallReferrerStateListener() {
            int mRetryCount = 0;
            boolean mIsDone = false;

            /*
             * 未完成且未超过重试次数时，再次尝试连接；
             * 否则断开连接。
             */
            private boolean mayTryReconnectOrDisconnect() {
                boolean isReconnected = false;
                // Reconnects while the result is not yet final and fewer than MAX_RETRY_COUNT
                // retries were used; with 10 allowed, the eleventh failure ends the connection
                // instead.
                if (!mIsDone && mRetryCount < MAX_RETRY_COUNT) {
                    mRetryCount++;

                    client.startConnection(this);

                    isReconnected = true;
                } else {
                    client.endConnection();

                    isReconnected = false;
                }
                return isReconnected;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.

                mayTryReconnectOrDisconnect();
            }

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // OK and FEATURE_NOT_SUPPORTED are final, so they set mIsDone and the following
                // helper call ends the connection; SERVICE_UNAVAILABLE leaves it unset and
                // retries. Other codes are ignored.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = client.getInstallReferrer();

                            informBroadcastReceiver(response.getInstallReferrer());

                            // The flag is written only after the referrer was handed on; a
                            // RemoteException skips it, so the next process start queries again,
                            // while this connection still closes.
                            setInformed();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        mIsDone = true;

                        mayTryReconnectOrDisconnect();

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.

                        LogUtils.w("buychannelsdk", "[InstallReferrerAPI::invoke] API not available on the current "
                                + "Play Store app.");

                        mIsDone = true;

                        mayTryReconnectOrDisconnect();

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.

                        LogUtils.w("buychannelsdk", "[InstallReferrerAPI::invoke] Connection couldn't be established, " +
                                "SERVICE_UNAVAILABLE.");

                        mayTryReconnectOrDisconnect();

                        break;
                }
            }
        });
    }

    /**
     * The intent carries the referrer and a tag naming this class. It is passed straight to
     * GaTrackerImpl.onReceive on the calling thread instead of being broadcast, so the duplicate
     * check and init handling there still apply.
     */
    final void informBroadcastReceiver(String referrerUrl) {
        LogUtils.i("buychannelsdk", "[InstallReferrerAPI::inform] referrerUrl is " + referrerUrl);

        // Build a intent to simulate BR
        Intent intent = new Intent(GaTrackerImpl.ACTION_INSTALL_REFERRER);
        intent.putExtra(GaTrackerImpl.EXTRA_REFERRER, referrerUrl);
        intent.putExtra(GaTrackerImpl.EXTRA_TAG, "InstallReferrerAPI");

        GaTrackerImpl.onReceive(mContext, intent);
    }

    private static boolean isLibrarySupported() {
        if (sIsLibrarySupported == null) {
            try {
                // Constructing ReferrerDetails is only a probe: if the library is not on the
                // classpath, the class lookup throws NoClassDefFoundError and support is cached as
                // false.
                new ReferrerDetails(null);
                sIsLibrarySupported = true;
            } catch (NoClassDefFoundError e) {
                sIsLibrarySupported = false;
            }
        }
        return sIsLibrarySupported;
    }

    private boolean isInformed() {
        SharedPreferences prefs = mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY, false);
    }

    final void setInformed() {
        SharedPreferences prefs = mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // apply writes asynchronously, which is enough because the flag is read only in the
        // constructor, and that runs once per process.
        prefs.edit().putBoolean(KEY, true).apply();
    }
}
