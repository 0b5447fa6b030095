/*
 * Maps MyLoggerMo entities to rows of a 31-column SQLite table for greenDAO, and maps rows back to
 * entities. Writing goes through bindValues, which fills statement slots 1 to 31 from the entity's
 * getters. Reading goes through readEntity, which takes the same columns from a cursor in the same
 * order. createTable, Properties, both bindValues overloads and both readEntity methods are tied
 * together by position: a column's place in the CREATE TABLE list is its Property ordinal, its
 * cursor index minus offset, and its bind slot minus one. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity, and getKey and hasKey then report it.
 */
package cn.raldatro.goodearn.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.raldatro.goodearn.datastatistics.MyLoggerMo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_LOGGER_MO", in the form greenDAO's generator gives it for the entity
 * MyLoggerMo: column i of the table is property i of Properties and argument i of the entity's
 * full constructor.
 */
public class MyLoggerMoDao extends AbstractDao<MyLoggerMo, Long> {

    /**
     * The same table name is also spelled out inside the SQL strings of createTable and dropTable,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "MY_LOGGER_MO";

    /**
     * Properties of entity MyLoggerMo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. id is the only key and maps to the column _id, which is the name Android's cursor
         * adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This is the only column whose name differs from its property name apart from _id: it is
         * upper case, LOG_CATEGORY. Raw SQL must use the column names given here, not the property
         * names.
         */
        public final static Property LogCategory = new Property(1, String.class, "logCategory", false, "LOG_CATEGORY");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "uuid");
        public final static Property User_id = new Property(3, Long.class, "user_id", false, "user_id");
        public final static Property Promotion_id = new Property(4, String.class, "promotion_id", false, "promotion_id");
        public final static Property App_id = new Property(5, String.class, "app_id", false, "app_id");
        public final static Property App_version = new Property(6, String.class, "app_version", false, "app_version");
        public final static Property Os = new Property(7, String.class, "os", false, "os");
        public final static Property Os_vendor = new Property(8, String.class, "os_vendor", false, "os_vendor");
        public final static Property Os_version = new Property(9, String.class, "os_version", false, "os_version");
        public final static Property Os_network = new Property(10, String.class, "os_network", false, "os_network");
        public final static Property Imei = new Property(11, String.class, "imei", false, "imei");
        public final static Property Imsi = new Property(12, String.class, "imsi", false, "imsi");
        public final static Property Add_time = new Property(13, String.class, "add_time", false, "add_time");
        public final static Property Event_name = new Property(14, String.class, "event_name", false, "event_name");
        /**
         * Integer properties are read with getInt and written with bindLong. SQLite keeps both int
         * and long values in the same INTEGER column type.
         */
        public final static Property Platform = new Property(15, Integer.class, "platform", false, "platform");
        public final static Property Category_id = new Property(16, Integer.class, "category_id", false, "category_id");
        public final static Property Page_from_type = new Property(17, Integer.class, "page_from_type", false, "page_from_type");
        public final static Property Page_from_id = new Property(18, Integer.class, "page_from_id", false, "page_from_id");
        public final static Property Goods_type = new Property(19, Integer.class, "goods_type", false, "goods_type");
        public final static Property Goods_id = new Property(20, String.class, "goods_id", false, "goods_id");
        public final static Property Order_goods_type = new Property(21, Integer.class, "order_goods_type", false, "order_goods_type");
        public final static Property Share_channel = new Property(22, Integer.class, "share_channel", false, "share_channel");
        public final static Property Screen_type = new Property(23, Integer.class, "screen_type", false, "screen_type");
        public final static Property Ad_id = new Property(24, Long.class, "ad_id", false, "ad_id");
        public final static Property Channel_id = new Property(25, Long.class, "channel_id", false, "channel_id");
        public final static Property Broadcast_id = new Property(26, Long.class, "broadcast_id", false, "broadcast_id");
        public final static Property Search_keyword = new Property(27, String.class, "search_keyword", false, "search_keyword");
        public final static Property Search_type = new Property(28, Integer.class, "search_type", false, "search_type");
        public final static Property App_access_start_time = new Property(29, String.class, "app_access_start_time", false, "app_access_start_time");
        public final static Property App_access_end_time = new Property(30, String.class, "app_access_end_time", false, "app_access_end_time");
    }

    /**
     * Passes the config, which carries this table's statements, and the owning session straight to
     * AbstractDao; nothing else is set up here.
     */
    public MyLoggerMoDao(DaoConfig config, MyLoggerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, creating over an existing table does nothing. When it is
        // false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes every index in the class: _id is column 0 and
        // app_access_end_time is column 30. INTEGER PRIMARY KEY makes _id the SQLite row id, and
        // AUTOINCREMENT stops SQLite from reusing an id after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_LOGGER_MO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_CATEGORY\" TEXT," + // 1: logCategory
                "\"uuid\" TEXT," + // 2: uuid
                "\"user_id\" INTEGER," + // 3: user_id
                "\"promotion_id\" TEXT," + // 4: promotion_id
                "\"app_id\" TEXT," + // 5: app_id
                "\"app_version\" TEXT," + // 6: app_version
                "\"os\" TEXT," + // 7: os
                "\"os_vendor\" TEXT," + // 8: os_vendor
                "\"os_version\" TEXT," + // 9: os_version
                "\"os_network\" TEXT," + // 10: os_network
                "\"imei\" TEXT," + // 11: imei
                "\"imsi\" TEXT," + // 12: imsi
                "\"add_time\" TEXT," + // 13: add_time
                "\"event_name\" TEXT," + // 14: event_name
                "\"platform\" INTEGER," + // 15: platform
                "\"category_id\" INTEGER," + // 16: category_id
                "\"page_from_type\" INTEGER," + // 17: page_from_type
                "\"page_from_id\" INTEGER," + // 18: page_from_id
                "\"goods_type\" INTEGER," + // 19: goods_type
                "\"goods_id\" TEXT," + // 20: goods_id
                "\"order_goods_type\" INTEGER," + // 21: order_goods_type
                "\"share_channel\" INTEGER," + // 22: share_channel
                "\"screen_type\" INTEGER," + // 23: screen_type
                "\"ad_id\" INTEGER," + // 24: ad_id
                "\"channel_id\" INTEGER," + // 25: channel_id
                "\"broadcast_id\" INTEGER," + // 26: broadcast_id
                "\"search_keyword\" TEXT," + // 27: search_keyword
                "\"search_type\" INTEGER," + // 28: search_type
                "\"app_access_start_time\" TEXT," + // 29: app_access_start_time
                "\"app_access_end_time\" TEXT);"); // 30: app_access_end_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored event. With ifExists false the statement fails
        // when the table is missing, so the flag decides whether a missing table counts as an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_LOGGER_MO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Statement slot n takes table column
     * n-1, so the slots run from 1 for _id to 31 for app_access_end_time.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyLoggerMo entity) {
        // The statement object is passed in and can be reused for the next entity, so clearing
        // first resets every slot to NULL. Without this, a null field would keep the value bound
        // for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is _id. Leaving it unbound keeps the NULL set by clearBindings, so on insert
            // SQLite picks the next row id itself; for example, after rows 1 to 41 the new row
            // gets 42. updateKeyAfterInsert then writes that id back.
            stmt.bindLong(1, id);
        }

        String logCategory = entity.getLogCategory();
        if (logCategory != null) {
            // Each slot number is the property ordinal plus one, because statement slots count
            // from 1: logCategory, ordinal 1, goes to slot 2.
            stmt.bindString(2, logCategory);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            // Long values are bound unchanged. A null user_id stays NULL in the row, and
            // readEntity turns that NULL back into null, so nulls survive a write and a read.
            stmt.bindLong(4, user_id);
        }

        String promotion_id = entity.getPromotion_id();
        if (promotion_id != null) {
            stmt.bindString(5, promotion_id);
        }

        String app_id = entity.getApp_id();
        if (app_id != null) {
            stmt.bindString(6, app_id);
        }

        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(7, app_version);
        }

        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(8, os);
        }

        String os_vendor = entity.getOs_vendor();
        if (os_vendor != null) {
            stmt.bindString(9, os_vendor);
        }

        String os_version = entity.getOs_version();
        if (os_version != null) {
            stmt.bindString(10, os_version);
        }

        String os_network = entity.getOs_network();
        if (os_network != null) {
            stmt.bindString(11, os_network);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(12, imei);
        }

        String imsi = entity.getImsi();
        if (imsi != null) {
            stmt.bindString(13, imsi);
        }

        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(14, add_time);
        }

        String event_name = entity.getEvent_name();
        if (event_name != null) {
            stmt.bindString(15, event_name);
        }

        Integer platform = entity.getPlatform();
        if (platform != null) {
            // The Integer is widened to long for bindLong. readEntity narrows it back with getInt,
            // so a value written here comes back unchanged.
            stmt.bindLong(16, platform);
        }

        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(17, category_id);
        }

        Integer page_from_type = entity.getPage_from_type();
        if (page_from_type != null) {
            stmt.bindLong(18, page_from_type);
        }

        Integer page_from_id = entity.getPage_from_id();
        if (page_from_id != null) {
            stmt.bindLong(19, page_from_id);
        }

        Integer goods_type = entity.getGoods_type();
        if (goods_type != null) {
            stmt.bindLong(20, goods_type);
        }

        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            // goods_id is bound as text to match its TEXT column, unlike the numeric id fields
            // around it, so it is compared as a string in queries.
            stmt.bindString(21, goods_id);
        }

        Integer order_goods_type = entity.getOrder_goods_type();
        if (order_goods_type != null) {
            stmt.bindLong(22, order_goods_type);
        }

        Integer share_channel = entity.getShare_channel();
        if (share_channel != null) {
            stmt.bindLong(23, share_channel);
        }

        Integer screen_type = entity.getScreen_type();
        if (screen_type != null) {
            stmt.bindLong(24, screen_type);
        }

        Long ad_id = entity.getAd_id();
        if (ad_id != null) {
            stmt.bindLong(25, ad_id);
        }

        Long channel_id = entity.getChannel_id();
        if (channel_id != null) {
            stmt.bindLong(26, channel_id);
        }

        Long broadcast_id = entity.getBroadcast_id();
        if (broadcast_id != null) {
            stmt.bindLong(27, broadcast_id);
        }

        String search_keyword = entity.getSearch_keyword();
        if (search_keyword != null) {
            stmt.bindString(28, search_keyword);
        }

        Integer search_type = entity.getSearch_type();
        if (search_type != null) {
            stmt.bindLong(29, search_type);
        }

        String app_access_start_time = entity.getApp_access_start_time();
        if (app_access_start_time != null) {
            stmt.bindString(30, app_access_start_time);
        }

        String app_access_end_time = entity.getApp_access_end_time();
        if (app_access_end_time != null) {
            // Slot 31 is the last one and matches the 31 columns in createTable. A column added to
            // the table needs a new slot here at the same position.
            stmt.bindString(31, app_access_end_time);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, slot for slot, but onto a raw Android
     * statement. Any change to a slot or column must be made in both overloads, or rows written
     * through one path would differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyLoggerMo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String logCategory = entity.getLogCategory();
        if (logCategory != null) {
            stmt.bindString(2, logCategory);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }

        String promotion_id = entity.getPromotion_id();
        if (promotion_id != null) {
            stmt.bindString(5, promotion_id);
        }

        String app_id = entity.getApp_id();
        if (app_id != null) {
            stmt.bindString(6, app_id);
        }

        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(7, app_version);
        }

        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(8, os);
        }

        String os_vendor = entity.getOs_vendor();
        if (os_vendor != null) {
            stmt.bindString(9, os_vendor);
        }

        String os_version = entity.getOs_version();
        if (os_version != null) {
            stmt.bindString(10, os_version);
        }

        String os_network = entity.getOs_network();
        if (os_network != null) {
            stmt.bindString(11, os_network);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(12, imei);
        }

        String imsi = entity.getImsi();
        if (imsi != null) {
            stmt.bindString(13, imsi);
        }

        String add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindString(14, add_time);
        }

        String event_name = entity.getEvent_name();
        if (event_name != null) {
            stmt.bindString(15, event_name);
        }

        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(16, platform);
        }

        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(17, category_id);
        }

        Integer page_from_type = entity.getPage_from_type();
        if (page_from_type != null) {
            stmt.bindLong(18, page_from_type);
        }

        Integer page_from_id = entity.getPage_from_id();
        if (page_from_id != null) {
            stmt.bindLong(19, page_from_id);
        }

        Integer goods_type = entity.getGoods_type();
        if (goods_type != null) {
            stmt.bindLong(20, goods_type);
        }

        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(21, goods_id);
        }

        Integer order_goods_type = entity.getOrder_goods_type();
        if (order_goods_type != null) {
            stmt.bindLong(22, order_goods_type);
        }

        Integer share_channel = entity.getShare_channel();
        if (share_channel != null) {
            stmt.bindLong(23, share_channel);
        }

        Integer screen_type = entity.getScreen_type();
        if (screen_type != null) {
            stmt.bindLong(24, screen_type);
        }

        Long ad_id = entity.getAd_id();
        if (ad_id != null) {
            stmt.bindLong(25, ad_id);
        }

        Long channel_id = entity.getChannel_id();
        if (channel_id != null) {
            stmt.bindLong(26, channel_id);
        }

        Long broadcast_id = entity.getBroadcast_id();
        if (broadcast_id != null) {
            stmt.bindLong(27, broadcast_id);
        }

        String search_keyword = entity.getSearch_keyword();
        if (search_keyword != null) {
            stmt.bindString(28, search_keyword);
        }

        Integer search_type = entity.getSearch_type();
        if (search_type != null) {
            stmt.bindLong(29, search_type);
        }

        String app_access_start_time = entity.getApp_access_start_time();
        if (app_access_start_time != null) {
            stmt.bindString(30, app_access_start_time);
        }

        String app_access_end_time = entity.getApp_access_end_time();
        if (app_access_end_time != null) {
            // Ending at slot 31 keeps this overload in step with the column count in createTable
            // and with the other overload.
            stmt.bindString(31, app_access_end_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and builds no entity. A NULL _id gives null rather than 0,
        // because getLong alone would turn NULL into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Columns are read starting at offset, so the method also works when these 31 columns follow
     * other columns in a cursor. With offset 5, id comes from cursor column 5 and
     * app_access_end_time from column 35.
     */
    @Override
    public MyLoggerMo readEntity(Cursor cursor, int offset) {
        // Arguments go in the entity constructor's order, which must match the column order:
        // cursor column offset+i becomes argument i. Every column is checked with isNull first, so
        // NULL becomes null instead of 0 or an empty value.
        MyLoggerMo entity = new MyLoggerMo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logCategory
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // promotion_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // app_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // app_version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // os
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // os_vendor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // os_version
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // os_network
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imei
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imsi
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // add_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // event_name
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // platform
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // category_id
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // page_from_type
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // page_from_id
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // goods_type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // goods_id
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // order_goods_type
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // share_channel
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // screen_type
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // ad_id
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // channel_id
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // broadcast_id
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // search_keyword
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // search_type
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // app_access_start_time
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // app_access_end_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyLoggerMo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, setting a field to null
        // where its column is NULL. No field keeps its old value, so the entity ends up matching
        // the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPromotion_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setApp_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setApp_version(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOs_vendor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOs_version(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOs_network(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImei(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImsi(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAdd_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEvent_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPlatform(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCategory_id(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setPage_from_type(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPage_from_id(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setGoods_type(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setGoods_id(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrder_goods_type(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setShare_channel(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setScreen_type(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setAd_id(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setChannel_id(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setBroadcast_id(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setSearch_keyword(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSearch_type(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setApp_access_start_time(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setApp_access_end_time(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyLoggerMo entity, long rowId) {
        // rowId is SQLite's row id, which for an INTEGER PRIMARY KEY column is the _id value
        // itself. A rowId of 42 sets id to 42 and returns 42, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyLoggerMo entity) {
        // Returns null both for a null entity and for an entity that has not been stored yet,
        // because such an entity's id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyLoggerMo entity) {
        // Unlike getKey, this reads entity.getId() directly, so the argument must not be null. An
        // entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. The entity has setters for every column, and updateKeyAfterInsert and the
        // in-place readEntity rely on them.
        return true;
    }

}
