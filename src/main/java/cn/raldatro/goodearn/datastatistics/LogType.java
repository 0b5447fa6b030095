package cn.raldatro.goodearn.datastatistics;

/**
 * The ordinal order matters if values are ever stored by position, so new types belong at the end.
 */
public enum LogType {
    APP_ACTIVATION,//  安装激活
    APP_REGISTER,//  APP注册
    APP_ACTIVATION_USERID,
    APP_LOGIN,//  登录

    /**
     * APP_ACCESS and APP_ACTIVATION_USERID have no note of their own.
     */
    APP_ACCESS,

    VISIT_CATEGORY,//  进入产品页
    VISIT_GOODS_DETAIL_PAGE,//  浏览商品
    ORDER_GOODS,//  购买商品

    VISIT_GOODS_SHARE_PAGE,//  进入分享赚钱页
    CLICK_GOODS_SHARE_BUTTON,//  点击分享按钮
    COPY_GOODS_TITLE,//  复制内容（命令）

    FAVORITE_GOODS,//  收藏
    DELETE_FAVORITE_GOODS,//  取消收藏
    SCREEN_GOODSLIST,//  点击筛选
    CLICK_AD,//  点击广告
    CLICK_CHANNEL,//  点击频道
    CLICK_BROADCAST,//  点击轮播
    SEARCH_GOODS,//  搜索商品
    TAOBAO_AUTHO,//  用户授权淘宝
    TAOBAO_AUTHO_SUCCESS,//  用户授权淘宝成功
    TAOBAO_AUTHO_FAIL,//  用户授权淘宝失败

    VISIT_APP_SHARE_PAGE,//  进入APP分享页
    CLICK_APP_SHARE_BUTTON,//  点击APP分享按钮
    COPY_APP_SHARE_URL,//  复制分享链接


}
