/*
 * Shows brands in a three-column animated grid and opens a shop when a brand is tapped.
 * onCreateView inflates the layout, sets up the views and adapter, and requests the brand list.
 * BrandListCallback parses the reply, refills the shared brands list in place and posts a message
 * to the handler. The handler then refreshes the adapter and replays the grid animation. The
 * animation also replays when the page becomes visible or hidden.
 */
package com.jd.toplife.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.LogUtil2;
import com.jd.toplife.R;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.request.ActivityRequests;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.view.category.BrandRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment {

    private View rootView;
    private TextView titleView;
    private ImageButton backButton;
    private BrandRecyclerView brandRecyclerView;
    private BrandAdapter brandAdapter;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<BrandData.BrandItem> brands = new ArrayList<>();
    private BrandData brandData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout params from XML are not applied.
        rootView = inflater.inflate(R.layout.brand,null);
        initViews();
        // The argument 1 is passed to requestBrandList as it stands, and the result is delivered
        // to BrandListCallback.
        ActivityRequests.requestBrandList((BaseActivity) getActivity(), new BrandListCallback(),1);
        return rootView;
    }

    private void initViews() {
        backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
        // The back button is hidden on this page; only the title is shown.
        backButton.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.tv_channel_name);
        titleView.setText("品  牌");
        brandRecyclerView = (BrandRecyclerView) rootView.findViewById(R.id.gridviews);
        // Three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(TLApp.getTLApp(), 3);
        brandRecyclerView.setLayoutManager(layoutManager);
        brandAdapter = new BrandAdapter(TLApp.getTLApp(), brands, handler);
        brandRecyclerView.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new BrandAdapter.OnBrandClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The position indexes brands directly, and the vender id is turned into a
                    // String by concatenating it with "".
                    ShopActivity.launch((BaseActivity) getActivity(), brands.get(position).getVenderId() + "");
                }
            }
        });

        // The layout animation is set once here and replayed through startLayoutAnimation.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(TLApp.getTLApp(), R.anim.shop_category_item_anim);
        brandRecyclerView.setLayoutAnimation(controller);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the replay when setUserVisibleHint runs before onCreateView has
        // built the views.
        if (isVisibleToUser && brandRecyclerView != null) {
            brandRecyclerView.startLayoutAnimation();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil2.info("dev", "hidden: " + hidden);
        // The animation replays when the fragment becomes hidden, not when it is shown.
        if (hidden && brandRecyclerView != null) {
            brandRecyclerView.startLayoutAnimation();
        }
    }

    private class BrandListCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
            boolean flag = false;
            try {
                // The JSON text is read from info.getUrl().
                JsonObjectWrapper jo = new JsonObjectWrapper(new JSONObject(info.getUrl()));
                if (jo != null) {
                    // When "success" is missing or null, flag stays false and neither the list nor
                    // the view changes.
                    flag = (!jo.isNull("success")) ? jo.getBooleanOrNull("success") : false;
                    if (flag) {
                        DnsResponseArray ja = jo.getJSONArrayOrNull("data");
                        brandData = new BrandData(ja);
                        if (brandData != null) {
                            List<BrandData.BrandItem> brandItems = brandData.getBrandItems();
                            // When the parsed items are null, the old list is kept, but the
                            // handler still refreshes the grid.
                            if (brandItems != null) {
                                brands.clear();
                                brands.addAll(brandItems);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only printed; the list is left as it was and no message is
                // sent.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
            // Message 2 reaches the same handler, which does not check what, so an error also
            // refreshes the grid and replays the animation.
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * The handler is tied to the looper of the thread that creates the fragment. It handles
     * message 0 and message 2 the same way and ignores messages that arrive before the adapter
     * exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (brandAdapter != null) {
                brandAdapter.notifyDataSetChanged();
                brandRecyclerView.startLayoutAnimation();
            }
        }
    };

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // Sends a page-view event with page code "0010" and this fragment's toString() as its
        // name.
        MaTracker.trackPageSimple(this, "0010", toString(), "", "");
    }
}
