package cn.raldatro.goodearn.ui.activity.categorygood;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryGoodJobsTest {

    /** Job 19: a second category of a home category tab opens its goods list, which sorts and ends. */
    @Test
    public void secondCategoryOpensItsGoodsList() {
        CategoryGood goods = openDresses();
        View root = goods.getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class);
        assertTrue(shown(root, "连衣裙"));
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "V领收腰显瘦雪纺连衣裙"), texts(list, R.id.prodDesc));
        SmartRefreshLayout refresh = find(root, SmartRefreshLayout.class);
        assertTrue(pull(refresh, -300));
        assertFalse(pull(refresh, -300));

        tap(goods.getWindow().getDecorView(), R.id.priceSelect);
        assertEquals(Arrays.asList("V领收腰显瘦雪纺连衣裙", "法式碎花连衣裙女夏季新款"), texts(list, R.id.prodDesc));
        assertEquals(Arrays.asList("¥40.90", "¥49.90"), texts(list, R.id.prodPrice));
    }

    /** A refused or offline pull ends its spinner, so the list pulls again; an offline load-more keeps the page. */
    @Test
    public void refusedOrOfflinePullsEnd() throws Exception {
        CategoryGood goods = openDresses();
        View root = goods.getWindow().getDecorView();
        SmartRefreshLayout refresh = find(root, SmartRefreshLayout.class);

        assertFailedPullsEnd(refresh, goods, "page",
                () -> assertEquals(2, texts(find(root, RecyclerView.class), R.id.prodDesc).size()));
    }

    /** The 连衣裙 category, opened from the home page's first category tab. */
    private static CategoryGood openDresses() {
        MainActivity main = startApp();
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        idle();
        View tab = homePage(main, 1);
        texts(find(tab, RecyclerView.class), R.id.goodName);
        clearStarted();
        clickText(tab, "连衣裙");
        return open(CategoryGood.class, nextStarted());
    }
}
