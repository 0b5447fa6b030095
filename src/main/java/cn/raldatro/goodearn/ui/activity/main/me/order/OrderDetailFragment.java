/*
 * Shows one tab of the order list as a paged list with pull-to-refresh. The tab's type comes from
 * the fragment arguments and is sent with every request. page holds the last page asked for:
 * refresh sets it to 1 and load more raises it. Each response is handled on the main thread. There
 * it is merged into orders, load more is turned on or off from the server's current and total page
 * counts, and the adapter is either created or told to redraw. When the first response leaves the
 * list empty, the host activity is asked to hide its app bar.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.OrderDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends GenericFragment {

    @BindView(R.id.xrv)
    XRecyclerView mList;
    @BindView(R.id.empty_tip)
    View emptyTip;

    private View rootView;
    /**
     * These are the rows the adapter shows. Page 1 replaces them, and later pages add to the end.
     */
    private List<OrderDetail.RecordsBean> orders;
    /**
     * The last page requested, starting at 1. Callbacks move it back by one when a later page
     * fails.
     */
    private int page = 1;
    private int orderType;

    /**
     * The type goes into the arguments, so it survives when the system recreates the fragment from
     * saved state.
     */
    public static Fragment newInstance(int type) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, orderType stays 0, the same type as the first tab.
            orderType = args.getInt("type");
        }
        orders = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, bound and first loaded only once per fragment instance. When the
        // pager asks for the view again, the same rootView with its rows is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_list, container, false);
            ButterKnife.bind(this, rootView);
            mList.setLayoutManager(new LinearLayoutManager(getContext()));
            mList.setRefreshProgressStyle(0);
            mList.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
            mList.setLoadingMoreProgressStyle(7);
            mList.setLoadingMoreEnabled(false);
            mList.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    loadOrders();
                }

                @Override
                public void onLoadMore() {
                    page++;
                    loadOrders();
                }
            });
            // Starts the first load through the refresh listener, so page 1 is fetched while the
            // refresh header shows.
            mList.refresh();
        }
        return rootView;
    }

    private void loadOrders() {
        // Requests 10 records per page for this tab's type. The call runs on a new thread, and the
        // result is handled on the main thread, where the list views can be touched.
        RetrofitClient.createService(ApiService.class)
                .getOrderList(page, 10, orderType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<OrderDetail>>() {
                    @Override
                    public void accept(HttpResult<OrderDetail> result) throws Exception {
                        //关闭loading
                        mList.refreshComplete();
                        mList.loadMoreComplete();
                        // An error code, a null body or an empty page leaves the rows and load
                        // more state as they were; an error code also takes a load-more page back,
                        // so the next load more asks for it again.
                        if (result.getCode() != 0 && page > 1) {
                            page--;
                        }
                        if (result.getCode() == 0 && result.getData() != null
                                && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                            if (page == 1) {
                                orders.clear();
                            }
                            orders.addAll(result.getData().getRecords());
                            // Example: current page 2 of 5 turns load more on, while current page
                            // 5 of 5 turns it off.
                            if (result.getData().getCurrent() < result.getData().getPages()) {
                                //有数据且尚未全部加载，显示上拉加载更多
                                mList.setLoadingMoreEnabled(true);
                            } else {
                                //已加载所有数据，隐藏上拉加载更多
                                mList.setLoadingMoreEnabled(false);
                            }
                        }
                        //有数据或无数据刷新列表
                        if (mList.getAdapter() == null) {
                            setupAdapter();
                        } else {
                            mList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        //关闭loading
                        mList.refreshComplete();
                        mList.loadMoreComplete();
                        // Every thrown error is handled the same way: the spinners stop, the rows
                        // stay, and a failed page above 1 is taken back. For example, a failed
                        // page 3 leaves page at 2.
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    private void setupAdapter() {
        CommonAdapter adapter = new CommonAdapter<OrderDetail.RecordsBean>(getContext(), R.layout.item_order_detail
                , orders) {
            @Override
            protected void convert(ViewHolder holder, OrderDetail.RecordsBean item, int position) {
                // Platform 0 takes one source icon and any other value takes the other. A blank
                // thumbnail URL loads a placeholder drawable instead.
                holder.setImageResource(R.id.iv_source, item.getPlatform() == 0 ? R.drawable.ic_pdd : R.drawable.ic_taobao)
                        .setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime())
                        .setText(R.id.tv_order_name, item.getGoodsName())
                        .setText(R.id.tv_order_no, "订单编号：" + item.getOrderNo())
                        .setText(R.id.tv_pay_money, "付款 " + TextHelper.formatMoney(item.getPayAmount()) + "元")
                        .setText(R.id.tv_refund, "返" + TextHelper.formatMoney(item.getSelfCommission()));
                Glide.with(OrderDetailFragment.this)
                        .load(TextHelper.isBlank(item.getThumbUrl()) ? R.drawable.zwt_secondnav : item.getThumbUrl())
                        .into((ImageView) holder.getView(R.id.iv_img));
                // Statuses 0 to 3 each pick a label, a background and a description. Status 1
                // builds its date from the confirm time, 2 from the settle time and 3 from the
                // update time. Any other status sets none of these views.
                if (item.getStatus() == 0) {
                    holder.setText(R.id.tv_status, "已付款").setBackgroundRes(R.id
                            .tv_status, R.drawable.bg_status_0)
                            .setText(R.id.tv_status_des, "收货后次月25号结算");
                } else if (item.getStatus() == 1) {
                    holder.setText(R.id.tv_status, "已收货").setBackgroundRes(R.id
                            .tv_status, R.drawable.bg_status_1)
                            .setText(R.id.tv_status_des, "预计" + TextHelper.formatYearMonth(item.getConfirmTime()) + "-25到账");
                } else if (item.getStatus() == 2) {
                    holder.setText(R.id.tv_status, "已结算").setBackgroundRes(R.id
                            .tv_status, R.drawable.bg_status_2)
                            .setText(R.id.tv_status_des, item.getSettleTime() + "到账");
                } else if (item.getStatus() == 3) {
                    holder.setText(R.id.tv_status, "已失效").setBackgroundRes(R.id
                            .tv_status, R.drawable.bg_status_3)
                            .setText(R.id.tv_status_des, item.getUpdateTime() + "同步");
                }
                // Tapping the question icon copies this row's order number to the clipboard and
                // shows a confirmation toast.
                holder.setOnClickListener(R.id.iv_question, view -> {
                    ClipboardUtils.copyText(OrderDetailFragment.this.getContext(), item.getOrderNo());
                    ToastUtil.showCustomToast(OrderDetailFragment.this.getContext(), R.layout.toast_right, "订单编号复制成功");
                });
            }
        };
        mList.setAdapter(adapter);
        // Checked only when the adapter is made. An empty first response shows the empty tip and
        // asks the host to hide its app bar. The host must be OrderDetailActivity, since
        // getActivity is cast to it.
        if (orders.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            ((OrderDetailActivity) getActivity()).setAppBarVisible(false);
        }
    }
}
