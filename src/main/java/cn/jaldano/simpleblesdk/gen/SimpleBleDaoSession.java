/*
 * Gives one handle on both tables. The constructor copies each registered config from the master,
 * sets the chosen identity scope on the copy, then builds and registers one DAO per table, so
 * separate sessions keep separate entity caches; clear empties both caches.
 */
package cn.jaldano.simpleblesdk.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;

/**
 * The session of the app's database, in the form greenDAO's generator gives.
 */
public class SimpleBleDaoSession extends AbstractDaoSession {

    private final DaoConfig simpleGroupDbBeanDaoConfig;
    private final DaoConfig simpleDevoceDbBeanDaoConfig;
    private final SimpleGroupDbBeanDao simpleGroupDbBeanDao;
    private final SimpleDevoceDbBeanDao simpleDevoceDbBeanDao;

    public SimpleBleDaoSession(Database db, IdentityScopeType type,
                               Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's cache apart from other sessions of the same master; a DAO
        // class missing from the map makes get return null and clone throw.
        simpleGroupDbBeanDaoConfig = daoConfigMap.get(SimpleGroupDbBeanDao.class).clone();
        simpleGroupDbBeanDaoConfig.initIdentityScope(type);
        simpleDevoceDbBeanDaoConfig = daoConfigMap.get(SimpleDevoceDbBeanDao.class).clone();
        simpleDevoceDbBeanDaoConfig.initIdentityScope(type);
        simpleGroupDbBeanDao = new SimpleGroupDbBeanDao(simpleGroupDbBeanDaoConfig, this);
        simpleDevoceDbBeanDao = new SimpleDevoceDbBeanDao(simpleDevoceDbBeanDaoConfig, this);
        // Mapping each bean class to its DAO lets the session's entity-based insert, update and
        // load calls find the right table.
        registerDao(SimpleGroupDbBean.class, simpleGroupDbBeanDao);
        registerDao(SimpleDevoceDbBean.class, simpleDevoceDbBeanDao);
    }

    /**
     * Only cached entities are dropped; database rows stay and later loads read them again.
     */
    public void clear() {
        simpleGroupDbBeanDaoConfig.clearIdentityScope();
        simpleDevoceDbBeanDaoConfig.clearIdentityScope();
    }

    public SimpleGroupDbBeanDao getSimpleGroupDbBeanDao() {
        return simpleGroupDbBeanDao;
    }

    public SimpleDevoceDbBeanDao getSimpleDevoceDbBeanDao() {
        return simpleDevoceDbBeanDao;
    }
}
