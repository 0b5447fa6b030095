/*
 * Shows the signed-in user's fan counts and two tabs of fan lists, one FriendFragment per tab,
 * with a search box and two sortable headers. onCreate starts one request for the user, which
 * fills the count labels when it answers, and then builds the pager. The sort field, sort
 * direction and current tab are kept in this activity. refreshFriendList turns them into a sort
 * string and tells the visible tab's fragment to reload from page 1. Clicks on the sort headers
 * flip or switch the sort and redraw the four arrow icons, and fragments call setAppBarExpanded to
 * collapse the header when their list comes back empty.
 */
package cn.raldatro.goodearn.ui.activity.main.me.friend;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResultFunction;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.ui.adapter.TabPagerAdapter;
import cn.raldatro.goodearn.ui.dialog.LookInviterDialog;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;
import cn.raldatro.goodearn.widget.TitleBar;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends Base2Activity {

    @BindView(R.id.tv_fans_total)
    TextView tvFansTotal;
    @BindView(R.id.tv_fans_count)
    TextView tvFansCount;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tablayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.timeUp)
    ImageView ivTimeUp;
    @BindView(R.id.timeDown)
    ImageView ivTimeDown;
    @BindView(R.id.countUp)
    ImageView ivCountUp;
    @BindView(R.id.countDown)
    ImageView ivCountDown;
    @BindView(R.id.scroll_container)
    View scrollContainer;
    @BindView(R.id.appbarLayout)
    AppBarLayout mAppBarLayout;

    /**
     * Null until getUserInfo answers; search and the tab count labels check it before reading any
     * count.
     */
    private UserBean user;
    /**
     * Index matches the pager position: item 0 is the exclusive fans tab, item 1 the ordinary fans
     * tab.
     */
    private List<Fragment> fragments;
    /**
     * Pager position of the visible tab; it picks which fragment to reload and is sent as the fan
     * type of the request.
     */
    private int currentPage = 0;
    //0创建时间，1粉丝数量
    private int sortType = 0;//网络请求参数
    private boolean ascending = true;//默认升序， 网络请求参数

    @Override
    protected int getLayoutId() {
        return R.layout.ac_friend2;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent, so the title bar height adds the status bar height
        // to 56dp to keep its content below it.
        ImmersionBar.with(this).transparentStatusBar().init();
        titleBar.setHeight(SizeUtils.dp2px(56.0F) + TitleBar.getStatusBarHeight());
        titleBar.setBackgroundResource(R.drawable.bg_title);
        titleBar.setTitle("我的好友");

        // loadUserInfo only starts an async request, so the pager is set up before the user
        // arrives.
        loadUserInfo();
        setupViewPager();
    }

    private void loadUserInfo() {
        // Without a network the request is skipped and user stays null, so search reports no fans
        // and the tab labels show 0.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            // Runs on a new thread and switches to the main thread before map, so the mapping to
            // UserBean also runs on the main thread.
            RetrofitClient.createService(ApiService.class)
                    .getUserInfo()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunction<UserBean>())
                    .subscribe(new Consumer<UserBean>() {
                        @Override
                        public void accept(UserBean userBean) throws Exception {
                            onUserLoaded(userBean);
                        }

                        public void onUserLoaded(UserBean userBean) throws Exception {
                            if (userBean != null) {
                                user = userBean;
                                // The total is the sum of both fan kinds, e.g. 3 exclusive and 5
                                // ordinary gives 8.
                                tvFansTotal.setText(String.valueOf(user.getFanExclusiveCt() + user.getFanOrdinaryCt()));
                                tvFansCount.setText("专属粉丝：" + user.getFanExclusiveCt());
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {
                        }
                    }));
        }
    }

    private void setupViewPager() {
        String[] titles = {"专属粉丝", "普通粉丝"};
        fragments = new ArrayList<>();
        // The first argument is the tab index, 0 or 1, which each fragment uses as the fan type of
        // its first request.
        fragments.add(FriendFragment.newInstance(0, 0, 0));
        fragments.add(FriendFragment.newInstance(1, 0, 0));
        TabPagerAdapter adapter = new TabPagerAdapter(fragments, titles, getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        //排序箭头先全部取消选中，再默认选中时间升序箭头
        resetSortArrows();
        ivTimeUp.setSelected(ascending);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // Switching tabs resets the direction to ascending and highlights the time-up
                // arrow, then reloads the new tab's fragment from page 1 with the current search
                // text; sortType keeps its value.
                resetSortArrows();
                ascending = true;
                ivTimeUp.setSelected(ascending);
                refreshFriendList();

                // The count label follows the tab and falls back to 0 while user is still null.
                if (position == 0) {
                    tvFansCount.setText(user != null ? "专属粉丝：" + user.getFanExclusiveCt() : "专属粉丝：0");
                } else if (position == 1) {
                    tvFansCount.setText(user != null ? "普通粉丝：" + user.getFanOrdinaryCt() : "普通粉丝：0");
                }
            }
        });
    }

    /**
     * One handler serves all five click targets; the clicked view's id decides the case.
     */
    @OnClick({R.id.tv_my_fans,
            R.id.ll_look_inviter,
            R.id.tv_search,
            R.id.ll_addTime,
            R.id.ll_fansCount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_fans:
                Navigator.openWebPage(this, ApiConfig.fansPageUrl, true);
                break;
            case R.id.ll_look_inviter:
                LookInviterDialog.newInstance().show(getSupportFragmentManager(), "LookInviterDialog");
                break;
            case R.id.tv_search:
                // Search runs only with non-empty text, a loaded user and at least one fan of the
                // current tab's kind; otherwise a toast says why.
                if (TextHelper.isEmpty(etSearch)) {
                    ToastUtil.showToast("请输入搜索内容");
                } else if (user == null) {
                    ToastUtil.showToast("没有粉丝");
                } else if (currentPage == 0 && user.getFanExclusiveCt() == 0) {
                    ToastUtil.showToast("没有专属粉丝");
                } else if (currentPage == 1 && user.getFanOrdinaryCt() == 0) {
                    ToastUtil.showToast("没有普通粉丝");
                } else {
                    refreshFriendList();
                }
                break;
            case R.id.ll_addTime:
                // Arrows are cleared first so only one stays lit. Clicking the time header again
                // flips the direction, e.g. ascending becomes descending and the down arrow is
                // lit; coming from the count sort it starts ascending.
                resetSortArrows();
                if (sortType == 0) {
                    ascending = !ascending;
                    ivTimeUp.setSelected(ascending);
                    ivTimeDown.setSelected(!ascending);
                } else if (sortType == 1) {
                    ascending = true;
                    ivTimeUp.setSelected(ascending);
                }
                sortType = 0;
                refreshFriendList();
                break;
            case R.id.ll_fansCount:
                // Same rule for the fan count header: repeat clicks flip the direction, and
                // switching from the time sort starts ascending.
                resetSortArrows();
                if (sortType == 1) {
                    ascending = !ascending;
                    ivCountUp.setSelected(ascending);
                    ivCountDown.setSelected(!ascending);
                } else if (sortType == 0) {
                    ascending = true;
                    ivCountUp.setSelected(ascending);
                }
                sortType = 1;
                refreshFriendList();
                break;
        }
    }

    /**
     * Builds "field,direction", e.g. sortType 1 with ascending false gives fan_count,desc, and
     * asks the visible fragment to reload page 1 with the search text.
     */
    private void refreshFriendList() {
        StringBuilder sortOrder = new StringBuilder("")
                .append(sortType == 0 ? "create_time" : "fan_count")
                .append(ascending ? ",asc" : ",desc");
        ((FriendFragment) fragments.get(currentPage)).loadFans(sortOrder.toString(), currentPage, TextHelper.getText(etSearch),true);
    }

    /**
     * Called before every arrow change so at most one arrow ends up selected.
     */
    private void resetSortArrows() {
        ivTimeUp.setSelected(false);
        ivTimeDown.setSelected(false);
        ivCountUp.setSelected(false);
        ivCountDown.setSelected(false);
    }

    /**
     * Moves the app bar through its CoordinatorLayout behavior: offset 0 shows it fully, minus its
     * height pushes it fully up. Nothing happens if the layout gives it another kind of behavior.
     * FriendFragment calls this when its first result is empty.
     */
    void setAppBarExpanded(boolean isExpanded) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if(behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (isExpanded) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }
}
