package com.jd.toplife.component;

import android.view.View;

import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.fragment.FilterDialogFragment;

/**
 * One section of the search filter dialog: it keeps the dialog, the dialog's view that holds the
 * section and the search result's filter data, and builds its views at once.
 */
public abstract class BaseFilterComponent {

    protected FilterDialogFragment fragment;
    protected View view;
    protected SearchOutParamBean bean;

    public BaseFilterComponent(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        this.fragment = fragment;
        this.view = view;
        this.bean = bean;
        // initView runs inside the base constructor, after these three fields are set but before a
        // subclass's own field initializers run.
        initView();
    }

    protected abstract void initView();
}
