/*
 * Turns app and shopping events into flat rows and stores each row in a local greenDAO table. It
 * sends the stored rows to the server as one signed JSON batch. collectParams fills a fresh
 * MyLoggerMo with shared device and user fields plus the event's own fields, inserts it, then
 * calls upload either at once or, in delayed mode, once ten or more rows are waiting. upload
 * copies the current rows into mUploadingRows and posts the batch off the main thread. On success
 * it deletes those rows; on failure they stay for a later try. While the stored
 * "isUploadingDatastatis" flag is set, upload returns without sending.
 */
package cn.raldatro.goodearn.datastatistics;

import android.Manifest;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.raldatro.goodearn.AppInfo;
import cn.raldatro.goodearn.ChannelReader;
import cn.raldatro.goodearn.UserSession;
import cn.raldatro.goodearn.UuidStore;
import cn.raldatro.goodearn.model.BaseResp;
import cn.raldatro.goodearn.network.ApiService;
import cn.raldatro.goodearn.network.ErrorConsumer;
import cn.raldatro.goodearn.network.RetrofitClient;
import cn.raldatro.goodearn.ui.MyApplication;
import cn.raldatro.goodearn.util.DateUtil;
import cn.raldatro.goodearn.util.DeviceInfo;
import cn.raldatro.goodearn.util.JsonUtils;
import cn.raldatro.goodearn.util.SpHelper;
import cn.raldatro.goodearn.util.sign.SignUtil;

import com.blankj.utilcode.util.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only in-memory state is mUploadingRows; everything else lives in the database table or under
 * SpHelper keys.
 */
public class MyLogger implements Logger {
    /**
     * Holds the rows of the batch being sent. upload fills it, requestSucc reads it to delete just
     * those rows, and both result handlers empty it.
     */
    private final List<MyLoggerMo> mUploadingRows = Collections.synchronizedList(new ArrayList<MyLoggerMo>() );

    /**
     * Each case builds a new row and saves it before any upload decision, so the new row counts
     * toward the threshold in upLoadNowOrDealy and goes into the next batch. Cases that read
     * loggerMo need a MyLoggerMo, or the cast throws ClassCastException. If loggerMo is null, the
     * row is still inserted and an upload is still tried, but it has no shared fields and no event
     * name. A LogType with no case does nothing.
     */
    @Override
    public void collectParams(LogType logType, LoggerMo loggerMo) {

        MyLoggerMo myLoggerMo = new MyLoggerMo();

        switch (logType){
            //1.app激活类事件
            case APP_ACTIVATION:
                //首次安装激活
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "app_activation_uuid";
                saveParamToLocal(myLoggerMo);
                // Activation skips delayed mode and always calls upload directly. It passes its
                // LogType so requestSucc or requestFail can record the "AppIsActivation" result.
                upload(null,logType);
                break;
            case APP_REGISTER:
                //注册
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "app_register";
                saveParamToLocal(myLoggerMo);
                // This case and every later one go through upLoadNowOrDealy, so in delayed mode
                // the row may only be stored for now.
                upLoadNowOrDealy(logType);
                break;
            case APP_ACTIVATION_USERID:
                //新用户登录后激活
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "app_activation_userid";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            case APP_LOGIN:
                //用户登陆
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "app_login";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;

            //2.app访问时长
            case APP_ACCESS:
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "app_access";
                // Both times are read from MyApplication statics and formatted before they are
                // zeroed below, so the row keeps this session's values.
                myLoggerMo.app_access_start_time = DateUtil.formatDate(MyApplication.launchTime);
                myLoggerMo.app_access_end_time = DateUtil.formatDate(MyApplication.backgroundTime);
                // After zeroing, a later APP_ACCESS row formats 0 unless MyApplication sets new
                // times first.
                MyApplication.launchTime = 0;
                MyApplication.backgroundTime = 0;
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;

            //3.浏览品类页
            case VISIT_CATEGORY:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "visit_category";
                    // Only the fields named in each case are copied from loggerMo; any other
                    // fields set on it are dropped.
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.category_id = ((MyLoggerMo) loggerMo).category_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //4.进入商品详情页
            case VISIT_GOODS_DETAIL_PAGE:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "visit_goods_details_page";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                    myLoggerMo.page_from_type = ((MyLoggerMo) loggerMo).page_from_type;
                    myLoggerMo.page_from_id = ((MyLoggerMo) loggerMo).page_from_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //5.下单购买商品
            case ORDER_GOODS:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "order_goods";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                    myLoggerMo.order_goods_type = ((MyLoggerMo) loggerMo).order_goods_type;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //6.查看商品分享页
            case VISIT_GOODS_SHARE_PAGE:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "visit_goods_share_page";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //7.1点击商品分享button
            case CLICK_GOODS_SHARE_BUTTON:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "click_goods_share_button";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                    myLoggerMo.share_channel = ((MyLoggerMo) loggerMo).share_channel;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //7.2 复制商品标题
            case COPY_GOODS_TITLE:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "copy_goods_title";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //8.1收藏商品
            case FAVORITE_GOODS:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "favorite_goods";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //8.2取消收藏商品
            case DELETE_FAVORITE_GOODS:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "delete_favorite_goods";
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.goods_type = ((MyLoggerMo) loggerMo).goods_type;
                    myLoggerMo.goods_id = ((MyLoggerMo) loggerMo).goods_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //9.筛选商品列表
            case SCREEN_GOODSLIST:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "screen_goodslist";
                    myLoggerMo.screen_type = ((MyLoggerMo) loggerMo).screen_type;
                    myLoggerMo.platform = ((MyLoggerMo) loggerMo).platform;
                    myLoggerMo.page_from_type = ((MyLoggerMo) loggerMo).page_from_type;
                    myLoggerMo.page_from_id = ((MyLoggerMo) loggerMo).page_from_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //10.点击广告
            case CLICK_AD:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "click_ad";
                    myLoggerMo.ad_id = ((MyLoggerMo) loggerMo).ad_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //11.点击频道
            case CLICK_CHANNEL:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "click_channel";
                    myLoggerMo.channel_id = ((MyLoggerMo) loggerMo).channel_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //12.点击跑马灯
            case CLICK_BROADCAST:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "click_broadcast";
                    myLoggerMo.broadcast_id = ((MyLoggerMo) loggerMo).broadcast_id;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //13.商品搜索
            case SEARCH_GOODS:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "search_goods";
                    myLoggerMo.search_keyword = ((MyLoggerMo) loggerMo).search_keyword;
                    myLoggerMo.search_type = ((MyLoggerMo) loggerMo).search_type;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //14.点击淘宝授权
            case TAOBAO_AUTHO:
                // Like the first five cases, the cases without extra data never read loggerMo, so
                // a null argument still gives a row with the shared fields and an event name.
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "taobao_autho";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //15.淘宝授权成功
            case TAOBAO_AUTHO_SUCCESS:
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "taobao_autho_success";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //16.淘宝授权失败
            case TAOBAO_AUTHO_FAIL:
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "taobao_autho_fail";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //17.浏览app分享页
            case VISIT_APP_SHARE_PAGE:
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "visit_app_share_page";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //18.点击app分享button
            case CLICK_APP_SHARE_BUTTON:
                if(null != loggerMo){
                    generateCommonParam(myLoggerMo);
                    myLoggerMo.event_name = "click_app_share_button";
                    myLoggerMo.share_channel = ((MyLoggerMo) loggerMo).share_channel;
                }
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
            //19.复制app分享链接
            case COPY_APP_SHARE_URL:
                generateCommonParam(myLoggerMo);
                myLoggerMo.event_name = "copy_app_share_url";
                saveParamToLocal(myLoggerMo);
                upLoadNowOrDealy(logType);
                break;
        }

    }

    /**
     * Queries the whole table, and does so twice when it is non-empty. A null result and a size of
     * 0 both count as empty.
     */
    private boolean isEmpty() {
        return getLocalData() == null || getLocalData().size() <= 0;
    }

    /**
     * Each call runs a new query, so clearing one returned list does not touch mUploadingRows or
     * the table.
     */
    private List<MyLoggerMo> getLocalData () {
        return MyLoggerMoDaoOpe.queryAll(MyApplication.getInstance());
    }

    //可能是app激活上传 需要传入参数
    @Override
    public void upload(@Nullable final LoggerMo loggerMo, @Nullable final LogType logType) {
        //如果当前没有上传采集工作 并且本地有数据需要上传
        if (SpHelper.getBoolean("isUploadingDatastatis", false) || isEmpty()) {
            // Returns when a batch is already in flight or the table holds no rows.
            return;
        }
        //首先缓存本地数据
        mUploadingRows.addAll(getLocalData());
        //解析数据
        String data = serializeData(getLocalData());
        // serializeData returns an empty string when serialization fails. Nothing is sent then, and
        // the rows stay in the database.
        if (!TextUtils.isEmpty(data)) {
            // Set until the result arrives, so events meanwhile do not send the same rows again.
            SpHelper.putValue("isUploadingDatastatis", true);
            // The chain below runs the request on an RxJava io thread and delivers the result on
            // the Android main thread, so requestSucc and requestFail run there.
            ApiService apiService = RetrofitClient.createService(ApiService.class);
            //请求
            apiService.postAdLog(createParams(data))
                    //请求不在主线程
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResp>() {
                        @Override
                        public void accept(BaseResp baseResp) throws Exception {
                            // Runs for any response the API emits. The BaseResp fields are not
                            // read, so deletion depends only on the call completing without an
                            // error.
                            requestSucc(logType);
                        }
                    }, new ErrorConsumer(new ErrorConsumer.ErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // ErrorConsumer passes the failure here. requestFail keeps the rows in
                            // the table.
                            requestFail(logType);
                        }
                    }));
        }
    }



    /**
     * Converts the rows to one JSON string with JsonUtils and clears the list it was given only
     * after that succeeds. The list comes from getLocalData, not from mUploadingRows. On
     * IOException it prints the stack trace and the list stays as it was.
     */
    private String serializeData(List<MyLoggerMo> rows) {
        String json = "";
        try {
            json = JsonUtils.toJson(rows);
            rows.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Packs the batch for postAdLog: the JSON itself, SignUtil's signature over that exact string,
     * and the send time as epoch milliseconds in text. sign is computed from data here, so any
     * change to data must happen before this call.
     */
    private AdLogParams createParams(String data) {
        AdLogParams params = new AdLogParams();
        params.data = data;
        params.sign = SignUtil.sign(data);
        params.uploadTime = String.valueOf(System.currentTimeMillis());
        return params;
    }

    /**
     * Fills the fields every event shares. Exactly one of user_id and uuid is set, depending on
     * whether a user is logged in. The method returns the object it changes, but callers here
     * ignore the return value.
     */
    private MyLoggerMo generateCommonParam(MyLoggerMo myLoggerMo) {
        if (UserSession.isLoggedIn()) {
            myLoggerMo.user_id = UserSession.loadUser().getUser().getId();
        }else{
            myLoggerMo.uuid = UuidStore.getUuid();
        }
        //表类型
        myLoggerMo.logCategory = "tbl_log_client";
        //渠道id
        myLoggerMo.promotion_id = ChannelReader.getChannel();
        //应用id
        myLoggerMo.app_id = String.valueOf(AppInfo.getAppId());
        //app的版本号
        myLoggerMo.app_version = AppInfo.getVersionName();
        //系统平台
        myLoggerMo.os = "0";
        //设备生产厂商
        myLoggerMo.os_vendor = Build.MANUFACTURER;
        //操作系统版本号
        myLoggerMo.os_version = Build.VERSION.RELEASE;
        // Network type, and IMEI and IMSI below, are read only when the matching permission is
        // granted; otherwise those fields stay null in the row.
        if (EasyPermissions.hasPermissions(MyApplication.getInstance(),
                Manifest.permission.ACCESS_NETWORK_STATE)) {
            //网络类型
            myLoggerMo.os_network = NetworkUtils.getNetworkType() + "";
        }
        if (EasyPermissions.hasPermissions(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            myLoggerMo.imei = DeviceInfo.getDeviceId(MyApplication.getInstance());
            // Concatenating with "" turns a null subscriber id into the text "null", while imei
            // keeps a real null.
            myLoggerMo.imsi = DeviceInfo.getSubscriberId(MyApplication.getInstance()) + "";
        }
        // add_time is the moment of collection, not of upload, so rows held in delayed mode keep
        // their event time.
        myLoggerMo.add_time = DateUtil.formatDate(System.currentTimeMillis());

        return myLoggerMo;
    }

    /**
     * Deletes only the rows copied for this batch, matched by their greenDAO key, so rows inserted
     * while the request was in flight stay for the next upload. It then clears the copy and the
     * in-flight flag, which lets the next upload go ahead.
     */
    private void requestSucc(LogType logType) {
        // Only activation uploads record an outcome; for other types logType has no effect here.
        if (logType == LogType.APP_ACTIVATION) {

            SpHelper.putValue("AppIsActivation", true);
        }

        for(MyLoggerMo myLoggerMo : mUploadingRows){
            MyLoggerMoDaoOpe.deleteData(MyApplication.getInstance(),myLoggerMo);
        }
        mUploadingRows.clear();
        SpHelper.putValue("isUploadingDatastatis", false);
    }

    /**
     * Leaves every row in the table, so the same events are sent again by the next upload that
     * gets past its checks. The activation flag is set to false to match this failed try.
     */
    private void requestFail(LogType logType) {
        if (logType == LogType.APP_ACTIVATION) {
            SpHelper.putValue("AppIsActivation", false);
        }
        mUploadingRows.clear();
        SpHelper.putValue("isUploadingDatastatis", false);
    }

    //是否延时上传
    private void upLoadNowOrDealy(LogType logType) {
        // Example: with sDelayed true and 9 rows stored before this event, the row just saved
        // makes 10 and upload runs; with 8 stored before, it makes 9 and nothing is sent. With
        // sDelayed false every event tries to upload at once.
        if (!DataStatistics.sDelayed) {
            upload(null, logType);
        } else {
            if (getLocalData().size() >= 10) {
                upload(null,logType);
            }
        }
    }


    /**
     * A fresh MyLoggerMo has a null id, so greenDAO's insert assigns the autoincrement key.
     * requestSucc later deletes by that key.
     */
    private void saveParamToLocal(MyLoggerMo myLoggerMo){
        MyLoggerMoDaoOpe.insertData(MyApplication.getInstance(),myLoggerMo);
    }
}
