/*
 * Renders one row per category and highlights the row whose id equals a selected category id taken
 * from the filter fragment's input parameters for a chosen level (1, 2 or 3). selectCidForLevel
 * has to run before the list draws if the highlight should match that level. Until then,
 * selectedCid is 0. getView makes the matching row bold with the classification background and
 * passes that category's name to the listener. Every other row is drawn plain on white.
 */
package com.jd.toplife.adapter;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.fragment.ClassificationDialogFragment;
import com.jd.toplife.fragment.FilterDialogFragment;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {

	private ClassificationDialogFragment classificationFragment;
	private FilterDialogFragment filterFragment;


	/**
	 * Starts at 0 and changes only in selectCidForLevel. A null cid for the requested level, a
	 * null input bean or a level outside 1–3 leaves the previous value in place.
	 */
	private int selectedCid;

	List<SearchOutParamBean.Category> categories;
	ClassificationDialogFragment.CategorySelectListener listener;
	
	public CategoryAdapter2(FilterDialogFragment filterFragment,ClassificationDialogFragment fragment,List<SearchOutParamBean.Category> categories,ClassificationDialogFragment.CategorySelectListener listener) {
		this.filterFragment=filterFragment;
		this.classificationFragment = fragment;
		this.categories = categories;
		this.listener=listener;
	}
	
	/**
	 * Copies the cid for the given level from the filter fragment's current SearchInputParamBean
	 * into selectedCid. It does not refresh the list, so rows drawn before this call keep their
	 * old highlight until redrawn.
	 */
	public void selectCidForLevel(int level) {
		
		SearchInputParamBean bean=filterFragment.getInputParam();
		
		if (bean!=null) {
			if (level == 1) {
				if (bean.getCid1()!=null)
				selectedCid = bean.getCid1();
			} else if (level == 2) {
				if (bean.getCid2()!=null)
				selectedCid = bean.getCid2();
			} else if (level == 3) {
				if (bean.getCid3()!=null)
				selectedCid = bean.getCid3();
			}
		}
	}
	
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from the application context on every call, and convertView is not
		// used.
		View view = LayoutInflater.from(TLApp.getTLApp()).inflate(R.layout.classification_item, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(categories.get(position).getName());
		TextPaint tp = text.getPaint(); 
		// The boxed category id is unboxed with intValue() and compared to selectedCid.
		if(categories.get(position).getId().intValue() == selectedCid ){
			tp.setFakeBoldText(true);  
			view.setBackgroundColor(classificationFragment.getResources().getColor(R.color.classification_bg));
			// The listener fires every time the selected row is drawn, so it can receive the same
			// name more than once as the list redraws.
			if (listener!=null) listener.onCategorySelected(categories.get(position).getName());

		} else {
			tp.setFakeBoldText(false); 
			view.setBackgroundColor(classificationFragment.getResources().getColor(R.color.white));
		}

		return view;
	}

	
}
