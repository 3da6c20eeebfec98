/*
 * Maps UserEntity objects to rows of one seven-column SQLite table and back. The static methods
 * create and drop the table. bindValues fills insert and update statements from the getters, and
 * readKey and readEntity turn cursor rows back into objects, all by the column order set in
 * Properties. After an insert, updateKeyAfterInsert writes the row id into the entity, so an
 * entity saved with a null id comes back carrying its generated key.
 */
package com.bellatro.wk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ENTITY".
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    public static class Properties {
        /**
         * Ordinals 0 to 6 fix each column's position, and the UserEntity constructor takes its
         * arguments in this same order. Only id is the primary key, stored in "_id".
         */
        public static final Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public static final Property userIdProperty = new Property(1, String.class, "userId", false, "USER_ID");
        public static final Property nameProperty = new Property(2, String.class, "name", false, "NAME");
        public static final Property pwdProperty = new Property(3, String.class, "pwd", false, "PWD");
        public static final Property phoneProperty = new Property(4, String.class, "phone", false, "PHONE");
        public static final Property platformProperty = new Property(5, String.class, "platform", false, "PLATFORM");
        public static final Property headIconProperty = new Property(6, String.class, "headIcon", false, "HEAD_ICON");
    }

    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite assign a key when none is bound. Every other column is
        // nullable TEXT, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"PWD\" TEXT," + // 3: pwd
                "\"PHONE\" TEXT," + // 4: phone
                "\"PLATFORM\" TEXT," + // 5: platform
                "\"HEAD_ICON\" TEXT);"); // 6: headIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Clearing first matters because a statement may be reused. A getter that returns null
        // leaves its slot unbound, and an unbound slot is written as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so each one is the column's ordinal plus one: id at 1
            // through headIcon at 7. A null id leaves _id for SQLite to fill.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(6, platform);
        }

        String headIcon = entity.getHeadIcon();
        if (headIcon != null) {
            stmt.bindString(7, headIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Adapts the raw Android statement to the DatabaseStatement overload, so both paths share
        // one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index where this entity's columns start in the cursor row, so ordinal 0 is
        // read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, so SQL NULL stays null in the
        // object. For the Long id, a NULL would otherwise read as 0.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pwd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // platform
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // headIcon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatform(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // A null entity gives a null key, and so does an entity whose id was never set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that this entity can be changed in place, as
        // updateKeyAfterInsert and the setter-based readEntity do.
        return true;
    }
}
