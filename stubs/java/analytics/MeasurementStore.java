// Stand-in for the measurement service's store: its own SQLite database with the
// default_event_params table (one row per app).
package analytics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens google_app_measurement.db at version 1 on first getDatabase; onCreate creates
 * default_event_params; onUpgrade does nothing.
 */
public final class MeasurementStore extends MeasurementComponent {
    public final ServiceCore core;
    private final SQLiteOpenHelper helper;

    public MeasurementStore(ServiceCore core) {
        super(core.host);
        this.core = core;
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

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
