/*
 * Shows a shop's product categories in a list. onCreate reads the shop id, vendor id and hotwords
 * from the launching intent, wires the back and search views, then requests the categories for the
 * vendor id. The reply reaches CategoryLoadListener.onEnd, which parses each element of the JSON
 * data array into a ShopCatBean with Gson, appends them to the shared categories list and posts
 * message 0 to handler. The handler then builds a ShopCategoryAdapter over that list and attaches
 * it to the recycler view, so the list is filled only after a reply has been parsed.
 */
package com.jd.toplife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ShopCategoryAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ShopCatBean;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.view.category.AnimRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCategoryActivity extends BaseActivity {
    private String shopId, venderId, venderHotwords;
    private AnimRecyclerView recyclerView;
    private TextView searchView;

    private ShopCategoryAdapter adapter;
    /**
     * The network callback appends to this list, and each adapter is built over this same list
     * object. It starts empty and is never cleared here, so every parsed reply adds to what is
     * already there.
     */
    private List<ShopCatBean> categories = new ArrayList<ShopCatBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category);
        trackPage = "0051";

        // If an extra is absent, getStringExtra returns null, and that null is passed on to the
        // search screen and the category request.
        if (getIntent() != null) {
            shopId = getIntent().getStringExtra("shopId");
            venderId = getIntent().getStringExtra("venderId");
            venderHotwords = getIntent().getStringExtra("venderHotwords");
            trackKey3 = venderId;
            trackKey1 = shopId;
        }
        // The layout manager must be set before the handler attaches an adapter. The request is
        // sent last, so recyclerView and searchView already exist when a reply is handled.
        initRecyclerView();
        initViews();
        ProductRequests.requestShopCategory(this, new CategoryLoadListener(), venderId);
    }

    private void initRecyclerView() {
        recyclerView = (AnimRecyclerView) findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initViews() {
        findViewById(R.id.back_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView = (TextView) findViewById(R.id.search_text);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the shop and vendor values read from the intent to SearchActivity.
                SearchActivity.startWithShop(ShopCategoryActivity.this, shopId, venderId, venderHotwords);
            }
        });
    }

    /**
     * Runs on the thread that created the activity, so the network callback can hand UI work off
     * to it. Message 0 means categories has been updated. Each message builds a fresh adapter that
     * replaces any earlier one, and the handler passes itself to the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter = new ShopCategoryAdapter(ShopCategoryActivity.this,categories, handler, shopId ,venderId);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    private class CategoryLoadListener implements HttpGroup.FullCallback {

        @Override
        public void onEnd(DownloadInfo downloadInfo) {
            // The JSON text is taken from getUrl() of the download info and parsed as one object.
            String result = downloadInfo.getUrl();
            try {
                List<ShopCatBean> catInfos =new ArrayList<ShopCatBean>();
                JSONObject jsMain = new JSONObject(result);
                // A missing or null data field gives null, and a missing success field counts as
                // false. For example, {"success":true,"data":[]} yields no categories because the
                // length test fails.
                JSONArray jsData = jsMain.isNull("data") ? null : jsMain.getJSONArray("data");
                boolean boolSuccess = !jsMain.isNull("success") && jsMain.getBoolean("success");
                if (boolSuccess && jsData != null && jsData.length() > 0) {
                    for (int i = 0; i < jsData.length(); i++) {
                        JSONObject jsonObject = jsData.getJSONObject(i);
                        // Each array element is serialised back to text and mapped to a
                        // ShopCatBean by Gson through a TypeToken.
                        Gson gson = new Gson();
                        Type bean = new TypeToken<ShopCatBean>() {
                        }.getType();
                        ShopCatBean infos = gson.fromJson(jsonObject.toString(), bean);
                        catInfos.add(infos);
                    }
                }
                // Message 0 is sent even when nothing was parsed, so an unsuccessful reply still
                // leads to an adapter over the existing, possibly empty, list.
                categories.addAll(catInfos);
                handler.obtainMessage(0).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReady() {

        }

        /**
         * Errors and the ready event are ignored, so a failed request leaves the list without an
         * adapter.
         */
        @Override
        public void onError(HttpError error) {

        }
    }
}
