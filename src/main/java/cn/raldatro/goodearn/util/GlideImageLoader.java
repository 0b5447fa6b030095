/*
 * Plugs Glide into the banner library's ImageLoader, so each banner page loads its path through
 * the Glide.with(context) chain and shows it in a CustomRoundAngleImageView.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.widget.ImageView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.CustomRoundAngleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.zwt_banner)
                .error(R.drawable.zwt_banner).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // The path is passed through as any Object, and R.drawable.zwt_banner is given to both
        // placeholder and error on the options built just above.
        Glide.with(context).load(path).apply(requestOptions).into(imageView);
    }

    //提供createImageView 方法，主要是方便自定义ImageView的创建
    @Override
    public ImageView createImageView(Context context) {
        // Returning CustomRoundAngleImageView means every banner page uses that widget instead of a
        // plain ImageView.
        return new CustomRoundAngleImageView(context);
    }
}
