package cn.raldatro.goodearn.model;

import java.io.Serializable;

/**
 * Logged-in session: the user profile plus the login token. Saved as JSON by UserSession and
 * passed in Intents.
 */
public class User implements Serializable {
    private UserBean user;
    private String token;
    private boolean invited;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public boolean isInvited() {
        return invited;
    }
}
