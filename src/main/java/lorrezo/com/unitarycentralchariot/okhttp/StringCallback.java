package lorrezo.com.unitarycentralchariot.okhttp;

import com.squareup.okhttp.Response;

/**
 * 返回字符串的回调
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
