package com.talrinor.payment.quanotor.counter.ui.free;

import android.app.Activity;
import android.os.Bundle;

/**
 * Face identification for paying ("identityType" pay) or opening face pay ("open"). No face
 * device is at hand here, so it identifies no one: a payment falls back to the password check
 * (result 20002) and opening face pay is closed (result 20004).
 */
public class SmallMoneyFreeActivity extends Activity {
    public static final int RESULT_PASSWORD_FALLBACK = 20002;
    public static final int RESULT_CLOSE = 20004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value "pay" counts; a missing extra or any other type gets the close
        // result.
        boolean pay = "pay".equals(getIntent().getStringExtra("identityType"));
        setResult(pay ? RESULT_PASSWORD_FALLBACK : RESULT_CLOSE);
        // Finishes at once with no layout shown; the caller reads only the result code.
        finish();
    }
}
