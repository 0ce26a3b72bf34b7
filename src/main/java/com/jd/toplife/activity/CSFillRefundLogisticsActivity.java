package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSLogisticsCompanyBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.utils.AfsUtils;

import java.util.HashMap;

/**
 * 填写退货物流: the customer names the carrier (picked in CSLogisticsCompanyActivity) and the
 * tracking number of the goods sent back for an after-sale order, and submits them
 * (AfterSaleRequests.submitExpress); a success closes the screen.
 */
public class CSFillRefundLogisticsActivity extends BaseActivity implements HttpGroup.FullCallback {
    private static final int REQUEST_COMPANY = 1;

    private String serviceOrderId;
    private long orderId;
    private CSLogisticsCompanyBean company;
    private TextView companyText;
    private EditText expressCodeEdit;

    public static void start(BaseActivity activity, String serviceOrderId, long orderId) {
        Intent intent = new Intent(activity, CSFillRefundLogisticsActivity.class);
        intent.putExtra("serviceOrderId", serviceOrderId);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_fill_refund_logistics);
        setTitleText(getString(R.string.cs_fill_logistics_title));
        serviceOrderId = getIntent().getStringExtra("serviceOrderId");
        orderId = getIntent().getLongExtra("orderId", 0);
        companyText = (TextView) findViewById(R.id.cs_logistics_company_tv);
        expressCodeEdit = (EditText) findViewById(R.id.cs_logistics_code_et);
        companyText.setOnClickListener(this);
        findViewById(R.id.cs_logistics_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_logistics_company_tv:
                startActivityForResult(new Intent(this, CSLogisticsCompanyActivity.class), REQUEST_COMPANY);
                break;
            case R.id.cs_logistics_submit_btn:
                submit();
                break;
            default:
                super.onClick(v);
        }
    }

    private void submit() {
        String code = expressCodeEdit.getText().toString().trim();
        if (company == null || TextUtils.isEmpty(code)) {
            ToastHelper.showToast(getString(R.string.cs_fill_logistics_empty));
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("afsServiceId", serviceOrderId);
        map.put("orderId", String.valueOf(orderId));
        map.put("expressCompany", company.getName());
        map.put("expressCode", code);
        AfterSaleRequests.submitExpress(this, this, map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMPANY && resultCode == RESULT_OK && data != null) {
            company = (CSLogisticsCompanyBean) data.getSerializableExtra("logisticsCompany");
            companyText.setText(company.getName());
        }
    }

    @Override
    public void onReady() {
    }

    /** A reply with success true closes the screen; otherwise its message is shown. */
    @Override
    public void onEnd(final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AfsUtils.showCommitResult(CSFillRefundLogisticsActivity.this, info.getUrl(), R.string.cs_fill_logistics_done, R.string.cs_fill_logistics_failed);
            }
        });
    }

    @Override
    public void onError(HttpError error) {
        ToastHelper.showToast(getString(R.string.cs_fill_logistics_failed));
    }
}
