/*
 * The one multi-type list adapter of the home, hot, category, channel board and search screens.
 * Every row is a HomeBaseBean and its viewType picks both the row layout and the holder that binds
 * it. The list is held by reference: its owner changes it and then notifies this adapter.
 */
package cn.raldatro.goodearn.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.home.BannerVo;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.OperationAreaBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.SecondCategoryBean;
import cn.raldatro.goodearn.ui.activity.main.home.viewholder.OperationAreaViewHolder;
import cn.raldatro.goodearn.ui.activity.main.home.viewholder.SecondCategoryViewHolder;
import cn.raldatro.goodearn.ui.activity.main.home.viewholder.SortViewHolder;
import cn.raldatro.goodearn.ui.activity.main.hot.holder.BannerViewHolder;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types of the home feed (CarefullChooseFragment). They stay below 5, so they never meet
     * the numeric types the other screens set: 5 second categories, 6 and 11 banners, 7 search
     * products, 8 grid products, 9 hot products, 10/12/13/14 the sort bar of one page each.
     */
    public static final int HOME_BANNER = 1;
    public static final int HOME_OPERATION_AREA = 2;
    public static final int HOME_PRODUCT = 3;
    public static final int HOME_TITLE = 4;

    private List<HomeBaseBean> items;
    private Context context;
    private LayoutInflater inflater;

    public HomeAdapter(List<HomeBaseBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        switch (viewType) {
            case HOME_BANNER:
            case 6:
            case 11:
                return new BannerViewHolder(context, inflater.inflate(R.layout.item_index_banner, parent, false));
            case HOME_OPERATION_AREA:
                return new OperationAreaViewHolder(context, inflater.inflate(R.layout.item_index_operation, parent, false));
            case HOME_PRODUCT:
                return new cn.raldatro.goodearn.ui.activity.main.home.viewholder.ProductViewHolder(context,
                        inflater.inflate(R.layout.item_index_product, parent, false), viewType);
            case 5:
                return new SecondCategoryViewHolder(context, inflater.inflate(R.layout.item_index_second_nav, parent, false));
            case 7:
                return new cn.raldatro.goodearn.ui.activity.goodsearch.holder.ProductViewHolder(context,
                        inflater.inflate(R.layout.item_search_product, parent, false));
            case 8:
                return new ProductViewHolder(context, inflater.inflate(R.layout.item_grid_product, parent, false));
            case 9:
                return new cn.raldatro.goodearn.ui.activity.main.hot.holder.ProductViewHolder(context,
                        inflater.inflate(R.layout.item_hot_product, parent, false));
            case 10:
            case 12:
            case 13:
            case 14:
                // The sort bar posts its event type by the page type, which is the row's view type.
                return new SortViewHolder(context, inflater.inflate(R.layout.item_selector_area, parent, false), viewType);
            default:
                // HOME_TITLE (the broadcast line) and unknown types get an empty row: no holder
                // reads the broadcast entries.
                return new EmptyViewHolder(new View(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeBaseBean item = items.get(position);
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners((BannerVo) item);
        } else if (holder instanceof OperationAreaViewHolder) {
            ((OperationAreaViewHolder) holder).bind((OperationAreaBean) item);
        } else if (holder instanceof cn.raldatro.goodearn.ui.activity.main.home.viewholder.ProductViewHolder) {
            ((cn.raldatro.goodearn.ui.activity.main.home.viewholder.ProductViewHolder) holder).bind((ProductBean) item);
        } else if (holder instanceof SecondCategoryViewHolder) {
            ((SecondCategoryViewHolder) holder).bind((SecondCategoryBean) item);
        } else if (holder instanceof cn.raldatro.goodearn.ui.activity.goodsearch.holder.ProductViewHolder) {
            ((cn.raldatro.goodearn.ui.activity.goodsearch.holder.ProductViewHolder) holder).bind((ProductBean) item, position);
        } else if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind((ProductBean) item);
        } else if (holder instanceof cn.raldatro.goodearn.ui.activity.main.hot.holder.ProductViewHolder) {
            ((cn.raldatro.goodearn.ui.activity.main.hot.holder.ProductViewHolder) holder).bindProduct((ProductBean) item, getRank(position));
        }
        // SortViewHolder keeps its own state and needs no data; EmptyViewHolder shows nothing.
    }

    /**
     * 1-based rank of a hot product: the number of hot rows (type 9) up to and including this
     * position, so a banner row ahead of them does not shift the medals.
     */
    private int getRank(int position) {
        int rank = 0;
        for (int i = 0; i <= position; i++) {
            if (items.get(i).getViewType() == 9) {
                rank++;
            }
        }
        return rank;
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
