/*
 * Shows a filter dialog over a goods list activity, built on that activity's search input and
 * output parameters. On opening it keeps a copy of the three category ids and binds seven filter
 * components to the same root view and output bean. Confirm copies the brand and price choices
 * into the input and decides whether the activity keeps its brand list by comparing the category
 * ids with the opening copy. It then hands the input to the activity and reloads goods. Reset
 * rebuilds the input, keeping only the fields tied to the page type, and clears every component.
 * getInputParam exposes the input so ClassificationDialogFragment can write category ids into it
 * before confirm reads them.
 */
package com.jd.toplife.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.component.BrandFilter;
import com.jd.toplife.component.CampaignFilter;
import com.jd.toplife.component.CateThreeFilterViewHolder;
import com.jd.toplife.component.ClassificationFilter;
import com.jd.toplife.component.PriceFilter;
import com.jd.toplife.component.ServiceFilter;
import com.jd.toplife.component.SortFilter;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;

/**
 * 搜索结果页的筛选框
 */
public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Replaced in onCreateView by the activity's search input, and replaced again on reset; the
     * activity sees a reset bean only once confirm passes it over.
     */
    private SearchInputParamBean inputParam;
    /**
     * Set in onCreateView, before the confirm button gets its listener, so updateBrandFilter
     * always finds it.
     */
    private SearchInputParamBean openedCidParam;
    private SearchOutParamBean outParam;
    private SortFilter brandFilterView;
    private CampaignFilter categoryFilter;
    private ServiceFilter sortFilter;
    private BrandFilter brandFilter;
    private PriceFilter priceFilter;
    private ClassificationFilter shopFilter;
    private Button confirmButton, resetButton;
    private View transparentLayout;
    private ImageView closeButton;
    private CateThreeFilterViewHolder couponFilter;

    /**
     * Gives getInputParam a non-null bean even before onCreateView runs.
     */
    public FilterDialogFragment() {
        this.inputParam = new SearchInputParamBean();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set;
        // ColorDrawable(0) gives a fully transparent window background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.AnimRightInAndOut);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        rootView = inflater.inflate(R.layout.filter_layout, container);

        // With no activity the bare layout is returned: no components are bound and the buttons
        // get no listeners.
        if (getActivity() == null) {
            return rootView;
        }

        this.outParam = ((GoodsListActivity) getActivity()).getSearchOutParam();
        // An empty bean stands in so every component receives a non-null output parameter.
        if (outParam == null) {
            outParam = new SearchOutParamBean();
        }
        inputParam = ((GoodsListActivity) getActivity()).getSearchInputParam();
        // fromSign is reset to the current pageType every time the dialog opens.
        inputParam.setFromSign(((GoodsListActivity) getActivity()).pageType);
        // Keeps the category ids as they were when the dialog opened, for the brand list check.
        openedCidParam = new SearchInputParamBean();
        openedCidParam.setCid1(inputParam.getCid1());
        openedCidParam.setCid2(inputParam.getCid2());
        openedCidParam.setCid3(inputParam.getCid3());

        // Runs after outParam is settled, because each component is built from it.
        initFilters();

        // The tracked page code depends only on whether fromSign is 2.
        if (inputParam.getFromSign() == 2) {
            MaTracker.trackPageSimple(this, "0012", "", "", "");
        } else {
            MaTracker.trackPageSimple(this, "0011", "", "", "");
        }

        return rootView;
    }

    private void initFilters() {
        brandFilterView = new SortFilter(this, rootView, outParam);
        categoryFilter = new CampaignFilter(this, rootView, outParam);
        sortFilter = new ServiceFilter(this, rootView, outParam);
        brandFilter = new BrandFilter(this, rootView, outParam);
        priceFilter = new PriceFilter(this, rootView, outParam);
        shopFilter = new ClassificationFilter(this, rootView, outParam);
        couponFilter = new CateThreeFilterViewHolder(this, rootView, outParam);

        confirmButton = (Button) rootView.findViewById(R.id.search_filter_confirm_btn);
        resetButton = (Button) rootView.findViewById(R.id.search_filter_reset_btn);
        transparentLayout = rootView.findViewById(R.id.search_transparent_layout);
        closeButton = (ImageView) rootView.findViewById(R.id.close);

        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        transparentLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and the outside area both refresh the address and dismiss without applying
            // anything.
            case R.id.close:
                ((GoodsListActivity) getActivity()).refreshAddress();
                dismiss();
                break;
            case R.id.search_transparent_layout:
                ((GoodsListActivity) getActivity()).refreshAddress();
                dismiss();
                break;
            case R.id.search_filter_reset_btn:
                resetFilters();
                break;
            case R.id.search_filter_confirm_btn:
                confirmFilters();
                break;
        }
    }

    public SearchInputParamBean getInputParam() {
        return inputParam;
    }

    private void confirmFilters() {
        // Compares against the category ids saved when the dialog opened to decide whether to
        // keep the brand list.
        updateBrandFilter(inputParam);

        // validatePriceRange runs before the min and max are read, so the input gets the values
        // after its adjustment.
        inputParam.setBrands(brandFilter.getSelectedValues());
        priceFilter.validatePriceRange();
        inputParam.setPriceMin(priceFilter.getMinPrice());
        inputParam.setPriceMax(priceFilter.getMaxPrice());

        // After a reset fromSign is already set, so this only fills it in when it is still null.
        if (inputParam.getFromSign() == null) {
            inputParam.setFromSign(((GoodsListActivity) getActivity()).pageType);
        }

        ((GoodsListActivity) getActivity()).setSearchInputParam(inputParam);
        ((GoodsListActivity) getActivity()).reloadGoods();

        // Runs after the activity has taken the input and started reloading.
        inputParam.maidian(getActivity());

        dismiss();
    }

    /**
     * A change counts when a cid goes from null to a value or between two different values; for
     * cid3 only, going from a value to null also counts. For example, cid2 going from 5 to null
     * with the other ids unchanged keeps the brands, while cid3 going from 7 to null clears them.
     * A cid1 null at opening and written back as 0 by the classification dialog also counts as a
     * change.
     */
    private void updateBrandFilter(SearchInputParamBean inputParamBean) {
        boolean changeCid = false;

        // The category ids saved when the dialog opened, independent of edits made in place.
        SearchInputParamBean oldInputParam = openedCidParam;

        if (oldInputParam.getCid1() == null && inputParamBean.getCid1() != null) {
            changeCid = true;
        } else if (oldInputParam.getCid1() != null && inputParamBean.getCid1() != null && !oldInputParam.getCid1().equals(inputParamBean.getCid1())) {
            changeCid = true;
        }

        if (oldInputParam.getCid2() == null && inputParamBean.getCid2() != null) {
            changeCid = true;
        } else if (oldInputParam.getCid2() != null && inputParamBean.getCid2() != null && !oldInputParam.getCid2().equals(inputParamBean.getCid2())) {
            changeCid = true;
        }

        if (oldInputParam.getCid3() == null && inputParamBean.getCid3() != null) {
            changeCid = true;
        } else if (oldInputParam.getCid3() != null && inputParamBean.getCid3() != null && !oldInputParam.getCid3().equals(inputParamBean.getCid3())) {
            changeCid = true;
        }

        if (oldInputParam.getCid3() != null && inputParamBean.getCid3() == null) {
            changeCid = true;
        }

        // A category change drops the activity's brand list; otherwise the activity takes the
        // brands from the current output bean.
        if (changeCid) {
            ((GoodsListActivity) getActivity()).brandList = null;
        } else {
            ((GoodsListActivity) getActivity()).brandList = outParam.getBrands();
        }
    }

    private void resetFilters() {
        String keywod = null;
        Integer cat1 = null, cat2 = null, cat3 = null, shopId = null, fid = null;
        String activityId = null, skuId = null;

        // Each pageType branch picks which fields survive the reset. Any pageType without a branch
        // keeps only the coupon batch and the sort type.
        int pageType = ((GoodsListActivity) getActivity()).pageType;

        if (pageType == 1) {
            keywod = inputParam.getKeyWords();
        } else if (pageType == 2) {
            String cat1Str = ((GoodsListActivity) getActivity()).cid1;
            String cat2Str = ((GoodsListActivity) getActivity()).cid2;
            String cat3Str = ((GoodsListActivity) getActivity()).cid3;
            String catfidStr = ((GoodsListActivity) getActivity()).fid;
            // The cid strings are parsed only when non-empty and digits only, so any other text
            // leaves that id null.
            if (!TextUtils.isEmpty(cat1Str) && TextUtils.isDigitsOnly(cat1Str)) {
                cat1 = Integer.parseInt(cat1Str);
            }
            if (!TextUtils.isEmpty(cat2Str) && TextUtils.isDigitsOnly(cat2Str)) {
                cat2 = Integer.parseInt(cat2Str);
            }
            if (!TextUtils.isEmpty(cat3Str) && TextUtils.isDigitsOnly(cat3Str)) {
                cat3 = Integer.parseInt(cat3Str);
            }
            // fid skips the digits-only check and relies on the catch instead, so "-1" becomes -1
            // while unparseable text leaves fid null.
            if (!TextUtils.isEmpty(catfidStr)) {
                try {
                    fid = Integer.parseInt(catfidStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (pageType == 3) {
            shopId = inputParam.getShopId();
            String cat3Str = ((GoodsListActivity) getActivity()).cid3;
            String catfidStr = ((GoodsListActivity) getActivity()).fid;
            if (!TextUtils.isEmpty(cat3Str) && TextUtils.isDigitsOnly(cat3Str)) {
                cat3 = Integer.parseInt(cat3Str);
            }
            if (!TextUtils.isEmpty(catfidStr)) {
                try {
                    fid = Integer.parseInt(catfidStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // keep shop
        } else if (pageType == 5) {
            activityId = inputParam.getActivityId();
            skuId = inputParam.getSkuId();
            // keep activity
            keywod = inputParam.getKeyWords();

        }

        // Saved before the bean is replaced, because the new bean starts empty.
        Long couponBatch = inputParam.getCouponBatch();

        inputParam = new SearchInputParamBean();

        inputParam.setKeyWords(keywod);
        inputParam.setCid1(cat1);
        inputParam.setCid2(cat2);
        inputParam.setCid3(cat3);
        inputParam.setShopVisualId(null);
        inputParam.setShopId(shopId);
        inputParam.setFid(fid);
        inputParam.setCouponBatch(couponBatch);
        inputParam.setActivityId(activityId);
        inputParam.setSkuId(skuId);
        inputParam.setFromSign(pageType);
        // 保留排序条件
        inputParam.setSortType(((GoodsListActivity) getActivity()).getSearchInputParam().getSortType());

        // Clears the components so they match the rebuilt input; nothing reaches the activity
        // until confirm.
        brandFilterView.clearSelection();
        categoryFilter.clearSelection();
        sortFilter.clearSelection();
        brandFilter.clearSelection();
        priceFilter.clearPrices();
        shopFilter.resetClassification();
        couponFilter.resetToAll();

        // The tracked event code depends on pageType 3, pageType 2, or any other value.
        if (((GoodsListActivity) getActivity()).pageType == 3) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|91", "", "", new HashMap<String, String>(), "", "", "");
        } else if (((GoodsListActivity) getActivity()).pageType == 2) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|94", "", "", new HashMap<String, String>(), "", "", "");
        } else {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|97", "", "", new HashMap<String, String>(), "", "", "");
        }
    }
}
