/*
 * Checks the two request-counter tables in the app database. ReqCountTableChargeLocker keeps one
 * row per gaid. ReqCountTableAdSdk keys rows by gaid and position, so one gaid can hold separate
 * counters. Inserts and updates report success as a boolean and answer false to null, and a query
 * for an unknown key gives null.
 */
package com.cs.bd.mopub.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.mopub.requestcontrol.MopubReqCountBean;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBeanAdsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReqCountTableTest {

    @Test
    public void countersAreInsertedQueriedAndUpdatedInTheAppDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        ReqCountTableChargeLocker locker = ReqCountTableChargeLocker.getInstance(app);
        assertTrue(locker.insertReqCountBean(new MopubReqCountBean(3, 1000L, "g1")));
        assertTrue(locker.insertReqCountBean(new MopubReqCountBean(1, 2000L, "g2")));
        // The update replaces the g1 count and hour start rather than adding a row, as the size of
        // 2 below shows.
        assertTrue(locker.updateReqCountBean(new MopubReqCountBean(4, 3000L, "g1")));
        MopubReqCountBean g1 = locker.queryReqCountBean("g1");
        assertEquals(4, g1.getReqCount());
        // The stored hour start must read back unchanged as a long.
        assertEquals(3000L, g1.getLastOneHourBeginTime());
        assertEquals(2, locker.queryAllReqCountBean().size());
        assertNull(locker.queryReqCountBean("g3"));
        assertFalse(locker.insertReqCountBean(null));
        assertFalse(locker.updateReqCountBean(null));

        ReqCountTableAdSdk adSdk = ReqCountTableAdSdk.getInstance(app);
        assertTrue(adSdk.insertReqCountBean(new MopubReqCountBeanAdsdk(2, 1000L, "g1", 1)));
        // The same gaid at position 2 is a second row, not a clash with position 1.
        assertTrue(adSdk.insertReqCountBean(new MopubReqCountBeanAdsdk(5, 1000L, "g1", 2)));
        assertTrue(adSdk.updateReqCountBean(new MopubReqCountBeanAdsdk(6, 4000L, "g1", 2)));
        MopubReqCountBeanAdsdk pos2 = adSdk.queryReqCountBean("g1", 2);
        assertEquals(6, pos2.getReqCount());
        assertEquals(4000L, pos2.getLastOneHourBeginTime());
        assertEquals(2, pos2.getPosition());
        // The update at position 2 leaves the position 1 counter at 2.
        assertEquals(2, adSdk.queryReqCountBean("g1", 1).getReqCount());
        List<MopubReqCountBeanAdsdk> atPos1 = adSdk.queryAllReqCountBean(1);
        assertEquals(1, atPos1.size());
        assertEquals("g1", atPos1.get(0).getGaid());
        // The NoPos query returns rows of every position: here the two g1 rows.
        assertEquals(2, adSdk.queryAllReqCountBeanNoPos().size());
        assertFalse(adSdk.insertReqCountBean(null));
        assertFalse(adSdk.updateReqCountBean(null));

        // The database file exists under the app's database directory once both tables have been
        // written.
        assertTrue(app.getDatabasePath(AdDataBaseHelper.DATABASE_NAME).exists());
    }
}
