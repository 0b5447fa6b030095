/*
 * Shows one day's estimated commission, order count and fan count. onCreate loads the report for
 * the current time, and picking a date in the time picker reloads it for that date.
 * loadDailyReport first writes the date header, then requests the day. It then fills the three
 * figures through showDailyDetail or resets them through clearFigures.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import android.os.Bundle;
import android.view.View;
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

/**
 * 我的── 收益详情 ── 更多（天）
 */
public class EarningsDayDetailActivity extends Base2Activity {

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_cur_date)
    TextView tvDate;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_earnings_day_detail;
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("日报");
        loadDailyReport(System.currentTimeMillis()); // 加载信息
    }

    private void loadDailyReport(long date) {
        // The header shows only month and day, while the request below sends the full
        // year-month-day string. Both are formatted from the same timestamp, so they match.
        tvDate.setText(TextHelper.formatDate(date, "MM-dd") + "日报");

        // Code 0 with data fills the figures; any other reply zeroes them, so an earlier day's
        // numbers are not left under the new header. A failure sent to ErrorConsumer does neither,
        // and the header then shows the new date over the old figures.
        RetrofitClient.createService(ApiService.class)
                .getDailyProfit(TextHelper.formatDate(date, "yyyy-MM-dd"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<ProfitDetailBean>>() {
                    @Override
                    public void accept(HttpResult<ProfitDetailBean> result) throws Exception {
                        if (result.getCode() == 0 && result.getData() != null) {
                            showDailyDetail(result.getData());
                        } else {
                            clearFigures();
                        }
                    }
                }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    /**
     * Counts become text by concatenation; money goes through TextHelper.formatMoney.
     */
    private void showDailyDetail(ProfitDetailBean data) {
        tvMoney.setText(TextHelper.formatMoney(data.getCommissionEstimate()));
        tvOrder.setText(data.getOrderEstimate() + "");
        tvFans.setText(data.getFanEstimate() + "");
    }

    /**
     * 清空显示为零
     */
    private void clearFigures() {
        // Zero money is written directly as 0.00 rather than through formatMoney.
        tvMoney.setText("0.00");
        tvOrder.setText("0");
        tvFans.setText("0");
    }

    @OnClick(R.id.iv_time_picker)
    public void onClick(View w) {
        switch (w.getId()) {
            case R.id.iv_time_picker:
                // The pickerview type flags are in year, month, day, hour, minute, second order,
                // so only month and day wheels appear. setOutSideCancelable(false) keeps a tap
                // outside the dialog from dismissing it.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        ToastUtil.showToast(date.toString());
                        // The picked Date's full timestamp is passed in, so it is formatted the
                        // same way as the initial load.
                        loadDailyReport(date.getTime()); // 加载信息
                    }
                })
                        .setType(new boolean[]{false, true, true, false, false, false})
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
