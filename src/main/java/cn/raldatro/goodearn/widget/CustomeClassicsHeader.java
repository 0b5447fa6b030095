/*
 * Pull-to-refresh header for SmartRefreshLayout that inflates refresh_header into itself and shows
 * the custom_refresh_header GIF through Glide. On top of the base handling it waits 500 ms after a
 * refresh finishes, and it takes no action on state changes.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.raldatro.goodearn.R;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CustomeClassicsHeader extends InternalAbstract  {
    private ImageView progressView ;

    public CustomeClassicsHeader(Context context) {
        this(context,null);
    }

    public CustomeClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public CustomeClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout, so findViewById on the result finds
        // the inner image.
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_header, this);
        progressView = (ImageView) view.findViewById(R.id.mProgressView);
        // asGif makes Glide decode and animate the drawable as a GIF.
        Glide.with(context).asGif().load(R.drawable.custom_refresh_header).into(progressView);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        // SmartRefreshLayout treats the returned value as the milliseconds to wait before closing
        // the header.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Neither listed case does anything, and other states are ignored.
        switch (newState) {

            case PullDownToRefresh:
                break;
            case PullUpToLoad:
                break;

        }
    }

}
