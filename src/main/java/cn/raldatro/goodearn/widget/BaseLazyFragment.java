/*
 * Defers loadData until the fragment's view exists and the fragment has been marked visible.
 * setUserVisibleHint and onViewCreated each call loadIfReady, which loads only when both flags are
 * true, so whichever of the two comes last starts the load.
 */
package cn.raldatro.goodearn.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldatro.goodearn.ui.GenericFragment;

public abstract class BaseLazyFragment extends GenericFragment {

    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isViewCreated;
    /**
     * 是否已加载过数据
     */
    protected boolean isDataLoaded;

    /**
     * Set by the visibility hint and cleared after each load.
     */
    private boolean isVisibleToUser;
    /**
     * 在view显示器让系统调用此方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isVisibleToUser) {
            this.isVisibleToUser = true;
            loadIfReady();
        } else {
            this.isVisibleToUser = false;
            // Hiding the fragment clears isDataLoaded so subclasses can tell the data must be
            // loaded again.
            resetLoaded();
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 表示已经初始化完毕了
        isViewCreated = true;
        loadIfReady();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any load against a destroyed view until onViewCreated runs again.
        isViewCreated = false;
    }
    /**
     * 重置标志位
     */
    protected void resetLoaded() {
        isDataLoaded = false;
    }
    /**
     * 加载数据
     */
    protected void loadIfReady() {
        // 防止在View未初始化完全时进行了加载数据
        if (!isViewCreated) {
            return;
        }
        // 当前不可见时不加载
        if (!isVisibleToUser) {
            return;
        }
        // isDataLoaded is not checked here; it is for subclasses to read.
        isDataLoaded = true;
        // 加载数据
        loadData();
        // Clearing the flag stops a later onViewCreated from loading a second time until the next
        // visible hint.
        this.isVisibleToUser = false;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();
}
