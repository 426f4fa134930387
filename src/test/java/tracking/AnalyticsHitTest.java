/*
 * Checks how AnalyticsContext's backend stores a delivered hit in the hits2 table. It covers which
 * parameters survive, the monitoring summary added from preferences, the length limit and the cap
 * on stored rows. It also checks how a service binding that arrives after the first hit is adopted
 * once and cleared on disconnect. flush submits an empty task to the analytics dispatcher and
 * waits for it, so each test asserts only after the dispatcher has reached that task.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AnalyticsContext analytics = new AnalyticsContext(app);
    private final HitDispatcher dispatcher = (HitDispatcher) analytics.backend.dispatcher;

    private void deliver(Map<String, String> params) throws Exception {
        // The params are copied into a HashMap because Map.of maps are immutable. The stored row
        // later shows time 1000 and app id 7 from these arguments.
        analytics.backend.deliver(new Hit(dispatcher, new HashMap<>(params), 1000L, true, 5L, 7, null));
        flush();
    }

    private void flush() throws Exception {
        analytics.dispatcher.submit(() -> { }).get();
    }

    private long count() {
        return DatabaseUtils.queryNumEntries(dispatcher.hitStore.getDatabase(), "hits2");
    }

    @Test
    public void hitIsStoredWithSamplingSummaryAndWithoutTimes() throws Exception {
        // The monitoring window started a day and a half ago with value abc and count 3. The hit
        // folds these into an _m parameter of "3:abc", and the stored value is then removed.
        dispatcher.getConfigStore().prefs.edit().putLong("monitoring:start", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 3 / 2)
                .putString("monitoring:value", "abc").putLong("monitoring:count", 3L).commit();
        deliver(Map.of("t", "event", "ht", "1", "qt", "2", "AppUID", "3"));

        try (Cursor cursor = dispatcher.hitStore.getDatabase().rawQuery(
                "SELECT hit_string, hit_time, hit_app_id, hit_url FROM hits2", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            Uri stored = Uri.parse("?" + cursor.getString(0));
            assertEquals("event", stored.getQueryParameter("t"));
            assertEquals("3:abc", stored.getQueryParameter("_m"));
            // Only t and _m remain, so ht, qt and AppUID are left out of the stored string.
            assertEquals(2, stored.getQueryParameterNames().size());
            assertEquals(1000L, cursor.getLong(1));
            assertEquals(7, cursor.getInt(2));
            // hit_url holds the configured secure URL.
            assertEquals(HitConfig.secureUrl.get(), cursor.getString(3));
        }
        assertTrue(dispatcher.dispatchScheduled);
        assertFalse(dispatcher.getConfigStore().prefs.contains("monitoring:value"));
    }

    @Test
    public void overlongHitIsDiscardedAndFullStoreDropsOldest() throws Exception {
        // A t value of 8193 characters makes the hit too long, so it is dropped and no row is
        // written.
        deliver(Map.of("t", "x".repeat(8193)));
        assertEquals(0, count());

        SQLiteDatabase db = dispatcher.hitStore.getDatabase();
        db.beginTransaction();
        // Fills the store to its cap with rows whose ids start at 1, so the next hit has to evict
        // one.
        for (int i = 0; i < HitConfig.maxStoredHits.get(); i++) {
            ContentValues row = new ContentValues();
            row.put("hit_time", i);
            row.put("hit_string", "t=old");
            db.insert("hits2", null, row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        deliver(Map.of("t", "new"));
        assertEquals((long) HitConfig.maxStoredHits.get(), count());
        // The count stays at the cap and the lowest id becomes 2, so exactly the oldest row, id 1,
        // was removed.
        assertEquals(2L, DatabaseUtils.longForQuery(db, "SELECT MIN(hit_id) FROM hits2", null));
    }

    @Test
    public void lateBindingIsAdoptedOnceAndDisconnectClearsIt() throws Exception {
        // Counts transactions sent to the fake binder; returning true reports each one as handled.
        int[] sent = new int[1];
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                sent[0]++;
                return true;
            }
        };
        deliver(Map.of("t", "first"));
        // The first delivery started a bind, and this is the connection the system would call
        // back.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        ComponentName name = new ComponentName("com.google.android.gms", "AnalyticsService");

        connection.onServiceConnected(name, binder);
        flush();
        ServiceConnector connector = dispatcher.deviceService;
        Object adopted = connector.service;
        // The adopted service wraps this binder. A later second connection leaves the adopted
        // service unchanged.
        assertSame(binder, adopted == null ? null : connector.service.asBinder());
        connection.onServiceConnected(name, new Binder());
        flush();
        assertSame(adopted, connector.service);

        deliver(Map.of("t", "second"));
        // With a service adopted, the second hit goes over the binder as one transaction and adds
        // no row beside the first.
        assertEquals(1, sent[0]);
        assertEquals(1, count());

        connection.onServiceDisconnected(name);
        flush();
        // The disconnect clears the service, so the third hit is stored again, bringing the count
        // to two rows.
        assertNull(connector.service);
        deliver(Map.of("t", "third"));
        assertEquals(2, count());
    }
}
