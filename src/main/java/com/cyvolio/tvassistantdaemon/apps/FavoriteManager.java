/*
 * Stores the user's favorite apps through FavoriteDao, keyed by package name, with one
 * synchronized method per operation on a lazily created single instance. AppInfoManager reads
 * these records when it builds its list; adding or removing a favorite here does not touch that
 * in-memory list.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.Context;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.dao.DaoManager;
import com.cyvolio.tvassistantdaemon.dao.Favorite;
import com.cyvolio.tvassistantdaemon.dao.FavoriteDao;

import java.util.List;

public class FavoriteManager {

    private FavoriteDao favoriteDao;

    private static volatile FavoriteManager instance;

    private FavoriteManager(Context context){
        favoriteDao = DaoManager.getInstance(context).getDao(FavoriteDao.class);
    }

    public static FavoriteManager getInstance(){
        if(instance==null){
            synchronized (FavoriteManager.class){
                if(instance==null){
                    instance = new FavoriteManager(AppEnvironment.getApplication());
                }
            }
        }
        return instance;
    }

    public synchronized void removeFavorite(String pkg){
        favoriteDao.deleteByKey(pkg);
    }

    public synchronized void addFavorite(String pkg, String name){
        Favorite favorite = new Favorite();
        favorite.setPackageName(pkg);
        favorite.setAppName(name);
        favorite.setTimestamp(System.currentTimeMillis());
        // insertOrReplace means that adding an existing favorite again overwrites its timestamp
        // with the current time, which moves it to the front when the list is sorted.
        favoriteDao.insertOrReplace(favorite);
    }

    public synchronized Favorite getFavorite(String pkg){
        return favoriteDao.load(pkg);
    }

    public synchronized List<Favorite> getAllFavorites(){
        return favoriteDao.loadAll();
    }
}
