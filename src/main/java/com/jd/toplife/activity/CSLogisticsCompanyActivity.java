package com.jd.toplife.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.LogisticsCompanyAdapter;
import com.jd.toplife.api.CsLogisticsCompanyListResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSLogisticsCompanyBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.view.logistics.LogisticsCompanyComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Carrier picker of CSFillRefundLogisticsActivity: the carriers (AfterSaleRequests.requestCarrier)
 * sorted by letter; LogisticsCompanyAdapter hands the tapped one back as "logisticsCompany".
 */
public class CSLogisticsCompanyActivity extends BaseActivity implements HttpGroup.FullCallback {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_logistics_company);
        setTitleText(getString(R.string.cs_logistics_company_title));
        listView = (ListView) findViewById(R.id.cs_logistics_company_lv);
        // The carrier list takes no parameters, so the map is empty.
        AfterSaleRequests.requestCarrier(this, this, new HashMap<String, String>());
    }

    @Override
    public void onReady() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEnd(DownloadInfo info) {
        CsLogisticsCompanyListResponse response = new CsLogisticsCompanyListResponse();
        // getUrl holds the reply text that is parsed here.
        response.parseJson(info.getUrl());
        final List<CSLogisticsCompanyBean> companies = response.getCsLogisticsCompanies();
        // Without a list nothing is shown, just as after an error.
        if (companies == null) {
            return;
        }
        // The list is sorted before posting; only setting the adapter is posted.
        Collections.sort(companies, new LogisticsCompanyComparator());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(new LogisticsCompanyAdapter(CSLogisticsCompanyActivity.this, companies));
            }
        });
    }

    @Override
    public void onError(HttpError error) {
    }
}
