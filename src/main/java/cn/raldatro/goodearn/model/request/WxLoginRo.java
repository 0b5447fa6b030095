package cn.raldatro.goodearn.model.request;

/**
 * Request body for api/wx/user/login: the code and openId of WeChat's SendAuth answer.
 */
public class WxLoginRo {
    private String code;
    private String openid;

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
