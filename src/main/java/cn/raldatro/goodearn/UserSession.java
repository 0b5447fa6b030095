/*
 * Stores the login flag and the logged-in user in two shared-preference files. These are reached
 * through a context that setAppContext must supply before any other call. The user is written as
 * Gson JSON and parsed back into a User.
 */
package cn.raldatro.goodearn;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raldatro.goodearn.model.User;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;

public class  UserSession {
	private static Context appContext;

	public static boolean isEnabled = true;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	private static SharedPreferences getAppStatePrefs() {
		return appContext.getSharedPreferences("app_state", Context.MODE_MULTI_PROCESS);
	}

	private static SharedPreferences getUserConfigPrefs() {
		return appContext.getSharedPreferences("user_config", Context.MODE_MULTI_PROCESS);
	}

	public static boolean isLoggedIn() {
		return getAppStatePrefs().getBoolean("app_islogin", false);
	}

	public static void setLoggedIn(boolean isLogin) {
		// commit writes synchronously, so the flag is on disk when this returns.
		getAppStatePrefs().edit().putBoolean("app_islogin", isLogin).commit();
	}

	public static void saveUser(User user) {
		getUserConfigPrefs().edit().putString("user_login", new Gson().toJson(user)).commit();
	}

	public static User loadUser() {
		String userJson = getUserConfigPrefs().getString("user_login", "");
		// When nothing has been saved, the default empty string comes back, so null is returned
		// instead of parsing.
		if(StringUtils.isEmpty(userJson)){
			return null;
		}
		return new Gson().fromJson(userJson,User.class);

	}

}
