/* Stand-in for youth banner 1.4 (com.youth.banner:banner): makes and fills the image view of each banner page. Not the real library. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads path (a url, resource id, file...) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
