/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more. The
 * listener sets pageNo (1 on refresh, one higher on load-more) and calls loadRecords. loadRecords
 * requests that page of ten records and, on success, replaces records for page 1 or appends to it
 * otherwise. records is the same list the adapter was built on, so the list view only needs to be
 * told to redraw. Load-more stays off until a reply says more pages exist, and a failed load-more
 * lowers pageNo again.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.WithdrawDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailActivity extends Base2Activity {
    @BindView(R.id.xrv) XRecyclerView mList;
    /**
     * Page last requested, starting at 1. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageNo = 1;
    /**
     * Backing list for the adapter. It is only cleared and appended to, never replaced, so the
     * adapter's reference stays current.
     */
    private List<WithdrawDetail.RecordsBean> records;

    @Override protected int getLayoutId() {
        return R.layout.ac_withdraw_detail;
    }

    @Override protected int getThemeType() {
        return 1;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("提现明细");

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setRefreshProgressStyle(0);
        mList.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        mList.setLoadingMoreProgressStyle(7);
        // Load-more starts off and is turned on only after a page reports that more pages follow.
        mList.setLoadingMoreEnabled(false);
        mList.setLoadingListener(new PageLoadingListener());
        records = new ArrayList<>();
        // mList.refresh() starts the first refresh, which calls the listener's onRefresh() and so loads page 1.
        mList.refresh();
    }

    private void loadRecords() {
        // Asks for ten records per page, using pageNo as it stands at call time.
        RetrofitClient.createService(ApiService.class).getWithdrawList(pageNo, 10, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<WithdrawDetail>>() {
                                      @Override public void accept(HttpResult res) throws Exception {
                                          handleResult(res);
                                      }

                                      private void handleResult(HttpResult<WithdrawDetail> res) throws Exception {
                                          // Both completions are signalled because this callback
                                          // does not know whether a refresh or a load-more started
                                          // it.
                                          mList.refreshComplete();
                                          mList.loadMoreComplete();

                                          if (res.getCode() == 0) {
                                              // An empty page leaves records unchanged and pageNo
                                              // raised, and load-more keeps its last state.
                                              if (res.getData() != null && res.getData().getRecords() != null && res.getData()
                                                      .getRecords()
                                                      .size() > 0) {
                                                  // Page 1 replaces the list, which is how a refresh
                                                  // drops old rows. Later pages append.
                                                  if (pageNo == 1) {
                                                      records.clear();
                                                  }
                                                  records.addAll(res.getData().getRecords());
                                                  // Worked example: current 1 of 3 pages turns
                                                  // load-more on. On page 3, the check 3 < 3 fails and
                                                  // load-more goes off.
                                                  if (res.getData().getCurrent() < res.getData().getPages()) {
                                                      mList.setLoadingMoreEnabled(true);
                                                  } else {
                                                      mList.setLoadingMoreEnabled(false);
                                                  }
                                              }
                                          } else if (pageNo > 1) {
                                              // A failed load-more takes its page back, so the
                                              // next one asks for it again.
                                              pageNo--;
                                          }

                                          // The adapter is built on the first reply, even an empty
                                          // or refused one, so the empty view can appear. Later
                                          // replies only redraw.
                                          if (mList.getAdapter() == null) {
                                              setupAdapter();
                                          } else {
                                              mList.getAdapter().notifyDataSetChanged();
                                          }
                                      }
                                  },
                        new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                            // Mirrors the refused-reply branch: it stops both indicators and takes
                            // back a load-more's page, but leaves records and the adapter as they
                            // were.
                            @Override public void onError(Throwable throwable) {
                                mList.refreshComplete();
                                mList.loadMoreComplete();
                                if (pageNo > 1) {
                                    pageNo--;
                                }
                            }
                        }));
    }

    private void setupAdapter() {
        CommonAdapter<WithdrawDetail.RecordsBean> commonAdapter =
                new CommonAdapter<WithdrawDetail.RecordsBean>(this,
                        R.layout.item_withdraw_detail, records) {
                    // Fills one row: the time as received, the amount through
                    // TextHelper.formatMoney, and a label and colour chosen by status.
                    @Override protected void convert(ViewHolder holder, WithdrawDetail.RecordsBean item,
                                                  int position) {
                        holder.setText(R.id.tv_time, item.getCreateTime())
                                .setText(R.id.tv_money,
                                        TextHelper.formatMoney(item.getAmount()));
                        // Status 0, 1 and 2 each get their own label and colour. Any other value
                        // sets neither here.
                        if (item.getStatus() == 0) {
                            holder.setText(R.id.tv_status, "审核中");
                            holder.setTextColor(R.id.tv_status, Color.parseColor("#ffff9600"));
                        } else if (item.getStatus() == 1) {
                            holder.setText(R.id.tv_status, "成功");
                            holder.setTextColor(R.id.tv_status, Color.parseColor("#ff191919"));
                        } else if (item.getStatus() == 2) {
                            holder.setText(R.id.tv_status, "失败");
                            holder.setTextColor(R.id.tv_status, Color.parseColor("#ffacacac"));
                        }
                    }
                };
        // EmptyWrapper shows layout_empty in place of rows while records is empty.
        EmptyWrapper wrapper = new EmptyWrapper(commonAdapter);
        wrapper.setEmptyView(R.layout.layout_empty);
        mList.setAdapter(wrapper);
    }

    /**
     * A refresh reloads page 1; a load more asks for the next page.
     */
    class PageLoadingListener implements XRecyclerView.LoadingListener {
        @Override public void onRefresh() {
            pageNo = 1;
            loadRecords();
        }

        @Override public void onLoadMore() {
            // Raised before the request. A failed reply lowers it back, so the next load-more asks
            // for the same page.
            ++pageNo;
            loadRecords();
        }
    }

    @OnClick({ })
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
