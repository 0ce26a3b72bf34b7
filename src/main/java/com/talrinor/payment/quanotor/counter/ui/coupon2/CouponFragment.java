/*
 * Coupon selection screen that implements View2 and forwards all choices to its presenter. The
 * presenter attaches itself by calling setPresenter when it is constructed with this fragment.
 * onCreateView only binds the title bar and the list. Each onResume calls presenter.onUpdate,
 * which sets up the title bar and installs a fresh adapter, and then refreshes the list. The title
 * back button and the system back both call syncSelection before leaving. The title's right button
 * takes the "no coupon" path. Analytics events record screen start and end and each click.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class CouponFragment extends PayBaseFragment implements CouponContract.View2 {

    private CouponContract.Presenter presenter;
    private ListView listView;
    private CPTitleBar titleBar;
    private CouponAdapter adapter;
    /**
     * description: 监听优惠卷列表项点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The item can be null when the list is empty; the event is then skipped, but the
            // presenter is still called.
            Coupon coupon = (Coupon)parent.getAdapter().getItem(position);
            if(coupon != null){
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT3", coupon.pid);
            }
            if (presenter != null) {
                presenter.onCouponSelected(coupon);
            }
        }
    };

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCoupons(@NonNull List<Coupon> list, Coupon selectedCoupon) {
        // 显示list
        adapter = new CouponAdapter(activity, list, selectedCoupon);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean checkInput(String token) {
        // Used by the presenters' ResultHandler.onStart with a null token to show the progress
        // dialog.
        return showProgress(token);
    }

    @Override
    public boolean isValid() {
        // Returns false once the fragment is detached, so presenter callbacks skip UI updates
        // after the screen is gone.
        return isAdded();//当前fragment是否添加到activity
    }

    @Override
    public CPActivity getHostActivity() {
        return getAttachedActivity();
    }

    @Override
    public void backToPayment() {
        activity.backToFragment();
    }

    /**
     * description: 设置标题栏
     */
    @Override
    public void setupTitleBar() {
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_coupon_title));
        titleBar.getTitleRightBtn().setText(activity.getResources().getString(R.string.jdpay_pay_coupon_title_nouse));
        titleBar.getTitleRightBtn().setTextColor(activity.getResources().getColor(R.color.pay_txt_link));

        // An empty url is passed along with the local back icon.
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // 返回按钮添加监听
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT1");
                if (presenter != null) {
                    // The selection is synced before leaving, so the shared state holds the plan
                    // chosen on this screen.
                    presenter.syncSelection();
                }
                activity.onBackPressed();
            }
        });
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT2");
                if (presenter != null) {
                    // The right button sends a placeholder coupon request through the presenter
                    // instead of picking a list item.
                    presenter.onNoCouponSelected();
                }
            }
        });
        activity.setTitleBar(titleBar);
    }


    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * description: onCreateView 里只做界面的生成和控件的绑定
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // titleBar and listView must be bound here, because setupTitleBar and showCoupons use them
        // from onResume.
        View view = inflater.inflate(R.layout.jdpay_pay_coupon_fragment, container, false);
        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_pay_coupon_title);
        listView = (ListView) view.findViewById(R.id.jdpay_pay_coupon_listview);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("WHITE_BAR_DISCOUNT_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("WHITE_BAR_DISCOUNT_START");
        if (presenter != null) {
            presenter.onUpdate();
        }
        // Refreshes after onUpdate; the adapter is still null if the presenter had nothing to
        // show.
        refreshList();
    }

    @Override
    protected boolean handleBackPress() {
        // The system back path syncs the selection in the same way as the title bar back button.
        if (presenter != null) {
            presenter.syncSelection();
        }
        return super.handleBackPress();
    }

}
