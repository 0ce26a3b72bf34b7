/*
 * Builds the service section of the filter dialog: three fixed delivery options shown as grid
 * buttons, and a delivery address that opens an address picker when its text or icon is tapped.
 * The picker is placed in the dialog's own container through the child fragment manager; picking
 * an address updates the shown text, the hosting GoodsListActivity and the area string in the
 * input parameters, then removes the picker. Closing the picker removes it the same way.
 */
package com.jd.toplife.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.adapter.FilterButtonAdapter;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.fragment.SearchAddressListFragement;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.widget.WrapGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceFilter extends BaseFilterComponent {
    private LinearLayout serviceLayout;
    private TextView serviceText;
    private WrapGridView serviceGridView;
    private View container;
    private View filterContainer;
    private TextView deliveryText;
    private ImageView deliveryIcon;
    private TextView deliveryAddress;

    public ServiceFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {
        container = view.findViewById(R.id.container);
        filterContainer = view.findViewById(R.id.filter_container);
        serviceLayout = view.findViewById(R.id.service_layout);
        serviceText = view.findViewById(R.id.service_text);
        serviceText.getPaint().setFakeBoldText(true);
        deliveryText = (TextView) view.findViewById(R.id.peisong_text);
        deliveryAddress = (TextView) view.findViewById(R.id.peisong_address);
        deliveryIcon = (ImageView) view.findViewById(R.id.peison_icon);
        serviceGridView = view.findViewById(R.id.service_gridview);
        deliveryIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddressDialog();
            }
        });
        deliveryAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddressDialog();
            }
        });
        // A missing delivery type counts as 0, which matches none of the options, so none start
        // selected.
        int deliveryType = fragment.getInputParam().getDeliveryType() == null ? 0 : fragment.getInputParam()
                .getDeliveryType();

        // Option values are 1, 2 and 3, and an option is selected only when its value equals the
        // current delivery type, so at most one starts selected.
        List<SortBean> list = new ArrayList<SortBean>();
        list.add(new SortBean(deliveryType == 1, "货到付款", 1));
        list.add(new SortBean(deliveryType == 2, "京东配送", 2));
        list.add(new SortBean(deliveryType == 3, "仅看有货", 3));
        FilterButtonAdapter adapter = new FilterButtonAdapter(fragment, list, 1);
        serviceGridView.setAdapter(adapter);
        // The address text is read from the activity, which onAddressPicked also writes, so a
        // picked address shows again when the section is rebuilt.
        deliveryAddress.setText(((GoodsListActivity) fragment.getActivity()).getAddress());
    }

    /**
     * Builds a fresh list and a fresh adapter with all three options unselected instead of
     * changing the old items.
     */
    public void clearSelection() {
        List<SortBean> list = new ArrayList<SortBean>();
        list.add(new SortBean(false, "货到付款", 1));
        list.add(new SortBean(false, "京东配送", 2));
        list.add(new SortBean(false, "仅看有货", 3));
        FilterButtonAdapter adapter = new FilterButtonAdapter(fragment, list, 1);
        serviceGridView.setAdapter(adapter);
    }

    private void showAddressDialog() {
        // Rapid repeat taps are ignored so the picker is not opened twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // The child fragment manager of the filter dialog hosts the picker inside R.id.container,
        // and replace drops whatever fragment was there.
        FragmentManager fm = fragment.getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle args = new Bundle();
        SearchAddressListFragement addressListFragment = SearchAddressListFragement.newInstance(args);
        addressListFragment.setOnAddressSelectedListener(new SearchAddressListFragement.OnAddressSelectedListener() {
            @Override
            public void onAddressPicked(AddressBean adress) {
                // The shown text is province, city and county joined by single spaces, while the
                // areas value joins their ids with dashes, such as "1-72-2799".
                String address = adress.getProvinceName() + " " + adress.getCityName() + " " + adress
                        .getCountyName();
                deliveryAddress.setText(address);
                ((GoodsListActivity) fragment.getActivity()).setAddress(address);
                fragment.getInputParam().setAreas(adress.getProvinceId() + "-" + adress.getCityId() + "-" + adress
                        .getCountyId());
                dismissAddressList();
            }
        });
        addressListFragment.setOnCloseListener(new SearchAddressListFragement.OnCloseListener() {

            @Override
            public void onClose() {
                dismissAddressList();
            }
        });
        // The tag given here is the one dismissAddressList looks up, so the two must stay equal.
        transaction.replace(R.id.container, addressListFragment, "addressListFragement");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the picker found by its tag; unlike showAddressDialog it uses commit, which throws
     * if the state has already been saved.
     */
    public void dismissAddressList() {
        FragmentManager fm = fragment.getChildFragmentManager();
        FragmentTransaction transactionRemove = fm.beginTransaction();
        Fragment f = fm.findFragmentByTag("addressListFragement");
        transactionRemove.remove(f);
        transactionRemove.commit();
    }

}
