/*
 * Holds a list of items for an Android list adapter and offers a per-row cache of child views kept
 * in each row view's tag, so repeated lookups by id skip findViewById.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrinor.payment.quanotor.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	public List<T> items = new ArrayList<T>();
	public Context context;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findCachedView(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();

		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}

		View viewRet = holder.get(id);

		if (viewRet == null) {
			viewRet = view.findViewById(id);
			holder.put(id, viewRet);
		}

		return (T) viewRet;
	}

	/**
	 * Clears the held list before copying the given items in, so a null or empty argument leaves
	 * the adapter empty, then asks attached views to refresh.
	 */
	public void setItems(List<T> item) {
		if (items == null) {
			items = new ArrayList<T>();
		} else {
			items.clear();
		}

		if (ListUtil.isNotEmpty(item)) {
			items.addAll(item);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0) { return 0; }

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= items.size()) { return null; }

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return items == null || items.size() <= 0;
	}

}
