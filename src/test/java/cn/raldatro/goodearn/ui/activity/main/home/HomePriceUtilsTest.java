package cn.raldatro.goodearn.ui.activity.main.home;

import static org.junit.Assert.assertEquals;

import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Price after coupon and the rebate the product lists show, with the rates of api/load's configs. */
@RunWith(RobolectricTestRunner.class)
public class HomePriceUtilsTest {

    @After
    public void tearDown() {
        MyApplication.loadVo = null;
    }

    @Test
    public void finalPriceIsGroupPriceLessCouponInYuan() {
        // as the lists call it: String.valueOf(minGroupPrice), couponDiscount (fen)
        assertEquals("14.90", HomePriceUtils.formatFinalPrice(String.valueOf(1990L), "500"));
        assertEquals("99.00", HomePriceUtils.formatFinalPrice(String.valueOf(12900L), "3000"));
        assertEquals("9.90", HomePriceUtils.formatFinalPrice(String.valueOf(990L), null));
        assertEquals("9.90", HomePriceUtils.formatFinalPrice(String.valueOf(990L), ""));
        assertEquals("0.00", HomePriceUtils.formatFinalPrice(String.valueOf(0L), "500"));
        assertEquals("0.00", HomePriceUtils.formatFinalPrice(null, "500"));
    }

    @Test
    public void rebateIsRatesTimesPerMilleTimesPriceCutToWholeFen() {
        // 0.8 x 0.7 x 0.2 x 4990 fen = 558.88, cut (not rounded) to 558 fen
        assertEquals("5.58", HomePriceUtils.calculateRebate("0.8", "0.7", "200", "49.90"));
        // 0.5 x 0.8 x 0.1 x 1490 = 59.6 -> 0.59
        assertEquals("0.59", HomePriceUtils.calculateRebate("0.5", "0.8", "100", "14.90"));
        assertEquals("11.88", HomePriceUtils.calculateRebate("0.8", "0.5", "300", "99.00"));
        // a guest with no user rate, or a product with no promotion rate, earns nothing
        assertEquals("0.00", HomePriceUtils.calculateRebate("0.8", "", "300", "99.00"));
        assertEquals("0.00", HomePriceUtils.calculateRebate("0.8", "0.5", null, "99.00"));
    }

    @Test
    public void ratesComeFromTheLaunchConfig() {
        TestBackend.start();
        assertEquals("0", HomePriceUtils.getCommissionRate());
        assertEquals("0", HomePriceUtils.getCommissionRateByLevel(3));
        // kept as SplashActivity keeps api/load's answer
        MyApplication.loadVo = RetrofitClient.createService(ApiService.class).loadLaunchData().blockingFirst().getData();
        assertEquals("0.8", HomePriceUtils.getCommissionRate());
        assertEquals("0.7", HomePriceUtils.getCommissionRateByLevel(3));
        assertEquals("0.4", HomePriceUtils.getCommissionRateByLevel(0));
        assertEquals("0", HomePriceUtils.getCommissionRateByLevel(9));
        // a guest gets level 1's rate
        assertEquals("0.5", MyApplication.getCommissionRate());
    }
}
