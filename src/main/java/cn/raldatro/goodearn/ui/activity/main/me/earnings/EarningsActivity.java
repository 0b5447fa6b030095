/*
 * Shows the user's earnings summary and leads to the help page, the withdrawal flow and the day
 * and month detail screens. Each time the screen starts, loadProfitIndex requests the profit index
 * off the main thread, and showProfitIndex writes the totals and the today, yesterday and month
 * blocks into the bound text views. Clicks on the four bound views arrive in onClick, which
 * switches on the view id. startWithdraw reads the amount back from tvWithdrawalMoney, so the
 * value it passes on is whatever the summary last displayed.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.ApiConfig;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.ProfitIndexBean;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.HttpResultFunction;
import cn.raldatro.goodearn.network.NetworkErrorHandler;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.ui.Navigator;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.widget.TitleBar;

import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 收益详情数据
 */
public class EarningsActivity extends Base2Activity {

    /**
     * This view's text is both shown to the user and read back: startWithdraw hands its current
     * text to WithdrawActivity.
     */
    @BindView(R.id.tv_withdrawal_money)
    TextView tvWithdrawalMoney;     //可体现金额
    @BindView(R.id.tv_total)
    TextView tvTotal;               // 累计收益
    @BindView(R.id.tv_has_withdraw)
    TextView tvHasWithdraw;         // 已经提现
    @BindView(R.id.tv_no_settlement)
    TextView tvNoSettlement;        // 未结算

    @BindView(R.id.tv_today_earnings)
    TextView tvTodayEarnings;       // 今日收益
    @BindView(R.id.tv_today_order)
    TextView tvTodayOrder;          // 今日收益
    @BindView(R.id.tv_today_fans)
    TextView tvTodayFans;           // 今日收益


    @BindView(R.id.tv_yesterday_earnings)
    TextView tvYesterdayEarnings;   // 昨日收益
    @BindView(R.id.tv_yesterday_order)
    TextView tvYesterdayOrder;      // 昨日收益
    @BindView(R.id.tv_yesterday_fans)
    TextView tvYesterdayFans;       // 昨日收益


    @BindView(R.id.tv_month_earnings)
    TextView tvMonthEarnings;       // 月收益
    @BindView(R.id.tv_month_order)
    TextView tvMonthOrder;          // 月收益
    @BindView(R.id.tv_month_fans)
    TextView tvMonthFans;           // 月收益

    @Override
    protected int getLayoutId() {
        return R.layout.ac_earnings;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentStatusBar().init();
        // The status bar is made transparent just above, so the title bar gets the status bar
        // height on top of 56dp and its content sits below the status bar.
        titleBar.setHeight(SizeUtils.dp2px(56.0F) + TitleBar.getStatusBarHeight());
        titleBar.setBackgroundResource(R.drawable.bg_title);
        titleBar.setTitle("收益详情");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate fetches the summary again each time the screen
        // becomes visible, for example after returning from a withdrawal or a detail screen.
        loadProfitIndex();
    }

    /**
     * Fetches the earnings summary: the call runs on an io.reactivex scheduler and the result is
     * handled on the Android main thread.
     */
    private void loadProfitIndex() {
        // Only a response with code 0 and non-null data updates the views. Any other code, and any
        // failure passed to the ErrorConsumer (whose listener does nothing here), leaves the
        // previous figures on screen.
        RetrofitClient.createService(ApiService.class)
                .getProfitIndex()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<ProfitIndexBean>>() {
                    @Override
                    public void accept(HttpResult<ProfitIndexBean> result) throws Exception {
                        if (result.getCode() == 0 && result.getData() != null) {
                            showProfitIndex(result.getData());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    /**
     * The four totals at the top are written every time. Each period block is skipped when its
     * profit object is null, and those views keep what they showed before. Order and fan counts
     * become text by concatenation with an empty string, while money goes through
     * TextHelper.formatMoney.
     */
    private void showProfitIndex(ProfitIndexBean data) {
        tvWithdrawalMoney.setText(TextHelper.formatMoney(data.getCashAvailableCt()));
        tvTotal.setText(TextHelper.formatMoney(data.getSettleCt()));
        tvHasWithdraw.setText(TextHelper.formatMoney(data.getCashCt()));
        tvNoSettlement.setText(TextHelper.formatMoney(data.getUnsettledCt()));

        if (data.getTodayProfit() != null) {
            tvTodayEarnings.setText(TextHelper.formatMoney(data.getTodayProfit().getCommissionEstimate()));
            tvTodayOrder.setText(data.getTodayProfit().getOrderEstimate() + "");
            tvTodayFans.setText(data.getTodayProfit().getFanEstimate() + "");
        }

        if (data.getYesterdayProfit() != null) {
            tvYesterdayEarnings.setText(TextHelper.formatMoney(data.getYesterdayProfit().getCommissionEstimate()));
            tvYesterdayOrder.setText(data.getYesterdayProfit().getOrderEstimate() + "");
            tvYesterdayFans.setText(data.getYesterdayProfit().getFanEstimate() + "");
        }

        if (data.getMonthProfit() != null) {
            tvMonthEarnings.setText(TextHelper.formatMoney(data.getMonthProfit().getCommissionEstimate()));
            tvMonthOrder.setText(data.getMonthProfit().getOrderEstimate() + "");
            tvMonthFans.setText(data.getMonthProfit().getFanEstimate() + "");
        }
    }

    /**
     * One handler serves four views and the view id picks the action; any other id falls through
     * with no effect.
     */
    @OnClick({R.id.tv_money_des, R.id.ll_withdraw, R.id.tv_more_day, R.id.tv_more_month})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_money_des:// 说明
                Navigator.openWebPage(this, ApiConfig.helpUrl, true);
                break;
            case R.id.ll_withdraw:// 提现
                startWithdraw();
                break;
            case R.id.tv_more_day:// 今日收益更多
                launchActivity(EarningsDayDetailActivity.class);
                break;
            case R.id.tv_more_month:// 月收益更多
                launchActivity(EarningsMonthDetailActivity.class);
                break;
        }
    }

    /*****
     * 提现
     */
    private void startWithdraw() {
        // Online, the decision comes from a fresh user fetch; offline, it comes from the user
        // cached by UserSession. In both cases a non-blank getAlipayAccount opens WithdrawActivity
        // with the displayed withdrawable amount, and a blank one opens WithdrawBindZFBActivity so
        // an account can be bound first.
        if (NetworkErrorHandler.isNetworkAvailable()) {
            // observeOn comes before map, so HttpResultFunction runs on the main thread. A null
            // user ends the chain without opening any screen, and a failure goes to an
            // ErrorConsumer whose listener does nothing.
            RetrofitClient.createService(ApiService.class)
                    .getUserInfo()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunction<UserBean>())
                    .subscribe(new Consumer<UserBean>() {
                        @Override
                        public void accept(UserBean user) throws Exception {
                            if (null != user) {
                                if (TextHelper.isNotBlank(user.getAlipayAccount())) {
                                    // The amount passed is the formatted text of
                                    // tvWithdrawalMoney, not a number from a response. If the
                                    // profit index has not loaded yet, it is whatever the layout
                                    // initially shows.
                                    startActivity(WithdrawActivity.newIntent(EarningsActivity.this, TextHelper.getText(tvWithdrawalMoney)));
                                } else {
                                    launchActivity(WithdrawBindZFBActivity.class);
                                }
                            }
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable throwable) {

                        }
                    }));
        } else {
            // This branch makes no request, so the choice of screen depends on how current the
            // cached user is.
            UserBean user = UserSession.loadUser().getUser();
            if (TextHelper.isNotBlank(user.getAlipayAccount())) {
                startActivity(WithdrawActivity.newIntent(this, TextHelper.getText(tvWithdrawalMoney)));
            } else {
                launchActivity(WithdrawBindZFBActivity.class);
            }
        }
    }
}
