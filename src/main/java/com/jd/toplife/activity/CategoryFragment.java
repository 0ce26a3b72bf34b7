/*
 * Shows a vertical list of product categories with a layout animation, plus search and cart
 * buttons. onCreateView builds the RecyclerView and adapter, then requests the categories through
 * CategoryApi. On a response, the callback parses the data into categoryBean, refills the
 * categories list and posts message 1 so the handler refreshes the adapter and replays the
 * animation. If the request fails, the list is filled from the bundled Category.json asset
 * instead. The handler is also given to the adapter, and message 0 with a bundle of category ids
 * opens the goods list.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jd.app.TLApp;
import com.jd.common.http.HttpError;
import com.jd.common.http.HttpRequest;
import com.jd.common.http.HttpResponse;
import com.jd.common.http.JsonArrayWrapper;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CategoryAdapter;
import com.jd.toplife.api.CategoryApi;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.CategoryBean;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.view.category.AnimRecyclerView;
import com.jd.toplife.view.category.CateLayoutAnimationController;
import com.jd.toplife.view.category.CategoryItemDecoration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment {
    /**
     * Starts empty and is replaced only when a parse succeeds, so a failed load keeps the last
     * good data.
     */
    private CategoryBean categoryBean = new CategoryBean();
    /**
     * Handed to the adapter at creation and only ever cleared and refilled, never reassigned, so
     * the adapter and this fragment hold the same list.
     */
    private List<CategoryBean.Category> categories = new ArrayList<CategoryBean.Category>();

    private AnimRecyclerView recyclerView;
    private CategoryAdapter adapter;
    private View rootView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String cid1 = bundle.getString("cid1");
                        String cid2 = bundle.getString("cid2");
                        String cid2Name = bundle.getString("c2Name");
                        String cid3 = bundle.getString("fid");
                        // isDigitsOnly returns true for an empty string, hence the separate empty
                        // check. A cid2 of "123" opens the list, while "", null or "12a" does
                        // nothing.
                        if (!TextUtils.isEmpty(cid2) && TextUtils.isDigitsOnly(cid2)) {
                            // handle jump
                            GoodsListLauncher.startCategory(activity, cid1, cid2, cid2, cid3, cid2Name);
                        }
                    }
                    break;
                case 1: // render page
                    if (adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                        recyclerView.startLayoutAnimation(); // run layout animation when data added
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category, null);
        setCartLoaded(true);
        // The adapter must exist before the request is sent, because both the success path and the
        // asset fallback notify it.
        initRecyclerView();
        initTopButtons();
        CategoryApi.requestCategories((BaseActivity) getActivity(), new CategoryDataCallback(), 1); // load category
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // run layout animation when page resume
        recyclerView.startLayoutAnimation();
    }

    /**
     * bind views and set adapters
     */
    private void initRecyclerView() {
        recyclerView = (AnimRecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(TLApp.getAppContext()));
        // The adapter receives this fragment's handler, which gives it a way to post messages such
        // as message 0.
        adapter = new CategoryAdapter(TLApp.getAppContext(), categoryBean, categories, handler);
        recyclerView.setAdapter(adapter);

        Animation animation = AnimationUtils.loadAnimation(TLApp.getAppContext(), R.anim.cate_item_slide);
        CateLayoutAnimationController controller = new CateLayoutAnimationController(animation);
        // The controller is attached once here; every later startLayoutAnimation call replays this
        // same animation.
        controller.setOrder(CateLayoutAnimationController.ORDER_REVERSE);
        controller.setDelay(-0.3f);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.addItemDecoration(new CategoryItemDecoration(TLApp.getAppContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a positive dy, meaning the list scrolled toward later items, replays the
                // animation; upward scrolls and a dy of zero do not.
                if (dy > 0) {
                    if (recyclerView != null) {
                        recyclerView.startLayoutAnimation(); // run layout animation when scroll down
                    }
                }
            }
        });
    }

    private void initTopButtons() {
        rootView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|5", "", "", new HashMap<String, String>(), "", "", "");
                // The search screen opens only while the host activity is attached and not
                // finishing; the tracking event is sent either way.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.shoppingcart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|4", "", "", new HashMap<String, String>(), "", "", "");
                ShoppingCartActivity.launch((BaseActivity) getActivity());
            }
        });
    }

    /**
     * Reads an asset as one string by joining lines without separators, so a file with the lines
     * "[" and "]" yields "[]". Any read error returns an empty string.
     */
    public String readAssetFile(String fileName) {
        String result = "";
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            isr = new InputStreamReader(getResources().getAssets().open(fileName));
            bufferedReader = new BufferedReader(isr);
            String line;
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void loadCategories() {
        // An empty or malformed asset makes the JSONArray constructor throw. The exception is
        // caught, and categoryBean keeps its previous value.
        String responseString = readAssetFile("Category.json");
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            JsonArrayWrapper categoryData = new JsonArrayWrapper(jsonArray);
            categoryBean = new CategoryBean(categoryData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is cleared first, so calling this after a prior load replaces the entries.
        categories.clear();
        categories.addAll(categoryBean.getList());
        // Unlike the success path, the adapter is notified directly here rather than through the
        // handler, and no layout animation is started.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has created recyclerView, so the null check is
        // needed.
        if (isVisibleToUser) {
            if (recyclerView != null) {
                recyclerView.startLayoutAnimation(); // run layout animation when page is visible
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The animation is replayed when the fragment becomes hidden, not when it is shown again.
        if (hidden) {
            if (recyclerView != null) {
                recyclerView.startLayoutAnimation(); // run layout animation when page is hidden
            }
        }
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        MaTracker.trackPageSimple(this, "0004", toString(), "", "");
    }

    /**
     * get categories from remote server
     */
    private class CategoryDataCallback implements HttpRequest.Listener {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(HttpResponse httpResponse) {
            try {
                JSONObject jsonObject = new JSONObject(httpResponse.getString());
                JSONArray jsonArray = null;
                boolean isSuccess;
                // A missing or null "data" gives no array, and a missing or null "success" counts
                // as failure.
                if (jsonObject.isNull("data")) {
                    jsonArray = null;
                } else {
                    jsonArray = jsonObject.getJSONArray("data");
                }
                if (jsonObject.isNull("success")) {
                    isSuccess = false;
                } else {
                    isSuccess = jsonObject.getBoolean("success");
                }
                // Only success true together with an array replaces the bean:
                // {"success":true,"data":[...]} does, while {"success":false,"data":[...]} keeps
                // the old one.
                if (isSuccess) {
                    if (jsonArray != null) {
                        JsonArrayWrapper categoryData = new JsonArrayWrapper(jsonArray);
                        categoryBean = new CategoryBean(categoryData);
                    }
                }
            } catch (JSONException e) {
                // A non-array "data", a non-boolean "success" or a malformed body also lands here,
                // leaving categoryBean unchanged.
                e.printStackTrace();
            }
            // Runs even after a failure or a parse error, refilling the list from the previous
            // bean; with the initial empty bean the list stays empty.
            categories.clear();
            categories.addAll(categoryBean.getList());
            // The handler refreshes the adapter and replays the animation on the handler's thread.
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onError(HttpError error) {
            // Any request error falls back to the bundled Category.json asset.
            loadCategories();
        }

    }
}
