/*
 * Stores WeikeVideoEntity objects in an eleven-column SQLite table and reads them back. The
 * Properties ordinals fix each column's place, and the same order is used by the CREATE TABLE
 * text, the bind positions in bindValues, and the constructor arguments in readEntity. videoLength
 * is bound and read unconditionally because its column is NOT NULL, while the other ten columns
 * allow null. An insert with a null id gets its key from SQLite, and updateKeyAfterInsert stores
 * that key back on the entity.
 */
package com.bellatro.wk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEIKE_VIDEO_ENTITY".
 */
public class WeikeVideoEntityDao extends AbstractDao<WeikeVideoEntity, Long> {

    public static final String TABLENAME = "WEIKE_VIDEO_ENTITY";

    /**
     * greenDAO column map for WeikeVideoEntity. Each Property gives the ordinal, Java type, field
     * name, primary-key flag and column name.
     */
    public static class Properties {
        /**
         * Only id is a primary key, stored in column _id. Ordinals 0 to 10 are column positions and
         * follow the entity constructor's argument order.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable String columns, each read and bound only through a null check.
         */
        public final static Property userIdentity = new Property(1, String.class, "userIdentity", false, "USER_IDENTITY");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property videoThumbPath = new Property(3, String.class, "videoThumbPath", false, "VIDEO_THUMB_PATH");
        public final static Property localPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property serverPath = new Property(5, String.class, "serverPath", false, "SERVER_PATH");
        public final static Property recordTime = new Property(6, String.class, "recordTime", false, "RECORD_TIME");
        /**
         * The only primitive column, so it can never hold null.
         */
        public final static Property videoLength = new Property(7, int.class, "videoLength", false, "VIDEO_LENGTH");
        public final static Property videoLengthParse = new Property(8, String.class, "videoLengthParse", false, "VIDEO_LENGTH_PARSE");
        public final static Property author = new Property(9, String.class, "author", false, "AUTHOR");
        public final static Property description = new Property(10, String.class, "description", false, "DESCRIPTION");
    }

    public WeikeVideoEntityDao(DaoConfig config) {
        super(config);
    }

    public WeikeVideoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite choose _id when it is left unbound. VIDEO_LENGTH is NOT NULL
        // to match its primitive field, and the rest of the columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"WEIKE_VIDEO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_IDENTITY\" TEXT," + // 1: userIdentity
                "\"TITLE\" TEXT," + // 2: title
                "\"VIDEO_THUMB_PATH\" TEXT," + // 3: videoThumbPath
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"SERVER_PATH\" TEXT," + // 5: serverPath
                "\"RECORD_TIME\" TEXT," + // 6: recordTime
                "\"VIDEO_LENGTH\" INTEGER NOT NULL," + // 7: videoLength
                "\"VIDEO_LENGTH_PARSE\" TEXT," + // 8: videoLengthParse
                "\"AUTHOR\" TEXT," + // 9: author
                "\"DESCRIPTION\" TEXT);"); // 10: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; the dev open helper
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEIKE_VIDEO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeikeVideoEntity entity) {
        // Statements may be reused, so clearing first makes any field skipped below for being null
        // land as NULL instead of a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are the ordinal plus one, from id at 1 to description at 11; an
            // unbound id leaves key generation to SQLite.
            stmt.bindLong(1, id);
        }

        String userIdentity = entity.getUserIdentity();
        if (userIdentity != null) {
            stmt.bindString(2, userIdentity);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String videoThumbPath = entity.getVideoThumbPath();
        if (videoThumbPath != null) {
            stmt.bindString(4, videoThumbPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }

        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(6, serverPath);
        }

        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(7, recordTime);
        }
        // Always bound, widened from int to long; a video length of 0 is stored as 0, never as
        // NULL.
        stmt.bindLong(8, entity.getVideoLength());

        String videoLengthParse = entity.getVideoLengthParse();
        if (videoLengthParse != null) {
            stmt.bindString(9, videoLengthParse);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(10, author);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WeikeVideoEntity entity) {
        // Converts the raw Android statement so that binding shares the DatabaseStatement overload
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from the first column of this entity's block in the row, giving null
        // when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WeikeVideoEntity readEntity(Cursor cursor, int offset) {
        // offset shifts every read to where this entity's columns begin. With offset 3, for
        // example, title comes from column 5 and videoLength from column 10. Only videoLength
        // skips the isNull check, since its column cannot hold NULL.
        WeikeVideoEntity entity = new WeikeVideoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userIdentity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoThumbPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recordTime
            cursor.getInt(offset + 7), // videoLength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoLengthParse
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // author
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeikeVideoEntity entity, int offset) {
        // Same column mapping as the constructor path, applied through setters to an instance that
        // already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserIdentity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoThumbPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecordTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoLength(cursor.getInt(offset + 7));
        entity.setVideoLengthParse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(WeikeVideoEntity entity, long rowId) {
        // Copies the SQLite-assigned row id onto the entity so that later updates and deletes can
        // address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeikeVideoEntity entity) {
        // Gives null for a null entity and for an entity whose id was never set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeikeVideoEntity entity) {
        // Dereferences entity, so it expects a non-null argument, and reports false until an id is
        // present.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true says that instances can be modified in place, which the setter-based
        // readEntity and updateKeyAfterInsert both do.
        return true;
    }
}
