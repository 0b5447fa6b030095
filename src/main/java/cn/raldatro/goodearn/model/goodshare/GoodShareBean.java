/*
 * Carries the qrcode and shortUrl strings that getGoodShare returns inside BaseResp, set and read
 * through plain accessors with no checks.
 */
package cn.raldatro.goodearn.model.goodshare;

import cn.raldatro.goodearn.model.home.HomeBaseBean;

public class GoodShareBean extends HomeBaseBean {

    private String qrcode;
    private String shortUrl;

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
