/*
 * Lets the user pick a recharge amount, either from five preset check boxes or by typing one,
 * choose between two payment rows, and start a payment through PingUtil. Every click goes to the
 * single onClick, which keeps payNum and ortherMoney in step with the on-screen choice. The
 * confirm button reads those fields, checks the limit and hands the amount and the stored uid to
 * PingUtil. The result comes back in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT, and a
 * success closes the screen. setLisenter relies on the views that initView has already filled in.
 */
package lorrezo.com.unitarycentralchariot.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;

import lorrezo.com.unitarycentralchariot.BaseActivity;
import lorrezo.com.unitarycentralchariot.Ping.PingUtil;
import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.utils.SPUtil;

//充值
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled in initView in checkboxIds order, so checkboxs[i] is the box for checkboxIds[i] and
     * for the matching preset case in onClick.
     */
    private CheckBox[] checkboxs = new CheckBox[5];
    private int[] checkboxIds = {R.id.checkbox0, R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4};
    private EditText etqita;
    private TextView tv_configpay;
    /**
     * True when the typed-amount field was the last choice tapped; confirm then parses that field
     * instead of using the preset payNum.
     */
    private boolean ortherMoney;
    private RelativeLayout rl_wx, rl_zfb;
    private ImageView iv_wx, iv_zfb;
    /**
     * Whole amount sent to PingUtil as text; it starts at the first preset's 20, so confirming
     * before any choice uses 20.
     */
    private int payNum = 20;

    @Override
    public int getLayout() {
        return R.layout.chongzhi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        setTitle("充值");
        setLeftBack();

        for (int i = 0; i < checkboxs.length; i++) {
            checkboxs[i] = (CheckBox) findViewById(checkboxIds[i]);

        }

        etqita = (EditText) findViewById(R.id.etqita);
        tv_configpay = (TextView) findViewById(R.id.tv_configpay);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        rl_zfb.setOnClickListener(this);
        rl_wx.setOnClickListener(this);

    }

    @Override
    public void setLisenter() {
        for (CheckBox checkBox : checkboxs) {
            checkBox.setOnClickListener(this);
        }
        etqita.setOnClickListener(this);
        tv_configpay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Any click other than the two payment rows and confirm first unchecks all five boxes and
     * resets the typed field's background, so the switch then marks only the tapped choice;
     * tapping the typed field leaves no box checked.
     */
    @Override
    public void onClick(View v) {
        // 充值

        if (v.getId() != R.id.rl_wx && v.getId() != R.id.rl_zfb && v.getId() != R.id.tv_configpay) {
            for (CheckBox checkBox : checkboxs) {
                checkBox.setChecked(false);
            }
            etqita.setBackgroundResource(R.drawable.chongzhi);
        }

        switch (v.getId()) {
            case R.id.checkbox0:
                payNum = 20;
                checkboxs[0].setChecked(true);
                ortherMoney = false;
                break;
            case R.id.checkbox1:
                payNum = 50;
                ortherMoney = false;
                checkboxs[1].setChecked(true);
                break;
            case R.id.checkbox2:
                payNum = 100;
                ortherMoney = false;
                checkboxs[2].setChecked(true);
                break;
            case R.id.checkbox3:
                payNum = 200;
                ortherMoney = false;
                checkboxs[3].setChecked(true);
                break;
            case R.id.checkbox4:
                payNum = 500;
                ortherMoney = false;
                checkboxs[4].setChecked(true);
                break;
            case R.id.etqita:
                ortherMoney = true;
                etqita.setBackgroundResource(R.mipmap.shouye_cz_kuan_cheng);
                break;

            // The payment method is kept only as which of iv_wx and iv_zfb is visible; confirm
            // reads that visibility back.
            case R.id.rl_wx:
                iv_wx.setVisibility(View.VISIBLE);
                iv_zfb.setVisibility(View.GONE);
                break;
            case R.id.rl_zfb:
                iv_wx.setVisibility(View.GONE);
                iv_zfb.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_configpay:
                if (ortherMoney) {
                    // An empty field stops here with a prompt. Integer.valueOf throws for text
                    // that is not a plain int, including numbers past 2147483647, and that case
                    // shows the same limit message as an oversized amount.
                    String num = etqita.getText().toString().trim();
                    if (num.isEmpty()) {
                        showToast("请输入金额");
                        break;
                    } else {
                        try {
                            payNum = Integer.valueOf(num);
                        } catch (NumberFormatException e) {
                            showToast("根据国家法律法规，虚拟支付不可超过10万");
                            break;
                        }
                    }
                }
                // If neither mark is visible, nothing is sent. The check lets 99999 through and
                // rejects 100000 or more. The rl_wx choice passes 1 and the rl_zfb choice passes 0
                // as the fourth PingUtil argument.
                if (iv_wx.getVisibility() == View.VISIBLE) {
                    if (payNum > 99999) {
                        showToast("根据国家法律法规，虚拟支付不可超过10万");
                        break;
                    }

                    new PingUtil(mContext, tv_configpay, payNum + "", 1, SPUtil.get(mContext, "uid", "").toString(), dialoge, "cz");//充值
                } else if (iv_zfb.getVisibility() == View.VISIBLE) {
                    if (payNum > 99999) {
                        showToast("根据国家法律法规，虚拟支付不可超过10万");
                        break;
                    }

                    new PingUtil(mContext, tv_configpay, payNum + "", 0, SPUtil.get(mContext, "uid", "").toString(), dialoge, "cz");//充值

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm listener is attached again on every result, whatever the request code.
        tv_configpay.setOnClickListener(this);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK payment results are read. The raw pay_result is shown first, then
                // a translated message, and only "success" closes the screen. The error and extra
                // messages are only logged.
                String result = data.getExtras().getString("pay_result");
                showToast(result);
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceled
                 */
                if (result.equals("success")) {
                    showToast("支付成功");
                    finish();
                }
                if (result.equals("fail")) {
                    showToast("支付失败");
                }
                if (result.equals("cancel")) {
                    showToast("取消支付");
                }

                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                getTAG("result:" + result);
                getTAG("error_msg:" + errorMsg);
                getTAG("extra_msg:" + extraMsg);

            }
        }
    }
}
