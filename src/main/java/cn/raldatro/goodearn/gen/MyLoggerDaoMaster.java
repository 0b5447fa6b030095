/*
 * Sets up greenDAO schema version 1, which has one table managed by MyLoggerMoDao, and hands out
 * sessions over it. The static create and drop helpers delegate to that DAO. OpenHelper creates
 * the table when the database is first made. DevOpenHelper drops and recreates it on any version
 * change, so stored rows are discarded. The master's constructors register the DAO class so its
 * config sits in daoConfigMap, and each newSession passes that map to a new MyLoggerDaoSession.
 */
package cn.raldatro.goodearn.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MyLoggerDaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MyLoggerMoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MyLoggerMoDao.dropTable(db, ifExists);
    }

    /**
     * Calls {@link MyLoggerDaoMaster#createAllTables(Database, boolean)} when the database is created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version 1 given here matches the one the master constructor passes;
            // DatabaseOpenHelper compares it with the version stored in the file to choose between
            // onCreate and onUpgrade.
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false creates the table without an existence check, which holds because
            // onCreate is reached only for a new database.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop runs first with ifExists true, so a missing table does not fail it, and
            // onCreate then rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public MyLoggerDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database adapter so both constructors end
        // in the same setup.
        this(new StandardDatabase(db));
    }

    public MyLoggerDaoMaster(Database db) {
        super(db, 1);
        // Registering builds the DaoConfig for MyLoggerMoDao in daoConfigMap, and sessions look it
        // up by this class.
        registerDaoClass(MyLoggerMoDao.class);
    }

    public MyLoggerDaoSession newSession() {
        // The default Session scope means that, within one session, loading the same key twice
        // yields the same entity object.
        return new MyLoggerDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public MyLoggerDaoSession newSession(IdentityScopeType type) {
        return new MyLoggerDaoSession(db, type, daoConfigMap);
    }

}
