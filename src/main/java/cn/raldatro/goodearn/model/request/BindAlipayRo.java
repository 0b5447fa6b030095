package cn.raldatro.goodearn.model.request;

/**
 * Request body for api/withdraw/bind: the Alipay account with the SMS code sent to mobile.
 */
public class BindAlipayRo {
    private String realName;
    private String alipayAccount;
    private String mobile;
    private String code;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
