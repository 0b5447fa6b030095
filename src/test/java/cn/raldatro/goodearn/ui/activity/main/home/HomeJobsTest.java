/*
 * Exercises the home tab end to end under Robolectric. It covers the featured feed and a category
 * page, banner and channel taps routed by type with a login check for guests, push-notification
 * clicks in the foreground and from the background, the unread-message entry, adapter binding with
 * sparse data, and recovery after failed loads. Each test starts the app through
 * TabJobsDriver.startApp, and most log in through login() before routed taps. started() and
 * nextStarted() read the intents the app launched, so clearStarted() runs first to drop the ones
 * from startup.
 */
package cn.raldatro.goodearn.ui.activity.main.home;

import static cn.raldatro.goodearn.ui.activity.main.TabJobsDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.raldatro.goodearn.R;
import cn.raldatro.goodearn.TestBackend;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.OperationAreaBean;
import cn.raldatro.goodearn.model.home.ProductBean;
import cn.raldatro.goodearn.model.home.UnReadMsg;
import cn.raldatro.goodearn.ui.WebViewActivity;
import cn.raldatro.goodearn.ui.adapter.HomeAdapter;
import cn.raldatro.goodearn.ui.activity.commonboard.CommonBoard;
import cn.raldatro.goodearn.ui.activity.gooddetail.GoodDetailActivity;
import cn.raldatro.goodearn.ui.activity.login.LoginActivity;
import cn.raldatro.goodearn.ui.activity.main.MainActivity;
import cn.raldatro.goodearn.ui.activity.main.me.InviteShareActivity;
import cn.raldatro.goodearn.ui.activity.messagepage.MessagePage;
import cn.raldatro.goodearn.ui.activity.splash.SplashActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static String started() {
        Intent next = nextStarted();
        // Reports a component intent by its class name and an intent without a component, such as
        // a link, by its data string; returns null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /** Job 10: the 精选 feed shows the home banners, the operation area and the channel goods with price after coupon and rebate. */
    @Test
    public void featuredFeedShowsBannersChannelsAndPricedGoods() {
        MainActivity main = startApp();
        View feed = homePage(main, 0);
        RecyclerView list = find(feed, RecyclerView.class);
        // The featured page shows three banners from the seeded home data.
        assertEquals(3, bannerCount(feed));
        // type-0 channels only with config "yaoqing" (旧版入口 is left out)
        assertEquals(Arrays.asList("邀请好友", "拼多多精选", "淘宝好货", "天猫超市"), texts(list, R.id.navOneDesc));
        List<String> goods = texts(list, R.id.prodDesc);
        // The first page of the feed holds twelve goods; the first good belongs to the first
        // channel, whose title heads the list.
        assertEquals(12, goods.size());
        assertEquals("法式碎花连衣裙女夏季新款", goods.get(0));
        assertEquals("拼多多精选", texts(list, R.id.listTitle).get(0));
        // 59.90 less a 10.00 coupon; rebate 0.8 x 0.5 (a guest's level-1 rate) x 200/1000 x 4990 fen
        assertEquals("¥49.90", texts(list, R.id.prodPrice).get(0));
        // Those factors multiply to 0.8 × 0.5 × 0.2 × 4990 = 399.2 fen, shown as 返3.99; the price
        // is 59.90 − 10.00 = 49.90.
        assertEquals("返3.99", texts(list, R.id.cashBack).get(0));

        // A pull down at the top refreshes; the reloaded feed must equal the first one, with no
        // goods or banners added twice.
        assertTrue(pull(find(feed, SmartRefreshLayout.class), 400));
        assertEquals(goods, texts(list, R.id.prodDesc));
        assertEquals(3, bannerCount(feed));
    }

    /** Job 11, and the sort choice sent as `sort` and the end of paging: a home category tab. */
    @Test
    public void categoryTabShowsSecondCategoriesSortsAndEnds() {
        MainActivity main = startApp();
        // Selects the first category in the home TabLayout, which is page 1 of the home pager.
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        idle();
        View tab = homePage(main, 1);
        RecyclerView list = find(tab, RecyclerView.class);
        // The category page lists its second-level categories by name ahead of the goods.
        assertEquals(Arrays.asList("连衣裙", "T恤"), texts(list, R.id.goodName));
        assertEquals(Arrays.asList("法式碎花连衣裙女夏季新款", "V领收腰显瘦雪纺连衣裙", "纯棉短袖T恤女宽松百搭", "冰丝打底衫女圆领"),
                texts(list, R.id.prodDesc));
        assertEquals(Arrays.asList("¥49.90", "¥40.90", "¥16.90", "¥9.90"), texts(list, R.id.prodPrice));

        // four goods fit one page: page 2 comes back empty and the list stops loading
        SmartRefreshLayout refresh = find(tab, SmartRefreshLayout.class);
        assertTrue(pull(refresh, -300));
        assertEquals(4, texts(list, R.id.prodDesc).size());
        assertFalse(pull(refresh, -300));

        // The first price tap sorts the goods cheapest first.
        tap(tab, R.id.priceSelect);
        assertEquals(Arrays.asList("冰丝打底衫女圆领", "纯棉短袖T恤女宽松百搭", "V领收腰显瘦雪纺连衣裙", "法式碎花连衣裙女夏季新款"),
                texts(list, R.id.prodDesc));
        // A second tap on the price button flips the order, so the 49.90 dress leads again.
        tap(tab, R.id.priceSelect);
        assertEquals("法式碎花连衣裙女夏季新款", texts(list, R.id.prodDesc).get(0));
        // Sorting by sales gives its own order, and synthetical then returns to the default order
        // with the dress first.
        tap(tab, R.id.salesVolume);
        assertEquals(Arrays.asList("纯棉短袖T恤女宽松百搭", "法式碎花连衣裙女夏季新款", "冰丝打底衫女圆领", "V领收腰显瘦雪纺连衣裙"),
                texts(list, R.id.prodDesc));
        tap(tab, R.id.synthetical);
        assertEquals("法式碎花连衣裙女夏季新款", texts(list, R.id.prodDesc).get(0));
    }

    /** Job 13, BannerClickHelper's routing by target type with the guest check (type 3 is tapped in HotJobsTest). */
    @Test
    public void bannerTapsOpenProductBoardAndPage() {
        MainActivity main = startApp();
        View feed = homePage(main, 0);
        // Binding every row lays out the feed, so the banner inside the list exists before it is
        // tapped.
        texts(find(feed, RecyclerView.class), R.id.prodDesc);
        // Drops the intents started during startup, so started() sees only the banner tap.
        clearStarted();
        clickBanner(feed, 0);
        // A guest tapping the product banner is sent to the login screen instead of the banner's
        // target.
        assertEquals(LoginActivity.class.getName(), started());

        login();
        // Once logged in, banner 0 opens the detail of product 100005, banner 1 a board for its
        // channel, and banner 2 a web page.
        clickBanner(feed, 0);
        Intent detail = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100005", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());
        clickBanner(feed, 1);
        Intent board = nextStarted();
        assertEquals(CommonBoard.class.getName(), board.getComponent().getClassName());
        assertEquals("品牌特卖", ((ChannelBean) board.getSerializableExtra("channelBean")).getName());
        clickBanner(feed, 2);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // rate = commissionRate 0.8 x the demo user's level-1 rate 0.5
        assertEquals(TestBackend.start().baseUrl() + "page/newbie?rate=0.4", web.getStringExtra("common_key"));
    }

    /** ChannelClickHandler's routing by channel type, with the guest check (types 1 and 2 are tapped in CommonBoardJobsTest and WebViewJobsTest). */
    @Test
    public void channelClickRoutesByType() {
        MainActivity main = startApp();
        clearStarted();
        // A guest tapping a channel is sent to login first.
        ChannelClickHandler.onChannelClick(channel(1, ""), main);
        assertEquals(LoginActivity.class.getName(), started());

        login();
        ChannelClickHandler.onChannelClick(channel(0, "yaoqing"), main);
        Intent invite = nextStarted();
        assertEquals(InviteShareActivity.class.getName(), invite.getComponent().getClassName());
        // The invite screen receives the logged-in user's invite code.
        assertEquals("GE10001", invite.getStringExtra("inviteCode"));
        ChannelClickHandler.onChannelClick(channel(0, "old"), main);
        // A type-0 channel with an unrecognised config starts nothing.
        assertNull(nextStarted());
        // Types 3 and 4 both open a board, and neither shows the select option.
        for (int type = 3; type <= 4; type++) {
            ChannelClickHandler.onChannelClick(channel(type, ""), main);
            Intent board = nextStarted();
            assertEquals(CommonBoard.class.getName(), board.getComponent().getClassName());
            assertFalse(board.getBooleanExtra("hasSelectOption", true));
        }
        ChannelClickHandler.onChannelClick(channel(5, "sceneA"), main);
        // Type 5 opens a link, so started() returns its data string: the page named by the config,
        // carrying the user's relationId.
        assertEquals(TestBackend.start().baseUrl() + "page/tmall-market?scene=A&relationId=2100001", started());
    }

    /**
     * Builds a channel with a fixed id and name; only the type and config vary between cases.
     */
    private static ChannelBean channel(int type, String config) {
        ChannelBean c = new ChannelBean();
        c.setId(7);
        c.setName("频道");
        c.setType(type);
        c.setConfig(config);
        return c;
    }

    /** Job 2: a push click routes like a banner in the foreground, and from the background through splash and main. */
    @Test
    public void pushClickOpensItsTargetInForegroundAndFromBackground() {
        startApp();
        login();
        clearStarted();
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // A custom-open message goes to the app's notification click handler, and its extras carry
        // a target type and id as a banner does.
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        msg.extra.put("id", "1");
        msg.extra.put("targetType", "0");
        msg.extra.put("targetId", "100005");
        msg.extra.put("platform", "0");
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent detail = nextStarted();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100005", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());
        UMessage page = new UMessage();
        page.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        page.extra.put("id", "3");
        page.extra.put("name", "新人必看");
        page.extra.put("targetType", "2");
        page.extra.put("targetId", "http://h5.example/newbie");
        // Type 2 is a page, and the link gets the user's rate appended: 0.4, as in the banner
        // case.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, page);
        assertEquals("http://h5.example/newbie?rate=0.4", nextStarted().getStringExtra("common_key"));

        // Home pressed and the app opened again: still in the foreground.
        revisit();
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        assertEquals(GoodDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once the current screen has stopped and none is current, the same click starts the
        // splash instead of the detail.
        sendToBackground();
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash goes on to main, and main then opens the detail itself.
        MainActivity main = open(MainActivity.class, runSplash(splash));
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100005", ((ProductBean) detail.getSerializableExtra("productBean")).getGoodsId());
        // The product handed on along the background route carries pageFromType 4.
        assertEquals(4, ((ProductBean) detail.getSerializableExtra("productBean")).pageFromType);
    }

    /** The home message entry shows the unread notices and opens the message page; guests log in first. */
    @Test
    public void messageEntryShowsUnreadCountsAndOpensMessages() {
        MainActivity main = startApp();
        clearStarted();
        // A guest tapping the message entry goes to login, and no unread dot is shown.
        main.findViewById(R.id.home_message).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(View.GONE, main.findViewById(R.id.home_unread_dot).getVisibility());

        login("13800000000"); // a user whose notices no other test reads
        // revisit() brings the screen back, so it fetches the unread counts again after the login.
        revisit();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_unread_dot).getVisibility());
        main.findViewById(R.id.home_message).performClick();
        Intent intent = nextStarted();
        UnReadMsg unread = (UnReadMsg) intent.getSerializableExtra("unReadMsg");
        // The counts reach the message page as an extra, and the page shows both badges.
        assertTrue(unread.getCommission() > 0 && unread.getFan() > 0);
        MessagePage messages = open(MessagePage.class, intent);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.unReadCommission).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.unReadFans).getVisibility());
    }

    /** A channel banner without a numeric target id does nothing; feed rows bind any platform, show a later image, drop stale channels. */
    @Test
    public void feedRowsAndChannelBannerTakeOddData() {
        MainActivity main = startApp();
        login();
        clearStarted();
        // On a channel banner, an empty or non-numeric target id must start nothing and must not
        // throw.
        for (String id : new String[] {"", "abc"}) {
            BannerBean banner = new BannerBean();
            banner.setTargetType(1);
            banner.setTargetId(id);
            BannerClickHelper.handleBannerClick(banner, main);
            idle();
            assertNull(nextStarted());
        }

        List<HomeBaseBean> items = new ArrayList<>();
        // Binds HomeAdapter rows directly over a list the test keeps, so items can be swapped
        // between binds.
        HomeAdapter adapter = new HomeAdapter(items, main);
        RecyclerView parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        ProductBean plain = new ProductBean();
        plain.setGoodsName("京东好物");
        // A platform-2 product with no image must still bind its name.
        plain.setPlatform(2);
        plain.setViewType(HomeAdapter.HOME_PRODUCT);
        ProductBean pictured = new ProductBean();
        pictured.setGoodsName("有图商品");
        pictured.setGoodsImageUrl(TestBackend.start().baseUrl() + "img/p1.png");
        pictured.setViewType(HomeAdapter.HOME_PRODUCT);
        items.add(plain);
        items.add(pictured);
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, HomeAdapter.HOME_PRODUCT);
        adapter.bindViewHolder(row, 0);
        assertEquals("京东好物", ((TextView) row.itemView.findViewById(R.id.prodDesc)).getText().toString().trim());
        // Rebinding the same holder with a pictured product makes the picture view visible.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.prodPic).getVisibility());

        // Clears and refills the shared list so the same adapter can serve operation-area rows.
        items.clear();
        OperationAreaBean full = new OperationAreaBean();
        full.setViewType(HomeAdapter.HOME_OPERATION_AREA);
        full.setChannelBeanList2(Arrays.asList(channel(1, ""), channel(1, "")));
        full.setChannelBeanList3(Arrays.asList(channel(1, "")));
        OperationAreaBean bare = new OperationAreaBean();
        bare.setViewType(HomeAdapter.HOME_OPERATION_AREA);
        items.add(full);
        items.add(bare);
        RecyclerView.ViewHolder area = adapter.createViewHolder(parent, HomeAdapter.HOME_OPERATION_AREA);
        adapter.bindViewHolder(area, 0);
        // Binding the bare area into the holder that showed the full one must clear its channel
        // menus; either a null or an empty adapter passes.
        adapter.bindViewHolder(area, 1);
        for (int id : new int[] {R.id.recyclerNavTwo, R.id.recyclerNavThree}) {
            RecyclerView.Adapter<?> menu = ((RecyclerView) area.itemView.findViewById(id)).getAdapter();
            assertTrue(menu == null || menu.getItemCount() == 0);
        }
    }

    /** The home pages end loading on a failed code or without network, and a category tab shown again still sorts. */
    @Test
    public void homePagesEndLoadingAndSortAfterReturning() {
        MainActivity main = startApp();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        SmartRefreshLayout feed = find(homePage(main, 0), SmartRefreshLayout.class);
        // Without a network, the feed's refresh still ends. Once the network is back, the next
        // pull refreshes the feed to its twelve goods.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertTrue(pull(feed, 400));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        assertTrue(pull(feed, 400));
        assertEquals(12, texts(find(feed, RecyclerView.class), R.id.prodDesc).size());

        TabLayout tabs = find(main.getWindow().getDecorView(), TabLayout.class);
        tabs.getTabAt(1).select();
        idle();
        View tab = homePage(main, 1);
        RecyclerView list = find(tab, RecyclerView.class);
        SmartRefreshLayout refresh = find(tab, SmartRefreshLayout.class);
        // A maintenance response refuses the refresh; clicking the empty-state view afterwards
        // reloads the four goods.
        TestBackend.start().maintenance("系统维护中");
        try {
            assertTrue(pull(refresh, 400));
        } finally {
            TestBackend.start().maintenance(null);
        }
        tab.findViewById(R.id.noMessageView).performClick();
        idle();
        assertEquals(4, texts(list, R.id.prodDesc).size());
        // Two offline pulls in a row each end, so the second is followed too, and the list keeps
        // its goods.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertTrue(pull(refresh, 400));
            assertTrue(pull(refresh, 400));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        assertTrue(pull(refresh, 400));
        assertEquals(4, texts(list, R.id.prodDesc).size());

        // Moving the pager away to page 3 and back to page 1 must leave the category's sort
        // buttons working.
        ViewPager pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(3, false);
        idle();
        pages.setCurrentItem(1, false);
        idle();
        tap(tab, R.id.priceSelect);
        assertEquals("冰丝打底衫女圆领", texts(list, R.id.prodDesc).get(0));
    }
}
