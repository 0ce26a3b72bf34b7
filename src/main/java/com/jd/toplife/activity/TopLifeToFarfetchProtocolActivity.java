package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;

/**
 * The agreement that the partner-shop advert dialog links to; type "2" is the user agreement of
 * the partner shop, any other type the shop's own.
 */
public class TopLifeToFarfetchProtocolActivity extends BaseActivity {

    /**
     * The type goes as text. Only "2" is read specially.
     */
    public static void start(BaseActivity activity, String type) {
        Intent intent = new Intent(activity, TopLifeToFarfetchProtocolActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        // Comparing from the constant side copes with a missing extra: null, like any value but
        // "2", shows the shop's own agreement.
        boolean partner = "2".equals(getIntent().getStringExtra("type"));
        setTitleText(getString(partner ? R.string.protocol_partner_title : R.string.protocol_shop_title));
        ((TextView) findViewById(R.id.protocol_content_tv)).setText(partner ? R.string.protocol_partner_text : R.string.protocol_shop_text);
    }
}
