/*
 * Lets the user pick a delivery address, either from the saved list fetched from the server or by
 * choosing a province, city, county and street in a BottomDialog. requestAddresses sends the
 * request; AddressListCallback parses the reply into addressList and signals uiHandler, which
 * pushes the list into the adapter on the main thread. Both ways of choosing end alike: the
 * AddressBean goes back as a RESULT_OK extra under "AddressBean", is saved through SessionUtils,
 * and the activity finishes.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.AddressSelectAdapter;
import com.jd.toplife.adapter.AreaDataProvider;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.request.AddressRequests;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarAddressListActivity extends BaseActivity implements OnAddressSelectedListener  {
    private ListView addressListView;
    private TextView addressText;
    private AddressSelectAdapter addressAdapter;
    private  String sourcePage;

    /**
     * Region ids from the latest picker choice; a level the picker leaves null keeps its previous
     * value, 0 at first.
     */
    private int provinceId;

    private int cityId;

    private int countyId;

    private int townId;
    private BottomDialog addressPicker;
    private ArrayList<AddressBean> addressList;
    /**
     * Message 0 copies addressList into the adapter; any other code, including the 2 sent for a
     * null parse result, is ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addressAdapter.setAddresses(addressList);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_addresslist);
        initViews();
        initData();

    }

    private void initData() {
        // The request goes out before the adapter exists; the reply reaches the adapter only
        // through uiHandler's queue, which is handled on the main thread after onCreate returns.
        requestAddresses();
        if(getIntent()!=null){
            // sourcePage is the string extra named productDetailActivity, possibly null, and is
            // handed to the adapter.
            sourcePage= getIntent().getStringExtra("productDetailActivity");
        }
        // addressList is still null here; it is filled when the server reply arrives.
        addressAdapter = new AddressSelectAdapter(ShopCarAddressListActivity.this,addressList,sourcePage);
        addressListView.setAdapter(addressAdapter);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a saved address returns it unchanged and also stores it as the session
                // address.
                AddressBean addressBean = (AddressBean) addressAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("AddressBean",addressBean);
                setResult(RESULT_OK,intent);
                SessionUtils.saveAddress(addressBean);
                finish();
            }
        });

    }

    public void initViews() {
        setTitleRes(R.string.product_detail_address_select);

        addressListView =(ListView)findViewById(R.id.listview);
        addressText =(TextView)findViewById(R.id.address_text);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh picker is built on each tap, with this activity as its selection
                // listener and AreaDataProvider supplying the region lists.
                addressPicker = new BottomDialog(ShopCarAddressListActivity.this);
                addressPicker.setOnAddressSelectedListener(ShopCarAddressListActivity.this);
                addressPicker.setAddressProvider(new AreaDataProvider(ShopCarAddressListActivity.this));
                addressPicker.show();

                MaTracker.trackEventWithFloor("TOPLIFE_201802021|20", "", "", new HashMap<String, String>(), "", "", "");

            }
        });
    }

    /**
     * 获取收货地址
     */
    public void requestAddresses(){
        HashMap<String, Object> parm = new HashMap<>();
        parm.put("operate", "10");
        AddressRequests.sendRequest(this, new AddressListCallback(), 0, "address/get", parm, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
    /**
     * 加载收货地址
     * */
    private class AddressListCallback implements HttpGroup.FullCallback {
        @Override
        public void onEnd(DownloadInfo h) {
            try {
                // The reply text is read from getUrl() and parsed as a JSON object; a missing
                // success counts as false and a missing data as null, and the list is replaced
                // only when success is true and data is present.
                JSONObject obj = new JSONObject(h.getUrl());
                JSONArray value = obj.isNull("data") ? null : obj
                        .getJSONArray("data");
                boolean success = (obj.isNull("success")) ? false : obj
                        .getBoolean("success");
                if (success && value != null) {
                    Gson gson = new Gson();
                    ArrayList<AddressBean> ads = gson.fromJson(value.toString(),
                            new TypeToken<ArrayList<AddressBean>>() {
                            }.getType());
                    if (ads != null) {
                        addressList = ads;
                        uiHandler.obtainMessage(0).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(2).sendToTarget();;
                    }
                }

            } catch (JSONException e) {
                // A malformed reply is only logged and leaves the current list in place.
                e.printStackTrace();

            }
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {

        }
    }



    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Does nothing when the picker is null or no longer showing.
        if (addressPicker != null && addressPicker.isShowing()) {
            // Names are joined with single spaces and null levels are skipped: province A, city B,
            // null county, street D gives "A B D"; with a null province it starts with a space,
            // e.g. " B".
            StringBuffer address = new StringBuffer();
            if (province != null) {
                provinceId = province.id;
                address.append(province.name);
            }
            if (city != null) {
                cityId = city.id;
                address.append(" ").append(city.name);
            }
            if (county != null) {
                countyId = county.id;
                address.append(" ").append(county.name);
            }

            if (street != null) {
                townId = street.id;
                address.append(" ").append(street.name);
            }

            addressPicker.dismiss();
            Intent intent = new Intent();
            // The returned bean carries only the full address text and the four ids.
            AddressBean addressBean =new AddressBean();
            addressBean.setFullAddress(address.toString());
            addressBean.setProvinceId(provinceId);
            addressBean.setCityId(cityId);
            addressBean.setCountyId(countyId);
            addressBean.setTownId(townId);

            intent.putExtra("AddressBean",addressBean);
            setResult(RESULT_OK,intent);
            SessionUtils.saveAddress(addressBean);
            finish();

        }
    }
}
