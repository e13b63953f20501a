/*
 * Holds the TraceEntityDao for one session. It clones the master's config for that DAO and gives
 * the clone the identity scope the caller chose. That keeps the session's entity cache apart from
 * other sessions.
 */
package com.talriro.video.base.trace.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session over the trace database: holds the one DAO of the schema.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig traceEntityDaoConfig;
    private final TraceEntityDao traceEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope off the master's shared config. get
        // returns null if DaoMaster had not registered the DAO class, and the clone call would
        // then throw.
        traceEntityDaoConfig = daoConfigMap.get(TraceEntityDao.class).clone();
        traceEntityDaoConfig.initIdentityScope(type);
        traceEntityDao = new TraceEntityDao(traceEntityDaoConfig, this);
        registerDao(TraceEntity.class, traceEntityDao);
    }

    public void clear() {
        // Empties only this session's entity cache and leaves the database untouched.
        traceEntityDaoConfig.clearIdentityScope();
    }

    public TraceEntityDao getTraceEntityDao() {
        return traceEntityDao;
    }
}
