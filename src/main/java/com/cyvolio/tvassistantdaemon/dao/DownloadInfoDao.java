/*
 * Maps DownloadInfo objects to rows of one SQLite table through greenDAO's AbstractDao, using the
 * package name text as the primary key. The Properties ordinals, the CREATE statement, bindValues
 * and both readEntity methods share the same column order, 0 to 7. A column change must therefore
 * be made in each of them. createTable and dropTable are static helpers run on a raw database,
 * while the instance methods are called by AbstractDao during inserts, updates and queries.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DOWNLOAD_INFO.
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    /**
     * Must match the quoted table name used in the SQL below.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; only PackageName is marked as the key.
         */
        public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
        public final static Property VersionCode = new Property(1, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property Progress = new Property(3, Integer.class, "progress", false, "PROGRESS");
        public final static Property AppInfo = new Property(4, String.class, "appInfo", false, "APP_INFO");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property DownloadURL = new Property(6, String.class, "downloadURL", false, "DOWNLOAD_URL");
        public final static Property AppName = new Property(7, String.class, "appName", false, "APP_NAME");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'DOWNLOAD_INFO'
        // (...), so running it again on an existing table does nothing. With false, SQLite raises
        // an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_INFO' (" + //
                "'PACKAGE_NAME' TEXT PRIMARY KEY NOT NULL ," + // 0: packageName
                "'VERSION_CODE' INTEGER," + // 1: versionCode
                "'STATUS' INTEGER," + // 2: status
                "'PROGRESS' INTEGER," + // 3: progress
                "'APP_INFO' TEXT," + // 4: appInfo
                "'LOCAL_PATH' TEXT," + // 5: localPath
                "'DOWNLOAD_URL' TEXT," + // 6: downloadURL
                "'APP_NAME' TEXT);"); // 7: appName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Clearing first means a null field leaves its parameter unbound, so SQLite stores NULL
        // for it. Without this, a reused statement would keep the previous entity's value.
        stmt.clearBindings();
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            // Statement parameters are 1-based, so the field with ordinal n binds at n + 1;
            // packageName goes to parameter 1. A null package name stays NULL, which the NOT NULL
            // constraint rejects.
            stmt.bindString(1, packageName);
        }
 
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(2, versionCode);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(4, progress);
        }
 
        String appInfo = entity.getAppInfo();
        if (appInfo != null) {
            stmt.bindString(5, appInfo);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
 
        String downloadURL = entity.getDownloadURL();
        if (downloadURL != null) {
            stmt.bindString(7, downloadURL);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(8, appName);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(DownloadInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPackageName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated in place by key.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, packageName is
        // read from column 3 and appName from column 10. Each column is checked with isNull so
        // that SQL NULL becomes Java null rather than 0 or an empty value.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packageName
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // versionCode
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // progress
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appInfo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadURL
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // appName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Fills an existing object in place with the same mapping, overwriting every field, with
        // null where the column is NULL.
        entity.setPackageName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersionCode(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setProgress(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAppInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // The key stays the package name the caller set, and the SQLite rowid is not used, since
        // the table's primary key is text.
        return entity.getPackageName();
    }
}
