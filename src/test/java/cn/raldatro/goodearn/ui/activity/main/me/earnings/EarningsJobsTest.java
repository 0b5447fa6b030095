/*
 * Checks the earnings screens against the seeded user and the backend: overview figures, daily and
 * monthly reports, withdrawal, Alipay binding and withdrawal history. Report figures are not
 * hard-coded. expected computes them from COMMISSION and FANS, which store days before today, so
 * they agree with the backend whatever day the tests run. within turns each offset into a
 * local-midnight Calendar and tests it against a half-open range. Screens are reached through
 * MeTab: signIn or save a user, open from the Me tab, then start follows the intent a click fired.
 * pick drives a DatePickerDialog as a user would.
 */
package cn.raldatro.goodearn.ui.activity.main.me.earnings;

import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.click;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.scrollToEnd;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.texts;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.text;
import static cn.raldatro.goodearn.ui.activity.main.me.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.WithdrawDetail;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.activity.main.me.MeTab;
import cn.raldatro.goodearn.util.TextHelper;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarningsJobsTest {

    // The demo user's commission in fen by the day the order was made, and the days its seeded fans joined (seed.json).
    private static final int[][] COMMISSION = {{100, 1188}, {95, 359}, {95, 142}, {10, 338}, {2, 31}, {1, 208}, {0, 472}, {0, 25}};
    /**
     * One fan is counted for each entry whose day falls in the range.
     */
    private static final int[] FANS = {100, 3, 1, 0, 0};

    /** {yuan text, orders, fans} of what was made on the days in [from, to). */
    private static String[] expected(Calendar from, Calendar to) {
        // Example: for [yesterday, today) only {1, 208} and the fan at 1 fall inside. The result
        // is {"2.08", "1", "1"}, the overview's yesterday figures.
        long money = 0, orders = 0, fans = 0;
        for (int[] c : COMMISSION) {
            if (within(c[0], from, to)) {
                money += c[1];
                orders++;
            }
        }
        for (int f : FANS) if (within(f, from, to)) fans++;
        return new String[]{TextHelper.formatMoney(money), String.valueOf(orders), String.valueOf(fans)};
    }

    private static boolean within(int daysAgo, Calendar from, Calendar to) {
        Calendar day = today();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // from is inclusive and to is exclusive, so [yesterday midnight, today midnight) holds
        // exactly one day. Every bound the tests build is a midnight, so comparing whole instants
        // is exact.
        return !day.before(from) && day.before(to);
    }

    private static Calendar today() {
        // Calendar.getInstance uses the default time zone, so zeroing the time fields gives
        // today's local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar month(int months) {
        Calendar c = today();
        // The day is set to 1 before months are added, so the result is always a month's first
        // day. Adding to the 31st of a month would instead be clamped to a shorter month's last
        // day.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c;
    }

    private static EarningsActivity earnings() {
        return MeTab.open(R.id.me_earnings, EarningsActivity.class);
    }

    private static void assertFigures(Activity a, String[] figures) {
        assertEquals(figures[0], text(a, R.id.tv_money));
        assertEquals(figures[1], text(a, R.id.tv_order));
        assertEquals(figures[2], text(a, R.id.tv_fans));
    }

    /** Sets the picker that the tap opened to the date and confirms it. */
    private static void pick(View pickerIcon, Calendar date) {
        click(pickerIcon);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker takes months zero-based, as Calendar.MONTH holds them, so the fields pass
        // through unchanged.
        dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void overviewShowsTheProfitIndexAndWithdrawOpensWithTheBalance() {
        MeTab.signIn();
        EarningsActivity a = earnings();
        assertEquals("16.89", text(a, R.id.tv_total));
        assertEquals("10.74", text(a, R.id.tv_no_settlement));
        // Only the sum of withdrawable and withdrawn is fixed. It is compared as doubles with a
        // tolerance of 0.001.
        assertEquals(16.89, Double.parseDouble(text(a, R.id.tv_withdrawal_money)) + Double.parseDouble(text(a, R.id.tv_has_withdraw)), 0.001);
        assertEquals("4.97", text(a, R.id.tv_today_earnings));
        assertEquals("2", text(a, R.id.tv_today_order));
        assertEquals("2.08", text(a, R.id.tv_yesterday_earnings));
        assertEquals("1", text(a, R.id.tv_yesterday_order));
        assertEquals("1", text(a, R.id.tv_yesterday_fans));

        click(a.findViewById(R.id.ll_withdraw));
        WithdrawActivity w = MeTab.start(a, WithdrawActivity.class);
        assertEquals("张小赚", text(w, R.id.et_name));
        assertEquals("13800000001", text(w, R.id.et_zfb));
        click(w.findViewById(R.id.tv_total));
        // Tapping tv_total on the withdraw screen fills the amount with the withdrawable balance
        // exactly as the earnings page prints it.
        assertEquals(text(a, R.id.tv_withdrawal_money), text(w, R.id.et_money));
    }

    @Test
    public void dailyReportIsForThePickedDay() {
        MeTab.signIn();
        EarningsActivity a = earnings();
        click(a.findViewById(R.id.tv_more_day));
        EarningsDayDetailActivity d = MeTab.start(a, EarningsDayDetailActivity.class);
        // The daily report opens on today, titled with MM-dd followed by 日报.
        assertEquals(TextHelper.formatDate(System.currentTimeMillis(), "MM-dd") + "日报", text(d, R.id.tv_cur_date));
        assertEquals("4.97", text(d, R.id.tv_money));

        // The picker shows month and day only and keeps this year.
        Calendar day = today();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // The year is forced back to this year. On January 1, yesterday falls in the previous
        // year, and the picker keeps the current year.
        day.set(Calendar.YEAR, today().get(Calendar.YEAR));
        pick(d.findViewById(R.id.iv_time_picker), day);
        // next is the day after, the exclusive end of the one-day range.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(TextHelper.formatDate(day.getTimeInMillis(), "MM-dd") + "日报", text(d, R.id.tv_cur_date));
        assertFigures(d, expected(day, next));
    }

    @Test
    public void monthlyReportSumsTheMonthsBackAndThePickedMonth() {
        MeTab.signIn();
        EarningsActivity a = earnings();
        click(a.findViewById(R.id.tv_more_month));
        EarningsMonthDetailActivity m = MeTab.start(a, EarningsMonthDetailActivity.class);
        assertEquals("上个月月报", text(m, R.id.tv_cur_date));
        // The monthly report opens on last month, [first of last month, first of this month); only
        // the money is checked here.
        assertEquals(expected(month(-1), month(0))[0], text(m, R.id.tv_money));

        click(m.findViewById(R.id.rb_3));
        assertEquals("近6个月月报", text(m, R.id.tv_cur_date));
        // The six months run from the first of the month six back up to, but not including, the
        // current month.
        assertFigures(m, expected(month(-6), month(0)));
        assertEquals(View.INVISIBLE, m.findViewById(R.id.iv_time_picker).getVisibility());

        click(m.findViewById(R.id.rb_1));
        Calendar picked = today();
        picked.add(Calendar.DAY_OF_MONTH, -100);
        // Only the picked month counts. The range becomes that month's first day up to the next
        // month's first day.
        pick(m.findViewById(R.id.iv_time_picker), picked);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        Calendar after = (Calendar) picked.clone();
        after.add(Calendar.MONTH, 1);
        assertEquals(TextHelper.formatDate(picked.getTimeInMillis(), "yyyy-MM") + "月报", text(m, R.id.tv_cur_date));
        assertFigures(m, expected(picked, after));
    }

    @Test
    public void withdrawSendsTheAmountInFenAndTheServerRefusesMoreThanTheBalance() {
        MeTab.signIn();
        EarningsActivity a = earnings();
        click(a.findViewById(R.id.ll_withdraw));
        WithdrawActivity w = MeTab.start(a, WithdrawActivity.class);
        EditText money = w.findViewById(R.id.et_money);

        click(w.findViewById(R.id.btn_confirm));
        // An empty amount is refused on the client with a toast.
        assertEquals("请输入提现金额", toast());

        // More than the balance: the server refuses and the screen stays open without a message.
        ShadowToast.reset();
        // Balance plus 0.01 yuan, built with BigDecimal so no binary rounding enters the text.
        money.setText(new BigDecimal(text(a, R.id.tv_withdrawal_money)).add(new BigDecimal("0.01")).toPlainString());
        click(w.findViewById(R.id.btn_confirm));
        assertNull(toast());
        assertFalse(w.isFinishing());

        // 0.29 yuan reaches the backend as 29 fen and becomes the newest record, with status 0.
        money.setText("0.29");
        click(w.findViewById(R.id.btn_confirm));
        assertEquals("申请成功", toast());
        assertTrue(w.isFinishing());
        WithdrawDetail.RecordsBean newest = RetrofitClient.createService(ApiService.class)
                .getWithdrawList(1, 10, null).blockingFirst().getData().getRecords().get(0);
        assertEquals(29, newest.getAmount());
        assertEquals(0, newest.getStatus());
    }

    @Test
    public void withoutAlipayWithdrawLeadsToBindingWhichSavesTheAccount() {
        // start returns the server, so the test can read the login and binding codes it issued.
        BackendServer server = TestBackend.start();
        // A user saved with no Alipay account, so 提现 opens the binding form.
        User fresh = MeTab.newUser(null);
        MeTab.save(fresh);
        WithdrawBindZFBActivity b = bindingForm();

        String phone = fresh.getUser().getMobile();
        ((EditText) b.findViewById(R.id.et_name)).setText("李四");
        ((EditText) b.findViewById(R.id.et_zfb)).setText("lisi@example.com");
        ((EditText) b.findViewById(R.id.et_phone)).setText("1234");
        // A four-digit phone number is refused before any code is requested.
        click(b.findViewById(R.id.btn_get_vc));
        assertEquals("请输入正确的手机号", toast());

        ((EditText) b.findViewById(R.id.et_phone)).setText(phone);
        click(b.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确的验证码", toast());
        click(b.findViewById(R.id.btn_get_vc));
        // After a valid number requests a code, the code button is disabled.
        assertFalse(b.findViewById(R.id.btn_get_vc).isEnabled());
        // A code the server refuses says why and keeps the form open.
        ((EditText) b.findViewById(R.id.et_vc)).setText(server.issuedCode(phone).equals("0000") ? "1111" : "0000");
        click(b.findViewById(R.id.btn_confirm));
        assertEquals("验证码错误或已过期", toast());
        assertFalse(b.isFinishing());
        ((EditText) b.findViewById(R.id.et_vc)).setText(server.issuedCode(phone));
        click(b.findViewById(R.id.btn_confirm));
        assertTrue(b.isFinishing());
        // Binding stores the account in the local UserSession and the real name on the server.
        assertEquals("lisi@example.com", UserSession.loadUser().getUser().getAlipayAccount());
        assertEquals("李四", RetrofitClient.createService(ApiService.class).getUserInfo().blockingFirst().getData().getRealName());
    }

    @Test
    public void historyListsNewestFirstAndLoadsMorePages() {
        MeTab.signIn();
        ApiService api = RetrofitClient.createService(ApiService.class);
        // Ten 1-fen withdrawals fill the first page of ten. Newest first puts "0.01" with 审核中 at
        // the top.
        for (int i = 0; i < 10; i++) api.withdraw(1).blockingFirst();
        EarningsActivity a = earnings();
        click(a.findViewById(R.id.ll_withdraw));
        WithdrawActivity w = MeTab.start(a, WithdrawActivity.class);
        click(w.findViewById(R.id.tv_detail));
        WithdrawDetailActivity h = MeTab.start(w, WithdrawDetailActivity.class);

        RecyclerView list = h.findViewById(R.id.xrv);
        List<String> amounts = texts(list, R.id.tv_money);
        assertEquals(10, amounts.size());
        assertEquals("0.01", amounts.get(0));
        assertEquals("审核中", texts(list, R.id.tv_status).get(0));

        // Scrolling to the end loads later pages. The last row is the oldest seeded record, 8.00
        // with 成功.
        scrollToEnd(list);
        amounts = texts(list, R.id.tv_money);
        assertTrue(amounts.size() > 10);
        assertEquals("8.00", amounts.get(amounts.size() - 1));
        List<String> statuses = texts(list, R.id.tv_status);
        assertEquals("成功", statuses.get(statuses.size() - 1));
    }

    @Test
    public void moneyAndDateRules() {
        // formatMoney: fen to yuan with two decimals and no grouping, so that 全部提现 can parse it back.
        assertEquals("0.05", TextHelper.formatMoney(5));
        // Two decimals are kept even for whole yuan: 1230 fen becomes "12.30".
        assertEquals("12.30", TextHelper.formatMoney(1230));
        assertEquals("123456.78", TextHelper.formatMoney(12345678));
        // The month after, used for "预计yyyy-MM-25到账"; unreadable text gives "".
        assertEquals("2020-01", TextHelper.formatYearMonth("2019-12-31 23:59:59"));
        assertEquals("", TextHelper.formatYearMonth("soon"));
    }

    @Test
    public void aFailedHistoryPageIsAskedForAgain() {
        // 老王, whose withdrawals no other test counts, with a second page of them.
        BackendServer server = TestBackend.start();
        ApiService api = RetrofitClient.createService(ApiService.class);
        api.sendLoginCode("13800000000").blockingFirst();
        // Login sends a code, then logs in with the code the server issued for that number.
        MeTab.save(api.login("13800000000", server.issuedCode("13800000000"), null, null).blockingFirst().getData());
        // Withdraws 1 fen at a time until page 2, at 10 per page, holds a record, at most 11
        // times. second is how many records that page then has.
        for (int i = 0; i < 11 && api.getWithdrawList(2, 10, null).blockingFirst().getData().getRecords().isEmpty(); i++) {
            api.withdraw(1).blockingFirst();
        }
        int second = api.getWithdrawList(2, 10, null).blockingFirst().getData().getRecords().size();
        assertTrue(second > 0);
        // Opened directly with buildActivity instead of through the earnings screens.
        WithdrawDetailActivity h = org.robolectric.Robolectric.buildActivity(WithdrawDetailActivity.class).setup().get();
        RecyclerView list = h.findViewById(R.id.xrv);

        MeTab.scrollToEndFailedThenRefused(list);
        // After the failed and refused load, the list still holds only the first ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // A plain scroll asks for page two again and appends all of it.
        assertEquals(10 + second, list.getAdapter().getItemCount());
    }

    /** The Alipay binding form, reached from 提现 on the earnings page of a user without an Alipay account. */
    private static WithdrawBindZFBActivity bindingForm() {
        EarningsActivity a = earnings();
        click(a.findViewById(R.id.ll_withdraw));
        return MeTab.start(a, WithdrawBindZFBActivity.class);
    }
}
