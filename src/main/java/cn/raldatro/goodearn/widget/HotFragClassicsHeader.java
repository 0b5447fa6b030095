/*
 * A pull-to-refresh header that inflates the refresh_header layout into itself and plays the
 * hot_refresh_header GIF in its image view through Glide. It keeps the base class behaviour,
 * except that it holds for 500 ms when a refresh finishes and ignores every state change.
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

/**
 * Description:HotFragment刷新头
 */

public class HotFragClassicsHeader extends InternalAbstract {

    private ImageView imageView;
    public HotFragClassicsHeader(Context context) {
        this(context,null);
    }

    public HotFragClassicsHeader(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HotFragClassicsHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.refresh_header,this);
        imageView = (ImageView) contentView.findViewById(R.id.mProgressView);
        Glide.with(context).asGif()
                .load(R.drawable.hot_refresh_header)
                .into(imageView);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout,success);
        // The returned value is the number of milliseconds the refresh layout waits before it
        // closes the header.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState){
            // Every new state falls through to the default branch and returns, so state changes
            // have no effect here.
            default:
                return;
        }
    }

}
