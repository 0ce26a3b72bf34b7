/*
 * Lists the signed-in user's saved delivery addresses and lets the user choose one, or build a new
 * address from a province, city, county and street pick, and reports the choice through
 * OnAddressSelectedListener. onCreateView inflates the layout, then wires the header, the views
 * and the list, in that order. initList may start the address request. Its reply is parsed in
 * AddressResponseHandler and handed to the Handler as message 0, and the handler then swaps the
 * new list into the adapter. Both a tapped row and a finished region pick are saved with
 * SessionUtils.saveAddress before the listener is called. The back button only calls
 * OnCloseListener, and the fragment does not remove itself.
 */
package com.jd.toplife.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.toplife.R;
import com.jd.toplife.adapter.AreaDataProvider;
import com.jd.toplife.adapter.ShopCartAddressAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.request.AddressRequests;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's saved delivery addresses and opens the region picker; it is itself the picker's
 * callback, so a finished region pick lands in onAddressSelected(...) below.
 */
public class SearchAddressListFragement extends BaseFragment implements chihane.jdaddressselector.OnAddressSelectedListener {
    private View rootView;
    private TextView addressText;
    private ListView listView;
    /**
     * Null until a successful reply arrives. The adapter is first built with this value, so it
     * starts without reply data and gets the parsed list later through setAddresses.
     */
    private ArrayList<AddressBean> addressList;
    private ShopCartAddressAdapter adapter;
    private String currentAddressId;

    /**
     * Both callbacks are optional, and every use checks them for null first.
     */
    private OnAddressSelectedListener addressCallback;
    private OnCloseListener closeCallback;
    public void setOnAddressSelectedListener(OnAddressSelectedListener callback){
        this.addressCallback = callback;
    }

    public void setOnCloseListener(OnCloseListener callback){
        this.closeCallback = callback;
    }

    /**
     * A new dialog is created on each tap of the address text. onAddressSelected acts only while
     * this instance is showing.
     */
    private chihane.jdaddressselector.BottomDialog selector;
    /**
     * Region ids from the latest pick, kept in fields across picks. A level that arrives null
     * keeps the id from an earlier pick, while its name on the new bean stays unset.
     */
    private int provinceId;
    private int cityId;
    private int countyId;
    private int townId;

    public static SearchAddressListFragement newInstance(Bundle args) {
        SearchAddressListFragement fragment = new SearchAddressListFragement();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil2.log("BaseFragment: ","onCreateView()");
        // Inflated with no parent, so the XML root's layout_ attributes are not applied. initViews
        // must run before initList because initList uses the listView that initViews looks up.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_shop_car_addresslist,null);
        initHeader();
        initViews();
        initList();
        return rootView;
    }

    private void initHeader() {
        TextView title = (TextView) rootView.findViewById(R.id.title_toptitle);
        title.setText("配送至");
        rootView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(closeCallback != null) closeCallback.onClose();
            }
        });
    }

    private void initList() {
        // The request goes out only when the login helper reports both user info and A2. Otherwise
        // the list stays empty.
        if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
            requestAddressList();
        }
        // The adapter is built at once with the current, possibly null, list even while a request
        // is in flight. The reply later replaces the list through the handler.
        adapter = new ShopCartAddressAdapter(TLApp.getTLApp(), addressList, currentAddressId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AddressBean bean = (AddressBean) adapter.getItem(i);
                // Saving first means the session already holds the chosen address when the
                // listener runs.
                SessionUtils.saveAddress(bean);
                if(addressCallback!=null) addressCallback.onAddressPicked(bean);
            }
        });
    }

    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        addressText = (TextView) rootView.findViewById(R.id.address_text);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AreaDataProvider supplies the region levels, and this fragment receives the
                // finished pick.
                selector = new chihane.jdaddressselector.BottomDialog(getActivity());
                selector.setOnAddressSelectedListener(SearchAddressListFragement.this);
                selector.setAddressProvider(new AreaDataProvider(getActivity()));
                selector.show();
            }
        });
    }


    /**
     * Created with the looper of the thread that builds the fragment, so adapter updates run there
     * rather than in the network callback. Only message 0 changes anything.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://地址列表
                    adapter.setAddresses(addressList);
                    break;
            }

        }
    };

    /**
     * 获取收货地址列表
     */
    public void requestAddressList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "10");
        // The reply is delivered to AddressResponseHandler below.
        AddressRequests.sendRequest((BaseActivity)getActivity(), new AddressResponseHandler(), 0, "address/get", params, true);
    }

    private class AddressResponseHandler implements HttpGroup.FullCallback {

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                // The isNull checks treat a missing "data" as no data and a missing "success" as
                // false. In either case, or when the text is not valid JSON and the JSONException
                // is caught, the list is left unchanged.
                JSONObject obj = new JSONObject(info.getString());
                JSONArray data = obj.isNull("data") ? null : obj.getJSONArray("data");
                boolean success = obj.isNull("success") ? false : obj.getBoolean("success");
                if (success && data != null) {
                    // The TypeToken keeps the element type, so Gson builds AddressBean objects
                    // rather than maps. An empty array yields an empty list, which is still posted
                    // as message 0.
                    ArrayList<AddressBean> beans = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<AddressBean>>() {
                    }.getType());
                    if (beans != null) {
                        // Assigned before posting so the handler reads the new list.
                        addressList = beans;
                        handler.obtainMessage(0).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
        }

        @Override
        public void onReady() {
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Callbacks that arrive after the selector is dismissed or was never opened are ignored.
        if (selector != null && selector.isShowing()) {
            // Each level after the first is prefixed with one space. For example, province A, city
            // B, county C and no street give "A B C", and a null province with city B gives " B".
            StringBuffer sb = new StringBuffer();
            AddressBean addressBean = new AddressBean();
            if (province != null) {
                provinceId = province.id;
                sb.append(province.name);
                addressBean.setProvinceName(province.name);
            }

            if (city != null) {
                cityId = city.id;
                sb.append(" ").append(city.name);
                addressBean.setCityName(city.name);
            }

            if (county != null) {
                countyId = county.id;
                sb.append(" ").append(county.name);
                addressBean.setCountyName(county.name);
            }

            if (street != null) {
                townId = street.id;
                sb.append(" ").append(street.name);
                addressBean.setTownName(street.name);
            }
            // The dialog is closed first, and the bean is completed afterwards with the ids held
            // in the fields.
            selector.dismiss();
            addressBean.setFullAddress(sb.toString());
            addressBean.setProvinceId(provinceId);
            addressBean.setCityId(cityId);
            addressBean.setCountyId(countyId);
            addressBean.setTownId(townId);
            SessionUtils.saveAddress(addressBean);
            if(addressCallback!=null) addressCallback.onAddressPicked(addressBean);
        }
    }

    public interface OnAddressSelectedListener{
        void onAddressPicked(AddressBean bean);
    }

    public interface OnCloseListener{
        void onClose();
    }
}
