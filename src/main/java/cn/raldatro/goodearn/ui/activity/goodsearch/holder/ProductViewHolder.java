/*
 * Binds one ProductBean to a product list row. The constructor looks up every child view once.
 * bind, called for each position, fills the image, a title led by a platform icon, the
 * coupon-adjusted price and rebate, the store name, the original price, the coupon and sales
 * labels, and a click that opens the detail page.
 */
package cn.raldatro.goodearn.ui.activity.goodsearch.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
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
    Context context;
    ImageView productImage;
    TextView descText;
    TextView explosionSaleText;
    TextView priceText;
    TextView storeNameText;
    TextView oldPriceText;
    TextView couponText;
    TextView cashBackText;
    TextView salesText;
    LinearLayout distanceLine;

    public ProductViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        productImage  = (ImageView) itemView.findViewById(R.id.prodPic);
        descText = (TextView) itemView.findViewById(R.id.prodDesc);
        explosionSaleText = (TextView) itemView.findViewById(R.id.explosionSale);
        priceText = (TextView) itemView.findViewById(R.id.prodPrice);
        storeNameText = (TextView) itemView.findViewById(R.id.storeName);
        oldPriceText = (TextView) itemView.findViewById(R.id.oldPrice);
        couponText = (TextView) itemView.findViewById(R.id.couponPrice);
        cashBackText = (TextView) itemView.findViewById(R.id.cashBack);
        salesText = (TextView) itemView.findViewById(R.id.hasBuyPersonNum);
        distanceLine = (LinearLayout) itemView.findViewById(R.id.distanceLine);
    }

    /**
     * Only the row at position 0 shows distanceLine; every other row sets it to GONE, so a
     * recycled holder doesn't keep a visible line.
     */
    public void bind(final ProductBean product, int position) {
        if(position == 0){
            distanceLine.setVisibility(View.VISIBLE);
        }else{
            distanceLine.setVisibility(View.GONE);
        }
        // An empty or null URL loads the zwt_prod drawable directly; otherwise the URL is loaded
        // with corner value 8 and zwt_prod as the error image.
        if(!TextUtils.isEmpty(product.getGoodsImageUrl())) {
            ImageLoadHelper.loadRoundedUrlWithError(context, product.getGoodsImageUrl(), 8, productImage, R.drawable.zwt_prod);
        } else {
            ImageLoadHelper.loadResource(context, R.drawable.zwt_prod, productImage);
        }

        if(TextUtils.isEmpty(product.getGoodsName())) {
            descText.setText("");
        }else{
            // The two leading spaces give the icon a character to replace: the span below covers
            // only index 0, so the second space stays as a gap before the name.
            String descStr = "  "+product.getGoodsName();
            SpannableString ss = new SpannableString(descStr);
            Drawable drawable = null;
            // Platform 0 picks ic_pdd; platform 1 picks ic_taobao when userType is 0 and ic_tm for
            // any other userType.
            if(product.getPlatform() == 0){
                drawable = context.getResources().getDrawable(R.drawable.ic_pdd);
            } else if(product.getPlatform() == 1){
                if(product.getUserType() == 0L) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_taobao);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_tm);
                }
            }
            // Width and height use the same 14.0F value, so the icon is square.
            drawable.setBounds(0, 0, ConvertUtils.dp2px(context, 14.0F), ConvertUtils.dp2px(context, 14.0F));//这里设置图片的大小
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            ss.setSpan(span, 0, 1, 1);
            descText.setLineSpacing(8, 1.0f);
            descText.setText(ss);
            descText.setTextColor(context.getResources().getColor(R.color.color_313131));
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }

        if(product.getMinGroupPrice()>0) {
            // finalPrice is computed once from minGroupPrice and couponDiscount, then used
            // both as the shown amount and as the base of the rebate, so the rebate follows
            // the coupon-adjusted price rather than minGroupPrice.
            String finalPrice = HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount());
            String priceHtml = "<myfont size='23px'>¥</myfont><myfont size='38px'>" + finalPrice + "</myfont>";
            // SpanTagHandler is built for the myfont tag, and Html.fromHtml hands it each tag
            // it does not know, here carrying 23px for the yen sign and 38px for the amount.
            priceText.setText(Html.fromHtml(priceHtml, null, new SpanTagHandler("myfont")));
            // 优惠价+佣金返现
            String rebate = HomePriceUtils.calculateRebate(HomePriceUtils.getCommissionRate(), MyApplication.getCommissionRate(), product.getPromotionRate(), finalPrice);
            cashBackText.setText("返" + rebate);
        } else {
            priceText.setText("");
            cashBackText.setText("返0.00");
        }

        if(!TextUtils.isEmpty(product.getMallName())){
            storeNameText.setText(product.getMallName());
        }else{
            storeNameText.setText("");
        }

        if(product.getMinGroupPrice() > 0){
            // minGroupPrice is divided by 100.0 to 2 places before formatting; for example,
            // 1990 becomes 19.90, and the label reads 原价 followed by that value.
            oldPriceText.setText("原价"+PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100.0, 2)));
        }else{
            oldPriceText.setText("");
        }

        if(TextUtils.isEmpty(product.getCouponDiscount())){
            couponText.setText("");
        }else{
            // Long division drops the remainder, so a discount of "550" shows 5元券; a string
            // that is not a whole number makes Long.parseLong throw NumberFormatException.
            couponText.setText(Long.parseLong(product.getCouponDiscount())/100+"元券");
        }

        if(TextUtils.isEmpty(product.getSalesTip())){
            salesText.setText("");
        } else {
            salesText.setText(product.getSalesTip() + "人已购");
        }

        // The listener captures the product passed to this bind call, so a recycled row opens
        // the product it was last bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProductDetail(context,product);
            }
        });
    }
}
