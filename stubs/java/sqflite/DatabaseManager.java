// Stand-in for the sqflite plugin's Android side (channel com.tekartik.sqflite): opens, closes and
// deletes real SQLite files on its worker thread.
package sqflite;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.tagmanager.BackgroundTask;
import app.task.DispatchTask;
import channel.CallHandler;
import channel.ChannelCall;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import plugin.PluginResult;

public final class DatabaseManager implements CallHandler {
    public static final Object databaseLock = new Object();
    public static int logLevel;
    /** The id of the database opened last. */
    public static int closingDatabase;
    public final Map<Integer, DatabaseEntry> openDatabases = new HashMap<>();
    final Executor worker = Executors.newSingleThreadExecutor();

    public static void closeDatabase(DatabaseManager manager, DatabaseEntry database) {
        try {
            if (LogLevel.isVerbose(logLevel)) {
                Log.d("Sqflite", "closing database " + database.path);
            }
            database.close();
        } catch (Exception e) {
            Log.e("Sqflite", "error " + e + " while closing database " + database.id);
        }
        manager.openDatabases.remove(database.id);
    }

    @Override
    public void onMethodCall(ChannelCall call, PluginResult result) {
        String path = call.argument("path");
        synchronized (databaseLock) {
            switch (call.method) {
                case "openDatabase":
                    worker.execute(() -> open(path, result));
                    return;
                case "closeDatabase":
                    DatabaseEntry database = openDatabases.get((Integer) call.argument("id"));
                    if (database == null) {
                        result.error("sqlite_error", "database_closed " + call.argument("id"), null);
                    } else {
                        worker.execute(new DispatchTask(database, result, this, 18));
                    }
                    return;
                case "deleteDatabase":
                    DatabaseEntry open = null;
                    for (DatabaseEntry entry : openDatabases.values()) {
                        if (entry.path.equals(path)) {
                            open = entry;
                        }
                    }
                    worker.execute(new BackgroundTask(this, path, open, result, 7));
                    return;
                // Query, insert, execute and the plugin's other database calls end here as not
                // implemented, unlike in sqflite.
                default:
                    result.notImplemented();
            }
        }
    }

    private void open(String path, PluginResult result) {
        try {
            // Only the path is read, so sqflite's singleInstance and readOnly arguments are
            // ignored, and opening a path again gives a new id rather than the id of the database
            // already open.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            int id;
            synchronized (databaseLock) {
                id = ++closingDatabase;
                openDatabases.put(id, new DatabaseEntry(path, id, db));
            }
            result.success(Collections.singletonMap("id", id));
        } catch (Exception e) {
            result.error("sqlite_error", "open_failed " + path, null);
        }
    }
}
