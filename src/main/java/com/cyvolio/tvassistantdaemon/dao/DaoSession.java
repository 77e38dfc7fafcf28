/*
 * Builds each DAO from its own copy of the master's config, so sessions created with different
 * identity scopes never share a cache. Each DAO is then registered under its entity class for the
 * base session's calls that take an entity.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DownloadInfoDao and one FavoriteDao over the same database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DownloadInfoDao downloadInfoDao;
    private final FavoriteDao favoriteDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's config untouched. A DAO class
        // missing from the map would throw a NullPointerException here.
        DaoConfig downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);
        DaoConfig favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);

        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(Favorite.class, favoriteDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }
}
