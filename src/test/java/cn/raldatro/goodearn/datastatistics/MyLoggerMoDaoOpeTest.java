/*
 * Exercises the greenDAO table behind MyLoggerMoDaoOpe directly, without the upload path. Rows are
 * inserted one at a time and as a list, including an empty list. They are read back whole and by
 * id, with nullable columns kept as null. Deleting one row and then deleting all rows empties the
 * table.
 */
package cn.raldatro.goodearn.datastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event rows MyLogger keeps in greenDAO's SQLite table until api/log takes them. */
@RunWith(RobolectricTestRunner.class)
public class MyLoggerMoDaoOpeTest {

    /**
     * Builds a row with a fixed user id, keyword and time. goodsId and platform are left nullable
     * so the null round trip can be checked.
     */
    private static MyLoggerMo event(String name, String goodsId, Integer platform) {
        MyLoggerMo mo = new MyLoggerMo();
        mo.event_name = name;
        mo.goods_id = goodsId;
        mo.platform = platform;
        mo.user_id = 10001L;
        mo.search_keyword = "耳机";
        mo.add_time = "2024-05-01 10:00:00";
        return mo;
    }

    @Test
    public void insertQueryAndDeleteRows() {
        Context app = RuntimeEnvironment.getApplication();
        // Starts from an empty table so that the count of three below is exact.
        MyLoggerMoDaoOpe.deleteAllData(app);
        MyLoggerMo first = event("CLICK_GOODS", "100001", 0);
        MyLoggerMoDaoOpe.insertData(app, first);
        MyLoggerMoDaoOpe.insertData(app, Arrays.asList(event("SHARE", "600000000001", 1), event("SEARCH", null, null)));
        // An empty list inserts nothing, and the total stays three.
        MyLoggerMoDaoOpe.insertData(app, new ArrayList<MyLoggerMo>());
        // Inserting fills in the id on the object passed in, which is how queryForId and
        // deleteData can find this row later.
        assertNotNull(first.getId());

        List<MyLoggerMo> all = MyLoggerMoDaoOpe.queryAll(app);
        assertEquals(3, all.size());
        List<MyLoggerMo> byId = MyLoggerMoDaoOpe.queryForId(app, first.getId());
        assertEquals(1, byId.size());
        MyLoggerMo row = byId.get(0);
        assertEquals("CLICK_GOODS", row.event_name);
        assertEquals("100001", row.goods_id);
        assertEquals(Integer.valueOf(0), row.platform);
        assertEquals(Long.valueOf(10001L), row.user_id);
        assertEquals("耳机", row.search_keyword);
        assertEquals("2024-05-01 10:00:00", row.add_time);
        // Index 2 is the third row inserted, so this relies on queryAll returning rows in
        // insertion order.
        MyLoggerMo search = MyLoggerMoDaoOpe.queryAll(app).get(2);
        assertEquals("SEARCH", search.event_name);
        // A null Integer column reads back as null, not as zero.
        assertEquals(null, search.platform);

        MyLoggerMoDaoOpe.deleteData(app, first);
        all = MyLoggerMoDaoOpe.queryAll(app);
        assertEquals(2, all.size());
        assertTrue(MyLoggerMoDaoOpe.queryForId(app, first.getId()).isEmpty());
        MyLoggerMoDaoOpe.deleteAllData(app);
        assertTrue(MyLoggerMoDaoOpe.queryAll(app).isEmpty());
    }
}
