/*
 * Maps Favorite entities to FAVORITE rows keyed by package name. bindValues writes an entity into
 * an insert or update statement, the readEntity methods and readKey read a row back at a cursor
 * offset, and the key never changes after an insert. The table definition, the Property ordinals,
 * the bind indexes and the cursor offsets all follow one column order.
 */
package com.cyvolio.tvassistantdaemon.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FAVORITE.
*/
public class FavoriteDao extends AbstractDao<Favorite, String> {

    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals and column names must match the column order in FavoriteDao.createTable.
         */
        public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }

    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets cursor offsets 0 to 2 in readEntity and bind indexes 1 to 3 in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITE' (" + //
                "'PACKAGE_NAME' TEXT PRIMARY KEY NOT NULL ," + // 0: packageName
                "'APP_NAME' TEXT," + // 1: appName
                "'TIMESTAMP' INTEGER NOT NULL );"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Clearing first means a null package or app name is left unbound and goes in as NULL,
        // rather than the value bound for the previous entity.
        stmt.clearBindings();

        String packageName = entity.getPackageName();
        if (packageName != null) {
            // Bind indexes start at 1, one past the cursor offset of the same column.
            stmt.bindString(1, packageName);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(2, appName);
        }
        // The timestamp is a primitive, so it is always bound and its NOT NULL column is always
        // satisfied. A null package name, by contrast, fails the NOT NULL on the primary key.
        stmt.bindLong(3, entity.getTimestamp());
    }

    /** @inheritdoc */
    @Override
    public String getKey(Favorite entity) {
        if(entity != null) {
            return entity.getPackageName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // The offset lets the same row be read when the table's columns start later in a joined
        // cursor. The timestamp skips the isNull check because its column cannot be NULL.
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packageName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appName
            cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        entity.setPackageName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Favorite entity, long rowId) {
        // The key is packageName, not the SQLite rowid.
        return entity.getPackageName();
    }
}
