/*
 * Side dialog built on the framework android.app.DialogFragment that shows five store categories
 * fixed in code, passed to StoreClassificationAdapter together with sortListener. The close button
 * and the transparent area both dismiss it.
 */
package com.jd.toplife.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.adapter.StoreClassificationAdapter;
import com.jd.toplife.bean.SortBean;

import java.util.ArrayList;
import java.util.List;

public class StoreClassificationDialogFragment extends DialogFragment implements View.OnClickListener  {
	private View rootView;
	private ImageButton closeButton;
	private ListView listView;
	private View transparentLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The window feature has to be requested before content is added, which is why these calls
		// come before inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setWindowAnimations(R.style.AnimRightInAndOut);
		// A ColorDrawable with color 0 is fully transparent, so only the inflated layout,
		// including transparent_layout, is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		rootView = inflater.inflate(R.layout.store_classification_layout, container);
		initViews(rootView);
		initList();
		return rootView;
	}

	private void initList() {
		// Five entries, each created with false as its first argument. Their order here is the
		// order shown.
		List<SortBean> storeCategories=new ArrayList<>();
		SortBean bean1=new SortBean(false,"服装");
		SortBean bean2=new SortBean(false,"箱包");
		SortBean bean3=new SortBean(false,"鞋");
		SortBean bean4=new SortBean(false,"化妆品");
		SortBean bean5=new SortBean(false,"配饰");
		storeCategories.add(bean1);
		storeCategories.add(bean2);
		storeCategories.add(bean3);
		storeCategories.add(bean4);
		storeCategories.add(bean5);
		// The application context is used rather than the activity.
		StoreClassificationAdapter adapter = new StoreClassificationAdapter(TLApp.getTLApp(), storeCategories,sortListener);
		listView.setAdapter(adapter);
	}

	private void initViews(View rootView) {
		closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);
		listView = (ListView) rootView.findViewById(R.id.listview);
		transparentLayout = rootView.findViewById(R.id.transparent_layout);
		closeButton.setOnClickListener(this);
		transparentLayout.setOnClickListener(this);
	}

	/**
	 * Handed to the adapter in initList.
	 */
	OnSortSelectedListener sortListener;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.closeButton:
				dismiss();
				break;
			case R.id.transparent_layout:
				dismiss();
				break;
		}
	}


	public interface OnSortSelectedListener{
		void onSortSelected(String name);
	}

}
