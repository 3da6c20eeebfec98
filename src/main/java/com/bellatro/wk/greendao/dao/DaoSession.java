/*
 * Turns the master's shared DAO configs into one set of DAOs, each with its own entity cache, over
 * a single database. The constructor does four things for each entity in order: it clones the
 * config, sets up its identity scope, builds the DAO on it, and registers the DAO under its entity
 * class. That registration lets the base session's generic calls find the right DAO. clear empties
 * those caches without touching the database.
 */
package com.bellatro.wk.greendao.dao;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity over a single database; see {@link AbstractDaoSession}.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies, kept so that clear can reach the identity scopes the DAOs use.
     */
    private final DaoConfig userEntityDaoConfig;
    private final DaoConfig weikeComposeEntityDaoConfig;
    private final DaoConfig weikeVideoEntityDaoConfig;

    private final UserEntityDao userEntityDao;
    private final WeikeComposeEntityDao weikeComposeEntityDao;
    private final WeikeVideoEntityDao weikeVideoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's cache apart from other sessions that share daoConfigMap.
        // get returns null for a DAO class the master did not register, and the clone call would
        // then throw.
        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        weikeComposeEntityDaoConfig = daoConfigMap.get(WeikeComposeEntityDao.class).clone();
        weikeComposeEntityDaoConfig.initIdentityScope(type);

        weikeVideoEntityDaoConfig = daoConfigMap.get(WeikeVideoEntityDao.class).clone();
        weikeVideoEntityDaoConfig.initIdentityScope(type);

        // The DAO constructors take the identity scope from their config, so initIdentityScope has
        // to run on each config before this point.
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        weikeComposeEntityDao = new WeikeComposeEntityDao(weikeComposeEntityDaoConfig, this);
        weikeVideoEntityDao = new WeikeVideoEntityDao(weikeVideoEntityDaoConfig, this);

        registerDao(UserEntity.class, userEntityDao);
        registerDao(WeikeComposeEntity.class, weikeComposeEntityDao);
        registerDao(WeikeVideoEntity.class, weikeVideoEntityDao);
    }

    public void clear() {
        userEntityDaoConfig.clearIdentityScope();
        weikeComposeEntityDaoConfig.clearIdentityScope();
        weikeVideoEntityDaoConfig.clearIdentityScope();
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public WeikeComposeEntityDao getWeikeComposeEntityDao() {
        return weikeComposeEntityDao;
    }

    public WeikeVideoEntityDao getWeikeVideoEntityDao() {
        return weikeVideoEntityDao;
    }
}
