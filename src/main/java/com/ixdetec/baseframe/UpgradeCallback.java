package com.ixdetec.baseframe;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrades the database from one version to another.
 */
interface UpgradeCallback {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
