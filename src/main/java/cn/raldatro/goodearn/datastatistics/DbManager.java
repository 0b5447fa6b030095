/*
 * Lazily builds one greenDAO session over the event database on the first call and hands back that
 * same session on every later call, so all callers share it.
 */
package cn.raldatro.goodearn.datastatistics;

import android.content.Context;

import cn.raldatro.goodearn.gen.MyLoggerDaoMaster;
import cn.raldatro.goodearn.gen.MyLoggerDaoSession;

/**
 * Opens the greenDAO event database once per process and hands out its single session.
 */
public class DbManager {

    private static final String DB_NAME = "my_logger.db";

    private static MyLoggerDaoSession daoSession;

    /**
     * Synchronized so that two threads making the first call together cannot each open the
     * database and build their own session.
     */
    public static synchronized MyLoggerDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            MyLoggerDaoMaster.DevOpenHelper helper =
                    new MyLoggerDaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            daoSession = new MyLoggerDaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
