/*
 * Shows one paged list of fans for one tab of FriendActivity. The view is inflated and bound once,
 * and the first load asks for page 1 sorted by creation time ascending; after that the activity
 * calls loadFans with its own sort, type and search text. loadFans stores those values so that
 * load-more requests, which advance page, reuse them. Its response handler either replaces or
 * extends fansDetails before creating or refreshing the adapter. The first response builds the
 * adapter, sets the empty tip and can collapse the activity's app bar.
 */
package cn.raldatro.goodearn.ui.activity.main.me.friend;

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
import cn.raldatro.goodearn.model.Fans;
import cn.raldatro.goodearn.model.FansDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.dialog.LookFansDialog;
import cn.raldatro.goodearn.util.TextHelper;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends GenericFragment {

    @BindView(R.id.xrv)
    XRecyclerView mList;
    @BindView(R.id.empty_tip)
    View emptyTip;

    private View rootView;
    /**
     * Tab index from the arguments, used as the fan type of the first load.
     */
    private int tabIndex;
    /**
     * Type of the last request; load-more sends the same value.
     */
    private int selectType;
    /**
     * 1-based page of the last request; reset to 1 on refresh and stepped back when a load-more
     * fails.
     */
    private int page = 1;
    private String sortOrder = "";
    private String searchKeyword = "";
    /**
     * Backing list for the adapter, created in onCreate so it exists before any response arrives.
     */
    private List<FansDetail> fansDetails;

    public static Fragment newInstance(int tab, int selectType, int arrowType) {
        Fragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        args.putInt("selectType", selectType);
        args.putInt("arrowType", arrowType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments tabIndex stays 0, the first tab.
            tabIndex = bundle.getInt("tab");
        }
        fansDetails = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so a pager that recreates the view gets the
        // same one back with no rebinding and no new first load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_list, container, false);
            ButterKnife.bind(this, rootView);

            mList.setLayoutManager(new LinearLayoutManager(getContext()));
            mList.setRefreshProgressStyle(0);
            mList.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);//设置显示上次刷新时间
            mList.setLoadingMoreProgressStyle(7);
            // Load-more starts off and is turned on only after a response shows more pages.
            mList.setLoadingMoreEnabled(false);
            mList.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // Advances the page and repeats the last request with the stored sort, type
                    // and keyword, so the result is appended instead of replacing the list.
                    page++;
                    loadFans(sortOrder, selectType, searchKeyword, false);
                }
            });
            mList.setPullRefreshEnabled(false);

            // Matches the activity's starting state, sortType 0 and ascending, with an empty
            // search.
            loadFans("create_time,asc", tabIndex, "", true);
        }
        return rootView;
    }

    /**
     * With isRefreshData the page goes back to 1 so the response replaces the list; otherwise the
     * current page is requested and appended. The arguments are stored first so later load-more
     * calls reuse them. Each page holds 10 items.
     */
    void loadFans(String sort, int type, String searchKey, boolean isRefreshData) {
        if (isRefreshData) {
            page = 1;
        }
        sortOrder = sort;
        selectType = type;
        searchKeyword = searchKey;

        RetrofitClient.createService(ApiService.class)
                .getFanList(page, 10, sortOrder, selectType, searchKeyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<Fans>>() {
                    @Override
                    public void accept(HttpResult<Fans> result) throws Exception {
                        handleFansResult(result);
                    }

                    public void handleFansResult(HttpResult<Fans> result) throws Exception {
                        // Both indicators are stopped whichever way the request went.
                        mList.refreshComplete();
                        mList.loadMoreComplete();
                        // A failed response leaves the current list unchanged. A successful page 1
                        // replaces the list, even when empty, and later pages are appended to it.
                        if (result.getCode() == 0 && page == 1) {
                            fansDetails.clear();
                        }
                        // A failed load-more takes its page back, so the next one asks for it again.
                        if (result.getCode() != 0 && page > 1) {
                            page--;
                        }
                        if (result.getCode() == 0
                                && result.getData() != null
                                && result.getData().getRecords() != null
                                && result.getData().getRecords().size() > 0) {
                            fansDetails.addAll(filterNonNull(result.getData().getRecords()));

                            //判断查询的数据页是不是最后一页
                            if (result.getData().getCurrent() < result.getData().getPages()) {
                                mList.setLoadingMoreEnabled(true);
                            } else {
                                mList.setLoadingMoreEnabled(false);
                            }
                        }
                        // The first response, even an empty or failed one, creates the adapter;
                        // later ones only notify it.
                        if (mList.getAdapter() == null) {
                            setupAdapter();
                        } else {
                            mList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A thrown or network error also stops both indicators and takes back a
                        // load-more page, as the failed-code path does.
                        mList.refreshComplete();
                        mList.loadMoreComplete();
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    /**
     * Returns a new list without null entries, e.g. [a, null, b] becomes [a, b]; the local name
     * hides the field, which is not touched here.
     */
    private List<FansDetail> filterNonNull(List<FansDetail> records) {
        List<FansDetail> fansDetails = new ArrayList<>();
        for (FansDetail detail : records) {
            if (detail != null)
                fansDetails.add(detail);
        }
        return fansDetails;
    }

    private void setupAdapter() {
        // The adapter is built over the fansDetails field, the same list loadFans clears and
        // appends to.
        CommonAdapter<FansDetail> commonAdapter = new CommonAdapter<FansDetail>(getContext(), R.layout.item_friend_fans, fansDetails) {
            @Override
            protected void convert(ViewHolder holder, final FansDetail fans, int position) {
                if (fans != null) {
                    Glide.with(FriendFragment.this)
                            .load(TextHelper.isBlank(fans.getAvatar()) ? R.drawable.ic_default_face : fans.getAvatar())
                            .into((ImageView) holder.getView(R.id.person_image));
                    holder.setText(R.id.tv_name, fans.getNickname()).setText(R.id.tv_count, "粉丝数：" + fans.getFanCount());
                    // Types 1 to 3 each pick an identity icon; any other type sets none.
                    if (fans.getType() == 1) {
                        holder.setImageResource(R.id.iv_identity, R.drawable.ic_partener);
                    } else if (fans.getType() == 2) {
                        holder.setImageResource(R.id.iv_identity, R.drawable.ic_regimental_commander);
                    } else if (fans.getType() == 3) {
                        holder.setImageResource(R.id.iv_identity, R.drawable.ic_senior_regimental_commander);
                    }
                    holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the fan's details by user id in a dialog held by this
                            // fragment's child fragment manager.
                            LookFansDialog.newInstance(fans.getUserId()).show(getChildFragmentManager(), "LookFansDialog");
                        }
                    });
                }
            }
        };
        mList.setAdapter(commonAdapter);
        // The empty tip is set only here, when the adapter is first made. An empty first result
        // also collapses the activity's app bar, which requires the host to be a FriendActivity.
        if (fansDetails.size() > 0) {
            emptyTip.setVisibility(View.GONE);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            ((FriendActivity) getActivity()).setAppBarExpanded(false);
        }
    }
}
