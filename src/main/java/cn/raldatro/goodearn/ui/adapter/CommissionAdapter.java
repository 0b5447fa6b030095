/*
 * Shows a list of commission notices, one row per CommissionBean.RecordsEntity, each with a time and
 * a sentence naming the goods and the commission amount. The twin of FansNoticeAdapter: the list is
 * held by reference, so its owner changes it and then notifies the adapter, and every row uses the
 * same time-plus-content layout as the fan notices (item_fans_notice).
 */
package cn.raldatro.goodearn.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.messagepage.CommissionBean;
import cn.raldatro.goodearn.util.TextHelper;

import java.util.List;

public class CommissionAdapter extends RecyclerView.Adapter {

    private List<CommissionBean.RecordsEntity> items;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    public CommissionAdapter(List<CommissionBean.RecordsEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.item_fans_notice, parent, false);
        return new CommissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommissionViewHolder viewHolder = (CommissionViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    class CommissionViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView content;

        public CommissionViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.inviteTime);
            content = (TextView) itemView.findViewById(R.id.noticeContent);
        }

        /**
         * Fills the row from one record: the create time as given, and the goods name with the
         * commission in fen shown in yuan (1234 shows as 12.34).
         */
        public void bind(CommissionBean.RecordsEntity record) {
            time.setText(record.getCreateTime());
            content.setText("您的订单商品「" + record.getGoodsName() + "」佣金¥" + TextHelper.formatMoney(record.getCommission()));
        }
    }
}
