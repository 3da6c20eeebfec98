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

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Singleton over the "weike-db" database. Methods return null or false instead of throwing when no
 * session exists, but database errors from the DAOs still propagate.
 */
public class DbManager {

    private DaoSession session;
    private static DbManager instance;

    /**
     * A null context leaves session null, so every DAO getter returns null and every public method
     * returns null or false.
     */
    private DbManager(Context context) {
        if (context == null) return;
        initSession(context);
    }

    private UserEntityDao getUserDao() {
        UserEntityDao dao = null;
        if (session == null) return dao;
        dao = session.getUserEntityDao();
        return dao;
    }

    private WeikeVideoEntityDao getVideoDao() {
        WeikeVideoEntityDao dao = null;
        if (session == null) return dao;
        dao = session.getWeikeVideoEntityDao();
        return dao;
    }

    private WeikeComposeEntityDao getComposeDao() {
        WeikeComposeEntityDao dao = null;
        if (session == null) return dao;
        dao = session.getWeikeComposeEntityDao();
        return dao;
    }

    /**
     * Double-checked creation that keeps only the application context, so the singleton holds no
     * activity. context must be non-null on the first call, because getApplicationContext runs
     * before the constructor's null check.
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

    /**
     * Opens the database writable once, and all DAOs share this single session.
     */
    private void initSession(Context context) {
        DevUpgradeOpenHelper openHelper = new DevUpgradeOpenHelper(context, "weike-db", null);
        Database db = openHelper.getWritableDb();
        DaoMaster master = new DaoMaster(db);
        this.session = master.newSession();
    }

    /**
     * Matches the UserId column, not a name column. Returns null for an empty argument. unique()
     * throws if more than one row matches.
     */
    public UserEntity queryUserByName(String userName) {
        if (TextUtils.isEmpty(userName)) return null;
        AbstractDao dao = getUserDao();
        if (dao == null) return null;
        WhereCondition condition = UserEntityDao.Properties.userIdProperty.eq(userName);
        Query builder = dao.queryBuilder().where(condition).build();
        UserEntity entity = (UserEntity) builder.unique();
        return entity;
    }

    /**
     * Matches the Phone column, with the same empty-input and uniqueness rules as queryUserByName.
     */
    public UserEntity queryUserByCode(String phone) {
        if (TextUtils.isEmpty(phone)) return null;
        AbstractDao dao = getUserDao();
        if (dao == null) return null;
        WhereCondition condition = UserEntityDao.Properties.phoneProperty.eq(phone);
        Query builder = dao.queryBuilder().where(condition).build();
        UserEntity entity = (UserEntity) builder.unique();
        return entity;
    }

    /**
     * The insert, update and delete methods return false only when the session or the entity is
     * missing. true means the call was issued.
     */
    public boolean deleteUser(UserEntity entity) {
        AbstractDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.delete(entity);
        return true;
    }

    public boolean insertUser(UserEntity entity) {
        AbstractDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    public boolean updateUser(UserEntity entity) {
        AbstractDao dao = getUserDao();
        if (dao == null || entity == null) return false;
        dao.update(entity);
        return true;
    }

    /**
     * Returns only rows without a ServerPath, newest id first. An empty identity gives null rather
     * than an empty list.
     */
    public List<WeikeVideoEntity> queryVideos(String identity) {
        AbstractDao dao = getVideoDao();
        if (TextUtils.isEmpty(identity) || dao == null) return null;

        WhereCondition condition = WeikeVideoEntityDao.Properties.userIdentity.eq(identity);
        Query builder = dao.queryBuilder().where(condition)
                .where(WeikeVideoEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeVideoEntityDao.Properties.id)
                .build();
        List<WeikeVideoEntity> video = builder.list();
        return video;
    }

    /**
     * The ServerPath filter also applies here, so a row that has a ServerPath is not found even by
     * its id.
     */
    public WeikeVideoEntity queryVideoById(Long id) {
        AbstractDao dao = getVideoDao();
        if (dao == null) return null;
        WhereCondition condition = WeikeVideoEntityDao.Properties.id.eq(id);
        Query builder = dao.queryBuilder().where(condition)
                .where(WeikeVideoEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeVideoEntityDao.Properties.id)
                .build();
        WeikeVideoEntity video = (WeikeVideoEntity) builder.unique();
        return video;
    }

    public boolean insertVideo(WeikeVideoEntity entity) {
        AbstractDao dao = getVideoDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    public boolean updateVideo(WeikeVideoEntity entity) {
        AbstractDao dao = getVideoDao();
        if (dao == null) return false;
        dao.update(entity);
        return true;
    }

    public boolean deleteVideo(WeikeVideoEntity entity) {
        AbstractDao dao = getVideoDao();
        if (entity == null || dao == null) return false;
        dao.delete(entity);
        return true;
    }

    /**
     * Uses the same filter and order as queryVideos. An empty identity gives null.
     */
    public List<WeikeComposeEntity> queryComposes(String identity) {
        AbstractDao dao = getComposeDao();
        if (TextUtils.isEmpty(identity) || dao == null) return null;
        WhereCondition condition = WeikeComposeEntityDao.Properties.userIdentity.eq(identity);
        Query builder = dao.queryBuilder().where(condition)
                .where(WeikeComposeEntityDao.Properties.serverPath.isNull())
                .orderDesc(WeikeComposeEntityDao.Properties.id)
                .build();
        List<WeikeComposeEntity> video = builder.list();
        return video;
    }

    public boolean insertCompose(WeikeComposeEntity entity) {
        AbstractDao dao = getComposeDao();
        if (dao == null || entity == null) return false;
        dao.insert(entity);
        return true;
    }

    public boolean updateCompose(WeikeComposeEntity entity) {
        AbstractDao dao = getComposeDao();
        if (dao == null) return false;
        dao.update(entity);
        return true;
    }

    public boolean deleteCompose(WeikeComposeEntity entity) {
        AbstractDao dao = getComposeDao();
        if (entity == null || dao == null) return false;
        dao.delete(entity);
        return true;
    }
}
