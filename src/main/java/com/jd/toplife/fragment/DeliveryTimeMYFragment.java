/*
 * Inflates the popdeliverymytime layout and fills its single datelist ListView through a
 * StringAdapter with a fixed list of fourteen month labels.
 */
package com.jd.toplife.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.StringAdapter;

import java.util.ArrayList;

public class DeliveryTimeMYFragment extends Fragment {
	private StringAdapter dateAdapter;
	public View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.popdeliverymytime, null);
		// StringAdapter is given the activity, so with no activity the view comes back with an
		// empty list.
		if(getActivity() == null){
			return rootView;
		}
		ArrayList<String> datearr = new ArrayList<>();
		datearr.add("1月");
		datearr.add("2月");
		datearr.add("3月");
		datearr.add("4月");
		datearr.add("5月");
		datearr.add("6月");
		datearr.add("7月");
		datearr.add("8月");
		datearr.add("9月");
		datearr.add("10月");
		datearr.add("11月");
		datearr.add("12月");
		datearr.add("13月");
		datearr.add("14月");
		
		ListView dateList = (ListView) rootView.findViewById(R.id.datelist);
		dateAdapter = new StringAdapter(datearr, getActivity());
		dateList.setAdapter(dateAdapter); 
	
		return rootView;
	}
}
