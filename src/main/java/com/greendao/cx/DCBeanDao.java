/*
 * Maps DcRecord objects to the DCBEAN SQLite table for greenDAO, with three columns (_id,
 * TIMESTAMP and INFO) and the Long record id as the key. The same column order is used everywhere:
 * Properties ordinals 0 to 2, statement bind indexes 1 to 3, and cursor positions offset+0 to
 * offset+2. Adding or reordering a column therefore means changing all of them together.
 */
package com.greendao.cx;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.DcRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DCBeanDao extends AbstractDao<DcRecord, Long> {

    public static final String TABLENAME = "DCBEAN";

    
    /**
     * Property ordinals follow the column order of the CREATE TABLE statement, and Id is the
     * primary key mapped to _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Info = new Property(2, String.class, "info", false, "INFO");
    };


    public DCBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DCBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DCBEAN" (...),
        // so repeated calls do not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DCBEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" TEXT," + // 1: timestamp
                "\"INFO\" TEXT);"); // 2: info
    }

    
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DCBEAN\"";
        db.execSQL(sql);
    }

    
    @Override
    public final void bindValues(DatabaseStatement stmt, DcRecord entity) {
        // Bindings are cleared first, so a null field stays unbound and is written as NULL; a null
        // id lets SQLite's AUTOINCREMENT assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(2, timestamp);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(3, info);
        }
    }

    
    @Override
    public final void bindValues(SQLiteStatement stmt, DcRecord entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement type, and both
        // must bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getRecordId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(2, timestamp);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(3, info);
        }
    }

    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0, and a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    
    @Override
    public DcRecord readEntity(Cursor cursor, int offset) {
        DcRecord entity = new DcRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // info
        );
        return entity;
    }
     
    
    @Override
    public void readEntity(Cursor cursor, DcRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    
    @Override
    public final Long updateKeyAfterInsert(DcRecord entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so later updates and
        // deletes can find it.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    
    @Override
    public Long getKey(DcRecord entity) {
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    
    @Override
    public boolean hasKey(DcRecord entity) {
        // getKey tolerates a null entity, while hasKey dereferences its argument and so needs a
        // non-null one.
        return entity.getRecordId() != null;
    }

    
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
