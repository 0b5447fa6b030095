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

import io.reactivex.p;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit endpoint definitions. Paths are relative to the client's base URL.
 */
public interface ApiService {
    //app请求
    @POST("api/goods/collect")
    p<BaseResp> collectGoods(@Query("id") long id, @Query("platform") int platform);

    @GET("api/index")
    p<HttpResult<HomeBean>> getHome(@Query("id") int id);


    // 频道/运营区域取商品列表
    @GET("api/channel/products")
    p<HttpResult<ChannelProdListBean>> getChannelProducts(@Query("channelId") int channelId, @Query("page") int page,
                                                          @Query("sort") String[] sort);

    /**
     * 上传文件
     */
    @Multipart
    @POST("api/upload")
    p<HttpResult<String>> uploadFile(@Part MultipartBody.Part part);


    @GET("api/fan/list")
    p<HttpResult<Fans>> getFanList(@Query("page") int page, @Query("size") int size,
                                            @Query("sort") String sort, @Query("fanType") int fanType,
                                            @Query("nickname") String nickname);

    @GET("api/goods/collect/list")
    p<HttpResult<SecCategoryProdList>> getCollectedGoods(@Query("page") int page, @Query("size") int size,
                                                         @Query("sort") String[] sort, @Query("platform") int platform);

    @GET("api/order/list")
    p<HttpResult<OrderDetail>> getOrderList(@Query("page") int page, @Query("size") int size,
                                            @Query("type") int orderStatus);
    // 搜索订单
    @GET("api/order/search")
    p<HttpResult<OrderDetail>> searchOrders(@Query("page") int page, @Query("size") int size,
                                            @Query("sort") String[] sort, @Query("param") String keyword);

    // 商品搜索
    @GET("api/search")
    p<BaseResp<SecCategoryProdList>> searchGoods(@Query("page") int page, @Query("platform") int platform,
                                                 @Query("sort") String[] sort, @Query("word") String keyword, @Query("withCoupon") boolean b);

    // 获取热搜词
    @GET("api/search/words")
    p<HttpResult<List<HotSearchBean>>> getHotSearchWords();


    // 佣金通知
    @GET("api/notice/commission")
    p<BaseResp<CommissionBean>> getCommissionNotices(@Query("page") int page, @Query("type") int is_read);


    // 粉丝通知
    @GET("api/notice/fan")
    p<BaseResp<FansBean>> getFanNotices(@Query("page") int page);


    // 未读通知
    @GET("api/notice/unread")
    p<BaseResp<UnReadMsg>> getUnreadMsg();

    // 提现记录
    @GET("api/withdraw/list")
    p<HttpResult<WithdrawDetail>> getWithdrawList(@Query("page") int page, @Query("size") int size, @Query("sort") String[] sort);

    // 根据商品类型获取商品列表
    @GET("api/tabbar/goods")
    p<HttpResult<ChannelProdListBean>> getTabbarGoods(@Query("id") int id, @Query("page") int page, @Query("sort") String[] sort);

    // 预计收入

    @GET("api/fan/expect")
    p<HttpResult<FansDetail>> getFanExpect(@Query("fanId") long id);


    /*
     * 商品详情*/
    @GET("api/goods/detail")
    p<GoodDetailBean> getGoodDetail(@Query("id") long id, @Query("platform") int platform);

    @POST("api/log")
    p<BaseResp> postAdLog(@Body AdLogParams adLog);

    @GET("api/category/list")
    p<HttpResult<CategoryVo>> getCategoryList(@Query("platform") int platform, @Query("platformId") long platformId);

    /**
     * 商品分类查询（taobao class）
     */
    @GET("api/category/goods")
    p<HttpResult<SecCategoryProdList>> getCategoryGoods(@Query("page") int page, @Query("platform") long platform, @Query("platformId") long platformId,
                                                        @Query("sort") String[] sort, @Query("platformIds") String platformIds);


    // 好券清单
    @GET("api/top/products")
    p<HttpResult<SecCategoryProdList>> getTopProducts(@Query("page") int page, @Query("sort") String[] sort, @Query("sortType") int sortType);


    // 绑定手机1.obtain验证码
    @POST("api/withdraw/bind/code")
    p<HttpResult> sendBindCode(@Query("mobile") String mobile);

    // 绑定手机2.验证并绑定
    @POST("api/withdraw/bind")
    p<HttpResult> bindAlipay(@Body BindAlipayRo bindAlipayRo);

    // 取消收藏
    @POST("api/goods/collect/cancel")
    p<BaseResp> cancelCollect(@Query("id") long number, @Query("platform") int mPlatform);

    // 获取淘宝活动链接
    @GET("api/activity/taobao/activitylink")
    p<BaseResp<String>> getTaobaoActivityLink(@Query("sceneId") String sceneId);

    @POST("api/setting/na")
    p<HttpResult> saveSettings(@Body UserRo userRo);

    // 分类首页列表
    @GET("api/index/category")
    p<HttpResult<List<CategoryBean>>> getCategoryIndex();

    // 提现
    @POST("api/withdraw/withdraw")
    p<HttpResult> withdraw(@Query("cash") int cash);


    // 立即登录
    @POST("api/user/login/invite")
    p<HttpResult<User>> loginByInvite(@Query("mobile") String mobile, @Query("inviteBy") String inviteBy);
    //绑定新手机
    @POST("api/setting/bind/new")
    p<HttpResult> bindNewMobile(@Query("mobileFrom")String mobileFrom,@Query("mobileTo") String mobileTo,@Query("code") String code);
    //验证手机号码获取code 得到新手机号码push验证码
    @POST("api/setting/bind/code")
    p<HttpResult> sendSettingBindCode(@Query("mobile") String mobile);
    //根据最新的网络版本号查询版本信息
    @GET("api/version")
    p<UpgradeWrapper> getUpgrade(@Query("os") int os);

    @POST("api/user/login")
    p<HttpResult<User>> login(@Query("mobile") String mobile, @Query("code") String code, @Query("pt") String pt,
                              @Query("openid") String openid);
    //获取绑定新手机的验证码
    @POST("api/setting/bind/new/code")
    p<HttpResult> sendNewBindCode(@Query("mobile") String mobile);

    //获取登录验证码
    @POST("api/user/login/code")
    p<HttpResult> sendLoginCode(@Query("mobile") String mobile);
    //验证验证码是否正确
    @POST("api/setting/bind/valid")
    p<HttpResult> validateBindCode(@Query("mobile") String mobile, @Query("code") String code);
    //获取用户信息
    @GET("api/user/info")
    p<HttpResult<UserBean>> getUserInfo();

    // 官方公告
    @GET("api/notice/official")
    p<OfficeNoticeBean> getOfficialNotice();
    //获取邀请人信息
    @GET("api/user/invite/info")
    p<HttpResult<UserBean>> getInviteInfo(@Query("inviteBy") String inviteBy);
    //获取粉丝邀请信息
    @GET("api/fan/invite")
    p<HttpResult<UserBean>> getInviteFans();
    // 微信登录
    @POST("api/wx/user/login")
    p<HttpResult<User>> wxLogin(@Body WxLoginRo wxLoginRo);
    //解绑微信
    @POST("api/wx/user/unbind")
        p<HttpResult> unbindWx();

//获取收益主页信息
    @GET("api/profit/index")
    p<HttpResult<ProfitIndexBean>> getProfitIndex();
    //获取收益分布图
    @GET("api/profit/monthly")
    p<HttpResult<List<ProfitDetailBean>>> getMonthlyProfit(@Query("date") String date, @Query("last") int past);
    //收益分析明细
    @GET("api/profit/daily")
    p<HttpResult<ProfitDetailBean>> getDailyProfit(@Query("date") String date);
//获取频道信息
    @GET("api/channel/info")
    p<HttpResult<ChannelBean>> getChannelInfo(@Query("channelId") int channelId);

    //获取频道banner
    @GET("api/banners")
    p<HttpResult<List<BannerBean>>> getBanners(@Query("id") Integer id, @Query("type") int channelId);
    //获取启动治理信息
    @GET("api/load")
    p<HttpResult<LoadVo>> loadLaunchData();

    //根据商品id获取拼多多商品链接
    @GET("api/goods/pdd/url")
    public p<BaseResp<String>> getPddUrl(@Query("id")long id);


    //    商品转链分享
    @GET("api/goods/share")
    public p<BaseResp<GoodShareBean>> getGoodShare(@Query("clickUrl") String clickUrl
            , @Query("id") long id, @Query("platform") int platform, @Query("goodsName") String prodName);



}
