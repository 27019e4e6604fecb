/*
 * Stand-in for com.pingplusplus.android.Pingpp of the Ping++ SDK (not served by the registries
 * here). createPayment starts the stand-in PaymentActivity for a result, as the SDK does; the
 * caller reads the answer in onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) from the
 * extras "pay_result", "error_msg" and "extra_msg".
 * There is no payment channel behind it: every payment answers "fail" (left unpaid), unless a
 * test has set testResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * FOR TESTS ONLY. The pay_result the next payment answers ("success", "fail", "cancel").
     * It defaults to "fail" (the payment stays unpaid) and goes back to "fail" once a payment
     * has answered, so only the test that set it gets another answer. App code must not set it.
     */
    public static volatile String testResult = "fail";

    /** Starts PaymentActivity with the charge JSON (the whole body the backend answered). */
    public static void createPayment(Activity activity, String chargeJson) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, chargeJson);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
