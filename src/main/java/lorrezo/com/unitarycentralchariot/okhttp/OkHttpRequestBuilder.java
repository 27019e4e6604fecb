package lorrezo.com.unitarycentralchariot.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造器的公共部分：url 和参数，方法都返回自己便于链式调用
 */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    /** 替换全部参数 */
    public B params(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /** 添加一个参数 */
    public B addParams(String key, String val) {
        params.put(key, val);
        return self();
    }

    public abstract RequestCall build();
}
