/*
 * Static helpers over the greenDAO MyLoggerMoDao. Each call fetches the DAO from
 * DbManager.getDaoSession with the given Context, so this class keeps no state. MyLogger uses
 * insertData, deleteData and queryAll from here.
 */
package cn.raldatro.goodearn.datastatistics;

import android.content.Context;

import cn.raldatro.goodearn.gen.MyLoggerMoDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class MyLoggerMoDaoOpe {
    //插入一条记录
    public static void insertData(Context context, MyLoggerMo myLoggerMo){
        DbManager.getDaoSession(context).getMyLoggerMoDao().insert(myLoggerMo);
    }

    //插入多条记录
    public static void insertData(Context context, List<MyLoggerMo> myLoggerMos){
        // A null or empty list is skipped; otherwise all rows go in one transaction through
        // insertInTx.
        if(null != myLoggerMos && myLoggerMos.size() > 0){
            DbManager.getDaoSession(context).getMyLoggerMoDao().insertInTx(myLoggerMos);
        }
    }

    //保存一条记录
    public static void saveData(Context context, MyLoggerMo myLoggerMo){
        // greenDAO's save inserts when the entity has no key and updates the row when it has one.
        DbManager.getDaoSession(context).getMyLoggerMoDao().save(myLoggerMo);
    }

    //删除一条记录
    public static void deleteData(Context context, MyLoggerMo myLoggerMo){
        DbManager.getDaoSession(context).getMyLoggerMoDao().delete(myLoggerMo);
    }

    //通过主键查找来删除一条记录
    public static void deleteByKeyData(Context context, long keyId){
        DbManager.getDaoSession(context).getMyLoggerMoDao().deleteByKey(keyId);
    }

    //删除所有数据
    public static void deleteAllData(Context context){
        DbManager.getDaoSession(context).getMyLoggerMoDao().deleteAll();
    }

    //更新一条记录
    public static void updateData(Context context, MyLoggerMo myLoggerMo){
        DbManager.getDaoSession(context).getMyLoggerMoDao().update(myLoggerMo);
    }

    //查询所有
    public static List<MyLoggerMo> queryAll(Context context){
        QueryBuilder qb = DbManager.getDaoSession(context).getMyLoggerMoDao().queryBuilder();
        // Returns every row in the table, with no ordering set by this query.
        return qb.build().list();
    }

    //按条件查找
    public static List<MyLoggerMo> queryForId(Context context, long id){

        // Matches on the primary key, so the list holds at most one row.
        WhereCondition whereCondition = MyLoggerMoDao.Properties.Id.eq(id);
        QueryBuilder qb = DbManager.getDaoSession(context).getMyLoggerMoDao().queryBuilder().where(whereCondition);
        return qb.list();
    }

}
