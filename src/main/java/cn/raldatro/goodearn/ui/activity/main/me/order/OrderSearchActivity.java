/*
 * Searches orders by the text in the search box and lists the matches, with load more but no pull
 * refresh. The query arrives in the intent built by createIntent and is copied into the box. Each
 * request reads the box again, so an edited query takes effect on the next search. searchOrders is
 * the single request path: onCreate and the search button call it with page 1, and load more calls
 * it after raising page. Results are merged into orders. The adapter, wrapped so that an empty
 * list shows an empty layout, is made on the first response and redrawn after that.
 */
package cn.raldatro.goodearn.ui.activity.main.me.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.OrderDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.ClipboardUtils;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchActivity extends Base2Activity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.xrv)
    XRecyclerView mList;
    private List<OrderDetail.RecordsBean> orders;
    /**
     * The page last asked for. The search button resets it to 1, load more raises it, and a failed
     * page above 1 is taken back.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_order_search;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    /**
     * The query travels under the key searchContent, which onCreate reads back.
     */
    public static Intent createIntent(Context context, String searchContent) {
        Intent intent = new Intent(context, OrderSearchActivity.class);
        intent.putExtra("searchContent", searchContent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("查询订单");
        Intent intent = getIntent();
        String searchContent = intent.getStringExtra("searchContent");
        etSearch.setText(searchContent);
        // Puts the cursor after the query, so typing continues at its end.
        etSearch.setSelection(etSearch.length());
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh is off, so onRefresh below stays empty. New results come only from load
        // more or the search button.
        mList.setPullRefreshEnabled(false);
        mList.setLoadingMoreProgressStyle(7);
        mList.setLoadingMoreEnabled(false);
        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                searchOrders();
            }
        });
        // orders must exist before the first searchOrders call, because that call's callback
        // clears and fills it.
        orders = new ArrayList<>();

        searchOrders();
    }

    private void searchOrders() {
        // Asks for 10 records of the current page, passing null as the third argument and the
        // box's current text as the query. The call runs on a new thread, and the result is
        // handled on the main thread.
        RetrofitClient.createService(ApiService.class)
                .searchOrders(page, 10, null, TextHelper.getText(etSearch))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<OrderDetail>>() {
                    @Override
                    public void accept(HttpResult<OrderDetail> result) throws Exception {
                        //关闭loading
                        mList.refreshComplete();
                        mList.loadMoreComplete();
                        // A failed result keeps the previous rows; a successful page 1 replaces them,
                        // even when empty.
                        if (result.getCode() == 0 && page == 1) {
                            orders.clear();
                        }
                        // A failed load more takes its page back, so the next one asks for it again.
                        if (result.getCode() != 0 && page > 1) {
                            page--;
                        }
                        // Only a successful, non-empty page adds rows and sets load more. For
                        // example, current page 1 of 3 turns it on, while current page 3 of 3
                        // turns it off.
                        if (result.getCode() == 0 && result.getData() != null
                                && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                            orders.addAll(result.getData().getRecords());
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
                        // A thrown error stops the spinners, keeps the current rows and takes back
                        // a failed page above 1. A failed first page leaves page at 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                }));

    }

    private void setupAdapter() {
        CommonAdapter adapter = new CommonAdapter<OrderDetail.RecordsBean>
                (OrderSearchActivity.this, R.layout.item_order_detail, orders) {
            @Override
            protected void convert(ViewHolder holder, OrderDetail.RecordsBean item, int position) {
                // Platform 0 shows one source icon and any other value shows the other. A blank
                // thumbnail URL loads a placeholder drawable.
                holder.setImageResource(R.id.iv_source, item.getPlatform() == 0 ? R.drawable.ic_pdd : R.drawable.ic_taobao)
                        .setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime())
                        .setText(R.id.tv_order_name, item.getGoodsName())
                        .setText(R.id.tv_order_no, "订单编号：" + item.getOrderNo())
                        .setText(R.id.tv_pay_money, "付款 " + TextHelper.formatMoney(item.getPayAmount()) + "元")
                        .setText(R.id.tv_refund, "返" + TextHelper.formatMoney(item.getSelfCommission()));
                Glide.with(OrderSearchActivity.this)
                        .load(TextHelper.isBlank(item.getThumbUrl()) ? R.drawable.zwt_secondnav : item.getThumbUrl())
                        .into((ImageView) holder.getView(R.id.iv_img));
                // Statuses 0 to 3 each set a label, a background and a description, and the last
                // three build their dates from the confirm, settle and update times. Other
                // statuses set none of these views.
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
                // Copies the row's order number to the clipboard and confirms with a toast.
                holder.setOnClickListener(R.id.iv_question, view -> {
                    ClipboardUtils.copyText(OrderSearchActivity.this, item.getOrderNo());
                    ToastUtil.showCustomToast(OrderSearchActivity.this, R.layout.toast_right, "订单编号复制成功");
                });
            }
        };
        // EmptyWrapper shows layout_empty in place of the rows while the wrapped adapter has no
        // items.
        EmptyWrapper emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.layout_empty);
        mList.setAdapter(emptyWrapper);
    }

    @OnClick({R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // When TextHelper.isEmpty reports the box empty, only a toast shows. Otherwise the
                // search restarts from page 1, and a successful response replaces the rows.
                if (TextHelper.isEmpty(etSearch))
                    ToastUtil.showToast("请输入搜索内容");
                else {
                    page = 1;
                    searchOrders();
                }
                break;
        }
    }
}
