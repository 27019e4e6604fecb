/*
 * Stand-in for com.pingplusplus.android.PaymentActivity of the Ping++ SDK, started by
 * Pingpp.createPayment. It shows nothing: it answers at once with RESULT_OK and the extras
 * "pay_result", "error_msg" and "extra_msg", then finishes. With no payment channel behind it
 * the answer is "fail" (the charge stays unpaid), unless a test has set Pingpp.testResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    /** Intent extra: the charge JSON handed to Pingpp.createPayment. */
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        String result = Pingpp.testResult;
        Pingpp.testResult = "fail";
        if (result == null) {
            result = "fail";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        if ("fail".equals(result)) {
            String chargeId = chargeId(charge);
            if (chargeId == null) {
                data.putExtra("error_msg", "invalid_charge");
                data.putExtra("extra_msg", "the charge is not a Ping++ charge object");
            } else {
                data.putExtra("error_msg", "unpaid");
                data.putExtra("extra_msg", "no payment channel in this build; charge " + chargeId + " left unpaid");
            }
        } else if ("cancel".equals(result)) {
            data.putExtra("error_msg", "user_cancelled");
            data.putExtra("extra_msg", "");
        } else {
            data.putExtra("error_msg", "");
            data.putExtra("extra_msg", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The charge's "id", or null when the text is not a JSON object with one. */
    private static String chargeId(String charge) {
        if (charge == null) {
            return null;
        }
        try {
            String id = new JSONObject(charge).optString("id", "");
            return id.isEmpty() ? null : id;
        } catch (JSONException e) {
            return null;
        }
    }
}
