/*
 * Fills one product card in the home list from a ProductBean. The card can have an operation-area
 * header, an image, a description with a platform icon in front, prices, a coupon, the shop, sales
 * and a rebate. Prices arrive in cents and go through HomePriceUtils, which also computes the
 * rebate from configured rates. Tapping the card opens product detail, while tapping the header
 * goes to ChannelClickHandler. Each view is set or cleared on every bind because the holder is
 * recycled.
 */
package cn.raldatro.goodearn.ui.activity.main.home.viewholder;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.main.home.ChannelClickHandler;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.ImageLoadHelper;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.widget.CenteredImageSpan;

import com.blankj.utilcode.util.ConvertUtils;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    Context context; // 上下文
    ImageView productImage; // 商品图片
    TextView descView; // 商品描述
    TextView priceView; // 券后价格
    TextView couponView; // 优惠券信息
    TextView oldPriceView; // 原价
    TextView storeNameView; // 店铺名称
    TextView salesCountView; // 已售数量(提示文字)
    TextView cashBackView; // 返利
    TextView explosionSaleView;//爆款热卖
    RelativeLayout titleArea;//运营区标题区域
    TextView titleView; // 运营区标题
    ImageView hotIcon; // 热门图标
    ImageView lookMoreIcon; // 查看更多图标
    ImageView buyNowIcon; // 立即购买图标
    LinearLayout topMarginArea; // 顶部间距区域
    LinearLayout explosionArea; // 爆款热卖区域

    public ProductViewHolder(Context context, View itemView, final int viewType) {
        super(itemView);
        this.context = context;
        // 初始化运营区获取控件
        titleArea = (RelativeLayout) itemView.findViewById(R.id.prodListTitleArea);
        titleView = (TextView) itemView.findViewById(R.id.listTitle);
        hotIcon = (ImageView) itemView.findViewById(R.id.listIcon);
        lookMoreIcon = (ImageView) itemView.findViewById(R.id.lookMore);
        // 初始化动态渲染的商品列表获取控件
        productImage = (ImageView) itemView.findViewById(R.id.prodPic);
        descView = (TextView) itemView.findViewById(R.id.prodDesc);
        explosionSaleView= (TextView) itemView.findViewById(R.id.explosionSale);
        priceView = (TextView) itemView.findViewById(R.id.prodPrice);
        storeNameView = (TextView) itemView.findViewById(R.id.storeName);
        oldPriceView =  (TextView) itemView.findViewById(R.id.oldPrice);
        couponView =  (TextView) itemView.findViewById(R.id.couponPrice);
        cashBackView =  (TextView) itemView.findViewById(R.id.cashBack);
        salesCountView =  (TextView) itemView.findViewById(R.id.hasBuyPersonNum);
        buyNowIcon =  (ImageView) itemView.findViewById(R.id.buyNow);
        topMarginArea =  (LinearLayout) itemView.findViewById(R.id.prodItemMarginTop);
        explosionArea =  (LinearLayout)itemView.findViewById(R.id.explosionSaleArea);
       
    }

    /**
     * product must be non-null; it is dereferenced immediately.
     */
    public void bind(final ProductBean product) {
        //channelBean不为空时，显示运营区标题
        if (product.getChannelBean() != null) {
            titleArea.setVisibility(View.VISIBLE);
            topMarginArea.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(product.getChannelBean().getName())){
                titleView.setText(product.getChannelBean().getName());
                titleView.getPaint().setFakeBoldText(true);  // 加粗文字
            }else{
                titleView.setText("");
            }
            // 显示或隐藏热门图标
            if (product.isShowHotIcon()) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
            // The look-more arrow always appears with a header; only the hot icon depends on a
            // flag on the product.
            lookMoreIcon.setVisibility(View.VISIBLE);
         titleArea.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The header click reads the channel from the product captured by this bind.
                 ChannelClickHandler.onChannelClick(product.getChannelBean(), context);
             }
         });
        } else {
            titleArea.setVisibility(View.GONE);//运营区标题隐藏
            topMarginArea.setVisibility(View.GONE);//运营区顶部的间距隐藏
        }
        // 显示商品图片
        if(!TextUtils.isEmpty(product.getGoodsImageUrl())){
            // The image loads with rounded corners and falls back to a placeholder on error; an
            // empty URL hides the view but keeps its space.
            productImage.setVisibility(View.VISIBLE);
            ImageLoadHelper.loadRoundedUrlWithError(context, product.getGoodsImageUrl(), 8,
                    productImage, R.drawable.zwt_prod);
        }else{
            productImage.setVisibility(View.INVISIBLE);
        }
        // 显示商品描述
        if (TextUtils.isEmpty(product.getGoodsName())) {
            descView.setText("");
        } else {
            // The two leading spaces give the icon span a character to cover, leaving one space
            // between the icon and the name.
            String desStr =     "  " +  product.getGoodsName();
            SpannableString spannableString = new SpannableString(desStr);
            //根据商品平台获取不同的icon
            Drawable drawable = null;
            //0拼多多；1淘宝联盟
            if(product.getPlatform() == 0){
                drawable = context.getResources().getDrawable(R.drawable.ic_pdd);
            }else{
                // 1表示天猫；0表示淘宝
                if(product.getUserType() == 0L){
                    drawable = context.getResources().getDrawable(R.drawable.ic_taobao);
                }else{
                    drawable = context.getResources().getDrawable(R.drawable.ic_tm);
                }
            }
            
            // The icon is sized 14dp square to line up with the 14sp text set below.
            drawable.setBounds(0,0, ConvertUtils.dp2px(context, 14.0F),
                    ConvertUtils.dp2px(context, 14.0F));
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            // The span covers only index 0, the first of the two spaces.
            spannableString.setSpan(imageSpan, 0, 1, 1);
            
            // 应用Span
            descView.setLineSpacing(8.0f, 1.0f);
            descView.setText(spannableString);
            descView.setTextColor(context.getResources().getColor(R.color.color_313131));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // 隐藏爆款热卖区域
        explosionArea.setVisibility(View.GONE);
        
        // 显示商品券后价 - Html.fromHtml()不管标签写的多少大写都会变小写
        if(product.getMinGroupPrice() > 0){
            // 显示商品券后价
            String htmlStr = "<myfont size='23px'>¥</myfont><myfont size='38px'>"+HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount()) +"</myfont>";

            // The myfont tags carry two sizes, 23px for the currency sign and 38px for the amount,
            // and SpanTagHandler is given the tag name so it can handle them.
            priceView.setText(Html.fromHtml(htmlStr,null, new SpanTagHandler("myfont")));

            // 计算返利 - 使用HomePriceUtils统一处理
            String rebateStr = HomePriceUtils.calculateRebate(
                    HomePriceUtils.getCommissionRate(),
                    MyApplication.getCommissionRate(),
                    product.getPromotionRate()  ,
                    HomePriceUtils.formatFinalPrice(String.valueOf(product.getMinGroupPrice()), product.getCouponDiscount())
            );
            // Example: group price 1990, coupon "500", configured rates 0.5 and 0.8 and promotion
            // "200" give a final price of 14.90 and a rebate of 1.19. The final price is
            // recomputed here from the same inputs.
            cashBackView.setText("返" +rebateStr);
        }else{
            priceView.setText("");
            // A non-positive group price shows no price but still shows a zero rebate label.
            cashBackView.setText("返0.00");
        }

        // 显示商品店铺名称
        if(!TextUtils.isEmpty(product.getMallName())){
            storeNameView.setText(product.getMallName());
        }else{
            storeNameView.setText("");
        }
        
        // 显示商品原价，minGroupPrice
        if(product.getMinGroupPrice() > 0){
            // This is the group price before the coupon, so 1990 cents shows as 原价 19.90.
            oldPriceView.setText("原价" + PriceFormatter.format(PriceFormatter.divide(
                    Double.parseDouble(String.valueOf(product.getMinGroupPrice())),
                    100,2)));
        }else{
            oldPriceView.setText("");
        }

        // 显示商品优惠券(商品券面额)
        if(TextUtils.isEmpty(product.getCouponDiscount())){
            couponView.setText("");
        }else{
            // Integer division drops the fraction, so "550" shows as 5元券. couponDiscount must
            // parse as a whole number of cents.
            couponView.setText(Long.parseLong(product.getCouponDiscount()) / 100  + "元券");
        }

        // 显示商品已售人数
        if(TextUtils.isEmpty(product.getSalesTip())){
            salesCountView.setText("");
        }else{
            salesCountView.setText(product.getSalesTip() + "人已购");
        }

        // 点击事件：查看商品详情
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card click is reset on every bind, so it opens the product bound now and not
                // one from an earlier use of the holder.
                Navigator.openProductDetail(context, product);
            }
        });
    }
}
