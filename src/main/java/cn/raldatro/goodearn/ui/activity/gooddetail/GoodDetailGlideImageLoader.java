/*
 * Banner image loader of the goods detail gallery. Loading is GlideImageLoader's (placeholder,
 * error image and cache options alike); only the page view differs: the gallery fills the full
 * width edge to edge, so each page is a plain cropped ImageView instead of a rounded one.
 */
package cn.raldatro.goodearn.ui.activity.gooddetail;

import android.content.Context;
import android.widget.ImageView;

import cn.raldatro.goodearn.util.GlideImageLoader;

public class GoodDetailGlideImageLoader extends GlideImageLoader {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
