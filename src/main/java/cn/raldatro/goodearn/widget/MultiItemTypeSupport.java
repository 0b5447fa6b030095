package cn.raldatro.goodearn.widget;

/**
 * Lets BaseRecyclerAdapter show several item types: a view type per item and a layout per type.
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int viewType);

    int getItemViewType(int position, T item);
}
