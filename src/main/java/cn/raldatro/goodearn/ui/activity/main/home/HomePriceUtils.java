/*
 * Converts product prices from cents to yuan strings and computes a rebate from several rates. The
 * rates come from configuration entries in MyApplication.loadVo, looked up by key. In the product
 * card, the output of formatFinalPrice is passed as the last argument of calculateRebate, so the
 * rebate uses the same yuan figure that is displayed.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import android.text.TextUtils;

import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.PriceFormatter;

/**
 * 首页价格计算工具类
 */
public class HomePriceUtils {

    /**
     * 计算券后价：拼团价 - 优惠券面额
     * @param minGroupPrice 拼团价（单位：分）
     * @param couponDiscount 优惠券面额（单位：分）
     * @return 格式化后的券后价（单位：元）
     */
    public static String formatFinalPrice(String minGroupPrice, String couponDiscount) {
        // An empty or non-positive price returns "0.00" early; a non-numeric string makes
        // parseDouble throw instead.
        if (TextUtils.isEmpty(minGroupPrice) || Double.parseDouble(minGroupPrice) <= 0) {
            return "0.00";
        }

        // A missing coupon counts as zero, so the final price equals the group price. For example,
        // "1990" and "500" give 19.90 − 5.00 = 14.90.
        String coupon = TextUtils.isEmpty(couponDiscount) ? "0" : couponDiscount;
        
        // 计算券后价：拼团价 - 优惠券面额，均先换算为元
        double finalPrice = PriceFormatter.subtract(
                PriceFormatter.divide(Double.parseDouble(minGroupPrice), 100.0, 2),
                PriceFormatter.divide(Double.parseDouble(coupon), 100.0, 2));
        return PriceFormatter.format(PriceFormatter.round(finalPrice, 2));
    }

    /**
     * 计算返利金额：佣金比例 × 用户佣金比例 × (拼多多分佣比例 ÷ 1000) × 券后价(分)，取整到分后换算为元
     * @param commissionRate 佣金比例
     * @param userCommissionRate 用户佣金比例
     * @param promotionRate 拼多多分佣比例（千分比）
     * @param finalPrice 券后价（单位：元）
     * @return 格式化后的返利金额（单位：元）
     */
    public static String calculateRebate(String commissionRate, String userCommissionRate,
                                         String promotionRate, String finalPrice) {
        // If any input is empty the result is "0.00", not a partial calculation.
        if (TextUtils.isEmpty(commissionRate) || TextUtils.isEmpty(userCommissionRate)
                || TextUtils.isEmpty(promotionRate) || TextUtils.isEmpty(finalPrice)) {
            return "0.00";
        }
        
        double commission = Double.parseDouble(commissionRate);
        double userCommission = Double.parseDouble(userCommissionRate);
        double promotion = PriceFormatter.divide(Double.parseDouble(promotionRate), 1000.0);
        // Example: rates 0.5 and 0.8, promotion "200" (0.2) and price "14.90" (1490 cents) give
        // 0.4 × 298 = 119.2 cents, which becomes 119 and then 1.19 yuan.
        double priceInCents = Double.parseDouble(finalPrice) * 100.0;
        // The long cast truncates toward zero, so fractions of a cent are dropped, not rounded.
        double rebate = PriceFormatter.divide(
                (long) PriceFormatter.multiply(
                        PriceFormatter.multiply(commission, userCommission),
                        PriceFormatter.multiply(promotion, priceInCents)),
                100.0);
        return PriceFormatter.format(rebate);
    }

    /**
     * 获取佣金比例（从加载页配置中获取）
     * @return 佣金比例字符串
     */
    public static String getCommissionRate() {
        if (MyApplication.loadVo == null || MyApplication.loadVo.getConfigs() == null
                || MyApplication.loadVo.getConfigs().size() <= 0) {
            return "0";
        }
        // The first entry whose key matches wins. With no match, or with no configuration loaded,
        // the result is "0".
        for (LoadVo.ConfigsEntity entity : MyApplication.loadVo.getConfigs()) {
            if ("commissionRate".equals(entity.getKey())) {
                return entity.getVal();
            }
        }
        return "0";
    }

    /**
     * 根据用户等级获取对应佣金比例
     * @param userRatioLevelId 用户等级ID
     * @return 佣金比例字符串
     */
    public static String getCommissionRateByLevel(int userRatioLevelId) {
        if (MyApplication.loadVo == null || MyApplication.loadVo.getConfigs() == null
                || MyApplication.loadVo.getConfigs().size() <= 0) {
            return "0";
        }
        for (LoadVo.ConfigsEntity entity : MyApplication.loadVo.getConfigs()) {
            // The key is built from the level, so level 2 looks up "commissionRateLevel2".
            if (("commissionRateLevel" + userRatioLevelId).equals(entity.getKey())) {
                return entity.getVal();
            }
        }
        return "0";
    }
}
