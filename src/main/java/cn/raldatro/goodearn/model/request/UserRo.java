package cn.raldatro.goodearn.model.request;

/**
 * Request body for api/setting/na: the new nickname and avatar.
 */
public class UserRo {
    private String nickname;
    private String avatar;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
