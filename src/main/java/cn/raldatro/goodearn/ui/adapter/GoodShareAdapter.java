/*
 * Shows the goods picked for sharing as a grid of rounded thumbnails whose selection can be
 * toggled. A thumbnail tap goes to the optional OnItemClickListener with the row position. A tap
 * on the selection mask flips the TempGoodPic's own selected flag, redraws every row and asks the
 * hosting GoodSharePage to update its layout. Selection state therefore lives in the goods list,
 * not in the views, and survives recycling.
 */
package cn.raldatro.goodearn.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.goodshare.TempGoodPic;
import cn.raldatro.goodearn.ui.activity.goodshare.GoodSharePage;
import cn.raldatro.goodearn.util.ImageLoadHelper;

import java.util.List;

public class GoodShareAdapter extends RecyclerView.Adapter {

    private List<TempGoodPic> goods;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Optional; while it is unset, thumbnail taps do nothing.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public GoodShareAdapter(List<TempGoodPic> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.item_good_share, parent, false);
        return new GoodShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GoodShareViewHolder viewHolder = (GoodShareViewHolder) holder;
        viewHolder.bind(goods.get(position), position);
    }

    class GoodShareViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        RelativeLayout selectMask;
        TextView qrCode;

        public GoodShareViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.goodThumbnail);
            selectMask = (RelativeLayout) itemView.findViewById(R.id.goodThumbnailSelect);
            qrCode = (TextView) itemView.findViewById(R.id.twoCode);
        }

        public void bind(TempGoodPic good, int position) {
            // A bitmap already held by the item wins over its image URL, and both paths pass 5 as
            // the rounding argument.
            if (good.getBitmap() != null) {
                ImageLoadHelper.loadRoundedBitmap(context, good.getBitmap(), 5, thumbnail);
            } else {
                ImageLoadHelper.loadRoundedUrl(context, good.getGoodImagUrl(), 5, thumbnail);
            }
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // Only the first row shows the qrCode label. Visibility is set on both branches, so a
            // recycled holder never keeps the label from an earlier row.
            if (position == 0) {
                qrCode.setVisibility(View.VISIBLE);
            } else {
                qrCode.setVisibility(View.GONE);
            }
            selectMask.setSelected(good.isSelected());
            selectMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model flag is flipped before the full redraw, so every mask is rebound
                    // from the updated state. The context is cast to GoodSharePage, so this
                    // adapter must be built with that activity as its context.
                    good.setSelected(!good.isSelected());
                    notifyDataSetChanged();
                    ((GoodSharePage) context).updateSelectedCount();
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
