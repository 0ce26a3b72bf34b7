/*
 * Shows the product category list: onCreateView sets up an animated RecyclerView and requests all
 * categories, and CategoryLoadListener rebuilds the categories list from the reply or, on a
 * request error, from the bundled Category.json asset. The adapter and this fragment share that
 * list and talk back through handler: message 1 refreshes the list and replays the layout
 * animation, while message 0 carries a tapped second-level category whose goods list is then
 * opened. The cart button ignores repeat taps within one second.
 */
package com.jd.toplife.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.jd.app.TLApp;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.DnsResponseArray;
import com.jd.toplife.R;
import com.jd.toplife.activity.SearchActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.adapter.CategoryAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.CategoryBean;
import com.jd.toplife.request.CategoryRequests;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.view.category.AnimRecyclerView;
import com.jd.toplife.view.category.CategoryItemDecoration;
import com.jd.toplife.view.category.CateLayoutAnimationController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class CategoryFragmentOld extends BaseFragment {

    private View rootView;
    private AnimRecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Starts as an empty bean, so getList has something to return if both the request and the
     * asset fail.
     */
    private CategoryBean categoryBean = new CategoryBean();
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<CategoryBean.Category> categories = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds the fragment.
     */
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
                        String c2Name = bundle.getString("c2Name");
                        String fid = bundle.getString("fid");
                        // isEmpty is checked first because isDigitsOnly returns true for an empty
                        // string; for example "123" opens the goods list while "12a" is ignored.
                        if (!TextUtils.isEmpty(cid2) && TextUtils.isDigitsOnly(cid2)) {
                            GoodsListLauncher.startCategory(activity, cid1, cid2, cid2, fid, c2Name);
                        }
                    }
                    break;

                case 1:
                    // Guards against a reply arriving before onCreateView has built the adapter
                    // and list.
                    if (adapter != null && recyclerView != null) {
                        adapter.notifyDataSetChanged();
                        recyclerView.startLayoutAnimation();
                    }
                    break;
            }
        }
    };
    /**
     * Elapsed-realtime of the last accepted cart tap; starting at zero lets the first tap through.
     */
    private long lastCartClickTime = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout_ attributes are not
        // applied.
        rootView = inflater.inflate(R.layout.category, null);
        setCartLoaded(true);
        initRecyclerView();
        initClickListeners();
        // The request is sent only after initRecyclerView, so the adapter exists by the time a
        // reply can trigger a refresh.
        CategoryRequests.requestAllCategories((BaseActivity) getActivity(), new CategoryLoadListener(), 1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.startLayoutAnimation();
    }

    private void initRecyclerView() {
        recyclerView = (AnimRecyclerView) rootView.findViewById(R.id.category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TLApp.getTLApp());
        recyclerView.setLayoutManager(layoutManager);
        // The application context is used rather than the activity, and handler is passed so item
        // taps come back as message 0.
        adapter = new CategoryAdapter(TLApp.getTLApp(), categoryBean, categories, handler);
        recyclerView.setAdapter(adapter);
        Animation animation = AnimationUtils.loadAnimation(TLApp.getTLApp(), R.anim.cate_item_slide);
        LayoutAnimationController layoutAnimationController = new CateLayoutAnimationController(animation);
        // Reverse order starts the animation from the last child and works back to the first.
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        layoutAnimationController.setDelay(-0.3f);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.addItemDecoration(new CategoryItemDecoration(TLApp.getTLApp(), LinearLayoutManager.VERTICAL));
    }


    private void initClickListeners() {
        // 搜索按钮点击
        rootView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the activity check, so it is recorded even when no
                // search screen opens.
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|5", "", "", new HashMap<String, String>(), "", "", "");

                // Skips navigation when the fragment is detached or its activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }

            }
        });

        // 购物车按钮点击
        rootView.findViewById(R.id.shoppingcart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // elapsedRealtime is not moved by wall-clock changes; taps at 5000 and 5600 ms
                // differ by 600 and the second is ignored, while a tap at 6100 differs by 1100
                // from 5000 and is accepted.
                if (now - lastCartClickTime < 1000L) {
                    return;  // 一秒内，重复点击无效
                }
                lastCartClickTime = now;

                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|4", "", "", new HashMap<String, String>(), "", "", "");

                ShoppingCartActivity.launch((BaseActivity) getActivity());
            }
        });

    }

    /**
     * 从assets中读取json字符串
     *
     * @param fileName json文件名
     * @return 文件内容，读取失败时为空串
     */
    public String readAssetFile(String fileName) {
        // Lines are joined without their line breaks, which JSON parsing tolerates.
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String result = "";
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void loadCategories() {
        // An empty result makes new JSONArray throw, which is caught and leaves categoryBean as it
        // was.
        String categoryJson = readAssetFile("Category.json");
        try {
            JSONArray jsonArray = new JSONArray(categoryJson);
            DnsResponseArray responseArray = new DnsResponseArray(jsonArray);
            categoryBean = new CategoryBean(responseArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries replace the list, so each call shows the bean's list once.
        categories.clear();
        categories.addAll(categoryBean.getList());
        // Unlike onEnd, this refresh goes straight to the adapter rather than through handler, so
        // no layout animation is replayed here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the category request result: onEnd keeps new data only from a successful reply, and
     * onError falls back to the asset copy.
     */
    private class CategoryLoadListener implements HttpGroup.FullCallback {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            String jsonStr = info.getUrl();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsonObject.isNull("data") ? null : jsonObject.getJSONArray("data");
                // A reply counts only when "success" is present and true and "data" is a non-null
                // array; for example {"success":false,"data":[]} leaves categoryBean as it was.
                boolean success = !jsonObject.isNull("success") && jsonObject.getBoolean("success");
                if (success && jsonArray != null) {
                    DnsResponseArray responseArray = new DnsResponseArray(jsonArray);
                    categoryBean = new CategoryBean(responseArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even after a failed parse, replacing the list with whatever categoryBean already holds.
            categories.clear();
            categories.addAll(categoryBean.getList());
            // The adapter refresh and animation go through handler message 1 rather than being
            // called here.
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onError(HttpError error) {
            // 请求失败时使用 assets 中的分类数据
            loadCategories();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays the layout animation when the page becomes visible; the null check covers calls
        // that arrive before onCreateView.
        if (isVisibleToUser) {
            if (recyclerView != null) {
                recyclerView.startLayoutAnimation();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (recyclerView != null) {
                recyclerView.startLayoutAnimation();
            }
        }
    }

    // 分类页 PV
    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Records a page view with MaTracker each time the page becomes visible, using this
        // fragment's toString as an identifier.
        MaTracker.trackPageSimple(this,"0004",this.toString(),"","");
    }

}
