/*
 * Read-only holder for one entry of a Fans page. It has no setters and no constructor, so any
 * field that is not filled in from outside keeps its default of 0 or null.
 */
package cn.raldatro.goodearn.model;

/**
 * One fan: profile, invite code, identity type and commissions in fen.
 */
public class FansDetail {
    private long userId;
    private String avatar;
    private String nickname;
    private String mobile;
    private String inviteCode;
    private int fanCount;
    private int type;
    /**
     * Both commissions are int amounts in fen, so a value of 1234 means 12.34 yuan.
     */
    private int dailyCommission;
    private int monthCommission;

    public long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getType() {
        return type;
    }

    public int getDailyCommission() {
        return dailyCommission;
    }

    public int getMonthCommission() {
        return monthCommission;
    }
}
