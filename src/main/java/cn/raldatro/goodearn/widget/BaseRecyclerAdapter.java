/*
 * Generic RecyclerView adapter that inflates item views through ViewHolder.get and passes each
 * item to a DataBinder supplied by the caller. An optional MultiItemTypeSupport maps each position
 * to a view type and each view type to a layout; without it, one layout id serves every row.
 * setModel picks between strict binding and a mode that tolerates an empty list or an out-of-range
 * position.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> implements Serializable {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mData;
    /**
     * The last position bound, or -1 before the first bind.
     */
    protected int currentPosition = -1;
    /**
     * True binds strictly by position; false selects the tolerant mode.
     */
    private boolean isNormal = true;
    private ViewHolder.DataBinder<T> mDataBinder;
    private MultiItemTypeSupport<T> mMultiItemTypeSupport;
    protected OnItemPressListener onItemPress;
    protected OnItemAndChildPressListener onItemAndChildPress;
    private OnItemClickListener mOnItemClickListener;
    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data,ViewHolder.DataBinder<T> dataBinder, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mData = data;
        this.mDataBinder = dataBinder;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data,ViewHolder.DataBinder<T> dataBinder) {
        this(context, layoutId, data,dataBinder,null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mMultiItemTypeSupport != null) {
            // Overwrites mLayoutId with the layout for this view type, so afterwards it holds the
            // layout of the last type created.
            mLayoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        }
        return ViewHolder.get(mContext, parent, mLayoutId);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows bind in scroll order, so this is the most recently bound row, not necessarily the
        // visible or clicked one.
        currentPosition = position;
        if (isNormal) {
            // Needs position to be below the data size; otherwise List.get throws.
            mDataBinder.bindData(holder, mData.get(position),mContext);
        } else {
            if (mData.size() == 0) {
                // In the tolerant mode, an empty list makes the binder receive null.
                mDataBinder.bindData(holder, null,mContext);
            } else {
                // Positions beyond the end of the list are left unbound.
                if (position < mData.size()) {
                    mDataBinder.bindData(holder, mData.get(position),mContext);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The view type is chosen from both the position and the item itself.
        return mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getItemViewType(position, mData.get(position))
                : super.getItemViewType(position);
    }

    public void setModel(boolean normal) {
        isNormal = normal;
    }
    public void setItemPressListener(OnItemPressListener listener){
        this.onItemPress = listener;
    }
    public void setItemAndChildPressListener(OnItemAndChildPressListener listener){
        this.onItemAndChildPress = listener;
    }
    public int getCurrentPosition() {
       return currentPosition;
    }

    public ViewHolder.DataBinder<T> getDataBinder() {
        return mDataBinder;
    }

    public List<T> getData() {
        return mData;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemPressListener {
    }
    public interface OnItemAndChildPressListener {
    }
    public interface OnItemClickListener {
    }
}
