/*
 * Keeps one process-wide SQLiteOpenHelper for the sy_video_data_cache database, created by init.
 * Its single table stores text key, data and session columns with a creation time. Any change of
 * schema version, up or down, drops the table and recreates it empty.
 */
package cn.raldatro.goodearn.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbManager {

    private static CacheDbHelper helper;

    public static void init(Context context) {
        helper = new CacheDbHelper(context);
    }

    public static class CacheDbHelper extends SQLiteOpenHelper {

        /*package*/
        CacheDbHelper(Context context) {
            // Version 2. Raising or lowering this number runs onUpgrade or onDowngrade, and both
            // of those discard every cached row.
            super(context, "sy_video_data_cache", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {


            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append("sy_video_data_cache");
            // _id is the rowid alias; key carries no UNIQUE constraint, so duplicate keys can be
            // stored.
            sb.append(" (_id INTEGER PRIMARY KEY ASC, ");
            sb.append("key").append(" TEXT NOT NULL, ");
            sb.append("data").append(" TEXT NOT NULL, ");
            sb.append("session").append(" TEXT NOT NULL, ");
            sb.append("createTime").append(" INTEGER NOT NULL);");
            db.execSQL(sb.toString());

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "sy_video_data_cache");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "sy_video_data_cache");
            onCreate(db);
        }
    }
}
