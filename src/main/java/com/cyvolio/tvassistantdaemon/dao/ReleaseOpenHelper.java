/*
 * Database helper that creates all greenDAO tables on first open. On a version upgrade it drops
 * every table and creates them again, so stored rows are lost.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ReleaseOpenHelper extends DaoMaster.OpenHelper {
    public ReleaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Order matters: tables are dropped with ifExists true, then onCreate recreates them without
     * IF NOT EXISTS.
     */
    private void updateTables(SQLiteDatabase db) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

    private void dropTables(SQLiteDatabase db, boolean ifExists) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateTables(db);
    }

}
