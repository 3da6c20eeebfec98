/*
 * Keeps one greenDAO session over the writable database named weike-db and offers insert, update,
 * delete and query helpers for user, video and compose entities. getInstance builds the single
 * instance from the application context on its first call, and later calls ignore the context they
 * pass. Every public method gets its DAO through a private getter that yields null when no session
 * exists, and then returns null or false without touching the database. The video and compose list
 * queries keep only rows whose serverPath is null, highest id first.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellatro.wk.greendao.dao.DaoMaster;
import com.bellatro.wk.greendao.dao.DaoSession;
import com.bellatro.wk.greendao.dao.DevUpgradeOpenHelper;
import com.bellatro.wk.greendao.dao.UserEntityDao;
import com.bellatro.wk.greendao.dao.WeikeComposeEntityDao;
import com.bellatro.wk.greendao.dao.WeikeVideoEntityDao;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public class DbManager {

    /**
     * Stays null when the constructor receives a null context, and then every DAO getter returns
     * null.
     */
    private DaoSession session;
    private static DbManager instance;

    private DbManager(Context context) {
        if (context == null) return;
        initSession(context);
    }

    /**
     * The three DAO getters share this rule: null without a session, otherwise the DAO from the
     * session.
     */
    private UserEntityDao getUserDao() {
        if (session == null) return null;
        return session.getUserEntityDao();
    }

    private WeikeVideoEntityDao getVideoDao() {
        if (session == null) return null;
        return session.getWeikeVideoEntityDao();
    }

    private WeikeComposeEntityDao getComposeDao() {
        if (session == null) return null;
        return session.getWeikeComposeEntityDao();
    }

    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. Only the application
     * context is handed on, so an activity passed here is not kept alive by the singleton.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void initSession(Context context) {
        // getWritableDb opens, or creates if needed, the database at once, so the first
        // getInstance call does disk work on the calling thread.
        DevUpgradeOpenHelper openHelper = new DevUpgradeOpenHelper(context, "weike-db", null);
        Database db = openHelper.getWritableDb();
        DaoMaster master = new DaoMaster(db);
        this.session = master.newSession();
    }

    /**
     * Matches the UserId column. Returns null for an empty argument. unique() throws if more than
     * one row matches.
     */
    public UserEntity queryByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        UserEntityDao dao = getUserDao();
        if (dao == null) return null;
        WhereCondition condition = UserEntityDao.Properties.userIdProperty.eq(userId);
        Query<UserEntity> query = dao.queryBuilder().where(condition).build();
        return query.unique();
    }

    /**
     * Matches the Phone column, with the same empty-input and uniqueness rules as queryByUserId.
     */
    public UserEntity queryByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return null;
        UserEntityDao dao = getUserDao();
        if (dao == null) return null;
        WhereCondition condition = UserEntityDao.Properties.phoneProperty.eq(phone);
        Query<UserEntity> query = dao.queryBuilder().where(condition).build();
        return query.unique();
    }

    /**
     * Returns false only for a null entity or a missing session; DAO exceptions are not caught and
     * reach the caller, so true means the delete call returned.
     */
    public boolean deleteUser(UserEntity entity) {
        UserEntityDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.delete(entity);
        return true;
    }

    /**
     * Same false and exception rules as deleteUser.
     */
    public boolean insertUser(UserEntity entity) {
        UserEntityDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    public boolean updateUser(UserEntity entity) {
        UserEntityDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.update(entity);
        return true;
    }

    /**
     * Returns the identity's videos whose serverPath is null, newest id first; null rather than an
     * empty list when identity is empty or there is no session, while no matching rows give an
     * empty list.
     */
    public List<WeikeVideoEntity> queryVideos(String identity) {
        WeikeVideoEntityDao dao = getVideoDao();
        if (TextUtils.isEmpty(identity) || dao == null) return null;

        WhereCondition condition = WeikeVideoEntityDao.Properties.userIdentity.eq(identity);
        Query<WeikeVideoEntity> query = dao.queryBuilder().where(condition)
                .where(WeikeVideoEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeVideoEntityDao.Properties.id)
                .build();
        return query.list();
    }

    /**
     * The same null-serverPath filter applies here, so a row that exists but has serverPath set
     * yields null just like a missing id; unique() throws if more than one row matches.
     */
    public WeikeVideoEntity queryVideoById(Long id) {
        WeikeVideoEntityDao dao = getVideoDao();
        if (dao == null) return null;
        WhereCondition condition = WeikeVideoEntityDao.Properties.id.eq(id);
        Query<WeikeVideoEntity> query = dao.queryBuilder().where(condition)
                .where(WeikeVideoEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeVideoEntityDao.Properties.id)
                .build();
        return query.unique();
    }

    public boolean insertVideo(WeikeVideoEntity entity) {
        WeikeVideoEntityDao dao = getVideoDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    /**
     * Writes the entity's fields to the row with its key; returns false only when there is no
     * session.
     */
    public boolean updateVideo(WeikeVideoEntity entity) {
        WeikeVideoEntityDao dao = getVideoDao();
        if (dao == null) return false;
        dao.update(entity);
        return true;
    }

    public boolean deleteVideo(WeikeVideoEntity entity) {
        WeikeVideoEntityDao dao = getVideoDao();
        if (entity == null || dao == null) return false;
        dao.delete(entity);
        return true;
    }

    /**
     * Same filter, order and null rules as queryVideos, over the compose table.
     */
    public List<WeikeComposeEntity> queryComposes(String identity) {
        WeikeComposeEntityDao dao = getComposeDao();
        if (TextUtils.isEmpty(identity) || dao == null) return null;
        WhereCondition condition = WeikeComposeEntityDao.Properties.userIdentity.eq(identity);
        Query<WeikeComposeEntity> query = dao.queryBuilder().where(condition)
                .where(WeikeComposeEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeComposeEntityDao.Properties.id)
                .build();
        return query.list();
    }

    public boolean insertCompose(WeikeComposeEntity entity) {
        WeikeComposeEntityDao dao = getComposeDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    /**
     * Like updateVideo: false only when there is no session.
     */
    public boolean updateCompose(WeikeComposeEntity entity) {
        WeikeComposeEntityDao dao = getComposeDao();
        if (dao == null) return false;
        dao.update(entity);
        return true;
    }

    public boolean deleteCompose(WeikeComposeEntity entity) {
        WeikeComposeEntityDao dao = getComposeDao();
        if (entity == null || dao == null) return false;
        dao.delete(entity);
        return true;
    }
}
