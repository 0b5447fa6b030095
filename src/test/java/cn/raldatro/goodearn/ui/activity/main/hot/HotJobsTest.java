package cn.raldatro.goodearn.ui.activity.main.hot;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotJobsTest {

    /** Job 14, with sortType sent by board: the hot tab ranks goods, pages to the end, opens a product and its banner. */
    @Test
    public void hotTabRanksByBoardPagesAndOpensProduct() {
        MainActivity main = startApp();
        clickTab(main, "爆款");
        RecyclerView list = find(hotRoot(main), RecyclerView.class);
        assertEquals(1, bannerCount(hotRoot(main)));
        // 爆款 (sortType 1): by sales
        List<String> names = texts(list, R.id.prodDesc);
        assertEquals(10, names.size());
        assertEquals(Arrays.asList("辣条大礼包零食组合", "每日坚果混合装30包", "充电宝20000毫安快充"), names.subList(0, 3));
        assertEquals("¥7.90", texts(list, R.id.prodPrice).get(0));
        int medals = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View medal = list.getChildAt(i).findViewById(R.id.goldNo);
            medals += medal != null && medal.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, medals);

        SmartRefreshLayout refresh = find(hotRoot(main), SmartRefreshLayout.class);
        assertTrue(pull(refresh, -300));
        assertEquals(16, texts(list, R.id.prodDesc).size());
        assertTrue(pull(refresh, -300));
        assertEquals(16, texts(list, R.id.prodDesc).size());
        assertFalse(pull(refresh, -300));

        // 分享 (sortType 2): by price after coupon x promotion rate, from page 1 again
        main.findViewById(R.id.shareBoardParent).performClick();
        idle();
        names = texts(list, R.id.prodDesc);
        assertEquals(10, names.size());
        assertEquals(Arrays.asList("蓝牙耳机真无线降噪", "全棉四件套床上用品", "充电宝20000毫安快充"), names.subList(0, 3));

        clearStarted();
        clickText(list, "蓝牙耳机真无线降噪");
        Intent detail = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600000000001", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());

        // its banner (target type 3) opens the Taobao activity link the backend makes for the user
        login();
        clickBanner(hotRoot(main), 0);
        assertEquals(TestBackend.start().baseUrl() + "page/tmall-market?scene=A&relationId=2100001", nextStarted().getDataString());
    }

    private static View hotRoot(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HotFragment.class.getName()).getView();
    }
}
