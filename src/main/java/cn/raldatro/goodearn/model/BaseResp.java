package cn.raldatro.goodearn.model;

import cn.raldatro.goodearn.network.HttpResult;

/**
 * Second name for the response envelope {code, data, error}; the shape is HttpResult's.
 */
public class BaseResp<T> extends HttpResult<T> {
}
