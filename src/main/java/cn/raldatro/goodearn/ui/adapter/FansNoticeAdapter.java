/*
 * Shows a list of fan-invitation notices, one row per FansBean.RecordsEntity, each with a time and
 * a congratulation sentence naming the invited fan. The list is held by reference, so its owner
 * changes it and then notifies the adapter, and every row uses the single item_fans_notice layout.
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
import cn.raldatro.goodearn.model.messagepage.FansBean;

import com.blankj.utilcode.util.AppUtils;

import java.util.List;

public class FansNoticeAdapter extends RecyclerView.Adapter {

    private List<FansBean.RecordsEntity> items;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    public FansNoticeAdapter(List<FansBean.RecordsEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is made on first use from the context given to the constructor, then reused
        // for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.item_fans_notice, parent, false);
        return new FansNoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FansNoticeViewHolder viewHolder = (FansNoticeViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    class FansNoticeViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView content;

        public FansNoticeViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.inviteTime);
            content = itemView.findViewById(R.id.noticeContent);
        }

        /**
         * Fills the row from one record: the create time as given, and a fixed sentence with the
         * fan's nickname placed in the middle.
         */
        public void bind(FansBean.RecordsEntity records) {
            time.setText(records.getCreateTime());
            content.setText("恭喜您成功邀请到" + records.getFanUserNickname() + "加入["+ AppUtils.getAppName() +"]大家庭，快带小伙伴开启创业之旅吧");
        }
    }
}
