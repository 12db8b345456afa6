/*
 * Tests how IdManager makes, stores and recovers the GO id and the Google advertising id. It uses
 * the key-value table, the id files and a GoIdThread that asks another app's bound
 * StatisticsService. It also tests how StaticDataContentProvider serves its tables and call
 * methods, and what StatisticsService returns. IdManager keeps ids in static fields and the id
 * files outlive a test, so setUp clears both before every test. The write-storage permission is
 * granted so the id files can be written.
 */
package com.cs.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.cs.statistic.database.DataBaseProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this permission the id files checked below could not be written.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        resetIds();
        idFile("statistics_go_id").delete();
        idFile("statistics_ga_id").delete();
    }

    /**
     * Nulls sGoId and sGoogleId and sets sGoogleAdIdIsInited to false. Only that name starts with
     * "sGoogleAd", so sGoogleId still gets null.
     */
    private static void resetIds() throws Exception {
        for (String name : new String[]{"sGoId", "sGoogleId", "sGoogleAdIdIsInited"}) {
            Field field = IdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.startsWith("sGoogleAd") ? (Object) false : null);
        }
    }

    /**
     * Appends the file name to CACHEDIR's string form with no separator added, so CACHEDIR's own
     * value decides the directory.
     */
    private static File idFile(String name) throws Exception {
        Field dir = IdManager.class.getDeclaredField("CACHEDIR");
        dir.setAccessible(true);
        return new File(dir.get(null) + name);
    }

    /**
     * Takes a snapshot of live threads of one class; tests diff a before and after snapshot to
     * find the threads a single call started.
     */
    private static Set<Thread> threads(Class<?> type) {
        Set<Thread> found = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread)) {
                found.add(thread);
            }
        }
        return found;
    }

    @Test
    public void goIdIsMadeOnceSavedToTableAndFileAndKept() throws Exception {
        String id = IdManager.getGOId(app);
        // A freshly made id is 32 lowercase hex characters.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, new DataBaseProvider(app).queryValueByKey("go_id"));
        assertEquals(id, new String(Files.readAllBytes(idFile("statistics_go_id").toPath()), "utf-8"));
        // With the cache cleared and the file gone, the id is recovered from the table and the
        // file is written again.
        resetIds();
        idFile("statistics_go_id").delete();
        assertEquals(id, IdManager.getGOId(app));
        assertTrue(idFile("statistics_go_id").exists());
    }

    @Test
    public void goIdFromFileGoesToTable() throws Exception {
        File file = idFile("statistics_go_id");
        file.getParentFile().mkdirs();
        // The file holds a trailing newline, yet the id read back and copied into the table has
        // none.
        Files.write(file.toPath(), "0123456789abcdef0123456789abcdef\n".getBytes("utf-8"));
        assertEquals("0123456789abcdef0123456789abcdef", IdManager.getGOId(app));
        assertEquals("0123456789abcdef0123456789abcdef", new DataBaseProvider(app).queryValueByKey("go_id"));
    }

    @Test
    public void goIdSharedByOtherAppIsFetchedOnGoIdThreadFromMainThread() throws Exception {
        // Registers another package that exposes StatisticsService under
        // ACTION_STATISTICS_SERVICE, and binds it to a stub that answers only "go_id".
        ComponentName other = new ComponentName("com.other.game", StatisticsService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForService(other,
                new IntentFilter(DataBaseProvider.ACTION_STATISTICS_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(other, new IStatisticsInterface.Stub() {
            @Override
            public String getSharedValue(String key) {
                return "go_id".equals(key) ? "fedcba9876543210fedcba9876543210" : null;
            }
        });
        Set<Thread> before = threads(GoIdThread.class);
        // On the main thread getGOId does not wait: it returns DEFAULT_GO_ID and starts exactly
        // one GoIdThread.
        assertEquals(IdManager.DEFAULT_GO_ID, IdManager.getGOId(app));
        Set<Thread> started = threads(GoIdThread.class);
        started.removeAll(before);
        assertEquals(1, started.size());
        Thread thread = started.iterator().next();
        // Binding results are delivered through the main looper, so the loop keeps idling it while
        // the thread runs; join(10) only waits briefly between idles.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        // After the thread ends, the fetched id is cached and saved to the table and to the file.
        assertEquals("fedcba9876543210fedcba9876543210", IdManager.getGOId(app));
        assertEquals("fedcba9876543210fedcba9876543210", new DataBaseProvider(app).queryValueByKey("go_id"));
        assertTrue(idFile("statistics_go_id").exists());
    }

    @Test
    public void gaIdIsTheStoredOneElseUnableToRetrieveWithRetryThread() throws Exception {
        Set<Thread> before = threads(GoogleAdIdRetryThread.class);
        // With nothing stored, the call returns DEFAULT_GOOGLE_ID and starts exactly one
        // GoogleAdIdRetryThread.
        assertEquals(IdManager.DEFAULT_GOOGLE_ID, IdManager.getGoogleAdvertisingId(app));
        Set<Thread> started = threads(GoogleAdIdRetryThread.class);
        started.removeAll(before);
        assertEquals(1, started.size());

        resetIds();
        // Once a ga_id is in the table, that value is returned and also written to its file.
        new DataBaseProvider(app).insertKeyAndValue("ga_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", IdManager.getGoogleAdvertisingId(app));
        assertTrue(idFile("statistics_ga_id").exists());
    }

    @Test
    public void providerReachesEachTableOnlyInMainProcess() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // URIs and column names pair up by index; each table gets one row that is inserted,
        // updated, queried and deleted.
        Uri[] uris = {StaticDataContentProvider.sNewUrl, StaticDataContentProvider.sCtrlInfoUrl,
                StaticDataContentProvider.sActivityLifecycleUrl, StaticDataContentProvider.sKeyValueUrl};
        String[] columns = {"data", "data", "name", "value"};
        for (int i = 0; i < uris.length; i++) {
            ContentValues values = new ContentValues();
            values.put(columns[i], "a");
            // Insert returns the very URI it was given, not a row URI.
            assertEquals(uris[i], resolver.insert(uris[i], values));
            values.put(columns[i], "b");
            assertEquals(1, resolver.update(uris[i], values, columns[i] + "=?", new String[]{"a"}));
            try (Cursor cursor = resolver.query(uris[i], new String[]{columns[i]}, null, null, null)) {
                assertTrue(cursor.moveToNext());
                assertEquals("b", cursor.getString(0));
            }
            assertEquals(1, resolver.delete(uris[i], columns[i] + "=?", new String[]{"b"}));
        }
        // A path the provider does not match gives null for insert and query and 0 for update and
        // delete.
        Uri unknown = StaticDataContentProvider.getUri("com.pusher.cion.dozer.staticsdkprovider", "nothing");
        assertNull(resolver.insert(unknown, new ContentValues()));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.update(unknown, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(unknown, null, null));

        String process = StatisticsManager.sCurrentProcessName;
        // Changing the recorded process name makes even a known URI return null, so the tables are
        // served only in the main process; finally restores the name for later steps.
        StatisticsManager.sCurrentProcessName = process + ":remote";
        try {
            assertNull(resolver.query(StaticDataContentProvider.sKeyValueUrl, null, null, null, null));
        } finally {
            StatisticsManager.sCurrentProcessName = process;
        }

        Bundle extras = new Bundle();
        extras.putString(StaticDataContentProvider.KEY_FILE_NAME, "statistics_ga_id");
        extras.putString(StaticDataContentProvider.KEY_ID, "ga-from-call");
        // saveIdToSdCard writes KEY_ID into the file named by KEY_FILE_NAME.
        resolver.call(StaticDataContentProvider.sCallUrl, "saveIdToSdCard", null, extras);
        assertEquals("ga-from-call", new String(Files.readAllBytes(idFile("statistics_ga_id").toPath()), "utf-8"));
        String goId = resolver.call(StaticDataContentProvider.sCallUrl, "getGOId", null, null)
                .getString(StaticDataContentProvider.KEY_GO_ID);
        assertEquals(goId, new DataBaseProvider(app).queryValueByKey("go_id"));
        // The advertising id saved only to the file is returned, since the cache and table are
        // empty.
        assertEquals("ga-from-call", resolver.call(StaticDataContentProvider.sCallUrl, "getGoogleAdvertisingId",
                null, null).getString(StaticDataContentProvider.KEY_GA_ID));
    }

    @Test
    public void boundServiceReadsKeyValueTable() throws Exception {
        new DataBaseProvider(app).insertKeyAndValue("go_id", "0123456789abcdef0123456789abcdef");
        // Wraps the binder from onBind in asInterface, as a client would. Lookups read the
        // key-value table, and a missing key gives null.
        IStatisticsInterface service = IStatisticsInterface.Stub.asInterface(
                Robolectric.buildService(StatisticsService.class).create().get().onBind(null));
        assertEquals("0123456789abcdef0123456789abcdef", service.getSharedValue("go_id"));
        assertNull(service.getSharedValue("missing"));
        // Returns false here, where no other app is registered with the service.
        assertFalse(DataBaseProvider.checkIfGetValueFromOtherApps(app));
    }
}
