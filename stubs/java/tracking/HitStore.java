// Stand-in for the analytics hit store: a real SQLite table hits2 in the app's databases.
package tracking;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.List;

public class HitStore extends AnalyticsComponent {
    private final SQLiteOpenHelper helper;

    HitStore(AnalyticsContext analytics) {
        super(analytics);
        helper = new SQLiteOpenHelper(analytics.context, "analytics_hits.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE hits2 (hit_id INTEGER PRIMARY KEY AUTOINCREMENT, hit_time INTEGER NOT NULL,"
                        + " hit_url TEXT, hit_string TEXT NOT NULL, hit_app_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public long countHits() {
        return DatabaseUtils.queryNumEntries(getDatabase(), "hits2");
    }

    public void deleteHits(List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        String marks = String.join(",", Collections.nCopies(args.length, "?"));
        getDatabase().delete("hits2", "hit_id IN (" + marks + ")", args);
    }
}
