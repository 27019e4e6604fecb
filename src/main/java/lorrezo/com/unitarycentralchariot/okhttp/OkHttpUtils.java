package lorrezo.com.unitarycentralchariot.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求入口（OkHttp 2），用法：
 * OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {...});
 * 回调都通过主线程的 Handler 发回来；非 2xx 的响应走 onError
 */
public class OkHttpUtils {

    public static final long DEFAULT_MILLISECONDS = 10000L;

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 主线程的 Handler（主 Looper 换了就重新建） */
    private synchronized Handler getDelivery() {
        Looper main = Looper.getMainLooper();
        if (mDelivery == null || mDelivery.getLooper() != main) {
            mDelivery = new Handler(main);
        }
        return mDelivery;
    }

    <T> void execute(RequestCall requestCall, final Callback<T> callback) {
        requestCall.buildCall().enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailResult(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    closeQuietly(response);
                    sendFailResult(response.request(),
                            new IOException("request failed, response code is: " + response.code()), callback);
                    return;
                }
                if (callback == null) {
                    closeQuietly(response);
                    return;
                }
                try {
                    T result = callback.parseNetworkResponse(response);
                    sendSuccessResult(result, callback);
                } catch (Exception e) {
                    sendFailResult(response.request(), e, callback);
                } finally {
                    closeQuietly(response);
                }
            }
        });
    }

    private <T> void sendFailResult(final Request request, final Exception e, final Callback<T> callback) {
        if (callback == null) {
            return;
        }
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    private <T> void sendSuccessResult(final T result, final Callback<T> callback) {
        getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    private static void closeQuietly(Response response) {
        try {
            if (response.body() != null) {
                response.body().close();
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
