package com.cyvolio.tvassistantdaemon.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity Favorite.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class FavoriteDao$Properties {
    /**
     * Ordinals and column names must match the column order in FavoriteDao.createTable.
     */
    public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
    public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
    public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
}
