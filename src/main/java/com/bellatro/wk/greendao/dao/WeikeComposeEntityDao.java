/*
 * Stores WeikeComposeEntity objects in an eleven-column SQLite table and reads them back. Column
 * order is fixed by the Properties ordinals and must match the CREATE TABLE text, the bind
 * positions in bindValues, and the constructor argument order in readEntity. Ten columns are
 * nullable and are skipped when null. videoDuration is a primitive int held in a NOT NULL column,
 * so it is always bound and always read. Inserting with a null id lets SQLite pick the key, which
 * updateKeyAfterInsert then copies into the entity.
 */
package com.bellatro.wk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEIKE_COMPOSE_ENTITY".
 */
public class WeikeComposeEntityDao extends AbstractDao<WeikeComposeEntity, Long> {

    public static final String TABLENAME = "WEIKE_COMPOSE_ENTITY";

    /**
     * Properties of entity WeikeComposeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Ordinals 0 to 10 are column positions, and id alone is the key, stored in _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userIdentity = new Property(1, String.class, "userIdentity", false, "USER_IDENTITY");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property videoThumbPath = new Property(3, String.class, "videoThumbPath", false, "VIDEO_THUMB_PATH");
        public final static Property localPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property serverPath = new Property(5, String.class, "serverPath", false, "SERVER_PATH");
        public final static Property recordTime = new Property(6, String.class, "recordTime", false, "RECORD_TIME");
        /**
         * int.class rather than a wrapper type, so this is the one column that is never null.
         */
        public final static Property videoDuration = new Property(7, int.class, "videoDuration", false, "VIDEO_DURATION");
        public final static Property videoDurationParse = new Property(8, String.class, "videoDurationParse", false, "VIDEO_DURATION_PARSE");
        public final static Property author = new Property(9, String.class, "author", false, "AUTHOR");
        public final static Property description = new Property(10, String.class, "description", false, "DESCRIPTION");
    }

    public WeikeComposeEntityDao(DaoConfig config) {
        super(config);
    }

    public WeikeComposeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VIDEO_DURATION is NOT NULL because its field is primitive; every column after _id other
        // than that one is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"WEIKE_COMPOSE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_IDENTITY\" TEXT," + // 1: userIdentity
                "\"TITLE\" TEXT," + // 2: title
                "\"VIDEO_THUMB_PATH\" TEXT," + // 3: videoThumbPath
                "\"LOCAL_PATH\" TEXT," + // 4: localPath
                "\"SERVER_PATH\" TEXT," + // 5: serverPath
                "\"RECORD_TIME\" TEXT," + // 6: recordTime
                "\"VIDEO_DURATION\" INTEGER NOT NULL," + // 7: videoDuration
                "\"VIDEO_DURATION_PARSE\" TEXT," + // 8: videoDurationParse
                "\"AUTHOR\" TEXT," + // 9: author
                "\"DESCRIPTION\" TEXT);"); // 10: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEIKE_COMPOSE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeikeComposeEntity entity) {
        // Resets every slot, so a null field skipped below is written as NULL and not as a value
        // left over from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Positions are 1-based, each the ordinal plus one: id at 1 through description at 11.
            // A null id leaves _id for SQLite's AUTOINCREMENT to fill.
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
        // There is no null check here. The int is widened to long and bound at position 8 every
        // time, so a zero duration is stored as 0, not NULL.
        stmt.bindLong(8, entity.getVideoDuration());

        String videoDurationParse = entity.getVideoDurationParse();
        if (videoDurationParse != null) {
            stmt.bindString(9, videoDurationParse);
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
    protected final void bindValues(SQLiteStatement stmt, WeikeComposeEntity entity) {
        // Wraps the raw Android statement so that binding goes through the single
        // DatabaseStatement overload above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits at the first of this entity's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WeikeComposeEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL stays null, while offset + 7 uses getInt
        // directly because that column cannot be NULL. When this entity's columns start at column
        // 5 of a joined row, offset is 5 and title is read from column 7.
        WeikeComposeEntity entity = new WeikeComposeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userIdentity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoThumbPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recordTime
            cursor.getInt(offset + 7), // videoDuration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoDurationParse
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // author
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeikeComposeEntity entity, int offset) {
        // Uses the same mapping as the constructor path, but writes through setters into an
        // instance that already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserIdentity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoThumbPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecordTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoDuration(cursor.getInt(offset + 7));
        entity.setVideoDurationParse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(WeikeComposeEntity entity, long rowId) {
        // rowId is the key SQLite assigned, copied back so that the instance now matches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeikeComposeEntity entity) {
        // Returns null both for a null entity and for one whose id has not been set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeikeComposeEntity entity) {
        // Needs a non-null entity, and answers false while the id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as changeable in place, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }
}
