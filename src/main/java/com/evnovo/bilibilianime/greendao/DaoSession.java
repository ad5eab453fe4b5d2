/*
 * Builds the greenDAO session over one database and registers its single DAO, for RecordBean rows.
 */
package com.evnovo.bilibilianime.greendao;

import com.evnovo.bilibilianime.dbbean.RecordBean;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's records database session, holding the RecordBeanDao.
 */
public class DaoSession extends AbstractDaoSession {
    private final RecordBeanDao recordBeanDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, RecordBeanDao.class);
        // No identity scope, so each query builds new RecordBean objects instead of reusing cached
        // ones for the same row.
        config.initIdentityScope(IdentityScopeType.None);
        recordBeanDao = new RecordBeanDao(config, this);
        registerDao(RecordBean.class, recordBeanDao);
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }
}
