/*
 * Fills one product row from a ProductBean. For ranks 1 to 3 it shows a medal. It shows either the
 * rounded product image or a placeholder. The title gets a platform icon drawn in front of it. It
 * then sets the price with its rebate, the old price, the coupon, the sales count and a click that
 * opens the product detail page. All fields after the title are set only when the product has a
 * name; otherwise only the title text is cleared. The click handler looks up the tab id of the tab
 * bar entry of type 2 from the application's load data and stores it on the product before
 * navigating.
 */
package cn.raldatro.goodearn.ui.activity.main.hot.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.widget.CenteredImageSpan;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.List;

/**
 * 商品item 的ViewHolder
 */

public class ProductViewHolder extends RecyclerView.ViewHolder {

    Context context;

    ImageView productImage;
    TextView descText;
    TextView priceText;
    TextView storeNameText;
    TextView oldPriceText;
    TextView couponPriceText;
    TextView cashBackText;
    TextView hasBuyText;
    ImageView buyNowImage;
    TextView explosionSaleText;
    LinearLayout explosionSaleArea;
    /**
     * Medal image for the top three ranks; it is hidden for every other rank.
     */
    ImageView goldNoImage;


    public ProductViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        productImage = (ImageView) itemView.findViewById(R.id.prodPic);
        descText = (TextView) itemView.findViewById(R.id.prodDesc);
        explosionSaleText = (TextView) itemView.findViewById(R.id.explosionSale);
        priceText = (TextView) itemView.findViewById(R.id.prodPrice);
        storeNameText = (TextView) itemView.findViewById(R.id.storeName);
        oldPriceText = (TextView) itemView.findViewById(R.id.oldPrice);
        couponPriceText = (TextView) itemView.findViewById(R.id.couponPrice);
        cashBackText = (TextView) itemView.findViewById(R.id.cashBack);
        hasBuyText = (TextView) itemView.findViewById(R.id.hasBuyPersonNum);
        buyNowImage = (ImageView) itemView.findViewById(R.id.buyNow);
        explosionSaleArea = (LinearLayout) itemView.findViewById(R.id.explosionSaleArea);
        goldNoImage = (ImageView) itemView.findViewById(R.id.goldNo);

    }


    /**
     * rank is 1-based; ranks 1 to 3 show a medal image and any other value hides it, so
     * a recycled row never keeps a stale medal.
     */
    public void bindProduct(final ProductBean product,int rank) {
        if (rank == 1){
            goldNoImage.setVisibility(View.VISIBLE);
            goldNoImage.setImageResource(R.drawable.ic_no1);
        }else if (rank == 2){
            goldNoImage.setVisibility(View.VISIBLE);
            goldNoImage.setImageResource(R.drawable.ic_no2);
        }else if (rank == 3){
            goldNoImage.setVisibility(View.VISIBLE);
            goldNoImage.setImageResource(R.drawable.ic_no3);
        }else{
            goldNoImage.setVisibility(View.GONE);
        }

        // If the URL is empty, the placeholder resource is loaded straight away rather than
        // relying on the loader's error fallback. The 8 is the corner rounding passed to the
        // helper.
        if (!TextUtils.isEmpty(product.getGoodsImageUrl())) {
            ImageLoadHelper.loadRoundedUrlWithError(context, product.getGoodsImageUrl(),
                    8, productImage, R.drawable.zwt_prod);
        } else {
            ImageLoadHelper.loadResource(context, R.drawable.zwt_prod, productImage);
        }


        if(TextUtils.isEmpty(product.getGoodsName())){
            descText.setText("");
        }else {

            // The span covers only index 0, so the first space is replaced by the icon and the
            // second space stays as a gap before the name.
            String text = "  " + product.getGoodsName();
            SpannableString placeHolder = new SpannableString(text);
            Drawable drawable = null;
            // Platform 0 gets the Pinduoduo icon; any other value is taken as Taobao, so a
            // drawable is always set for the setBounds call below.
            if (product.getPlatform() == 0) {
                //拼多多
                drawable = context.getResources().getDrawable(R.drawable.ic_pdd);
            } else {
                //淘宝
                if (product.getUserType() == 0) {
                    //普通
                    drawable = context.getResources().getDrawable(R.drawable.ic_taobao);
                } else {
                    //天猫
                    drawable = context.getResources().getDrawable(R.drawable.ic_tm);
                }
            }
            // The icon is drawn as a 14dp square. The bounds must be set, or the image span has no
            // size to draw.
            drawable.setBounds(0, 0, ConvertUtils.dp2px(context, 14), ConvertUtils.dp2px(context, 14));
            placeHolder.setSpan(new CenteredImageSpan(drawable), 0, 1, ImageSpan.ALIGN_BASELINE);
            descText.setLineSpacing(8, 1);
            descText.setText(placeHolder);
            descText.setTextColor(context.getResources()
                    .getColor(R.color.color_313131));
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A final price and rebate are shown only for a positive minimum group price. A zero
            // or negative price clears the price and shows a fixed zero rebate.
            if (product.getMinGroupPrice() > 0) {
                String price = HomePriceUtils.formatFinalPrice(
                        String.valueOf(product.getMinGroupPrice()),
                        product.getCouponDiscount());
                // SpanTagHandler reads the myfont tags, so the currency sign is drawn at 23px and
                // the digits at 38px.
                String sourcePrice = "<myfont size='23px'>" + "¥" + "</myfont>"
                        + "<myfont size='38px'>" + price + "</myfont>";
                //购买价格
                priceText.setText(Html.fromHtml(sourcePrice, null, new SpanTagHandler("myfont")));
                //返利价格
                String rebate = HomePriceUtils.calculateRebate(
                        HomePriceUtils.getCommissionRate(),
                        MyApplication.getCommissionRate(),
                        product.getPromotionRate(),
                        price);
                cashBackText.setText("返" + rebate);
            } else {
                priceText.setText("");
                cashBackText.setText("返0.00");
            }

            if (!TextUtils.isEmpty(product.getMallName())) {
                storeNameText.setText(product.getMallName());
            } else {
                storeNameText.setText("");
            }
            //原价
            if (product.getMinGroupPrice() > 0) {
                // The minimum group price is divided by 100 to two decimal places, so 1990 becomes
                // 19.9 or 19.90, depending on the formatter.
                oldPriceText.setText("原价" + PriceFormatter.format(
                        PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100d, 2)));
            } else {
                oldPriceText.setText("");
            }
            //优惠券
            if (TextUtils.isEmpty(product.getCouponDiscount())) {
                couponPriceText.setText("");
            } else {
                // This uses integer division by 100, so "550" shows as "5元券". A coupon string that
                // is not numeric makes parseLong throw.
                couponPriceText.setText(Long.parseLong(product.getCouponDiscount()) / 100L + "元券");
            }
            //销量
            if (TextUtils.isEmpty(product.getSalesTip())) {
                hasBuyText.setText("");
            } else {
                hasBuyText.setText(product.getSalesTip() + "人已购");
            }


            // A new listener is set on each bind so that it captures the product now shown, not
            // one from an earlier binding of this recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These two values mark the product as opened from this list; they are written
                    // onto the bean itself before navigation.
                    product.pageFromType = 5;
                    product.pageFromId = findHotTabId();
                    Navigator.openProductDetail(context, product);
                }
            });
        }

    }

    /**
     * Returns the id of the first tab bar entry whose type is 2. It returns 0 when the load data
     * or its tab list is null, or when no entry matches.
     */
    private int findHotTabId() {
        int tabId = 0;
        if (MyApplication.loadVo != null) {

            List<LoadVo.TabbarsEntity> tabbars = MyApplication.loadVo.getTabbars();

            if (tabbars != null) {
                for (LoadVo.TabbarsEntity entity : tabbars) {
                    //2:好物
                    if (entity.getType() == 2) {
                        tabId = entity.getId();
                        break;
                    }
                }
            }

        }
        return tabId;
    }

}
