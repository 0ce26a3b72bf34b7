/*
 * Base for the app's fragments, keeping a typed reference to the hosting BaseActivity,
 * page-tracking fields and a flag that opts a fragment into cart badge updates. onResume and
 * refresh update the badge through CartRequests when cartLoaded is set and the view and activity
 * can still be used, and refresh first waits one second. onResume and onPause also forward to
 * MaTracker, as the host activity does.
 */
package com.jd.toplife.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextView;

import com.boredream.bdcodehelper.fragment.BoreBaseFragment;
import com.jd.toplife.R;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.cart.CartBadgeUpdater;
import com.jd.toplife.utils.MaTracker;

public abstract class BaseFragment extends BoreBaseFragment {

    protected String simpleName;
    /**
     * Set in onAttach and again in onCreate by casting, so the host must be a BaseActivity or
     * attaching throws ClassCastException.
     */
    protected BaseActivity activity;

    /**
     * Off by default; a subclass turns it on with setCartLoaded to have its badge refreshed.
     */
    private boolean cartLoaded = false;

    // 当前fragment对应的pageId
    public String pageName = null;

    // 当前页面对应的可视状态
    public boolean pageVisible = true;

    public boolean isPageVisible() {
        return pageVisible;
    }

    public String getPageName() {
        return pageName;
    }

    // 当前页面的pv是否已发送，及其页面参数
    protected boolean pageTracked = false;
    protected String pageParam = null;

    public boolean isPageTracked() {
        return pageTracked;
    }

    public String getPageParam() {
        return pageParam;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleName = this.getClass().getSimpleName();
        activity = (BaseActivity) getActivity();

        Log.d("BaseFragment", "onCreate..." + this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("BaseFragment", "onHiddenChanged..." + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("BaseFragment", "onStop..." + this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("BaseFragment", "onResume..." + this);

        MaTracker.onResume(getContext());
        // The refresh is skipped when there is no view yet, badge updates are off, or the host is
        // gone or finishing. A layout without the badge view is skipped too.
        if (getView() != null && isCartLoaded()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                TextView mProductCartNum = (TextView) getView().findViewById(R.id.product_cart_num_tv);
                if (mProductCartNum != null) {
                    CartRequests.clearCart((BaseActivity) getActivity(), new CartBadgeUpdater(mProductCartNum));
                }
            }
        }
    }

    public void refreshCartBadge() {
        // Unlike onResume, this checks neither getView nor cartLoaded, so callers need the view to
        // exist.
        TextView mProductCartNum = (TextView) getView().findViewById(R.id.product_cart_num_tv);
        if (mProductCartNum != null) {
            CartRequests.clearCart((BaseActivity) getActivity(), new CartBadgeUpdater(mProductCartNum));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("BaseFragment", "onPause..." + this);
        MaTracker.onPause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected void refresh() {
        super.refresh();
        Log.d("BaseFragment", "refreshFragment..." + this);
        // 延迟1秒刷新购物车角标
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && isCartLoaded()) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        TextView mProductCartNum = (TextView) getView().findViewById(R.id.product_cart_num_tv);
                        CartRequests.clearCart((BaseActivity) getActivity(), new CartBadgeUpdater(mProductCartNum));
                    }
                }
            }
        }, 1000);

    }

    public void setCartLoaded(boolean cartLoaded) {
        this.cartLoaded = cartLoaded;
    }

    public boolean isCartLoaded() {
        return cartLoaded;
    }


}
