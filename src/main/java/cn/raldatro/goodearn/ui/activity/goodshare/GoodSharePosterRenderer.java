/*
 * Builds a share poster for a product off-screen and hands it to a listener as a bitmap. render
 * inflates the poster layout into a given container and fills in the nickname, sales count,
 * coupon, prices and a name with a platform icon. It then starts three asynchronous Glide loads:
 * the QR code, the user's avatar and the product picture. Each load's callback sets its own flag,
 * and the callback that sees all three set calls tryDispatchPoster, which captures the scroll view
 * for the listener. The flags, product, scroll view and listener are instance state, reset or
 * replaced by each render call.
 */
package cn.raldatro.goodearn.ui.activity.goodshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.goodshare.GoodShareBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.ui.activity.main.home.HomePriceUtils;
import cn.raldatro.goodearn.util.BitmapUtils;
import cn.raldatro.goodearn.util.PriceFormatter;
import cn.raldatro.goodearn.util.QrCodeGenerator;
import cn.raldatro.goodearn.util.SpanTagHandler;
import cn.raldatro.goodearn.widget.CenteredImageSpan;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

public class GoodSharePosterRenderer {
    private static GoodSharePosterRenderer sInstance = null;
    private Context context;
    /**
     * Receives the captured poster; it is called from a Glide callback once all three images are
     * in.
     */
    interface PosterReadyListener {
        void onPosterReady(Bitmap bitmap);
    }
    private PosterReadyListener posterListener;
    private ProductBean product;
    private ScrollView scrollView;
    /**
     * Set true by the avatar, product-picture and QR callbacks; the poster is captured only when
     * all three are true, so a load that never starts or never succeeds keeps the listener from
     * being called.
     */
    private boolean avatarLoaded;
    private boolean goodPicLoaded;
    private boolean qrLoaded;
    public GoodSharePosterRenderer(Context context) {
        // Only the application context is kept, so the renderer holds no Activity, and the Glide
        // requests below are tied to the application rather than to a screen.
        this.context = context.getApplicationContext();
    }
    public void render(ProductBean product, LinearLayout container, GoodShareBean goodShareBean, PosterReadyListener listener) {
        this.product = product;
        this.posterListener = listener;
        // The flags are cleared first so that loads finished by a previous render do not count
        // toward this poster.
        this.avatarLoaded = false;
        this.goodPicLoaded = false;
        this.qrLoaded = false;
        // The poster is attached to the given container and laid out at the size ScreenUtils.getScreenWidth() by ScreenUtils.getScreenHeight(),
        // so it can be captured as a bitmap without being shown by itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo, null, false);
        container.addView(view);
        scrollView = view.findViewById(R.id.mScrollView);
        BitmapUtils.layoutView(view, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        TextView nickName = view.findViewById(R.id.nickName);
        String uNick = UserSession.loadUser().getUser().getNickname();
        if (!TextUtils.isEmpty(uNick)) {
            // Names over four characters are cut to the first three plus an ellipsis: a
            // six-character name shows three characters then "...", while a four-character name is
            // kept whole.
            String nickFinal = uNick.length() > 4 ? uNick.substring(0, 3) + "..." : uNick;
            nickName.setText("【" + nickFinal + "】" + " 邀请您一起买");
        }
        TextView hasSelledNum = view.findViewById(R.id.hasSellNum);
        hasSelledNum.setText(product.getSalesTip() + "人已购买");
        String couponDiscountStr = product.getCouponDiscount();
        // A null or empty discount is read as "0"; any other value must parse as a long, or
        // Long.parseLong throws.
        couponDiscountStr = TextUtils.isEmpty(couponDiscountStr) ? "0" : couponDiscountStr;
        TextView couponPrice = view.findViewById(R.id.couponPrice);
        // Integer division drops the fraction, so "350" becomes 3 and shows as "3元券".
        couponPrice.setText((Long.parseLong(couponDiscountStr) / 100) + "元券");
        // With no positive group price, the after-coupon field keeps whatever the layout holds.
        if (product.getMinGroupPrice() > 0) {
            String afterCouponPrice = HomePriceUtils.formatFinalPrice(
                    String.valueOf(product.getMinGroupPrice()),
                    product.getCouponDiscount());
            TextView afterCoupon = view.findViewById(R.id.afterCouponPrice);
            afterCoupon.setText(afterCouponPrice);
        }
        TextView prodDescTxt = view.findViewById(R.id.prodDesc);
        if (TextUtils.isEmpty(product.getGoodsName())) {
            prodDescTxt.setText("");
        } else {
            // Two leading spaces: the first is covered by the platform icon span, and the second
            // separates the icon from the name.
            String prodName =  "  " + product.getGoodsName();
            SpannableString spannableString = new SpannableString(prodName);
            Drawable drawable = null;
            // Platform 0 uses the ic_pdd icon; platform 1 uses ic_taobao when userType is 0 and
            // ic_tm otherwise.
            if (product.getPlatform() == 0) {
                drawable = context.getResources().getDrawable(R.drawable.ic_pdd);
            } else if (product.getPlatform() == 1) {
                if (product.getUserType() == 0) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_taobao);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_tm);
                }
            }
            // The icon is bounded to a 14dp square and sits beside the 14sp text set below.
            drawable.setBounds(0, 0, ConvertUtils.dp2px(context, 14),
                    ConvertUtils.dp2px(context, 14));
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            // The span covers only the first placeholder space.
            spannableString.setSpan(imageSpan, 0, 1, 1);
            prodDescTxt.setLineSpacing(8, 1);
            prodDescTxt.setText(spannableString);
            prodDescTxt.setTextColor(context.getResources().getColor(R.color.color_313131));
            prodDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        TextView prodPrice = view.findViewById(R.id.prodPrice);
        if (product.getMinGroupPrice() > 0) {
            // The yen sign and the amount are wrapped in myfont tags sized 24px and 48px;
            // Html.fromHtml passes tags it does not know to the SpanTagHandler built for "myfont".
            String prodPriceTxt = "<myfont size='24px'>"+"\u00A5"+"</myfont><myfont size='48px'>"
                    + HomePriceUtils.formatFinalPrice(
                    String.valueOf(product.getMinGroupPrice()),
                    product.getCouponDiscount()) + "</myfont>";
            prodPrice.setText(Html.fromHtml(prodPriceTxt, null, new SpanTagHandler("myfont")));
        } else {
            prodPrice.setText("");
        }
        TextView oldPrice = view.findViewById(R.id.oldPrice);
        // Shown only for a positive normal price; the figure shown is getMinGroupPrice divided by
        // 100 through PriceFormatter.
        if (product.getMinNormalPrice() > 0) {
            oldPrice.setText("原价" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100d, 2)));
        } else {
            oldPrice.setText("");
        }
        TextView hasSellNum2 = view.findViewById(R.id.hasSellNum2);
        if (TextUtils.isEmpty(product.getSalesTip())) {
            hasSellNum2.setText("");
        } else {
            hasSellNum2.setText("已售" + product.getSalesTip() + "件");
        }
        // Without a short URL no QR code is made, and qrLoaded stays false.
        if (!TextUtils.isEmpty(goodShareBean.getShortUrl())) {
            int bitmapSize = 0;
            String shareUrl = null;
            // Platform 0 encodes the bare short URL at 94dp; any other platform encodes, at 100dp,
            // a text block holding the original price, the after-coupon price and the short URL.
            if (product.getPlatform() == 0) {
                bitmapSize = ConvertUtils.dp2px(context, 94);
                shareUrl = goodShareBean.getShortUrl();
            } else {
                bitmapSize = ConvertUtils.dp2px(context, 100);
                String oldPriceTxt = "【原价】" + PriceFormatter.format(PriceFormatter.divide(Double.parseDouble(String.valueOf(product.getMinGroupPrice())), 100d, 2)) + "元\n";
                // Reads the price already set on prodPrice, so this step has to stay after the
                // price text is filled in; with no positive group price it reads an empty string.
                String afterCouponTxt = " 【券后价】" + prodPrice.getText().toString() + "元";
                shareUrl = oldPriceTxt + afterCouponTxt
                        + "\n-----------------\n" +
                        " 復製这条，(" + goodShareBean.getShortUrl() + ")，进入【Tao宝】即可抢购";
            }
            Bitmap qrCodeBitmap = QrCodeGenerator.encodeQrCode(shareUrl, bitmapSize,
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.twocode_logo));
            ImageView qrImg = view.findViewById(R.id.twoCodePic);

            // 圆角半径 8dp
            int cornerRadius = ConvertUtils.dp2px(context, 8);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // If encoding returns null, no load starts and qrLoaded stays false.
            if (qrCodeBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The QR bitmap is turned into PNG bytes so Glide can load it and apply the
                // rounded-corner transform; PNG is lossless, so the quality of 100 has no effect.
                qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();
                Glide.with(context)
                        .load(bitmapBytes)
                        .apply(requestOptions) // 应用圆角配置
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                qrImg.setImageDrawable(resource);
                                qrLoaded= true;
                                // Glide delivers onResourceReady on the main thread, so the three
                                // callbacks do not race on the flags, and whichever finishes last
                                // triggers the capture.
                                if (avatarLoaded && goodPicLoaded && qrLoaded) {
                                    tryDispatchPoster();
                                }
                            }
                        });
            }
        }
        String avatar = UserSession.loadUser().getUser().getAvatar();
        // An empty avatar falls back to the ic_default_face resource id.
        final Object avatarSource = (TextUtils.isEmpty(avatar)) ? null : avatar;
        CircleImageView circleImageView = view.findViewById(R.id.personImage);
        circleImageView.setBorderWidth(ConvertUtils.dp2px(context, 1));
        circleImageView.setBorderColor(Color.parseColor("#E05144"));
        Glide.with(context)
                .load(avatarSource == null ? Integer.valueOf(R.drawable.ic_default_face) : avatarSource)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        circleImageView.setImageDrawable(resource);
                        avatarLoaded = true;
                        if (avatarLoaded && goodPicLoaded && qrLoaded) {
                            tryDispatchPoster();
                        }
                    }
                });
        if (!TextUtils.isEmpty(product.getGoodsImageUrl())) {
            ImageView goodImg = view.findViewById(R.id.goodMainPic);
            Glide.with(context)
                    .load(product.getGoodsImageUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            goodImg.setImageDrawable(resource);
                            goodPicLoaded = true;
                            if (avatarLoaded && goodPicLoaded && qrLoaded) {
                                tryDispatchPoster();
                            }
                        }
                    });
        }
    }

    /**
     * Draws scrollView, the poster's scrolling content, into a bitmap with
     * BitmapUtils.captureView; posterListener is called without a null check, so render must have
     * been given a listener.
     */
    private void tryDispatchPoster() {
        if (scrollView != null && product != null) {
            Bitmap bitmap = BitmapUtils.captureView(scrollView);
            posterListener.onPosterReady(bitmap);
        }
    }
}
