/*
 * Shows delivery-time options for one shipment and hands the user's choice back to the caller.
 * onCreate reads the day lists, the index and the shipment info from the launching intent, then
 * builds a DeliveryTimeAdapter from them; the adapter holds the selection. The back key and the
 * top back button both leave through goBackWithResult, which reads the adapter's selected day,
 * range and option, echoes the index, sets RESULT_OK and finishes.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.adapter.DeliveryTimeAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CalendarDay;
import com.jd.toplife.bean.OrderBean;

import java.util.ArrayList;

/**
 * 配送时间选择
 */
public class DeliveryActivity extends BaseActivity {

    private ListView listView;
    private DeliveryTimeAdapter adapter;
    private ArrayList<CalendarDay> calendarDays;
    private ArrayList<CalendarDay> jCalendarDays;
    private int index;
    private OrderBean.ShipmentInfos shipmentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        setTitleRes(R.string.delivery_title);
        // Extras must be loaded before setupListView, because the adapter is given these fields
        // once and would otherwise receive nulls.
        loadIntentExtras();
        setupListView();
    }

    public void setupListView() {
        listView = (ListView) findViewById(R.id.listview);
        // The adapter is built over a one-element list; the day data it shows is passed separately
        // through the setters below.
        ArrayList<String> l = new ArrayList();
        l.add("1");
        adapter = new DeliveryTimeAdapter(l, this);
        adapter.setDays(calendarDays);
        adapter.setExtraDays(jCalendarDays);
        adapter.setShipmentInfo(shipmentInfo);
        listView.setAdapter(adapter);
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras every reference field stays null and index stays 0, so the adapter is
        // then built with null day lists.
        if (bundle != null) {
            calendarDays = (ArrayList<CalendarDay>) bundle.getSerializable("calendarDayList");
            jCalendarDays = (ArrayList<CalendarDay>) bundle.getSerializable("jcalendarDayList");
            // index is not used on this screen; it is only echoed back in the result bundle.
            index = bundle.getInt("index");
            shipmentInfo = (OrderBean.ShipmentInfos) bundle.getSerializable("shipmentInfo");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_navigation_back_img_btn:
                goBackWithResult();
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackWithResult();
            // Returning true skips the default back handling, so the activity closes only through
            // goBackWithResult with a result set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackWithResult() {
        Intent intent = new Intent(this, RealOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // The selection is read from the adapter at exit time, so the result holds whatever the
        // adapter has at that moment.
        bundle.putSerializable("date", adapter.getSelectedDay());
        bundle.putSerializable("time", adapter.getSelectedRange());
        bundle.putInt("index",index);
        bundle.putInt("type", adapter.getSelectedOption());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        PrefUtils.putBoolean("isloadOrder", false);
        finish();
    }
}
