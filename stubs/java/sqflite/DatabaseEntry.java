// Stand-in for the sqflite plugin's open database: a real SQLite file.
package sqflite;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseEntry {
    public final String path;
    public final int id;
    public final SQLiteDatabase db;

    public DatabaseEntry(String path, int id, SQLiteDatabase db) {
        this.path = path;
        this.id = id;
        this.db = db;
    }

    public void close() {
        db.close();
    }
}
