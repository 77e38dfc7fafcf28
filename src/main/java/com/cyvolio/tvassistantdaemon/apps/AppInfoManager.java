/*
 * Keeps an in-memory, sorted list of the installed non-system apps, each marked with its favorite
 * state from the favorites stored by FavoriteManager. The list is filled once, by the first
 * loadApps call, which the constructor makes. After that, addApp, removeApp, markFavorite and
 * unmarkFavorite patch the list in place and re-sort it where the order can change. The mutating
 * and reading methods lock on the list object itself. Each change stamps lastChangeTime, which
 * loadApps passes to its callback so a caller can tell whether its copy is stale.
 */
package com.cyvolio.tvassistantdaemon.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyvolio.tvassistantdaemon.AppEnvironment;
import com.cyvolio.tvassistantdaemon.util.BitmapUtils;
import com.cyvolio.tvassistantdaemon.dao.Favorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfoManager {
    /**
     * Guarded by its own monitor; loadApps passes this same object to its callback, so a caller
     * that keeps the reference also sees later changes.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();
    private static volatile AppInfoManager instance;
    /**
     * Set before the scan starts, so the installed-package scan runs at most once per instance;
     * later loadApps calls only invoke the callback.
     */
    private boolean loaded = false;
    /**
     * Starts at construction time and is overwritten by every add, remove or favorite call, even
     * when the package is not found.
     */
    private long lastChangeTime = System.currentTimeMillis();

    private AppInfoManager(Context context){
        loadApps(-1, null);
    }

    public static AppInfoManager getInstance(){
        if(instance==null){
            synchronized (AppInfoManager.class){
                if(instance==null){
                    instance = new AppInfoManager(AppEnvironment.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * mainActivity is the first entry of the declared activities, whichever that is, and the icon
     * is converted to a bitmap here, so each list entry keeps its icon in memory.
     */
    private AppInfo createAppInfo(PackageManager pm, PackageInfo packageInfo){
        AppInfo appInfo = new AppInfo();
        appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        appInfo.packageName = packageInfo.packageName;
        appInfo.versionName = packageInfo.versionName;
        appInfo.versionCode = packageInfo.versionCode;
        appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        if(packageInfo.activities!=null) {
            appInfo.mainActivity = packageInfo.activities[0].name;
        }
        Drawable iconDrawable = packageInfo.applicationInfo.loadIcon(pm);
        appInfo.icon = BitmapUtils.drawableToBitmap(iconDrawable);
        return appInfo;
    }

    /**
     * The callback runs on the caller's thread while the list lock is held, so other updates to
     * the list wait until it returns.
     */
    public void loadApps(long time, AppListCallback appListCallback){
        synchronized (apps){
            if(!loaded){
                loaded = true;
                PackageManager pm = AppEnvironment.getApplication().getPackageManager();
                List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
                List<Favorite> favorites = FavoriteManager.getInstance().getAllFavorites();

                for(int i = 0;i<list.size();i++){
                    PackageInfo pi = list.get(i);
                    //过滤掉系统应用
                    if((ApplicationInfo.FLAG_SYSTEM&pi.applicationInfo.flags)!=0){
                        continue;
                    }
                    AppInfo appInfo = createAppInfo(pm, pi);
                    // Favorites are matched by package name with a linear search per app; a stored
                    // favorite whose package is not installed simply never matches.
                    if(favorites!=null){
                        for(Favorite favorite : favorites){
                            if(favorite.getPackageName().equals(appInfo.packageName)){
                                appInfo.isFavorite = true;
                                appInfo.favoriteTime = favorite.getTimestamp();
                                break;
                            }
                        }
                    }
                    apps.add(appInfo);
                }
                // Sorting once after all entries are added applies the AppInfo order: favorites by
                // favorite time, then the rest by last update time, both newest first.
                Collections.sort(apps);
            }
            if(appListCallback!=null){
                appListCallback.onAppsLoaded(lastChangeTime, apps);
            }
        }
    }

    public void reset(){
    }

    public void addApp(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        synchronized (apps){
            lastChangeTime = System.currentTimeMillis();
            PackageManager pm = AppEnvironment.getApplication().getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                //过滤掉系统应用
                if(packageInfo!=null && (ApplicationInfo.FLAG_SYSTEM&packageInfo.applicationInfo.flags)==0){
                    AppInfo appInfo = null;
                    for(AppInfo old : apps){
                        if(old.packageName.equals(pkgName)){
                            appInfo = old;
                            break;
                        }
                    }
                    // Removing any existing entry first keeps a single entry per package when an
                    // app is updated rather than newly installed.
                    if(appInfo!=null){
                        apps.remove(appInfo);
                    }
                    appInfo = createAppInfo(pm, packageInfo);

                    Favorite favorite = FavoriteManager.getInstance().getFavorite(pkgName);
                    if(favorite!=null){
                        appInfo.isFavorite = true;
                        appInfo.favoriteTime = favorite.getTimestamp();
                    }
                    // Collections.sort is stable, so after the sort below the new entry stays
                    // ahead only of entries that compare equal to it; otherwise its position
                    // depends on its favorite state and lastUpdateTime.
                    apps.add(0, appInfo);//新增的放在列表最前面
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Collections.sort(apps);
        }
    }

    /**
     * No re-sort is needed here, because removing an entry keeps the remaining entries in order.
     */
    public void removeApp(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        synchronized (apps){
            lastChangeTime = System.currentTimeMillis();
            AppInfo old = findApp(pkgName);
            if(old!=null){
                apps.remove(old);
            }
        }
    }

    /**
     * Changes only the in-memory entry and writes nothing to FavoriteManager; using the current
     * time as favoriteTime moves the app to the front of the list.
     */
    public void markFavorite(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        synchronized (apps){
            lastChangeTime = System.currentTimeMillis();
            AppInfo appInfo = findApp(pkgName);
            if(appInfo!=null){
                appInfo.isFavorite = true;
                appInfo.favoriteTime = System.currentTimeMillis();
            }
            Collections.sort(apps);
        }
    }

    /**
     * Resetting favoriteTime to 0 puts the entry back among the non-favorites, which are ordered
     * by lastUpdateTime.
     */
    public void unmarkFavorite(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        synchronized (apps){
            lastChangeTime = System.currentTimeMillis();
            AppInfo appInfo = findApp(pkgName);
            if(appInfo!=null){
                appInfo.isFavorite = false;
                appInfo.favoriteTime = 0;
            }
            Collections.sort(apps);
        }
    }

    /**
     * Returns the bitmap built when the entry was created, or null when the package is not in the
     * list.
     */
    public Bitmap getIcon(String pkg){
        synchronized (apps){
            AppInfo appInfo = findApp(pkg);
            return appInfo==null?null:appInfo.icon;
        }
    }

    /**
     * Takes no lock itself; the methods here call it inside synchronized (apps). Returns the entry
     * with package name pkg, or null.
     */
    public AppInfo findApp(String pkg){
        for(AppInfo app : apps){
            if(app.packageName.equals(pkg)){
                return app;
            }
        }
        return null;
    }
}
