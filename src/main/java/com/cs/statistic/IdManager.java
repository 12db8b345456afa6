/*
 * Resolves and caches two per-device identifiers: a generated 32-digit hex id kept under go_id and
 * the Google advertising id kept under ga_id. Each lookup tries the key_value table through
 * DataBaseProvider, then its shared value, then a file in a hidden directory on external storage,
 * and writes the id back to whichever of the table and file lacked it. Results live in static
 * fields, each guarded by its own lock so concurrent callers share one lookup. On the main thread,
 * when DataBaseProvider.checkIfGetValueFromOtherApps is true, the work goes to a background thread
 * and a placeholder string is returned at once.
 */
package com.cs.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cs.statistic.database.DataBaseProvider;
import com.cs.statistic.utiltool.UtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * ID 管理类
 */

class IdManager {

    /**
     * Placeholder doGetGOId hands back while the id is still being fetched; getGOId never caches a
     * stored value equal to it, so a later call looks again.
     */
    public static final String DEFAULT_GO_ID = "NOT-READY";
    /**
     * Fallback meaning no advertising id was found; it matches GoogleAdsIdTask's fallback and,
     * like DEFAULT_GO_ID, is never cached by getGoogleAdvertisingId.
     */
    public static final String DEFAULT_GOOGLE_ID = "UNABLE-TO-RETRIEVE";

    /**
     * Set once initGoogleAdvertisingId has run under sGaIdLock, so the lookup cascade runs at most
     * once per process even when it found nothing.
     */
    private static boolean sGoogleAdIdIsInited;

    /**
     * File names inside CACHEDIR; the constants themselves also serve as the monitors in
     * readIdFromSdCard and saveIdToSdCard.
     */
    private static final String GA_ID_FILE = "statistics_ga_id";

    private static final String GO_ID_FILE = "statistics_go_id";

    /**
     * Cached go id; once non-empty it is returned without taking sGoIdLock.
     */
    private static String sGoId;

    /**
     * Zero-length array used only as the monitor for go-id lookups; sGaIdLock plays the same role
     * for the advertising id, so the two lookups never block each other.
     */
    private static byte[] sGoIdLock = new byte[0];

    /**
     * Cached advertising id; null means not yet looked up, which is the condition
     * doGetGoogleAdvertisingId tests.
     */
    static String sGoogleId;

    private static byte[] sGaIdLock = new byte[0];

    /**
     * Evaluated once at class load from the external storage root; every id file path is this
     * prefix plus a file name.
     */
    private static String CACHEDIR = Environment.getExternalStorageDirectory().getPath() + "/.csproduct/";


    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; requiring the
     * trailing separator makes a sibling such as .csproduct2 fail, and an IOException counts as
     * outside.
     */
    private static boolean isInsideCacheDir(File file) {
        try {
            String base = new File(CACHEDIR).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks existence only, so an empty or unreadable file still counts as present and is not
     * rewritten.
     */
    private static boolean checkIdFromSdCard(String key) {
        File file = new File(CACHEDIR + key);
        return file.exists();
    }

    /**
     * A single task created at class load; an AsyncTask instance can be executed only once.
     */
    static AsyncTask<Context, Void, String> sGetGoogleAdsIDAsyncTask = new GoogleAdsIdTask();

    /**
     * Returns the cached go id, or fills the cache through the table, shared value, file cascade
     * and generates a new id when all three are empty. The main-thread branch returns NOT-READY
     * without waiting.
     */
    static String doGetGOId(Context context) {
        String goId = "NOT-READY";
        if (!TextUtils.isEmpty(sGoId)) {
            goId = sGoId;
        } else {
            // 从content provider里获取goId
            if (Looper.myLooper() != Looper.getMainLooper() || !DataBaseProvider.checkIfGetValueFromOtherApps(context)) {
                // The whole lookup and write-back runs under sGoIdLock so two threads can't each
                // generate and store a different id.
                synchronized (sGoIdLock)  {
                    boolean saveTodb = false;
                    boolean saveToSdCard = false;
                    // Checked again inside the lock because another thread may have filled sGoId
                    // while this one waited.
                    if (!TextUtils.isEmpty(sGoId)) {
                        return sGoId;
                    }
                    DataBaseProvider provider = new DataBaseProvider(context);
                    sGoId = provider.queryValueByKey("go_id"); //先从表中取
                    if (TextUtils.isEmpty(sGoId)) {
                        sGoId = provider.getSharedValue(context, "go_id");//表取不到就从xml里取
                        if (TextUtils.isEmpty(sGoId)) {
                            sGoId = readIdFromSdCard(context, GO_ID_FILE);//xml里面取不到就从sdcard去取
                            if (TextUtils.isEmpty(sGoId)) {//sdcard取不到，标记表和sdcard都为没有数据状态，下一步统一生成ID
                                saveTodb = true;
                                saveToSdCard = true;
                            } else {//sdcard获取到ID，下一步需要保存ID到表中
                                saveTodb = true;
                            }
                        } else {//xml里面取到了，判断sdcard，没取到就往sdcard存，取到就什么都不做
                            if (!checkIdFromSdCard(GO_ID_FILE)) {
                                saveToSdCard = true;
                            }
                            saveTodb = true;//往表存数据
                        }
                    } else {//表里取到就再判断sdcard是否为空
                        if (!checkIdFromSdCard(GO_ID_FILE)) {
                            saveToSdCard = true;//往sdcard存数据
                        }
                    }
                    //以上如果表/xml/sdcard都为空，才走下面的创建
                    if (TextUtils.isEmpty(sGoId)) {
                        // Reached only when the table, shared value and file all came up empty, in
                        // which case both save flags are already set, so the new id goes to the
                        // table and the file.
                        sGoId = generateGoId();
                    }
                    if (!TextUtils.isEmpty(sGoId)) {
                        if (saveTodb) {
                            provider.insertKeyAndValue("go_id", sGoId);
                        }
                        if (saveToSdCard) {
                            saveIdToSdCard(context, GO_ID_FILE, sGoId);
                        }
                    }
                }
                goId = sGoId;
            } else {
                // Main thread with values from other apps: the lookup is left to GoIdThread and
                // the NOT-READY placeholder is returned.
                new GoIdThread(context).start();
            }
        }
        return goId;
    }

    /**
     * Unlocked fast path when sGoogleId is non-null. After the one-time init, an empty result
     * yields DEFAULT_GOOGLE_ID, and later calls keep returning it until sGoogleId is set.
     */
    static String doGetGoogleAdvertisingId(Context context) {
        if (sGoogleId == null) {
            if (Looper.myLooper() != Looper.getMainLooper() || !DataBaseProvider.checkIfGetValueFromOtherApps(context)) {
                synchronized (sGaIdLock) {
                    if (!sGoogleAdIdIsInited) {
                        initGoogleAdvertisingId(context);
                        sGoogleAdIdIsInited = true;
                    }
                }
                if (TextUtils.isEmpty(sGoogleId)) {
                    return DEFAULT_GOOGLE_ID;
                }
            } else {
                // On the main thread the lookup moves to GoogleAdIdThread and the fallback is
                // returned at once.
                new GoogleAdIdThread(context).start();
                return "UNABLE-TO-RETRIEVE";
            }
        }
        return sGoogleId;
    }

    /**
     * Builds 32 random hex digits from a runtime-seeded java.util.Random, so 32 draws give 128
     * bits of Random output.
     */
    private static String generateGoId() {
        Random rand = new Random();
        return String.valueOf(randomHexString(rand, 32));
    }

    /**
     * Tries the cache, then DataBaseProvider.getGOId, and only when that is empty runs doGetGOId.
     * A stored value equal to NOT-READY is returned but not cached, so the next call asks again.
     */
    static String getGOId(Context context) {
        String goId = "";
        if (!TextUtils.isEmpty(sGoId)) {
            goId = sGoId;
            UtilTool.log("TestId","sGoId: " + sGoId);
        } else {
            goId = new DataBaseProvider(context).getGOId();
            if (TextUtils.isEmpty(goId)) {
                goId = doGetGOId(context);
            } else {
                if (!DEFAULT_GO_ID.equals(goId)) {
                    sGoId = goId;
                }
            }
            UtilTool.log("TestId","goId: " + goId);
        }
        return goId;
    }

    /**
     * Same order as getGOId for the advertising id; a stored UNABLE-TO-RETRIEVE is returned but
     * not cached.
     */
    static String getGoogleAdvertisingId(Context context) {
        String googleId = "";
        if (!TextUtils.isEmpty(sGoogleId)) {
            googleId = sGoogleId;
        } else {
            googleId = new DataBaseProvider(context).getGoogleAdvertisingId();
            if (TextUtils.isEmpty(googleId)) {
                googleId = doGetGoogleAdvertisingId(context);
            } else {
                if (!DEFAULT_GOOGLE_ID.equals(googleId)) {
                    sGoogleId = googleId;
                }
            }
        }
        return googleId;
    }

    /**
     * Called only under sGaIdLock from doGetGoogleAdvertisingId. Follows the same table, shared
     * value, file cascade as the go id but never generates a value: when all three are empty
     * sGoogleId stays empty and GoogleAdIdRetryThread is started with the same provider.
     */
    private static void initGoogleAdvertisingId(Context context) {
        boolean saveToDb = false;
        boolean saveToSdCard = false;
        DataBaseProvider provider = new DataBaseProvider(context);
        sGoogleId = provider.queryValueByKey("ga_id");
        if (TextUtils.isEmpty(sGoogleId)) {
            sGoogleId = provider.getSharedValue(context, "ga_id");
            if (TextUtils.isEmpty(sGoogleId)) {
                sGoogleId = readIdFromSdCard(context, GA_ID_FILE);
                if (TextUtils.isEmpty(sGoogleId)) {
                    saveToDb = true;
                    saveToSdCard = true;
                } else {
                    saveToDb = true;
                }
            } else {
                if (!checkIdFromSdCard(GA_ID_FILE)) {
                    saveToSdCard = true;
                }
                saveToDb = true;
            }
        } else {
            if (!checkIdFromSdCard(GA_ID_FILE)) {
                saveToSdCard = true;
            }
        }
        if (!TextUtils.isEmpty(sGoogleId)) {
            // Here the file is written before the table, the reverse of doGetGOId; the two writes
            // do not depend on each other.
            if (saveToSdCard) {
                saveIdToSdCard(context, GA_ID_FILE, sGoogleId);
            }
            if (saveToDb) {
                provider.insertKeyAndValue("ga_id", sGoogleId);
            }
        }
        if (TextUtils.isEmpty(sGoogleId)) {
            new GoogleAdIdRetryThread(context, provider).start();
        }
    }

    /**
     * Each of numchars draws of nextInt(16) becomes one hex character, for example a draw of 10
     * becomes a.
     */
    private static String randomHexString(Random rand, int numchars) {
        StringBuilder sb = new StringBuilder();
        String idString = null;
        try {
            for (int i = 0; i < numchars; i++) {
                sb.append(Integer.toHexString(rand.nextInt(16)));
            }
            idString = sb.toString();
            idString = idString.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idString;
    }

    /**
     * Returns the trimmed UTF-8 text of the file with line breaks removed, or null when the file
     * is missing, empty or unreadable.
     */
    private static String readIdFromSdCard(Context context, String fileName) {
        String result = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        // 以文件名对应的字符串常量作为锁，与saveIdToSdCard共用
        String key = "default";
        // The monitor is taken from the constant rather than fileName so that an equal but
        // distinct String still locks the same interned literal; any other name shares the literal
        // default.
        if (fileName.equals(GO_ID_FILE)) {
            key = GO_ID_FILE;
        } else if (fileName.equals(GA_ID_FILE)) {
            key = GA_ID_FILE;
        }
        synchronized (key) {
            File file = new File(CACHEDIR + fileName);
            if (file.exists()) {
                try {
                    in = new FileInputStream(file);
                    // A single read of up to 1024 bytes; anything past the first chunk is ignored,
                    // which leaves room for a 32-character id.
                    int length = in.read(buffer);
                    if (length > 0) {
                        byte[] content = new byte[length];
                        for (int i = 0; i < length; i++) {
                            content[i] = buffer[i];
                        }
                        String idString = new String(content, "utf-8");
                        idString = idString.trim();
                        if (content != null) {
                            if (idString.contains("\r\n")) {
                                idString = idString.replaceAll("\r\n", "");
                            }
                            if (idString.contains("\n")) {
                                idString = idString.replaceAll("\n", "");
                            }
                        }
                        result = idString;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Package-visible so StaticDataContentProvider.call can run it. Does nothing unless
     * WRITE_EXTERNAL_STORAGE is granted to the context. The file is replaced, not appended to,
     * since a FileOutputStream opened without append truncates it.
     */
    static void saveIdToSdCard(Context context, String fileName, String id) {
        UtilTool.logStatic("saveIdToSdCard fileName: " + fileName);
        int status = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        UtilTool.logStatic("saveIdToSdCard status: " + status);
        if (status == PackageManager.PERMISSION_GRANTED) {
            FileOutputStream out = null;
            String key = "default";
            if (fileName.equals(GO_ID_FILE)) {
                key = GO_ID_FILE;
            } else if (fileName.equals(GA_ID_FILE)) {
                key = GA_ID_FILE;
            }
            synchronized (key) {
                File file = new File(CACHEDIR + fileName);
                // Rejects names that resolve outside CACHEDIR, for example ../x passed in through
                // the provider's call extras.
                if (!isInsideCacheDir(file)) {
                    return;
                }
                UtilTool.createNewFile(file.getAbsolutePath(),false);
                try {
                    out = new FileOutputStream(file);
                    out.write(id.getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
