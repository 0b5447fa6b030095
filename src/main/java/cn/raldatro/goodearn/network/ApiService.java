/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps one relative path
 * plus its query values, body or multipart part onto a single request. Each returns an RxJava
 * Observable, so nothing is sent until it is subscribed. Responses come wrapped in HttpResult,
 * wrapped in BaseResp, or as a bean such as GoodDetailBean, UpgradeWrapper or OfficeNoticeBean
 * decoded directly. Paged lists share result types: ChannelProdListBean for channel and tab bar
 * goods, SecCategoryProdList for collected, searched, category and top products.
 */
package cn.raldatro.goodearn.network;

import cn.raldatro.goodearn.datastatistics.AdLogParams;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.model.Fans;
import cn.raldatro.goodearn.model.FansDetail;
import cn.raldatro.goodearn.model.OrderDetail;
import cn.raldatro.goodearn.model.ProfitDetailBean;
import cn.raldatro.goodearn.model.ProfitIndexBean;
import cn.raldatro.goodearn.model.User;
import cn.raldatro.goodearn.model.UserBean;
import cn.raldatro.goodearn.model.WithdrawDetail;
import cn.raldatro.goodearn.model.commonboard.ChannelProdListBean;
import cn.raldatro.goodearn.model.gooddetail.GoodDetailBean;
import cn.raldatro.goodearn.model.goodsearch.HotSearchBean;
import cn.raldatro.goodearn.model.goodshare.GoodShareBean;
import cn.raldatro.goodearn.model.home.BannerBean;
import cn.raldatro.goodearn.model.home.CategoryBean;
import cn.raldatro.goodearn.model.home.CategoryVo;
import cn.raldatro.goodearn.model.home.ChannelBean;
import cn.raldatro.goodearn.model.home.HomeBean;
import cn.raldatro.goodearn.model.home.OfficeNoticeBean;
import cn.raldatro.goodearn.model.home.SecCategoryProdList;
import cn.raldatro.goodearn.model.home.UnReadMsg;
import cn.raldatro.goodearn.model.messagepage.CommissionBean;
import cn.raldatro.goodearn.model.messagepage.FansBean;
import cn.raldatro.goodearn.model.request.BindAlipayRo;
import cn.raldatro.goodearn.model.request.UserRo;
import cn.raldatro.goodearn.model.request.WxLoginRo;
import cn.raldatro.goodearn.model.splash.LoadVo;
import cn.raldatro.goodearn.model.upgrade.UpgradeWrapper;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them against the path of the base URL rather
 * than the host root. A String[] query such as sort is sent once per element, so {"a","b"} becomes
 * sort=a&sort=b, and a null array or null String leaves its parameter out; int, long and boolean
 * parameters cannot be null and are always sent, zero included.
 */
public interface ApiService {
    //app请求
    @POST("api/goods/collect")
    Observable<BaseResp> collectGoods(@Query("id") long id, @Query("platform") int platform);

    /**
     * uploadFile posts a multipart body holding the single Part the caller builds.
     * getChannelProducts and getTabbarGoods both decode into ChannelProdListBean, which carries
     * current, pages, size and total beside the records.
     */
    @GET("api/index")
    Observable<HttpResult<HomeBean>> getHome(@Query("id") int id);


    // 频道/运营区域取商品列表
    @GET("api/channel/products")
    Observable<HttpResult<ChannelProdListBean>> getChannelProducts(@Query("channelId") int channelId, @Query("page") int page,
                                                          @Query("sort") String[] sort);

    /**
     * 上传文件
     */
    @Multipart
    @POST("api/upload")
    Observable<HttpResult<String>> uploadFile(@Part MultipartBody.Part part);


    /**
     * Unlike most list calls here, sort is a single String and goes out as one value; nickname may
     * be null to leave it out.
     */
    @GET("api/fan/list")
    Observable<HttpResult<Fans>> getFanList(@Query("page") int page, @Query("size") int size,
                                            @Query("sort") String sort, @Query("fanType") int fanType,
                                            @Query("nickname") String nickname);

    /**
     * SecCategoryProdList is shared with searchGoods, getCategoryGoods and getTopProducts, but
     * searchGoods wraps it in BaseResp instead of HttpResult, so the two are unwrapped
     * differently.
     */
    @GET("api/goods/collect/list")
    Observable<HttpResult<SecCategoryProdList>> getCollectedGoods(@Query("page") int page, @Query("size") int size,
                                                         @Query("sort") String[] sort, @Query("platform") int platform);

    /**
     * Several Java parameter names differ from the names sent: orderStatus goes out as type, the
     * order keyword as param, the goods keyword as word, and is_read in getCommissionNotices as
     * type; the annotation strings, not the Java names, must match the server. withCoupon is sent
     * as true or false.
     */
    @GET("api/order/list")
    Observable<HttpResult<OrderDetail>> getOrderList(@Query("page") int page, @Query("size") int size,
                                            @Query("type") int orderStatus);
    // 搜索订单
    @GET("api/order/search")
    Observable<HttpResult<OrderDetail>> searchOrders(@Query("page") int page, @Query("size") int size,
                                            @Query("sort") String[] sort, @Query("param") String keyword);

    // 商品搜索
    @GET("api/search")
    Observable<BaseResp<SecCategoryProdList>> searchGoods(@Query("page") int page, @Query("platform") int platform,
                                                 @Query("sort") String[] sort, @Query("word") String keyword, @Query("withCoupon") boolean withCoupon);

    // 获取热搜词
    @GET("api/search/words")
    Observable<HttpResult<List<HotSearchBean>>> getHotSearchWords();


    // 佣金通知
    @GET("api/notice/commission")
    Observable<BaseResp<CommissionBean>> getCommissionNotices(@Query("page") int page, @Query("type") int is_read);


    // 粉丝通知
    @GET("api/notice/fan")
    Observable<BaseResp<FansBean>> getFanNotices(@Query("page") int page);


    // 未读通知
    @GET("api/notice/unread")
    Observable<BaseResp<UnReadMsg>> getUnreadMsg();

    // 提现记录
    @GET("api/withdraw/list")
    Observable<HttpResult<WithdrawDetail>> getWithdrawList(@Query("page") int page, @Query("size") int size, @Query("sort") String[] sort);

    // 根据商品类型获取商品列表
    @GET("api/tabbar/goods")
    Observable<HttpResult<ChannelProdListBean>> getTabbarGoods(@Query("id") int id, @Query("page") int page, @Query("sort") String[] sort);

    // 预计收入

    @GET("api/fan/expect")
    Observable<HttpResult<FansDetail>> getFanExpect(@Query("fanId") long id);


    /*
     * 商品详情*/
    @GET("api/goods/detail")
    Observable<GoodDetailBean> getGoodDetail(@Query("id") long id, @Query("platform") int platform);

    /**
     * The AdLogParams object is serialized into the request body by the converter Retrofit was
     * built with; the raw BaseResp binds no data type, as in collectGoods and cancelCollect.
     */
    @POST("api/log")
    Observable<BaseResp> postAdLog(@Body AdLogParams adLog);

    /**
     * platform is an int here but a long in getCategoryGoods, whose platformIds is one String
     * rather than an array; getTopProducts takes sortType as a separate int beside its sort array.
     */
    @GET("api/category/list")
    Observable<HttpResult<CategoryVo>> getCategoryList(@Query("platform") int platform, @Query("platformId") long platformId);

    /**
     * 商品分类查询（taobao class）
     */
    @GET("api/category/goods")
    Observable<HttpResult<SecCategoryProdList>> getCategoryGoods(@Query("page") int page, @Query("platform") long platform, @Query("platformId") long platformId,
                                                        @Query("sort") String[] sort, @Query("platformIds") String platformIds);


    // 好券清单
    @GET("api/top/products")
    Observable<HttpResult<SecCategoryProdList>> getTopProducts(@Query("page") int page, @Query("sort") String[] sort, @Query("sortType") int sortType);


    // 绑定手机1.obtain验证码
    @POST("api/withdraw/bind/code")
    Observable<HttpResult> sendBindCode(@Query("mobile") String mobile);

    // 绑定手机2.验证并绑定
    @POST("api/withdraw/bind")
    Observable<HttpResult> bindAlipay(@Body BindAlipayRo bindAlipayRo);

    // 取消收藏
    @POST("api/goods/collect/cancel")
    Observable<BaseResp> cancelCollect(@Query("id") long id, @Query("platform") int platform);

    // 获取淘宝活动链接
    @GET("api/activity/taobao/activitylink")
    Observable<BaseResp<String>> getTaobaoActivityLink(@Query("sceneId") String sceneId);

    /**
     * Posts the UserRo object as the request body and decodes into an untyped HttpResult, as
     * withdraw and the send and bind calls do, so only the wrapper fields are read. getUpgrade
     * returns UpgradeWrapper unwrapped.
     */
    @POST("api/setting/na")
    Observable<HttpResult> saveSettings(@Body UserRo userRo);

    // 分类首页列表
    @GET("api/index/category")
    Observable<HttpResult<List<CategoryBean>>> getCategoryIndex();

    // 提现
    @POST("api/withdraw/withdraw")
    Observable<HttpResult> withdraw(@Query("cash") int cash);


    // 立即登录
    @POST("api/user/login/invite")
    Observable<HttpResult<User>> loginByInvite(@Query("mobile") String mobile, @Query("inviteBy") String inviteBy);
    //绑定新手机
    @POST("api/setting/bind/new")
    Observable<HttpResult> bindNewMobile(@Query("mobileFrom")String mobileFrom,@Query("mobileTo") String mobileTo,@Query("code") String code);
    //验证手机号码获取code 得到新手机号码push验证码
    @POST("api/setting/bind/code")
    Observable<HttpResult> sendSettingBindCode(@Query("mobile") String mobile);
    //根据最新的网络版本号查询版本信息
    @GET("api/version")
    Observable<UpgradeWrapper> getUpgrade(@Query("os") int os);

    /**
     * All four query values are Strings, so any that is null, such as openid when absent, is left
     * out of the URL; sendLoginCode requests the code this call takes. getBanners takes an Integer
     * id so it can be null and omitted, while type is always sent; getMonthlyProfit sends its past
     * argument as last.
     */
    @POST("api/user/login")
    Observable<HttpResult<User>> login(@Query("mobile") String mobile, @Query("code") String code, @Query("pt") String pt,
                              @Query("openid") String openid);
    //获取绑定新手机的验证码
    @POST("api/setting/bind/new/code")
    Observable<HttpResult> sendNewBindCode(@Query("mobile") String mobile);

    //获取登录验证码
    @POST("api/user/login/code")
    Observable<HttpResult> sendLoginCode(@Query("mobile") String mobile);
    //验证验证码是否正确
    @POST("api/setting/bind/valid")
    Observable<HttpResult> validateBindCode(@Query("mobile") String mobile, @Query("code") String code);
    //获取用户信息
    @GET("api/user/info")
    Observable<HttpResult<UserBean>> getUserInfo();

    // 官方公告
    @GET("api/notice/official")
    Observable<OfficeNoticeBean> getOfficialNotice();
    //获取邀请人信息
    @GET("api/user/invite/info")
    Observable<HttpResult<UserBean>> getInviteInfo(@Query("inviteBy") String inviteBy);
    //获取粉丝邀请信息
    @GET("api/fan/invite")
    Observable<HttpResult<UserBean>> getInviteFans();
    // 微信登录
    @POST("api/wx/user/login")
    Observable<HttpResult<User>> wxLogin(@Body WxLoginRo wxLoginRo);
    //解绑微信
    @POST("api/wx/user/unbind")
        Observable<HttpResult> unbindWx();

//获取收益主页信息
    @GET("api/profit/index")
    Observable<HttpResult<ProfitIndexBean>> getProfitIndex();
    //获取收益分布图
    @GET("api/profit/monthly")
    Observable<HttpResult<List<ProfitDetailBean>>> getMonthlyProfit(@Query("date") String date, @Query("last") int past);
    //收益分析明细
    @GET("api/profit/daily")
    Observable<HttpResult<ProfitDetailBean>> getDailyProfit(@Query("date") String date);
//获取频道信息
    @GET("api/channel/info")
    Observable<HttpResult<ChannelBean>> getChannelInfo(@Query("channelId") int channelId);

    //获取频道banner
    @GET("api/banners")
    Observable<HttpResult<List<BannerBean>>> getBanners(@Query("id") Integer id, @Query("type") int type);
    //获取启动治理信息
    @GET("api/load")
    Observable<HttpResult<LoadVo>> loadLaunchData();

    //根据商品id获取拼多多商品链接
    @GET("api/goods/pdd/url")
    public Observable<BaseResp<String>> getPddUrl(@Query("id")long id);


    //    商品转链分享
    @GET("api/goods/share")
    public Observable<BaseResp<GoodShareBean>> getGoodShare(@Query("clickUrl") String clickUrl
            , @Query("id") long id, @Query("platform") int platform, @Query("goodsName") String prodName);



}
