/*
 * Binds one ProductBean into a product card in a grid: margins, image, a title tagged with a
 * platform icon, final price with rebate, original price, buyer count and coupon value, plus a
 * click that opens the good's detail page. Margins come precomputed on the bean by the screen that
 * builds the list, and the holder only copies them onto the layout params. The rebate is derived
 * from the final price string together with commission rates read from HomePriceUtils and
 * MyApplication.
 */
package cn.raldatro.goodearn.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.widget.CenteredImageSpan;

import com.blankj.utilcode.util.ConvertUtils;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    AppCompatImageView pic;
    LinearLayout explosionArea;
    TextView desc;
    TextView price;
    TextView cashBack;
    TextView oldPrice;
    TextView buyerCount;
    TextView couponPrice;
    LinearLayout itemView;

    public ProductViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        pic = (AppCompatImageView) itemView.findViewById(R.id.prodPic);
        explosionArea = (LinearLayout) itemView.findViewById(R.id.explosionSaleArea);
        // The explosion-sale strip is hidden once here, and bind never shows it again.
        explosionArea.setVisibility(View.GONE);
        desc = (TextView) itemView.findViewById(R.id.prodDesc);
        price = (TextView) itemView.findViewById(R.id.prodPrice);
        cashBack = (TextView) itemView.findViewById(R.id.cashBack);
        oldPrice = (TextView) itemView.findViewById(R.id.oldPrice);
        buyerCount = (TextView) itemView.findViewById(R.id.hasBuyPersonNum);
        couponPrice = (TextView) itemView.findViewById(R.id.couponPrice);
        this.itemView = itemView.findViewById(R.id.item_view);
    }

    public void bind(final ProductBean bean) {
        // The cast requires the card to sit in a RecyclerView laid out by a GridLayoutManager, as
        // in the six-span grid of CategoryGood.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Flagged beans (the first two of a refreshed page) get a top margin of 11 dp and all others
        // 0 dp, so a recycled card drops a top gap left over from an earlier bean.
        if (bean.isNeedSetTopMargin()) {
            lp.topMargin = ConvertUtils.dp2px(context, 11);
        } else {
            lp.topMargin = ConvertUtils.dp2px(context, 0);
        }

        lp.leftMargin = bean.getLeftMagin();
        lp.rightMargin = bean.getRightMargin();
        itemView.setLayoutParams(lp);

        // A URL is loaded only when one is present and the image view is visible; otherwise the
        // placeholder drawable is loaded, so a recycled card never keeps the previous product's
        // picture.
        if (!TextUtils.isEmpty(bean.getGoodsImageUrl()) && pic.getVisibility() == View.VISIBLE) {
            ImageLoadHelper.loadUrl(context, bean.getGoodsImageUrl(), pic, R.drawable.zwt_onenav_prod);
        } else {
            ImageLoadHelper.loadResource(context, R.drawable.zwt_onenav_prod, pic);
        }

        if (TextUtils.isEmpty(bean.getGoodsName())) {
            desc.setText("");
        } else {
            // The name gets two leading spaces: the span on index 0 to 1 replaces the first with
            // the platform icon, and the second stays as a gap between the icon and the name.
            String descStr = "  " + bean.getGoodsName();
            SpannableString spannableString = new SpannableString(descStr);
            Drawable drawable = null;
            // Platform 0 maps to one icon. On platform 1, userType 0 picks one icon and any other
            // userType picks another.
            if (bean.getPlatform() == 0) {
                drawable = context.getResources().getDrawable(R.drawable.ic_pdd);
            } else if (bean.getPlatform() == 1) {
                if (bean.getUserType() == 0) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_taobao);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_tm);
                }
            }
            drawable.setBounds(0, 0, ConvertUtils.dp2px(context, 14), ConvertUtils.dp2px(context, 14));
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, 1, 1);
            desc.setLineSpacing(8, 1);
            desc.setText(spannableString);
            desc.setTextColor(context.getResources().getColor(R.color.color_313131));
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        // For a positive minGroupPrice, formatFinalPrice applies the coupon discount. The result
        // is shown through the myfont tag handler as a 23px currency sign and a 38px amount, and
        // the rebate is computed from that same string, so price and rebate always agree.
        if (bean.getMinGroupPrice() > 0) {
            String finalPriceStr = HomePriceUtils.formatFinalPrice(String.valueOf(bean.getMinGroupPrice()), bean.getCouponDiscount());
            String priceString = "<myfont size='23px'>\u00a5</myfont><myfont size='38px'>" + finalPriceStr + "</myfont>";
            price.setText(Html.fromHtml(priceString, null, new SpanTagHandler("myfont")));
            String cashBackStr = HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), MyApplication.getCommissionRate(), bean.getPromotionRate(), finalPriceStr);
            cashBack.setText("返" + cashBackStr);
        } else {
            price.setText("");
            cashBack.setText("返0.00");
        }
        // The stored minGroupPrice goes through divide with 100 and scale 2 before
        // formatting. This runs on both branches above, so the original price is shown even when
        // no final price is.
        oldPrice.setText("原价" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(bean.getMinGroupPrice())), 100, 2)));
        if (TextUtils.isEmpty(bean.getSalesTip())) {
            buyerCount.setText("");
        } else {
            buyerCount.setText(bean.getSalesTip() + "人已购");
        }

        if (TextUtils.isEmpty(bean.getCouponDiscount())) {
            couponPrice.setText("");
        } else {
            // Integer division drops the remainder: a couponDiscount of "500" shows 5 and "250"
            // shows 2.
            couponPrice.setText(Long.parseLong(bean.getCouponDiscount()) / 100 + "元券");
        }

        // The listener captures this bind's bean and is replaced on every bind, so a recycled card
        // opens the product it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProductDetail(context, bean);
            }
        });
    }
}
