/*
 * Runs a step-by-step category picker for the filter dialog that opens it, and writes the picked
 * ids back into that dialog's input parameters. It reads the starting ids from the filter dialog.
 * Depending on the host activity's pageType, it either lists the second-level categories already
 * in the search output or requests third-level ones over the network. Each row tap records an id
 * for the current step, swaps the shared categories list for the row's sub-categories when it has
 * any, and advances step. A tap at step 3 writes all three ids back, reports the name to the
 * listener and dismisses. The network callback appends to the same list and posts message 2 to the
 * handler, which refreshes the adapter.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.adapter.CategoryAdapter2;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CategoryBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.request.CategoryRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private ImageButton closeButton;
    private View transparentLayout;
    private int step = 1;  // 1.选择一级种类   2.选择二级种类   3.选择三级种类
    private CategoryAdapter2 adapter;
    /**
     * 0 stands for "no id": initSelection maps a null input id to 0, and applySelectionAndDismiss
     * writes these values back as they are.
     */
    private int selectedCid1 = 0, selectedCid2 = 0, selectedCid3 = 0;
    /**
     * Rows shown by the adapter; it is changed in place with clear/addAll and never reassigned
     * after being passed to CategoryAdapter2.
     */
    private List<SearchOutParamBean.Category> categories = new ArrayList<>();
    private ListView listView;
    private final int fixedMode = 2;
    private Handler handler;
    private FilterDialogFragment filterDialog;

    CategorySelectListener listener;

    public ClassificationDialogFragment() {
        super();

        // A Handler built with no arguments binds to the looper of the thread that creates the
        // fragment, so message 2 refreshes the adapter on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * Only this constructor sets filterDialog and listener, which onCreateView, the adapter and
     * the step-3 tap all need.
     */
    @SuppressLint("ValidFragment")
    public ClassificationDialogFragment(FilterDialogFragment dialog, CategorySelectListener listener) {
        super();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        this.filterDialog = dialog;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Made again by the system through the no-argument constructor (its screen was recreated),
        // it has no filter dialog to work for, so it closes; the filter's category row opens it anew.
        if (filterDialog == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // The no-title feature has to be requested before the dialog's content is set, so it comes
        // before the view is returned; ColorDrawable(0) makes the window background fully
        // transparent.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.AnimRightInAndOut);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.rootView = inflater.inflate(R.layout.classification_layout, container);
        // bindViews runs first so the adapter exists before initSelection fills categories or
        // starts the request whose refresh message calls adapter.notifyDataSetChanged.
        bindViews(rootView);
        initSelection();
        return this.rootView;
    }

    /**
     * For pageTypes other than 1 and 2, step stays at 1 and the list stays empty.
     */
    private void initSelection() {
        if (getActivity() == null)
            return;

        // The host must be a GoodsListActivity, or this cast throws ClassCastException.
        int pageType = ((GoodsListActivity) getActivity()).pageType;
        selectedCid1 = filterDialog.getInputParam().getCid1() == null ? 0 : filterDialog.getInputParam().getCid1();
        selectedCid2 = filterDialog.getInputParam().getCid2() == null ? 0 : filterDialog.getInputParam().getCid2();
        selectedCid3 = filterDialog.getInputParam().getCid3() == null ? 0 : filterDialog.getInputParam().getCid3();

        // Flattens the subs of every first-level entry into one list; for example, two entries
        // with 3 and 2 subs give 5 rows at step 2.
        if (pageType == 1) {
            step = 2;
            SearchOutParamBean outParamBean = ((GoodsListActivity) getActivity()).getSearchOutParam();
            if (outParamBean != null && outParamBean.getCid1s() != null) {
                for (SearchOutParamBean.Category category : outParamBean.getCid1s()) {
                    if (category.getSubs() != null)
                        categories.addAll(category.getSubs());
                }
            }
        } else if (pageType == 2) {
            step = 3;
            Integer cat2 = filterDialog.getInputParam().getCid2();

            // With no cid2 no request is sent, so the list stays empty.
            if (cat2 != null) {
                // Passes true only when fid's text form is exactly "-1".
                boolean same = "-1".equals(String.valueOf(filterDialog.getInputParam().getFid()));
                CategoryRequests.requestCategories((BaseActivity) getContext(), new CategoryCallback(), cat2.toString(), same);
            }
        }
    }

    private void bindViews(View view) {
        closeButton = (ImageButton) view.findViewById(R.id.close);
        listView = (ListView) view.findViewById(R.id.classification_list);
        transparentLayout = view.findViewById(R.id.transparent_layout);

        closeButton.setOnClickListener(this);
        transparentLayout.setOnClickListener(this);

        adapter = new CategoryAdapter2(filterDialog, this, categories, listener);
        adapter.selectCidForLevel(step);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list, which matches the adapter's rows after each
                // in-place change.
                SearchOutParamBean.Category selected = categories.get(position);

                switch (step) {
                    case 1:
                        selectedCid1 = selected.getId();
                        break;

                    case 2:
                        // A step-2 row comes from the flattened list, so its fid gives the
                        // first-level id and no separate tap is needed for it.
                        selectedCid1 = selected.getFid();
                        selectedCid2 = selected.getId();
                        break;

                    case 3:
                        selectedCid3 = selected.getId();
                        listener.onCategorySelected(selected.getName());
                        applySelectionAndDismiss();
                        break;
                }

                // A row without subs leaves the current rows in place while step still advances;
                // for example, such a tap at step 1 shows the same rows at step 2.
                if (selected.getSubs() != null && selected.getSubs().size() > 0) {
                    categories.clear();
                    categories.addAll(selected.getSubs());
                }

                // This also runs after the step-3 branch has already started dismissing.
                step++;
                adapter.selectCidForLevel(step);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing here writes nothing back, so the filter dialog's ids keep their values from
            // before the picker opened.
            case R.id.close:
                dismiss();
                break;
            case R.id.transparent_layout:
                dismiss();
                break;
        }
    }

    /**
     * Writes into the object returned by getInputParam, which FilterDialogFragment compares with
     * its opening copy on confirm. Ids not chosen keep their initSelection values, so a cid2 that
     * was null at opening comes back as 0.
     */
    private void applySelectionAndDismiss() {
        filterDialog.getInputParam().setCid1(selectedCid1);
        filterDialog.getInputParam().setCid2(selectedCid2);
        filterDialog.getInputParam().setCid3(selectedCid3);

        dismiss();
    }

    private class CategoryCallback implements HttpGroup.FullCallback {

        /**
         * onReady and onError do nothing, so a failed request leaves the list as it was.
         */
        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jsonObject = new JSONObject(info.getUrl());

                JSONArray responseJSONArray = null;
                if (!jsonObject.isNull("data")) {
                    responseJSONArray = jsonObject.getJSONArray("data");
                }

                boolean success = false;
                if (!jsonObject.isNull("success")) {
                    success = jsonObject.getBoolean("success");
                }

                // Rows are added only when success is true and data is present; a null success
                // counts as false, and a JSON error is printed and ignored.
                if (success) {
                    if (null != responseJSONArray) {
                        parseCategories(responseJSONArray);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError httpError) {

        }

    }

    private void parseCategories(JSONArray categoryArr) {
        List<CategoryBean.Category> categoryTmps = new Gson().fromJson(categoryArr.toString(), new TypeToken<List<CategoryBean.Category>>() {
        }.getType());

        if (null != categoryTmps && categoryTmps.size() > 0) {
            for (CategoryBean.Category categoryTmp : categoryTmps) {
                // Keeps only non-empty, digits-only ids: "123" is kept, while "12a" and "" are
                // skipped. A digit string past the int range makes parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(categoryTmp.getId()) && TextUtils.isDigitsOnly(categoryTmp.getId())) {
                    // Rows built here carry only an id and a name, with no fid or subs, so tapping
                    // one does not replace the list.
                    SearchOutParamBean.Category category = new SearchOutParamBean.Category();

                    category.setId(Integer.parseInt(categoryTmp.getId()));
                    category.setName(categoryTmp.getName());

                    categories.add(category);
                }
            }
        }

        // Sent even when nothing was added. The refresh goes through the handler instead of
        // calling the adapter directly, so it runs on the handler's thread.
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Receives the display name of the category tapped at step 3.
     */
    public interface CategorySelectListener {
        void onCategorySelected(String name);
    }
}
