/*
 * Shows estimated commission, orders and fans summed over a span of months. The radio group
 * selects last month, the last three months or the last six months, each requested with the
 * current time and a count of 1, 3 or 6. The time picker, visible only for the first choice,
 * requests one chosen month with a count of 0. showMonthlySummary adds up every entry in the
 * returned list and writes the three totals.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.model.ProfitDetailBean;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.HttpResult;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.Base2Activity;
import cn.raldatro.goodearn.util.TextHelper;
import cn.raldatro.goodearn.util.ToastUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

/**
 * 我的── 收益详情 ── 更多（月）
 */
public class EarningsMonthDetailActivity extends Base2Activity {

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.tv_cur_date)
    TextView tvDate;
    @BindView(R.id.iv_time_picker)
    ImageView ivPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_earnings_month_detail;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("月报");

        // This setup matches the rb_1 branch below. The listener is attached afterwards and fires
        // only on later check changes, so it does not repeat this first load.
        tvDate.setText("上个月月报");
        loadMonthlyReport(System.currentTimeMillis(), 1); // 加载信息

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the
                        // views around it stay in place when the range changes.
                        ivPicker.setVisibility(View.VISIBLE);
                        tvDate.setText("上个月月报");
                        loadMonthlyReport(System.currentTimeMillis(), 1); // 加载信息
                        break;
                    case R.id.rb_2:
                        ivPicker.setVisibility(View.INVISIBLE);
                        tvDate.setText("近3个月月报");
                        loadMonthlyReport(System.currentTimeMillis(), 3); // 加载信息
                        break;
                    case R.id.rb_3:
                        ivPicker.setVisibility(View.INVISIBLE);
                        tvDate.setText("近6个月月报");
                        loadMonthlyReport(System.currentTimeMillis(), 6); // 加载信息
                        break;
                }
            }
        });

    }

    /**
     * num is sent along with the date: 1, 3 or 6 from the radio group, and 0 for a month picked in
     * the time picker. Only code 0 with data updates the figures; other replies and failures leave
     * the previous totals on screen.
     */
    private void loadMonthlyReport(long date, int num) {
        RetrofitClient.createService(ApiService.class)
                .getMonthlyProfit(TextHelper.formatDate(date, "yyyy-MM-dd"), num)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<List<ProfitDetailBean>>>() {
                    @Override
                    public void accept(HttpResult<List<ProfitDetailBean>> result) throws Exception {
                        if (result.getCode() == 0 && result.getData() != null) {
                            showMonthlySummary(result.getData());
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    /**
     * 获取月报数据总和
     */
    private void showMonthlySummary(List<ProfitDetailBean> data) {
        // An empty list gives zeros and null entries are skipped. For example, entries with 2 and
        // 5 orders plus one null entry total 7 orders; fans and commission add up the same way.
        int totalMoney = 0;
        int totalOrder = 0;
        int totalFans = 0;
        for (ProfitDetailBean bean : data) {
            if (bean != null) {
                totalMoney += bean.getCommissionEstimate();
                totalOrder += bean.getOrderEstimate();
                totalFans += bean.getFanEstimate();
            }
        }

        tvMoney.setText(TextHelper.formatMoney(totalMoney));
        tvOrder.setText(totalOrder + "");
        tvFans.setText(totalFans + "");

    }


    @OnClick(R.id.iv_time_picker)
    public void onClick(View w) {
        switch (w.getId()) {
            case R.id.iv_time_picker:
                // The type flags are in year, month, day, hour, minute, second order, so only the
                // year and month wheels appear.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        ToastUtil.showToast(date.toString());
                        // The header switches to year-month form for the picked month, while the
                        // request sends the picked timestamp as year-month-day with a count of 0.
                        tvDate.setText(TextHelper.formatDate(date.getTime(), "yyyy-MM") + "月报");
                        loadMonthlyReport(date.getTime(), 0); // 加载信息
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setTitleBgColor(0xFFFFFFFF)
                        .setCancelText("取消")
                        .setCancelColor(0xFF000000)
                        .setSubmitText("确定")
                        .setSubmitColor(0xffE15240)
                        .setSubCalSize(18)
                        .setTitleText("")
                        .setTitleSize(20)
                        .setTitleColor(0xFF000000)
                        .setBgColor(-1)
                        .setContentTextSize(18)
                        .setOutSideCancelable(false)
                        .isCyclic(false)
                        .setLabel("", "月", "日", "", "", "")
                        .isCenterLabel(false)
                        .build()
                        .show();
                break;
        }
    }
}
