/*
 * Shows the user's delivery addresses in a list and reloads them from the server each time the
 * fragment resumes, with an optional tip header above the list. initViews reads a title,
 * right-button text and a type from the arguments, builds the adapter and wires the add-address
 * link to NewAddressActivity. onResume starts both requests. AddressListCallback parses the
 * address reply, stores it in addressList and posts message 0, and the handler then refills the
 * adapter from that field. The tip callback splits the first tip's text at its first colon into a
 * title and a body.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.activity.NewAddressActivity;
import com.jd.toplife.adapter.AddressListAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.TipBean;
import com.jd.toplife.request.AddressRequests;
import com.jd.toplife.request.TipApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址（增）
 */
public class AddressListFragement extends BaseFragment implements View.OnClickListener {

    /**
     * Built once in initViews from whatever addressList holds at that moment; later refills go
     * through the handler.
     */
    private AddressListAdapter addressAdapter;
    private ListView listView;
    private TextView emptyView;
    private TextView addAddressView;
    /**
     * Set only by AddressListCallback to a non-empty parsed list, and always assigned before
     * message 0 is posted, because the handler reads this field.
     */
    public ArrayList<AddressBean> addressList;
    public String sourceActivity;
    /**
     * Read only in initViews, so it must be set before the view is created to hide the add-address
     * link.
     */
    private boolean hideAddress = false;
    private ViewGroup tipContainer;
    private TextView tipTitleView;
    private TextView tipContentView;
    private View tipCloseView;

    /**
     * Handed to the adapter at construction and never called by this class; it is null when the
     * no-argument constructor or newInstance is used.
     */
    private OnAddressSelectListener addressSelectListener;

    public AddressListFragement() {
    }

    /**
     * A fragment that the system recreates goes through the no-argument constructor, so a listener
     * passed here is lost in that case.
     */
    @SuppressLint("ValidFragment")
    public AddressListFragement(OnAddressSelectListener listener){
        addressSelectListener = listener;
    }

    /**
     * initViews reads the keys "title", "rightButton" and "type" from this bundle.
     */
    public static AddressListFragement newInstance(Bundle bundle) {
        AddressListFragement fragement = new AddressListFragement();
        fragement.setArguments(bundle);
        return fragement;
    }

    public void setHideAddress(boolean hideAddress){
        this.hideAddress = hideAddress;
    }

    public boolean getHideAddress(){
        return this.hideAddress;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil2.log("BaseFragment: ", "onCreateView()");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_address_list, null);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        String title;
        String rightStr;
        // Defaults to 0 when there are no arguments; only the value 1 turns selection off below.
        int type = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            rightStr = bundle.getString("rightButton");
            type = bundle.getInt("type");
            ((TextView) view.findViewById(R.id.navigation_content_tv)).setText(title);
            // Because INVISIBLE is passed, setRightButton hides the button and skips the text and
            // background, so any non-empty rightButton value only hides it.
            if (!TextUtils.isEmpty(rightStr)) {
                setRightButton(View.INVISIBLE, R.color.transparent_background, rightStr, view);
            }
        }
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.address_empty_tv);
        addAddressView = (TextView) view.findViewById(R.id.address_text);
        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the launch when the fragment is detached or the host is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), NewAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        addressAdapter = new AddressListAdapter(addressList, this, addressSelectListener);
        // For example, type 1 gives setSelectable(false), while 0 or any other value gives true.
        addressAdapter.setSelectable(type != 1);
        listView.setAdapter(addressAdapter);
        addressAdapter.setEditMode(true);

        // Assumes the fragment is attached here, since getActivity() is dereferenced without a
        // check.
        Intent intent = getActivity().getIntent();
        if(intent != null){
            sourceActivity = intent.getStringExtra("fromActivity");
        }

        if(hideAddress){
            addAddressView.setVisibility(View.GONE);
        }
    }

    /**
     * Request id 1 with operate "10" goes to "address/get", and AddressListCallback handles the
     * reply.
     */
    public void loadAddresses() {
        HashMap<String, Object> getParams = new HashMap<String, Object>();
        getParams.put("operate", "10");
        AddressRequests.sendRequest((BaseActivity) getActivity(), new AddressListCallback(), 1, "address/get", getParams, true);
    }

    @Override
    public void onClick(View v) {
        // With no cases, clicks on the right button do nothing.
        switch (v.getId()) {
        }
    }

    public void setRightButton(int visibility, int backgroundResId, String title, View contentView) {
        Button button = (Button) contentView.findViewById(R.id.navigation_right_btn);
        if (null != button) {
            // GONE is mapped to INVISIBLE, so the button keeps its space in the layout.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
                // Zero or a negative id keeps the button's current background.
                if (backgroundResId > 0) {
                    button.setBackgroundResource(backgroundResId);
                }
                button.setText(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes an address added in NewAddressActivity appear when the
        // user returns.
        loadAddresses();
        loadTipHeader();
        PrefUtils.putBoolean("isloadAddress",false);
    }

    /**
     * Kept between loads so that a repeat load removes the old header first; without it, each
     * resume would stack another tip.
     */
    View tipHeaderView = null;
    private void loadTipHeader(){
        TipApi.Companion.getTip((BaseActivity) getActivity(), 4, new HttpGroup.FullCallback() {
            @Override
            public void onEnd(DownloadInfo downloadInfo) {
                Gson gson = new Gson();
                // The response body is read from getUrl() and parsed as a TipBean, and only its
                // first entry is used.
                TipBean  tipBean = gson.fromJson(downloadInfo.getUrl(), TipBean.class);
                if(tipBean != null && tipBean.getData() != null && tipBean.getData().size()>0) {
                    TipBean.TipVO tip =  tipBean.getData().get(0);
                    // The static TLApp.showAddressTip flag gates the tip for the whole process, so
                    // once it is closed the tip stays hidden on later resumes.
                    if(!TextUtils.isEmpty(tip.getContent())
                            && TLApp.showAddressTip)
                    {
                        if(tipHeaderView != null)
                        {
                            listView.removeHeaderView(tipHeaderView);
                        }
                        tipHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.address_list_hint, null);
                        tipContainer = (ViewGroup) tipHeaderView.findViewById(R.id.tip_content);
                        tipTitleView = (TextView)tipHeaderView.findViewById(R.id.tip_tv1);
                        tipContentView = (TextView)tipHeaderView.findViewById(R.id.tip_tv2);
                        tipCloseView = tipHeaderView.findViewById(R.id.tip_close);
                        tipCloseView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the flag stops later loads from adding the header
                                // again.
                                TLApp.showAddressTip = false;
                                tipContainer.setVisibility(View.GONE);
                                listView.removeHeaderView(tipHeaderView);
                            }
                        });

                        tipContainer.setVisibility(View.VISIBLE);
                        // The ASCII colon is tried first, then the full-width one; for "Note:
                        // text", idx is 4, so the title is "Note:" and the body is " text".
                        int idx = tip.getContent().indexOf(":");
                        if(idx == -1)
                            idx = tip.getContent().indexOf("：");
                        if(idx == -1){
                            tipTitleView.setText("");
                            tipContentView.setText(tip.getContent());
                        }else{
                            tipTitleView.setText(tip.getContent().subSequence(0, idx + 1));
                            tipContentView.setText(tip.getContent().subSequence(idx+1, tip.getContent().length()));
                        }
                        listView.addHeaderView(tipHeaderView);
                    }
                }
            }
            // The readiness and error callbacks are empty, so a failed tip request leaves any
            // current header as it is.
            @Override
            public void onReady () {

            }

            @Override
            public void onError (HttpError httpError){

            }
        });
    }
    /**
     * 收货地址列表获取返回监听器
     */
    private class AddressListCallback implements HttpGroup.FullCallback {
        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {
        }

        @Override
        public void onEnd(DownloadInfo info) {

            try {
                // The reply body comes from getUrl() and must be a JSON object with "data" and
                // "success" fields.
                JSONObject response = new JSONObject(info.getUrl());
                JSONArray data = null;
                if (!response.isNull("data")) {
                    data = response.getJSONArray("data");
                }
                // A missing or null "success" counts as failure; on failure or missing data
                // nothing changes and the old rows stay.
                boolean isSuccess = false;
                if (!response.isNull("success")) {
                    isSuccess = response.getBoolean("success");
                }

                if (isSuccess && data != null) {
                    Gson gson = new Gson();
                    ArrayList<AddressBean> addressBeans = gson.fromJson(data.toString(), new TypeToken<ArrayList<AddressBean>>() {
                    }.getType());
                    // An empty list shows the empty view, and message 2 has no case in the
                    // handler, so the adapter keeps its old rows behind the hidden list.
                    if (addressBeans != null && !addressBeans.isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        addressList = addressBeans;
                        // The adapter is not touched here; message 0 makes the handler copy
                        // addressList into it.
                        handler.obtainMessage(0).sendToTarget();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the views stay as they were.
                e.printStackTrace();
            }
        }

    }

    /**
     * Only message 0 does anything, and returning true marks every message as handled, including
     * 2.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Clearing before setting keeps rows from a previous load from mixing with the
                    // new list.
                    addressAdapter.clearAddresses();
                    addressAdapter.setAddresses(addressList);
                    addressAdapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    /**
     * Implemented by the host and passed in through the constructor.
     */
    public interface OnAddressSelectListener{
        void onAddressSelected(AddressBean bean);
    }
}
