/*
 * Plugs Glide into the banner library's ImageLoader, so each banner page loads its path through
 * the c_2.b(context) chain and shows it in a RoundImageView.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.widget.ImageView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.widget.RoundImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.g;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        g requestOptions = new g().a(R.drawable.zwt_banner)
                .b(R.drawable.zwt_banner).c(true).b(h.a);
        // The path is passed through as any Object, and R.drawable.zwt_banner is given to both a
        // and b on the options built just above.
        c_2.b(context).a(path).a(requestOptions).a(imageView);
    }

    //提供createImageView 方法，主要是方便自定义ImageView的创建
    @Override
    public ImageView createImageView(Context context) {
        // Returning RoundImageView means every banner page uses that widget instead of a plain
        // ImageView.
        RoundImageView simpleDraweeView = new RoundImageView(context);
        return simpleDraweeView;
    }
}
