/*
 * Sends the user's feedback: tapping submit sends the trimmed text and the stored uid as a GET
 * request, shows a blocking dialog until the reply arrives, and closes the screen when the server
 * answers with code 1.
 */
package lorrezo.com.yungou.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import lorrezo.com.yungou.BaseActivity;
import lorrezo.com.yungou.R;
import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YongHuFanKuiActivity extends BaseActivity {
    private TextView tv_cimit;
    private EditText et_content;

    @Override
    public int getLayout() {
        return R.layout.yonghufankui;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        tv_cimit = (TextView) findViewById(R.id.tv_cimit);
        et_content = (EditText) findViewById(R.id.et_content);
        setLeftBack();
        setTitle("用户反馈");

        tv_cimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before sending; an empty field is still submitted.
                String content = et_content.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                dialoge.show();
                map.put("uid", SPUtil.get(mContext, "uid", "").toString());
                map.put("feedback_info", content);
                // The query string is appended to an endpoint that already has parameters, hence
                // the leading "&"; Uri.encode keeps spaces, "&" and non-ASCII text in the feedback
                // from breaking the URL.
                String url = "&uid=" + SPUtil.get(mContext, "uid", "").toString() + "&feedback_info=" + Uri.encode(content);
                OkHttpUtils
                        .get()
                        .url("http://www.mall.example/app.php?m=Home&c=Index&a=anquan_fankui" + url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                showToast("访问异常");
                                dialoge.dismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                // The dialog is closed before parsing, so it goes away even when
                                // the reply is not valid JSON.
                                dialoge.dismiss();
                                getTAG(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Code 1 shows success and finishes the screen; any other code
                                    // shows the server's "data" text and leaves the form open, and
                                    // malformed JSON shows nothing.
                                    if (1 == jsonObject.getInt("code")) {
                                        showToast("反馈成功");
                                        finish();
                                    } else {
                                        showToast(jsonObject.getString("data"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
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
