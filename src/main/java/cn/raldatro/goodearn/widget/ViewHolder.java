/*
 * General RecyclerView holder that inflates an item layout and caches child lookups by id in a
 * SparseArray, so repeated getView calls for one id pay for findViewById only once. The listener
 * setters go through the same cache and return the holder for chaining, and DataBinder is the
 * callback type for filling a holder from one item.
 */
package cn.raldatro.goodearn.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public class ViewHolder extends RecyclerView.ViewHolder implements Serializable {
	private Context mContext;
	private View mItemView;
	private SparseArray<View> mViews;
	
	
	public ViewHolder(View itemView, Context context, ViewGroup parent) {
		super(itemView);
		this.mContext = context;
		this.mItemView = itemView;
		this.mViews = new SparseArray<>();
	}
	
	public static ViewHolder get(Context context, ViewGroup parent, int layoutId) {
		// Inflating against parent with attachToRoot false gives the item layout params suited to
		// parent, while RecyclerView attaches the view itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new ViewHolder(itemView, context, parent);
	}
	
	public <V extends View> V getView(int viewId) {
		// A lookup that finds nothing caches null, so the next call searches again; the cast is
		// unchecked, so a wrong V fails with ClassCastException at the caller.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mItemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}
	
	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		// Throws NullPointerException if the id is not in the item layout.
		view.setOnClickListener(listener);
		return this;
	}
	
	public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
		return this;
	}
	
	
	public interface DataBinder<T> extends Serializable {
		void bindData(ViewHolder holder, T item, Context context);
	}
}
