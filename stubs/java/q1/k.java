// Stand-in for the measurement service's store: its own SQLite database with the
// default_event_params table (one row per app).
package q1;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import analytics.MeasurementComponent;

import analytics.BooleanValue;

public final class k extends MeasurementComponent {
    public final BooleanValue p;
    private final SQLiteOpenHelper helper;

    public k(BooleanValue core) {
        super(core.host);
        this.p = core;
        helper = new SQLiteOpenHelper(core.host.context, "google_app_measurement.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE default_event_params (app_id TEXT PRIMARY KEY, parameters BLOB NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase V() {
        return helper.getWritableDatabase();
    }
}
