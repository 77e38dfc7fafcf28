/*
 * Creates one DaoSession over a writable database on the first request and answers every later
 * getInstance with the same object. getDao picks a DAO from that session by its class.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

/**
 * Opens the app's one database through ReleaseOpenHelper and hands out its DAOs.
 */
public class DaoManager {

    private static final String DATABASE_NAME = "tvassistantdaemon.db";

    private static DaoManager instance;

    private DaoSession daoSession;

    private DaoManager(Context context) {
        ReleaseOpenHelper helper = new ReleaseOpenHelper(context, DATABASE_NAME, null);
        // getWritableDatabase runs on the first caller's thread, and the database is created or
        // upgraded there before any DAO exists.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * The first caller's context opens the database; later context arguments are ignored.
     */
    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives the session's DAO of the given class, or null for a class the session doesn't hold.
     */
    public <T extends AbstractDao<?, ?>> T getDao(Class<T> daoClass) {
        AbstractDao<?, ?>[] daos = {daoSession.getDownloadInfoDao(), daoSession.getFavoriteDao()};
        for (AbstractDao<?, ?> dao : daos) {
            // The first match in array order wins. getDao(FavoriteDao.class) fails the test on the
            // DownloadInfoDao and returns the second entry.
            if (daoClass.isInstance(dao)) {
                return daoClass.cast(dao);
            }
        }
        return null;
    }
}
