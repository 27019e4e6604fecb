/*
 * Starts a Ping++ payment: the constructor strips the price string to an integer amount, maps the
 * channel index to a channel name and calls getCharge. getCharge posts the order fields to the
 * server URL and passes the response to Pingpp.createPayment. A dialog is shown for the request
 * and dismissed on success or error. An empty price does nothing.
 */
package lorrezo.com.unitarycentralchariot.Ping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;

import lorrezo.com.unitarycentralchariot.okhttp.OkHttpUtils;
import lorrezo.com.unitarycentralchariot.okhttp.StringCallback;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PingUtil {
    /**
     * Stays "alipay" when the constructor gets an index other than 0, 1 or 2.
     */
    private String zhifuType="alipay";
    //支付宝
    private static final String CHANNEL_ALIPAY = "alipay";
    //微信账号支付为
    private static final String CHANNEL_WECHAT = "wx";
    //银联支付
    private static final String CHANNEL_UPACP = "upacp";
    //第一步获取ping＋＋服务器响应网址
    private static String YOUR_URL="http://www.shop.example/app.php?m=Home&c=PingPay&a=index";
    public static final String URL = YOUR_URL;
    private View views;
    private Context context;
    private Dialog dialog;
    private String all;

    public PingUtil(Context context, View view, String price, int zhifuType,String id, Dialog dialog,String all) {

        if(!price.equals("")){
            this.views=view;
            this.context=context;
            this.dialog=dialog;
            this.all=all;
            // Character class of the Locale.CHINA currency symbol, comma, space, whitespace and
            // period; every match is removed, so "¥ 12" becomes "12".
            String conversion_a = String.format("[%s, \\s.]",
                    NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency()
                            .getSymbol(Locale.CHINA));
            String dig = price.replaceAll(conversion_a, "");
            // Throws NumberFormatException if the stripped text is not a plain integer.
            Integer int1 = Integer.valueOf(new BigDecimal(dig).toString());
            if (zhifuType == 0) {
                this.zhifuType = CHANNEL_ALIPAY;
            } else if (zhifuType == 1) {
                this.zhifuType = CHANNEL_WECHAT;
            } else if (zhifuType == 2) {
                this.zhifuType = CHANNEL_UPACP;
            }
            getCharge(this.zhifuType,""+ int1,id);

        }
    }


    public void getCharge(String channel, String amount,String order_no) {
        Map<String, String> map=new HashMap<String ,String>();
        map.put("channel",channel);
        // Sent as a double times 100, so "12" becomes "1200.0".
        map.put("amount", "" +Double.valueOf(amount)*100);
        map.put("uid", SPUtil.get(context,"uid","").toString());
        // "cz" sends only the type; any other value sends order_no and puts this value in
        // goods_id.
        if(all.equals("cz")){
            map.put("type",all);
        }else {
            map.put("order_no", order_no);
            map.put("goods_id",all);
        }

        dialog.show();
        // Clears the view's click listener so it cannot start a second request; this class never
        // restores it.
        views.setOnClickListener(null);
        OkHttpUtils.post()
                .url(URL)
                .params(map)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("test",request.toString());
                        Log.i("test","Exception"+  e.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(final String response) {
                        Log.i("test",response);
                        // The context must be an Activity, or this cast throws.
                        Pingpp.createPayment((Activity) context, response);
                        dialog.dismiss();
                    }
                });
    }
}
