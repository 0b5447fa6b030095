/*
 * Holds one user account's fields as a Serializable bean with getters and setters only, with no
 * validation or conversion. Two ids are boxed Long and may be null. Every other number is
 * primitive and reads 0 when unset, and every time value is kept as an unparsed String. Any field
 * change alters the serialized form.
 */
package cn.raldatro.goodearn.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * Boxed, so it can be null, unlike id; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long taobaoRid;
    /**
     * Also boxed and null until set, with the same unboxing risk as taobaoRid.
     */
    private Long taobaoSid;
    private String alipayAccount;
    /**
     * Reads false until setAuthed is called.
     */
    private boolean authed;
    private String avatar;
    private int cashAvailableCt;
    private int cashCt;
    /**
     * Kept as text and never parsed here, so any string, including null, is accepted.
     */
    private String createTime;
    private int fanExclusiveCt;
    private int fanOrdinaryCt;
    /**
     * Primitive, so an unset id reads 0 and cannot be told apart from a real 0.
     */
    private long id;
    private String inviteBy;
    private String inviteCode;
    private String lastLoginTime;
    private String mobile;
    private String nickname;
    private String pid;
    private String realName;
    /**
     * These int codes have no constants in this class; each holds whatever the setter receives and
     * reads 0 by default.
     */
    private int registerType;
    private int settleCt;
    private int status;
    private int type;
    private String typeModifyTime;
    /**
     * Defaults to 0 like the other counters; no relation to settleCt is enforced.
     */
    private int unsettleCt;
    private String wxOpenid;

    /**
     * Returns null when never set; assigning the result to a long would throw.
     */
    public Long getTaobaoRid() {
        return taobaoRid;
    }

    /**
     * Accepts null, which resets the value to unset.
     */
    public void setTaobaoRid(Long taobaoRid) {
        this.taobaoRid = taobaoRid;
    }

    public Long getTaobaoSid() {
        return taobaoSid;
    }

    public void setTaobaoSid(Long taobaoSid) {
        this.taobaoSid = taobaoSid;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCashAvailableCt() {
        return cashAvailableCt;
    }

    public void setCashAvailableCt(int cashAvailableCt) {
        this.cashAvailableCt = cashAvailableCt;
    }

    public int getCashCt() {
        return cashCt;
    }

    public void setCashCt(int cashCt) {
        this.cashCt = cashCt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFanExclusiveCt() {
        return fanExclusiveCt;
    }

    public void setFanExclusiveCt(int fanExclusiveCt) {
        this.fanExclusiveCt = fanExclusiveCt;
    }

    public int getFanOrdinaryCt() {
        return fanOrdinaryCt;
    }

    public void setFanOrdinaryCt(int fanOrdinaryCt) {
        this.fanOrdinaryCt = fanOrdinaryCt;
    }

    /**
     * Returns 0 when setId was never called.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInviteBy() {
        return inviteBy;
    }

    public void setInviteBy(String inviteBy) {
        this.inviteBy = inviteBy;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Stores the text as given, with no time format check.
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getSettleCt() {
        return settleCt;
    }

    public void setSettleCt(int settleCt) {
        this.settleCt = settleCt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeModifyTime() {
        return typeModifyTime;
    }

    public void setTypeModifyTime(String typeModifyTime) {
        this.typeModifyTime = typeModifyTime;
    }

    public int getUnsettleCt() {
        return unsettleCt;
    }

    public void setUnsettleCt(int unsettleCt) {
        this.unsettleCt = unsettleCt;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    /**
     * Accepts any string, including null.
     */
    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }
}
