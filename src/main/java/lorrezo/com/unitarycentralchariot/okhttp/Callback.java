package lorrezo.com.unitarycentralchariot.okhttp;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 请求回调：parseNetworkResponse 在子线程执行，其余方法都在主线程回调
 */
public abstract class Callback<T> {

    /** 请求开始前 */
    public void onBefore(Request request) {
    }

    /** 请求结束后（成功或失败都会调用） */
    public void onAfter() {
    }

    /** 在子线程把响应解析成结果 */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
