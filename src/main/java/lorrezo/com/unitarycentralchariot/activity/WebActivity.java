/*
 * Shows one web page in a WebView chosen by the int extra "type": 0 loads the URL passed in the
 * "data" extra, and 1 to 4 each load a fixed server page with their own title.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.R;

public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayout() {
        return R.layout.webview;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setLeftBack();
        webView = (WebView) findViewById(R.id.webView);
        // With no extra, type is 0 and the "data" URL is used. A type outside 0 to 4 matches no
        // case, so nothing is loaded and setTitle is never called.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                setTitle("图文详情");
                String str = getIntent().getStringExtra("data");
                webView.loadUrl(str);
                break;
            case 1://了解云购
                setTitle("了解云购");
                webView.loadUrl("http://api.shop.example/app.php?m=Home&c=Index&a=liaojie_yungou");
                break;
            case 2:
                setTitle("常见问题");
                webView.loadUrl("http://api.shop.example/app.php?m=Home&c=Index&a=changjian_wenti");
                break;
            case 3:
                setTitle("服务协议");
                webView.loadUrl("http://api.shop.example/app.php?m=Home&c=Index&a=fuwu_xieyi");
                break;
            case 4:
                setTitle("关于我们");
                webView.loadUrl("http://api.shop.example/app.php?m=Home&c=Index&a=anquan_guanyu");
                break;
        }

    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
