/*
 * Opens a SQLite database that starts with no tables. Each version upgrade goes to the supplied
 * UpgradeCallback, or to DatabaseFallback when no callback was given.
 */
package com.ixdetec.baseframe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    final DatabaseFallback fallbackHandler;
    private final UpgradeCallback upgradeListener;

    public DatabaseHelper(DatabaseFallback fallbackHandler, Context context, String name, int version, UpgradeCallback upgradeListener) {
        super(context, name, null, version);
        this.fallbackHandler = fallbackHandler;
        this.upgradeListener = upgradeListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(db, oldVersion, newVersion);
        } else {
            // There is no null check here, so the constructor needs a non-null fallbackHandler
            // whenever upgradeListener is null.
            fallbackHandler.onFallback();
        }
    }
}
