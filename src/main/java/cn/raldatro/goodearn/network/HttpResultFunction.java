/*
 * Unwraps an HttpResult inside an RxJava chain. A nonzero code becomes an ApiException carrying
 * the code and the error text. Otherwise the data is returned, or a newly created T when the data
 * is null.
 */
package cn.raldatro.goodearn.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.functions.Function;

public class HttpResultFunction<T> implements Function<HttpResult<T>, T> {
    @Override
    public T apply(HttpResult<T> httpResult) throws Exception {
        return extractData(httpResult);
    }

    public T extractData(HttpResult<T> httpResult) {
        if (httpResult.getCode() != 0) {
            throw new ApiException(httpResult.getCode(), httpResult.getError());
        }
        return httpResult.getData() != null ? httpResult.getData() : createDefault();
    }

    @SuppressWarnings("unchecked")
    private T createDefault() {
        // This needs a subclass that fixes T, e.g. new HttpResultFunction<User>(){}. For a plain
        // instance the generic superclass is Object, so the ParameterizedType cast throws
        // ClassCastException.
        Type genType = getClass().getGenericSuperclass();
        Class<T> type = (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
        T t = null;
        try {
            // T needs an accessible no-arg constructor. If creation fails, the trace is printed
            // and null is returned.
            t = type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }
}
