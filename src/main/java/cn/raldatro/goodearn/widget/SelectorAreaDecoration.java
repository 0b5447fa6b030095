/*
 * Item decoration that draws nothing itself, but uses each onDraw pass, which runs on every list
 * redraw including scrolling, to decide whether a pinned selector bar should be shown. It takes
 * the first visible adapter position and tells the callback to show the bar only when that item's
 * view type is 8.
 */
package cn.raldatro.goodearn.widget;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import cn.raldatro.goodearn.R;

public class SelectorAreaDecoration extends RecyclerView.ItemDecoration {

    private int selectorPosition;

    private LinearLayoutManager layoutManager;

    private LinearLayout selectorArea;

    private SelectorAreaCallback callback;

    public SelectorAreaDecoration(SelectorAreaCallback callback){
        this.callback = callback;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // An adapter must be set, and an empty list skips the whole check.
        if (adapter.getItemCount() > 0) {
            // When no current view has this id, selectorArea keeps its last value, so the callback
            // can get a view found on an earlier pass, or null before one is ever found.
            if (parent.findViewById(R.id.selectorAreaParent) != null) {
                selectorArea = (LinearLayout) parent.findViewById(R.id.selectorAreaParent);
            }
            // The cast requires a LinearLayoutManager or a subclass of it.
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            selectorPosition = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition gives -1 when no child is laid out; skipping the
            // callback then leaves the bar's visibility as it was.
            if (selectorPosition >= 0) {
                int type = parent.getAdapter().getItemViewType(selectorPosition);
                //悬停栏是否可见
                //若当前第一个可见视图类型是选项栏，则显示悬停视图
                if (type == 8) {
                    callback.setSelectorAreaVisible(selectorArea,true);
                } else {
                    callback.setSelectorAreaVisible(selectorArea,false);
                }
            }
        }
    }

    public interface SelectorAreaCallback{
        void setSelectorAreaVisible(LinearLayout selectorArea,boolean visibility);
    }
}
