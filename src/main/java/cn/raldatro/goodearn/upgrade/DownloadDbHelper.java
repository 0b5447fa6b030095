/*
 * Stores one row per download in a single SQLite table and converts rows to and from DownloadInfo.
 * insert creates a row in state CREATED and returns a matching DownloadInfo, queryById rebuilds
 * one from a row, and update overwrites every column of an existing row. Any schema version
 * change, up or down, drops the table and recreates it, so stored downloads do not survive it.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * Changing this number triggers onUpgrade or onDowngrade, both of which discard all rows.
     */
    private static final int version = 2;
    private static final String tb_name = "andro_download";
    /**
     * queryById reads by position, so this order must match the cursor indexes 0 to 12 used there.
     */
    private static final String[] columns = new String[]{
            "_id", "tag", "grp", "url", "local_path", "md5",
            "bytes_loaded", "bytes_total", "create_time",
            "complete_time", "retry_count", "error_code", "state"
    };

    public DownloadDbHelper(Context context) {
        // The database file and its table use the same name.
        super(context, "andro_download", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tb_name + " (_id INTEGER PRIMARY KEY ASC, tag TEXT, grp TEXT, url TEXT NOT NULL, local_path TEXT, md5 TEXT, bytes_loaded INTEGER NOT NULL, bytes_total INTEGER NOT NULL, create_time INTEGER NOT NULL, complete_time INTEGER, retry_count INTEGER NOT NULL, error_code INTEGER NOT NULL, state INTEGER NOT NULL );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tb_name );
        db.execSQL("CREATE TABLE " + tb_name + " (_id INTEGER PRIMARY KEY ASC, tag TEXT, grp TEXT, url TEXT NOT NULL, local_path TEXT, md5 TEXT, bytes_loaded INTEGER NOT NULL, bytes_total INTEGER NOT NULL, create_time INTEGER NOT NULL, complete_time INTEGER, retry_count INTEGER NOT NULL, error_code INTEGER NOT NULL, state INTEGER NOT NULL );");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tb_name );
        db.execSQL("CREATE TABLE " + tb_name + " (_id INTEGER PRIMARY KEY ASC, tag TEXT, grp TEXT, url TEXT NOT NULL, local_path TEXT, md5 TEXT, bytes_loaded INTEGER NOT NULL, bytes_total INTEGER NOT NULL, create_time INTEGER NOT NULL, complete_time INTEGER, retry_count INTEGER NOT NULL, error_code INTEGER NOT NULL, state INTEGER NOT NULL );");
    }

    public DownloadInfo queryById(long id) {
        DownloadInfo task = null;
        SQLiteDatabase mDb =this.getReadableDatabase();
        String clause="_id=?";
        // Selects by primary key, so at most one row comes back.
        Cursor cursor = mDb.query(tb_name, columns, clause, new String[]{String.valueOf(id)}, null, null, null);
        if(cursor != null)
            if(cursor.getCount() > 0) {
                // Moves from before the first row onto it; only that row is read.
                cursor.moveToNext();
                task = new DownloadInfo();
                task.id = cursor.getLong(0);
                task.tag = cursor.getString(1);
                task.group = cursor.getString(2);
                task.url = cursor.getString(3);
                task.localPath = cursor.getString(4);
                task.md5 = cursor.getString(5);
                task.bytesLoaded = cursor.getLong(6);
                task.bytesTotal = cursor.getLong(7);
                task.createTime = cursor.getLong(8);
                // insert leaves complete_time NULL until update writes it.
                task.completeTime = cursor.getLong(9);
                task.retryCount = cursor.getInt(10);
                task.errorCode = cursor.getInt(11);
                task.state = DownloadInfo.State.fromValue(cursor.getInt(12));
                cursor.close();
            } else {
                // The cursor is closed on both branches, and null is returned for an unknown id.
                cursor.close();
            }

        return task;
    }

    /**
     * Loaded bytes, total bytes and error code start at zero, and complete_time is left out, so
     * that column is NULL in new rows. Returns null when SQLiteDatabase.insert reports -1,
     * otherwise an object holding the same values plus the new row id.
     */
    public DownloadInfo insert(String appName,String appVersionName,String url,String filePath,String md5, int retryCount) {
        // The same timestamp goes into the row and into the returned object.
        long current = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("tag", appName);
        cv.put("grp", appVersionName);
        cv.put("url", url);
        cv.put("local_path", filePath);
        cv.put("md5", md5);
        cv.put("bytes_loaded", Integer.valueOf(0));
        cv.put("bytes_total", Integer.valueOf(0));
        cv.put("create_time", Long.valueOf(current));
        cv.put("retry_count", Integer.valueOf(retryCount));
        cv.put("error_code", Integer.valueOf(0));
        cv.put("state", Integer.valueOf(DownloadInfo.State.CREATED.getValue()));
        DownloadInfo result = null;
        SQLiteDatabase mDb =this.getWritableDatabase();
        long id = mDb.insert(tb_name, null, cv);
        if(id >= 0) {
            result = new DownloadInfo();
            result.id = id;
            result.tag = appName;
            result.group = appVersionName;
            result.url = url;
            result.localPath = filePath;
            result.md5 = md5;
            result.bytesLoaded = 0;
            result.bytesTotal = 0;
            result.createTime = current;
            result.completeTime = 0;
            result.retryCount = retryCount;
            result.errorCode = 0;
            result.state = DownloadInfo.State.CREATED;
        }
        return result;
    }

    /**
     * Writes every column, not only changed ones, so the passed object must be fully filled.
     * Returns true when a row with its id was updated and false when no such row exists.
     */
    public boolean update(DownloadInfo task) {
        String clause="_id=?";
        ContentValues cv = new ContentValues();
        cv.put("tag", task.tag);
        cv.put("grp", task.group);
        cv.put("url", task.url);
        cv.put("local_path", task.localPath);
        cv.put("md5", task.md5);
        cv.put("bytes_loaded", Long.valueOf(task.bytesLoaded));
        cv.put("bytes_total", Long.valueOf(task.bytesTotal));
        cv.put("create_time", Long.valueOf(task.createTime));
        cv.put("complete_time", Long.valueOf(task.completeTime));
        cv.put("retry_count", Integer.valueOf(task.retryCount));
        cv.put("error_code", Integer.valueOf(task.errorCode));
        // The state is stored as its integer value and read back with fromValue.
        cv.put("state", Integer.valueOf(task.state.getValue()));
        SQLiteDatabase mDb =this.getWritableDatabase();
        int count = mDb.update(tb_name, cv, clause, new String[]{String.valueOf(task.id)});
        return count <= 0 ?false:true;
    }
}
