/*
 * Registers the two DAO classes so that the base class builds a config for each, and creates
 * sessions that share those configs over the same database. The static table methods and the
 * constructor must list the same DAOs, and so must DaoSession, or a table would exist without a
 * DAO or a DAO without a table.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the DOWNLOAD_INFO and FAVORITE tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables in all DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, this does nothing to tables that already exist.
        DownloadInfoDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables in all DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DownloadInfoDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(FavoriteDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope makes a session hand back the same entity object for a key it
        // has already loaded.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database at DaoMaster's schema version; ReleaseOpenHelper creates and upgrades it.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }
}
