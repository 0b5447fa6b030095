package cn.raldatro.goodearn.ui.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.UnReadMsg;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.GenericFragment;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.activity.messagepage.MessagePage;
import cn.raldatro.goodearn.ui.adapter.TabPagerAdapter;
import cn.raldatro.goodearn.widget.DimPopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: a tab strip over a pager whose first page is 精选 (CarefullChooseFragment) and whose other
 * pages are one OtherNavFragment per home category from api/index/category, plus the message entry
 * with its unread dot.
 */
public class HomeFragment extends GenericFragment implements View.OnClickListener {

    /**
     * Popup shown over the home page. MainActivity swallows touches while it is showing; it stays
     * null while no popup is open.
     */
    public DimPopupWindow noticePopup;

    private View rootView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View unReadDot;

    /**
     * Last unread counts; handed to MessagePage, which shows a dot per kind of notice.
     */
    private UnReadMsg unReadMsg;
    /**
     * The pages are built once, from the first category answer (or its failure).
     */
    private boolean tabsBuilt = false;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment recreates its view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home, container, false);
            mTabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
            mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            unReadDot = rootView.findViewById(R.id.home_unread_dot);
            rootView.findViewById(R.id.home_message).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!tabsBuilt) {
            loadCategories();
        }
    }

    /**
     * Also called by hand by MainActivity when the home tab is shown again, and by the base
     * activities after the clipboard dialog closes, so the unread dot is fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUnreadMsg();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_message) {
            // Notices belong to a user, so a guest is sent to login first.
            if (!UserSession.isLoggedIn()) {
                Navigator.openLogin(getActivity());
                return;
            }
            Intent intent = new Intent(getActivity(), MessagePage.class);
            if (unReadMsg != null) {
                intent.putExtra("unReadMsg", unReadMsg);
            }
            startActivity(intent);
        }
    }

    /**
     * Without network, a failed code or an error only the 精选 page is built.
     */
    private void loadCategories() {
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            buildTabs(null);
            return;
        }
        disposables.add(RetrofitClient.createService(ApiService.class)
                .getCategoryIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<CategoryBean>>>() {
                    @Override
                    public void accept(HttpResult<List<CategoryBean>> result) throws Exception {
                        List<CategoryBean> categories = null;
                        if (result != null && result.getCode() == 0) {
                            categories = result.getData();
                        }
                        buildTabs(categories);
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        buildTabs(null);
                    }
                })));
    }

    private void buildTabs(List<CategoryBean> categories) {
        if (tabsBuilt || mViewPager == null) {
            return;
        }
        tabsBuilt = true;
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(CarefullChooseFragment.newInstance());
        titles.add("精选");
        if (categories != null) {
            for (CategoryBean category : categories) {
                if (category == null) continue;
                fragments.add(OtherNavFragment.newInstance(category));
                titles.add(category.getName() == null ? "" : category.getName());
            }
        }
        // Child fragment manager: the pages live and die with this fragment. The pager adapter
        // drives setUserVisibleHint, which starts the lazy load of each page.
        TabPagerAdapter adapter = new TabPagerAdapter(fragments, titles.toArray(new String[titles.size()]),
                getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Only the strip scrolls when there are many categories.
        mTabLayout.setTabMode(titles.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }

    /**
     * A guest has no notices: the dot is hidden and no request is sent.
     */
    private void loadUnreadMsg() {
        if (!UserSession.isLoggedIn()) {
            unReadMsg = null;
            updateUnreadDot();
            return;
        }
        if (!NetworkErrorHandler.isNetworkAvailable()) {
            return;
        }
        disposables.add(RetrofitClient.createService(ApiService.class)
                .getUnreadMsg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResp<UnReadMsg>>() {
                    @Override
                    public void accept(BaseResp<UnReadMsg> result) throws Exception {
                        if (result != null && result.getCode() == 0) {
                            unReadMsg = result.getData();
                            updateUnreadDot();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                    }
                })));
    }

    private void updateUnreadDot() {
        if (unReadDot == null) {
            return;
        }
        boolean hasUnread = unReadMsg != null && (unReadMsg.getCommission() > 0 || unReadMsg.getFan() > 0);
        unReadDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }
}
