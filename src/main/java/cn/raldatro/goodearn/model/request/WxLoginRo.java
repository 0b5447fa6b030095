package cn.raldatro.goodearn.model.request;

/**
 * Request body for api/wx/user/login. No member is set by the app yet.
 */
public class WxLoginRo {
}
