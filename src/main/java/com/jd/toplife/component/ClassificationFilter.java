/*
 * Drives the category row of the filter dialog: it shows the current category name, and a tap
 * opens either a shop-category dialog on page type 3 or the general category dialog otherwise,
 * each given this object as its listener. When a category is chosen, onCategorySelected writes the
 * name both to the row and to the hosting GoodsListActivity, which keeps it so the row shows it
 * again the next time it is built. Every cast assumes the host activity is a GoodsListActivity.
 */
package com.jd.toplife.component;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.fragment.ClassificationDialogFragment;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.fragment.ShopCateDialogFragment;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.utils.MaTracker;

import java.util.HashMap;

/**
 * 分类过滤器
 */

public class ClassificationFilter extends BaseFilterComponent implements View.OnClickListener,ClassificationDialogFragment.CategorySelectListener,ShopCateDialogFragment.OnCategorySelectedListener{
    private RelativeLayout classificationLayout;
    private TextView classificationText;
    private TextView classificationName;

    public ClassificationFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {

        classificationLayout = (RelativeLayout) view.findViewById(R.id.classification_layout);
        classificationText = (TextView) view.findViewById(R.id.classification_text);
        classificationText.getPaint().setFakeBoldText(true);
        classificationName = (TextView) view.findViewById(R.id.classification_name);

        classificationLayout.setOnClickListener(this);
        // The name comes from the activity rather than from this object, so it carries across
        // rebuilds of the dialog.
        classificationName.setText(((GoodsListActivity) fragment.getActivity()).getFilterText());
        classificationText.setText(((GoodsListActivity) fragment.getActivity()).pageType == 3?"店铺分类":"分类");

        // A fid of -1 hides the name; a null fid leaves the visibility set by the layout.
        if(((GoodsListActivity) fragment.getActivity()).fid != null){
            if("-1".equals(String.valueOf(((GoodsListActivity) fragment.getActivity()).fid))){
                classificationName.setVisibility(View.GONE);
            }else{
                classificationName.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.classification_layout:
                // Ignores rapid repeat taps so one tap cannot stack two dialogs.
                if(!ClickUtil.isFastClick()){
                    trackClassificationClick();
                    int pageType = ((GoodsListActivity)fragment.getActivity()).pageType;
                    FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                    if(pageType == 3){
                        ShopCateDialogFragment shopCateDialog = new ShopCateDialogFragment(fragment,this);
                        transaction.add(shopCateDialog, "ShopCateDialogFragment");
                    }else{
                        ClassificationDialogFragment classificationDialog = new ClassificationDialogFragment(fragment, this);
                        transaction.add(classificationDialog, "ClassificationDialogFragment");
                    }
                    // Allows committing after the state has been saved, so a late tap does not
                    // throw.
                    transaction.commitAllowingStateLoss();
                }
                break;

        }
    }

    /**
     * Resets the row and the activity's stored text together so the two stay in step.
     */
    public void resetClassification() {
        classificationName.setText("全部");
        ((GoodsListActivity)fragment.getActivity()).setFilterText("全部");
    }


    @Override
    public void onCategorySelected(String name) {
        // The null check covers a selection arriving before initView has found the view.
        if(classificationName != null) {
            classificationName.setText(name);
            ((GoodsListActivity)fragment.getActivity()).setFilterText(name);
        }
    }
    private void trackClassificationClick(){
        // Only page types 1 and 2 send an event; 0, 3 and any other value send nothing.
        switch (((GoodsListActivity)fragment.getActivity()).pageType){
            case 0:
                break;
            case 1:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|35", "", "", (HashMap<String, String>) null, "", "", "");
                break;
            case 2:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|76", "", "", (HashMap<String, String>) null, "", "", "");
                break;
            case 3:
                break;
        }
    }
}
