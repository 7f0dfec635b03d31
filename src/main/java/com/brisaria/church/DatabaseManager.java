package com.brisaria.church;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hands out the one shared handle on "Church.db", opened through ChurchDbHelper (and so at its
 * schema version) on the first call; later calls return the same handle.
 */
public final class DatabaseManager {

    private SQLiteDatabase database;

    private DatabaseManager() {
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            database = new ChurchDbHelper(context.getApplicationContext()).getWritableDatabase();
        }
        return database;
    }

    public static final class Holder {
        public static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}
