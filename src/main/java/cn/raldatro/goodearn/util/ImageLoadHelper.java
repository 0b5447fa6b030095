/*
 * Wraps Glide loading of URLs, resources and bitmaps into ImageViews. URL methods first add
 * "http:" in front of any non-empty URL that does not start with "http". Each method then builds
 * a RequestOptions and sends the source through the Glide.with(context) chain into the target view.
 * The rounded variants add a RoundedCorners transform built from ConvertUtils.dp2px(context, roundDp).
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;

public class ImageLoadHelper {

    /**
     * Glide加载URL图片
     */
    public static void loadUrl(Context context, String imageUrl, ImageView targetView,int emptyResId) {
        String url;
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            url = "http:" + imageUrl;
        } else {
            url = imageUrl;
        }
        // emptyResId is passed to both placeholder and error on the options.
        RequestOptions requestOptions = new RequestOptions().placeholder(emptyResId).error(emptyResId).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(targetView);
    }

    /**
     * Glide加载URL图片 默认
     */
    public static void loadUrlDefault(Context context, String imageUrl, ImageView targetView) {
       // 0 is never a valid Android resource id, so no real drawable is supplied.
       loadUrl(context,imageUrl,targetView,0);
    }


    /**
     * Glide加载资源图片
     */
    public static void loadResource(Context context, int resId,ImageView targetView) {
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(resId).apply(requestOptions).into(targetView);
    }

    /**
     * Glide加载URL图片 默认圆角
     */
    public static void loadRoundedUrl(Context context, String imageUrl,int roundDp, ImageView targetView) {
        String url;
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            url = "http:" + imageUrl;
        } else {
            url = imageUrl;
        }
        // Unlike loadUrl, no drawable resource is set here; only the rounding transform and the
        // disk cache strategy are applied.
        RequestOptions options=RequestOptions
                .bitmapTransform(new RoundedCorners(ConvertUtils.dp2px(context, roundDp)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url)
                .apply(options)
                .into(targetView);
    }

    public static void loadRoundedBitmap(Context context, Bitmap bitmap,int roundDp, ImageView targetView) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is re-encoded as lossless PNG, which keeps transparency, and these bytes are
        // what the loader decodes; the compression runs on the calling thread.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        RequestOptions options=RequestOptions
                .bitmapTransform(new RoundedCorners(ConvertUtils.dp2px(context, roundDp)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(bytes)
                .apply(options)
                .into(targetView);
    }


    /**
     * Glide加载URL图片 圆角，可指定占位图
     */
    public static void loadRoundedUrlWithError(Context context, String imageUrl,int roundDp, ImageView targetView,int errorResId) {
        String url;
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            url = "http:" + imageUrl;
        } else {
            url = imageUrl;
        }
        // errorResId is given to placeholder only, and nothing is passed to error, unlike loadUrl.
        RequestOptions options=RequestOptions
                .bitmapTransform(new RoundedCorners(ConvertUtils.dp2px(context, roundDp)))
                .placeholder(errorResId).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url)
                .apply(options)
                .into(targetView);
    }

    /**
     * 按屏幕宽度等比缩放显示图片
     */
    public static void loadUrlFitWidth(final Context context, String imageUrl, final ImageView imageView){
        String url;
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            url = "http:" + imageUrl;
        } else {
            url = imageUrl;
        }

        // The target is typed SimpleTarget<Bitmap>, so its onResourceReady callback receives the
        // decoded Bitmap instead of the loader drawing into the view itself.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int bWidth = bitmap.getWidth();
                        int bHeight = bitmap.getHeight();

                        // Assumes the ImageView already has layout params, for example from being
                        // inflated in a layout.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = ScreenUtils.getScreenWidth();
                        // Multiplying before dividing keeps the aspect ratio without early
                        // truncation; for example, a 600x300 bitmap on a 1080-wide screen is shown at
                        // 1080x540.
                        params.height = bHeight * ScreenUtils.getScreenWidth() / bWidth;
                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }
}
