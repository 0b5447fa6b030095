/*
 * Builds one session's MyLoggerMoDao. It copies the DAO config that the master registered, gives
 * the copy its own identity scope, creates the DAO on it, and registers the DAO for the MyLoggerMo
 * entity.
 */
package cn.raldatro.goodearn.gen;

import cn.raldatro.goodearn.datastatistics.MyLoggerMo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MyLoggerDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final MyLoggerMoDao myLoggerMoDao;

    public MyLoggerDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions built from the
        // same master map; if the class was never registered, get returns null and clone throws
        // NullPointerException.
        daoConfig = daoConfigMap.get(MyLoggerMoDao.class).clone();
        daoConfig.initIdentityScope(type);

        myLoggerMoDao = new MyLoggerMoDao(daoConfig, this);

        // Maps MyLoggerMo to this DAO so the session's generic entity calls can find it.
        registerDao(MyLoggerMo.class, myLoggerMoDao);
    }

    public MyLoggerMoDao getMyLoggerMoDao() {
        return myLoggerMoDao;
    }

}
